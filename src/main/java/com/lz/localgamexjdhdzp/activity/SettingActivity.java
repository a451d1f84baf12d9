/*
 * Settings screen that shows a header reflecting the stored WeChat login flag, opens the
 * agreement, privacy and feedback pages, and drives WeChat login and logout. initView reads the
 * flag from SharedPreferencesUtil and either draws the logged-out header, or draws the logged-in
 * header and fires two form posts whose callbacks fill in the VIP row, avatar and nickname.
 * onClick routes every tap by view id, and login requires the consent checkbox to be ticked before
 * it sends the WeChat auth request. The personal-info row opens ZhuXiaoActivity with request code
 * 0, and onActivityResult turns its sign-out report into a click on the logout view.
 */
package com.lz.localgamexjdhdzp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.bean.ClickBean;
import com.lz.localgamexjdhdzp.bean.UserAccountBean;
import com.lz.localgamexjdhdzp.bean.UserInfoBean;
import com.lz.localgamexjdhdzp.bean.VipInfoBean;
import com.lz.localgamexjdhdzp.interfac.IOnWxLoginOrBind;
import com.lz.localgamexjdhdzp.utils.ApkFile;
import com.lz.localgamexjdhdzp.utils.AppManager;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexjdhdzp.utils.ClickUtil;
import com.lz.localgamexjdhdzp.utils.GlideUtils.GlideUtil;
import com.lz.localgamexjdhdzp.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexjdhdzp.utils.RequestFailStausUtil;
import com.lz.localgamexjdhdzp.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexjdhdzp.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Circle behind the avatar: the white oval drawable when logged out, the bce8f8 oval when
     * logged in.
     */
    private View mViewHeadBg;
    private ImageView mImageHead;
    private ImageView mImageVipIcon;
    private TextView mTextNickName, mTextVipInfo;
    private TextView mTextLogin;
    /**
     * Shown only while logged in; tapping it runs the logout branch of onClick, which
     * onActivityResult also triggers.
     */
    private FrameLayout mFrameGeRenZiLiao;
    private TextView mTextLogout;
    private ImageView mImageCheck;
    /**
     * Consent state of the checkbox: false shows the xz image, true shows share_icon_ok; the login
     * branch refuses to start while it is false.
     */
    private boolean mBooleanIsCheckBox;
    /**
     * Consent row with the checkbox and agreement links, visible only while logged out.
     */
    private LinearLayout mLinearYonghuxieyiYinsizhengce;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    /**
     * Finds the views, attaches this activity as the click listener, then draws one of two header
     * states; those same states are drawn again by the logout branch and the login callback, so
     * all three copies must change together.
     */
    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_f6f6f6));
        StatusBarUtils.setStatusBarFontColor(this, true);
        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(this);

        //用户协议、隐私政策、意见反馈
        FrameLayout frameYonghuxieyi = findViewById(R.id.fl_yonghuxieyi);
        FrameLayout frameYinsizhengce = findViewById(R.id.fl_yinsizhengce);
        FrameLayout frameYijianfankui = findViewById(R.id.fl_yijianfankui);
        frameYonghuxieyi.setOnClickListener(this);
        frameYinsizhengce.setOnClickListener(this);
        frameYijianfankui.setOnClickListener(this);

        //头部--背景、头像、vip图标、昵称、会员信息、登录或注册、个人资料
        mViewHeadBg = findViewById(R.id.view_head_bg);
        mImageHead = findViewById(R.id.iv_head);
        mImageVipIcon = findViewById(R.id.iv_head_vip_icon);
        mTextNickName = findViewById(R.id.tv_nickname);
        mTextNickName.getPaint().setFakeBoldText(true);//加粗
        mTextVipInfo = findViewById(R.id.tv_vip_info);
        mTextLogin = findViewById(R.id.tv_login);
        mTextLogin.setOnClickListener(this);
        mFrameGeRenZiLiao = findViewById(R.id.fl_gerenziliao);
        mFrameGeRenZiLiao.setOnClickListener(this);
        mTextLogout = findViewById(R.id.tv_logout);
        mTextLogout.setOnClickListener(this);

        TextView textYinsi = findViewById(R.id.tv_yinsi);
        TextView textXieyi = findViewById(R.id.tv_xieyi);
        textYinsi.setOnClickListener(this);
        textXieyi.setOnClickListener(this);

        // The checkbox starts unticked each time the screen is created, so consent must be given
        // again on every visit before login.
        mImageCheck = findViewById(R.id.iv_check_box);
        mImageCheck.setImageResource(R.mipmap.xz);
        mBooleanIsCheckBox = false;
        mImageCheck.setOnClickListener(this);

        mLinearYonghuxieyiYinsizhengce = findViewById(R.id.ll_yonghuxieyi_yinsizhengce);

        // The stored flag alone decides the header; nothing here checks with the server whether
        // the session is still valid.
        boolean isWXLogin = SharedPreferencesUtil.getInstance(SettingActivity.this).getIsWXLogin();
        if (!isWXLogin) {
            mViewHeadBg.setBackgroundResource(R.drawable.oval_head_bg_white);//未登录
            GlideUtil.loadCircleBitmap(this, mImageHead, R.mipmap.mine_pic_unlogin);
            mImageVipIcon.setVisibility(View.INVISIBLE);
            mTextNickName.setText("未登录");
            mTextNickName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mTextNickName.setTextColor(Color.parseColor("#b3b3b3"));
            mTextLogin.setVisibility(View.VISIBLE);
            mFrameGeRenZiLiao.setVisibility(View.GONE);
            mTextLogout.setVisibility(View.GONE);
            mTextVipInfo.setVisibility(View.GONE);
            mLinearYonghuxieyiYinsizhengce.setVisibility(View.VISIBLE);

        } else {
            // The logged-in layout is drawn at once, but the avatar, nickname and VIP row stay as
            // they are until the two requests below answer.
            mViewHeadBg.setBackgroundResource(R.drawable.oval_head_bg_bce8f8);//已登录
            mTextNickName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            mTextNickName.setTextColor(Color.parseColor("#4e4e4e"));
            mTextLogin.setVisibility(View.GONE);
            mFrameGeRenZiLiao.setVisibility(View.VISIBLE);
            mTextLogout.setVisibility(View.VISIBLE);
            // The VIP and user requests run independently, and either callback may arrive first.
            mLinearYonghuxieyiYinsizhengce.setVisibility(View.GONE);
            //用户VIP信息
            getUserVipData();
            //用户信息
            getUserData();
        }
    }

    /**
     * 用户VIP信息
     */
    public void getUserVipData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");
        // Posts action=getUserVipInfo, and the callback shows or hides the VIP icon and the expiry
        // line.
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/vip/vip.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body is dropped silently, so the VIP row keeps its current visibility.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VipInfoBean bean = mGson.fromJson(result, VipInfoBean.class);
                // Only status 0 counts as success; any other status passes the raw body to
                // RequestFailStausUtil.
                if (bean.getStatus() == 0) {
                    String isVip = bean.getIsvip();
                    // Only the exact string "1" means VIP; any other value, null included, hides
                    // the icon and the expiry text.
                    if ("1".equals(isVip)) {
                        mImageVipIcon.setVisibility(View.VISIBLE);
                        mTextVipInfo.setVisibility(View.VISIBLE);
                        String expire_date = bean.getExpire_date();
                        mTextVipInfo.setText("VIP到期时间：" + expire_date);
                    } else {
                        mImageVipIcon.setVisibility(View.INVISIBLE);
                        mTextVipInfo.setVisibility(View.GONE);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(SettingActivity.this, result);
                }
            }

            // A transport failure shows nothing and leaves the header unchanged.
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * 用户信息
     */
    public void getUserData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserInfo");
        // Posts action=getUserInfo; on status 0 the callback loads the avatar and sets the
        // nickname.
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/UserInfo.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean bean = mGson.fromJson(result, UserInfoBean.class);
                if (bean.getStatus() == 0) {
                    String headurl = bean.getHeadurl();
                    // The head URL arrives URL-encoded, so it is decoded before Glide loads it as
                    // a circular image; an empty URL keeps the current avatar.
                    if (!TextUtils.isEmpty(headurl)) {
                        GlideUtil.loadCircleBitmap(SettingActivity.this, mImageHead, URLDecoder.decode(headurl));
                    }
                    String nickname = bean.getNickname();
                    if (!TextUtils.isEmpty(nickname)) {
                        String decode = URLDecoder.decode(nickname);
                        String nickNameStr = unicodeToString(decode);
                        mTextNickName.setText(nickNameStr);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(SettingActivity.this,result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * unicode转中文
     */
    private String unicodeToString(String str) {
        // Returns "" for null or empty input rather than null, so the caller can pass the result
        // straight to setText.
        if (TextUtils.isEmpty(str)) return "";
        Pattern p = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))");
        Matcher matcher = p.matcher(str);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            // replace swaps every copy of this escape in the string, while the matcher keeps
            // scanning the original input, so a repeated escape is found again and simply replaces
            // nothing.
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }

    @Override
    public void onClick(View v) {
        // When the anti-shake check reports true, the tap is dropped, so fast repeated taps do not
        // open pages twice.
        if (mAntiShake.check(v)) {//防抖
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_yinsi) {
            // The text link tv_yinsi and the row fl_yinsizhengce build the same bean, so both open
            // the bundled privacy page.
            try {
                //URL 跳转隐私政策
                ClickBean bean = new ClickBean();
                JSONObject object = new JSONObject();
                // ClickUtil receives a method name plus a JSON config string whose url key points
                // at an HTML file in the app assets.
                bean.setMethod("WebViewWithoutParams");
                object.put("url", "file:///android_asset/yinsizhengce.html");
                bean.setConfig(object.toString());
                ClickUtil.click(SettingActivity.this, bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.tv_xieyi) {
            try {
                //URL 跳转用户协议
                ClickBean bean = new ClickBean();
                JSONObject object = new JSONObject();
                bean.setMethod("WebViewWithoutParams");
                object.put("url", "file:///android_asset/yonghuxieyi.html");
                bean.setConfig(object.toString());
                ClickUtil.click(SettingActivity.this, bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (id == R.id.fl_yonghuxieyi) {//用户协议
            try {
                //URL 跳转用户协议
                ClickBean bean = new ClickBean();
                JSONObject object = new JSONObject();
                bean.setMethod("WebViewWithoutParams");
                object.put("url", "file:///android_asset/yonghuxieyi.html");
                bean.setConfig(object.toString());
                ClickUtil.click(SettingActivity.this, bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (id == R.id.fl_yinsizhengce) {//隐私政策
            try {
                //URL 跳转隐私政策
                ClickBean bean = new ClickBean();
                JSONObject object = new JSONObject();
                bean.setMethod("WebViewWithoutParams");
                object.put("url", "file:///android_asset/yinsizhengce.html");
                bean.setConfig(object.toString());
                ClickUtil.click(SettingActivity.this, bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.fl_yijianfankui) {//意见反馈
            // Feedback passes only the method name and no config.
            ClickBean bean = new ClickBean();
            bean.setMethod("OpenFanKui");
            ClickUtil.click(SettingActivity.this, bean);
        } else if (id == R.id.tv_login) {//微信登录
            // Login is blocked until the consent checkbox is ticked, and a toast tells the user
            // why.
            if (!mBooleanIsCheckBox) {
                ToastUtils.showShortToast(this, "请先勾选同意用户协议与隐私政策");
                return;
            }
            // The first install check goes by the WeChat package name through ApkFile.
            boolean isAPKinstall = ApkFile.isAPKinstall(SettingActivity.this, "com.tencent.mm");
            if (!isAPKinstall) {
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                return;
            }

            // The result of the WeChat auth is delivered to IndexActivity; if it is not found in
            // AppManager, no callback is set, the request is still sent, and this screen does not
            // switch to the logged-in header.
            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            if (null != activity) {
                ((IndexActivity) activity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                        // Redraws the logged-in header the same way initView does and refetches
                        // the VIP and user data; the stored login flag is not written here.
                        mViewHeadBg.setBackgroundResource(R.drawable.oval_head_bg_bce8f8);//已登录
                        mTextNickName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                        mTextNickName.setTextColor(Color.parseColor("#4e4e4e"));
                        mTextLogin.setVisibility(View.GONE);
                        mFrameGeRenZiLiao.setVisibility(View.VISIBLE);
                        mTextLogout.setVisibility(View.VISIBLE);
                        mLinearYonghuxieyiYinsizhengce.setVisibility(View.GONE);

                        //用户VIP信息
                        getUserVipData();
                        //用户信息
                        getUserData();
                    }
                });
            }

            // A second install check, this time through the SDK's own isWXAppInstalled, after the
            // app id is registered.
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
            api.registerApp("YOUR_WX_APP_ID");
            if (!api.isWXAppInstalled()) {
                //提醒用户没有安装微信
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                return;
            }
            final SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for access to the user's profile, not just an identity check.
            req.scope = "snsapi_userinfo"; //授权作用域，获取用户个人信息
            req.state = "wechat_sdk_login"; //用于保持请求和回调的状态，授权请求后原样带回给第三方
            api.sendReq(req);

        } else if (id == R.id.tv_logout) {//注销登录
            // Clearing the flag is what makes the next initView draw the logged-out header.
            SharedPreferencesUtil.getInstance(SettingActivity.this).setIsWXLogin(false);
            mViewHeadBg.setBackgroundResource(R.drawable.oval_head_bg_white);//未登录
            GlideUtil.loadCircleBitmap(this, mImageHead, R.mipmap.mine_pic_unlogin);
            mImageVipIcon.setVisibility(View.INVISIBLE);
            mTextNickName.setText("未登录");
            mTextNickName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mTextNickName.setTextColor(Color.parseColor("#b3b3b3"));
            mTextLogin.setVisibility(View.VISIBLE);
            mFrameGeRenZiLiao.setVisibility(View.GONE);
            mTextLogout.setVisibility(View.GONE);
            mLinearYonghuxieyiYinsizhengce.setVisibility(View.VISIBLE);
            // Logout also unticks the consent checkbox, so logging in again needs a fresh tick.
            mImageCheck.setImageResource(R.mipmap.xz);
            mBooleanIsCheckBox = false;
            mTextVipInfo.setVisibility(View.GONE);

        } else if (id == R.id.iv_check_box) {//勾选框
            // Swaps the image before flipping the flag, so the image always ends up matching the
            // new value.
            if (mBooleanIsCheckBox) {
                mImageCheck.setImageResource(R.mipmap.xz);
            } else {
                mImageCheck.setImageResource(R.mipmap.share_icon_ok);
            }
            mBooleanIsCheckBox = !mBooleanIsCheckBox;

        } else if (id == R.id.fl_gerenziliao) {//个人资料
            // Even though the row is hidden when logged out, the stored flag is checked again
            // before opening ZhuXiaoActivity.
            boolean isWXLogin = SharedPreferencesUtil.getInstance(SettingActivity.this).getIsWXLogin();
            if (!isWXLogin) {
                return;
            }
            // Request code 0 is the value onActivityResult matches on.
            startActivityForResult(new Intent(SettingActivity.this, ZhuXiaoActivity.class), 0);
        }
    }

    /**
     * Handles the result from ZhuXiaoActivity, which can report that the account was signed out
     * there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from ZhuXiaoActivity without an Intent, for example with the back key, gives
        // null data and leaves the current state untouched.
        if (null == data) {
            return;
        }
        // The request code 0 matches the one passed in startActivityForResult above. A result code
        // of 0 is the value of RESULT_CANCELED, so the child screen must also attach
        // zhuxiao_status true for logout to run.
        if (requestCode == 0 && resultCode == RESULT_CANCELED) {//注销登录
            boolean zhuxiao_status = data.getBooleanExtra("zhuxiao_status", false);
            if (zhuxiao_status) {
                // Reuses the logout branch of onClick so that signing out from ZhuXiaoActivity
                // resets the preference, header, checkbox and VIP row exactly as tapping logout
                // does.
                mTextLogout.performClick();
            }
        }
    }
}
