/*
 * Text view that can draw itself rotated: setDegrees stores an angle and pivot, marks rotation as
 * needed and requests a redraw, and onDraw applies that rotation before the normal text drawing.
 */
package com.lz.localgamexjdhdzp.view.lottery;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RotateTextView extends AppCompatTextView {

    private float degrees;
    private float px;
    private float py;
    private boolean needRatate;

    public RotateTextView(Context context) {
        this(context,null);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

    }

    public void setDegrees(float degrees, int px, int py) {
        this.degrees = degrees;
        this.px = px;
        this.py = py;
        this.needRatate = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(needRatate){
            // A py of -1 asks for a vertical-centre pivot; it is resolved once on the first draw,
            // so later height changes keep the old pivot.
            if(py==-1){//需要高度
                py = getMeasuredHeight()/2;
            }
            canvas.rotate(degrees,px,py);
        }
        super.onDraw(canvas);
    }
}
