/*
 * Lets the user create or edit a titled list of weighted choices and save it, asking for an ad
 * view or a VIP purchase once the free saves run out. initView reads an optional serialized
 * DecitionBean from the intent and sets up the title editor and list. It then either asks the
 * server for VIP status (WX login) or goes straight to the ad config request. Both paths end in
 * setUiStatus, which installs the adapter, enables adding, and sets mBooleanNeedShowAdOrVipFloat
 * from stored counters and the reset window. The confirm branch of onClick checks that flag before
 * saving, and onActivityResult and requestFiristQuanZhong let a payment or the weight switch
 * change that state later.
 */
package com.lz.localgamexjdhdzp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.adapter.DecitionChoiceAdapter;
import com.lz.localgamexjdhdzp.bean.DecitionBean;
import com.lz.localgamexjdhdzp.bean.VipInfoBean;
import com.lz.localgamexjdhdzp.interfac.IOnStatus;
import com.lz.localgamexjdhdzp.interfac.ISuccess;
import com.lz.localgamexjdhdzp.utils.AppManager;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexjdhdzp.utils.CalendarUtil;
import com.lz.localgamexjdhdzp.utils.FloatShowUtil;
import com.lz.localgamexjdhdzp.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexjdhdzp.utils.JsonUtil;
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
 * Handles clicks for back, title edit, add choice and confirm itself; mAntiShake and mGson are
 * inherited from BaseActivity.
 */
