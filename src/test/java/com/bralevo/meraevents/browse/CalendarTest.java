/*
 * Drives the calendar screen through Robolectric. The setup pins the server clock, starts the app
 * through the splash in Bengaluru, opens the calendar from the home toolbar menu and waits until
 * its list has rows. Tests then tap cells in the day strip or pick a month and year through the
 * month dialog. Loads finish asynchronously on the main looper, so each change is followed by
 * polling the list's row count and first title until they match.
 */
package com.bralevo.meraevents.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.meraevents.AppRun;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.server.ApiServer;

import java.time.LocalDateTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The calendar page opened from the home toolbar: events of the month, of a day, of a chosen month. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void openCalendar() {
        // The clock is set to 5 January 2027, so the strip shows January's 31 days and "from
        // today" starts on the 5th.
        AppRun.prepare(12.9716, 77.5946, "Bengaluru").setNow(LocalDateTime.of(2027, 1, 5, 10, 0));
        home = HomeTabsTest.startApp();
        shadowOf(home).clickMenuItem(R.id.menu_calender);
        // The listing view only exists once the calendar page is shown, so it is looked up after
        // this wait; the next wait is for its rows.
        HomeTabsTest.waitFor(() -> home.findViewById(R.id.listing) != null);
        list = home.findViewById(R.id.listing);
        HomeTabsTest.waitFor(() -> shown().length() > 0);
    }

    /** The number of rows and the first row's title. */
    private String shown() {
        // No adapter or no laid-out rows yields "", which the setup's wait reads as not yet
        // loaded.
        if (list.getAdapter() == null || list.getChildCount() == 0) {
            return "";
        }
        // The count comes from the adapter but the title comes from the first laid-out child, e.g.
        // twelve items topped by "Indie Nights Live" give "12 Indie Nights Live".
        return list.getAdapter().getItemCount() + " " + ((TextView) list.getChildAt(0).findViewById(R.id.tv_event_name)).getText();
    }

    private void tapDay(int day) {
        ViewGroup strip = home.findViewById(R.id.ll_calendar);
        // Day cells sit in day order from index 0, so day 16 is child 15 and must read "16"; this
        // guards against tapping the wrong cell.
        assertEquals(String.format("%02d", day), ((TextView) strip.getChildAt(day - 1).findViewById(R.id.txt_date)).getText());
        strip.getChildAt(day - 1).performClick();
    }

    @Test
    public void listsTheEventsOfTheChosenDayOrMonth() {
        assertEquals("Bengaluru's 12 events from today", "12 Indie Nights Live", shown());
        assertEquals("January's 31 days", 31, ((ViewGroup) home.findViewById(R.id.ll_calendar)).getChildCount());

        tapDay(16);
        HomeTabsTest.waitFor(() -> shown().equals("1 Indie Nights Live"));

        home.findViewById(R.id.ll_month).performClick();
        // The reference is kept now because the year picker opens on top and becomes the latest
        // dialog, while March is still picked in this month dialog.
        Dialog months = ShadowDialog.getLatestDialog();
        months.findViewById(R.id.btn_select_year).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_nxt_year).performClick();
        months.findViewById(R.id.txt_march).performClick();
        HomeTabsTest.waitFor(() -> shown().equals("3 Jazz by the Lake"));
        assertEquals("March's 31 days", 31, ((ViewGroup) home.findViewById(R.id.ll_calendar)).getChildCount());

        tapDay(13);
        HomeTabsTest.waitFor(() -> shown().equals("1 Open Mic Comedy"));
    }

    @Test
    public void aDayWithoutEventsShowsTheServersMessage() {
        tapDay(6);
        // A day with no events is answered by an alert carrying the server's text.
        assertEquals("No events found for the selected date.", AppRun.alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the OK button's handler start HomeActivity again and finish this
        // one.
        ShadowLooper.idleMainLooper();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aDayThatCannotLoadSaysSo() {
        // With the server offline the day's load fails, and the generic error alert is shown
        // instead of a list.
        ApiServer.start().setOffline(true);
        tapDay(16);
        assertEquals("Something went wrong. Please try again.", AppRun.alert());
    }
}
