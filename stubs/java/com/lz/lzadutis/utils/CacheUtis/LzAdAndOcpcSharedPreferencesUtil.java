// Stand-in for the ad library's settings store (not the real library): plain SharedPreferences,
// read from the Context passed in on every getInstance call.
package com.lz.lzadutis.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

public class LzAdAndOcpcSharedPreferencesUtil {
    public static final String FILE = "lzadutis";
    private final SharedPreferences sp;

    private LzAdAndOcpcSharedPreferencesUtil(Context c) { sp = c.getSharedPreferences(FILE, Context.MODE_PRIVATE); }

    public static LzAdAndOcpcSharedPreferencesUtil getInstance(Context c) { return new LzAdAndOcpcSharedPreferencesUtil(c); }

    private String get(String k) { return sp.getString(k, ""); }

    private void set(String k, String v) { sp.edit().putString(k, v).apply(); }

    public String getCsjXxlId() { return get("CsjXxlId"); }
    public void setCsjXxlId(String v) { set("CsjXxlId", v); }
    public String getAdShowConfig() { return get("AdShowConfig"); }
    public void setAdShowConfig(String v) { set("AdShowConfig", v); }
    public String getAdShowJlConfigRelease() { return get("AdShowJlConfigRelease"); }
    public void setAdShowJlConfigRelease(String v) { set("AdShowJlConfigRelease", v); }
    public String getAdShowKpConfigRelease() { return get("AdShowKpConfigRelease"); }
    public void setAdShowKpConfigRelease(String v) { set("AdShowKpConfigRelease", v); }
    public String getAdShowQpConfigRelease() { return get("AdShowQpConfigRelease"); }
    public void setAdShowQpConfigRelease(String v) { set("AdShowQpConfigRelease", v); }
    public String getAdShowCpConfigRelease() { return get("AdShowCpConfigRelease"); }
    public void setAdShowCpConfigRelease(String v) { set("AdShowCpConfigRelease", v); }
    public String getAdShowIds() { return get("AdShowIds"); }
    public void setAdShowIds(String v) { set("AdShowIds", v); }
}
