/*
 * Shows up to three VIP packages from the server as selectable cards and starts a WeChat payment
 * for the chosen one. onCreate sizes every card from the screen width through setPriceParams.
 * getVipWares then loads the list and fills the cards through setWaresData, which also picks the
 * default card, and only after a successful load does the start button get its listener. onClick
 * ignores taps until the bottom-in animation ends, tracks the chosen card in mImageCurrentSelect
 * and mIntSelectIndex, and on the start button either shows the WeChat login float or creates an
 * order and passes its signed fields to the WeChat SDK. The isCreateOrder flag and the main-thread
 * handler keep a second order from starting while one is in flight, and finish clears the
 * handler's pending work.
 */
package com.lz.localgamexjdhdzp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.bean.ClickBean;
import com.lz.localgamexjdhdzp.bean.UserAccountBean;
import com.lz.localgamexjdhdzp.bean.VipWaresBean;
import com.lz.localgamexjdhdzp.bean.WxPayCreateOrderBean;
import com.lz.localgamexjdhdzp.interfac.IOnPaySuccess;
import com.lz.localgamexjdhdzp.interfac.IOnWxLoginOrBind;
import com.lz.localgamexjdhdzp.utils.ApkFile;
import com.lz.localgamexjdhdzp.utils.AppManager;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexjdhdzp.utils.ClickUtil;
import com.lz.localgamexjdhdzp.utils.FloatShowUtil;
import com.lz.localgamexjdhdzp.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexjdhdzp.utils.LayoutParamsUtil;
import com.lz.localgamexjdhdzp.utils.RequestFailStausUtil;
import com.lz.localgamexjdhdzp.utils.ScreenUtils;
import com.lz.localgamexjdhdzp.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexjdhdzp.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP充值
 */
