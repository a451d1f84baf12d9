package com.lz.localgamexjdhdzp;

import android.view.View;
import android.widget.ImageView;

import com.lz.localgamexjdhdzp.activity.ZTZActivity;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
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
        waitUntil(() -> { advance(100); return !"0".equals(text(ztz, R.id.tv_dianshu)); });
        int[] ids = {R.id.iv_touzi1, R.id.iv_touzi2, R.id.iv_touzi3, R.id.iv_touzi4, R.id.iv_touzi5};
        int shown = 0, sum = 0;
        for (int id : ids) {
            ImageView die = ztz.findViewById(id);
            if (die.getVisibility() == View.VISIBLE) {
                shown++;
                String name = ztz.getResources().getResourceEntryName(shadowOf(die.getDrawable()).getCreatedFromResId());
                sum += Integer.parseInt(name.substring(3));
            }
        }
        assertEquals(3, shown);
        assertEquals(String.valueOf(sum), text(ztz, R.id.tv_dianshu));
    }
}
