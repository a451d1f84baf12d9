// Stand-in for EasyNavigationBar of com.next.easynavigation (not served): the given fragments in a
// support ViewPager above a tab row drawn from the given titles, icons, sizes and colours.
package com.next.easynavigation.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class EasyNavigationBar extends LinearLayout {
    private String[] titles;
    private int[] normalIcons, selectIcons;
    private ImageView.ScaleType scaleType;
    private int textSize, iconSize, selectIconSize, bottomMargin, height, normalColor, selectColor;
    private boolean smooth;
    private List<Fragment> fragments;
    private FragmentManager fm;
    private final Pager pager;
    private final LinearLayout row;

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new Pager(context);
        pager.setId(generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                paintTabs(position);
            }
        });
    }

    public EasyNavigationBar titleItems(String[] v) { titles = v; return this; }
    public EasyNavigationBar normalIconItems(int[] v) { normalIcons = v; return this; }
    public EasyNavigationBar selectIconItems(int[] v) { selectIcons = v; return this; }
    public EasyNavigationBar scaleType(ImageView.ScaleType v) { scaleType = v; return this; }
    /** Picks among the library's tab layouts; only its plain icon-over-text tab is drawn here. */
    public EasyNavigationBar setTabContentRule(int v) { return this; }
    public EasyNavigationBar tabTextSize(int sp) { textSize = sp; return this; }
    public EasyNavigationBar iconSize(int dp) { iconSize = dp; return this; }
    public EasyNavigationBar setSelectIconSize(int dp) { selectIconSize = dp; return this; }
    public EasyNavigationBar setTabContentBottomMargin(int dp) { bottomMargin = dp; return this; }
    public EasyNavigationBar navigationHeight(int dp) { height = dp; return this; }
    public EasyNavigationBar normalTextColor(int v) { normalColor = v; return this; }
    public EasyNavigationBar selectTextColor(int v) { selectColor = v; return this; }
    public EasyNavigationBar canScroll(boolean v) { pager.canScroll = v; return this; }
    public EasyNavigationBar smoothScroll(boolean v) { smooth = v; return this; }
    public EasyNavigationBar fragmentList(List<Fragment> v) { fragments = v; return this; }
    public EasyNavigationBar fragmentManager(FragmentManager v) { fm = v; return this; }

    public EasyNavigationBar build() {
        row.removeAllViews();
        row.getLayoutParams().height = dp(height);
        for (int i = 0; i < titles.length; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            tab.setPadding(0, 0, 0, dp(bottomMargin));
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(scaleType);
            tab.addView(icon);
            TextView text = new TextView(getContext());
            text.setTextSize(textSize);
            text.setText(titles[i]);
            tab.addView(text);
            final int position = i;
            tab.setOnClickListener(v -> selectTab(position, smooth));
            row.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        paintTabs(pager.getCurrentItem());
        return this;
    }

    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    public void selectTab(int position, boolean smoothScroll) {
        pager.setCurrentItem(position, smoothScroll);
    }

    public ViewPager getViewPager() {
        return pager;
    }

    private void paintTabs(int selected) {
        for (int i = 0; i < row.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) row.getChildAt(i);
            boolean on = i == selected;
            ImageView icon = (ImageView) tab.getChildAt(0);
            icon.setImageResource(on ? selectIcons[i] : normalIcons[i]);
            int size = dp(on ? selectIconSize : iconSize);
            icon.setLayoutParams(new LayoutParams(size, size));
            ((TextView) tab.getChildAt(1)).setTextColor(on ? selectColor : normalColor);
        }
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    /** A ViewPager whose swiping can be switched off. */
    private static class Pager extends ViewPager {
        boolean canScroll = true;

        Pager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return canScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return canScroll && super.onTouchEvent(ev);
        }
    }
}
