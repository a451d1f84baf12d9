package com.lz.localgamexjdhdzp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import com.lz.localgamexjdhdzp.activity.IndexActivity;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app server replacement on a free port, points the app's setting at it, and launches
 * the app as its launcher icon does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected AppServer server;
    protected Application app;
    private HttpServer front;

    /** What a front answer gives for no answer at all: the connection is closed. */
    protected static final String CLOSE = new String("close");

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(0, "stubs/server/settings.properties");
        System.setProperty("app.server.url", "http://127.0.0.1:" + server.getPort());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        if (front != null) front.stop(0);
        server.stop();
        System.clearProperty("app.server.url");
    }

    /**
     * Puts a front before the app server and points the app at it. answer gets each request as
     * "path body": a text it returns is the whole answer ("" an empty body, CLOSE none); null
     * passes the request on to the app server.
     */
    protected void front(Function<String, String> answer) throws IOException {
        front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            String own = answer.apply(ex.getRequestURI() + " " + new String(body, "UTF-8"));
            if (own == CLOSE) {
                ex.close();
                return;
            }
            byte[] out;
            if (own != null) {
                out = own.getBytes("UTF-8");
            } else {
                URLConnection c = new URL("http://127.0.0.1:" + server.getPort() + ex.getRequestURI()).openConnection();
                c.setDoOutput(true);
                c.getOutputStream().write(body);
                out = c.getInputStream().readAllBytes();
            }
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        front.start();
        System.setProperty("app.server.url", "http://127.0.0.1:" + front.getAddress().getPort());
    }

    /** The launcher activity, started from the package's launch intent. */
    protected ActivityController<IndexActivity> launchController() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(IndexActivity.class, intent).setup();
    }

    /** Launch, agree to the privacy dialog when it shows, and wait for the tabs. */
    protected IndexActivity launchToTabs() {
        return launchToTabsController().get();
    }

    protected ActivityController<IndexActivity> launchToTabsController() {
        ActivityController<IndexActivity> controller = launchController();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            click(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        waitUntil(() -> controller.get().findViewById(R.id.rl_menu_zhuanpan).hasOnClickListeners());
        return controller;
    }

    /** Opens a game from its tile on the more tab; a locked tile plays the rewarded ad stand-in first. */
    protected static <T extends Activity> T openGame(IndexActivity index, int tile, Class<T> cls) {
        index.findViewById(R.id.rl_menu_more).performClick();
        idle();
        index.findViewById(tile).performClick();
        advance(1100);
        return nextStarted(index, cls);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    protected static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /** Runs the main looper, letting real network answers arrive, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in 10 s");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on, running what falls due (animations, ad stand-in). */
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Makes WeChat look installed, for the app's own check and the SDK's. */
    protected void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** A WeChat login answer for the given code, handed to WXEntryActivity as WeChat hands it. */
    protected void wxLogin(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_sdk_login";
        handToWeChatEntry(resp, com.lz.localgamexjdhdzp.wxapi.WXEntryActivity.class);
        waitUntil(() -> SharedPreferencesUtil.getInstance(app).getIsWXLogin());
    }

    /** Builds the intent the WeChat app sends for a response (through the SDK's own sender) and starts the entry activity with it. */
    protected void handToWeChatEntry(BaseResp resp, Class<? extends Activity> entry) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Robolectric.buildActivity(entry, intent).create();
        idle();
    }

    /** Test code alone makes the current user VIP on the server (nothing in the app or the server does). */
    protected void makeVip() {
        AppServer.User user = server.users.get(SharedPreferencesUtil.getInstance(app).getUserid());
        user.isvip = true;
        user.expireDate = "2099-12-31";
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <T extends Activity> T nextStarted(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
