/*
 * Turns the gap between a read time and a creation time into a short label: minutes or hours ago
 * under a day, a weekday name under five days, a month and day without the year under a year, and
 * otherwise a fixed one-year text.
 */
package com.sonyericsson.facebook.postview.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.sonyericsson.facebook.postview.R;

import java.util.Calendar;

/**
 * Formats time to day / hours / minutes.
 */
public class TimeFormatter {

    private static final long ONE_MINUTE = 1L * 60L * 1000L;

    private static final long ONE_HOUR = 60L * ONE_MINUTE;

    private static final long ONE_DAY = 24L * ONE_HOUR;

    private static final long ONE_YEAR = 365L * ONE_DAY;

    /**
     * Gaps from one day up to, but not including, five days show the weekday name of dateTime.
     */
    private static final long LAST_WEEKDAY_LIMIT = 5L * ONE_DAY;

    /**
     * @param context
     *            Activity context.
     * @param currentTime
     *            Time when message was read.
     * @param dateTime
     *            Time when status was created.
     * @return Date string.
     */
    public static String toRelativeTimeText(Context context, long currentTime, long dateTime) {
        // If dateTime is later than currentTime, the gap is negative, falls into the first branch
        // and yields the one-minute text.
        long timeDifference = (currentTime - dateTime);
        String dateStr;
        if (timeDifference < ONE_HOUR) {
            dateStr = getMinutesAgo(context, timeDifference);
        } else if (timeDifference < ONE_DAY) {
            dateStr = getHoursAgo(context, timeDifference);
        } else if (timeDifference < LAST_WEEKDAY_LIMIT) {
            dateStr = getWeekday(context, dateTime);
        } else if (timeDifference < ONE_YEAR) {
            dateStr = getDate(context, dateTime);
        } else {
            dateStr = context.getString(R.string.media_fbi_1yr_txt);
        }

        return dateStr;
    }

    private static String getDate(Context context, long dateTime) {
        int dateFlags = DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH;
        return DateUtils.formatDateTime(context, dateTime, dateFlags);
    }

    private static String getMinutesAgo(Context context, long timeDifference) {
        String minStr;
        // Integer division truncates, so 119 seconds gives 1 and the one-minute text, and 5.9
        // minutes gives 5.
        int minutesAgo = (int)(timeDifference / ONE_MINUTE);
        if (minutesAgo <= 1) {
            minStr = context.getString(R.string.media_fbi_1min_txt);
        } else {
            minStr = context.getString(R.string.media_fbi_nminutes_ago_txt, minutesAgo);
        }
        return minStr;
    }

    private static String getHoursAgo(Context context, long timeDifference) {
        String hourStr;
        // This is always at least 1 here, since the caller only passes gaps of one hour or more.
        // For example, 2 hours 59 minutes truncates to 2.
        int hoursAgo = (int)(timeDifference / ONE_HOUR);
        if (hoursAgo <= 1) {
            hourStr = context.getString(R.string.media_fbi_1hr_txt);
        } else {
            hourStr = context.getString(R.string.media_fbi_nhours_ago_txt, hoursAgo);
        }
        return hourStr;
    }

    private static String getWeekday(Context context, long dateTime) {
        Calendar cal = Calendar.getInstance();
        // The default time zone of Calendar decides the day. Its DAY_OF_WEEK values, Sunday
        // through Saturday, are the ones getDayOfWeekString expects.
        cal.setTimeInMillis(dateTime);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        return DateUtils.getDayOfWeekString(dayOfWeek, DateUtils.LENGTH_LONG);
    }
}
