/*
 * Carries membership status as text; isvip and expire_date are strings, so no parsing or date
 * conversion happens in this class.
 */
package com.lz.localgamexjdhdzp.bean;

/**
 * 会员信息：isvip为"1"时是会员
 */
public class VipInfoBean {
    private int status;
    private String isvip, expire_date;

    public int getStatus() { return status; }
    public String getIsvip() { return isvip; }
    public String getExpire_date() { return expire_date; }
}
