/*
 * Callback that receives the UserAccountBean from a WeChat login or bind.
 */
package com.lz.localgamexjdhdzp.interfac;

import com.lz.localgamexjdhdzp.bean.UserAccountBean;

public interface IOnWxLoginOrBind {

    /**
     * 结果
     */
    void onBindOrLoginResult(UserAccountBean userAccountBean);

}
