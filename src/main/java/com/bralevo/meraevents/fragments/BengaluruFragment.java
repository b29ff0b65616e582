/*
 * Shows a paged list of events fetched through the host activity's Retrofit client, filtered by
 * the city and category given to newInstance. onCreateView wires a scroll listener that asks for
 * the next page and a swipe-to-refresh that restarts at page one; both go through loadData, which
 * builds the query map and enqueues the request. The callback either adopts the first page's list
 * and builds the adapter, or appends into the existing list and notifies the adapter. That same
 * list is published through the static adapterDataForSearch. Unsuccessful responses, empty results
 * and network failures hide the list and show the status text.
 */
package com.bralevo.meraevents.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.adapters.EventsAdapter;
import com.bralevo.meraevents.model.EventsList;
import com.bralevo.meraevents.response.CommonError;
import com.bralevo.meraevents.util.BaseActivity;
import com.bralevo.meraevents.util.Constants;
import com.bralevo.meraevents.util.EndlessRecyclerViewScrollListener;
import com.bralevo.meraevents.util.ErrorUtils;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BengaluruFragment extends Fragment {

    /**
     * After each successful response this holds the very list instance the adapter shows, so later
     * pages and refresh clears are visible through it; being static, it is shared by every
     * instance of the fragment and the last response written wins.
     */
    public static List<EventsList.ResponseBean.EventListBean> adapterDataForSearch;
    /**
     * Body of the most recent successful response; the scroll listener reads its page number and
     * next-page flag to decide what to request.
     */
    public EventsList responseBean;
    @BindView(R.id.status_text)
    TextView statusText;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.events_recycler_view)
    RecyclerView eventsRecyclerView;
    @BindView(R.id.bottom_progressbar)
    ProgressBar bottomProgressbar;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private BaseActivity mBaseActivity;
    private SessionManager mSessionManager;
    /**
     * Bundle keys: newInstance stores the city id under ARG_PARAM2 and the category id under
     * ARG_PARAM3.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private String mParam1;
    private String mCityId;
    private String mCategoryId;
    private OnFragmentInteractionListener mListener;

    public BengaluruFragment() {
        // Required empty public constructor
    }

    /**
     * The values travel in the arguments bundle rather than fields, so they are read back in
     * onCreate under the same keys even when the framework recreates the fragment.
     */
    public static BengaluruFragment newInstance(String param1, String cityId, String categoryId) {
        BengaluruFragment fragment = new BengaluruFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, cityId);
        args.putString(ARG_PARAM3, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must extend BaseActivity or this cast throws ClassCastException; loadData and
        // setErrorMessage rely on its client and alert dialog.
        mBaseActivity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mCityId = getArguments().getString(ARG_PARAM2);
            mCategoryId = getArguments().getString(ARG_PARAM3);

        }
        mSessionManager = new SessionManager(getActivity());
        Utility.printLog("Param1,2&3",mParam1+","+mCityId+"&"+mCategoryId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bengaluru, container, false);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(Constants.TRUE);
        // The same layout manager is handed to the scroll listener, which uses it to tell when the
        // end of the list is near.
        recyclerviewManager = new LinearLayoutManager(mBaseActivity);
        eventsRecyclerView.setLayoutManager(recyclerviewManager);
        scrollListener = new EndlessRecyclerViewScrollListener(recyclerviewManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                // Add whatever code is needed to append new items to the bottom of the list
                Log.e("scroll reached here","*** Scroll Reached Here");
                // The next page is derived from the last response, not from the listener's own
                // count: with page 2 loaded, page 3 is requested. When isNextPage is false nothing
                // is requested.
                if (responseBean.getResponse().isNextPage()) {
                    bottomProgressbar.setVisibility(View.VISIBLE);
                    loadData((responseBean.getResponse().getPage()) + 1); //sending next page count
                }

            }
        };
        // Adds the scroll listener to RecyclerView
        eventsRecyclerView.addOnScrollListener(scrollListener);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared in place rather than replaced, so the adapter and
                // adapterDataForSearch empty at once; because it stays non-null, page one is then
                // appended into it in onResponse.
                if (adapterData != null) {
                    adapterData.clear();
                    if (eventsAdapter != null) {
                        eventsAdapter.notifyDataSetChanged();
                    }
                }
                loadData(1);
            }
        });
        // The first load runs on every view creation; a recreated view starts again from page one,
        // so the list and adapter of the earlier view are dropped.
        adapterData = null;
        eventsAdapter = null;
        loadData(1);
        return view;
    }

    private LinearLayoutManager recyclerviewManager;
    private EventsAdapter eventsAdapter;
    private List<EventsList.ResponseBean.EventListBean> adapterData;
    private Call<EventsList> eventsListCall;
    private EndlessRecyclerViewScrollListener scrollListener;

    private void loadData(int page) {

        // Values are all strings; page numbers and the limit are converted before being added.
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("countryId", "14");
        // mCategoryId and mCityId are read without a null check, so the fragment must be created
        // through newInstance with non-null values.
        if (!mCategoryId.equalsIgnoreCase("0")) {
            params.put("categoryId", mCategoryId);
        }
        // A city id of "All" in any letter case leaves out the location filter; otherwise the
        // session flag picks the key, so city "5" with the flag set is sent as stateId=5. Likewise
        // a category of "0" above sends no category filter.
        if (!mCityId.equalsIgnoreCase("All")) {
            String key = mSessionManager.getIsSpecialcityId() ? "stateId" : "cityId";
            params.put(key, mCityId);
        }

        params.put("page", String.valueOf(page));
        params.put("limit", Constants.LIMIT);
        Utility.printLog("EVENT PARAMS", params.toString());

        // The call is kept in a field so onDetach can cancel it; each loadData overwrites it, so
        // only the latest request is reachable.
        eventsListCall = mBaseActivity.client.getEvents(params);
        eventsListCall.enqueue(new Callback<EventsList>() {
            @Override
            public void onResponse(Call<EventsList> call, Response<EventsList> response) {
                if (response.isSuccessful()) {

                    progressbar.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                    eventsRecyclerView.setVisibility(View.VISIBLE);
                    bottomProgressbar.setVisibility(View.GONE);

                    responseBean = response.body();

                    // The first response after the list was nulled adopts the response's own list
                    // object; any later response, including page one after a refresh, is appended
                    // to it.
                    if (adapterData == null) {

                        adapterData = responseBean.getResponse().getEventList();
                        Log.e("request", "sucess " + new Gson().toJson(response.body()));
                        setEventAdapter();
                    } else {
                        adapterData.addAll(responseBean.getResponse().getEventList());
                        // The adapter can still be missing here because setEventAdapter builds one
                        // only for a non-empty list, so earlier empty pages leave it null.
                        if (eventsAdapter == null) {
                            setEventAdapter();
                        } else {
                            eventsAdapter.notifyDataSetChanged();
                        }
                    }
                    adapterDataForSearch = adapterData;

                    // A successful response with no events is handled like an error, so the list
                    // gives way to the status text.
                    if (adapterData != null && adapterData.size() > 0) {

                    } else {
                        setErrorMessage(response);
                    }

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    // The list is not hidden here directly; setErrorMessage does that in its
                    // finally block.
                    progressbar.setVisibility(View.GONE);
                    bottomProgressbar.setVisibility(View.GONE);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    setErrorMessage(response);
                }
            }

            @Override
            public void onFailure(Call<EventsList> call, Throwable t) {
                // On failure the progress bars give way to the status text with the error.
                progressbar.setVisibility(View.GONE);
                bottomProgressbar.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(t.getMessage());
                Log.e("error***", t.getMessage());
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Tries to parse the error body and show its messages in a dialog; any exception from parsing
     * or from missing fields is swallowed, and the finally block always hides the list and shows
     * the fixed status message, whatever the parse outcome.
     */
    private void setErrorMessage(Response<?> response) {
        try {
            CommonError error = ErrorUtils.parseError(response);
            mBaseActivity.showAlertDialog(error.getResponse().getMessages().toString());
        } catch (Exception e) {

        } finally {
            statusText.setVisibility(View.VISIBLE);
            eventsRecyclerView.setVisibility(View.GONE);
            statusText.setText("No Events Found Please Try Again...");
        }
    }

    /**
     * Does nothing for a null or empty list, leaving eventsAdapter as it was; the adapter also
     * receives the recycler view and the category id.
     */
    private void setEventAdapter() {
        if (adapterData != null && adapterData.size() > 0) {

            eventsAdapter = new EventsAdapter(mBaseActivity, adapterData, eventsRecyclerView, mCategoryId);
            eventsRecyclerView.setAdapter(eventsAdapter);
            eventsRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels only the call stored by the most recent loadData.
        eventsListCall.cancel();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