public class CzVipActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Card background images; each shows the on or off image to mark selection and is the click
     * target that selects its card.
     */
    private ImageView mImageBgCz1;
    private ImageView mImageBgCz2;
    private ImageView mImageBgCz3;
    /**
     * Packages from the last successful load; position i backs card i+1, so mIntSelectIndex
     * indexes straight into it. Stays null until a load succeeds.
     */
    private List<VipWaresBean.ItemsBean> mListWares;
    private TextView mTextPriceCz1;
    private TextView mTextPriceCz2;
    private TextView mTextPriceCz3;
    /**
     * Screen width in pixels, read once in onCreate; every size in setPriceParams is scaled from
     * it, so it must be set before those calls.
     */
    private int mIntScreenWidth;
    private TextView mTextOldPriceCz1;
    private TextView mTextOldPriceCz2;
    private TextView mTextOldPriceCz3;
    private TextView mTextIntroCz1;
    private TextView mTextIntroCz2;
    private TextView mTextIntroCz3;
    private FrameLayout mFrameCz1;
    private FrameLayout mFrameCz2;
    private FrameLayout mFrameCz3;
    /**
     * Background of the selected card, or null before any choice; onClick turns it off before
     * turning the new one on, so at most one card shows the on image.
     */
    private ImageView mImageCurrentSelect;
    /**
     * True while an order request is outstanding or during the 3-second wait after its reply; the
     * start button returns early while it is set.
     */
    private boolean isCreateOrder;
    private LinearLayout mLinearStartCz;
    /**
     * Selected position in mListWares: -1 until a card is chosen, then 0, 1 or 2; the start button
     * checks it against the list size before use.
     */
    private int mIntSelectIndex = -1;
    private TextView mTextDesCz1;
    private TextView mTextDesCz2;
    private TextView mTextDesCz3;
    private TextView mTextNameCz1;
    private TextView mTextNameCz2;
    private TextView mTextNameCz3;
    private LinearLayout mLinearPriceCz1;
    private LinearLayout mLinearPriceCz2;
    private LinearLayout mLinearPriceCz3;
    /**
     * Bound to the main looper, so the delayed reset after order creation can touch views; finish
     * drops its pending work.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ProgressBar mPbOpenVipLoading;
    private TextView mTextOpenVipText1;
    /**
     * Container that FloatShowUtil fills with the WeChat login or bind prompt; the result callback
     * hides and empties it again.
     */
    private FrameLayout mFrameFloat;
    /**
     * Stays false until the entry animation finishes, so onClick drops every tap while the panel
     * slides in.
     */
    private boolean mBooleanCanClick;
    /**
     * Spacers between cards; 3 and 4 are hidden together with the cards beside them when fewer
     * packages arrive.
     */
    private View mViewCzJianGe1;
    private View mViewCzJianGe2;
    private View mViewCzJianGe3;
    private View mViewCzJianGe4;
    private TextView mTextOpenVipText2;
    private TextView mTextPriceFuhaoCz1;
    private TextView mTextPriceFuhaoCz2;
    private TextView mTextPriceFuhaoCz3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czvip);

        //隐藏虚拟按键
        ScreenUtils.hideSystemUI(this);

        //将布局顶到状态栏下面
        StatusBarUtils.setTranslucentStatusBar(this);

        //设置状态栏字体颜色
        StatusBarUtils.setStatusBarFontColor(this, true);

        // Must be read before the setPriceParams calls below, which scale every card from this
        // value.
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);

        FrameLayout frameVipPicBg = findViewById(R.id.fl_vip_pic_bg);
        // The top picture keeps a 584:750 height-to-width ratio; on a 1080 px screen its height is
        // 1080 * 584 / 750 = 840 px after truncation.
        LayoutParamsUtil.setLinearLayoutParams(frameVipPicBg, LayoutParamsUtil.ORIGINNAL_SIZE
                , mIntScreenWidth * 584 / 750, null);


        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(this);

        mFrameCz1 = findViewById(R.id.fl_cz1);
        mFrameCz2 = findViewById(R.id.fl_cz2);
        mFrameCz3 = findViewById(R.id.fl_cz3);
        mImageBgCz1 = findViewById(R.id.iv_bg_cz1);
        mImageBgCz2 = findViewById(R.id.iv_bg_cz2);
        mImageBgCz3 = findViewById(R.id.iv_bg_cz3);
        mTextDesCz1 = findViewById(R.id.tv_des_cz1);
        mTextDesCz2 = findViewById(R.id.tv_des_cz2);
        mTextDesCz3 = findViewById(R.id.tv_des_cz3);
        mTextNameCz1 = findViewById(R.id.tv_name_cz1);
        mTextNameCz2 = findViewById(R.id.tv_name_cz2);
        mTextNameCz3 = findViewById(R.id.tv_name_cz3);
        mLinearPriceCz1 = findViewById(R.id.ll_price_cz1);
        mLinearPriceCz2 = findViewById(R.id.ll_price_cz2);
        mLinearPriceCz3 = findViewById(R.id.ll_price_cz3);
        mTextPriceCz1 = findViewById(R.id.tv_price_cz1);
        mTextPriceCz2 = findViewById(R.id.tv_price_cz2);
        mTextPriceCz3 = findViewById(R.id.tv_price_cz3);
        mTextPriceFuhaoCz1 = findViewById(R.id.tv_prive_fuhao_cz1);
        mTextPriceFuhaoCz2 = findViewById(R.id.tv_prive_fuhao_cz2);
        mTextPriceFuhaoCz3 = findViewById(R.id.tv_prive_fuhao_cz3);
        mTextOldPriceCz1 = findViewById(R.id.tv_old_price_cz1);
        mTextOldPriceCz2 = findViewById(R.id.tv_old_price_cz2);
        mTextOldPriceCz3 = findViewById(R.id.tv_old_price_cz3);
        mTextIntroCz1 = findViewById(R.id.tv_intro_cz1);
        mTextIntroCz2 = findViewById(R.id.tv_intro_cz2);
        mTextIntroCz3 = findViewById(R.id.tv_intro_cz3);
        mTextOldPriceCz1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextOldPriceCz2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextOldPriceCz3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mViewCzJianGe1 = findViewById(R.id.view_cz_jiange1);
        mViewCzJianGe2 = findViewById(R.id.view_cz_jiange2);
        mViewCzJianGe3 = findViewById(R.id.view_cz_jiange3);
        mViewCzJianGe4 = findViewById(R.id.view_cz_jiange4);

        // Sizes only; text and selection state come later from setWaresData once the package list
        // arrives.
        setPriceParams(mImageBgCz1, mTextDesCz1, mTextNameCz1, mLinearPriceCz1, mTextPriceFuhaoCz1,
                mTextPriceCz1, mTextOldPriceCz1, mTextIntroCz1);
        setPriceParams(mImageBgCz2, mTextDesCz2, mTextNameCz2, mLinearPriceCz2, mTextPriceFuhaoCz2,
                mTextPriceCz2, mTextOldPriceCz2, mTextIntroCz2);
        setPriceParams(mImageBgCz3, mTextDesCz3, mTextNameCz3, mLinearPriceCz3, mTextPriceFuhaoCz3,
                mTextPriceCz3, mTextOldPriceCz3, mTextIntroCz3);

        mLinearStartCz = findViewById(R.id.ll_start_cz);
        mPbOpenVipLoading = findViewById(R.id.pb_openvip_loading);
        mTextOpenVipText1 = findViewById(R.id.tv_openvip_text1);
        mTextOpenVipText2 = findViewById(R.id.tv_openvip_text2);

        // Asynchronous: the cards keep their layout defaults until the reply, and the start button
        // receives its listener only after a non-empty list loads.
        getVipWares();


        // Tapping ll_page closes the screen just like the back icon (see onClick).
        LinearLayout linearPage = findViewById(R.id.ll_page);
        linearPage.setOnClickListener(this);

        LinearLayout linearCzVip = findViewById(R.id.ll_czvip);
        ImageView ivKefu = findViewById(R.id.iv_kefu);
        ivKefu.setOnClickListener(this);
        //登录或绑定微信弹窗
        mFrameFloat = findViewById(R.id.fl_float);
        TextView tvHYXY = findViewById(R.id.tv_huiyuanxieyi);
        TextView tvYHXY = findViewById(R.id.tv_yonghuxieyi);
        tvHYXY.setOnClickListener(this);
        tvYHXY.setOnClickListener(this);

        //底部出现动画
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_bottom_in);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only here do clicks become live; until the animation ends, onClick ignores every
                // tap.
                mBooleanCanClick = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        linearCzVip.startAnimation(loadAnimation);
    }

    /**
     * Sizes one price card from the screen width against a 375/750-unit design width. It must run
     * after mIntScreenWidth is set. With 1080 px, the image is 1080 * 238 / 750 = 342 by 1080 *
     * 314 / 750 = 452, and the top margin is 1080 * 5 / 375 = 14 px. Integer division truncates
     * every value.
     */
    private void setPriceParams(ImageView imageView, TextView textTag, TextView textName,
                                LinearLayout linearPrice, TextView textFuHao, TextView textPrice,
                                TextView textOldPrice, TextView textIntro) {
        /**
         * 和VIP套餐图片一样的宽高，直接赋值
         */
        int intPicWith = mIntScreenWidth * 238 / 750;
        int intPicHeight = mIntScreenWidth * 314 / 750;
        // This margin uses the 375 base, so 5 units here equal 10 of the 750 units used for the
        // image size.
        int intMarginTop = mIntScreenWidth * 5 / 375;
        LayoutParamsUtil.setFrameLayoutParams(imageView, intPicWith, intPicHeight
                , new int[]{0, intMarginTop, 0, 0});

        /**
         * 标签的宽高
         */
        LayoutParamsUtil.setFrameLayoutParams(textTag, mIntScreenWidth * 90 / 375, mIntScreenWidth * 21 / 375, null);
        /**
         * 文字自适应大小
         */
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textTag, mIntScreenWidth * 8 / 375
                , mIntScreenWidth * 14 / 375, 1, TypedValue.COMPLEX_UNIT_PX);
        /**
         * 根据文字自动调整文字大小
         */
        int intWidth = mIntScreenWidth * 100 / 375;
        // The name box is 100 of 375 units wide and sits 35 units below the card top; at 1080 px
        // that is 288 px wide with a 100 px margin (100.8 truncated).
        LayoutParamsUtil.setFrameLayoutParams(textName, intWidth, LayoutParamsUtil.ORIGINNAL_SIZE
                , new int[]{0, mIntScreenWidth * 35 / 375, 0, 0});
        // Auto-size shrinks the name in 1 px steps between 23 and 43 px at 1080 px width, so long
        // names fit the fixed box width.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textName, mIntScreenWidth * 8 / 375
                , mIntScreenWidth * 15 / 375, 1, TypedValue.COMPLEX_UNIT_PX);

        // The currency sign gets a fixed size, 54 px at 1080 px width (54.72 truncated), while the
        // number beside it auto-sizes.
        textFuHao.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIntScreenWidth * 19 / 375);

        // Caps the price text at 201 px wide at 1080 px width; the price then auto-sizes between
        // 23 and 77 px.
        textPrice.setMaxWidth(mIntScreenWidth * 70 / 375);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textPrice, mIntScreenWidth * 8 /
                        375, mIntScreenWidth * 27 / 375, 1,
                TypedValue.COMPLEX_UNIT_PX);
        // Price row, old price and intro stack at fixed offsets of 65, 98 and 122 units from the
        // card top, that is 187, 282 and 351 px at 1080 px width.
        LayoutParamsUtil.setFrameLayoutParams(linearPrice, LayoutParamsUtil.ORIGINNAL_SIZE
                , LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, mIntScreenWidth * 65 / 375, 0, 0});

        LayoutParamsUtil.setFrameLayoutParams(textOldPrice, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, mIntScreenWidth * 98 / 375, 0, 0});
        // The old price is a fixed 37 px at 1080 px width (37.44 truncated).
        textOldPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIntScreenWidth * 13 / 375);

        int marTop = mIntScreenWidth * 122 / 375;
        LayoutParamsUtil.setFrameLayoutParams(textIntro, mIntScreenWidth * 100 / 375, LayoutParamsUtil.ORIGINNAL_SIZE
                , new int[]{0, marTop, 0, 0});
        // The intro auto-sizes between 23 and 37 px at 1080 px width inside its 288 px-wide box.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textIntro, mIntScreenWidth * 8 / 375
                , mIntScreenWidth * 13 / 375, 1, TypedValue.COMPLEX_UNIT_PX);
    }


    /**
     * 获取vip商品
     */
    private void getVipWares() {
        // Only an action field is sent; the callback parses the reply into VipWaresBean.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "getVipWares");
        HttpUtil.getInstance().postFormRequest(CzVipActivity.this,
                "https://app.vipgame.example//miniapp/com/vip/vip.ashx",
                hashMap, "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty or unparsable reply leaves the cards as laid out and the start
                        // button without a listener.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        VipWaresBean waresBean =
                                mGson.fromJson(result, VipWaresBean.class);
                        if (waresBean == null) {
                            return;
                        }
                        // Status 0 means success; any other value sends the raw reply to
                        // RequestFailStausUtil.
                        if (waresBean.getStatus() == 0) {
                            mListWares = waresBean.getItems();
                            if (mListWares == null || mListWares.size() <= 0) {
                                return;
                            }
                            // At most the first three packages are shown. One item hides cards 2
                            // and 3 with spacers 3 and 4, two items hide card 3 with spacer 4, and
                            // three or more fill all three cards and ignore the rest.
                            if (mListWares.size() == 1) {
                                mFrameCz2.setVisibility(View.GONE);
                                mFrameCz3.setVisibility(View.GONE);
                                mViewCzJianGe3.setVisibility(View.GONE);
                                mViewCzJianGe4.setVisibility(View.GONE);
                                setWaresData(mListWares.get(0), mFrameCz1, mImageBgCz1, mTextDesCz1
                                        , mTextNameCz1, mLinearPriceCz1, mTextPriceCz1,
                                        mTextOldPriceCz1, mTextIntroCz1);
                            } else if (mListWares.size() == 2) {
                                mFrameCz3.setVisibility(View.GONE);
                                mViewCzJianGe4.setVisibility(View.GONE);
                                setWaresData(mListWares.get(0), mFrameCz1, mImageBgCz1, mTextDesCz1
                                        , mTextNameCz1, mLinearPriceCz1, mTextPriceCz1,
                                        mTextOldPriceCz1, mTextIntroCz1);
                                setWaresData(mListWares.get(1), mFrameCz2, mImageBgCz2, mTextDesCz2
                                        , mTextNameCz2, mLinearPriceCz2, mTextPriceCz2,
                                        mTextOldPriceCz2, mTextIntroCz2);
                            } else {
                                setWaresData(mListWares.get(0), mFrameCz1, mImageBgCz1, mTextDesCz1
                                        , mTextNameCz1, mLinearPriceCz1, mTextPriceCz1,
                                        mTextOldPriceCz1, mTextIntroCz1);
                                setWaresData(mListWares.get(1), mFrameCz2, mImageBgCz2, mTextDesCz2
                                        , mTextNameCz2, mLinearPriceCz2, mTextPriceCz2,
                                        mTextOldPriceCz2, mTextIntroCz2);
                                setWaresData(mListWares.get(2), mFrameCz3, mImageBgCz3, mTextDesCz3
                                        , mTextNameCz3, mLinearPriceCz3, mTextPriceCz3,
                                        mTextOldPriceCz3, mTextIntroCz3);
                            }
                            // Fallback when setWaresData found no item with canbuy "1": card 1
                            // becomes selected at index 0, so a successful load always ends with a
                            // selection.
                            if (mImageCurrentSelect == null) {
                                mIntSelectIndex = 0;
                                mImageCurrentSelect = mImageBgCz1;
                                mImageBgCz1.setImageResource(R.mipmap.vip_bg_on);
                            }
                            // Registered only here, after the list is known to hold at least one
                            // item, so the start button cannot act before packages exist.
                            mLinearStartCz.setOnClickListener(CzVipActivity.this);
                        } else {
                            //请求状态错误
                            RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this
                                    , result);
                        }
                    }

                    // Network failures are ignored: no retry and no message, and the screen stays
                    // as laid out.
                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });
    }


    /**
     * Fills one card from one package. The first card whose canbuy is "1" while nothing is
     * selected yet becomes the selection. Calls run in card order, so with items "0", "1", "1"
     * card 2 is selected at index 1 and cards 1 and 3 show the off image. Every text field is
     * URL-decoded before display.
     */
    private void setWaresData(VipWaresBean.ItemsBean itemsBean, FrameLayout frameCard, ImageView imageBg
            , TextView textTag, TextView textName, LinearLayout linearTextPrice, TextView textPrice
            , TextView textOldPrice, TextView textIntro) {
        // A null item hides the card and returns before the click listener is set, so that card
        // cannot be chosen.
        if (itemsBean == null) {
            frameCard.setVisibility(View.GONE);
            return;
        } else {
            frameCard.setVisibility(View.VISIBLE);
        }
        String canbuy = itemsBean.getCanbuy();
        // Only the exact string "1" makes a card the default; null or other values leave it off,
        // though a tap in onClick can still select it.
        if ("1".equals(canbuy) && mImageCurrentSelect == null) {
            mImageCurrentSelect = imageBg;
            imageBg.setImageResource(R.mipmap.vip_bg_on);
            // Maps the image back to its card position so the index matches the list position used
            // at checkout.
            if (imageBg == mImageBgCz1) {
                mIntSelectIndex = 0;
            } else if (imageBg == mImageBgCz2) {
                mIntSelectIndex = 1;
            } else if (imageBg == mImageBgCz3) {
                mIntSelectIndex = 2;
            }
        } else {
            imageBg.setImageResource(R.mipmap.vip_bg_off);
        }

        imageBg.setOnClickListener(this);

        String tag = itemsBean.getTag();
        // INVISIBLE rather than GONE keeps the tag's space, so cards with and without tags line
        // up.
        if (!TextUtils.isEmpty(tag)) {
            textTag.setVisibility(View.VISIBLE);
            // URLDecoder decodes percent escapes and also turns '+' into a space.
            textTag.setText(URLDecoder.decode(tag));
        } else {
            textTag.setVisibility(View.INVISIBLE);
        }
        String waressname = itemsBean.getWaresname();
        if (!TextUtils.isEmpty(waressname)) {
            textName.setText(URLDecoder.decode(waressname));
        } else {
            textName.setText("");
        }
        String nprice = itemsBean.getNprice();
        // Without a current price the whole price row, currency sign included, becomes INVISIBLE
        // but keeps its space; the old price is handled separately below.
        if (!TextUtils.isEmpty(nprice)) {
            textPrice.setText(URLDecoder.decode(nprice));
            linearTextPrice.setVisibility(View.VISIBLE);
        } else {
            linearTextPrice.setVisibility(View.INVISIBLE);
        }

        String oprice = itemsBean.getOprice();
        if (!TextUtils.isEmpty(oprice)) {
            // The old price gets a "¥ " prefix here, while the current price relies on the
            // separate currency-sign view.
            textOldPrice.setText("¥ " + URLDecoder.decode(oprice));
        } else {
            textOldPrice.setText("");
        }
        String des = itemsBean.getDes();
        if (!TextUtils.isEmpty(des)) {
            textIntro.setText(URLDecoder.decode(des));
        } else {
            textIntro.setText("");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Dropping pending callbacks keeps the 3-second order reset from touching views after the
        // screen has closed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Applies bottom_silent to the screen being shown and no animation to this one.
        overridePendingTransition(R.anim.bottom_silent, 0);
    }

    @Override
    public void onClick(View v) {
        if (!mBooleanCanClick) {
            return;
        }
        // mAntiShake comes from BaseActivity; when its check returns true the tap is dropped.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back || id == R.id.ll_page) {
            finish();
        } else if (id == R.id.iv_bg_cz1) {
            // Each card branch turns the old selection off before the new one on. Tapping the
            // already selected card just reapplies the on image.
            if (mImageCurrentSelect != null) {
                mImageCurrentSelect.setImageResource(R.mipmap.vip_bg_off);
            }
            mImageCurrentSelect = mImageBgCz1;
            mImageCurrentSelect.setImageResource(R.mipmap.vip_bg_on);
            mIntSelectIndex = 0;
        } else if (id == R.id.iv_bg_cz2) {
            if (mImageCurrentSelect != null) {
                mImageCurrentSelect.setImageResource(R.mipmap.vip_bg_off);
            }
            mImageCurrentSelect = mImageBgCz2;
            mImageCurrentSelect.setImageResource(R.mipmap.vip_bg_on);
            mIntSelectIndex = 1;
        } else if (id == R.id.iv_bg_cz3) {
            if (mImageCurrentSelect != null) {
                mImageCurrentSelect.setImageResource(R.mipmap.vip_bg_off);
            }
            mImageCurrentSelect = mImageBgCz3;
            mImageCurrentSelect.setImageResource(R.mipmap.vip_bg_on);
            mIntSelectIndex = 2;
        } else if (id == R.id.iv_kefu) {
            // Opening support requires WeChat to be installed; otherwise only a toast appears.
            if (ApkFile.isAPKinstall(CzVipActivity.this, "com.tencent.mm")) {
                //点击微信客服
                ClickBean clickBean = new ClickBean();
                //点击微信客服的Method
                clickBean.setMethod("OpenWxfk");
                ClickUtil.click(CzVipActivity.this, clickBean);
            } else {
                ToastUtils.showShortToast(CzVipActivity.this, "您的设备未安装微信客户端");
            }
        } else if (id == R.id.ll_start_cz) {
            if (ApkFile.isAPKinstall(CzVipActivity.this, "com.tencent.mm")) {
                // Guards the index against the list: -1, a null or empty list, or an index past
                // the end (index 2 with two items) makes the tap do nothing.
                if (mIntSelectIndex >= 0 && mListWares != null && mListWares.size() > 0
                        && mListWares.size() > mIntSelectIndex) {
                    // When not logged in, only the login or bind float appears. Once it reports a
                    // result the float is closed, and the user must tap the button again to pay.
                    if (!SharedPreferencesUtil.getInstance(this).getIsWXLogin()) {
                        //微信未登录或未绑定
                        FloatShowUtil.showWxLoginFloat(this, mFrameFloat,
                                new IOnWxLoginOrBind() {
                                    @Override
                                    public void onBindOrLoginResult(UserAccountBean result) {
                                        mFrameFloat.setVisibility(View.GONE);
                                        mFrameFloat.removeAllViews();
                                    }
                                });
                    } else {
                        //微信已登录或已绑定
                        VipWaresBean.ItemsBean itemsBean = mListWares.get(mIntSelectIndex);
                        if (itemsBean == null) {
                            return;
                        }
                        String canbuy = itemsBean.getCanbuy();
                        // Only "0" blocks buying, showing the decoded buymsg if present. Any other
                        // value, null included, goes on to order creation.
                        if ("0".equals(canbuy)) {
                            String buymsg = itemsBean.getBuymsg();
                            if (!TextUtils.isEmpty(buymsg)) {
                                ToastUtils.showShortToast(URLDecoder.decode(buymsg));
                            }
                            return;
                        }
                        /**
                         * 防止多次点击，重复创建订单
                         */
                        if (isCreateOrder) {
                            return;
                        }
                        // Set before the request goes out, so a second tap during the request
                        // returns at the check above.
                        isCreateOrder = true;
                        HashMap<String, String> hashMap = new HashMap<>();
                        // Only the package id is sent; the reply carries the signed payment
                        // fields.
                        hashMap.put("waresid", itemsBean.getWaresid());
                        HttpUtil.getInstance().postFormRequest(CzVipActivity.this,
                                "https://app.vipgame.example//miniapp/com/vip/pay/wx/createOrder.ashx",
                                hashMap, "", new HttpUtil.DataCallBack() {
                                    @Override
                                    public void requestSuccess(String result) throws Exception {
                                        //三秒后自动恢复为可点击
                                        if (mHandler != null) {
                                            // Posted before the reply is parsed. The lock and
                                            // button text are therefore restored 3 seconds later
                                            // even when a check below returns early or the server
                                            // reports an error.
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //请求返回后，可以再次创建订单了
                                                    isCreateOrder = false;
                                                    mTextOpenVipText2.setVisibility(View.VISIBLE);
                                                    mTextOpenVipText1.setText("立即升级");
                                                    mPbOpenVipLoading.setVisibility(View.GONE);
                                                }
                                            }, 3000);
                                        }
                                        if (TextUtils.isEmpty(result)) {
                                            return;
                                        }
                                        WxPayCreateOrderBean payCreateOrderBean =
                                                mGson.fromJson(result, WxPayCreateOrderBean.class);
                                        if (payCreateOrderBean == null) {
                                            return;
                                        }
                                        if (payCreateOrderBean.getStatus() == 0) {
                                            WxPayCreateOrderBean.OrderDataBean orderData =
                                                    payCreateOrderBean.getOrderData();
                                            if (orderData == null) {
                                                return;
                                            }
                                            // The button stays in its progress state from here
                                            // until the delayed reset above runs.
                                            mPbOpenVipLoading.setVisibility(View.VISIBLE);
                                            mTextOpenVipText2.setVisibility(View.GONE);
                                            mTextOpenVipText1.setText("处理中");

                                            String appid = orderData.getAppid();
                                            String partnerid = orderData.getPartnerid();
                                            String prepayid = orderData.getPrepayid();
                                            String packagevalue = orderData.getPackagevalue();
                                            String noncestr = orderData.getNoncestr();
                                            String timestamp = orderData.getTimestamp();
                                            String sign = orderData.getSign();
                                            String orderid = orderData.getOrderid();
                                            // Any empty field stops here before WeChat is called;
                                            // the button still resets after the 3-second delay.
                                            if (TextUtils.isEmpty(appid)
                                                    || TextUtils.isEmpty(partnerid)
                                                    || TextUtils.isEmpty(prepayid)
                                                    || TextUtils.isEmpty(packagevalue)
                                                    || TextUtils.isEmpty(noncestr)
                                                    || TextUtils.isEmpty(timestamp)
                                                    || TextUtils.isEmpty(sign)
                                                    || TextUtils.isEmpty(orderid)) {
                                                return;
                                            }
                                            //使用订单返回的appid
                                            IWXAPI api = WXAPIFactory.createWXAPI
                                                    (CzVipActivity.this, appid,
                                                            false);
                                            //将app注册到微信
                                            api.registerApp(appid);
                                            // prepayid, packagevalue and sign are URL-decoded
                                            // before use; appid, partnerid, noncestr and timestamp
                                            // go in as received, and extData carries the order id.
                                            PayReq req = new PayReq();
                                            /***************请求微信*************/
                                            req.appId = appid;
                                            //商户id
                                            req.partnerId = partnerid;
                                            //预支付id
                                            req.prepayId = URLDecoder.decode(prepayid);
                                            //package值
                                            req.packageValue = URLDecoder.decode(packagevalue);
                                            //随机串
                                            req.nonceStr = noncestr;
                                            //时间戳
                                            req.timeStamp = timestamp;
                                            //签名
                                            req.sign = URLDecoder.decode(sign);
                                            //订单id
                                            req.extData = orderid;
                                            // sendReq only hands the request to WeChat and
                                            // returns. The outcome is delivered outside this
                                            // method, which is why a success callback is
                                            // registered on IndexActivity next.
                                            api.sendReq(req);

                                            Activity indexActivity =
                                                    AppManager.getInstance().getActivity(IndexActivity.class);
                                            // If AppManager holds no IndexActivity, no success
                                            // callback is registered from here.
                                            if (indexActivity != null) {
                                                ((IndexActivity) indexActivity).
                                                        setiOnPaySuccess(new IOnPaySuccess() {
                                                            @Override
                                                            public void onSuccess() {
                                                                // On success the caller receives result code 0 with
                                                                // paysuccess set to true, and this screen closes.
                                                                ToastUtils.showShortToast("VIP升级成功，已开启无限畅玩");
                                                                Intent intent = new Intent();
                                                                intent.putExtra("paysuccess", true);
                                                                setResult(0, intent);
                                                                finish();
                                                            }
                                                        });
                                            }
                                        } else {
                                            // Non-zero status sends the raw reply to
                                            // RequestFailStausUtil; the lock still clears through
                                            // the delayed reset posted above.
                                            RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this
                                                    , result, true);
                                        }
                                    }

                                    // On network failure the lock is released at once with no
                                    // 3-second wait; the button text was never changed, so nothing
                                    // else needs restoring.
                                    @Override
                                    public void requestFailure(Request request, IOException e) {
                                        //创建订单失败后，可以再次创建订单了
                                        isCreateOrder = false;
                                    }
                                });
                    }
                }
            } else {
                ToastUtils.showShortToast(CzVipActivity.this, "您的设备未安装微信客户端");
            }
        } else if (id == R.id.tv_huiyuanxieyi) {
            try {
                // The member agreement opens through ClickUtil with the WebView method and a JSON
                // config holding only the url.
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                //点击会员协议的Method
                clickBean.setMethod("WebView");
                jsonObject.put("url", "https://app.vipgame.example//miniapp/com/page/vip_fwxy.aspx");
                //点击会员协议的Config
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(CzVipActivity.this, clickBean);
            } catch (JSONException e) {
                // A JSONException from put is only logged, and the page does not open.
                e.printStackTrace();
            }
        } else if (id == R.id.tv_yonghuxieyi) {
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                //点击用户协议的Method
                clickBean.setMethod("WebViewWithoutParams");
                // The user agreement loads a page bundled in the app's assets through the
                // WebViewWithoutParams method.
                jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                //点击用户协议的Config
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(CzVipActivity.this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
