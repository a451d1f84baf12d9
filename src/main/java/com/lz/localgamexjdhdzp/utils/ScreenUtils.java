/*
 * Reads the display size from the context's resources and converts between dp and px using the
 * display density; it also hides the navigation bar.
 */
package com.lz.localgamexjdhdzp.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtils {

    /**
     * 隐藏导航栏（沉浸式，滑动边缘临时呼出），保留已设置的其它系统栏标志
     */
    public static void hideSystemUI(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Flags are ORed onto the current ones, so flags set elsewhere, such as a light status
        // bar, stay set.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, int dp) {
        // Example: at density 2.75, 10 dp gives 27.5, which rounds to 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dp(Context context, int px) {
        // The division is in float because density is a float: 100 px at density 3 gives 33.3,
        // which rounds to 33 dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
