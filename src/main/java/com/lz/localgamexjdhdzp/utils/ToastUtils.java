/*
 * Shows short toasts, either with a given context or with the Application stored by init.
 */
package com.lz.localgamexjdhdzp.utils;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

/**
 * 短Toast；无context的形式用init传入的Application
 */
public class ToastUtils {

    /**
     * Set by init; the one-argument showShortToast needs init to have been called first.
     */
    private static Application mApplication;

    public static void init(Application application) {
        mApplication = application;
    }

    public static void showShortToast(String msg) {
        showShortToast(mApplication, msg);
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
