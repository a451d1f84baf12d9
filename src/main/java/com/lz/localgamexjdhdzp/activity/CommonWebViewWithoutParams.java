/*
 * Loads the config url exactly as given, without server mapping or common parameters.
 */
package com.lz.localgamexjdhdzp.activity;

/**
 * 通用网页，按原地址加载（如 file:///android_asset/ 下的协议页）
 */
public class CommonWebViewWithoutParams extends CommonWebView {

    @Override
    protected String getLoadUrl(String url) {
        return url;
    }
}
