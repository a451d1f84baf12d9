/*
 * No-argument callback that signals a successful payment.
 */
package com.lz.localgamexjdhdzp.interfac;

/**
 * 支付成功监听
 */
public interface IOnPaySuccess {
    void onSuccess();
}
