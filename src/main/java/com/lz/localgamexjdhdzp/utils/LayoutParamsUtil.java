/*
 * Three methods overwrite size and margins on a view's existing LayoutParams of a given parent
 * type, then reassign them so the change takes effect. A width or height of ORIGINNAL_SIZE (-1) or
 * lower keeps the current value. Because -1 is MATCH_PARENT and -2 is WRAP_CONTENT, neither can be
 * set through these methods. Margins come from rect in left, top, right, bottom order.
 */
package com.lz.localgamexjdhdzp.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LayoutParamsUtil {
    /**
     * 保持原尺寸变量
     */
    public static final int ORIGINNAL_SIZE = -1;

    /**
     * 更新线性布局的参数
     *
     * @param view   更新参数的View
     * @param width  宽度
     * @param height 高度
     * @param rect   外边距 (左,上,右,下)
     */
    public static void setLinearLayoutParams(View view, int width, int height, int[] rect) {
        if (null == view) {
            return;
        }
        // Precondition: the view must already hold LinearLayout.LayoutParams, as children of a
        // LinearLayout do; otherwise the cast throws.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // For example, a width of 300 replaces the current width, while -1 leaves it unchanged.
        if (ORIGINNAL_SIZE < width) {
            layoutParams.width = width;
        }
        if (ORIGINNAL_SIZE < height) {
            layoutParams.height = height;
        }
        if (null != rect) {
            // A shorter rect sets only its leading margins: {8, 16} sets left 8 and top 16 and
            // keeps right and bottom. Entries past the fourth are ignored, and a null rect leaves
            // all margins as they are.
            if (rect.length > 0) {
                layoutParams.leftMargin = rect[0];
            }
            if (rect.length > 1) {
                layoutParams.topMargin = rect[1];
            }
            if (rect.length > 2) {
                layoutParams.rightMargin = rect[2];
            }
            if (rect.length > 3) {
                layoutParams.bottomMargin = rect[3];
            }
        }
        // Reassigning the params makes the view request a new layout.
        view.setLayoutParams(layoutParams);
    }

    /**
     * 更新帧布局的参数
     *
     * @param view   更新参数的View
     * @param width  宽度
     * @param height 高度
     * @param rect   外边距 (左,上,右,下)
     */
    public static void setFrameLayoutParams(View view, int width, int height, int[] rect) {
        if (null == view) {
            return;
        }
        // Same rules as the LinearLayout version, but the view must hold FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (ORIGINNAL_SIZE < width) {
            layoutParams.width = width;
        }
        if (ORIGINNAL_SIZE < height) {
            layoutParams.height = height;
        }
        if (null != rect) {
            if (rect.length > 0) {
                layoutParams.leftMargin = rect[0];
            }
            if (rect.length > 1) {
                layoutParams.topMargin = rect[1];
            }
            if (rect.length > 2) {
                layoutParams.rightMargin = rect[2];
            }
            if (rect.length > 3) {
                layoutParams.bottomMargin = rect[3];
            }
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * 更新相对布局的参数
     *
     * @param view   更新参数的View
     * @param width  宽度
     * @param height 高度
     * @param rect   外边距 (左,上,右,下)
     */
    public static void setRelativeLayoutParams(View view, int width, int height, int[] rect) {
        if (null == view) {
            return;
        }
        // Same rules again for RelativeLayout.LayoutParams; layout rules such as alignment are
        // left untouched.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (ORIGINNAL_SIZE < width) {
            layoutParams.width = width;
        }
        if (ORIGINNAL_SIZE < height) {
            layoutParams.height = height;
        }
        if (null != rect) {
            if (rect.length > 0) {
                layoutParams.leftMargin = rect[0];
            }
            if (rect.length > 1) {
                layoutParams.topMargin = rect[1];
            }
            if (rect.length > 2) {
                layoutParams.rightMargin = rect[2];
            }
            if (rect.length > 3) {
                layoutParams.bottomMargin = rect[3];
            }
        }
        view.setLayoutParams(layoutParams);
    }

}
