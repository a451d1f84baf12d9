/*
 * Robolectric tests of launch and the main screen, covering the privacy prompt and registration on
 * the test server and splash handling when the server fails or answers badly. They also check the
 * two-tab menu and its styles, back-to-exit, and the splash shown again after a cooldown on return
 * from background. The activation prompt, the spin result page with its feed ad and the one-time
 * new-version prompt are covered too. Several tests place a front before the server to answer or
 * hold back requests. Timing the app measures with System.currentTimeMillis uses real sleeps, and
 * the helpers at the end reset ProcessLifecycleOwner, build expected menu styles and count version
 * dialogs.
 */
package com.lz.localgamexjdhdzp;

import android.app.Dialog;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamexjdhdzp.activity.IndexActivity;
import com.lz.localgamexjdhdzp.activity.SplashActivity;
import com.lz.localgamexjdhdzp.fragment.FragmentZhuanPan;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexjdhdzp.utils.HTTPUtils.HttpUtil;
import com.next.easynavigation.view.EasyNavigationBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchAgreeRegistersThenNextLaunchLogsInWithoutAsking() {
        ActivityController<IndexActivity> c = launchController();
        IndexActivity a = c.get();
        ViewGroup box = a.findViewById(R.id.splash_container);
        // Agreeing leads to exactly one registration, and the saved userid is that user's.
        click(shownDialog(), BUTTON_POSITIVE);
        waitUntil(() -> tabs(a));
        assertEquals(1, server.users.size());
        String userid = SharedPreferencesUtil.getInstance(app).getUserid();
        assertEquals(server.users.values().iterator().next().userid, userid);
        advance(1600); // the splash ad closes after 1 s, then splash_out fades for 0.5 s
        assertEquals(View.GONE, a.findViewById(R.id.ll_splashad).getVisibility());
        assertEquals(0, box.getChildCount());
        ViewPager pager = ((EasyNavigationBar) a.findViewById(R.id.navigationBar)).getViewPager();
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(a.isSelectedPage(FragmentZhuanPan.class));
        assertEquals(View.GONE, a.findViewById(R.id.fl_jihuo).getVisibility()); // force_active 0
        waitUntil(() -> posted("kp1")); // the splash ad of the fetched config was shown and closed
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no newer version: no prompt

        // A second launch after destroy shows no new dialog and registers no new user.
        c.pause().stop().destroy();
        int dialogs = ShadowDialog.getShownDialogs().size();
        IndexActivity b = launchController().get();
        waitUntil(() -> tabs(b));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(1, server.users.size());
        assertEquals(userid, SharedPreferencesUtil.getInstance(app).getUserid());
    }

    @Test
    public void disagreeTwiceThenAgreeGoesOn() {
        IndexActivity a = launchController().get();
        Dialog first = shownDialog();
        // Each refusal brings a new dialog while the activity stays open, and agreeing after two
        // refusals still registers.
        click(first, BUTTON_NEGATIVE);
        Dialog second = shownDialog();
        assertNotSame(first, second);
        click(second, BUTTON_NEGATIVE);
        Dialog third = shownDialog();
        assertNotSame(second, third);
        assertFalse(a.isFinishing());
        click(third, BUTTON_POSITIVE);
        waitUntil(() -> tabs(a));
        assertEquals(1, server.users.size());
    }

    @Test
    public void unreachableServerDropsSplashAndStillOpensTheTabs() {
        // Nothing listens on port 1 of loopback, so every request fails, yet the splash is dropped
        // and the tabs still open.
        System.setProperty("app.server.url", "http://127.0.0.1:1");
        IndexActivity a = agreed();
        waitUntil(a::isCanVercheck);
        advance(600);
        assertEquals(View.GONE, a.findViewById(R.id.ll_splashad).getVisibility());
        waitUntil(() -> tabs(a));
    }

    @Test
    public void emptyConfigDropsSplashAndSkipsLogin() throws Exception {
        // Every request is answered with an empty body.
        List<String> log = answerAll("");
        IndexActivity a = agreed();
        waitUntil(a::isCanVercheck);
        advance(600);
        assertEquals(View.GONE, a.findViewById(R.id.ll_splashad).getVisibility());
        waitUntil(() -> log.size() >= 2); // config, then the version check
        settle();
        // Only those two requests are made: no login follows, so the tabs never get their
        // listeners.
        assertEquals(2, log.size());
        assertFalse(tabs(a));
    }

    @Test
    public void nonZeroRegistrationStatusLeavesNoTabs() throws Exception {
        // Registration answered with status 1 saves no userid, and the tabs stay unset.
        List<String> log = answerAll("{\"status\":1}");
        IndexActivity a = agreed();
        waitUntil(() -> log.stream().anyMatch(p -> p.endsWith("UserReg.ashx")));
        settle();
        assertFalse(tabs(a));
        assertEquals("", SharedPreferencesUtil.getInstance(app).getUserid());
    }

    @Test
    public void menuSwitchesTabsAndRestylesAndMenuIntentSelectsMore() {
        ActivityController<IndexActivity> c = launchToTabsController();
        IndexActivity a = c.get();
        ViewPager pager = ((EasyNavigationBar) a.findViewById(R.id.navigationBar)).getViewPager();
        a.findViewById(R.id.rl_menu_more).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        // The shown tab has its on icon 44 dp wide, #14c0fc and 13 sp text; the other tab has its
        // off icon 35 dp wide, #a6a6a6 and 12 sp text.
        assertEquals(style(a, R.mipmap.public_toolbar_zpoff, 35, "#a6a6a6", 12, R.mipmap.public_toolbar_moreon, 44, "#14c0fc", 13), menu(a));
        // the shown tab: no restyle
        TextView more = a.findViewById(R.id.tv_menu_more);
        // Black text set by hand survives a second tap on the shown tab, which proves no restyle
        // happens; the 600 ms spaces the taps.
        more.setTextColor(Color.BLACK);
        advance(600);
        a.findViewById(R.id.rl_menu_more).performClick();
        assertEquals(Color.BLACK, more.getCurrentTextColor());
        assertEquals(1, pager.getCurrentItem());
        a.findViewById(R.id.rl_menu_zhuanpan).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(style(a, R.mipmap.public_toolbar_zpon, 44, "#14c0fc", 13, R.mipmap.public_toolbar_moreoff, 35, "#a6a6a6", 12), menu(a));

        // A new intent with type menu and tabid MENU_MORE selects the more tab and restyles it as
        // a tap would.
        c.newIntent(new Intent(a, IndexActivity.class).putExtra("type", "menu").putExtra("tabid", IndexActivity.MENU_MORE));
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(style(a, R.mipmap.public_toolbar_zpoff, 35, "#a6a6a6", 12, R.mipmap.public_toolbar_moreon, 44, "#14c0fc", 13), menu(a));
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishes() throws Exception {
        IndexActivity a = launchToTabs();
        // The first back press only shows a toast.
        back(a);
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(a.isFinishing());
        Thread.sleep(2100); // the app times presses by System.currentTimeMillis, real time here
        back(a); // too slow: asks again
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void foregroundAfterCooldownPlaysSplashActivity() throws Exception {
        // With kp_cd_sec 3, a splash may show again once 3 s have passed since the last one.
        server.settings.setProperty("kp_cd_sec", "3");
        startProcessLifecycle();
        ActivityController<IndexActivity> c = launchToTabsController();
        IndexActivity a = c.get();
        Thread.sleep(3100); // the cooldown counts System.currentTimeMillis seconds, real time here
        backgroundAndBack(c);
        // The return after 3.1 s starts SplashActivity.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SplashActivity> s = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        advance(1600); // the splash ad closes after 1 s, then splash_out fades
        assertTrue(s.get().isFinishing());
        waitUntil(() -> posted("kp2"));
        s.pause().stop().destroy();
        backgroundAndBack(c); // the cooldown restarted with that show
        // No second splash comes within the restarted cooldown.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aRelaunchInTheSameProcessOpensOneSplashPerReturn() throws Exception {
        server.settings.setProperty("kp_cd_sec", "3");
        startProcessLifecycle();
        ActivityController<IndexActivity> first = launchToTabsController();
        first.pause().stop().destroy(); // left; the process lives on
        ActivityController<IndexActivity> c = launchToTabsController();
        Thread.sleep(3100);
        backgroundAndBack(c);
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // One return starts exactly one SplashActivity, even though an earlier IndexActivity lived
        // in this process.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void activationPromptHidesForGoodAndPostsJh() {
        // With force_active 1, fl_jihuo shows; closing it hides it, posts a jh ad action, and
        // keeps it hidden on the next launch.
        server.settings.setProperty("force_active", "1");
        ActivityController<IndexActivity> c = launchToTabsController();
        IndexActivity a = c.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_jihuo).getVisibility());
        a.findViewById(R.id.iv_jihuo).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.fl_jihuo).getVisibility());
        advance(1000);
        waitUntil(() -> posted("jh"));
        c.pause().stop().destroy();
        IndexActivity b = launchToTabs();
        assertEquals(View.GONE, b.findViewById(R.id.fl_jihuo).getVisibility());
    }

    @Test
    public void spinResultShowsFeedAdAndCloseHidesBoth() {
        IndexActivity a = launchToTabs();
        spin(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_result_page).getVisibility());
        assertFalse(((TextView) a.findViewById(R.id.tv_result_text)).getText().toString().isEmpty());
        ViewGroup xxl = a.findViewById(R.id.fl_xxl);
        // The result page carries one feed ad view in fl_xxl, and closing the page empties fl_xxl.
        assertEquals(1, xxl.getChildCount());
        waitUntil(() -> posted("xxl"));
        a.findViewById(R.id.iv_result_close).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.fl_result_page).getVisibility());
        assertEquals(0, xxl.getChildCount());
    }

    @Test
    public void spinResultWithoutFeedIdShowsNoAdAndTapOutsideHides() {
        // An empty feed code id means no ad view is added, and a tap on the page backdrop hides
        // the page.
        server.settings.setProperty("csj_xxl_codeid", "");
        IndexActivity a = launchToTabs();
        spin(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_result_page).getVisibility());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.fl_xxl)).getChildCount());
        a.findViewById(R.id.fl_result_page).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.fl_result_page).getVisibility());
    }

    @Test
    public void newerVersionAnnouncedOnceAfterSplash() {
        // Version 1.0.1 is newer than the app, so one prompt naming it shows after the splash;
        // dismissing it and switching tabs brings no second one.
        server.settings.setProperty("newest_version", "1.0.1");
        IndexActivity a = launchToTabs();
        advance(1600);
        waitUntil(() -> versionDialogs() == 1);
        click(ShadowDialog.getLatestDialog(), BUTTON_NEGATIVE);
        a.findViewById(R.id.rl_menu_more).performClick();
        idle();
        a.findViewById(R.id.rl_menu_zhuanpan).performClick();
        settle();
        assertEquals(1, versionDialogs());
    }

    @Test
    public void aVersionCheckWithoutAnswerIsAskedAgainOnTheNextTabVisit() throws Exception {
        AtomicInteger unanswered = new AtomicInteger();
        AtomicBoolean answer = new AtomicBoolean();
        // the app server behind a front that leaves version checks unanswered until told
        front(r -> {
            if (answer.get() || !r.contains("getNewVersion")) return null;
            unanswered.incrementAndGet();
            return CLOSE;
        });
        IndexActivity a = launchToTabs();
        advance(1600);
        // The app's OkHttpClient, read from the private mClient field, shows when the dropped
        // version check has ended and no call is still running.
        OkHttpClient client = ReflectionHelpers.getField(HttpUtil.getInstance(), "mClient");
        waitUntil(() -> unanswered.get() > 0 && client.dispatcher().runningCallsCount() == 0);
        idle();
        answer.set(true);
        server.settings.setProperty("newest_version", "1.0.1");
        // The tab visit repeats the unanswered check, which now gets an answer and brings the
        // prompt.
        a.findViewById(R.id.rl_menu_more).performClick();
        waitUntil(() -> versionDialogs() == 1);
        click(ShadowDialog.getLatestDialog(), BUTTON_NEGATIVE);
        a.findViewById(R.id.rl_menu_zhuanpan).performClick();
        settle();
        assertEquals(1, versionDialogs());
    }

    // ---- helpers ----

    private static Dialog shownDialog() {
        // Fails the test unless the latest dialog is still showing.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private static boolean tabs(IndexActivity a) {
        // The tabs are ready once the wheel menu item has a click listener.
        return a.findViewById(R.id.rl_menu_zhuanpan).hasOnClickListeners();
    }

    private boolean posted(String scene) {
        // True once the server has recorded an ad action with this scene.
        return server.adActions.values().stream().anyMatch(m -> scene.equals(m.get("scene")));
    }

    /** Launch and agree to the privacy dialog. */
    private IndexActivity agreed() {
        IndexActivity a = launchController().get();
        click(shownDialog(), BUTTON_POSITIVE);
        return a;
    }

    /** Lets answers already on their way arrive (real time, clock held). */
    private static void settle() {
        // Thirty rounds of idle() with a 10 ms sleep give about 300 ms of real time for answers
        // from the HTTP threads.
        for (int i = 0; i < 30; i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Answers every request with body; the paths asked, in order. */
    private List<String> answerAll(String body) throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        front(r -> {
            // The text of r before its first space is taken as the path; tests match entries with
            // endsWith.
            log.add(r.substring(0, r.indexOf(' ')));
            return body;
        });
        return log;
    }

    /**
     * Builds the expected string in menu()'s form: icon resource id, width in px rounded from dp,
     * colour as an int, and text size in px as sp times density, which matches getTextSize at font
     * scale 1.
     */
    private String style(IndexActivity a, int zIcon, int zDp, String zColor, int zSp, int mIcon, int mDp, String mColor, int mSp) {
        float d = a.getResources().getDisplayMetrics().density;
        return zIcon + "," + Math.round(zDp * d) + "," + Color.parseColor(zColor) + "," + zSp * d + ";"
                + mIcon + "," + Math.round(mDp * d) + "," + Color.parseColor(mColor) + "," + mSp * d;
    }

    private static String menu(IndexActivity a) {
        return item(a, R.id.iv_menu_zhuanpan, R.id.tv_menu_zhuanpan) + ";" + item(a, R.id.iv_menu_more, R.id.tv_menu_more);
    }

    private static String item(IndexActivity a, int icon, int text) {
        ImageView i = a.findViewById(icon);
        TextView t = a.findViewById(text);
        // getCreatedFromResId gives the resource the icon's drawable was loaded from, which shows
        // the on or off icon.
        return shadowOf(i.getDrawable()).getCreatedFromResId() + "," + i.getLayoutParams().width + ","
                + t.getCurrentTextColor() + "," + t.getTextSize();
    }

    /** ProcessLifecycleOwner reports stop 700 ms after the last pause, and start again on the return. */
    private static void backgroundAndBack(ActivityController<IndexActivity> c) {
        c.pause().stop();
        // 1000 ms passes the 700 ms delay, so the stop is reported before the return.
        advance(1000);
        c.restart().resume();
        idle();
    }

    private static void back(IndexActivity a) {
        // Both a down and an up are sent, as a real key press would send them.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Holds the start button for 1 s, lets go and lets the wheel run out. */
    private static void spin(IndexActivity a) {
        // The first 1600 ms lets the splash finish before the start button is pressed.
        advance(1600);
        View start = a.findViewById(R.id.iv_start);
        start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        advance(1000);
        start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The 7000 ms is for the wheel to come to rest and the result page to show.
        advance(7000);
    }

    private static long versionDialogs() {
        // Counts every shown dialog whose message names 1.0.1, so a prompt shown twice counts
        // twice.
        return ShadowDialog.getShownDialogs().stream().filter(d -> {
            TextView m = d.findViewById(android.R.id.message);
            return m != null && m.getText().toString().contains("1.0.1");
        }).count();
    }

    /**
     * What process start does for ProcessLifecycleOwner: Robolectric creates no manifest provider
     * by itself, so its initializer is set up here. The owner is one static for the JVM, which
     * Robolectric keeps between tests, as is the dispatcher's once-only flag: both are first put back
     * to a fresh process's state.
     */
    private static void startProcessLifecycle() throws Exception {
        Object owner = ProcessLifecycleOwner.get();
        // The counters go to zero and pause and stop are marked as sent, as in a new process with
        // no activity; the new registry drops observers and state from earlier tests.
        Object[][] values = {{"mStartedCounter", 0}, {"mResumedCounter", 0}, {"mPauseSent", true},
                {"mStopSent", true}, {"mRegistry", new LifecycleRegistry(ProcessLifecycleOwner.get())}};
        for (Object[] v : values) {
            Field f = ProcessLifecycleOwner.class.getDeclaredField((String) v[0]);
            f.setAccessible(true);
            f.set(owner, v[1]);
        }
        // Clearing sInitialized lets the dispatcher register its activity callbacks again.
        Field dispatcher = Class.forName("android.arch.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
        dispatcher.setAccessible(true);
        ((AtomicBoolean) dispatcher.get(null)).set(false);
        // Creating the initializer provider runs its onCreate, which sets up the dispatcher and
        // the owner.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.lz.localgamexjdhdzp.lifecycle-trojan");
    }
}
