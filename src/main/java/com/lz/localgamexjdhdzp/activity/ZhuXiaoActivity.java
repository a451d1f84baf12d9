/*
 * Shows the account write-off screen and runs write-off as a chain of confirmations. The heading
 * is built from the app name stored in SharedPreferencesUtil. Tapping the start view opens a
 * warning dialog, and a callback with index 0 posts a form with action WriteOff. A JSON reply
 * whose status is 0 opens a one-button notice. Confirming that notice clears the stored preference
 * data and finishes the screen with a result intent whose zhuxiao_status extra is true.
 */
package com.lz.localgamexjdhdzp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.interfac.IOnBtnClick;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexjdhdzp.utils.DialogUtil;
import com.lz.localgamexjdhdzp.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexjdhdzp.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexjdhdzp.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 注销账号
 */
public class ZhuXiaoActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuxiao);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        //设置状态栏背景和字体颜色
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(android.R.color.white));
        StatusBarUtils.setStatusBarFontColor(this,true);


        //返回
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        TextView tv_zhuxiao_name = findViewById(R.id.tv_zhuxiao_name);
        String appName = SharedPreferencesUtil.getInstance(this).getAppName();
        // The heading is the stored app name placed between two fixed pieces of text.
        tv_zhuxiao_name.setText("注销"+appName+"账号");

        //overscrollview
        ScrollView mScrollView = findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(mScrollView);

        //开始注销
        TextView tv_start_zhuxiao = findViewById(R.id.tv_start_zhuxiao);
        tv_start_zhuxiao.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // When mAntiShake.check reports true for this view, the tap is dropped before its id is
        // examined, so neither back nor write-off runs.
        if (mAntiShake.check(v)) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.rl_back) {//返回
            finish();
        }else if (viewId == R.id.tv_start_zhuxiao){//注销
            String title = "温馨提示";
            String message = "请谨记：注销帐号，你将无法再使用本帐号或找回你添加或绑定的任何内容或信息!";
            String cancleText = "开始注销";
            String okText = "取消注销";
            boolean isShowOk = true;
            DialogUtil.getInstance().showZhuxiaoDialog(this, title, message, cancleText, okText,isShowOk, new IOnBtnClick() {
                @Override
                public void onClick(Object... args) {
                    // The callback acts only when the first argument is 0. Any other index, or a
                    // call with no arguments, leaves the screen as it is and sends no request.
                    if (args != null && args.length > 0) {
                        int whichBtn = (Integer) args[0];
                        if (whichBtn == 0) {//开始注销
                            startZhuxiao();
                        }
                    }
                }
            });
        }
    }

    /**
     * 开始注销
     */
    private void startZhuxiao() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "WriteOff");
        // The posted form holds the single pair action=WriteOff, and the callback below handles
        // the reply.
        HttpUtil.getInstance().postFormRequest(this, "https://service.example//webservice/account/account.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty reply ends handling quietly, with no dialog and no toast.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);

                //status
                int status = -1;
                if (jsonObject.has("status")) {
                    status = jsonObject.getInt("status");
                }

                if (status == 0) {
                    String title = "温馨提示";
                    String message = "感谢使用，您的账号已注销成功！";
                    String cancleText = "知道了";
                    // Single-button dialog: okText is empty and isShowOk is false.
                    DialogUtil.getInstance().showZhuxiaoDialog(ZhuXiaoActivity.this, title, message, cancleText, "",false, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... args) {
                            if(args!=null && args.length>0){
                                int whichBtn = (Integer) args[0];
                                // clearData runs before setResult and finish, so the stored
                                // preferences are already cleared when this activity closes.
                                if (whichBtn == 0) {
                                    SharedPreferencesUtil.getInstance(ZhuXiaoActivity.this).clearData();
                                    Intent intent = new Intent();
                                    intent.putExtra("zhuxiao_status",true);
                                    // The result code is RESULT_CANCELED, so a completed write-off
                                    // is marked by the zhuxiao_status extra set to true, not by
                                    // the code.
                                    setResult(RESULT_CANCELED,intent);
                                    finish();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A failure reported by HttpUtil only shows a network toast and leaves the screen
                // open, so the start view can be tapped again.
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }
}
