/*
 * Runs a dice-throwing screen that shows one to five dice, throws them to random spots in a
 * content frame with animations, and shows the sum of their faces. On start it checks VIP status,
 * or loads the stamina and ad settings, and only then lays the page out in setUiStatus. For
 * non-VIP users every throw goes through a stamina check in onClick. When the free throws are used
 * up, a float offers an ad or a VIP purchase before startZtz runs. A throw picks non-overlapping
 * positions on a pool thread, then animates each die on the UI thread. The last animation to
 * finish publishes the total and unlocks the next throw.
 */
package com.lz.localgamexjdhdzp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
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
import com.lz.localgamexjdhdzp.utils.ThreadPoolUtils;
import com.lz.localgamexjdhdzp.utils.ToastUtils;
import com.lz.localgamexjdhdzp.view.SelectTouZiNumPop;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdSuccessBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 描述：掷骰子页面
 */
public class ZTZActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Die images 1 to 5. startZtz pairs the visible ones with random positions in this order.
     * showTouZiNum reveals them from die 5 upward, so die 5 is always part of any shown set.
     */
    private ImageView mImageTouZi1, mImageTouZi2, mImageTouZi3,
            mImageTouZi4, mImageTouZi5, mImageSelectModeIcon;
    /**
     * mTextZhi is the throw button and is only looked up in setUiStatus, so it is null until
     * layout has run. mTextTouZiNum's text is also read by the count popup to detect that the user
     * picked the same count again.
     */
    private TextView mTextTouZiNum, mTextDianShu, mTextZhi;
    //选择模式行
    private LinearLayout mLinearSelectNum;
    /**
     * mFrameContent's measured size drives all dice geometry. mFrameFloat hosts the ad or VIP
     * float, and a back press closes that float instead of the page.
     */
    private FrameLayout mFrameContent, mFrameFloat;
    //是否正在掷骰子
    private boolean mBooleanIsTouZhi,
            //是否需要展示广告，如果是vip就不展示
            mBooleanNeedShowAdOrVipFloat = true;
    /**
     * Pixel sizes and offsets are computed once in setUiStatus after the content frame has been
     * measured. They stay 0 before that, which is why startZtz refuses to run while the die views
     * are unset.
     */
    private int mIntScreenWidth, mIntContentWidth, mIntContentHeight, mIntZhiSize,
            mIntZhiBtnBottomMargin, mIntTouZiSize, mIntTouZiBottomMargin, mIntDefaultTranslate1,
            mIntDefaultTranslate2, mIntDefaultTranslate3, mIntDefaultTranslate4, mIntDefaultTranslate5,
            //骰子总点数
            mIntTotalDianshu;
    /**
     * Counted throws allowed per period, the period length in days and the new-user allowance.
     * These defaults hold until getAdConfig overwrites them. The two counters track rejected
     * position candidates in one placement attempt and animations that have ended in the current
     * throw.
     */
    private int mIntTLNum = 3, mIntTiResetDay = 1, mIntTLNumZS = 4,
            //随机骰子位置时，失败次数
            mIntFindPositionErrorCnt = 0, mIntFinisSetTzCnt = 0;
    /**
     * Rebuilt on each throw from the visible dice. Index i of this list is moved to position i of
     * mListSzPositon.
     */
    private List<ImageView> mListImageTz;
    //随机摇到的骰子坐标
    private List<PositionBean> mListSzPositon;
    /**
     * Created on the first tap of the count row and reused after that.
     */
    private SelectTouZiNumPop mSelectModePop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ztz);
        // Must follow setContentView, because initView looks up views from this layout.
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        // The status bar is made translucent just above, so the page is pushed down by the bar
        // height to keep content out from under it.
        findViewById(R.id.ll_page).setPadding(
                0,
                StatusBarUtils.getStatusBarHeight(this),
                0,
                0
        );
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        mFrameFloat = findViewById(R.id.fl_float);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mListImageTz = new ArrayList<>();
        mListSzPositon = new ArrayList<>();
        mTextDianShu = findViewById(R.id.tv_dianshu);
        mFrameContent = findViewById(R.id.fl_content);
        // Only users with the stored getIsWXLogin flag are asked for VIP status. Everyone else
        // goes straight to the ad config, and both paths end in setUiStatus.
        if (SharedPreferencesUtil.getInstance(this).getIsWXLogin()) {
            getUserVipData();
        } else {
            checkAdStatus();
        }
    }

    /**
     * 检测用户VIP状态
     */
    public void getUserVipData() {
        Map<String, String> param = new HashMap<>();
        param.put("action", "getUserVipInfo");
        // Any outcome other than a confirmed VIP (empty body, non-zero status, not VIP or a
        // network failure) falls back to checkAdStatus, so the page is laid out in every case.
        HttpUtil.getInstance().postFormRequest(this, "https://api.dicegame.example//miniapp/com/vip/vip.ashx", param, "",
                new HttpUtil.DataCallBack() {

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) {
                            checkAdStatus();
                            return;
                        }
                        VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                        // A status of 0 means the request worked. Only then is isvip read, and
                        // only the string "1" counts as VIP.
                        if (vipInfoBean.getStatus() == 0) {
                            if ("1".equals(vipInfoBean.getIsvip())) {
                                //如果是vip就不展示广告浮层了
                                mBooleanNeedShowAdOrVipFloat = false;
                                // VIP users skip getAdConfig entirely, so the stamina fields keep
                                // their defaults, which are never consulted while the flag is
                                // false.
                                setUiStatus();
                            } else {
                                checkAdStatus();
                            }
                        } else {
                            // Non-zero statuses are handed to RequestFailStausUtil. The page still
                            // goes on in ad mode.
                            RequestFailStausUtil.handlerRequestErrorStatus(ZTZActivity.this, result);
                            checkAdStatus();
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        //用户VIP信息获取失败时，继续去检查广告状态
                        checkAdStatus();
                    }
                });
    }

    /**
     * 获取广告配置
     */
    private void getAdConfig(ISuccess iSuccess) {
        Map<String, String> param = new HashMap<>();
        param.put("action", "getAdConfig");
        param.put("scene", "tl_zsz");
        HttpUtil.getInstance().postFormRequest(this, "https://api.dicegame.example//webservice/config/adConfig.ashx", param, "",
                new HttpUtil.DataCallBack() {

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty body leaves the default stamina settings in place but still
                        // signals success, so the caller can lay out the page.
                        if (TextUtils.isEmpty(result)) {
                            if (iSuccess != null) {
                                iSuccess.success();
                            }
                            return;
                        }
                        JSONObject jsData = new JSONObject(result);
                        // The settings are only overwritten when status is 0. The strings passed
                        // to JsonUtil are the fallbacks for missing keys, and an empty string
                        // leaves the current field value unchanged.
                        if (JsonUtil.getIntInJson(jsData, "status", -1) == 0) {
                            String tl_num = JsonUtil.getStringInJson(jsData, "tl_num", "8");
                            if (!TextUtils.isEmpty(tl_num)) {
                                mIntTLNum = Integer.parseInt(tl_num);
                            }
                            String tl_reset_day = JsonUtil.getStringInJson(jsData, "tl_reset_day", "1");
                            if (!TextUtils.isEmpty(tl_reset_day)) {
                                mIntTiResetDay = Integer.parseInt(tl_reset_day);
                            }
                            //新用户赠送体力份数
                            String tl_num_zs = JsonUtil.getStringInJson(jsData, "tl_num_zs", "4");
                            if (!TextUtils.isEmpty(tl_num_zs)) {
                                mIntTLNumZS = Integer.parseInt(tl_num_zs);
                            }
                        }
                        // The callback runs after a parse, after a non-zero status and, below,
                        // after a network failure. Initialisation therefore never stalls on this
                        // request.
                        if (iSuccess != null) {
                            iSuccess.success();
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        ToastUtils.showShortToast("网络异常，请检查当前网络");
                        if (iSuccess != null) {
                            iSuccess.success();
                        }
                    }
                });
    }

    /**
     * 请求完广告信息后初始化界面
     */
    private void checkAdStatus() {
        // Ad mode: the UI is built only after the stamina settings have been loaded or have failed
        // to load.
        getAdConfig(new ISuccess() {
            @Override
            public void success() {
                setUiStatus();
            }
        });
    }

    private void setUiStatus() {
        // Posting to the content frame defers this work until after layout, so getHeight and
        // getWidth return measured sizes instead of 0.
        mFrameContent.post(new Runnable() {
            @Override
            public void run() {
                mFrameContent.setVisibility(View.VISIBLE);
                //获取到内容区域高度
                mIntContentHeight = mFrameContent.getHeight();
                mIntContentWidth = mFrameContent.getWidth();
                mTextZhi = findViewById(R.id.tv_zhi);
                // Sizes are scaled from a 375-wide design. On a 1080 px wide screen the button is
                // 1080*72/375 = 207 px, its text is 92 px and a die is 181 px.
                mIntZhiSize = mIntScreenWidth * 72 / 375;
                mTextZhi.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIntScreenWidth * 32 / 375);
                // The button's bottom margin scales with the content height against a 730 design
                // height. A 1460 px content frame gives 110 px.
                mIntZhiBtnBottomMargin = mIntContentHeight * 55 / 730;
                LayoutParamsUtil.setFrameLayoutParams(mTextZhi, mIntZhiSize, mIntZhiSize,
                        new int[]{0, 0, 0, mIntZhiBtnBottomMargin});
                mImageTouZi1 = findViewById(R.id.iv_touzi1);
                mImageTouZi2 = findViewById(R.id.iv_touzi2);
                mImageTouZi3 = findViewById(R.id.iv_touzi3);
                mImageTouZi4 = findViewById(R.id.iv_touzi4);
                mImageTouZi5 = findViewById(R.id.iv_touzi5);
                mIntTouZiSize = mIntScreenWidth * 63 / 375;
                // Centres the dice row on the button. With the numbers above: 110 + (207 - 181) /
                // 2 = 123.
                mIntTouZiBottomMargin = mIntZhiBtnBottomMargin + (mIntZhiSize - mIntTouZiSize) / 2;
                LayoutParamsUtil.setFrameLayoutParams(mImageTouZi1, mIntTouZiSize,
                        mIntTouZiSize, new int[]{0, 0, 0, mIntTouZiBottomMargin});
                LayoutParamsUtil.setFrameLayoutParams(mImageTouZi2, mIntTouZiSize,
                        mIntTouZiSize, new int[]{0, 0, 0, mIntTouZiBottomMargin});
                LayoutParamsUtil.setFrameLayoutParams(mImageTouZi3, mIntTouZiSize,
                        mIntTouZiSize, new int[]{0, 0, 0, mIntTouZiBottomMargin});
                LayoutParamsUtil.setFrameLayoutParams(mImageTouZi4, mIntTouZiSize,
                        mIntTouZiSize, new int[]{0, 0, 0, mIntTouZiBottomMargin});
                LayoutParamsUtil.setFrameLayoutParams(mImageTouZi5, mIntTouZiSize,
                        mIntTouZiSize, new int[]{0, 0, 0, mIntTouZiBottomMargin});
                // Resting offsets that stack the dice in a column, each one die size above the
                // previous one. With the numbers above: translate5 = 452 + 90 - 123 - 90 = 329,
                // then 510, 691, 872 and 1053 for dice 4 to 1. showTouZiNum lifts each die by its
                // offset.
                mIntDefaultTranslate5 = mIntScreenWidth * 157 / 375 + mIntTouZiSize / 2 - mIntTouZiBottomMargin - mIntTouZiSize / 2;
                mIntDefaultTranslate4 = mIntDefaultTranslate5 + mIntTouZiSize;
                mIntDefaultTranslate3 = mIntDefaultTranslate4 + mIntTouZiSize;
                mIntDefaultTranslate2 = mIntDefaultTranslate3 + mIntTouZiSize;
                mIntDefaultTranslate1 = mIntDefaultTranslate2 + mIntTouZiSize;
                // The saved die count is applied before the click listeners are attached, so the
                // first throw sees the right dice as visible.
                int num = SharedPreferencesUtil.getInstance(ZTZActivity.this).getZhiTouZiNum();
                showTouZiNum(num);
                mTextZhi.setOnClickListener(ZTZActivity.this);
                mTextTouZiNum = findViewById(R.id.tv_touzi_num);
                mTextTouZiNum.setText(num + "个骰子");
                mImageSelectModeIcon = findViewById(R.id.iv_select_icon);
                mLinearSelectNum = findViewById(R.id.ll_select_num);
                mLinearSelectNum.setOnClickListener(ZTZActivity.this);
                // When a full reset period has passed since the last counted throw, the regular
                // throw count is zeroed on entry, giving the user a fresh allowance.
                if (mBooleanNeedShowAdOrVipFloat) {
                    //如果需要广告展示，检查是否重置计算
                    long currentTimeMillis = System.currentTimeMillis();
                    int resetDayCnp = CalendarUtil.getDayDiffer(
                            SharedPreferencesUtil.getInstance(ZTZActivity.this).getSpentZhiTouZiTiliTime(),
                            currentTimeMillis);
                    if (resetDayCnp >= mIntTiResetDay) {
                        SharedPreferencesUtil.getInstance(ZTZActivity.this).setSpendZhiTouZiTiLiCnt(0);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that mAntiShake.check flags are dropped before any handling.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_zhi) {
            //开始摇动骰子
            if (mBooleanIsTouZhi) {
                //如果正在摇动中，那么不执行操作
                return;
            }
            // Only non-VIP users go through the stamina check. VIP users, including those who just
            // paid in onActivityResult, throw directly.
            if (mBooleanNeedShowAdOrVipFloat) {
                //控制体力
                boolean isNeedShowAd = false;
                long currentTime = System.currentTimeMillis();
                long cacheTime = SharedPreferencesUtil.getInstance(ZTZActivity.this).getSpentZhiTouZiTiliTime();
                int differ = CalendarUtil.getDayDiffer(cacheTime, currentTime);
                // A new period has begun. Whether an ad is forced here depends on the force value
                // from IndexActivity, not on the throw counts.
                if (differ >= mIntTiResetDay) {
                    //已过重置日期,看广告数也要重新计算
                    if (cacheTime != 0) {
                        // A stored throw time exists, so the user has thrown before in an earlier
                        // period.
                        isNeedShowAd = true;
                        // The force value comes from the running IndexActivity. If that activity
                        // is not found, the value stays "0" and no ad is shown.
                        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                        String strFece = "0";
                        if (activity != null) {
                            strFece = ((IndexActivity) activity).getmStringForce_Vip_Tlfc();
                        }
                        if (TextUtils.isEmpty(strFece) || "0".equals(strFece)) {
                            isNeedShowAd = false;
                        } else {
                            int showCnt = SharedPreferencesUtil.getInstance(ZTZActivity.this)
                                    .getShowAdOrVipCnt();
                            int fece = Integer.parseInt(strFece);
                            // With a force value of 3, a stored show count of 1 gives 2 < 3, so no
                            // ad is shown. A count of 2 gives 3, which is not below 3, so the ad
                            // is shown.
                            if (showCnt + 1 < fece) {
                                //当前看过广告的数量+1小于次数时不展示广告
                                isNeedShowAd = false;
                            }
                        }
                    } else {
                        //还没看过广告时，也不用展示
                        isNeedShowAd = false;
                        //初始化一下看广告体力计数
                        SharedPreferencesUtil.getInstance(ZTZActivity.this).setSpendZhiTouZiTiLiCnt(0);
                    }
                } else {
                    //未过重置日期
                    int cnt = SharedPreferencesUtil.getInstance(ZTZActivity.this).getSpendZhiTouZiTiLiCnt();
                    int zscnt = SharedPreferencesUtil.getInstance(ZTZActivity.this).getSpendNewPersonZhiTouZiTiLiCnt();
                    // A per-period allowance of 0 or less turns ads off within the period.
                    if (mIntTLNum <= 0) {
                        isNeedShowAd = false;
                    } else {
                        // The new-user throws and the regular throws share one limit. With the
                        // defaults 3 and 4, the ad appears once the two counts add up to 7. The
                        // new-user count is only raised up to its allowance in startZtz, so after
                        // that only 3 regular throws per period stay free.
                        if (cnt + zscnt >= (mIntTLNum + mIntTLNumZS)) {
                            isNeedShowAd = true;
                        }
                    }
                }
                // The throw is held back until the float reports success. A failed ad does not
                // throw.
                if (isNeedShowAd) {
                    //展示广告
                    FloatShowUtil.showScanAdOrBuyVipFloat(
                            ZTZActivity.this,
                            mFrameFloat,
                            mIntTLNum,
                            "tl_zsz",
                            new IOnStatus() {
                                // Zeroing the count before startZtz means the throw funded by the
                                // ad becomes the first counted throw of a fresh allowance.
                                @Override
                                public void showSuccess(AdSuccessBean bean) {
                                    //重置看广告数为0
                                    SharedPreferencesUtil.getInstance(ZTZActivity.this).setSpendZhiTouZiTiLiCnt(0);
                                    //开始摇动骰子
                                    startZtz();
                                }

                                @Override
                                public void showFailed(AdErrorBean bean) {
                                    //错误码为-1时不提示
                                    if (bean != null) {
                                        // An error code of -1 gets no toast. Any other code tells
                                        // the user that the ad failed.
                                        if (bean.getErrorCode() != -1) {
                                            ToastUtils.showShortToast("广告加载失败");
                                        }
                                    }
                                }
                            }
                    );
                } else {
                    //开始摇动骰子
                    startZtz();
                }
            } else {
                //开始摇动骰子
                startZtz();
            }
        } else if (id == R.id.ll_select_num) {
            //选择骰子数量,如果正在摇动，那么不进行选择操作
            if (mBooleanIsTouZhi) {
                return;
            }
            if (mSelectModePop == null) {
                // The popup reports the chosen count, or -1, which only resets the arrow icon.
                mSelectModePop = new SelectTouZiNumPop(ZTZActivity.this, mLinearSelectNum, new
                        SelectTouZiNumPop.PopWindowOnClickListener() {

                            @Override
                            public void onClick(int selectNum) {
                                String shown = mTextTouZiNum.getText().toString();
                                // The label reads "N个骰子", so a label that contains the chosen
                                // digit means nothing changed. For example, with "3个骰子" shown,
                                // picking 3 returns early.
                                if (!TextUtils.isEmpty(shown) && shown.contains(selectNum + "")) {
                                    //如果之前选择骰子就是这个数字，那么不执行以下操作
                                    return;
                                }
                                // Only counts 1 to 5 are applied. The choice is saved and the
                                // static dice are redrawn.
                                if (selectNum != -1) {
                                    if (selectNum == 1 || selectNum == 2 || selectNum == 3
                                            || selectNum == 4 || selectNum == 5) {
                                        mTextTouZiNum.setText(selectNum + "个骰子");
                                        SharedPreferencesUtil.getInstance(ZTZActivity.this).setZhiTouZiNum(selectNum);
                                        showTouZiNum(selectNum);
                                    }
                                } else {
                                    // -1 restores the downward arrow that showPop swapped out
                                    // below.
                                    mImageSelectModeIcon.setImageResource(R.mipmap.public_btn_dowm);
                                }
                            }
                        });
            }
            // The arrow flips up while the popup is open.
            mSelectModePop.showPop();
            mImageSelectModeIcon.setImageResource(R.mipmap.public_btn_up);
        }
    }

    /**
     * 开始投掷骰子
     */
    private void startZtz() {
        // The die views are only assigned in setUiStatus, so a throw requested before layout has
        // finished does nothing.
        if (mImageTouZi1 == null || mImageTouZi2 == null || mImageTouZi3 == null ||
                mImageTouZi4 == null || mImageTouZi5 == null) {
            //骰子控件还未初始化
            return;
        }
        if (mListImageTz == null) {
            return;
        }
        // The visible dice, in order 1 to 5, define how many positions are generated and which
        // view gets which position.
        mListImageTz.clear();
        //当前骰子数量
        if (mImageTouZi1.getVisibility() == View.VISIBLE) {
            mListImageTz.add(mImageTouZi1);
        }
        if (mImageTouZi2.getVisibility() == View.VISIBLE) {
            mListImageTz.add(mImageTouZi2);
        }
        if (mImageTouZi3.getVisibility() == View.VISIBLE) {
            mListImageTz.add(mImageTouZi3);
        }
        if (mImageTouZi4.getVisibility() == View.VISIBLE) {
            mListImageTz.add(mImageTouZi4);
        }
        if (mImageTouZi5.getVisibility() == View.VISIBLE) {
            mListImageTz.add(mImageTouZi5);
        }
        if (mListImageTz.size() <= 0) {
            return;
        }
        // This check also covers the ad success path, which reaches startZtz without passing
        // onClick's own check.
        if (mBooleanIsTouZhi) {
            //如果正在摇动中，那么不执行操作
            return;
        }
        //是否减少体力
        if (mBooleanNeedShowAdOrVipFloat) {
            // The new-user allowance is spent first. These throws leave the regular count and the
            // stored throw time unchanged.
            if (SharedPreferencesUtil.getInstance(ZTZActivity.this).getSpendNewPersonZhiTouZiTiLiCnt() < mIntTLNumZS) {
                SharedPreferencesUtil.getInstance(ZTZActivity.this)
                        .setSpendNewPersonZhiTouZiTiLiCnt(SharedPreferencesUtil.getInstance(ZTZActivity.this)
                                .getSpendNewPersonZhiTouZiTiLiCnt() + 1);
            } else {
                // The regular count is raised first. If a full period has passed since the stored
                // time, it is then overwritten with 1, so this throw starts the new period's
                // count.
                int cnt = SharedPreferencesUtil.getInstance(ZTZActivity.this)
                        .getSpendZhiTouZiTiLiCnt() + 1;
                SharedPreferencesUtil.getInstance(ZTZActivity.this).setSpendZhiTouZiTiLiCnt(cnt);
                //检查是否重置计数
                long currentTime = System.currentTimeMillis();
                int differ = CalendarUtil.getDayDiffer(
                        SharedPreferencesUtil.getInstance(ZTZActivity.this).getSpentZhiTouZiTiliTime(),
                        currentTime);
                if (differ >= mIntTiResetDay) {
                    SharedPreferencesUtil.getInstance(ZTZActivity.this).setSpendZhiTouZiTiLiCnt(1);
                }
                // The timestamp is refreshed on every counted throw, after the check above, so the
                // reset period is measured from the last counted throw.
                SharedPreferencesUtil.getInstance(ZTZActivity.this)
                        .setSpentZhiTouZiTiliTime(System.currentTimeMillis());
            }
        }
        // The shown total and the busy flag are set before any async work, so further taps are
        // ignored until the last animation ends.
        mTextDianShu.setText("0");
        mBooleanIsTouZhi = true;
        //摇动之前，首先重置所有的骰子动画
        for (ImageView imageView : mListImageTz) {
            // Clearing the image hides the old face until the new position's face is set on the UI
            // thread.
            imageView.setRotation(0);
            imageView.setImageDrawable(null);
            imageView.setTranslationY(0);
            imageView.setTranslationX(0);
        }
        // From here the throw is asynchronous. The busy flag is cleared only by the last
        // animation's end listener.
        startGetRandomPosition(mListImageTz.size());
    }

    /**
     * 开始获取骰子随机位置
     */
    private void startGetRandomPosition(int size) {
        // Each placement attempt starts from an empty list and zeroed counters. This call also
        // serves as the restart after too many rejections.
        mListSzPositon.clear();
        mIntFindPositionErrorCnt = 0;
        mIntFinisSetTzCnt = 0;
        // Positions are searched on a pool thread by rejection sampling. Only the final step moves
        // to the UI thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean isFind = false;
                // Loops until a position exists for each die, or until the failure limit restarts
                // the whole search.
                while (!isFind) {
                    PositionBean bean = getPositionBean();
                    if (bean != null) {
                        mListSzPositon.add(bean);
                    } else {
                        // Failures add up over the whole attempt and are not reset after an
                        // accepted candidate. The limit therefore bounds total rejections per
                        // attempt.
                        mIntFindPositionErrorCnt++;
                        if (mIntFindPositionErrorCnt >= 20) {
                            //当前重新初始化
                            isFind = true;
                            // The restart clears the list and runs on a new pool task. This task
                            // stops at the break that follows.
                            startGetRandomPosition(size);
                            break;
                        }
                    }
                    // Reached after each accepted or rejected candidate. The UI step is posted
                    // only once the list holds exactly one entry per visible die.
                    if (mListSzPositon.size() == size) {
                        //已经获取到了，停止循环
                        isFind = true;
                        //开始在界面上展示
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //骰子静止行的中心y坐标
                                final int baseY = mIntContentHeight - mIntTouZiBottomMargin - mIntTouZiSize / 2;
                                // Summed here from the faces drawn in each PositionBean, then
                                // shown when the last animation ends.
                                mIntTotalDianshu = 0;
                                for (int i = 0; i < mListSzPositon.size(); i++) {
                                    PositionBean bean = mListSzPositon.get(i);
                                    ImageView imageView = null;
                                    // Positions and views are paired by index. A missing view is
                                    // skipped.
                                    if (i < mListImageTz.size()) {
                                        imageView = mListImageTz.get(i);
                                    }
                                    final ImageView finalImageView = imageView;
                                    if (imageView != null) {
                                        imageView.setVisibility(View.VISIBLE);
                                        int num = bean.getNum();
                                        switch (num) {
                                            case 1:
                                                imageView.setImageResource(R.mipmap.sz_1);
                                                break;
                                            case 2:
                                                imageView.setImageResource(R.mipmap.sz_2);
                                                break;
                                            case 3:
                                                imageView.setImageResource(R.mipmap.sz_3);
                                                break;
                                            case 4:
                                                imageView.setImageResource(R.mipmap.sz_4);
                                                break;
                                            case 5:
                                                imageView.setImageResource(R.mipmap.sz_5);
                                                break;
                                            case 6:
                                                imageView.setImageResource(R.mipmap.sz_6);
                                                break;
                                        }
                                        mIntTotalDianshu += num;
                                        // The untranslated die centre is treated as the horizontal
                                        // middle of the content frame. With a 1080 px frame, a
                                        // target x of 800 gives 800 - 540 = 260.
                                        final int translateX = bean.getPositonX() - mIntContentWidth / 2;
                                        // Negative values move the die up from the row centre at
                                        // baseY. With baseY = 1460 - 123 - 90 = 1247 and a target
                                        // y of 500, the die moves -747.
                                        final int translateY = -(baseY - bean.getPositionY());
                                        // Each die spins a random -360 to 360 degrees and travels
                                        // for 800 to 1200 ms, so the dice land at different times.
                                        final int toRotation = getRandomNum(-360, 360);
                                        ObjectAnimator objectAnimator = new ObjectAnimator();
                                        // The animator has no target or property. It only produces
                                        // values from 0 to 1000, which the update listener turns
                                        // into a fraction that scales translation and rotation
                                        // together.
                                        objectAnimator.setFloatValues(0f, 1000f);
                                        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                        objectAnimator.setDuration(getRandomNum(800, 1200));
                                        objectAnimator.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                // Each end bumps the shared counter. When it reaches
                                                // the number of visible dice, the total is shown and
                                                // new throws are allowed.
                                                mIntFinisSetTzCnt++;
                                                if (mIntFinisSetTzCnt >= mListImageTz.size()) {
                                                    mTextDianShu.setText(mIntTotalDianshu + "");
                                                    mBooleanIsTouZhi = false;
                                                }
                                            }
                                        });
                                        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                // For example, an animated value of 500 gives 0.5,
                                                // so the die is halfway along its path and halfway
                                                // through its rotation.
                                                float f = (float) animation.getAnimatedValue() / 1000;
                                                if (finalImageView != null) {
                                                    finalImageView.setTranslationX(translateX * f);
                                                    finalImageView.setTranslationY(translateY * f);
                                                    finalImageView.setRotation(toRotation * f);
                                                }
                                            }
                                        });
                                        objectAnimator.start();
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
     * 获取位置坐标
     */
    private PositionBean getPositionBean() {
        //抛开边缘
        //X坐标，相对于content区域的
        final int x = getRandomNum(mIntTouZiSize / 2,
                mIntContentWidth - mIntTouZiSize / 2);
        //Y坐标，相对于content区域的
        final int y = getRandomNum(mIntTouZiSize / 2,
                mIntContentHeight - mIntZhiSize - mIntZhiBtnBottomMargin * 2 - mIntTouZiSize / 2);
        // Centres are kept half a die inside the frame. The bottom limit also leaves out the
        // button height plus twice its margin. With the numbers above, x lies in 90..990 and y
        // lies in 90..943.
        PositionBean candidate = new PositionBean(x, y);
        // The first candidate never clashes with anything.
        if (mListSzPositon.size() == 0) {
            return candidate;
        }
        boolean tooClose = false;
        for (int i = 0; i < mListSzPositon.size(); i++) {
            PositionBean one = mListSzPositon.get(i);
            if (one != null) {
                // Two dice clash only when both the x gap and the y gap are below one die size,
                // which means their square bounds overlap.
                boolean isXNearBy = Math.abs(candidate.getPositonX() - one.getPositonX()) < mIntTouZiSize;
                boolean isYNearBy = Math.abs(candidate.getPositionY() - one.getPositionY()) < mIntTouZiSize;
                if (isXNearBy && isYNearBy) {
                    //横纵坐标的距离都小于骰子尺寸，说明与已有骰子距离太近
                    tooClose = true;
                    break;
                }
            }
        }
        // Null tells the caller to count a failure and draw again.
        if (tooClose) {
            return null;
        } else {
            return candidate;
        }
    }

    /**
     * 展示几个骰子静态图
     */
    private void showTouZiNum(int total) {
        // Resets the total display and hides all five dice. Only the dice for the requested count
        // are made visible again below.
        mTextDianShu.setText("0");
        mImageTouZi1.setVisibility(View.INVISIBLE);
        mImageTouZi2.setVisibility(View.INVISIBLE);
        mImageTouZi3.setVisibility(View.INVISIBLE);
        mImageTouZi4.setVisibility(View.INVISIBLE);
        mImageTouZi5.setVisibility(View.INVISIBLE);
        // Counts outside 1 to 5 leave every die hidden.
        if (total <= 0 || total > 5) {
            //骰子数量不可能为0个或者大于5个
            return;
        }
        float restTranslationX = 0f;
        float rotation = 0f;
        //初始状态重置
        mImageTouZi1.setTranslationX(restTranslationX);
        // Each die goes back to its place in the resting column from setUiStatus, straight and
        // with no horizontal offset.
        mImageTouZi1.setTranslationY(-mIntDefaultTranslate1);
        mImageTouZi1.setRotation(rotation);
        mImageTouZi2.setTranslationX(restTranslationX);
        mImageTouZi2.setTranslationY(-mIntDefaultTranslate2);
        mImageTouZi2.setRotation(rotation);
        mImageTouZi3.setTranslationX(restTranslationX);
        mImageTouZi3.setTranslationY(-mIntDefaultTranslate3);
        mImageTouZi3.setRotation(rotation);
        mImageTouZi4.setTranslationX(restTranslationX);
        mImageTouZi4.setTranslationY(-mIntDefaultTranslate4);
        mImageTouZi4.setRotation(rotation);
        mImageTouZi5.setTranslationX(restTranslationX);
        mImageTouZi5.setTranslationY(-mIntDefaultTranslate5);
        mImageTouZi5.setRotation(rotation);
        // Shows the last `total` dice with faces 1 to total in order. For a count of 3, dice 3, 4
        // and 5 show faces 1, 2 and 3.
        switch (total) {
            case 1:
                mImageTouZi5.setVisibility(View.VISIBLE);
                mImageTouZi5.setImageResource(R.mipmap.sz_1);
                break;
            case 2:
                mImageTouZi4.setVisibility(View.VISIBLE);
                mImageTouZi5.setVisibility(View.VISIBLE);
                mImageTouZi4.setImageResource(R.mipmap.sz_1);
                mImageTouZi5.setImageResource(R.mipmap.sz_2);
                break;
            case 3:
                mImageTouZi3.setVisibility(View.VISIBLE);
                mImageTouZi4.setVisibility(View.VISIBLE);
                mImageTouZi5.setVisibility(View.VISIBLE);
                mImageTouZi3.setImageResource(R.mipmap.sz_1);
                mImageTouZi4.setImageResource(R.mipmap.sz_2);
                mImageTouZi5.setImageResource(R.mipmap.sz_3);
                break;
            case 4:
                mImageTouZi2.setVisibility(View.VISIBLE);
                mImageTouZi3.setVisibility(View.VISIBLE);
                mImageTouZi4.setVisibility(View.VISIBLE);
                mImageTouZi5.setVisibility(View.VISIBLE);
                mImageTouZi2.setImageResource(R.mipmap.sz_1);
                mImageTouZi3.setImageResource(R.mipmap.sz_2);
                mImageTouZi4.setImageResource(R.mipmap.sz_3);
                mImageTouZi5.setImageResource(R.mipmap.sz_4);
                break;
            case 5:
                mImageTouZi1.setVisibility(View.VISIBLE);
                mImageTouZi2.setVisibility(View.VISIBLE);
                mImageTouZi3.setVisibility(View.VISIBLE);
                mImageTouZi4.setVisibility(View.VISIBLE);
                mImageTouZi5.setVisibility(View.VISIBLE);
                mImageTouZi1.setImageResource(R.mipmap.sz_1);
                mImageTouZi2.setImageResource(R.mipmap.sz_2);
                mImageTouZi3.setImageResource(R.mipmap.sz_3);
                mImageTouZi4.setImageResource(R.mipmap.sz_4);
                mImageTouZi5.setImageResource(R.mipmap.sz_5);
                break;
        }
    }

    /**
     * 获取一个区间内的随机值
     */
    private int getRandomNum(int min, int max) {
        // Both bounds can be returned, and every value is equally likely: with (1, 6), each face
        // comes up 1/6 of the time.
        return min + (int) (Math.random() * (max - min + 1));
    }

    /**
     * 支付结果返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored.
        if (data == null) {
            return;
        }
        // Only request code 0 with result code 0 and a true paysuccess extra is treated as a
        // completed purchase.
        if (requestCode == 0 && resultCode == 0) {
            boolean isSuccess = data.getBooleanExtra("paysuccess", false);
            if (isSuccess) {
                //如果是vip了，那么不需要展示广告浮层
                mBooleanNeedShowAdOrVipFloat = false;
                //支付成功后直接模拟点击开始摇骰子
                if (mTextZhi != null) {
                    // After a successful payment, the ad/VIP float flag is cleared first, so the
                    // user counts as VIP. This click then throws without any stamina check.
                    mTextZhi.performClick();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the ad or VIP float is showing, Back closes it and removes its views instead of
        // leaving the page.
        if (mFrameFloat != null && mFrameFloat.getVisibility() == View.VISIBLE) {
            mFrameFloat.setVisibility(View.GONE);
            mFrameFloat.removeAllViews();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 骰子位置类
     */
    class PositionBean {
        /**
         * Centre coordinates relative to the content frame, plus the face value this die lands on.
         */
        private int positionX, positionY;
        private int num;

        public PositionBean(int x, int y) {
            this.positionX = x;
            this.positionY = y;
            // The face, 1 to 6, is drawn once on construction, so rejected candidates simply
            // discard their face.
            this.num = getRandomNum(1, 6);
        }

        public int getNum() {
            return num;
        }

        /**
         * Doubles are truncated toward zero when stored.
         */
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
}
