/*
 * Draws a wheel of colored pie wedges in a square view whose side is twice the radius.
 * DiskViewBuilder collects a radius and a list of DiskEntity, and build creates the view and
 * applies them through setBuilder. onDraw walks the list clockwise, adding up each wedge's degree.
 * The list is kept by reference, so the caller's entries are what get drawn.
 */
package com.lz.localgamexjdhdzp.view.lottery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

/**
 * 转盘扇区，大小为 2r x 2r；第 0 个扇区结束于 12 点方向，其余按列表顺序顺时针排列
 */
public class DiskView extends View {

    private int mRadius;
    private List<DiskEntity> mDisks;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public DiskView(Context context) {
        super(context);
    }

    /**
     * 设置半径和扇区列表，半径变化时重新布局
     */
    public void setBuilder(DiskViewBuilder builder) {
        boolean isRadiusChanged = mRadius != builder.radius;
        mRadius = builder.radius;
        mDisks = builder.disks;
        // The size depends only on the radius, so layout is requested only when the radius
        // changes.
        if (isRadiusChanged) {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; the view is always 2r by 2r.
        setMeasuredDimension(2 * mRadius, 2 * mRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, 2 * mRadius, 2 * mRadius);
        //画布角度 0 为 3 点方向，顺时针
        float startAngle = -90 - mDisks.get(0).degree;
        for (DiskEntity disk : mDisks) {
            //空扇区跳过，不占角度
            if (disk == null) {
                continue;
            }
            mPaint.setColor(disk.bgColor);
            // With useCenter true, each arc is closed through the centre into a wedge.
            canvas.drawArc(mRect, startAngle, disk.degree, true, mPaint);
            startAngle += disk.degree;
        }
    }

    /**
     * 构建器
     */
    public static class DiskViewBuilder {
        private int radius;
        private List<DiskEntity> disks;

        public DiskViewBuilder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public DiskViewBuilder setDiskList(List<DiskEntity> disks) {
            this.disks = disks;
            return this;
        }

        public DiskView build(Context context) {
            DiskView diskView = new DiskView(context);
            diskView.setBuilder(this);
            return diskView;
        }
    }
}
