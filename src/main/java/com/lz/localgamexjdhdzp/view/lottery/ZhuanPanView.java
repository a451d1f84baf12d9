/*
 * Shows a wheel: a centred DiskView draws the sectors and one TextView per sector draws its label,
 * rotated to the sector's middle angle. setZhuanPanEntity creates the DiskView on its first valid
 * call and later hands the same view a fresh builder instead. Label views live in mTextLists and
 * are reused across calls, so a shorter list leaves the extra views in place with empty text.
 */
package com.lz.localgamexjdhdzp.view.lottery;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamexjdhdzp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ZhuanPanView extends FrameLayout {

    private List<DiskEntity> mDisks;
    private DiskView mDiskView;
    private List<TextView> mTextLists;

    public ZhuanPanView(@NonNull Context context) {
        this(context, null);
    }

    public ZhuanPanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZhuanPanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mTextLists = new ArrayList<>();
    }

    /**
     * Ignores the call when context is null, disks is null or empty, or zhiSize is 0; zhiSize acts
     * as the wheel diameter and is halved into the DiskView radius.
     */
    public void setZhuanPanEntity(Context context, List<DiskEntity> disks, int zhiSize) {
        if(context == null){
            return;
        }
        if(disks== null ||disks.size() <=0 ){
            return;
        }
        if(zhiSize == 0) return;

        mDisks = disks;

        if(mDiskView == null){
            mDiskView = new DiskView.DiskViewBuilder().setRadius(zhiSize/2).setDiskList(disks).build(context);
            LayoutParams diskParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            diskParams.gravity = Gravity.CENTER;
            mDiskView.setLayoutParams(diskParams);
            addView(mDiskView);
        }else{
            DiskView.DiskViewBuilder diskViewBuilder = new DiskView.DiskViewBuilder().setRadius(zhiSize/2).setDiskList(disks);
            mDiskView.setBuilder(diskViewBuilder);
            mDiskView.invalidate();
        }

        // Clears every existing label first, so reused views for null entries or entries with
        // empty text show nothing.
        for (TextView textView : mTextLists) {
            textView.setText("");
        }

        /**
         * 转盘文字.
         */
        float preRotate = 90 - disks.get(0).degree;
        for (int i = 0; i < disks.size(); i++) {
            TextView txt;
            if(i<mTextLists.size()){//复用原来的textView
                txt= mTextLists.get(i);
            }else{
                txt = new RotateTextView(context);
                txt.setTextColor(Color.parseColor("#ffffff"));
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                addView(txt);
                mTextLists.add(txt);
            }

            // The cast holds because every label was added to this FrameLayout with default
            // params, which are FrameLayout params.
            LayoutParams textLp = (LayoutParams) txt.getLayoutParams();
            textLp.leftMargin = ScreenUtils.dp2px(context,13);
            textLp.rightMargin = ScreenUtils.dp2px(context,13);
            textLp.width =LayoutParams.MATCH_PARENT;
            txt.setLayoutParams(textLp);
            txt.setLines(2);
            txt.setGravity(Gravity.CENTER_VERTICAL);

            // Right padding keeps the text off the right side of the label; for zhiSize 340 it is
            // 170 + 49 = 219 px minus 18 dp.
            int textRightPadding = (int)(zhiSize*0.5 + zhiSize*98/340*0.5) - ScreenUtils.dp2px(context,18);
            txt.setPadding(0,0,textRightPadding, 0);

            TextViewCompat.setAutoSizeTextTypeWithDefaults(txt, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txt, 5,16,1, TypedValue.COMPLEX_UNIT_DIP);

            DiskEntity disk = disks.get(i);
            if(disk!=null){
                if(!TextUtils.isEmpty(disk.text)){
                    txt.setText(disk.text);
                }

                // preRotate becomes the sector's end angle and the label turns to its middle; for
                // degrees 90, 90, 180 it starts at 0 and the rotations are 45, 135 and 270. A null
                // entry gets no rotation and does not advance the angle.
                preRotate = preRotate + disk.degree;
                txt.setRotation(preRotate - disk.degree / 2);
            }
        }

    }

}
