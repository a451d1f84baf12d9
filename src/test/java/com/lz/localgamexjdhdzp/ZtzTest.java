/*
 * Robolectric tests for the dice and number games. One throws dice in ZTZActivity after picking
 * three in the count popup, and checks that the shown total equals the sum of the faces shown. The
 * other calls each game's private getRandomNum(1, n) by reflection and checks that every value
 * from 1 to n comes up about equally often.
 */
package com.lz.localgamexjdhdzp;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.lz.localgamexjdhdzp.activity.ChuiNiuActivity;
import com.lz.localgamexjdhdzp.activity.SjszActivity;
import com.lz.localgamexjdhdzp.activity.ZTZActivity;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ZtzTest extends AppTestBase {

    @Test
    public void throwsChosenDiceAndShowsTheirTotal() {
        ZTZActivity ztz = openGame(launchToTabs(), R.id.fl_zhitouzi, ZTZActivity.class);
        waitUntil(() -> ztz.findViewById(R.id.tv_zhi).hasOnClickListeners());
        ztz.findViewById(R.id.ll_select_num).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_num_3).performClick();
        assertEquals(3, SharedPreferencesUtil.getInstance(app).getZhiTouZiNum());
        assertEquals("3个骰子", text(ztz, R.id.tv_touzi_num));
        ztz.findViewById(R.id.tv_zhi).performClick();
        // Each poll advances 100 ms until the total leaves 0.
        waitUntil(() -> { advance(100); return !"0".equals(text(ztz, R.id.tv_dianshu)); });
        int[] ids = {R.id.iv_touzi1, R.id.iv_touzi2, R.id.iv_touzi3, R.id.iv_touzi4, R.id.iv_touzi5};
        int shown = 0, sum = 0;
        for (int id : ids) {
            ImageView die = ztz.findViewById(id);
            if (die.getVisibility() == View.VISIBLE) {
                shown++;
                String name = ztz.getResources().getResourceEntryName(shadowOf(die.getDrawable()).getCreatedFromResId());
                // A die's face value is parsed from its drawable's resource entry name, from the
                // fourth character on.
                sum += Integer.parseInt(name.substring(3));
            }
        }
        assertEquals(3, shown);
        assertEquals(String.valueOf(sum), text(ztz, R.id.tv_dianshu));
    }

    /** The dice of 掷骰子 and 吹牛 and the numbers of 随机数字: each value of the range, the ends too, as likely as the others. */
    @Test
    public void eachValueOfTheRangeComesUpEquallyOften() throws Exception {
        Object[][] games = {{ZTZActivity.class, 6}, {ChuiNiuActivity.class, 6}, {SjszActivity.class, 3}};
        for (Object[] g : games) {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) g[0];
            Method draw = cls.getDeclaredMethod("getRandomNum", int.class, int.class);
            draw.setAccessible(true);
            // The activity is only built, not created: the draws need no layout.
            Activity game = Robolectric.buildActivity(cls).get();
            int[] counts = new int[(int) g[1]];
            // 6000 draws per value, so 36,000 for 1..6; a value outside 1..n indexes past counts
            // and throws.
            for (int i = 0; i < 6000 * counts.length; i++) counts[(int) draw.invoke(game, 1, counts.length) - 1]++;
            // For 1..6 a count has a standard deviation of about 71 (36,000 · 1/6 · 5/6 = 5000),
            // so 400 is about 5.7 of them; for 1..3 it is about 63, so 400 is about 6.3.
            for (int c : counts) assertTrue(cls.getSimpleName() + Arrays.toString(counts), Math.abs(c - 6000) < 400);
        }
    }
}
