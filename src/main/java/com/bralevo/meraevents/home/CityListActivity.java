/*
 * Lets the user pick the city whose events are shown, from a server list cached in SessionManager,
 * with a text filter, pull-to-refresh and a current-location shortcut. onCreate shows the cached
 * list or calls getCityList, whose Retrofit callback stores the list and session cookie and calls
 * updatecityList to build the rows. cityList and dataList keep the full list, while dofilter
 * rebuilds dummycityList and dummydataList, the lists the adapter shows, and always appends an
 * "All" row. Every path that picks a city writes its name, id and special-city flag to
 * SessionManager and ends with Utility.finishWithCity.
 */
package com.bralevo.meraevents.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.model.CityList;
import com.bralevo.meraevents.util.BaseActivity;
import com.bralevo.meraevents.util.Constants;
import com.bralevo.meraevents.util.OnGeocoderFinishedListener;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CityListActivity extends BaseActivity {
    /**
     * City names in server order. Index i matches entry i of cityList, which the current-location
     * lookups rely on.
     */
    private ArrayList<String> dataList;
    private CityList cityList;
    /**
     * Filtered copy of cityList that dofilter refills. Its indices line up with dummydataList, so
     * a tapped row's position finds its city model.
     */
    private CityList dummycityList;
    /**
     * Rows the adapter shows: the filtered names followed by one "All" entry, which has no
     * counterpart in dummycityList.
     */
    private ArrayList<String> dummydataList;
    @BindView(R.id.my_toolbar)
    Toolbar myToolbar;
    @BindView(R.id.city_filter)
    EditText cityFilter;
    @BindView(R.id.cities_list)
    ListView citiesList;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    private SessionManager mSessionManager;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.status_text)
    TextView statusText;
    @BindView(R.id.activity_city_list)
    CoordinatorLayout activityCityList;
    @BindView(R.id.getcurrent_Location)
    TextView tvCurrentLocation;
    private ArrayAdapter<String> adapter;

    @Override
    public void onBackPressed() {
        // Leaving with a non-null but empty mUserCity falls back to the "All" selection before the
        // normal back handling runs.
        if (mUserCity != null && mUserCity.isEmpty()) {
            mSessionManager.setSelectedCity("All");
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        ButterKnife.bind(this);
        setTypeface();
        // Failures while setting up the action bar are swallowed; the toolbar icon and its
        // listener below are set either way.
        try {
            setSupportActionBar(myToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
        }
        myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black1_24dp);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mSessionManager = new SessionManager(this);
        // A cached list is shown at once without a request; only the refresh gesture fetches it
        // again.
        if (mSessionManager.getCityList() != null) {
            citiesList.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.GONE);
            updatecityList();

        } else {
            getCityList();
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCityList();

            }
        });
        // Each edit refilters. Before a list has loaded, the adapter and the filtered lists are
        // null, and the resulting exception is caught and printed.
        cityFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("before text changed", s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    dofilter(s.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("after text changed", s.toString());
            }
        });
        citiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The "All" row is recognised by its text, ignoring case, and this check comes
                // first. The All row's position, one past the end of dummycityList, is therefore
                // never used as an index into it.
                if (!((TextView) view).getText().toString().equalsIgnoreCase("All")) {

                    // A Splcitystateid of 0 marks an ordinary city, stored with its own id.
                    // Otherwise that special id becomes the session city id and the flag is set to
                    // true, while the LOCATION_ID preference still gets getId(). Positions index
                    // the filtered list: with the filter "un" over Pune, Mumbai and Bengaluru, the
                    // rows are Pune and All, and position 0 maps to Pune.
                    if (dummycityList.getResponse().getCityList().get(position).getSplcitystateid() == 0) {
                        mSessionManager.setSelectedCity(dummycityList.getResponse().getCityList().get(position).getName());
                        mSessionManager.setSelectedCityID(String.valueOf(dummycityList.getResponse().getCityList().get(position).getId()));
                        mSessionManager.setIsSpecialcityId(false);
                        Utility.setSharedPrefStringData(CityListActivity.this, "SELECTED_LOCATION", dummycityList.getResponse().getCityList().get(position).getName());
                        Utility.setSharedPrefStringData(CityListActivity.this, "LOCATION_ID", String.valueOf(dummycityList.getResponse().getCityList().get(position).getId()));
                        Utility.finishWithCity(CityListActivity.this, dummydataList.get(position), null);
                    } else {
                        mSessionManager.setSelectedCity(dummycityList.getResponse().getCityList().get(position).getName());
                        mSessionManager.setSelectedCityID(String.valueOf(dummycityList.getResponse().getCityList().get(position).getSplcitystateid()));
                        Utility.setSharedPrefStringData(CityListActivity.this, "SELECTED_LOCATION", dummycityList.getResponse().getCityList().get(position).getName());
                        Utility.setSharedPrefStringData(CityListActivity.this, "LOCATION_ID", String.valueOf(dummycityList.getResponse().getCityList().get(position).getId()));
                        Utility.finishWithCity(CityListActivity.this, dummydataList.get(position), null);
                        mSessionManager.setIsSpecialcityId(true);
                    }
                } else {
                    //setting all here
                    mSessionManager.setSelectedCity("All");
                    // All has no numeric id: the session id is the text "All" and the LOCATION_ID
                    // preference is empty.
                    mSessionManager.setSelectedCityID("All");
                    Utility.setSharedPrefStringData(CityListActivity.this, "SELECTED_LOCATION", "All");
                    Utility.setSharedPrefStringData(CityListActivity.this, "LOCATION_ID", "");
                    Utility.finishWithCity(CityListActivity.this, "All", null);
                    mSessionManager.setIsSpecialcityId(false);
                }
            }
        });

        citiesList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Top edge of the first visible row; it is 0 when the list has no children yet.
                int topRowVerticalPosition =
                        (citiesList == null || citiesList.getChildCount() == 0) ?
                                0 : citiesList.getChildAt(0).getTop();
                // Pull-to-refresh is enabled only while the list is scrolled fully to the top, so
                // a downward drag in the middle of the list scrolls instead of reloading.
                swipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // The filter is focused on each start so the user can type at once.
        cityFilter.requestFocus();
    }

    @OnClick(R.id.getcurrent_Location)
    public void onClick() {
        // An empty USER_CITY_VALUE sends the click through geocoding of the device location;
        // otherwise the already known mUserCity is looked up directly.
        if (Constants.USER_CITY_VALUE.isEmpty()) {
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE );

            // The GPS prompt does not stop the lookup; getLocation is still called right after it.
            if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
                showGPSDisabledAlertToUser();
            }

            try {
                getCityName(getLocation(), new OnGeocoderFinishedListener() {
                    @Override
                    public void onFinished(List<Address> results) {
                        if (results != null && results.size() > 0) {
                                // Only the first address's locality is used, and it must exactly
                                // match a name in the full dataList, so the filter does not affect
                                // it. A null dataList, before the list loads, also gives the
                                // not-serving alert.
                                if (dataList != null && dataList.contains(results.get(0).getLocality())) {
                                    mUserCity = results.get(0).getLocality();
                                    int position = -1;
                                    position = dataList.indexOf(mUserCity);
                                    if (position != -1) {
                                        mSessionManager.setSelectedCity(dataList.get(position));
                                        // position indexes the full cityList, which is in the same
                                        // order as dataList. Unlike a list tap, this path writes
                                        // only the session values, not the SELECTED_LOCATION and
                                        // LOCATION_ID preferences.
                                        if (cityList.getResponse().getCityList().get(position).getSplcitystateid() == 0) {
                                            mSessionManager.setSelectedCity(cityList.getResponse().getCityList().get(position).getName());
                                            mSessionManager.setSelectedCityID(String.valueOf(cityList.getResponse().getCityList().get(position).getId()));
                                            mSessionManager.setIsSpecialcityId(false);
                                            Utility.finishWithCity(CityListActivity.this, dataList.get(position), null);
                                        } else {
                                            mSessionManager.setSelectedCity(cityList.getResponse().getCityList().get(position).getName());
                                            mSessionManager.setSelectedCityID(String.valueOf(cityList.getResponse().getCityList().get(position).getSplcitystateid()));
                                            Utility.finishWithCity(CityListActivity.this, dataList.get(position), null);
                                            mSessionManager.setIsSpecialcityId(true);
                                        }
                                    }
                                } else {
                                    showAlertDialog("We Are Not Serving this Place Right Now Please Choose Manually");
                                }

                        } else {
                            Snackbar snackbar = Snackbar.make(activityCityList, getResources().getString(R.string.no_city_found), Snackbar.LENGTH_LONG);
                            // The Snackbar's view sits in the CoordinatorLayout, so its params can
                            // be cast and given TOP gravity to show it at the top of the screen.
                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                            params.gravity = Gravity.TOP;
                            snackbar.getView().setLayoutParams(params);
                            snackbar.show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // A city missing from the list, or a list not yet loaded, leaves position at -1, and
            // the click then does nothing.
            int position = -1;
            if (null!=dataList) {
                position = dataList.indexOf(mUserCity);
            }
            if (position != -1) {
                mSessionManager.setSelectedCity(dataList.get(position));
                if (cityList.getResponse().getCityList().get(position).getSplcitystateid() == 0) {
                    mSessionManager.setSelectedCity(cityList.getResponse().getCityList().get(position).getName());
                    mSessionManager.setSelectedCityID(String.valueOf(cityList.getResponse().getCityList().get(position).getId()));
                    mSessionManager.setIsSpecialcityId(false);
                    Utility.finishWithCity(CityListActivity.this, dataList.get(position), null);
                } else {
                    mSessionManager.setSelectedCity(cityList.getResponse().getCityList().get(position).getName());
                    mSessionManager.setSelectedCityID(String.valueOf(cityList.getResponse().getCityList().get(position).getSplcitystateid()));
                    Utility.finishWithCity(CityListActivity.this, dataList.get(position), null);
                    mSessionManager.setIsSpecialcityId(true);
                }
            }
        }
    }

    private void setTypeface() {
        Utility.setTypefaceToTextView(this,tvCurrentLocation, "fonts/PROXIMANOVA_REGULAR.OTF");
    }

    private void showGPSDisabledAlertToUser(){
        // The dialog cannot be cancelled with back or an outside touch, and its single button
        // opens the system location settings.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Goto Settings Page To Enable GPS",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void getCityList() {
        // The request always asks for one country's cities and sends the stored session cookie.
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.COUNTRY_ID, Constants.INDIA);
        Call<CityList> call = client.getCityList(params, mSessionManager.getUserSession());
        call.enqueue(new Callback<CityList>() {
            @Override
            public void onResponse(Call<CityList> call, Response<CityList> response) {
                // A non-success code shows a fixed error text in place of the list. onFailure, for
                // network or conversion errors, shows the exception message instead.
                if (response.isSuccessful()) {
                    Log.e("done", "response is successfull");
                    CityList cityList;
                    cityList = response.body();
                    mSessionManager = new SessionManager(CityListActivity.this);
                    // The list is cached before updatecityList runs, because that method reads it
                    // back from SessionManager rather than taking the body.
                    mSessionManager.setCityList(cityList);
                    updatecityList();
                    // The cookie from this response replaces the stored session for later calls.
                    mSessionManager.setUserSession(Constants.getCookieFromHeaders(response.headers()));
                    progressbar.setVisibility(View.GONE);
                    citiesList.setVisibility(View.VISIBLE);
                } else {
                    statusText.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.GONE);
                    citiesList.setVisibility(View.GONE);
                    statusText.setText("ERROR TO GET CITY LIST PLEASE TRY AGAIN");
                }
                // Both outcomes stop the refresh spinner so that a later pull-to-refresh can run.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<CityList> call, Throwable t) {
                Log.e("error", "error to get city list" + t.getMessage());
                statusText.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                citiesList.setVisibility(View.GONE);
                statusText.setText(t.getMessage());
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }


    /**
     * cityList and dummycityList come from two separate getCityList calls. dofilter clears
     * dummycityList's inner list and refills it from cityList's, so the two must not share that
     * list. The adapter is rebuilt each time over dummydataList, which dofilter then changes in
     * place.
     */
    private void updatecityList() {
        cityList = mSessionManager.getCityList();
        dummycityList = mSessionManager.getCityList();
        dataList = new ArrayList<>();
        dummydataList = new ArrayList<>();
        for (CityList.ResponseModel.CityListModel cityModel : cityList.getResponse().getCityList()) {
            dataList.add(cityModel.getName());
            dummydataList.add(cityModel.getName());
        }
        // The "All" row goes last, after every city, so city positions start at 0 in both lists.
        dummydataList.add("All");
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dummydataList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Each row gets the same font as the current-location label.
                TextView textView = view.findViewById(android.R.id.text1);
                Utility.setTypefaceToTextView(CityListActivity.this,textView,"fonts/PROXIMANOVA_REGULAR.OTF");
                return view;
            }
        };
        citiesList.setAdapter(adapter);

    }

    /**
     * Matches case-insensitive substrings against the full names and rebuilds both filtered lists
     * in step, so equal indices keep naming the same city. An empty query restores every city.
     * Example: dataList Pune, Mumbai, Bengaluru and the query "MUM" give dummydataList Mumbai, All
     * and a dummycityList holding only the Mumbai model.
     */
    public void dofilter(String cs) {
        if (cs.length() == 0) {
            dummycityList.getResponse().getCityList().clear();
            dummydataList.clear();
            dummycityList.getResponse().getCityList().addAll(cityList.getResponse().getCityList());
            dummydataList.addAll(dataList);
        } else {
            dummycityList.getResponse().getCityList().clear();
            dummydataList.clear();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).toLowerCase().contains(cs.toLowerCase())) {
                    dummycityList.getResponse().getCityList().add(cityList.getResponse().getCityList().get(i));
                    dummydataList.add(dataList.get(i));
                }
            }
        }
        dummydataList.add("All");
        // The adapter holds dummydataList itself, so it only needs notifying, not replacing.
        adapter.notifyDataSetChanged();
    }
}
