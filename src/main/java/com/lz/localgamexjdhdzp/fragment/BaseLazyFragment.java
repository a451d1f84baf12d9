/*
 * Base for tabs hosted in IndexActivity. onCreateView inflates the layout from onLayoutRes and
 * hands its root to initView. onPageVisible fires only when the tab is both the hinted visible
 * page and resumed: setUserVisibleHint covers switching to an already resumed tab, and onResume
 * covers the first resume and the host coming back to the foreground.
 */
package com.lz.localgamexjdhdzp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.localgamexjdhdzp.activity.BaseActivity;
import com.lz.localgamexjdhdzp.activity.IndexActivity;

/**
 * 首页Tab的基类：布局加载后调用initView；每次成为显示中的Tab，
 * 以及显示中的Tab所在页面恢复时（getUserVisibleHint() && isResumed()）调用onPageVisible
 */
public abstract class BaseLazyFragment extends Fragment {

    protected IndexActivity mActivity;
    protected Gson mGson = new Gson();
    protected BaseActivity.AntiShake mAntiShake = new BaseActivity.AntiShake();

    protected abstract int onLayoutRes();

    protected abstract void initView(View root);

    protected abstract void onPageVisible();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host, so attaching this fragment to any other activity throws
        // ClassCastException.
        mActivity = (IndexActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(onLayoutRes(), container, false);
        // Runs on every view creation, including when the view is rebuilt after being destroyed,
        // so initView must not assume a single call.
        initView(root);
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can be set before the fragment is resumed; that case is left to onResume so
        // onPageVisible never runs on a page that is not yet resumed.
        if (isVisibleToUser && isResumed()) {
            onPageVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onPageVisible();
        }
    }
}
