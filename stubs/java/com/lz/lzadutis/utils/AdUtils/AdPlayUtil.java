// Stand-in for the ad library's player (not the real library): no ad is loaded. It works from the
// config the app stored (AdShowConfig, AdShowIds, CsjXxlId): a splash or feed ad is a plain
// placeholder marked "广告" in the given container, a rewarded ad counts as watched. Every request
// ends in exactly one playSuccess or playFailed, posted on the main looper.
package com.lz.lzadutis.utils.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class AdPlayUtil {
    public interface AdPlayStatus {
        void playSuccess(AdSuccessBean bean);

        void playFailed(AdErrorBean bean);

        void playShow(AdShowBean bean);
    }

    /** No stored ad for this type; any code but -1, which means closed by the user. */
    private static final int NO_AD = 1;
    private static final long SHOW_MS = 1000;
    private static final AdPlayUtil INSTANCE = new AdPlayUtil();
    private WeakReference<FrameLayout> xxlBox = new WeakReference<>(null);

    public static AdPlayUtil getInstance(Context context) { return INSTANCE; }

    /** Splash: the placeholder stays for SHOW_MS, then is removed and success means closed. */
    public void playKpAd(Activity a, FrameLayout box, int widthPx, int heightPx, AdPlayStatus s) {
        String[] ad = find(a, "kp", "kp");
        report(s, ad, ad == null ? null : placeholder(a, box, widthPx, heightPx), SHOW_MS);
    }

    /** Rewarded: success (reward earned) after SHOW_MS. */
    public void playJlAd(Activity a, AdPlayStatus s) {
        report(s, find(a, "jl", "aw"), null, SHOW_MS);
    }

    /** Feed: the placeholder stays until hideXXLAd. */
    public void showXxlAd(Activity a, FrameLayout box, int widthDp, int heightDp, AdPlayStatus s) {
        String id = LzAdAndOcpcSharedPreferencesUtil.getInstance(a).getCsjXxlId();
        String[] ad = TextUtils.isEmpty(id) ? null : new String[]{id, "type_csj_xxl"};
        if (ad != null) {
            float d = a.getResources().getDisplayMetrics().density;
            box.removeAllViews();
            placeholder(a, box, Math.round(widthDp * d), Math.round(heightDp * d));
            xxlBox = new WeakReference<>(box);
        }
        report(s, ad, null, 0);
    }

    public void hideXXLAd() {
        FrameLayout box = xxlBox.get();
        if (box != null) box.removeAllViews();
        xxlBox.clear();
    }

    /** {code id, type text} of the first stored entry of this type, or null if there is none or it has no id. */
    private static String[] find(Context c, String type, String idKey) {
        LzAdAndOcpcSharedPreferencesUtil sp = LzAdAndOcpcSharedPreferencesUtil.getInstance(c);
        try {
            JSONArray cfg = new JSONArray(sp.getAdShowConfig());
            for (int i = 0; i < cfg.length(); i++) {
                JSONObject e = cfg.optJSONObject(i);
                if (e == null || !type.equals(e.optString("type"))) continue;
                String plat = e.optString("plat").replace("plat_", "");
                String id = "lz".equals(plat) ? "lz" : new JSONObject(sp.getAdShowIds()).optString(plat + "_" + idKey + "_codeid");
                return TextUtils.isEmpty(id) ? null : new String[]{id, "type_" + plat + "_" + type};
            }
        } catch (Exception ignored) {
            // nothing stored, or not JSON: no ad
        }
        return null;
    }

    private static View placeholder(Context c, FrameLayout box, int w, int h) {
        TextView v = new TextView(c);
        v.setText("广告");
        v.setGravity(Gravity.CENTER);
        v.setTextColor(0xFF666666);
        v.setBackgroundColor(0xFFE0E0E0);
        box.addView(v, new FrameLayout.LayoutParams(w, h));
        return v;
    }

    private static void report(final AdPlayStatus s, final String[] ad, final View remove, long delay) {
        Handler h = new Handler(Looper.getMainLooper());
        if (ad == null) {
            h.post(() -> s.playFailed(new AdErrorBean(NO_AD)));
            return;
        }
        h.post(() -> s.playShow(new AdShowBean(ad[0])));
        h.postDelayed(() -> {
            if (remove != null && remove.getParent() != null) ((ViewGroup) remove.getParent()).removeView(remove);
            s.playSuccess(new AdSuccessBean(ad[0], ad[1]));
        }, delay);
    }
}
