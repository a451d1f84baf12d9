/*
 * Click callback that takes any number of untyped arguments.
 */
package com.lz.localgamexjdhdzp.interfac;

public interface IOnBtnClick {
    void onClick(Object... args);
}
