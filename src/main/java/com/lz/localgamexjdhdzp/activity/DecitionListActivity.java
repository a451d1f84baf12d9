/*
 * Shows the saved list of DecitionBean entries and keeps it stored as JSON through
 * SharedPreferencesUtil. Loading waits for the first global layout of ll_content, so the content
 * height is known before the RecyclerView is sized; only then is the add button wired and the
 * content made visible. Removing an item through removeData, or getting a result back from
 * DecitionEditActivity, changes mListData, refreshes the adapter, resizes the list and writes the
 * whole list back to preferences.
 */
package com.lz.localgamexjdhdzp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.adapter.DecitionListAdapter;
import com.lz.localgamexjdhdzp.bean.DecitionBean;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexjdhdzp.utils.LayoutParamsUtil;
import com.lz.localgamexjdhdzp.utils.ScreenUtils;
import com.lz.localgamexjdhdzp.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexjdhdzp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DecitionListActivity extends BaseActivity implements View.OnClickListener {

    private List<DecitionBean> mListData;
    private DecitionListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Measured once from ll_content in the layout listener, and 0 until then.
     */
    private int mIntContentWidth;
    private int mIntContentHeight;
    /**
     * Row height (46dp) and row margin (8dp), converted to pixels in initView and used only for
     * the list-height calculation.
     */
    private int mIntItemsHeight;
    private int mIntItemsMargin;

    /**
     * Main-thread handler used to recompute the list height after a delay.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decition_list);
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_f6f6f6));
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListData = new ArrayList<>();
        mIntItemsMargin = ScreenUtils.dp2px(this, 8);
        mIntItemsHeight = ScreenUtils.dp2px(this, 46);
        // The adapter gets the same list instance, so later changes to mListData are what it shows
        // after each notify call.
        mAdapter = new DecitionListAdapter(this, R.layout.item_decition, mListData);
        mRecyclerView.setAdapter(mAdapter);
        final LinearLayout llContent = findViewById(R.id.ll_content);
        ViewTreeObserver observer = llContent.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this block run once; otherwise each later
                // layout pass would append the stored items again and duplicate them.
                llContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mIntContentWidth = llContent.getWidth();
                mIntContentHeight = llContent.getHeight();
                String data = SharedPreferencesUtil.getInstance(DecitionListActivity.this).getDecitionData();
                if (!TextUtils.isEmpty(data)) {
                    // A null result from Gson leaves the list empty instead of failing.
                    List<DecitionBean> list = mGson.fromJson(data, new TypeToken<List<DecitionBean>>(){}.getType());
                    if (null != list) {
                        mListData.addAll(list);
                    }
                }
                mAdapter.notifyDataSetChanged();
                checkAndSetRecyclerListHeight();
                // The add button gets its listener only after the first load, so it cannot be used
                // before the list is filled and sized.
                findViewById(R.id.fl_add_decition).setOnClickListener(DecitionListActivity.this);
                llContent.setVisibility(View.VISIBLE);
            }
        });
    }

    public void checkAndSetRecyclerListHeight() {
        // Before the first layout the content height is still 0, so nothing is sized; the layout
        // listener calls this again once the height is measured.
        if (mIntContentHeight <= 0) {
            return;
        }
        //最大显示高度  内容高度 -最底部item高度 - margin*2
        int intMaxHeight = mIntContentHeight - mIntItemsHeight - mIntItemsMargin * 2;
        int intItemsTotalHeight = mListData.size() * (mIntItemsHeight + mIntItemsMargin);
        int intItemsFinalHeight = Math.min(intMaxHeight, intItemsTotalHeight);
        LayoutParamsUtil.setLinearLayoutParams(mRecyclerView, LayoutParamsUtil.ORIGINNAL_SIZE, intItemsFinalHeight, null);
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) { //返回
            finish();

        } else if (id == R.id.fl_add_decition) { // 新增
            startActivityForResult(new Intent(this, DecitionEditActivity.class), 0);

        }
    }

    public void removeData(int position) {
        // A position past the end of the list is ignored.
        if (null == mListData || mListData.size() <= position) {
            return;
        }
        // The list always keeps at least one entry; removing the last one only shows a toast.
        if (mListData.size() <= 1) {
            ToastUtils.showShortToast("决定列表不能为空！");
            return;
        }

        // The selected flag is read before the item is removed, because the item is gone
        // afterwards.
        boolean selected = mListData.get(position).isSelected();
        mListData.remove(position);
        mAdapter.notifyItemRemoved(position);
        // The height is recomputed 500 ms later on the main thread instead of right after
        // notifyItemRemoved.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAndSetRecyclerListHeight();
            }
        }, 500);

        // If the removed item was the selected one, the selection moves to the first entry, which
        // exists because at least one item remains.
        if (selected) {
            mListData.get(0).setSelected(true);
            mAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(0);
        }
        // The full list is saved after every removal.
        SharedPreferencesUtil.getInstance(this).setDecitionData(mGson.toJson(mListData));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }

        // The editor returns its data with RESULT_CANCELED and request code 0; any other
        // combination is ignored.
        if (requestCode == 0 && resultCode == RESULT_CANCELED) { //决定编辑页面的返回
            boolean isnew = data.getBooleanExtra("isnew", false);
            Bundle bundle = data.getExtras();
            if (null == bundle || !bundle.containsKey("decitionBean")) {
                return;
            }

            DecitionBean bean = (DecitionBean)bundle.getSerializable("decitionBean");
            //更新数据源
            if (!isnew) { // 非新建 更新列表数据
                for (int i = 0; i < mListData.size(); i++) {
                    // An edited entry is matched by its time sample; if no entry matches, the list
                    // stays unchanged but is still saved.
                    if (mListData.get(i).getTimeSample() == bean.getTimeSample()) {
                        mListData.set(i, bean);
                        break;
                    }
                }

            } else {
                mListData.add(bean);
            }
            // A new entry becomes the only selected item; the comparison is by object identity, so
            // only the bean just added matches.
            if (isnew) {
                for (DecitionBean item : mListData) {
                    if (item == bean) {
                        item.setSelected(true);

                    } else {
                        item.setSelected(false);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            checkAndSetRecyclerListHeight();
            if (isnew) {
                // Scrolls to the new entry, which add placed at the end.
                mRecyclerView.scrollToPosition(mListData.size() - 1);
            }
            SharedPreferencesUtil.getInstance(this).setDecitionData(mGson.toJson(mListData));

        }
    }
}
