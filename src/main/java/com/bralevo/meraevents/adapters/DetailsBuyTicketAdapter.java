/*
 * Shows a list of tickets as rows where the user picks a quantity with a NumberPicker or types a
 * donation amount, and keeps a running order summary in a shared footer. Each quantity or donation
 * change runs calculateTicketTotal, which writes or clears the JSON summary slot at the row's
 * position in mJsonArray_buy_tickets and then rescans every slot to rebuild the total, the
 * id-to-quantity and id-to-donation maps, the addon flag and the selected currency. Choosing a
 * priced ticket in a named currency dims rows in other currencies until the summed amount returns
 * to zero. The footer button stores the summaries in shared preferences and opens the order
 * summary screen, or the login screen when no session is logged in. A nested AsyncTask posts a
 * cart-session delete request and, on a zero error code, clears the stored cart values and all web
 * cookies.
 */
package com.bralevo.meraevents.adapters;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;
import com.travijuu.numberpicker.library.NumberPicker;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.home.OrderSummaryActivity;
import com.bralevo.meraevents.login.LoginActivity;
import com.bralevo.meraevents.model.EventsDetailMEModel;
import com.bralevo.meraevents.util.APIConstants;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsBuyTicketAdapter extends RecyclerView.Adapter<DetailsBuyTicketAdapter.FeedViewHolder> {

    /**
     * Ticket models indexed by adapter position; the same index selects the row's slot in
     * mJsonArray_buy_tickets.
     */
    private List<EventsDetailMEModel.ResponseModel.DetailsModel.TicketsModel> mTicketsModels;
    private Context context;
    private View view_include_footer;
    /**
     * mSelectedQty is one value shared by all rows: the picker listener or the donation branch
     * sets it just before calculateTicketTotal reads it for the row being changed.
     */
    private int mSelectedQty, donatedPrice = 0;
    private String str_title;
    private RecyclerView mRecycleList;
    private final String mStrEventid;
    private SessionManager mSessionManager;
    /**
     * mIsNetAvailable is read once at construction; mCheckAddonSelected turns true during a rescan
     * when any non-empty slot has type "addon".
     */
    private boolean mIsNetAvailable, mCheckAddonSelected = false;
    /**
     * One slot per row position, holding that row's summary object or null.
     */
    private JSONArray mJsonArray_buy_tickets;
    /**
     * Currency code of the last non-empty slot in scan order; it prefixes the footer total.
     */
    private String mSelectedCurrencyCode;
    private Utility mUtility;
    /**
     * The donation field last touched; a picker change takes focus away from it.
     */
    private View mEditTextDonationView;
    /**
     * Number of non-empty slots found by the last rescan; the next button uses it for the addon
     * rule.
     */
    private int mNoOfTicketsSelected = 0;
    /**
     * Both maps are rebuilt on every calculateTicketTotal call: ticket id to quantity string for
     * non-donation slots, and ticket id to amount string for donation slots.
     */
    private JSONObject mTicketIdQty = null, mJsonObjDonateTicketObject = null;

    public DetailsBuyTicketAdapter(ArrayList<EventsDetailMEModel.ResponseModel.DetailsModel.TicketsModel> ticketsModels,
                                   Context context, View include_footer_ticket, String str_title, String mStrEventid, boolean mIsNetAvailable, RecyclerView mRecycleList) {
        mTicketsModels = ticketsModels;
        this.view_include_footer = include_footer_ticket;
        this.str_title = str_title;
        this.mStrEventid = mStrEventid;
        this.mRecycleList = mRecycleList;
        // JSONArray.put(index, value) pads the array with nulls up to the index, so slots can be
        // filled in any order.
        mJsonArray_buy_tickets = new JSONArray();
        // The context-dependent helpers are created inside a block that catches
        // NullPointerException, so a failure there leaves them unset instead of throwing.
        try {
            this.context = context;
            mSessionManager = new SessionManager(this.context);
            mUtility = new Utility(this.context);
            this.mIsNetAvailable = Utility.IsNetConnected(this.context);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-enables the picker and total field of every child the layout manager has attached,
     * restoring full alpha and a gray hint; rows not attached are not visited.
     */
    private void setClickableAll() {
        for (int i = 0; i < mRecycleList.getLayoutManager().getChildCount(); i++) {
            View child = mRecycleList.getLayoutManager().getChildAt(i);
            NumberPicker number_picker = child.findViewById(R.id.number_picker_qty);
            EditText edit_total = child.findViewById(R.id.edit_ticket_total);
            number_picker.setEnabled(true);
            number_picker.setActionEnabled(ActionEnum.INCREMENT, true);
            number_picker.setActionEnabled(ActionEnum.DECREMENT, true);
            edit_total.setEnabled(true);
            number_picker.setAlpha(1.0f);
            edit_total.setHintTextColor(Color.GRAY);
        }
    }

    /**
     * Enables laid-out rows whose ticket currency matches currencyCode or is blank, and dims and
     * locks the rest. Each child's adapter position picks its model.
     */
    private void setClickableOneCurrencyType(String currencyCode, List<EventsDetailMEModel.ResponseModel.DetailsModel.TicketsModel> ticketsModels) {
        for (int i = 0; i < mRecycleList.getLayoutManager().getChildCount(); i++) {
            View child = mRecycleList.getLayoutManager().getChildAt(i);
            int position = mRecycleList.getLayoutManager().getPosition(child);
            NumberPicker number_picker = null;
            EditText edit_total = null;
            int colorCode;
            // Rows with a blank currency stay enabled whatever is chosen, and a null currencyCode
            // sends every row to the locked branch. Example: with "INR" chosen, an "USD" row gets
            // alpha 0.1 and a red hint.
            if (currencyCode != null && (currencyCode.equalsIgnoreCase(ticketsModels.get(position).getCurrencyCode()) || (ticketsModels.get(position).getCurrencyCode()).equalsIgnoreCase(""))) {
                number_picker = child.findViewById(R.id.number_picker_qty);
                edit_total = child.findViewById(R.id.edit_ticket_total);
                number_picker.setEnabled(true);
                number_picker.setActionEnabled(ActionEnum.INCREMENT, true);
                number_picker.setActionEnabled(ActionEnum.DECREMENT, true);
                number_picker.setAlpha(1.0f);
                edit_total.setEnabled(true);
                colorCode = Color.GRAY;
            } else {
                number_picker = child.findViewById(R.id.number_picker_qty);
                edit_total = child.findViewById(R.id.edit_ticket_total);

                // The locked branch turns off the increment and decrement actions and disables the
                // total field.
                number_picker.setActionEnabled(ActionEnum.INCREMENT, false);
                number_picker.setActionEnabled(ActionEnum.DECREMENT, false);
                number_picker.setAlpha(0.1f);
                edit_total.setEnabled(false);
                colorCode = Color.RED;
            }
            edit_total.setHintTextColor(colorCode);
        }
    }

    /**
     * For a donation the row total is the typed amount and mSelectedQty becomes 1 or 0, which
     * decides whether the slot is written or cleared; for a paid row the total is mSelectedQty
     * times the price, so quantity 2 at price 150 shows amountText(300).
     */
    public void calculateTicketTotal(final FeedViewHolder holder, int position, String donation, int donateQty) {
        if (donation.equalsIgnoreCase("donation")) {
            holder.txt_ticket_total.setText(String.valueOf(donateQty));
            if (donateQty > 0)
                mSelectedQty = 1;
            else
                mSelectedQty = 0;
        } else {
            holder.txt_ticket_total.setText(Utility.amountText(mSelectedQty * mTicketsModels.get(position).getPrice()));
        }

        // A positive quantity writes a full summary of the row into its slot; zero clears the
        // slot.
        if (mSelectedQty > 0) {
            JSONObject rowSummary = new JSONObject();
            try {
                rowSummary.put("id", String.valueOf(mTicketsModels.get(position).getId()));
                rowSummary.put("title", holder.txt_title.getText().toString());
                rowSummary.put("start_date", holder.txt_time.getText().toString());
                // The stored price is the displayed price text with the currency code removed, so
                // "USD 20" is stored as " 20"; a blank code leaves the text unchanged.
                rowSummary.put("price", holder.txt_price.getText().toString().replace(mTicketsModels.get(position).getCurrencyCode(), ""));
                // The quantity comes from the picker, so a donation row stores whatever its hidden
                // picker was last set to.
                rowSummary.put("qty", holder.number_picker_qty.getValue());
                rowSummary.put("Total", holder.txt_ticket_total.getText().toString());
                rowSummary.put("type", mTicketsModels.get(position).getType());
                rowSummary.put("currency_code", mTicketsModels.get(position).getCurrencyCode());
                mJsonArray_buy_tickets.put(position, rowSummary);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                mJsonArray_buy_tickets.put(position, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //============ total Qty count
        mJsonObjDonateTicketObject = new JSONObject();
        mTicketIdQty = new JSONObject();
        mNoOfTicketsSelected = 0;
        mCheckAddonSelected = false;
        int total_qty = 0;
        double total_amount = 0;
        for (int i = 0; i < mJsonArray_buy_tickets.length(); i++) {
            JSONObject savedSummary = null;
            try {
                // A null or padded slot makes getJSONObject throw JSONException, caught below, so
                // cleared and never-filled slots are skipped.
                savedSummary = mJsonArray_buy_tickets.getJSONObject(i);
                if (savedSummary != null && savedSummary.length() > 0) {
                    String str_qty = savedSummary.getString("qty");
                    String str_amount = savedSummary.getString("Total");
                    try {
                        // The quantity is added before the amount is parsed, so a slot whose Total
                        // fails to parse keeps its quantity in the sum but adds nothing else.
                        total_qty = total_qty + Integer.parseInt(str_qty);
                        // "Total" holds the text of the row total. For a paid row with qty 3 at
                        // price 250 it is "750", which adds 750 here; "199.5" adds 199.5.
                        total_amount = total_amount + Double.parseDouble(str_amount.trim());
                        // Donation slots go into the donation map with their amount; all other
                        // types, addons included, go into the id-to-quantity map.
                        if (savedSummary.optString("type").equalsIgnoreCase("donation")) {
                            mJsonObjDonateTicketObject.put(savedSummary.optString("id"), str_amount.trim());
                        } else {
                            mTicketIdQty.put(savedSummary.optString("id"), str_qty);
                        }
                        if (savedSummary.optString("type").equalsIgnoreCase("addon")) {
                            mCheckAddonSelected = true;
                        }
                        // Counted only for slots whose numbers parsed; an addon alone gives 1, an
                        // addon plus one ticket gives 2.
                        mNoOfTicketsSelected = mNoOfTicketsSelected + 1;
                        // Each slot overwrites the currency, so the last slot in position order
                        // wins.
                        if (savedSummary.has("currency_code")) {
                            mSelectedCurrencyCode = savedSummary.optString("currency_code");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A donation slot's quantity comes from its hidden picker and may be 0, so the amount
        // check keeps the footer visible when only a donation is chosen.
        if (total_qty > 0 || total_amount > 0) {
            view_include_footer.setVisibility(View.VISIBLE);
            // With a positive quantity but a zero amount, as with free tickets, all rows are
            // re-enabled, so currency locking holds only while something priced is chosen.
            if (total_amount == 0)
                setClickableAll();
        } else {
            view_include_footer.setVisibility(View.GONE);
            setClickableAll();
        }
        // Although reached through the holder, this label is the one shared footer view.
        holder.txt_total_amount.setText(mSelectedCurrencyCode + " " + Utility.amountText(total_amount));
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        if (mTicketsModels != null && mTicketsModels.size() > 0)
            return mTicketsModels.size();
        else return 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final DetailsBuyTicketAdapter.FeedViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        if (mTicketsModels.get(position).getDescription() != null && mTicketsModels.get(position).getDescription().length() > 0) {
            holder.img_info.setVisibility(View.VISIBLE);
        } else {
            holder.img_info.setVisibility(View.GONE);
        }

        // The row is hidden only when both status and display status are 0.
        if (mTicketsModels.get(position).getStatus() == 0 && mTicketsModels.get(position).getDisplayStatus() == 0) {
            holder.ll_parent_ticket_item.setVisibility(View.GONE);
        } else {
            holder.ll_parent_ticket_item.setVisibility(View.VISIBLE);
        }

        // The quantity table shows only when the past, upcoming and sold-out flags are all 0;
        // otherwise the status text comes from the first of those flags equal to 1, then from the
        // end-date check.
        if (mTicketsModels.get(position).getPastTicket() == 0 && mTicketsModels.get(position).getUpcomingTicket() == 0 && mTicketsModels.get(position).getSoldout() == 0) {
            holder.tl_tkt_row.setVisibility(View.VISIBLE);
            holder.txt_tkts_status.setVisibility(View.GONE);
        } else {
            holder.tl_tkt_row.setVisibility(View.GONE);
            holder.txt_tkts_status.setVisibility(View.VISIBLE);

            if (mTicketsModels.get(position).getPastTicket() == 1) {
                holder.txt_tkts_status.setText("Past Ticket");
            } else if (mTicketsModels.get(position).getUpcomingTicket() == 1) {
                holder.txt_tkts_status.setText("Upcoming Ticket");
            } else if (mTicketsModels.get(position).getSoldout() == 1) {
                holder.txt_tkts_status.setText("Sold Out");
            } else if (Utility.checkPastDates(mTicketsModels.get(position).getEndDate())) {
                holder.txt_tkts_status.setText("Sale Date Ended");
            }
        }


        // The dialog shows the description converted from HTML to plain text.
        holder.img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTicketsModels.get(position).getDescription() != null && mTicketsModels.get(position).getDescription().length() > 0) {
                    String message = String.valueOf(Html.fromHtml(mTicketsModels.get(position).getDescription()));
                    Utility.showOKOnlyDialog(context, message, "Information");
                }
            }
        });

        // setLetterSpacing exists only from API level 21.
        if (Build.VERSION.SDK_INT >= 21) {
            holder.txt_package_includes.setLetterSpacing(0.08f);
        }
        holder.txt_title.setText(Html.fromHtml(mTicketsModels.get(position).getName()).toString());
        holder.txt_time.setText("Last date " + Utility.getDateTimeForEventInfo(mTicketsModels.get(position).getEndDate()));
        holder.txt_price.setText(mTicketsModels.get(position).getCurrencyCode() + " " + Utility.amountText(mTicketsModels.get(position).getPrice()));

        // The row's stored summary slot, if it has one, so a rebound row shows what it books.
        final JSONObject rowSummary = mJsonArray_buy_tickets.optJSONObject(position);
        // Donation rows swap the quantity picker and its label for an editable amount field.
        if (mTicketsModels.get(position).getType().equalsIgnoreCase("donation")) {
            holder.edit_ticket_total.setVisibility(View.VISIBLE);
            holder.txt_ticket_total.setVisibility(View.GONE);
            holder.edit_ticket_total.requestFocus();
            holder.number_picker_qty.setVisibility(View.GONE);
            holder.text_qty_label.setVisibility(View.GONE);

            // Touching the field makes it focusable again, since a picker change turns that off;
            // returning false lets the normal touch handling continue.
            holder.edit_ticket_total.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mEditTextDonationView = view;
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    return false;
                }
            });

            // A recycled holder drops the watcher of the row it showed before, then shows this
            // row's stored amount before its own watcher is added.
            holder.edit_ticket_total.removeTextChangedListener(holder.donation_watcher);
            holder.edit_ticket_total.setText(rowSummary != null ? rowSummary.optString("Total") : "");
            // Each text change locks other currencies when this ticket's currency is named, then
            // recalculates with the typed amount; typing "500" makes the row total "500" and
            // writes the slot.
            holder.donation_watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (!(mTicketsModels.get(position).getCurrencyCode()).equalsIgnoreCase("")) {
                        setClickableOneCurrencyType(mTicketsModels.get(position).getCurrencyCode(), mTicketsModels);
                    }
                    try {
                        // The amount is parsed as an int, so text like "12.5" or an empty field
                        // fails and is recalculated as 0, which clears the slot.
                        donatedPrice = Integer.parseInt(charSequence.toString());
                        calculateTicketTotal(holder, position, "donation", donatedPrice);
                        Utility.printLog("donatedPrice", "" + donatedPrice);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        calculateTicketTotal(holder, position, "donation", 0);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            };
            holder.edit_ticket_total.addTextChangedListener(holder.donation_watcher);
        } else {
            holder.txt_ticket_total.setVisibility(View.VISIBLE);
            holder.edit_ticket_total.setVisibility(View.GONE);
            holder.number_picker_qty.setVisibility(View.VISIBLE);
            holder.text_qty_label.setVisibility(View.VISIBLE);
        }
        // Every bind shows the quantity and total of the row's summary slot, or none when it has
        // no slot.
        holder.number_picker_qty.setValue(rowSummary != null ? rowSummary.optInt("qty") : 0);
        holder.txt_ticket_total.setText(rowSummary != null ? rowSummary.optString("Total") : "");
        // A minimum of 1 is lowered to 0 so the row can be deselected; any other minimum, such as
        // 5, is used as is.
        if (mTicketsModels.get(position).getMinOrderQuantity() == 1)
            holder.number_picker_qty.setMin(0);
        else
            holder.number_picker_qty.setMin(mTicketsModels.get(position).getMinOrderQuantity());
        holder.number_picker_qty.setMax(mTicketsModels.get(position).getMaxOrderQuantity());
        // A picker change drops focus from the donation field, records the value in the shared
        // mSelectedQty and recalculates the row as paid.
        holder.number_picker_qty.setValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(int value, ActionEnum action) {
                if (mEditTextDonationView != null) {
                    mEditTextDonationView.clearFocus();
                    mEditTextDonationView.setFocusable(false);
                    mEditTextDonationView.setFocusableInTouchMode(false);
                }
                mSelectedQty = 0;
                try {
                    mSelectedQty = value;
                } catch (java.lang.NumberFormatException e) {
                    e.printStackTrace();
                }
                // Only a positive quantity in a named currency locks other currencies. Going back
                // to 0 is handled by the footer logic in calculateTicketTotal.
                if (mSelectedQty > 0 && !(mTicketsModels.get(position).getCurrencyCode()).equalsIgnoreCase("")) {
                    setClickableOneCurrencyType(mTicketsModels.get(position).getCurrencyCode(), mTicketsModels);
                }
                holder.number_picker_qty.setValue(value);
                calculateTicketTotal(holder, position, "paid", 0);
            }
        });

        // Each bind sets the listener on the one shared button, so the last bound row's listener
        // is the active one; it reads only shared fields and the shared footer label, so which row
        // set it does not change the result.
        holder.btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When an addon is chosen at least two slots must be non-empty: an addon alone
                // shows a dialog and stops, an addon with one other ticket goes on.
                if (mCheckAddonSelected) {
                    if (mNoOfTicketsSelected > 1) {
                        Utility.printLog("ADDON", "ADDON and other ticket selected");
                    } else {
                        Utility.showOKOnlyDialog(context, "Please select one more Ticket with Addon", "ADDON Alert");
                        return;
                    }
                }
                Utility.printLog("BOOKED_TICKET_SUMMERY_DONATE", String.valueOf(mJsonObjDonateTicketObject));
                // The full slot array, nulls included, is stored as its JSON text; the intents
                // below carry only the two maps.
                Utility.setSharedPrefStringData(context, "BOOKED_TICKET_SUMMERY", String.valueOf(mJsonArray_buy_tickets));
                Utility.setSharedPrefStringData(context, "TOTAL_TICKET_AMOUNT", holder.txt_total_amount.getText().toString());
                Utility.setSharedPrefStringData(context, "TICKET_ID_QTY", String.valueOf(mTicketIdQty));
                Utility.setSharedPrefStringData(context, "TICKET_DONATE_ARRAY", String.valueOf(mJsonObjDonateTicketObject));

                // The login screen gets the event id under "EVENT_ID" and a navigation target,
                // while the order summary screen gets it under "EVENTID".
                if (mSessionManager.isLoggedIn()) {
                    Intent intent = new Intent(context, OrderSummaryActivity.class);
                    intent.putExtra("Title_Name", str_title);
                    intent.putExtra("EVENTID", mStrEventid);
                    intent.putExtra("TICKET_ID_QTY", String.valueOf(mTicketIdQty));
                    intent.putExtra("TICKET_DONATE_ARRAY", String.valueOf(mJsonObjDonateTicketObject));
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("from_screen_name_page_navigation", "OrderSummaryActivity");
                    intent.putExtra("Title_Name", str_title);
                    intent.putExtra("EVENT_ID", mStrEventid);
                    intent.putExtra("TICKET_ID_QTY", String.valueOf(mTicketIdQty));
                    intent.putExtra("TICKET_DONATE_ARRAY", String.valueOf(mJsonObjDonateTicketObject));
                    intent.putExtra("FROM_DETAIL_SCREEN", "DIRECT_LOGIN");
                    context.startActivity(intent);
                }
            }
        });
    }

    @NonNull
    @Override
    public DetailsBuyTicketAdapter.FeedViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflates the row layout without attaching it, as RecyclerView expects.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_buy_tickets_custom_design, viewGroup, false);
        return new DetailsBuyTicketAdapter.FeedViewHolder(view);
    }

    /**
     * Caches one row's views; the total label and next button are looked up in the shared footer,
     * and the donation watcher is kept so a rebind can remove it.
     */
    class FeedViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final TextView txt_package_includes, txt_title, txt_time, txt_price, txt_ticket_total, text_qty_label, txt_total_amount, txt_tkts_status;
        @NonNull
        private final EditText edit_ticket_total;
        @NonNull
        private final ImageView img_info;
        private NumberPicker number_picker_qty;
        @NonNull
        private final Button btn_next;
        private TableLayout tl_tkt_row;
        private LinearLayout ll_parent_ticket_item;
        private TextWatcher donation_watcher;

        FeedViewHolder(@NonNull View itemView) {
            super(itemView);
            img_info = itemView.findViewById(R.id.img_info);
            txt_package_includes = itemView.findViewById(R.id.txt_package_includes);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_price = itemView.findViewById(R.id.txt_price);
            txt_ticket_total = itemView.findViewById(R.id.txt_ticket_total);
            text_qty_label = itemView.findViewById(R.id.text_qty_label);

            edit_ticket_total = itemView.findViewById(R.id.edit_ticket_total);

            txt_tkts_status = itemView.findViewById(R.id.txt_tkts_status);

            tl_tkt_row = itemView.findViewById(R.id.tl_tkt_row);
            ll_parent_ticket_item = itemView.findViewById(R.id.ll_parent_ticket_item);

            // A new holder hides the footer only while nothing is selected, and looks up the same
            // footer views, so all holders share one total label and one button.
            if (mNoOfTicketsSelected == 0)
                view_include_footer.setVisibility(View.GONE);
            txt_total_amount = view_include_footer.findViewById(R.id.txt_total_amount);
            btn_next = view_include_footer.findViewById(R.id.btn_next);
            number_picker_qty = itemView.findViewById(R.id.number_picker_qty);
            setTypeFace();
        }

        /**
         * Applies the regular font to the labels, the field and the button, and the bold font to
         * the status text.
         */
        private void setTypeFace() {
            Utility.setTypefaceToTextView(context, txt_package_includes, "fonts/PROXIMANOVA_REGULAR.OTF");
            Utility.setTypefaceToTextView(context, txt_title, "fonts/PROXIMANOVA_REGULAR.OTF");
            Utility.setTypefaceToTextView(context, txt_time, "fonts/PROXIMANOVA_REGULAR.OTF");
            Utility.setTypefaceToTextView(context, txt_price, "fonts/PROXIMANOVA_REGULAR.OTF");
            Utility.setTypefaceToTextView(context, txt_ticket_total, "fonts/PROXIMANOVA_REGULAR.OTF");
            Utility.setTypefaceToTextView(context, edit_ticket_total, "fonts/PROXIMANOVA_REGULAR.OTF");
            Utility.setTypefaceToTextView(context, txt_total_amount, "fonts/PROXIMANOVA_REGULAR.OTF");
            Utility.setTypefaceToTextView(context, btn_next, "fonts/PROXIMANOVA_REGULAR.OTF");
            Utility.setTypefaceToTextView(context, txt_tkts_status, "fonts/PROXIMANOVA_BOLD.OTF");
        }
    }

    /**
     * Posts a cart-session delete request off the main thread behind a progress dialog, then
     * handles the JSON reply through the adapter's context and session manager.
     */
    class DeleteCartSessionAsyncTask extends AsyncTask {

        ProgressDialog progressDialog;
        DetailsBuyTicketAdapter adapter;

        /**
         * Returns the trimmed body only on HTTP 200 and null otherwise or on any exception; spaces
         * in the URL are encoded as %20 first.
         */
        private String requestDeleteCartSession() {
            String responseString = null;
            String url = "";
            HttpResponse httpResponse;

            try {
                HttpClient httpClient = new DefaultHttpClient();
                url = APIConstants.getDeleteCartSessionUrl();
                HttpPost httpPost = new HttpPost(url.replace(" ", "%20"));


                // Headers name the content type, access key and client app type and version.
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                httpPost.setHeader("X-ENOW-ACCESS-KEY", "YOUR_ACCESS_KEY");
                httpPost.setHeader("APP_TYPE", "ANDAPP");
                httpPost.setHeader("APP_VERSION", "4.4");

                httpResponse = httpClient.execute(httpPost);
                Utility.showLogMessage(adapter.context, "Details adapter request delete cart", url);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    HttpEntity resEntity = httpResponse.getEntity();
                    responseString = EntityUtils.toString(resEntity, HTTP.UTF_8).trim();
                    Utility.showLogMessage(adapter.context, "Details adapter Response delete cart", responseString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        /**
         * Handles a reply string in the same way as onPostExecute(Object) below.
         */
        private void onPostExecute(String response) {
            super.onPostExecute(response);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                // A null reply makes the parse throw, and the exception is caught below.
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonObjResponse = null;
                jsonObjResponse = jsonObject.optJSONObject("response");
                // The reply is acted on only when the response object has an "error" key; a
                // missing response object throws and is caught.
                if (jsonObjResponse.has("error")) {
                    int error = jsonObjResponse.optInt("error");
                    // Error code 0 removes the stored cart time and count and clears all web
                    // cookies; any other code shows the server message.
                    if (error == 0) {
                        adapter.mSessionManager.removeVal("cart_session_date_time");
                        adapter.mSessionManager.removeVal("cart_count");
                        CookieSyncManager.createInstance(adapter.context);
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.removeAllCookie();

                    } else {
                        String message = jsonObjResponse.optString("message");
                        Utility.showOKOnlyDialog(adapter.context, message, Utility.getResourcesString(adapter.context, R.string.information));
                    }
                }
                Utility.showLogMessage(adapter.context, "Details adapter custom asyn Cart delete session Response", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestDeleteCartSession();
        }

        @Override
        protected void onPostExecute(Object result) {
            // The worker result is the response string or null.
            String response = (String) result;
            super.onPostExecute(response);
            // The progress dialog is dismissed before the reply is read, so a null or unparsable
            // reply does not leave it showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                // Parsing a null or non-JSON reply throws, which the catch below logs.
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonObjResponse = null;
                jsonObjResponse = jsonObject.optJSONObject("response");
                if (jsonObjResponse.has("error")) {
                    int error = jsonObjResponse.optInt("error");
                    // Error code 0 means the server deleted the session, so the local cart time,
                    // count and cookies are cleared to match.
                    if (error == 0) {
                        //============ clear cart create session datetime
                        adapter.mSessionManager.removeVal("cart_session_date_time");
                        adapter.mSessionManager.removeVal("cart_count");
                        CookieSyncManager.createInstance(adapter.context);
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.removeAllCookie();
                    } else {
                        String message = jsonObjResponse.optString("message");
                        // A non-zero error shows the server's message in an information dialog.
                        Utility.showOKOnlyDialog(adapter.context, message, Utility.getResourcesString(adapter.context, R.string.information));
                    }
                }
                Utility.showLogMessage(adapter.context, "Details adapter custom asyn Cart delete session Response", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by back or outside touches, so it stays until
            // onPostExecute dismisses it.
            progressDialog = new ProgressDialog(adapter.context);
            progressDialog.setMessage(Utility.getResourcesString(adapter.context, R.string.please_wait_loading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
}
