/*
 * These tests exercise helper classes and custom views under Robolectric, with no real screen
 * involved. Views get an exact size from laidOut and are then drawn through draw onto a Rec
 * canvas. Rec appends each text, circle, rect, rotate, translate and clip call to one ordered
 * list. Tests filter that list by kind, or compare positions in it to check which step came first.
 * Timed views are driven by advancing the main looper with idleFor, and a TextWatcher records what
 * they show. Non-view helpers are checked directly on their returned strings, spans, intents and
 * index counts.
 */
package com.lz.localgamexjdhdzp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamexjdhdzp.utils.Md5Util;
import com.lz.localgamexjdhdzp.utils.html.HtmlTextUtil;
import com.lz.localgamexjdhdzp.view.RoundRecyclerView;
import com.lz.localgamexjdhdzp.view.StrokeTextView;
import com.lz.localgamexjdhdzp.view.VerticalScrollTextView;
import com.lz.localgamexjdhdzp.view.ball.GetListData;
import com.lz.localgamexjdhdzp.view.ball.MyBallTest;
import com.lz.localgamexjdhdzp.view.ball.MyTestView;
import com.lz.localgamexjdhdzp.view.lottery.RandomManager;
import com.lz.localgamexjdhdzp.view.lottery.RotateTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library parts no screen calls. Drawing is checked on a recording Canvas, as Robolectric's
 * native graphics has no Linux Arm build.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    /**
     * Application context used to build the views; the HTML test builds an Activity instead, so
     * that clicking a span can start an intent that is recorded.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Records the drawing calls a view makes, in order. */
    static class Rec extends Canvas {
        /**
         * Each entry holds a kind tag at index 0 followed by the recorded values. Circle values
         * are cast to int so they can equal the balls' int getters in assertArrayEquals.
         */
        final List<Object[]> ops = new ArrayList<>();

        Rec() {
            // A real 300x300 bitmap backs the canvas, so the calls that are not overridden, and
            // super.clipPath, still have a target.
            super(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        }

        /**
         * Every text overload funnels here and records only the paint's colour, style and stroke
         * width. That is enough to tell an outline pass (STROKE) from a fill pass without keeping
         * the text.
         */
        private void text(Paint p) {
            ops.add(new Object[]{"text", p.getColor(), p.getStyle(), p.getStrokeWidth()});
        }

        @Override public void drawText(CharSequence t, int s, int e, float x, float y, Paint p) { text(p); }
        @Override public void drawText(char[] t, int i, int n, float x, float y, Paint p) { text(p); }
        @Override public void drawText(String t, float x, float y, Paint p) { text(p); }
        @Override public void drawText(String t, int s, int e, float x, float y, Paint p) { text(p); }
        @Override public void drawTextRun(CharSequence t, int s, int e, int cs, int ce, float x, float y, boolean r, Paint p) { text(p); }
        @Override public void drawTextRun(char[] t, int i, int n, int ci, int cn, float x, float y, boolean r, Paint p) { text(p); }
        @Override public void drawCircle(float x, float y, float r, Paint p) { ops.add(new Object[]{"circle", (int) x, (int) y, (int) r}); }
        @Override public void drawRect(Rect r, Paint p) { ops.add(new Object[]{"rect", p.getColor()}); }
        @Override public void rotate(float d) { ops.add(new Object[]{"rotate", d}); }
        @Override public void translate(float x, float y) { ops.add(new Object[]{"translate", x, y}); }
        @Override public boolean clipPath(Path p) {
            // A copy is stored so the recorded shape stays as it was at clip time, even if the
            // caller changes its Path later. The clip is still applied so that later drawing is
            // limited as on a normal canvas.
            ops.add(new Object[]{"clip", new Path(p)});
            return super.clipPath(p);
        }

        /**
         * Keeps draw order, so of("circle").get(i) is the i-th circle drawn.
         */
        List<Object[]> of(String kind) {
            List<Object[]> l = new ArrayList<>();
            for (Object[] o : ops) if (o[0].equals(kind)) l.add(o);
            return l;
        }

        /**
         * Returns the first position of a kind, or -1. Comparing two such positions checks
         * ordering, such as the clip coming before the item's rect.
         */
        int indexOf(String kind) {
            for (int i = 0; i < ops.size(); i++) if (ops.get(i)[0].equals(kind)) return i;
            return -1;
        }
    }

    /**
     * EXACTLY specs force w by h whatever the view would ask for. Layout at the origin then makes
     * getWidth() and getHeight() equal w and h before drawing.
     */
    private static <V extends View> V laidOut(V v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        return v;
    }

    private static Rec draw(View v) {
        Rec c = new Rec();
        v.draw(c);
        return c;
    }

    @Test
    public void ballsStartApartMoveBounceAndAreDrawn() {
        GetListData data = new GetListData(800, 600);
        List<MyBallTest> balls = data.getTheData();
        assertEquals(5, balls.size());
        for (int i = 0; i < balls.size(); i++) {
            for (int j = 0; j < i; j++) {
                double dx = balls.get(i).getPositonX() - balls.get(j).getPositonX();
                double dy = balls.get(i).getPositionY() - balls.get(j).getPositionY();
                // Centres must be at least 140 px apart, which is twice the 70 px radius asserted
                // when drawing, so no two balls start overlapping.
                assertTrue("overlap", dx * dx + dy * dy >= 140 * 140);
            }
        }
        int firstX = balls.get(0).getPositonX(), firstY = balls.get(0).getPositionY();
        boolean moved = false;
        // 300 steps of up to 14 px cross the 460 x 660 free area: only bouncing keeps them inside.
        for (int step = 0; step < 300; step++) {
            data.refreshThePosition();
            // Uses |= so that any step that moved the first ball counts, even if the ball later
            // returns to its start.
            moved |= balls.get(0).getPositonX() != firstX || balls.get(0).getPositionY() != firstY;
            for (MyBallTest b : balls) {
                // The bounds are one 70 px radius in from each edge of a 600-wide, 800-tall area:
                // 600 - 70 = 530 and 800 - 70 = 730.
                assertTrue("x " + b.getPositonX(), b.getPositonX() >= 70 && b.getPositonX() <= 530);
                assertTrue("y " + b.getPositionY(), b.getPositionY() >= 70 && b.getPositionY() <= 730);
            }
        }
        assertTrue(moved);

        MyTestView view = laidOut(new MyTestView(ctx), 600, 800);
        // Circles must be drawn in list order at each ball's position, with radius 70.
        view.refreshTheCircle(data.getTheData());
        List<Object[]> circles = draw(view).of("circle");
        assertEquals(5, circles.size());
        for (int i = 0; i < 5; i++) {
            MyBallTest b = balls.get(i);
            assertArrayEquals(new Object[]{"circle", b.getPositonX(), b.getPositionY(), 70}, circles.get(i));
        }
        // After one refresh, the list returned by getTheData must hold 8 balls, each of radius 30.
        data.setCntAndSize(8, 30);
        data.refreshThePosition();
        assertEquals(8, data.getTheData().size());
        for (MyBallTest b : data.getTheData()) assertEquals(30, b.getRadius());
    }

    @Test
    public void strokeTextViewDrawsItsStyledOutlineUnderTheText() throws Exception {
        // Raw attribute strings "#ff0000" and "6px" are parsed as they would be from a layout XML.
        StrokeTextView v = new StrokeTextView(ctx, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.stroke_color, "#ff0000")
                .addAttribute(R.attr.stroke_width, "6px").build());
        v.setText("Hi");
        v.setTextColor(Color.BLUE);
        laidOut(v, 200, 80);
        // Reflection reaches the private outline TextView so its paint and colour can be checked
        // directly.
        Field field = StrokeTextView.class.getDeclaredField("outlineTextView");
        field.setAccessible(true);
        TextView outline = (TextView) field.get(v);
        assertEquals(Color.RED, outline.getCurrentTextColor());
        assertEquals(Paint.Style.STROKE, outline.getPaint().getStyle());
        assertEquals(6f, outline.getPaint().getStrokeWidth(), 0f);
        assertEquals("Hi", outline.getText().toString());
        // the outline's text and then the fill text
        assertEquals(2, draw(v).of("text").size());

        // A later colour given as a hex string must reach the same outline TextView.
        v.setOutlineTextViewColor("#00ff00");
        assertEquals(Color.GREEN, outline.getCurrentTextColor());
    }

    @Test
    public void verticalScrollTextViewShowsItemsInTurnAndReportsTheShownIndex() {
        VerticalScrollTextView v = new VerticalScrollTextView(ctx);
        // Each item stays still for 1000 ms, and the switch between items animates for 300 ms.
        v.setAnimTime(300);
        v.setTextStillTime(1000);
        // "<b>two</b>" is expected to show as "two", so items are parsed as HTML before display.
        v.setTextList(Arrays.asList("one", "<b>two</b>", "three"));
        List<Integer> clicked = new ArrayList<>();
        v.setOnItemClickListener(clicked::add);
        // The texts as the switcher sets them on its two children (Robolectric's ViewAnimator
        // stand-in does not keep ViewSwitcher's next child apart from the current one).
        List<String> shown = new ArrayList<>();
        TextWatcher watcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            @Override public void onTextChanged(CharSequence s, int a, int b, int c) { shown.add(s.toString()); }
            @Override public void afterTextChanged(Editable s) { }
        };
        ((TextView) v.getChildAt(0)).addTextChangedListener(watcher);
        ((TextView) v.getChildAt(1)).addTextChangedListener(watcher);
        v.startAutoScroll();
        // After 1000 ms the second item is shown, so the click reports 1. After 2000 ms more,
        // "three" has been passed and the list wraps to "one", so the next click reports 0.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        v.getCurrentView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        v.getCurrentView().performClick();
        assertEquals(Arrays.asList("one", "two", "three", "one"), shown);
        assertEquals(Arrays.asList(1, 0), clicked);
    }

    /** Whether the path covers any of the rectangle. */
    private static boolean covers(Path clip, float l, float t, float r, float b) {
        // Intersects the rectangle with the clip. Bounds computed with exact=true are empty only
        // when nothing overlaps.
        Path q = new Path();
        q.addRect(l, t, r, b, Path.Direction.CW);
        q.op(clip, Path.Op.INTERSECT);
        RectF bounds = new RectF();
        q.computeBounds(bounds, true);
        return !bounds.isEmpty();
    }

    @Test
    public void roundRecyclerViewClipsItsItemsToTheRoundedRectangle() {
        RoundRecyclerView rv = new RoundRecyclerView(ctx);
        rv.setLayoutManager(new LinearLayoutManager(ctx));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View item = new View(parent.getContext());
                item.setBackgroundColor(Color.RED);
                // A single item of full width (-1) and 200 px height fills the 200x200 view, so
                // its red background would reach every corner unless clipped.
                item.setLayoutParams(new RecyclerView.LayoutParams(-1, 200));
                return new RecyclerView.ViewHolder(item) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 1; }
        });
        rv.setRoundRadius(40);
        laidOut(rv, 200, 200);
        Rec c = draw(rv);
        int clip = c.indexOf("clip");
        // The clip must come before the item's background rect, otherwise the rect would be drawn
        // unclipped.
        assertTrue(clip >= 0 && clip < c.indexOf("rect"));
        Path path = (Path) c.ops.get(clip)[1];
        // The 4 px corner squares lie inside the 40 px corner curve, so they must fall outside the
        // clip. The top-edge midpoint and the centre must fall inside it.
        assertFalse(covers(path, 0, 0, 4, 4));
        assertFalse(covers(path, 196, 196, 200, 200));
        assertTrue(covers(path, 90, 0, 110, 4));
        assertTrue(covers(path, 90, 90, 110, 110));
    }

    @Test
    public void htmlTextUtilMakesAColouredLinkOrPlainHtmlOrNull() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A [URL] marker wraps JSON with percent-encoded url and color values. The whole marker is
        // replaced by its text field.
        SpannableString s = HtmlTextUtil.getClickableSpan(a,
                "Go [URL]{\"text\":\"here\",\"url\":\"http%3A%2F%2Fa.example%2Fx\",\"color\":\"%23ff0000\"}[/URL] now");
        assertEquals("Go here now", s.toString());
        ClickableSpan link = s.getSpans(0, s.length(), ClickableSpan.class)[0];
        // "Go " is 3 characters, so the link covers indexes 3 to 7, which is "here".
        assertEquals(3, s.getSpanStart(link));
        assertEquals(7, s.getSpanEnd(link));
        assertEquals(Color.RED, s.getSpans(3, 7, ForegroundColorSpan.class)[0].getForegroundColor());
        link.onClick(new View(a));
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://a.example/x", opened.getDataString());

        // Text without a marker is read as HTML, and <b> becomes a StyleSpan over "bold".
        SpannableString plain = HtmlTextUtil.getClickableSpan(a, "<b>bold</b> text");
        assertEquals("bold text", plain.toString());
        assertEquals(1, plain.getSpans(0, 4, StyleSpan.class).length);

        SpannableString twice = HtmlTextUtil.getClickableSpan(a, "看协议 [URL]{\"text\":\"协议\",\"url\":\"u\"}[/URL]");
        ClickableSpan second = twice.getSpans(0, twice.length(), ClickableSpan.class)[0];
        // "协议" also occurs at index 1 inside "看协议", but the span must sit on the marker's text at
        // 4..6, not on that earlier match.
        assertEquals(4, twice.getSpanStart(second));
        assertEquals(6, twice.getSpanEnd(second));

        // JSON that cannot be parsed inside a marker yields null.
        assertNull(HtmlTextUtil.getClickableSpan(a, "[URL]{\"text\":[/URL]"));
    }

    @Test
    public void md5IsTheHexDigest() {
        // RFC 1321 test vector; its second byte 0x01 needs the zero padding.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.MD5("abc"));
        assertEquals("384d388be40bf3deca377234960cb2d9", Md5Util.MD5("决定转盘")); // of its UTF-8 bytes
    }

    @Test
    public void probabilityIndexFollowsTheWeightsOrIsMinusOne() {
        int[] counts = new int[3];
        // Over 4000 draws with weights 0.25, 0.25 and 0.5, counts near 1000 and 2000 are expected,
        // within 150 and 200.
        for (int i = 0; i < 4000; i++) counts[RandomManager.getIndexFormProbability(new float[]{0.25f, 0.25f, 0.5f})]++;
        assertTrue(Arrays.toString(counts), Math.abs(counts[0] - 1000) < 150 && Math.abs(counts[2] - 2000) < 200);
        // Weights summing to 0.75 instead of 1 yield -1.
        assertEquals(-1, RandomManager.getIndexFormProbability(new float[]{0.5f, 0.25f}));
        float[] tenths = new float[10];
        Arrays.fill(tenths, 0.1f); // adds up to 1.0000001f
        int[] tens = new int[10];
        // A float sum slightly above 1 is still accepted, and each of the ten indexes comes up
        // about 500 times in 5000, within 120.
        for (int i = 0; i < 5000; i++) tens[RandomManager.getIndexFormProbability(tenths)]++;
        for (int c : tens) assertTrue(Arrays.toString(tens), Math.abs(c - 500) < 120);
    }

    @Test
    public void rotateTextViewRotatesItsTextAboutThePivot() {
        RotateTextView v = new RotateTextView(ctx);
        v.setText("A");
        laidOut(v, 100, 60);
        // Pivot x is 10. The -1 for y results in the recorded translate using 30, the centre of
        // the 60 px height.
        v.setDegrees(90, 10, -1);
        Rec c = draw(v);
        int rotate = c.indexOf("rotate");
        // The rotation is bracketed by a translate to the pivot and a translate back, and all
        // three come before the text is drawn.
        assertArrayEquals(new Object[]{"translate", 10f, 30f}, c.ops.get(rotate - 1));
        assertArrayEquals(new Object[]{"rotate", 90f}, c.ops.get(rotate));
        assertArrayEquals(new Object[]{"translate", -10f, -30f}, c.ops.get(rotate + 1));
        assertTrue(rotate < c.indexOf("text"));
    }
}
