/*
 * On process start, reads the app id, secret, user id, channel, name and company from string
 * resources and passes them to LocalGameUtil.init; a non-numeric lz_user_id makes Long.parseLong
 * throw during startup.
 */
package com.lz.localgamexjdhdzp;

import android.app.Application;

import com.lz.localgamexjdhdzp.utils.LocalGameUtil;

/**
 * 应用入口：初始化下载、Toast、应用信息缓存及广告配置
 */
public class LocalGameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LocalGameUtil.init(this, getString(R.string.lz_app_id), getString(R.string.lz_app_secret),
                Long.parseLong(getString(R.string.lz_user_id)), getString(R.string.lz_channel),
                getString(R.string.app_name), getString(R.string.app_company));
    }
}
