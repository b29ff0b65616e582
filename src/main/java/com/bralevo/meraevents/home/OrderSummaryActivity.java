/*
 * Shows the order summary for the selected tickets and turns it into a booking. onCreate reads the
 * ticket and donation JSON strings from the intent, and setUI binds the views and fills the ticket
 * list from shared preferences. calculateTickeTotalAmount then posts a calculation request and
 * writes the amount, bulk, GST, internet handling, coupon and total rows from the response.
 * Applying or removing a coupon re-runs that request with a different discount code. The Next
 * button sends the booking request and opens a web view on a payment URL built from the returned
 * order id. The response handler sets the currency and handling fields that the internet label
 * toggle reads, and static fields let removeDiscount reach the newest instance.
 */
package com.bralevo.meraevents.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.adapters.OrderSummaryAdapter;
import com.bralevo.meraevents.adapters.TaxesAdapter;
import com.bralevo.meraevents.model.TaxesModel;
import com.bralevo.meraevents.model.TicketsModel;
import com.bralevo.meraevents.networking.NetworkUtility;
import com.bralevo.meraevents.response.CommonError;
import com.bralevo.meraevents.util.APIConstants;
import com.bralevo.meraevents.util.BaseActivity;
import com.bralevo.meraevents.util.CleverTapSegmentApplication;
import com.bralevo.meraevents.util.Constants;
import com.bralevo.meraevents.util.ErrorUtils;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles every click itself through onClick, which dispatches on the view id set as listener in
 * setUI.
 */
