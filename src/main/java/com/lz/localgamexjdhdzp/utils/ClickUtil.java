/*
 * Dispatches a ClickBean to one action chosen by its method string. The actions open the feedback
 * screen, an in-app web view with the URL-decoded config, an external link, a chat URI, a WeChat
 * customer-service session, or the VIP screen for result. A null context or bean, an empty method,
 * or an unmatched method does nothing. Exceptions thrown inside the dispatch are caught and
 * printed, so callers such as FloatShowUtil never see them.
 */
package com.lz.localgamexjdhdzp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.activity.CommonWebView;
import com.lz.localgamexjdhdzp.activity.CommonWebViewWithoutParams;
import com.lz.localgamexjdhdzp.activity.CzVipActivity;
import com.lz.localgamexjdhdzp.activity.FanKuiActivity;
import com.lz.localgamexjdhdzp.bean.ClickBean;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;

public class ClickUtil {

    public static void click(final Context context, final ClickBean clickBean) {
        if (null == context || null == clickBean) {
            return;
        }
        try {
            String method = clickBean.getMethod();
            if (TextUtils.isEmpty(method)) {
                return;
            }
            if ("ShowSharePannel".equals(method)) {
            } else if ("Share".equals(method)) {
            } else if ("OpenFanKui".equals(method)) {
                context.startActivity(new Intent(context, FanKuiActivity.class));
            } else if ("WebView".equals(method)) {
                Intent intent = new Intent(context, CommonWebView.class);
                // The config is URL-decoded with the platform default charset and passed as the
                // "config" extra. A null config throws inside decode, and the outer catch handles
                // it.
                intent.putExtra("config", URLDecoder.decode(clickBean.getConfig()));
                context.startActivity(intent);
            } else if ("WebViewWithoutParams".equals(method)) {
                Intent intent = new Intent(context, CommonWebViewWithoutParams.class);
                intent.putExtra("config", URLDecoder.decode(clickBean.getConfig()));
                context.startActivity(intent);
            } else if ("Browser".equals(method)) {
                String url = clickBean.getUrl();
                // This inner catch logs a failed ACTION_VIEW start, for example when no app
                // handles the URL. An empty URL starts nothing.
                try {
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        intent.setAction(Intent.ACTION_VIEW);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("OpenQQ".equals(method)) {
                try {
                    // The bean's QQ number is concatenated into the chat URI without encoding. If
                    // the start fails, the inner catch logs it.
                    String url = "mqqwpa://im/chat?chat_type=crm&uin=" + clickBean.getQq() + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("OpenWxfk".equals(method)) {
                // The customer-service request is sent only when the installed WeChat reports API
                // support at or above SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT. Older versions get an
                // upgrade toast instead.
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");

                //判断当前版本是否支持拉起客服会话
                if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = "YOUR_CORP_ID"; //企业ID
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"; //客服URL
                    api.sendReq(req);
                } else {
                    ToastUtils.showShortToast(context, "微信版本过低，请先升级微信");
                }
            } else if ("czVip".equals(method)) {
                // Only an Activity can start for result and override the transition, so a
                // non-Activity context does nothing here. Request code 0 is used, there is no
                // enter animation, and the exit animation is bottom_silent.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    Intent resultIntent = new Intent(activity, CzVipActivity.class);
                    ((Activity) context).startActivityForResult(resultIntent, 0);
                    //动画效果
                    activity.overridePendingTransition(0, R.anim.bottom_silent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
