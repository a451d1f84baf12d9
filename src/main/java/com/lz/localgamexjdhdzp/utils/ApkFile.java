/*
 * Reports a package as installed when PackageManager returns its info, and treats
 * NameNotFoundException as not installed.
 */
package com.lz.localgamexjdhdzp.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用安装检查
 */
public class ApkFile {

    /**
     * 包名为packageName的应用是否已安装
     */
    public static boolean isAPKinstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
