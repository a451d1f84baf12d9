/*
 * Runs a weighted spinning-wheel screen. Saved decision lists are read from shared preferences as
 * JSON, the selected list becomes DiskEntity slices sized by item weight, and ZhuanPanView draws
 * them. Holding the start button fills a progress bar. Releasing it draws a weighted random slice,
 * drains the bar and turns the inner wheel and outer ring together, then passes the picked text to
 * the activity. The last angle, the last pick and the spinning and draining flags carry over
 * between presses, so each spin starts where the previous one stopped. Non-VIP spins are counted
 * in preferences and gated by an ad-or-VIP float once the per-period quota is used.
 */
package com.lz.localgamexjdhdzp.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.activity.DecitionEditActivity;
import com.lz.localgamexjdhdzp.activity.DecitionListActivity;
import com.lz.localgamexjdhdzp.activity.SettingActivity;
import com.lz.localgamexjdhdzp.bean.ClickBean;
import com.lz.localgamexjdhdzp.bean.DecitionBean;
import com.lz.localgamexjdhdzp.bean.UserInfoBean;
import com.lz.localgamexjdhdzp.bean.VipInfoBean;
import com.lz.localgamexjdhdzp.interfac.IOnStatus;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexjdhdzp.utils.CalendarUtil;
import com.lz.localgamexjdhdzp.utils.ClickUtil;
import com.lz.localgamexjdhdzp.utils.FloatShowUtil;
import com.lz.localgamexjdhdzp.utils.GlideUtils.GlideUtil;
import com.lz.localgamexjdhdzp.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexjdhdzp.utils.JsonUtil;
import com.lz.localgamexjdhdzp.utils.LayoutParamsUtil;
import com.lz.localgamexjdhdzp.utils.RequestFailStausUtil;
import com.lz.localgamexjdhdzp.utils.ScreenUtils;
import com.lz.localgamexjdhdzp.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexjdhdzp.utils.ToastUtils;
import com.lz.localgamexjdhdzp.view.lottery.DiskEntity;
import com.lz.localgamexjdhdzp.view.lottery.RandomManager;
import com.lz.localgamexjdhdzp.view.lottery.ZhuanPanView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdSuccessBean;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

public class FragmentZhuanPan extends BaseLazyFragment implements View.OnClickListener {

    /**
     * The inner wheel. Its rotation property is what the spin animator drives, and releaseZhuanpan
     * resets it to 0 whenever the slices are rebuilt.
     */
    private ZhuanPanView mFrameZpContainer;
    private int mIntScreenWidth;
    private ImageView mImageOutRound;
    /**
     * Slices of the current wheel in item order. releaseZhuanpan rebuilds them, and the release
     * handler reads their areaMin/areaMax ranges to make the weighted pick.
     */
    private List<DiskEntity> mDisks = new ArrayList<>();
    /**
     * Left-margin bounds, in pixels (-25dp and 100dp), for the star that rides along the charge
     * bar; they are set on each press. The charge and drain animations both interpolate between
     * them.
     */
    private int mIntMinStarLeftMargin;
    private int mIntMaxStarLeftMargin;
    private ProgressBar mPbZhuanPan;
    private ImageView mImageStar;
    /**
     * Created on the first press and reused afterwards; each press cancels it and restarts it from
     * 0.
     */
    private ValueAnimator mStartXuLiAnimator;
    private FrameLayout mFrameHead;
    private View mViewHeadBg;
    private ImageView mImageHead;
    private ImageView mImageHeadVip;
    private ImageView mImageVipIcon;
    /**
     * Set in initView so the first onPageVisible only fetches the ad config, since initView has
     * already loaded the selected list and built the wheel.
     */
    private boolean mBooleanIsFirstVisible;
    private ImageView mImageBtn;
    /**
     * In-flight guards for the VIP and user-info requests. Each is cleared in both callbacks, so a
     * later visit can query again.
     */
    private boolean isGetUserVipInfo;
    private boolean isGetUserData;
    private ImageView mImageXlNotice;
    /**
     * Handle of the endless bounce on the first-use hint. It is non-null only when initView showed
     * the hint, and the first spin stops it.
     */
    private YoYo.YoYoString xlNoticeyoYoString;
    private TextView mTextTitle;
    /**
     * The list the wheel currently shows. Its timeSample serves as identity when onPageVisible
     * compares it with the stored selection, and the spin weights are read from its items.
     */
    private DecitionBean mSelectedDecitionBean;

