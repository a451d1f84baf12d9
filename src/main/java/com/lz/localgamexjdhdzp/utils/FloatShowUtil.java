/*
 * Builds overlay popups inside a ViewGroup supplied by the caller. One is a WeChat login prompt
 * gated by an agreement checkbox; the other offers a rewarded ad or a VIP purchase to gain
 * chances. Each popup inflates a layout, adds it to the container, wires close and backdrop taps,
 * and animates its inner panel with main_in. The container's child count acts as the "popup
 * showing" guard, and closing hides and empties the container. Ad results go back through
 * IOnStatus, while the login callback is stored on IndexActivity before the auth request. Each ad
 * success raises a stored counter, which is compared with a limit read from IndexActivity to
 * decide whether the ad option appears.
 */
package com.lz.localgamexjdhdzp.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.activity.DecitionEditActivity;
import com.lz.localgamexjdhdzp.activity.IndexActivity;
import com.lz.localgamexjdhdzp.bean.ClickBean;
import com.lz.localgamexjdhdzp.interfac.IOnStatus;
import com.lz.localgamexjdhdzp.interfac.IOnWxLoginOrBind;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexjdhdzp.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatShowUtil {

    /**
     * 展示微信登陆浮窗
     */
    public static void showWxLoginFloat(final Context context, ViewGroup viewGroup, final IOnWxLoginOrBind onWxLoginOrBind) {
        //context或viewGroup为null
        if (context == null || viewGroup == null) {
            return;
        }
        //若当前有弹窗,不再弹窗
        if (viewGroup.getChildCount() > 0) {
            return;
        }
        // The container is shown before the view is added. The close handler undoes both, so the
        // child-count guard passes again on the next call.
        viewGroup.setVisibility(View.VISIBLE);
        final View view = View.inflate(context, R.layout.view_float_wx_login, null);
        viewGroup.addView(view);
        LinearLayout ll_float = view.findViewById(R.id.ll_float);
        final ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvLogin = view.findViewById(R.id.tv_login);
        TextView tv_yinsi = view.findViewById(R.id.tv_yinsi);
        TextView tv_xieyi = view.findViewById(R.id.tv_xieyi);
        final ImageView ivCheck = view.findViewById(R.id.iv_check_box);
        ivCheck.setImageResource(R.mipmap.xz);
        // The tag holds the agreement state, and every call starts it at false. The login handler
        // reads it with a cast to boolean, so it must hold a Boolean before any tap.
        ivCheck.setTag(false);
        ivCheck.setOnClickListener(new View.OnClickListener() {
            // The toggle state lives in this listener field and is copied into the tag after every
            // tap, so the image and the tag always match.
            boolean isSelected;

            @Override
            public void onClick(View v) {
                if (isSelected) {
                    ivCheck.setImageResource(R.mipmap.xz);
                } else {
                    ivCheck.setImageResource(R.mipmap.share_icon_ok);
                }
                isSelected = !isSelected;
                ivCheck.setTag(isSelected);
            }
        });
        // Both the privacy link and the agreement link build a WebViewWithoutParams ClickBean
        // whose config is a JSON object holding a bundled asset URL. ClickUtil then decodes that
        // config and opens the web view.
        tv_yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(context, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(context, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Checks run in this order: agreement ticked, package com.tencent.mm installed, callback
        // stored, the SDK's own install check, and finally the auth request. Any failing check
        // shows a toast and sends nothing.
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否勾选用户协议和隐私政策
                boolean checked = (boolean) ivCheck.getTag();
                if (!checked) {
                    ToastUtils.showShortToast(context, "请先勾选同意用户协议与隐私政策");
                    return;
                }
                //是否安装微信
                if (!ApkFile.isAPKinstall(context, "com.tencent.mm")) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }
                //获取并存入回调接口
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                if (activity != null) {
                    ((IndexActivity) activity).setiOnWxLoginOrBind(onWxLoginOrBind);
                }
                IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
                // The app id is registered with the SDK before sendReq, using the same id passed
                // to createWXAPI.
                wxApi.registerApp("YOUR_WX_APP_ID");
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }
                final SendAuth.Req req = new SendAuth.Req();
                // The snsapi_userinfo scope asks for user info. WeChat returns the fixed state
                // string along with the auth response.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                wxApi.sendReq(req);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding and emptying the whole container resets it for the next showWxLoginFloat
                // call.
                viewGroup.setVisibility(View.GONE);
                viewGroup.removeAllViews();
            }
        });
        FrameLayout fl_root = view.findViewById(R.id.fl_root);
        // Tapping the backdrop reuses the close button's handler, so both ways of closing behave
        // the same.
        fl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClose.performClick();
            }
        });
        //动画效果
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.main_in);
        // Only the inner panel is animated; the backdrop appears at once.
        ll_float.startAnimation(animation);

    }

    /**
     * 展示 增次/购买vip 浮窗
     */
    public static void showScanAdOrBuyVipFloat(final Activity activity, ViewGroup viewGroup, final int currentCnt, final View clickView, final String mType, boolean needHideParent, final IOnStatus iOnStatus) {
        if (activity == null || viewGroup == null) {
            return;
        }
        // With needHideParent true, an existing child blocks the popup. With false, the popup is
        // added on top of whatever the container already holds.
        if (needHideParent) {
            if (viewGroup.getChildCount() > 0) {
                return;
            }
        }
        viewGroup.setVisibility(View.VISIBLE);
        final View view = View.inflate(activity, R.layout.view_float_ad_or_vip, null);
        viewGroup.addView(view);
        final ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing follows the mode. True hides and empties the whole container; false
                // removes only this popup and leaves the container's visibility and other children
                // as they are.
                if (needHideParent) {
                    viewGroup.setVisibility(View.GONE);
                    viewGroup.removeAllViews();
                } else {
                    viewGroup.removeView(view);
                }
            }
        });
        ((TextView) view.findViewById(R.id.tv_chance_cnt)).setText(Html.fromHtml("获得<font color=#ffe869>" + currentCnt + "</font>次"));
        final FrameLayout fl_get_chance = view.findViewById(R.id.fl_get_chance);
        fl_get_chance.setOnClickListener(new View.OnClickListener() {
            // Stops a second tap from starting another ad while one is playing. The flag is
            // cleared in both playSuccess and playFailed.
            private boolean mBooleanIsShowAd;

            @Override
            public void onClick(View v) {
                // The popup is closed first, so the ad plays without it on screen.
                ivClose.performClick();
                if (mBooleanIsShowAd) {
                    return;
                }
                mBooleanIsShowAd = true;

                AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }

                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        mBooleanIsShowAd = false;
                        //看广告或体验vip 次数+1
                        SharedPreferencesUtil.getInstance(activity).setShowAdOrVipCnt(SharedPreferencesUtil.getInstance(activity).getShowAdOrVipCnt() + 1);
                        // By this point the stored counter is already one higher, so the caller's
                        // showSuccess sees the new count. The limit check below reads the same
                        // counter.
                        if (iOnStatus != null) {
                            iOnStatus.showSuccess(adSuccessBean);
                        }
                        // showSuccess fires even for a null bean, but the ad action is uploaded
                        // only when a bean is present, tagged with mType.
                        if (adSuccessBean != null) {
                            String codeId = adSuccessBean.getCodeid();
                            String adtype = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            //上传后台广告行为
                            GameActionUpLoadUtil.submitAdAction(activity, mType, adtype, codeId, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        mBooleanIsShowAd = false;
                        if (iOnStatus != null) {
                            iOnStatus.showFailed(adErrorBean);
                        }
                    }
                });
            }
        });
        // If AppManager has no IndexActivity, the limit stays "0", which the check below treats as
        // no limit.
        Activity indexActivity = AppManager.getInstance().getActivity(IndexActivity.class);
        String force_vip_tlfc = "0";
        if (indexActivity != null) {
            force_vip_tlfc = ((IndexActivity) indexActivity).getmStringForce_Vip_Tlfc();
        }
        //绑定点击 购买vip模块
        final LinearLayout ll_buy_vip = view.findViewById(R.id.ll_vip);
        View view_kongge = view.findViewById(R.id.view_kongge);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        //如果服务器配置了限制次数,且已使用次数+1大于等于限制次数,隐藏看广告增次入口
        if (!TextUtils.isEmpty(force_vip_tlfc) && !("0".equals(force_vip_tlfc))
                && SharedPreferencesUtil.getInstance(activity).getShowAdOrVipCnt() + 1 >= Integer.parseInt(force_vip_tlfc)) {
            // This branch runs when the limit is set, is not "0", and the stored count + 1 >=
            // limit. With limit 3 and a stored count of 2, 3 >= 3, so the ad entry and its spacer
            // are hidden and only the VIP option remains. A count of 1 gives 2 and keeps the ad
            // entry.
            fl_get_chance.setVisibility(View.GONE);
            view_kongge.setVisibility(View.GONE);
            tvTitle.setText("体验次数已用完");
        }
        ll_buy_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the popup and hands clickView to the host through the IndexActivity or
                // DecitionEditActivity setter; other hosts get nothing. It then starts
                // CzVipActivity for result through the czVip action.
                ivClose.performClick();
                if (activity instanceof IndexActivity) {
                    ((IndexActivity) activity).setmViewPayClick(clickView);
                }
                if (activity instanceof DecitionEditActivity) {
                    ((DecitionEditActivity) activity).setmViewAfterPayClick(clickView);
                }
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(activity, clickBean);
            }
        });
        //点击外层区域关闭浮窗
        FrameLayout fl_root = view.findViewById(R.id.fl_root);
        // A backdrop tap closes the popup the same way the close button does, in either mode.
        fl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClose.performClick();
            }
        });
        //动画效果
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.main_in);
        LinearLayout ll_float = view.findViewById(R.id.ll_float);
        // Only the inner panel is animated; the backdrop appears at once.
        ll_float.startAnimation(animation);

    }

    /**
     * 在 activity 展示 看广告 或 购买vip浮窗
     */
    public static void showScanAdOrBuyVipFloat(final Activity activity, ViewGroup viewGroup, final int currentCnt, final String mType, final IOnStatus iOnStatus) {
        // Activity-level variant that passes no clicked view and sets needHideParent to true. A
        // non-empty container therefore blocks it, and closing hides the whole container.
        showScanAdOrBuyVipFloat(activity, viewGroup, currentCnt, null, mType, true, iOnStatus);
    }

    /**
     * 播放激励广告解锁新模式
     */
    public static void showUnLockScanAdOrBuyVipFloat(final Activity activity, ViewGroup viewGroup, final String mType, final IOnStatus iOnStatus) {
        // Plays the rewarded ad immediately, with no popup. Unlike the popup's ad button, it has
        // no repeat-tap guard and does not raise the stored counter.
        AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playShow(AdShowBean adShowBean) {
                ToastUtils.showShortToast("观看广告，解锁新模式！");
            }

            @Override
            public void playSuccess(AdSuccessBean adSuccessBean) {
                if (iOnStatus != null) {
                    iOnStatus.showSuccess(adSuccessBean);
                }
                // Reporting matches the popup path: the callback fires first, then the ad action
                // is uploaded only for a non-null bean.
                if (adSuccessBean != null) {
                    String codeId = adSuccessBean.getCodeid();
                    String adtype = adSuccessBean.getType();
                    int clickCnt = adSuccessBean.getClickCnt();
                    //上传后台广告行为
                    GameActionUpLoadUtil.submitAdAction(activity, mType, adtype, codeId, clickCnt);
                }
            }

            @Override
            public void playFailed(AdErrorBean adErrorBean) {
                if (iOnStatus != null) {
                    iOnStatus.showFailed(adErrorBean);
                }
            }
        });
    }

}
