/*
 * Runs a coin-flip screen: each tap on the coin picks one of two outcomes at random, spins and
 * tosses the coin image, then shows the running count of each outcome. The coin only takes taps
 * after setUiStatus runs, which happens once the VIP lookup or the ad config request has answered.
 * While mBooleanNeedShowAdOrVipFloat is true, each flip is counted against a daily quota kept in
 * SharedPreferencesUtil, and an ad-or-VIP float is shown instead once the quota is used up. The
 * two animators run in parallel, and each clears its own busy flag; showResult updates the views
 * only after both have finished.
 */
package com.lz.localgamexjdhdzp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import okhttp3.Request;

import org.json.JSONObject;

public class PybActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout mFrameFloat;
    private ImageView mImageYingBi;
    private TextView mTextZhengMian;
    private TextView mTextFanMian;

    private int mIntScreenWidth;
    /**
     * Set by startPyb before the spin starts and cleared when the spin ends; together with
     * mBooleanIsTranslate it blocks new flips and clearing while the coin moves.
     */
    private boolean mBooleanIsRotate;
    private boolean mBooleanIsTranslate;
    /**
     * These counts are bumped as soon as a flip starts, but reach the TextViews only in
     * showResult.
     */
    private int mIntZhengMianCnt;
    private int mIntFanMianCnt;
    /**
     * Stays 0 until the first layout pass fills it in, and startPyb ignores taps while it is 0.
     */
    private int mIntTranlateHeight;

    /**
     * Turned off for a VIP or after a paid result; when false, startPyb skips every quota check
     * and counter update.
     */
    private boolean mBooleanNeedShowAdOrVipFloat = true;
    /**
     * These defaults hold until getAdConfig replaces them with a status-0 reply.
     */
    private int mIntTLNum = 3;
    private int mIntTiResetDay = 1;
    private int mIntTLNumZS = 4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pyb);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);

        LinearLayout llPage = findViewById(R.id.ll_page);
        llPage.setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mFrameFloat = findViewById(R.id.fl_float);
        TextView tvClear = findViewById(R.id.tv_clear);
        tvClear.getPaint().setFakeBoldText(true);
        tvClear.setOnClickListener(this);
        mTextZhengMian = findViewById(R.id.tv_zhengmian);
        mTextFanMian = findViewById(R.id.tv_fanmian);
        mImageYingBi = findViewById(R.id.iv_yingbi);
        // Coin side is 260/750 of the screen width, and its bottom margin is 64/375 of it; a 1080
        // px screen gives 374 px and 184 px.
        final int yingBiSize = 260 * mIntScreenWidth / 750;
        int[] margins = new int[]{0,0,0,64 *mIntScreenWidth / 375};
        LayoutParamsUtil.setFrameLayoutParams(mImageYingBi,yingBiSize,yingBiSize,margins);

        final FrameLayout flContent = findViewById(R.id.fl_content);
        flContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so that the toss height is measured once, on the
                // first layout.
                flContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The toss height is three quarters of the space above the coin; content 1500,
                // coin 374 and margin 184 give (1500-374-184)*0.75 = 706.
                mIntTranlateHeight = (int) ((flContent.getHeight() - yingBiSize - 64 * mIntScreenWidth / 375) * 0.75);
            }
        });
        // Both branches end in setUiStatus, which attaches the coin listener.
        if (SharedPreferencesUtil.getInstance(this).getIsWXLogin()) {
            getUserVipData();
        } else {
            checkAdStatus();
        }
    }
    /**
     * Every shown path ends in setUiStatus or checkAdStatus, so a failed or empty VIP reply still
     * enables the coin.
     */
    public void getUserVipData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/vip/vip.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    checkAdStatus();
                    return;
                }
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                // A VIP turns off the ad or VIP float. Any other user falls back to the ad config.
                // A non-zero status goes to the error handler, then to the ad config.
                if (0 == vipInfoBean.getStatus()) {
                    if ("1".equals(vipInfoBean.getIsvip())) {
                        mBooleanNeedShowAdOrVipFloat = false;
                        setUiStatus();
                    } else {
                        checkAdStatus();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(PybActivity.this, result);
                    checkAdStatus();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                checkAdStatus();
            }
        });
    }

    /**
     * The callback runs after an empty reply, a reply of any status, and a network failure; a
     * non-zero status leaves the three quota fields unchanged.
     */
    private void getAdConfig(final ISuccess iOnSuccess) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "getAdConfig");
        hashMap.put("scene", "tl_pyb");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/config/adConfig.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    if (null != iOnSuccess) {
                        iOnSuccess.success();
                    }
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (0 == status) {
                    String tl_num = JsonUtil.getStringInJson(jsonObject, "tl_num", "8");
                    if (!TextUtils.isEmpty(tl_num)) {
                        mIntTLNum = Integer.parseInt(tl_num);
                    }
                    String tl_reset_day = JsonUtil.getStringInJson(jsonObject, "tl_reset_day", "1");
                    if (!TextUtils.isEmpty(tl_reset_day)) {
                        mIntTiResetDay = Integer.parseInt(tl_reset_day);
                    }

                    String tlNumZs = JsonUtil.getStringInJson(jsonObject, "tl_num_zs", "4");
                    if (!TextUtils.isEmpty(tlNumZs)) {
                        mIntTLNumZS = Integer.parseInt(tlNumZs);
                    }
                }

                if (null != iOnSuccess) {
                    iOnSuccess.success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
                if (null != iOnSuccess) {
                    iOnSuccess.success();
                }
            }
        });
    }

    /**
     * setUiStatus runs whether or not the config came through, using the fields as they then
     * stand.
     */
    private void checkAdStatus() {
        getAdConfig(new ISuccess() {
            @Override
            public void success() {
                setUiStatus();
            }
        });
    }

    /**
     * This is the only place the coin gets its click listener, so taps before it runs do nothing.
     */
    private void setUiStatus() {
        mImageYingBi.setOnClickListener(this);
        long currentTime = System.currentTimeMillis();
        // A period has passed when the day difference since the last recorded spend reaches
        // mIntTiResetDay; with reset day 1 and a spend yesterday, the spent count goes back to 0.
        if (CalendarUtil.getDayDiffer(SharedPreferencesUtil.getInstance(this).getSpentPYBTiliTime(), currentTime) >= mIntTiResetDay) {
            SharedPreferencesUtil.getInstance(this).setSpendPYBTiLiCnt(0);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks that mAntiShake flags are dropped before any handling.
        if (mAntiShake.check(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_yingbi:
                startPyb();
                break;
            case R.id.tv_clear:
                // Clearing is ignored while either animation runs, so the counts stay tied to a
                // flip in progress.
                if (!mBooleanIsRotate && !mBooleanIsTranslate) {
                    mIntZhengMianCnt = 0;
                    mIntFanMianCnt = 0;
                    mTextZhengMian.setText("0");
                    mTextFanMian.setText("0");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Steps run in order: busy and layout guards, the quota decision, then the flip and its
     * animations, then the quota counters.
     */
    private void startPyb() {
        if (mBooleanIsRotate || mBooleanIsTranslate) {
            return;
        }

        // mIntTranlateHeight is still 0 before the first layout, which would make a toss with no
        // height.
        if (0 >= mIntTranlateHeight) {
            return;
        }

        if (mBooleanNeedShowAdOrVipFloat) {
            long currentTime = System.currentTimeMillis();
            long startTime = SharedPreferencesUtil.getInstance(this).getSpentPYBTiliTime();
            boolean isShowAdOrVip;
            // This branch covers a new period; a start time of 0 means no spend was ever recorded,
            // so the flip is free and the count is reset.
            if (CalendarUtil.getDayDiffer(startTime, currentTime) >= mIntTiResetDay) {
                if (0 == startTime) {
                    isShowAdOrVip = false;
                    SharedPreferencesUtil.getInstance(this).setSpendPYBTiLiCnt(0);
                } else {
                    // The threshold comes from IndexActivity if AppManager still holds it; an
                    // empty or "0" value means no float here, otherwise the float shows when
                    // getShowAdOrVipCnt()+1 reaches it, e.g. force "3" with a count of 2 gives 3
                    // >= 3.
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                    String strForce = "0";
                    if (null != activity) {
                        IndexActivity indexActivity = (IndexActivity) activity;
                        strForce = indexActivity.getmStringForce_Vip_Tlfc();
                    }
                    if (TextUtils.isEmpty(strForce) || "0".equals(strForce)) {
                        isShowAdOrVip = false;
                    } else {
                        isShowAdOrVip = SharedPreferencesUtil.getInstance(this).getShowAdOrVipCnt() + 1 >= Integer.parseInt(strForce);
                    }
                }
            } else {
                /*当天继续翻硬币*/
                int cnt = SharedPreferencesUtil.getInstance(this).getSpendPYBTiLiCnt();
                int spendNewPersonPYBTiLiCnt = SharedPreferencesUtil.getInstance(this).getSpendNewPersonPYBTiLiCnt();
                // Flips are free while the two counts together stay below mIntTLNum + mIntTLNumZS;
                // with 3 + 4 = 7, new-person 4 and spent 2 gives 6 < 7 and is free, but spent 3
                // gives 7 and shows the float; mIntTLNum <= 0 turns the limit off.
                if (mIntTLNum <= 0 || (cnt + spendNewPersonPYBTiLiCnt) < (mIntTLNum + mIntTLNumZS)) {
                    isShowAdOrVip = false;
                } else {
                    isShowAdOrVip = true;
                }
            }
            if (isShowAdOrVip) {
                // After a successful show the spent count is zeroed and startPyb runs again, so
                // the quota check passes and the flip goes ahead.
                FloatShowUtil.showScanAdOrBuyVipFloat(this, mFrameFloat, mIntTLNum, "tl_pyb", new IOnStatus() {
                    @Override
                    public void showSuccess(AdSuccessBean adSuccessBean) {
                        SharedPreferencesUtil.getInstance(PybActivity.this).setSpendPYBTiLiCnt(0);
                        startPyb();
                    }

                    @Override
                    public void showFailed(AdErrorBean adErrorBean) {
                        // A null error or error code -1 returns with no toast; any other code
                        // shows the load-failed toast.
                        if (null == adErrorBean || -1 == adErrorBean.getErrorCode()) {
                            return;
                        }
                        ToastUtils.showShortToast( "广告加载失败");
                    }
                });
                return;
            }
        }

        // Both flags are set before the animators start, so taps that arrive during the flip
        // return at the first guard.
        mBooleanIsRotate = true;
        mBooleanIsTranslate = true;

        // Math.random is in [0,1), so values above 0.5 give 1 and the rest give 0; the outcome is
        // fixed before any animation runs.
        final int result = Math.random() > 0.5 ? 1 : 0;
        if (0 == result) {
            mIntZhengMianCnt ++;
        } else {
            mIntFanMianCnt ++;
        }

        ObjectAnimator objectAnimator1 = new ObjectAnimator();
        // 3600 degrees is ten full turns in 2000 ms at a constant rate.
        objectAnimator1.setFloatValues(0, 3600);
        objectAnimator1.setInterpolator(new LinearInterpolator());
        objectAnimator1.setDuration(2000);
        objectAnimator1.setPropertyName("rotationX");
        objectAnimator1.setTarget(mImageYingBi);
        objectAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (float) valueAnimator.getAnimatedValue();
                // The face is picked from the angle within each turn: 45–135 shows the second
                // image, 225–315 and exactly 0 show the first, and other angles keep whatever is
                // shown; e.g. 1900 gives 100 and the second image.
                float value = animatedValue % 360;
               if (0 == value) {
                    mImageYingBi.setImageResource(R.mipmap.pyb_yb_1);
                } else if (value <= 315 && value >= 225) {
                    mImageYingBi.setImageResource(R.mipmap.pyb_yb_1);
                } else if (value <= 135 && value >= 45) {
                    mImageYingBi.setImageResource(R.mipmap.pyb_yb_2);
                }
            }
        });
        // Both end listeners call showResult; only the call from the animator that finishes second
        // passes its guard.
        objectAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mBooleanIsRotate = false;
                showResult(result);
            }
        });

        ObjectAnimator objectAnimator2 = new ObjectAnimator();
        // Negative translationY moves the coin up by mIntTranlateHeight, and it then falls back to
        // its rest position.
        objectAnimator2.setFloatValues(0,-mIntTranlateHeight,0);
        objectAnimator2.setInterpolator(new EaseCubicInterpolator(0.32f,0.84f,0.96f,0.14f));
        objectAnimator2.setDuration(2000);
        objectAnimator2.setPropertyName("translationY");
        objectAnimator2.setTarget(mImageYingBi);
        objectAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mBooleanIsTranslate = false;
                showResult(result);
            }
        });

        objectAnimator2.start();
        objectAnimator1.start();
        // The first mIntTLNumZS flips go to the new-person counter; after that each flip adds to
        // the spent count and stamps the spend time, and the count restarts at 1 if a period has
        // passed since the last stamp.
        if (mBooleanNeedShowAdOrVipFloat) {
            if (SharedPreferencesUtil.getInstance(this).getSpendNewPersonPYBTiLiCnt() < mIntTLNumZS) {
                SharedPreferencesUtil.getInstance(this).setSpendNewPersonPYBTiLiCnt( SharedPreferencesUtil.getInstance(this).getSpendNewPersonPYBTiLiCnt() + 1);
            } else {
                SharedPreferencesUtil.getInstance(this).setSpendPYBTiLiCnt( SharedPreferencesUtil.getInstance(this).getSpendPYBTiLiCnt() + 1);
                long currentTime = System.currentTimeMillis();
                if (CalendarUtil.getDayDiffer(SharedPreferencesUtil.getInstance(this).getSpentPYBTiliTime(), currentTime) >= mIntTiResetDay) {
                    SharedPreferencesUtil.getInstance(this).setSpendPYBTiLiCnt(1);
                }
                // The spend time is stamped only once the new-person counter is full, so flips
                // counted there never move the period start.
                SharedPreferencesUtil.getInstance(this).setSpentPYBTiliTime( System.currentTimeMillis());
            }
        }
    }

    /**
     * Shows the face for the chosen result and writes both counts to their TextViews, but only
     * when neither animation is still running.
     */
    private void showResult(int result) {
        if (mBooleanIsTranslate || mBooleanIsRotate) {
            return;
        }
        if (0 == result) {
            mImageYingBi.setImageResource(R.mipmap.pyb_yb_1);
        } else {
            mImageYingBi.setImageResource(R.mipmap.pyb_yb_2);
        }
        mTextZhengMian.setText(""+mIntZhengMianCnt);
        mTextFanMian.setText(""+mIntFanMianCnt);
    }
    /**
     * A request 0 with result 0 that carries paysuccess true turns the quota off and fakes a coin
     * tap, which reaches startPyb only if setUiStatus has attached the listener and mAntiShake
     * lets it through.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }
        if (0 == requestCode && 0 == resultCode) {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if (paysuccess) {
                mBooleanNeedShowAdOrVipFloat = false;
                if (null != mImageYingBi) {
                    mImageYingBi.performClick();
                }
            }
        }
    }

    /**
     * Eases time along a cubic Bézier curve from (0,0) to (1,1): getInterpolation scans 4096 steps
     * of t to find the first whose x reaches the input, then returns the y at that t.
     */
    public class EaseCubicInterpolator implements Interpolator {

        private static final int ACCURACY = 4096;

        /**
         * The scan resumes from the last matched step, which relies on inputs that rise during one
         * run; it goes back to 0 once the output passes 0.999, so the next run scans from the
         * start.
         */
        private int mLastI = 0;

        // Control points
        private final PointF mControlPoint1 = new PointF();
        private final PointF mControlPoint2 = new PointF();

        public EaseCubicInterpolator(float x1, float y1, float x2, float y2) {
            mControlPoint1.x = x1;
            mControlPoint1.y = y1;

            mControlPoint2.x = x2;
            mControlPoint2.y = y2;
        }

        @Override
        public float getInterpolation(float input) {
            double t = input;
            // If no step reaches the input, t is left at the last sample, 4095/4096.
            for (int i = mLastI; i < ACCURACY; i++) {
                t = i * 1.0f / ACCURACY;
                double x = cubicCurves(t, 0,
                        mControlPoint1.x, mControlPoint2.x, 1);
                if (x >= input) {
                    mLastI = i;
                    break;
                }
            }
            double value = cubicCurves(t, 0,
                    mControlPoint1.y, mControlPoint2.y, 1);
            // Outputs above 0.999 snap to exactly 1, so the toss ends back at its rest position.
            if (value > 0.999) {
                value = 1;
                mLastI = 0;
            }
            return (float) value;
        }

        /**
         * Evaluates the Bernstein form of a cubic Bézier at t; for t = 0.5 with the y control
         * points 0.84 and 0.14 and end 1, it gives 0.375*0.84 + 0.375*0.14 + 0.125 = 0.4925.
         */
        public double cubicCurves(double t, double start, double c1, double c2,
                                  double end) {
            double r = 1 - t;
            return start * r * r * r + 3 * c1 * r * r * t + 3 * c2 * r * t * t
                    + end * t * t * t;
        }
    }
}