public class OrderSummaryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True while the internet detail rows are collapsed, so the next tap on the internet label
     * expands them; false while they are expanded.
     */
    private boolean OpenInternetChargeDetails = true;
    /**
     * Read only by removeDiscount, which passes it to a TaxesAdapter together with the coupon text
     * and mTransactionId.
     */
    private static ArrayList<TaxesModel> mTaxesArrayList;
    private ProgressDialog mProgressDialog;
    private String mTransactionWebUrl;
    private Utility mUtility;
    private NetworkUtility mNetworkUtility;
    private CheckBox cb_accept_terms;
    private LinearLayout ll_coupon_code;
    private View couponDivider;
    private String title_name, mCategory, mEventId;
    private boolean mIsNetAvailable, mHasBulkDiscount;
    private int mUserId;
    /**
     * Static so removeDiscount can read these without an instance; each response writes them, so
     * they hold the newest instance's values.
     */
    private static int mTransactionId;
    private static String mTotalAmount, mCurrencyCode;
    private SessionManager mSessionManager;
    private DataLayer mDataLayer;
    private String mCurrentLoadingUrl;
    private static final String SCREEN_NAME = "OderSummary";
    private BaseActivity mBaseActivity;
    /**
     * Set in onCreate to the newest instance and used by removeDiscount as the adapter's context.
     */
    private static Activity mcontext;
    private RecyclerView mRecList;
    /**
     * Static so removeDiscount can use the views of the newest instance.
     */
    public static TextView txt_have_coupon_code;
    private TextView textview_amount_val, textview_total_val, text_view_gst_val, textview_internet_label, textview_internet_detail_gst_label, textview_internet_detail_extra1_label, textview_internet_detail_extra2_label, textview_internet_detail_extra1_val, textview_internet_detail_extra2_val, textview_internet_detail_gst_val, textview_internet_detail_amt_label,
            textview_internet_detail_amt_val, textview_amount_label, textview_internet_val, textview_coupon_discount, text_view_gst_label, text_view_bulk_label, text_view_bulk_val;
    private TableRow tr_coupon_discount;
    private TableRow table_row_gst, table_row_internet, table_row_internet_detail_amt, table_row_internet_detail_gst, table_row_internet_detail_extra1, table_row_internet_detail_extra2, table_row_bulk;
    private String ticket_quantity, ticket_price, service_tax, service_charge;
    /**
     * Filled by the newest calculation response and read when the internet label is expanded; the
     * two extra charges are reset to 0 on each response.
     */
    private double mInternetExtrachargeVal1, mInternetExtrachargeVal2, totalInternetHandlingAmount, mTotalInternetHandlingOnlyGstAmount, mTotalInternetHandlingAmountWithoutGst;
    private String mInternetExtrachargelabel1, mInternetExtrachargeLabel2;
    private static EditText et_coupon_code;
    private static TextView txt_total_amount;
    private int mCodUserId;
    /**
     * mDiscountCode goes in the request as "discountCode"; it is "" after a removal or a failed
     * apply. mTicketIdQty and mTicketDonateObject are JSON object strings taken from the intent.
     */
    private String mDiscountCode, mTicketIdQty, mTicketDonateObject;
    /**
     * Maps consecutive index keys "0", "1", … to "id-qty" strings of the booked tickets; rebuilt
     * on each call of showBookingSummeryDetails.
     */
    private JSONObject promotionsObject;
    CleverTapAPI cleverTap;


    /**
     * isBooking picks the request and the handling: "Booking" calls getBooking and opens payment
     * on an orderId, while any other value calls ticketCalculation. Only "OrderSummery" refreshes
     * the rows on success; any other non-booking value sends the request but ignores a successful
     * body.
     */
    private void calculateTickeTotalAmount(final String isBooking) {
        JSONObject ticketObject = null;
        JSONObject donateObject = null;
        try {
            // Both strings are parsed in one try, so if the ticket string fails the donation
            // string is never parsed. Both locals then stay null, and org.json's put drops a key
            // whose value is null, so the request goes out without them.
            ticketObject = new JSONObject(mTicketIdQty);
            donateObject = new JSONObject(mTicketDonateObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("eventId", mEventId);
            obj.put("ticketArray", ticketObject);
            obj.put("donateTicketArray", donateObject);
            obj.put("discountCode", mDiscountCode);
            obj.put("isInterNetHandling",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utility.printLog("TC calc params", "" + obj.toString());
        Call<JsonElement> call;
        // The comparison ignores case, and a null mode falls through to the calculation endpoint.
        if (isBooking != null && isBooking.equalsIgnoreCase("Booking")) {
            call = mBaseActivity.client.getBooking(obj.toString(), mSessionManager.getUserSession());
        } else {
            call = mBaseActivity.client.ticketCalculation(obj.toString(), mSessionManager.getUserSession());
        }
        // Shown before enqueue and dismissed on both callback paths; it cannot be cancelled, so
        // the screen waits for each response.
        mProgressDialog.show();
        call.enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                mProgressDialog.dismiss();
                Utility.showOKOnlyDialog(OrderSummaryActivity.this, "something went wrong", "Alert");
            }

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    Utility.printLog("TICKET RFSP", response.body().toString());

                    // The session cookie from the response headers is stored before the body is
                    // read, on every successful response and in both modes.
                    mSessionManager.setUserSession(Constants.getCookieFromHeaders(response.headers()));
                    Gson gson = new Gson();
                    // The Gson tree is serialised back to a string so that org.json can walk it.
                    String json = gson.toJson(response.body());
                    if (isBooking != null && isBooking.equalsIgnoreCase("Booking")) {
                        try {
                            JSONObject m_jsonRootObject = new JSONObject(json);
                            if (m_jsonRootObject.has("response")) {
                                mSessionManager.setUserSession(Constants.getCookieFromHeaders(response.headers()));
                                JSONObject m_jsonResponseObject = m_jsonRootObject.getJSONObject("response");

                                if (m_jsonResponseObject.has("orderId")) {
                                    String mOrderId = (m_jsonResponseObject.getString("orderId"));
                                    Utility.printLog("ORDERID", "" + mOrderId);

                                    // Builds BASE_URL + "payment?orderid=" + id + "&userId=" +
                                    // stored user id + "&is_mobile=1"; for example order "A1" and
                                    // user 42 give "…payment?orderid=A1&userId=42&is_mobile=1".
                                    // With no orderId nothing opens and the dialog just closes.
                                    mTransactionWebUrl = APIConstants.BASE_URL + "payment?orderid=" + mOrderId + "&userId=" + String.valueOf(Utility.getSharedPrefIntegerData(OrderSummaryActivity.this, "user_id") + "&is_mobile=1");
                                    Utility.printLog("mTransactionWebUrl", "" + mTransactionWebUrl);
                                    Intent intent_generate_transaction = new Intent(OrderSummaryActivity.this, WebViewEventDetails.class);
                                    intent_generate_transaction.putExtra("TRANSACTION_URL_WITH_PARAMS", mTransactionWebUrl);
                                    startActivity(intent_generate_transaction);
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (isBooking != null && isBooking.equalsIgnoreCase("OrderSummery")) {
                        try {
                            JSONObject m_jsonRootObject = new JSONObject(json);

                            if (m_jsonRootObject.has("response")) {
                                mSessionManager.setUserSession(Constants.getCookieFromHeaders(response.headers()));
                                JSONObject m_jsonResponseObject = m_jsonRootObject.getJSONObject("response");

                                if (m_jsonResponseObject.has("calculationDetails")) {
                                    JSONObject m_jsonCalculationDetailsObject = m_jsonResponseObject.getJSONObject("calculationDetails");

                                    // The ticket amount, discounts and total are shown as the
                                    // server sends them, so fractional amounts keep their paise,
                                    // and the tax and handling amounts keep their decimals through
                                    // optDouble. A missing key gives "" for the shown amounts and
                                    // NaN for the doubles.
                                    String mTotalTicketAmount = m_jsonCalculationDetailsObject.optString("totalTicketAmount");
                                    double mTotalTaxAmount = m_jsonCalculationDetailsObject.optDouble("totalTaxAmount");
                                    String mtotalBulkDiscount = m_jsonCalculationDetailsObject.optString("totalBulkDiscount");
                                    mCurrencyCode = m_jsonCalculationDetailsObject.optString("currencyCode");
                                    mHasBulkDiscount = m_jsonCalculationDetailsObject.optBoolean("hasBulkDiscount");
                                    mTotalInternetHandlingAmountWithoutGst = m_jsonCalculationDetailsObject.optDouble("totalInternetHandlingAmountWithoutGst");
                                    mTotalInternetHandlingOnlyGstAmount = m_jsonCalculationDetailsObject.optDouble("totalInternetHandlingOnlyGstAmount");

                                    double mCouponDiscount = m_jsonCalculationDetailsObject.optDouble("totalCodeDiscount");
                                    String totalAmount = m_jsonCalculationDetailsObject.optString("totalPurchaseAmount");

                                    // The row values are written as text, so a total like 1062.2
                                    // appears as "1062.2", while the internet handling total below
                                    // is formatted to two decimals.
                                    textview_amount_label.setText("Amount[" + mCurrencyCode + "]");
                                    textview_amount_val.setText("" + mTotalTicketAmount);

                                    // This only makes the bulk row visible; when the flag is false
                                    // the row keeps whatever visibility it had, and the same flag
                                    // blocks coupon entry in onClick.
                                    if (mHasBulkDiscount) {
                                        table_row_bulk.setVisibility(View.VISIBLE);
                                        text_view_bulk_label.setText("Bulk Discount Amount [" + mCurrencyCode + "]");
                                        text_view_bulk_val.setText("" + mtotalBulkDiscount);
                                    }

                                    // Only an exact 0.0 hides the GST row; NaN from a missing key
                                    // is not equal to 0.0, so the row is left as it is and the
                                    // label and value are still written.
                                    if (mTotalTaxAmount == 0.0) {
                                        table_row_gst.setVisibility(View.GONE);
                                    }
                                    text_view_gst_label.setText("GST[" + mCurrencyCode + "]");
                                    text_view_gst_val.setText("" + mTotalTaxAmount);
                                    textview_internet_label.setText(String.valueOf("Internet Handling Fees [" + mCurrencyCode + "] +"));
                                    // Each recalculation collapses the internet detail rows, and
                                    // the label ends in "+", a fresh collapsed state, so the next
                                    // tap on the label opens them again.
                                    OpenInternetChargeDetails = true;
                                    table_row_internet_detail_amt.setVisibility(View.GONE);
                                    table_row_internet_detail_gst.setVisibility(View.GONE);
                                    table_row_internet_detail_extra1.setVisibility(View.GONE);
                                    table_row_internet_detail_extra2.setVisibility(View.GONE);

                                    // NaN from a missing totalCodeDiscount fails this test and
                                    // takes the else branch, as does 0. When the test passes, the
                                    // coupon row shows the server's string, the input is hidden
                                    // and the banner changes to the applied state.
                                    if (mCouponDiscount > 0) {
                                        tr_coupon_discount.setVisibility(View.VISIBLE);
                                        textview_coupon_discount.setText(m_jsonCalculationDetailsObject.optString("totalCodeDiscount"));
                                        ll_coupon_code.setVisibility(View.GONE);
                                        txt_have_coupon_code.setText(getResources().getString(R.string.coupon_code_applied));
                                        txt_have_coupon_code.setBackgroundResource(R.color.green_rating);
                                        txt_have_coupon_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_white_24dp, 0);
                                        txt_have_coupon_code.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.dimen_five));
                                    } else {
                                        // The total without a code discount, which removeDiscount
                                        // shows again.
                                        mTotalAmount = totalAmount;
                                    }

                                    // The same total goes to the table and to the bottom bar,
                                    // which is prefixed with the currency code and a space, e.g.
                                    // code C and total 1062.2 give "C 1062.2".
                                    textview_total_val.setText(String.valueOf("" + totalAmount));

                                    txt_total_amount.setText(String.valueOf(mCurrencyCode + " " + totalAmount));

                                    mInternetExtrachargeVal1 = 0;
                                    mInternetExtrachargeVal2 = 0;
                                    if (m_jsonCalculationDetailsObject.has("extraCharge")) {
                                        JSONArray jsonArray = m_jsonCalculationDetailsObject.getJSONArray("extraCharge");

                                        // Only entries 0 and 1 are read; later entries never reach
                                        // the labels, values or total. An entry without "label"
                                        // throws, and the outer catch then skips every row update
                                        // below.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                                            if (i == 0) {
                                                mInternetExtrachargelabel1 = jsonObj.getString("label");
                                                mInternetExtrachargeVal1 = jsonObj.optDouble("totalAmountWithoutGst");
                                            }
                                            if (i == 1) {
                                                mInternetExtrachargeLabel2 = jsonObj.getString("label");
                                                mInternetExtrachargeVal2 = jsonObj.optDouble("totalAmountWithoutGst");
                                            }
                                        }
                                    }

                                    // The internet handling total is the sum of four parts: the
                                    // fee without GST, the GST on that fee, and the first two
                                    // extra charges. For example 40.0 + 7.2 + 10.0 + 5.0 gives
                                    // 62.2, shown as "62.20". The extra charge values are reset
                                    // above, so charges missing from this response add nothing.
                                    totalInternetHandlingAmount = mTotalInternetHandlingAmountWithoutGst+ mTotalInternetHandlingOnlyGstAmount+ mInternetExtrachargeVal1 + mInternetExtrachargeVal2;
                                    textview_internet_val.setText(String.format("%.2f", totalInternetHandlingAmount));


                                    // A NaN part (a missing key) makes the sum NaN, which fails
                                    // this test, so the row is hidden; any positive sum shows it.
                                    if (totalInternetHandlingAmount > 0.0) {
                                        table_row_internet.setVisibility(View.VISIBLE);
                                    } else {
                                        table_row_internet.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // On an error status the server's messages are shown, and the discount code
                    // and coupon field are cleared so the next request goes without a code. If the
                    // error body cannot be parsed, a generic alert is shown instead.
                    try {
                        CommonError commonError = ErrorUtils.parseError(response);
                        mBaseActivity.showAlertDialog(commonError.getResponse().getMessages().toString());
                        mDiscountCode = "";
                        et_coupon_code.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.showOKOnlyDialog(OrderSummaryActivity.this, "something went wrong", "Alert");
                    }
                }
                // Runs after the success and error branches alike, since their exceptions are
                // caught inside them.
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Static so other classes can reset the total without an activity reference. It relies on the
     * static fields set by the last created instance. The adapter it builds is not attached
     * anywhere. The total shown is mTotalAmount, the last total calculated without a code
     * discount.
     */
    public static void removeDiscount() {
        TaxesAdapter taxesAdapter = new TaxesAdapter(mcontext, mTaxesArrayList, et_coupon_code.getText().toString().trim(), String.valueOf(mTransactionId));
        // Before the first code-free response, mTotalAmount is the "" set in onCreate, so the text
        // is just the currency code and a space.
        txt_total_amount.setText(mCurrencyCode + " " + mTotalAmount);
    }


    /**
     * Binds the views and listeners and fills the ticket list. It must run before
     * calculateTickeTotalAmount, because the response callback writes to the views bound here and
     * to the static views used by removeDiscount.
     */
    private void setUI() {

        // Built before any request, since calculateTickeTotalAmount calls show on it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(Utility.getResourcesString(this, R.string.please_wait_loading));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        TextView hd_title = findViewById(R.id.hd_title);

        ImageView img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(this);
        Button btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        txt_total_amount = findViewById(R.id.txt_total_amount);
        TextView txt_terms_link = findViewById(R.id.txt_terms_link);
        txt_terms_link.setOnClickListener(this);

        cb_accept_terms = findViewById(R.id.cb_accept_terms);

        LinearLayout ll_have_coupon_code = findViewById(R.id.ll_have_coupon_code);
        txt_have_coupon_code = findViewById(R.id.txt_have_coupon_code);
        Button bt_apply = findViewById(R.id.bt_apply);
        bt_apply.setOnClickListener(this);
        et_coupon_code = findViewById(R.id.et_coupon_code);

        tr_coupon_discount = findViewById(R.id.tr_coupon_discount);
        tr_coupon_discount.setOnClickListener(this);

        couponDivider = findViewById(R.id.view3);

        Utility.getSharedPrefStringData(this, "check_promotions");
        ll_coupon_code = findViewById(R.id.ll_coupon_code);
        // The coupon input starts hidden; it appears through the have-coupon row or after a
        // discount is removed.
        ll_coupon_code.setVisibility(View.GONE);
        ll_have_coupon_code.setOnClickListener(this);
        ll_coupon_code.setOnClickListener(this);

        mRecList = findViewById(R.id.order_summary_recycler_view);
        mRecList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecList.setLayoutManager(llm);
        // Needs mRecList bound just above and cleverTap set in onCreate, because the method pushes
        // one analytics event per ticket.
        showBookingSummeryDetails();

        Utility.setTypefaceToTextView(this, hd_title, "fonts/PROXIMANOVA_REGULAR.OTF");

        textview_amount_label = findViewById(R.id.textview_amount_label);
        textview_amount_label.setOnClickListener(this);
        textview_amount_val = findViewById(R.id.textview_amount_val);

        text_view_gst_label = findViewById(R.id.text_view_gst_label);
        text_view_gst_val = findViewById(R.id.text_view_gst_val);

        table_row_bulk = findViewById(R.id.table_row_bulk);
        text_view_bulk_label = findViewById(R.id.text_view_bulk_label);
        text_view_bulk_val = findViewById(R.id.text_view_bulk_val);

        textview_internet_label = findViewById(R.id.textview_internet_label);
        textview_internet_label.setOnClickListener(this);
        table_row_internet = findViewById(R.id.table_row_internet);
        textview_internet_val = findViewById(R.id.textview_internet_val);

        table_row_internet_detail_amt = findViewById(R.id.table_row_internet_detail_amt);
        textview_internet_detail_amt_label = findViewById(R.id.textview_internet_detail_amt_label);

        textview_internet_detail_extra1_label = findViewById(R.id.textview_internet_detail_extra1_label);
        textview_internet_detail_extra1_val = findViewById(R.id.textview_internet_detail_extra1_val);

        textview_internet_detail_extra2_label = findViewById(R.id.textview_internet_detail_extra2_label);
        textview_internet_detail_extra2_val = findViewById(R.id.textview_internet_detail_extra2_val);

        textview_internet_detail_amt_val = findViewById(R.id.textview_internet_detail_amt_val);
        table_row_internet_detail_gst = findViewById(R.id.table_row_internet_detail_gst);

        table_row_internet_detail_extra1 = findViewById(R.id.table_row_internet_detail_extra1);
        table_row_internet_detail_extra2 = findViewById(R.id.table_row_internet_detail_extra2);

        textview_internet_detail_gst_label = findViewById(R.id.textview_internet_detail_gst_label);
        textview_internet_detail_gst_val = findViewById(R.id.textview_internet_detail_gst_val);

        tr_coupon_discount = findViewById(R.id.tr_coupon_discount);
        textview_coupon_discount = findViewById(R.id.textview_coupon_discount);
        textview_total_val = findViewById(R.id.textview_total_val);

        table_row_gst = findViewById(R.id.table_row_gst);
    }

    /**
     * Parses the JSON array stored under "BOOKED_TICKET_SUMMERY" into TicketsModel items for the
     * list, builds promotionsObject and pushes a "Booking Initiated" event for each ticket. If the
     * array itself does not parse, the list stays null and the adapter receives null.
     */
    private void showBookingSummeryDetails() {
        ArrayList<TicketsModel> mBookedSummeryList = null;
        String mSummery = Utility.getSharedPrefStringData(this, "BOOKED_TICKET_SUMMERY");
        JSONArray responseArray = null;
        try {
            responseArray = new JSONArray(mSummery);
            JSONObject ticketJson;
            mBookedSummeryList = new ArrayList<>();
            int count = 0;
            promotionsObject = new JSONObject();
            for (int i = 0; i < responseArray.length(); i++) {
                try {
                    ticketJson = responseArray.getJSONObject(i);
                    TicketsModel ticket = new TicketsModel();
                    // Empty objects are skipped without adding a ticket or using an index, so
                    // promotion keys stay consecutive.
                    if (ticketJson != null && ticketJson.length() > 0) {
                        ticket.setId(ticketJson.getString("id"));
                        ticket.setTitle(ticketJson.getString("title"));
                        ticket.setStart_date(ticketJson.getString("start_date"));
                        // price uses optDouble and becomes NaN when missing. The other fields use
                        // getString, which throws, so the item's catch skips the rest of that
                        // item.
                        ticket.setPrice(ticketJson.optDouble("price"));
                        ticket.setQty(ticketJson.getString("qty"));
                        ticket.setTotal_ticket_amount(ticketJson.getString("Total"));
                        ticket.setCurrency_code(ticketJson.optString("currency_code"));
                        // The ticket is added before the promotion entry and the event, so a
                        // failure after this line keeps it in the list without the other two.
                        mBookedSummeryList.add(ticket);

                        // for promotions
                        promotionsObject.put(String.valueOf(count), ticketJson.getString("id") + "-" + ticketJson.getString("qty"));
                        count = count + 1;

                        HashMap<String, Object> bookingProps = new HashMap<>();
                        bookingProps.put("Amount",ticketJson.getString("Total"));
                        bookingProps.put("Product Name",ticketJson.getString("title"));
                        bookingProps.put("Quantity",ticketJson.getString("qty"));
                        cleverTap.event.push("Booking Initiated", bookingProps);
                    }
                    // Runs for every element, so after the loop it holds the qty of the last one,
                    // or the empty model's value if that element was empty.
                    ticket_quantity = ticket.getQty();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OrderSummaryAdapter adapter = new OrderSummaryAdapter(mBookedSummeryList, this);
        mRecList.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Removing the coupon resets the banner, hides the discount row and the internet
            // detail rows, shows the input again, clears the code and recalculates. The new
            // response rewrites the totals and sets mTotalAmount.
            case R.id.tr_coupon_discount:
                txt_have_coupon_code.setText(getResources().getString(R.string.have_coupon_code));
                txt_have_coupon_code.setBackgroundResource(R.color.coupon_code_bg);
                txt_have_coupon_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                tr_coupon_discount.setVisibility(View.GONE);
                couponDivider.setVisibility(View.GONE);

                table_row_internet_detail_gst.setVisibility(View.GONE);
                table_row_internet_detail_amt.setVisibility(View.GONE);
                table_row_internet_detail_extra1.setVisibility(View.GONE);
                table_row_internet_detail_extra2.setVisibility(View.GONE);

                ll_coupon_code.setVisibility(View.VISIBLE);
                mDiscountCode = "";
                calculateTickeTotalAmount("OrderSummery");

                break;
            case R.id.img_close:
                finish();
                break;
            case R.id.img_menu:
                finish();
                break;
            case R.id.ll_have_coupon_code:
                // A bulk discount blocks a coupon. Otherwise the input opens only while the banner
                // still shows the have-coupon text, that is while no code is applied.
                if (mHasBulkDiscount) {
                    Utility.showOKOnlyDialog(this, Utility.getResourcesString(this, R.string.cannot_avail_two_offers), "Alert");
                } else {
                    if (txt_have_coupon_code != null && txt_have_coupon_code.getText().toString().equalsIgnoreCase(getResources().getString(R.string.have_coupon_code))) {
                        ll_coupon_code.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case R.id.btn_next:
                // Booking reuses the calculation request path with the "Booking" mode, once the
                // terms are accepted.
                if (cb_accept_terms.isChecked()) {
                    calculateTickeTotalAmount("Booking");
                } else {
                    Utility.showOKOnlyDialog(this, Utility.getResourcesString(this, R.string.please_accept_terms_conditions), "Alert");
                }
                break;
            case R.id.txt_terms_link:
                Intent intent_terms_condition = new Intent(this, TermsAndConditionsActivity.class);
                intent_terms_condition.putExtra("from_screen_name", "SignUp");
                startActivity(intent_terms_condition);
                break;

            // Expanding fills the detail rows from the newest response. Each extra row appears
            // only when its value is above 0, though its label and value are always written.
            case R.id.textview_internet_label:
                if (OpenInternetChargeDetails) {

                    table_row_internet_detail_amt.setVisibility(View.VISIBLE);
                    table_row_internet_detail_gst.setVisibility(View.VISIBLE);
                    textview_internet_detail_amt_label.setText("Booking fees [" + mCurrencyCode + "]");
                    // String.valueOf shows the raw double, so 40.0 appears as "40.0" and not with
                    // two decimals like the handling total.
                    textview_internet_detail_amt_val.setText(String.valueOf(mTotalInternetHandlingAmountWithoutGst));
                    textview_internet_detail_gst_label.setText("GST [INR]");
                    textview_internet_detail_gst_val.setText(String.valueOf(mTotalInternetHandlingOnlyGstAmount));
                    OpenInternetChargeDetails = false;
                    textview_internet_label.setText(String.valueOf("Internet Handling Fees [" + mCurrencyCode + "] -"));

                    if(mInternetExtrachargeVal1 >0.0)
                    {
                        table_row_internet_detail_extra1.setVisibility(View.VISIBLE);
                    }
                    textview_internet_detail_extra1_label.setText(mInternetExtrachargelabel1);

                    textview_internet_detail_extra1_val.setText(String.valueOf(mInternetExtrachargeVal1));

                    if(mInternetExtrachargeVal2 > 0.0)
                    {
                        table_row_internet_detail_extra2.setVisibility(View.VISIBLE);
                    }
                    textview_internet_detail_extra2_label.setText(mInternetExtrachargeLabel2);
                    textview_internet_detail_extra2_val.setText(String.valueOf(mInternetExtrachargeVal2));

                } else {
                    OpenInternetChargeDetails = true;
                    table_row_internet_detail_amt.setVisibility(View.GONE);
                    table_row_internet_detail_gst.setVisibility(View.GONE);
                    table_row_internet_detail_extra1.setVisibility(View.GONE);
                    table_row_internet_detail_extra2.setVisibility(View.GONE);
                    textview_internet_label.setText(String.valueOf("Internet Handling Fees [" + mCurrencyCode + "] +"));
                }
                break;

            // A trimmed, non-empty code is stored and sent. The response either shows the discount
            // or, on an error status, clears the code and the field.
            case R.id.bt_apply:
                if (et_coupon_code.getText().toString().trim().length() > 0) {
                    mDiscountCode = et_coupon_code.getText().toString().trim();
                    calculateTickeTotalAmount("OrderSummery");
                } else {
                    Utility.showOKOnlyDialog(this, Utility.getResourcesString(this, R.string.please_enter_coupon_code), "Alert");
                }
                break;
        }

    }

    /**
     * Sets mcontext, cleverTap and the session before setUI, which needs them. Exceptions here are
     * only logged, so setUI still runs. The network check is made once, and the first calculation
     * is sent only when connected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mcontext = this;
            mUtility = new Utility(this);
            mIsNetAvailable = Utility.IsNetConnected(this);
            cleverTap = CleverTapSegmentApplication.cleverTap;
            setContentView(R.layout.activity_order_summary);
            mSessionManager = new SessionManager(this);
            Intent intent = getIntent();
            if (intent != null) {
                // The Title_Name extra is kept in mTransactionWebUrl until a booking response
                // replaces it with the payment URL.
                mTransactionWebUrl = intent.getStringExtra("Title_Name");
                this.mTicketIdQty = intent.getStringExtra("TICKET_ID_QTY");
                this.mEventId = intent.getStringExtra("EVENTID");
                // A missing USERID extra gives 0.
                mUserId = intent.getIntExtra("USERID", 0);
                this.mTicketDonateObject = intent.getStringExtra("TICKET_DONATE_ARRAY");
            }
            // The static total is reset, so removeDiscount does not show a total left by an
            // earlier instance.
            mTotalAmount = "";
            this.mBaseActivity = this;
        } catch (Exception e) {
            e.printStackTrace();
        }

        setUI();
        if (mIsNetAvailable) {
            calculateTickeTotalAmount("OrderSummery");
        } else {
            mUtility.showAlertNoInternetService(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Runs on every start, so the Tag Manager data layer is fetched and the screen name and custom
     * dimensions are recorded each time the screen becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        mDataLayer = TagManager.getInstance(this).getDataLayer();
        Utility.ScreenName(this, SCREEN_NAME);
        Utility.customDimensions(this, SCREEN_NAME);
    }
}
