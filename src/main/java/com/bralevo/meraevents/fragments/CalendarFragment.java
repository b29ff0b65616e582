/*
 * Shows a strip of calendar days and a list of events, loaded from the home-page data service for
 * the city stored under "LOCATION_ID". onCreateView builds the views and asks for the default
 * range with an empty start_date. Every later request goes through the same NetworkUtility,
 * whether it comes from a tapped day cell or from a month picked in the dialog, and its answer
 * arrives in onGetResponse. That callback parses the day list and the displayable events, then
 * setData redraws the day strip and gives the list a new adapter. The index of the highlighted day
 * lives in shared preferences rather than in a field, so it is written on tap and read back on
 * every redraw.
 */
package com.bralevo.meraevents.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.adapters.CalendarEventsAdapter;
import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.interface_view.HomeFragmentResponse;
import com.bralevo.meraevents.interface_view.HomeFragmentView;
import com.bralevo.meraevents.model.EventCategoryModel;
import com.bralevo.meraevents.model.EventListModel;
import com.bralevo.meraevents.networking.NetworkUtility;
import com.bralevo.meraevents.util.APIConstants;
import com.bralevo.meraevents.util.JsonParseClass;
import com.bralevo.meraevents.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back arrow and month header, and as both the response and
 * progress listener for NetworkUtility.
 */
public class CalendarFragment extends Fragment implements View.OnClickListener, HomeFragmentResponse, HomeFragmentView {

    public static final String TAG = "CalendarFragment";
    /**
     * Rebuilt from scratch on every successful response that has events. It stays null until the
     * first such response.
     */
    private ArrayList<EventListModel> eventListModels_all_events;
    private LinearLayout mCalendarLinearLayout, mLlCalendarParent, mLlCalendarMonth;
    private RecyclerView mCalendarEventsRecyclerView;
    private TextView mTxtMonthName, mTxtYear;
    private LayoutInflater mLayoutInflater;
    /**
     * Comma-separated day entries, each split further on "-". The value is only overwritten when a
     * response carries "calender_days", so otherwise the previous strip is drawn again.
     */
    private String mCalendarDaysData;
    private NetworkUtility mNetworkUtility;
    private Utility mUtility;
    private View mRootView;
    private ProgressDialog mProgressDialog;
    /**
     * Read once in onCreateView. Every later tap and month choice uses this snapshot, not a fresh
     * connectivity check.
     */
    private boolean mIsNetAvailable;
    /**
     * mSelectedDate holds the last tapped cell's date. selected_year is only written by the year
     * picker; the month requests read the button text instead.
     */
    private String mSelectedDate, selected_year;

    public CalendarFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            mRootView = inflater.inflate(R.layout.fragment_calendar, container, false);
            mUtility = new Utility(getActivity());
            // A false value here blocks every request this fragment makes until the view is
            // created again.
            mIsNetAvailable = Utility.IsNetConnected(getActivity());
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(Utility.getResourcesString(getActivity(), R.string.please_wait_loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mNetworkUtility = NetworkUtility.getSingleInstance(getActivity());
            assert mNetworkUtility != null;
            // Both listeners must be set before serviceCall, or the response and the progress
            // dialog would go to whatever was registered last.
            mNetworkUtility.setOnGetHomeResponseListener(this);
            mNetworkUtility.setProgressListener(this);
            setUI();

            if (mIsNetAvailable) {
                // An empty start_date leaves the server to choose the starting range for the first
                // load.
                String requestUrl = APIConstants.getHomePageData() + "city_id=" + Utility.getSharedPrefStringData(getActivity(), "LOCATION_ID") + "&start_date=";

                Utility.printLog("Calendar initial page Url", requestUrl);
                mNetworkUtility.serviceCall(requestUrl);
            } else {
                mUtility.showAlertNoInternetService(getActivity());
            }
        }catch (Exception e) {e.printStackTrace();}
        return mRootView;
    }

