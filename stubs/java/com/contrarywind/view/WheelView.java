// Stand-in for WheelView of the com.contrarywind wheelview library (not served): draws the
// adapter's items around a centre row, scrolls under the finger, settles on the nearest item and
// reports that index to the listener.
package com.contrarywind.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic;
    private float spacing = 2f;
    private int visible = 5, dividerColor, centerColor, outColor;
    /** Scroll position in items: the item at this (fractional) index sits in the centre row. */
    private float pos;
    private ValueAnimator anim;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                stop();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                pos += dy / itemHeight();
                if (!cyclic) pos = Math.max(0, Math.min(count() - 1, pos));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                settle(Math.round(pos - vy / (4 * itemHeight())));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                settle(Math.round(pos + (e.getY() - getHeight() / 2f) / itemHeight()));
                return true;
            }
        });
    }

    public void setCyclic(boolean cyclic) { this.cyclic = cyclic; invalidate(); }
    public void setTextSize(float dp) { paint.setTextSize(dp * getResources().getDisplayMetrics().density); requestLayout(); }
    public void setDividerColor(int color) { dividerColor = color; invalidate(); }
    public void setLineSpacingMultiplier(float m) { spacing = m; requestLayout(); }
    public void setTextColorCenter(int color) { centerColor = color; invalidate(); }
    public void setTextColorOut(int color) { outColor = color; invalidate(); }
    public void setItemsVisibleCount(int n) { visible = n; requestLayout(); }
    public void setAdapter(WheelAdapter adapter) { this.adapter = adapter; requestLayout(); invalidate(); }
    public void setOnItemSelectedListener(OnItemSelectedListener l) { listener = l; }

    /** Selects an item without telling the listener. */
    public void setCurrentItem(int index) {
        stop();
        pos = index;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return paint.getTextSize() * spacing;
    }

    private int wrap(int i) {
        int n = count();
        return n == 0 ? 0 : cyclic ? (i % n + n) % n : Math.max(0, Math.min(n - 1, i));
    }

    private void stop() {
        if (anim != null) {
            anim.removeAllListeners();
            anim.cancel();
            anim = null;
        }
    }

    private void settle(int target) {
        stop();
        final int to = cyclic ? target : wrap(target);
        anim = ValueAnimator.ofFloat(pos, to);
        anim.setDuration((long) Math.min(600, 120 + 60 * Math.abs(to - pos)));
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(a -> { pos = (float) a.getAnimatedValue(); invalidate(); });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                anim = null;
                pos = wrap(to);
                invalidate();
                if (listener != null) listener.onItemSelected((int) pos);
            }
        });
        anim.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        detector.onTouchEvent(e);
        int action = e.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && anim == null) {
            settle(Math.round(pos));
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float w = 0;
        for (int i = 0; i < count(); i++) w = Math.max(w, paint.measureText(String.valueOf(adapter.getItem(i))));
        setMeasuredDimension(resolveSize((int) w + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize((int) (itemHeight() * visible), heightSpec));
    }

    /**
     * Draws every row flat at full size; the library's WheelView instead scales and squeezes rows
     * toward the edges so the items look set on a turning drum.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float h = itemHeight(), cy = getHeight() / 2f, cx = getWidth() / 2f;
        float base = -(paint.ascent() + paint.descent()) / 2;
        int half = getHeight() / (int) h / 2 + 1;
        for (int i = (int) Math.floor(pos) - half; i <= (int) Math.ceil(pos) + half; i++) {
            if (n == 0 || !cyclic && (i < 0 || i >= n)) continue;
            paint.setColor(Math.abs(i - pos) < 0.5f ? centerColor : outColor);
            canvas.drawText(String.valueOf(adapter.getItem(wrap(i))), cx, cy + (i - pos) * h + base, paint);
        }
        paint.setColor(dividerColor);
        canvas.drawLine(0, cy - h / 2, getWidth(), cy - h / 2, paint);
        canvas.drawLine(0, cy + h / 2, getWidth(), cy + h / 2, paint);
    }
}
