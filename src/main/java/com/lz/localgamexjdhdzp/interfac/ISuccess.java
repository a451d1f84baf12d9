/*
 * Single no-argument callback that signals success.
 */
package com.lz.localgamexjdhdzp.interfac;

public interface ISuccess {
    void success();
}
