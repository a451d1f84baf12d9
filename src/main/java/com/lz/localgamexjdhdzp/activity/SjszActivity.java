/*
 * Picks a random integer in a user-chosen range of 1 to 10000 with a six-second animation, and
 * meters uses with an allowance stored in SharedPreferences. On open, a logged-in user's VIP
 * status is queried first. VIP users skip metering; everyone else loads the allowance, reset
 * period and new-user bonus from the ad config before setUiStatus shows the start button. Each tap
 * of that button goes through onClick, which compares the spent counts and the last-use time
 * against those limits, then either starts generation or shows the watch-ad-or-buy-VIP float from
 * FloatShowUtil. startCreateRandomNum validates the range, saves it for the next visit, charges
 * one use and drives the animation, while mBooleanIsRandomNum blocks overlapping runs.
 */
package com.lz.localgamexjdhdzp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.bean.VipInfoBean;
import com.lz.localgamexjdhdzp.interfac.IOnStatus;
import com.lz.localgamexjdhdzp.interfac.ISuccess;
import com.lz.localgamexjdhdzp.utils.AppManager;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexjdhdzp.utils.CalendarUtil;
import com.lz.localgamexjdhdzp.utils.FloatShowUtil;
import com.lz.localgamexjdhdzp.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexjdhdzp.utils.JsonUtil;
import com.lz.localgamexjdhdzp.utils.LayoutParamsUtil;
import com.lz.localgamexjdhdzp.utils.RequestFailStausUtil;
import com.lz.localgamexjdhdzp.utils.ScreenUtils;
import com.lz.localgamexjdhdzp.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexjdhdzp.utils.ToastUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdSuccessBean;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * mBooleanNeedShowAdOrVipFloat starts true and is cleared only by a VIP answer or a paid result,
 * after which every start skips metering. mIntTLNum, mIntTiResetDay and mIntTLNumZS hold the
 * allowance, the reset period in days and the new-user bonus. They keep their starting values of
 * 3, 1 and 4 until a config answer with status 0 overwrites them. mIntLastRandomNumProgress is -1
 * before each run, so the first animation frame can refresh the number.
 */
