/*
 * Drives the settings screen against the shared test server. Each test launches to the tabs, keeps
 * the IndexActivity in index, then opens settings from it. Login goes through the WeChat entry
 * activity, and the header is checked in both states: logged out, with the login button and
 * agreement links, and logged in, with the profile row and logout. The server's users and
 * feedbacks maps are read and edited directly, both to set up refusals and to confirm what was
 * stored.
 */
package com.lz.localgamexjdhdzp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamexjdhdzp.activity.CommonWebViewWithoutParams;
import com.lz.localgamexjdhdzp.activity.FanKuiActivity;
import com.lz.localgamexjdhdzp.activity.IndexActivity;
import com.lz.localgamexjdhdzp.activity.SettingActivity;
import com.lz.localgamexjdhdzp.activity.ZhuXiaoActivity;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexjdhdzp.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.platform.app.InstrumentationRegistry;
import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the wheel tab's avatar: agreement pages, WeChat login and logout, feedback, account closing. */
public class SettingsTest extends AppTestBase {

    /**
     * Must be set, directly or through tapLogin, before openSettings, which clicks the avatar on
     * it.
     */
    private IndexActivity index;

    private SettingActivity openSettings() {
        index.findViewById(R.id.fl_head).performClick();
        return nextStarted(index, SettingActivity.class);
    }

    private SharedPreferencesUtil sp() {
        return SharedPreferencesUtil.getInstance(app);
    }

    /** Launch, open Settings, tick the agreement, make WeChat present and tap 登录 (the auth request goes nowhere). */
    private SettingActivity tapLogin() {
        index = launchToTabs();
        SettingActivity s = openSettings();
        installWeChat();
        // The tick must come before the tap, or the tap only shows a toast, as the login test
        // shows.
        s.findViewById(R.id.iv_check_box).performClick();
        s.findViewById(R.id.tv_login).performClick();
        return s;
    }

    /**
     * Logged-out state: placeholder nickname, login button and agreement links shown, with
     * profile, logout and VIP expiry hidden.
     */
    private static void assertLoggedOutHeader(SettingActivity s) {
        assertEquals("未登录", text(s, R.id.tv_nickname));
        assertEquals(View.VISIBLE, vis(s, R.id.tv_login));
        assertEquals(View.VISIBLE, vis(s, R.id.ll_yonghuxieyi_yinsizhengce));
        assertEquals(View.GONE, vis(s, R.id.fl_gerenziliao));
        assertEquals(View.GONE, vis(s, R.id.tv_logout));
        assertEquals(View.GONE, vis(s, R.id.tv_vip_info));
    }

