/*
 * Shows a page of six game tiles, each covered by a lock overlay until the user is a VIP or has
 * unlocked that game. On each visible page it may run a version check, then works out the VIP
 * flag, either forced to false when there is no WX login or fetched from the server, and redraws
 * the overlays. A tap on a tile opens the game at once when the VIP flag or that game's stored
 * unlock flag is set. Otherwise it shows a float offering an ad or a VIP purchase, and an ad
 * success stores the unlock and opens the game. The overlays are bound in initView, so
 * setLockStatus and the ad callbacks need initView to have run first.
 */
package com.lz.localgamexjdhdzp.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.activity.ActivityShare;
import com.lz.localgamexjdhdzp.activity.ChuiNiuActivity;
import com.lz.localgamexjdhdzp.activity.DzdActivity;
import com.lz.localgamexjdhdzp.activity.PybActivity;
import com.lz.localgamexjdhdzp.activity.SjszActivity;
import com.lz.localgamexjdhdzp.activity.ZTZActivity;
import com.lz.localgamexjdhdzp.activity.ZjlpActivity;
import com.lz.localgamexjdhdzp.bean.VipInfoBean;
import com.lz.localgamexjdhdzp.interfac.IOnStatus;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexjdhdzp.utils.FloatShowUtil;
import com.lz.localgamexjdhdzp.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexjdhdzp.utils.RequestFailStausUtil;
import com.lz.localgamexjdhdzp.utils.ScreenUtils;
import com.lz.localgamexjdhdzp.utils.StatusBarUtil.StatusBarUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdSuccessBean;

import java.io.IOException;
import java.util.HashMap;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

/**
 * 游戏页面
 */
