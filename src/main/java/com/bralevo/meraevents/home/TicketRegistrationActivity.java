/*
 * Collects buyer and attendee details for tickets already chosen, then posts them to start
 * payment. On create it fills the fixed buyer fields from intent extras or shared preferences,
 * reads the booked tickets from preferences and requests the state list. The state reply triggers
 * the checkout request. That reply carries the buyer and per-ticket attendee custom field
 * definitions, which become views built at runtime. Every request goes through NetworkUtility with
 * this activity as listener, and onGetResponse tells replies apart by the mCurrentLoadingUrl key
 * set just before each call. On Next the fixed fields are checked, the generated views are read
 * back into JSON and the registration post goes out; a success reply opens OrderSummaryActivity.
 */
package com.bralevo.meraevents.home;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.custom_calender.CalendarDay;
import com.bralevo.meraevents.custom_calender.DayViewDecorator;
import com.bralevo.meraevents.custom_calender.DayViewFacade;
import com.bralevo.meraevents.custom_calender.MaterialCalendarView;
import com.bralevo.meraevents.custom_calender.OnDateSelectedListener;
import com.bralevo.meraevents.interface_view.HomeFragmentResponse;
import com.bralevo.meraevents.interface_view.HomeFragmentView;
import com.bralevo.meraevents.model.BuyerCustomFieldsModel;
import com.bralevo.meraevents.model.CountriesModel;
import com.bralevo.meraevents.model.CustomFieldsModel;
import com.bralevo.meraevents.model.StatesModel;
import com.bralevo.meraevents.model.TicketsModel;
import com.bralevo.meraevents.networking.NetworkUtility;
import com.bralevo.meraevents.util.APIConstants;
import com.bralevo.meraevents.util.Constants;
import com.bralevo.meraevents.util.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, list-item, calendar-date, network-response and progress listener,
 * so every callback below runs on this one object and shares its fields.
 */
@SuppressWarnings({"MissingPermission", "UnnecessaryLocalVariable", "ConstantConditions", "DefaultFileTemplate", "unused"})
public class TicketRegistrationActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, OnDateSelectedListener, HomeFragmentResponse, HomeFragmentView {
    // Shared with PrimeDayDisableDecorator, which copies each day it checks into this single
    // Calendar to read its weekday; being static, it is one object for every instance of the
    // activity.
    private static final Calendar calendar = Calendar.getInstance();
    // Written by the PrimeDayDisableDecorator constructor each time a calendar dialog opens. Both
    // the decorator and onDateSelected read it, the first to grey out days and the second to pick
    // which view gets the date; it keeps the last kind until the next dialog opens.
    private static String mCustomCalenderType = "";
    private Button btn_next;
    private TextView txt_back, txt_total_amount;
    private TextView textView_dob_whole;
    // The plain arrays hold attendee date views indexed by attendee block; the _buyer arrays hold
    // buyer date views indexed by field position. In both, a view's id is set to its own index,
    // which is how onDateSelected finds it again from mDateViewId.
    private TextView[] textView_dob_weekends;
    private TextView[] textView_dob_weekends_buyer;
    private TextView[] textView_dob_within_event;
    private TextView[] textView_dob_within_event_buyer;
    private TextView[] textView_dob_weekdays;
    private TextView[] textView_dob_weekdays_buyer;
    // Clicking this view opens the calendar limited to event dates, and onDateSelected writes the
    // pick here as yyyy-MM-dd text.
    private TextView et_time_slot;
    // Hidden in setUI and left hidden when onDateSelected gives it an adapter; its selection
    // listener copies the chosen text into mEfTimeSlot.
    private Spinner sp_time_slots;
    private EditText et_buyer_name, et_buyer_email, et_buyer_mobile;
    private EditText et_buyer_textarea, et_zip;
    private AutoCompleteTextView act_buyer_country, act_buyer_state, act_buyer_city;
    private EditText et_billing_address;
    // Looked up only when the checkout reply is handled, so both stay null until then. The
    // attendee layout gets one child layout per attendee block, the buyer layout a single child
    // holding every buyer field.
    private LinearLayout ll_attendee_details, ll_buyer_custom_details;
    private int finalJ;
    private int viewIndex;
    // Cities request URL, rebuilt from state_given_id each time a state is chosen or the city box
    // asks for cities.
    private String cities_url;
    private String title_name;
    // Id of the date view tapped last, which equals its index in the matching date-view array.
    private int mDateViewId;
    /** Whether the date view tapped last is a buyer field (true) or an attendee field (false). */
    private boolean mIsBuyerDate;
    // 1 after the state box is touched and 2 after the city box is touched; onItemClick uses it to
    // tell which dropdown a click came from, and setCityAdapter acts only when it is 2.
    private int select_flag;
    // state_id and state_name are parallel lists filled from the states reply, so a state's id
    // sits at the same index as its name; city_id and city_name pair up the same way.
    private ArrayList<Integer> state_id;
    private ArrayList<String> state_name;
    private ArrayList<Integer> city_id;
    private ArrayList<String> city_name;
    // Built in setUI and shown or hidden through the showWait and removeWait callbacks.
    private ProgressDialog mProgressDialog;
    private ArrayList<CountriesModel> mCountriesArrayList;
    private ArrayList<String> mCountryNamesArrayList;
    private ArrayList<Integer> mCountryIdArrayList;
    private ArrayList<BuyerCustomFieldsModel> buyerCustomFieldsModels;
    // The calendar dialog shown last; each showCustomCalenderType call replaces it with a new one,
    // and onDateSelected dismisses it after a pick.
    private Dialog mCustCalendarMonthsDialog;
    private ArrayList<String> buyerCustomFieldValsArray;
    private MaterialCalendarView widget;
    // Created in onCreate only after setUI has run, so code reached from setUI cannot use it.
    private Utility mUtility;
    // Key of the request in flight; each caller sets it before sending and onGetResponse parses
    // the reply by it. The keys used are ATTENDEE_DETAILS, get_states_by_country_id,
    // get_cities_by_state_id and get_event_details.
    private String mCurrentLoadingUrl;
    // Set once in onCreate; every later request trusts this value without checking the connection
    // again.
    private boolean mIsNetAvailable;
    // State and city ids taken from preferences or from the dropdowns; a state id of 0 stops
    // setCityAdapter from requesting cities.
    private int state_given_id;
    private int city_given_id;
    // Booked tickets read from preferences; setDefaultEmptyAttendeeData walks it again for ticket
    // ids and quantities.
    private JSONArray jsonArray_booked_tickets;
    // One model per booked ticket, in preference order; its ids decide which entries of the
    // checkout reply's custom_fields become attendee blocks, and in what order.
    private ArrayList<TicketsModel> array_list_booked_ticket_ids;
    // Fetched again before most requests; setCityAdapter and onItemClick reuse the instance stored
    // by getStateAndCityData or onResume.
    private NetworkUtility mNetworkUtility;
    // Set back to true at the start of each customFieldVals run and cleared as soon as any
    // attendee block has a child; while true, setDefaultEmptyAttendeeData fills empty attendee
    // entries per ticket quantity.
    boolean noAttendeeFields = true;
    // Running lists of the checked box texts for the check-box group being read; each is cleared
    // when its group ends, so one field's answers do not carry into the next.
    ArrayList<String> checkedAttendeeValues = new ArrayList<>();
    ArrayList<String> checkedBuyerValues = new ArrayList<>();
    // Buyer custom answers built by buyerCustomFieldVals, one single-key object per answered
    // field, sent as extra_fields.
    private JSONArray jsonArray_buyer_details;
    // Ticket selection sent with the checkout request, keyed by position with id-qty text values,
    // for example {"0":"12-2"}.
    private JSONObject jsonObject_ticket_data_param = new JSONObject();
    // Attendee answers keyed by ticket id, each value the string form of a JSON array with one
    // object per attendee; sent as the attendee parameter.
    private JSONObject jsonObj_attendee_all_list = null;
    private ArrayList<StatesModel> statesDetailsList;
    // Buyer details passed in the intent; mUserIdDirectLogin decides, in assignBuyerDefaultVals
    // and attendeeDetailsApi, whether these or the preference values are used.
    private String mBuyerEmailDirectLogin;
    private String mBuyerPhoneDirectLogin;
    private String mBuyerNameDirectLogin;
    private String mUserIdDirectLogin;
    // Text of the time-slot spinner item selected last.
    private String mEfTimeSlot;
    // User id from the intent, used for the registration post only when no usable direct-login id
    // is present.
    private String mQuickChecoutUserId;