    @Test
    public void loggedOutHeaderAndAgreementPages() {
        index = launchToTabs();
        SettingActivity s = openSettings();
        assertLoggedOutHeader(s);
        // ids and pages run in parallel. The text links and the rows for the same two documents
        // must load the same asset pages, index for index.
        int[] ids = {R.id.tv_xieyi, R.id.tv_yinsi, R.id.fl_yonghuxieyi, R.id.fl_yinsizhengce};
        String[] pages = {"yonghuxieyi", "yinsizhengce", "yonghuxieyi", "yinsizhengce"};
        for (int i = 0; i < ids.length; i++) {
            s.findViewById(ids[i]).performClick();
            WebView web = nextStarted(s, CommonWebViewWithoutParams.class).findViewById(R.id.webview);
            // Each tap starts a fresh web activity, whose WebView must have loaded the named HTML
            // file from the app's assets.
            assertEquals("file:///android_asset/" + pages[i] + ".html", shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void loginNeedsTickAndWeChatThenShowsTheServerUser() {
        index = launchToTabs();
        SettingActivity s = openSettings();
        View login = s.findViewById(R.id.tv_login);
        // The first tap, before ticking, is refused with a toast.
        login.performClick();
        assertEquals("请先勾选同意用户协议与隐私政策", lastToast());
        s.findViewById(R.id.iv_check_box).performClick();
        // The clock moves 600 ms before every repeated tap in these tests.
        advance(600);
        login.performClick();
        assertEquals("您的设备未安装微信客户端", lastToast());
        // With WeChat missing, no login callback is registered on the index activity.
        assertNull(index.getiOnWxLoginOrBind());

        installWeChat();
        advance(600);
        login.performClick();
        // Now the tap registers the callback that the WeChat answer will use.
        assertNotNull(index.getiOnWxLoginOrBind());
        ImageView head = s.findViewById(R.id.iv_head);
        Drawable unlogged = head.getDrawable();
        // The id is read before login so the same server record can be checked after wxLogin.
        String userid = sp().getUserid();
        wxLogin("code-1");
        AppServer.User user = server.users.get(userid);
        // The existing server user now carries a WeChat openid.
        assertNotNull(user.wxOpenid);
        waitUntil(() -> text(s, R.id.tv_nickname).equals(user.nickname));
        // The avatar must become a new non-null image, and comparing it with the saved drawable
        // tells a loaded avatar from the default.
        waitUntil(() -> head.getDrawable() != null && head.getDrawable() != unlogged);
        assertEquals(View.GONE, vis(s, R.id.tv_login));
        assertEquals(View.GONE, vis(s, R.id.ll_yonghuxieyi_yinsizhengce));
        assertEquals(View.VISIBLE, vis(s, R.id.fl_gerenziliao));
        assertEquals(View.VISIBLE, vis(s, R.id.tv_logout));
        assertEquals(View.GONE, vis(s, R.id.tv_vip_info));

        // Opened again while logged in, for a user the server calls VIP
        makeVip();
        // A second settings activity, opened after makeVip, shows the expiry date and the VIP
        // badge.
        SettingActivity again = openSettings();
        waitUntil(() -> text(again, R.id.tv_vip_info).equals("VIP到期时间：2099-12-31"));
        assertEquals(View.VISIBLE, vis(again, R.id.tv_vip_info));
        assertEquals(View.VISIBLE, vis(again, R.id.iv_head_vip_icon));
        waitUntil(() -> text(again, R.id.tv_nickname).equals(user.nickname));
    }

    @Test
    public void failedWeChatAnswersLeaveTheUserLoggedOut() {
        SettingActivity s = tapLogin();
        // One SendAuth response is reused for all three answers, changing only errCode and code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.code = "code-2";
        resp.state = "wechat_sdk_login";
        // A user cancel is reported at once, so the toast is checked without waiting.
        handToWeChatEntry(resp, WXEntryActivity.class);
        assertEquals("微信登录失败", lastToast());

        // errCode 0 but a code the server refuses: its message is shown
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "";
        handToWeChatEntry(resp, WXEntryActivity.class);
        // This answer goes through the server, so its toast must be awaited.
        waitUntil(() -> "微信授权失败".equals(lastToast()));

        // the code exchange cannot reach the server
        System.setProperty("app.server.url", "http://127.0.0.1:1");
        // Nothing listens on loopback port 1 here, so the exchange fails to connect.
        resp.code = "code-2";
        handToWeChatEntry(resp, WXEntryActivity.class);
        waitUntil(() -> "网络异常，请检查当前网络".equals(lastToast()));
        // The test server's address is restored so later requests reach it again.
        System.setProperty("app.server.url", "http://127.0.0.1:" + server.getPort());

        // None of the three answers logged the user in or linked an openid on the server.
        assertFalse(sp().getIsWXLogin());
        assertNull(server.users.get(sp().getUserid()).wxOpenid);
        assertLoggedOutHeader(s);
    }

    @Test
    public void logoutShowsLoggedOutAndClearsTheTick() {
        SettingActivity s = tapLogin();
        wxLogin("code-3");
        // Login has finished once the login button is hidden.
        waitUntil(() -> s.findViewById(R.id.tv_login).getVisibility() == View.GONE);
        s.findViewById(R.id.tv_logout).performClick();
        // Logout takes effect at once: flag and header change without waiting.
        assertFalse(sp().getIsWXLogin());
        assertLoggedOutHeader(s);
        advance(600);
        s.findViewById(R.id.tv_login).performClick();
        // Logout cleared the agreement tick, so a new login is refused until it is ticked again.
        assertEquals("请先勾选同意用户协议与隐私政策", lastToast());
    }

    @Test
    public void feedbackCountsSendsAndCloses() {
        index = launchToTabs();
        SettingActivity s = openSettings();
        s.findViewById(R.id.fl_yijianfankui).performClick();
        FanKuiActivity f = nextStarted(s, FanKuiActivity.class);
        EditText edit = f.findViewById(R.id.et_fankui);
        TextView send = f.findViewById(R.id.tv_upload);
        TextView length = f.findViewById(R.id.tv_text_length);
        // Empty text is refused before anything is sent.
        send.performClick();
        assertEquals("意见和建议不能为空", lastToast());
        edit.setText("  ");
        // The counter counts every character, spaces included, so two spaces show 2.
        assertEquals("2", length.getText().toString());
        // Whitespace-only text leaves background and text colour at alpha 0x80, about half
        // opacity.
        assertEquals(0x8014c0fc, ((GradientDrawable) send.getBackground()).getColor().getDefaultColor());
        assertEquals(0x8008337E, send.getCurrentTextColor());
        String content = "好 a+b&c%";
        // Eight characters: one Chinese character, a space and a+b&c%. The +, & and % must reach
        // the server unchanged through form encoding, as the last check shows.
        edit.setText(content);
        assertEquals("8", length.getText().toString());
        // Real text makes both colours fully opaque (alpha 0xff) with the same RGB.
        assertEquals(0xff14c0fc, ((GradientDrawable) send.getBackground()).getColor().getDefaultColor());
        assertEquals(0xff08337E, send.getCurrentTextColor());

        // The server refuses (user unknown to it): its message, the page stays for another try
        AppServer.User user = server.users.remove(sp().getUserid());
        advance(600);
        send.performClick();
        waitUntil(() -> "登录已失效，请重新打开应用".equals(lastToast()));
        assertFalse(f.isFinishing());
        // The refused post stored nothing.
        assertTrue(server.feedbacks.isEmpty());

        server.users.put(user.userid, user);
        advance(600);
        send.performClick();
        // Success closes the page, and the stored entry has the exact text and the user's id.
        waitUntil(f::isFinishing);
        assertEquals("提交成功，感谢您的反馈", lastToast());
        assertEquals(content, server.feedbacks.values().iterator().next().get("content"));
        assertEquals(user.userid, server.feedbacks.values().iterator().next().get("userid"));
    }

    @Test
    public void accountClosingRemovesTheUserAndTheNextLaunchRegisters() {
        SettingActivity s = tapLogin();
        wxLogin("code-4");
        String oldId = sp().getUserid();
        s.findViewById(R.id.fl_gerenziliao).performClick();
        // Peeking leaves the request queued for nextStarted. It is kept so the closing screen's
        // result can be delivered to settings later.
        Intent request = shadowOf(s).peekNextStartedActivity();
        ZhuXiaoActivity z = nextStarted(s, ZhuXiaoActivity.class);
        // The title puts the app name from resources inside fixed wording.
        assertEquals("注销" + app.getString(R.string.app_name) + "账号", text(z, R.id.tv_zhuxiao_name));

        View start = z.findViewById(R.id.tv_start_zhuxiao);
        start.performClick();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE); // 取消注销
        // Cancelling leaves the server account in place.
        assertTrue(server.users.containsKey(oldId));
        advance(600);
        start.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm, DialogInterface.BUTTON_NEGATIVE); // 开始注销
        // Closing is done once a new dialog replaces the confirmation, and by then the server has
        // dropped the old user.
        waitUntil(() -> ShadowDialog.getLatestDialog() != confirm);
        assertFalse(server.users.containsKey(oldId));

        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // The final dialog has a single button: positive hidden, negative as the acknowledgement.
        assertEquals(View.GONE, done.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals("知道了", done.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The local login flag stays set while this dialog is open. Dismissing it clears the user
        // id and the flag, keeps the app name and finishes the screen.
        assertTrue(sp().getIsWXLogin());
        click(done, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(z.isFinishing());
        assertEquals("", sp().getUserid());
        assertFalse(sp().getIsWXLogin());
        assertEquals(app.getString(R.string.app_name), sp().getAppName());

        // Delivering the closing screen's result code and intent for the peeked request brings
        // settings back to the logged-out header.
        shadowOf(s).receiveResult(request, shadowOf(z).getResultCode(), shadowOf(z).getResultIntent());
        assertLoggedOutHeader(s);

        // All three activities are finished and destroyed, innermost first, before a new index
        // activity is launched.
        for (Activity a : new Activity[]{z, s, index}) {
            a.finish();
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
        }
        // With the stored id empty, launch registers a new user. The server then holds only that
        // one, since the old user was removed.
        launchToTabs();
        String newId = sp().getUserid();
        assertFalse(newId.equals(oldId));
        assertEquals(1, server.users.size());
        assertTrue(server.users.containsKey(newId));
    }
}
