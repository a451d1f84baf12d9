/*
 * A RecyclerView that clips its own drawing to a rounded rectangle. setRoundRadius stores
 * per-corner radii in the eight-value array that Path.addRoundRect expects, then invalidates the
 * view. onDraw rebuilds the path from those radii and the current size and scroll, clips the
 * canvas to it, and then lets RecyclerView draw. All radii start at 0, so the view draws square
 * corners until a radius is set.
 */
package com.lz.localgamexjdhdzp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RoundRecyclerView extends RecyclerView {

    private Path mPath = new Path();
    private RectF mRectF = new RectF();
    /**
     * Holds one x,y pair per corner, in order: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] mRadiusArray = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    public RoundRecyclerView(Context context) {
        super(context, null);
    }

    public RoundRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public RoundRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A radius of zero or below clears all four corners.
     */
    public void setRoundRadius(float uniRadius) {
        if (uniRadius > 0) {
            setRoundRadius(uniRadius, uniRadius, uniRadius, uniRadius);
        } else {
            setRoundRadius(0, 0, 0, 0);
        }
    }

    /**
     * Each value sets both the x and y radius of its corner. Values of zero or below become 0.
     */
    public void setRoundRadius(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        mRadiusArray[0] = (topLeftRadius > 0) ? topLeftRadius : 0;
        mRadiusArray[1] = (topLeftRadius > 0) ? topLeftRadius : 0;
        mRadiusArray[2] = (topRightRadius > 0) ? topRightRadius : 0;
        mRadiusArray[3] = (topRightRadius > 0) ? topRightRadius : 0;
        mRadiusArray[4] = (bottomRightRadius > 0) ? bottomRightRadius : 0;
        mRadiusArray[5] = (bottomRightRadius > 0) ? bottomRightRadius : 0;
        mRadiusArray[6] = (bottomLeftRadius > 0) ? bottomLeftRadius : 0;
        mRadiusArray[7] = (bottomLeftRadius > 0) ? bottomLeftRadius : 0;
        this.invalidate();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // The scroll offsets are read on each draw so the clip follows the current scroll
        // position.
        int offsetX = getScrollX();
        int offsetY = getScrollY();
        // The path is reset so shapes from earlier draws don't pile up.
        mPath.reset();
        // Top, right and bottom move with the scroll offsets; left stays at 0, so a horizontal
        // scroll widens the clip rather than moving it.
        mRectF.set(0, offsetY, getWidth() + offsetX, getHeight() + offsetY);
        mPath.addRoundRect(mRectF, mRadiusArray, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
