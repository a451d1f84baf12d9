/*
 * Builds non-cancelable alert dialogs and reports each button press to an IOnBtnClick as an int
 * index. The three privacy dialogs share one builder and differ only in text and in whether
 * refusing finishes the activity. Agreeing in any of them records consent in the preferences cache
 * before the callback runs. showZhuxiaoDialog is a general dialog with one or two buttons, also
 * used by BaseActivity for update notices.
 */
package com.lz.localgamexjdhdzp.utils;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.lz.localgamexjdhdzp.interfac.IOnBtnClick;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;

/**
 * 对话框：回调参数args[0]为按钮序号
 */
public class DialogUtil {

    private static DialogUtil mInstance;

    public static DialogUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DialogUtil();
        }
        return mInstance;
    }

    /**
     * 首次启动的隐私协议弹窗：0 同意，1 不同意
     */
    public void showYinSiXieYiDialog(Activity activity, IOnBtnClick iOnBtnClick) {
        showYinSiDialog(activity, "用户协议与隐私政策",
                "欢迎使用！请您在使用前仔细阅读《用户协议》与《隐私政策》（可在“设置”中随时查看），了解我们如何收集、使用和保护您的信息。点击“同意”即表示您已阅读并同意上述协议。",
                "不同意", false, iOnBtnClick);
    }

    /**
     * 第一次不同意后的再次提示：0 同意，1 不同意
     */
    public void showDisagreeYinsiXieYiDialog(Activity activity, IOnBtnClick iOnBtnClick) {
        showYinSiDialog(activity, "温馨提示",
                "我们非常重视您的个人信息保护。您需要同意《用户协议》与《隐私政策》后才能继续使用本应用。",
                "不同意", false, iOnBtnClick);
    }

    /**
     * 最后一次提示：0 同意，1 不同意并退出应用
     */
    public void showDisagreeYinsiXieYiDialogAgain(Activity activity, IOnBtnClick iOnBtnClick) {
        showYinSiDialog(activity, "温馨提示",
                "若不同意《用户协议》与《隐私政策》，将无法使用本应用。",
                "退出应用", true, iOnBtnClick);
    }

    /**
     * 同意时记住已同意（setHasShowysxy），最后一级不同意时关闭页面
     */
    private void showYinSiDialog(final Activity activity, String title, String msg, String disagreeText,
                                 final boolean finishOnDisagree, final IOnBtnClick iOnBtnClick) {
        // setCancelable(false) blocks back presses and outside taps, so the user can close the
        // dialog only through one of its buttons.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    dialog.dismiss();
                    // Consent is saved before the callback, so the callback can already read
                    // HasShowysxy as true.
                    SharedPreferencesUtil.getInstance(activity).setHasShowysxy(true);
                    iOnBtnClick.onClick(0);
                })
                .setNegativeButton(disagreeText, (dialog, which) -> {
                    dialog.dismiss();
                    iOnBtnClick.onClick(1);
                    // Finishing comes after the callback, so on the final refusal the callback
                    // still runs against a live activity.
                    if (finishOnDisagree) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * 注销弹窗：0 为cancleText按钮（总显示），1 为okText按钮（isShowOk时显示）
     */
    public void showZhuxiaoDialog(Activity activity, String title, String msg, String cancleText, String okText,
                                  boolean isShowOk, final IOnBtnClick iOnBtnClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(cancleText, (dialog, which) -> {
                    dialog.dismiss();
                    iOnBtnClick.onClick(0);
                });
        // With isShowOk false only the negative button is added, so the callback can only receive
        // 0 and okText goes unused.
        if (isShowOk) {
            builder.setPositiveButton(okText, (dialog, which) -> {
                dialog.dismiss();
                iOnBtnClick.onClick(1);
            });
        }
        builder.show();
    }
}
