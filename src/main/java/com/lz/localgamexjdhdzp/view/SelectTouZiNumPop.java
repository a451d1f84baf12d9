/*
 * A popup with five tappable rows, each of which dismisses the popup and reports its number, 1 to
 * 5, to the listener. showPop reads the stored number from SharedPreferencesUtil and builds fresh
 * backgrounds before each show. The row for 5 gets rounded top corners, the row for 1 gets rounded
 * bottom corners, and the stored number's row gets the highlight color. Any dismissal, including
 * one caused by a tap, reports -1 and resets the host window's alpha to 1, so the context must be
 * an Activity.
 */
package com.lz.localgamexjdhdzp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexjdhdzp.utils.ScreenUtils;

public class SelectTouZiNumPop extends PopupWindow {
    private Context mContext;
    private View outerView;
    private View anchor;

    /**
     * Each of these views reports the number in its name when tapped.
     */
    private TextView mText1, mText2, mText3, mText4, mText5;

    /**
     * Receives 1 to 5 from a tap and -1 from every dismissal. It may be null.
     */
    private PopWindowOnClickListener mOnClickListener;

    public interface PopWindowOnClickListener {
        void onClick(int selectNum);
    }


    public SelectTouZiNumPop(Context context, View anchor, PopWindowOnClickListener popWindowOnClickListener) {
        mContext = context;
        this.anchor = anchor;
        this.mOnClickListener = popWindowOnClickListener;

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (mOnClickListener != null) {
                    // This also runs during a row tap, because each tap handler calls dismiss()
                    // before it reports its number.
                    SelectTouZiNumPop.this.mOnClickListener.onClick(-1);
                }
                changeWindowAlpha(1f, mContext);
            }
        });
        // 设置弹窗的View
        outerView = LayoutInflater.from(context).inflate(R.layout.pop_select_num, null);
        initViews();
        setContentView(outerView);
    }

    private void initViews() {
        mText5 = outerView.findViewById(R.id.tv_num_5);
        mText4 = outerView.findViewById(R.id.tv_num_4);
        mText3 = outerView.findViewById(R.id.tv_num_3);
        mText2 = outerView.findViewById(R.id.tv_num_2);
        mText1 = outerView.findViewById(R.id.tv_num_1);

        // dismiss() runs first, so the listener gets -1 and then 5. A caller must let the later
        // value win.
        mText5.setOnClickListener(view -> {
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClick(5);
            }
        });

        mText4.setOnClickListener(view -> {
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClick(4);
            }
        });

        mText3.setOnClickListener(view -> {
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClick(3);
            }
        });

        mText2.setOnClickListener(view -> {
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClick(2);
            }
        });

        mText1.setOnClickListener(view -> {
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClick(1);
            }
        });
    }

    public void showPop() {
        // The stored number picks which row is highlighted. A value outside 1 to 5 leaves every
        // row in the normal color.
        int num = SharedPreferencesUtil.getInstance(mContext).getZhiTouZiNum();
        GradientDrawable mGradientDrawable1 = new GradientDrawable();
        GradientDrawable mGradientDrawable2 = new GradientDrawable();
        GradientDrawable mGradientDrawable3 = new GradientDrawable();
        GradientDrawable mGradientDrawable4 = new GradientDrawable();
        GradientDrawable mGradientDrawable5 = new GradientDrawable();
        int normalColor = Color.parseColor("#00417d");
        int selectColor = Color.parseColor("#0168ab");

        // These are x,y pairs for each corner, so the first four values round only the top-left
        // and top-right corners, by 4dp.
        float[] topCornerRadii = new float[]{ScreenUtils.dp2px(mContext, 4),
                ScreenUtils.dp2px(mContext, 4),
                ScreenUtils.dp2px(mContext, 4),
                ScreenUtils.dp2px(mContext, 4),
                0, 0, 0, 0};
        // Only the last four values are set, which rounds the bottom-right and bottom-left
        // corners.
        float[] bottomCornerRadii = new float[]{0, 0, 0, 0,
                ScreenUtils.dp2px(mContext, 4),
                ScreenUtils.dp2px(mContext, 4),
                ScreenUtils.dp2px(mContext, 4),
                ScreenUtils.dp2px(mContext, 4)};

        float[] noCornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        mGradientDrawable1.setColor(normalColor);
        mGradientDrawable1.setCornerRadii(topCornerRadii);
        mGradientDrawable2.setColor(normalColor);
        mGradientDrawable2.setCornerRadii(noCornerRadii);
        mGradientDrawable3.setColor(normalColor);
        mGradientDrawable3.setCornerRadii(noCornerRadii);
        mGradientDrawable4.setColor(normalColor);
        mGradientDrawable4.setCornerRadii(noCornerRadii);
        mGradientDrawable5.setColor(normalColor);
        mGradientDrawable5.setCornerRadii(bottomCornerRadii);

        // Each case highlights the drawable that belongs to the matching row. For example, num 5
        // colors drawable 1, which goes on mText5, and num 1 colors drawable 5, which goes on
        // mText1.
        switch (num) {
            case 5:
                mGradientDrawable1.setColor(selectColor);
                break;
            case 4:
                mGradientDrawable2.setColor(selectColor);
                break;
            case 3:
                mGradientDrawable3.setColor(selectColor);
                break;
            case 2:
                mGradientDrawable4.setColor(selectColor);
                break;
            case 1:
                mGradientDrawable5.setColor(selectColor);
                break;
            default:
                break;
        }
        // New drawables are assigned on every show, so the highlight follows the stored value at
        // the moment the popup opens.
        mText5.setBackground(mGradientDrawable1);
        mText4.setBackground(mGradientDrawable2);
        mText3.setBackground(mGradientDrawable3);
        mText2.setBackground(mGradientDrawable4);
        mText1.setBackground(mGradientDrawable5);
        // The negative y offset moves the popup 10dp up, so it overlaps the bottom of the anchor.
        showAsDropDown(anchor, 0, -ScreenUtils.dp2px(mContext, 10));
    }

    // 此方法用来设置浮层的背景透明度
    private void changeWindowAlpha(float alpha, Context context) {
        // A context that isn't an Activity makes this cast throw.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;// 0.0~1.0
        activity.getWindow().setAttributes(params);
    }
}
