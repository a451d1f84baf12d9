/*
 * Shows a full-screen splash ad through AdPlayUtil, then animates the splash layout out and
 * finishes. The ad callback decides when to leave: a closed ad is reported under the "kp2" action
 * with its code id, type and click count, and a failed request leaves at once. A shown ad needs no
 * handling. hideSpalshAd plays splash_out, and only at its end hides the layout, clears the ad
 * container and calls finish.
 */
package com.lz.localgamexjdhdzp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamexjdhdzp.utils.ScreenUtils;
import com.lz.localgamexjdhdzp.utils.StatusBarUtil.StatusBarUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class SplashActivity extends BaseActivity {

    /**
     * 开屏广告容器
     */
    private FrameLayout mFrameLayoutSplashAdContainer;
    /**
     * 屏幕宽度
     */
    private int mIntScreenWidth;
    /**
     * 开屏广告高度
     */
    private int mIntKpAdHeight;
    /**
     * 开屏页布局
     */
    private LinearLayout mLinearSplash;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        // The ad height is the screen height plus the status-bar height, e.g. 1920 + 72 = 1992 px,
        // so the area also covers the translucent status bar.
        mIntKpAdHeight = ScreenUtils.getScreenHeight(this) + StatusBarUtils.getStatusBarHeight(this);
        mFrameLayoutSplashAdContainer = findViewById(R.id.splash_container);
        mLinearSplash = findViewById(R.id.ll_splashad);

        AdPlayUtil.getInstance(this).playKpAd(this, mFrameLayoutSplashAdContainer, mIntScreenWidth, mIntKpAdHeight, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playSuccess(AdSuccessBean bean) {
                //广告关闭
                hideSpalshAd();
                //上报广告关闭事件
                if (bean != null){
                    // The report is sent only when a bean is given, and it goes out while the exit
                    // animation runs, before finish.
                    String codeid = bean.getCodeid();
                    String type = bean.getType();
                    int clickCnt = bean.getClickCnt();
                    GameActionUpLoadUtil.submitAdAction(SplashActivity.this,"kp2",type,codeid,clickCnt);
                }

            }

            @Override
            public void playShow(AdShowBean bean) {
                //展现广告  不用处理
            }

            @Override
            public void playFailed(AdErrorBean bean) {
                //请求广告失败
                hideSpalshAd();
            }
        });
    }

    /**
     * 隐藏开屏广告
     */
    private void hideSpalshAd() {
        Animation animationOut = AnimationUtils.loadAnimation(this, R.anim.splash_out);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLinearSplash.setVisibility(View.GONE);
                if (mFrameLayoutSplashAdContainer!=null){
                    mFrameLayoutSplashAdContainer.removeAllViews();
                }
                // finish is reached only from the end of the animation, so the splash stays on
                // screen until the animation has played.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mLinearSplash.startAnimation(animationOut);
    }

    @Override
    public void finish() {
        // Zero for both resources requests no window transition on this exit.
        overridePendingTransition(0, 0);
        super.finish();
    }
}
