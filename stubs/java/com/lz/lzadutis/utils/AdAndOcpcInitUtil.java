// Stand-in for the ad library's set-up (not the real library): keeps the app's ids; there is no SDK to start.
package com.lz.lzadutis.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

public class AdAndOcpcInitUtil {
    public static void initIds(Application app, String appId, String appSecret, long userId, String channel, String appName) {
        app.getSharedPreferences(LzAdAndOcpcSharedPreferencesUtil.FILE, Context.MODE_PRIVATE).edit()
                .putString("appId", appId).putString("appSecret", appSecret).putLong("userId", userId)
                .putString("channel", channel).putString("appName", appName).apply();
    }

    /** Nothing to start in the stand-in. */
    public static void initAdSdks(Activity activity) {
    }
}
