/*
 * Runs a five-dice shaking screen whose shakes can be limited per period and unlocked through an
 * ad-or-VIP float. Startup either queries the user's VIP state, when SharedPreferencesUtil reports
 * a WX login, or goes straight to fetching the limit config; every path ends in setUiStatus, which
 * sizes the views from the screen width and content height and wires the shake button. While
 * mBooleanNeedShowAdOrVipFloat is true, each shake click is checked against counters and a
 * timestamp stored in SharedPreferencesUtil, and a granted shake updates them. startResetThread
 * then places the dice on a pool thread while YoYo swings the dice group, and mBooleanIsYao,
 * mBooleanIsResetPosition and yoYoString together keep shakes from overlapping and decide when the
 * top view may translate.
 */
package com.lz.localgamexjdhdzp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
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
import com.lz.localgamexjdhdzp.utils.ThreadPoolUtils;
import com.lz.localgamexjdhdzp.utils.ToastUtils;
import com.lz.localgamexjdhdzp.view.SzTopImageView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdSuccessBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 吹牛
 */
public class ChuiNiuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The five dice views; index i of mListSzPositon is drawn on mImageSz(i+1) by the switch in
     * startResetThread.
     */
    private ImageView mImageSz1, mImageSz2, mImageSz3, mImageSz4, mImageSz5;
    /**
     * Dice size and the area they may occupy, in px, set in setUiStatus before
     * resetSzPositon(false); getPositionBean draws its random positions from these values.
     */
    private int mIntSzWidth, mIntSzHeight;
    private int mIntSzContainerWidth, mIntSzContainerHeight;
    private TextView mTextYao;
    /**
     * Its translation is turned off while dice are being placed and while the swing runs, and
     * turned back on once both are done.
     */
    private SzTopImageView mImageSzTop;
    private int mIntScreenWidth;
    /**
     * The group the Swing animation plays on; it stays null until setUiStatus runs, which onClick
     * checks before shaking.
     */
    private FrameLayout mFrameSzWhole;
    /**
     * Pivot handed to Swing: horizontally the middle of mFrameContent, vertically contentHeight
     * minus the bottom container's bottom margin.
     */
    private int mIntPivotX, mIntPivotY;
    private FrameLayout mFrameFloat;
    /**
     * Starts true and becomes false for a VIP user or after a successful purchase; when false, no
     * counting, no limit check and no float happen.
     */
    private boolean mBooleanNeedShowAdOrVipFloat = true;
    /**
     * Shakes allowed per period, days per period, and free shakes taken before the per-period
     * count starts; getAdConfig may overwrite all three, while the VIP path keeps these initial
     * values.
     */
    private int mIntTLNum = 3, mIntTiResetDay = 1, mIntTLNumZS = 4;
    private FrameLayout mFrameContent;
    /**
     * True from a granted shake until its Swing animation ends; every shake path returns early
     * while it is set.
     */
    private boolean mBooleanIsYao;
    /**
     * True from resetSzPositon until the UI pass has applied all five positions; further reset
     * calls are ignored meanwhile.
     */
    private boolean mBooleanIsResetPosition;
    /**
     * Rejected candidates in the current placement attempt; it is not reset when a candidate
     * succeeds, only when a new attempt starts.
     */
    private int mIntFindPositionErrorCnt = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuiniu);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        LinearLayout layout = findViewById(R.id.ll_page);
        // The status bar is translucent, so the page is padded by its height to keep content below
        // it.
        layout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);

        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(this);
        mFrameFloat = findViewById(R.id.fl_float);

        // Created before any request is sent because resetSzPositon returns early while the list
        // is null.
        mListSzPositon = new ArrayList<>();
        mFrameContent = findViewById(R.id.fl_content);
        //已登录时先查询会员信息，否则直接获取广告配置
        if (SharedPreferencesUtil.getInstance(this).getIsWXLogin()) {
            getUserVipData();
        } else {
            checkAdStatus();
        }
    }

    /**
     * 查询当前用户vip信息
     */
    public void getUserVipData() {
        // Only a status-0 reply with isvip "1" skips the config fetch; an empty body, a non-VIP
        // reply, an error status or a network failure all go to checkAdStatus, so setUiStatus is
        // reached on each path.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/com/vip/vip.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                if (TextUtils.isEmpty(result)) {
                    checkAdStatus();
                    return;
                }
                // A status other than 0 is handed to RequestFailStausUtil and the screen still
                // continues as a non-VIP user.
                VipInfoBean bean = mGson.fromJson(result, VipInfoBean.class);
                if (bean.getStatus() == 0) {
                    String isVip = bean.getIsvip();

                    if ("1".equals(isVip)) {
                        //若是vip用户，则无需判断广告配置条件
                        mBooleanNeedShowAdOrVipFloat = false;
                        // The limit fields stay at their initial values here; the gated branches
                        // read them only while mBooleanNeedShowAdOrVipFloat is true.
                        setUiStatus();
                    } else {
                        checkAdStatus();
                    }
                } else {

                    RequestFailStausUtil.handlerRequestErrorStatus(ChuiNiuActivity.this, result);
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
     * iOnSuccess is called after an empty body, after a parsed reply of any status, and after a
     * network failure, so the screen is built in all three cases and only the limit values differ.
     */
    private void getAdConfig(ISuccess iOnSuccess) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getAdConfig");
        // The same scene key is passed to the float in onClick.
        params.put("scene", "tl_cn");
        //获取广告配置信息
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//webservice/config/adConfig.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    if (iOnSuccess != null) {
                        iOnSuccess.success();
                    }
                    return;
                }
                JSONObject object = new JSONObject(result);
                int config_status = JsonUtil.getIntInJson(object, "status", -1);
                // A non-zero status keeps the current limit values. Missing keys fall back to the
                // defaults given in each lookup, and those defaults are applied.
                if (config_status == 0) {
                    String tlNum = JsonUtil.getStringInJson(object, "tl_num", "8");
                    if (!TextUtils.isEmpty(tlNum)) {
                        mIntTLNum = Integer.parseInt(tlNum);
                    }
                    String tlResetDay = JsonUtil.getStringInJson(object, "tl_reset_day", "1");
                    if (!TextUtils.isEmpty(tlResetDay)) {
                        mIntTiResetDay = Integer.parseInt(tlResetDay);
                    }

                    String tlNumZS = JsonUtil.getStringInJson(object, "tl_num_zs", "4");
                    if (!TextUtils.isEmpty(tlNumZS)) {
                        mIntTLNumZS = Integer.parseInt(tlNumZS);
                    }
                }
                if (iOnSuccess != null) {
                    iOnSuccess.success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
                if (iOnSuccess != null) {
                    iOnSuccess.success();
                }
            }
        });
    }

    private void checkAdStatus() {
        // Builds the screen only after the limit values have had a chance to load.
        getAdConfig(new ISuccess() {
            @Override
            public void success() {
                setUiStatus();
            }
        });
    }

    private void setUiStatus() {
        // Posting defers the work to the view's queue so getHeight is read after layout; the
        // margins below scale with contentHeight and would all be 0 from an unmeasured view.
        mFrameContent.post(new Runnable() {
            @Override
            public void run() {
                mFrameContent.setVisibility(View.VISIBLE);
                int contentHeight = mFrameContent.getHeight();
                mTextYao = findViewById(R.id.tv_yao);
                // Sizes follow a 375-wide design: on a 1080 px screen the button is 1080*74/375 =
                // 213 px square with text 1080*36/375 = 103 px; vertical offsets use a 730-tall
                // content scale.
                int yaoSize = mIntScreenWidth * 74 / 375;
                mTextYao.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIntScreenWidth * 36 / 375);
                LayoutParamsUtil.setFrameLayoutParams(mTextYao, yaoSize, yaoSize, new int[]{0, 0, 0, contentHeight * 71 / 730});

                //-------底部------
                ImageView imageBottom = findViewById(R.id.iv_sz_bottom);
                // On a 750-wide scale: at 1080 px this gives 1080*586/750 = 843 by 1080*320/750 =
                // 460.
                int bottomWidth = mIntScreenWidth * 586 / 750;
                int bottomHeight = mIntScreenWidth * 320 / 750;
                LayoutParamsUtil.setFrameLayoutParams(imageBottom, bottomWidth, bottomHeight, null);
                //bottomContainer
                FrameLayout flSzBottom = findViewById(R.id.fl_sz_bottom);
                // Kept in a local because mIntPivotY below is derived from the same value.
                int bottomMarginTop = contentHeight * 189 / 730;
                LayoutParamsUtil.setFrameLayoutParams(flSzBottom, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, 0, 0, bottomMarginTop});

                //-------顶部------
                mImageSzTop = findViewById(R.id.iv_sz_top);
                int topWidth = mIntScreenWidth * 522 / 750;
                int topHeight = mIntScreenWidth * 608 / 750;
                // The top view may move at most 174/730 of the content height, and starts unable
                // to move until the dice have been placed.
                int maxTranslateY = contentHeight * 174 / 730;
                mImageSzTop.setmFloatMaxTranslateY(maxTranslateY);
                mImageSzTop.setmBooleanCanTranslate(false);
                LayoutParamsUtil.setFrameLayoutParams(mImageSzTop, topWidth, topHeight, new int[]{0, 0, 0, contentHeight * 228 / 730});

                //-------色子 start------
                mIntSzWidth = mIntScreenWidth * 53 / 375;
                mIntSzHeight = mIntScreenWidth * 59 / 375;
                mImageSz1 = findViewById(R.id.iv_sz1);
                mImageSz2 = findViewById(R.id.iv_sz2);
                mImageSz3 = findViewById(R.id.iv_sz3);
                mImageSz4 = findViewById(R.id.iv_sz4);
                mImageSz5 = findViewById(R.id.iv_sz5);

                // Hidden until the placement pass gives each one a position, so no die shows at
                // its default spot.
                mImageSz1.setVisibility(View.INVISIBLE);
                mImageSz2.setVisibility(View.INVISIBLE);
                mImageSz3.setVisibility(View.INVISIBLE);
                mImageSz4.setVisibility(View.INVISIBLE);
                mImageSz5.setVisibility(View.INVISIBLE);

                LayoutParamsUtil.setFrameLayoutParams(mImageSz1, mIntSzWidth, mIntSzHeight, null);
                LayoutParamsUtil.setFrameLayoutParams(mImageSz2, mIntSzWidth, mIntSzHeight, null);
                LayoutParamsUtil.setFrameLayoutParams(mImageSz3, mIntSzWidth, mIntSzHeight, null);
                LayoutParamsUtil.setFrameLayoutParams(mImageSz4, mIntSzWidth, mIntSzHeight, null);
                LayoutParamsUtil.setFrameLayoutParams(mImageSz5, mIntSzWidth, mIntSzHeight, null);
                FrameLayout flSzContainer = findViewById(R.id.fl_sz_container);
                int szContainerMarginStart = mIntScreenWidth * 30 / 375;
                int szContainerMarginTop = mIntScreenWidth * 10 / 375;
                // Inset inside the bottom image: at 1080 px, 843 - 2*86 = 671 wide and 460 - 28 -
                // 120 = 312 high; getPositionBean keeps dice centers inside these bounds.
                mIntSzContainerWidth = bottomWidth - szContainerMarginStart * 2;
                mIntSzContainerHeight = bottomHeight - szContainerMarginTop - (mIntScreenWidth * 42 / 375);

                LayoutParamsUtil.setFrameLayoutParams(flSzContainer, mIntSzContainerWidth, mIntSzContainerHeight, new int[]{szContainerMarginStart, szContainerMarginTop, 0, 0});
                //-------色子 end------
                //设置色子位置
                resetSzPositon(false);
                // Read after the dice are measured so the pivot matches this layout.
                mIntPivotX = mFrameContent.getWidth() / 2;
                mIntPivotY = contentHeight - bottomMarginTop;

                mFrameSzWhole = findViewById(R.id.fl_sz_whole);

                // The listener is attached only here, so the shake button does nothing until the
                // screen has been laid out.
                mTextYao.setOnClickListener(ChuiNiuActivity.this);
                //reset
                if (mBooleanNeedShowAdOrVipFloat) {
                    // On opening the screen after a full period has passed, the period count is
                    // cleared; the free-shake count is left as it is.
                    long timeMillis = System.currentTimeMillis();
                    int dayDiffer = CalendarUtil.getDayDiffer(SharedPreferencesUtil.getInstance(ChuiNiuActivity.this).getSpentChuiNiuTiliTime(), timeMillis);
                    if (dayDiffer >= mIntTiResetDay) {

                        SharedPreferencesUtil.getInstance(ChuiNiuActivity.this).setSpendChuiNiuTiLiCnt(0);

                    }
                }
            }
        });
    }

    /**
     * 动画执行过程中无法操作其他控制，需要等待动画执行完毕
     */
    @Override
    public void onClick(View v) {
        // Repeated taps caught by mAntiShake are dropped before any counter changes.
        if (mAntiShake.check(v)) return;
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_yao) {
            // These are set only by setUiStatus; a click before it has run, including one from
            // performClick in onActivityResult, returns here.
            if (mFrameSzWhole == null || mImageSzTop == null) {
                return;
            }
            // Performs a shake that has already been allowed; the gate below decides whether it
            // runs at once, after the float succeeds, or not at all.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (mBooleanNeedShowAdOrVipFloat) {
                        // Free shakes are used first: with mIntTLNumZS 4, clicks 1 to 4 raise the
                        // free count from 0 to 4, and only later shakes touch the period count and
                        // its timestamp.
                        if (SharedPreferencesUtil.getInstance(ChuiNiuActivity.this).getSpendNewPersonChuiNiuTiLiCnt() < mIntTLNumZS) {
                            SharedPreferencesUtil.getInstance(ChuiNiuActivity.this).setSpendNewPersonChuiNiuTiLiCnt(SharedPreferencesUtil.getInstance(ChuiNiuActivity.this).getSpendNewPersonChuiNiuTiLiCnt() + 1);
                        } else {
                            SharedPreferencesUtil.getInstance(ChuiNiuActivity.this).setSpendChuiNiuTiLiCnt(SharedPreferencesUtil.getInstance(ChuiNiuActivity.this).getSpendChuiNiuTiLiCnt() + 1);
                            long timeMillis = System.currentTimeMillis();
                            int dayDiffer = CalendarUtil.getDayDiffer(SharedPreferencesUtil.getInstance(ChuiNiuActivity.this).getSpentChuiNiuTiliTime(), timeMillis);

                            // When the stored time is at least a period old, the count just raised
                            // from the old period is replaced by 1 so this shake opens the new
                            // period; the timestamp is then moved to now.
                            if (dayDiffer >= mIntTiResetDay) {

                                SharedPreferencesUtil.getInstance(ChuiNiuActivity.this).setSpendChuiNiuTiLiCnt(1);

                            }
                            SharedPreferencesUtil.getInstance(ChuiNiuActivity.this).setSpentChuiNiuTiliTime(System.currentTimeMillis());
                        }
                    }

                    // Stops the previous swing so two Swing animations never run on mFrameSzWhole
                    // at once.
                    if (yoYoString != null) {
                        yoYoString.stop();
                    }
                    // Clears any translation the top view kept from the last shake before the dice
                    // are re-placed.
                    mImageSzTop.setTranslationY(0);
                    // If a placement is still running, this call returns and the dice keep their
                    // current faces and positions.
                    resetSzPositon(true);
                    yoYoString = YoYo.with(Techniques.Swing)
                            .duration(1000)
                            .pivot(mIntPivotX, mIntPivotY)
                            .withListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // While the dice are still being placed the top view stays
                                    // fixed; the placement pass enables it once it sees the
                                    // animation has stopped.
                                    if (!mBooleanIsResetPosition) {

                                        if (mImageSzTop != null) {
                                            mImageSzTop.setmBooleanCanTranslate(true);
                                        }
                                    }
                                    // Clearing the flag here is what lets the next shake through.
                                    mBooleanIsYao = false;
                                }
                            })
                            .playOn(mFrameSzWhole);


                }
            };

            // The gate runs before any counter is changed, so a refused click leaves the stored
            // values untouched.
            if (mBooleanNeedShowAdOrVipFloat) {

                long timeMillis = System.currentTimeMillis();
                long spentTime = SharedPreferencesUtil.getInstance(ChuiNiuActivity.this).getSpentChuiNiuTiliTime();
                int dayDiffer = CalendarUtil.getDayDiffer(spentTime, timeMillis);

                boolean isMeet = false;
                // The period has run out; whether a float is forced now depends on a threshold
                // kept by IndexActivity.
                if (dayDiffer >= mIntTiResetDay) {
                    //第一天使用无需验证条件
                    if (spentTime == 0) {
                        // A stored time of 0 means no gated shake was ever recorded, so the first
                        // use is allowed without a float.
                        SharedPreferencesUtil.getInstance(ChuiNiuActivity.this).setSpendChuiNiuTiLiCnt(0);
                    } else {
                        // The default "0" applies when IndexActivity is not alive, and "0" or an
                        // empty value never forces the float.
                        String strForceVipTlfc = "0";
                        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                        if (activity != null) {
                            IndexActivity indexActivity = (IndexActivity) activity;
                            strForceVipTlfc = indexActivity.getmStringForce_Vip_Tlfc();
                        }

                        // Example: a threshold of "3" with getShowAdOrVipCnt returning 2 gives 2 +
                        // 1 >= 3, so the float is shown.
                        if (!TextUtils.isEmpty(strForceVipTlfc) && !"0".equals(strForceVipTlfc) && (SharedPreferencesUtil.getInstance(this).getShowAdOrVipCnt() + 1 >= Integer.parseInt(strForceVipTlfc))) {
                            isMeet = true;
                        }
                    }
                } else {
                    // Within a period: with mIntTLNum 3 and mIntTLNumZS 4, after 4 free and 3
                    // counted shakes the sum is 7 >= 7 and the 8th click shows the float; a limit
                    // of 0 or less never triggers it here.
                    int cnt = SharedPreferencesUtil.getInstance(this).getSpendChuiNiuTiLiCnt();
                    int cntNewPerson = SharedPreferencesUtil.getInstance(this).getSpendNewPersonChuiNiuTiLiCnt();
                    if (mIntTLNum > 0 && cnt + cntNewPerson >= mIntTLNum + mIntTLNumZS) {
                        isMeet = true;
                    }
                }
                if (isMeet) {
                    // Checked before the float is shown, so a tap during a running shake does not
                    // open it.
                    if (mBooleanIsYao) {
                        return;
                    }
                    // On success the period count is cleared and the shake runs; the runnable then
                    // raises the count again, to 1 once the free shakes are used up.
                    FloatShowUtil.showScanAdOrBuyVipFloat(this, mFrameFloat, mIntTLNum, "tl_cn", new IOnStatus() {
                        @Override
                        public void showSuccess(AdSuccessBean bean) {
                            SharedPreferencesUtil.getInstance(ChuiNiuActivity.this).setSpendChuiNiuTiLiCnt(0);
                            mBooleanIsYao = true;
                            runnable.run();
                        }

                        @Override
                        public void showFailed(AdErrorBean bean) {
                            // Error code -1 and a null bean fail without a toast; any other error
                            // code shows one.
                            if (bean != null && bean.getErrorCode() != -1) {
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }
                    });

                } else {
                    if (mBooleanIsYao) {
                        return;
                    }
                    // Set before the runnable so a second tap during this shake returns at the
                    // guard above.
                    mBooleanIsYao = true;
                    runnable.run();
                }
            } else {
                if (mBooleanIsYao) {
                    return;
                }
                mBooleanIsYao = true;
                runnable.run();

            }
        }
    }

    /**
     * Filled on a pool thread by startResetThread and read on the UI thread once it holds all dice
     * positions.
     */
    private List<RadiusPositionBean> mListSzPositon;

    //重置色子位置
    private void resetSzPositon(boolean isRandom) {
        // The list is null only before initView has run.
        if (mListSzPositon == null || mBooleanIsResetPosition) {
            return;
        }
        // This flag is cleared only by the UI pass after all positions are applied.
        mBooleanIsResetPosition = true;
        if (mImageSzTop != null) {
            mImageSzTop.setmBooleanCanTranslate(false);
        }
        // Five matches the five views; the switch in the UI pass handles indices 0 to 4.
        int diceCount = 5;
        startResetThread(diceCount, isRandom);
    }

    private void startResetThread(final int diceCount, final boolean isRandom) {
        // Cleared on the calling thread before the task is submitted, so each attempt starts from
        // an empty list.
        mListSzPositon.clear();
        mIntFindPositionErrorCnt = 0;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean isFindSuccess = false;
                // Each pass tries one random candidate and keeps it only if getPositionBean did
                // not reject it.
                while (!isFindSuccess) {
                    RadiusPositionBean bean = getPositionBean();
                    if (bean != null) {
                        mListSzPositon.add(bean);
                    } else {
                        mIntFindPositionErrorCnt++;
                        // After 20 rejections the whole placement restarts with a fresh list and
                        // count, and this loop ends.
                        if (mIntFindPositionErrorCnt >= 20) {
                            startResetThread(diceCount, isRandom);
                            isFindSuccess = true;
                        }
                    }
                    // The views are only touched once all diceCount positions exist, and that
                    // happens on the UI thread.
                    if (mListSzPositon.size() == diceCount) {
                        isFindSuccess = true;
                        // Views may only be changed on the UI thread, so the positions are applied
                        // there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < mListSzPositon.size(); i++) {
                                    RadiusPositionBean positionBean = mListSzPositon.get(i);
                                    // mImageSz1 is only a starting value; indices 0 to 4 each
                                    // select their own view.
                                    ImageView image = mImageSz1;
                                    switch (i) {

                                        case 0:
                                            image = mImageSz1;
                                            break;
                                        case 1:
                                            image = mImageSz2;
                                            break;
                                        case 2:
                                            image = mImageSz3;
                                            break;
                                        case 3:
                                            image = mImageSz4;
                                            break;
                                        case 4:
                                            image = mImageSz5;
                                            break;
                                    }
                                    int leftMagin = positionBean.getLeftMargin();
                                    int topMargin = positionBean.getTopMargin();
                                    image.setVisibility(View.VISIBLE);
                                    LayoutParamsUtil.setFrameLayoutParams(image, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{leftMagin, topMargin, 0, 0});
                                    int num = positionBean.getNum();
                                    //非摇动时统一显示1点
                                    if (!isRandom) {
                                        // The first layout passes isRandom false, so the screen
                                        // opens with every die showing one even though each bean
                                        // already drew a random face.
                                        num = 1;
                                    }
                                    switch (num) {
                                        case 1:
                                            image.setImageResource(R.mipmap.cn_sz_1);
                                            break;
                                        case 2:
                                            image.setImageResource(R.mipmap.cn_sz_2);
                                            break;
                                        case 3:
                                            image.setImageResource(R.mipmap.cn_sz_3);
                                            break;
                                        case 4:
                                            image.setImageResource(R.mipmap.cn_sz_4);
                                            break;
                                        case 5:
                                            image.setImageResource(R.mipmap.cn_sz_5);
                                            break;
                                        case 6:
                                            image.setImageResource(R.mipmap.cn_sz_6);
                                            break;
                                    }

                                    // Using the center Y as Z draws dice lower in the container
                                    // above those higher up.
                                    image.setZ(positionBean.getPositionY());
                                }
                                // Placement is finished; the top view may translate only if no
                                // Swing is running, since onAnimationEnd skipped enabling it while
                                // this flag was set.
                                mBooleanIsResetPosition = false;
                                if (mImageSzTop != null) {
                                    if (yoYoString == null) {
                                        mImageSzTop.setmBooleanCanTranslate(true);
                                    } else {

                                        if (yoYoString.isRunning()) {
                                            mImageSzTop.setmBooleanCanTranslate(false);
                                        } else {
                                            mImageSzTop.setmBooleanCanTranslate(true);
                                        }
                                    }
                                }

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Handle of the latest Swing; it is stopped before a new shake and asked whether it is still
     * running once placement finishes.
     */
    YoYo.YoYoString yoYoString;

    /**
     * Holds one die's center point, the margins that place its view, and its face value; the
     * constructor derives margins as center minus half of the given width and height.
     */
    class RadiusPositionBean {

        private int positionX, positionY;
        private int leftMargin, topMargin;
        private int tempWidth, tempHeight;
        private int num;

        public RadiusPositionBean(int positionX, int positionY, int tempWidth, int tempHeight) {
            this.positionX = positionX;
            this.positionY = positionY;
            this.tempWidth = tempWidth;
            this.tempHeight = tempHeight;
            // Example: center (300, 120) with sizes 152 and 101 gives margins 224 and 70; the
            // height passed in is 60% of the die, so the view reaches further below its center
            // than above.
            leftMargin = positionX - tempWidth / 2;
            topMargin = positionY - tempHeight / 2;
            // Face 1 to 6, drawn once per bean; the position setters do not change it or the
            // margins.
            num = getRandomNum(1, 6);

        }

        public int getNum() {
            return num;
        }

        public int getLeftMargin() {
            return leftMargin;
        }

        public void setLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
        }

        public int getTopMargin() {
            return topMargin;
        }

        public void setTopMargin(int topMargin) {
            this.topMargin = topMargin;
        }

        public void setPositonX(double positonX) {
            this.positionX = (int) positonX;
        }

        public void setPositonY(double positonY) {
            this.positionY = (int) positonY;
        }

        public int getPositonX() {
            return positionX;
        }

        public int getPositionY() {
            return positionY;
        }
    }

    /**
     * Every value of [min, max] is equally likely: for 1..6, each face comes up 1/6 of the time.
     */
    private int getRandomNum(int min, int max) {
        // Math.random() is below 1, so the cast gives 0 to range - 1 and max is the largest
        // possible result.
        int range = max - min + 1;
        double random = Math.random();
        return min + (int) (random * range);
    }

    private RadiusPositionBean getPositionBean() {
        //得到当前色子左右结果占当前色子宽度/高度的有效位置
        int tempWidth = mIntSzWidth;
        // Only 60% of the die height counts for vertical spacing and edge checks, so dice may
        // overlap vertically by the rest.
        int tempHeight = (int) (mIntSzHeight * 0.6);

        // At 1080 px (dice 152x101, container 671x312) the center X falls in 76..595 and Y in
        // 50..193.
        int positionX = getRandomNum(tempWidth / 2, mIntSzContainerWidth - tempWidth / 2);
        int positionY = getRandomNum(tempHeight / 2, mIntSzContainerHeight - mIntSzHeight + tempHeight / 2);
        RadiusPositionBean radiusPositionBean = new RadiusPositionBean(positionX, positionY, tempWidth, tempHeight);

        //与底部和右侧距离
        int bottomPointYEdge = (int) (mIntSzContainerHeight - 1.38 * tempHeight);
        int rightPointXEdge = (int) (mIntSzContainerWidth - 0.68 * tempWidth);
        int topEdgeY = (int) (0.78 * tempHeight);
        int leftEdgeX = (int) (0.68 * tempWidth);

        // A center in the bottom-right corner zone is moved to the corner point: (580, 180)
        // becomes (567, 172) with margins 491 and 122.
        if (radiusPositionBean.getPositonX() >= rightPointXEdge && radiusPositionBean.getPositionY() >= bottomPointYEdge) {
            radiusPositionBean.setPositonX(rightPointXEdge);
            radiusPositionBean.setPositonY(bottomPointYEdge);

            radiusPositionBean.setLeftMargin(rightPointXEdge - mIntSzWidth / 2);
            radiusPositionBean.setTopMargin(bottomPointYEdge - tempHeight / 2);
        }

        if (radiusPositionBean.getPositonX() <= leftEdgeX && radiusPositionBean.getPositionY() >= bottomPointYEdge) {
            radiusPositionBean.setPositonX(leftEdgeX);
            radiusPositionBean.setPositonY(bottomPointYEdge);

            radiusPositionBean.setLeftMargin(leftEdgeX - mIntSzWidth / 2);
            radiusPositionBean.setTopMargin(bottomPointYEdge - tempHeight / 2);
        }

        if (radiusPositionBean.getPositonX() <= leftEdgeX && radiusPositionBean.getPositionY() <= topEdgeY) {
            radiusPositionBean.setPositonX(leftEdgeX);
            radiusPositionBean.setPositonY(topEdgeY);

            radiusPositionBean.setLeftMargin(leftEdgeX - mIntSzWidth / 2);
            radiusPositionBean.setTopMargin(topEdgeY - tempHeight / 2);
        }

        if (radiusPositionBean.getPositonX() >= rightPointXEdge && radiusPositionBean.getPositionY() <= topEdgeY) {
            radiusPositionBean.setPositonX(rightPointXEdge);
            radiusPositionBean.setPositonY(topEdgeY);

            radiusPositionBean.setLeftMargin(rightPointXEdge - mIntSzWidth / 2);
            radiusPositionBean.setTopMargin(topEdgeY - tempHeight / 2);
        }


        // A die touching the right edge is pulled in: center X 595 gives 595 + 76 >= 671, so X
        // stays 595 and the left margin becomes 671 - 152 = 519.
        if (radiusPositionBean.getPositonX() + mIntSzWidth / 2 >= mIntSzContainerWidth) {
            radiusPositionBean.setPositonX(mIntSzContainerWidth - mIntSzWidth / 2);
            radiusPositionBean.setLeftMargin(mIntSzContainerWidth - mIntSzWidth);
        }

        // Compares with the full die height below the center: Y 193 plus 169 - 50 = 119 reaches
        // 312, so Y stays 193 and the top margin becomes 312 - 169 = 143.
        if (radiusPositionBean.getPositionY() + (mIntSzHeight - tempHeight / 2) >= mIntSzContainerHeight) {
            radiusPositionBean.setPositonY(mIntSzContainerHeight - (mIntSzHeight - tempHeight / 2));
            radiusPositionBean.setTopMargin(mIntSzContainerHeight - mIntSzHeight);
        }

        // At the left and top limits the margins are set to 0 so the view starts at the container
        // edge.
        if (radiusPositionBean.getPositonX() <= mIntSzWidth / 2) {
            radiusPositionBean.setPositonX(mIntSzWidth / 2);
            radiusPositionBean.setLeftMargin(0);
        }

        if (radiusPositionBean.getPositionY() <= tempHeight / 2) {
            radiusPositionBean.setPositonY(tempHeight / 2);
            radiusPositionBean.setTopMargin(0);
        }
        // A candidate is rejected when it is within one die width horizontally and within
        // tempHeight vertically of any placed die: with one at (200, 100), (300, 120) fails since
        // 100 < 152 and 20 < 101.
        if (mListSzPositon.size() != 0) {
            for (int i = 0; i < mListSzPositon.size(); i++) {
                RadiusPositionBean positionBean = mListSzPositon.get(i);
                if (positionBean != null) {
                    boolean isXNearBy = false;
                    boolean isYNearBy = false;
                    if (Math.abs(radiusPositionBean.getPositonX() - positionBean.getPositonX()) < mIntSzWidth) {
                        isXNearBy = true;
                    }
                    if (Math.abs(radiusPositionBean.getPositionY() - positionBean.getPositionY()) < tempHeight) {
                        isYNearBy = true;
                    }
                    if (isXNearBy && isYNearBy) {
                        return null;
                    }
                }
            }
        }

        return radiusPositionBean;
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back closes a visible float and empties it instead of leaving the screen.
        if (mFrameFloat != null && mFrameFloat.getVisibility() == View.VISIBLE) {
            mFrameFloat.setVisibility(View.GONE);
            mFrameFloat.removeAllViews();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with data, request code 0 and result code 0 is handled.
        if (data == null) {
            return;
        }
        if (requestCode == 0 && resultCode == 0) {
            boolean isSuccess = data.getBooleanExtra("paysuccess", false);
            if (isSuccess) {
                //购买成功
                mBooleanNeedShowAdOrVipFloat = false;
                if (mTextYao != null) {
                    mTextYao.performClick();
                }
            }
        }

    }
}
