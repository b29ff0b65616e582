/*
 * Drives the booking screens under Robolectric, from an event's ticket list through login, the
 * order summary, coupon codes, terms and payment, and checks the numbers each screen shows. Every
 * test starts with prepare(), opens an event with detail(id) and takes each next screen from
 * follow(). The private helpers read a ticket row, a row's text and the footer total, and press
 * the footer's next button. The asserted totals put General at 500 and VIP at 1500 for event 101,
 * as the worked numbers below show.
 */
package com.bralevo.meraevents.booking;

import static com.bralevo.meraevents.AppRun.alert;
import static com.bralevo.meraevents.booking.BookingRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.home.DetailActivity;
import com.bralevo.meraevents.home.OrderSuccessActivity;
import com.bralevo.meraevents.home.OrderSummaryActivity;
import com.bralevo.meraevents.home.TermsAndConditionsActivity;
import com.bralevo.meraevents.home.WebViewEventDetails;
import com.bralevo.meraevents.login.LoginActivity;
import com.travijuu.numberpicker.library.NumberPicker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Tickets and the order: quantities and totals, login, the server's calculation, payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class BookingTest {

    private static View row(DetailActivity detail, int position) {
        return ((RecyclerView) detail.findViewById(R.id.listing)).getChildAt(position);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The lookup is scoped to bottom_footer so it finds the footer's total and not another view
     * with the same id.
     */
    private static String footerTotal(DetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.bottom_footer).findViewById(R.id.txt_total_amount)).getText().toString();
    }

    private static void next(DetailActivity detail) {
        detail.findViewById(R.id.bottom_footer).findViewById(R.id.btn_next).performClick();
    }

    /**
     * The summary fills its fields only after the server's calculation answers. Tests wait for the
     * INR-prefixed total before they assert on any field.
     */
    private static OrderSummaryActivity calculated(OrderSummaryActivity summary) {
        waitFor(() -> text(summary, R.id.txt_total_amount).startsWith("INR"));
        return summary;
    }

    @Test
    public void ticketsFollowTheQuantitiesThenLoginLeadsToTheOrder() {
        prepare();
        DetailActivity detail = detail("101");
        // Row 2 is a ticket whose sale is over. It shows a status text in place of a quantity.
        assertEquals("Past Ticket", rowText(row(detail, 2), R.id.txt_tkts_status));
        // The info icon of row 0 opens an alert with that ticket's description.
        row(detail, 0).findViewById(R.id.img_info).performClick();
        assertEquals("Standing area", alert());

        // Two General tickets at 500 give a row total of 1000, and the footer shows the same sum
        // with the currency prefix.
        pick(detail, 0, 2);
        assertEquals("1000", rowText(row(detail, 0), R.id.txt_ticket_total));
        assertEquals("INR 1000", footerTotal(detail));
        pick(detail, 1, 1);
        // One VIP added and one General taken away leave 500 + 1500 = 2000.
        pick(detail, 0, -1);
        assertEquals("INR 2000", footerTotal(detail));
        // With no one signed in, next leads to login, and logging in goes on to the order summary.
        next(detail);

        LoginActivity login = follow(detail, LoginActivity.class);
        logIn(login);
        OrderSummaryActivity summary = calculated(follow(login, OrderSummaryActivity.class));
        // The summary holds one line for each ticket type chosen.
        assertEquals(2, ((RecyclerView) summary.findViewById(R.id.order_summary_recycler_view)).getAdapter().getItemCount());
        assertEquals("2000", text(summary, R.id.textview_amount_val));
        // Tax is 18% of 2000, which is 360.0. The total adds the 59.00 charge: 2000 + 360 + 59 =
        // 2419.
        assertEquals("360.0", text(summary, R.id.text_view_gst_val));
        assertEquals("59.00", text(summary, R.id.textview_internet_val));
        assertEquals("INR 2419", text(summary, R.id.txt_total_amount));
    }

    @Test
    public void orderSummaryAppliesCodesAndPaysToTheConfirmation() {
        prepare();
        // When the user is signed in first, next goes straight to the summary without login.
        signIn();
        DetailActivity detail = detail("101");
        pick(detail, 0, 2);
        next(detail);
        OrderSummaryActivity summary = calculated(follow(detail, OrderSummaryActivity.class));
        assertEquals("INR 1215", text(summary, R.id.txt_total_amount));

        // Tapping the coupon row reveals the code field. A wrong code brings an alert with the
        // server's message in brackets, and the field is cleared.
        summary.findViewById(R.id.ll_have_coupon_code).performClick();
        type(summary, R.id.et_coupon_code, "WRONG");
        summary.findViewById(R.id.bt_apply).performClick();
        assertEquals("[Invalid discount code.]", alert());
        assertEquals("", text(summary, R.id.et_coupon_code));
        type(summary, R.id.et_coupon_code, "MERA10");
        summary.findViewById(R.id.bt_apply).performClick();
        // The discount row appears only after the server accepts the code, so the test waits for
        // it.
        waitFor(() -> shown(summary, R.id.tr_coupon_discount));
        assertEquals("100", text(summary, R.id.textview_coupon_discount));
        assertEquals("INR 1095", text(summary, R.id.txt_total_amount));
        // Tapping the discount row removes the code: the total returns to 1215, the row hides, and
        // the same code can be applied again.
        summary.findViewById(R.id.tr_coupon_discount).performClick();
        waitFor(() -> text(summary, R.id.txt_total_amount).equals("INR 1215"));
        assertEquals(View.GONE, summary.findViewById(R.id.tr_coupon_discount).getVisibility());
        type(summary, R.id.et_coupon_code, "MERA10");
        summary.findViewById(R.id.bt_apply).performClick();
        waitFor(() -> text(summary, R.id.txt_total_amount).equals("INR 1095"));

        // The terms page is put into the WebView as data with a base URL, so its text is read from
        // that call and not from a loaded URL.
        summary.findViewById(R.id.txt_terms_link).performClick();
        TermsAndConditionsActivity terms = follow(summary, TermsAndConditionsActivity.class);
        waitFor(() -> shadowOf((WebView) terms.findViewById(R.id.webView_terms_conds)).getLastLoadDataWithBaseURL() != null);
        String termsPage = shadowOf((WebView) terms.findViewById(R.id.webView_terms_conds)).getLastLoadDataWithBaseURL().data;
        assertTrue(termsPage.contains("Tickets are non-transferable.") && termsPage.contains("(2% of the tickets)"));

        // Next is refused with an alert until the terms box is checked.
        summary.findViewById(R.id.btn_next).performClick();
        assertEquals(summary.getString(R.string.please_accept_terms_conditions), alert());
        ((CheckBox) summary.findViewById(R.id.cb_accept_terms)).setChecked(true);
        summary.findViewById(R.id.btn_next).performClick();
        WebViewEventDetails payment = follow(summary, WebViewEventDetails.class);
        WebView web = payment.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "payment?orderid=ORD"));
        // A payment app link is handed to another activity as an intent with that data and is not
        // loaded in the WebView. The WebView therefore stays on the payment page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "upi://pay?pa=events@bank&am=1095");
        assertEquals("a payment app opens the link", "upi://pay?pa=events@bank&am=1095",
                shadowOf(payment).getNextStartedActivity().getDataString());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The test fetches the payment page itself and takes the href of its link to pay INR 1095.
        // Passing that URL to the WebView client stands in for the user's tap and ends on the
        // success screen.
        Matcher pay = Pattern.compile("href=\"([^\"]+)\">Pay INR 1095<").matcher(page(url));
        assertTrue(pay.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pay.group(1));
        OrderSuccessActivity success = follow(payment, OrderSuccessActivity.class);
        // The order id, ORD followed by digits, is cut out of the payment URL and must appear in
        // the success message. The page served at the pay link must read as confirmed.
        assertTrue(text(success, R.id.txt_order_message).contains(url.replaceAll(".*orderid=(ORD\\d+).*", "$1")));
        assertTrue(page(pay.group(1)).contains("Booking confirmed"));
    }

    @Test
    public void quantityStaysWithinTheTicketsLimits() {
        prepare();
        DetailActivity detail = detail("101");
        // Six VIP are asked for but the quantity stops at 4: 4 × 1500 = 6000.
        pick(detail, 1, 6);
        assertEquals("VIP allows 4 at most", "INR 6000", footerTotal(detail));
        // Taking five away leaves 0 VIP. With nothing selected, the footer hides.
        pick(detail, 1, -5);
        assertEquals("0", rowText(row(detail, 1), R.id.txt_ticket_total));
        assertEquals(View.GONE, detail.findViewById(R.id.bottom_footer).getVisibility());
    }

    @Test
    public void aTicketRowBoundAgainShowsItsQuantity() {
        prepare();
        DetailActivity detail = detail("101");
        pick(detail, 0, 2);
        // A holder made and bound for the General row, as the list does when a row comes back
        // into view.
        RecyclerView tickets = detail.findViewById(R.id.listing);
        // The second argument is view type 0. Binding the new holder to position 0 must bring back
        // the quantity 2 and the row total 1000 from the adapter, since the holder's own views
        // start empty.
        RecyclerView.ViewHolder again = tickets.getAdapter().createViewHolder(tickets, 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_footer).getVisibility());
        tickets.getAdapter().bindViewHolder(again, 0);
        assertEquals(2, ((NumberPicker) again.itemView.findViewById(R.id.number_picker_qty)).getValue());
        assertEquals("1000", rowText(again.itemView, R.id.txt_ticket_total));
        ((ViewGroup) again.itemView.findViewById(R.id.number_picker_qty)).getChildAt(2).performClick();
        assertEquals("INR 1500", footerTotal(detail));
    }

    @Test
    public void anAddOnAloneIsNotBooked() {
        prepare();
        DetailActivity detail = detail("101");
        // Row 3 is an add-on. Pressing next with only it chosen shows an alert and starts no
        // activity.
        pick(detail, 3, 1);
        next(detail);
        assertEquals("Please select one more Ticket with Addon", alert());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void donationIsPricedWithTheTickets() {
        prepare();
        signIn();
        DetailActivity detail = detail("103");
        pick(detail, 0, 1);
        ((TextView) row(detail, 1).findViewById(R.id.edit_ticket_total)).setText("500");
        // The footer's 1300 is 800 for the ticket plus the 500 donation.
        assertEquals("INR 1300", footerTotal(detail));
        RecyclerView tickets = detail.findViewById(R.id.listing);
        RecyclerView.ViewHolder again = tickets.getAdapter().createViewHolder(tickets, 1);
        tickets.getAdapter().bindViewHolder(again, 1);
        assertEquals("a rebound donation row keeps its amount", "500", rowText(again.itemView, R.id.edit_ticket_total));
        next(detail);
        OrderSummaryActivity summary = calculated(follow(detail, OrderSummaryActivity.class));
        assertEquals("1300", text(summary, R.id.textview_amount_val));
        // 144.0 is 18% of the 800 ticket price, so the donation is left untaxed.
        assertEquals("tax on the 800 paid only", "144.0", text(summary, R.id.text_view_gst_val));
    }

    @Test
    public void bulkDiscountLeavesNoRoomForACode() {
        prepare();
        signIn();
        DetailActivity detail = detail("101");
        // Five General tickets earn a bulk discount of 250, a tenth of 5 × 500. While that
        // discount shows, opening the coupon field is refused with an alert and the field stays
        // hidden.
        pick(detail, 0, 5);
        next(detail);
        OrderSummaryActivity summary = calculated(follow(detail, OrderSummaryActivity.class));
        assertTrue(shown(summary, R.id.table_row_bulk));
        assertEquals("250", text(summary, R.id.text_view_bulk_val));
        summary.findViewById(R.id.ll_have_coupon_code).performClick();
        assertEquals(summary.getString(R.string.cannot_avail_two_offers), alert());
        assertEquals(View.GONE, summary.findViewById(R.id.ll_coupon_code).getVisibility());
    }
}
