/*
 * Initialises the download and toast helpers with the Application and stores the app company and
 * name through SharedPreferencesUtil. It then passes the ids, user id, channel and app name to
 * AdAndOcpcInitUtil.initIds. A null Application skips all of it.
 */
package com.lz.localgamexjdhdzp.utils;

import android.app.Application;

import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexjdhdzp.utils.FileDownLoad.FileDownLoadUtil;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;

public class LocalGameUtil {

    /**
     * 初始化下载、Toast、应用信息缓存及广告配置
     */
    public static void init(Application mApplication, String appId, String appSecret, long userId, String channel, String appName, String appCompayn) {

        if (mApplication == null) {
            return;
        }
        FileDownLoadUtil.init(mApplication);
        ToastUtils.init(mApplication);

        SharedPreferencesUtil.getInstance(mApplication).setAppCompany(appCompayn);
        SharedPreferencesUtil.getInstance(mApplication).setAppName(appName);
        AdAndOcpcInitUtil.initIds(mApplication, appId, appSecret, userId, channel, appName);
    }
}
