/*
 * Tests the guest path from General tickets of event 101, through sign-up's quick checkout link
 * and account creation, to the ticket registration form, the order summary and the server's
 * confirmation page. The forms come from the server, so tests reach fields by position.
 * buyerFields is the group of the buyer's custom fields, and attendee(i) is the i-th attendee
 * block. Child indexes within them are fixed by the form served for event 101. pickDate works the
 * date dialogs through the listener the calendar holds, and dateField finds a date view by its
 * label. Each test begins with quickCheckout, which calls prepare(), so the seeded orders and ids
 * are as the assertions expect.
 */
package com.bralevo.meraevents.booking;

import static com.bralevo.meraevents.AppRun.alert;
import static com.bralevo.meraevents.booking.BookingRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.custom_calender.MaterialCalendarView;
import com.bralevo.meraevents.home.DetailActivity;
import com.bralevo.meraevents.home.OrderSummaryActivity;
import com.bralevo.meraevents.home.TicketRegistrationActivity;
import com.bralevo.meraevents.home.WebViewEventDetails;
import com.bralevo.meraevents.login.LoginActivity;
import com.bralevo.meraevents.quickcheckout.QuickCheckOutActivity;
import com.bralevo.meraevents.signup.SignUpActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Quick checkout and ticket registration: the forms from the server, their rules, the order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class RegistrationTest {

    /** Two General tickets of event 101, then login, sign-up and its quick checkout link. */
    private static QuickCheckOutActivity quickCheckout() {
        return quickCheckout(2);
    }

    /**
     * general is the count picked for row 0, the General ticket. With guest() and no sign-in, next
     * leads to login, and from there to sign-up and its quick checkout link.
     */
    private static QuickCheckOutActivity quickCheckout(int general) {
        prepare();
        guest();
        DetailActivity detail = detail("101");
        pick(detail, 0, general);
        detail.findViewById(R.id.bottom_footer).findViewById(R.id.btn_next).performClick();
        LoginActivity login = follow(detail, LoginActivity.class);
        login.findViewById(R.id.txt_signup).performClick();
        SignUpActivity signUp = follow(login, SignUpActivity.class);
        signUp.findViewById(R.id.txt_quick_checkout).performClick();
        return follow(signUp, QuickCheckOutActivity.class);
    }

    /**
     * The phone is the ten-digit 9000000001. Creating the account opens registration, whose
     * attendee blocks are built once the form arrives, so the method waits for the first block.
     */
    private static TicketRegistrationActivity register(QuickCheckOutActivity quick, String name, String email) {
        type(quick, R.id.edt_name, name);
        type(quick, R.id.edt_email, email);
        type(quick, R.id.edt_phone, "9000000001");
        quick.findViewById(R.id.btn_create_account).performClick();
        TicketRegistrationActivity registration = follow(quick, TicketRegistrationActivity.class);
        waitFor(() -> attendee(registration, 0) != null);
        return registration;
    }

    private static ViewGroup buyerFields(TicketRegistrationActivity registration) {
        return (ViewGroup) ((ViewGroup) registration.findViewById(R.id.ll_buyer_custom_details)).getChildAt(0);
    }

    private static ViewGroup attendee(TicketRegistrationActivity registration, int index) {
        return (ViewGroup) ((LinearLayout) registration.findViewById(R.id.ll_attendee_details)).getChildAt(index);
    }

    @Test
    public void registrationSendsTheFormsAndOpensTheOrder() {
        // This email comes with a saved state and billing address. A new account, as in the quick
        // checkout test, leaves the state empty. The 1000 is 2 × 500.
        TicketRegistrationActivity registration = register(quickCheckout(), "Test User", "test@example.com");
        assertEquals("Test User", text(registration, R.id.et_buyer_name));
        assertEquals("Karnataka", text(registration, R.id.act_buyer_state));
        assertEquals("12 MG Road", text(registration, R.id.et_billing_address));
        assertEquals("INR 1000", text(registration, R.id.txt_total_amount));
        // Each attendee block starts with a heading numbered from 1.
        assertEquals("Attendee details 2", ((TextView) attendee(registration, 1).getChildAt(0)).getText().toString());

        ((CheckBox) ((ViewGroup) attendee(registration, 0).getChildAt(0)).getChildAt(1)).setChecked(true);
        // Checking the box in the first block's leading group copies the buyer into that attendee,
        // as the name at child 2 shows.
        assertEquals("Test User", ((TextView) attendee(registration, 0).getChildAt(2)).getText().toString());
        ((Spinner) buyerFields(registration).getChildAt(5)).setSelection(2);
        // The second attendee's name, email and phone sit at children 1 to 3 and are typed by
        // hand.
        ViewGroup second = attendee(registration, 1);
        ((TextView) second.getChildAt(1)).setText("Asha Rao");
        ((TextView) second.getChildAt(2)).setText("asha@example.com");
        ((TextView) second.getChildAt(3)).setText("9123456780");
        // The checked boxes appear on the confirmation as Interests=Rock,Jazz for the first
        // attendee and Interests=Rock for the second.
        tick(attendee(registration, 0), "Rock", "Jazz");
        tick(second, "Rock");
        registration.findViewById(R.id.btn_next).performClick();

        OrderSummaryActivity summary = follow(registration, OrderSummaryActivity.class);
        waitFor(() -> text(summary, R.id.txt_total_amount).startsWith("INR"));
        assertEquals("1000", text(summary, R.id.textview_amount_val));
        assertEquals("INR 1215", text(summary, R.id.txt_total_amount));
        ((CheckBox) summary.findViewById(R.id.cb_accept_terms)).setChecked(true);
        summary.findViewById(R.id.btn_next).performClick();
        WebViewEventDetails payment = follow(summary, WebViewEventDetails.class);
        String url = shadowOf((WebView) payment.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue("the one order made after the seed's three: " + url, url.contains("orderid=ORD1004&"));
        // The confirmation page must list both General tickets and each form's answers. The
        // spinner choice at index 2 shows there as T-Shirt Size=M.
        String paid = page(server.baseUrl() + "confirmation?orderid=ORD1004");
        assertTrue(paid, paid.contains("General</td><td>x 2") && paid.contains("{T-Shirt Size=M}")
                && paid.contains("Interests=Rock,Jazz}") && paid.contains("Phone=9123456780, Interests=Rock}"));
    }

    /** Ticks the attendee form's check boxes of these values. */
    private static void tick(ViewGroup form, String... values) {
        // Compares each check box's label with the given values and checks the matches. Other
        // views and values that match nothing are ignored.
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof CheckBox && Arrays.asList(values).contains(((CheckBox) form.getChildAt(i)).getText().toString())) {
                ((CheckBox) form.getChildAt(i)).setChecked(true);
            }
        }
    }

    @Test
    public void quickCheckoutMakesTheAccountAndOpensRegistration() {
        QuickCheckOutActivity quick = quickCheckout();
        type(quick, R.id.edt_name, "Ravi Kumar");
        type(quick, R.id.edt_email, "ravi@example.com");
        // A five-digit phone is refused with an alert and no screen change, so register can reuse
        // the same activity.
        type(quick, R.id.edt_phone, "90000");
        quick.findViewById(R.id.btn_create_account).performClick();
        assertEquals(quick.getString(R.string.please_enter_valid_phone_number), alert());

        TicketRegistrationActivity registration = register(quick, "Ravi Kumar", "ravi@example.com");
        // The new account's id arrives as the USER_ID extra. A new account has no state yet.
        assertEquals("the new account's id", "79", registration.getIntent().getStringExtra("USER_ID"));
        assertEquals("Ravi Kumar", text(registration, R.id.et_buyer_name));
        assertEquals("ravi@example.com", text(registration, R.id.et_buyer_email));
        assertEquals("9000000001", text(registration, R.id.et_buyer_mobile));
        assertEquals("", text(registration, R.id.act_buyer_state));
    }

    @Test
    public void statesAndTheirCitiesComeFromTheServer() {
        TicketRegistrationActivity registration = register(quickCheckout(), "Ravi Kumar", "ravi@example.com");
        AutoCompleteTextView state = registration.findViewById(R.id.act_buyer_state);
        // A down event makes the field load its list, and the server offers three states.
        touch(state);
        assertEquals(3, state.getAdapter().getCount());
        state.setText("Telangana");
        // Choosing a state is done by setting the text and then calling the item click listener
        // directly for position 0 with null views.
        state.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AutoCompleteTextView city = registration.findViewById(R.id.act_buyer_city);
        // The city list comes from a later server call for the chosen state, so each retry touches
        // the field again until an adapter is set.
        waitFor(() -> {
            touch(city);
            return city.getAdapter() != null;
        });
        assertEquals("Hyderabad", city.getAdapter().getItem(0));
        assertEquals("Warangal", city.getAdapter().getItem(1));
    }

    private static void touch(View view) {
        // A single ACTION_DOWN at point (1,1) with times 0 and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void calendarsKeepTheirDayRules() throws Exception {
        TicketRegistrationActivity registration = register(quickCheckout(), "Test User", "test@example.com");
        // These child indexes give three date fields with different rules: weekdays only, within
        // the event, and weekends only.
        TextView weekdays = (TextView) buyerFields(registration).getChildAt(1);
        TextView withinEvent = (TextView) attendee(registration, 0).getChildAt(14);
        TextView weekends = (TextView) attendee(registration, 0).getChildAt(16);

        // In January 2027 the 16th and 23rd are Saturdays and the 18th is a Monday. A refused day
        // leaves the placeholder followed by the field's label. An accepted day writes yyyy-MM-dd.
        assertEquals("a Saturday is refused", "Tap to select Date Preferred Date", pickDate(weekdays, 2027, 0, 16));
        assertEquals("2027-01-18", pickDate(weekdays, 2027, 0, 18));
        assertEquals("a Monday is refused", "Tap to select Date Arrival Day", pickDate(weekends, 2027, 0, 18));
        assertEquals("2027-01-23", pickDate(weekends, 2027, 0, 23));
        // The event runs on 16 Jan 2027, so the 17th falls outside it.
        assertEquals("after the event", "Tap to select Date Day to Attend", pickDate(withinEvent, 2027, 0, 17));
        assertEquals("2027-01-16", pickDate(withinEvent, 2027, 0, 16));
    }

    @Test
    public void aBuyerDateFieldTakesItsDateAloneInAnyLocale() throws Exception {
        TicketRegistrationActivity registration = register(quickCheckout(5), "Test User", "test@example.com");
        TextView pickup = dateField(buyerFields(registration), "Pickup Day");
        TextView arrival = dateField(attendee(registration, 4), "Arrival Day");
        // With five attendees, the buyer's Pickup Day and the fifth attendee's Arrival Day share a
        // view id. A date must therefore land in the view that was tapped and not in one found by
        // that id.
        assertEquals("the buyer's fifth field and the fifth attendee's block share the index", pickup.getId(), arrival.getId());
        Locale locale = Locale.getDefault();
        // Under the German locale the date must still be written as 2027-01-23. The finally block
        // restores the default so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("2027-01-23", pickDate(pickup, 2027, 0, 23));
        } finally {
            Locale.setDefault(locale);
        }
        // The other view with the same id keeps its placeholder.
        assertEquals("Tap to select Date Arrival Day", arrival.getText().toString());
    }

    /** The date view (the one with a tag) of the field with this label. */
    private static TextView dateField(ViewGroup form, String label) {
        for (int i = 0; i < form.getChildCount(); i++) {
            View v = form.getChildAt(i);
            // Labels are held as content descriptions. Among the views with a label, the one with
            // a tag is the tappable date view.
            if (v instanceof TextView && label.equals(v.getContentDescription()) && v.getTag() != null) {
                return (TextView) v;
            }
        }
        // If no view matches, the test fails with the missing label.
        throw new AssertionError(label + " is not in the form");
    }

    /** Opens the date field's calendar and taps the day (month 0-based); the field's text after. */
    private static String pickDate(TextView field, int year, int month, int day) throws Exception {
        field.performClick();
        // The click opens a dialog whose MaterialCalendarView holds the platform CalendarView as
        // its first child.
        MaterialCalendarView calendar = ShadowDialog.getLatestDialog().findViewById(R.id.calendarView);
        CalendarView days = (CalendarView) calendar.getChildAt(0);
        // CalendarView keeps its date listener in a private delegate. The test reads mDelegate,
        // then the delegate's mOnDateChangeListener, and calls the listener as a tap on that day
        // would. If the framework names these fields differently, getDeclaredField throws
        // NoSuchFieldException and the test fails.
        Field delegate = CalendarView.class.getDeclaredField("mDelegate");
        delegate.setAccessible(true);
        Object material = delegate.get(days);
        Field listener = material.getClass().getDeclaredField("mOnDateChangeListener");
        listener.setAccessible(true);
        ((CalendarView.OnDateChangeListener) listener.get(material)).onSelectedDayChange(days, year, month, day);
        return field.getText().toString();
    }

    @Test
    public void emptyOrInvalidRequiredFieldsAreRefused() {
        TicketRegistrationActivity registration = register(quickCheckout(), "Test User", "test@example.com");
        // An empty billing address is refused with an alert.
        type(registration, R.id.et_billing_address, "");
        registration.findViewById(R.id.btn_next).performClick();
        assertEquals(registration.getString(R.string.please_fill_all_mandatory_fields), alert());

        type(registration, R.id.et_billing_address, "12 MG Road");
        ((Spinner) buyerFields(registration).getChildAt(5)).setSelection(1);
        ((CheckBox) ((ViewGroup) attendee(registration, 0).getChildAt(0)).getChildAt(1)).setChecked(true);
        // The spinner now has a choice and the first attendee copies the buyer, but the second
        // attendee's name is still empty. This refusal comes as a toast, not an alert.
        registration.findViewById(R.id.btn_next).performClick();
        assertEquals("the second attendee's name is empty",
                registration.getString(R.string.please_fill_all_mandatory_fields), ShadowToast.getTextOfLatestToast());

        ((TextView) attendee(registration, 1).getChildAt(1)).setText("Asha Rao");
        ((TextView) attendee(registration, 1).getChildAt(2)).setText("asha@");
        ((TextView) attendee(registration, 1).getChildAt(3)).setText("9123456780");
        // "asha@" has no domain, so the email check refuses it with an alert and registration
        // starts no activity.
        registration.findViewById(R.id.btn_next).performClick();
        assertEquals(registration.getString(R.string.please_enter_your_valid_email_address), alert());
        assertNull(shadowOf(registration).getNextStartedActivity());
    }
}
