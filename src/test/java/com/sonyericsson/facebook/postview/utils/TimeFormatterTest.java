/*
 * Feeds TimeFormatter.toRelativeTimeText a fixed now and times at set distances before it,
 * checking the text on each side of every range boundary.
 */
package com.sonyericsson.facebook.postview.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    private static final long MINUTE = 60L * 1000L;

    private static final long HOUR = 60L * MINUTE;

    private static final long DAY = 24L * HOUR;

    /** Wednesday 16 December 2026, 12:00 UTC: the same day in any time zone within 11 hours. */
    private static final long NOW = 1797422400000L;

    @Test
    public void rangesGiveMinutesHoursWeekdayDateOrYear() {
        // One minute 59 seconds still reads 1 minute, so minutes are rounded down; a time an hour
        // in the future also reads 1 minute ago.
        assertEquals("1 minute ago", ago(MINUTE + 59 * 1000));
        assertEquals("1 minute ago", ago(-HOUR));
        assertEquals("59 minutes ago", ago(HOUR - 1));
        assertEquals("1 hour ago", ago(HOUR));
        assertEquals("23 hours ago", ago(DAY - 1));
        // From one day back up to just under five days the weekday is shown: one day before
        // Wednesday is Tuesday, and five days less one millisecond lands on Friday 11 December.
        assertEquals("Tuesday", ago(DAY));
        assertEquals("Friday", ago(5 * DAY - 1));
        // Exactly five days back switches to month and day; 364 days back gives Dec 17 of the year
        // before with no year shown, and 365 days gives the over-a-year text.
        assertEquals("Dec 11", ago(5 * DAY));
        assertEquals("Dec 17", ago(364 * DAY));
        assertEquals("Over a year ago", ago(365 * DAY));
    }

    private static String ago(long difference) {
        // The Robolectric application supplies the context from which the formatter reads its
        // texts.
        Context context = RuntimeEnvironment.getApplication();
        return TimeFormatter.toRelativeTimeText(context, NOW, NOW - difference);
    }
}