public class SjszActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 是否需要展示广告或VIP浮层
     */
    private boolean mBooleanNeedShowAdOrVipFloat = true;
    /**
     * 可以使用的体力值
     */
    private int mIntTLNum = 3;
    /**
     * 体力重置天数
     */
    private int mIntTiResetDay = 1;
    /**
     * 新人送体力值
     */
    private int mIntTLNumZS = 4;
    /**
     * 屏幕宽度
     */
    private int mIntScreenWidth;
    /**
     * 浮层
     */
    private FrameLayout mFrameFloat;
    /**
     * 生成随机数组件
     */
    private TextView mTextRandomNum;
    /**
     * 最小值
     */
    private EditText mEditTextMin;
    /**
     * 最大值
     */
    private EditText mEditTextMax;
    /**
     * 开始生成
     */
    private FrameLayout mFrameStart;
    /**
     * 是否正在随机
     */
    private boolean mBooleanIsRandomNum;
    /**
     * 上次随机值的进度
     */
    private int mIntLastRandomNumProgress = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sjsz);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        LinearLayout linearLayout = findViewById(R.id.ll_page);
        // Padding the page by the status-bar height keeps its content below the translucent status
        // bar set just above.
        linearLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        mFrameFloat = findViewById(R.id.fl_float);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        mTextRandomNum = findViewById(R.id.tv_random_num);
        // Sizes scale from a 375-unit design width using integer division; on a 1080 px wide
        // screen the number text is 1080 * 90 / 375 = 259 px.
        mTextRandomNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIntScreenWidth * 90 / 375);
        mEditTextMin = findViewById(R.id.et_min_num);
        mEditTextMax = findViewById(R.id.et_max_num);
        // The last range used, as saved by startCreateRandomNum, is restored into both fields.
        int suiJiShuMinNum = SharedPreferencesUtil.getInstance(this).getSuiJiShuMinNum();
        mEditTextMin.setText(suiJiShuMinNum + "");
        int suiJiShuMaxNum = SharedPreferencesUtil.getInstance(this).getSuiJiShuMaxNum();
        mEditTextMax.setText(suiJiShuMaxNum + "");
        // Each cursor is placed after the restored text, so typing appends to it.
        mEditTextMin.setSelection(mEditTextMin.getText().length());
        mEditTextMax.setSelection(mEditTextMax.getText().length());

        mFrameStart = findViewById(R.id.fl_start_create_random);
        // The start button stays hidden until setUiStatus runs, which happens only after the VIP
        // or ad-config request answers.
        mFrameStart.setVisibility(View.INVISIBLE);
        TextView tv_start = findViewById(R.id.tv_start_create_random);
        // On a 1080 px wide screen the button comes out at 576 x 123 px.
        int buttonWidth = mIntScreenWidth * 200 / 375;
        int buttonHeight = mIntScreenWidth * 43 / 375;
        tv_start.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIntScreenWidth * 19 / 375);
        LayoutParamsUtil.setLinearLayoutParams(mFrameStart, buttonWidth, buttonHeight, null);
        mFrameStart.setOnClickListener(this);

        // Only logged-in users are asked for VIP status; others go straight to the ad config. Both
        // paths lead to setUiStatus, which is what makes the start button visible.
        if (SharedPreferencesUtil.getInstance(this).getIsWXLogin()) {
            //初始化VIP信息
            getUserVipData();
        } else {
            checkAdStatus();
        }
    }

    /**
     * 查询用户VIP信息
     */
    public void getUserVipData() {
        // Only a status 0 answer with isvip "1" turns metering off, and it then shows the button
        // without loading the ad config. An empty body, any other isvip, a non-zero status (after
        // its error handling) or a network failure all fall back to checkAdStatus.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(SjszActivity.this,
                "https://app.example//miniapp/com/vip/vip.ashx",
                params,
                "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) {
                            checkAdStatus();
                            return;
                        }
                        VipInfoBean bean = mGson.fromJson(result, VipInfoBean.class);
                        if (bean.getStatus() == 0) {
                            String isvip = bean.getIsvip();
                            if ("1".equals(isvip)) {
                                //是vip
                                mBooleanNeedShowAdOrVipFloat = false;
                                setUiStatus();
                            } else {
                                checkAdStatus();
                            }
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(SjszActivity.this, result);
                            checkAdStatus();
                        }
                    }

                    @Override
                    public void requestFailure(@Nullable okhttp3.Request request, @Nullable IOException e) {
                        checkAdStatus();
                    }
                });
    }

    /**
     * Requests the limits for scene "tl_sjsz" and calls iOnSuccess once the answer is handled,
     * whether it was empty, parsed or failed. The page therefore opens with whatever limits are
     * known at that point; a null callback is skipped.
     */
    private void getAdConfig(ISuccess iOnSuccess) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getAdConfig");
        params.put("scene", "tl_sjsz");
        HttpUtil.getInstance().postFormRequest(SjszActivity.this,
                "https://app.example//webservice/config/adConfig.ashx",
                params,
                "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty body opens the page with the known limits, as a failure does.
                        if (TextUtils.isEmpty(result)) {
                            if (iOnSuccess != null) {
                                iOnSuccess.success();
                            }
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                        if (status == 0) {

                            // Fields are read only when status is 0. The fallback passed for
                            // tl_num is "8", unlike the field's starting 3, and an empty string
                            // leaves the current value unchanged.
                            String tl_num = JsonUtil.getStringInJson(jsonObject,
                                    "tl_num",
                                    "8");
                            if (!TextUtils.isEmpty(tl_num)) {
                                mIntTLNum = Integer.parseInt(tl_num);
                            }

                            String tl_reset_day = JsonUtil.getStringInJson(jsonObject,
                                    "tl_reset_day",
                                    "1");
                            if (!TextUtils.isEmpty(tl_reset_day)) {
                                mIntTiResetDay = Integer.parseInt(tl_reset_day);
                            }

                            String tl_num_zs = JsonUtil.getStringInJson(jsonObject,
                                    "tl_num_zs",
                                    "4");
                            if (!TextUtils.isEmpty(tl_num_zs)) {
                                mIntTLNumZS = Integer.parseInt(tl_num_zs);
                            }
                        }
                        if (iOnSuccess != null) {
                            iOnSuccess.success();
                        }
                    }

                    @Override
                    public void requestFailure(@Nullable okhttp3.Request request, @Nullable IOException e) {
                        // The user is warned, but the callback still runs, so the button appears
                        // with the limits held so far.
                        ToastUtils.showShortToast("网络异常，请检查当前网络");
                        if (iOnSuccess != null) {
                            iOnSuccess.success();
                        }
                    }
                });
    }

    /**
     * 检查广告状态
     */
    private void checkAdStatus() {
        // Wraps getAdConfig so the page is set up only after the config attempt ends.
        getAdConfig(new ISuccess() {
            @Override
            public void success() {
                setUiStatus();
            }
        });
    }

    /**
     * 设置页面组件
     */
    private void setUiStatus() {
        // If the days since the last metered use reach mIntTiResetDay, the normal spent count is
        // zeroed here so the allowance is full again. With a reset period of 1, a difference of
        // one day or more resets it. The new-user count is left as it is.
        mFrameStart.setVisibility(View.VISIBLE);

        //计算上次体力时间距离今天是否超过用户设置的重置日
        long currentTimeMillis = System.currentTimeMillis();
        int dayDiffer = CalendarUtil.getDayDiffer(SharedPreferencesUtil.getInstance(this).getSpentSjSzTiliTime(), currentTimeMillis);
        if (dayDiffer >= mIntTiResetDay) {
            //如果大于重置天数 则重置体力值
            SharedPreferencesUtil.getInstance(this).setSpendsjszTiLiCnt(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_start_create_random:
                // A run still animating ignores further taps; startCreateRandomNum checks the same
                // flag again.
                if (mBooleanIsRandomNum) {
                    //如果正在随机则直接返回
                    return;
                }
                // Metered path with two cases. Past the reset period, a returning user is gated by
                // the forced ad-or-VIP count read from IndexActivity. Within the period, the
                // combined spent counts are gated by the allowance plus the new-user bonus.
                if (mBooleanNeedShowAdOrVipFloat) {
                    //需要展示广告或vip 检查体力值
                    //查询上次体力时间 重置天数 重置体力

                    boolean tempNeedShow = false;

                    long currentTimeMillis = System.currentTimeMillis();
                    long spentSjSzTiliTime = SharedPreferencesUtil.getInstance(this).getSpentSjSzTiliTime();
                    // The stored time is written only when a normal use is charged, so a stored 0
                    // marks a user who has never spent one.
                    int dayDiffer = CalendarUtil.getDayDiffer(spentSjSzTiliTime, currentTimeMillis);
                    if (dayDiffer >= mIntTiResetDay) {
                        //如果大于重置天数 则重置体力值
                        //但是还需要验证一下 是不是第一次使用
                        if (spentSjSzTiliTime != 0) {
                            //如果不是第一次使用 还需要验证一下次数是不是大于VIP通过广告购买的次数
                            IndexActivity indexActivity = (IndexActivity) AppManager.getInstance().getActivity(IndexActivity.class);
                            // The forced count comes from a running IndexActivity. When that
                            // activity is not found, or its value is empty or "0", tempNeedShow
                            // stays false and generation starts.
                            String mStringForce_Vip_Tlfc = "0";
                            if (indexActivity != null) {
                                mStringForce_Vip_Tlfc = indexActivity.getmStringForce_Vip_Tlfc();
                                if (!TextUtils.isEmpty(mStringForce_Vip_Tlfc) &&
                                        !"0".equals(mStringForce_Vip_Tlfc)) {
                                    //如果获取的强制购买的次数大于0 则需要验证一下
                                    //如果已视广告或购买VIP次数加一小于VIP通过广告购买的次数，直接开始生成；如果大于等于VIP通过广告购买的次数，展示浮层。
                                    int otherCnt = SharedPreferencesUtil.getInstance(this).getShowAdOrVipCnt();
                                    // The next use counts as one more shown ad or VIP float. With
                                    // a forced count of 3 and 2 already recorded, 2 + 1 = 3
                                    // reaches it and the float is shown; with 1 recorded the sum
                                    // is 2, so generation starts.
                                    int realCnt = otherCnt + 1;
                                    if (realCnt >= Integer.parseInt(mStringForce_Vip_Tlfc)) {
                                        tempNeedShow = true;
                                    }
                                }
                            }
                        } else {
                            //第一次使用 重置体力值
                            SharedPreferencesUtil.getInstance(this).setSpendsjszTiLiCnt(0);
                        }
                    } else {
                        //如果小于重置天数
                        //这个时候验证是否可以使用新人送的体力值
                        //获取已经消耗的普通体力值
                        int spendsjszTiLiCnt = SharedPreferencesUtil.getInstance(this).getSpendsjszTiLiCnt();
                        //获取已经消耗的新人送体力值
                        int spendNewPersonSJSZTiLiCnt = SharedPreferencesUtil.getInstance(this).getSpendNewPersonSJSZTiLiCnt();
                        //判断当前消耗的总体力值是否大于最大总体力值
                        if (mIntTLNum > 0 && spendsjszTiLiCnt + spendNewPersonSJSZTiLiCnt >= mIntTLNum + mIntTLNumZS) {
                            //如果使用的体力值大于等于总体力值
                            //需要展示广告或者购买VIP浮层
                            tempNeedShow = true;
                        }
                    }
                    // Within the period the float is due once normal plus new-user uses reach
                    // mIntTLNum + mIntTLNumZS, which is 3 + 4 = 7 with the starting values. A
                    // mIntTLNum of 0 or less turns that check off.
                    if (tempNeedShow) {
                        //看广告或购买VIP
                        FloatShowUtil.showScanAdOrBuyVipFloat(this,
                                mFrameFloat,
                                mIntTLNum,
                                "tl_sjsz",
                                new IOnStatus() {
                                    // The normal spent count goes back to 0 before generating, so
                                    // startCreateRandomNum then raises it to 1, or raises the
                                    // new-user count instead while bonus remains.
                                    @Override
                                    public void showSuccess(AdSuccessBean bean) {
                                        //广告播放成功
                                        //播放成功需要重置体力值
                                        SharedPreferencesUtil.getInstance(SjszActivity.this).setSpendsjszTiLiCnt(0);
                                        startCreateRandomNum();
                                    }

                                    // Error code -1 shows no toast, and a failed ad neither starts
                                    // generation nor charges a use.
                                    @Override
                                    public void showFailed(AdErrorBean bean) {
                                        //广告播放失败
                                        //如果播放失败的原因为用户取消 则不提示
                                        if (bean != null && bean.getErrorCode() != -1) {
                                            ToastUtils.showShortToast("广告加载失败");
                                        }
                                    }
                                });
                    } else {
                        //体力还够用，开始随机数字
                        startCreateRandomNum();
                    }
                } else {
                    //vip 直接开始随机数字
                    startCreateRandomNum();
                }
                break;
            default:
                break;
        }
    }

    private void startCreateRandomNum() {
        // Nothing is charged until the checks below pass; empty fields, values outside 1 to 10000
        // and equal bounds each stop with a toast.
        if (mEditTextMin == null || mEditTextMax == null) {
            return;
        }
        String minString = mEditTextMin.getText().toString().trim();
        String maxString = mEditTextMax.getText().toString().trim();
        if (TextUtils.isEmpty(minString) || TextUtils.isEmpty(maxString)) {
            ToastUtils.showShortToast("范围不能为空");
            return;
        }
        // Text that is not a plain int, such as anything above 2147483647, is out of range too.
        int minInt;
        int maxInt;
        try {
            minInt = Integer.parseInt(minString);
            maxInt = Integer.parseInt(maxString);
        } catch (NumberFormatException e) {
            ToastUtils.showShortToast("请调整范围为：1-10000");
            return;
        }
        if (minInt > 10000 || maxInt > 10000 || minInt <= 0 || maxInt <= 0) {
            ToastUtils.showShortToast("请调整范围为：1-10000");
            return;
        }
        if (minInt == maxInt) {
            ToastUtils.showShortToast("范围不合法");
            return;
        }
        if (mBooleanIsRandomNum) {
            return;
        }
        try {
            // Closing the keyboard sits in its own try, so a failure there is only logged and
            // generation goes on.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bounds may be typed in either order; min 50 and max 10 become 10 to 50, and that ordered
        // pair is what gets saved and restored on the next visit.
        final int tempMin = minInt < maxInt ? minInt : maxInt;
        final int tempMax = minInt < maxInt ? maxInt : minInt;
        SharedPreferencesUtil.getInstance(this).setSuiJiShuMinNum(tempMin);
        SharedPreferencesUtil.getInstance(this).setSuiJiShuMaxNum(tempMax);
        // Charging order for metered users: while fewer than mIntTLNumZS new-user uses are spent,
        // that count goes up. After that, the normal count goes up and the time stamp is renewed.
        // With a bonus of 4, uses one to four come from the bonus and the fifth is the first
        // normal one.
        if (mBooleanNeedShowAdOrVipFloat) {
            // VIP不需要统计
            if (SharedPreferencesUtil.getInstance(this).getSpendNewPersonSJSZTiLiCnt() < mIntTLNumZS) {
                //当前还有新手送的体力
                //消耗新手体力值+1
                SharedPreferencesUtil.getInstance(this).setSpendNewPersonSJSZTiLiCnt(SharedPreferencesUtil.getInstance(this).getSpendNewPersonSJSZTiLiCnt() + 1);
            } else {
                // The timestamp written below is the one setUiStatus and onClick measure the reset
                // period from.
                SharedPreferencesUtil.getInstance(this).setSpendsjszTiLiCnt(SharedPreferencesUtil.getInstance(this).getSpendsjszTiLiCnt() + 1);

                //计算上次体力时间距离今天是否超过用户设置的重置日
                long currentTimeMillis = System.currentTimeMillis();
                // Before the stamp is renewed, a last use at least mIntTiResetDay days ago makes
                // this use the first of a new period, so the count is set to 1 instead of the
                // incremented value.
                int dayDiffer = CalendarUtil.getDayDiffer(SharedPreferencesUtil.getInstance(this).getSpentSjSzTiliTime(), currentTimeMillis);
                if (dayDiffer >= mIntTiResetDay) {
                    //如果大于重置天数 则重置体力值
                    SharedPreferencesUtil.getInstance(this).setSpendsjszTiLiCnt(1);
                }
                //记录体力值时间
                SharedPreferencesUtil.getInstance(this).setSpentSjSzTiliTime(System.currentTimeMillis());
            }
        }
        // Set before the animation starts, so taps during the six seconds are dropped by onClick.
        mBooleanIsRandomNum = true;
        // Resetting to -1 lets the first frame at progress 0 pass the refresh check below.
        mIntLastRandomNumProgress = -1;

        //随机数字动画
        ObjectAnimator objectAnimator = new ObjectAnimator();
        // Progress runs from 0 to 200 over 6000 ms. Because it decelerates, refreshes come quickly
        // at first and slow toward the end, where the last value drawn stays as the result.
        objectAnimator.setIntValues(0, 200);
        objectAnimator.setInterpolator(new DecelerateInterpolator());//速度由快变慢
        objectAnimator.setDuration(1000 * 6);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mTextRandomNum != null) {
                    // A pulse of 500 ms, repeated twice, marks the final number.
                    YoYo.with(Techniques.Pulse)
                            .duration(500)
                            .repeat(2)
                            .playOn(mTextRandomNum);
                }
                // The flag is cleared only here. cancel() also ends here, so only an unfinished
                // animation keeps starts blocked.
                mBooleanIsRandomNum = false;
            }
        });
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A new number is drawn whenever progress lands on a multiple of 10 other than the
                // last one drawn, so at most 21 draws happen (0, 10, ..., 200). A frame that jumps
                // past a multiple draws nothing for it.
                int tempR = (int) animation.getAnimatedValue();
                Log.e("fregreg", "onAnimationUpdate: " + tempR);
                //动画开始时以及进度每变化10时刷新一次随机数
                if ((tempR == 0 && mIntLastRandomNumProgress == -1) ||
                        (mIntLastRandomNumProgress != tempR && tempR % 10 == 0)) {
                    mIntLastRandomNumProgress = tempR;
                    // tempMin and tempMax both lie in 1 to 10000, so max - min + 1 inside
                    // getRandomNum stays small and cannot overflow.
                    int ran = getRandomNum(tempMin, tempMax);
                    if (mTextRandomNum != null) {
                        mTextRandomNum.setTextColor(Color.parseColor("#363636"));
                        mTextRandomNum.setText(ran + "");
                    }
                }
            }
        });
        objectAnimator.start();

    }

    //获取[min, max]范围内的随机数
    private int getRandomNum(int min, int max) {
        // Math.random is in [0, 1), so for 1..10, random * 10 truncates to 0 through 9, each
        // equally likely, and 1 through 10 come out.
        return min + (int) (Math.random() * (max - min + 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent returns first; only request code 0 with RESULT_CANCELED and a true
        // "paysuccess" extra is acted on.
        if (data == null) {
            return;
        }
        if (requestCode == 0 && resultCode == RESULT_CANCELED) {
            //成功充值VIP或者免广告次数
            boolean isPaySuccess = data.getBooleanExtra("paysuccess", false);
            if (isPaySuccess) {
                //去支付回调成功
                //去掉浮层
                mBooleanNeedShowAdOrVipFloat = false;
                //直接执行开始生成
                if (mFrameStart != null) {
                    // performClick goes back through onClick, including its running-animation
                    // check; with metering now off, it starts generation without any gate.
                    mFrameStart.performClick();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the float is showing, Back closes it and clears its views instead of leaving the
        // page.
        if (mFrameFloat != null && mFrameFloat.getVisibility() == View.VISIBLE) {
            mFrameFloat.setVisibility(View.GONE);
            mFrameFloat.removeAllViews();
            return;
        }
        super.onBackPressed();
    }

}