public class DecitionEditActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mLinearDecitionTitle;
    private ImageView mImageEditTitle, mImageConfirm;
    private TextView mTextDecitionTitle;
    private EditText mEditDecitionTitle;
    private FrameLayout flAddChoice;
    private DecitionBean mDecitionBean;
    private List<DecitionBean.DecitionItem> mListChoice;
    private RecyclerView mRecyclerView;
    private DecitionChoiceAdapter mAdapter;
    private int mIntContentWidth, mIntContentHeight, mIntItemsMargin, mIntItemsHeight;
    /**
     * The window's decor view, passed to FloatShowUtil as the parent that the ad-or-VIP float is
     * added to.
     */
    private ViewGroup mFrameFloat;
    /**
     * Main-thread handler used only to delay showing the keyboard for a new decision.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts true so that setUiStatus evaluates the stored counters. It ends false for VIP users
     * or while free saves remain, and the confirm branch shows the float whenever it is still
     * true.
     */
    private boolean mBooleanNeedShowAdOrVipFloat = true;
    //每次操作剩余免费提取的福次
    private int mIntTLNum = 3;
    //多少天重置提取福次
    private int mIntTiResetDay = 1;
    //新人赠送的转盘编辑次数及转盘提取福次
    private int mIntTLNumZS = 4;
    //标记详情页从转盘配置页过来
    private boolean isFromZhuanPanIndex;
    /**
     * Set from the server VIP response or a successful payment; setUiStatus uses it to pick the
     * counter-reset branch.
     */
    private boolean mBooleanIsVip;
    /**
     * Loaded from the incoming bean, written back into the bean on confirm, and turned on after a
     * payment when no click target was registered.
     */
    private boolean mBooleanIsOpenQuanZhong;
    // 支付成功后需要再次点击的控件
    private View mViewAfterPayClick;

    public boolean ismBooleanIsVip() {
        return mBooleanIsVip;
    }

    public boolean ismBooleanIsOpenQuanZhong() {
        return mBooleanIsOpenQuanZhong;
    }

    /**
     * Changes only this field; the value reaches the bean and storage on the next confirm.
     */
    public void setmBooleanIsOpenQuanZhong(boolean mBooleanIsOpenQuanZhong) {
        this.mBooleanIsOpenQuanZhong = mBooleanIsOpenQuanZhong;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_decition);
        initView();
    }


    /**
     * Must run before any click can reach onClick. mListChoice is never null after this, but
     * mAdapter stays null until the network callbacks reach setUiStatus.
     */
    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_f6f6f6));
        StatusBarUtils.setStatusBarFontColor(this, true);
        Bundle mBundle = getIntent().getExtras();
        // Without the extra, mDecitionBean stays null, which every later step treats as creating a
        // new decision.
        if (mBundle != null && mBundle.containsKey("decitionBean")) {
            mDecitionBean = (DecitionBean) mBundle.getSerializable("decitionBean");
        }
        Intent mIntent = getIntent();
        isFromZhuanPanIndex = mIntent.getBooleanExtra("isFromZhuanPanIndex", false);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mEditDecitionTitle = findViewById(R.id.et_decition_title);
        mLinearDecitionTitle = findViewById(R.id.ll_decition_title);
        mTextDecitionTitle = findViewById(R.id.tv_decition_title);
        mImageEditTitle = findViewById(R.id.iv_edit_decition_title);
        mImageEditTitle.setOnClickListener(this);
        mListChoice = new ArrayList<>();
        // For a new decision, the editor replaces the label and gets focus. The 200 ms delay lets
        // the window attach before the keyboard is requested.
        if (mDecitionBean == null) {
            mEditDecitionTitle.setVisibility(View.VISIBLE);
            mLinearDecitionTitle.setVisibility(View.GONE);
            requestFoucse(mEditDecitionTitle);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput(mEditDecitionTitle);
                }
            }, 200);
        } else {
            String mTitle = TextUtils.isEmpty(mDecitionBean.getTitle()) ? "" : mDecitionBean.getTitle();
            //获取权重是否打开
            mBooleanIsOpenQuanZhong = mDecitionBean.isOpenQuanZhong();
            mTextDecitionTitle.setText(mTitle);
            mEditDecitionTitle.setText(mTitle);
            mEditDecitionTitle.setVisibility(View.GONE);
            mLinearDecitionTitle.setVisibility(View.VISIBLE);
            // The list becomes the bean's own item list, so edits made through the adapter change
            // the bean's items directly.
            mListChoice = mDecitionBean.getItems();
        }
        // The label returns only when focus leaves with non-blank text; a blank title keeps the
        // editor visible even without focus.
        mEditDecitionTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !TextUtils.isEmpty(mEditDecitionTitle.getText().toString().trim())) {
                    mEditDecitionTitle.setVisibility(View.GONE);
                    mLinearDecitionTitle.setVisibility(View.VISIBLE);
                } else {
                    mEditDecitionTitle.setVisibility(View.VISIBLE);
                    mLinearDecitionTitle.setVisibility(View.GONE);
                }
            }
        });
        // Copies every change into the label, because confirm reads the title from the label and
        // not from the editor.
        mEditDecitionTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTextDecitionTitle.setText(mEditDecitionTitle.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        flAddChoice = findViewById(R.id.fl_add_choice);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row margin and height in pixels, from 8dp and 46dp.
        mIntItemsMargin = ScreenUtils.dp2px(this, 8);
        mIntItemsHeight = ScreenUtils.dp2px(this, 46);
        mImageConfirm = findViewById(R.id.iv_confirm);
        mImageConfirm.setOnClickListener(this);
        mFrameFloat = (ViewGroup) getWindow().getDecorView();

        // Only WX-logged-in users are asked about VIP; everyone else is treated as non-VIP and
        // goes straight to the ad config.
        if (SharedPreferencesUtil.getInstance(this).getIsWXLogin()) {
            getUserVipData();
        } else {
            mBooleanIsVip = false;
            checkAdStatus();
        }
    }

    /**
     * @Description :获取vip状态，
     */
    public void getUserVipData() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/vip/vip.ashx", paramsMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body or a non-zero status goes on with the ad path, as a failure does.
                if (TextUtils.isEmpty(result)) {
                    checkAdStatus();
                    return;
                }
                // Only status 0 together with isvip "1" counts as VIP. That path skips the ad
                // config, so the free-count fields keep their defaults, and setUiStatus skips all
                // counting because the flag is cleared first.
                VipInfoBean mVipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                if (mVipInfoBean.getStatus() == 0) {
                    if ("1".equals(mVipInfoBean.getIsvip())) {
                        mBooleanIsVip = true;
                        //重置无需弹窗标识为false， 是否需要弹窗， 只有setUiStatus会使用到，所以必须放到setUiStatus之前
                        mBooleanNeedShowAdOrVipFloat = false;
                        setUiStatus();
                    } else {
                        mBooleanIsVip = false;
                        checkAdStatus();
                    }
                } else {
                    // Other statuses are handed to the shared error handler before falling back to
                    // the ad path.
                    RequestFailStausUtil.handlerRequestErrorStatus(DecitionEditActivity.this, result);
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
     * Every outcome of the ad config request, including an empty body or a network failure, ends
     * in setUiStatus, so the list always gets its adapter.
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
     * Reached once per screen, after either VIP or the ad config is known. It binds the adapter to
     * mListChoice and only then enables the add button, so onClick never touches a null adapter
     * when adding.
     */
    private void setUiStatus() {
        mAdapter = new DecitionChoiceAdapter(this, R.layout.item_choice, mListChoice);
        mRecyclerView.setAdapter(mAdapter);
        flAddChoice.setOnClickListener(this);
        mImageConfirm.setVisibility(View.VISIBLE);
        // The counting below runs only while the flag is still true, which excludes VIP users
        // handled in getUserVipData.
        if (mBooleanNeedShowAdOrVipFloat) {
            long currentTime = System.currentTimeMillis();
            //获取上次编辑转盘记录的时间
            long lastSpendTime = SharedPreferencesUtil.getInstance(this).getSpentEditZhuanPanTiliTime();
            //多少天之后重置编辑转盘次数限制剩余消耗编辑转盘魔法值的次数
            long dayDifferent = CalendarUtil.getDayDiffer(lastSpendTime, currentTime);
            // lastSpendTime of 0 means no save was ever recorded. Every user starts the new round
            // with the count reset and no prompt; a returning non-VIP user still gets the prompt
            // once the forced-VIP count is reached.
            if (dayDifferent >= mIntTiResetDay) {
                //新的一轮开始了
                if(!mBooleanIsVip && lastSpendTime != 0){
                    SharedPreferencesUtil.getInstance(this).setSpendEditZhuanPanTiLiCnt(0);
                    mBooleanNeedShowAdOrVipFloat = false;
                    //非首次且不是vip，判断是否需要强制弹窗
                    IndexActivity indexActivity = (IndexActivity) AppManager.getInstance().getActivity(IndexActivity.class);
                    if (indexActivity != null) {
                        String forceVipTlfc = indexActivity.getmStringForce_Vip_Tlfc();
                        if (!TextUtils.isEmpty(forceVipTlfc) && !"0".equals(forceVipTlfc)) {
                            // For example, a forced count of "3" with 2 earlier prompt shows gives
                            // 2 + 1 >= 3, so the float is required again even at the start of a
                            // new round.
                            int cntNeedVip = Integer.parseInt(forceVipTlfc);
                            int mShowAdCnt = SharedPreferencesUtil.getInstance(this).getShowAdOrVipCnt();
                            if (mShowAdCnt + 1 >= cntNeedVip){
                                mBooleanNeedShowAdOrVipFloat = true;
                            }
                        }

                    }
                }else{
                    //重置使用编辑转盘的次数记录
                    SharedPreferencesUtil.getInstance(this).setSpendEditZhuanPanTiLiCnt(0);
                    mBooleanNeedShowAdOrVipFloat = false;
                }

            } else {
                //当前这一轮还没超过刷新的时间，判断提取福次是否够
                //获取之前使用的转盘编辑提取魔法值次数
                int mIntSpendZhuanPanctiLiCnt = SharedPreferencesUtil.getInstance(this).getSpendEditZhuanPanTiLiCnt();
                // The regular and new-person counts are added and compared with the sum of both
                // allowances. With tl_num 3 and tl_num_zs 4, a total of 7 saves requires the float
                // and 6 does not; a tl_num of 0 or less never requires it in this branch.
                int mIntSpendZhuanPanNewPctiLiCnt = SharedPreferencesUtil.getInstance(this).getSpendNewPersonEditZhuanPanTiLiCnt();
                //不够免费的抽取次数了，需要广告或者vip
                if (mIntTLNum > 0 && (mIntSpendZhuanPanctiLiCnt + mIntSpendZhuanPanNewPctiLiCnt) >= (mIntTLNum + mIntTLNumZS)) {
                    mBooleanNeedShowAdOrVipFloat = true;
                } else {
                    //够次数了，不需要看广告 或者开通vip
                    mBooleanNeedShowAdOrVipFloat = false;
                }

            }
        }
    }


    /**
     * Asks for the limits of the "tl_zp_save" scene and calls iOnSuccess once per response or
     * failure, so the caller continues either way.
     */
    private void getAdConfig(ISuccess iOnSuccess) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("action", "getAdConfig");
        paramsMap.put("scene", "tl_zp_save");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/config/adConfig.ashx", paramsMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    if (iOnSuccess != null) iOnSuccess.success();
                    return;
                }
                JSONObject object = new JSONObject(result);
                int status = JsonUtil.getIntInJson(object, "status", -1);
                if (status == 0) {
                    // A missing key yields the defaults "8", "1" and "4" passed here, which can
                    // differ from the field initializers of 3, 1 and 4.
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
                // success() also runs on a non-zero status, which keeps the field defaults. A
                // non-numeric value makes parseInt throw before this line; HttpUtil then calls
                // requestFailure, which still calls the callback.
                if (iOnSuccess != null) iOnSuccess.success();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Shows a network-error toast, then still continues with the current field values.
                ToastUtils.showShortToast("网络异常，请检查当前网络");
                if (iOnSuccess != null) iOnSuccess.success();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Repeated clicks that mAntiShake.check flags are dropped before any branch runs.
        if (mAntiShake.check(view)) return;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit_decition_title:
                mLinearDecitionTitle.setVisibility(View.GONE);
                mEditDecitionTitle.setVisibility(View.VISIBLE);
                requestFoucse(mEditDecitionTitle);
                showSoftInput(mEditDecitionTitle);
                break;
            case R.id.fl_add_choice:
                // A new row is refused while the last row has no text or a weight of 0 or less, so
                // at most one unfinished row exists at the end of the list.
                if (mListChoice.size() > 0) {
                    DecitionBean.DecitionItem mDecitionItem = mListChoice.get(mListChoice.size() - 1);
                    if (TextUtils.isEmpty(mDecitionItem.getDecitionString()) || mDecitionItem.getQuanzhong() <= 0) {
                        ToastUtils.showShortToast("请先编辑新增项");
                        return;
                    }
                }
                // The list is capped at 20 choices.
                if (mListChoice.size() >= 20) {
                    ToastUtils.showShortToast("选项最多20个！");
                    return;
                }
                DecitionBean.DecitionItem decition = new DecitionBean.DecitionItem();
                decition.setDecitionString("");
                //新增默认权重值为1
                decition.setQuanzhong(1);
                // New rows always start empty with weight 1 and are appended at the end; the
                // insert notification comes before scrolling so the row exists to scroll to.
                mListChoice.add(mListChoice.size(), decition);
                mAdapter.notifyItemInserted(mListChoice.size() - 1);
                mRecyclerView.scrollToPosition(mListChoice.size() - 1);
                // Posted so it runs after the scroll has laid out the new row; the last visible
                // child is taken as that row.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        View view = mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1);
                        EditText mEditChoice = view.findViewById(R.id.et_choice);
                        requestFoucse(mEditChoice);
                        showSoftInput(mEditChoice);
                    }
                });
                break;
            case R.id.iv_confirm:
                // Taken from the label, which the text watcher keeps equal to the editor.
                String title = mTextDecitionTitle.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showShortToast("决定标题不能为空");
                    return;
                }
                //权重值必须大于0
                for (DecitionBean.DecitionItem item : mListChoice)
                    if (item.getQuanzhong() <= 0) {
                        ToastUtils.showShortToast("请输入不小于0的权重值");
                        return;
                    }
                // Fewer than two rows are rejected. With exactly two, the second must have text,
                // so the list ["A", ""] is rejected here, while three rows with a blank last row
                // pass and that row is dropped later.
                if (mListChoice.size() < 2 || (mListChoice.size() == 2 && (TextUtils.isEmpty(mListChoice.get(1).getDecitionString()) || mListChoice.get(1).getQuanzhong() <= 0))) {
                    ToastUtils.showShortToast("请至少新增2个选项");
                    return;
                }
                // The keyboard is hidden before either the float appears or the screen finishes.
                try {
                    InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
                    if (manager != null)
                        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When the float is required, nothing is saved yet. On a successful show, the
                // counters reset and the flag is cleared, then confirm is clicked again so the
                // save runs through the else branch; showFailed leaves the screen unchanged.
                if (mBooleanNeedShowAdOrVipFloat) {
                    FloatShowUtil.showScanAdOrBuyVipFloat(DecitionEditActivity.this, mFrameFloat, mIntTLNum, mImageConfirm, "tl_zp_save"
                            , false, new IOnStatus() {
                                @Override
                                public void showSuccess(AdSuccessBean adSuccessBean) {
                                    //展示成功
                                    mBooleanNeedShowAdOrVipFloat = false;
                                    SharedPreferencesUtil.getInstance(DecitionEditActivity.this).setSpendEditZhuanPanTiLiCnt(0);
                                    SharedPreferencesUtil.getInstance(DecitionEditActivity.this).setSpendZhuanPanTiLiCnt(0);
                                    mImageConfirm.performClick();
                                }

                                @Override
                                public void showFailed(AdErrorBean adErrorBean) {

                                }
                            });
                } else {
                    // The intent carries the result data; its class is set, but it is not started
                    // here.
                    Intent data = new Intent();
                    data.setClass(this, DecitionListActivity.class);
                    //根据新增项有必要去掉最后一项
                    DecitionBean.DecitionItem decitionItem = mListChoice.get(mListChoice.size() - 1);
                    if (TextUtils.isEmpty(decitionItem.getDecitionString()) || decitionItem.getQuanzhong() <= 0)
                        mListChoice.remove(mListChoice.size() - 1);
                    // A new bean takes the current time as its timestamp, which later serves as
                    // its key in the stored JSON.
                    if (mDecitionBean == null) {
                        mDecitionBean = new DecitionBean();
                        mDecitionBean.setTimeSample(System.currentTimeMillis());
                        mDecitionBean.setItems(mListChoice);
                        mDecitionBean.setTitle(title);
                        mDecitionBean.setOpenQuanZhong(mBooleanIsOpenQuanZhong);
                        data.putExtra("isnew", true);
                    } else {
                        mDecitionBean.setItems(mListChoice);
                        mDecitionBean.setTitle(title);
                        //把打开权重的值保存下来
                        mDecitionBean.setOpenQuanZhong(mBooleanIsOpenQuanZhong);
                        data.putExtra("isnew", false);
                    }
                    // When opened from the wheel index, the stored JSON is rewritten in place.
                    // The title, items and weight switch of the entry with the same timestamp are
                    // copied.
                    // Nothing is added if no entry matches or the stored data is empty.
                    if (isFromZhuanPanIndex) {
                        String mDecitionData = SharedPreferencesUtil.getInstance(this).getDecitionData();
                        if (!TextUtils.isEmpty(mDecitionData)) {
                            List<DecitionBean> mDecitionListBean = mGson.fromJson(mDecitionData, new TypeToken<List<DecitionBean>>() {
                            }.getType());
                            for (DecitionBean mData : mDecitionListBean) {
                                if (mData.getTimeSample() == mDecitionBean.getTimeSample()) {
                                    mData.setTitle(mDecitionBean.getTitle());
                                    mData.setItems(mDecitionBean.getItems());
                                    mData.setOpenQuanZhong(mDecitionBean.isOpenQuanZhong());
                                    break;
                                }
                            }
                            // The whole list is serialized back, even when no entry matched.
                            SharedPreferencesUtil.getInstance(this).setDecitionData(mGson.toJson(mDecitionListBean));
                        }
                    } else {
                        // Otherwise the bean goes back to the caller as a serializable extra, with
                        // RESULT_CANCELED as the result code.
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("decitionBean", mDecitionBean);
                        data.putExtras(mBundle);
                        setResult(Activity.RESULT_CANCELED,data);
                    }

                    // The first tl_num_zs saves only increase the new-person counter. After that,
                    // each save stores the time and increases the regular counter. With tl_num_zs
                    // 4, saves one to four take the counter from 0 to 4, and the fifth records
                    // time and regular count 1.
                    int mIntCurrentNewPersonNeedEdit = SharedPreferencesUtil.getInstance(this).getSpendNewPersonEditZhuanPanTiLiCnt();
                    if (mIntCurrentNewPersonNeedEdit < mIntTLNumZS) {
                        SharedPreferencesUtil.getInstance(this).setSpendNewPersonEditZhuanPanTiLiCnt(SharedPreferencesUtil.getInstance(this).getSpendNewPersonEditZhuanPanTiLiCnt() + 1);
                    } else {
                        //记录转盘编辑使用时间和次数
                        SharedPreferencesUtil.getInstance(this).setSpentEditZhuanPanTiliTime(System.currentTimeMillis());
                        SharedPreferencesUtil.getInstance(this).setSpendEditZhuanPanTiLiCnt(SharedPreferencesUtil.getInstance(this).getSpendEditZhuanPanTiLiCnt() + 1);
                    }
                    finish();
                }
                break;
        }
    }

    /**
     * 设置支付成功后需要再次点击的控件
     */
    public void setmViewAfterPayClick(View viewAfterPayClick) {
        // Outside code registers the view here; after a payment, onActivityResult clicks it so the
        // interrupted action resumes.
        mViewAfterPayClick = viewAfterPayClick;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 0 with result code 0 (the value of RESULT_CANCELED) when the
        // data has paysuccess set to true.
        if (data == null) return;
        if (requestCode == 0 && resultCode == 0) {
            if (data.getBooleanExtra("paysuccess", false)) {
                //vip支付成功
                mBooleanNeedShowAdOrVipFloat = false;
                mBooleanIsVip = true;
                //重置编辑转盘次数
                SharedPreferencesUtil.getInstance(this).setSpendEditZhuanPanTiLiCnt(0);
                // A registered view is re-clicked to continue. Without one, the payment is taken
                // to be for the weight feature and the switch is turned on.
                if (mViewAfterPayClick != null) {
                    mViewAfterPayClick.performClick();
                } else {
                    //权重打开。
                    mBooleanIsOpenQuanZhong = true;
                }
                // mAdapter is null if payment returns before setUiStatus ran; otherwise all rows
                // are rebound so they reflect VIP and weight state.
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 弹出软键盘
     */
    private void showSoftInput(EditText view) {
        // Any exception from the input service is printed and ignored, so a failed keyboard
        // request never breaks the caller.
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description :请求focuse
     */
    private void requestFoucse(EditText view) {
        // Makes the field focusable, focuses it, and moves the cursor to the end of its current
        // text.
        try {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setSelection(view.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description :打开权重值
     */
    public void requestFiristQuanZhong() {
        //让第一个权重输入框获取焦点
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs after the next layout pass; with no rows or no weight field in the
                    // first row, it returns without focusing anything.
                    if (mRecyclerView == null || mRecyclerView.getChildCount() <= 0) return;
                    View mViewFirst = mRecyclerView.getChildAt(0);
                    if(mViewFirst == null) return;
                    EditText mEditQuanZhong = mViewFirst.findViewById(R.id.et_quanzhong_text);
                    if(mEditQuanZhong== null) return;
                    requestFoucse(mEditQuanZhong);
                    showSoftInput(mEditQuanZhong);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // For an existing decision, the switch is set on the bean and on the stored entry with the
        // same timestamp, so it persists even without confirm. A new decision has no stored entry,
        // so nothing is written for it.
        if (mDecitionBean != null) {
            mDecitionBean.setOpenQuanZhong(true);
            String mDecitionData = SharedPreferencesUtil.getInstance(this).getDecitionData();
            if (!TextUtils.isEmpty(mDecitionData)) {
                List<DecitionBean> mDecitionListBean = mGson.fromJson(mDecitionData, new TypeToken<List<DecitionBean>>() {
                }.getType());
                for (DecitionBean mData : mDecitionListBean) {
                    if (mData.getTimeSample() == mDecitionBean.getTimeSample()) {
                        mData.setOpenQuanZhong(true);
                        break;
                    }
                }
                SharedPreferencesUtil.getInstance(this).setDecitionData(mGson.toJson(mDecitionListBean));
            }
        }
    }
}
