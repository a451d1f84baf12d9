/*
 * Wraps one SharedPreferences file named localgame_cache behind typed getters and setters, each
 * bound to a fixed key string and default. Every setter writes through apply, so the disk write is
 * queued while later reads in the same process already see the new value. getInstance returns one
 * shared object whose preferences handle is fetched again from the given context on each call.
 * clearData wipes the file except AppName and AppCompany.
 */
package com.lz.localgamexjdhdzp.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存：每个键一对get/set，键名即方法名去掉get/set
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil mInstance;
    private SharedPreferences mSp;

    /**
     * 每次都从传入的context重新取SharedPreferences
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPreferencesUtil();
        }
        // Reassigned on every call; the name and mode never change, so each call yields the same
        // preferences file.
        mInstance.mSp = context.getSharedPreferences("localgame_cache", Context.MODE_PRIVATE);
        return mInstance;
    }

    /**
     * 清除全部缓存（注销后），保留只在启动时写入的应用名称和公司
     */
    public void clearData() {
        // An editor applies clear before its puts whatever the call order, so AppName and
        // AppCompany, read just before, are written back after the wipe.
        mSp.edit().clear().putString("AppName", getAppName())
                .putString("AppCompany", mSp.getString("AppCompany", "")).apply();
    }

    /**
     * Each overload opens its own editor for one key, so several setters in a row queue several
     * separate writes rather than one batch.
     */
    private void put(String key, String v) { mSp.edit().putString(key, v).apply(); }
    private void put(String key, boolean v) { mSp.edit().putBoolean(key, v).apply(); }
    private void put(String key, int v) { mSp.edit().putInt(key, v).apply(); }
    private void put(String key, long v) { mSp.edit().putLong(key, v).apply(); }

    /**
     * 游戏是否已通过广告解锁，key为游戏标识
     */
    public boolean getGameUnLock(String game) { return mSp.getBoolean("GameUnLock_" + game, false); }
    /**
     * The key is "GameUnLock_" plus the game id, so each game has its own flag: game "abc" uses
     * "GameUnLock_abc". A game never written reads as locked (false).
     */
    public void setGameUnLock(String game, boolean v) { put("GameUnLock_" + game, v); }

    // ---- 字符串 ----
    public String getAppName() { return mSp.getString("AppName", ""); }
    public void setAppName(String v) { put("AppName", v); }
    /**
     * FirstInTime is stored as text, not as a number, so callers format and parse it themselves.
     */
    public String getFirstInTime() { return mSp.getString("FirstInTime", ""); }
    public void setFirstInTime(String v) { put("FirstInTime", v); }
    /**
     * Userid and Token are wiped by clearData like every key except the app name and company.
     */
    public String getUserid() { return mSp.getString("Userid", ""); }
    public void setUserid(String v) { put("Userid", v); }
    public String getToken() { return mSp.getString("Token", ""); }
    public void setToken(String v) { put("Token", v); }
    /**
     * All saved wheels live in this one string, so each write replaces the whole set at once.
     */
    public String getDecitionData() { return mSp.getString("DecitionData", ""); }
    public void setDecitionData(String v) { put("DecitionData", v); }
    /**
     * AppCompany has a setter but no getter; clearData reads the key directly to keep it.
     */
    public void setAppCompany(String v) { put("AppCompany", v); }
    public void setAnZhuoid(String v) { put("AnZhuoid", v); }
    /**
     * NewVerison is written by BaseActivity.versionCheck when a newer version is found; the key
     * keeps that exact spelling, since changing it would orphan values already saved.
     */
    public void setNewVerison(String v) { put("NewVerison", v); }

    // ---- 开关 ----
    public boolean getHasShowysxy() { return mSp.getBoolean("HasShowysxy", false); }
    /**
     * Written as true by DialogUtil when the user agrees to a privacy dialog; reads false until
     * then.
     */
    public void setHasShowysxy(boolean v) { put("HasShowysxy", v); }
    /**
     * These flags read false until first written and return to false after clearData.
     */
    public boolean getJiHuoStatus() { return mSp.getBoolean("JiHuoStatus", false); }
    public void setJiHuoStatus(boolean v) { put("JiHuoStatus", v); }
    public boolean getIsWXLogin() { return mSp.getBoolean("IsWXLogin", false); }
    public void setIsWXLogin(boolean v) { put("IsWXLogin", v); }
    public boolean getHasShowXlNotice() { return mSp.getBoolean("HasShowXlNotice", false); }
    public void setHasShowXlNotice(boolean v) { put("HasShowXlNotice", v); }

    // ---- 数值 ----
    public int getLaunchTimes() { return mSp.getInt("LaunchTimes", 0); }
    /**
     * LaunchTimes and ShowAdOrVipCnt read 0 until first written; nothing here increments them, so
     * callers read, add and write back.
     */
    public void setLaunchTimes(int v) { put("LaunchTimes", v); }
    public int getShowAdOrVipCnt() { return mSp.getInt("ShowAdOrVipCnt", 0); }
    public void setShowAdOrVipCnt(int v) { put("ShowAdOrVipCnt", v); }
    /**
     * DZDZhaDanNum reads 1 and DZDQuanQuanRowNum reads 4 until a value is saved.
     */
    public int getDZDZhaDanNum() { return mSp.getInt("DZDZhaDanNum", 1); }
    public void setDZDZhaDanNum(int v) { put("DZDZhaDanNum", v); }
    public int getDZDQuanQuanRowNum() { return mSp.getInt("DZDQuanQuanRowNum", 4); }
    public void setDZDQuanQuanRowNum(int v) { put("DZDQuanQuanRowNum", v); }
    /**
     * The range defaults to 1 through 100; the two bounds are stored independently with no check
     * that min stays at or below max.
     */
    public int getSuiJiShuMinNum() { return mSp.getInt("SuiJiShuMinNum", 1); }
    public void setSuiJiShuMinNum(int v) { put("SuiJiShuMinNum", v); }
    public int getSuiJiShuMaxNum() { return mSp.getInt("SuiJiShuMaxNum", 100); }
    public void setSuiJiShuMaxNum(int v) { put("SuiJiShuMaxNum", v); }
    /**
     * ZhiTouZiNum reads 1 until a value is saved.
     */
    public int getZhiTouZiNum() { return mSp.getInt("ZhiTouZiNum", 1); }
    public void setZhiTouZiNum(int v) { put("ZhiTouZiNum", v); }

    // ---- 体力：消耗次数、新人消耗次数、最近消耗时间（0为从未） ----
    public int getSpendZhuanPanTiLiCnt() { return mSp.getInt("SpendZhuanPanTiLiCnt", 0); }
    /**
     * Each feature below repeats the same three keys; the counters read 0 until written and are
     * reset only by clearData.
     */
    public void setSpendZhuanPanTiLiCnt(int v) { put("SpendZhuanPanTiLiCnt", v); }
    public int getSpendNewPersonZhuanPanTiLiCnt() { return mSp.getInt("SpendNewPersonZhuanPanTiLiCnt", 0); }
    public void setSpendNewPersonZhuanPanTiLiCnt(int v) { put("SpendNewPersonZhuanPanTiLiCnt", v); }
    public long getSpentZhuanPanTiliTime() { return mSp.getLong("SpentZhuanPanTiliTime", 0L); }
    /**
     * Count keys begin with Spend and time keys with Spent; the difference is part of the stored
     * key, so keep it when adding a feature.
     */
    public void setSpentZhuanPanTiliTime(long v) { put("SpentZhuanPanTiliTime", v); }
    public int getSpendEditZhuanPanTiLiCnt() { return mSp.getInt("SpendEditZhuanPanTiLiCnt", 0); }
    public void setSpendEditZhuanPanTiLiCnt(int v) { put("SpendEditZhuanPanTiLiCnt", v); }
    public int getSpendNewPersonEditZhuanPanTiLiCnt() { return mSp.getInt("SpendNewPersonEditZhuanPanTiLiCnt", 0); }
    public void setSpendNewPersonEditZhuanPanTiLiCnt(int v) { put("SpendNewPersonEditZhuanPanTiLiCnt", v); }
    public long getSpentEditZhuanPanTiliTime() { return mSp.getLong("SpentEditZhuanPanTiliTime", 0L); }
    public void setSpentEditZhuanPanTiliTime(long v) { put("SpentEditZhuanPanTiliTime", v); }
    public int getSpendChuiNiuTiLiCnt() { return mSp.getInt("SpendChuiNiuTiLiCnt", 0); }
    public void setSpendChuiNiuTiLiCnt(int v) { put("SpendChuiNiuTiLiCnt", v); }
    public int getSpendNewPersonChuiNiuTiLiCnt() { return mSp.getInt("SpendNewPersonChuiNiuTiLiCnt", 0); }
    public void setSpendNewPersonChuiNiuTiLiCnt(int v) { put("SpendNewPersonChuiNiuTiLiCnt", v); }
    public long getSpentChuiNiuTiliTime() { return mSp.getLong("SpentChuiNiuTiliTime", 0L); }
    public void setSpentChuiNiuTiliTime(long v) { put("SpentChuiNiuTiliTime", v); }
    public int getSpendDianZhaDanTiLiCnt() { return mSp.getInt("SpendDianZhaDanTiLiCnt", 0); }
    public void setSpendDianZhaDanTiLiCnt(int v) { put("SpendDianZhaDanTiLiCnt", v); }
    public int getSpendNewPersonDianZhaDanTiLiCnt() { return mSp.getInt("SpendNewPersonDianZhaDanTiLiCnt", 0); }
    public void setSpendNewPersonDianZhaDanTiLiCnt(int v) { put("SpendNewPersonDianZhaDanTiLiCnt", v); }
    public long getSpentDianZhaDanTiliTime() { return mSp.getLong("SpentDianZhaDanTiliTime", 0L); }
    public void setSpentDianZhaDanTiliTime(long v) { put("SpentDianZhaDanTiliTime", v); }
    public int getSpendPYBTiLiCnt() { return mSp.getInt("SpendPYBTiLiCnt", 0); }
    public void setSpendPYBTiLiCnt(int v) { put("SpendPYBTiLiCnt", v); }
    public int getSpendNewPersonPYBTiLiCnt() { return mSp.getInt("SpendNewPersonPYBTiLiCnt", 0); }
    public void setSpendNewPersonPYBTiLiCnt(int v) { put("SpendNewPersonPYBTiLiCnt", v); }
    public long getSpentPYBTiliTime() { return mSp.getLong("SpentPYBTiliTime", 0L); }
    public void setSpentPYBTiliTime(long v) { put("SpentPYBTiliTime", v); }
    public int getSpendZJLPTiLiCnt() { return mSp.getInt("SpendZJLPTiLiCnt", 0); }
    public void setSpendZJLPTiLiCnt(int v) { put("SpendZJLPTiLiCnt", v); }
    public int getSpendNewPersonZJLPTiLiCnt() { return mSp.getInt("SpendNewPersonZJLPTiLiCnt", 0); }
    public void setSpendNewPersonZJLPTiLiCnt(int v) { put("SpendNewPersonZJLPTiLiCnt", v); }
    public long getSpentZJLPTiliTime() { return mSp.getLong("SpentZJLPTiliTime", 0L); }
    public void setSpentZJLPTiliTime(long v) { put("SpentZJLPTiliTime", v); }
    public int getSpendZhiTouZiTiLiCnt() { return mSp.getInt("SpendZhiTouZiTiLiCnt", 0); }
    public void setSpendZhiTouZiTiLiCnt(int v) { put("SpendZhiTouZiTiLiCnt", v); }
    public int getSpendNewPersonZhiTouZiTiLiCnt() { return mSp.getInt("SpendNewPersonZhiTouZiTiLiCnt", 0); }
    public void setSpendNewPersonZhiTouZiTiLiCnt(int v) { put("SpendNewPersonZhiTouZiTiLiCnt", v); }
    public long getSpentZhiTouZiTiliTime() { return mSp.getLong("SpentZhiTouZiTiliTime", 0L); }
    public void setSpentZhiTouZiTiliTime(long v) { put("SpentZhiTouZiTiliTime", v); }
    /**
     * This group mixes spellings (SpendsjszTiLiCnt, SpendNewPersonSJSZTiLiCnt, SpentSjSzTiliTime);
     * keys are case-sensitive, so each accessor must keep its exact string.
     */
    public int getSpendsjszTiLiCnt() { return mSp.getInt("SpendsjszTiLiCnt", 0); }
    public void setSpendsjszTiLiCnt(int v) { put("SpendsjszTiLiCnt", v); }
    public int getSpendNewPersonSJSZTiLiCnt() { return mSp.getInt("SpendNewPersonSJSZTiLiCnt", 0); }
    public void setSpendNewPersonSJSZTiLiCnt(int v) { put("SpendNewPersonSJSZTiLiCnt", v); }
    public long getSpentSjSzTiliTime() { return mSp.getLong("SpentSjSzTiliTime", 0L); }
    public void setSpentSjSzTiliTime(long v) { put("SpentSjSzTiliTime", v); }
}
