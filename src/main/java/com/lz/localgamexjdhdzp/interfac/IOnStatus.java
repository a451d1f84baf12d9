/*
 * Callback pair for showing an ad: showSuccess gets the success bean, and showFailed gets the
 * error bean.
 */
package com.lz.localgamexjdhdzp.interfac;

import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdSuccessBean;

public interface IOnStatus {

    /**
     * 展示成功
     */
    void showSuccess(AdSuccessBean adSuccessBean);

    /**
     * 展示失败
     */
    void showFailed(AdErrorBean adErrorBean);
}
