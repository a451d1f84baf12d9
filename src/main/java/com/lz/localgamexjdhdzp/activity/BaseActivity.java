/*
 * Base activity that adds each instance to AppManager on create and removes it on destroy, and
 * gives subclasses a Gson and an AntiShake tap filter. versionCheck posts the installed
 * versionName to the config service at most once per page instance until a reply arrives. A newer
 * server version is stored in the preferences cache and shown in a one-button dialog. isNewer and
 * number compare dotted versions segment by segment.
 */
package com.lz.localgamexjdhdzp.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.gson.Gson;
import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.utils.AppManager;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexjdhdzp.utils.DialogUtil;
import com.lz.localgamexjdhdzp.utils.HTTPUtils.HttpUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.WeakHashMap;

import okhttp3.Request;

/**
 * 所有页面的基类：Gson、防重复点击，并在AppManager中登记自己
 */
public class BaseActivity extends AppCompatActivity {

    public Gson mGson = new Gson();
    /**
     * One filter per page instance, so tap times are tracked separately for each screen.
     */
    protected AntiShake mAntiShake = new AntiShake();
    /**
     * 本次启动是否已检查过新版本（请求失败后清除，下次再查）
     */
    private boolean mBooleanVersionChecked;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before the subclass builds its layout, so AppManager.getActivity can already find
        // this page during setup.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so AppManager stops returning a page that is being torn
        // down.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 版本检测（每次启动查到答复为止）：服务端版本比已安装的versionName新时记下并提示用户
     */
    public void versionCheck() {
        if (mBooleanVersionChecked) {
            return;
        }
        // Set before the request goes out, so repeated calls while it is in flight do not post
        // again.
        mBooleanVersionChecked = true;
        // Stays empty if the package lookup fails; isNewer then reads every installed segment as
        // 0, so any server version containing a non-zero number counts as newer.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String installed = version;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getNewVersion");
        params.put("version", installed);
        params.put("channel", getString(R.string.lz_channel));
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/config/appConfig.ashx", params, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JSONObject jsonObject = new JSONObject(result);
                        String newVersion = jsonObject.optString("version");
                        // A missing status (read as -1) or any non-zero status, a version that is
                        // not newer, or a page already finishing all stop here without storing or
                        // showing anything.
                        if (jsonObject.optInt("status", -1) != 0 || !isNewer(newVersion, installed) || isFinishing()) {
                            return;
                        }
                        SharedPreferencesUtil.getInstance(BaseActivity.this).setNewVerison(newVersion);
                        // The description is URL-decoded; isShowOk is false, so only the 知道了
                        // button appears and its callback does nothing.
                        DialogUtil.getInstance().showZhuxiaoDialog(BaseActivity.this, "发现新版本",
                                "最新版本：" + newVersion + "\n" + URLDecoder.decode(jsonObject.optString("des")),
                                "知道了", "", false, o -> {
                                });
                    }

                    // Only a request failure clears the flag; a reply with a bad status leaves it
                    // set, so this page does not check again.
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        //没有得到答复，下次再查
                        mBooleanVersionChecked = false;
                    }
                });
    }

    /**
     * 逐段比较数字版本号（如1.0.10 > 1.0.9）
     */
    private static boolean isNewer(String newVersion, String oldVersion) {
        // Example: 1.0.10 against 1.0.9 splits into [1,0,10] and [1,0,9]; the first two segments
        // tie and 10 > 9 returns true. A missing segment counts as 0, so 1.0 against 1.0.0 ties
        // and returns false.
        String[] n = newVersion.split("\\."), o = oldVersion.split("\\.");
        for (int i = 0; i < Math.max(n.length, o.length); i++) {
            long a = i < n.length ? number(n[i]) : 0, b = i < o.length ? number(o[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static long number(String part) {
        // Keeps only the digits of a segment, so "2beta" reads as 2 and a segment with no digits
        // as 0; a digit run too long for a long makes Long.parseLong throw.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * 防重复点击：同一视图500毫秒内再次点击时check返回true（丢弃）
     */
    public static class AntiShake {
        /**
         * Views are held as weak keys, so an entry goes away once its view is collected;
         * uptimeMillis does not move when the wall clock is changed.
         */
        private final WeakHashMap<View, Long> mMapClickTime = new WeakHashMap<>();

        public boolean check(View view) {
            long now = SystemClock.uptimeMillis();
            Long last = mMapClickTime.get(view);
            // A dropped tap does not refresh the stored time, so the window counts from the last
            // accepted tap: taps at 0, 300 and 600 ms accept the first and third.
            if (last != null && now - last < 500) {
                return true;
            }
            mMapClickTime.put(view, now);
            return false;
        }
    }
}
