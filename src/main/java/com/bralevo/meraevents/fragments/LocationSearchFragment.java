/*
 * Shows a searchable list of event locations loaded from the server, and saves the one the user
 * taps as the current location. onCreateView wires the views. onViewCreated then registers the
 * fragment as the NetworkUtility response and progress listener and requests the locations.
 * onGetResponse parses the reply into locationsModels and binds LocationSearchAdapter, whose
 * filter the search box drives. A tap writes the chosen id and name to shared preferences and
 * SessionManager, opens HomeActivity and finishes the host activity, while the back icon swaps
 * HomeFragment into a host that must be a HomeActivity.
 */
package com.bralevo.meraevents.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.adapters.LocationSearchAdapter;
import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.interface_view.HomeFragmentResponse;
import com.bralevo.meraevents.interface_view.HomeFragmentView;
import com.bralevo.meraevents.model.LocationsModel;
import com.bralevo.meraevents.networking.NetworkUtility;
import com.bralevo.meraevents.util.APIConstants;
import com.bralevo.meraevents.util.JsonParseClass;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;

import java.util.ArrayList;

public class LocationSearchFragment extends Fragment implements View.OnClickListener, HomeFragmentResponse, HomeFragmentView {

    public static final String TAG = "LocationSearchFragment";
    private ListView listView_search;
    private ImageView img_close;
    private View mRootView;
    private EditText edt_search;
    /**
     * Parsed locations from the last successful response. The item-click handler reads the tapped
     * row's id and name from it by position, so it stays null until a response arrives.
     */
    private ArrayList<LocationsModel> locationsModels;
    private LocationSearchAdapter mLocationSearchAdapter;
    NetworkUtility networkUtility;
    /**
     * Connectivity is checked once, in onCreateView. onViewCreated and the close icon both go by
     * this stored value, so networkUtility is assigned only when it is true and is used only then.
     */
    private boolean mIsNetAvailable;
    private Utility mUtility;
    private ProgressDialog mProgressDialog;
    private ArrayAdapter<String> mLocationSearchArrayAdapter;

    public LocationSearchFragment() {
    }

