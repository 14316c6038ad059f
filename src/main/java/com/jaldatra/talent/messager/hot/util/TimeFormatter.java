/*
 * Formats epoch milliseconds as year-month-day hour:minute in the default time zone, with a new
 * SimpleDateFormat each call so no formatter state is shared between threads.
 */
package com.jaldatra.talent.messager.hot.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * The local date and time of the instant, for example "2026-12-15 09:30".
     */
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }
}