    /**
     * date is appended as-is as start_date. The month dialog passes values such as "Y-3-0" for
     * March of year Y.
     */
    private void selectedYearServiceCall(String date) {
        if(mIsNetAvailable) {
            String requestUrl = APIConstants.getHomePageData() + "city_id=" + Utility.getSharedPrefStringData(getActivity(), "LOCATION_ID") + "&start_date=" + date;
            Utility.showLogMessage(getActivity(), "Cal month Req",requestUrl);
            mNetworkUtility.serviceCall(requestUrl);
        } else {
            mUtility.showAlertNoInternetService(getActivity());
        }
    }

    @SuppressLint("SetTextI18n")
    private void setCalendarData() {
        String[] days = null;
        // Clearing first keeps a redraw from stacking a second strip after the first.
        mCalendarLinearLayout.removeAllViews();
        if (mCalendarDaysData != null) {
            days = mCalendarDaysData.split(",");
        }
        assert days != null;
        for (int i = 0; i < days.length; i++) {
            View dayView = mLayoutInflater.inflate(R.layout.item_calendar_day_selection, null);

            TextView dayName = dayView.findViewById(R.id.txt_day_name);
            TextView date = dayView.findViewById(R.id.txt_date);
            TextView year = dayView.findViewById(R.id.txt_year);

            Utility.setTypefaceToTextView(getActivity(), dayName, "fonts/PROXIMANOVA_REGULAR.OTF");
            Utility.setTypefaceToTextView(getActivity(), date, "fonts/PROXIMANOVA_REGULAR.OTF");
            Utility.setTypefaceToTextView(getActivity(), year, "fonts/PROXIMANOVA_REGULAR.OTF");

            // Each entry needs at least four dash-separated parts. For an entry "a-b-c-d" the cell
            // shows "a" as the date and "d" as the day name. With fewer parts the index access
            // throws, which ends this redraw in the caller's catch, so the cells already added
            // stay on screen.
            final String[] parts = days[i].split("-");

            date.setText("" + parts[0]);
            dayName.setText("" + parts[3]);

            Calendar calendar = Calendar.getInstance();
            final int month = calendar.get(Calendar.MONTH) + 1;
            int color = 0;

            // Only the cell whose index matches the stored position is red. setUI stores -1, so
            // nothing is highlighted until a tap.
            if (Utility.getSharedPrefIntegerData(getActivity(), "Selected_Calendar_Position") == i) {
                color = Color.RED;
            } else
                color = Color.BLACK;

            dayName.setTextColor(color);
            date.setTextColor(color);

            // The tag carries the cell's index into the shared click handler, which saves it as
            // the highlighted position.
            dayView.setTag(Integer.valueOf(i));
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the connectivity snapshot taken in onCreateView.
                    if (mIsNetAvailable) {
                        try {
                            int tag = (Integer) v.getTag();
                            // Saved before the request so that the redraw triggered by the
                            // response paints this cell red. Picking a month does not clear it, so
                            // the same index stays red in the next month's strip.
                            Utility.setSharedPrefIntegerData(getActivity(), "Selected_Calendar_Position", tag);

                            // The day, month and year all come from the cell's own parts, so a day
                            // of a chosen month asks for that month. The result has the form
                            // "<parts[2]>-<parts[1]>-<parts[0]>".
                            mSelectedDate = parts[2] + "-" + parts[1] + "-" + parts[0];

                            String requestUrl = APIConstants.getHomePageData() + "city_id=" + Utility.getSharedPrefStringData(getActivity(), "LOCATION_ID") + "&start_date=" + mSelectedDate;

                            mNetworkUtility.serviceCall(requestUrl);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        mUtility.showAlertNoInternetService(getActivity());
                    }
                }
            });
            // Cells are added in the order of the day entries, which makes the tag index and the
            // entry index the same.
            mCalendarLinearLayout.addView(dayView);
        }
    }

    /**
     * The day strip is redrawn before the adapter is replaced. Both read state that onGetResponse
     * has just set.
     */
    private void setData() {
        setCalendarData();
        // A new adapter is built for each response instead of updating the old one, so the list
        // always reflects only the latest events.
        CalendarEventsAdapter calendarEventsAdapter = new CalendarEventsAdapter(eventListModels_all_events, getActivity());
        mCalendarEventsRecyclerView.setAdapter(calendarEventsAdapter);
        calendarEventsAdapter.notifyDataSetChanged();
    }

    private void setUI() {
        mCalendarEventsRecyclerView = mRootView.findViewById(R.id.listing);
        mCalendarEventsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mCalendarEventsRecyclerView.setLayoutManager(llm);

        TextView mTxtTitle = mRootView.findViewById(R.id.txt_title);
        ImageView mImgBack = mRootView.findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);

        // Kept in a field so setCalendarData can inflate day cells later, outside onCreateView.
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCalendarLinearLayout = mRootView.findViewById(R.id.ll_calendar);
        mLlCalendarMonth = mRootView.findViewById(R.id.ll_month);
        mLlCalendarParent = mRootView.findViewById(R.id.ll_calendar_parent);
        mTxtMonthName = mRootView.findViewById(R.id.txt_month_name);
        mTxtYear = mRootView.findViewById(R.id.txt_year);

        mLlCalendarMonth.setOnClickListener(this);

        // The header starts at the current month, abbreviated in the device locale, together with
        // the current year. It is not changed when another month is requested.
        SimpleDateFormat month_date = new SimpleDateFormat("MMM", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        String month_name = month_date.format(new Date());

        mTxtMonthName.setText(month_name);
        mTxtYear.setText(""+Utility.getCurrentYear());

        Utility.setTypefaceToTextView(getActivity(), mTxtTitle, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(getActivity(), mTxtMonthName, "fonts/PROXIMANOVA_BOLD.OTF");
        Utility.setTypefaceToTextView(getActivity(), mTxtYear, "fonts/PROXIMANOVA_REGULAR.OTF");
        // Resets the highlight on each view creation, so a position saved on an earlier visit is
        // not shown.
        Utility.setSharedPrefIntegerData(getActivity(), "Selected_Calendar_Position", -1);
    }

    @SuppressLint("SetTextI18n")
    private void showCalendarMonthsDialog() {
        // Full-width dialog with twelve month labels and a year button. A month tap sends a
        // request for that month of the year shown on the button, then closes the dialog.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_calendar_month_selection);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        assert window != null;
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        ImageView imgClose = dialog.findViewById(R.id.img_close);

        TextView mTxtJan = dialog.findViewById(R.id.txt_january);
        TextView mTxtFeb = dialog.findViewById(R.id.txt_february);
        TextView mTxtMarch = dialog.findViewById(R.id.txt_march);
        TextView mTxtApril = dialog.findViewById(R.id.txt_april);
        TextView mTxtMay = dialog.findViewById(R.id.txt_may);
        TextView mTxtJune = dialog.findViewById(R.id.txt_june);
        TextView mTxtJuly = dialog.findViewById(R.id.txt_july);
        TextView mTxtAug = dialog.findViewById(R.id.txt_august);
        TextView mTxtSep = dialog.findViewById(R.id.txt_september);
        TextView mTxtOct = dialog.findViewById(R.id.txt_october);
        TextView mTxtNov = dialog.findViewById(R.id.txt_november);
        TextView mTxtDec = dialog.findViewById(R.id.txt_december);
        final Button mBtnSelectYear = dialog.findViewById(R.id.btn_select_year);


        // The button text is the year that the month requests use. It starts at the current year
        // each time the dialog opens.
        mBtnSelectYear.setText(""+Utility.getCurrentYear());

        mBtnSelectYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This inner dialog shadows the month dialog's variable. The dismiss calls below
                // close only the year picker and leave the month dialog open.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.select_year_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                assert window != null;
                lp.copyFrom(window.getAttributes());
                //This makes the dialog take up the full width
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                final TextView txtPreviousYear = dialog.findViewById(R.id.txt_prev_year);
                final TextView txtCurrentYear  = dialog.findViewById(R.id.txt_current_year);
                final TextView txtNextYear     = dialog.findViewById(R.id.txt_nxt_year);

                txtPreviousYear.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Copying the chosen label onto the button is what changes the year of the
                        // next month request.
                        selected_year = txtPreviousYear.getText().toString();
                        mBtnSelectYear.setText(selected_year);
                        dialog.dismiss();
                    }
                });

                txtCurrentYear.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        selected_year = txtCurrentYear.getText().toString();
                        mBtnSelectYear.setText(selected_year);
                        dialog.dismiss();
                    }
                });

                txtNextYear.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        selected_year = txtNextYear.getText().toString();
                        mBtnSelectYear.setText(selected_year);
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        mTxtJan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the button showing year Y, this sends start_date "Y-1-0". Each month label
                // differs only in its month number, 1 to 12.
                selectedYearServiceCall(mBtnSelectYear.getText().toString() + "-" + 1 + "-" + "0");
                dialog.dismiss();
            }
        });
        mTxtFeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedYearServiceCall(mBtnSelectYear.getText().toString() + "-" + 2 + "-" + "0");
                dialog.dismiss();
            }
        });
        mTxtMarch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedYearServiceCall(mBtnSelectYear.getText().toString() + "-" + 3 + "-" + "0");
                dialog.dismiss();
            }
        });
        mTxtApril.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedYearServiceCall(mBtnSelectYear.getText().toString() + "-" + 4 + "-" + "0");
                dialog.dismiss();
            }
        });
        mTxtMay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedYearServiceCall(mBtnSelectYear.getText().toString() + "-" + 5 + "-" + "0");
                dialog.dismiss();
            }
        });
        mTxtJune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedYearServiceCall(mBtnSelectYear.getText().toString() + "-" + 6 + "-" + "0");
                dialog.dismiss();
            }
        });
        mTxtJuly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedYearServiceCall(mBtnSelectYear.getText().toString() + "-" + 7 + "-" + "0");
                dialog.dismiss();
            }
        });
        mTxtAug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedYearServiceCall(mBtnSelectYear.getText().toString() + "-" + 8 + "-" + "0");
                dialog.dismiss();
            }
        });
        mTxtSep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedYearServiceCall(mBtnSelectYear.getText().toString() + "-" + 9 + "-" + "0");
                dialog.dismiss();
            }
        });
        mTxtOct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedYearServiceCall(mBtnSelectYear.getText().toString() + "-" + 10 + "-" + "0");
                dialog.dismiss();
            }
        });
        mTxtNov.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedYearServiceCall(mBtnSelectYear.getText().toString() + "-" + 11 + "-" + "0");
                dialog.dismiss();
            }
        });
        mTxtDec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedYearServiceCall(mBtnSelectYear.getText().toString() + "-" + 12 + "-" + "0");
                dialog.dismiss();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Tapping OK opens HomeActivity and finishes the current activity, so an empty result leads
     * the user off this screen.
     */
    private void showNoEventsAlertDialog(Context context, String message, String title) {
        try {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // The back arrow replaces the host activity with HomeActivity instead of popping the
        // fragment. The month header opens the month picker.
        switch (view.getId()) {
            case R.id.img_back:
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
                break;

            case R.id.ll_month:
                showCalendarMonthsDialog();
                break;

        }
    }

    @Override
    public void showWait() {
        mProgressDialog.show();
    }

    @Override
    public void removeWait() {
        // Guarded so a removeWait call with no dialog showing does nothing.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onGetResponse(String response) {
        try {
            // Null or empty bodies get the generic "no data" dialog and leave the screen
            // unchanged.
            if (response != null && response.length() != 0 && !TextUtils.isEmpty(response)) {
                JsonParseClass parser = new JsonParseClass();
                JSONObject jsonObject = new JSONObject(response);
                // If "response" is absent, records is null and the next access throws into the
                // catch below, so nothing on screen changes.
                JSONObject records = jsonObject.optJSONObject("response");
                // Shown again here because the empty-events branch hides it.
                mLlCalendarMonth.setVisibility(View.VISIBLE);

                if (records.has("calender_days")) {
                    mCalendarDaysData = records.optString("calender_days");
                }

                ArrayList<EventCategoryModel> eventCategoryModels = parser.getCategoriesData(records.optJSONArray("categories"));

                // getJSONArray throws when "events" is missing, which skips both the redraw and
                // the no-events dialog.
                JSONArray jsonArray = records.getJSONArray("events");

                if (jsonArray != null && jsonArray.length() > 0) {

                    // Each pass of this outer loop builds a new list from every event, so the
                    // result is the same as a single pass. It runs at least once, so an empty or
                    // missing "categories" still gives the list of this response's events.
                    for (int c = 0; c < Math.max(1, eventCategoryModels.size()); c++) {
                        eventListModels_all_events = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectEvent = jsonArray.getJSONObject(i);
                            // Each event must have a "Category" object. One event without it
                            // aborts the whole parse before setData, so the old list stays.
                            JSONObject category = jsonObjectEvent.getJSONObject("Category");

                            int is_display_flag = 0;
                            // A missing "is_display" counts as 0, and only events whose value is
                            // exactly 1 are listed.
                            if (jsonObjectEvent.has("is_display"))
                                is_display_flag = jsonObjectEvent.optInt("is_display");

                            EventListModel eventListModel = new EventListModel();
                            if (is_display_flag == 1) {
                                if (jsonObjectEvent.has("id"))
                                    eventListModel.setId(jsonObjectEvent.optString("id"));

                                if (jsonObjectEvent.has("title"))
                                    eventListModel.setTitle(jsonObjectEvent.optString("title"));

                                if (jsonObjectEvent.has("slug"))
                                    eventListModel.setSlug(jsonObjectEvent.optString("slug"));

                                if (jsonObjectEvent.has("start_date"))
                                    eventListModel.setStart_date(jsonObjectEvent.optString("start_date"));

                                if (jsonObjectEvent.has("thumb_image"))
                                    eventListModel.setThumb_image(jsonObjectEvent.optString("thumb_image"));

                                // Unlike the other fields, this uses getBoolean, so a non-boolean
                                // value throws and aborts the parse.
                                if (jsonObjectEvent.has("has_layout"))
                                    eventListModel.setHas_layout(jsonObjectEvent.getBoolean("has_layout"));

                                if (jsonObjectEvent.has("web_url"))
                                    eventListModel.setHasLayoutWebUrl(jsonObjectEvent.optString("web_url"));

                                if (category.has("title"))
                                    eventListModel.setCategory_title(category.optString("title"));

                                if (category.has("color"))
                                    eventListModel.setCategory_color(category.optString("color"));

                                eventListModels_all_events.add(eventListModel);
                            }
                        }
                    }

                    // Runs even if every event was filtered out, in which case the list is drawn
                    // empty.
                    setData();
                } else {
                    // The month selector, the list and the day strip are all hidden when the
                    // response has no events.
                    mLlCalendarMonth.setVisibility(View.GONE);
                    mCalendarEventsRecyclerView.setVisibility(View.GONE);
                    mCalendarLinearLayout.setVisibility(View.GONE);
                    // The information dialog appears only if the server sends a message. Without
                    // one, the screen is left blank with no prompt.
                    if (records.has("event_message")) {
                        showNoEventsAlertDialog(getActivity(), records.optString("event_message"), Utility.getResourcesString(getActivity(), R.string.information));
                    }
                }
            } else {
                Utility.showOKOnlyDialog(getActivity(), Utility.getResourcesString(getActivity(), R.string.no_data_from_server), Utility.getResourcesString(getActivity(), R.string.alert_title));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request is told to the user; the screen keeps whatever it last displayed.
     */
    @Override
    public void onFailure(String error) {
        // Both texts come from string resources, so the server's error text is not shown to the
        // user.
        Utility.showOKOnlyDialog(getActivity(), Utility.getResourcesString(getActivity(), R.string.somehting_wrong),
                Utility.getResourcesString(getActivity(), R.string.alert_title));
    }

    @Override
    public void onResume() {
        // Registers this fragment again on every resume so responses and progress callbacks reach
        // it after returning to this screen.
        super.onResume();
        mNetworkUtility = NetworkUtility.getSingleInstance(getActivity());
        assert mNetworkUtility != null;
        mNetworkUtility.setOnGetHomeResponseListener(this);
        mNetworkUtility.setProgressListener(this);
    }
}
