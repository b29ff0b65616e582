/*
 * Shows a searchable list of events for the saved city. When the view is created, or when the
 * close icon is tapped, it asks NetworkUtility for the home page data, with this fragment
 * registered as both the response listener and the progress listener. onGetResponse parses the
 * JSON into EventListModel items kept in eventListModels_all_events, and setData binds them to the
 * ListView through an EventSearchAdapter. Typing in the search box runs the adapter's filter and
 * switches between the list and an empty-state message. Tapping a row opens either a web view or
 * the native detail screen.
 */
package com.bralevo.meraevents.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.adapters.EventSearchAdapter;
import com.bralevo.meraevents.home.DetailActivity;
import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.home.WebViewEventDetails;
import com.bralevo.meraevents.interface_view.HomeFragmentResponse;
import com.bralevo.meraevents.interface_view.HomeFragmentView;
import com.bralevo.meraevents.model.EventCategoryModel;
import com.bralevo.meraevents.model.EventListModel;
import com.bralevo.meraevents.networking.NetworkUtility;
import com.bralevo.meraevents.util.APIConstants;
import com.bralevo.meraevents.util.JsonParseClass;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click, item-click and network listener, so every callback below works on
 * the fields set up in onCreateView.
 */
public class EventSearchFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, HomeFragmentResponse, HomeFragmentView {

    public static final String TAG = "EventSearchFragment";
    private View mRootView;
    private Utility mUtility;
    /**
     * Read once in onCreateView; both fetch paths use this value and never check connectivity
     * again.
     */
    private boolean mIsNetAvailable;
    private NetworkUtility mNetworkUtility;
    private ProgressDialog mProgressDialog;
    /**
     * Null until the first response with events is parsed, and replaced rather than appended on
     * each parse.
     */
    private ArrayList<EventListModel> eventListModels_all_events;
    private ListView listView_search;
    private TextView emptyText;
    private ImageView img_close;
    private EditText edt_search;
    /**
     * Null until setData runs, which is why the text watcher checks it before filtering.
     */
    private EventSearchAdapter mEventSearchAdapter;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                ((HomeActivity) getActivity()).navigateFragment(new HomeFragment(), "HomeFragment");
                break;

            // Clearing the text fires the watcher, which resets the filter and hides this icon;
            // the full data is then fetched again exactly as in onViewCreated.
            case R.id.img_close:
                edt_search.setText("");
                if (mIsNetAvailable) {
                    mNetworkUtility = NetworkUtility.getSingleInstance(getActivity());
                    assert mNetworkUtility != null;
                    mNetworkUtility.setOnGetHomeResponseListener(this);
                    mNetworkUtility.setProgressListener(this);
                    // The query is the home page endpoint plus the stored LOCATION_ID as city_id;
                    // a stored id of 5 appends city_id=5.
                    String url = APIConstants.getHomePageData() + "city_id=" + Utility.getSharedPrefStringData(
                            getActivity(), "LOCATION_ID");
                    // Only configures the dialog here; it is shown when NetworkUtility calls
                    // showWait.
                    mProgressDialog.setMessage(Utility.getResourcesString(getActivity(), R.string.please_wait_loading));
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mNetworkUtility.serviceCall(url);
                } else {
                    mUtility.showAlertNoInternetService(getActivity());
                }
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception during setup is printed and swallowed, so the returned root view may be
        // partly set up, or null if inflation itself failed.
        try {
            mRootView = inflater.inflate(R.layout.fragment_event_search, container, false);
            mUtility = new Utility(getActivity());
            mIsNetAvailable = Utility.IsNetConnected(getActivity());
            mProgressDialog = new ProgressDialog(getActivity());
            // setUI must run after inflation because it looks up every view from mRootView.
            setUI();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRootView;
    }

    /**
     * A new adapter is built around the current event list on each call, which drops any earlier
     * filter state. The adapter's count then decides between showing the list and showing the
     * empty_search message.
     */
    private void setData() {
        mEventSearchAdapter = new EventSearchAdapter(getActivity(),
                eventListModels_all_events);
        listView_search.setAdapter(mEventSearchAdapter);
        mEventSearchAdapter.notifyDataSetChanged();
        if (mEventSearchAdapter != null && mEventSearchAdapter.getCount() > 0){
            emptyText.setVisibility(View.GONE);
            listView_search.setVisibility(View.VISIBLE);
        }else{
            emptyText.setText(getResources().getString(R.string.empty_search));
            emptyText.setVisibility(View.VISIBLE);
            listView_search.setVisibility(View.GONE);
        }
    }

