/*
 * Tests the side-menu screens by driving HomeActivity the way a user would. Each test starts home,
 * logs in through the helper when the page needs an account, and taps a menu item. It then waits
 * on the main looper with AppRun.idleUntil or AppRun.settle, and checks the shown rows, the intent
 * the app started or the URL its WebView loaded. Robolectric only records the activities an app
 * starts, so the tests build the next screen themselves from that intent. The permission tests
 * build PermissionManagerActivity alone and feed it onRequestPermissionsResult by hand.
 */
package com.bralevo.meraevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.home.PdfViewActivity;
import com.bralevo.meraevents.server.ApiServer;
import com.bralevo.meraevents.util.PermissionManagerActivity;
import com.bralevo.meraevents.util.WebViewHelper;

import java.time.LocalDateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Favourites, tickets (view and print), the plain side-menu pages and the permission screen. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    @Test
    public void favouritesListTheBookmarksAndRemoveOne() {
        // Logs in by way of the Favourites menu item, so the returned home already shows that page
        // for the test account.
        HomeActivity home = AccountTest.logIn(AccountTest.start(), R.id.nav_item_my_favourites, "secret1");
        RecyclerView list = home.findViewById(R.id.my_favourites_recycler_view);
        // The adapter is set only once the server's answer has arrived, so the rows cannot be read
        // before this wait.
        AppRun.idleUntil(() -> list.getAdapter() != null, 10000);
        assertEquals("Indie Nights Live, Hyderabad Food Carnival", rows(list, R.id.txt_event_title));

        // The heart asks for confirmation first; android.R.id.button1 is the dialog's positive
        // button, and only after it does the list shrink from two rows to one.
        list.getChildAt(0).findViewById(R.id.img_my_favourite_heart).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 1, 10000);
        assertEquals("Hyderabad Food Carnival", rows(list, R.id.txt_event_title));
        // Tapping a row starts the event screen; only the started intent is checked, with the
        // remaining event's id "115".
        list.getChildAt(0).findViewById(R.id.rlayout).performClick();
        assertEquals("115", shadowOf(home).getNextStartedActivity().getStringExtra("EVENT_ID"));

        // Opening the page again builds a new list, and the old one already shows a single row, so
        // the wait needs a different RecyclerView instance with its adapter set. Otherwise the
        // check could pass on the stale list and say nothing about the server keeping the removal.
        home.findViewById(R.id.nav_item_my_favourites).performClick();
        AppRun.idleUntil(() -> {
            RecyclerView again = home.findViewById(R.id.my_favourites_recycler_view);
            return again != list && again.getAdapter() != null;
        }, 10000);
        assertEquals("Hyderabad Food Carnival", rows(home.findViewById(R.id.my_favourites_recycler_view), R.id.txt_event_title));
    }

    @Test
    public void ticketsListTheBookingsOpenOneAndPrintIt() {
        HomeActivity start = AccountTest.start();
        ApiServer server = ApiServer.start();
        // The server clock is pinned to 10 Jan 2026, 10:00 before logging in, so the bookings and
        // their dates come back the same on every run.
        server.setNow(LocalDateTime.of(2026, 1, 10, 10, 0));
        HomeActivity home = AccountTest.logIn(start, R.id.nav_item_my_tickets, "secret1");
        RecyclerView list = home.findViewById(R.id.my_tickets_list);
        AppRun.idleUntil(() -> list.getAdapter() != null, 10000);
        assertEquals("Spring Music Fest, Indie Nights Live", rows(list, R.id.txt_title));
        // Checks the date of the second row, the booking whose ticket is opened next.
        assertEquals("Jan 16", ((TextView) list.getChildAt(1).findViewById(R.id.txt_month)).getText());

        list.getChildAt(1).findViewById(R.id.txt_view_ticket).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        // The view-ticket tap only records an intent, so the test builds WebViewHelper from it
        // itself.
        Activity ticket = Robolectric.buildActivity(WebViewHelper.class, view).setup().get();
        // The ticket WebView is the first child of the content frame.
        WebView page = (WebView) ((ViewGroup) ticket.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.baseUrl() + "ticket?regno=501001", shadowOf(page).getLastLoadedUrl());

        // The print page is opened while offline, and the network is back before any submit, so
        // the form must still send once online.
        AccountTest.online(false);
        home.findViewById(R.id.nav_item_print_tickets).performClick();
        AppRun.settle(100);
        AccountTest.online(true);
        AccountTest.type(home, R.id.edt_email, "test@example.com");
        AccountTest.type(home, R.id.edt_ticketid, "501003");
        // Ticket id 501003 with the test email gets no booking back.
        assertEquals("No booking found for this booking id and email.",
                AccountTest.alertAfter(() -> home.findViewById(R.id.btn_get_tickets).performClick()));
        // Reuses the REGNO that the view-ticket intent carried (501001), so the print request
        // matches the booking from the list, and the PDF URL below ends in that number.
        AccountTest.type(home, R.id.edt_ticketid, view.getStringExtra("REGNO"));
        home.findViewById(R.id.btn_get_tickets).performClick();
        PdfViewActivity pdf = AppRun.follow(home, PdfViewActivity.class, 10000);
        assertEquals(server.baseUrl() + "pdf/501001.pdf",
                shadowOf((WebView) pdf.findViewById(R.id.webview_pdf)).getLastLoadedUrl());
    }

    @Test
    public void aboutContactAndNotificationsShowTheirPages() {
        HomeActivity home = AccountTest.start();
        String base = ApiServer.start().baseUrl();
        home.findViewById(R.id.nav_item_about_us).performClick();
        // Lets the menu's page change finish before its WebView is looked up.
        AppRun.settle(100);
        assertEquals(base + "pages/about",
                shadowOf((WebView) home.findViewById(R.id.webView_about_us)).getLastLoadedUrl());
        home.findViewById(R.id.nav_item_contact_us).performClick();
        AppRun.settle(100);
        // Contact Us loads into a view with the same id as About Us, so the same lookup finds it.
        WebView contact = (WebView) home.findViewById(R.id.webView_about_us);
        assertEquals(base + "pages/contact", shadowOf(contact).getLastLoadedUrl());

        // Notifications need a login, and the test account has none, so the empty-state image is
        // shown.
        HomeActivity notifications = AccountTest.logIn(home, R.id.nav_item_notifications, "secret1");
        AppRun.settle(100);
        assertEquals(View.VISIBLE, notifications.findViewById(R.id.img_no_notifications).getVisibility());
    }

    @Test
    public void permissionScreenAsksThenOpensHome() {
        AppRun.prepare(12.9716, 77.5946, "Bengaluru");
        PermissionManagerActivity screen = Robolectric.buildActivity(PermissionManagerActivity.class).setup().get();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        // Checks both the permissions asked for and their order.
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE, android.permission.CALL_PHONE",
                String.join(", ", asked));
        // Grants the permissions in the shadow application before the callback, so any later
        // permission check agrees with the granted results passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(HomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionShowsTheDialogWithoutAskingAgain() {
        AppRun.prepare(12.9716, 77.5946, "Bengaluru");
        // Keeps the controller so the activity can be paused and resumed around the answer, as
        // when the system's permission dialog covers it.
        ActivityController<PermissionManagerActivity> controller = Robolectric.buildActivity(PermissionManagerActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        controller.pause();
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        controller.resume();
        // The same request object means requestPermissions was not called again on resume; a
        // dialog is shown instead.
        assertSame("not asked again", asked, shadowOf(controller.get()).getLastRequestedPermission());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The texts of the list's rows in one view, laid out as on a phone screen. */
    static String rows(RecyclerView list, int textId) {
        // Measures and lays out at exactly 720 x 1280 px so the RecyclerView binds its rows. Only
        // rows that fit in that height are children, so a longer list returns just the visible
        // ones.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Joins the row texts with ", " and no leading separator; two rows give "A, B", and an
            // empty list gives "".
            texts.append(i == 0 ? "" : ", ").append(((TextView) list.getChildAt(i).findViewById(textId)).getText());
        }
        return texts.toString();
    }
}
