package com.lz.localgamexjdhdzp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamexjdhdzp.R;

/**
 * 功能描述: 可以描边的TextView
 */
@SuppressLint("AppCompatCustomView")
public class StrokeTextView extends TextView {

    /**
     * A second TextView that is never added to the view hierarchy. This view measures, lays out
     * and draws it by hand, so it can render the stroked outline.
     */
    private TextView outlineTextView = null;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // It is built from the same attributes as this view, so it starts with the same text, size
        // and style. It is null while super's constructor runs, which is why setText checks for
        // null.
        outlineTextView = new TextView(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * 设置文本内容
     *
     * @param text 显示的内容
     * @param type BufferType
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (outlineTextView != null) {
            // Only the text is copied; the BufferType is not passed to the outline view.
            outlineTextView.setText(text);
        }
    }

    /**
     * 设置字体大小
     *
     * @param unit 单位
     * @param size 大小
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // There is no null check here, so this relies on being called after construction.
        outlineTextView.setTextSize(unit, size);
    }


    /**
     * 设置描边颜色
     *
     * @param outlineTextViewColorStr 颜色字符串
     */
    public void setOutlineTextViewColor(String outlineTextViewColorStr) {
        try {
            if (TextUtils.isEmpty(outlineTextViewColorStr)) {
                return;
            }
            if (outlineTextView != null) {
                // An empty or unparseable color string leaves the outline color from the
                // attributes unchanged. Parse errors are caught and printed.
                outlineTextView.setTextColor(Color.parseColor(outlineTextViewColorStr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet,
                R.styleable.StrokeTextView);
        // stroke_color defaults to transparent, so without it the outline is invisible.
        int strokeColor = typedArray.getColor(R.styleable.StrokeTextView_stroke_color,
                getResources().getColor(android.R.color.transparent));
        // getDimension returns pixels, so the default stroke is 0.5px wide.
        float strokeWidth = typedArray.getDimension(R.styleable.StrokeTextView_stroke_width, 0.5f);
        typedArray.recycle();
        TextPaint tp = outlineTextView.getPaint();
        tp.setStrokeWidth(strokeWidth);
        tp.setStyle(Paint.Style.STROKE);
        outlineTextView.setTextColor(strokeColor);
        // Gravity is copied only once, so a later setGravity on this view is not mirrored to the
        // outline.
        outlineTextView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }

    /**
     * 重写onmeasure方法,测量outlineTextView
     *
     * @param widthMeasureSpec  宽
     * @param heightMeasureSpec 高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence outlineText = outlineTextView.getText();
        // The text is synced again whenever the two views have drifted apart, and postInvalidate
        // requests a redraw with the matching outline.
        if (outlineText == null || !outlineText.equals(this.getText())) {
            outlineTextView.setText(this.getText());
            postInvalidate();
        }
        // Using the same measure specs keeps the outline's size the same as this view's.
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 布局
     *
     * @param changed 改变标志位
     * @param left    left
     * @param top     top
     * @param right   right
     * @param bottom  bottom
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Giving the outline the same bounds keeps its glyphs lined up under this view's glyphs.
        outlineTextView.layout(left, top, right, bottom);
    }

    /**
     * 绘制,先绘制边框,在绘制正文
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centered on the glyph edge, so the fill drawn afterwards covers its inner
        // half and only the outer half shows as the outline.
        outlineTextView.draw(canvas);
        super.onDraw(canvas);
    }
}
