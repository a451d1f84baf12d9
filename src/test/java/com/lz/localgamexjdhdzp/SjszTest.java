/*
 * Checks the random-number screen's range rules and memory. Empty fields, a range past 1-10000 and
 * a one-value range are each refused with a toast, while a reversed range is accepted. With 9990
 * then 9980, the number drawn must lie in 9980-9990, and reopening shows min 9980 and max 9990, so
 * the range is stored in order.
 */
package com.lz.localgamexjdhdzp;

import android.view.View;
import android.widget.EditText;

import com.lz.localgamexjdhdzp.activity.IndexActivity;
import com.lz.localgamexjdhdzp.activity.SjszActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SjszTest extends AppTestBase {

    private static void start(SjszActivity a, String min, String max) {
        ((EditText) a.findViewById(R.id.et_min_num)).setText(min);
        ((EditText) a.findViewById(R.id.et_max_num)).setText(max);
        a.findViewById(R.id.fl_start_create_random).performClick();
        advance(600);
    }

    @Test
    public void rollsInTheRangeAndRemembersIt() {
        IndexActivity index = launchToTabs();
        SjszActivity sjsz = openGame(index, R.id.fl_sjsz, SjszActivity.class);
        waitUntil(() -> sjsz.findViewById(R.id.fl_start_create_random).getVisibility() == View.VISIBLE);
        start(sjsz, "", "9");
        assertEquals("范围不能为空", lastToast());
        start(sjsz, "20", "10001");
        assertEquals("请调整范围为：1-10000", lastToast());
        start(sjsz, "7", "7");
        assertEquals("范围不合法", lastToast());
        start(sjsz, "9990", "9980");
        // The number is read only after another 6000 ms.
        advance(6000);
        int n = Integer.parseInt(text(sjsz, R.id.tv_random_num));
        assertTrue(n >= 9980 && n <= 9990);
        sjsz.findViewById(R.id.iv_back).performClick();
        SjszActivity again = openGame(index, R.id.fl_sjsz, SjszActivity.class);
        assertEquals("9980", text(again, R.id.et_min_num));
        assertEquals("9990", text(again, R.id.et_max_num));
    }
}
