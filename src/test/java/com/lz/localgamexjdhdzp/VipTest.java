/*
 * Covers the VIP purchase screen against the test server. It is reached from the wheel icon, from
 * the float shown when start is pressed with limits used up, and from the editor's weight button.
 * Server settings decide how many ware cards appear and which can be bought. buy() taps purchase
 * and returns the single unpaid order the server recorded, and pay() hands a WeChat pay response
 * for that order to the pay entry activity. WeChat presence, login and a buyable ware are checked,
 * in that order, before any order exists.
 */
package com.lz.localgamexjdhdzp;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lz.localgamexjdhdzp.activity.CommonWebView;
import com.lz.localgamexjdhdzp.activity.CommonWebViewWithoutParams;
import com.lz.localgamexjdhdzp.activity.CzVipActivity;
import com.lz.localgamexjdhdzp.activity.DecitionEditActivity;
import com.lz.localgamexjdhdzp.activity.IndexActivity;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexjdhdzp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VipTest extends AppTestBase {

    /** Waits for the wares and lets the panel finish sliding up. */
    private static CzVipActivity shown(CzVipActivity vip) {
        // A listener on the buy button marks the wares as loaded.
        waitUntil(() -> vip.findViewById(R.id.ll_start_cz).hasOnClickListeners());
        advance(400);
        return vip;
    }

    private CzVipActivity openFromWheel(IndexActivity index) {
        index.findViewById(R.id.iv_vip_icon).performClick();
        return shown(nextStarted(index, CzVipActivity.class));
    }

    private static boolean selected(Activity a, int id) {
        // A card counts as selected when its background image was made from vip_bg_on.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId() == R.mipmap.vip_bg_on;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Presses the wheel's start button (the touch that starts charging). */
    private static void press(IndexActivity index) {
        long t = SystemClock.uptimeMillis();
        // A bare ACTION_DOWN at (0,0) with the current uptime is sent, and no UP follows.
        index.findViewById(R.id.iv_start).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
    }

    /** A logged-in user buys the selected ware: the server records one unpaid order. */
    private AppServer.Order buy(CzVipActivity vip) {
        click(vip, R.id.ll_start_cz);
        waitUntil(() -> "处理中".equals(text(vip, R.id.tv_openvip_text1)));
        // Exactly one order must exist, so buy is used once per test.
        assertEquals(1, server.orders.size());
        AppServer.Order o = server.orders.values().iterator().next();
        assertFalse(o.paid);
        return o;
    }

    private void pay(AppServer.Order o, int errCode) {
        PayResp r = new PayResp();
        r.errCode = errCode;
        // extData carries the order id, tying the response to that order.
        r.extData = o.orderid;
        handToWeChatEntry(r, WXPayEntryActivity.class);
    }

    @Test
    public void wheelIconShowsThreeWaresAndSelection() {
        CzVipActivity vip = openFromWheel(launchToTabs());
        assertEquals("月度会员", text(vip, R.id.tv_name_cz1));
        assertEquals("推荐", text(vip, R.id.tv_des_cz2));
        // Only the second card has a label, and the first keeps its empty label view holding its
        // space.
        assertEquals(View.INVISIBLE, vis(vip, R.id.tv_des_cz1));
        assertEquals("¥ 216", text(vip, R.id.tv_old_price_cz2));
        assertEquals("98", text(vip, R.id.tv_price_cz3));
        assertEquals("永久无限畅玩", text(vip, R.id.tv_intro_cz3));
        assertTrue(selected(vip, R.id.iv_bg_cz1));
        // Selecting card 3 unselects card 1.
        click(vip, R.id.iv_bg_cz3);
        assertTrue(selected(vip, R.id.iv_bg_cz3));
        assertFalse(selected(vip, R.id.iv_bg_cz1));
        click(vip, R.id.iv_back);
        assertTrue(vip.isFinishing());
    }

    @Test
    public void fewerWaresHideCardsAndFirstBuyableIsSelected() {
        IndexActivity index = launchToTabs();
        // Removing ware 3's id leaves two wares, and making ware 1 unbuyable moves the starting
        // selection to ware 2.
        server.settings.remove("ware.3.waresid");
        server.settings.setProperty("ware.1.canbuy", "0");
        CzVipActivity two = openFromWheel(index);
        assertEquals(View.VISIBLE, vis(two, R.id.fl_cz2));
        assertEquals(View.GONE, vis(two, R.id.fl_cz3));
        assertEquals(View.GONE, vis(two, R.id.view_cz_jiange4));
        assertEquals(View.VISIBLE, vis(two, R.id.view_cz_jiange3));
        assertTrue(selected(two, R.id.iv_bg_cz2));
        assertFalse(selected(two, R.id.iv_bg_cz1));
        click(two, R.id.ll_page);
        assertTrue(two.isFinishing());

        server.settings.remove("ware.2.waresid"); // one ware, not buyable: the first card is still selected
        advance(600);
        CzVipActivity one = openFromWheel(index);
        assertEquals(View.GONE, vis(one, R.id.fl_cz2));
        assertEquals(View.GONE, vis(one, R.id.view_cz_jiange3));
        assertEquals("月度会员", text(one, R.id.tv_name_cz1));
        assertTrue(selected(one, R.id.iv_bg_cz1));
    }

    @Test
    public void agreementsAndCustomerService() {
        CzVipActivity vip = openFromWheel(launchToTabs());
        click(vip, R.id.tv_huiyuanxieyi);
        CommonWebView web = nextStarted(vip, CommonWebView.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The VIP agreement is a server page on the test port, with the userid in the query.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/miniapp/com/page/vip_fwxy.aspx?userid="));
        click(vip, R.id.tv_yonghuxieyi);
        CommonWebViewWithoutParams asset = nextStarted(vip, CommonWebViewWithoutParams.class);
        assertEquals("file:///android_asset/yonghuxieyi.html",
                shadowOf((WebView) asset.findViewById(R.id.webview)).getLastLoadedUrl());
        click(vip, R.id.iv_kefu);
        assertEquals("您的设备未安装微信客户端", lastToast());
        installWeChat(); // the SDK finds no open-API version in the stand-in WeChat package
        advance(600);
        click(vip, R.id.iv_kefu);
        assertEquals("微信版本过低，请先升级微信", lastToast());
    }

    @Test
    public void buyNeedsWeChatThenLoginThenBuyableWare() throws Exception {
        IndexActivity index = launchToTabs();
        // Ware 3 is made unbuyable up front for the check further down.
        server.settings.setProperty("ware.3.canbuy", "0");
        CzVipActivity vip = openFromWheel(index);
        click(vip, R.id.ll_start_cz);
        assertEquals("您的设备未安装微信客户端", lastToast());

        installWeChat();
        advance(600);
        click(vip, R.id.ll_start_cz);
        // Without login, buy shows a login panel inside fl_float.
        ViewGroup fl = vip.findViewById(R.id.fl_float);
        assertEquals(View.VISIBLE, fl.getVisibility());
        click(vip, R.id.tv_login);
        assertEquals("请先勾选同意用户协议与隐私政策", lastToast());
        click(vip, R.id.tv_yinsi);
        // The privacy page comes as the url in the started activity's config JSON extra.
        assertEquals("file:///android_asset/yinsizhengce.html", new org.json.JSONObject(
                shadowOf(vip).getNextStartedActivity().getStringExtra("config")).optString("url"));
        click(vip, R.id.iv_check_box);
        click(vip, R.id.tv_login);
        wxLogin("buyer");
        // Login empties and hides the panel, and still no order exists.
        assertEquals(0, fl.getChildCount());
        assertEquals(View.GONE, fl.getVisibility());
        assertTrue(server.orders.isEmpty());

        click(vip, R.id.iv_bg_cz3);
        advance(600);
        click(vip, R.id.ll_start_cz);
        // An unbuyable ware is refused without creating an order.
        assertEquals("暂不可购买", lastToast());
        assertTrue(server.orders.isEmpty());

        click(vip, R.id.iv_bg_cz2);
        advance(600);
        AppServer.Order o = buy(vip);
        // Card 2 maps to ware id 1002, and the order carries the stored user id.
        assertEquals("1002", o.waresid);
        assertEquals(SharedPreferencesUtil.getInstance(app).getUserid(), o.userid);
        // The button reads processing at 2500 ms after buying and is back to its normal label by
        // 3000 ms.
        advance(2500);
        assertEquals("处理中", text(vip, R.id.tv_openvip_text1));
        advance(500);
        assertEquals("立即升级", text(vip, R.id.tv_openvip_text1));
    }

    @Test
    public void paidResponseReturnsToWheelAndLiftsLimits() {
        IndexActivity index = launchToTabs();
        installWeChat();
        wxLogin("payer");
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(app);
        // Spent counts plus a spend time of now use up the limits, so pressing start puts one view
        // in the float frame.
        sp.setSpendZhuanPanTiLiCnt(8);
        sp.setSpendNewPersonZhuanPanTiLiCnt(4);
        sp.setSpentZhuanPanTiliTime(System.currentTimeMillis());
        press(index);
        ViewGroup fl = index.getmFrameFloat();
        assertEquals(1, fl.getChildCount());
        fl.findViewById(R.id.ll_vip).performClick();
        CzVipActivity vip = shown(nextStarted(index, CzVipActivity.class));
        AppServer.Order o = buy(vip);
        pay(o, 0);
        assertEquals("VIP升级成功，已开启无限畅玩", lastToast());
        // Payment success finishes the purchase screen with paysuccess true in its result.
        assertTrue(vip.isFinishing());
        Intent result = shadowOf(vip).getResultIntent();
        assertTrue(result.getBooleanExtra("paysuccess", false));
        // The wheel stays locked until the result reaches it.
        assertEquals(View.VISIBLE, index.findViewById(R.id.fl_lock_pyb).getVisibility());
        shadowOf(index).receiveResult(vip.getIntent(), shadowOf(vip).getResultCode(), result);
        idle();
        // The server shows neither a paid order nor a VIP user, so the unlock comes from the
        // delivered result alone.
        assertFalse(o.paid || server.users.get(o.userid).isvip);
        assertEquals(View.GONE, index.findViewById(R.id.fl_lock_pyb).getVisibility());
        // A second press with the same spent counts adds no float, and the star view shows.
        press(index);
        assertEquals(0, fl.getChildCount());
        assertEquals(View.VISIBLE, index.findViewById(R.id.iv_star).getVisibility());
    }

    @Test
    public void failedOrCancelledPayChangesNothing() {
        IndexActivity index = launchToTabs();
        installWeChat();
        wxLogin("payer");
        CzVipActivity vip = openFromWheel(index);
        AppServer.Order o = buy(vip);
        // A general error and a user cancel give the same failure toast.
        for (int code : new int[]{PayResp.ErrCode.ERR_COMM, PayResp.ErrCode.ERR_USER_CANCEL}) {
            pay(o, code);
            assertEquals("支付失败", lastToast());
        }
        assertFalse(vip.isFinishing());
        // No result is set and the screen stays open.
        assertNull(shadowOf(vip).getResultIntent());
        assertFalse(o.paid);
    }

    @Test
    public void editorWeightButtonOpensPurchase() {
        IndexActivity index = launchToTabs();
        index.findViewById(R.id.ll_xuanxiang).performClick();
        DecitionEditActivity edit = nextStarted(index, DecitionEditActivity.class);
        RecyclerView list = edit.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getChildCount() > 0);
        // The weight text in the first editor row opens purchase, showing the default first ware.
        list.getChildAt(0).findViewById(R.id.tv_quanzhong_text).performClick();
        CzVipActivity vip = shown(nextStarted(edit, CzVipActivity.class));
        assertEquals("月度会员", text(vip, R.id.tv_name_cz1));
    }
}
