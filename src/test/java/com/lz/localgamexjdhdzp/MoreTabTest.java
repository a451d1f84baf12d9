/*
 * These tests drive the more tab of IndexActivity through AppTestBase's launch, server and clock
 * helpers. Tapping a locked tile plays an ad, stores the unlock in SharedPreferencesUtil, hides
 * that tile's lock, and starts the game. Later taps start the game directly. A failing ad still
 * starts the game but stores nothing. A VIP user sees no locks. The share entry hands
 * server-provided text to a chooser. moreTab, number and LOCKS are static and package-visible so
 * other tests can reuse them.
 */
package com.lz.localgamexjdhdzp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamexjdhdzp.activity.ActivityShare;
import com.lz.localgamexjdhdzp.activity.ChuiNiuActivity;
import com.lz.localgamexjdhdzp.activity.IndexActivity;
import com.lz.localgamexjdhdzp.activity.PybActivity;
import com.lz.localgamexjdhdzp.activity.ZjlpActivity;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreTabTest extends AppTestBase {

    /**
     * Lock overlays of six game tiles; all are visible before any unlock and hidden for a VIP
     * user.
     */
    static final int[] LOCKS = {R.id.fl_lock_pyb, R.id.fl_lock_zjlp, R.id.fl_lock_chuiniu,
            R.id.fl_lock_zhitouzi, R.id.fl_lock_sjsz, R.id.fl_lock_dianzhadan};

    /** Launches, agrees, and opens the more tab by its menu. */
    static IndexActivity moreTab(AppTestBase t) {
        IndexActivity a = t.launchToTabs();
        a.findViewById(R.id.rl_menu_more).performClick();
        // Lets the tab switch run before the caller looks for views.
        idle();
        return a;
    }

    static int number(TextView v) {
        return Integer.parseInt(v.getText().toString());
    }

    private static void assertStarted(Activity from, Class<?> cls) {
        // Consumes the next started intent, so each call checks a new start rather than an earlier
        // one.
        assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void lockedTileWatchesAdStoresUnlockAndOpensGame() {
        IndexActivity a = moreTab(this);
        for (int lock : LOCKS) assertEquals(View.VISIBLE, shown(a, lock));
        a.findViewById(R.id.fl_pyb).performClick();
        idle();
        // Nothing starts while the ad runs; the unlock and the game start appear only after the
        // 1000 ms advance.
        assertNull(shadowOf(a).getNextStartedActivity());
        advance(1000);
        assertTrue(SharedPreferencesUtil.getInstance(app).getGameUnLock("pyb"));
        assertEquals(View.GONE, shown(a, R.id.fl_lock_pyb));
        assertEquals(View.VISIBLE, shown(a, R.id.fl_lock_zjlp));
        assertStarted(a, PybActivity.class);
        // The server must have logged an ad action whose scene is js_pyb.
        waitUntil(() -> server.adActions.values().stream().anyMatch(m -> "js_pyb".equals(m.get("scene"))));
        // unlocked: the next tap opens the game at once
        advance(600);
        // The tile is now unlocked, so this tap starts PybActivity at once.
        a.findViewById(R.id.fl_pyb).performClick();
        assertStarted(a, PybActivity.class);
    }

    @Test
    public void failedAdOpensGameWithoutStoring() {
        // An empty ad platform config makes the ad fail.
        server.settings.setProperty("aw_plat_cfg", "");
        IndexActivity a = moreTab(this);
        a.findViewById(R.id.fl_zjlp).performClick();
        idle();
        assertStarted(a, ZjlpActivity.class);
        assertFalse(SharedPreferencesUtil.getInstance(app).getGameUnLock("zjlp"));
        assertEquals(View.VISIBLE, shown(a, R.id.fl_lock_zjlp));
    }

    @Test
    public void vipHidesEveryLock() {
        IndexActivity a = launchToTabs();
        wxLogin("code1");
        makeVip();
        a.findViewById(R.id.rl_menu_more).performClick();
        // VIP status is applied to the tab asynchronously, so the test waits for the first lock to
        // hide before checking all six.
        waitUntil(() -> shown(a, R.id.fl_lock_pyb) == View.GONE);
        for (int lock : LOCKS) assertEquals(View.GONE, shown(a, lock));
        a.findViewById(R.id.fl_chuiniu).performClick();
        assertStarted(a, ChuiNiuActivity.class);
    }

    @Test
    public void shareHandsServerTextToChooser() {
        server.settings.setProperty("share_text", "来玩吧");
        IndexActivity a = moreTab(this);
        a.findViewById(R.id.ll_share).performClick();
        ActivityShare share = nextStarted(a, ActivityShare.class);
        assertEquals("来玩吧", ((TextView) share.findViewById(R.id.tv_share_text)).getText().toString());
        share.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("来玩吧", send.getStringExtra(Intent.EXTRA_TEXT));
        // The share screen finishes once it has handed the text to the chooser.
        assertTrue(share.isFinishing());
    }
}
