package com.lz.localgamexjdhdzp.utils.FileDownLoad;

import android.app.Application;

/**
 * 文件下载初始化：应用内没有下载功能，无需准备任何东西
 */
public class FileDownLoadUtil {

    public static void init(Application application) {
    }
}
