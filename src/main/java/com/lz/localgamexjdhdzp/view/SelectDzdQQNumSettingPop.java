/*
 * A popup holding a non-cyclic wheel of seven labelled items. Scrolling the wheel reports the
 * chosen item to the listener as a 1-based number. Dismissing the popup reports -1 and sets the
 * host window's alpha back to 1. showPop places the popup 6dp below the anchor. The context must
 * be an Activity, because the dismiss path casts it to one.
 */
package com.lz.localgamexjdhdzp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectDzdQQNumSettingPop extends PopupWindow {
    private Context mContext;
    private View outerView;
    private View anchor;
    private WheelView wheelView;

    /**
     * Receives 1 to 7 whenever the wheel settles on an item, and -1 on dismiss. It may be null.
     */
    private PopWindowOnClickListener mOnClickListener;

    public interface PopWindowOnClickListener {
        void onClick(int selectNum);
    }


    public SelectDzdQQNumSettingPop(Context context, View anchor, PopWindowOnClickListener popWindowOnClickListener) {
        mContext = context;
        this.anchor = anchor;
        this.mOnClickListener = popWindowOnClickListener;

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable means a touch outside the popup dismisses it,
        // which leads into the onDismiss path below.
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (mOnClickListener != null) {
                    // -1 marks a dismissal, so the caller can tell it apart from any real
                    // selection.
                    SelectDzdQQNumSettingPop.this.mOnClickListener.onClick(-1);
                }
                // This class only ever restores alpha to 1 and never lowers it, so any dimming has
                // to be done by the caller.
                changeWindowAlpha(1f, mContext);
            }
        });
        // 设置弹窗的View
        outerView = LayoutInflater.from(context).inflate(R.layout.pop_dzd_setting, null);
        initViews();
        setContentView(outerView);
    }

    private void initViews() {
        wheelView = outerView.findViewById(R.id.wheelview);
        wheelView.setCyclic(false);
        wheelView.setTextSize(16);
        wheelView.setDividerColor(Color.parseColor("#00000000"));
        wheelView.setLineSpacingMultiplier(2.2f);
        wheelView.setTextColorCenter(Color.parseColor("#ffffff"));
        wheelView.setTextColorOut(Color.parseColor("#70abd2"));
        wheelView.setItemsVisibleCount(5);

        final List<String> mOptionsItems = new ArrayList<>();
        // With i running from 1 to 7, there are seven labels, and the label at index 0 carries 1.
        for (int i = 1; i < 8; i++) {
            mOptionsItems.add("5个*" + i + "排");
        }
        wheelView.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return mOptionsItems.size();
            }

            @Override
            public Object getItem(int index) {
                // An out-of-range index returns an empty string instead of throwing.
                if (index >= 0 && index < mOptionsItems.size()) {
                    return mOptionsItems.get(index);
                }
                return "";
            }

            @Override
            public int indexOf(Object o) {
                return mOptionsItems.indexOf(o);
            }
        });
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (null != mOnClickListener) {
                    // Adding 1 turns the zero-based wheel index into the number in the label:
                    // index 0 reports 1, and index 6 reports 7.
                    mOnClickListener.onClick(index + 1);
                }
            }
        });
    }


    /**
     * The index is the zero-based wheel position, so to show number n, pass n - 1.
     */
    public void setCurrentItem(int index) {
        wheelView.setCurrentItem(index);
    }

    public void showPop() {
        showAsDropDown(anchor, 0, ScreenUtils.dp2px(mContext, 6));
    }

    // 此方法用来设置浮层的背景透明度
    private void changeWindowAlpha(float alpha, Context context) {
        // Throws ClassCastException if the context isn't an Activity.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;// 0.0~1.0
        activity.getWindow().setAttributes(params);
    }
}
