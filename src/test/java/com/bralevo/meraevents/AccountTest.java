/*
 * Robolectric tests that drive the app through its real screens against the local ApiServer. Each
 * test begins with start, going from splash to home, and most then logIn through a side-menu item
 * as the seed user, so later steps run with a stored session. The static helpers type into and
 * read fields, pick drop-down suggestions, switch the device's network and catch the next alert.
 * Server replies arrive on other threads, so every wait loops through AppRun.idleUntil or settle
 * rather than idling the looper once.
 */
package com.bralevo.meraevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.home.SplashActivity;
import com.bralevo.meraevents.login.LoginActivity;
import com.bralevo.meraevents.server.ApiServer;
import com.bralevo.meraevents.sidemenu.MyAccountFragment;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;
import com.google.firebase.iid.FirebaseInstanceId;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Email login, the side menu's user, My Account (profile, places, password) and the push token. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void emailLoginFromTheSideMenuOpensMyAccountUntilLogout() {
        // Opening My Account while logged out leads to the login screen; after a good password the
        // app comes back to home with that page open.
        HomeActivity home = logIn(start(), R.id.nav_item_my_account, "secret1");
        SessionManager session = new SessionManager(home);
        // The stored session is the server's cookie, recognised by its name prefix.
        assertTrue(session.getUserSession().startsWith("session="));
        assertEquals("Test", text(home, R.id.txt_nav_user_name));
        assertEquals("test@example.com", text(home, R.id.txt_nav_user_email));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(MyAccountFragment.TAG));

        home.findViewById(R.id.nav_item_login_logout).performClick();
        assertFalse(session.isLoggedIn());
        // Joining the three values with bars checks in one assert that each is an empty string; a
        // null would show up as the word null and fail.
        assertEquals("the next user gets no cookie, name or mobile of this one", "||",
                session.getUserSession() + "|" + session.getStrVal(SessionManager.NAME) + "|"
                        + session.getStrVal(SessionManager.MOBILE_NUMBER));
        assertEquals(home.getString(R.string.side_menu_login_prompt), text(home, R.id.txt_nav_user_name));
        // Logged out again, the same menu item must lead to the login screen instead of the
        // account page.
        home.findViewById(R.id.nav_item_my_account).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRejectsEmptyMalformedAndWrongEntries() {
        AppRun.prepare(12.9716, 77.5946, "Bengaluru");
        // Opened offline; the device is back on the network before the first tap.
        online(false);
        // The extra tells the login screen which page sent the user there.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("from_screen_name_page_navigation", "MyAccount")).setup().get();
        online(true);
        // With both fields empty, the mandatory-fields alert is expected.
        assertEquals(login.getString(R.string.all_fields_are_mandatory),
                alertAfter(() -> login.findViewById(R.id.btn_login).performClick()));
        // An address with no dot after the at sign must get the invalid-email alert.
        type(login, R.id.edt_email, "test@example");
        type(login, R.id.edt_password, "secret1");
        assertEquals(login.getString(R.string.please_enter_your_valid_email_address),
                alertAfter(() -> login.findViewById(R.id.btn_login).performClick()));
        type(login, R.id.edt_email, "test@example.com");
        type(login, R.id.edt_password, "secret2");
        // A well-formed address with a wrong password reaches the server, and the alert carries
        // its error text inside brackets.
        assertEquals("[Invalid email or password.]",
                alertAfter(() -> login.findViewById(R.id.btn_login).performClick()));
        assertFalse(new SessionManager(login).isLoggedIn());
        // After a failed login the session stays empty and the login screen stays open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void myAccountShowsEditsAndSavesTheProfile() {
        HomeActivity home = logIn(start(), R.id.nav_item_my_account, "secret1");
        // The profile arrives after the page opens, so a filled state field is the sign that the
        // page is ready.
        AppRun.idleUntil(() -> "Karnataka".equals(text(home, R.id.actv_state)), 10000);
        assertEquals("Example Co", text(home, R.id.edt_company_name));
        assertEquals("Bengaluru", text(home, R.id.actv_city));

        AutoCompleteTextView state = home.findViewById(R.id.actv_state);
        // The state list loads when the box is touched; wait until it includes the target before
        // typing a prefix.
        AppRun.idleUntil(() -> offers(state, "Maharashtra"), 10000);
        pick(state, "Mahar");
        AutoCompleteTextView city = home.findViewById(R.id.actv_city);
        // Choosing a new state must clear the city that belonged to the old one.
        assertEquals("", city.getText().toString());
        AppRun.idleUntil(() -> offers(city, "Pune"), 10000);
        pick(city, "Pun");
        // The app goes to the background and comes back before the place is looked up.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The lifecycle calls follow the framework's order, so the page goes through a full stop
        // and resume before the place lookup.
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnStop(home);
        instrumentation.callActivityOnRestart(home);
        instrumentation.callActivityOnStart(home);
        instrumentation.callActivityOnResume(home);
        AppRun.settle(100);
        // The single geocoder address gets an address line and a feature name; typing Benga
        // matches it by its locality, and the field is expected to show the feature name.
        DeviceGeocoder.ADDRESSES.get(0).setAddressLine(0, "Bengaluru");
        DeviceGeocoder.ADDRESSES.get(0).setFeatureName("MG Road");
        AutoCompleteTextView place = home.findViewById(R.id.actv_location);
        pick(place, "Benga");
        AppRun.idleUntil(() -> "MG Road".equals(place.getText().toString()), 10000);
        type(home, R.id.edt_first_name, "Tess");
        type(home, R.id.edt_phone, "08055556666");
        // Saving must also update the side menu's name without reopening the page.
        assertEquals("Profile updated successfully.",
                alertAfter(() -> home.findViewById(R.id.btn_edit_profile).performClick()));
        assertEquals("Tess", text(home, R.id.txt_nav_user_name));

        // Reopening the page loads the profile again, which shows that state, city, place and
        // phone were stored.
        home.findViewById(R.id.nav_item_my_account).performClick();
        AppRun.idleUntil(() -> "Maharashtra".equals(text(home, R.id.actv_state)), 10000);
        assertEquals("Pune", text(home, R.id.actv_city));
        assertEquals("MG Road", text(home, R.id.actv_location));
        assertEquals("08055556666", text(home, R.id.edt_phone));

        home.findViewById(R.id.ll_change_password_tab).performClick();
        type(home, R.id.edt_current_password, "secret1");
        type(home, R.id.edt_new_password, "secret9");
        type(home, R.id.edt_confirm_new_password, "secret8");
        // A confirmation that differs from the new password gets the mismatch alert.
        assertEquals(home.getString(R.string.password_confirm_password_doesnot_match),
                alertAfter(() -> home.findViewById(R.id.btn_update_password).performClick()));
        type(home, R.id.edt_confirm_new_password, "secret9");
        assertEquals("Password changed successfully.",
                alertAfter(() -> home.findViewById(R.id.btn_update_password).performClick()));
        home.findViewById(R.id.nav_item_login_logout).performClick();
        // Logging in with the new password after logout shows the change took effect.
        logIn(home, R.id.nav_item_my_account, "secret9");
    }

    @Test
    public void profileSavedJustBeforeLeavingThePageKeepsTheNewName() {
        HomeActivity home = logIn(start(), R.id.nav_item_my_account, "secret1");
        AppRun.idleUntil(() -> "Karnataka".equals(text(home, R.id.actv_state)), 10000);
        type(home, R.id.edt_first_name, "Tess");
        home.findViewById(R.id.btn_edit_profile).performClick();
        // Leaving for home right after the save tap means the save's reply comes after the account
        // page is gone; the menu name must still change.
        home.findViewById(R.id.nav_item_home).performClick();
        // Runs the fragment switch now instead of on a later loop.
        home.getSupportFragmentManager().executePendingTransactions();
        AppRun.idleUntil(() -> "Tess".equals(text(home, R.id.txt_nav_user_name)), 10000);
    }

    @Test
    public void expiredSessionLogsOutOnNotAuthorised() {
        HomeActivity home = logIn(start(), R.id.nav_item_my_tickets, "secret1");
        // Resetting the server forgets the login, so the app's stored session is answered with Not
        // authorised.
        ApiServer.start().reset();
        // My tickets is opened again and left before its refused reply comes.
        home.findViewById(R.id.nav_item_my_tickets).performClick();
        // The refusal alert is caught after switching to My Account, so it must still appear
        // although the tickets page was left.
        assertEquals("[Not authorised]",
                alertAfter(() -> home.findViewById(R.id.nav_item_my_account).performClick()));
        // Tapping the alert's positive button is what leads to the logout checked below.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppRun.settle(200);
        assertFalse(new SessionManager(home).isLoggedIn());
        assertEquals(home.getString(R.string.side_menu_login_prompt), text(home, R.id.txt_nav_user_name));
    }

    @Test
    public void refreshedTokenIsKept() {
        HomeActivity home = start();
        // The refresh callback is called directly; the token Firebase reports must then be saved
        // under the deviceToken preference.
        Robolectric.buildService(FireBaseInstanceService.class).create().get().onTokenRefresh();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Utility.getSharedPrefStringData(home, "deviceToken"));
    }

    // ------------------------------------------------------------------ helpers for the account tests

    /** Splash to home, as the launcher starts the app. */
    static HomeActivity start() {
        // Resets the server and sets the device's location and locality before the splash reads
        // them.
        AppRun.prepare(12.9716, 77.5946, "Bengaluru");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Fails unless the splash starts the home activity within fifteen seconds.
        return AppRun.follow(splash, HomeActivity.class, 15000);
    }

    /** Taps a side-menu account page while logged out, logs in as the seed user and follows back home. */
    static HomeActivity logIn(HomeActivity home, int menuItem, String password) {
        home.findViewById(menuItem).performClick();
        // The tap must start the login screen, not the account page, because no one is logged in.
        LoginActivity login = AppRun.follow(home, LoginActivity.class, 5000);
        type(login, R.id.edt_email, "test@example.com");
        type(login, R.id.edt_password, password);
        login.findViewById(R.id.btn_login).performClick();
        // Login success must start home again; that new instance is what callers keep using.
        return AppRun.follow(login, HomeActivity.class, 10000);
    }

    static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Touches the box (which loads its drop-down) and tells whether the drop-down offers the name. */
    static boolean offers(AutoCompleteTextView box, String name) {
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The adapter can still be null before its list arrives, so it is checked on each pass;
        // the method then returns false and the caller's idleUntil touches the box again.
        for (int i = 0; box.getAdapter() != null && i < box.getAdapter().getCount(); i++) {
            if (name.equals(box.getAdapter().getItem(i).toString())) {
                return true;
            }
        }
        return false;
    }

    /** Types the start of a suggestion and picks the only one left in the drop-down. */
    static void pick(AutoCompleteTextView box, String typed) {
        box.setText(typed);
        // Typing filters the suggestions; waiting until exactly one is left makes the pick below
        // unambiguous.
        AppRun.idleUntil(() -> box.getAdapter().getCount() == 1, 10000);
        // The commit only acts on a showing drop-down, so it is shown first.
        box.showDropDown();
        AppRun.settle(100);
        // Position 0 commits the single remaining suggestion, as a tap on it would.
        box.onCommitCompletion(new CompletionInfo(0, 0, null));
        AppRun.settle(100);
    }

    /** Takes the device off the network, or puts it back on. */
    static void online(boolean on) {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; otherwise a connected Wi-Fi network
        // is reported.
        shadowOf(network).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the action and returns the message of the next alert shown (not a progress dialog). */
    static String alertAfter(Runnable action) {
        // Remembering the dialog already on record keeps an earlier alert from being returned
        // again.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        AppRun.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Progress dialogs shown while a request runs are skipped, so only a real alert ends
            // the wait.
            return d != before && d != null && d.isShowing() && !(d instanceof ProgressDialog);
        }, 10000);
        // Reads the message view of the alert that ended the wait.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
