/*
 * Runs the app's main screen. A splash layer covers the page while startup goes through the
 * privacy consent dialogs, ad SDK setup, the app config request and a splash ad. A two-tab bottom
 * bar over FragmentZhuanPan and FragmentMore is built once login or registration answers. The
 * config reply is merged into ad settings kept in LzAdAndOcpcSharedPreferencesUtil, replacing a
 * type's stored play entries when the server's list for that type changes. Calls run as a chain:
 * initView, doAfterYinsi, getAppConfig (which hides the splash through the one-shot hideSpalshAd
 * and normally calls loadUser), then startMainPage, which wires the tab click listeners. The page
 * also reopens SplashActivity after a cool-down when the process returns to the foreground, hosts
 * the wheel result overlay with a feed ad, and relays payment results to both fragments.
 */
package com.lz.localgamexjdhdzp.activity;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.bean.StartAppConfigBean;
import com.lz.localgamexjdhdzp.bean.UserAccountBean;
import com.lz.localgamexjdhdzp.fragment.FragmentMore;
import com.lz.localgamexjdhdzp.fragment.FragmentZhuanPan;
import com.lz.localgamexjdhdzp.interfac.IOnBtnClick;
import com.lz.localgamexjdhdzp.interfac.IOnPaySuccess;
import com.lz.localgamexjdhdzp.interfac.IOnWxLoginOrBind;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexjdhdzp.utils.DialogUtil;
import com.lz.localgamexjdhdzp.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamexjdhdzp.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexjdhdzp.utils.LayoutParamsUtil;
import com.lz.localgamexjdhdzp.utils.ScreenUtils;
import com.lz.localgamexjdhdzp.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexjdhdzp.utils.ToastUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdPlayDetailBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.bean.Adids;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;
import com.next.easynavigation.view.EasyNavigationBar;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页面
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener, LifecycleObserver {

    /**
     * Value of the "tabid" extra that makes toMenuPage select the FragmentZhuanPan tab when a
     * "menu" intent reaches onNewIntent. Being a non-final static, any reassignment changes which
     * extra value matches.
     */
    public static String MENU_ZHUANPAN = "menu_zhuanpan";
    /**
     * Value of the "tabid" extra that selects the FragmentMore tab. Any tabid other than these two
     * leaves the current tab as it is.
     */
    public static String MENU_MORE = "menu_more";

    /**
     * LinearLayout：开屏广告布局
     */
    private LinearLayout mLinearSplash;
    /**
     * FrameLayout：开屏广告容器
     */
    private FrameLayout mFrameLayoutSplashAdContainer;
    /**
     * EasyNavigationBar：底部导航条
     */
    private EasyNavigationBar mEasyNatigationBar;

    /**
     * RelativeLayout：菜单转盘区域
     */
    private RelativeLayout mRelativeZhuanPan;
    /**
     * ImageView：菜单转盘区域-图标
     */
    private ImageView mImageZhuanPan;
    /**
     * TextView：菜单转盘区域-文字
     */
    private TextView mTextZhuanPan;
    /**
     * RelativeLayout：菜单更多区域
     */
    private RelativeLayout mRelativeMore;
    /**
     * ImageView：菜单更多区域-图标
     */
    private ImageView mImageMore;
    /**
     * TextView：菜单更多区域-文字
     */
    private TextView mTextMore;
    /**
     * FrameLayout：结果页全屏布局
     */
    private FrameLayout mFrameResultPage;
    /**
     * FragmentZhuanPan：转盘页面
     */
    private FragmentZhuanPan mFragmentZhuanPan;
    /**
     * FragmentMore：更多页面
     */
    private FragmentMore mFragmentMore;
    /**
     * FrameLayout：浮动布局
     */
    private FrameLayout mFrameFloat;
    /**
     * ImageView：关闭图标
     */
    private ImageView mImageResultClose;
    /**
     * FrameLayout：结果页浮动布局
     */
    private FrameLayout mFrameResultFloat;

    /**
     * FrameLayout：结果页信息流广告
     */
    private FrameLayout mFrameXXL;
    /**
     * TextView：结果里面的文案
     */
    private TextView mTextResult;
    /**
     * int:屏幕宽度
     */
    private int mIntScreenWidth;
    /**
     * int:启动广告高度
     */
    private int mIntKpAdHeight;
    /**
     * Fragment列表
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * 分享文案
     */
    private String mStringShareInfo;
    /**
     * 页面是否已停止
     */
    private boolean mBooleanPageStop;

    /**
     * 服务端下发的force_vip_tlfc配置
     */
    private String mStringForce_Vip_Tlfc = "0";

    /**
     * 记录用户首次点击返回键的时间；
     */
    private long exitTime = 0;

    /**
     * 是否可以进行版本检测
     */
    private boolean canVercheck;
    /**
     * 开屏广告是否已结束
     */
    private boolean mBooleanAdComplete;
    /**
     * long:开屏CD秒数
     */
    private long mLongSplashCdSec;
    /**
     * long:上次开屏时间
     */
    private long mLongLastShowSplashTime;
    /**
     * force_active:为1时显示激活提示
     */
    private String force_active;
    /**
     * int:信息流广告高度dp
     */
    private int mIntXxlHeightDp;
    /**
     * int:信息流广告宽度dp
     */
    private int mIntXxlWidthDp;
    /**
     * String:信息流ID
     */
    private String mStringXXLid;
    /**
     * 支付成功回调
     */
    private IOnPaySuccess iOnPaySuccess;
    /**
     * 微信登录或绑定回调
     */
    private IOnWxLoginOrBind iOnWxLoginOrBind;
    /**
     * 支付点击的视图
     */
    private View mViewPayClick;


    /**
     * Becomes true inside hideSpalshAd, on whichever path hides the splash first: an empty or
     * non-zero config, a failed request, or the splash ad's success or failure. It stays false
     * while the splash layer is still up.
     */
    public boolean isCanVercheck() {
        return canVercheck;
    }

    /**
     * Starts as the app name joined to a download link built from the package name in initView. A
     * config reply with status 0 replaces it with the server's share_text.
     */
    public String getmStringShareInfo() {
        return mStringShareInfo;
    }

    /**
     * True from onStop until the next onResume, or until onNewIntent handles a "menu" intent.
     */
    public boolean ismBooleanPageStop() {
        return mBooleanPageStop;
    }

    /**
     * Returns the floating container bound in initView, which is null before initView has run.
     */
    public FrameLayout getmFrameFloat() {
        return mFrameFloat;
    }

    /**
     * Holds "0" until a config reply with status 0 arrives, then whatever the parsed bean carries
     * for force_vip_tlfc.
     */
    public String getmStringForce_Vip_Tlfc() {
        return mStringForce_Vip_Tlfc;
    }


    /**
     * Only inflates the layout and hands off to initView. All network work starts from there, once
     * privacy consent is known.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        initView();
    }

    /**
     * Runs on every return to the page. It re-hides the system UI and reapplies the translucent
     * status bar with dark font each time rather than once in onCreate, and it clears the stopped
     * flag set in onStop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mBooleanPageStop = false;
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
    }

    /**
     * Only records that this page is stopped. The splash relaunch does not read this flag; it
     * follows the whole process through onAppForeground and onAppBackground.
     */
    @Override
    protected void onStop() {
        super.onStop();

        mBooleanPageStop = true;

    }

    @Override
    protected void onDestroy() {
        // The process outlives this page: a later launch's page observes in its place.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

    /**
     * Measures the screen, updates the persisted launch counters, binds the views, builds the
     * fragment list and then gates the rest of startup on the privacy dialog. The splash height
     * adds the status bar height to the screen height. For example, 2160 px plus 72 px gives 2232
     * px, which is passed to the splash ad as its height.
     */
    private void initView() {

        //屏幕宽度
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        //开屏广告高度
        mIntKpAdHeight = ScreenUtils.getScreenHeight(this) + StatusBarUtils.getStatusBarHeight(this);

        //分享文案
        mStringShareInfo = SharedPreferencesUtil.getInstance(this).getAppName() + "：http://www.appdownload.example/down.aspx?pn=" + getPackageName();
        // Clears the stored new-version marker on each launch.
        SharedPreferencesUtil.getInstance(this).setNewVerison("");
        // The first-launch time is written only when none is stored, so it keeps the epoch
        // milliseconds of the first launch, saved as a string.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getFirstInTime())) {
            SharedPreferencesUtil.getInstance(this).setFirstInTime(System.currentTimeMillis() + "");
        }

        // Counts launches in preferences, so a stored 4 becomes 5. The increment happens before
        // the privacy dialog, so launches where the user never agrees are counted too.
        int launchTimes = SharedPreferencesUtil.getInstance(this).getLaunchTimes();
        launchTimes++;
        SharedPreferencesUtil.getInstance(this).setLaunchTimes(launchTimes);

        mFrameLayoutSplashAdContainer = findViewById(R.id.splash_container);
        mLinearSplash = findViewById(R.id.ll_splashad);
        mEasyNatigationBar = findViewById(R.id.navigationBar);
        mImageZhuanPan = findViewById(R.id.iv_menu_zhuanpan);
        mImageMore = findViewById(R.id.iv_menu_more);
        mTextZhuanPan = findViewById(R.id.tv_menu_zhuanpan);
        mTextMore = findViewById(R.id.tv_menu_more);
        mRelativeZhuanPan = findViewById(R.id.rl_menu_zhuanpan);
        mRelativeMore = findViewById(R.id.rl_menu_more);
        mFrameResultPage = findViewById(R.id.fl_result_page);
        mFrameResultFloat = findViewById(R.id.fl_result_float);
        mTextResult = findViewById(R.id.tv_result_text);
        mImageResultClose = findViewById(R.id.iv_result_close);
        mFrameXXL = findViewById(R.id.fl_xxl);

        //结果按钮点击事件
        mFrameResultPage.setOnClickListener(this);
        // Both the close icon and the overlay's own area route to onClick, which hides the result
        // overlay.
        mImageResultClose.setOnClickListener(this);

        mFrameFloat = findViewById(R.id.fl_float);

        // The order of this list is the tab order handed to the navigation bar, so index 0 is the
        // wheel page and index 1 is the more page. startMenuAnimator hard-codes those two
        // positions, and getPagePosition finds them by class.
        mFragmentZhuanPan = new FragmentZhuanPan();
        mFragmentMore = new FragmentMore();
        //把Fragment添加到List集合里面
        mFragments.add(mFragmentZhuanPan);
        mFragments.add(mFragmentMore);

        // Until the stored flag says the privacy dialog has been shown, startup waits on up to
        // three dialogs. The first two offer agree (0) or decline (1), and declining opens the
        // next one. The third reacts only to 0. Declining all three leaves doAfterYinsi uncalled,
        // so no ad SDK, config request or tab bar is set up. This method never writes that flag
        // itself.
        if (!SharedPreferencesUtil.getInstance(this).getHasShowysxy()) {
            DialogUtil.getInstance().showYinSiXieYiDialog(IndexActivity.this, new IOnBtnClick() {
                @Override
                public void onClick(Object... o) {
                    // The dialog passes the user's choice as the first vararg, cast to int; 0
                    // continues startup.
                    if ((int) o[0] == 0) {
                        doAfterYinsi();
                    } else if (1 == (int) o[0]) {
                        // A decline opens the second dialog, which uses the same 0/1 convention.
                        DialogUtil.getInstance().showDisagreeYinsiXieYiDialog(IndexActivity.this, new IOnBtnClick() {
                            @Override
                            public void onClick(Object... o) {
                                if ((int) o[0] == 0) {
                                    doAfterYinsi();
                                } else if (1 == (int) o[0]) {
                                    DialogUtil.getInstance().showDisagreeYinsiXieYiDialogAgain(IndexActivity.this, new IOnBtnClick() {
                                        @Override
                                        public void onClick(Object... o) {
                                            if ((int) o[0] == 0) {
                                                doAfterYinsi();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Consent is already recorded, so startup continues without showing any dialog.
            doAfterYinsi();
        }


    }

    /**
     * Runs after consent. It stores the device's Settings.Secure.ANDROID_ID, initialises the ad
     * SDKs, and then requests the app config. SDK setup comes first because the config request's
     * success path plays the splash ad through AdPlayUtil.
     */
    private void doAfterYinsi() {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferencesUtil.getInstance(this).setAnZhuoid(android_id);

        //广告SDK初始化
        AdAndOcpcInitUtil.initAdSdks(this);

        getAppConfig();
    }

    /**
     * 获取应用配置信息
     */
    private void getAppConfig() {

        // Posts action=getAppConfig and turns the reply into persisted ad settings, then plays the
        // splash ad and moves on to loadUser. Status 0 is treated as success. Any other status
        // hides the splash without touching stored ad settings. hideSpalshAd may be reached
        // several times on these paths, but it acts only once.
        String url = "https://app.appserver.example//webservice/config/appConfig.ashx";

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getAppConfig");
        HttpUtil.getInstance().postFormRequest(IndexActivity.this, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                // An empty body, or one that Gson maps to null, hides the splash and returns at
                // once. This skips the loadUser call at the end of the callback.
                if (TextUtils.isEmpty(result)) {
                    hideSpalshAd();
                    return;
                }

                StartAppConfigBean bean = mGson.fromJson(result, StartAppConfigBean.class);
                if (bean == null) {
                    hideSpalshAd();
                    return;
                }
                if (bean.getStatus() == 0) {
                    String aw_plat_cfg = bean.getAw_plat_cfg();
                    String kp_plat_cfg = bean.getKp_plat_cfg();
                    String qp_plat_cfg = bean.getQp_plat_cfg();
                    String cp_plat_cfg = bean.getCp_plat_cfg();

                    String csj_aw_codeid = bean.getCsj_aw_codeid();
                    String csj_kp_codeid = bean.getCsj_kp_codeid();
                    String csj_qp_codeid = bean.getCsj_qp_codeid();
                    String csj_cp_codeid = bean.getCsj_cp_codeid();

                    String gdt_aw_codeid = bean.getGdt_aw_codeid();
                    String gdt_kp_codeid = bean.getGdt_kp_codeid();
                    String gdt_qp_codeid = bean.getGdt_qp_codeid();
                    String gdt_cp_codeid = bean.getGdt_cp_codeid();

                    String csj_xxl_codeid = bean.getCsj_xxl_codeid();

                    // Read later: force_active by startMainPage for the activation overlay, the
                    // VIP value through its getter, and the share text through
                    // getmStringShareInfo.
                    force_active = bean.getForce_active();
                    mStringForce_Vip_Tlfc = bean.getForce_vip_tlfc();
                    mStringShareInfo = bean.getShare_text();

                    // A missing feed-ad id is stored as an empty string. showZhuanPanResult treats
                    // that as no feed ad and skips loading one.
                    if (TextUtils.isEmpty(csj_xxl_codeid)) {
                        csj_xxl_codeid = "";
                    }
                    LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setCsjXxlId(csj_xxl_codeid);

                    // Cool-down in seconds used by onAppForeground. A value of 0 or less turns off
                    // the splash relaunch on return to the foreground.
                    mLongSplashCdSec = bean.getKp_cd_sec();
                    // The observer is added only on a status-0 reply, so process foreground and
                    // background events reach this page only after such a reply. onDestroy removes
                    // it.
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(IndexActivity.this);
                    // The aw block (beans of type jl) and the kp and qp blocks below all follow
                    // the same steps. Each URL-decodes the server JSON array, keeps entries whose
                    // plat is csj, gdt or lz, and compares that filtered text with the copy saved
                    // last time. Only when the text differs does it save the new copy, drop every
                    // stored AdPlayDetailBean of its type and append fresh ones. Unchanged config
                    // leaves that type's stored entries, play counts included, as they are.
                    if (!TextUtils.isEmpty(aw_plat_cfg)) {
                        // URLDecoder.decode(String) uses the platform default charset. If the text
                        // is not a JSON array, JSONException leaves requestSuccess and nothing
                        // later in this callback runs.
                        JSONArray jsonArray = new JSONArray(URLDecoder.decode(aw_plat_cfg));
                        JSONArray knownPlatArray = new JSONArray();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String plat = "";
                            if (jsonObject.has("plat")) {
                                plat = jsonObject.getString("plat");
                            }
                            if ("csj".equals(plat) || "gdt".equals(plat) || "lz".equals(plat)) {
                                knownPlatArray.put(jsonObject);
                            }
                        }
                        // Worked example: the decoded array
                        // [{"plat":"csj","cnt":3},{"plat":"xx","cnt":1}] filters to
                        // [{"plat":"csj","cnt":3}]. That filtered string, not the raw server text,
                        // is compared and saved.
                        String awStr = knownPlatArray.toString();
                        String adShowJlConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowJlConfigRelease();
                        //配置有变化时重建激励广告配置
                        if (TextUtils.isEmpty(adShowJlConfigRelease) || !adShowJlConfigRelease.equals(awStr)) {
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowJlConfigRelease(awStr);

                            // One preference holds beans of every type (jl, kp, qp, cp) as a
                            // single JSON list. Each block reads the whole list, edits only its
                            // own type and writes the whole list back. The blocks run in order, so
                            // each one sees the previous block's write.
                            String adShowConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            ArrayList<AdPlayDetailBean> adPlayDetailBeans = null;
                            if (!TextUtils.isEmpty(adShowConfig)) {
                                adPlayDetailBeans = mGson.fromJson(adShowConfig, new TypeToken<List<AdPlayDetailBean>>() {
                                }.getType());
                            } else {
                                adPlayDetailBeans = new ArrayList<>();
                            }
                            // Removal walks by index and steps back with i-- after each remove,
                            // because the next element shifts into slot i. For example, [jl, jl,
                            // kp] loses both jl beans and leaves [kp].
                            if (adPlayDetailBeans != null && adPlayDetailBeans.size() > 0) {
                                for (int i = 0; i < adPlayDetailBeans.size(); i++) {
                                    AdPlayDetailBean adPlayDetailBean = adPlayDetailBeans.get(i);
                                    if (adPlayDetailBean != null) {
                                        if ("jl".equals(adPlayDetailBean.getType())) {
                                            adPlayDetailBeans.remove(i);
                                            i--;
                                        }
                                    }
                                }
                            }
                            // The decoded array is read again, unfiltered this time. Entries with
                            // other plats are dropped by the continue below, so the beans added
                            // match the filtered text saved above.
                            if (!TextUtils.isEmpty(aw_plat_cfg)) {
                                jsonArray = new JSONArray(URLDecoder.decode(aw_plat_cfg));
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if (jsonObject != null) {
                                        String plat = "";
                                        if (jsonObject.has("plat")) {
                                            plat = jsonObject.getString("plat");
                                        }
                                        // A missing cnt gives a target of 0. Each new bean starts
                                        // with 0 plays and orientation 1. Continuing the example,
                                        // {"plat":"csj","cnt":3} becomes a jl bean with plat_csj,
                                        // target 3 and 0 played.
                                        int cnt = 0;
                                        if (jsonObject.has("cnt")) {
                                            cnt = jsonObject.getInt("cnt");
                                        }
                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(cnt);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        adPlayDetailBean.setType("jl");
                                        adPlayDetailBean.setOritation(1);


                                        // Server codes map to the plat_ prefixed names stored in
                                        // the beans. The kp and qp blocks repeat the same mapping.
                                        if ("csj".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_csj");
                                        } else if ("gdt".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_gdt");
                                        } else if ("lz".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_lz");
                                        } else {
                                            continue;
                                        }


                                        adPlayDetailBeans.add(adPlayDetailBean);
                                    }
                                }
                            }
                            // The merged list is written back even when empty, so a server array
                            // with no known plats leaves no jl beans stored.
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(adPlayDetailBeans));
                        }
                    }

                    // Same filter, compare and rebuild as the aw block, applied to kp_plat_cfg and
                    // beans of type kp. It reads the list the aw block just wrote, so newly added
                    // jl beans are kept.
                    if (!TextUtils.isEmpty(kp_plat_cfg)) {
                        JSONArray jsonArray = new JSONArray(URLDecoder.decode(kp_plat_cfg));
                        JSONArray knownPlatArray = new JSONArray();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String plat = "";
                            if (jsonObject.has("plat")) {
                                plat = jsonObject.getString("plat");
                            }
                            if ("csj".equals(plat) || "gdt".equals(plat) || "lz".equals(plat)) {
                                knownPlatArray.put(jsonObject);
                            }
                        }
                        String kpStr = knownPlatArray.toString();
                        String adShowKpConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowKpConfigRelease();
                        //配置有变化时重建开屏广告配置
                        if (TextUtils.isEmpty(adShowKpConfigRelease) || !adShowKpConfigRelease.equals(kpStr)) {
                            // Saves the filtered kp text; the next config reply is compared
                            // against this string.
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowKpConfigRelease(kpStr);

                            String adShowConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            ArrayList<AdPlayDetailBean> adPlayDetailBeans = null;
                            if (!TextUtils.isEmpty(adShowConfig)) {
                                adPlayDetailBeans = mGson.fromJson(adShowConfig, new TypeToken<List<AdPlayDetailBean>>() {
                                }.getType());
                            } else {
                                adPlayDetailBeans = new ArrayList<>();
                            }
                            if (adPlayDetailBeans != null && adPlayDetailBeans.size() > 0) {
                                for (int i = 0; i < adPlayDetailBeans.size(); i++) {
                                    AdPlayDetailBean adPlayDetailBean = adPlayDetailBeans.get(i);
                                    if (adPlayDetailBean != null) {
                                        if ("kp".equals(adPlayDetailBean.getType())) {
                                            adPlayDetailBeans.remove(i);
                                            i--;
                                        }
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(kp_plat_cfg)) {
                                jsonArray = new JSONArray(URLDecoder.decode(kp_plat_cfg));
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if (jsonObject != null) {
                                        String plat = "";
                                        if (jsonObject.has("plat")) {
                                            plat = jsonObject.getString("plat");
                                        }
                                        int cnt = 0;
                                        if (jsonObject.has("cnt")) {
                                            cnt = jsonObject.getInt("cnt");
                                        }
                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(cnt);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        adPlayDetailBean.setType("kp");
                                        adPlayDetailBean.setOritation(1);
                                        if ("csj".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_csj");
                                        } else if ("gdt".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_gdt");
                                        } else if ("lz".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_lz");
                                        } else {
                                            continue;
                                        }
                                        adPlayDetailBeans.add(adPlayDetailBean);
                                    }
                                }
                            }
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(adPlayDetailBeans));
                        }
                    }

                    // Same steps again, for qp_plat_cfg and beans of type qp.
                    if (!TextUtils.isEmpty(qp_plat_cfg)) {
                        JSONArray jsonArray = new JSONArray(URLDecoder.decode(qp_plat_cfg));
                        JSONArray knownPlatArray = new JSONArray();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String plat = "";
                            if (jsonObject.has("plat")) {
                                plat = jsonObject.getString("plat");
                            }
                            if ("csj".equals(plat) || "gdt".equals(plat) || "lz".equals(plat)) {
                                knownPlatArray.put(jsonObject);
                            }
                        }
                        String qpStr = knownPlatArray.toString();
                        String adShowQpConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowQpConfigRelease();
                        //配置有变化时重建全屏广告配置
                        if (TextUtils.isEmpty(adShowQpConfigRelease) || !adShowQpConfigRelease.equals(qpStr)) {
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowQpConfigRelease(qpStr);

                            String adShowConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            ArrayList<AdPlayDetailBean> adPlayDetailBeans = null;
                            if (!TextUtils.isEmpty(adShowConfig)) {
                                adPlayDetailBeans = mGson.fromJson(adShowConfig, new TypeToken<List<AdPlayDetailBean>>() {
                                }.getType());
                            } else {
                                adPlayDetailBeans = new ArrayList<>();
                            }
                            if (adPlayDetailBeans != null && adPlayDetailBeans.size() > 0) {
                                for (int i = 0; i < adPlayDetailBeans.size(); i++) {
                                    AdPlayDetailBean adPlayDetailBean = adPlayDetailBeans.get(i);
                                    if (adPlayDetailBean != null) {
                                        if ("qp".equals(adPlayDetailBean.getType())) {
                                            adPlayDetailBeans.remove(i);
                                            i--;
                                        }
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(qp_plat_cfg)) {
                                jsonArray = new JSONArray(URLDecoder.decode(qp_plat_cfg));
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if (jsonObject != null) {
                                        String plat = "";
                                        if (jsonObject.has("plat")) {
                                            plat = jsonObject.getString("plat");
                                        }
                                        int cnt = 0;
                                        if (jsonObject.has("cnt")) {
                                            cnt = jsonObject.getInt("cnt");
                                        }
                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(cnt);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        adPlayDetailBean.setType("qp");
                                        adPlayDetailBean.setOritation(1);
                                        if ("csj".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_csj");
                                        } else if ("gdt".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_gdt");
                                        } else if ("lz".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_lz");
                                        } else {
                                            continue;
                                        }
                                        adPlayDetailBeans.add(adPlayDetailBean);
                                    }
                                }
                            }
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(adPlayDetailBeans));
                        }
                    }

                    // The cp check compares the raw server string rather than a filtered copy. It
                    // also runs whenever the saved copy is empty. When cp_plat_cfg is empty, the
                    // block still runs, removes every cp bean and adds none.
                    String adShowCpConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowCpConfigRelease();
                    //配置有变化时重建插屏广告配置
                    if (TextUtils.isEmpty(adShowCpConfigRelease) || !adShowCpConfigRelease.equals(cp_plat_cfg)) {
                        // The raw, still URL-encoded value is saved; the decode below only changes
                        // the local variable.
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowCpConfigRelease(cp_plat_cfg);

                        String adShowConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                        ArrayList<AdPlayDetailBean> adPlayDetailBeans = null;
                        if (!TextUtils.isEmpty(adShowConfig)) {
                            adPlayDetailBeans = mGson.fromJson(adShowConfig, new TypeToken<List<AdPlayDetailBean>>() {
                            }.getType());
                        } else {
                            adPlayDetailBeans = new ArrayList<>();
                        }
                        if (adPlayDetailBeans != null && adPlayDetailBeans.size() > 0) {
                            for (int i = 0; i < adPlayDetailBeans.size(); i++) {
                                AdPlayDetailBean adPlayDetailBean = adPlayDetailBeans.get(i);
                                if (adPlayDetailBean != null) {
                                    if ("cp".equals(adPlayDetailBean.getType())) {
                                        adPlayDetailBeans.remove(i);
                                        i--;
                                    }
                                }
                            }
                        }
                        // Entries are decoded and turned into cp beans with the same cnt and
                        // orientation defaults as the other types.
                        if (!TextUtils.isEmpty(cp_plat_cfg)) {
                            cp_plat_cfg = URLDecoder.decode(cp_plat_cfg);
                            JSONArray jsonArray = new JSONArray(cp_plat_cfg);
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject != null) {
                                    String plat = "";
                                    if (jsonObject.has("plat")) {
                                        plat = jsonObject.getString("plat");
                                    }
                                    int cnt = 0;
                                    if (jsonObject.has("cnt")) {
                                        cnt = jsonObject.getInt("cnt");
                                    }
                                    AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                    adPlayDetailBean.setTargetPlayCount(cnt);
                                    adPlayDetailBean.setHasPlayCount(0);
                                    adPlayDetailBean.setType("cp");
                                    adPlayDetailBean.setOritation(1);
                                    if ("csj".equals(plat)) {
                                        adPlayDetailBean.setPlat("plat_csj");
                                    } else if ("gdt".equals(plat)) {
                                        adPlayDetailBean.setPlat("plat_gdt");
                                    }
                                    adPlayDetailBeans.add(adPlayDetailBean);
                                }
                            }
                        }
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(adPlayDetailBeans));
                    }

                    // The eight code ids are concatenated for the change check. When the stored
                    // value is empty or differs, an Adids object carrying all eight ids is
                    // serialised into that same preference.
                    String adShowIds = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowIds();
                    String tempAdIds = csj_aw_codeid + csj_kp_codeid + gdt_aw_codeid + gdt_kp_codeid + csj_qp_codeid + csj_cp_codeid + gdt_qp_codeid + gdt_cp_codeid;
                    //广告位ID有变化时重新保存
                    if (TextUtils.isEmpty(adShowIds) || !adShowIds.equals(tempAdIds)) {
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIds(tempAdIds);

                        Adids adids = new Adids();
                        adids.setCsj_aw_codeid(csj_aw_codeid);
                        adids.setCsj_kp_codeid(csj_kp_codeid);
                        adids.setGdt_aw_codeid(gdt_aw_codeid);
                        adids.setGdt_kp_codeid(gdt_kp_codeid);
                        adids.setCsj_qp_codeid(csj_qp_codeid);
                        adids.setCsj_cp_codeid(csj_cp_codeid);
                        adids.setGdt_qp_codeid(gdt_qp_codeid);
                        adids.setGdt_cp_codeid(gdt_cp_codeid);

                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIds(mGson.toJson(adids));
                    }

                    // Records the splash time in epoch seconds just before the splash ad is
                    // requested. onAppForeground measures its cool-down from here and ignores the
                    // value while it is still 0.
                    mLongLastShowSplashTime = System.currentTimeMillis() / 1000;

                    // The splash ad fills the container sized in initView. Success and failure
                    // both hide the splash layer, and playShow does nothing.
                    AdPlayUtil.getInstance(IndexActivity.this).playKpAd(IndexActivity.this, mFrameLayoutSplashAdContainer, mIntScreenWidth, mIntKpAdHeight, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            hideSpalshAd();
                            if (adSuccessBean != null) {
                                String codeid = adSuccessBean.getCodeid();
                                String type = adSuccessBean.getType();
                                int clickCnt = adSuccessBean.getClickCnt();
                                // A shown splash ad is reported under the action name kp1, with
                                // the SDK-reported type, code id and click count.
                                GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "kp1", type, codeid, clickCnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                            hideSpalshAd();
                        }

                        @Override
                        public void playShow(AdShowBean adShowBean) {

                        }
                    });

                } else {
                    // A non-zero status skips all ad settings and the splash ad, but still falls
                    // through to loadUser below.
                    hideSpalshAd();
                }
                // Login or registration starts while the splash ad may still be playing, so the
                // tab bar can be built behind the splash layer.
                loadUser();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A failed config request still hides the splash and goes on to loadUser.
                hideSpalshAd();
                loadUser();


            }
        });

    }

    /**
     * Delivered through ProcessLifecycleOwner when the whole process leaves the foreground, not
     * just this page. It only logs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        Log.e("test", "LifecycleChecker onAppBackground ON_STOP");
    }

    /**
     * Runs when the process returns to the foreground. Example: with the last splash at 1000 s and
     * a cool-down of 300 s, returning at 1250 s does nothing. Returning at 1300 s or later opens
     * SplashActivity and resets the mark to the current second, so the next relaunch needs another
     * 300 s.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        Log.e("test", "LifecycleChecker onAppForeground ON_START");
        long nowSec = System.currentTimeMillis() / 1000;
        // All three conditions matter: a 0 timestamp means no splash ad was requested yet, and a
        // cool-down of 0 or less disables the relaunch.
        if (mLongLastShowSplashTime > 0 && mLongSplashCdSec > 0 && nowSec >= mLongLastShowSplashTime + mLongSplashCdSec) {
            mLongLastShowSplashTime = nowSec;
            startActivity(new Intent(IndexActivity.this, SplashActivity.class));
        }

    }

    /**
     * 隐藏闪屏广告
     */
    private void hideSpalshAd() {
        // The flag makes hiding one-shot. Config callbacks and splash ad callbacks can all call
        // this method, but only the first call animates the layer away, enables version checking
        // and calls versionCheck.
        if (mBooleanAdComplete) {
            return;
        }
        mBooleanAdComplete = true;
        Animation animation = AnimationUtils.loadAnimation(IndexActivity.this, R.anim.splash_out);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The splash layer is removed and its ad views are released only when the exit
                // animation ends, so the ad stays in place while it animates out.
                mLinearSplash.setVisibility(View.GONE);
                mFrameLayoutSplashAdContainer.removeAllViews();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearSplash.startAnimation(animation);

        // Set before versionCheck runs, so isCanVercheck already reports true during that call.
        canVercheck = true;

        versionCheck();
    }


    /**
     * 加载用户信息
     */
    private void loadUser() {

        // Picks the endpoint from stored credentials: with both userid and token present it posts
        // to AutoLogin, otherwise to UserReg. No form parameters are sent. A status-0 reply stores
        // the returned credentials and calls startMainPage. A non-zero status, or an empty or
        // null-parsed body, does nothing further.
        String userid = SharedPreferencesUtil.getInstance(IndexActivity.this).getUserid();
        String token = SharedPreferencesUtil.getInstance(IndexActivity.this).getToken();

        //已有账号时自动登录，否则注册
        String url = "https://app.appserver.example//webservice/base/AutoLogin.ashx";
        if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(token)) {
            url = "https://app.appserver.example//webservice/base/UserReg.ashx";
        }

        HttpUtil.getInstance().postFormRequest(IndexActivity.this, url, null, "", new HttpUtil.DataCallBack() {
            @Override

            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                UserAccountBean bean = mGson.fromJson(result, UserAccountBean.class);
                if (bean == null) {
                    return;
                }

                if (bean.getStatus() == 0) {
                    String userid = bean.getUserid();
                    String token = bean.getToken();
                    // An empty userid never overwrites the stored one, while the token is stored
                    // as returned, even if empty.
                    if (!TextUtils.isEmpty(userid)) {
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setUserid(userid);
                    }
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setToken(token);

                    // The tab bar and the menu listeners are set up here, after login or
                    // registration returns status 0, or when the request fails.
                    startMainPage();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Without the network the tabs still open: the wheel and games work offline.
                startMainPage();
            }
        });
    }

    /**
     * 进入主页面
     */
    private void startMainPage() {

        // Builds the two-tab navigation bar from mFragments, wires the custom tab areas to
        // onClick, and decides whether to show the activation overlay. The bar gets the same icon
        // resource for both tabs in both states; startMenuAnimator swaps the images on the custom
        // tab views.
        String[] tabText = {"转盘", "更多"};
        int[] normalIntArray = {R.mipmap.public_toolbar_zpoff, R.mipmap.public_toolbar_zpoff};
        int[] selectIntArray = {R.mipmap.public_toolbar_zpoff, R.mipmap.public_toolbar_zpoff};

        // The label colours here (#a6a6a6 unselected, #14c0fc selected) are the same pair
        // startMenuAnimator uses for the custom tab labels.
        mEasyNatigationBar.titleItems(tabText)
                .normalIconItems(normalIntArray)
                .selectIconItems(selectIntArray)
                .scaleType(ImageView.ScaleType.FIT_XY)
                .setTabContentRule(-1)
                .tabTextSize(11)
                .iconSize(21)
                .setSelectIconSize(21)
                .setTabContentBottomMargin(5)
                .navigationHeight(58)
                .normalTextColor(Color.parseColor("#a6a6a6"))
                .selectTextColor(Color.parseColor("#14c0fc"))
                .canScroll(false)
                .smoothScroll(false)
                .fragmentList(mFragments)
                .fragmentManager(getSupportFragmentManager())
                .build();

        // Tab clicks reach onClick only from this point on.
        mRelativeZhuanPan.setOnClickListener(this);
        mRelativeMore.setOnClickListener(this);

        // The activation overlay is needed only when the manifest meta-data PCDD_CHANNEL_ID equals
        // 1 and the config's force_active is "1". force_active is still null if no status-0 config
        // arrived, and then the overlay stays hidden.
        boolean isNeedJiHuo = false;

        try {
            // Any failure reading the meta-data, including a null metaData bundle, is caught and
            // leaves isNeedJiHuo false.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            int channelId = appInfo.metaData.getInt("PCDD_CHANNEL_ID");
            if (channelId == 1) {
                if ("1".equals(force_active)) {
                    isNeedJiHuo = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FrameLayout mFrameJihuo = findViewById(R.id.fl_jihuo);
        ImageView ivJihuo = findViewById(R.id.iv_jihuo);
        // The activation image keeps a 750:446 ratio across the screen width. For example, 1080 px
        // wide gives 1080 * 446 / 750 = 642 px tall after integer division.
        LayoutParamsUtil.setFrameLayoutParams(ivJihuo, mIntScreenWidth, mIntScreenWidth * 446 / 750, null);

        //未激活且需要激活时显示激活提示
        if (!SharedPreferencesUtil.getInstance(this).getJiHuoStatus() && isNeedJiHuo) {

            // Shown only while the stored activation status is still false.
            mFrameJihuo.setVisibility(View.VISIBLE);
            ivJihuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFrameJihuo.setVisibility(View.GONE);
                    // The status is persisted before playJlAd is called, so the overlay does not
                    // return on later launches whatever the ad's outcome.
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setJiHuoStatus(true);
                    AdPlayUtil.getInstance(IndexActivity.this).playJlAd(IndexActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            if (adSuccessBean != null) {
                                String codeid = adSuccessBean.getCodeid();
                                String type = adSuccessBean.getType();
                                int clickCnt = adSuccessBean.getClickCnt();
                                // Only a successful ad is reported, under the action name jh.
                                GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "jh", type, codeid, clickCnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {

                        }

                        @Override
                        public void playShow(AdShowBean adShowBean) {

                        }
                    });

                }
            });

        } else {
            // Hiding explicitly covers a layout where the overlay starts visible.
            mFrameJihuo.setVisibility(View.GONE);
        }

    }


    /**
     * A back press never reaches the default handling. The first press shows a toast and records
     * the time, and a second press within 2000 ms finishes the page. Presses at 10.0 s and 11.5 s
     * exit; presses at 10.0 s and 12.5 s show the toast twice.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showShortToast(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }

            return true;
        }
        // Every other key goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the two custom tab areas and the result overlay. Clicks that mAntiShake.check
     * rejects return before any branch. A click on the already selected tab, or on a page missing
     * from mFragments, does nothing.
     */
    @Override
    public void onClick(View view) {
        //防止连续点击
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.rl_menu_zhuanpan) {
            int current = mEasyNatigationBar.getCurrentPosition();
            int zhuanpanPosition = getPagePosition(FragmentZhuanPan.class);
            // A negative position means the page class is not in mFragments.
            if (zhuanpanPosition < 0) {
                return;
            }
            if (zhuanpanPosition == current) {
                return;
            }
            // After the page switch, startMenuAnimator restyles the custom icon and label views
            // for the new position.
            mEasyNatigationBar.selectTab(zhuanpanPosition, false);
            startMenuAnimator(zhuanpanPosition);
            return;
        }
        if (id == R.id.rl_menu_more) {
            int current = mEasyNatigationBar.getCurrentPosition();
            int morePosition = getPagePosition(FragmentMore.class);
            if (morePosition < 0) {
                return;
            }
            if (morePosition == current) {
                return;
            }
            mEasyNatigationBar.selectTab(morePosition, false);
            startMenuAnimator(morePosition);
            return;
        }
        // The close icon and the overlay's own area both hide the overlay and tear down the feed
        // ad shown with it.
        if (id == R.id.iv_result_close || id == R.id.fl_result_page) {
            mFrameResultPage.setVisibility(View.GONE);
            hideXXLAd();
            return;
        }
    }

    /**
     * 切换底部菜单的选中样式：图标、图标大小、文字颜色和文字大小
     *
     * @param position 当前页码
     */
    private void startMenuAnimator(int position) {

        // Resizes and recolours the two custom tab entries for a position: 0 highlights the wheel,
        // 1 highlights the more tab, and anything else shows both unselected. Sizes are converted
        // from dp, so at density 3 the selected icon is 44 dp = 132 px and the other is 35 dp =
        // 105 px. The selected label grows from 12 to 13 dip.
        if (mImageZhuanPan == null || mImageMore == null || mTextZhuanPan == null || mTextMore == null) {
            return;
        }

        //图标和文字都相应变大变小
        int big = 44;
        int small = 35;
        big = ScreenUtils.dp2px(this, big);
        small = ScreenUtils.dp2px(this, small);

        int zhuanpanMipmap = R.mipmap.public_toolbar_zpoff;
        int moreMipmap = R.mipmap.public_toolbar_moreoff;

        // The defaults suit position 1: wheel label grey, more label blue. Case 0 swaps the pair,
        // and the default case copies grey to both.
        int zhuanpanTextColor = Color.parseColor("#a6a6a6");
        int moreTextColor = Color.parseColor("#14c0fc");

        int zhuanpanSize = small;
        int moreSize = small;
        int zhuanpanTextSize = 12;
        int moreTextSize = 12;

        switch (position) {
            case 0:
                zhuanpanMipmap = R.mipmap.public_toolbar_zpon;
                zhuanpanSize = big;
                moreSize = small;

                zhuanpanTextSize = 13;
                moreTextSize = 12;

                //交换颜色
                int tempColor = zhuanpanTextColor;
                zhuanpanTextColor = moreTextColor;
                moreTextColor = tempColor;

                break;
            case 1:
                moreMipmap = R.mipmap.public_toolbar_moreon;

                zhuanpanSize = small;
                moreSize = big;

                zhuanpanTextSize = 12;
                moreTextSize = 13;

                break;
            default:
                //未选中任何菜单
                zhuanpanSize = small;
                moreSize = small;

                // Both labels end up grey and both icons keep their off images.
                moreTextColor = zhuanpanTextColor;

                zhuanpanTextSize = 12;
                moreTextSize = 12;

                break;
        }

        // The casts require each icon's parent to be a RelativeLayout, and any other parent throws
        // ClassCastException. The edited params are set back so the size change is applied.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageZhuanPan.getLayoutParams();
        layoutParams.height = zhuanpanSize;
        layoutParams.width = zhuanpanSize;
        mImageZhuanPan.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) mImageMore.getLayoutParams();
        layoutParams.height = moreSize;
        layoutParams.width = moreSize;
        mImageMore.setLayoutParams(layoutParams);

        mImageZhuanPan.setImageResource(zhuanpanMipmap);
        mImageMore.setImageResource(moreMipmap);

        mTextZhuanPan.setTextColor(zhuanpanTextColor);
        mTextMore.setTextColor(moreTextColor);

        // Sizes are applied in dip, matching the 12 and 13 values chosen above.
        mTextZhuanPan.setTextSize(TypedValue.COMPLEX_UNIT_DIP, zhuanpanTextSize);
        mTextMore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, moreTextSize);
    }


    /**
     * Returns the index of the first fragment whose runtime class equals pageClass exactly, so a
     * subclass does not match. It returns -1 for a null class, an empty list or no match, and
     * every caller treats a negative result as nothing to do.
     */
    private int getPagePosition(Class<?> pageClass) {
        if (mFragments == null || pageClass == null) {
            return -1;
        }
        if (mFragments.size() <= 0) {
            return -1;
        }

        for (int m = 0; m < mFragments.size(); m++) {
            Fragment fragment = mFragments.get(m);
            if (fragment == null) {
                continue;
            }
            if (pageClass.equals(fragment.getClass())) {
                return m;
            }

        }

        return -1;
    }

    /**
     * 判断是否当前页
     */
    public boolean isSelectedPage(Class<?> pageClass) {

        // Reads the current page from the navigation bar's ViewPager rather than
        // getCurrentPosition. It answers false when the bar, pager or fragment is missing or the
        // pager index is past the end of mFragments, and it compares exact classes like
        // getPagePosition.
        if (mEasyNatigationBar == null || pageClass == null) {
            return false;
        }

        ViewPager viewPager = mEasyNatigationBar.getViewPager();
        if (viewPager == null) {
            return false;
        }

        int currentItem = viewPager.getCurrentItem();
        if (currentItem >= mFragments.size()) {
            return false;
        }
        Fragment fragment = mFragments.get(currentItem);
        if (fragment == null) {
            return false;
        }
        if (pageClass.equals(fragment.getClass())) {
            return true;
        }

        return false;
    }

    /**
     * A "menu" intent reaching the running page switches to the tab named by its tabid extra. The
     * tagid extra is passed along, but toMenuPage does not read it. Any other intent only gets the
     * base call.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra("type");
        if ("menu".equals(type)) {
            //需要跳到对应菜单
            mBooleanPageStop = false;
            toMenuPage(intent.getStringExtra("tabid"), intent.getStringExtra("tagid"));
        }
    }

    /**
     * Maps tabid to a page class through MENU_ZHUANPAN or MENU_MORE, then does the same
     * select-and-restyle as onClick. An empty or unknown id, a page not in mFragments, the already
     * current page, or a null navigation bar leaves the tabs untouched.
     */
    private void toMenuPage(String tabid, String tagid) {
        if (TextUtils.isEmpty(tabid)) {
            return;
        }
        if (mEasyNatigationBar == null) {
            return;
        }

        int pagePosition = -1;

        if (MENU_ZHUANPAN.equals(tabid)) {
            pagePosition = getPagePosition(FragmentZhuanPan.class);
        } else if (MENU_MORE.equals(tabid)) {
            pagePosition = getPagePosition(FragmentMore.class);
        }

        if (pagePosition < 0) {
            return;
        }
        int currentPosition = mEasyNatigationBar.getCurrentPosition();
        if (pagePosition == currentPosition) {
            return;
        }
        //页面选中效果切换
        mEasyNatigationBar.selectTab(pagePosition, false);
        startMenuAnimator(pagePosition);


    }


    /**
     * Shows the result overlay with the given text and plays its entry animation. If a feed-ad id
     * was saved from the config reply, it then sizes and loads a feed ad below the result card
     * once layout has run. A second call clears the previous animation and hides the previous feed
     * ad before requesting a new one.
     */
    public void showZhuanPanResult(String result) {
        mFrameResultPage.setVisibility(View.VISIBLE);
        mTextResult.setText(result);
        mFrameResultFloat.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(IndexActivity.this, R.anim.main_in);
        mFrameResultFloat.startAnimation(animation);


        // The id is read from preferences on each call, so it reflects the latest config reply.
        mStringXXLid = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getCsjXxlId();

        if (TextUtils.isEmpty(mStringXXLid)) {
            return;
        }
        // Releases any feed ad left over from an earlier result before requesting a new one.
        hideXXLAd();

        // The listener waits for layout because the space below the result card is known only
        // after measuring. It removes itself on its first callback, so each call requests the ad
        // once.
        mFrameResultFloat.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mFrameResultFloat.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //已关闭
                if (mFrameResultPage.getVisibility() != View.VISIBLE) {
                    return;
                }
                // Worked example at 1080 px width and density 3: the ad is 1080 - 72 = 1008 px
                // wide (336 dp) and 1008 * 211 / 375 = 567 px tall. If only 500 px remain below
                // the card, 500 is less than 567 + 36, so the height shrinks to 500 - 36 = 464 px,
                // keeping a 12 dp margin.
                int width = mIntScreenWidth - ScreenUtils.dp2px(IndexActivity.this, 24);
                mIntXxlWidthDp = ScreenUtils.px2dp(IndexActivity.this, width);

                int mHeight = width * 211 / 375;
                // The cast requires the result card's direct parent to be a LinearLayout. The
                // space is measured from the card's bottom edge to the parent's bottom edge.
                int zonghe = ((LinearLayout) (mFrameResultFloat.getParent())).getBottom() - mFrameResultFloat.getBottom();
                if (zonghe < mHeight + ScreenUtils.dp2px(IndexActivity.this, 12)) {
                    mHeight = zonghe - ScreenUtils.dp2px(IndexActivity.this, 12);
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFrameXXL.getLayoutParams();
                layoutParams.height = mHeight;
                mFrameXXL.setLayoutParams(layoutParams);

                // The final height is converted back to dp because the ad utility takes both sizes
                // in dp.
                mIntXxlHeightDp = ScreenUtils.px2dp(IndexActivity.this, layoutParams.height);

                // Only playShow is reported, under the action xxl with the fixed type type_csj_xxl
                // and a click count of 0.
                AdPlayUtil.getInstance(IndexActivity.this).showXxlAd(IndexActivity.this, mFrameXXL, mIntXxlWidthDp, mIntXxlHeightDp, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {

                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {

                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {
                        if (adShowBean != null) {
                            String codeid = adShowBean.getCodeid();
                            GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "xxl", "type_csj_xxl", codeid, 0);
                        }
                    }
                });


            }
        });


    }

    /**
     * Any exception from the ad utility while hiding is printed and swallowed, so closing the
     * overlay goes on even if hiding the ad fails.
     */
    private void hideXXLAd() {
        try {
            AdPlayUtil.getInstance(IndexActivity.this).hideXXLAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 刷新转盘页的用户数据
     */
    public void reloadMainUser() {
        // Asks the wheel page to reload its VIP data and then its user data. The more page is not
        // refreshed here.
        if (mFragmentZhuanPan != null) {
            mFragmentZhuanPan.getUserVipData();
            mFragmentZhuanPan.getUserData();
        }

    }

    /**
     * This class only stores the payment callback; it never invokes it itself.
     */
    public IOnPaySuccess getiOnPaySuccess() {
        return iOnPaySuccess;
    }

    public void setiOnPaySuccess(IOnPaySuccess iOnPaySuccess) {
        this.iOnPaySuccess = iOnPaySuccess;
    }

    /**
     * Like the payment callback, this one is only stored and handed back here.
     */
    public IOnWxLoginOrBind getiOnWxLoginOrBind() {
        return iOnWxLoginOrBind;
    }

    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    /**
     * Holds whichever view a caller registered through the setter; nothing in this class reads it.
     */
    public View getmViewPayClick() {
        return mViewPayClick;
    }

    public void setmViewPayClick(View mViewPayClick) {
        this.mViewPayClick = mViewPayClick;
    }

    /**
     * Only request code 0 with result code 0 and a paysuccess extra of true notifies the
     * fragments, the more page first and then the wheel page. A null data intent returns before
     * any check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 0 && resultCode == 0) {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if (paysuccess) {
                if (mFragmentMore != null) {
                    mFragmentMore.onPaySuccess();
                }
                if (mFragmentZhuanPan != null) {
                    mFragmentZhuanPan.onPaySuccess();
                }
            }
        }
    }

}
