/*
 * Shows the details screen for one event. onCreate reads the event id and category from the
 * launching intent, binds the views in setUI, then requests the event details over the network and
 * fills the banner, dates, description, address and ticket list from the response. The options
 * menu items stay hidden until that response succeeds. The share, calendar and favourite actions
 * then rely on the fields the response handler sets: the title, start and end date strings, the
 * share URL and favouritesCount. Favouriting goes through add or remove bookmark calls that
 * refresh the stored session cookie and flip favouritesCount between 0 and 1, which decides what
 * the next tap does. Adding to the calendar first obtains calendar permissions, then writes an
 * event and a 5-minute alert into the device calendar provider, and a switch toggles ticket prices
 * between INR and USD by rebuilding the tickets adapter.
 */
package com.bralevo.meraevents.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.picasso.Picasso;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.adapters.DetailsBuyTicketAdapter;
import com.bralevo.meraevents.login.LoginActivity;
import com.bralevo.meraevents.model.EventsDetailMEModel;
import com.bralevo.meraevents.networking.NetworkUtility;
import com.bralevo.meraevents.response.CommonError;
import com.bralevo.meraevents.util.BaseActivity;
import com.bralevo.meraevents.util.CleverTapSegmentApplication;
import com.bralevo.meraevents.util.Constants;
import com.bralevo.meraevents.util.ErrorUtils;
import com.bralevo.meraevents.util.JsonParseClass;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener for the tabs, map link, back image and read-more button,
 * and its own checked-change listener for the currency switch.
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String SCREEN_NAME = "DetailScreen";
    /**
     * Category name from the launching intent. It is static, so the most recently created
     * DetailActivity sets it for every instance, and it is passed on to LoginActivity when a
     * logged-out user taps favourite.
     */
    public static String mCat;
    CleverTapAPI cleverTap;
    /**
     * Shown in an alert each time the Buy Tickets tab is tapped, but only when it is neither null
     * nor empty.
     */
    String buyTicketsMessage = "";
    private Button btn_next;
    private CoordinatorLayout cor_layout;
    private TextView mBuyTickets,mEventInfo;
    private LinearLayout ll_buy_tickets_event_info_parent;
    private TextView txt_view_on_map;
    private ImageView img_main,mImgMenu;
    private TextView txt_month, txt_day, txt_day_of_week, txt_title, txt_event_from_to_time;
    private TextView mTxtEventDateDetails;
    private LinearLayout ll_event_full_date;
    private TextView event_full_desc;
    private TextView mTxtEventAddress;
    private TextView mTxtContactInfo;
    private Button btn_read_more;
    private RecyclerView mRecList;
    private View view_include;
    /**
     * Ticket models parsed from the details response. The field is null until a response with a
     * "tickets" array arrives, and it is reused when the currency switch rebuilds the adapter.
     */
    private ArrayList<EventsDetailMEModel.ResponseModel.DetailsModel.TicketsModel> mTicketsModels;
    //Data Layer
    private DataLayer mDataLayer;
    //MenuItems
    private MenuItem favouriteMenuItem, calendarMenuItem, shareMenuItem;

    /**
     * The same request code is used by both calendar permission requests and is matched in
     * onRequestPermissionsResult.
     */
    private int CALENDAR_PERMISSION_CODE = 23;
    /**
     * Connectivity is checked once in onCreate and not refreshed, so later favourite and detail
     * actions use the value from screen creation.
     */
    private boolean mIsNetAvailable;
    private String mEventId;
    /**
     * Title and description are filled from the details response. The title is kept as plain text
     * with HTML stripped, and the description keeps its HTML for ReadMoreActivity.
     */
    private String mStrEventTitle, mStrEventFullDescription;
    /**
     * Raw start and end strings from the response. addReminder splits them on a space, then the
     * date on "-" and the time on ":".
     */
    private String mStrEventStartDate, mStrEventEndDate;
    private BaseActivity mBaseActivity;
    private ProgressDialog mProgressDialog;
    private SessionManager mSessionManager;
    private DetailsBuyTicketAdapter ticketsAdapter;
    private LinearLayout mLlBuyTickets;
    private LinearLayout mLlEventInfo;
    private LinearLayout ll_event_address;
    private LinearLayout ll_contact_info;
    private View vw_evnt_inf_underline;
    private View vw_buy_tkt_underline;
    private NetworkUtility mNetworkUtility;
    private Utility mUtility;
    private Switch mSwitchInrOrUsd;
    private TextView mTextViewInrOrUsd;
    private String mAddorRemoveFavouritesUrl;
    private String mSlug;
    /**
     * Event URL from the details response, sent as the text of the share intent.
     */
    private String str_share_content;
    /**
     * 1 when the event is bookmarked, 0 otherwise. It starts from the intent extra, is overwritten
     * by the details response and is set by the add and remove callbacks on success; 0 makes the
     * favourite tap add, any other value opens the remove dialog.
     */
    private int favouritesCount = 0;

    /**
     * Event coordinates as text, inserted as the destination in the maps URL.
     */
    private String mStrEventLatitude, mStrEventLongitude;

    /**
     * Source coordinates for the maps URL, taken from stored current-location strings or from
     * fixed defaults in setUI.
     */
    private Double mSourceLatitude;
    private Double mSourceLongitude;
    private String mStrFromServiceCallName = "first_event_details";

    /**
     * When true, setUI switches to the event info tab and opens WebViewEventDetails with
     * mHasLayoutWebUrl as the "HAS_LAYOUT_URL" extra.
     */
    private boolean mHasLayout;
    private String mHasLayoutWebUrl;

    /**
     * True means USD and false means INR. The value is passed to every new
     * DetailsBuyTicketAdapter.
     */
    public boolean mIsCheckedInrOrUsd = false;

    /**
     * this adds the event to the the user's account.
     */
    private void addFavouriteEvent() {
        // The progress dialog is shown before the call and dismissed in both the response and the
        // failure callback, so it closes on every outcome.
        mProgressDialog.show();
        Map<String, String> params = new HashMap<>();
        // user_id is read as an int from shared preferences and sent as text, and the current
        // session cookie goes along with the call.
        params.put("userId", String.valueOf(Utility.getSharedPrefIntegerData(this, "user_id")));
        params.put("eventId", String.valueOf(mEventId));
        Call<JsonElement> responseCall = mBaseActivity.client.saveEventBookmark(params, mSessionManager.getUserSession());
        responseCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    // Each successful response replaces the stored session with the cookie taken
                    // from its headers, before the body is parsed.
                    mSessionManager.setUserSession(Constants.getCookieFromHeaders(response.headers()));
                    // The body is re-serialised with Gson and parsed with org.json so the nested
                    // response.status flag can be read. Only a true status marks the event as
                    // favourite; a false status changes nothing.
                    String bookmarkResponse = new Gson().toJson(response.body());
                    try {
                        JSONObject jsonObject = new JSONObject(bookmarkResponse);
                        JSONObject response_events = jsonObject.getJSONObject("response");
                        if (response_events.getBoolean("status")) {
                            favouriteMenuItem.setIcon(R.drawable.ic_favorite_white_24dp);
                            // Setting favouritesCount to 1 makes the next favourite tap open the
                            // remove dialog instead of adding again.
                            favouritesCount = 1;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // For a non-2xx response the error body is parsed for its messages. If
                        // that parsing throws, a generic alert is shown instead.
                        CommonError error = ErrorUtils.parseError(response);
                        mBaseActivity.showAlertDialog(error.getResponse().getMessages().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.showOKOnlyDialog(DetailActivity.this, "Some Thing Wrong Please Try Again", "Alert");
                    }
                }
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A transport failure, such as no connection or a timeout, shows a generic alert
                // and leaves favouritesCount unchanged.
                Utility.showOKOnlyDialog(DetailActivity.this, "Some Thing Wrong Please Try Again", "Alert");
                mProgressDialog.dismiss();
            }
        });

    }


    /**
     * Adds the event to the Calender
     */
    @SuppressLint("NewApi")
    private void addReminder() {
        // Holds the title of the first row the calendar provider returns, and stays empty when the
        // query returns no rows.
        String appended_string = "";

        ContentResolver cr = getContentResolver();
        Uri uri = Uri.parse("content://com.android.calendar/events");
        String[] columns = new String[]{CalendarContract.Events.TITLE};

        // Only the TITLE column is queried, with no selection or sort order, so moveToFirst lands
        // on whichever event row the provider returns first.
        Cursor cursor = cr.query(uri, columns, null, null, null);
        assert cursor != null;
        cursor.moveToFirst();
        // Only the first row's title is read before the cursor is closed; the other rows are never
        // compared.
        if (cursor != null && cursor.getCount() > 0) {
            appended_string = cursor.getString(0);
            cursor.moveToNext();
            cursor.close();
        }

        // The duplicate check is a substring test on that one title. For example, a stored title
        // "Music Night Live" contains "Music Night", so the dialog reports the event as already
        // added and nothing is inserted.
        if (appended_string != null && appended_string.contains(mStrEventTitle)) {
            Utility.showOKOnlyDialog(DetailActivity.this, mStrEventTitle + " " + Utility.getResourcesString(DetailActivity.this, R.string.already_added_to_your_calendar), Utility.getResourcesString(DetailActivity.this, R.string.information));
        } else {
            // Each date string is expected as a date part and a time part separated by a single
            // space. Index 1 of the split holds the time and index 0 the date.
            String[] start_time = mStrEventStartDate.split(" ");
            String[] end_time = mStrEventEndDate.split(" ");

            // Only the hour and minute are parsed, and any seconds part is ignored. For example,
            // "18:30:00" gives hour 18 and minute 30.
            String[] stat_hours_minutes = start_time[1].split(":");
            String[] end_hours_minutes = end_time[1].split(":");

            String event_start_date = start_time[0];
            String event_end_date = end_time[0];

            int start_hour = Integer.parseInt(stat_hours_minutes[0]);
            int start_minute = Integer.parseInt(stat_hours_minutes[1]);

            int end_hour = Integer.parseInt(end_hours_minutes[0]);
            int end_minute = Integer.parseInt(end_hours_minutes[1]);

            Calendar beginTime = Calendar.getInstance();

            // The date part is read as year-month-day: index 0 is the year, index 1 the month and
            // index 2 the day.
            String[] start_dates = event_start_date.split("-");
            String[] end_dates = event_end_date.split("-");

            int start_dt = Integer.parseInt(start_dates[2]);
            int start_month = Integer.parseInt(start_dates[1]);
            int start_year = Integer.parseInt(start_dates[0]);

            int end_dt = Integer.parseInt(end_dates[2]);
            int end_month = Integer.parseInt(end_dates[1]);
            int end_year = Integer.parseInt(end_dates[0]);

            // Calendar months are zero-based, so month 12 from the string is passed as 11. The
            // five-field set leaves seconds and milliseconds at their current-time values, so
            // startMillis can carry those leftovers.
            beginTime.set(start_year, start_month - 1, start_dt, start_hour, start_minute);
            long startMillis = beginTime.getTimeInMillis();

            Calendar endTime = Calendar.getInstance();
            endTime.set(end_year, end_month - 1, end_dt, end_hour, end_minute);
            long endMillis = endTime.getTimeInMillis();

            // The event row goes into calendar id 1 with the plain title, both times in
            // milliseconds, the alarm flag set, and the literal timezone string shown.
            ContentValues cv = new ContentValues();
            cv.put(CalendarContract.Events.CALENDAR_ID, 1);
            cv.put(CalendarContract.Events.TITLE, mStrEventTitle);
            cv.put(CalendarContract.Events.DTSTART, startMillis);
            cv.put(CalendarContract.Events.DTEND, endMillis);
            cv.put(CalendarContract.Events.HAS_ALARM, 1);
            cv.put(CalendarContract.Events.EVENT_TIMEZONE, "calendar_timezone");

            // If WRITE_CALENDAR is not granted, the method returns here without inserting, without
            // a dialog and without changing the calendar menu icon.
            if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_CALENDAR") != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Uri newEvent = cr.insert(CalendarContract.Events.CONTENT_URI, cv);

            assert newEvent != null;
            // The new event's id is the last path segment of the URI returned by the insert. The
            // reminder row points to the event through this id.
            int id = Integer.parseInt(newEvent.getLastPathSegment());
            // The reminder is an alert 5 minutes before the start.
            ContentValues reminders = new ContentValues();
            reminders.put(CalendarContract.Reminders.EVENT_ID, id);
            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            reminders.put(CalendarContract.Reminders.MINUTES, 5);
            cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);

            Utility.showOKOnlyDialog(DetailActivity.this, mStrEventTitle + " " + Utility.getResourcesString(DetailActivity.this, R.string.added_to_your_calendar), Utility.getResourcesString(DetailActivity.this, R.string.information));
        }
        // The icon changes both after a fresh insert and when the event was found as already
        // added.
        calendarMenuItem.setIcon(R.drawable.ic_assignment_turned_in_white_24dp);

    }

    /**
     * Add the event to calendar
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void addToCalendarEvent() {
        // Permissions are checked only on API levels above Honeycomb; at or below that level this
        // method does nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_CALENDAR") != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_CALENDAR") != PackageManager.PERMISSION_GRANTED) {
                // READ_CALENDAR and WRITE_CALENDAR are asked for together, since addReminder reads
                // and inserts. The result comes back in onRequestPermissionsResult under
                // CALENDAR_PERMISSION_CODE, which then calls addReminder().
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"},
                        CALENDAR_PERMISSION_CODE);
            } else {
                addReminder();
            }
        }
    }

    /**
     * calling events details service
     */
    private void callEventDeatilsApi() {
        // Without connectivity at creation time, only the no-internet alert is shown and the menu
        // items stay hidden, because they are revealed only by a successful response.
        if (mIsNetAvailable) {
            // The service takes "eventId" and "user_id" keys, unlike the bookmark calls, which use
            // "userId".
            Map<String, String> params_event_Detail = new ArrayMap<>();
            params_event_Detail.put("eventId", mEventId);
            params_event_Detail.put("user_id", String.valueOf(Utility.getSharedPrefIntegerData(this, "user_id")));
            eventDetailService(params_event_Detail);
        } else {
            mUtility.showAlertNoInternetService(DetailActivity.this);
        }
    }

    /**
     * This service is to get the event's details
     *
     * @param params_event_detail map contains the event id and user id.
     */
    private void eventDetailService(Map<String, String> params_event_detail) {
        // showDialog and closeDialog bracket the request. closeDialog runs after both the success
        // and error branches and also in onFailure.
        mBaseActivity.showDialog();
        Call<EventsDetailMEModel> responseCall = mBaseActivity.client.getEventDetails(params_event_detail);
        responseCall.enqueue(new Callback<EventsDetailMEModel>() {
            @Override
            public void onResponse(Call<EventsDetailMEModel> call, Response<EventsDetailMEModel> response) {
                if (response.isSuccessful()) {
                    // The typed model is turned back into JSON text and re-parsed with org.json,
                    // and JsonParseClass builds the detail and ticket models from that tree.
                    String eventDetailResponse = new Gson().toJson(response.body());
                    mImgMenu.setVisibility(View.VISIBLE);
                    try {
                        // onCreateOptionsMenu must already have set these menu fields, because the
                        // response handler reveals the items here before parsing.
                        favouriteMenuItem.setVisible(true);
                        calendarMenuItem.setVisible(true);
                        shareMenuItem.setVisible(true);
                        cor_layout.setVisibility(View.VISIBLE);
                        JSONObject jsonObject = new JSONObject(eventDetailResponse);
                        JSONObject response_evetns_detailobj = jsonObject.getJSONObject("response");
                        Utility.printLog("Detail Resp", response_evetns_detailobj.toString());
                        JsonParseClass jpc = new JsonParseClass();
                        JSONObject detailsobj = null;
                        EventsDetailMEModel.ResponseModel.DetailsModel detailsModel = null;
                        if (response_evetns_detailobj.has("details")) {
                            detailsobj = response_evetns_detailobj.getJSONObject("details");
                            detailsModel = jpc.getDetailsME(detailsobj);
                            // Picasso loads the banner straight into img_main without a
                            // placeholder, so the view stays empty until the image arrives.
                            Picasso.with(DetailActivity.this).load(detailsModel.getBannerPath()).noPlaceholder().into(img_main);
                            txt_title.setText(Html.fromHtml(detailsModel.getTitle()));
                            txt_month.setText(Utility.getMonthValueForEventActivity(detailsModel.getStartDate()));
                            txt_day.setText(Utility.getDateValueForEventActivity(detailsModel.getStartDate()));
                            txt_day_of_week.setText(Utility.getDayValueForEventActivity(detailsModel.getStartDate()));
                            // The same "start - end" text goes into the header and into the event
                            // info tab.
                            txt_event_from_to_time.setText(Utility.getDateTimeForEventInfo(detailsModel.getStartDate()) + " - " + Utility.getDateTimeForEventInfo(detailsModel.getEndDate()));
                            mTxtEventDateDetails.setText(Utility.getDateTimeForEventInfo(detailsModel.getStartDate()) + " - " + Utility.getDateTimeForEventInfo(detailsModel.getEndDate()));
                            mStrEventLatitude = String.valueOf(detailsModel.getLatitude());
                            mStrEventLongitude = String.valueOf(detailsModel.getLongitude());
                            mStrEventFullDescription = detailsModel.getDescription();
                            event_full_desc.setText(Html.fromHtml(detailsModel.getDescription()).toString());
                            // The title is stored as plain text because this string is the one
                            // addReminder compares against calendar titles and inserts.
                            mStrEventTitle = Html.fromHtml(detailsModel.getTitle()).toString();
                            mStrEventStartDate = detailsModel.getStartDate();
                            mStrEventEndDate = detailsModel.getEndDate();
                            // The server's bookmark flag overrides the favouritesCount passed in
                            // the intent. A value of 1 shows the filled heart icon, and any other
                            // value shows the outline icon.
                            favouritesCount = detailsModel.getBookMarked();
                            if (favouritesCount == 1) {
                                favouriteMenuItem.setIcon(R.drawable.ic_favorite_white_24dp);
                            } else {
                                favouriteMenuItem.setIcon(R.drawable.ic_favorite_border_white_24dp);
                            }
                            str_share_content = detailsModel.getEventUrl();
                        }

                        // detailsobj and detailsModel are only set when the response has "details".
                        // Without it the address, tickets and dates are left out.
                        if (detailsobj != null && detailsobj.has("location")) {
                            JSONObject locationObject = detailsobj.getJSONObject("location");
                            // optString returns an empty string when "address1" is missing, so the
                            // address line ends up blank rather than failing.
                            mTxtEventAddress.setText(locationObject.optString(("address1")));
                        }
                        // Parsing the "tickets" array into ticket models for the buy tickets list.
                        if (detailsobj != null && detailsobj.has("tickets")) {
                            final JSONArray ticketsArray = detailsobj.getJSONArray("tickets");
                            mTicketsModels = jpc.getTicketDetailsME(ticketsArray);
                            // The adapter gets the current currency flag, the footer view, the
                            // displayed title, the event id and the list itself. A new adapter is
                            // also built each time the currency switch changes.
                            ticketsAdapter = new DetailsBuyTicketAdapter(mTicketsModels, DetailActivity.this, view_include, txt_title.getText().toString(), mEventId, mIsCheckedInrOrUsd, mRecList);
                            mRecList.setAdapter(ticketsAdapter);
                            // An empty ticket list hides the tab strip and switches to the event
                            // info tab. A response with no "tickets" key leaves both unchanged.
                            if (mTicketsModels != null && mTicketsModels.size() > 0) {
                                ll_buy_tickets_event_info_parent.setVisibility(View.VISIBLE);
                            } else {
                                ll_buy_tickets_event_info_parent.setVisibility(View.GONE);
                                showEventInfo();
                            }
                        }
                        //Storing event id, start and end dates in shared preferences.
                        Utility.setSharedPrefStringData(DetailActivity.this, "EVENT_ID", mEventId);
                        if (detailsModel != null) {
                            Utility.setSharedPrefStringData(DetailActivity.this, "EVENT_START_DATE", detailsModel.getStartDate());
                            Utility.setSharedPrefStringData(DetailActivity.this, "EVENT_END_DATE", detailsModel.getEndDate());
                        }
                    } catch (JSONException e) {
                        // Parsing errors are only logged. The menu items are already visible by
                        // then, and views filled before the error keep their values.
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Failures while parsing the error body are swallowed here, so an
                        // unreadable error body shows no alert at all.
                        CommonError error = ErrorUtils.parseError(response);
                        mBaseActivity.showAlertDialog(error.getResponse().getMessages().toString());
                    } catch (Exception e) {
                    }
                }
                mBaseActivity.closeDialog();
            }

            @Override
            public void onFailure(Call<EventsDetailMEModel> call, Throwable t) {
                mBaseActivity.closeDialog();
                // On a transport failure the dialog is closed before the generic error alert is
                // shown.
                mBaseActivity.showAlertDialog(getResources().getString(R.string.somehting_wrong));
            }
        });
    }

    /**
     * Hides the toolbar's default title and home or up button and adds a custom back-arrow view to
     * the toolbar instead.
     */
    private void initialiseActionbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        // The view is inflated without a parent, then added as a child of the toolbar after the
        // header background is set.
        View backArrowView = View.inflate(this, R.layout.action_back_arrow, null);
        toolbar.setBackgroundResource(R.drawable.details_header_strip);
        toolbar.addView(backArrowView);

    }

    /**
     * Do we have read storage Permission
     *
     * @return is permission granted or not.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");

        //If permission is granted returning true
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * This method is to navigate to the previous screen
     * General method to navigate to previous page.
     */
    private void navigateToBack() {
        // Ends this activity. System.gc only asks the runtime for a collection.
        finish();
        System.gc();
    }

    /**
     * This method is to navigate to google maps with the event's location
     * General method to show alert to navigate to google maps.
     */
    private void navigateToGoogleMapsWithEventsLocation() {
        // First targets the Maps app's activity by package and class name. If that activity cannot
        // be found, the catch opens the same URL with whatever app handles it.
        try {
            //Try to open Google Maps directly by sending intent to it
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr=" + mSourceLatitude + "," + mSourceLongitude + "&daddr=" + mStrEventLatitude + "," + mStrEventLongitude));
            // NEW_TASK and the launcher category are added only to the explicit Maps intent; the
            // fallback intent is a bare ACTION_VIEW.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
        }

        // Open a web browser with Google Maps. ActivityNotFoundException: No Activity found to handle Intent
        catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            // The URL takes saddr from the stored or default source coordinates and daddr from the
            // event coordinates in the response.
            startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr=" + mSourceLatitude + "," + mSourceLongitude + "&daddr=" + mStrEventLatitude + "," + mStrEventLongitude)));
        }
    }

    /**
     * This method is to remove event from user favourites
     */
    private void removeFavouriteEvent() {
        // Works like addFavouriteEvent but calls the remove-bookmark endpoint. Only a true
        // response.status sets favouritesCount to 0 and the outline icon, so the next tap adds
        // again.
        mProgressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(Utility.getSharedPrefIntegerData(this, "user_id")));
        params.put("eventId", String.valueOf(mEventId));
        Call<JsonElement> responseCall = mBaseActivity.client.removeEventBookmark(params, mSessionManager.getUserSession());
        responseCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    // The session cookie is refreshed from the response headers before the body is
                    // parsed, as in the add call.
                    mSessionManager.setUserSession(Constants.getCookieFromHeaders(response.headers()));
                    String bookmarkResponse = new Gson().toJson(response.body());
                    try {
                        JSONObject jsonObject = new JSONObject(bookmarkResponse);
                        JSONObject response_events = jsonObject.getJSONObject("response");
                        if (response_events.getBoolean("status")) {
                            favouriteMenuItem.setIcon(R.drawable.ic_favorite_border_white_24dp);
                            favouritesCount = 0;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        CommonError error = ErrorUtils.parseError(response);
                        mBaseActivity.showAlertDialog(error.getResponse().getMessages().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.showOKOnlyDialog(DetailActivity.this, "Some Thing Wrong Please Try Again", "Alert");
                    }
                }
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Utility.showOKOnlyDialog(DetailActivity.this, "Some Thing Wrong Please Try Again", "Alert");
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Requesting permission
     */
    private void requestStoragePermission() {
        // This asks for the same calendar permissions and request code as addToCalendarEvent(),
        // even though the method name refers to storage.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, CALENDAR_PERMISSION_CODE);
    }

    /**
     * Setting Typeface to the each Textview in the Screen
     */
    private void setTypeface() {
        // Every listed view, including both buttons, gets the same font asset. setUI calls this
        // last, after all these fields are bound.
        Utility.setTypefaceToTextView(this, btn_next, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, mBuyTickets, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, mEventInfo, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, txt_view_on_map, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, txt_month, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, txt_day, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, txt_day_of_week, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, txt_title, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, txt_event_from_to_time, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, mTxtEventDateDetails, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, mTxtEventAddress, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, mTxtContactInfo, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, event_full_desc, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, btn_read_more, "fonts/PROXIMANOVA_REGULAR.OTF");
    }

    /**
     * Initialise UI
     */
    private void setUI() {
        // All views are looked up before showEventInfo or setTypeface use them, so the order of
        // steps in this method matters.
        initialiseActionbar();
        // Replaces the ProgressDialog created in onCreate with one that shows a loading message
        // and can't be dismissed by back or outside taps. The favourite calls use this instance.
        mProgressDialog = new ProgressDialog(DetailActivity.this);
        mProgressDialog.setMessage(Utility.getResourcesString(DetailActivity.this, R.string.please_wait_loading));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        mBuyTickets = findViewById(R.id.tv_buy_tickets);
        mBuyTickets.setOnClickListener(this);
        mEventInfo = findViewById(R.id.tv_event_info);
        cor_layout = findViewById(R.id.cor_layout);
        mEventInfo.setOnClickListener(this);
        ll_buy_tickets_event_info_parent = findViewById(R.id.ll_buy_tickets_event_info_parent);
        txt_view_on_map = findViewById(R.id.txt_view_on_map);
        txt_view_on_map.setOnClickListener(this);
        mLlBuyTickets = findViewById(R.id.ll_buy_tickets);
        mLlEventInfo = findViewById(R.id.ll_event_info_parent);
        vw_evnt_inf_underline = findViewById(R.id.vw_evnt_inf_underline);
        vw_buy_tkt_underline = findViewById(R.id.vw_buy_tkt_underline);
        img_main = findViewById(R.id.img_main);
        txt_month = findViewById(R.id.txt_month);
        txt_day = findViewById(R.id.txt_day);
        txt_day_of_week = findViewById(R.id.txt_day_of_week);
        txt_title = findViewById(R.id.txt_title);
        txt_event_from_to_time = findViewById(R.id.txt_event_from_to_time);
        mImgMenu = findViewById(R.id.img_menu);
        // The back image starts invisible and becomes visible when the details response succeeds.
        mImgMenu.setVisibility(View.INVISIBLE);
        mImgMenu.setPadding(0, 20, 20, 20);
        mImgMenu.setOnClickListener(this);
        mTxtEventDateDetails = findViewById(R.id.txt_event_day_details);
        mTxtEventAddress = findViewById(R.id.txt_event_address);
        mTxtContactInfo = findViewById(R.id.txt_contact_info);
        event_full_desc = findViewById(R.id.event_full_desc);
        btn_read_more = findViewById(R.id.btn_read_more);
        btn_read_more.setOnClickListener(this);
        mRecList = findViewById(R.id.listing);
        mRecList.setHasFixedSize(true);
        mRecList.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The scroll to item 1, 10 px from the top, stays pending and is applied at the first
        // layout after an adapter with items is set.
        linearLayoutManager.scrollToPositionWithOffset(1, 10);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecList.setLayoutManager(linearLayoutManager);
        view_include = findViewById(R.id.bottom_footer);
        ll_event_full_date = findViewById(R.id.ll_event_full_date);
        ll_event_address = findViewById(R.id.ll_event_address);
        ll_contact_info = findViewById(R.id.ll_contact_info);
        // The screen opens on the Buy Tickets tab: its label is red, the event info panel is
        // hidden with its underline invisible, and the footer view is hidden.
        mBuyTickets.setTextColor(getResources().getColor(R.color.red));
        mEventInfo.setTextColor(getResources().getColor(R.color.black));
        mLlEventInfo.setVisibility(View.GONE);
        vw_evnt_inf_underline.setVisibility(View.INVISIBLE);
        view_include.setVisibility(View.GONE);
        mSwitchInrOrUsd = findViewById(R.id.switch_usd_inr);
        mSwitchInrOrUsd.setOnCheckedChangeListener(this);
        mTextViewInrOrUsd = findViewById(R.id.textview_usd_inr);

        // When mHasLayout is true the event info tab is shown first, and WebViewEventDetails is
        // then opened on top of this screen.
        if (mHasLayout) {
            showEventInfo();
            Intent intent = new Intent(this, WebViewEventDetails.class);
            intent.putExtra("HAS_LAYOUT_URL", mHasLayoutWebUrl);
            startActivity(intent);
        }

        // The stored current-location strings are parsed as doubles. A missing value or a
        // NumberFormatException falls back to the same fixed default coordinates used in the else
        // branch.
        if (Utility.getSharedPrefStringData(this, "CURRENT_LOCATION_LATITUDE") != null && Utility.getSharedPrefStringData(this, "CURRENT_LOCATION_LONGITUDE") != null) {
            try {
                mSourceLatitude = Double.parseDouble(Utility.getSharedPrefStringData(this, "CURRENT_LOCATION_LATITUDE"));
                mSourceLongitude = Double.parseDouble(Utility.getSharedPrefStringData(this, "CURRENT_LOCATION_LONGITUDE"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mSourceLatitude = 17.4187;
                mSourceLongitude = 78.3468;
            }
        } else {
            //Default source location when no current location is stored.
            mSourceLatitude = 17.4187;
            mSourceLongitude = 78.3468;
        }

        setTypeface();
    }

    /**
     * This method shows the event info ui
     */
    private void showEventInfo() {
        // Produces the same state as tapping the Event Info tab, except that the Buy Tickets
        // underline becomes GONE rather than INVISIBLE.
        mLlEventInfo.setVisibility(View.VISIBLE);
        mLlBuyTickets.setVisibility(View.GONE);
        vw_evnt_inf_underline.setVisibility(View.VISIBLE);
        mEventInfo.setTextColor(getResources().getColor(R.color.red));
        mBuyTickets.setTextColor(getResources().getColor(R.color.black));
        vw_buy_tkt_underline.setVisibility(View.GONE);
    }

    /**
     * This method is to show favourites dialog
     */
    private void showRemoveFavouritesAlertDialog() {
        // Reached only when favouritesCount is not 0. Yes re-checks the connectivity flag captured
        // at creation before removing, and No just dismisses; the dialog can't be cancelled by
        // back.
        AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this);
        builder.setTitle(Utility.getResourcesString(DetailActivity.this, R.string.alert_title));
        builder.setMessage(Utility.getResourcesString(DetailActivity.this, R.string.are_you_sure_you_want_to_remove_this_event_from_favourites));
        builder.setCancelable(false);
        builder.setPositiveButton(Utility.getResourcesString(DetailActivity.this, R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mIsNetAvailable) {
                    removeFavouriteEvent();
                } else {
                    mUtility.showAlertNoInternetService(DetailActivity.this);
                }
            }
        });
        builder.setNegativeButton(Utility.getResourcesString(DetailActivity.this, R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, and navigateToBack then calls finish
        // again and requests a garbage collection.
        super.onBackPressed();
        navigateToBack();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The flag is stored before the adapter is built so that the adapter gets the new
        // currency. Both branches build the adapter the same way from mTicketsModels, which is
        // still null if no tickets have been parsed.
        mIsCheckedInrOrUsd = isChecked;
        if (isChecked) {
            mTextViewInrOrUsd.setText("USD");
            ticketsAdapter = new DetailsBuyTicketAdapter(mTicketsModels, DetailActivity.this, view_include, txt_title.getText().toString(), mEventId, mIsCheckedInrOrUsd, mRecList);
        } else {
            mTextViewInrOrUsd.setText("INR");
            ticketsAdapter = new DetailsBuyTicketAdapter(mTicketsModels, DetailActivity.this, view_include, txt_title.getText().toString(), mEventId, mIsCheckedInrOrUsd, mRecList);
        }
        mRecList.setAdapter(ticketsAdapter);
        ticketsAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(@NonNull View v) {
        // Routes taps from the views registered in setUI. btn_next is registered too but has no
        // case here, so its taps do nothing in this method.
        switch (v.getId()) {
            case R.id.img_menu:
                navigateToBack();
                break;
            case R.id.txt_view_on_map:
                navigateToGoogleMapsWithEventsLocation();
                break;
            case R.id.tv_buy_tickets:
                // Shows the Buy Tickets panel with its red label and underline, and hides the
                // event info panel with its underline set to INVISIBLE.
                mBuyTickets.setTextColor(getResources().getColor(R.color.red));
                mEventInfo.setTextColor(getResources().getColor(R.color.black));
                mLlBuyTickets.setVisibility(View.VISIBLE);
                mLlEventInfo.setVisibility(View.GONE);
                vw_buy_tkt_underline.setVisibility(View.VISIBLE);
                vw_evnt_inf_underline.setVisibility(View.INVISIBLE);
                if (buyTicketsMessage != null && buyTicketsMessage.length() > 0 && !TextUtils.isEmpty(buyTicketsMessage)) {
                    Utility.showOKOnlyDialog(DetailActivity.this, buyTicketsMessage, Utility.getResourcesString(DetailActivity.this, R.string.alert_title));
                }
                break;
            case R.id.tv_event_info:
                // The reverse of the Buy Tickets case: event info is shown and highlighted, and
                // the tickets panel is hidden.
                mEventInfo.setTextColor(getResources().getColor(R.color.red));
                mBuyTickets.setTextColor(getResources().getColor(R.color.black));
                mLlBuyTickets.setVisibility(View.GONE);
                mLlEventInfo.setVisibility(View.VISIBLE);
                vw_buy_tkt_underline.setVisibility(View.INVISIBLE);
                vw_evnt_inf_underline.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_read_more:
                Intent intent_read_more = new Intent(DetailActivity.this, ReadMoreActivity.class);
                // Passes the description with its HTML intact, unlike event_full_desc, which shows
                // the stripped text.
                intent_read_more.putExtra("eventFullDescription", mStrEventFullDescription);
                startActivity(intent_read_more);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Everything after super.onCreate runs in one try block, so an exception during setup is
        // only logged and the screen can be left partly set up.
        super.onCreate(savedInstanceState);
        try {
            Window window = this.getWindow();
            // On Lollipop and later the status bar is drawn opaque black; earlier versions keep
            // the theme's status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
            }
            setContentView(R.layout.activity_details_screen);
            mUtility = new Utility(this);
            // The activity is its own BaseActivity, so mBaseActivity.client and the dialog helpers
            // belong to this instance.
            mBaseActivity = DetailActivity.this;
            // Connectivity is read once here and reused by every later network action on this
            // screen.
            mIsNetAvailable = Utility.IsNetConnected(this);
            mProgressDialog = new ProgressDialog(DetailActivity.this);
            mSessionManager = new SessionManager(DetailActivity.this);
            cleverTap = CleverTapSegmentApplication.cleverTap;
            Intent intent = getIntent();
            if (intent != null) {
                mEventId = intent.getStringExtra("EVENT_ID");
                mSlug = intent.getStringExtra("SLUG");
                mCat = intent.getStringExtra("Cat_Name");
                // Defaults to 0 when the extra is missing. The details response later replaces
                // this value.
                favouritesCount = intent.getIntExtra("favouritesCount", 0);
            }
            // setUI must run before callEventDeatilsApi because the response callback writes into
            // the views and dialogs that setUI binds.
            setUI();
            callEventDeatilsApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        // Stores the three items in fields and hides them. eventDetailService shows them after a
        // successful response, and the favourite and calendar code changes their icons.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.details_menu, menu);
        favouriteMenuItem = menu.findItem(R.id.menu_favourite);
        calendarMenuItem = menu.findItem(R.id.menu_calender);
        shareMenuItem = menu.findItem(R.id.menu_share);
        favouriteMenuItem.setVisible(false);
        calendarMenuItem.setVisible(false);
        shareMenuItem.setVisible(false);
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Share sends str_share_content, the event URL from the response, as plain text through a
        // chooser.
        switch (item.getItemId()) {
            case R.id.menu_share:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, str_share_content);
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "MERA EVENTS App"));
                break;
            case R.id.menu_calender:
                // Permission checks and the calendar write happen in addToCalendarEvent, or later
                // in onRequestPermissionsResult if access still has to be granted.
                addToCalendarEvent();
                break;
            case R.id.menu_favourite:
                // Logged-in users with connectivity add or remove the bookmark depending on
                // favouritesCount. Logged-out users go to LoginActivity with the event id,
                // category and current count, and this screen finishes.
                if (mSessionManager.isLoggedIn()) {
                    if (mIsNetAvailable) {
                        if (favouritesCount == 0) {
                            addFavouriteEvent();
                        } else {
                            showRemoveFavouritesAlertDialog();
                        }
                    } else {
                        mUtility.showAlertNoInternetService(DetailActivity.this);
                    }
                } else {
                    Intent intent = new Intent(DetailActivity.this, LoginActivity.class);
                    intent.putExtra("from_screen_name_page_navigation", "DetailsAddFavourites");
                    intent.putExtra("EVENT_ID", mEventId);
                    intent.putExtra("Cat_Name", mCat);
                    intent.putExtra("favouritesCount", favouritesCount);
                    startActivity(intent);
                    finish();
                }
                break;
        }
        // Handled items still fall through to the superclass, whose return value becomes the
        // result.
        return super.onOptionsItemSelected(item);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result, READ_CALENDAR in the requested order, decides the branch.
        // addReminder still checks WRITE_CALENDAR itself before inserting.
        if (requestCode == CALENDAR_PERMISSION_CODE) {
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addReminder();
            } else {
                // On denial, Yes opens this app's system settings page, where calendar access can
                // be granted; No just dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this);
                builder.setTitle(Utility.getResourcesString(DetailActivity.this, R.string.alert_title));
                builder.setMessage(Utility.getResourcesString(DetailActivity.this, R.string.cal_app_settings));
                builder.setCancelable(false);
                builder.setPositiveButton(Utility.getResourcesString(DetailActivity.this,R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(Utility.getResourcesString(DetailActivity.this, R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches the Tag Manager data layer and passes SCREEN_NAME to Utility's screen-name and
        // custom-dimension helpers each time the activity starts, so returning to this screen
        // records it again.
        mDataLayer = TagManager.getInstance(this).getDataLayer();
        Utility.ScreenName(this, SCREEN_NAME);
        Utility.customDimensions(this, SCREEN_NAME);
    }
}
