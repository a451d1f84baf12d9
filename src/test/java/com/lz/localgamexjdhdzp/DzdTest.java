/*
 * Robolectric tests of DzdActivity. In the first, the bomb count and the circle rows are picked on
 * a wheel inside a popup, then read back from SharedPreferencesUtil and from the tiles' labels. In
 * the second, circles are tapped until a bomb brings up the explosion page, across rounds. swipe()
 * opens the popup from a tile and replays a timed vertical drag on its wheel view.
 */
package com.lz.localgamexjdhdzp;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lz.localgamexjdhdzp.activity.DzdActivity;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DzdTest extends AppTestBase {

    /** Drags the wheel of the pop the tile opens: DOWN, a MOVE by dy every 10 ms for the given steps, then held wait ms and UP. */
    private void swipe(DzdActivity dzd, int tile, float dy, int steps, long wait) {
        dzd.findViewById(tile).performClick();
        View wheel = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.wheelview);
        long t = SystemClock.uptimeMillis();
        // Every event uses down time t; y starts at 300 px and moves by dy each step, so a
        // negative dy drags upward.
        float y = 300;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= steps; i++) {
            y += dy;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        // The final MOVE comes wait ms after the last step at an unchanged y, so a long wait ends
        // the drag with no speed, while a wait of 0 keeps the speed and lets the wheel fling.
        t += 10 * steps + wait;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y, 0));
        // The 700 ms lets the wheel settle and the pick be stored and shown.
        advance(700);
    }

    @Test
    public void aPickInTheDzdPopIsStoredAndShown() {
        DzdActivity dzd = openGame(launchToTabs(), R.id.fl_dianzhadan, DzdActivity.class);
        // One wheel row in px is 16 × 2.2 dp times density; at density 1 that is 35.2 px, so three
        // steps move about 105.6 px.
        float item = 16 * 2.2f * app.getResources().getDisplayMetrics().density;
        // a slow drag up by three rows: 1 -> 4 bombs
        swipe(dzd, R.id.fl_select_zd_num, -item, 3, 500);
        assertEquals(4, SharedPreferencesUtil.getInstance(app).getDZDZhaDanNum());
        assertEquals("4", text(dzd, R.id.tv_select_zd_des));
        // a quick flick up by about one row flings on to the last of 7 rows (a drag alone settles on 5)
        swipe(dzd, R.id.fl_select_qq_num, -item / 2, 2, 0);
        assertEquals(7, SharedPreferencesUtil.getInstance(app).getDZDQuanQuanRowNum());
        assertEquals("5个*7排", text(dzd, R.id.tv_select_qq_des));
    }

    @Test
    public void tappingCirclesUntilABombShowsTheExplosionPage() {
        // Two bombs in one row: the board then holds five circles, as asserted below.
        SharedPreferencesUtil.getInstance(app).setDZDZhaDanNum(2);
        SharedPreferencesUtil.getInstance(app).setDZDQuanQuanRowNum(1);
        DzdActivity dzd = openGame(launchToTabs(), R.id.fl_dianzhadan, DzdActivity.class);
        waitUntil(() -> dzd.findViewById(R.id.fl_startpage_start).getVisibility() == View.VISIBLE);
        View start = dzd.findViewById(R.id.fl_startpage_start);
        start.performClick();
        advance(500);
        ViewGroup circles = dzd.findViewById(R.id.fl_yuanquan_container);
        View page = dzd.findViewById(R.id.ll_cliclk_boom_page);
        assertEquals(5, circles.getChildCount());
        assertEquals("2", text(dzd, R.id.tv_zhadan_num));
        int i = 0;
        // the first bomb: continue; the last: "再来一次" (no close); a new round's first bomb: close
        for (int round = 0; round < 3; round++) {
            // The third round starts a new game, so the circle index goes back to 0.
            if (round == 2) {
                start.performClick();
                advance(500);
                i = 0;
            }
            // Circles are tapped in order, 2200 ms apart, until a bomb opens the page; i carries
            // over from round 0 to round 1 because both rounds play the same board.
            while (page.getVisibility() != View.VISIBLE) {
                circles.getChildAt(i++).findViewById(R.id.fl_quanquan).performClick();
                advance(2200);
            }
            boolean last = round == 1;
            // The bombs left drop by one per hit: 1 after the first and 0 after the second.
            assertEquals(last ? "0" : "1", text(dzd, R.id.tv_zhadan_num));
            assertEquals(last ? "再来一次" : "继续", text(dzd, R.id.tv_cliclk_boom_page_continue));
            assertEquals(last ? View.GONE : View.VISIBLE, dzd.findViewById(R.id.iv_cliclk_boom_page_close).getVisibility());
            dzd.findViewById(round == 2 ? R.id.iv_cliclk_boom_page_close : R.id.tv_cliclk_boom_page_continue).performClick();
            advance(600);
            assertEquals(View.GONE, page.getVisibility());
            // Continuing after the first bomb returns to the circles; after the last bomb, or
            // after closing the page, the start page shows instead.
            assertEquals(round == 0 ? View.VISIBLE : View.GONE, circles.getVisibility());
            assertEquals(round == 0 ? View.GONE : View.VISIBLE, dzd.findViewById(R.id.ll_start_page).getVisibility());
        }
    }
}
