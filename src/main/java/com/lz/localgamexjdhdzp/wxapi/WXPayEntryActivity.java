/*
 * Handles WeChat pay results by reusing WXEntryActivity's intent handling, which routes them into
 * this onResp override. A successful payment calls the pay callback on the running IndexActivity,
 * and any other error code shows a failure toast. Every response finishes the activity, and
 * responses of other types do nothing else, so the parent's login path never runs here.
 */
package com.lz.localgamexjdhdzp.wxapi;

import android.app.Activity;

import com.lz.localgamexjdhdzp.activity.IndexActivity;
import com.lz.localgamexjdhdzp.utils.AppManager;
import com.lz.localgamexjdhdzp.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付回调页：支付成功时通知 IndexActivity 上的支付回调
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                if (activity != null && ((IndexActivity) activity).getiOnPaySuccess() != null) {
                    ((IndexActivity) activity).getiOnPaySuccess().onSuccess();
                }
            } else {
                ToastUtils.showShortToast(this, "支付失败");
            }
        }
        finish();
    }
}
