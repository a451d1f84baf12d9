/*
 * Keeps an ordered list of live activities, filled and emptied by BaseActivity's lifecycle, and
 * finds the newest one of a given class.
 */
package com.lz.localgamexjdhdzp.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 存活的Activity列表（BaseActivity创建时加入、销毁时移除）
 */
public class AppManager {

    private static AppManager mInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    public static AppManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 该类最近加入的实例，没有则为null
     */
    public Activity getActivity(Class<?> cls) {
        // Scans from the end to return the newest entry. The match is on the exact class, so a
        // CommonWebViewWithoutParams instance does not match CommonWebView.class.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (mActivities.get(i).getClass() == cls) {
                return mActivities.get(i);
            }
        }
        return null;
    }
}
