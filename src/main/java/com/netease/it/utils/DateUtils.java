/*
 * Formats a Date as text by handing it and a pattern such as yyyy-MM-dd HH:mm:ss to Commons Lang
 * DateFormatUtils.
 */
package com.netease.it.utils;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * 日期工具类
 */
public class DateUtils {

    /**
     * 按pattern格式化日期,如"yyyy-MM-dd HH:mm:ss"
     */
    public static String format(Date date, String pattern) {
        return DateFormatUtils.format(date, pattern);
    }
}
