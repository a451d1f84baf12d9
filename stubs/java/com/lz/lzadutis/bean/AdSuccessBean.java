// Stand-in for the ad library's bean (not the real library): what a finished ad reports.
package com.lz.lzadutis.bean;

public class AdSuccessBean {
    private final String codeid, type;

    public AdSuccessBean(String codeid, String type) {
        this.codeid = codeid;
        this.type = type;
    }

    public String getCodeid() { return codeid; }

    public String getType() { return type; }

    /** The placeholder is never clicked. */
    public int getClickCnt() { return 0; }
}
