/*
 * Flips the coin three times and checks each flip. The combined front and back tally rises by one
 * only after the 2100 ms animation, and the coin ends at 3600 degrees of X rotation (ten turns)
 * and back at its resting height. Its face image must also match the side whose count rose. A
 * clear tap during a flip changes nothing, while one after the flips resets both counts to zero.
 */
package com.lz.localgamexjdhdzp;

import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamexjdhdzp.activity.PybActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PybTest extends AppTestBase {

    @Test
    public void coinFlipsLandsOnASideCountsAddUpAndClearResets() {
        PybActivity a = openGame(launchToTabs(), R.id.fl_pyb, PybActivity.class);
        ImageView coin = a.findViewById(R.id.iv_yingbi);
        TextView front = a.findViewById(R.id.tv_zhengmian), back = a.findViewById(R.id.tv_fanmian);
        waitUntil(coin::hasOnClickListeners);
        for (int flip = 1; flip <= 3; flip++) {
            int fronts = MoreTabTest.number(front);
            coin.performClick();
            a.findViewById(R.id.tv_clear).performClick(); // ignored while the coin is in the air
            assertEquals(flip - 1, MoreTabTest.number(front) + MoreTabTest.number(back));
            advance(2100);
            assertEquals(3600f, coin.getRotationX(), 0f);
            assertEquals(0f, coin.getTranslationY(), 0f);
            assertEquals(flip, MoreTabTest.number(front) + MoreTabTest.number(back));
            boolean frontUp = MoreTabTest.number(front) > fronts;
            assertEquals(frontUp ? R.mipmap.pyb_yb_1 : R.mipmap.pyb_yb_2, shadowOf(coin.getDrawable()).getCreatedFromResId());
            advance(600);
        }
        a.findViewById(R.id.tv_clear).performClick();
        assertEquals("0", front.getText().toString());
        assertEquals("0", back.getText().toString());
    }
}
