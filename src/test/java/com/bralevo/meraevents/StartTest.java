/*
 * Tests the app's start from SplashActivity. AppRun.prepare sets the device at Bengaluru's
 * coordinates, and its returned server can ask for an app update or be set offline. The tests wait
 * on the main looper for dialogs, the started HomeActivity or its tabs and events. They check the
 * stored city, the update dialog's close button, the permission request on first start, and the
 * network alert that closes the app.
 */
package com.bralevo.meraevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.home.SplashActivity;
import com.bralevo.meraevents.util.SessionManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: splash, city from the device's location, home with its tabs and events. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensHomeForTheDevicesCity() {
        AppRun.prepare(12.9716, 77.5946, "Bengaluru");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Follows the splash to home, waiting up to 15 s for it to be started.
        HomeActivity home = AppRun.follow(splash, HomeActivity.class, 15000);

        SessionManager session = new SessionManager(home);
        // The city stored for the device's coordinates (12.9716, 77.5946).
        assertEquals("Bengaluru", session.getStrVal(SessionManager.SELECTED_CITY));
        TabLayout tabs = home.findViewById(R.id.tabs);
        // Tabs are added after the categories arrive: "All" plus five, six in all.
        AppRun.idleUntil(() -> tabs.getTabCount() > 1, 10000);
        assertEquals("All and the seed's five categories", 6, tabs.getTabCount());
        assertEquals("All", tabs.getTabAt(0).getText().toString());
        // Waits up to 10 s for the events list to hold at least one event.
        AppRun.idleUntil(() -> {
            RecyclerView list = home.findViewById(R.id.events_recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        }, 10000);
    }

    @Test
    public void forcedUpdateHidesClose() {
        // Update level 2 is treated here as a forced update, so the dialog has no close button.
        AppRun.prepare(12.9716, 77.5946, "Bengaluru").setAppUpdate(2);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The dialog with img_update is the update dialog, not some other one.
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.img_update) != null, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.img_close).getVisibility());
    }

    @Test
    public void recommendedUpdateCanBeClosedToHome() {
        AppRun.prepare(12.9716, 77.5946, "Bengaluru").setAppUpdate(1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.img_update) != null, 10000);
        View close = ShadowDialog.getLatestDialog().findViewById(R.id.img_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        // Closing a recommended update goes on to home, and the splash finishes.
        close.performClick();
        AppRun.follow(splash, HomeActivity.class, 15000);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartAsksForPermissionsThenOpensHomeForTheDevicesCity() {
        AppRun.prepare(12.9716, 77.5946, "Bengaluru");
        Application app = RuntimeEnvironment.getApplication();
        // Denies phone-state and location so the splash has to ask for them.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Grants exactly what was asked in the shadow application, then reports every entry as
        // granted with the request's own code.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        HomeActivity home = AppRun.follow(splash, HomeActivity.class, 15000);
        assertEquals("Bengaluru", new SessionManager(home).getStrVal(SessionManager.SELECTED_CITY));
    }

    @Test
    public void failedCityListIsToldAndOkClosesTheApp() {
        // With the server offline the city list fails, and the network message is shown as an
        // alert.
        AppRun.prepare(12.9716, 77.5946, "Bengaluru").setOffline(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(splash.getString(R.string.network_msg), AppRun.alert());
        // Its neutral button closes the app: the splash is finishing within 2 s.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEUTRAL).performClick();
        AppRun.idleUntil(splash::isFinishing, 2000);
    }
}
