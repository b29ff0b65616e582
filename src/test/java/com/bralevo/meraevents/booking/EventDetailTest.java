/*
 * Checks the event detail screen: reaching it from the home list, the text and dates it shows, the
 * map link, read more, and the toolbar's share, favourite and calendar actions. Most tests start
 * from prepare(). The layout test calls AppRun.prepare with a city's coordinates and keeps the
 * result in server, whose base URL builds the expected links. DeviceCalendar takes the place of
 * the device's calendar provider: it is registered under CalendarContract.AUTHORITY and records
 * each row the app inserts, so the calendar test can read the new event back.
 */
package com.bralevo.meraevents.booking;

import static com.bralevo.meraevents.AppRun.alert;
import static com.bralevo.meraevents.booking.BookingRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ImageView;
import android.view.View;
import android.widget.TextView;

import com.bralevo.meraevents.AppRun;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.home.DetailActivity;
import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.home.ReadMoreActivity;
import com.bralevo.meraevents.home.SplashActivity;
import com.bralevo.meraevents.home.WebViewEventDetails;
import com.bralevo.meraevents.login.LoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Event detail: from the home list, its content, menu, read more, directions and share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class EventDetailTest {

    @Test
    public void homeRowOpensTheEventWithItsDetails() {
        prepare();
        // The run starts from the splash screen and reaches home the way the app opens.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity home = AppRun.follow(splash, HomeActivity.class, 15000);
        // The list fills after the server answers. Row 1 is needed, so at least two children must
        // exist.
        waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.events_recycler_view);
            return list != null && list.getChildCount() > 1;
        });
        View row = ((RecyclerView) home.findViewById(R.id.events_recycler_view)).getChildAt(1);
        assertEquals("Indie Nights Live", ((TextView) row.findViewById(R.id.event_name)).getText().toString());
        row.findViewById(R.id.event_banner).performClick();
        DetailActivity detail = follow(home, DetailActivity.class);
        // The menu icon appearing marks that the event's data has reached the detail screen.
        waitFor(() -> shown(detail, R.id.img_menu));

        assertEquals("Indie Nights Live", text(detail, R.id.txt_title));
        assertEquals("Jayamahal Main Rd, Bengaluru", text(detail, R.id.txt_event_address));
        assertEquals("Four indie bands, one long night under the lights.", text(detail, R.id.event_full_desc).trim());
        // The date block is three views (month, day and weekday), joined here with spaces.
        assertEquals("Jan 16 Saturday", text(detail, R.id.txt_month) + " " + text(detail, R.id.txt_day) + " " + text(detail, R.id.txt_day_of_week));
        assertEquals("16 Jan 2027, 07:00 PM - 16 Jan 2027, 11:00 PM", text(detail, R.id.txt_event_from_to_time));
        // The banner image arrives later than the text, so the test waits for a drawable.
        waitFor(() -> ((ImageView) detail.findViewById(R.id.img_main)).getDrawable() != null);
        Menu menu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.menu_share).isVisible());

        detail.findViewById(R.id.btn_read_more).performClick();
        ReadMoreActivity more = follow(detail, ReadMoreActivity.class);
        assertEquals("Four indie bands, one long night under the lights.", text(more, R.id.txt_description).trim());

        detail.findViewById(R.id.txt_view_on_map).performClick();
        // The map link starts an intent whose URL holds a start point as saddr and the venue's
        // point as daddr.
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?saddr=12.9716,77.5946&daddr=12.9984,77.592", map.getData().toString());

        menu.performIdentifierAction(R.id.menu_share, 0);
        // Share starts a chooser. The shared intent travels in its EXTRA_INTENT, and its text is
        // the event's page on the test server.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.baseUrl() + "pages/event?eventId=101", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favouriteAsksForLoginThenSavesAndRemoves() {
        prepare();
        DetailActivity detail = detail("102");
        Menu menu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
        // Favourite becomes visible only after loading. For a guest it opens login and finishes
        // this screen, and after login the app opens the detail again.
        waitFor(() -> menu.findItem(R.id.menu_favourite).isVisible());
        menu.performIdentifierAction(R.id.menu_favourite, 0);
        LoginActivity login = follow(detail, LoginActivity.class);
        assertTrue(detail.isFinishing());
        logIn(login);
        DetailActivity again = follow(login, DetailActivity.class);
        Menu menu2 = ((Toolbar) again.findViewById(R.id.toolbar)).getMenu();
        waitFor(() -> menu2.findItem(R.id.menu_favourite).isVisible());
        // The border icon means the event is not saved and the filled icon means it is saved.
        assertEquals(R.drawable.ic_favorite_border_white_24dp, icon(menu2));
        menu2.performIdentifierAction(R.id.menu_favourite, 0);
        waitFor(() -> icon(menu2) == R.drawable.ic_favorite_white_24dp);

        // A fresh screen for event 102 shows the filled icon, so the bookmark came from the server
        // and not from the earlier screen's state.
        DetailActivity saved = detail("102");
        Menu menu3 = ((Toolbar) saved.findViewById(R.id.toolbar)).getMenu();
        waitFor(() -> menu3.findItem(R.id.menu_favourite).isVisible());
        assertEquals("the server kept the bookmark", R.drawable.ic_favorite_white_24dp, icon(menu3));
        menu3.performIdentifierAction(R.id.menu_favourite, 0);
        assertEquals("Are you sure you want to remove this event from your favourites?", alert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> icon(menu3) == R.drawable.ic_favorite_border_white_24dp);
    }

    /**
     * Robolectric's shadow of the drawable records the resource id it was created from. That id is
     * how the tests tell the two icons apart.
     */
    private static int icon(Menu menu) {
        return shadowOf(menu.findItem(R.id.menu_favourite).getIcon()).getCreatedFromResId();
    }

    @Test
    public void eventWithLayoutOpensItsPage() {
        // This test is prepared with Hyderabad's coordinates. The calendar item on home opens a
        // list whose first row is that city's event.
        server = AppRun.prepare(17.3850, 78.4867, "Hyderabad");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity home = AppRun.follow(splash, HomeActivity.class, 15000);
        waitFor(() -> home.findViewById(R.id.toolbar) != null);
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_calender, 0);
        waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.listing);
            return list != null && list.getChildCount() > 0;
        });
        View row = ((RecyclerView) home.findViewById(R.id.listing)).getChildAt(0);
        assertEquals("Hyderabad Food Carnival", ((TextView) row.findViewById(R.id.tv_event_name)).getText().toString());
        row.findViewById(R.id.ll_parent).performClick();
        WebViewEventDetails page = follow(home, WebViewEventDetails.class);
        // This event opens as a web page. user_id is empty because no one signed in.
        assertEquals(server.baseUrl() + "pages/event?eventId=115&user_id=",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void calendarAsksToWriteAndAddsTheEvent() {
        prepare();
        // setupContentProvider registers DeviceCalendar under the calendar authority, so the app's
        // inserts land in its map.
        DeviceCalendar calendar = Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        DetailActivity detail = detail("101");
        Menu menu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
        waitFor(() -> menu.findItem(R.id.menu_calender).isVisible());
        menu.performIdentifierAction(R.id.menu_calender, 0);
        // Robolectric records the permission request instead of showing a dialog. The test grants
        // those permissions to the application and then calls onRequestPermissionsResult itself
        // with PERMISSION_GRANTED for each one, as the system would after the user agrees.
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // Events.CONTENT_URI ends in "events", which is the table name insert stores the row
        // under.
        assertEquals(1, calendar.rows("events").size());
        assertEquals("Indie Nights Live", calendar.rows("events").get(0).getAsString(CalendarContract.Events.TITLE));
    }

    /** The device's calendar for tests: keeps the rows inserted into each of its tables. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Maps a table name, the last path segment of the URI, to its rows in insertion order.
         * Lists are created on first use and never removed.
         */
        private final Map<String, List<ContentValues>> tables = new HashMap<>();

        /**
         * Returns the stored list itself, so an unknown table reads as empty and callers'
         * additions are kept.
         */
        List<ContentValues> rows(String table) {
            return tables.computeIfAbsent(table, t -> new ArrayList<>());
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has only the requested columns, and a column that a row lacks reads as
            // null. selection, args and sortOrder are not used, so every row of the table comes
            // back in insertion order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows(uri.getLastPathSegment())) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The values object is stored as given.
            rows(uri.getLastPathSegment()).add(values);
            // The returned id is the table's size after adding, so ids count from 1 for each
            // table.
            return ContentUris.withAppendedId(uri, rows(uri.getLastPathSegment()).size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // delete and update change nothing and report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
