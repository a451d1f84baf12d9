/*
 * Shows a list of strings one at a time in a TextSwitcher, sliding each new line up from below
 * while the old one slides out above and both fade. A Handler drives the loop: startAutoScroll
 * posts a first message, each auto-scroll message shows the next item and posts itself again after
 * the still time, and stopAutoScroll or onrelease remove the pending message. The calls need an
 * order: style and line count first, then setAnimTime, which installs the view factory, then
 * setTextStillTime, which creates the handler, and only then startAutoScroll. Taps on the current
 * line are reported with the index of the item shown.
 */
package com.lz.localgamexjdhdzp.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

public class VerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final int FLAG_START_AUTO_SCROLL    = 0;
    private static final int FLAG_STOP_AUTO_SCROLL     = 1;
    private static final int FLAG_START_FIRST_SCROLL   = 2;


    private Context                mContext;
    // 文字大小
    private float                  mTextSize    = 13;
    // 间距
    private int                    mTextPadding    = 0;
    // 文字颜色
    private int                    textColor    = Color.parseColor("#fb8f00");
    // 文字行数,默认为1行
    private int                    maxLines     = 1;

    /**
     * Delay in milliseconds between showing one item and the next.
     */
    private long                   mTime;       //切换时间
    /**
     * Number of items shown so far minus one; -1 means nothing has been shown yet, and the shown
     * index is this value modulo the list size.
     */
    private int                    currentId    = -1;
    private ArrayList<String>      textList;
    private OnItemClickListener    itemClickListener;
    /**
     * Created only by setTextStillTime; while it is null, start and stop do nothing.
     */
    private Handler                handler;

    // 设置文字样式
    public void setTextStyle(float size, int pad, int color) {
        // Only views built afterwards by makeView pick these values up, so call this before
        // setAnimTime.
        mTextSize = size;
        mTextPadding = pad;
        textColor = color;
    }

    // 设置文字行数
    public void setMaxLines(int maxlines) {
        this.maxLines = maxlines;
    }

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        textList = new ArrayList<>();
    }

    // 设置动画效果时间
    public void setAnimTime(long time) {
        // Installing the factory makes the switcher build its two TextViews through makeView right
        // here, so style and line count must already be set.
        setFactory(this);
        int h = getHeight();
        // Before layout the height is 0, so the view is measured unconstrained to get a slide
        // distance.
        if (h <= 0) {
            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            h = getMeasuredHeight();
        }
        // New text enters from h pixels below its place and old text leaves h pixels upward, both
        // fading over the given time.
        TranslateAnimation inanim =
                new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                                       Animation.ABSOLUTE, h, Animation.ABSOLUTE, 0.0f);
        AlphaAnimation alphaIn = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet setIn = new AnimationSet(true);
        setIn.addAnimation(alphaIn);
        setIn.addAnimation(inanim);
        setIn.setDuration(time);

        AlphaAnimation alphaOut = new AlphaAnimation(1.0f, 0.0f);
        TranslateAnimation outanim =
                new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                                       Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -h);
        AnimationSet setOut = new AnimationSet(true);
        setOut.addAnimation(alphaOut);
        setOut.addAnimation(outanim);
        setOut.setDuration(time);
        setInAnimation(setIn);
        setOutAnimation(setOut);
    }

    // 循环播放的时间间隔
    public void setTextStillTime(long time) {
        mTime = time;
        if (handler == null) {
            // A Handler built with no Looper argument runs on the calling thread's Looper, so call
            // this from the UI thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // The first message only posts an auto-scroll with no delay, so the first
                        // item appears at once rather than after the still time.
                        case FLAG_START_FIRST_SCROLL:
                            // Reads the field rather than a captured reference, so after onrelease
                            // nulls it a message already being handled posts nothing further.
                            if ( VerticalScrollTextView.this.handler != null ) {
                                VerticalScrollTextView.this.handler.sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, 0);
                            }
                            break;
                        case FLAG_START_AUTO_SCROLL:
                            // Example with three items: currentId runs 0, 1, 2, 3 and shows items
                            // 0, 1, 2, 0. Each item is parsed as HTML. An empty list shows
                            // nothing, but the loop keeps rescheduling.
                            if (textList.size() > 0) {
                                currentId++;
                                setText( Html.fromHtml(textList.get((currentId) % textList.size())) );
                            }
                            if ( VerticalScrollTextView.this.handler != null ) {
                                VerticalScrollTextView.this.handler.sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, mTime);
                            }
                            break;
                        case FLAG_STOP_AUTO_SCROLL:
                            if ( VerticalScrollTextView.this.handler != null ) {
                                VerticalScrollTextView.this.handler.removeMessages(FLAG_START_AUTO_SCROLL);
                            }
                            break;
                    }
                }
            };
        }
    }

    // 设置滚动的内容
    public void setTextList(List<String> titles) {
        // The contents are copied into the view's own list, and resetting currentId makes the next
        // tick show item 0.
        textList.clear();
        textList.addAll(titles);
        currentId = -1;
    }

    // 开始滚动
    public void startAutoScroll() {
        if (handler != null)
            handler.sendEmptyMessage(FLAG_START_FIRST_SCROLL);
    }

    // 停止滚动
    public void stopAutoScroll() {
        if (handler != null)
            handler.removeMessages(FLAG_START_AUTO_SCROLL);
    }

    // 停止滚动并释放handler
    public void onrelease() {
        // Pending messages are removed before the handler is dropped; afterwards setTextStillTime
        // must run again before scrolling can restart.
        stopAutoScroll();
        if (handler != null) {
            handler = null;
        }
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.LEFT);
        tv.setMaxLines(maxLines);
        tv.setPadding(mTextPadding, mTextPadding, mTextPadding, mTextPadding);
        tv.setTextColor(textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
        // Each line is made clickable so taps land here, and the ellipsis trims text beyond
        // maxLines.
        tv.setClickable(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);

        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps before the first item is shown or while the list is empty; the
                // index passed matches the item on screen.
                if ( itemClickListener != null && textList.size() > 0 && currentId != -1  ) {
                    itemClickListener.onItemClick(currentId % textList.size());
                }
            }
        });
        return tv;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
