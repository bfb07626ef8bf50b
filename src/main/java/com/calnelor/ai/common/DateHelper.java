/*
 * Formats today's date as yyyyMMdd; the method is synchronized because the one shared
 * SimpleDateFormat is not thread-safe.
 */
package com.calnelor.ai.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.stereotype.Service;

@Service
public class DateHelper {
    private final String YYYYMMDD = "yyyyMMdd";

    private final DateFormat df = new SimpleDateFormat(YYYYMMDD);

    /**
     * 获取当前日期（yyyyMMdd）
     * @return 当前日期
     */
    public synchronized String getDate() {
        return df.format(new Date());
    }
}