    // Prefills the fixed buyer fields. A direct-login id counts only when it is non-null,
    // non-empty and not the text null; then name, email and phone come from the intent and the
    // address, state, city and zip views keep what the layout gave them. Otherwise all those
    // views, plus the saved state and city ids, are filled from shared preferences.
    private void assignBuyerDefaultVals() {

        if (mUserIdDirectLogin != null && mUserIdDirectLogin.length() > 0 && !mUserIdDirectLogin.equalsIgnoreCase("null")) {
            et_buyer_name.setText(mBuyerNameDirectLogin);
            et_buyer_email.setText(mBuyerEmailDirectLogin);
            et_buyer_mobile.setText(mBuyerPhoneDirectLogin);

        } else {
            et_buyer_name.setText(Utility.getSharedPrefStringData(TicketRegistrationActivity.this, "username"));
            et_buyer_email.setText(Utility.getSharedPrefStringData(TicketRegistrationActivity.this, "email"));
            et_buyer_mobile.setText(Utility.getSharedPrefStringData(TicketRegistrationActivity.this, "phone"));
            // The textarea and the billing address view are both filled from the same address
            // preference.
            et_buyer_textarea.setText(Utility.getSharedPrefStringData(TicketRegistrationActivity.this, "address"));
            act_buyer_state.setText(Utility.getSharedPrefStringData(TicketRegistrationActivity.this, "state_name"));
            act_buyer_city.setText(Utility.getSharedPrefStringData(TicketRegistrationActivity.this, "city_name"));
            et_zip.setText(Utility.getSharedPrefStringData(TicketRegistrationActivity.this, "zip"));
            et_billing_address.setText(Utility.getSharedPrefStringData(TicketRegistrationActivity.this, "address"));
            try {
                // Both ids are parsed in one try block, so if state_id is not a number the
                // exception skips city_id too and both ids keep their current values, 0 on a fresh
                // activity.
                if (Utility.getSharedPrefStringData(TicketRegistrationActivity.this, "state_id") != null)
                    state_given_id = Integer.parseInt(Utility.getSharedPrefStringData(TicketRegistrationActivity.this, "state_id"));
                if (Utility.getSharedPrefStringData(TicketRegistrationActivity.this, "city_id") != null)
                    city_given_id = Integer.parseInt(Utility.getSharedPrefStringData(TicketRegistrationActivity.this, "city_id"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // The spinner listener is attached here whichever branch ran, so the time slot is tracked
        // for logged-in and preference buyers alike.
        sp_time_slots.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the selected item's text, converted with toString, in mEfTimeSlot.
                mEfTimeSlot = parent.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // Sends the registration post. It needs jsonObj_attendee_all_list and jsonArray_buyer_details
    // already built, which saveAnswers does just before calling it; the reply reaches
    // onGetResponse under the ATTENDEE_DETAILS key.
    private void attendeeDetailsApi() {
        if (mIsNetAvailable) {
            // Set before the post so the reply is parsed as a registration result and not as one
            // of the lookup replies.
            mCurrentLoadingUrl = "ATTENDEE_DETAILS";
            mNetworkUtility = NetworkUtility.getSingleInstance(TicketRegistrationActivity.this);
            assert mNetworkUtility != null;
            mNetworkUtility.setOnGetHomeResponseListener(this);
            mNetworkUtility.setProgressListener(this);
            String mUrl = APIConstants.getTicketRegistrationURL();
            List<NameValuePair> nameValuePairs = null;
            try {

                // The buyer object takes the fixed form fields; textarea and billing_address both
                // carry the billing address view, and country is fixed to India.
                JSONObject post_buyer = new JSONObject();
                post_buyer.put("fullname", et_buyer_name.getText().toString());
                post_buyer.put("email", et_buyer_email.getText().toString());
                post_buyer.put("phone", et_buyer_mobile.getText().toString());
                post_buyer.put("textarea", et_billing_address.getText().toString());
                post_buyer.put("state", act_buyer_state.getText().toString());
                post_buyer.put("city", act_buyer_city.getText().toString());
                post_buyer.put("country", "India");
                post_buyer.put("zip", et_zip.getText().toString());
                post_buyer.put("billing_address", et_billing_address.getText().toString());

                nameValuePairs = new ArrayList<>(4);
                // The event id comes from the EVENT_ID preference, the same key callCheckoutApi
                // sends, so both requests refer to one event.
                nameValuePairs.add(new BasicNameValuePair("event_id", Utility.getSharedPrefStringData(this, "EVENT_ID")));
                // The attendee map is sent as its string form, whose values are themselves array
                // strings, for example {"12":"[{\"Name\":\"A\"}]"}.
                nameValuePairs.add(new BasicNameValuePair("attendee", jsonObj_attendee_all_list.toString().trim()));
                nameValuePairs.add(new BasicNameValuePair("buyer", post_buyer.toString()));
                nameValuePairs.add(new BasicNameValuePair("extra_fields", jsonArray_buyer_details.toString()));
                // user_id takes the first usable source: the direct-login id, then the
                // quick-checkout id, then the integer user_id preference sent as text. Each of the
                // first two is skipped when null, empty or the text null.
                if (mUserIdDirectLogin != null && mUserIdDirectLogin.length() > 0 && !mUserIdDirectLogin.equalsIgnoreCase("null")) {
                    nameValuePairs.add(new BasicNameValuePair("user_id", mUserIdDirectLogin));
                } else if (mQuickChecoutUserId != null && mQuickChecoutUserId.length() > 0 && !mQuickChecoutUserId.equalsIgnoreCase("null")) {
                    nameValuePairs.add(new BasicNameValuePair("user_id", mQuickChecoutUserId));
                } else
                    nameValuePairs.add(new BasicNameValuePair("user_id", String.valueOf(Utility.getSharedPrefIntegerData(this, "user_id"))));

                nameValuePairs.add(new BasicNameValuePair("deviceInfo", "3"));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The reply comes back through onGetResponse, which was registered on the
            // NetworkUtility just above.
            mNetworkUtility.serviceCallPost(mUrl, nameValuePairs);
            Utility.printLog("mUrl CF", String.valueOf(mUrl));
            Utility.printLog("nameValuePairs CF", String.valueOf(nameValuePairs));
        } else {
            mUtility.showAlertNoInternetService(TicketRegistrationActivity.this);
        }
    }

    // Required fields carry a labelFor id; an empty required field fails validation.
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean buyerCustomFieldVals(LinearLayout form_field_layout) {

        // Walks the buyer layout built by setBuyerDetailsCustomFields child by child and rebuilds
        // jsonArray_buyer_details from the answers. Each answered field becomes one single-key
        // object keyed by its label, for example [{"Size":"M"},{"Topics":"Java,Kotlin"}]. It
        // returns false at the first required field left empty or the first bad email or phone,
        // and answers read before that point stay in the array.
        JSONObject fieldAnswers = new JSONObject();

        RadioGroup radio_grp;
        RadioButton radio_btn;
        EditText et;
        // Replaced on every call so answers from an earlier tap of Next are dropped.
        jsonArray_buyer_details = new JSONArray();
        int buyer_field_count = 0;
        if (form_field_layout.getChildCount() > 0) {
            String chk_box_tag = null;
            for (int i = 0; i < form_field_layout.getChildCount(); i++) {
                // Each direct child is cast to LinearLayout; setBuyerDetailsCustomFields adds one
                // such layout holding all the buyer fields.
                LinearLayout block_layout = (LinearLayout) form_field_layout.getChildAt(i);
                for (int j = 0; j < block_layout.getChildCount(); j++) {
                    // A fresh object per child view; only a view that produced an answer leaves it
                    // non-empty and gets appended below.
                    fieldAnswers = new JSONObject();
                    View v = block_layout.getChildAt(j);
                    // The instanceof order matters: CheckBox and EditText are TextView subclasses,
                    // so they must be tested before the plain TextView branch that reads date
                    // views.
                    if (v instanceof RadioGroup) {
                        radio_grp = (RadioGroup) v;

                        // With nothing checked the id is -1, findViewById finds no view,
                        // indexOfChild gives -1, getChildAt(-1) gives null and radiovalue stays
                        // null.
                        int radioButtonID = radio_grp.getCheckedRadioButtonId();
                        View radioButton = radio_grp.findViewById(radioButtonID);
                        int idx = radio_grp.indexOfChild(radioButton);
                        String radiovalue = null;
                        radio_btn = (RadioButton) radio_grp.getChildAt(idx);
                        radiovalue = radio_btn != null ? String.valueOf(radio_btn.getText()) : null;
                        try {
                            if (radiovalue != null && radiovalue.length() > 0) {
                                // A radio answer is keyed by the group's content description,
                                // which the builder sets to the field label.
                                fieldAnswers.put((String) radio_grp.getContentDescription(), radiovalue);
                            } else {
                                // Views not marked required return View.NO_ID, which is -1, so an
                                // empty optional radio group is skipped instead of failing.
                                if (radio_grp.getLabelFor() > 0) {
                                    return false;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (v instanceof CheckBox) {

                        CheckBox chkBox = (CheckBox) v;
                        // The boxes of one field are consecutive siblings sharing one content
                        // description; a change of description starts a new list for the next
                        // field.
                        if (chk_box_tag != null && !chk_box_tag.equalsIgnoreCase((String) chkBox.getContentDescription())) {
                            checkedBuyerValues = new ArrayList<>();
                        }

                        String check_box_value = null;
                        // An unchecked box gives an empty string, which is not added to the list.
                        check_box_value = chkBox.isChecked() ? String.valueOf(chkBox.getText()) : "";
                        try {
                            if (check_box_value.length() > 0) {
                                checkedBuyerValues.add(check_box_value);
                            }

                            chk_box_tag = (String) chkBox.getContentDescription();
                            try {
                                // Checked values of one group are joined once the last checkbox of the group is reached
                                if (block_layout.getChildCount() > j + 1) {
                                    // setBuyerDetailsCustomFields puts a label view before every
                                    // group, so a following CheckBox is another option of the same
                                    // field and nothing is written yet.
                                    if (block_layout.getChildAt(j + 1) instanceof CheckBox) {
                                    } else {

                                        // At the group's end a required field with no box checked
                                        // fails; otherwise the checked texts are joined with
                                        // commas, e.g. Red and Blue checked out of Red, Green and
                                        // Blue gives Red,Blue.
                                        if (chkBox.getLabelFor() > 0) {
                                            if (checkedBuyerValues != null && checkedBuyerValues.size() > 0) {

                                                String key_item = (String) chkBox.getContentDescription();
                                                String values_checkbox = "" + TextUtils.join(",", checkedBuyerValues);

                                                fieldAnswers.put(key_item, values_checkbox);

                                            } else {
                                                return false;
                                            }
                                        } else if (checkedBuyerValues != null && checkedBuyerValues.size() > 0) {

                                            String key_item = (String) chkBox.getContentDescription();
                                            String values_checkbox = "" + TextUtils.join(",", checkedBuyerValues);

                                            fieldAnswers.put(key_item, values_checkbox);
                                        }

                                        // Cleared at the group's end so the next check-box field
                                        // starts empty even if it shares the same label.
                                        if (checkedBuyerValues != null)
                                            checkedBuyerValues.clear();
                                    }
                                } else {

                                    // The same end-of-group handling when the box is the block's
                                    // last child and there is no next sibling to look at.
                                    if (chkBox.getLabelFor() > 0) {
                                        if (checkedBuyerValues != null && checkedBuyerValues.size() > 0) {

                                            String key_item = (String) chkBox.getContentDescription();
                                            String values_checkbox = "" + TextUtils.join(",", checkedBuyerValues);

                                            fieldAnswers.put(key_item, values_checkbox);

                                        } else {
                                            return false;
                                        }
                                    } else if (checkedBuyerValues != null && checkedBuyerValues.size() > 0) {
                                        String key_item = (String) chkBox.getContentDescription();
                                        String values_checkbox = "" + TextUtils.join(",", checkedBuyerValues);

                                        fieldAnswers.put(key_item, values_checkbox);
                                    }

                                    if (checkedBuyerValues != null)
                                        checkedBuyerValues.clear();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (v instanceof EditText) {
                        et = (EditText) v;
                        try {
                            // Non-empty text is checked by kind, chosen from the hint, which the
                            // builder sets to the field label.
                            if (et.getText() != null && et.getText().length() > 0) {
                                // Email is recognised only by a hint equal, ignoring case, to
                                // Email or contact email; the text is trimmed before the check and
                                // before it is stored.
                                if (et.getHint().toString().equalsIgnoreCase("Email") ||
                                        et.getHint().toString().equalsIgnoreCase("contact email")) {
                                    if (mUtility.validEmail(et.getText().toString().trim())) {
                                        fieldAnswers.put(et.getHint().toString(), et.getText().toString().trim());
                                    } else {
                                        Utility.showOKOnlyDialog(TicketRegistrationActivity.this, Utility.getResourcesString(TicketRegistrationActivity.this, R.string.please_enter_your_valid_email_address), Utility.getResourcesString(TicketRegistrationActivity.this, R.string.alert_title));
                                        return false;
                                    }
                                } else if (et.getHint().toString().contains("phone")) {
                                    if (et.getText().toString().length() == 10) {
                                        fieldAnswers.put(et.getHint().toString(), et.getText().toString());
                                    } else {
                                        Utility.showOKOnlyDialog(TicketRegistrationActivity.this, Utility.getResourcesString(TicketRegistrationActivity.this, R.string.please_enter_valid_phone_number), Utility.getResourcesString(TicketRegistrationActivity.this, R.string.alert_title));
                                        return false;
                                    }
                                } else {
                                    // Plain text fields are keyed by their trimmed hint.
                                    fieldAnswers.put(et.getHint().toString().trim().trim(), et.getText().toString().trim());
                                }
                            } else {
                                // An empty text field fails only when marked required.
                                if (et.getLabelFor() > 0) {
                                    return false;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (v instanceof Spinner) {
                        Spinner sp = (Spinner) v;
                        try {

                            // Position 0 is the Please select prompt that the builder inserts at
                            // the front of the values, so it counts as no answer.
                            if (sp.getSelectedItemPosition() != 0 && sp.getSelectedItem() != null && sp.getSelectedItem().toString().length() > 0) {

                                fieldAnswers.put(sp.getContentDescription().toString().trim(), sp.getSelectedItem().toString());
                            } else if (sp.getLabelFor() > 0)
                                return false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (v instanceof TextView) {
                        TextView tv = (TextView) v;
                        try {
                            // Only date views carry a tag; field labels are skipped
                            if (tv.getTag() != null) {
                                // A date view still showing its Tap to select Date prompt has no
                                // answer; any other text is the picked date and is stored under
                                // the view's content description.
                                if (tv.getText() != null && tv.getText().length() > 0) {
                                    if (tv.getText().toString().contains("Tap to select Date")) {
                                        if (tv.getLabelFor() > 0)
                                            return false;
                                    } else
                                        fieldAnswers.put((String) tv.getContentDescription(), tv.getText().toString());
                                } else {
                                    if (tv.getLabelFor() > 0)
                                        return false;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    try {
                        // Only non-empty answer objects are appended, and buyer_field_count keeps
                        // their indexes consecutive from 0.
                        if (fieldAnswers.length() > 0) {
                            jsonArray_buyer_details.put(buyer_field_count, fieldAnswers);
                            buyer_field_count++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Utility.printLog("BUYER CUSTOM FIELDS", jsonArray_buyer_details.toString());
            }
        }

        // Reached when every field passed; an empty buyer layout also returns true, with an empty
        // array.
        return true;
    }

    // Sends the checkout PUT for the booked tickets, whose reply carries the buyer and attendee
    // custom field definitions. onGetResponse starts it from the states reply, and it reads
    // jsonObject_ticket_data_param, which getBookedTicketDetails fills at the end of onCreate. Any
    // exception thrown in the method is caught and dropped.
    private void callCheckoutApi() {
        try {
            if (mIsNetAvailable) {
                mNetworkUtility = NetworkUtility.getSingleInstance(TicketRegistrationActivity.this);
                assert mNetworkUtility != null;
                mNetworkUtility.setOnGetHomeResponseListener(this);
                mNetworkUtility.setProgressListener(this);
                String mUrl = APIConstants.getCheckoutData();
                List<NameValuePair> nameValuePairs = null;
                try {
                    nameValuePairs = new ArrayList<>(4);
                    nameValuePairs.add(new BasicNameValuePair("event_id", Utility.getSharedPrefStringData(this, "EVENT_ID")));
                    nameValuePairs.add(new BasicNameValuePair("event_slug", Utility.getSharedPrefStringData(this, "EVENT_SLUG")));
                    // tickets is the string form of the position-keyed map, e.g.
                    // {"0":"12-2","1":"15-1"} for two of ticket 12 and one of ticket 15.
                    nameValuePairs.add(new BasicNameValuePair("tickets", jsonObject_ticket_data_param.toString()));
                    nameValuePairs.add(new BasicNameValuePair("promo_code", null));
                    Utility.printLog("mUrl Checkout", String.valueOf(mUrl));
                    Utility.printLog("nameValuePairs Checkout", String.valueOf(nameValuePairs));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                assert nameValuePairs != null;
                // Set just before sending, so onGetResponse treats the next reply as event details
                // and builds the custom field views from it.
                mCurrentLoadingUrl = "get_event_details";
                mNetworkUtility.serviceCallPut(mUrl, nameValuePairs);
            } else {
                mUtility.showAlertNoInternetService(TicketRegistrationActivity.this);
            }
        } catch (Exception e) {
        }
    }

    // Reads the attendee blocks back into jsonObj_attendee_all_list, grouping blocks by the ticket
    // id each field view carries as its tag. Each block gives one answer object; consecutive
    // blocks of one ticket share an array, stored as a string under the ticket id. It returns
    // false at the first empty required field or bad email or phone, and the map then holds only
    // the blocks finished before that one.
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean customFieldVals(LinearLayout form_field_layout) {
        // btn_tag holds the ticket id of the current block, taken from the last tagged field read;
        // tag holds the ticket id of the array being filled, and tag_cnt the next index in that
        // array.
        String btn_tag = "";
        JSONObject json_obj_attendee = new JSONObject();
        JSONArray jsonArrays_attendee_object = new JSONArray();
        RadioGroup radio_grp;
        RadioButton radio_btn;
        EditText et;
        int tag_cnt = 0;
        String tag = "";
        // Stays true only when ll_attendee_details has no block with any child.
        noAttendeeFields = true;
        if (form_field_layout.getChildCount() > 0) {
            String chk_box_tag = null;
            for (int i = 0; i < form_field_layout.getChildCount(); i++) {
                LinearLayout block_layout = (LinearLayout) form_field_layout.getChildAt(i);
                // One answer object per block, that is per attendee, shared by every field of the
                // block.
                JSONObject blockAnswers = new JSONObject();
                btn_tag = "";

                for (int j = 0; j < block_layout.getChildCount(); j++) {
                    // Any child counts, including the ticket header row and the attendee title, so
                    // a block with only those still marks attendee fields as present.
                    noAttendeeFields = false;
                    View v = block_layout.getChildAt(j);
                    if (v instanceof RadioGroup) {
                        radio_grp = (RadioGroup) v;

                        int radioButtonID = radio_grp.getCheckedRadioButtonId();
                        View radioButton = radio_grp.findViewById(radioButtonID);
                        int idx = radio_grp.indexOfChild(radioButton);
                        String radiovalue = null;
                        radio_btn = (RadioButton) radio_grp.getChildAt(idx);
                        radiovalue = radio_btn != null ? String.valueOf(radio_btn.getText()) : null;
                        try {
                            // Remembers this field's ticket id so the block can be filed under it
                            // after the inner loop.
                            btn_tag = radio_grp.getTag().toString();
                            if (radiovalue != null && radiovalue.length() > 0) {
                                blockAnswers.put((String) radio_grp.getContentDescription(), radiovalue);
                            } else {
                                Utility.printLog("radio_grp.getBottom()", radio_grp.getBottom() + "");
                                if (radio_grp.getLabelFor() > 0)
                                    return false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (v instanceof CheckBox) {

                        CheckBox chkBox = (CheckBox) v;

                        // Same grouping as for buyer boxes: a new content description starts a new
                        // list.
                        if (chk_box_tag != null && !chk_box_tag.equalsIgnoreCase((String) chkBox.getContentDescription())) {
                            checkedAttendeeValues = new ArrayList<>();
                        }

                        String check_box_value = null;
                        check_box_value = chkBox.isChecked() ? String.valueOf(chkBox.getText()) : "";
                        try {
                            btn_tag = chkBox.getTag().toString();

                            if (check_box_value.length() > 0) {
                                checkedAttendeeValues.add(check_box_value);
                            }

                            // The description of the box just read, compared with the next box's
                            // to detect a new field.
                            chk_box_tag = (String) chkBox.getContentDescription();
                            try {
                                // Checked values of one group are joined once the last checkbox of the group is reached
                                if (block_layout.getChildCount() > j + 1) {
                                    // A following box is another option of the same field, so the
                                    // answer is written only at the group's last box.
                                    if (block_layout.getChildAt(j + 1) instanceof CheckBox) {
                                    } else if (chkBox.getLabelFor() > 0) {
                                        if (checkedAttendeeValues != null && checkedAttendeeValues.size() > 0) {

                                            String key_item = (String) chkBox.getContentDescription();
                                            String values_checkbox = "" + TextUtils.join(",", checkedAttendeeValues);

                                            blockAnswers.put(key_item, values_checkbox);
                                        } else {
                                            return false;
                                        }
                                    } else if (checkedAttendeeValues != null && checkedAttendeeValues.size() > 0) {

                                        String key_item = (String) chkBox.getContentDescription();
                                        String values_checkbox = "" + TextUtils.join(",", checkedAttendeeValues);

                                        blockAnswers.put(key_item, values_checkbox);
                                    }

                                    // Cleared only once the group has ended, when the next sibling
                                    // is not a box, so options of one field build up across
                                    // iterations.
                                    if (checkedAttendeeValues != null && !(block_layout.getChildAt(j + 1) instanceof CheckBox))
                                        checkedAttendeeValues.clear();

                                } else {
                                    if (chkBox.getLabelFor() > 0) {
                                        // End-of-group handling for a box that is the block's last
                                        // child, with the same required rule as above.
                                        if (checkedAttendeeValues != null && checkedAttendeeValues.size() > 0) {

                                            String key_item = (String) chkBox.getContentDescription();
                                            String values_checkbox = "" + TextUtils.join(",", checkedAttendeeValues);

                                            blockAnswers.put(key_item, values_checkbox);

                                        } else {
                                            return false;
                                        }
                                    } else if (checkedAttendeeValues != null && checkedAttendeeValues.size() > 0) {
                                        String key_item = (String) chkBox.getContentDescription();
                                        String values_checkbox = "" + TextUtils.join(",", checkedAttendeeValues);

                                        blockAnswers.put(key_item, values_checkbox);
                                    }

                                    if (checkedAttendeeValues != null)
                                        checkedAttendeeValues.clear();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (v instanceof EditText) {
                        et = (EditText) v;
                        try {
                            btn_tag = et.getTag().toString();
                            if (et.getText() != null && et.getText().length() > 0) {
                                if (et.getHint().toString().equalsIgnoreCase("Email") ||
                                        et.getHint().toString().equalsIgnoreCase("contact email")) {
                                    if (mUtility.validEmail(et.getText().toString().trim())) {
                                        blockAnswers.put(et.getHint().toString(), et.getText().toString().trim());
                                    } else {
                                        Utility.showOKOnlyDialog(TicketRegistrationActivity.this, Utility.getResourcesString(TicketRegistrationActivity.this, R.string.please_enter_your_valid_email_address), Utility.getResourcesString(TicketRegistrationActivity.this, R.string.alert_title));
                                        return false;
                                    }
                                } else if (et.getHint().toString().contains("phone")) {
                                    if (et.getText().toString().length() == 10) {
                                        blockAnswers.put(et.getHint().toString(), et.getText().toString());
                                    } else {
                                        Utility.showOKOnlyDialog(TicketRegistrationActivity.this, Utility.getResourcesString(TicketRegistrationActivity.this, R.string.please_enter_valid_phone_number), Utility.getResourcesString(TicketRegistrationActivity.this, R.string.alert_title));
                                        return false;
                                    }
                                } else {
                                    // Plain attendee text fields are keyed by their trimmed hint,
                                    // the field label.
                                    blockAnswers.put(et.getHint().toString().trim().trim(), et.getText().toString().trim());
                                }
                            } else {
                                Utility.printLog("et.getBottom()@@@@", "" + et.getLabelFor());
                                if (et.getLabelFor() > 0)
                                    return false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (v instanceof Spinner) {
                        Spinner sp = (Spinner) v;
                        try {
                            btn_tag = sp.getTag().toString();
                            // Index 0 is the inserted prompt, as in buyer dropdowns.
                            if (sp.getSelectedItemPosition() != 0 && sp.getSelectedItem() != null && sp.getSelectedItem().toString().length() > 0) {
                                blockAnswers.put(sp.getContentDescription().toString().trim(), sp.getSelectedItem().toString());
                            } else {
                                if (sp.getLabelFor() > 0)
                                    return false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (v instanceof TextView) {
                        TextView tv = (TextView) v;
                        try {
                            // Label views and the attendee title carry no tag and are skipped;
                            // attendee date views are tagged with the ticket id.
                            if (tv.getTag() != null) {
                                btn_tag = tv.getTag().toString();
                                if (tv.getText() != null && tv.getText().length() > 0) {
                                    // The Tap to select Date prompt means no date was picked yet.
                                    if (tv.getText().toString().contains("Tap to select Date")) {
                                        if (tv.getLabelFor() > 0)
                                            return false;
                                    } else
                                        blockAnswers.put((String) tv.getContentDescription(), tv.getText().toString());
                                } else {
                                    if (tv.getLabelFor() > 0)
                                        return false;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // While tag is still empty it takes the current btn_tag. The same blockAnswers
                    // object is then put at index tag_cnt after each child, so repeats overwrite
                    // one slot with the same object.
                    try {
                        if (tag.isEmpty()) {
                            tag = btn_tag;
                        }
                        jsonArrays_attendee_object.put(tag_cnt, blockAnswers);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // A new ticket id starts a new attendee array
                try {
                    // For tickets A with two attendees and B with one, block 0 stores A:[a0],
                    // block 1 stores A:[a0,a1], and block 2's id differs from A so a new array
                    // gives B:[b0]. Values are stored as strings, so the result is
                    // {"A":"[{…},{…}]","B":"[{…}]"}.
                    if (!tag.equalsIgnoreCase(btn_tag)) {
                        jsonArrays_attendee_object = new JSONArray();
                        tag_cnt = 0;
                        jsonArrays_attendee_object.put(tag_cnt, blockAnswers);
                        tag = btn_tag;
                    }

                    // Stored as a string, not a nested array, the same form
                    // setDefaultEmptyAttendeeData produces.
                    json_obj_attendee.put(btn_tag, jsonArrays_attendee_object.toString());
                    tag_cnt++;
                    // The map is copied into the field after each block through its string form,
                    // so the field holds the answers of every block finished so far.
                    jsonObj_attendee_all_list = new JSONObject(String.valueOf(json_obj_attendee));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tag = btn_tag;

            }

        }

        // An empty attendee layout returns true and leaves noAttendeeFields true, so saveAnswers
        // falls back to empty entries.
        return true;
    }

    // Reads the booked-ticket summary saved in preferences, a JSON array of objects with id, title
    // and qty, into array_list_booked_ticket_ids and jsonObject_ticket_data_param. For
    // [{"id":"12","title":"VIP","qty":"2"},{"id":"15","title":"Day","qty":"1"}] the parameter
    // becomes {"0":"12-2","1":"15-1"}. Text that does not parse as an array leaves the ticket list
    // empty and jsonArray_booked_tickets unset.
    private void getBookedTicketDetails() {
        String mBooked_Tickets_Data = Utility.getSharedPrefStringData(this, "BOOKED_TICKET_SUMMERY");
        try {
            array_list_booked_ticket_ids = new ArrayList<>();
            jsonArray_booked_tickets = new JSONArray(mBooked_Tickets_Data);
            // Counts only entries that were added, so the keys stay consecutive when an empty
            // object is skipped.
            int json_param_counter = 0;
            for (int i = 0; i < jsonArray_booked_tickets.length(); i++) {
                try {
                    JSONObject temp_json = jsonArray_booked_tickets.getJSONObject(i);
                    // Empty objects are skipped, neither modelled nor sent.
                    if (temp_json != null && temp_json.length() > 0) {
                        TicketsModel mModelObj = new TicketsModel();
                        String ticket_id = temp_json.getString("id");
                        String mTitle = temp_json.getString("title");

                        mModelObj.setId(ticket_id);
                        mModelObj.setTitle(mTitle);
                        array_list_booked_ticket_ids.add(mModelObj);

                        // qty is read after the model is already added, so an entry missing qty
                        // keeps its ticket model but sends no id-qty pair and does not advance the
                        // counter.
                        jsonObject_ticket_data_param.put(String.valueOf(json_param_counter), temp_json.getString("id") + "-" + temp_json.getString("qty"));

                        json_param_counter++;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Starts the state list request for the fixed country and hooks the state and city boxes to
    // load their dropdowns on touch. The four lists are replaced with empty ones first, so the
    // reply handlers and touch handlers start from empty lists. Any exception is caught and
    // dropped.
    private void getStateAndCityData() {

        try {
            state_id = new ArrayList<>();
            state_name = new ArrayList<>();
            city_id = new ArrayList<>();
            city_name = new ArrayList<>();

            // mNetworkUtility is assigned before the network check because setCityAdapter and
            // onItemClick later call it directly without fetching it.
            mNetworkUtility = NetworkUtility.getSingleInstance(TicketRegistrationActivity.this);
            assert mNetworkUtility != null;
            mNetworkUtility.setOnGetHomeResponseListener(this);
            mNetworkUtility.setProgressListener(this);
            if (mIsNetAvailable) {
                mCurrentLoadingUrl = "get_states_by_country_id";
                // The country code is a constant, so the state list is the same for every buyer.
                String mUrl = APIConstants.getStatesbyCountryURL(Constants.STATIC_COUNTRY_CODE);
                Utility.showLogMessage(this, "getStatesByCountryIdRequestUrl", mUrl);
                mNetworkUtility.serviceCall(mUrl);
            } else {
                mUtility.showAlertNoInternetService(TicketRegistrationActivity.this);
            }

            act_buyer_state.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets the touch still reach the text view, so it takes focus
                    // and opens as usual.
                    select_flag = 1;
                    setStateAdapter();
                    return false;
                }
            });

            // Touching the city box sets select_flag to 2. setCityAdapter then either shows the
            // loaded cities or fetches them for the current state.
            act_buyer_city.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    select_flag = 2;
                    setCityAdapter();
                    return false;
                }
            });

        } catch (Exception e) {
        }
    }

    // Logs a long text in 4000-character chunks by recursing on the rest: 9000 characters give two
    // error entries of 4000 under Checkout resp and one debug entry of 1000 with an empty tag.
    public static void longLog(String str) {
        if (str.length() > 4000) {
            Log.e("Checkout resp", str.substring(0, 4000));
            longLog(str.substring(4000));
        } else
            Log.d("", str);
    }

    // Runs after the fixed buyer checks in onClick: it validates and serialises both custom forms,
    // then posts. Both forms are read before the decision, so a failing buyer form still rebuilds
    // the attendee map; the request goes out only when both pass.
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void saveAnswers() {
        boolean is_buyer_valid = false;
        // A throw while reading the buyer form, such as a null ll_buyer_custom_details before the
        // checkout reply arrived, counts as invalid.
        try {
            is_buyer_valid = buyerCustomFieldVals(ll_buyer_custom_details);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean is_attendee_valid = customFieldVals(ll_attendee_details);
        // Must follow customFieldVals, which sets the noAttendeeFields flag this call tests.
        setDefaultEmptyAttendeeData();
        if (is_attendee_valid && is_buyer_valid) {
            attendeeDetailsApi();
        } else {
            Utility.showToastMessage(TicketRegistrationActivity.this, Utility.getResourcesString(this, R.string.please_fill_all_mandatory_fields));
        }
    }

    // Builds one vertical layout of buyer custom field views from the models parsed out of the
    // checkout reply and adds it to ll_buyer_custom_details. The label is stored as hint or
    // content description for buyerCustomFieldVals to key answers by, a red star and labelFor mark
    // required fields, and date views go into the _buyer arrays for onDateSelected. Types are
    // matched ignoring case; a type matching none of the branches gets no views.
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setBuyerDetailsCustomFields(ArrayList<BuyerCustomFieldsModel> buyerCustomFieldsArray) {
        CheckBox chkBox;
        RadioGroup radio_grp;
        TextView tv_data;
        EditText editText;
        Spinner mSpinner;
        LinearLayout ll = new LinearLayout(this);
        // The buyer date arrays have one slot per buyer field, indexed by the field position i.
        textView_dob_weekends_buyer = new TextView[buyerCustomFieldsArray.size()];
        textView_dob_weekdays_buyer = new TextView[buyerCustomFieldsArray.size()];
        textView_dob_within_event_buyer = new TextView[buyerCustomFieldsArray.size()];
        ll.setOrientation(LinearLayout.VERTICAL);
        assert buyerCustomFieldsArray != null;
        for (int i = 0; i < buyerCustomFieldsArray.size(); i++) {
            final BuyerCustomFieldsModel customfieldTypeModelObj = buyerCustomFieldsArray.get(i);
            // TEXT and textarea both become one EditText whose hint is the label, which is also
            // the answer key.
            if (customfieldTypeModelObj.getCustom_field_type().equalsIgnoreCase("TEXT") || customfieldTypeModelObj.getCustom_field_type().equalsIgnoreCase("textarea")) {
                editText = new EditText(this);

                if (customfieldTypeModelObj.getIs_Required() == 1) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_red_a200_18dp, 0);
                    // labelFor marks the field as required
                    editText.setLabelFor(R.id.id_tabs);
                    Utility.printLog("##IS REQ CHECK FOCUS", "" + editText.getLabelFor());
                }
                editText.setId(viewIndex);
                // Labels phone, Phone Number and contact Phone Number get a 10-character limit and
                // numeric input.
                if (customfieldTypeModelObj.getLabel().equalsIgnoreCase("phone") || customfieldTypeModelObj.getLabel().equalsIgnoreCase("Phone Number") || customfieldTypeModelObj.getLabel().equalsIgnoreCase("contact Phone Number")) {
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                editText.setHint(customfieldTypeModelObj.getLabel().trim());
                editText.setHintTextColor(getResources().getColor(R.color.gray));
                editText.setText("");
                editText.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
                ll.addView(editText);
            } else if (customfieldTypeModelObj.getCustom_field_type().equalsIgnoreCase("checkbox")) {
                // A check-box field gets a label line, then one CheckBox per value; each box
                // carries the label as content description so the reader can group them, and the
                // label line keeps adjacent groups apart.
                tv_data = new TextView(this);
                if (customfieldTypeModelObj.getIs_Required() == 1)
                    tv_data.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_red_a200_18dp, 0);
                tv_data.setText(customfieldTypeModelObj.getLabel());
                tv_data.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                tv_data.setTextColor(getResources().getColor(R.color.blue));
                LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params11.setMargins(10, 10, 10, 10);
                tv_data.setLayoutParams(params11);
                ll.addView(tv_data);

                for (int j = 0; j < buyerCustomFieldsArray.get(i).getCustom_event_field_values().size(); j++) {
                    chkBox = new CheckBox(this);
                    if (customfieldTypeModelObj.getIs_Required() == 1)
                        chkBox.setLabelFor(R.id.id_tabs);
                    chkBox.setContentDescription(customfieldTypeModelObj.getLabel());
                    // Box ids restart at 0 for every field; the reader goes by position and
                    // content description, not by id.
                    chkBox.setId(j);
                    chkBox.setText(buyerCustomFieldsArray.get(i).getCustom_event_field_values().get(j));
                    LinearLayout.LayoutParams params22 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params22.setMargins(0, 20, 10, 10);
                    chkBox.setLayoutParams(params22);
                    ll.addView(chkBox);

                }

            } else if (customfieldTypeModelObj.getCustom_field_type().equalsIgnoreCase("radio")) {
                tv_data = new TextView(this);
                if (customfieldTypeModelObj.getIs_Required() == 1)
                    tv_data.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_red_a200_18dp, 0);
                tv_data.setText(customfieldTypeModelObj.getLabel());
                tv_data.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                tv_data.setTextColor(getResources().getColor(R.color.blue));
                LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params11.setMargins(10, 10, 10, 10);
                tv_data.setLayoutParams(params11);
                ll.addView(tv_data);
                // One RadioGroup per field; its button ids 0 to n-1 are looked up only inside the
                // group, so repeats across fields do not clash.
                radio_grp = new RadioGroup(this);
                if (customfieldTypeModelObj.getIs_Required() == 1)
                    radio_grp.setLabelFor(R.id.id_tabs);
                radio_grp.setContentDescription(customfieldTypeModelObj.getLabel());
                radio_grp.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 0; j < buyerCustomFieldsArray.get(i).getCustom_event_field_values().size(); j++) {
                    RadioButton rb = new RadioButton(this);
                    rb.setText(buyerCustomFieldsArray.get(i).getCustom_event_field_values().get(j));
                    rb.setId(j);
                    rb.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
                    radio_grp.addView(rb);
                }
                radio_grp.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

                ll.addView(radio_grp);
            } else if (customfieldTypeModelObj.getCustom_field_type().equalsIgnoreCase("dropdown")) {
                tv_data = new TextView(this);
                if (customfieldTypeModelObj.getIs_Required() == 1)
                    tv_data.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_red_a200_18dp, 0);
                tv_data.setText(customfieldTypeModelObj.getLabel());
                tv_data.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                tv_data.setTextColor(getResources().getColor(R.color.blue));
                LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params11.setMargins(10, 10, 10, 10);
                tv_data.setLayoutParams(params11);
                ll.addView(tv_data);

                mSpinner = new Spinner(this);
                if (customfieldTypeModelObj.getIs_Required() == 1)
                    mSpinner.setLabelFor(R.id.id_tabs);
                mSpinner.setContentDescription(customfieldTypeModelObj.getLabel());
                // Inserts Please select <label> at index 0 of the model's own value list, so
                // building views again from the same model would add a second prompt.
                customfieldTypeModelObj.getCustom_event_field_values().add(0, "Please select " + customfieldTypeModelObj.getLabel());
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, customfieldTypeModelObj.getCustom_event_field_values());
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpinner.setAdapter(dataAdapter);
                mSpinner.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
                ll.addView(mSpinner);

            } else if (customfieldTypeModelObj.getCustom_field_type().equalsIgnoreCase("DATE(whole calender)")) {
                tv_data = new TextView(this);
                if (customfieldTypeModelObj.getIs_Required() == 1)
                    tv_data.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_red_a200_18dp, 0);
                tv_data.setText(customfieldTypeModelObj.getLabel());
                tv_data.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                tv_data.setTextColor(getResources().getColor(R.color.blue));
                tv_data.setContentDescription(customfieldTypeModelObj.getLabel());
                LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params11.setMargins(10, 10, 10, 10);
                tv_data.setLayoutParams(params11);
                ll.addView(tv_data);

                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                final TextView dateView = new TextView(this);
                if (customfieldTypeModelObj.getIs_Required() == 1)
                    dateView.setLabelFor(R.id.id_tabs);
                dateView.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                // The tag only marks this as a date view for the reader; its text is not used.
                dateView.setTag("To skip label");
                // The reader treats any text still containing Tap to select Date as unanswered.
                dateView.setText("Tap to select Date " + customfieldTypeModelObj.getLabel());
                dateView.setPaintFlags(dateView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                dateView.setContentDescription(customfieldTypeModelObj.getLabel());
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params1.setMargins(10, 10, 10, 10);
                dateView.setLayoutParams(params1);
                ll.addView(dateView);

                // Whole-calendar dates use the platform date picker, opened on today's date
                // captured when the form was built.
                dateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DatePickerDialog datePickerDialog = new DatePickerDialog(TicketRegistrationActivity.this, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // The text is year-month-day without zero padding, e.g. 2020-3-5,
                                // unlike the yyyy-MM-dd that onDateSelected writes for custom
                                // calendar picks.
                                dateView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            }
                        }, mYear, mMonth, mDay);
                        datePickerDialog.setTitle("Select date");
                        // Days after the current time cannot be picked in this dialog.
                        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                        datePickerDialog.show();
                    }
                });
            } else if (customfieldTypeModelObj.getCustom_field_type().equalsIgnoreCase("DATE(weekdays only)")) {
                tv_data = new TextView(this);
                if (customfieldTypeModelObj.getIs_Required() == 1)
                    tv_data.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_red_a200_18dp, 0);
                tv_data.setText(customfieldTypeModelObj.getLabel());
                tv_data.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                tv_data.setTextColor(getResources().getColor(R.color.blue));
                tv_data.setContentDescription(customfieldTypeModelObj.getLabel());
                LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params11.setMargins(10, 10, 10, 10);
                tv_data.setLayoutParams(params11);
                ll.addView(tv_data);

                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                // Stored at index i and given id i, so onDateSelected can go from mDateViewId back
                // to this view.
                textView_dob_weekdays_buyer[i] = new TextView(this);
                if (customfieldTypeModelObj.getIs_Required() == 1)
                    textView_dob_weekdays_buyer[i].setLabelFor(R.id.id_tabs);
                textView_dob_weekdays_buyer[i].setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                textView_dob_weekdays_buyer[i].setTag("To skip label");
                textView_dob_weekdays_buyer[i].setText("Tap to select Date " + customfieldTypeModelObj.getLabel());
                textView_dob_weekdays_buyer[i].setPaintFlags(textView_dob_weekdays_buyer[i].getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                textView_dob_weekdays_buyer[i].setContentDescription(customfieldTypeModelObj.getLabel());
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params1.setMargins(10, 10, 10, 10);
                textView_dob_weekdays_buyer[i].setId(i);
                textView_dob_weekdays_buyer[i].setLayoutParams(params1);
                ll.addView(textView_dob_weekdays_buyer[i]);
                textView_dob_weekdays_buyer[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records which view and which form asked before the dialog opens;
                        // onDateSelected reads both when a day is picked.
                        mDateViewId = v.getId();
                        mIsBuyerDate = true;
                        showCustomCalenderType("weekdaysOnly");
                    }
                });

            } else if (customfieldTypeModelObj.getCustom_field_type().equalsIgnoreCase("DATE(weekends only)")) {
                tv_data = new TextView(this);
                if (customfieldTypeModelObj.getIs_Required() == 1)
                    tv_data.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_red_a200_18dp, 0);
                tv_data.setText(customfieldTypeModelObj.getLabel());
                tv_data.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                tv_data.setTextColor(getResources().getColor(R.color.blue));
                tv_data.setContentDescription(customfieldTypeModelObj.getLabel());
                LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params11.setMargins(10, 10, 10, 10);
                tv_data.setLayoutParams(params11);
                ll.addView(tv_data);

                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                textView_dob_weekends_buyer[i] = new TextView(this);
                if (customfieldTypeModelObj.getIs_Required() == 1)
                    textView_dob_weekends_buyer[i].setLabelFor(R.id.id_tabs);
                textView_dob_weekends_buyer[i].setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                textView_dob_weekends_buyer[i].setTag("To skip label");
                textView_dob_weekends_buyer[i].setText("Tap to select Date " + customfieldTypeModelObj.getLabel());
                textView_dob_weekends_buyer[i].setPaintFlags(textView_dob_weekends_buyer[i].getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                textView_dob_weekends_buyer[i].setContentDescription(customfieldTypeModelObj.getLabel());
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params1.setMargins(10, 10, 10, 10);
                textView_dob_weekends_buyer[i].setLayoutParams(params1);
                textView_dob_weekends_buyer[i].setId(i);
                ll.addView(textView_dob_weekends_buyer[i]);
                finalJ = i;
                textView_dob_weekends_buyer[i].setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onClick(View v) {
                        mDateViewId = v.getId();
                        mIsBuyerDate = true;
                        // weekendsOnly makes the decorator disable Monday to Friday in the dialog.
                        showCustomCalenderType("weekendsOnly");
                    }
                });

            } else if (customfieldTypeModelObj.getCustom_field_type().equalsIgnoreCase("DATE(WITHIN EVENT dates only)")) {
                tv_data = new TextView(this);
                if (customfieldTypeModelObj.getIs_Required() == 1)
                    tv_data.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_red_a200_18dp, 0);
                tv_data.setText(customfieldTypeModelObj.getLabel());
                tv_data.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                tv_data.setTextColor(getResources().getColor(R.color.blue));
                tv_data.setContentDescription(customfieldTypeModelObj.getLabel());
                LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params11.setMargins(10, 10, 10, 10);
                tv_data.setLayoutParams(params11);


                ll.addView(tv_data);

                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                textView_dob_within_event_buyer[i] = new TextView(this);
                if (customfieldTypeModelObj.getIs_Required() == 1)
                    textView_dob_within_event_buyer[i].setLabelFor(R.id.id_tabs);
                textView_dob_within_event_buyer[i].setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                textView_dob_within_event_buyer[i].setTag("To skip label");
                textView_dob_within_event_buyer[i].setText("Tap to select Date " + customfieldTypeModelObj.getLabel());
                textView_dob_within_event_buyer[i].setPaintFlags(textView_dob_within_event_buyer[i].getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                textView_dob_within_event_buyer[i].setContentDescription(customfieldTypeModelObj.getLabel());
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params1.setMargins(10, 10, 10, 10);
                textView_dob_within_event_buyer[i].setLayoutParams(params1);
                textView_dob_within_event_buyer[i].setId(i);
                ll.addView(textView_dob_within_event_buyer[i]);
                textView_dob_within_event_buyer[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDateViewId = v.getId();
                        mIsBuyerDate = true;
                        // withinEvent also makes showCustomCalenderType limit the calendar to the
                        // event's start and end dates.
                        showCustomCalenderType("withinEvent");

                    }
                });

            }
        }
        LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params11.setMargins(10, 40, 10, 40);
        ll_buyer_custom_details.setPadding(10, 40, 10, 40);
        // The whole buyer form is a single child, which buyerCustomFieldVals depends on when it
        // casts each child to LinearLayout.
        ll_buyer_custom_details.addView(ll);
    }

    // Binds the current state names to the state box each time it is touched, so names that
    // arrived since the last touch show up. AutoCompleteTextView treats a threshold of 0 as 1, so
    // suggestions start after one typed character. Picking a state is handled in onItemClick.
    private void setStateAdapter() {

        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, state_name);
            act_buyer_state.setThreshold(0);
            act_buyer_state.setAdapter(adapter);
            act_buyer_state.setOnItemSelectedListener(this);
            act_buyer_state.setOnItemClickListener(this);

        } catch (Exception e) {
        }
    }


    // With cities loaded it binds them to the city box; with none loaded and a state id known it
    // clears the lists and requests that state's cities. The reply fills the lists, but the
    // adapter is bound only on a later touch.
    private void setCityAdapter() {

        try {
            if (select_flag == 2) {
                if (city_name.size() > 0) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<>
                            (this, android.R.layout.simple_dropdown_item_1line, city_name);
                    act_buyer_city.setThreshold(0);
                    act_buyer_city.setAdapter(adapter);
                    act_buyer_city.setOnItemSelectedListener(this);
                    act_buyer_city.setOnItemClickListener(this);

                } else {
                    // A state id of 0 means no state was chosen or saved, so no request is made
                    // and the box stays without suggestions.
                    if (state_given_id != 0) {
                        city_id.clear();
                        city_name.clear();
                        if (mIsNetAvailable) {
                            mCurrentLoadingUrl = "get_cities_by_state_id";
                            cities_url = APIConstants.getCitiesbyStatesURL(state_given_id);
                            mNetworkUtility.serviceCall(cities_url);
                        } else {
                            mUtility.showAlertNoInternetService(TicketRegistrationActivity.this);
                        }
                    }
                }
            }

        } catch (Exception e) {
        }

    }

    private void setDefaultBuyervals(int tab_id, LinearLayout form_field_layout, boolean status) {

        EditText et;
        if (form_field_layout != null && form_field_layout.getChildCount() > 0) {
            for (int i = 0; i < form_field_layout.getChildCount(); i++) {
                // The child at tab_id is read on every pass of the outer loop, so the same block
                // is filled each time.
                LinearLayout block_layout = (LinearLayout) form_field_layout.getChildAt(tab_id);
                for (int j = 0; j < block_layout.getChildCount(); j++) {
                    View v = block_layout.getChildAt(j);
                    if (v instanceof EditText) {
                        et = (EditText) v;
                        try {
                            if (et.getHint().toString().equalsIgnoreCase("First Name") ||
                                    et.getHint().toString().equalsIgnoreCase("Name")) {
                                // Unchecking writes empty text, which also wipes anything typed
                                // into the field since it was filled.
                                et.setText((status) ? et_buyer_name.getText().toString() : "");
                            } else if (et.getHint().toString().contains("Email")) {
                                et.setText((status) ? et_buyer_email.getText().toString() : "");
                            } else if (et.getHint().toString().contains("Phone")) {
                                et.setText((status) ? et_buyer_mobile.getText().toString() : "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
    }

    // When no attendee fields exist, builds one empty answer per ticket unit bought. For ticket 12
    // with qty 2 and ticket 15 with qty 1 it gives {"12":"[{},{}]","15":"[{}]"}; a qty that is not
    // a number counts as 0 and gives "[]".
    private void setDefaultEmptyAttendeeData() {
        if (noAttendeeFields) {
            jsonObj_attendee_all_list = new JSONObject();
            for (int i = 0; i < jsonArray_booked_tickets.length(); i++) {
                try {
                    JSONObject temp_json = jsonArray_booked_tickets.getJSONObject(i);
                    if (temp_json != null && temp_json.length() > 0) {

                        String ticket_id = temp_json.getString("id");
                        int qty_cnt = 0;
                        try {
                            qty_cnt = Integer.parseInt(temp_json.getString("qty"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        JSONArray jsonArrays_attendee_object = new JSONArray();
                        for (int j = 0; j < qty_cnt; j++)
                            jsonArrays_attendee_object.put(new JSONObject());
                        // Stored as the array's string form, the same value shape customFieldVals
                        // produces.
                        jsonObj_attendee_all_list.put(ticket_id, jsonArrays_attendee_object.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Applies one font asset to the Next button, the back text and the total amount.
    private void setTypeface() {

        Utility.setTypefaceToTextView(TicketRegistrationActivity.this, btn_next, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(TicketRegistrationActivity.this, txt_back, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(TicketRegistrationActivity.this, txt_total_amount, "fonts/PROXIMANOVA_REGULAR.OTF");
    }

    // Binds the fixed views, routes clicks to this activity's onClick, shows the total saved in
    // preferences and then prefills the buyer fields. assignBuyerDefaultVals must come last, as it
    // writes to the views bound here and reads the intent fields onCreate sets before calling
    // this.
    private void setUI() {

        // The user cannot cancel this dialog by back or outside touch; removeWait dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(Utility.getResourcesString(TicketRegistrationActivity.this, R.string.please_wait_loading));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        et_buyer_name = findViewById(R.id.et_buyer_name);
        et_buyer_email = findViewById(R.id.et_buyer_email);
        et_buyer_mobile = findViewById(R.id.et_buyer_mobile);
        et_buyer_textarea = findViewById(R.id.et_buyer_textarea);
        et_zip = findViewById(R.id.et_zip);
        et_time_slot = findViewById(R.id.et_time_slots);
        sp_time_slots = findViewById(R.id.sp_time_slots);
        // The time slot spinner starts hidden; the clickable et_time_slot view is what the user
        // sees.
        sp_time_slots.setVisibility(View.GONE);
        et_billing_address = findViewById(R.id.et_billing_address);
        act_buyer_country = findViewById(R.id.act_buyer_country);
        act_buyer_state = findViewById(R.id.act_buyer_state);
        act_buyer_city = findViewById(R.id.act_buyer_city);

        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        txt_back = findViewById(R.id.txt_back);
        txt_back.setOnClickListener(this);

        et_time_slot.setOnClickListener(this);
        TextView header_title = findViewById(R.id.hd_title);
        txt_total_amount = findViewById(R.id.txt_total_amount);
        txt_total_amount.setText(Utility.getSharedPrefStringData(TicketRegistrationActivity.this, "TOTAL_TICKET_AMOUNT"));
        Utility.setTypefaceToTextView(TicketRegistrationActivity.this, header_title, "fonts/PROXIMANOVA_REGULAR.OTF");
        setTypeface();
        assignBuyerDefaultVals();

    }

    // Opens the custom calendar dialog for one date kind: weekdaysOnly, weekendsOnly, withinEvent
    // or withinEvent_buyerData. Creating the decorator stores the kind in mCustomCalenderType,
    // which both greys out days and tells onDateSelected where to write the pick. The withinEvent
    // kinds also limit the range to the event's start and end dates from preferences.
    private void showCustomCalenderType(String calenderType) {
        mCustCalendarMonthsDialog = new Dialog(TicketRegistrationActivity.this);
        mCustCalendarMonthsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCustCalendarMonthsDialog.setContentView(R.layout.dialog_calender_weekends);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window holderWindow = mCustCalendarMonthsDialog.getWindow();
        assert holderWindow != null;

        layoutParams.copyFrom(holderWindow.getAttributes());
        // Full-width, content-height window so the calendar is not squeezed into the default
        // dialog width.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        holderWindow.setAttributes(layoutParams);

        mCustCalendarMonthsDialog.setCancelable(true);
        mCustCalendarMonthsDialog.setCanceledOnTouchOutside(true);
        // The layout is set again after the window attributes; the calendar is looked up only
        // after this last call, so it refers to the view actually shown.
        mCustCalendarMonthsDialog.setContentView(R.layout.dialog_calender_weekends);
        mCustCalendarMonthsDialog.setTitle("Custom Dialog");
        widget = mCustCalendarMonthsDialog.findViewById(R.id.calendarView);
        // This activity receives the pick in onDateSelected, which also closes the dialog.
        widget.setOnDateChangedListener(TicketRegistrationActivity.this);
        // Must run before the dialog shows so the decorator both disables the right days and
        // records the kind for onDateSelected.
        widget.addDecorator(new PrimeDayDisableDecorator(calenderType));

        if (calenderType != null && (calenderType.equalsIgnoreCase("withinEvent") || calenderType.equalsIgnoreCase("withinEvent_buyerData"))) {
            try {
                String ev_start_dt_utc = Utility.getSharedPrefStringData(this, "EVENT_START_DATE");
                String ev_end_dt_utc = Utility.getSharedPrefStringData(this, "EVENT_END_DATE");
                ev_start_dt_utc = Utility.getDateTimeForCalenderType(ev_start_dt_utc);
                ev_end_dt_utc = Utility.getDateTimeForCalenderType(ev_end_dt_utc);
                // Expects year-month-day text after conversion; the month is made zero-based for
                // Calendar, e.g. 2020-03-05 becomes set(2020, 2, 5).
                String[] ev_start_dt_utc_array = ev_start_dt_utc.split("-");
                String[] ev_end_dt_utc_array = ev_end_dt_utc.split("-");

                // With fewer than three parts, or a parse error caught below, the dialog opens
                // with no range limit.
                if (ev_start_dt_utc_array != null && ev_start_dt_utc_array.length >= 3 && ev_end_dt_utc_array != null && ev_end_dt_utc_array.length >= 3) {
                    Calendar startDate = Calendar.getInstance();
                    startDate.set(Integer.parseInt(ev_start_dt_utc_array[0]), Integer.parseInt(ev_start_dt_utc_array[1]) - 1, Integer.parseInt(ev_start_dt_utc_array[2]));

                    Calendar endDate = Calendar.getInstance();
                    endDate.set(Integer.parseInt(ev_end_dt_utc_array[0]), Integer.parseInt(ev_end_dt_utc_array[1]) - 1, Integer.parseInt(ev_end_dt_utc_array[2]));

                    widget.state().edit().setMinimumDate(startDate.getTime()).setMaximumDate(endDate.getTime()).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mCustCalendarMonthsDialog.show();
    }


    // Handles the Next button, the back text and the time slot view that setUI registered.
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_next:

                String buyer_name = et_buyer_name.getText().toString();
                String buyer_email = et_buyer_email.getText().toString();
                String buyer_mobile_no = et_buyer_mobile.getText().toString();
                String buyer_billing_addr = et_billing_address.getText().toString();
                String buyer_state = act_buyer_state.getText().toString();
                String buyer_city = act_buyer_city.getText().toString();
                // The country is fixed to India, so its check below always passes; zip, textarea
                // and time slot are not required at this step.
                String buyer_country = "India";
                String buyer_zip = et_zip.getText().toString();
                String billing_address = et_billing_address.getText().toString();
                String buyer_time_slot = et_time_slot.getText().toString();

                // Checks run in order: every required text present, then email format, then a
                // mobile number of exactly 10 characters; the first failure shows its dialog and
                // stops.
                if (buyer_name.length() > 0 && buyer_email.length() > 0 && buyer_mobile_no.length() > 0 &&
                        buyer_billing_addr.length() > 0 && buyer_state.length() > 0 && buyer_city.length() > 0 &&
                        buyer_country.length() > 0 &&
                        billing_address.length() > 0
                        ) {
                    if (mUtility.validEmail(buyer_email)) {
                        if (buyer_mobile_no.length() == 10) {

                            // Custom fields are validated only after the fixed fields pass.
                            saveAnswers();
                        } else {
                            Utility.showOKOnlyDialog(TicketRegistrationActivity.this, Utility.getResourcesString(TicketRegistrationActivity.this, R.string.please_enter_valid_phone_number), Utility.getResourcesString(TicketRegistrationActivity.this, R.string.alert_title));
                        }
                    } else {
                        Utility.showOKOnlyDialog(TicketRegistrationActivity.this, Utility.getResourcesString(TicketRegistrationActivity.this, R.string.please_enter_your_valid_email_address), Utility.getResourcesString(TicketRegistrationActivity.this, R.string.alert_title));
                    }
                } else {
                    Utility.showOKOnlyDialog(TicketRegistrationActivity.this, Utility.getResourcesString(TicketRegistrationActivity.this, R.string.please_fill_all_mandatory_fields), Utility.getResourcesString(TicketRegistrationActivity.this, R.string.alert_title));
                }

                break;
            case R.id.txt_back:
                // Closes this screen with no request and without saving anything typed.
                finish();
                break;

            case R.id.et_time_slots:
                // withinEvent_buyerData limits the calendar to event dates and makes
                // onDateSelected write into the time slot view.
                showCustomCalenderType("withinEvent_buyerData");
                break;

        }

    }

    // Intent extras are read before setUI because assignBuyerDefaultVals, run from setUI, chooses
    // its source by them. The states request sent by getStateAndCityData leads, through its reply,
    // to the checkout request that builds the custom forms. getBookedTicketDetails sits outside
    // the try, so the ticket data is read even if the setup above throws.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_ticket_registration);
            Intent mIntentObj = getIntent();
            if (mIntentObj != null) {
                mUserIdDirectLogin = mIntentObj.getStringExtra("USER_ID");
                mBuyerNameDirectLogin = mIntentObj.getStringExtra("BUYER_NAME");
                mBuyerPhoneDirectLogin = mIntentObj.getStringExtra("BUYER_PHONE");
                mBuyerEmailDirectLogin = mIntentObj.getStringExtra("BUYER_EMAIL");
                mQuickChecoutUserId = mIntentObj.getStringExtra("QUICK_CHECKOUT_USER_ID");
            }
            setUI();

            mUtility = new Utility(this);
            // Checked once here; mIsNetAvailable is not refreshed later in this activity.
            mIsNetAvailable = Utility.IsNetConnected(TicketRegistrationActivity.this);
            // Starts as an empty object so attendeeDetailsApi has a map even before any answers
            // are read; customFieldVals or setDefaultEmptyAttendeeData replaces it.
            jsonObj_attendee_all_list = new JSONObject();

            // Cleared before the first request so no stale key routes the states reply.
            mCurrentLoadingUrl = "";
            getStateAndCityData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        getBookedTicketDetails();
    }

    // Turns the picked day into yyyy-MM-dd text, writes it into the view chosen by
    // mCustomCalenderType, mIsBuyerDate and mDateViewId, and then closes the dialog. For 5 March
    // 2020 the result is 2020-03-05.
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        String outputDateStr = "";
        // The selected date is formatted as day, month and year, as in "05 Mar 2020", in the
        // default locale and then parsed back with the same pattern.
        DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // The day is read from the widget's selected date, not from the date parameter.
        String date_String = format.format(widget.getSelectedDate().getDate());
        Utility.printLog("Selected date", date_String);
        try {
            format = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            // The output pattern pads month and day to two digits, so single-digit values become
            // 03 and 05.
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date parsedDate = format.parse(date_String);
            outputDateStr = outputFormat.format(parsedDate);
            Utility.printLog("outputDateStr", String.valueOf(outputDateStr));
        } catch (ParseException e) {
            e.printStackTrace();
            // The second, month-first pattern is tried if that parse fails. If both fail,
            // outputDateStr stays "" and the target view is set to empty text.
            try {
                format = new SimpleDateFormat("MMM dd, yyyy");
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date parsedDate = format.parse(date_String);
                outputDateStr = outputFormat.format(parsedDate);
                Utility.printLog("outputDateStr", String.valueOf(outputDateStr));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

        }

        if (mCustomCalenderType.equalsIgnoreCase("weekdaysOnly")) {

            // mDateViewId is the id of the tapped date view, and that id was set to its array
            // index. mIsBuyerDate keeps an attendee tap from writing into a buyer view, and the
            // reverse, when both arrays hold a view at the same index, and keeps the arrays of the
            // other form, null when it has no fields, unread.
            if (!mIsBuyerDate && textView_dob_weekdays.length > mDateViewId && textView_dob_weekdays[mDateViewId] != null && mDateViewId == textView_dob_weekdays[mDateViewId].getId())
                textView_dob_weekdays[mDateViewId].setText(String.valueOf(outputDateStr));

            if (mIsBuyerDate && textView_dob_weekdays_buyer.length > mDateViewId && textView_dob_weekdays_buyer[mDateViewId] != null && mDateViewId == textView_dob_weekdays_buyer[mDateViewId].getId())
                textView_dob_weekdays_buyer[mDateViewId].setText(String.valueOf(outputDateStr));

        } else if (mCustomCalenderType.equalsIgnoreCase("weekendsOnly")) {

            if (!mIsBuyerDate && textView_dob_weekends.length > mDateViewId && textView_dob_weekends[mDateViewId] != null && mDateViewId == textView_dob_weekends[mDateViewId].getId())
                textView_dob_weekends[mDateViewId].setText(String.valueOf(outputDateStr));


            if (mIsBuyerDate && textView_dob_weekends_buyer.length > mDateViewId && textView_dob_weekends_buyer[mDateViewId] != null && mDateViewId == textView_dob_weekends_buyer[mDateViewId].getId())
                textView_dob_weekends_buyer[mDateViewId].setText(String.valueOf(outputDateStr));

        } else if (mCustomCalenderType.equalsIgnoreCase("whole")) {

            textView_dob_whole.setText(outputDateStr);
        } else if (mCustomCalenderType.equalsIgnoreCase("withinEvent")) {
            if (!mIsBuyerDate && textView_dob_within_event.length > mDateViewId && textView_dob_within_event[mDateViewId] != null && mDateViewId == textView_dob_within_event[mDateViewId].getId())
                textView_dob_within_event[mDateViewId].setText(String.valueOf(outputDateStr));


            if (mIsBuyerDate && textView_dob_within_event_buyer.length > mDateViewId && textView_dob_within_event_buyer[mDateViewId] != null && mDateViewId == textView_dob_within_event_buyer[mDateViewId].getId())
                textView_dob_within_event_buyer[mDateViewId].setText(String.valueOf(outputDateStr));

        } else if (mCustomCalenderType.equalsIgnoreCase("withinEvent_buyerData")) {

            // The time slot view gets the date; the spinner gets the slot values as an adapter
            // only when buyerCustomFieldValsArray has entries, and it stays hidden either way.
            et_time_slot.setText(outputDateStr);
            if (buyerCustomFieldValsArray != null && buyerCustomFieldValsArray.size() > 0) {
                sp_time_slots.setVisibility(View.GONE);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, buyerCustomFieldValsArray);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_time_slots.setAdapter(dataAdapter);
            }

        }

        // Dismissed after writing, whatever the kind, so each pick closes the dialog.
        if (mCustCalendarMonthsDialog != null)
            mCustCalendarMonthsDialog.dismiss();
    }

    // Empties the state, city name and booked-ticket lists when the activity is destroyed.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (state_id != null)
            state_id.clear();
        if (state_name != null)
            state_name.clear();
        if (city_name != null)
            city_name.clear();
        if (array_list_booked_ticket_ids != null)
            array_list_booked_ticket_ids.clear();
    }

    // A failure message is ignored here; no dialog is shown and no request is retried.
    @Override
    public void onFailure(String failureMessage) {

    }

    // Routes each reply by mCurrentLoadingUrl, which holds the key of the last request sent. A
    // null or empty reply shows a no-data dialog; if it answered the states request, checkout is
    // still requested so the custom forms can be built.
    @SuppressLint("SetTextI18n")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onGetResponse(String resultStr) {

        if (resultStr != null && resultStr.length() != 0 && !TextUtils.isEmpty(resultStr)) {

            if (mCurrentLoadingUrl != null && mCurrentLoadingUrl.equalsIgnoreCase("ATTENDEE_DETAILS")) {
                try {
                    Utility.printLog("ATTENDEE RESP", String.valueOf(resultStr));
                    JSONObject rootObject = new JSONObject(resultStr);

                    // A reply without a response object throws, and the catch below only logs it,
                    // so no dialog appears.
                    JSONObject responseObject = rootObject.getJSONObject("response");

                    String web_url, mMsg;
                    int mUserIdCod = 0, mPayOptionId = 0, mEventId = 0, mUserId = 0;
                    // msg and web_url are null when absent, and any id missing from the reply
                    // stays 0.
                    mMsg = responseObject.has("msg") ? responseObject.getString("msg") : null;
                    web_url = responseObject.has("web_url") ? responseObject.getString("web_url") : null;


                    if (responseObject.has("cod_user_id"))
                        mUserIdCod = responseObject.optInt("cod_user_id");
                    if (responseObject.has("id"))
                        mPayOptionId = responseObject.optInt("id");

                    if (responseObject.has("transactionData")) {
                        JSONObject dataObject = responseObject.getJSONObject("transactionData");
                        mEventId = dataObject.optInt("event_id");
                        mUserId = dataObject.optInt("user_id");
                    }

                    // Only a msg equal to success, ignoring case, moves on; otherwise the server's
                    // message, possibly null, is shown in an alert.
                    if (mMsg != null && mMsg.equalsIgnoreCase("success")) {

                        Intent intent = new Intent(TicketRegistrationActivity.this, OrderSummaryActivity.class);
                        intent.putExtra("TRANSACTION_URL", web_url);

                        // TRANSACTION_ID, COD_USER_ID and USERID go as ints and EVENTID as text,
                        // so the receiving screen must read them with matching types.
                        intent.putExtra("TRANSACTION_ID", mPayOptionId);
                        intent.putExtra("COD_USER_ID", mUserIdCod);
                        intent.putExtra("EVENTID", String.valueOf(mEventId));
                        // Ticket quantities and donation data are passed on from preferences
                        // exactly as saved.
                        intent.putExtra("TICKET_ID_QTY", Utility.getSharedPrefStringData(TicketRegistrationActivity.this, "TICKET_ID_QTY"));
                        intent.putExtra("TICKET_DONATE_ARRAY", Utility.getSharedPrefStringData(TicketRegistrationActivity.this, "TICKET_DONATE_ARRAY"));
                        intent.putExtra("USERID", mUserId);
                        intent.putExtra("Title_Name", title_name);
                        startActivity(intent);
                    } else {
                        Utility.showOKOnlyDialog(TicketRegistrationActivity.this, mMsg, "Alert");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (mCurrentLoadingUrl != null && mCurrentLoadingUrl.equalsIgnoreCase("get_states_by_country_id")) {
                try {
                    // The checkout request is sent before the states are parsed, and it sets
                    // mCurrentLoadingUrl to get_event_details for the reply that follows.
                    callCheckoutApi();
                    JSONObject rootObject = new JSONObject(resultStr);
                    JSONObject statesObject = rootObject.optJSONObject("states");
                    // States arrive as an object whose keys are numeric ids and whose values are
                    // names, e.g. {"7":"Kerala"}; each pair is appended to state_id and state_name
                    // at the same index.
                    if (rootObject.has("states")) {
                        ArrayList<StatesModel> statesDetailsList = new ArrayList<>();
                        Iterator keys = statesObject.keys();

                        while (keys.hasNext()) {
                            String currentDynamicKey = (String) keys.next();
                            String currentDynamicValue = statesObject.getString(currentDynamicKey);
                            StatesModel statesModelObj = new StatesModel();
                            // A key that is not a number throws, and the catch ends the loop,
                            // keeping the pairs read so far.
                            statesModelObj.setStateId(Integer.parseInt(currentDynamicKey));
                            statesModelObj.setStateName(currentDynamicValue);
                            state_id.add(Integer.parseInt(currentDynamicKey));
                            state_name.add(currentDynamicValue);
                            statesDetailsList.add(statesModelObj);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // optJSONObject gives null when "cities" is missing or not an object, such as an empty
            // list; the state then has no cities.
            if (mCurrentLoadingUrl != null && mCurrentLoadingUrl.equalsIgnoreCase("get_cities_by_state_id")) {
                try {

                    JSONObject rootObject = new JSONObject(resultStr);
                    JSONObject citiesObject = rootObject.optJSONObject("cities");
                    if (citiesObject == null)
                        citiesObject = new JSONObject();
                    Iterator keys = citiesObject.keys();
                    // Fresh lists replace the old ones, so the cities of a previously chosen state
                    // are dropped.
                    city_id = new ArrayList<>();
                    city_name = new ArrayList<>();

                    while (keys.hasNext()) {
                        String currentDynamicKey = (String) keys.next();
                        String currentDynamicValue = citiesObject.getString(currentDynamicKey);

                        city_id.add(Integer.parseInt(currentDynamicKey));
                        city_name.add(currentDynamicValue);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Builds the buyer form first, then the attendee blocks, from the checkout reply's
            // response object; the two container layouts are looked up here for the first time.
            if (mCurrentLoadingUrl != null && mCurrentLoadingUrl.equalsIgnoreCase("get_event_details")) {

                ll_attendee_details = this.findViewById(R.id.ll_attendee_details);
                ll_buyer_custom_details = this.findViewById(R.id.ll_buyer_custom_details);

                LinearLayout.LayoutParams layoutparams;
                EditText editText;
                RadioGroup radio_grp;
                CheckBox chkBox;
                TextView tv;

                Spinner mSpinner;
                try {
                    JSONObject rootObject = new JSONObject(resultStr);
                    JSONObject responseObject = rootObject.getJSONObject("response");
                    try {
                        // Buyer parsing has its own catch, so a bad buyer section still lets the
                        // attendee section be read.
                        if (responseObject.has("buyer_custom_fields")) {
                            JSONArray buyer_fields_array = responseObject.getJSONArray("buyer_custom_fields");

                            ArrayList<BuyerCustomFieldsModel> buyerCustomFieldsArray = new ArrayList<>();

                            for (int i = 0; i < buyer_fields_array.length(); i++) {
                                JSONObject buyerCustomFieldsObj = buyer_fields_array.getJSONObject(i);
                                BuyerCustomFieldsModel buyerCustomFieldsModelObj = new BuyerCustomFieldsModel();
                                buyerCustomFieldsModelObj.setCustom_event_field_id(buyerCustomFieldsObj.optString("custom_field_type_id"));

                                // The type text sits in a nested custom_field_type object under
                                // field_type; the model's type is set only when that object is
                                // present.
                                if (buyerCustomFieldsObj.has("custom_field_type"))
                                    buyerCustomFieldsModelObj.setCustom_field_type((buyerCustomFieldsObj.getJSONObject("custom_field_type").optString("field_type")));

                                if (buyerCustomFieldsObj.has("is_required"))
                                    buyerCustomFieldsModelObj.setIs_Required(buyerCustomFieldsObj.optInt("is_required"));
                                buyerCustomFieldsModelObj.setLabel((buyerCustomFieldsObj.optString("label").trim()));
                                if (buyerCustomFieldsObj.has("custom_event_field_values")) {
                                    ArrayList<String> buyerFieldValues = new ArrayList<>();
                                    JSONArray buyerFieldValsArray = buyerCustomFieldsObj.getJSONArray("custom_event_field_values");

                                    for (int j = 0; j < buyerFieldValsArray.length(); j++) {
                                        JSONObject buyerCustomFieldValsObj = buyerFieldValsArray.getJSONObject(j);
                                        // Only entries with a value key are kept, in reply order.
                                        if (buyerCustomFieldValsObj.has("value")) {
                                            buyerFieldValues.add(buyerCustomFieldValsObj.getString("value"));
                                        }
                                    }
                                    buyerCustomFieldsModelObj.setCustom_event_field_values(buyerFieldValues);
                                }
                                buyerCustomFieldsArray.add(buyerCustomFieldsModelObj);
                            }
                            // The buyer form is built from the parsed models before any attendee
                            // field is read.
                            setBuyerDetailsCustomFields(buyerCustomFieldsArray);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONObject customFieldsObject = null;
                    ArrayList<ArrayList<CustomFieldsModel>> custom_fields_array = null;
                    ArrayList<CustomFieldsModel> custom_fields_array_temp = null;
                    // custom_fields maps ticket id to an array of attendee blocks, each block an
                    // array of field definitions, e.g. {"12":[[f1,f2],[f1,f2]]} gives two blocks
                    // for ticket 12. Tickets are visited in booked order, so blocks of one ticket
                    // stay consecutive, which customFieldVals depends on for grouping.
                    if (responseObject.has("custom_fields")) {
                        customFieldsObject = responseObject.getJSONObject("custom_fields");
                        Utility.printLog("custom_fields", customFieldsObject.toString());
                        custom_fields_array = new ArrayList<>();
                        for (int index = 0; index < array_list_booked_ticket_ids.size(); index++) {
                            if (customFieldsObject.has(array_list_booked_ticket_ids.get(index).getId())) {
                                JSONArray ja = customFieldsObject.getJSONArray(array_list_booked_ticket_ids.get(index).getId());
                                for (int k = 0; k < ja.length(); k++) {
                                    JSONArray json_data = ja.getJSONArray(k);
                                    custom_fields_array_temp = new ArrayList<>();

                                    for (int i = 0; i < json_data.length(); i++) {
                                        JSONObject customFieldsObj = json_data.getJSONObject(i);
                                        CustomFieldsModel customfieldTypeModelObj = new CustomFieldsModel();
                                        customfieldTypeModelObj.setCustom_field_type_id(customFieldsObj.optString("custom_field_type_id"));

                                        customfieldTypeModelObj.setCustom_field_type(customFieldsObj.optString("field_type"));
                                        customfieldTypeModelObj.setLabel((customFieldsObj.optString("label").trim()));
                                        // Each field keeps its ticket id and title; the id becomes
                                        // the view tag and the title the block header.
                                        customfieldTypeModelObj.setTicket_id(array_list_booked_ticket_ids.get(index).getId());
                                        customfieldTypeModelObj.setTicket_title(array_list_booked_ticket_ids.get(index).getTitle());
                                        if (customFieldsObj.has("is_required"))
                                            customfieldTypeModelObj.setIs_Required(customFieldsObj.optInt("is_required"));
                                        Utility.showLogMessage(this, "is_req", customFieldsObj.optInt("is_required") + "");
                                        if (customFieldsObj.has("custom_event_field_values")) {
                                            ArrayList<String> custom_field_values_array = new ArrayList<>();
                                            JSONArray labelItems = customFieldsObj.getJSONArray("custom_event_field_values");
                                            for (int j = 0; j < labelItems.length(); j++) {
                                                JSONObject labelItem = labelItems.getJSONObject(j);
                                                if (labelItem.has("value")) {
                                                    custom_field_values_array.add(labelItem.getString("value"));
                                                }
                                            }
                                            customfieldTypeModelObj.setCustom_event_field_values(custom_field_values_array);
                                        }
                                        custom_fields_array_temp.add(customfieldTypeModelObj);
                                    }
                                    custom_fields_array.add(custom_fields_array_temp);
                                }
                            }
                        }
                    }

                    // When no booked ticket has custom fields, no attendee blocks are built and
                    // the attendee date arrays stay null.
                    if (custom_fields_array != null && custom_fields_array.size() > 0) {
                        Utility.printLog("CFS", custom_fields_array.size() + "");
                        // One slot per block for each attendee date kind, indexed by the block
                        // number j.
                        textView_dob_weekends = new TextView[custom_fields_array.size()];
                        textView_dob_weekdays = new TextView[custom_fields_array.size()];
                        textView_dob_within_event = new TextView[custom_fields_array.size()];
                        // tickets_tag holds the last ticket title seen and attendee the attendee
                        // number within that ticket; both carry over from block to block.
                        String tickets_tag = "";
                        int attendee = 0;
                        for (int j = 0; j < custom_fields_array.size(); j++) {

                            LinearLayout ll = new LinearLayout(this);
                            ll.setOrientation(LinearLayout.VERTICAL);

                            LinearLayout ll_chk_box = new LinearLayout(this);
                            ll_chk_box.setOrientation(LinearLayout.HORIZONTAL);
                            ll_chk_box.setGravity(Gravity.CENTER_VERTICAL);
                            TextView lable = new TextView(this);
                            lable.setVisibility(View.VISIBLE);
                            lable.setText(R.string.event_title);
                            lable.setTextAppearance(this, android.R.style.TextAppearance_StatusBar_Title);
                            lable.setTextColor(getResources().getColor(R.color.blue));
                            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lable.setLayoutParams(titleParams);
                            // The weight is set on the params object already attached to the
                            // label, so it still takes effect when the row is laid out.
                            titleParams.weight = 0.7f;
                            final CheckBox check_box = new CheckBox(this);
                            // The box's id is the block number j, which setDefaultBuyervals uses
                            // as the child index of the block to fill.
                            check_box.setId(j);
                            check_box.setSingleLine(true);
                            check_box.setEllipsize(TextUtils.TruncateAt.END);
                            check_box.setText(R.string.iam_attending);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(10, 0, 10, 0);
                            layoutParams.weight = 0.5f;
                            check_box.setLayoutParams(layoutParams);
                            // "I am attending" copies the buyer's name, email and phone into this attendee block
                            check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // Reads the box's own id and state, so unchecking clears the
                                    // copied fields again.
                                    setDefaultBuyervals(check_box.getId(), ll_attendee_details, check_box.isChecked());
                                }
                            });

                            ll_chk_box.addView(lable);
                            ll_chk_box.addView(check_box);

                            TextView attendeeHeader = new TextView(this);
                            attendeeHeader.setVisibility(View.GONE);
                            attendeeHeader.setTextAppearance(this, android.R.style.TextAppearance_StatusBar_Title);
                            attendeeHeader.setTextColor(getResources().getColor(R.color.blue));

                            LinearLayout.LayoutParams params111 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params111.setMargins(10, 10, 10, 10);
                            attendeeHeader.setLayoutParams(params111);
                            // Two VIP blocks then one Day block: block 0 counts to 1, the new
                            // title resets it to 0 and shows number 1; block 1 counts to 1 under
                            // the same title and shows 2; block 2 counts to 2, the new title
                            // resets it to 0 and shows 1.
                            attendee++;
                            boolean show_header = true;
                            for (int i = 0; i < custom_fields_array.get(j).size(); i++) {

                                // The attendee title starts hidden and is shown once the block has
                                // at least one field.
                                attendeeHeader.setVisibility(View.VISIBLE);
                                lable.setText("" + custom_fields_array.get(j).get(i).getTicket_title());

                                if (!tickets_tag.equalsIgnoreCase(custom_fields_array.get(j).get(i).getTicket_title())) {
                                    ll.addView(ll_chk_box);
                                    attendee = 0;
                                }

                                // show_header limits the attendee title to once per block, before
                                // its first field.
                                if (show_header) {
                                    attendeeHeader.setText(getString(R.string.attendee_details) + "" + (attendee + 1));
                                    ll.addView(attendeeHeader);
                                    show_header = false;
                                }

                                tickets_tag = custom_fields_array.get(j).get(i).getTicket_title();

                                final CustomFieldsModel customfieldTypeModelObj = custom_fields_array.get(j).get(i);
                                if (customfieldTypeModelObj.getCustom_field_type().equalsIgnoreCase("TEXT") || customfieldTypeModelObj.getCustom_field_type().equalsIgnoreCase("textarea")) {
                                    editText = new EditText(this);

                                    if (customfieldTypeModelObj.getIs_Required() == 1) {
                                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_red_a200_18dp, 0);
                                        editText.setLabelFor(R.id.id_tabs);
                                        Utility.printLog("##IS REQ CHECK FOCUS", "" + editText.getLabelFor());
                                    }
                                    // Text field ids are their position i in the block; validation
                                    // does not read them.
                                    editText.setId(i);
                                    // The attendee form also limits Emergency Contact Number to 10
                                    // numeric characters.
                                    if (customfieldTypeModelObj.getLabel().equalsIgnoreCase("phone") || customfieldTypeModelObj.getLabel().equalsIgnoreCase("Phone Number")
                                            || customfieldTypeModelObj.getLabel().equalsIgnoreCase("contact Phone Number") || customfieldTypeModelObj.getLabel().equalsIgnoreCase("Emergency Contact Number")) {
                                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                                        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                    }
                                    editText.setHint(customfieldTypeModelObj.getLabel().trim());
                                    editText.setHintTextColor(getResources().getColor(R.color.gray));
                                    editText.setText("");
                                    // The ticket id tag is what customFieldVals groups blocks by;
                                    // attendee check boxes, radio groups, spinners and date views
                                    // get the same tag.
                                    editText.setTag(customfieldTypeModelObj.getTicket_id());


                                    editText.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
                                    ll.addView(editText);
                                } else if (customfieldTypeModelObj.getCustom_field_type().equalsIgnoreCase("checkbox")) {
                                    tv = new TextView(this);
                                    if (customfieldTypeModelObj.getIs_Required() == 1)
                                        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_red_a200_18dp, 0);
                                    tv.setText(customfieldTypeModelObj.getLabel());
                                    tv.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                                    tv.setTextColor(getResources().getColor(R.color.blue));
                                    LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params11.setMargins(10, 10, 10, 10);
                                    tv.setLayoutParams(params11);
                                    ll.addView(tv);

                                    for (int k = 0; k < custom_fields_array.get(j).get(i).getCustom_event_field_values().size(); k++) {
                                        chkBox = new CheckBox(this);
                                        if (customfieldTypeModelObj.getIs_Required() == 1)
                                            chkBox.setLabelFor(R.id.id_tabs);
                                        // Each box carries the ticket id as tag and the label as
                                        // content description, the two keys the reader uses.
                                        chkBox.setTag(customfieldTypeModelObj.getTicket_id());
                                        chkBox.setContentDescription(customfieldTypeModelObj.getLabel());
                                        chkBox.setId(k);
                                        chkBox.setText(custom_fields_array.get(j).get(i).getCustom_event_field_values().get(k));
                                        layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        layoutparams.setMargins(0, 20, 10, 10);
                                        chkBox.setLayoutParams(layoutparams);
                                        ll.addView(chkBox);

                                    }

                                } else if (customfieldTypeModelObj.getCustom_field_type().equalsIgnoreCase("radio")) {
                                    tv = new TextView(this);
                                    if (customfieldTypeModelObj.getIs_Required() == 1)
                                        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_red_a200_18dp, 0);
                                    tv.setText(customfieldTypeModelObj.getLabel());
                                    tv.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                                    tv.setTextColor(getResources().getColor(R.color.blue));
                                    LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params11.setMargins(10, 10, 10, 10);
                                    tv.setLayoutParams(params11);
                                    ll.addView(tv);
                                    radio_grp = new RadioGroup(this);
                                    radio_grp.setContentDescription(customfieldTypeModelObj.getLabel());
                                    if (customfieldTypeModelObj.getIs_Required() == 1)
                                        radio_grp.setLabelFor(R.id.id_tabs);
                                    radio_grp.setTag(customfieldTypeModelObj.getTicket_id());
                                    radio_grp.setOrientation(LinearLayout.HORIZONTAL);
                                    for (int k = 0; k < custom_fields_array.get(j).get(i).getCustom_event_field_values().size(); k++) {
                                        RadioButton rb = new RadioButton(this);
                                        rb.setText(custom_fields_array.get(j).get(i).getCustom_event_field_values().get(k));
                                        rb.setId(k);
                                        rb.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
                                        radio_grp.addView(rb);
                                    }
                                    radio_grp.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

                                    ll.addView(radio_grp);
                                } else if (customfieldTypeModelObj.getCustom_field_type().equalsIgnoreCase("dropdown")) {
                                    tv = new TextView(this);
                                    if (customfieldTypeModelObj.getIs_Required() == 1)
                                        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_red_a200_18dp, 0);
                                    tv.setText(customfieldTypeModelObj.getLabel());
                                    tv.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                                    tv.setTextColor(getResources().getColor(R.color.blue));
                                    LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params11.setMargins(10, 10, 10, 10);
                                    tv.setLayoutParams(params11);
                                    ll.addView(tv);

                                    mSpinner = new Spinner(this);

                                    if (customfieldTypeModelObj.getIs_Required() == 1)
                                        mSpinner.setLabelFor(R.id.id_tabs);
                                    mSpinner.setTag(customfieldTypeModelObj.getTicket_id());
                                    mSpinner.setContentDescription(customfieldTypeModelObj.getLabel());

                                    // Same in-place prompt insertion as for buyer dropdowns,
                                    // making position 0 the unanswered choice.
                                    customfieldTypeModelObj.getCustom_event_field_values().add(0, "Please select " + customfieldTypeModelObj.getLabel());

                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, customfieldTypeModelObj.getCustom_event_field_values());
                                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    mSpinner.setAdapter(dataAdapter);

                                    mSpinner.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
                                    ll.addView(mSpinner);
                                } else if (customfieldTypeModelObj.getCustom_field_type().equalsIgnoreCase("DATE(whole calender)")) {
                                    tv = new TextView(this);
                                    if (customfieldTypeModelObj.getIs_Required() == 1)
                                        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_red_a200_18dp, 0);
                                    tv.setText(customfieldTypeModelObj.getLabel());
                                    tv.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                                    tv.setTextColor(getResources().getColor(R.color.blue));
                                    tv.setContentDescription(customfieldTypeModelObj.getLabel());
                                    LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params11.setMargins(10, 10, 10, 10);
                                    tv.setLayoutParams(params11);
                                    ll.addView(tv);

                                    final Calendar c = Calendar.getInstance();
                                    int mYear = c.get(Calendar.YEAR);
                                    int mMonth = c.get(Calendar.MONTH);
                                    int mDay = c.get(Calendar.DAY_OF_MONTH);
                                    final TextView dateView = new TextView(this);
                                    if (customfieldTypeModelObj.getIs_Required() == 1)
                                        dateView.setLabelFor(R.id.id_tabs);
                                    dateView.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                                    // Attendee date views are tagged with the ticket id, which
                                    // marks them as date views for the reader and also groups them
                                    // by ticket.
                                    dateView.setTag(customfieldTypeModelObj.getTicket_id());
                                    dateView.setText("Tap to select Date " + customfieldTypeModelObj.getLabel());
                                    dateView.setPaintFlags(dateView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    dateView.setContentDescription(customfieldTypeModelObj.getLabel());
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params1.setMargins(10, 10, 10, 10);
                                    dateView.setLayoutParams(params1);
                                    ll.addView(dateView);

                                    dateView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DatePickerDialog datePickerDialog = new DatePickerDialog(TicketRegistrationActivity.this, new DatePickerDialog.OnDateSetListener() {

                                                @Override
                                                public void onDateSet(DatePicker view, int year,
                                                                      int monthOfYear, int dayOfMonth) {

                                                    dateView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                                }
                                            }, mYear, mMonth, mDay);

                                            datePickerDialog.setTitle("Select date");
                                            // As in the buyer form, days after the current time
                                            // cannot be picked.
                                            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                                            datePickerDialog.show();
                                        }
                                    });
                                } else if (customfieldTypeModelObj.getCustom_field_type().equalsIgnoreCase("DATE(weekdays only)")) {

                                    tv = new TextView(this);
                                    if (customfieldTypeModelObj.getIs_Required() == 1)
                                        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_red_a200_18dp, 0);
                                    tv.setText(customfieldTypeModelObj.getLabel());
                                    tv.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                                    tv.setTextColor(getResources().getColor(R.color.blue));
                                    tv.setContentDescription(customfieldTypeModelObj.getLabel());
                                    LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params11.setMargins(10, 10, 10, 10);
                                    tv.setLayoutParams(params11);
                                    ll.addView(tv);

                                    final Calendar c = Calendar.getInstance();
                                    int mYear = c.get(Calendar.YEAR);
                                    int mMonth = c.get(Calendar.MONTH);
                                    int mDay = c.get(Calendar.DAY_OF_MONTH);
                                    textView_dob_weekdays[j] = new TextView(this);
                                    if (customfieldTypeModelObj.getIs_Required() == 1)
                                        textView_dob_weekdays[j].setLabelFor(R.id.id_tabs);
                                    textView_dob_weekdays[j].setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                                    textView_dob_weekdays[j].setTag(customfieldTypeModelObj.getTicket_id());
                                    textView_dob_weekdays[j].setText("Tap to select Date " + customfieldTypeModelObj.getLabel());
                                    textView_dob_weekdays[j].setPaintFlags(textView_dob_weekdays[j].getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    textView_dob_weekdays[j].setContentDescription(customfieldTypeModelObj.getLabel());
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params1.setMargins(10, 10, 10, 10);
                                    // Slot and id are the block number j, not the field position,
                                    // and mIsBuyerDate false in the click handler routes the pick
                                    // to this array.
                                    textView_dob_weekdays[j].setId(j);
                                    textView_dob_weekdays[j].setLayoutParams(params1);
                                    ll.addView(textView_dob_weekdays[j]);
                                    textView_dob_weekdays[j].setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mDateViewId = v.getId();
                                            mIsBuyerDate = false;
                                            showCustomCalenderType("weekdaysOnly");
                                        }
                                    });

                                } else if (customfieldTypeModelObj.getCustom_field_type().equalsIgnoreCase("DATE(weekends only)")) {

                                    tv = new TextView(this);
                                    if (customfieldTypeModelObj.getIs_Required() == 1)
                                        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_red_a200_18dp, 0);
                                    tv.setText(customfieldTypeModelObj.getLabel());
                                    tv.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                                    tv.setTextColor(getResources().getColor(R.color.blue));
                                    tv.setContentDescription(customfieldTypeModelObj.getLabel());
                                    LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params11.setMargins(10, 10, 10, 10);
                                    tv.setLayoutParams(params11);
                                    ll.addView(tv);

                                    final Calendar c = Calendar.getInstance();
                                    int mYear = c.get(Calendar.YEAR);
                                    int mMonth = c.get(Calendar.MONTH);
                                    int mDay = c.get(Calendar.DAY_OF_MONTH);
                                    textView_dob_weekends[j] = new TextView(this);
                                    if (customfieldTypeModelObj.getIs_Required() == 1)
                                        textView_dob_weekends[j].setLabelFor(R.id.id_tabs);
                                    textView_dob_weekends[j].setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                                    textView_dob_weekends[j].setTag(customfieldTypeModelObj.getTicket_id());
                                    textView_dob_weekends[j].setText("Tap to select Date " + customfieldTypeModelObj.getLabel());
                                    textView_dob_weekends[j].setPaintFlags(textView_dob_weekends[j].getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    textView_dob_weekends[j].setContentDescription(customfieldTypeModelObj.getLabel());
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params1.setMargins(10, 10, 10, 10);
                                    textView_dob_weekends[j].setLayoutParams(params1);
                                    // The id ties the view to slot j of textView_dob_weekends for
                                    // onDateSelected.
                                    textView_dob_weekends[j].setId(j);
                                    ll.addView(textView_dob_weekends[j]);
                                    finalJ = j;
                                    textView_dob_weekends[j].setOnClickListener(new View.OnClickListener() {
                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        @Override
                                        public void onClick(View v) {
                                            mDateViewId = v.getId();
                                            mIsBuyerDate = false;
                                            showCustomCalenderType("weekendsOnly");
                                        }
                                    });

                                } else if (customfieldTypeModelObj.getCustom_field_type().equalsIgnoreCase("DATE(WITHIN EVENT dates only)")) {
                                    tv = new TextView(this);
                                    if (customfieldTypeModelObj.getIs_Required() == 1)
                                        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_red_a200_18dp, 0);
                                    tv.setText(customfieldTypeModelObj.getLabel());
                                    tv.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                                    tv.setTextColor(getResources().getColor(R.color.blue));
                                    tv.setContentDescription(customfieldTypeModelObj.getLabel());
                                    LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params11.setMargins(10, 10, 10, 10);
                                    tv.setLayoutParams(params11);


                                    ll.addView(tv);

                                    final Calendar c = Calendar.getInstance();
                                    int mYear = c.get(Calendar.YEAR);
                                    int mMonth = c.get(Calendar.MONTH);
                                    int mDay = c.get(Calendar.DAY_OF_MONTH);
                                    textView_dob_within_event[j] = new TextView(this);
                                    if (customfieldTypeModelObj.getIs_Required() == 1)
                                        textView_dob_within_event[j].setLabelFor(R.id.id_tabs);
                                    textView_dob_within_event[j].setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                                    textView_dob_within_event[j].setTag(customfieldTypeModelObj.getTicket_id());
                                    textView_dob_within_event[j].setText("Tap to select Date " + customfieldTypeModelObj.getLabel());
                                    textView_dob_within_event[j].setPaintFlags(textView_dob_within_event[j].getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    textView_dob_within_event[j].setContentDescription(customfieldTypeModelObj.getLabel());
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params1.setMargins(10, 10, 10, 10);
                                    textView_dob_within_event[j].setLayoutParams(params1);
                                    textView_dob_within_event[j].setId(j);
                                    ll.addView(textView_dob_within_event[j]);
                                    textView_dob_within_event[j].setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mDateViewId = v.getId();
                                            mIsBuyerDate = false;
                                            // withinEvent limits the calendar to the event's start
                                            // and end dates.
                                            showCustomCalenderType("withinEvent");
                                        }
                                    });
                                }
                            }
                            LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params11.setMargins(10, 40, 10, 40);
                            ll_attendee_details.setPadding(10, 40, 10, 40);
                            // Each block becomes its own child of ll_attendee_details in build
                            // order, the order customFieldVals and setDefaultBuyervals index by.
                            ll_attendee_details.addView(ll);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Utility.showOKOnlyDialog(TicketRegistrationActivity.this, Utility.getResourcesString(TicketRegistrationActivity.this, R.string.no_data_from_server), Utility.getResourcesString(TicketRegistrationActivity.this, R.string.alert_title));

            // Checkout is requested even after an empty states reply, so the custom forms can
            // still be built.
            if (mCurrentLoadingUrl != null && mCurrentLoadingUrl.equalsIgnoreCase("get_states_by_country_id")) {
                callCheckoutApi();
            }
        }
    }

    // Handles a pick from either dropdown, told apart by select_flag. For a state, each name
    // containing the box text counts as a match: its id is taken, the city box and lists are
    // cleared and that state's cities are requested. For a city, the id of each matching name is
    // taken.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (select_flag == 1) {

            // The loop does not stop at the first hit, so with several names containing the text,
            // the last one's id remains and a cities request goes out for each match.
            for (int i = 0; i < state_name.size(); i++) {
                if (state_name.get(i).contains(act_buyer_state.getText().toString())) {
                    state_given_id = state_id.get(i);

                    city_id.clear();
                    city_name.clear();
                    // The city text is cleared because a city of the previous state no longer
                    // fits.
                    act_buyer_city.setText("");
                    cities_url = APIConstants.getCitiesbyStatesURL(state_given_id);


                    if (mIsNetAvailable) {
                        mCurrentLoadingUrl = "get_cities_by_state_id";
                        mNetworkUtility.serviceCall(cities_url);
                    } else {
                        mUtility.showAlertNoInternetService(TicketRegistrationActivity.this);
                    }
                }
            }
        } else if (select_flag == 2) {

            for (int i = 0; i < city_name.size(); i++) {
                if (city_name.get(i).contains(act_buyer_city.getText().toString())) {
                    // With several matching city names, the last one in list order sets the id.
                    city_given_id = city_id.get(i);
                }
            }
        }
    }

    // Item selection is not used; picks are handled in onItemClick.
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // Registers this activity again on the NetworkUtility instance each time it comes back to the
    // foreground, as each request method here also does before sending.
    @Override
    public void onResume() {
        super.onResume();
        mNetworkUtility = NetworkUtility.getSingleInstance(TicketRegistrationActivity.this);
        assert mNetworkUtility != null;
        mNetworkUtility.setOnGetHomeResponseListener(this);
        mNetworkUtility.setProgressListener(this);
    }

    // Progress callback; dismissing only when showing makes a second removeWait do nothing.
    @Override
    public void removeWait() {
        if (mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    // Progress callback that shows the loading dialog, which the user cannot cancel.
    @Override
    public void showWait() {
        mProgressDialog.show();
    }

    // Greys out days the calendar kind does not allow: weekends for weekdaysOnly, Monday to Friday
    // for weekendsOnly, and none for the other kinds, whose limits come from the minimum and
    // maximum dates. Being static, it shares calendar and mCustomCalenderType with the activity.
    static class PrimeDayDisableDecorator implements DayViewDecorator {

        public PrimeDayDisableDecorator(String calenderType) {
            // Writing the static field here is what tells onDateSelected which kind of dialog is
            // open.
            mCustomCalenderType = calenderType;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // The day is copied into the shared Calendar to read its weekday; a Saturday returns
            // true for weekdaysOnly and so is disabled.
            day.copyTo(calendar);
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            if (mCustomCalenderType.equalsIgnoreCase("weekdaysOnly"))
                return weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY;
            else if (mCustomCalenderType.equalsIgnoreCase("weekendsOnly"))
                return weekDay == Calendar.MONDAY || weekDay == Calendar.TUESDAY || weekDay == Calendar.WEDNESDAY || weekDay == Calendar.THURSDAY || weekDay == Calendar.FRIDAY;
            else
                return false;
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Every day shouldDecorate returns true for is disabled, so it cannot be selected.
            view.setDaysDisabled(true);
        }
    }


}
