// Stand-in for the ad library's bean (not the real library): why an ad did not play; -1 = closed by the user.
package com.lz.lzadutis.bean;

public class AdErrorBean {
    private final int errorCode;

    public AdErrorBean(int errorCode) { this.errorCode = errorCode; }

    public int getErrorCode() { return errorCode; }
}
