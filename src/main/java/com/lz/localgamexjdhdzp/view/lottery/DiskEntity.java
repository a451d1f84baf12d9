/*
 * Plain data for one wheel sector: label, angular size, background color and an areaMin/areaMax
 * pair.
 */
package com.lz.localgamexjdhdzp.view.lottery;

import android.graphics.Color;

public class DiskEntity {
    /**
     * 扇区文字.
     */
    public String text;
    /**
     * 扇区的角度度数.
     */
    public float degree;
    /**
     * 扇区的背景颜色.
     */
    public int bgColor = Color.WHITE;
    public int areaMin;
    public int areaMax;
}
