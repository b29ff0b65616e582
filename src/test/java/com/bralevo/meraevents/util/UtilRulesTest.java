/*
 * Checks, under Robolectric, the helper rules the app's screens use: taking the session cookie
 * from response headers, reshaping and comparing server date strings, splitting a category feed
 * into one event list per category, and reading ticket titles and fractional prices from JSON.
 * Each test builds its input inline and asserts exact outputs, so the tests share no state.
 */
package com.bralevo.meraevents.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralevo.meraevents.model.EventListModel;
import com.bralevo.meraevents.model.EventsDetailMEModel;
import com.google.gson.Gson;

import java.util.ArrayList;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the screens rest on: the session cookie, the server's date formats and its lists. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void sessionCookieIsTheNameValuePartOrEmpty() {
        // Only the name=value part of the first Set-Cookie header is expected; its attributes
        // after the semicolon and the second cookie are dropped.
        assertEquals("session=abc", Constants.getCookieFromHeaders(
                Headers.of("Set-Cookie", "session=abc; Path=/", "Set-Cookie", "other=1")));
        assertEquals("no Set-Cookie keeps the stored session", "",
                Constants.getCookieFromHeaders(Headers.of("Content-Type", "application/json")));
    }

    @Test
    public void serverDatesAreShownAsTheScreensRead() {
        // The time after the space is dropped and the date keeps its year-month-day order.
        assertEquals("the calendar rules split it on '-'", "2026-12-19",
                Utility.getDateTimeForCalenderType("2026-12-19 20:00:00"));
        // The month name is cut to three letters, and the year and time are dropped.
        assertEquals("Dec 19", Utility.getMonthDate("December 19, 2026,08:00 PM"));
        // An unparsable string gives an empty string rather than an exception.
        assertEquals("", Utility.getDateForEventActivity("not a date"));
        // These two dates lie far on either side of any run date, so both checks hold whatever the
        // current clock says.
        assertTrue(Utility.checkPastDates("2001-01-01 00:00:00"));
        assertFalse(Utility.checkPastDates("2999-01-01 00:00:00"));
    }

    @Test
    public void eachCategoryKeepsItsOwnEventList() throws Exception {
        // Three categories are listed, but cat_events_new has entries only for ids 2 and 3, and
        // the two events differ in optional fields (has_layout, MasterLocations).
        ArrayList<ArrayList<EventListModel>> lists = new JsonParseClass().getCategorywiseEvents(new JSONObject(
                "{\"categories\":[{\"Category\":{\"id\":\"1\"}},{\"Category\":{\"id\":\"2\"}},{\"Category\":{\"id\":\"3\"}}],"
                        + "\"cat_events_new\":{\"2\":[{\"id\":\"21\",\"has_layout\":0,\"Category\":{\"title\":\"Music\"}}],"
                        + "\"3\":[{\"id\":\"31\",\"MasterLocations\":{\"id\":7},\"Category\":{\"title\":\"Food\"}}]}}"));
        // Index 0 holds every event, and each later index holds one category in the order of the
        // categories array, so three categories give four lists.
        assertEquals("all events, then categories 1, 2 and 3", 4, lists.size());
        assertEquals("category 1 has no events", 0, lists.get(1).size());
        assertEquals("21", lists.get(2).get(0).getId());
        assertEquals("31", lists.get(3).get(0).getId());
    }

    @Test
    public void cartTicketKeepsItsTitle() throws Exception {
        // The first array is empty, so only the second array is parsed, and its second entry has
        // no title.
        ArrayList<?> tickets = new JsonParseClass().getMyTicketsData(new JSONArray(),
                new JSONArray("[{\"title\":\"Indie Nights Live\",\"booking_id\":\"B1\"},{\"booking_id\":\"B2\"}]"));
        // The field is read by its name eventTitle through Gson's JSON tree, and String.valueOf of
        // a JsonElement keeps the quotes.
        assertEquals("\"Indie Nights Live\"", String.valueOf(new Gson().toJsonTree(tickets.get(0)).getAsJsonObject().get("eventTitle")));
        // A cart entry without a title falls back to the fixed text Cart Event.
        assertEquals("\"Cart Event\"", String.valueOf(new Gson().toJsonTree(tickets.get(1)).getAsJsonObject().get("eventTitle")));
    }

    @Test
    public void ticketPricesKeepTheirPaise() throws Exception {
        // A delta of 0 demands the exact double, so 99.5 must not come back as 99.
        assertEquals(99.5, new JsonParseClass().getTicketDetailsME(new JSONArray("[{\"id\":1,\"price\":99.5,\"displayStatus\":1}]"))
                .get(0).getPrice(), 0);
        String detail = "{\"response\":{\"details\":{\"tickets\":[{\"id\":1,\"price\":99.5}]}}}";
        // Serializing again must still print 99.5, which shows EventsDetailMEModel also keeps a
        // fractional price.
        assertTrue("the event detail's own model reads it too", new Gson().toJson(
                new Gson().fromJson(detail, EventsDetailMEModel.class)).contains("\"price\":99.5"));
    }
}