    /**
     * Runs each time the page becomes visible. Logged-in users get fresh VIP and avatar data, and
     * everyone else is shown as non-VIP. After the first visit it re-reads the stored lists and
     * rebuilds the wheel only when a different list is selected or the selected list's items
     * changed. Otherwise the rotation state and last pick survive a trip to the list or edit
     * screens.
     */
    @Override
    protected void onPageVisible() {
        //版本检查
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        // Both requests run side by side. Each has its own in-flight guard, so repeated visits
        // while a request is pending do not stack calls.
        if (SharedPreferencesUtil.getInstance(mActivity).getIsWXLogin()) {
            //已经登录过
            getUserVipData();
            getUserData();
        } else {
            // Clearing the flag puts a logged-out user back under the spin quota that
            // startZhuanPanProgress and calcleZhuanPanProgress check.
            mBooleanIsVip = false;
            //未登录
            mViewHeadBg.setBackgroundResource(R.drawable.oval_head_bg_e6e6e6);
            GlideUtil.loadCircleBitmap(mActivity, mImageHead, R.mipmap.mine_pic_unlogin);
            mImageHeadVip.setVisibility(View.INVISIBLE);
        }
        // initView has already loaded the selection and built the wheel, so the first visit skips
        // the comparison below and only loads the quota config.
        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
            getAdConfig();
        } else {
            //判断是否更换选项了
            String decitionData = SharedPreferencesUtil.getInstance(mActivity).getDecitionData();
            if (!TextUtils.isEmpty(decitionData)) {
                DecitionBean mCurrentSelectedDecitionBean = null;
                List<DecitionBean> decitionBeen = mGson.fromJson(decitionData, new TypeToken<List<DecitionBean>>() {
                }.getType());
                // Takes the first list flagged as selected. If no list is flagged, the first
                // stored list is used instead.
                for (DecitionBean decitionBean : decitionBeen) {
                    if (decitionBean.isSelected()) {
                        mCurrentSelectedDecitionBean = decitionBean;
                        break;
                    }
                }
                if (mCurrentSelectedDecitionBean == null) {
                    mCurrentSelectedDecitionBean = decitionBeen.get(0);
                }
                // A matching timeSample means the user is still on the same list, perhaps edited.
                // A different timeSample, or no held list, means another list was chosen, which
                // the else branch handles.
                if (mSelectedDecitionBean != null && mSelectedDecitionBean.getTimeSample() == mCurrentSelectedDecitionBean.getTimeSample()) {
                    //判断是否更改了内容
                    List<DecitionBean.DecitionItem> selectItems = mSelectedDecitionBean.getItems();
                    // The weight switch and the title are copied into the held list even when the
                    // items are unchanged, and that alone does not rebuild the wheel.
                    mSelectedDecitionBean.setOpenQuanZhong(mCurrentSelectedDecitionBean.isOpenQuanZhong());
                    mSelectedDecitionBean.setTitle(mCurrentSelectedDecitionBean.getTitle());
                    mTextTitle.setText(mSelectedDecitionBean.getTitle());
                    List<DecitionBean.DecitionItem> currentItems = mCurrentSelectedDecitionBean.getItems();
                    // The item lists are compared by joining each item's toString() in order. A
                    // reordered list, an added or removed item, or any change in what toString()
                    // includes counts as a change. Example: stored items A,B followed by current
                    // items A,B,C give different keys and a rebuild.
                    String oldKeys = "";
                    for (DecitionBean.DecitionItem decitionItem : selectItems) {
                        oldKeys += decitionItem.toString();
                    }
                    String currentKeys = "";
                    for (DecitionBean.DecitionItem decitionItem : currentItems) {
                        currentKeys += decitionItem.toString();
                    }
                    if (!oldKeys.equals(currentKeys)) {
                        // Swapping in the freshly parsed bean and rebuilding also clears the last
                        // pick and the last angle, because the old slice angles no longer match
                        // the new items.
                        mSelectedDecitionBean = mCurrentSelectedDecitionBean;
                        releaseZhuanpan();
                    }
                } else {
                    // Another list is now selected, so the wheel is rebuilt from it and both
                    // rotations return to zero.
                    mSelectedDecitionBean = mCurrentSelectedDecitionBean;
                    releaseZhuanpan();
                }
            } else {
                // With no stored data at all, five default lists are seeded with weight 1 on every
                // item, and only the first is marked selected. They are saved and the wheel is
                // built from the first list. Equal weights give equal slices, so eight items get
                // 360 / 8 = 45 degrees each. initView carries the same seeding.
                mSelectedDecitionBean = new DecitionBean();
                mSelectedDecitionBean.setSelected(true);
                mSelectedDecitionBean.setTitle("中午吃什么？");
                mSelectedDecitionBean.setTimeSample(System.currentTimeMillis());
                List<DecitionBean.DecitionItem> items = new ArrayList<>();
                DecitionBean.DecitionItem decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("烤肉");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("火锅");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("麻辣烫");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("沙县小吃");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("猪脚饭");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("黄焖鸡");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("炸鸡");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("拉面");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                mSelectedDecitionBean.setItems(items);

                DecitionBean truthDecitionBean;

                truthDecitionBean = new DecitionBean();
                truthDecitionBean.setSelected(false);
                truthDecitionBean.setTitle("一起来玩真心话");
                // The +1 to +4 offsets keep every seeded timeSample distinct, since the timeSample
                // match in onPageVisible uses it as identity.
                truthDecitionBean.setTimeSample(System.currentTimeMillis() + 1);
                items = new ArrayList<>();
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("初恋是几岁?");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("谈过几次恋爱?");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("想对暗恋对象说什么?");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("吻过几个人?");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("第一个喜欢的异性是谁?");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("做过最丢脸的事");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("写过多少情书?");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("最喜欢在座的那位异性?");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                truthDecitionBean.setItems(items);

                DecitionBean weekendDecitionBean = new DecitionBean();
                weekendDecitionBean.setSelected(false);
                weekendDecitionBean.setTitle("周末玩点啥");
                weekendDecitionBean.setTimeSample(System.currentTimeMillis() + 2);
                items = new ArrayList<>();
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("密室逃脱");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("剧本杀");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("唱歌");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("打游戏");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("睡大觉");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("学习");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("爬山");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("打球");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                weekendDecitionBean.setItems(items);

                DecitionBean houseworkDecitionBean = new DecitionBean();
                houseworkDecitionBean.setSelected(false);
                houseworkDecitionBean.setTitle("谁来做家务");
                houseworkDecitionBean.setTimeSample(System.currentTimeMillis() + 3);
                items = new ArrayList<>();
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("老公");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("老婆");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                houseworkDecitionBean.setItems(items);

                DecitionBean lotteryDecitionBean = new DecitionBean();
                lotteryDecitionBean.setSelected(false);
                lotteryDecitionBean.setTitle("抽奖");
                lotteryDecitionBean.setTimeSample(System.currentTimeMillis() + 4);
                items = new ArrayList<>();
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("张三");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("李四");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("王二");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("孙五");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("赵六");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                decitionItem = new DecitionBean.DecitionItem();
                decitionItem.setDecitionString("钱七");
                decitionItem.setQuanzhong(1);
                items.add(decitionItem);
                lotteryDecitionBean.setItems(items);

                // The selected list goes first, so the get(0) fallback used when reading the
                // stored lists also lands on it.
                List<DecitionBean> decitionBeen = new ArrayList<>();
                decitionBeen.add(mSelectedDecitionBean);
                decitionBeen.add(truthDecitionBean);
                decitionBeen.add(weekendDecitionBean);
                decitionBeen.add(houseworkDecitionBean);
                decitionBeen.add(lotteryDecitionBean);
                // Saved so that later visits and the list and edit screens see the same lists. The
                // next visit then takes the comparison path above.
                SharedPreferencesUtil.getInstance(mActivity).setDecitionData(mGson.toJson(decitionBeen));
                releaseZhuanpan();
            }
        }
    }

    //广告配置信息
    private void getAdConfig() {
        // Loads the non-VIP spin quota. The keys are tl_num (spins per period), tl_reset_day (the
        // period length in days, compared with CalendarUtil.getDayDiffer) and tl_num_zs (spins
        // charged first to the new-person counter). The fields keep their initial values of 3, 1
        // and 4 until a status-0 reply arrives.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getAdConfig");
        params.put("scene", "tl_zp");
        HttpUtil.getInstance().postFormRequest(mActivity,
                "https://service.example//webservice/config/adConfig.ashx",
                params,
                "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty body, or any status other than 0, leaves the quota fields
                        // unchanged.
                        if (TextUtils.isEmpty(result)) return;
                        JSONObject jsonObject = new JSONObject(result);
                        int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                        if (status == 0) {
                            // Each lookup passes a default string, and for tl_num that string is
                            // "8" rather than the field's initial 3. Integer.parseInt throws
                            // NumberFormatException on non-numeric text, which exits
                            // requestSuccess before the later fields are set.
                            String tl_num = JsonUtil.getStringInJson(jsonObject, "tl_num", "8");
                            if (!TextUtils.isEmpty(tl_num)) {
                                mIntTLNum = Integer.parseInt(tl_num);
                            }
                            String tl_reset_day = JsonUtil.getStringInJson(jsonObject, "tl_reset_day", "1");
                            if (!TextUtils.isEmpty(tl_reset_day)) {
                                mIntTiResetDay = Integer.parseInt(tl_reset_day);
                            }
                            String tl_num_zs = JsonUtil.getStringInJson(jsonObject, "tl_num_zs", "4");
                            if (!TextUtils.isEmpty(tl_num_zs)) {
                                mIntTLNumZS = Integer.parseInt(tl_num_zs);
                            }
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A failure only shows a toast, and the quota fields keep whatever values
                        // they already had.
                        ToastUtils.showShortToast("网络异常，请检查当前网络");
                    }
                });
    }

    //查询vip状态
    public void getUserVipData() {
        // Skips the call while an earlier VIP query is still pending.
        if (isGetUserVipInfo) return;
        isGetUserVipInfo = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(mActivity,
                "https://service.example//miniapp/com/vip/vip.ashx",
                params,
                "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // Cleared before the empty check so an empty reply cannot leave the guard
                        // set.
                        isGetUserVipInfo = false;
                        if (TextUtils.isEmpty(result)) return;
                        VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                        if (vipInfoBean.getStatus() == 0) {
                            String isvip = vipInfoBean.getIsvip();
                            // Only the string "1" counts as VIP. Any other value, null included,
                            // styles the avatar as a regular user and turns the spin quota back
                            // on.
                            if ("1".equals(isvip)) {
                                mViewHeadBg.setBackgroundResource(R.drawable.oval_head_bg_bce8f8);
                                mImageHeadVip.setVisibility(View.VISIBLE);
                                mBooleanIsVip = true;
                            } else {
                                mViewHeadBg.setBackgroundResource(R.drawable.oval_head_bg_e6e6e6);
                                mImageHeadVip.setVisibility(View.INVISIBLE);
                                mBooleanIsVip = false;
                            }
                        } else {
                            // A non-zero status is passed with the raw reply to
                            // RequestFailStausUtil, and the VIP flag keeps its previous value.
                            RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A network failure only releases the guard, so mBooleanIsVip stays as it
                        // was.
                        isGetUserVipInfo = false;
                    }

                });
    }

    //获取个人资料
    public void getUserData() {
        // The same single-flight guard as in getUserVipData, kept in its own flag so both requests
        // can run together.
        if (isGetUserData) return;
        isGetUserData = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(mActivity,
                "https://service.example//webservice/account/UserInfo.ashx",
                params,
                "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        isGetUserData = false;
                        if (TextUtils.isEmpty(result)) return;
                        UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                        if (userInfoBean.getStatus() == 0) {
                            String headurl = userInfoBean.getHeadurl();
                            if (!TextUtils.isEmpty(headurl)) {
                                // The avatar URL arrives URL-encoded and is decoded before
                                // loading. An empty URL leaves the current avatar in place.
                                GlideUtil.loadCircleBitmap(mActivity, mImageHead, URLDecoder.decode(headurl));
                            }
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A failure only releases the guard and leaves the avatar unchanged.
                        isGetUserData = false;
                    }

                });
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_zhuanpan;
    }

    /**
     * Sizes the layout from the screen width, loads or seeds the decision lists, builds the first
     * wheel and wires the listeners. It sets mBooleanIsFirstVisible and mIntDiskSize, which
     * onPageVisible and releaseZhuanpan rely on, so it must run before them.
     */
    @Override
    protected void initView(View mContentView) {
        mBooleanIsFirstVisible = true;
        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);
        LinearLayout rootContainer = mContentView.findViewById(R.id.ll_root);
        rootContainer.setPadding(0, StatusBarUtils.getStatusBarHeight(mActivity), 0, 0);
        ImageView ivBg = mContentView.findViewById(R.id.iv_bg);
        // Scales the background to a 750x1630 aspect from the screen width. A 1080 px screen gets
        // 1080 * 1630 / 750 = 2347 px of height after integer division.
        LayoutParamsUtil.setFrameLayoutParams(ivBg, LayoutParamsUtil.ORIGINNAL_SIZE, mIntScreenWidth * 1630 / 750, null);
        mFrameZpContainer = mContentView.findViewById(R.id.fl_zp_content);
        // The inset around the wheel is 19/375 of the screen width: 1080 * 19 / 375 = 54 px.
        int padding = mIntScreenWidth * 19 / 375;
        LayoutParamsUtil.setFrameLayoutParams(mFrameZpContainer, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{padding, padding, padding, padding});
        // The wheel diameter handed to ZhuanPanView is the screen width minus 20dp minus the inset
        // on both sides. A 1080 px screen at 3x density gives 1080 - 60 - 108 = 912 px. It has to
        // be set before releaseZhuanpan runs below.
        mIntDiskSize = mIntScreenWidth - ScreenUtils.dp2px(mActivity, 20) - padding * 2;
        mImageOutRound = mContentView.findViewById(R.id.iv_zp_out_round);
        // The outer ring is sized to the full screen width.
        LayoutParamsUtil.setFrameLayoutParams(mImageOutRound, LayoutParamsUtil.ORIGINNAL_SIZE, mIntScreenWidth, null);
        mPbZhuanPan = mContentView.findViewById(R.id.pb_zhuanpan);
        mImageStar = mContentView.findViewById(R.id.iv_star);
        mTextTitle = mContentView.findViewById(R.id.tv_title);
        TextPaint tp = mTextTitle.getPaint();
        tp.setFakeBoldText(true);
        //读取当前选中的选项
        String decitionData = SharedPreferencesUtil.getInstance(mActivity).getDecitionData();
        if (!TextUtils.isEmpty(decitionData)) {
            // Uses the same selection rule as onPageVisible: the first list flagged selected,
            // otherwise the first stored list.
            List<DecitionBean> decitionBeen = mGson.fromJson(decitionData, new TypeToken<List<DecitionBean>>() {
            }.getType());
            for (DecitionBean decitionBean : decitionBeen) {
                if (decitionBean.isSelected()) {
                    mSelectedDecitionBean = decitionBean;
                    break;
                }
            }
            if (mSelectedDecitionBean == null) {
                mSelectedDecitionBean = decitionBeen.get(0);
            }
        } else {
            // On first launch, the same five default lists as in onPageVisible are seeded and
            // saved, with the first marked selected.
            mSelectedDecitionBean = new DecitionBean();
            mSelectedDecitionBean.setSelected(true);
            mSelectedDecitionBean.setTitle("中午吃什么？");
            mSelectedDecitionBean.setTimeSample(System.currentTimeMillis());
            List<DecitionBean.DecitionItem> items = new ArrayList<>();
            DecitionBean.DecitionItem decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("烤肉");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("火锅");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("麻辣烫");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("沙县小吃");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("猪脚饭");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("黄焖鸡");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("炸鸡");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("拉面");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            mSelectedDecitionBean.setItems(items);

            DecitionBean truthDecitionBean;

            truthDecitionBean = new DecitionBean();
            truthDecitionBean.setSelected(false);
            truthDecitionBean.setTitle("一起来玩真心话");
            truthDecitionBean.setTimeSample(System.currentTimeMillis() + 1);
            items = new ArrayList<>();
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("初恋是几岁?");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("谈过几次恋爱?");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("想对暗恋对象说什么?");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("吻过几个人?");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("第一个喜欢的异性是谁?");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("做过最丢脸的事");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("写过多少情书?");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("最喜欢在座的那位异性?");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            truthDecitionBean.setItems(items);

            DecitionBean weekendDecitionBean = new DecitionBean();
            weekendDecitionBean.setSelected(false);
            weekendDecitionBean.setTitle("周末玩点啥");
            weekendDecitionBean.setTimeSample(System.currentTimeMillis() + 2);
            items = new ArrayList<>();
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("密室逃脱");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("剧本杀");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("唱歌");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("打游戏");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("睡大觉");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("学习");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("爬山");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("打球");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            weekendDecitionBean.setItems(items);

            DecitionBean houseworkDecitionBean = new DecitionBean();
            houseworkDecitionBean.setSelected(false);
            houseworkDecitionBean.setTitle("谁来做家务");
            houseworkDecitionBean.setTimeSample(System.currentTimeMillis() + 3);
            items = new ArrayList<>();
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("老公");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("老婆");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            houseworkDecitionBean.setItems(items);

            DecitionBean lotteryDecitionBean = new DecitionBean();
            lotteryDecitionBean.setSelected(false);
            lotteryDecitionBean.setTitle("抽奖");
            lotteryDecitionBean.setTimeSample(System.currentTimeMillis() + 4);
            items = new ArrayList<>();
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("张三");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("李四");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("王二");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("孙五");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("赵六");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            decitionItem = new DecitionBean.DecitionItem();
            decitionItem.setDecitionString("钱七");
            decitionItem.setQuanzhong(1);
            items.add(decitionItem);
            lotteryDecitionBean.setItems(items);

            List<DecitionBean> decitionBeen = new ArrayList<>();
            decitionBeen.add(mSelectedDecitionBean);
            decitionBeen.add(truthDecitionBean);
            decitionBeen.add(weekendDecitionBean);
            decitionBeen.add(houseworkDecitionBean);
            decitionBeen.add(lotteryDecitionBean);
            SharedPreferencesUtil.getInstance(mActivity).setDecitionData(mGson.toJson(decitionBeen));
        }
        // Builds the slices from whichever list was chosen above. mTextTitle must already be
        // looked up, since releaseZhuanpan writes the title into it.
        releaseZhuanpan();
        mImageBtn = mContentView.findViewById(R.id.iv_start);
        // The start button is a square 172/750 of the screen width, which is 247 px on a 1080 px
        // screen.
        LayoutParamsUtil.setFrameLayoutParams(mImageBtn, mIntScreenWidth * 172 / 750, mIntScreenWidth * 172 / 750, null);
        mImageXlNotice = mContentView.findViewById(R.id.iv_xl_notice);
        LayoutParamsUtil.setFrameLayoutParams(mImageXlNotice, mIntScreenWidth * 446 / 750, mIntScreenWidth * 184 / 750, new int[]{0, 0, 0, mIntScreenWidth * 63 / 375});
        // The hint bounces until the first spin stops it and stores the flag, so it shows only
        // until the user has spun once.
        if (!SharedPreferencesUtil.getInstance(mActivity).getHasShowXlNotice()) {
            mImageXlNotice.setVisibility(View.VISIBLE);
            xlNoticeyoYoString = YoYo.with(Techniques.Bounce).duration(2500).repeat(YoYo.INFINITE).playOn(mImageXlNotice);
        } else {
            mImageXlNotice.setVisibility(View.GONE);
        }
        mImageBtn.setOnClickListener(this);
        // Raw touches drive charging: a press starts the charge, and lifting the finger releases
        // the spin.
        mImageBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    startZhuanPanProgress();
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    calcleZhuanPanProgress();
                }
                // Returning false leaves the event unconsumed, so the click listener still runs,
                // and onClick ignores this button's id.
                return false;
            }
        });
        mFrameHead = mContentView.findViewById(R.id.fl_head);
        mViewHeadBg = mContentView.findViewById(R.id.view_head_bg);
        mImageHead = mContentView.findViewById(R.id.iv_head);
        mImageHeadVip = mContentView.findViewById(R.id.iv_head_vip);
        //点击进入充值页面
        mImageVipIcon = mContentView.findViewById(R.id.iv_vip_icon);
        mImageVipIcon.setOnClickListener(this);

        mFrameHead.setOnClickListener(this);

        mContentView.findViewById(R.id.iv_decitionlist).setOnClickListener(this); //抽签列表
        mContentView.findViewById(R.id.ll_xuanxiang).setOnClickListener(this); //编辑选项
    }

    /**
     * Rebuilds the slices from mSelectedDecitionBean and resets both wheels to angle 0 with no
     * previous pick, so the next spin uses the first-spin formula. Each item maps to a run of
     * integers whose width equals its weight, and to an angle in proportion to that weight.
     * Example: weights 1, 2 and 1 give a total of 4, the ranges [0,0], [1,2] and [3,3], and the
     * angles 90, 180 and 90 degrees.
     */
    private void releaseZhuanpan() {
        //更新中间文字内容
        if (mSelectedDecitionBean == null) return;
        String dcTitle = mSelectedDecitionBean.getTitle();
        if (TextUtils.isEmpty(dcTitle)) {
            dcTitle = "";
        }
        mTextTitle.setText(dcTitle);
        // Cleared first so that slices from the previous list never mix with the new ones.
        mDisks.clear();
        List<DecitionBean.DecitionItem> selectedItems = mSelectedDecitionBean.getItems();
        //计算总权重
        int quanZhongTotal = 0;
        for (DecitionBean.DecitionItem item : selectedItems) {
            quanZhongTotal += item.getQuanzhong();
        }
        int areaMin = 0;
        for (int i = 0; i < selectedItems.size(); i++) {
            //创建DiskEntity
            DiskEntity diskEntity = new DiskEntity();
            DecitionBean.DecitionItem item = selectedItems.get(i);
            //元素背景色
            int indexBgColor = i % colors.length;
            int bgColor = colors[indexBgColor];
            diskEntity.bgColor = bgColor;
            //文本信息
            diskEntity.text = item.getDecitionString();
            //计算该文本信息占得角度
            float textDegree = 360 * 1.0f * item.getQuanzhong() / quanZhongTotal;
            diskEntity.degree = textDegree;
            diskEntity.areaMin = areaMin;
            // An item of weight 0 gets 0 degrees and a range whose max is below its min, so the
            // pick loop can never select it.
            areaMin += item.getQuanzhong();
            diskEntity.areaMax = areaMin - 1;
            mDisks.add(diskEntity);
        }
        // The old angles and the last pick refer to the previous slices. After this, the next spin
        // starts from 0 with no previous pick.
        mFloatLastDegrees = 0f;
        mFloatLastOutRoundDegrees = 0f;
        mEntityLastSelected = null;
        mFrameZpContainer.setRotation(0);
        mImageOutRound.setRotation(0);
        //再给一个跟随屏幕宽度的大小
        mFrameZpContainer.setZhuanPanEntity(mActivity, mDisks, mIntDiskSize);
    }

    //支付成功回调
    public void onPaySuccess() {
        // Lifts the quota for this session. A later onPageVisible or VIP query may set the flag
        // again from the server.
        mBooleanIsVip = true;
        if (mActivity.getmViewPayClick() != null) {
            // Replays the view click stored on the activity, then clears it so that a second
            // success does not replay it.
            mActivity.getmViewPayClick().performClick();
            mActivity.setmViewPayClick(null);
        }
    }

    /**
     * True while the bar drains after a release. It blocks both a new charge and a new release
     * until the drain listener clears it.
     */
    boolean mBooleanIsBackAnimation;
    /**
     * The charge level at release as a fraction from 0.01 to 1.0 (progress / 100). The drain
     * listener counts down from this value.
     */
    float backPercent;

    //开始蓄力
    private void startZhuanPanProgress() {
        // Non-VIP users are checked against the spin quota before charging. When the quota is used
        // up, the ad-or-VIP float opens and the press charges nothing. The same check runs again
        // on release.
        if (!mBooleanIsVip) {
            //非会员，判断是否需要观看广告/弹出会员购买窗口
            boolean showAdOrVip = false;
            long currentTimeMillis = System.currentTimeMillis();
            long spentTiliTime = SharedPreferencesUtil.getInstance(mActivity).getSpentZhuanPanTiliTime();
            // Day-reset branch: once at least mIntTiResetDay days have passed since the last
            // normal spin, the count is treated as renewed.
            int dayDiffer = CalendarUtil.getDayDiffer(spentTiliTime, currentTimeMillis);
            if (dayDiffer >= mIntTiResetDay) {
                //1，自然天数重置
                if (spentTiliTime == 0) {
                    // A stored time of 0 means no normal spin has been recorded yet, so the count
                    // starts from 0.
                    SharedPreferencesUtil.getInstance(mActivity).setSpendZhuanPanTiLiCnt(0);
                } else {
                    String force_vip_tlfc = mActivity.getmStringForce_Vip_Tlfc();
                    // With no forced limit (empty or "0"), a renewed period never blocks. With a
                    // limit of "3", for example, the float shows once getShowAdOrVipCnt() + 1
                    // reaches 3, which is from a stored count of 2.
                    if (TextUtils.isEmpty(force_vip_tlfc) || "0".equals(force_vip_tlfc)) {
                    } else {
                        int maxFreeCnt = Integer.parseInt(force_vip_tlfc);
                        if (SharedPreferencesUtil.getInstance(mActivity).getShowAdOrVipCnt() + 1 >= maxFreeCnt) {
                            showAdOrVip = true;
                        }
                    }
                }
            } else {
                //2，用户体力归0
                int spendZhuanPanTiLiCnt = SharedPreferencesUtil.getInstance(mActivity).getSpendZhuanPanTiLiCnt();
                int spendNewPersonZhuanPanTiLiCnt = SharedPreferencesUtil.getInstance(mActivity).getSpendNewPersonZhuanPanTiLiCnt();
                // Within the period, the two counters together are compared with the configured
                // total. With tl_num 3 and tl_num_zs 4, the eighth press is blocked after seven
                // spins. A tl_num of 0 or below turns this check off.
                if (mIntTLNum > 0 && spendZhuanPanTiLiCnt + spendNewPersonZhuanPanTiLiCnt >= mIntTLNum + mIntTLNumZS) {
                    showAdOrVip = true;
                }
            }
            if (showAdOrVip) {
                //看广告/付费弹窗
                FloatShowUtil.showScanAdOrBuyVipFloat(mActivity, mActivity.getmFrameFloat(), mIntTLNum, null, "tl_zp_start", true, new IOnStatus() {
                    @Override
                    public void showSuccess(AdSuccessBean adSuccessBean) {
                        // A watched ad or a purchase resets only the normal counter to zero, and
                        // the new-person counter keeps its value.
                        SharedPreferencesUtil.getInstance(mActivity).setSpendZhuanPanTiLiCnt(0);
                        ToastUtils.showShortToast("次数获取成功!");
                    }

                    @Override
                    public void showFailed(AdErrorBean errorBean) {
                        // Error code -1 fails silently, and any other error shows a toast.
                        if (errorBean != null && errorBean.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                });
                // The press ends here. After the float closes, the user must press again to
                // charge.
                return;
            }
        }

        // No charging while a spin or a drain is running, or when the wheel has no slices.
        if (mBooleanIsRotate || mDisks.size() <= 0 || mBooleanIsBackAnimation) return;
        mIntMinStarLeftMargin = ScreenUtils.dp2px(mActivity, -25);
        mIntMaxStarLeftMargin = ScreenUtils.dp2px(mActivity, 100);
        mImageStar.setVisibility(View.VISIBLE);
        LayoutParamsUtil.setFrameLayoutParams(mImageStar, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{mIntMinStarLeftMargin, 0, 0, 0}); //恢复出初始位置
        // The bar starts at 1 so that a release before any animation frame still counts as charged
        // and spins one round.
        mPbZhuanPan.setProgress(1);
        mImageStar.setAlpha(1f);
        mPbZhuanPan.setAlpha(1f);
        if (mStartXuLiAnimator == null) {
            // Maps 0..1000 linearly over 5 s to progress 0..100. The bar fills at 20 progress per
            // second and then stays full, so holding longer adds nothing.
            mStartXuLiAnimator = ValueAnimator.ofInt(0, 1000);
            mStartXuLiAnimator.setInterpolator(new LinearInterpolator());
            mStartXuLiAnimator.setDuration(5000L);
            mStartXuLiAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    float percent = animatedValue * 1.0f / 1000;
                    int progress = (int) (percent * 100);
                    // Progress is floored at 1, so a release straight after the press still counts
                    // as charged and passes calcleZhuanPanProgress's getProgress() <= 0 check.
                    if (progress <= 0) {
                        progress = 1;
                    }
                    mPbZhuanPan.setProgress(progress);
                    LayoutParamsUtil.setFrameLayoutParams(mImageStar, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE
                            , new int[]{
                                    (int) (mIntMinStarLeftMargin + (mIntMaxStarLeftMargin - mIntMinStarLeftMargin) * percent),
                                    0, 0, 0});
                }
            });
        }
        // Cancelling before start restarts the charge from 0 even if an earlier run is still
        // active.
        mStartXuLiAnimator.cancel();
        mStartXuLiAnimator.start();
    }

    /**
     * Set when a release commits to a spin. It is cleared when the spin ends, when no slice
     * matches, or when the quota blocks the release. While set, it blocks charging and further
     * releases.
     */
    private boolean mBooleanIsRotate;

    //松手后开始转动转盘
    private void calcleZhuanPanProgress() {
        // Stops the charge so the bar holds the level it reached at release.
        if (mStartXuLiAnimator != null) {
            mStartXuLiAnimator.cancel();
        }
        // A release that cannot spin, such as one during a running spin or drain, hides the star,
        // returns it to its start margin and zeroes the bar.
        if (mBooleanIsRotate || mDisks.size() <= 0 || mBooleanIsBackAnimation || mPbZhuanPan.getProgress() <= 0) {
            mImageStar.setVisibility(View.INVISIBLE);
            LayoutParamsUtil.setFrameLayoutParams(mImageStar, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{mIntMinStarLeftMargin, 0, 0, 0}); //恢复出初始位置
            mPbZhuanPan.setProgress(0);
            return;
        }
        // Set before any early return below, so a second release while this one is handled is
        // rejected.
        mBooleanIsRotate = true;
        //根据蓄力进度计算转动圈数
        int roundNum = (int) Math.ceil(mPbZhuanPan.getProgress() * 1.0 / 5);
        if (roundNum <= 0) roundNum = 1;

        DiskEntity willSelectedEntity = null;
        //按权重区间随机选中一项
        int quanZhongTotal = 0;
        List<DecitionBean.DecitionItem> selectedItems = mSelectedDecitionBean.getItems();
        for (DecitionBean.DecitionItem item : selectedItems) {
            quanZhongTotal += item.getQuanzhong();
        }
        // The draw is matched against the slices' [areaMin, areaMax] ranges built in
        // releaseZhuanpan. With the ranges [0,0], [1,2] and [3,3], a draw of 2 picks the middle
        // slice.
        int randomQuanZhong = RandomManager.getRandomI(quanZhongTotal);
        float shouldSelectedTotalDegree = 0f, shouldSelectedTotalLastDegree = 0f;
        boolean beforeNewPick = true; //是否还未到达本次选中项
        boolean beforeLastPick = true; //是否还未到达上次选中项
        for (DiskEntity entity : mDisks) {
            if (randomQuanZhong >= entity.areaMin && randomQuanZhong <= entity.areaMax) {
                willSelectedEntity = entity;
                break;
            }
        }
        // A draw outside every range clears the spin flag and returns. The bar keeps its charge,
        // because the drain has not started yet.
        if (willSelectedEntity == null) {//权重问题找不到位置
            mBooleanIsRotate = false;
            return;
        }
        // Walks the slices once, summing angles up to the centre of the new pick and, if there is
        // one, the centre of the previous pick. Each centre is the sum of the earlier slice angles
        // plus half of its own. With angles 90, 180 and 90, a new pick on the third slice and a
        // previous pick on the first, the new centre is 360 - 45 = 315 and the previous centre is
        // 90 - 45 = 45. The loop stops once both are found.
        for (DiskEntity entity : mDisks) {
            if (beforeNewPick) {
                shouldSelectedTotalDegree = shouldSelectedTotalDegree + entity.degree;
            }
            if (beforeLastPick && mEntityLastSelected != null) {
                shouldSelectedTotalLastDegree = shouldSelectedTotalLastDegree + entity.degree;
            }
            // If the new pick and the previous pick are the same entity, both branches run on the
            // same pass. The second branch then sees beforeNewPick already false and breaks.
            if (entity == willSelectedEntity) {
                shouldSelectedTotalDegree = shouldSelectedTotalDegree - entity.degree / 2f;
                if (!beforeLastPick || mEntityLastSelected == null) {
                    break;
                }
                beforeNewPick = false;
            }
            if (mEntityLastSelected != null && entity == mEntityLastSelected) {
                shouldSelectedTotalLastDegree = shouldSelectedTotalLastDegree - entity.degree / 2f;
                if (!beforeNewPick) {
                    break;
                } else {
                    beforeLastPick = false;
                }
            }
        }

        // With no previous pick, the reference is the centre of the first slice.
        if (mEntityLastSelected == null) {
            shouldSelectedTotalLastDegree = mDisks.get(0).degree / 2f;
        }
        // Now holds the angular distance from the previous centre to the new one, between -360 and
        // 360. In the example above it is 315 - 45 = 270.
        shouldSelectedTotalDegree = shouldSelectedTotalDegree - shouldSelectedTotalLastDegree;

        //计算内盘最终角度，额外多转5圈
        float finalDegree;
        if (mEntityLastSelected == null) {
            // First spin after a rebuild: with the example's 270 and a first slice of 90, 360 - (0
            // + 270 - 45) = 135 plus (roundNum + 5) full turns. A roundNum of 1 gives 135 + 2160 =
            // 2295 degrees.
            finalDegree = 360 - (mFloatLastDegrees + shouldSelectedTotalDegree - mDisks.get(0).degree / 2f) + (roundNum + 5) * 360;
        } else {
            // Later spins start from the stored angle. Since the offset is under 360 and roundNum
            // is at least 1, the target is always at least 2160 - 360 degrees past the start, so
            // the percent denominator in onAnimationUpdate is never zero.
            finalDegree = mFloatLastDegrees + (roundNum + 5) * 360 + 360 - shouldSelectedTotalDegree;
        }

        // The outer ring turns 2 to 6 full turns (roundNum capped at 5, plus 1) plus
        // RandomManager.getRandomI(4) times 90 degrees. A roundNum of 8 with a draw of 2 gives 6 *
        // 360 + 180 = 2340.
        int rotateCntInOut = (roundNum <= 5 ? roundNum : 5) + 1;
        int randomType = RandomManager.getRandomI(4);
        int randomAngle = randomType * 90;
        float finalOutDoundDegree = rotateCntInOut * 360 + randomAngle;

        // Spin length grows 100 ms per round. At full charge, 20 rounds gives 5000 ms. The drain
        // bar's duration, set in backZhuanPanProgress, is derived from this value.
        mLongZhuanPanTime = 3000 + roundNum * 100;
        // The drain starts before the quota check below, so the bar empties even when the release
        // ends at the ad-or-VIP float.
        backZhuanPanProgress();

        // A final copy for the Runnable and its listeners, which read it after this method has
        // returned.
        final DiskEntity finalWillSelectedEntity = willSelectedEntity;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The runnable performs the spin. It runs at once for VIP users, or when the quota
                // check below passes.
                mBooleanIsRotate = true;
                //扣除体力
                if (!mBooleanIsVip) {
                    // Spins are charged to the new-person counter until it reaches tl_num_zs, then
                    // to the normal counter. With tl_num_zs 4, spins one to four raise the
                    // new-person count to 4, and the fifth raises the normal count to 1.
                    if (SharedPreferencesUtil.getInstance(mActivity).getSpendNewPersonZhuanPanTiLiCnt() < mIntTLNumZS) {
                        SharedPreferencesUtil.getInstance(mActivity).setSpendNewPersonZhuanPanTiLiCnt(SharedPreferencesUtil.getInstance(mActivity).getSpendNewPersonZhuanPanTiLiCnt() + 1);
                    } else {
                        SharedPreferencesUtil.getInstance(mActivity).setSpendZhuanPanTiLiCnt(SharedPreferencesUtil.getInstance(mActivity).getSpendZhuanPanTiLiCnt() + 1);
                        long currentTimeMillis = System.currentTimeMillis();
                        int dayDiffer = CalendarUtil.getDayDiffer(SharedPreferencesUtil.getInstance(mActivity).getSpentZhuanPanTiliTime(), currentTimeMillis);
                        // If the period has renewed since the last normal spin, the counter
                        // restarts at 1 for this spin instead of continuing from the old total.
                        if (dayDiffer >= mIntTiResetDay) {
                            //1，自然天数重置
                            SharedPreferencesUtil.getInstance(mActivity).setSpendZhuanPanTiLiCnt(1);
                        }
                        // The time of the last normal spend, which the day-reset checks compare
                        // against. It is stored after the check above, which measures from the
                        // previous spend.
                        SharedPreferencesUtil.getInstance(mActivity).setSpentZhuanPanTiliTime(System.currentTimeMillis());
                    }
                }
                if (xlNoticeyoYoString != null) {
                    //第一次引导动画
                    xlNoticeyoYoString.stop();
                    mImageXlNotice.setVisibility(View.GONE);
                    SharedPreferencesUtil.getInstance(mActivity).setHasShowXlNotice(true);
                }
                // Rotates from the stored angle, which lies between 0 and 360, to the target, so
                // consecutive spins continue without a jump.
                ObjectAnimator animator = ObjectAnimator.ofFloat(mFrameZpContainer, "rotation", new float[]{mFloatLastDegrees, finalDegree});
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(mLongZhuanPanTime);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The end listener stores the pick and both angles modulo 360 before
                        // clearing the spin flag, so the next release measures from where this
                        // spin stopped. For example, 2295 is stored as 135.
                        mEntityLastSelected = finalWillSelectedEntity;
                        //记录本次转完的degree
                        mFloatLastDegrees = finalDegree % 360;
                        //外圈角度记录
                        mFloatLastOutRoundDegrees = finalOutDoundDegree % 360;
                        mBooleanIsRotate = false;
                        //转完后的回调提示
                        mActivity.showZhuanPanResult(finalWillSelectedEntity.text);
                    }
                });
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        //计算内盘当前已转过的度数
                        float turnedDegrees = (Float) animation.getAnimatedValue() - mFloatLastDegrees;
                        // The fraction of the inner spin already done. The outer ring uses it to
                        // move in step and reach its target on the same frame. mFloatLastDegrees
                        // changes only in onAnimationEnd, so the span stays fixed for the whole
                        // spin.
                        float percent = turnedDegrees / (finalDegree - mFloatLastDegrees);
                        //计算外圈应该转的度数
                        float shouldOutDoundDegree = mFloatLastOutRoundDegrees + (finalOutDoundDegree - mFloatLastOutRoundDegrees) * percent;
                        mImageOutRound.setRotation(shouldOutDoundDegree);
                    }
                });
                animator.start();
            }
        };

        // VIP users spin with no quota check and no change to any counter.
        if (mBooleanIsVip) {
            runnable.run();
        } else {
            //非会员，判断是否需要观看广告/弹出会员购买窗口
            boolean showAdOrVip = false;
            long currentTimeMillis = System.currentTimeMillis();
            long spentTiliTime = SharedPreferencesUtil.getInstance(mActivity).getSpentZhuanPanTiliTime();
            int dayDiffer = CalendarUtil.getDayDiffer(spentTiliTime, currentTimeMillis);
            // Applies the same quota rules as startZhuanPanProgress, with the counters read again
            // from preferences at release time.
            if (dayDiffer >= mIntTiResetDay) {
                //1，自然天数重置
                if (spentTiliTime == 0) {
                    SharedPreferencesUtil.getInstance(mActivity).setSpendZhuanPanTiLiCnt(0);
                } else {
                    String force_vip_tlfc = mActivity.getmStringForce_Vip_Tlfc();
                    if (TextUtils.isEmpty(force_vip_tlfc) || "0".equals(force_vip_tlfc)) {
                    } else {
                        int maxFreeCnt = Integer.parseInt(force_vip_tlfc);
                        if (SharedPreferencesUtil.getInstance(mActivity).getShowAdOrVipCnt() + 1 >= maxFreeCnt) {
                            showAdOrVip = true;
                        }
                    }
                }
            } else {
                //2，用户体力归0
                int spendZhuanPanTiLiCnt = SharedPreferencesUtil.getInstance(mActivity).getSpendZhuanPanTiLiCnt();
                int spendNewPersonZhuanPanTiLiCnt = SharedPreferencesUtil.getInstance(mActivity).getSpendNewPersonZhuanPanTiLiCnt();
                if (mIntTLNum > 0 && spendZhuanPanTiLiCnt + spendNewPersonZhuanPanTiLiCnt >= mIntTLNum + mIntTLNumZS) {
                    showAdOrVip = true;
                }
            }
            if (showAdOrVip) {
                //看广告/付费弹窗
                FloatShowUtil.showScanAdOrBuyVipFloat(mActivity, mActivity.getmFrameFloat(), mIntTLNum, null, "tl_zp_start", true, new IOnStatus() {
                    @Override
                    public void showSuccess(AdSuccessBean adSuccessBean) {
                        SharedPreferencesUtil.getInstance(mActivity).setSpendZhuanPanTiLiCnt(0);
                        ToastUtils.showShortToast("次数获取成功!");
                    }

                    @Override
                    public void showFailed(AdErrorBean errorBean) {
                        if (errorBean != null && errorBean.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                });
                // Clears the flag set after the early return so the next press can charge again.
                mBooleanIsRotate = false;
            } else {
                // The quota is not reached, so the spin runs and the runnable charges the
                // counters.
                runnable.run();
            }
        }
    }

    /**
     * The outer ring's angle at the end of the last spin, modulo 360. The next spin's ring
     * movement starts from it.
     */
    private float mFloatLastOutRoundDegrees;
    /**
     * The inner wheel's angle at the end of the last spin, modulo 360. Both spin formulas and the
     * animator start from it, and releaseZhuanpan resets it to 0.
     */
    private float mFloatLastDegrees;
    /**
     * The slice picked by the last spin, or null after a rebuild. Null selects the first-spin
     * formula.
     */
    private DiskEntity mEntityLastSelected;

    /**
     * Drains the charge bar back to 0 over the same time as the wheel spin, fading the bar and
     * star and sliding the star back. The 0..1000 animator runs for mLongZhuanPanTime /
     * backPercent, so its fraction reaches backPercent exactly when the spin time has passed.
     * Progress 50 gives backPercent 0.5 and roundNum 10, so the spin lasts 4000 ms and the
     * animator is set to 8000 ms, and its own listener cancels it at 4000 ms.
     */
    private void backZhuanPanProgress() {
        mBooleanIsBackAnimation = true;
        backPercent = mPbZhuanPan.getProgress() * 1.0f / 100;
        // Created once. The listener reads backPercent from the field, so it follows each new
        // release.
        if (mBackXuLiAnimator == null) {
            mBackXuLiAnimator = ValueAnimator.ofInt(0, 1000);
            mBackXuLiAnimator.setInterpolator(new LinearInterpolator());
            mBackXuLiAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    float percent = animatedValue * 1.0f / 1000;
                    // End of the drain: the bar and star are reset, the animator cancels itself
                    // from inside the listener, and the flag that blocks new presses is cleared.
                    if (percent >= backPercent) {
                        mPbZhuanPan.setProgress(0);
                        mImageStar.setVisibility(View.INVISIBLE);
                        LayoutParamsUtil.setFrameLayoutParams(mImageStar, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{mIntMinStarLeftMargin, 0, 0, 0});
                        mBackXuLiAnimator.cancel();
                        mBooleanIsBackAnimation = false;
                        return;
                    }
                    // The remaining charge falls linearly from backPercent * 100 to 0, so
                    // backPercent 0.5 at a percent of 0.2 gives 30.
                    int progress = (int) ((backPercent - percent) * 100);
                    if (progress <= 0) {
                        progress = 0;
                    }
                    // Alpha falls from 1 to 0.5 over the first half of the drain and then holds at
                    // 0.5. At the midpoint both formulas give 0.5, so there is no jump.
                    if (percent <= backPercent * 0.5) {
                        float alpha = 1f - percent / backPercent;
                        mImageStar.setAlpha(alpha);
                        mPbZhuanPan.setAlpha(alpha);
                    } else {
                        mImageStar.setAlpha(0.5f);
                        mPbZhuanPan.setAlpha(0.5f);
                    }
                    mPbZhuanPan.setProgress(progress);
                    LayoutParamsUtil.setFrameLayoutParams(mImageStar, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE
                            , new int[]{
                                    (int) (mIntMinStarLeftMargin + (mIntMaxStarLeftMargin - mIntMinStarLeftMargin) * (backPercent - percent)),
                                    0, 0, 0});
                }
            });
        }
        // Guards the division. A zero charge cannot reach here, because release returns at the
        // getProgress() <= 0 check in calcleZhuanPanProgress.
        if (backPercent > 0) {
            // With backPercent 1.0 the duration equals the spin time. With backPercent 0.2 and
            // roundNum 4 (3400 ms) it is 17000 ms, of which only the first 3400 ms run.
            mBackXuLiAnimator.setDuration((long) (mLongZhuanPanTime / backPercent));
        } else {
            mBackXuLiAnimator.setDuration(mLongZhuanPanTime);
        }
        // Cancelling first makes start restart from 0 with the new duration.
        mBackXuLiAnimator.cancel();
        mBackXuLiAnimator.start();
    }

    private ValueAnimator mBackXuLiAnimator;
    /**
     * VIP status. When it is true, spins skip the quota checks and charge no counters. It is set
     * by the VIP query or onPaySuccess and cleared for a logged-out user.
     */
    private boolean mBooleanIsVip;
    /**
     * The wheel diameter in pixels, computed in initView and passed to ZhuanPanView on each
     * rebuild.
     */
    private int mIntDiskSize;
    /**
     * Slice colours, applied by item index modulo 20.
     */
    private int[] colors = new int[]{Color.parseColor("#0884e3"), Color.parseColor("#00cec9"), Color.parseColor("#fe7840"),
            Color.parseColor("#a29cfe"), Color.parseColor("#ffca62"), Color.parseColor("#ff9962"),
            Color.parseColor("#04cd96"), Color.parseColor("#31cddf"), Color.parseColor("#61a3bc"),
            Color.parseColor("#fe7674"), Color.parseColor("#ffc27c"), Color.parseColor("#a2a2a2"),
            Color.parseColor("#ff7675"), Color.parseColor("#fd79a7"), Color.parseColor("#74b9ff"),
            Color.parseColor("#4bbda6"), Color.parseColor("#59a5b8"), Color.parseColor("#ab90e8"),
            Color.parseColor("#8e72ce"), Color.parseColor("#6c5de6")
    };
    /**
     * Spin quota fields, which getAdConfig overwrites on a status-0 reply. They are the spins per
     * period, the period length in days, and the new-person allowance that is counted first.
     */
    private int mIntTLNum = 3;
    private int mIntTiResetDay = 1;
    private int mIntTLNumZS = 4;
    /**
     * The spin duration for the current release, 3000 ms plus 100 ms per round. It also sets the
     * drain duration.
     */
    private long mLongZhuanPanTime = 3000;

    /**
     * Routes clicks from the avatar, the VIP icon and the list and edit controls. The start
     * button's work is done by the touch listener instead.
     */
    @Override
    public void onClick(View view) {
        // Returns without any action when mAntiShake.check(view) is true.
        if (mAntiShake.check(view)) return;
        int id = view.getId();
        if (id == R.id.iv_start) {
            return;
        }
        if (id == R.id.fl_head) {
            startActivity(new Intent(mActivity, SettingActivity.class));
            return;
        }
        if (id == R.id.iv_vip_icon) {
            // Any pending replay click is cleared, so a purchase started here triggers no replay
            // in onPaySuccess.
            mActivity.setmViewPayClick(null);
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(mActivity, clickBean);
            return;
        }
        if (id == R.id.iv_decitionlist) {
            startActivity(new Intent(mActivity, DecitionListActivity.class));
            return;
        }
        // Opens the editor with the current list. After editing, onPageVisible compares timeSample
        // and items to decide whether to rebuild the wheel.
        if (id == R.id.ll_xuanxiang) {
            if (mSelectedDecitionBean == null) return;
            Intent intent = new Intent(mActivity, DecitionEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("decitionBean", mSelectedDecitionBean);
            intent.putExtras(bundle);
            intent.putExtra("isFromZhuanPanIndex", true);
            mActivity.startActivity(intent);
        }
    }
}
