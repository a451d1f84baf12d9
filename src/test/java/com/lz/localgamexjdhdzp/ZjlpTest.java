/*
 * Robolectric tests for ZjlpActivity, where each finger on fl_content gets a ring, a countdown
 * picks one ring and a pick uses the game's quota. Fingers are faked with multi-touch
 * MotionEvents: press() and lift() keep the fingers list in step with the pointers sent, and each
 * finger id puts its pointer at (x(id), 2·x(id)). rings() finds the rings as the children that
 * hold a dot view. open() must run first: it sets fl and btn, waits for the touch listener and
 * pauses frames, after which play() moves the clock in 100 ms steps.
 */
package com.lz.localgamexjdhdzp;

import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamexjdhdzp.activity.ZjlpActivity;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class ZjlpTest extends AppTestBase {

    private FrameLayout fl;
    private TextView btn;
    /**
     * Pointer ids in the order pressed; a finger's position here is its pointer index in every
     * event sent.
     */
    private final List<Integer> fingers = new ArrayList<>();

    private ZjlpActivity open() {
        ZjlpActivity a = openGame(launchToTabs(), R.id.fl_zjlp, ZjlpActivity.class);
        fl = a.findViewById(R.id.fl_content);
        btn = a.findViewById(R.id.tv_btn);
        waitUntil(() -> shadowOf(fl).getOnTouchListener() != null);
        ShadowChoreographer.setPaused(true); // the rings pulse forever: frames only as the clock moves
        return a;
    }

    /** With rings pulsing, one advance runs only what falls due by its end: move in steps. */
    private static void play(int ms) {
        // For example, play(1000) is ten steps of 100 ms.
        for (int t = 0; t < ms; t += 100) advance(100);
    }

    private static float x(int id) {
        // Finger 0 sits at (40, 80) and finger 1 at (60, 120): each id has its own spot 20 px
        // apart, so a ring's centre tells which finger it belongs to.
        return 40 + 20 * id;
    }

    /** Sends action (masked, with the pointer index of finger id) for the fingers down. */
    private void send(int action, int id) {
        int n = fingers.size();
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = fingers.get(i);
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = x(pp[i].id);
            pc[i].y = 2 * x(pp[i].id);
            pc[i].pressure = pc[i].size = 1;
        }
        // The finger's pointer index goes into the action's pointer-index bits; for a lone finger
        // it is 0 and the action is left as is.
        int index = fingers.indexOf(id) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        long t = SystemClock.uptimeMillis();
        fl.dispatchTouchEvent(MotionEvent.obtain(t, t, action | index, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void press(int... ids) {
        for (int id : ids) {
            fingers.add(id);
            // The first finger sends ACTION_DOWN and each further one ACTION_POINTER_DOWN, one
            // event per finger, each listing every finger down so far.
            send(fingers.size() == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN, id);
        }
    }

    private void lift(int id) {
        // The up event is sent while the lifted finger is still listed, as Android reports it, and
        // only then removed; the Integer cast makes remove drop the id, not an index.
        send(fingers.size() == 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP, id);
        fingers.remove((Integer) id);
    }

    private List<View> rings() {
        List<View> rings = new ArrayList<>();
        for (int i = 0; i < fl.getChildCount(); i++) {
            // Only children holding a dot view count as rings.
            if (fl.getChildAt(i).findViewById(R.id.iv_dot_round) != null) rings.add(fl.getChildAt(i));
        }
        return rings;
    }

    private static ImageView dot(View ring) {
        return ring.findViewById(R.id.iv_dot_round);
    }

    private int picked() {
        int shown = 0;
        for (View ring : rings()) if (dot(ring).getVisibility() == View.VISIBLE) shown++;
        return shown;
    }

    private View pickedRing() {
        for (View ring : rings()) if (dot(ring).getVisibility() == View.VISIBLE) return ring;
        return null;
    }

    private void assertDots(int... mipmaps) {
        List<View> rings = rings();
        assertEquals(mipmaps.length, rings.size());
        for (int i = 0; i < mipmaps.length; i++) {
            // Each ring's dot is checked by the resource its drawable was created from, in child
            // order.
            assertEquals(mipmaps[i], shadowOf(dot(rings.get(i)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void fingersGetRingsCountdownPicksOneAndLiftingCancelsOrRestarts() {
        ZjlpActivity a = open();
        press(0);
        assertEquals("放好手指准备", btn.getText().toString());
        press(1, 2);
        List<View> rings = rings();
        assertEquals(3, rings.size());
        for (int i = 0; i < 3; i++) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rings.get(i).getLayoutParams();
            // Each ring is centred on its finger: ring 1 on (60, 120).
            assertEquals(x(i), lp.leftMargin + lp.width / 2, 1);
            assertEquals(2 * x(i), lp.topMargin + lp.height / 2, 1);
        }
        assertDots(R.mipmap.circlel1, R.mipmap.circlel2, R.mipmap.circlel3);
        int[] solids = {0xff619ff8, 0xffff6a7f, 0xff89d490}; // each ring keeps its own palette
        for (int i = 0; i < 3; i++) {
            GradientDrawable solid = (GradientDrawable) rings.get(i).findViewById(R.id.view_solid).getBackground();
            assertEquals(solids[i], solid.getColor().getDefaultColor());
        }
        assertEquals("倒计时3秒", btn.getText().toString());
        // The countdown steps from 3 to 1 once a second; then a ring is picked and the game
        // description hides.
        play(1000);
        assertEquals("倒计时2秒", btn.getText().toString());
        play(1000);
        assertEquals("倒计时1秒", btn.getText().toString());
        play(1000);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_game_des).getVisibility());
        assertEquals(1, picked());
        View first = pickedRing();
        play(500);
        assertEquals(1, picked()); // never the same ring twice in a row
        assertNotSame(first, pickedRing());
        play(4000);
        View last = pickedRing();
        play(2000); // the pick is final
        assertSame(last, pickedRing());

        lift(1); // cancels the pick
        assertEquals(2, rings().size());
        assertEquals(0, picked());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_game_des).getVisibility());
        assertEquals("放好手指准备", btn.getText().toString());
        // After a final pick, the two fingers left start no countdown of their own: 4 s pass with
        // no pick.
        play(4000);
        assertEquals(0, picked());

        press(3); // a new finger restarts the countdown, and so does a lift leaving two
        play(1000);
        assertEquals("倒计时2秒", btn.getText().toString());
        lift(0);
        assertEquals("倒计时3秒", btn.getText().toString());
        lift(2); // one finger left: no countdown
        assertEquals("放好手指准备", btn.getText().toString());
        play(4000);
        assertEquals(0, picked());
    }

    @Test
    public void moreThanTenFingersShowTheTip() {
        ZjlpActivity a = open();
        // Eleven fingers give only ten rings and the too-many tip, which hides again within 2.6 s.
        press(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        assertEquals(10, rings().size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_too_many_people).getVisibility());
        play(2600);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_too_many_people).getVisibility());
    }

    @Test
    public void aPickInANewPeriodWithTheGameOpenStartsTheCountAgain() {
        server.settings.setProperty("tl_zjlp.tl_num_zs", "0");
        open();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(app);
        // Set after open(), while the game is showing: five plays used two days ago, so the pick
        // below falls into a new period and the count restarts at 1.
        sp.setSpendZJLPTiLiCnt(5);
        sp.setSpentZJLPTiliTime(System.currentTimeMillis() - 2 * 86400000L);
        press(0, 1);
        // 8 s takes two fingers through the countdown to a final pick.
        play(8000);
        assertEquals(1, sp.getSpendZJLPTiLiCnt());
    }

    @Test
    public void cancelAndQuotaFloatFreeEveryPalette() {
        server.settings.setProperty("tl_zjlp.tl_num", "1");
        server.settings.setProperty("tl_zjlp.tl_num_zs", "0");
        ZjlpActivity a = open();
        press(0, 1, 2);
        // ACTION_CANCEL drops every ring at once; fingers is cleared so the helpers stop sending
        // the cancelled pointers.
        send(MotionEvent.ACTION_CANCEL, 0);
        fingers.clear();
        assertEquals(0, rings().size());
        assertEquals("放好手指准备", btn.getText().toString());
        press(0, 1);
        // The new rings start again at the first two palettes, so the cancel gave back all three
        // it had taken.
        assertDots(R.mipmap.circlel1, R.mipmap.circlel2);

        play(8000); // a whole pick uses the one play
        lift(1);
        // With the one play used, a new finger brings up the quota float, which drops all rings.
        press(1); // the quota float resets all fingers
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_float).getVisibility());
        assertEquals(0, rings().size());
        // Both lifts are still sent so fingers ends empty and the next press starts with
        // ACTION_DOWN.
        lift(1);
        lift(0);
        // Taking a chance from the float and waiting a second lets fingers in again, starting from
        // the first palette.
        a.findViewById(R.id.fl_get_chance).performClick();
        play(1000);
        press(0, 1);
        assertDots(R.mipmap.circlel1, R.mipmap.circlel2);
    }
}
