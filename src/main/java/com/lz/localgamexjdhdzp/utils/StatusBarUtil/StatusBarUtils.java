/*
 * Configures the activity window's status bar: transparent with content drawn beneath it, light or
 * dark icons, a solid color, and its height in pixels. Both color setters clear the translucent
 * flag and add the system-bar-backgrounds flag before calling setStatusBarColor. The visibility
 * setters OR or mask bits on the decor view's current flags, so earlier settings survive.
 */
package com.lz.localgamexjdhdzp.utils.StatusBarUtil;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明、字体颜色、背景色、高度
 */
public class StatusBarUtils {

    /**
     * 状态栏透明，内容延伸到状态栏下面（页面自行留出状态栏高度）
     */
    public static void setTranslucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // With the translucent flag set, the system draws its own scrim and setStatusBarColor has
        // no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Without this flag the window does not paint the status bar color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // LAYOUT_FULLSCREEN lays content out under the status bar, and LAYOUT_STABLE keeps the
        // insets fixed when bars show or hide.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * @param dark true：深色字体（浅色背景用）
     */
    public static void setStatusBarFontColor(Activity activity, boolean dark) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Only the light-status-bar bit changes; setting that bit gives dark icons.
        decorView.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 状态栏背景，传入颜色Drawable
     */
    public static void setStatusBarBg(Activity activity, Drawable drawable) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The drawable must be a ColorDrawable, and only its color is used.
        window.setStatusBarColor(((ColorDrawable) drawable).getColor());
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the framework's status_bar_height dimension by name; an id of 0 means it was
        // not found, and the height is then reported as 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
