/*
 * Runs a bomb-tapping game: a start page lets the player pick a bomb count and a number of rows,
 * both kept in SharedPreferencesUtil, then showYuanQuanPage lays out five circles per row, hides
 * the bombs among them at random and slides each circle out from the container centre. Before
 * play, initView either asks the server whether a WeChat-logged-in user is a VIP or calls
 * checkAdStatus, which loads play limits through getAdConfig before setUiStatus reveals the start
 * button. For non-VIP users each start press counts a play, first against a free pool and then
 * against a timed pool. Once the limits are reached, FloatShowUtil shows an ad-or-VIP float, and a
 * successful showing resets the count. The flag mBooleanCanGameClick blocks the game's buttons and
 * circle taps while a request or animation runs, and it is set back when that work ends.
 */
package com.lz.localgamexjdhdzp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.lz.localgamexjdhdzp.view.SelectDzdQQNumSettingPop;
import com.lz.localgamexjdhdzp.view.SelectDzdZdNumSettingPop;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdSuccessBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * @类描述： 点炸弹
 */

public class DzdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Start page, remaining-bomb counter and the dialog shown after a bomb goes off; each is
     * switched between VISIBLE, INVISIBLE and GONE as the player moves between the start page and
     * a round.
     */
    private LinearLayout mLinearStartPage, mLinearZhaDanNum, mLinearClickBoomPage;
    private FrameLayout mFrameFloat, mFrameStart, mFrameSelectZdNum, mFrameSelectQQNum, mFrameClickBoomFloat;
    private SelectDzdZdNumSettingPop mSelectDzdZdSettingPop;
    private SelectDzdQQNumSettingPop mSelectDzdQQSettingPop;
    //弹窗相关
    private TextView mTextSelectZdDes, mTextSelectQQDes, mTextClickBoomContinue, mTextZhaDanNum;
    private ImageView mImageSelectZdIcon, mImageSelectQQIcon, mImageBack, mImageBoom, mImageClickBoomClose;
    private FrameLayout mFrameYuanQuanContainer;
    /**
     * Pool of circle holders reused across rounds; entry i is the circle placed at row i/5, column
     * i%5, and the list only grows, so a round with fewer rows leaves later entries unused.
     */
    private List<YuanQuan> mListQuanViews;
    /**
     * Pixel sizes scaled from a 375-wide design by the real screen width; the container size is
     * filled in only after the first layout pass.
     */
    private int mIntCntOneLine, mIntYuanQuanRowMargin, mIntYuanQuanColMargin, mIntScreenWidth, mIntYuanQuanSize, mIntYuanQuanContainerWidth, mIntYuanQuanContainerHeight, mIntBoomWidth, mIntBoomHeight;
    /**
     * mBooleanCanGameClick starts false and is first set by setUiStatus;
     * mBooleanNeedShowAdOrVipFloat stays true until the user is found to be a VIP or a payment
     * result arrives.
     */
    private boolean mBooleanCanGameClick, mBooleanNeedShowAdOrVipFloat = true;
    /**
     * Play limits: plays allowed per period, days in a reset period and the size of the free pool;
     * getAdConfig overwrites them from the server.
     */
    private int mIntTLNum = 3, mIntTiResetDay = 1, mIntTLNumZS = 4;
    /**
     * Counts circles whose slide-in has finished in the current round; input reopens when it
     * reaches the round's circle total.
     */
    private int mIntAinimationEndCnt = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dzd);
        // All view setup and the first network request start from here.
        initView();
    }

    /**
     * Binds views, computes circle and explosion sizes from the screen width, hides the game parts
     * and then starts the VIP or ad-config request that eventually shows the start button.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        FrameLayout flPage = findViewById(R.id.fl_page);
        // Top padding equal to the status bar height keeps content below the translucent status
        // bar.
        flPage.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        //悬浮框
        mFrameFloat = findViewById(R.id.fl_float);
        //圆圈出现区域
        mFrameYuanQuanContainer = findViewById(R.id.fl_yuanquan_container);
        // The container has no size until it is laid out, so the width and height are read in the
        // first global layout callback; removing the listener right away makes this a one-time
        // read.
        mFrameYuanQuanContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mFrameYuanQuanContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mIntYuanQuanContainerWidth = mFrameYuanQuanContainer.getWidth();
                mIntYuanQuanContainerHeight = mFrameYuanQuanContainer.getHeight();
            }
        });
        // INVISIBLE rather than GONE keeps the container in layout, so it still gets measured and
        // the listener above reads a real size.
        mFrameYuanQuanContainer.setVisibility(View.INVISIBLE);
        //默认 一行5个 计算间距 每个圆圈的大小
        mIntYuanQuanRowMargin = 10 * mIntScreenWidth / 375;
        mIntYuanQuanColMargin = 12 * mIntScreenWidth / 375;
        mIntCntOneLine = 5;
        mIntYuanQuanSize = (mIntScreenWidth - 36 * mIntScreenWidth / 375 - (mIntCntOneLine - 1) * mIntYuanQuanColMargin) / mIntCntOneLine;
        mListQuanViews = new ArrayList<>();
        //盛放炸弹
        mImageBoom = findViewById(R.id.iv_boom);
        mImageBoom.setVisibility(View.INVISIBLE);
        // The explosion image is 156 x 170 at a 375 width, larger than a circle so it can be
        // centred over one.
        mIntBoomWidth = 156 * mIntScreenWidth / 375;
        mIntBoomHeight = 170 * mIntScreenWidth / 375;
        LayoutParamsUtil.setFrameLayoutParams(mImageBoom, mIntBoomWidth, mIntBoomHeight, null);
        //炸弹圈
        mLinearZhaDanNum = findViewById(R.id.ll_zhadan_num);
        mLinearZhaDanNum.setVisibility(View.INVISIBLE);
        mTextZhaDanNum = findViewById(R.id.tv_zhadan_num);
        //弹窗
        mLinearClickBoomPage = findViewById(R.id.ll_cliclk_boom_page);
        mFrameClickBoomFloat = findViewById(R.id.fl_cliclk_boom_float);
        mImageClickBoomClose = findViewById(R.id.iv_cliclk_boom_page_close);
        mImageClickBoomClose.setOnClickListener(this);
        mTextClickBoomContinue = findViewById(R.id.tv_cliclk_boom_page_continue);
        mTextClickBoomContinue.setOnClickListener(this);
        //开始页面
        mLinearStartPage = findViewById(R.id.ll_start_page);
        mTextSelectZdDes = findViewById(R.id.tv_select_zd_des);
        mTextSelectQQDes = findViewById(R.id.tv_select_qq_des);
        // The start page shows the saved bomb count and row count, which also feed the next round.
        mTextSelectZdDes.setText(SharedPreferencesUtil.getInstance(this).getDZDZhaDanNum() + "");
        mTextSelectQQDes.setText("5个*" + SharedPreferencesUtil.getInstance(this).getDZDQuanQuanRowNum() + "排");
        mImageSelectZdIcon = findViewById(R.id.iv_select_zd_icon);
        mImageSelectQQIcon = findViewById(R.id.iv_select_qq_icon);
        mFrameSelectZdNum = findViewById(R.id.fl_select_zd_num);
        mFrameSelectQQNum = findViewById(R.id.fl_select_qq_num);
        mFrameSelectZdNum.setOnClickListener(this);
        mFrameSelectQQNum.setOnClickListener(this);
        mFrameStart = findViewById(R.id.fl_startpage_start);
        // The start button stays hidden until setUiStatus runs after the VIP check or ad-config
        // request.
        mFrameStart.setVisibility(View.INVISIBLE);
        mFrameStart.setOnClickListener(this);
        //通用返回页面
        mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(this);

        // Only WeChat-logged-in users are checked for VIP status; everyone else goes straight to
        // loading the ad limits.
        if (SharedPreferencesUtil.getInstance(this).getIsWXLogin()) {
            getUserVipData();//查看用户状态，扫码还是开通vip
        } else {
            checkAdStatus();//有广告，不是vip
        }
    }

    //查看用户状态，扫码还是开通vip
    public void getUserVipData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/vip/vip.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty reply or a non-zero status goes on as a non-VIP user, as a failure does.
                if (TextUtils.isEmpty(result)) {
                    checkAdStatus();
                    return;
                }
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                // Status 0 is the normal reply; only then is the isvip field trusted.
                if (vipInfoBean.getStatus() == 0) {//status码0 正常
                    if ("1".equals(vipInfoBean.getIsvip())) {//是 vip
                        // With this flag false, setUiStatus skips the period reset and start
                        // presses skip the play limits.
                        mBooleanNeedShowAdOrVipFloat = false;
                        setUiStatus();
                    } else {
                        checkAdStatus();
                    }
                } else {
                    // The error status is handed to RequestFailStausUtil first, then play
                    // continues as for a non-VIP user.
                    RequestFailStausUtil.handlerRequestErrorStatus(DzdActivity.this, result);
                    checkAdStatus();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                checkAdStatus();
            }
        });
    }

    //获取广告的体力值
    private void getAdConfig(ISuccess iSuccess) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getAdConfig");
        map.put("scene", "tl_dzd");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/config/adConfig.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    if (iSuccess != null) {
                        iSuccess.success();
                    }
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                // A non-zero or missing status leaves the current limits unchanged, so the field
                // defaults (3, 1, 4) stay in force.
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) == 0) {
                    // When a key is absent the defaults "8", "1" and "4" are parsed instead.
                    String mStringTl_num = JsonUtil.getStringInJson(jsonObject, "tl_num", "8");
                    if (!TextUtils.isEmpty(mStringTl_num)) {
                        mIntTLNum = Integer.parseInt(mStringTl_num);
                    }
                    String mStringTl_reset_day = JsonUtil.getStringInJson(jsonObject, "tl_reset_day", "1");
                    if (!TextUtils.isEmpty(mStringTl_reset_day)) {
                        mIntTiResetDay = Integer.parseInt(mStringTl_reset_day);
                    }
                    String mStringTlNumZS = JsonUtil.getStringInJson(jsonObject, "tl_num_zs", "4");
                    if (!TextUtils.isEmpty(mStringTlNumZS)) {
                        mIntTLNumZS = Integer.parseInt(mStringTlNumZS);
                    }
                }
                // The callback runs after a reply, an empty one too, and after a network failure, so
                // the start page opens with whatever limits are known.
                if (iSuccess != null) {
                    iSuccess.success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure shows a toast but still opens the start page with the limits
                // already held.
                ToastUtils.showShortToast("网络异常，请检查当前网络");
                if (iSuccess != null) {
                    iSuccess.success();
                }
            }
        });
    }

    /**
     * Loads the ad limits and then enables the start page; it is the path for non-VIP users and
     * for every VIP-check failure.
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
     * Shows the start button and opens input; for non-VIP users it first clears the timed play
     * count if a reset period has passed.
     */
    private void setUiStatus() {
        mFrameStart.setVisibility(View.VISIBLE);
        if (mBooleanNeedShowAdOrVipFloat) {
            long mLongCurrent = System.currentTimeMillis();
            // For example, with a one-day period and the last counted play yesterday, the day
            // difference is 1 >= 1 and the timed count goes back to 0; the free-pool count is not
            // touched here.
            if (CalendarUtil.getDayDiffer(SharedPreferencesUtil.getInstance(this).getSpentDianZhaDanTiliTime(), mLongCurrent) >= mIntTiResetDay) {
                //时间戳比较，在时间重置的体力值
                SharedPreferencesUtil.getInstance(this).setSpendDianZhaDanTiLiCnt(0);
            }
        }
        mBooleanCanGameClick = true;
    }

    @Override
    public void onBackPressed() {
        // An open ad-or-VIP float is closed first; otherwise back goes through the back icon's
        // click so a round returns to the start page instead of finishing.
        if (mFrameFloat != null && mFrameFloat.getVisibility() == View.VISIBLE) {
            mFrameFloat.setVisibility(View.GONE);
            mFrameFloat.removeAllViews();
        } else if (mImageBack != null) {
            mImageBack.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap that mAntiShake.check flags is dropped before any handling.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        // During a round, back returns to the start page; on the start page it closes the
        // activity.
        if (id == R.id.iv_back) {//返回关闭
            if (!mBooleanCanGameClick) {
                return;
            }
            // Input stays locked for the 300 ms fade-in and reopens when it ends.
            mBooleanCanGameClick = false;
            if (mFrameYuanQuanContainer.getVisibility() == View.VISIBLE) {
                mFrameYuanQuanContainer.setVisibility(View.GONE);
                mLinearStartPage.setVisibility(View.VISIBLE);
                mLinearZhaDanNum.setVisibility(View.INVISIBLE);
                mLinearClickBoomPage.setVisibility(View.GONE);
                YoYo.with(Techniques.FadeIn).duration(300).withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mBooleanCanGameClick = true;
                    }
                }).playOn(mLinearStartPage);
            } else {
                mBooleanCanGameClick = true;
                finish();
            }
        } else if(id == R.id.fl_select_zd_num) {
            // The picker is built once and reused on later taps.
            if (mSelectDzdZdSettingPop == null) {
                mSelectDzdZdSettingPop = new SelectDzdZdNumSettingPop(this, mFrameSelectZdNum, new SelectDzdZdNumSettingPop.PopWindowOnClickListener() {
                    @Override
                    public void onClick(int selectNum) {
                        // A value of -1 means the picker closed without a choice, so only the
                        // arrow icon turns back down.
                        if (selectNum == -1) {//关闭悬浮框
                            mImageSelectZdIcon.setImageResource(R.mipmap.dzd_btn_down);
                        } else {
                            SharedPreferencesUtil.getInstance(DzdActivity.this).setDZDZhaDanNum(selectNum);
                            mTextSelectZdDes.setText(selectNum + "");
                        }
                    }
                });
            }
            // The picker's item index is the saved count minus one, so a count of 1 sits at index
            // 0.
            mSelectDzdZdSettingPop.setCurrentItem(SharedPreferencesUtil.getInstance(this).getDZDZhaDanNum() - 1);
            mSelectDzdZdSettingPop.showPop();
            mImageSelectZdIcon.setImageResource(R.mipmap.dzd_btn_up);
        } else if(id == R.id.fl_select_qq_num) {
            if (mSelectDzdQQSettingPop == null) {
                mSelectDzdQQSettingPop = new SelectDzdQQNumSettingPop(this, mFrameSelectQQNum, new SelectDzdQQNumSettingPop.PopWindowOnClickListener() {
                    @Override
                    public void onClick(int selectNum) {
                        if (selectNum == -1) {//关闭悬浮框
                            mImageSelectQQIcon.setImageResource(R.mipmap.dzd_btn_down);
                        } else {
                            SharedPreferencesUtil.getInstance(DzdActivity.this).setDZDQuanQuanRowNum(selectNum);
                            mTextSelectQQDes.setText("5个*" + selectNum + "排");
                        }
                    }
                });
            }
            // Same picker handling as for the bomb count, with the row count.
            mSelectDzdQQSettingPop.setCurrentItem(SharedPreferencesUtil.getInstance(this).getDZDQuanQuanRowNum() - 1);
            mSelectDzdQQSettingPop.showPop();
            mImageSelectQQIcon.setImageResource(R.mipmap.dzd_btn_up);
        } else if(id == R.id.fl_startpage_start) {
            if (!mBooleanCanGameClick) {
                return;
            }
            // VIP users and users who have just paid skip all limit checks and go straight to a
            // round.
            if (mBooleanNeedShowAdOrVipFloat) {
                long mLongCurrent = System.currentTimeMillis();
                long mLongsSpendTiliTime = SharedPreferencesUtil.getInstance(this).getSpentDianZhaDanTiliTime();
                boolean mBooleanShowFloat = false;
                // The reset period has passed since the last timed play, so normal limits do not
                // apply on this press.
                if (CalendarUtil.getDayDiffer(mLongsSpendTiliTime, mLongCurrent) >= mIntTiResetDay) {
                    // A stored time of 0 means no timed play has been recorded yet; the count is
                    // cleared and the round starts without the float.
                    if (mLongsSpendTiliTime == 0) {
                        //用户没有浏览过
                        SharedPreferencesUtil.getInstance(this).setSpendDianZhaDanTiLiCnt(0);
                    } else {
                        //有体力消耗
                        Activity mActivityIndex = AppManager.getInstance().getActivity(IndexActivity.class);
                        String mIntVipTL = "0";
                        if (mActivityIndex != null) {
                            mIntVipTL = ((IndexActivity) mActivityIndex).getmStringForce_Vip_Tlfc();
                        }
                        if (!TextUtils.isEmpty(mIntVipTL) && !"0".equals(mIntVipTL)) {
                            // For example, a threshold of "3" with a stored count of 2 gives 2 + 1
                            // >= 3, so the float is shown.
                            if (SharedPreferencesUtil.getInstance(this).getShowAdOrVipCnt() + 1 >= Integer.parseInt(mIntVipTL)) {
                                mBooleanShowFloat = true;
                            }
                        }
                    }
                } else {
                    int mIntSpendTiliCnt = SharedPreferencesUtil.getInstance(this).getSpendDianZhaDanTiLiCnt();
                    int mIntPTTLSpendTiliCnt = SharedPreferencesUtil.getInstance(this).getSpendNewPersonDianZhaDanTiLiCnt();
                    // Inside the reset period the float appears once both pools together reach
                    // mIntTLNum + mIntTLNumZS. With the defaults 3 + 4 that is the eighth start
                    // press, after 7 counted plays. A tl_num of 0 never shows the float here.
                    if (mIntTLNum > 0 && mIntSpendTiliCnt + mIntPTTLSpendTiliCnt >= mIntTLNum + mIntTLNumZS) {
                        mBooleanShowFloat = true;
                    }
                }
                // A successful ad or VIP float clears the timed count and starts the round; a
                // failure leaves the player on the start page, with a toast unless the error code
                // is -1.
                if (mBooleanShowFloat) {
                    //浮动广告
                    FloatShowUtil.showScanAdOrBuyVipFloat(this, mFrameFloat, mIntTLNum, "tl_dzd", new IOnStatus() {
                        @Override
                        public void showSuccess(AdSuccessBean adSuccessBean) {
                            SharedPreferencesUtil.getInstance(DzdActivity.this).setSpendDianZhaDanTiLiCnt(0);
                            showYuanQuanPage();
                        }

                        @Override
                        public void showFailed(AdErrorBean adErrorBean) {
                            if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }
                    });
                } else {
                    showYuanQuanPage();
                }
            } else {
                showYuanQuanPage();
            }
        } else if(id == R.id.iv_cliclk_boom_page_close) {
            // The dialog's close icon behaves like back, returning to the start page.
            mImageBack.performClick();
        } else if(id == R.id.tv_cliclk_boom_page_continue) {
            // The button text set when the explosion ends picks the action: "继续" only hides the
            // dialog so the round goes on, and any other text, such as "再来一次" when no bombs
            // remain, returns to the start page.
            String mStringTextBtn = mTextClickBoomContinue.getText().toString();
            if ("继续".equals(mStringTextBtn)) {
                if (!mBooleanCanGameClick) {
                    return;
                }
                mBooleanCanGameClick = false;
                mLinearClickBoomPage.setVisibility(View.GONE);
                mBooleanCanGameClick = true;
            } else {
                mImageBack.performClick();
            }
        }
    }


    //显示圈圈页面
    private void showYuanQuanPage() {
        // The caller may reach here from an ad callback, so the lock is checked again to stop a
        // second round starting during another animation.
        if (!mBooleanCanGameClick) {
            return;
        }
        mBooleanCanGameClick = false;
        if (mBooleanNeedShowAdOrVipFloat) {
            // Plays fill the free pool first. With the default of 4, plays 1 to 4 raise only the
            // free count; from play 5 on, the timed count rises and its time is stamped, which
            // starts the reset period.
            if (SharedPreferencesUtil.getInstance(this).getSpendNewPersonDianZhaDanTiLiCnt() < mIntTLNumZS) {
                SharedPreferencesUtil.getInstance(this).setSpendNewPersonDianZhaDanTiLiCnt(SharedPreferencesUtil.getInstance(this).getSpendNewPersonDianZhaDanTiLiCnt() + 1);
            } else {
                SharedPreferencesUtil.getInstance(this).setSpendDianZhaDanTiLiCnt(SharedPreferencesUtil.getInstance(this).getSpendDianZhaDanTiLiCnt() + 1);
                SharedPreferencesUtil.getInstance(this).setSpentDianZhaDanTiliTime(System.currentTimeMillis());
            }
        }
        mLinearStartPage.setVisibility(View.GONE);
        // Views from the last round are detached here and reattached below after reset.
        mFrameYuanQuanContainer.removeAllViews();
        mFrameYuanQuanContainer.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeIn).duration(300).playOn(mFrameYuanQuanContainer);
        // Geometry example with 3 rows, size 58, margins 10/12 and a 375 x 500 container: the grid
        // is 338 x 194, the first circle's centre is at (18 + 29, 153 + 29) = (47, 182) and the
        // container centre is (187, 250).
        int rowNum = SharedPreferencesUtil.getInstance(this).getDZDQuanQuanRowNum();
        int zhadanNum = SharedPreferencesUtil.getInstance(this).getDZDZhaDanNum();
        int cntOneLine = mIntCntOneLine;
        int totalQuanNum = rowNum * cntOneLine;
        int quanHeight = rowNum * mIntYuanQuanSize + (rowNum - 1) * mIntYuanQuanRowMargin;
        int quanWidth = cntOneLine * mIntYuanQuanSize + (cntOneLine - 1) * mIntYuanQuanColMargin;
        int leftStartX = (mIntYuanQuanContainerWidth - quanWidth) / 2 + mIntYuanQuanSize / 2;
        int topStartY = (mIntYuanQuanContainerHeight - quanHeight) / 2 + mIntYuanQuanSize / 2;
        int centerX = mIntYuanQuanContainerWidth / 2;
        int centerY = mIntYuanQuanContainerHeight / 2;
        mLinearZhaDanNum.setVisibility(View.VISIBLE);
        // The bomb count is capped at the number of circles, so asking for 12 bombs in 10 circles
        // fills every circle.
        if (zhadanNum >= totalQuanNum) {
            zhadanNum = totalQuanNum;
        }
        mTextZhaDanNum.setText(zhadanNum + "");

        // The first zhadanNum entries are 1 and the rest 0; shuffling then scatters the bombs, so
        // 2 bombs in 10 circles start as [1,1,0,...,0].
        List<Integer> listIsZhaDans = new ArrayList<>();
        for (int i = 0; i < totalQuanNum; i++) {
            if (zhadanNum >= totalQuanNum) {
                listIsZhaDans.add(1);
            } else {
                if (listIsZhaDans.size() < zhadanNum) {
                    listIsZhaDans.add(1);
                } else {
                    listIsZhaDans.add(0);
                }
            }
        }
        Collections.shuffle(listIsZhaDans);
        // Must be reset before the animators start, because their end listeners compare this count
        // with the new round's total.
        mIntAinimationEndCnt = 0;
        for (int i = 0; i < totalQuanNum; i++) {
            boolean isZhaDan;
            if (listIsZhaDans.get(i) == 1) {
                isZhaDan = true;
            } else {
                isZhaDan = false;
            }
            View view;
            YuanQuan quan;
            // A pooled view is reused when one exists for this index; otherwise a new one is
            // inflated and added to the pool.
            if (i < mListQuanViews.size()) {
                quan = mListQuanViews.get(i);
                view = quan.view;
            } else {
                view = View.inflate(this, R.layout.view_quanquan, null);
                quan = new YuanQuan(view, false);
                mListQuanViews.add(quan);
            }
            quan.isZhaDan = isZhaDan;
            ViewParent viewParent = view.getParent();
            // A view can have only one parent, and addView would throw if the pooled view were
            // still attached, so it is detached first.
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(view);
            }
            // Translation, scale and alpha left over from the previous round's tap and explosion
            // are reset so the circle starts whole at the centre.
            view.setTranslationX(0);
            view.setTranslationY(0);
            FrameLayout flQuanQuan = view.findViewById(R.id.fl_quanquan);
            LayoutParamsUtil.setFrameLayoutParams(flQuanQuan, mIntYuanQuanSize, mIntYuanQuanSize, null);
            flQuanQuan.setVisibility(View.VISIBLE);
            ImageView ivZhaDan = view.findViewById(R.id.iv_zhadan);
            ivZhaDan.clearAnimation();
            ivZhaDan.setScaleX(1.0f);
            ivZhaDan.setScaleY(1.0f);
            ivZhaDan.setAlpha(1.0f);
            // The bomb icon is scaled as 72 x 50 per 58 of circle size, so at size 58 it is
            // exactly 72 x 50.
            LayoutParamsUtil.setFrameLayoutParams(ivZhaDan, 72 * mIntYuanQuanSize / 58, 50 * mIntYuanQuanSize / 58, null);
            ivZhaDan.setVisibility(View.INVISIBLE);
            View viewBg = view.findViewById(R.id.view_quanquan_bg);
            viewBg.clearAnimation();
            viewBg.setAlpha(1.0f);
            viewBg.setScaleY(1.0f);
            viewBg.setScaleX(1.0f);
            // The oval background is built only for a freshly inflated view; reused views keep
            // theirs.
            if (viewBg.getBackground() == null) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.OVAL);
                gradientDrawable.setColor(Color.parseColor("#0b8dc6"));
                gradientDrawable.setStroke(6 * mIntScreenWidth / 375, Color.parseColor("#0071ba"));
                viewBg.setBackground(gradientDrawable);
            }
            viewBg.setVisibility(View.VISIBLE);
            mFrameYuanQuanContainer.addView(view);

            // Index to grid cell: i = 7 gives row 1, column 2; with the numbers above its centre
            // is (47 + 2*70, 182 + 1*68) = (187, 250), the container centre, so that circle does
            // not move.
            int row = i / cntOneLine;
            int col = i % cntOneLine;
            int leftMargin = leftStartX + col * (mIntYuanQuanSize + mIntYuanQuanColMargin);
            int topMargin = topStartY + row * (mIntYuanQuanSize + mIntYuanQuanRowMargin);

            // Each circle is moved by the offset of its target centre from the container centre,
            // so all circles spread out from one point.
            int translateX = leftMargin - centerX;
            int translateY = topMargin - centerY;
            // The 0 to 1000 integer run is turned into a 0 to 1 fraction in the update listener;
            // halfway, at 500, a circle is at half its offset.
            ObjectAnimator objectAnimator = new ObjectAnimator();
            objectAnimator.setIntValues(0, 1000);
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.setDuration(400);
            objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = ((int) animation.getAnimatedValue()) * 1.0f / 1000;
                    if (view != null) {
                        view.setTranslationX(translateX * fraction);
                        view.setTranslationY(translateY * fraction);
                    }
                }
            });
            // Each finished slide adds one, and input reopens only when all of this round's
            // circles have arrived, so the grid cannot be tapped mid-move.
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mIntAinimationEndCnt += 1;
                    if (mIntAinimationEndCnt >= totalQuanNum) {
                        mBooleanCanGameClick = true;
                    }
                }
            });
            objectAnimator.start();

            // Tapping a circle shrinks and fades its background; a bomb then plays the explosion
            // and opens the dialog, while a safe circle simply reopens input.
            flQuanQuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mBooleanCanGameClick) {
                        return;
                    }
                    mBooleanCanGameClick = false;
                    // The tapped circle stays unclickable for the rest of the round; the next
                    // round makes it clickable again.
                    flQuanQuan.setClickable(false);
                    // The animated property name is only a value source read back in the update
                    // listener, which applies scale and alpha itself.
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(viewBg, "viewbg", 0, 1000);
                    alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float mFloatValue = (float) animation.getAnimatedValue("viewbg");
                            // Scale and alpha go from 1 down to 0.2 over 200 ms; at a value of 500
                            // both are 1 - 0.5 * 0.8 = 0.6.
                            float mFloatScale = 1.0f - mFloatValue / 1000 * 0.8f;
                            viewBg.setAlpha(mFloatScale);
                            viewBg.setScaleX(mFloatScale);
                            viewBg.setScaleY(mFloatScale);
                        }
                    });
                    alphaAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            viewBg.setVisibility(View.INVISIBLE);
                            if (isZhaDan) {
                                // The remaining-bomb count is read back from the counter's text,
                                // lowered by one and kept at 0 or above.
                                String mStringZhaDanNum = mTextZhaDanNum.getText().toString();
                                if (!TextUtils.isEmpty(mStringZhaDanNum)) {
                                    int mIntZhaDanNum = Integer.parseInt(mStringZhaDanNum) - 1;
                                    if (mIntZhaDanNum < 0) {
                                        mIntZhaDanNum = 0;
                                    }
                                    mTextZhaDanNum.setText(mIntZhaDanNum + "");
                                }
                                ivZhaDan.setVisibility(View.VISIBLE);
                                // Each of the four explosion animators has 13 keyframes over 1500
                                // ms with the same default easing, so they stay in step. The flash
                                // image stays at scale 0 for the first 750 ms and then grows. The
                                // bomb icon fades from about 830 ms, the flash image from ~910 ms.
                                ObjectAnimator zhaDanScaleAnimator = ObjectAnimator.ofFloat(viewBg, "boom", 0.2f, 0.8f, 0.65f, 0.5f, 0.9f, 0.78f, 0.65f, 1.0f, 1.2f, 1.2f, 1.2f, 1.2f, 1.2f);
                                zhaDanScaleAnimator.setDuration(1500);
                                zhaDanScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float mFloatValue = (float) animation.getAnimatedValue();
                                        ivZhaDan.setScaleX(mFloatValue);
                                        ivZhaDan.setScaleY(mFloatValue);
                                    }
                                });
                                zhaDanScaleAnimator.start();
                                ObjectAnimator zhaDanAlphaAnimator = ObjectAnimator.ofFloat(viewBg, "boom", 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.4f, 0.3f, 0.2f, 0.1f, 0.0f);
                                zhaDanAlphaAnimator.setDuration(1500);
                                zhaDanAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float mFloatValue = (float) animation.getAnimatedValue();
                                        ivZhaDan.setAlpha(mFloatValue);
                                    }
                                });
                                zhaDanAlphaAnimator.start();

                                // The explosion image is centred on the tapped circle using the
                                // circle's laid-out position plus its slide offset; at a 375 width
                                // it sits 49 px left of and 56 px above the circle's top-left
                                // corner, half of 156 - 58 and 170 - 58.
                                int leftBoom = flQuanQuan.getLeft() + translateX;
                                int topBoom = flQuanQuan.getTop() + translateY;
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageBoom.getLayoutParams();
                                layoutParams.topMargin = topBoom - (mIntBoomHeight - mIntYuanQuanSize) / 2;
                                layoutParams.leftMargin = leftBoom - (mIntBoomWidth - mIntYuanQuanSize) / 2;
                                mImageBoom.setLayoutParams(layoutParams);
                                mImageBoom.setVisibility(View.VISIBLE);
                                mImageBoom.setScaleX(1.0f);
                                mImageBoom.setScaleY(1.0f);
                                mImageBoom.setAlpha(1.0f);
                                ObjectAnimator boomScaleAnimator = ObjectAnimator.ofFloat(viewBg, "boom", 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0.8f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
                                boomScaleAnimator.setDuration(1500);
                                boomScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float mFloatValue = (float) animation.getAnimatedValue();
                                        mImageBoom.setScaleX(mFloatValue);
                                        mImageBoom.setScaleY(mFloatValue);
                                    }
                                });
                                boomScaleAnimator.start();

                                ObjectAnimator boomAlphaAnimator = ObjectAnimator.ofFloat(viewBg, "boom", 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1.0f, 0.75f, 0.5f, 0.25f, 0.0f);
                                boomAlphaAnimator.setDuration(1500);
                                boomAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float mFloatValue = (float) animation.getAnimatedValue();
                                        mImageBoom.setAlpha(mFloatValue);
                                    }
                                });
                                // When the explosion fades out, the dialog opens; input stays
                                // locked until the dialog's slide-in ends.
                                boomAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        mLinearClickBoomPage.setVisibility(View.VISIBLE);
                                        String mStringZhaDanNum = mTextZhaDanNum.getText().toString();
                                        // With no bombs left, the close icon is hidden and the
                                        // button reads "再来一次", which ends the round; otherwise the
                                        // player may continue.
                                        if (!TextUtils.isEmpty(mStringZhaDanNum) && Integer.parseInt(mStringZhaDanNum) <= 0) {
                                            mImageClickBoomClose.setVisibility(View.GONE);
                                            mTextClickBoomContinue.setText("再来一次");
                                        } else {
                                            mImageClickBoomClose.setVisibility(View.VISIBLE);
                                            mTextClickBoomContinue.setText("继续");
                                        }
                                        // Any unfinished animation on the dialog is cleared so
                                        // main_in always starts fresh.
                                        mFrameClickBoomFloat.clearAnimation();
                                        Animation mMoveAnimation = AnimationUtils.loadAnimation(DzdActivity.this, R.anim.main_in);
                                        mMoveAnimation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                mBooleanCanGameClick = true;
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }
                                        });
                                        mFrameClickBoomFloat.startAnimation(mMoveAnimation);
                                    }
                                });
                                boomAlphaAnimator.start();
                            } else {
                                mBooleanCanGameClick = true;
                            }
                        }
                    });
                    alphaAnimator.setDuration(200);
                    alphaAnimator.start();
                }
            });
            // Reused views were left unclickable by the last round's tap, so each round re-enables
            // every circle.
            flQuanQuan.setClickable(true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 0 && resultCode == 0) {
            boolean mBooleanPaySuccess = data.getBooleanExtra("paysuccess", false);
            if (mBooleanPaySuccess) {//支付成功
                mBooleanNeedShowAdOrVipFloat = false;
                if (mFrameStart != null) {
                    // The click goes through onClick, so the round starts only if input is
                    // currently open.
                    mFrameStart.performClick();
                }
            }
        }
    }

    /**
     * Pairs a pooled circle view with its bomb flag; the flag is assigned in showYuanQuanPage
     * before each round.
     */
    class YuanQuan {
        private View view;
        private boolean isZhaDan;

        public YuanQuan(View view, boolean isZhaDan) {
            this.view = view;
        }
    }
}