    /**
     * Builds a fresh adapter over the current locationsModels on each response and replaces any
     * earlier one, so later filter calls from the text watcher reach the newest adapter.
     */
    private void setData() {
        mLocationSearchAdapter = new LocationSearchAdapter(getActivity(), locationsModels);
        listView_search.setAdapter(mLocationSearchAdapter);
        mLocationSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Binds plain names. For each row, getView reads SELECTED_LOCATION from shared preferences and
     * colours the matching row red and all others black, so the highlight follows the stored
     * choice without rebuilding the adapter.
     */
    private void setDataToListAdapter(ArrayList<String> locationNames) {
        mLocationSearchArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, locationNames) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                String selectedText = Utility.getSharedPrefStringData(getActivity(), "SELECTED_LOCATION");
                int colorText = R.color.black;
                if (textView.getText().toString().equals(selectedText)) {
                    colorText = R.color.red;
                }
                textView.setTextColor(getActivity().getResources().getColor(colorText));
                return textView;
            }
        };
        listView_search.setAdapter(mLocationSearchArrayAdapter);
    }

    private void setUI() {
        listView_search = mRootView.findViewById(R.id.listView_search);
        ImageView img_back = mRootView.findViewById(R.id.img_back);
        img_close = mRootView.findViewById(R.id.img_close);
        edt_search = mRootView.findViewById(R.id.edt_search);
        edt_search.setHint(Utility.getResourcesString(getActivity(), R.string.select_location));

        listView_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes the tapped location's id and name to both the LOCATION_ID and
                // SELECTED_LOCATION preferences and to SessionManager, and clears the special-city
                // flag. It then finishes the host so that HomeActivity takes its place.
                Utility.hideKeyboard(getActivity());
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                startActivity(intent);
                assert locationsModels != null;
                Utility.setSharedPrefStringData(getActivity(), "LOCATION_ID", locationsModels.get(position).getId());
                Utility.setSharedPrefStringData(getActivity(), "SELECTED_LOCATION", locationsModels.get(position).getLocation());
                SessionManager sessionManager = new SessionManager(getActivity());
                sessionManager.setSelectedCity(locationsModels.get(position).getLocation());
                sessionManager.setSelectedCityID(locationsModels.get(position).getId());
                sessionManager.setIsSpecialcityId(false);
                getActivity().finish();
            }
        });

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The close icon is visible only while there is text. Filtering, which gives back
                // every location for an empty text, is skipped until the first response has
                // created mLocationSearchAdapter.
                if (s.length() > 0) {
                    img_close.setVisibility(View.VISIBLE);
                } else
                    img_close.setVisibility(View.GONE);
                if (mLocationSearchAdapter != null) {
                    mLocationSearchAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        img_back.setOnClickListener(this);
        img_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // The cast needs the host to be a HomeActivity; any other host throws
                // ClassCastException here.
                HomeActivity homeActivity = (HomeActivity) getActivity();
                HomeFragment homeFragment = new HomeFragment();
                homeActivity.navigateFragment(homeFragment, "HomeFragment");
                break;
            case R.id.img_close:
                // Clearing the text fires onTextChanged, which hides this icon and filters with
                // empty text before the list is requested again.
                edt_search.setText("");

                if (mIsNetAvailable) {
                    String url = APIConstants.getLocationsData();
                    networkUtility.serviceCall(url);
                } else {
                    mUtility.showAlertNoInternetService(getActivity());
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception while inflating or wiring the views is only printed, so mRootView can be
        // returned as null.
        try {
            mRootView = inflater.inflate(R.layout.fragment_event_search, container, false);
            mUtility = new Utility(getActivity());
            mIsNetAvailable = Utility.IsNetConnected(getActivity());
            mProgressDialog = new ProgressDialog(getActivity());
            setUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress dialog is only configured here. showWait and removeWait, the
        // progress-listener callbacks registered below, show and hide it.
        if (mIsNetAvailable) {
            networkUtility = NetworkUtility.getSingleInstance(getActivity());
            assert networkUtility != null;
            // Both listeners are set before serviceCall so that the reply and the wait callbacks
            // for this request reach this fragment.
            networkUtility.setOnGetHomeResponseListener(this);
            networkUtility.setProgressListener(this);
            String url = APIConstants.getLocationsData();
            mProgressDialog.setMessage(Utility.getResourcesString(getActivity(), R.string.please_wait_loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            networkUtility.serviceCall(url);
        } else {
            mUtility.showAlertNoInternetService(getActivity());
        }
    }

    @Override
    public void onFailure(String error) {
        // The error text is not shown. Every failure, including an empty parsed list passed in
        // from onGetResponse, gets the same generic dialog.
        Utility.showOKOnlyDialog(getActivity(), Utility.getResourcesString(getActivity(), R.string.somehting_wrong),
                Utility.getResourcesString(getActivity(), R.string.alert_title));
    }

    @Override
    public void onGetResponse(String result) {
        try {
            // Null and empty responses show the no-data dialog instead of being parsed. A reply
            // with no places, such as a server error's body, is told as a failed request is.
            if (result != null && result.length() != 0 && !TextUtils.isEmpty(result)) {
                JsonParseClass jsonParseClass = new JsonParseClass();
                // The adapter is rebound only after a non-empty parse. On an empty or unparsable
                // reply, whose exception is caught below, any earlier adapter stays in place.
                locationsModels = jsonParseClass.getLocations(result);
                ArrayList<String> mLocationsNames = new ArrayList<>();
                assert locationsModels != null;
                if (locationsModels.isEmpty()) {
                    onFailure(result);
                    return;
                }
                for (int i = 0; i < locationsModels.size(); i++) {
                    mLocationsNames.add(locationsModels.get(i).getLocation());
                }
                setData();
            } else {
                Utility.showOKOnlyDialog(getActivity(), Utility.getResourcesString(getActivity(), R.string.no_data_from_server),
                        Utility.getResourcesString(getActivity(), R.string.alert_title));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showWait() {
        mProgressDialog.show();
    }

    @Override
    public void removeWait() {
        // Dismisses only a dialog that is showing, so a repeated or unmatched removeWait does
        // nothing.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