public class FragmentMore extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Set to true in initView and cleared on the first onPageVisible call.
     */
    private boolean mBooleanIsFirstVisible;
    /**
     * Holds the screen width read in initView.
     */
    private int mIntScreenWidth;

    @Override
    protected void onPageVisible() {
        // The version check runs on every visible page where the host activity allows it, before
        // the lock state is worked out.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }

        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
        }
        // Without a WX login, VIP is forced to false and the overlays come only from the locally
        // stored unlock flags. With a login, the server reply decides, so the overlays change only
        // once that reply arrives.
        boolean isWxLogin = SharedPreferencesUtil.getInstance(mActivity).getIsWXLogin();
        if(!isWxLogin){
            mBooleaIsVip = false;
            setLockStatus();
        }else{
            getUserVipData();
        }
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_more;
    }

    /**
     * There is one lock overlay per game, and VISIBLE means locked. They are fields because
     * setLockStatus and the ad callbacks toggle them long after initView.
     */
    private FrameLayout mFrameLockPyb;

    private FrameLayout mFrameLockZjlp;

    private FrameLayout mFrameLockChuiNiu;

    private FrameLayout mFrameLockZhiTouZi;

    private FrameLayout mFrameLockDianZhaDan;

    private FrameLayout mFrameLockSjSz;

    @Override
    protected void initView(View rootView) {
        mBooleanIsFirstVisible = true;
        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);

        FrameLayout frameTitle = rootView.findViewById(R.id.fl_title);
        // Top padding equal to the status bar height keeps the title clear of the status bar area.
        frameTitle.setPadding(0, StatusBarUtils.getStatusBarHeight(mActivity), 0, 0);
        ScrollView mScorllView = rootView.findViewById(R.id.scrollview);
        // Adds an over-scroll bounce to the page's scroll view.
        OverScrollDecoratorHelper.setUpOverScroll(mScorllView);

        // The share row and all six tiles send clicks to onClick, which picks the branch by view
        // id.
        LinearLayout mLinearShare = rootView.findViewById(R.id.ll_share);
        mLinearShare.setOnClickListener(this);
        FrameLayout mFramePyb = rootView.findViewById(R.id.fl_pyb);
        mFramePyb.setOnClickListener(this);
        FrameLayout mFrameZjlp = rootView.findViewById(R.id.fl_zjlp);
        mFrameZjlp.setOnClickListener(this);
        FrameLayout mFrameChuiNiu = rootView.findViewById(R.id.fl_chuiniu);
        mFrameChuiNiu.setOnClickListener(this);
        FrameLayout mFrameZhiTouZi = rootView.findViewById(R.id.fl_zhitouzi);
        mFrameZhiTouZi.setOnClickListener(this);
        FrameLayout mFramSjSz = rootView.findViewById(R.id.fl_sjsz);
        mFramSjSz.setOnClickListener(this);
        FrameLayout mFrameDianZhaDan = rootView.findViewById(R.id.fl_dianzhadan);
        mFrameDianZhaDan.setOnClickListener(this);

        mFrameLockPyb = rootView.findViewById(R.id.fl_lock_pyb);
        mFrameLockZjlp = rootView.findViewById(R.id.fl_lock_zjlp);
        mFrameLockChuiNiu= rootView.findViewById(R.id.fl_lock_chuiniu);
        mFrameLockZhiTouZi = rootView.findViewById(R.id.fl_lock_zhitouzi);
        mFrameLockDianZhaDan = rootView.findViewById(R.id.fl_lock_dianzhadan);
        mFrameLockSjSz = rootView.findViewById(R.id.fl_lock_sjsz);
    }

    /**
     * This is the cached VIP state, false by default. It is set by the server reply, by
     * onPaySuccess, or forced to false without a WX login, and onClick reads it to skip the unlock
     * float.
     */
    private boolean mBooleaIsVip;

    /**
     * True while a VIP request is in flight, and cleared in both the success and failure
     * callbacks.
     */
    private boolean isGetUserVipInfo;

    /**
     * Posts a form request with action getUserVipInfo and, on a status-0 reply, updates the VIP
     * flag and redraws the overlays.
     */
    public void getUserVipData(){
        // A repeat call while a request is pending returns here, so only one VIP request runs at a
        // time.
        if(isGetUserVipInfo){
            return;
        }

        isGetUserVipInfo = true;

        HashMap<String,String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//miniapp/com/vip/vip.ashx", params, "",new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The flag is cleared before parsing, so a later call can request again even if
                // parsing throws.
                isGetUserVipInfo = false;
                // An empty body leaves both the VIP flag and the overlays as they were.
                if(TextUtils.isEmpty(result)){
                    return;
                }

                VipInfoBean infoBean = mGson.fromJson(result, VipInfoBean.class);
                int resultCode = infoBean.getStatus();
                // Status 0 counts as success. Then isvip equal to "1" means VIP, and any other
                // value, null included, means not VIP.
                if(resultCode == 0) {
                    String utilNow = infoBean.getIsvip();
                    if("1".equals(utilNow)){
                        mBooleaIsVip = true;
                    }else{
                        mBooleaIsVip = false;
                    }
                    setLockStatus();
                } else {
                    // A nonzero status hands the raw body to the shared error handler, and the
                    // overlays are not redrawn.
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity,result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure only clears the in-flight flag, so the VIP state from before
                // stays.
                isGetUserVipInfo = false;
            }
        });
    }

    /**
     * A VIP hides all six overlays. Otherwise each overlay follows its own stored unlock flag,
     * using the same keys that onClick writes. For example, with no VIP and only "zjlp" stored as
     * true, the zjlp overlay is GONE and the other five are VISIBLE.
     */
    private void setLockStatus() {
        if(mBooleaIsVip){
            mFrameLockPyb.setVisibility(View.GONE);
            mFrameLockZjlp.setVisibility(View.GONE);
            mFrameLockChuiNiu.setVisibility(View.GONE);
            mFrameLockZhiTouZi.setVisibility(View.GONE);
            mFrameLockDianZhaDan.setVisibility(View.GONE);
            mFrameLockSjSz.setVisibility(View.GONE);
        }else{
            boolean isOpenByAd = SharedPreferencesUtil.getInstance(mActivity).getGameUnLock("pyb");
            boolean isZjlp = SharedPreferencesUtil.getInstance(mActivity).getGameUnLock("zjlp");
            boolean isChuiNiu = SharedPreferencesUtil.getInstance(mActivity).getGameUnLock("chuiniu");
            boolean isZhiTouZi = SharedPreferencesUtil.getInstance(mActivity).getGameUnLock("zhitouzi");
            boolean isDianZhaDan = SharedPreferencesUtil.getInstance(mActivity).getGameUnLock("dianzhadan");
            boolean isSjSz = SharedPreferencesUtil.getInstance(mActivity).getGameUnLock("sjsz");
            if(!isOpenByAd){
                mFrameLockPyb.setVisibility(View.VISIBLE);
            }else{
                mFrameLockPyb.setVisibility(View.GONE);
            }

            if(!isZjlp){
                mFrameLockZjlp.setVisibility(View.VISIBLE);
            }else{
                mFrameLockZjlp.setVisibility(View.GONE);
            }

            if(!isChuiNiu){
                mFrameLockChuiNiu.setVisibility(View.VISIBLE);
            }else{
                mFrameLockChuiNiu.setVisibility(View.GONE);
            }

            if(!isZhiTouZi){
                mFrameLockZhiTouZi.setVisibility(View.VISIBLE);
            }else{
                mFrameLockZhiTouZi.setVisibility(View.GONE);
            }

            if(!isDianZhaDan){
                mFrameLockDianZhaDan.setVisibility(View.VISIBLE);
            }else{
                mFrameLockDianZhaDan.setVisibility(View.GONE);
            }

            if(!isSjSz){
                mFrameLockSjSz.setVisibility(View.VISIBLE);
            }else{
                mFrameLockSjSz.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks the user as VIP locally, with no server round trip, and hides every overlay.
     */
    public void onPaySuccess() {
        mBooleaIsVip = true;
        setLockStatus();
    }

    /**
     * True while an unlock float is pending. It blocks a second float from any of the six tiles
     * until that float's callback resets it.
     */
    private boolean mBooleanIsShowAD;

    @Override
    public void onClick(View v) {
        // The anti-shake check drops rapid repeat taps before any branch runs.
        if (mAntiShake.check(v)) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.ll_share) {
            Intent intent = new Intent(mActivity, ActivityShare.class);
            // The host activity's share info goes along as an extra. The transition uses no enter
            // animation and bottom_silent as the exit animation.
            String shareInfo = mActivity.getmStringShareInfo();
            intent.putExtra("shareInfo", shareInfo);
            startActivity(intent);
            mActivity.overridePendingTransition(0, R.anim.bottom_silent);
        } else if (vId == R.id.fl_pyb) {
            // Each game branch follows the same pattern. A VIP or a stored unlock opens the game
            // directly, and otherwise one float is shown, tagged "js_" plus the game's key.
            boolean isOpenByAd = SharedPreferencesUtil.getInstance(mActivity).getGameUnLock("pyb");
            if(mBooleaIsVip || isOpenByAd){
                startActivity(new Intent(mActivity, PybActivity.class));
            }else{
                if(mBooleanIsShowAD){
                    return;
                }
                mBooleanIsShowAD = true;

                // The float is hosted in the activity's float frame, and its outcome comes back
                // through the IOnStatus callbacks below.
                FloatShowUtil.showUnLockScanAdOrBuyVipFloat(mActivity, mActivity.getmFrameFloat(), "js_pyb", new IOnStatus() {
                    @Override
                    public void showSuccess(AdSuccessBean adSuccessBean) {
                        // Storing the unlock lets later taps and setLockStatus skip the float. The
                        // overlay is hidden at once rather than on the next visible page.
                        SharedPreferencesUtil.getInstance(mActivity).setGameUnLock("pyb",true);
                        mFrameLockPyb.setVisibility(View.GONE);
                        Intent intent = new Intent(mActivity, PybActivity.class);
                        startActivity(intent);
                        mBooleanIsShowAD = false;
                    }

                    @Override
                    public void showFailed(AdErrorBean adErrorBean) {
                        // A failure with a non-null error whose code is not -1 still opens the
                        // game, while a null error or code -1 opens nothing. Either way the flag
                        // is reset so the tile can be tapped again.
                        if(adErrorBean!=null&&adErrorBean.getErrorCode()!=-1) {
                            Intent intent = new Intent(mActivity, PybActivity.class);
                            startActivity(intent);
                        }
                        mBooleanIsShowAD = false;
                    }
                });
            }
        } else if (vId == R.id.fl_zjlp) {
            // The zjlp branch works the same as pyb, with key "zjlp" and ZjlpActivity.
            boolean isOpenByAd = SharedPreferencesUtil.getInstance(mActivity).getGameUnLock("zjlp");

            if(mBooleaIsVip || isOpenByAd){
                startActivity(new Intent(mActivity, ZjlpActivity.class));
            }else{
                if(mBooleanIsShowAD){
                    return;
                }
                mBooleanIsShowAD = true;
                FloatShowUtil.showUnLockScanAdOrBuyVipFloat(mActivity, mActivity.getmFrameFloat(), "js_zjlp", new IOnStatus() {
                    @Override
                    public void showSuccess(AdSuccessBean adSuccessBean) {
                        // Stores the zjlp unlock before hiding its overlay and opening the game.
                        SharedPreferencesUtil.getInstance(mActivity).setGameUnLock("zjlp",true);

                        mFrameLockZjlp.setVisibility(View.GONE);
                        Intent intent = new Intent(mActivity, ZjlpActivity.class);
                        startActivity(intent);
                        mBooleanIsShowAD = false;
                    }

                    @Override
                    public void showFailed(AdErrorBean adErrorBean) {
                        // Same failure rule as pyb: only a non-null error with a code other than
                        // -1 opens the game.
                        if(adErrorBean!=null&&adErrorBean.getErrorCode()!=-1) {
                            Intent intent = new Intent(mActivity, ZjlpActivity.class);
                            startActivity(intent);
                        }
                        mBooleanIsShowAD = false;
                    }
                });
            }
        } else if (vId == R.id.fl_chuiniu) {//吹牛
            // The chuiniu branch uses key "chuiniu" and ChuiNiuActivity.
            boolean isOpenByAd = SharedPreferencesUtil.getInstance(mActivity).getGameUnLock("chuiniu");
            if(mBooleaIsVip || isOpenByAd){
                startActivity(new Intent(mActivity, ChuiNiuActivity.class));
            }else{
                if(mBooleanIsShowAD){
                    return;
                }
                mBooleanIsShowAD = true;

                FloatShowUtil.showUnLockScanAdOrBuyVipFloat(mActivity, mActivity.getmFrameFloat(), "js_chuiniu", new IOnStatus() {
                    @Override
                    public void showSuccess(AdSuccessBean adSuccessBean) {
                        // Stores the chuiniu unlock so its overlay stays hidden on later visible
                        // pages.
                        SharedPreferencesUtil.getInstance(mActivity).setGameUnLock("chuiniu",true);
                        mFrameLockChuiNiu.setVisibility(View.GONE);
                        Intent intent = new Intent(mActivity, ChuiNiuActivity.class);
                        startActivity(intent);
                        mBooleanIsShowAD = false;
                    }

                    @Override
                    public void showFailed(AdErrorBean adErrorBean) {
                        // A null error or code -1 leaves the user on this page, with the float
                        // flag cleared.
                        if(adErrorBean!=null&&adErrorBean.getErrorCode()!=-1) {
                            Intent intent = new Intent(mActivity, ChuiNiuActivity.class);
                            startActivity(intent);
                        }
                        mBooleanIsShowAD = false;
                    }
                });
            }
        } else if (vId == R.id.fl_zhitouzi) {
            // The zhitouzi branch uses key "zhitouzi" and ZTZActivity.
            boolean isOpenByAd = SharedPreferencesUtil.getInstance(mActivity).getGameUnLock("zhitouzi");
            if(mBooleaIsVip || isOpenByAd){
                startActivity(new Intent(mActivity, ZTZActivity.class));
            }else{
                if(mBooleanIsShowAD){
                    return;
                }
                mBooleanIsShowAD = true;
                FloatShowUtil.showUnLockScanAdOrBuyVipFloat(mActivity, mActivity.getmFrameFloat(), "js_zhitouzi", new IOnStatus() {
                    @Override
                    public void showSuccess(AdSuccessBean adSuccessBean) {
                        // Stores the zhitouzi unlock, then hides its overlay and opens the game.
                        SharedPreferencesUtil.getInstance(mActivity).setGameUnLock("zhitouzi",true);
                        mFrameLockZhiTouZi.setVisibility(View.GONE);
                        Intent intent = new Intent(mActivity, ZTZActivity.class);
                        startActivity(intent);
                        mBooleanIsShowAD = false;
                    }

                    @Override
                    public void showFailed(AdErrorBean adErrorBean) {
                        // Same failure rule: only a non-null error with a code other than -1 opens
                        // the game.
                        if(adErrorBean!=null&&adErrorBean.getErrorCode()!=-1) {
                            Intent intent = new Intent(mActivity, ZTZActivity.class);
                            startActivity(intent);
                        }
                        mBooleanIsShowAD = false;
                    }
                });
            }
        } else if (vId == R.id.fl_sjsz) {
            // The sjsz branch uses key "sjsz" and SjszActivity.
            boolean isOpenByAd = SharedPreferencesUtil.getInstance(mActivity).getGameUnLock("sjsz");
            if(mBooleaIsVip || isOpenByAd){
                startActivity(new Intent(mActivity, SjszActivity.class));
            }else{
                if(mBooleanIsShowAD){
                    return;
                }
                mBooleanIsShowAD = true;

                FloatShowUtil.showUnLockScanAdOrBuyVipFloat(mActivity, mActivity.getmFrameFloat(), "js_sjsz", new IOnStatus() {
                    @Override
                    public void showSuccess(AdSuccessBean adSuccessBean) {
                        // Stores the sjsz unlock so later taps open the game directly.
                        SharedPreferencesUtil.getInstance(mActivity).setGameUnLock("sjsz",true);
                        mFrameLockSjSz.setVisibility(View.GONE);
                        Intent intent = new Intent(mActivity, SjszActivity.class);
                        startActivity(intent);
                        mBooleanIsShowAD = false;
                    }

                    @Override
                    public void showFailed(AdErrorBean adErrorBean) {
                        // Same failure rule as the other tiles, and the flag is reset afterwards.
                        if(adErrorBean!=null&&adErrorBean.getErrorCode()!=-1) {
                            Intent intent = new Intent(mActivity, SjszActivity.class);
                            startActivity(intent);
                        }
                        mBooleanIsShowAD = false;
                    }
                });
            }
        } else if (vId == R.id.fl_dianzhadan) {//点炸弹
            // The dianzhadan branch uses key "dianzhadan" and DzdActivity.
            boolean isOpenByAd = SharedPreferencesUtil.getInstance(mActivity).getGameUnLock("dianzhadan");
            if(mBooleaIsVip || isOpenByAd){
                startActivity(new Intent(mActivity, DzdActivity.class));
            }else{
                if(mBooleanIsShowAD){
                    return;
                }
                mBooleanIsShowAD = true;

                FloatShowUtil.showUnLockScanAdOrBuyVipFloat(mActivity, mActivity.getmFrameFloat(), "js_dianzhadan", new IOnStatus() {
                    @Override
                    public void showSuccess(AdSuccessBean adSuccessBean) {
                        // Stores the dianzhadan unlock before hiding its overlay and opening the
                        // game.
                        SharedPreferencesUtil.getInstance(mActivity).setGameUnLock("dianzhadan",true);
                        mFrameLockDianZhaDan.setVisibility(View.GONE);
                        Intent intent = new Intent(mActivity, DzdActivity.class);
                        startActivity(intent);
                        mBooleanIsShowAD = false;
                    }

                    @Override
                    public void showFailed(AdErrorBean adErrorBean) {
                        // A non-null error with a code other than -1 still opens the game, and a
                        // null error or code -1 does not.
                        if(adErrorBean!=null&&adErrorBean.getErrorCode()!=-1) {
                            Intent intent = new Intent(mActivity, DzdActivity.class);
                            startActivity(intent);
                        }
                        // Resetting here and in showSuccess keeps the shared float flag from
                        // blocking every tile after one float ends.
                        mBooleanIsShowAD = false;
                    }
                });
            }
        }
    }
}
