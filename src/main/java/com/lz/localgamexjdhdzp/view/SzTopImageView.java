/*
 * Lets the user drag the image view upward when enabled, keeping it between its resting place and
 * a set maximum upward offset. onTouchEvent records the down point and sorts each move into
 * vertical or horizontal by its angle from that point. A vertical move shifts translationY by the
 * change in raw screen Y since the previous event. A horizontal move only logs its direction.
 * setmBooleanCanTranslate must be true and setmFloatMaxTranslateY must be set beforehand, or every
 * touch is consumed without moving the view.
 */
package com.lz.localgamexjdhdzp.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Description：上部移动的骰盅
 */

public class SzTopImageView extends AppCompatImageView{

    /**
     * Threshold in degrees; a move steeper than this from the X axis counts as vertical.
     */
    private final float SLIDE_ANGLE = 45;
    private boolean mBooleanCanTranslate=false;
    /**
     * Positive distance the view may rise; translationY is kept between minus this value and 0.
     */
    private float mFloatMaxTranslateY;
    /**
     * Raw screen Y of the previous event, updated at the end of every enabled event so each move
     * applies only its own step.
     */
    private int mLastY;
    private float downX;
    private float downY;

    public void setmBooleanCanTranslate(boolean canTranslate){
        mBooleanCanTranslate=canTranslate;
    }

    public void setmFloatMaxTranslateY(float maxTranslateY) {
        mFloatMaxTranslateY=maxTranslateY;
    }

    public SzTopImageView(Context context) {
        super(context);
    }

    public SzTopImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, the touch is still consumed so the gesture goes no further, and the
        // stored Y is cleared.
        if(!mBooleanCanTranslate){
            mLastY=0;
            return true;
        }
        event.getRawX();
        // Raw screen Y is used for the step because view-local coordinates shift as the view
        // itself is translated.
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();

                // 根据两点间的距离 d=√((x1-x2)²+(y1-y2)²) 和反正弦,算出滑动方向与x、y轴的夹角
                double distance= Math.sqrt((moveX - downX) * (moveX - downX) + (moveY - downY) * (moveY - downY));
                double a= Math.abs(moveY - downY);
                double absDx= Math.abs(moveX - downX);

                a=(a/distance);

                int deltaY;
                boolean boolShang = false;
                boolean boolXia = false;
                boolean boolZuo = false;
                boolean boolYou = false;

                // Angle from the x axis in degrees, e.g. dx=3, dy=4 gives distance=5 and
                // asin(0.8)=53, so vertical. For a move with no displacement distance is 0, the
                // angle is NaN and rounds to 0, so nothing happens.
                int hz_y=Math.round((float) ((Math.asin(a) / Math.PI * 180)));
                int hz_x=Math.round((float) ((Math.asin(absDx/distance) / Math.PI * 180)));

                // A pure vertical move gives hz_y 90 and hz_x 0. A diagonal of exactly 45 degrees
                // falls into the else branch, and since hz_x is also 45 it sets no direction.
                if (hz_y > SLIDE_ANGLE ) {
                    // up or down
                    boolShang= (moveY<downY&&hz_y>SLIDE_ANGLE);
                    boolXia=(moveY>downY&&hz_y>SLIDE_ANGLE);
                } else {
                    boolZuo=(moveX<downX&&hz_x>SLIDE_ANGLE);
                    boolYou=(moveX>downX&&hz_x>SLIDE_ANGLE);
                }

                if (boolShang || boolXia) {
                    // Example: translationY -50, previous raw Y 400 and current raw Y 370 give
                    // deltaY -30 and a new value of -80, which a maximum of 60 clamps to -60. Any
                    // positive result is cut to 0, so the view never moves below its rest
                    // position.
                    deltaY = y - mLastY;
                    float translationY = getTranslationY() + deltaY;
                    if (translationY >= 0) {
                        translationY = 0;
                    }
                    translationY = translationY <= -mFloatMaxTranslateY ? -mFloatMaxTranslateY : translationY;
                    setTranslationY(translationY);
                } else {
                    if (boolZuo) {
                        Log.d("slidelog", "向左边滑动");
                    } else if (boolYou) {
                        Log.d("slidelog", "向右边滑动");
                    }
                }

                break;
        }
        mLastY = y;
        return true;
    }

}
