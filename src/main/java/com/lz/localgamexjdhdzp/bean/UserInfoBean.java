/*
 * Carries a user info reply whose headurl and nickname are held still URL-encoded, so decoding is
 * left to whoever reads the getters.
 */
package com.lz.localgamexjdhdzp.bean;

/**
 * 用户信息（头像、昵称均为URL编码）
 */
public class UserInfoBean {
    private int status;
    private String headurl, nickname;

    public int getStatus() { return status; }
    public String getHeadurl() { return headurl; }
    public String getNickname() { return nickname; }
}
