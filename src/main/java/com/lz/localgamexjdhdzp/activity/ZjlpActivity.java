/*
 * Runs a multi-touch finger-picker game. Each finger placed on the board gets a colored, pulsing
 * ring that follows it. Once two or more fingers are down, a three-second countdown starts; then a
 * spinning dot hops at random between rings every 500 ms for five seconds and stops on one.
 * Main-thread Handler messages drive the countdown and posted runnables drive the draw, and both
 * are cancelled when a finger with a ring lifts or the gesture is cancelled. Touches are accepted
 * only after a VIP check and a stamina-config request finish. Completed draws are counted in
 * SharedPreferences, and once the allowance for the reset period is used up, a touch opens an
 * ad-or-VIP float instead of placing a ring.
 */
package com.lz.localgamexjdhdzp.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Screen that owns the board, the pools of rings and colors, and the counters that gate play. It
 * is its own click listener for the back button and touch listener for the board.
 */
public class ZjlpActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Message code for one countdown tick; each tick is sent one second after the one before.
     */
    private static final int ADD_TIME_GAME = 102;
    private LinearLayout mLinearGameDes;
    private FrameLayout mFrameContent;
    private int mIntSmallRondSize;
    private int mIntBigRondSize;
    private int mIntSolidRondSize;
    private int mIntLunPanSize;
    /**
     * Seconds left in the countdown; set back to 3 whenever a countdown is started or stopped.
     */
    private int mIntDjsTime = 3;
    /**
     * Pool of ring holders, one per finger that has been down at the same time. Entries whose
     * isUsed is false are reused, so the list only grows.
     */
    private List<LunPan> mListLunPan;
    /**
     * Ten palette entries. A finger takes the first free one.
     */
    private List<Colors> mListColors;
    private TextView mTextTooManyPeopleTips;
    /**
     * Lets the too-many-fingers tip appear once per gesture. It is cleared when the tip shows and
     * set again on lift or cancel.
     */
    private boolean mBooleanCanShowTips;
    private TextView mTextBtn;
    /**
     * Hides the tip; posted 2500 ms after the tip is shown.
     */
    private Runnable mRunnableHideTips = new Runnable() {
        @Override
        public void run() {
            if (mTextTooManyPeopleTips != null) {
                mTextTooManyPeopleTips.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Countdown loop on the main thread. Each tick lowers mIntDjsTime, then either starts the draw
     * at zero or updates the button and posts the next tick. Starting from 3, ticks arrive at 1 s
     * (2 left), 2 s (1 left) and 3 s, when the draw starts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ADD_TIME_GAME) {
                mIntDjsTime--;
                if (mIntDjsTime <= 0) {
                    startSelectPoint();
                } else {
                    if (mTextBtn != null) {
                        mTextBtn.setText("倒计时" + mIntDjsTime + "秒");
                    }
                    startAddTime();
                }
            }
        }
    };
    /**
     * True from the start of a draw until a finger with a ring lifts, the gesture is cancelled or
     * the float resets the board. It stays true after the five-second draw ends, so new fingers
     * are ignored until then.
     */
    private boolean mBooleanIsSelectPoint;
    /**
     * Whether stamina limits apply; cleared for VIP users and after a successful purchase result.
     */
    private boolean mBooleanNeedShowAdOrVipFloat = true;
    /**
     * Draws allowed per period; this default holds until a config reply with status 0 replaces it.
     */
    private int mIntTLNum = 3;  //体力次数
    /**
     * Length of the stamina period in days. A stored spend time at least this many days old means
     * the count starts over.
     */
    private int mIntTiResetDay = 1;
    /**
     * Bonus draws, spent before the period count.
     */
    private int mIntTLNumZS = 4; //赠送次数
    /**
     * Screen width in pixels; every size here scales from a 375-unit design width.
     */
    private int mIntScreenWidth;
    /**
     * Container that the ad-or-VIP float is shown in.
     */
    private FrameLayout mFrameFloat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjlp);
        initView();
    }

    /**
     * Sets up the full-screen layout, sizes and views, then starts the VIP or config request that
     * ends in setUiStatus. Until that request returns, the board has no touch listener, so touches
     * on it do nothing.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this); //设置状态栏透明
        StatusBarUtils.setStatusBarFontColor(this, true);
        LinearLayout linearLayout = findViewById(R.id.ll_page);
        // The top padding keeps content below the translucent status bar.
        linearLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        mFrameFloat = findViewById(R.id.fl_float);
        // Multiplying before dividing keeps integer precision. On a 1080 px screen this gives 576
        // for the ring cell, 460 for the big ring, 374 for the small ring and 288 for the solid
        // disc.
        mIntLunPanSize = 200 * mIntScreenWidth / 375;
        mIntBigRondSize = 160 * mIntScreenWidth / 375;
        mIntSmallRondSize = 130 * mIntScreenWidth / 375;
        mIntSolidRondSize = 100 * mIntScreenWidth / 375;
        mBooleanCanShowTips = true;
        mListLunPan = new ArrayList<>();
        mTextTooManyPeopleTips = findViewById(R.id.tv_too_many_people);
        mTextBtn = findViewById(R.id.tv_btn);
        mLinearGameDes = findViewById(R.id.ll_game_des);
        // addColors must run before any touch, since onTouch iterates mListColors.
        addColors();
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        mFrameContent = findViewById(R.id.fl_content);

        // When getIsWXLogin is true, VIP status is checked first; otherwise the stamina config is
        // loaded directly.
        if (SharedPreferencesUtil.getInstance(this).getIsWXLogin()) {
            getUserVipData();
        } else {
            checkAdStatus();
        }
    }

    /**
     * Asks the server whether the user is VIP. Every outcome ends in setUiStatus: directly for a
     * VIP, otherwise through checkAdStatus. That path also runs on an empty reply or a network
     * failure.
     */
    public void getUserVipData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(ZjlpActivity.this, "https://app.host.example//miniapp/com/vip/vip.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    checkAdStatus();
                    return;
                }
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                // Status 0 with isvip "1" turns off stamina gating for this screen. A non-zero
                // status goes to RequestFailStausUtil, then to the ad config.
                if (vipInfoBean.getStatus() == 0) {
                    if ("1".equals(vipInfoBean.getIsvip())) {
                        //是会员
                        mBooleanNeedShowAdOrVipFloat = false;
                        setUiStatus();
                    } else {
                        checkAdStatus();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(ZjlpActivity.this, result);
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
     * Loads the stamina limits for scene "tl_zjlp". iSuccess is called after every reply, an
     * empty one too, and after a network failure, so the screen opens either way.
     */
    private void getAdConfig(ISuccess iSuccess) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getAdConfig");
        params.put("scene", "tl_zjlp");
        HttpUtil.getInstance().postFormRequest(ZjlpActivity.this, "https://app.host.example//webservice/config/adConfig.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    if (iSuccess != null) {
                        iSuccess.success();
                    }
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                // A missing status reads as -1, so only an explicit 0 applies the limits. Any
                // other status leaves the fields as they were.
                int userCode = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (userCode == 0) {
                    // An empty string keeps the current value. A non-numeric value makes parseInt
                    // throw, which leaves requestSuccess before iSuccess is called.
                    String info = JsonUtil.getStringInJson(jsonObject, "tl_num", "8");
                    if (!TextUtils.isEmpty(info)) {
                        mIntTLNum = Integer.parseInt(info);
                    }
                    info = JsonUtil.getStringInJson(jsonObject, "tl_reset_day", "1");
                    if (!TextUtils.isEmpty(info)) {
                        mIntTiResetDay = Integer.parseInt(info);
                    }
                    info = JsonUtil.getStringInJson(jsonObject, "tl_num_zs", "4");
                    if (!TextUtils.isEmpty(info)) {
                        mIntTLNumZS = Integer.parseInt(info);
                    }
                }
                if (iSuccess != null) {
                    iSuccess.success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // On a network failure the current field values stay in force, and the board is
                // still enabled through iSuccess.
                ToastUtils.showShortToast("网络异常，请检查当前网络");
                if (iSuccess != null) {
                    iSuccess.success();
                }
            }
        });
    }

    /**
     * Loads the stamina config, then enables the board whatever the reply.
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
     * Attaches the board's touch listener. It also clears the period spend count when the stored
     * spend time is at least mIntTiResetDay days old. With a one-day period and a last draw the
     * day before, the difference is 1, so the count goes back to 0. The bonus count is not touched
     * here.
     */
    private void setUiStatus() {
        mFrameContent.setOnTouchListener(this);
        long nowTime = System.currentTimeMillis();
        if (CalendarUtil.getDayDiffer(SharedPreferencesUtil.getInstance(ZjlpActivity.this).getSpentZJLPTiliTime(), nowTime) >= mIntTiResetDay) {
            SharedPreferencesUtil.getInstance(ZjlpActivity.this).setSpendZJLPTiLiCnt(0);
        }
    }

    /**
     * Builds the fixed palette in pick order. Each entry holds the solid-disc color, the small and
     * big ring colors, and the dot image.
     */
    private void addColors() {
        mListColors = new ArrayList<>();
        Colors c1 = new Colors(Color.parseColor("#619ff8"), Color.parseColor("#7fb0f8"), Color.parseColor("#9dc2f7"), R.mipmap.circlel1);
        Colors c2 = new Colors(Color.parseColor("#ff6a7f"), Color.parseColor("#fd8697"), Color.parseColor("#fba2af"), R.mipmap.circlel2);
        Colors c3 = new Colors(Color.parseColor("#89d490"), Color.parseColor("#9fdba4"), Color.parseColor("#b5e2b9"), R.mipmap.circlel3);
        Colors c4 = new Colors(Color.parseColor("#ffa500"), Color.parseColor("#fdb531"), Color.parseColor("#fbc562"), R.mipmap.circlel4);
        Colors c5 = new Colors(Color.parseColor("#3accce"), Color.parseColor("#60d4d6"), Color.parseColor("#85ddde"), R.mipmap.circlel5);
        Colors c6 = new Colors(Color.parseColor("#ff7777"), Color.parseColor("#fd9090"), Color.parseColor("#fbaaaa"), R.mipmap.circlel6);
        Colors c7 = new Colors(Color.parseColor("#989ffa"), Color.parseColor("#abb0f9"), Color.parseColor("#bec2f8"), R.mipmap.circlel7);
        Colors c8 = new Colors(Color.parseColor("#41cf9b"), Color.parseColor("#65d7ad"), Color.parseColor("#89dfbf"), R.mipmap.circlel8);
        Colors c9 = new Colors(Color.parseColor("#ff8635"), Color.parseColor("#fd9c5c"), Color.parseColor("#fbb382"), R.mipmap.circlel9);
        Colors c10 = new Colors(Color.parseColor("#49ccfa"), Color.parseColor("#6cd4f9"), Color.parseColor("#8eddf8"), R.mipmap.circlel10);

        mListColors.add(c1);
        mListColors.add(c2);
        mListColors.add(c3);
        mListColors.add(c4);
        mListColors.add(c5);
        mListColors.add(c6);
        mListColors.add(c7);
        mListColors.add(c8);
        mListColors.add(c9);
        mListColors.add(c10);
    }

    @Override
    public void onClick(View view) {
        // A true result from mAntiShake drops the click.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Handles every pointer on the board. A down places a ring unless a draw has started, the
     * float is due or more than ten fingers are down. A move drags all rings. An up releases that
     * finger's ring and restarts or stops the countdown, and a cancel clears everything. It
     * returns true for every event so the board keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int num = event.getPointerCount();
        int action = event.getActionMasked();
        // getActionIndex names the pointer that went down or up. Moves ignore it and look up each
        // ring's own pointer id instead.
        int index = event.getActionIndex();
        int pointId = event.getPointerId(index);

        // Coordinates are relative to mFrameContent, the view this listener is attached to. They
        // are in the same space as the ring margins and translations.
        float currentX = event.getX(index);
        float currentY = event.getY(index);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.i("fregerg", "ACTION_MOVE : 手指按下 " + pointId + "   " + event);

                // Because nothing is placed here, a finger added during or after a draw gets no
                // ring, and its later lift is ignored because no ring holds its id.
                if (mBooleanIsSelectPoint) {
                    //已抽选 不再接受其他位置点
                } else {
                    if (mBooleanNeedShowAdOrVipFloat) {
                        //判断是否需要显示看广告或购买会员弹窗
                        long now = System.currentTimeMillis();
                        long last = SharedPreferencesUtil.getInstance(this).getSpentZJLPTiliTime();
                        boolean needShow;
                        // The period has elapsed. A stored time of 0 is read as never having
                        // drawn, so the count resets and play continues. Otherwise the limit comes
                        // from IndexActivity; if getActivity returns null, the value "0" keeps the
                        // float from showing.
                        if (CalendarUtil.getDayDiffer(last, now) >= mIntTiResetDay) {
                            if (last == 0) {
                                SharedPreferencesUtil.getInstance(this).setSpendZJLPTiLiCnt(0);
                                needShow = false;
                            } else {
                                Activity mainActivity = AppManager.getInstance().getActivity(IndexActivity.class);
                                String forceVipTLFC = "0";
                                if (mainActivity != null) {
                                    forceVipTLFC = ((IndexActivity) mainActivity).getmStringForce_Vip_Tlfc();
                                }
                                //如果返回为0， 表示不需要进行次数限制
                                if (TextUtils.isEmpty(forceVipTLFC) || "0".equals(forceVipTLFC)) {
                                    needShow = false;
                                } else {
                                    int free_times = SharedPreferencesUtil.getInstance(this).getShowAdOrVipCnt();
                                    // 已弹出次数加1达到限制次数时需要显示
                                    needShow = free_times + 1 >= Integer.parseInt(forceVipTLFC);
                                }
                            }
                        } else {
                            int spendCnt = SharedPreferencesUtil.getInstance(this).getSpendZJLPTiLiCnt();  //获取已经使用的数量
                            int spendNewPersonCnt = SharedPreferencesUtil.getInstance(this).getSpendNewPersonZJLPTiLiCnt(); //获取新人得到的数量已经使用了多少
                            // Within the period, the float is shown once daily plus bonus uses are
                            // spent. With 3 and 4, that is the first touch after 7 draws. A daily
                            // limit of 0 turns this check off.
                            if (mIntTLNum > 0 && (spendCnt + spendNewPersonCnt) >= mIntTLNum + mIntTLNumZS) {
                                needShow = true;
                            } else {
                                needShow = false;
                            }
                        }

                        // When the float is due, it opens and the board is reset just as on
                        // cancel, and the break means this touch places no ring. A shown ad clears
                        // the period spend count; an ad error with a code other than -1 shows a
                        // toast.
                        if (needShow) {
                            FloatShowUtil.showScanAdOrBuyVipFloat(this, mFrameFloat, mIntTLNum, "tl_zjlp", new IOnStatus() {
                                @Override
                                public void showSuccess(AdSuccessBean successBean) {
                                    SharedPreferencesUtil.getInstance(ZjlpActivity.this).setSpendZJLPTiLiCnt(0);
                                }

                                @Override
                                public void showFailed(AdErrorBean errorBean) {
                                    if (errorBean != null && errorBean.getErrorCode() != -1) {
                                        ToastUtils.showShortToast("广告加载失败");
                                    }
                                }
                            });
                            //重置所有手指状态
                            mBooleanIsSelectPoint = false;
                            mHandler.removeCallbacks(mRunnableSelectPoint);
                            for (Colors colors : mListColors) {
                                if (colors.isUsed) {
                                        colors.isUsed = false;
                                        colors.pointId = 0;
                                }
                            }
                            for (LunPan lunPan : mListLunPan) {
                                if (lunPan.isUsed) {
                                    lunPan.isUsed = false;
                                    lunPan.pointId = MotionEvent.INVALID_POINTER_ID;
                                    lunPan.lastX = 0;
                                    lunPan.lastY = 0;
                                    ViewParent parent = lunPan.viewLunPan.getParent();
                                    if (parent != null) {
                                        ((ViewGroup) parent).removeView(lunPan.viewLunPan);
                                    }
                                    lunPan.stopRoundAnimation();
                                    lunPan.isSelected = false;
                                    lunPan.stopDotAnimation();
                                }
                            }
                            if (mLinearGameDes.getVisibility() != View.VISIBLE) {
                                mLinearGameDes.setVisibility(View.VISIBLE);
                            }
                            cancleAddTime();
                            mIntDjsTime = 3;
                            mTextBtn.setText("放好手指准备");
                            mBooleanCanShowTips = true;
                            break;
                        }
                    }
                    // num includes the new pointer, so the eleventh finger triggers the tip. It
                    // fades in over 50 ms, is hidden 2500 ms later, and no ring is placed for that
                    // finger. Any hide still queued from an earlier gesture is removed first so it
                    // cannot cut this showing short.
                    if (num > 10) {
                        if (mBooleanCanShowTips) {
                            mBooleanCanShowTips = false;
                            if (mHandler != null) {
                                mHandler.removeCallbacks(mRunnableHideTips);
                            }
                            mTextTooManyPeopleTips.clearAnimation();
                            mTextTooManyPeopleTips.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(this, R.anim.grid_in);
                            animation.setDuration(50);
                            mTextTooManyPeopleTips.startAnimation(animation);
                            mHandler.postDelayed(mRunnableHideTips, 2500);
                        }
                        break;
                    }
                    // Takes the first free palette entry and ties it to this pointer id. Released
                    // entries are reused, so colors are handed out from the top of the list.
                    int color = 0, colorSmallRound = 0, colorBigRound = 0, dotRes = 0;
                    for (Colors colors : mListColors) {
                        if (!colors.isUsed) {
                            color = colors.color;
                            colorSmallRound = colors.colorSmallRound;
                            colorBigRound = colors.colorBigRound;
                            colors.pointId = pointId;
                            dotRes = colors.dotRes;
                            colors.isUsed = true;
                            break;
                        }
                    }
                    // No entry was free, so the first palette colors are used without marking any
                    // entry as used. Color.parseColor returns opaque values here, so 0 means
                    // nothing was found.
                    if (color == 0) {
                        color = Color.parseColor("#619ff8");
                        colorSmallRound = Color.parseColor("#7fb0f8");
                        colorBigRound = Color.parseColor("#9dc2f7");
                        dotRes = R.mipmap.circlel1;
                    }
                    View lunView = null;
                    LunPan lp = null;
                    // Reuses a free ring, detaching it from any old parent first, because addView
                    // throws for a view that already has a parent.
                    for (LunPan lunPan : mListLunPan) {
                        if (!lunPan.isUsed) {
                            lp = lunPan;
                            ViewParent parent = lunPan.viewLunPan.getParent();
                            if (parent != null) {
                                ((ViewGroup) parent).removeView(lunPan.viewLunPan);
                            }
                            lunView = lunPan.viewLunPan;
                            lunPan.isUsed = true;
                            lunPan.pointId = pointId;
                            lunPan.lastX = currentX;
                            lunPan.lastY = currentY;
                            lunPan.isSelected = false;
                            break;
                        }
                    }

                    // The pool is exhausted, so a new ring is inflated and added to it. The
                    // constructor hides both rings and the dot until the animations start.
                    if (lunView == null) {
                        lunView = View.inflate(this, R.layout.view_lunpan, null);
                        lp = new LunPan(this, lunView, pointId);
                        lp.isUsed = true;
                        lp.lastX = currentX;
                        lp.lastY = currentY;
                        lp.isSelected = false;
                        mListLunPan.add(lp);
                    }
                    View viewBiggRound = lunView.findViewById(R.id.view_big_round);
                    // The ring backgrounds must be GradientDrawable shapes, or the cast throws. Each
                    // ring mutates its own, since inflated drawables share their state.
                    // The stroke is 10 design units, for example 28 px on a 1080 px screen.
                    GradientDrawable drawableBigRound = (GradientDrawable) viewBiggRound.getBackground().mutate();
                    drawableBigRound.setStroke(10 * mIntScreenWidth / 375, colorBigRound);
                    viewBiggRound.setBackground(drawableBigRound);
                    View viewSmallRound = lunView.findViewById(R.id.view_small_round);
                    GradientDrawable drawableSmallRound = (GradientDrawable) viewSmallRound.getBackground().mutate();
                    drawableSmallRound.setStroke(10 * mIntScreenWidth / 375, colorSmallRound);
                    viewSmallRound.setBackground(drawableSmallRound);
                    View viewSolid = lunView.findViewById(R.id.view_solid);
                    GradientDrawable drawableSolid = (GradientDrawable) viewSolid.getBackground().mutate();
                    drawableSolid.setColor(color);
                    viewSolid.setBackground(drawableSolid);
                    ImageView ivDote = lunView.findViewById(R.id.iv_dot_round);
                    ivDote.setImageResource(dotRes);

                    // Centers the ring on the finger. With a 576 px cell and a touch at (540,
                    // 900), leftMargin is 252 and topMargin is 612.
                    FrameLayout.LayoutParams lunViewLayoutParams = new FrameLayout.LayoutParams(mIntLunPanSize, mIntLunPanSize);
                    lunViewLayoutParams.leftMargin = (int) (currentX - mIntLunPanSize / 2);
                    lunViewLayoutParams.topMargin = (int) (currentY - mIntLunPanSize / 2);
                    // Moves accumulate into translation, so a reused view must start from 0 or it
                    // would sit offset by its last drag.
                    lunView.setTranslationX(0);
                    lunView.setTranslationY(0);
                    mFrameContent.addView(lunView, lunViewLayoutParams);
                    // The pulse animators resize these views, so their resting sizes are restored
                    // before the pulse starts again.
                    LayoutParamsUtil.setFrameLayoutParams(viewBiggRound, mIntBigRondSize, mIntBigRondSize, null);
                    LayoutParamsUtil.setFrameLayoutParams(viewSmallRound, mIntSmallRondSize, mIntSmallRondSize, null);
                    LayoutParamsUtil.setFrameLayoutParams(viewSolid, mIntSolidRondSize, mIntSolidRondSize, null);
                    lp.startRoundAnimation();
                    // Each new finger from the second one on restarts the countdown at 3, so the
                    // draw begins three seconds after the last finger is placed.
                    if (num >= 2) {
                        //两根及以上手指时开始倒计时
                        mIntDjsTime = 3;
                        mTextBtn.setText("倒计时3秒");
                        startAddTime();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Each ring moves by its own pointer's change since the last event. The pointer is
                // looked up by id because indices shift as fingers come and go. Adding the change
                // to translation leaves the margins set on down unchanged.
                for (LunPan lunPan : mListLunPan) {
                    if (lunPan.isUsed) {
                        int pointerIndex = event.findPointerIndex(lunPan.pointId);
                        float newX = event.getX(pointerIndex);
                        float newY = event.getY(pointerIndex);
                        float dx = newX - lunPan.lastX;
                        float dy = newY - lunPan.lastY;
                        float tranX = lunPan.viewLunPan.getTranslationX() + dx;
                        float tranY = lunPan.viewLunPan.getTranslationY() + dy;
                        lunPan.viewLunPan.setTranslationX(tranX);
                        lunPan.viewLunPan.setTranslationY(tranY);
                        lunPan.lastX = newX;
                        lunPan.lastY = newY;
                    }
                }

                break;
            // Cancel clears every ring and palette entry, stops the draw and the countdown, and
            // shows the description again.
            case MotionEvent.ACTION_CANCEL:
                mBooleanIsSelectPoint = false;
                mHandler.removeCallbacks(mRunnableSelectPoint);
                for (Colors colors : mListColors) {
                    if (colors.isUsed) {
                            colors.isUsed = false;
                            colors.pointId = 0;
                    }
                }
                for (LunPan lunPan : mListLunPan) {
                    if (lunPan.isUsed) {
                        lunPan.isUsed = false;
                        lunPan.pointId = MotionEvent.INVALID_POINTER_ID;
                        lunPan.lastX = 0;
                        lunPan.lastY = 0;
                        ViewParent parent = lunPan.viewLunPan.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(lunPan.viewLunPan);
                        }
                        lunPan.stopRoundAnimation();
                        lunPan.isSelected = false;
                        lunPan.stopDotAnimation();
                    }
                }
                if (mLinearGameDes.getVisibility() != View.VISIBLE) {
                    mLinearGameDes.setVisibility(View.VISIBLE);
                }
                cancleAddTime();
                mIntDjsTime = 3;
                mTextBtn.setText("放好手指准备");
                mBooleanCanShowTips = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifts of pointers that never got a ring, such as the eleventh finger, change
                // nothing.
                boolean pointerHasRing = false;
                for (LunPan lunPan : mListLunPan) {
                    if (lunPan.isUsed) {
                        if (lunPan.pointId == pointId) {
                            pointerHasRing = true;
                            break;
                        }
                    }
                }
                if (!pointerHasRing) {
                    break;
                }
                // Lifting any finger that has a ring during or after a draw cancels it. The
                // remaining rings restart their pulse from hidden rings, and the countdown does
                // not resume until another finger goes down.
                boolean reClearSelect = mBooleanIsSelectPoint;
                mBooleanIsSelectPoint = false;
                mHandler.removeCallbacks(mRunnableSelectPoint);
                for (Colors colors : mListColors) {
                    if (colors.isUsed) {
                        if (colors.pointId == pointId) {
                            colors.isUsed = false;
                            colors.pointId = 0;
                        }
                    }
                }
                // remainCount counts the rings still held by other fingers. Two or more restart
                // the countdown from 3; fewer stop it.
                int remainCount = 0;
                for (LunPan lunPan : mListLunPan) {
                    if (lunPan.isUsed) {
                        if (lunPan.pointId == pointId) {
                            lunPan.isUsed = false;
                            lunPan.pointId = MotionEvent.INVALID_POINTER_ID;
                            lunPan.lastX = 0;
                            lunPan.lastY = 0;
                            ViewParent parent = lunPan.viewLunPan.getParent();
                            if (parent != null) {
                                ((ViewGroup) parent).removeView(lunPan.viewLunPan);
                            }
                            lunPan.stopRoundAnimation();
                        } else {
                            remainCount++;
                            if (reClearSelect) {
                                View viewSmallRound = lunPan.viewLunPan.findViewById(R.id.view_small_round);
                                viewSmallRound.setVisibility(View.INVISIBLE);
                                View viewBigRound = lunPan.viewLunPan.findViewById(R.id.view_big_round);
                                viewBigRound.setVisibility(View.INVISIBLE);
                                lunPan.startRoundAnimation();
                            }
                        }
                        // This applies to the released ring and to the remaining ones, so no dot
                        // keeps spinning once a ring is lifted.
                        lunPan.isSelected = false;
                        lunPan.stopDotAnimation();
                    }
                }
                if (mLinearGameDes.getVisibility() != View.VISIBLE) {
                    mLinearGameDes.setVisibility(View.VISIBLE);
                }
                if (reClearSelect) {
                    //取消选择
                    cancleAddTime();
                    mIntDjsTime = 3;
                    mTextBtn.setText("放好手指准备");
                } else {
                    if (remainCount >= 2) {
                        mIntDjsTime = 3;
                        mTextBtn.setText("倒计时3秒");
                        startAddTime();
                    } else {
                        cancleAddTime();
                        mIntDjsTime = 3;
                        mTextBtn.setText("放好手指准备");
                    }
                }
                mBooleanCanShowTips = true;
                break;
        }

        return true;
    }

    /**
     * Milliseconds of the draw elapsed, advanced by 500 on each step.
     */
    private long mLongSelectTime;
    /**
     * One draw step clears the current pick and moves the dot to a random other ring, so
     * consecutive picks differ whenever two or more rings are down. The first call runs straight
     * from startSelectPoint at time 0, and each later call runs 500 ms after the one before. The
     * tenth call therefore reaches 5000 and ends the draw at about 4.5 s, with the dot left on its
     * last pick.
     */
    private Runnable mRunnableSelectPoint = new Runnable() {
        @Override
        public void run() {
            // A lift or cancel clears the flag, so a step that is already queued returns without
            // doing anything.
            if (!mBooleanIsSelectPoint) {
                return;
            }
            if (mListLunPan == null) {
                return;
            }
            LunPan oldPoint = null;
            List<LunPan> listWillSelect = new ArrayList<>();
            for (LunPan lunPan : mListLunPan) {
                if (lunPan.isUsed) {
                    if (lunPan.isSelected) {
                        oldPoint = lunPan;
                    } else {
                        listWillSelect.add(lunPan);
                    }
                }
            }
            if (oldPoint != null) {
                oldPoint.isSelected = false;
                oldPoint.stopDotAnimation();
            }
            // With no unselected ring left, the loop stops without posting again and without
            // counting a draw.
            if (listWillSelect.size() > 0) {
                LunPan lp = listWillSelect.get((int) (Math.random() * listWillSelect.size()));
                if (lp != null) {
                    lp.isSelected = true;
                    lp.startDotAnimation();
                }
                mLongSelectTime += 500;
                if (mLongSelectTime >= 5000) {
                    //结束抽选
                    for (LunPan lunPan : mListLunPan) {
                        if (lunPan.isUsed) {
                            // Freezes every ring at full size and opacity, while the dot on the
                            // chosen ring keeps spinning.
                            lunPan.showStartSelextStatus();
                        }
                    }
                    // Charges one play. Bonus plays are used first until mIntTLNumZS are spent;
                    // after that the period count rises and the spend time is stored. Bonus plays
                    // never update the stored time.
                    if (mBooleanNeedShowAdOrVipFloat) {
                        int spendNewPersonCnt = SharedPreferencesUtil.getInstance(ZjlpActivity.this).getSpendNewPersonZJLPTiLiCnt(); //获取新人得到的数量已经使用了多少， 如果未达到则使用新人额外赠送条件
                        if (spendNewPersonCnt < mIntTLNumZS) {
                            //增加使用次数
                            SharedPreferencesUtil.getInstance(ZjlpActivity.this).setSpendNewPersonZJLPTiLiCnt(SharedPreferencesUtil.getInstance(ZjlpActivity.this).getSpendNewPersonZJLPTiLiCnt() + 1);
                        } else {
                            //增加使用次数
                            SharedPreferencesUtil.getInstance(ZjlpActivity.this).setSpendZJLPTiLiCnt(SharedPreferencesUtil.getInstance(ZjlpActivity.this).getSpendZJLPTiLiCnt() + 1);
                            long now = System.currentTimeMillis();
                            long oldTime = SharedPreferencesUtil.getInstance(ZjlpActivity.this).getSpentZJLPTiliTime();
                            // When the period has elapsed since the last stored spend, this draw
                            // starts a new period with a count of 1. With a one-day period, a
                            // count of 5 from two days earlier becomes 1, not 6.
                            if (CalendarUtil.getDayDiffer(oldTime, now) >= mIntTiResetDay) {
                                SharedPreferencesUtil.getInstance(ZjlpActivity.this).setSpendZJLPTiLiCnt(1);
                            }
                            SharedPreferencesUtil.getInstance(ZjlpActivity.this).setSpentZJLPTiliTime(System.currentTimeMillis());
                        }
                    }
                } else {
                    //继续
                    mHandler.postDelayed(mRunnableSelectPoint, 500);
                }
            }
        }
    };


    /**
     * Starts the draw. It hides the description, resets the elapsed time, removes any queued step
     * and runs the first step at once on the calling thread.
     */
    private void startSelectPoint() {
        mBooleanIsSelectPoint = true;
        mLinearGameDes.setVisibility(View.INVISIBLE);
        mLongSelectTime = 0;
        mHandler.removeCallbacks(mRunnableSelectPoint);
        mRunnableSelectPoint.run();
    }


    /**
     * Removing the queued tick first keeps at most one tick pending, so repeated starts restart
     * the one-second wait instead of speeding up the countdown.
     */
    private void startAddTime() {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(ADD_TIME_GAME);
        mHandler.sendEmptyMessageDelayed(ADD_TIME_GAME, 1000);
    }

    /**
     * Stops the countdown; callers reset mIntDjsTime and the button text themselves.
     */
    private void cancleAddTime() {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(ADD_TIME_GAME);
    }

    /**
     * Clears every queued countdown tick, draw step and tip-hide runnable, so none runs after the
     * screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A result with request code 0, result code 0 and a true "paysuccess" extra turns stamina
     * limits off for this screen. Any other result changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 0 && resultCode == 0) {
            boolean paySuccess = data.getBooleanExtra("paysuccess", false);
            if (paySuccess) {
                //购买成功
                mBooleanNeedShowAdOrVipFloat = false;
            }
        }
    }

    /**
     * Holds one finger's ring: the inflated view, the pointer it follows and the last touch
     * position used for dragging. It also records whether the ring is in use and whether it is the
     * current pick, and it owns the pulse and dot animators.
     */
    class LunPan {
        private View viewLunPan;
        /**
         * INVALID_POINTER_ID marks a ring that is not bound to any finger.
         */
        private int pointId = MotionEvent.INVALID_POINTER_ID;
        /**
         * Last touch coordinates in board space; each move adds only the change since these.
         */
        private float lastX;
        private float lastY;
        private boolean isUsed = false;
        private boolean isSelected;
        /**
         * Starts the big-ring pulse; posted 800 ms after the small ring starts.
         */
        private Runnable runnable;
        private ObjectAnimator smallRoundAnimator;
        private ObjectAnimator bigRoundAnimator;
        private ObjectAnimator dotAnimator;

        public LunPan(Context context, View viewLunPan, int pointId) {
            this.pointId = pointId;
            this.viewLunPan = viewLunPan;
            View viewSmallRound = this.viewLunPan.findViewById(R.id.view_small_round);
            viewSmallRound.setVisibility(View.INVISIBLE);
            View viewBigRound = this.viewLunPan.findViewById(R.id.view_big_round);
            viewBigRound.setVisibility(View.INVISIBLE);
            ImageView ivDotRound = this.viewLunPan.findViewById(R.id.iv_dot_round);
            ivDotRound.setVisibility(View.INVISIBLE);

            // Neither pulse animator has a target or property name. They act as plain value
            // animators whose listeners set alpha and size by hand.
            smallRoundAnimator = new ObjectAnimator();
            smallRoundAnimator.setFloatValues(0, 1000);
            smallRoundAnimator.setInterpolator(new LinearInterpolator());
            smallRoundAnimator.setDuration(1600);
            smallRoundAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            smallRoundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The value runs from 0 to 1000 over 1600 ms, giving a fraction f. The ring
                    // fades as 1 - f and grows from the solid-disc size to the big-ring size. At
                    // 1080 px and f = 0.5, that is 288 + 172 × 0.5 = 374 px at half opacity.
                    float value = (float) valueAnimator.getAnimatedValue() / 1000;
                    viewSmallRound.setAlpha(1 - value);
                    int size = (int) (mIntSolidRondSize + (mIntBigRondSize - mIntSolidRondSize) * value);
                    LayoutParamsUtil.setFrameLayoutParams(viewSmallRound, size, size, null);
                }
            });

            // Follows the same curve as the small ring but starts 800 ms later, half of the 1600
            // ms cycle, so the two waves alternate.
            bigRoundAnimator = new ObjectAnimator();
            bigRoundAnimator.setFloatValues(0, 1000);
            bigRoundAnimator.setInterpolator(new LinearInterpolator());
            bigRoundAnimator.setDuration(1600);
            bigRoundAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            bigRoundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue() / 1000;
                    viewBigRound.setAlpha(1 - value);
                    int size = (int) (mIntSolidRondSize + (mIntBigRondSize - mIntSolidRondSize) * value);
                    LayoutParamsUtil.setFrameLayoutParams(viewBigRound, size, size, null);
                }
            });

            // Two full turns every 5000 ms, which is 144 degrees per second, repeating until
            // cancelled.
            dotAnimator = new ObjectAnimator();
            dotAnimator.setFloatValues(0, 720);
            dotAnimator.setInterpolator(new LinearInterpolator());
            dotAnimator.setDuration(5000);
            dotAnimator.setPropertyName("rotation");
            dotAnimator.setTarget(ivDotRound);
            dotAnimator.setRepeatCount(ObjectAnimator.INFINITE);

            runnable = new Runnable() {
                @Override
                public void run() {
                    viewBigRound.setVisibility(View.VISIBLE);
                    bigRoundAnimator.start();
                }
            };
        }

        /**
         * The small ring appears and pulses at once, and the big one follows 800 ms later through
         * the posted runnable. Nothing happens if an animator or the view is missing.
         */
        public void startRoundAnimation() {
            if (smallRoundAnimator == null || bigRoundAnimator == null) {
                return;
            }
            if (viewLunPan == null) {
                return;
            }
            View viewSmallRound = this.viewLunPan.findViewById(R.id.view_small_round);
            viewSmallRound.setVisibility(View.VISIBLE);
            smallRoundAnimator.start();
            View viewBigRound = this.viewLunPan.findViewById(R.id.view_big_round);
            viewBigRound.postDelayed(runnable, 800);
        }

        /**
         * Removing the posted runnable matters. Without it, a ring stopped within 800 ms of
         * starting would still show its big ring and start its pulse.
         */
        public void stopRoundAnimation() {
            if (viewLunPan == null || smallRoundAnimator == null || bigRoundAnimator == null) {
                return;
            }
            View viewSmallRound = this.viewLunPan.findViewById(R.id.view_small_round);
            viewSmallRound.setVisibility(View.INVISIBLE);
            smallRoundAnimator.cancel();
            View viewBigRound = this.viewLunPan.findViewById(R.id.view_big_round);
            viewBigRound.removeCallbacks(runnable);
            viewBigRound.setVisibility(View.INVISIBLE);
            bigRoundAnimator.cancel();
        }

        /**
         * Shows and spins the dot on the current pick.
         */
        public void startDotAnimation() {
            if (viewLunPan == null || dotAnimator == null) {
                return;
            }
            ImageView ivDotRound = viewLunPan.findViewById(R.id.iv_dot_round);
            ivDotRound.setVisibility(View.VISIBLE);
            dotAnimator.start();
        }

        public void stopDotAnimation() {
            if (viewLunPan == null || dotAnimator == null) {
                return;
            }
            ImageView ivDotRound = viewLunPan.findViewById(R.id.iv_dot_round);
            ivDotRound.setVisibility(View.INVISIBLE);
            dotAnimator.cancel();
        }

        /**
         * Sets up a draw's final frame. Both pulse animators and the pending big-ring start are
         * cancelled, and both rings are set fully opaque at their resting sizes. Visibility is not
         * changed here.
         */
        public void showStartSelextStatus() {
            if (viewLunPan == null || smallRoundAnimator == null || bigRoundAnimator == null) {
                return;
            }
            View viewSmallRound = this.viewLunPan.findViewById(R.id.view_small_round);
            smallRoundAnimator.cancel();
            View viewBigRound = this.viewLunPan.findViewById(R.id.view_big_round);
            viewBigRound.removeCallbacks(runnable);
            bigRoundAnimator.cancel();
            viewSmallRound.setAlpha(1);
            viewBigRound.setAlpha(1);
            LayoutParamsUtil.setFrameLayoutParams(viewBigRound, mIntBigRondSize, mIntBigRondSize, null);
            LayoutParamsUtil.setFrameLayoutParams(viewSmallRound, mIntSmallRondSize, mIntSmallRondSize, null);
        }
    }

    /**
     * One palette entry. isUsed and pointId tie it to the finger that took it, and pointId goes
     * back to 0 when that finger releases it.
     */
    class Colors {
        private boolean isUsed = false;
        private int color;
        private int colorSmallRound;
        private int colorBigRound;
        private int pointId;
        private int dotRes;

        public Colors(int color, int colorSmallRound, int colorBigRound, int dotRes) {
            this.color = color;
            this.colorSmallRound = colorSmallRound;
            this.colorBigRound = colorBigRound;
            this.dotRes = dotRes;
        }
    }

}
