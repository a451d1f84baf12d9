/*
 * Holds a click action read from JSON: an action name and its JSON config, plus url and qq fields
 * that have getters only.
 */
package com.lz.localgamexjdhdzp.bean;

/**
 * 点击动作：method为动作名，config为其JSON配置
 */
public class ClickBean {
    private String method, config, url, qq;

    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }
    public String getConfig() { return config; }
    public void setConfig(String config) { this.config = config; }
    public String getUrl() { return url; }
    public String getQq() { return qq; }
}
