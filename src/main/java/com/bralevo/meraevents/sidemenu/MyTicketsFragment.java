/*
 * Shows the signed-in user's current tickets in a list loaded from the server through the host
 * activity's client. Once the fragment is attached to a BaseActivity, its client and a
 * SessionManager drive every request. onCreateView binds the views, builds the progress dialog and
 * starts the first load, and a pull-to-refresh reruns the same load. Each successful reply stores
 * the cookie from its headers before parsing, and its events become TicketsResponse rows for
 * MyTicketsAdapter. Empty, error and failed replies swap the list for a status text, and a server
 * message containing "Not authorised" leads to logout.
 */
package com.bralevo.meraevents.sidemenu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.adapters.MyTicketsAdapter;
import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.model.TicketsResponse;
import com.bralevo.meraevents.response.CommonError;
import com.bralevo.meraevents.util.BaseActivity;
import com.bralevo.meraevents.util.Constants;
import com.bralevo.meraevents.util.ErrorUtils;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must be a BaseActivity, since onAttach casts to it, and the back and logout paths also
 * cast it to HomeActivity.
 */
public class MyTicketsFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "MyTicketsFragment";
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.my_tickets_list)
    RecyclerView myTicketsList;
    @BindView(R.id.status_text)
    TextView statusText;
    /**
     * Built in onCreateView, so loadTickets must not run before the view exists; the reply paths
     * dismiss it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set in onAttach, which runs before onCreate, so onCreate and every load can use its client
     * and context.
     */
    private BaseActivity mBaseActivity;
    private LinearLayoutManager recyclerviewManager;
    private String mParam1;
    private String mParam2;
    /**
     * Holds the array from the latest successful load and is replaced, not merged, on each one.
     */
    private JsonArray eventList;
    private SessionManager mSessionManager;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * A fresh list is built at each successful load, so a refresh shows only the latest server
     * rows.
     */
    private List<TicketsResponse> ticketsResponse;
    @BindView(R.id.img_back)
    ImageView img_back;
    /**
     * Both are replaced on each showAlertDialog call, and the OK listener dismisses whichever
     * dialog alertDialog last held.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    /**
     * Asks the server asynchronously for the user's tickets, sending the stored session; Retrofit
     * runs the callbacks below on the main thread, where they update views. Called from
     * onCreateView and again on each pull-to-refresh.
     */
    private void loadTickets() {
        mProgressDialog.show();
        HashMap<String, String> queryData = new HashMap<String, String>();
        // Only tickets of the "current" type are requested.
        queryData.put("ticketType", "current");
        mBaseActivity.client.myTickets(queryData, mSessionManager.getUserSession())
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        if (response.isSuccessful()) {
                            JsonElement json = response.body();
                            // The session is updated before the body is inspected, so this reply's
                            // cookie is kept even when no tickets follow.
                            mSessionManager.setUserSession(Constants.getCookieFromHeaders(response.headers()));
                            // A successful body without an "eventList" array under "response" falls
                            // to the "No Tickets Found" branch; a missing "response" object throws
                            // instead.
                            if (json.getAsJsonObject().getAsJsonObject("response").has("eventList")
                                    && json.getAsJsonObject().getAsJsonObject("response").get("eventList").isJsonArray()) {
                                if (json.getAsJsonObject().getAsJsonObject("response").getAsJsonArray("eventList")
                                        .isJsonArray()) {
                                    eventList = json.getAsJsonObject().getAsJsonObject("response").getAsJsonArray("eventList");
                                    ticketsResponse = new ArrayList<TicketsResponse>();
                                    // One TicketsResponse per array element, in server order; for
                                    // example three events give three rows, and an empty array
                                    // gives an empty list rather than the status text.
                                    for (int i = 0; i < eventList.getAsJsonArray().size(); i++) {
                                        // A key that is absent or null in an event gives null.
                                        // totalAmount is read twice and passed in two constructor
                                        // slots.
                                        ticketsResponse.add(new TicketsResponse(textOf(eventList.get(i), "eventName"),
                                                textOf(eventList.get(i), "venuename"),
                                                textOf(eventList.get(i), "quantity"),
                                                textOf(eventList.get(i), "barcodenumber"),
                                                textOf(eventList.get(i), "bannerPath"),
                                                textOf(eventList.get(i), "totalAmount"),
                                                textOf(eventList.get(i), "currencyCode"),
                                                textOf(eventList.get(i), "eventSignupId"),
                                                textOf(eventList.get(i), "totalAmount"),
                                                textOf(eventList.get(i), "eventDate")));
                                    }
                                    // The status text of an earlier empty or failed load is hidden.
                                    statusText.setVisibility(View.GONE);
                                    myTicketsList.setVisibility(View.VISIBLE);
                                    mProgressDialog.dismiss();
                                    // A new adapter is set each time, so the RecyclerView redraws
                                    // from this load's list alone.
                                    myTicketsList.setAdapter(new MyTicketsAdapter(mBaseActivity, ticketsResponse));
                                }
                            } else {
                                // Reached when "eventList" is absent or not an array; the list is
                                // hidden and the text shown in its place.
                                statusText.setText("No Tickets Found.......");
                                statusText.setVisibility(View.VISIBLE);
                                myTicketsList.setVisibility(View.GONE);
                                mProgressDialog.dismiss();
                            }
                        } else {
                            // A non-2xx reply shows the same empty state, then the server's error
                            // message if it can be parsed.
                            statusText.setText("No Tickets Found.......");
                            statusText.setVisibility(View.VISIBLE);
                            myTicketsList.setVisibility(View.GONE);
                            mProgressDialog.dismiss();
                            // An unparseable error body falls back to a generic OK dialog instead
                            // of the server message. A reply that comes after the user has left
                            // the page shows no dialog.
                            if (isAdded()) {
                                try {
                                    CommonError error = ErrorUtils.parseError(response);
                                    showAlertDialog(error.getResponse().getMessages().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Utility.showOKOnlyDialog(getActivity(), "Some Thing Wrong Please Try Again", "Alert");
                                }
                            }
                        }
                        // Stops the pull-to-refresh spinner; on the first load, started without a
                        // pull, nothing is refreshing and this does nothing.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // Called when no HTTP reply was received or it could not be read as JSON;
                        // only the status text reports it, with no dialog.
                        statusText.setText("Some Thing Wrong Please Try Again");
                        statusText.setVisibility(View.VISIBLE);
                        myTicketsList.setVisibility(View.GONE);
                        mProgressDialog.dismiss();
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                    }
                });
    }

    /** The event's value for the key as text, or null when the server sent none. */
    private static String textOf(JsonElement event, String key) {
        JsonElement value = event.getAsJsonObject().get(key);
        // A JSON number comes back as its text, so 2 becomes "2"; an explicit JSON null is treated
        // like a missing key.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public MyTicketsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyTicketsFragment.
     */
    public static MyTicketsFragment newInstance(String param1, String param2) {
        MyTicketsFragment fragment = new MyTicketsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // The framework keeps these arguments across recreation, and onCreate reads them back.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host is not a BaseActivity.
        mBaseActivity = (BaseActivity) context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The back icon opens the side menu of the host HomeActivity instead of going back.
            case R.id.img_back:
                ((HomeActivity)getActivity()).openSlideMenu();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Relies on mBaseActivity, set in onAttach, as its context.
        mSessionManager = new SessionManager(mBaseActivity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops any items the host put in the options menu, so none show on this screen.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_tickets, container, false);
        ButterKnife.bind(this, view);
        // Without this, onCreateOptionsMenu is not called and the host's menu items would stay.
        setHasOptionsMenu(Constants.TRUE);
        recyclerviewManager = new LinearLayoutManager(mBaseActivity);
        myTicketsList.setLayoutManager(recyclerviewManager);
        setHasOptionsMenu(Constants.TRUE);
        img_back.setOnClickListener(this);
        // Created before the first loadTickets call, which shows it at once.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(Utility.getResourcesString(getActivity(), R.string.please_wait_loading));

        // Each newly created view starts a load, so returning to this fragment fetches the tickets
        // again.
        loadTickets();
        // A pull reruns the same load; the callbacks turn the spinner off.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTickets();
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Shows the message with one OK button; when the message contains "Not authorised" anywhere,
     * pressing OK also logs the user out through HomeActivity. For example "User Not authorised"
     * leads to logout, while "Invalid request" only closes the dialog.
     */
    public void showAlertDialog(final String message) {
        builder = new AlertDialog.Builder(getActivity(), R.style.myCustomDialogTheme);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                if (message.contains("Not authorised")) {
                    ((HomeActivity) getActivity()).logoutUser();
                }
            }
        });

        alertDialog = builder.create();
        alertDialog.setMessage(message);
        alertDialog.show();
    }
}
