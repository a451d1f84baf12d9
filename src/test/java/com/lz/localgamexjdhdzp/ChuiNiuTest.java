/*
 * Checks the dice game's shake: before any shake all five dice show 1, and the lid cannot be
 * lifted while the cup swings. Once the swing ends, the dice lie inside their box without
 * overlapping and show varied faces. dragUp reads the lid's translation after a drag, and dice
 * reads each die's margins and drawable. The choreographer is paused, so animation frames run only
 * as advance moves the main looper's clock.
 */
package com.lz.localgamexjdhdzp;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lz.localgamexjdhdzp.activity.ChuiNiuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChuiNiuTest extends AppTestBase {

    /**
     * Dice image ids, in the order dice checks them.
     */
    private static final int[] DICE = {R.id.iv_sz1, R.id.iv_sz2, R.id.iv_sz3, R.id.iv_sz4, R.id.iv_sz5};

    /** Drags the lid 100 px up; returns where it stands. */
    private static float dragUp(View lid) {
        // All three events share one timestamp. A lid that can move ends with a negative
        // translation, and a locked one stays at 0.
        long t = SystemClock.uptimeMillis();
        lid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        lid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 200, 0));
        lid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 200, 0));
        return lid.getTranslationY();
    }

    /** Faces shown (1..6), checking that each die lies in its box and no two overlap. */
    private static Set<Integer> dice(ChuiNiuActivity a) {
        ViewGroup box = a.findViewById(R.id.fl_sz_container);
        Set<Integer> faces = new HashSet<>();
        for (int i = 0; i < DICE.length; i++) {
            ImageView d = a.findViewById(DICE[i]);
            assertEquals(View.VISIBLE, d.getVisibility());
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) d.getLayoutParams();
            // Margins are checked against the box's layout params, keeping each die within the
            // box's declared size.
            assertTrue(p.leftMargin >= 0 && p.leftMargin + p.width <= box.getLayoutParams().width);
            assertTrue(p.topMargin >= 0 && p.topMargin + p.height <= box.getLayoutParams().height);
            for (int j = 0; j < i; j++) {
                ViewGroup.MarginLayoutParams q = (ViewGroup.MarginLayoutParams) a.findViewById(DICE[j]).getLayoutParams();
                // Two dice count as apart if their left edges differ by a full width or their tops
                // by 60% of a height, so dice may overlap vertically by up to 40%.
                assertTrue(Math.abs(p.leftMargin - q.leftMargin) >= p.width
                        || Math.abs(p.topMargin - q.topMargin) >= (int) (p.height * 0.6));
            }
            // Turns the drawable's resource id into a face, which holds only if cn_sz_1 to cn_sz_6
            // have consecutive ids.
            faces.add(shadowOf(d.getDrawable()).getCreatedFromResId() - R.mipmap.cn_sz_1 + 1);
        }
        return faces;
    }

    @Test
    public void shakeGivesDiceRandomFacesAndPlacesAndTheLidPeeksOnlyAfter() {
        ChuiNiuActivity a = openGame(launchToTabs(), R.id.fl_chuiniu, ChuiNiuActivity.class);
        View yao = a.findViewById(R.id.tv_yao), lid = a.findViewById(R.id.iv_sz_top);
        View cup = a.findViewById(R.id.fl_sz_whole);
        waitUntil(yao::hasOnClickListeners);
        // Die 5 becoming visible marks the dice as laid out.
        waitUntil(() -> a.findViewById(R.id.iv_sz5).getVisibility() == View.VISIBLE);
        assertEquals(Set.of(1), dice(a)); // before a shake every die shows 1
        ShadowChoreographer.setPaused(true); // frames (and layouts) only as the clock moves
        Set<Integer> faces = new HashSet<>();
        for (int shake = 0; shake < 2; shake++) {
            yao.performClick();
            assertEquals(0f, dragUp(lid), 0f); // locked while shaking
            advance(100); // first frame: the swing starts
            advance(300);
            // 400 ms in, the cup must be off its rest angle.
            assertNotEquals(0f, cup.getRotation(), 0f);
            assertEquals(0f, dragUp(lid), 0f);
            // After 1200 ms in all, the swing has ended and the cup is back at 0.
            advance(800);
            assertEquals(0f, cup.getRotation(), 0f);
            waitUntil(() -> { // shake over, dice placed: the lid lifts
                // Each try moves the clock on by 100 ms, then checks whether the lid now moves.
                advance(100);
                return dragUp(lid) < 0;
            });
            faces.addAll(dice(a));
            assertTrue(faces.stream().allMatch(f -> f >= 1 && f <= 6));
        }
        // Two shakes of five dice must give some face other than 1.
        assertNotEquals(Set.of(1), faces);
    }
}
