/*
 * Shifts each time into the default time zone and counts whole days between them, so the result is
 * negative when endTime falls on an earlier local day.
 */
package com.lz.localgamexjdhdzp.utils;

import java.util.TimeZone;

/**
 * 日期工具
 */
public class CalendarUtil {

    /**
     * 两个时间（毫秒）之间相差的自然天数（按本地日期，23:59到次日00:01为1天）
     */
    public static int getDayDiffer(long startTime, long endTime) {
        return (int) (localDay(endTime) - localDay(startTime));
    }

    private static long localDay(long time) {
        return (time + TimeZone.getDefault().getOffset(time)) / 86400000L;
    }
}
