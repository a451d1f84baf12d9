// Stand-in for the ad library's bean (not the real library): the ad that is on screen.
package com.lz.lzadutis.bean;

public class AdShowBean {
    private final String codeid;

    public AdShowBean(String codeid) { this.codeid = codeid; }

    public String getCodeid() { return codeid; }
}
