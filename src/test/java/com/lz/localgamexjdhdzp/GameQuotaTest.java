/*
 * Robolectric tests of the play quotas in the mini games. The test server sets a free count
 * (tl_num) and an ad-granted count (tl_num_zs) for each scene. Once these are spent, the game
 * covers play with a float in fl_float; an ad, a paid VIP return or a new period lifts it.
 * floatShown() is the shared check for that block, while dice() and buyVip() drive the dice game
 * and the VIP page. Spend counters and their timestamps live in SharedPreferencesUtil, and some
 * tests set them directly to stage a state.
 */
package com.lz.localgamexjdhdzp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lz.localgamexjdhdzp.activity.ChuiNiuActivity;
import com.lz.localgamexjdhdzp.activity.CzVipActivity;
import com.lz.localgamexjdhdzp.activity.DecitionEditActivity;
import com.lz.localgamexjdhdzp.activity.DzdActivity;
import com.lz.localgamexjdhdzp.activity.IndexActivity;
import com.lz.localgamexjdhdzp.activity.PybActivity;
import com.lz.localgamexjdhdzp.activity.SjszActivity;
import com.lz.localgamexjdhdzp.activity.ZTZActivity;
import com.lz.localgamexjdhdzp.activity.ZjlpActivity;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GameQuotaTest extends AppTestBase {

    /**
     * The float counts only when it is visible and has content; a visible but empty container is
     * not a block.
     */
    private static boolean floatShown(Activity game) {
        ViewGroup f = game.findViewById(R.id.fl_float);
        return f.getVisibility() == View.VISIBLE && f.getChildCount() > 0;
    }

    /** A throw of the dice; true when it ran (a new total), false when the float came instead. */
    private static boolean dice(ZTZActivity ztz) {
        // The 600 ms spaces this throw from the previous one.
        advance(600);
        ztz.findViewById(R.id.tv_zhi).performClick();
        if (floatShown(ztz)) return false;
        // The total reads "0" while a throw runs, so the wait ends when a new total appears.
        waitUntil(() -> { advance(100); return !"0".equals(text(ztz, R.id.tv_dianshu)); });
        return true;
    }

    /** The float's buy-VIP opens the VIP page for a result; it comes back paid. */
    private static void buyVip(Activity game) {
        game.findViewById(R.id.ll_vip).performClick();
        Intent request = shadowOf(game).getNextStartedActivity();
        assertEquals(CzVipActivity.class.getName(), request.getComponent().getClassName());
        advance(600);
        // Result code 0 is passed, and the tests expect the paysuccess extra alone to mark the
        // return as paid.
        shadowOf(game).receiveResult(request, 0, new Intent().putExtra("paysuccess", true));
    }

    @Test
    public void afterTheFreeThrowsAnAdGivesMoreAndAPaidVipLiftsTheLimitForTheVisit() {
        // Three throws run before the float appears; the ad then offers 2 more.
        server.settings.setProperty("tl_zsz.tl_num", "2");
        server.settings.setProperty("tl_zsz.tl_num_zs", "1");
        IndexActivity index = launchToTabs();
        ZTZActivity ztz = openGame(index, R.id.fl_zhitouzi, ZTZActivity.class);
        waitUntil(() -> ztz.findViewById(R.id.tv_zhi).hasOnClickListeners());
        for (int i = 0; i < 3; i++) assertEquals(true, dice(ztz));
        assertEquals(false, dice(ztz));
        assertEquals("获得2次", text(ztz, R.id.tv_chance_cnt));
        ztz.findViewById(R.id.fl_get_chance).performClick();
        assertEquals(false, floatShown(ztz));
        advance(1000);
        // The ad runs one throw by itself (the total changes with no tap), and one more tap is
        // allowed before the float returns.
        waitUntil(() -> { advance(100); return !"0".equals(text(ztz, R.id.tv_dianshu)); });
        assertEquals(1, SharedPreferencesUtil.getInstance(app).getShowAdOrVipCnt());
        waitUntil(() -> server.adActions.values().stream().anyMatch(m -> "tl_zsz".equals(m.get("scene"))));
        assertEquals(true, dice(ztz));
        assertEquals(false, dice(ztz));
        buyVip(ztz);
        // A paid return resets the total to 0 and throws again on its own; after that, taps run
        // without limit.
        assertEquals("0", text(ztz, R.id.tv_dianshu));
        waitUntil(() -> { advance(100); return !"0".equals(text(ztz, R.id.tv_dianshu)); });
        for (int i = 0; i < 3; i++) assertEquals(true, dice(ztz));
        ztz.findViewById(R.id.iv_back).performClick();
        advance(600);
        // The lift holds only for that visit: a newly opened game shows the float at once.
        ZTZActivity again = openGame(index, R.id.fl_zhitouzi, ZTZActivity.class);
        waitUntil(() -> again.findViewById(R.id.tv_zhi).hasOnClickListeners());
        assertEquals(false, dice(again));
    }

    @Test
    public void eachOtherGateShowsTheFloatAfterItsFreePlayAndAPaidReturnLiftsIt() {
        Object[][] games = {
                {"tl_pyb", R.id.fl_pyb, PybActivity.class, R.id.iv_yingbi},
                {"tl_cn", R.id.fl_chuiniu, ChuiNiuActivity.class, R.id.tv_yao},
                {"tl_sjsz", R.id.fl_sjsz, SjszActivity.class, R.id.fl_start_create_random},
                {"tl_dzd", R.id.fl_dianzhadan, DzdActivity.class, R.id.fl_startpage_start},
                {"tl_zjlp"}};
        for (Object[] g : games) {
            // Each scene allows one free play and no ad bonus.
            server.settings.setProperty(g[0] + ".tl_num", "1");
            server.settings.setProperty(g[0] + ".tl_num_zs", "0");
        }
        IndexActivity index = launchToTabs();
        // The first four entries share the tap flow below; tl_zjlp, with only its scene given, is
        // played by touch further down.
        for (Object[] g : Arrays.copyOf(games, 4)) {
            @SuppressWarnings("unchecked")
            Activity game = openGame(index, (int) g[1], (Class<Activity>) g[2]);
            View play = game.findViewById((int) g[3]);
            waitUntil(() -> play.hasOnClickListeners() && play.isShown());
            // The first tap plays and the second brings the float; 7000 ms lets each play finish.
            for (boolean gated : new boolean[]{false, true}) {
                play.performClick();
                assertEquals(g[0].toString(), gated, floatShown(game));
                advance(7000);
            }
            buyVip(game);
            advance(7000);
            play.performClick();
            assertEquals(g[0].toString(), false, floatShown(game));
            advance(7000);
            game.findViewById(R.id.iv_back).performClick();
        }
        // ZjlpActivity plays by touch: one play of today is spent, the next finger brings the float
        SharedPreferencesUtil.getInstance(app).setSpendZJLPTiLiCnt(1);
        SharedPreferencesUtil.getInstance(app).setSpentZJLPTiliTime(System.currentTimeMillis());
        ZjlpActivity zjlp = openGame(index, R.id.fl_zjlp, ZjlpActivity.class);
        View field = zjlp.findViewById(R.id.fl_content);
        // Down then up on the play field, reporting whether the float showed after the down.
        Supplier<Boolean> touch = () -> {
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
            boolean gated = floatShown(zjlp);
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
            return gated;
        };
        waitUntil(touch::get);
        buyVip(zjlp);
        assertEquals(false, touch.get());
    }

    @Test
    public void aNewDayFreesPlaysUntilTheForcedCountLeavesOnlyVip() {
        // With force_vip_tlfc 2, the float also shows at i = 1 and 3; from i = 4 it says the trial
        // is used up and offers no ad, even in a new day.
        server.settings.setProperty("force_vip_tlfc", "2");
        server.settings.setProperty("tl_sjsz.tl_num", "1");
        server.settings.setProperty("tl_sjsz.tl_num_zs", "0");
        SjszActivity sjsz = openGame(launchToTabs(), R.id.fl_sjsz, SjszActivity.class);
        View play = sjsz.findViewById(R.id.fl_start_create_random);
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(app);
        waitUntil(() -> play.isShown());
        boolean[] shown = new boolean[6];
        for (int i = 0; i < 6; i++) {
            // Moving the last-spend time two days back puts the next tap in a new day.
            if (i == 2 || i == 5) sp.setSpentSjSzTiliTime(sp.getSpentSjSzTiliTime() - 2 * 86400000L);
            play.performClick();
            shown[i] = floatShown(sjsz);
            // Closing the float at i = 1 leaves the game open for the next tap.
            if (i == 1) sjsz.findViewById(R.id.iv_close).performClick();
            if (i == 3) {
                assertEquals(View.VISIBLE, sjsz.findViewById(R.id.fl_get_chance).getVisibility());
                sjsz.findViewById(R.id.fl_get_chance).performClick();
                advance(1000);
            }
            if (i == 4) assertEquals("体验次数已用完", text(sjsz, R.id.tv_title));
            advance(7000);
        }
        // play, float, (a day later) play, float -> ad -> play, float without the ad, (a day later) float
        assertEquals("[false, true, false, true, true, true]", Arrays.toString(shown));
        assertEquals(View.GONE, sjsz.findViewById(R.id.fl_get_chance).getVisibility());
    }

    @Test
    public void aPlayInANewPeriodWithTheGameOpenStartsItsCountAgain() {
        // Each entry holds the scene, tile, activity and play view, then the two name parts of the
        // preference keys; their case differs for sjsz ("sjsz" and "SjSz").
        Object[][] games = {
                {"tl_zsz", R.id.fl_zhitouzi, ZTZActivity.class, R.id.tv_zhi, "ZhiTouZi", "ZhiTouZi"},
                {"tl_pyb", R.id.fl_pyb, PybActivity.class, R.id.iv_yingbi, "PYB", "PYB"},
                {"tl_cn", R.id.fl_chuiniu, ChuiNiuActivity.class, R.id.tv_yao, "ChuiNiu", "ChuiNiu"},
                {"tl_sjsz", R.id.fl_sjsz, SjszActivity.class, R.id.fl_start_create_random, "sjsz", "SjSz"}};
        // localgame_cache is the preferences file holding these counters; editing it with the game
        // open stages a period that has already ended.
        SharedPreferences prefs = app.getSharedPreferences("localgame_cache", 0);
        IndexActivity index = launchToTabs();
        for (Object[] g : games) {
            server.settings.setProperty(g[0] + ".tl_num_zs", "0");
            @SuppressWarnings("unchecked")
            Activity game = openGame(index, (int) g[1], (Class<Activity>) g[2]);
            View play = game.findViewById((int) g[3]);
            waitUntil(() -> play.hasOnClickListeners() && play.isShown());
            // the open game's period ends: its 5 plays were used, the last two days ago
            prefs.edit().putInt("Spend" + g[4] + "TiLiCnt", 5)
                    .putLong("Spent" + g[5] + "TiliTime", System.currentTimeMillis() - 2 * 86400000L).commit();
            // This play falls in a new period, so the count restarts at 1 instead of becoming 6.
            play.performClick();
            advance(7000);
            assertEquals(g[0].toString(), 1, prefs.getInt("Spend" + g[4] + "TiLiCnt", 0));
            game.findViewById(R.id.iv_back).performClick();
        }
    }

    @Test
    public void aVipUserSignedInWithWeChatThrowsWithoutLimit() {
        server.settings.setProperty("tl_zsz.tl_num", "1");
        server.settings.setProperty("tl_zsz.tl_num_zs", "0");
        IndexActivity index = launchToTabs();
        installWeChat();
        wxLogin("code-vip");
        makeVip();
        ZTZActivity ztz = openGame(index, R.id.fl_zhitouzi, ZTZActivity.class);
        waitUntil(() -> ztz.findViewById(R.id.tv_zhi).hasOnClickListeners());
        // Three throws run although tl_num is 1.
        for (int i = 0; i < 3; i++) assertEquals(true, dice(ztz));
    }

    @Test
    public void eachGameAndTheEditorOpenWhenTheVipLookupOrAdConfigGivesNoUsableAnswer() throws Exception {
        AtomicBoolean empty = new AtomicBoolean();
        // While empty is set, VIP lookups and ad config requests get an empty body; all other
        // requests pass through to the server.
        front(r -> empty.get() && (r.contains("getUserVipInfo") || r.contains("getAdConfig")) ? "" : null);
        IndexActivity index = launchToTabs();
        installWeChat();
        wxLogin("code-lookup");
        // the server no longer takes the saved token: the VIP lookup answers a non-zero status
        server.users.get(SharedPreferencesUtil.getInstance(app).getUserid()).token = "expired";
        Object[][] games = {
                {R.id.fl_pyb, PybActivity.class, R.id.iv_yingbi},
                {R.id.fl_chuiniu, ChuiNiuActivity.class, R.id.tv_yao},
                {R.id.fl_sjsz, SjszActivity.class, R.id.fl_start_create_random},
                {R.id.fl_dianzhadan, DzdActivity.class, R.id.fl_startpage_start},
                {R.id.fl_zhitouzi, ZTZActivity.class, R.id.tv_zhi},
                {R.id.fl_zjlp, ZjlpActivity.class, R.id.fl_content}};
        // The first pass gets the failing status from the expired token, the second gets empty
        // answers; in both, every game must reach a ready play view and the editor must open.
        for (boolean emptyAnswers : new boolean[]{false, true}) {
            empty.set(emptyAnswers);
            for (Object[] g : games) {
                @SuppressWarnings("unchecked")
                Activity game = openGame(index, (int) g[0], (Class<Activity>) g[1]);
                View play = game.findViewById((int) g[2]);
                // ZjlpActivity's field is played by touch, so a touch listener also counts as
                // ready.
                waitUntil(() -> play.isShown() && (play.hasOnClickListeners() || shadowOf(play).getOnTouchListener() != null));
                game.findViewById(R.id.iv_back).performClick();
                advance(600);
            }
            index.findViewById(R.id.rl_menu_zhuanpan).performClick();
            advance(600);
            index.findViewById(R.id.ll_xuanxiang).performClick();
            DecitionEditActivity editor = nextStarted(index, DecitionEditActivity.class);
            waitUntil(() -> editor.findViewById(R.id.iv_confirm).isShown());
            editor.finish();
        }
    }
}
