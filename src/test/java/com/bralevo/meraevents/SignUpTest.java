/*
 * Tests sign-up and the forgotten-password screen through their real activities, reading the alert
 * each tap produces via AccountTest.alertAfter. The fill helper rewrites every field before each
 * attempt, so each check sees a complete form that differs in only one value. A sign-up started
 * from a booking is expected to carry the buyer into TicketRegistrationActivity. A fresh login
 * with the new credentials then proves the account exists on the server.
 */
package com.bralevo.meraevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.bralevo.meraevents.forgot.ForgotPasswordActivity;
import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.home.TicketRegistrationActivity;
import com.bralevo.meraevents.login.LoginActivity;
import com.bralevo.meraevents.signup.SignUpActivity;
import com.bralevo.meraevents.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sign-up (its checks, the account it makes, where it goes on) and the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Test
    public void signUpFromABookingRegistersAndGoesOnToTheRegistration() {
        AppRun.prepare(12.9716, 77.5946, "Bengaluru");
        // As the ticket list of an event opens the login when nobody is logged in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()
                .putExtra("from_screen_name_page_navigation", "OrderSummaryActivity")
                .putExtra("Title_Name", "Indie Nights Live").putExtra("EVENT_ID", "101")
                .putExtra("TICKET_ID_QTY", "{\"1011\":\"2\"}").putExtra("TICKET_DONATE_ARRAY", "{}")
                .putExtra("FROM_DETAIL_SCREEN", "DIRECT_LOGIN")).setup().get();
        // The sign-up link starts SignUpActivity; follow waits up to 5 s for it and builds it.
        login.findViewById(R.id.txt_signup).performClick();
        SignUpActivity signUp = AppRun.follow(login, SignUpActivity.class, 5000);
        fill(signUp, "new@example.com", "abcde", "abcde", "9999999999");
        ((CheckBox) signUp.findViewById(R.id.chk_terms_and_conditions)).setChecked(true);
        // The success alert appears only with the terms box ticked and valid fields.
        assertEquals("Registered successfully. Please check your mail to activate your account.",
                AccountTest.alertAfter(() -> signUp.findViewById(R.id.btn_create_account).performClick()));
        // Confirming the alert continues to the ticket registration, because the login screen was
        // opened with booking extras.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        TicketRegistrationActivity registration = AppRun.follow(signUp, TicketRegistrationActivity.class, 5000);
        Intent extras = registration.getIntent();
        // "79" is the id the server gives the new account; the name comes from fill.
        assertEquals("79", extras.getStringExtra("USER_ID"));
        assertEquals("New Person", extras.getStringExtra("BUYER_NAME"));
        assertEquals("new@example.com", extras.getStringExtra("BUYER_EMAIL"));

        // A LoginActivity with no extras goes straight to home after login, where the drawer shows
        // the new account's name.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountTest.type(again, R.id.edt_email, "new@example.com");
        AccountTest.type(again, R.id.edt_password, "abcde");
        again.findViewById(R.id.btn_login).performClick();
        HomeActivity home = AppRun.follow(again, HomeActivity.class, 10000);
        assertEquals("New Person", AccountTest.text(home, R.id.txt_nav_user_name));
    }

    @Test
    public void signUpChecksItsFieldsInOrderAndTakenEmails() {
        AppRun.prepare(12.9716, 77.5946, "Bengaluru");
        // The screen is built offline, and the network is back before the first tap.
        AccountTest.online(false);
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        AccountTest.online(true);
        // Password and confirmation differ while everything else is valid, so this message comes
        // from the first check.
        fill(signUp, "new@example.com", "abcde", "abcdf", "9999999999");
        assertEquals(signUp.getString(R.string.password_confirm_password_doesnot_match), create(signUp));
        // The passwords match now; the 5-digit phone "99999" is refused next.
        fill(signUp, "new@example.com", "abcde", "abcde", "99999");
        assertEquals(signUp.getString(R.string.please_enter_valid_phone_number), create(signUp));
        // Valid fields with the terms box still unticked.
        fill(signUp, "new@example.com", "abcde", "abcde", "9999999999");
        assertEquals(signUp.getString(R.string.please_accept_terms_conditions), create(signUp));
        ((CheckBox) signUp.findViewById(R.id.chk_terms_and_conditions)).setChecked(true);
        fill(signUp, "test@example.com", "abcde", "abcde", "9999999999");
        // Only a taken email reaches the server, whose refusal is shown as its text in brackets.
        assertEquals("[Email already registered.]", create(signUp));
        // After the refusal there is no session and the screen stays open.
        assertTrue(!new SessionManager(signUp).isLoggedIn() && !signUp.isFinishing());
    }

    @Test
    public void forgotPasswordAnswersKnownAndUnknownEmails() {
        AppRun.prepare(12.9716, 77.5946, "Bengaluru");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forgot_password).performClick();
        // Opened offline; the device is back on the network before the first submit.
        AccountTest.online(false);
        // The forgot-password screen is built while offline, as the comment above says.
        ForgotPasswordActivity forgot = AppRun.follow(login, ForgotPasswordActivity.class, 5000);
        AccountTest.online(true);
        AccountTest.type(forgot, R.id.edt_email, "nobody@example.com");
        assertEquals("No account is registered with this email.",
                AccountTest.alertAfter(() -> forgot.findViewById(R.id.btn_submit).performClick()));
        // Mixed case still finds the account, and the reply names the lowercase address.
        AccountTest.type(forgot, R.id.edt_email, "Test@Example.com");
        assertEquals("A password reset link has been sent to test@example.com.",
                AccountTest.alertAfter(() -> forgot.findViewById(R.id.btn_submit).performClick()));
        // The email field is emptied after a successful request.
        assertEquals("", AccountTest.text(forgot, R.id.edt_email));
    }

    /**
     * The name is always "New Person"; every call overwrites all five fields, so earlier values
     * never carry over.
     */
    static void fill(SignUpActivity signUp, String email, String password, String confirm, String phone) {
        AccountTest.type(signUp, R.id.edt_name, "New Person");
        AccountTest.type(signUp, R.id.edt_email, email);
        AccountTest.type(signUp, R.id.edt_password, password);
        AccountTest.type(signUp, R.id.edt_confirm_password, confirm);
        AccountTest.type(signUp, R.id.edt_phone, phone);
    }

    /**
     * Returns the text of the alert shown after tapping Create Account.
     */
    static String create(SignUpActivity signUp) {
        return AccountTest.alertAfter(() -> signUp.findViewById(R.id.btn_create_account).performClick());
    }
}
