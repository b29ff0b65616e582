package com.bralevo.meraevents.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import okhttp3.Headers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the screens rest on: the session cookie and the server's date formats. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void sessionCookieIsTheNameValuePartOrEmpty() {
        assertEquals("session=abc", Constants.getCookieFromHeaders(
                Headers.of("Set-Cookie", "session=abc; Path=/", "Set-Cookie", "other=1")));
        assertEquals("no Set-Cookie keeps the stored session", "",
                Constants.getCookieFromHeaders(Headers.of("Content-Type", "application/json")));
    }

    @Test
    public void serverDatesAreShownAsTheScreensRead() {
        assertEquals("the calendar rules split it on '-'", "2026-12-19",
                Utility.getDateTimeForCalenderType("2026-12-19 20:00:00"));
        assertEquals("Dec 19", Utility.getMonthDate("December 19, 2026,08:00 PM"));
        assertEquals("", Utility.getDateForEventActivity("not a date"));
        assertTrue(Utility.checkPastDates("2001-01-01 00:00:00"));
        assertFalse(Utility.checkPastDates("2999-01-01 00:00:00"));
    }
}
