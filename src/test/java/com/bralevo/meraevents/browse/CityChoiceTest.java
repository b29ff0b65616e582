/*
 * Tests the city picker opened from the home toolbar. The setup starts the app, clicks the
 * location menu item, takes the intent the home started for a result and builds CityListActivity
 * from it by hand, because Robolectric does not launch started activities. returnToHome hands the
 * picker's result code and intent back to the home, so the home's result handling runs as it would
 * on a device. Tests then check the list, the city stored in the session and the location id in
 * shared preferences.
 */
package com.bralevo.meraevents.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bralevo.meraevents.AppRun;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.home.CityListActivity;
import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;

import java.time.LocalDateTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The city picker opened from the home toolbar, and the home reloading for the chosen city. */
@RunWith(RobolectricTestRunner.class)
public class CityChoiceTest {

    private HomeActivity home;
    private ShadowActivity.IntentForResult picker;
    private CityListActivity cities;

    @Before
    public void openPicker() {
        AppRun.prepare(12.9716, 77.5946, "Bengaluru").setNow(LocalDateTime.of(2026, 12, 1, 10, 0));
        home = HomeTabsTest.startApp();
        shadowOf(home).clickMenuItem(R.id.menu_location);
        picker = shadowOf(home).getNextStartedActivityForResult();
        cities = Robolectric.buildActivity(CityListActivity.class, picker.intent).setup().get();
    }

    /**
     * Items are compared to the name with equals, so the adapter must hold the city names
     * themselves; an unlisted name fails the test.
     */
    private void choose(String name) {
        ListView list = cities.findViewById(R.id.cities_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                // A view is built from the adapter for position i because a matching row need not
                // be laid out; the position doubles as the item id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private void returnToHome() {
        // Only meaningful once the picker has set its result; the original request intent is
        // passed so the home can match it.
        shadowOf(home).receiveResult(picker.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
    }

    @Test
    public void choosingACityReloadsTheHomeForIt() {
        ListView list = cities.findViewById(R.id.cities_list);
        // Seven rows: the six cities the server sends plus "All".
        assertEquals("the server's six cities and All", 7, list.getAdapter().getCount());
        ((EditText) cities.findViewById(R.id.city_filter)).setText("m");
        // Typing "m" leaves Mumbai and Mysuru, and "All" stays in the list whatever the filter.
        assertEquals("Mumbai, Mysuru and All", 3, list.getAdapter().getCount());

        choose("Mumbai");
        assertTrue(cities.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        returnToHome();
        HomeTabsTest.waitFor(() -> "Mumbai Comedy Fest".equals(HomeTabsTest.firstTitle(home)));
        // Four rows: Mumbai's events and Pune's, both shown for the choice of Mumbai.
        assertEquals("Mumbai and Pune, the state Mumbai stands for", 4, HomeTabsTest.rows(home));
        assertEquals("Mumbai", new SessionManager(home).getStrVal(SessionManager.SELECTED_CITY));
        // Mumbai's location id "77" is written to shared preferences, where the calendar and
        // search read it.
        assertEquals("the calendar and search follow", "77", Utility.getSharedPrefStringData(home, "LOCATION_ID"));
    }

    @Test
    public void leavingThePickerKeepsTheHome() {
        cities.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cities).getResultCode());
        returnToHome();
        // The short settle gives any reload a chance to run, so the unchanged first title proves
        // none replaced the list.
        AppRun.settle(300);
        assertEquals("Winter Comedy Gala", HomeTabsTest.firstTitle(home));
        assertEquals("Bengaluru", new SessionManager(home).getStrVal(SessionManager.SELECTED_CITY));
    }

    @Test
    public void currentLocationChoosesTheDevicesCityWhenNoneIsStored() {
        // With no stored city the current-location button must fall back to the device's city; a
        // fresh picker is built so it starts from the cleared value.
        new SessionManager(home).setSelectedCity("");
        CityListActivity fresh = Robolectric.buildActivity(CityListActivity.class, picker.intent).setup().get();
        fresh.findViewById(R.id.getcurrent_Location).performClick();
        // The location lookup finishes asynchronously; up to five seconds are allowed for the
        // picker to finish.
        AppRun.idleUntil(fresh::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(fresh).getResultCode());
        assertEquals("Bengaluru", new SessionManager(home).getStrVal(SessionManager.SELECTED_CITY));
    }

    @Test
    public void currentLocationWithNoAddressSaysSoAtTheTop() {
        // Denying both location permissions leaves no address, so the picker shows a Snackbar in
        // its root layout.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ViewGroup root = cities.findViewById(R.id.activity_city_list);
        ViewGroup.LayoutParams rootParams = root.getLayoutParams();
        cities.findViewById(R.id.getcurrent_Location).performClick();
        // A shown Snackbar is added as the root's last child, so the wait watches that slot.
        AppRun.idleUntil(() -> root.getChildAt(root.getChildCount() - 1) instanceof Snackbar.SnackbarLayout, 5000);
        CoordinatorLayout.LayoutParams shown = (CoordinatorLayout.LayoutParams) root.getChildAt(root.getChildCount() - 1).getLayoutParams();
        assertEquals(Gravity.TOP, shown.gravity);
        // An identity check: the root still holds the same layout params object, so placing the
        // Snackbar at the top changed only the Snackbar's own params.
        assertTrue("the screen keeps its own layout", rootParams == root.getLayoutParams());
    }
}
