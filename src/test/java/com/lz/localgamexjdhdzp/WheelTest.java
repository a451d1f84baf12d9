/*
 * Robolectric tests for the wheel tab of IndexActivity. Each test first sets preferences or server
 * settings, then calls launch(), which keeps the activity controller in ctl and the activity in a
 * for the helpers. The tests drive the tab with touch events on the start button, clicks and clock
 * advances. They then read back the sector arcs and labels of the DiskView, the wheel's rotation,
 * the result page, the quota float, preference counters and the intents the tab starts. Sector
 * geometry is read by drawing DiskView onto a Canvas that records each drawArc call, and sector i
 * is matched with the i-th TextView child of the wheel.
 */
package com.lz.localgamexjdhdzp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamexjdhdzp.activity.CzVipActivity;
import com.lz.localgamexjdhdzp.activity.DecitionEditActivity;
import com.lz.localgamexjdhdzp.activity.DecitionListActivity;
import com.lz.localgamexjdhdzp.activity.IndexActivity;
import com.lz.localgamexjdhdzp.activity.SettingActivity;
import com.lz.localgamexjdhdzp.bean.DecitionBean;
import com.lz.localgamexjdhdzp.fragment.FragmentZhuanPan;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexjdhdzp.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexjdhdzp.view.lottery.DiskView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import appserver.AppServer;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WheelTest extends AppTestBase {

    /**
     * One day in milliseconds, 86,400,000; now minus 2 * DAY puts a stored spend time into an
     * earlier period, as the period tests need.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Kept from launch() so back() can run the same activity through pause, stop, restart and
     * resume, and a test can destroy it and launch anew.
     */
    private ActivityController<IndexActivity> ctl;
    private IndexActivity a;

    @Test
    public void firstRunSeedsFiveDecisionsAndShowsLunchWithEachLabelInItsSector() {
        launch();
        // The seeded list is read back from the stored JSON; the TypeToken supplies the generic
        // List type that a plain class literal would lose.
        List<DecitionBean> stored = new Gson().fromJson(sp().getDecitionData(), new TypeToken<List<DecitionBean>>() {
        }.getType());
        assertEquals(5, stored.size());
        // The first seeded decision is the selected one, and its title and eight options are what
        // the wheel shows.
        assertTrue(stored.get(0).isSelected());
        assertEquals("中午吃什么？", text(v(R.id.tv_title)));
        List<TextView> labels = labels();
        List<String> names = new ArrayList<>();
        for (TextView t : labels) names.add(text(t));
        assertEquals(Arrays.asList("烤肉", "火锅", "麻辣烫", "沙县小吃", "猪脚饭", "黄焖鸡", "炸鸡", "拉面"), names);
        List<double[]> arcs = arcs();
        HashSet<Double> colours = new HashSet<>();
        float at = -135;   // sector 0 ends at 12 o'clock, the rest follow clockwise
        for (int i = 0; i < 8; i++) {
            // Sector i must start at -135 + 45i and sweep 45, so i = 0 covers -135 to -90. Its
            // middle is -112.5, so its label's rotation must be 67.5 (mod 360): 180 + 67.5 = 247.5
            // = -112.5 + 360.
            assertEquals(at, arcs.get(i)[0], 0.01);
            assertEquals(45, arcs.get(i)[1], 0.01);
            at += 45;
            // Colours are kept as doubles; the set must end with 8 entries, so no two sectors
            // share a colour.
            colours.add(arcs.get(i)[2]);
            // an unrotated label lies on the 9 o'clock radius: its axis is 180 + its rotation
            assertAngle(arcs.get(i)[0] + 22.5, 180 + labels.get(i).getRotation());
            // Comparing left + right sums puts each label's centre on the disk's centre within 1
            // px without halving either side.
            assertEquals(disk().getLeft() + disk().getRight(), labels.get(i).getLeft() + labels.get(i).getRight(), 1);
            assertEquals(disk().getTop() + disk().getBottom(), labels.get(i).getTop() + labels.get(i).getBottom(), 1);
        }
        assertEquals(8, colours.size());
    }

    @Test
    public void holdChargesAndReleaseTurnsThreeSecondsPlusRoundsToTheOptionUnderThePointer() {
        launch();
        ShadowChoreographer.setPaused(true);   // one frame per clock step
        View star = v(R.id.iv_star);
        press(MotionEvent.ACTION_DOWN);
        // The star's left margin before charging, to see it move right as the charge grows.
        int from = ((ViewGroup.MarginLayoutParams) star.getLayoutParams()).leftMargin;
        // Holding for 2.5 s at 16 ms a frame must bring the bar to about 50.
        tick(2500, 16);
        assertEquals(50, ((ProgressBar) v(R.id.pb_zhuanpan)).getProgress(), 1);
        assertEquals(View.VISIBLE, star.getVisibility());
        assertTrue(((ViewGroup.MarginLayoutParams) star.getLayoutParams()).leftMargin > from + 50);
        press(MotionEvent.ACTION_UP);   // 10 rounds: 4000 ms
        // Nothing shows by 3952 ms after release (247 steps of 16 ms), and the result must be
        // there 7 steps later, at 4064 ms.
        tick(3950, 16);
        assertNull(result());
        tick(100, 16);
        assertUnderPointer(result());
    }

    /** The pick against the weights, and DiskView's sector placement against the angle the spin lands on. */
    @Test
    public void picksFollowTheWeightsAndLandWithThePickedSectorsMiddleUnderThePointer() {
        // One decision titled 权重 with weights A 1, B 3 and C 0, stored as the only decision so
        // launch() shows it.
        DecitionBean b = new DecitionBean();
        b.setTitle("权重");
        b.setSelected(true);
        b.setItems(new ArrayList<>());
        for (String s : new String[]{"A", "B", "C"}) {
            DecitionBean.DecitionItem item = new DecitionBean.DecitionItem();
            item.setDecitionString(s);
            item.setQuanzhong(s.equals("A") ? 1 : s.equals("B") ? 3 : 0);
            b.getItems().add(item);
        }
        sp().setDecitionData(new Gson().toJson(Collections.singletonList(b)));
        // A tl_zp.tl_num of 1000 keeps all 160 spins within the quota, so none stops at the float.
        server.settings.setProperty("tl_zp.tl_num", "1000");
        launch();
        Map<String, Integer> n = new HashMap<>();
        for (int i = 0; i < 160; i++) {
            spin();
            String r = result();
            assertUnderPointer(r);   // later spins start from the last landing angle
            n.merge(r, 1, Integer::sum);
            // The result page must close before the next spin: result() reads the page while it is
            // visible, so an open page would report the previous pick.
            a.findViewById(R.id.iv_result_close).performClick();
        }
        // Weight 0 must never come up: C gets no entry in the map at all.
        assertNull(n.get("C"));
        // The bounds lie 24 either side of 120, about 4.4 standard deviations, for B's share of 3
        // / (1 + 3 + 0).
        assertTrue(n.toString(), n.get("B") >= 96 && n.get("B") <= 144);   // 120 expected, sd 5.5
    }

    @Test
    public void guideBouncesUntilTheFirstRealSpinAndNeverShowsAgain() {
        launch();
        assertEquals(View.VISIBLE, v(R.id.iv_xl_notice).getVisibility());
        press(MotionEvent.ACTION_UP);   // a release with no charge (progress 0) does not spin
        assertNull(result());
        // Rotation 0 and an unchanged new-user count show the empty release neither turned the
        // wheel nor used a spin.
        assertEquals(0f, v(R.id.fl_zp_content).getRotation(), 0);
        assertEquals(0, sp().getSpendNewPersonZhuanPanTiLiCnt());
        assertEquals(View.VISIBLE, v(R.id.iv_xl_notice).getVisibility());
        press(MotionEvent.ACTION_DOWN);   // animations run to their end at once
        press(MotionEvent.ACTION_UP);
        assertNotNull(result());
        assertEquals(View.GONE, v(R.id.iv_xl_notice).getVisibility());
        // The activity is destroyed and a new one launched, so the hidden guide must come from
        // stored state, not from fields of the old activity.
        ctl.pause().stop().destroy();
        launch();
        assertEquals(View.GONE, v(R.id.iv_xl_notice).getVisibility());
    }

    @Test
    public void nonVipGetsNewUserThenPeriodSpinsThenTheAdOrVipFloat() {
        // A quota of one new-user spin and one period spin: the two spins below use both, and the
        // third press opens the float.
        server.settings.setProperty("tl_zp.tl_num", "1");
        server.settings.setProperty("tl_zp.tl_num_zs", "1");
        server.settings.setProperty("force_vip_tlfc", "2");
        launch();
        spin();
        spin();
        a.findViewById(R.id.iv_result_close).performClick();
        press(MotionEvent.ACTION_DOWN);
        View f = a.findViewById(R.id.fl_float);
        assertEquals(View.VISIBLE, f.getVisibility());
        assertEquals("获得1次", text(f.findViewById(R.id.tv_chance_cnt)));
        // A release while the float is up starts no spin: 5 s later there is still no result.
        press(MotionEvent.ACTION_UP);
        advance(5000);
        assertNull(result());
        // The get-chance button grants a spin after about a second, with a toast, and closes the
        // float.
        f.findViewById(R.id.fl_get_chance).performClick();
        advance(1100);
        assertEquals("次数获取成功!", lastToast());
        assertEquals(View.GONE, f.getVisibility());
        spin();
        assertNotNull(result());
        press(MotionEvent.ACTION_DOWN);   // one ad watched, force_vip_tlfc 2: VIP only
        assertEquals(View.GONE, f.findViewById(R.id.fl_get_chance).getVisibility());
        assertEquals("体验次数已用完", text(f.findViewById(R.id.tv_title)));
        f.findViewById(R.id.ll_vip).performClick();
        ShadowActivity.IntentForResult buy = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CzVipActivity.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals(0, buy.requestCode);
    }

    @Test
    public void untilTheAdConfigAnswersWithValuesTheQuotaIsThreeAfterFourNewUserSpins() {
        server.settings.remove("tl_zp.tl_num");   // the scene is unknown: status != 0
        // Four new-user spins used and two period spins in the current period, stamped now so the
        // period does not roll over.
        sp().setSpendNewPersonZhuanPanTiLiCnt(4);
        sp().setSpendZhuanPanTiLiCnt(2);
        sp().setSpentZhuanPanTiliTime(System.currentTimeMillis());
        launch();
        // The spin brings the period's count to 3, so the next press finds the quota spent and the
        // float offers 3.
        spin();
        assertNotNull(result());
        press(MotionEvent.ACTION_DOWN);
        assertEquals("获得3次", text(a.findViewById(R.id.fl_float).findViewById(R.id.tv_chance_cnt)));
    }

    @Test
    public void aNewPeriodFreesTheNextSpinUnlessPastTheForcedVipCount() {
        sp().setSpendNewPersonZhuanPanTiLiCnt(4);
        sp().setSpendZhuanPanTiLiCnt(8);
        // Eight spins spent two days ago: the stored time lies in an earlier period, so the spin
        // below counts as the first of a new one.
        sp().setSpentZhuanPanTiliTime(System.currentTimeMillis() - 2 * DAY);
        sp().setShowAdOrVipCnt(1);   // force_vip_tlfc 3
        launch();
        spin();
        assertNotNull(result());
        assertEquals(View.GONE, a.findViewById(R.id.fl_float).getVisibility());
        assertEquals(1, sp().getSpendZhuanPanTiLiCnt());   // the period's count starts again
        // A second roll-over, now with the ad-or-VIP count at 2: the press opens the float with no
        // ad button and the VIP option shown.
        sp().setSpentZhuanPanTiliTime(System.currentTimeMillis() - 2 * DAY);
        sp().setShowAdOrVipCnt(2);
        press(MotionEvent.ACTION_DOWN);
        assertEquals(View.GONE, a.findViewById(R.id.fl_float).findViewById(R.id.fl_get_chance).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_vip).getVisibility());
    }

    @Test
    public void shortcutsOpenSettingsVipListAndTheEditorWithTheShownDecision() {
        launch();
        v(R.id.fl_head).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        v(R.id.iv_vip_icon).performClick();
        ShadowActivity.IntentForResult vip = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CzVipActivity.class.getName(), vip.intent.getComponent().getClassName());
        assertEquals(0, vip.requestCode);
        v(R.id.iv_decitionlist).performClick();
        assertEquals(DecitionListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        v(R.id.ll_xuanxiang).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(DecitionEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the shown decision as a Serializable extra: the lunch title with the
        // eight options seeded on first run.
        DecitionBean shown = (DecitionBean) edit.getSerializableExtra("decitionBean");
        assertEquals("中午吃什么？", shown.getTitle());
        assertEquals(8, shown.getItems().size());
        assertTrue(edit.getBooleanExtra("isFromZhuanPanIndex", false));
    }

    @Test
    public void comingBackRebuildsAfterAnotherChoiceOrAnEditAndKeepsTheWheelOtherwise() {
        launch();
        spin();
        // The angle the spin left; returning from Settings must keep it and the labels.
        float angle = v(R.id.fl_zp_content).getRotation();
        v(R.id.fl_head).performClick();
        nextStarted(a, SettingActivity.class).finish();
        back();
        assertEquals(angle, v(R.id.fl_zp_content).getRotation(), 0);
        assertEquals("烤肉", text(labels().get(0)));

        v(R.id.iv_decitionlist).performClick();
        DecitionListActivity list = nextStarted(a, DecitionListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Choosing row 2 finishes the list; back on the wheel that decision is shown and the
        // rotation is back to 0.
        rows.getChildAt(2).findViewById(R.id.fl_decition_item).performClick();
        assertTrue(list.isFinishing());
        back();
        assertEquals("周末玩点啥", text(v(R.id.tv_title)));
        assertEquals("密室逃脱", text(labels().get(0)));
        assertEquals(0f, v(R.id.fl_zp_content).getRotation(), 0);

        v(R.id.ll_xuanxiang).performClick();
        // Through a Parcel, so the editor works on its own copy and the wheel can show the
        // deletion only if it reloads the decision.
        DecitionEditActivity edit = startedThroughParcel(DecitionEditActivity.class);
        waitUntil(() -> edit.findViewById(R.id.iv_confirm).getVisibility() == View.VISIBLE);
        RecyclerView choices = edit.findViewById(R.id.recyclerview);
        // Deleting the first choice shifts the rest up: the old second option becomes label 0, and
        // with one option fewer the last label is empty.
        choices.getChildAt(0).findViewById(R.id.iv_choice_delete).performClick();
        edit.findViewById(R.id.iv_confirm).performClick();
        assertTrue(edit.isFinishing());
        back();
        assertEquals("剧本杀", text(labels().get(0)));
        assertEquals("", text(labels().get(7)));
    }

    @Test
    public void aTitleOnlyEditFromTheOptionsRowShowsOnTheWheelAndStays() {
        launch();
        v(R.id.ll_xuanxiang).performClick();
        DecitionEditActivity edit = startedThroughParcel(DecitionEditActivity.class);
        waitUntil(() -> edit.findViewById(R.id.iv_confirm).getVisibility() == View.VISIBLE);
        edit.findViewById(R.id.iv_edit_decition_title).performClick();
        ((EditText) edit.findViewById(R.id.et_decition_title)).setText("夜宵吃什么");
        edit.findViewById(R.id.iv_confirm).performClick();
        assertTrue(edit.isFinishing());
        back();
        assertEquals("夜宵吃什么", text(v(R.id.tv_title)));
        advance(600);
        v(R.id.ll_xuanxiang).performClick();
        // A second editor, again through a Parcel, must show the new title, so the decision the
        // wheel sends, not just its title view, took the edit.
        DecitionEditActivity again = startedThroughParcel(DecitionEditActivity.class);
        assertEquals("夜宵吃什么", text(again.findViewById(R.id.tv_decition_title)));
    }

    @Test
    public void weChatLoginBringsTheServersAvatarAndVipStateToTheHead() {
        launch();
        wxLogin("wheel");
        AppServer.User user = server.users.get(sp().getUserid());
        // Polls until Glide has finished loading the avatar URL the server holds for the logged-in
        // user.
        waitUntil(() -> user.headurl.equals(headShown()));
        settle();
        // Without VIP the badge is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, v(R.id.iv_head_vip).getVisibility());
        makeVip();
        revisit();
        waitUntil(() -> v(R.id.iv_head_vip).getVisibility() == View.VISIBLE);
        spin();   // a VIP spins outside the quota
        assertNotNull(result());
        // The VIP spin left the new-user count at 0.
        assertEquals(0, sp().getSpendNewPersonZhuanPanTiLiCnt());
        server.users.get(sp().getUserid()).isvip = false;
        revisit();
        waitUntil(() -> v(R.id.iv_head_vip).getVisibility() == View.INVISIBLE);
    }

    // ---- helpers ----

    /** launchToTabs, keeping the controller for pause/resume. */
    private void launch() {
        ctl = launchController();
        // A dialog still showing after launch is confirmed with its positive button before the tab
        // is used.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) click(d, DialogInterface.BUTTON_POSITIVE);
        a = ctl.get();
        // The wheel's tab entry getting a click listener marks the tab bar as set up; settle()
        // then waits for the startup requests.
        waitUntil(() -> a.findViewById(R.id.rl_menu_zhuanpan).hasOnClickListeners());
        settle();
    }

    /** Waits until the app's requests (e.g. the ad config) have been answered. */
    private static void settle() {
        // The client is read from HttpUtil's private mClient field, and its dispatcher is polled
        // until no call is running.
        idle();
        OkHttpClient c = ReflectionHelpers.getField(HttpUtil.getInstance(), "mClient");
        waitUntil(() -> c.dispatcher().runningCallsCount() == 0);
    }

    /**
     * Advances the clock frame by frame until ms is reached, rounding up to a whole frame:
     * tick(3950, 16) makes 247 steps, 3952 ms.
     */
    private static void tick(long ms, long frame) {
        for (long t = 0; t < ms; t += frame) advance(frame);
    }

    /** The next started activity, its intent passed through a Parcel as between processes (Robolectric hands extras over by reference). */
    private <T extends Activity> T startedThroughParcel(Class<T> cls) {
        Parcel p = Parcel.obtain();
        shadowOf(a).getNextStartedActivity().writeToParcel(p, 0);
        // Reading must start at the beginning: without rewinding, createFromParcel would read from
        // where writing ended.
        p.setDataPosition(0);
        // setup() takes the new activity through create, start and resume.
        return Robolectric.buildActivity(cls, Intent.CREATOR.createFromParcel(p)).setup().get();
    }

    private void back() {
        // The same activity, not a new one, goes through pause, stop, restart and resume, as on
        // return from another screen.
        ctl.pause().stop().restart().resume();
        idle();
    }

    private void revisit() {
        // Switching to the more tab and back shows the wheel tab again, which the VIP steps rely
        // on to show the server's changed state.
        a.findViewById(R.id.rl_menu_more).performClick();
        a.findViewById(R.id.rl_menu_zhuanpan).performClick();
        idle();
    }

    /** What Glide has put into the avatar: the model of its completed request. */
    private Object headShown() {
        // The avatar's tag is expected to hold Glide's Request; a tag of another type or a request
        // not yet complete gives null, else the request's private model field is returned.
        Object r = v(R.id.iv_head).getTag();
        return r instanceof Request && ((Request) r).isComplete() ? ReflectionHelpers.getField(r, "model") : null;
    }

    private SharedPreferencesUtil sp() {
        return SharedPreferencesUtil.getInstance(app);
    }

    private <T extends View> T v(int id) {
        // Only the wheel fragment's view is searched, so ids that other tabs also use resolve to
        // the wheel's views; with no wheel fragment the test fails.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentZhuanPan) return f.getView().findViewById(id);
        throw new AssertionError("no wheel tab");
    }

    private static String text(View t) {
        return ((TextView) t).getText().toString();
    }

    private void press(int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at (1, 1) with no meta state; the event goes to
        // the start button and is then recycled.
        MotionEvent e = MotionEvent.obtain(now, now, action, 1, 1, 0);
        v(R.id.iv_start).dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    /** A short press (1% charge: one round, 3100 ms), with animations on the clock at one frame per 100 ms. */
    private void spin() {
        ShadowChoreographer.setPaused(true);
        press(MotionEvent.ACTION_DOWN);
        press(MotionEvent.ACTION_UP);
        // With frames paused, 37 steps of 100 ms cover the 3100 ms turn with room to spare; frames
        // are then unpaused and 100 ms more pass before result() is read.
        tick(3700, 100);
        ShadowChoreographer.setPaused(false);
        advance(100);
    }

    private String result() {
        // null while the result page is not visible, which the tests take to mean no spin has
        // landed.
        return a.findViewById(R.id.fl_result_page).getVisibility() == View.VISIBLE ? text(a.findViewById(R.id.tv_result_text)) : null;
    }

    private DiskView disk() {
        ViewGroup wheel = v(R.id.fl_zp_content);
        for (int i = 0; i < wheel.getChildCount(); i++)
            if (wheel.getChildAt(i) instanceof DiskView) return (DiskView) wheel.getChildAt(i);
        throw new AssertionError("no disk");
    }

    private List<TextView> labels() {
        ViewGroup wheel = v(R.id.fl_zp_content);
        List<TextView> l = new ArrayList<>();
        // Labels are taken in child order, which matches sector order: label i lies in sector i.
        for (int i = 0; i < wheel.getChildCount(); i++)
            if (wheel.getChildAt(i) instanceof TextView) l.add((TextView) wheel.getChildAt(i));
        return l;
    }

    /** DiskView's sectors as it draws them: {start, sweep, colour}, canvas degrees (0 = 3 o'clock, clockwise). */
    private List<double[]> arcs() {
        List<double[]> l = new ArrayList<>();
        // The disk draws into a Canvas whose drawArc only records its arguments; the colour is
        // kept as a double, which holds an int exactly.
        disk().draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                l.add(new double[]{start, sweep, paint.getColor()});
            }
        });
        return l;
    }

    private static void assertAngle(double expected, double actual) {
        // The difference is wrapped into [-180, 180) before comparing; adding 540 keeps it
        // positive for Java's %, which keeps the dividend's sign. For example, expected 270 and
        // actual -90: -360 % 360 is 0, plus 540 is 540, % 360 is 180, minus 180 is 0.
        assertEquals(0, ((actual - expected) % 360 + 540) % 360 - 180, 0.01);
    }

    /** The drawn middle of the picked option's sector, turned by the wheel's rotation, is at 12 o'clock (270). */
    private void assertUnderPointer(String picked) {
        assertNotNull(picked);
        List<TextView> labels = labels();
        int i = 0;
        while (!text(labels.get(i)).equals(picked)) i++;
        double[] arc = arcs().get(i);
        // For example, sector 0's middle is -112.5, so a rotation of 22.5 (mod 360) brings it to
        // 270.
        assertAngle(270, arc[0] + arc[1] / 2 + v(R.id.fl_zp_content).getRotation());
    }
}
