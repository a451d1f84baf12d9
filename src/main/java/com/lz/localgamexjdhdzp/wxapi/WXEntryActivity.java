/*
 * Receives WeChat SDK results and, for a successful login authorization, trades the code for an
 * account on the app server. onCreate and onNewIntent pass the intent to the SDK, which calls
 * onResp, and onResp either starts wxLogin or finishes. The login reply stores userid and token in
 * SharedPreferencesUtil, which HttpUtil then sends with later requests, and notifies
 * IndexActivity. onResp finishes the activity at once, except for a login, which finishes when its
 * request returns.
 */
package com.lz.localgamexjdhdzp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lz.localgamexjdhdzp.activity.BaseActivity;
import com.lz.localgamexjdhdzp.activity.IndexActivity;
import com.lz.localgamexjdhdzp.bean.UserAccountBean;
import com.lz.localgamexjdhdzp.utils.AppManager;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexjdhdzp.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexjdhdzp.utils.RequestFailStausUtil;
import com.lz.localgamexjdhdzp.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 微信回调页：登录授权结果用 code 换取账号，保存后通知 IndexActivity 上的登录回调
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI mWxApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument, false, turns off the SDK's signature check.
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        //不是微信传来的结果时直接关闭
        if (!mWxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, because this activity may be reused for
        // a fresh result.
        setIntent(intent);
        if (!mWxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            // Only an OK result carrying the state "wechat_sdk_login" counts as a login; every
            // other auth answer, including errors and cancels, gets the failure toast.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && "wechat_sdk_login".equals(authResp.state)) {
                wxLogin(authResp.code, authResp.state);
                // Returning here keeps the activity open until the request's callbacks finish it.
                return;
            }
            ToastUtils.showShortToast(this, "微信登录失败");
        }
        // Non-auth responses and failed logins close the activity here.
        finish();
    }

    /**
     * 用授权 code 换取 userid、token
     */
    private void wxLogin(String code, String state) {
        // HttpUtil adds the cached userid and token to these fields.
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("state", state);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/base/WxLogin.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // finish comes first, so the activity closes whatever follows; a parse exception
                // is routed by HttpUtil to requestFailure.
                finish();
                // mGson comes from BaseActivity. A null bean, which Gson returns for empty input,
                // ends the call silently.
                UserAccountBean bean = mGson.fromJson(result, UserAccountBean.class);
                if (bean == null) {
                    return;
                }
                // A non-zero status means the server refused; its msg is shown as a toast.
                if (bean.getStatus() != 0) {
                    RequestFailStausUtil.handlerRequestErrorStatus(WXEntryActivity.this, result);
                    return;
                }
                SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(WXEntryActivity.this);
                sp.setUserid(bean.getUserid());
                sp.setToken(bean.getToken());
                // AppTestBase.wxLogin waits for this flag to know the login completed.
                sp.setIsWXLogin(true);

                // IndexActivity is looked up among the running activities; if it is gone, the
                // account is stored but no callback runs.
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                if (activity != null) {
                    IndexActivity indexActivity = (IndexActivity) activity;
                    if (indexActivity.getiOnWxLoginOrBind() != null) {
                        indexActivity.getiOnWxLoginOrBind().onBindOrLoginResult(bean);
                    }
                    //刷新转盘页的用户数据
                    indexActivity.reloadMainUser();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // This is also reached when requestSuccess throws, so a reply that fails to parse
                // shows this network message.
                ToastUtils.showShortToast(WXEntryActivity.this, "网络异常，请检查当前网络");
                finish();
            }
        });
    }
}
