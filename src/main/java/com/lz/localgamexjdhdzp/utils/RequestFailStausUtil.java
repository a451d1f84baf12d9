/*
 * Shows the server's msg field from a failed reply as a short toast, after URL-decoding it.
 */
package com.lz.localgamexjdhdzp.utils;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * 请求状态非0时的处理：提示服务端返回的msg（URL编码）
 */
public class RequestFailStausUtil {

    /**
     * This overload always shows the message.
     */
    public static void handlerRequestErrorStatus(Activity activity, String json) {
        handlerRequestErrorStatus(activity, json, true);
    }

    /**
     * @param isShowMsg 是否提示msg
     */
    public static void handlerRequestErrorStatus(Activity activity, String json, boolean isShowMsg) {
        JSONObject jsonObject = JsonUtil.JsonStringFormat(json);
        // Nothing is shown when JsonUtil gives no object for the text or when showing is turned
        // off.
        if (jsonObject == null || !isShowMsg) {
            return;
        }
        String msg = jsonObject.optString("msg");
        // optString yields an empty string for a missing msg, so no toast is shown then.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(activity, URLDecoder.decode(msg));
        }
    }
}
