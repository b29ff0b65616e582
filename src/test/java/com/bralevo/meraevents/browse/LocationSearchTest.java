/*
 * Tests the side menu's location page in two tests with no shared setup; each prepares the app in
 * Bengaluru, starts the home and opens the page from its menu item. The first checks the list,
 * filtering by typed text, and that choosing a place stores its id and name and starts a new home
 * listing that place's events. The second checks that a failed load and a server error both end in
 * the generic error alert.
 */
package com.bralevo.meraevents.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.meraevents.AppRun;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.server.ApiServer;
import com.bralevo.meraevents.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The side menu's location page: the server's places, narrowed by typing, one chosen. */
@RunWith(RobolectricTestRunner.class)
public class LocationSearchTest {

    private static TextView row(ListView list, int position) {
        // Builds a fresh row view from the adapter, so rows can be read whether or not they are
        // laid out.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.singleItem);
    }

    @Test
    public void listsPlacesAndChoosingOneStoresItAndReopensHome() {
        AppRun.prepare(12.9716, 77.5946, "Bengaluru");
        HomeActivity home = HomeTabsTest.startApp();
        home.findViewById(R.id.nav_item_select_location).performClick();
        // The list view exists only once the page is shown, and its rows arrive after the places
        // request.
        HomeTabsTest.waitFor(() -> home.findViewById(R.id.listView_search) != null
                && ((ListView) home.findViewById(R.id.listView_search)).getCount() > 0);
        ListView list = home.findViewById(R.id.listView_search);
        assertEquals(6, list.getCount());
        assertEquals("Bengaluru", row(list, 0).getText().toString());
        // Bengaluru is the stored place, and its row is drawn in red.
        assertEquals("the selected place is red", ContextCompat.getColor(home, R.color.red),
                row(list, 0).getCurrentTextColor());

        EditText field = home.findViewById(R.id.edt_search);
        field.setText("m");
        // Filtering is asynchronous, so each text change is followed by a short settle before
        // counting.
        AppRun.settle(300);
        assertEquals("Mumbai and Mysuru", 2, list.getCount());
        field.getText().delete(0, 1);
        AppRun.settle(300);
        assertEquals("all places again", 6, list.getCount());

        field.setText("pu");
        AppRun.settle(300);
        assertEquals(1, list.getCount());
        View pune = list.getAdapter().getView(0, null, list);
        assertEquals("Pune", ((TextView) pune.findViewById(R.id.singleItem)).getText().toString());
        // Choosing a place finishes this home and starts another; follow waits up to five seconds
        // and returns the new one.
        list.performItemClick(pune, 0, 0);

        HomeActivity next = AppRun.follow(home, HomeActivity.class, 5000);
        assertTrue(home.isFinishing());
        // Pune's location id "78" and its name are stored in shared preferences.
        assertEquals("78", Utility.getSharedPrefStringData(home, "LOCATION_ID"));
        assertEquals("Pune", Utility.getSharedPrefStringData(home, "SELECTED_LOCATION"));
        HomeTabsTest.waitFor(() -> HomeTabsTest.rows(next) > 0);
        assertEquals("the new home lists Pune's events", "Pune Baking Masterclass", HomeTabsTest.firstTitle(next));
    }

    @Test
    public void placesThatCannotLoadOrComeAsAnErrorSaySo() {
        AppRun.prepare(12.9716, 77.5946, "Bengaluru");
        HomeActivity home = HomeTabsTest.startApp();
        // The server goes offline only after the home has loaded, so just the places request
        // fails.
        ApiServer.start().setOffline(true);
        home.findViewById(R.id.nav_item_select_location).performClick();
        assertEquals("Something went wrong. Please try again.", AppRun.alert());

        // The first alert is dismissed so the next check reads the new one.
        ShadowDialog.getLatestDialog().dismiss();
        ApiServer.start().setOffline(false);
        // The server is back online but answers the locations request with a failure.
        ApiServer.start().setFailing("GET locations");
        home.findViewById(R.id.nav_item_select_location).performClick();
        assertEquals("a server error is told too", "Something went wrong. Please try again.", AppRun.alert());
    }
}