    private void setUI() {
        listView_search = mRootView.findViewById(R.id.listView_search);
        emptyText = mRootView.findViewById(R.id.empty);
        ImageView imgBack = mRootView.findViewById(R.id.img_back);
        img_close = mRootView.findViewById(R.id.img_close);
        edt_search = mRootView.findViewById(R.id.edt_search);

        listView_search.setOnItemClickListener(this);

        // Only onTextChanged does work; the other two watcher callbacks are left empty.
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs for every text; an empty one gives back the whole list.
                if (s.length() > 0){
                    img_close.setVisibility(View.VISIBLE);
                }else{
                    img_close.setVisibility(View.GONE);
                }
                if (mEventSearchAdapter != null){
                    // Filter.filter works asynchronously, so the count is read once the result
                    // for the text just typed is published.
                    mEventSearchAdapter.getFilter().filter(s, new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int filtered) {
                            Utility.printLog("mEventSearchAdapter.getCount()", listView_search.getChildCount() + ", " + listView_search.getCount());
                            // Zero matches shows the empty_search_criteria text, which is separate
                            // from the empty_search text that setData uses when no displayable
                            // events came back.
                            if (mEventSearchAdapter != null && mEventSearchAdapter.getCount() <= 0){
                                emptyText.setText(getResources().getString(R.string.empty_search_criteria));
                                emptyText.setVisibility(View.VISIBLE);
                                listView_search.setVisibility(View.GONE);
                            }else{
                                emptyText.setVisibility(View.GONE);
                                listView_search.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Both icons go to onClick, which tells them apart by view id.
        imgBack.setOnClickListener(this);
        img_close.setOnClickListener(this);
    }

    @Override
    public void onFailure(String error) {
        // Every network failure shows the same generic alert; the error string passed in is not
        // shown.
        Utility.showOKOnlyDialog(getActivity(), Utility.getResourcesString(getActivity(), R.string.somehting_wrong),
                Utility.getResourcesString(getActivity(), R.string.alert_title));
    }

    @Override
    public void onGetResponse(String response) {
        try {
            // A null or empty body only shows an alert and leaves the current list as it was.
            if (response == null || response.length() == 0 || TextUtils.isEmpty(response)) {
                Utility.showOKOnlyDialog(getActivity(), Utility.getResourcesString(getActivity(),
                        R.string.no_data_from_server), Utility.getResourcesString(getActivity(), R.string.alert_title));
            }else{
                JsonParseClass jsonParseClass = new JsonParseClass();
                JSONObject mainObj = new JSONObject(response);
                // Expects response.categories and response.events; getJSONObject and getJSONArray
                // throw on a missing key, which the catch below prints, so the list stays
                // unchanged.
                JSONObject childObj = mainObj.getJSONObject("response");
                JSONArray categoryArray = childObj.getJSONArray("categories");
                // Categories are parsed here only to size the outer loop below.
                ArrayList<EventCategoryModel> categoriesListModels = jsonParseClass.getCategoriesData(categoryArray);

                JSONArray eventDataArray = childObj.getJSONArray("events");
                // If events is empty, setData is not called, so the list and the empty text keep
                // their previous state.
                if (eventDataArray != null && eventDataArray.length() > 0) {
                    // At least one pass, so an empty "categories" still gives the list of events.
                    for (int i = 0; i < Math.max(1, categoriesListModels.size()); i++) {
                        // The list is recreated on every outer pass, so only the last pass
                        // survives; with 3 categories the events are parsed 3 times but listed
                        // once.
                        eventListModels_all_events = new ArrayList<EventListModel>();
                        for (int j = 0; j < eventDataArray.length(); j++) {
                            JSONObject eventData = eventDataArray.getJSONObject(j);
                            // Every event must carry a Category object, or getJSONObject throws
                            // and parsing of the whole response stops.
                            JSONObject categoryNameObj = eventData.getJSONObject("Category");

                            // A missing is_display counts as 0, so such events are skipped.
                            int display = 0;
                            if (eventData.has("is_display")) {
                                display = eventData.optInt("is_display");
                            }

                            EventListModel eventListModel = new EventListModel();

                            // only events flagged for display are listed
                            if (display == 1) {
                                if (eventData.has("id")) {
                                    eventListModel.setId(eventData.optString("id"));
                                }

                                if (eventData.has("title")) {
                                    eventListModel.setTitle(eventData.optString("title"));
                                }

                                if (eventData.has("slug")) {
                                    eventListModel.setSlug(eventData.optString("slug"));
                                }

                                if (eventData.has("start_date")) {
                                    eventListModel.setStart_date(eventData.optString("start_date"));
                                }

                                if (eventData.has("thumb_image")) {
                                    eventListModel.setThumb_image(eventData.optString("thumb_image"));
                                }

                                if (eventData.has("has_layout")) {
                                    // Unlike the opt calls, getBoolean throws if has_layout is not
                                    // a boolean or a "true"/"false" string, which aborts the whole
                                    // parse.
                                    eventListModel.setHas_layout(eventData.getBoolean("has_layout"));
                                }

                                if (eventData.has("web_url")) {
                                    eventListModel.setHasLayoutWebUrl(eventData.optString("web_url"));
                                }

                                if (categoryNameObj.has("title")) {
                                    eventListModel.setCategory_title(categoryNameObj.optString("title"));
                                }

                                if (categoryNameObj.has("color")) {
                                    eventListModel.setCategory_color(categoryNameObj.optString("color"));
                                }

                                eventListModels_all_events.add(eventListModel);
                            }
                        }
                    }
                    setData();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The keyboard is hidden before another screen is opened.
        Utility.hideKeyboard(getActivity());

        // The row's model is read from eventListModels_all_events at the clicked position;
        // has_layout picks the web view, otherwise the native detail screen.
        if (eventListModels_all_events.get(position).isHas_layout()) {
            Intent intent = new Intent(getActivity(), WebViewEventDetails.class);
            if (new SessionManager(getActivity()).isLoggedIn()){
                // Logged-in users get their stored user_id appended as a user_id parameter;
                // logged-out users get the parameter with no value.
                intent.putExtra("HAS_LAYOUT_URL", eventListModels_all_events.get(position).getHasLayoutWebUrl() +
                        "&user_id=" + Utility.getSharedPrefIntegerData(getActivity(), "user_id"));
            }else{
                intent.putExtra("HAS_LAYOUT_URL", eventListModels_all_events.get(position).getHasLayoutWebUrl() +
                        "&user_id=");
            }
            getActivity().startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            intent.putExtra("EVENT_ID", eventListModels_all_events.get(position).getId());
            intent.putExtra("SLUG", eventListModels_all_events.get(position).getSlug());
            intent.putExtra("Cat_Name", eventListModels_all_events.get(position).getCategory_title());
            // The id and slug are also stored in shared preferences, in addition to being passed
            // as intent extras.
            Utility.setSharedPrefStringData(getActivity(), "EVENT_ID", eventListModels_all_events.get(position).getId());
            Utility.setSharedPrefStringData(getActivity(), "EVENT_SLUG", eventListModels_all_events.get(position).getSlug());
            getActivity().startActivity(intent);
        }
    }

    /**
     * This fragment is never set as a selection listener on any view here, so this method and
     * onNothingSelected stay empty.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first fetch runs only if the network was up when the view was created; otherwise an
        // alert is shown and nothing is requested.
        if (mIsNetAvailable) {
            mNetworkUtility = NetworkUtility.getSingleInstance(getActivity());
            assert mNetworkUtility != null;
            mNetworkUtility.setOnGetHomeResponseListener(this);
            mNetworkUtility.setProgressListener(this);
            String url = APIConstants.getHomePageData() + "city_id=" + Utility.getSharedPrefStringData(
                    getActivity(), "LOCATION_ID");
            mProgressDialog.setMessage(Utility.getResourcesString(getActivity(), R.string.please_wait_loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mNetworkUtility.serviceCall(url);
        } else {
            mUtility.showAlertNoInternetService(getActivity());
        }
    }

    @Override
    public void removeWait() {
        // Guards against dismissing a dialog that was never shown or has already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showWait() {
        // NetworkUtility calls this when a request starts; the message was already set at the call
        // site.
        mProgressDialog.show();
    }
}
