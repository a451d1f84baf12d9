// Stand-in for the ad library's bean (not the real library): one entry of the ad config, stored by
// the app as a Gson list under AdShowConfig (AdPlayUtil reads the fields "type" and "plat").
package com.lz.lzadutis.bean;

public class AdPlayDetailBean {
    private int targetPlayCount, hasPlayCount, oritation;
    private String type, plat;

    public void setTargetPlayCount(int n) { targetPlayCount = n; }
    public void setHasPlayCount(int n) { hasPlayCount = n; }
    public void setOritation(int n) { oritation = n; }
    public void setType(String s) { type = s; }
    public String getType() { return type; }
    public void setPlat(String s) { plat = s; }
}
