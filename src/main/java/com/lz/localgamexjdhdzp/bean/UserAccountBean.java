/*
 * Carries a login or registration reply: a status code plus the userid and token strings, exposed
 * through getters only.
 */
package com.lz.localgamexjdhdzp.bean;

/**
 * 登录/注册结果
 */
public class UserAccountBean {
    private int status;
    private String userid, token;

    public int getStatus() { return status; }
    public String getUserid() { return userid; }
    public String getToken() { return token; }
}
