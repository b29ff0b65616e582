/*
 * Shows the signed-in user's bookmarked events in a list and lets the user open each one or remove
 * its bookmark. When the view is created, the fragment sets up a progress dialog the user cannot
 * cancel, registers itself with the shared NetworkUtility as its response and progress listener,
 * and builds the list layout. Once the view exists, it fetches bookmarks through the host
 * BaseActivity's Retrofit client and hands the parsed rows to an inner adapter. The adapter keeps
 * the tapped row's position and event id in its own fields, so the confirm dialog and the removal
 * call act on that row. Each successful call writes the cookie from the response headers back into
 * the SessionManager for the next request.
 */
package com.bralevo.meraevents.sidemenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.picasso.Picasso;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.home.DetailActivity;
import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.interface_view.HomeFragmentResponse;
import com.bralevo.meraevents.interface_view.HomeFragmentView;
import com.bralevo.meraevents.model.MyFavouritesModel;
import com.bralevo.meraevents.networking.NetworkUtility;
import com.bralevo.meraevents.response.CommonError;
import com.bralevo.meraevents.util.APIConstants;
import com.bralevo.meraevents.util.BaseActivity;
import com.bralevo.meraevents.util.Constants;
import com.bralevo.meraevents.util.ErrorUtils;
import com.bralevo.meraevents.util.JsonParseClass;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Class showing the list of selected my favorites event
 */

public class MyFavorites extends Fragment implements View.OnClickListener, HomeFragmentResponse, HomeFragmentView {

    private Utility mUtility;
    public static final String TAG = "MyFavoritesFragment";
    private View mRootView;
    private ProgressDialog mProgressDialog;
    private NetworkUtility mNetworkUtility;
    /**
     * Network state is sampled once in onCreateView and read by onViewCreated, so a connection
     * that comes back later is not noticed until the view is created again.
     */
    private boolean mIsNetAvailable;
    private RecyclerView mMyFavouritesRecyclerView;
    /**
     * Empty-state layout, shown in place of the recycler when there are no bookmarks or the last
     * one has been removed.
     */
    private LinearLayout rl_no_ticket;
    private String requestUrl;
    /**
     * Rows parsed from the latest response. The adapter gets its own copy in a separate list, so
     * clearing this list in onDestroy leaves the adapter's rows untouched.
     */
    private ArrayList<MyFavouritesModel.ResponseModel.EventListModel> mActiveFavouritesArrayList;
    private SessionManager mSessionManager;
    /**
     * Host activity cast in onCreateView. Its client field sends the bookmark requests and its
     * showAlertDialog shows server errors, so the host must be a BaseActivity.
     */
    private BaseActivity mBaseActivity;


    /**
     * Builds the view and every helper the other methods rely on. Any exception is only printed,
     * which can leave later fields null. setUI must run after inflation because it looks up views
     * in mRootView.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflate the layout for this fragment
            mRootView = inflater.inflate(R.layout.my_favorites, container, false);
            Flag = 1;
            mUtility = new Utility(getActivity());
            mIsNetAvailable = Utility.IsNetConnected(getActivity());
            mProgressDialog = new ProgressDialog(getActivity());
            mBaseActivity = (BaseActivity) getActivity();
            mSessionManager = new SessionManager(getActivity());
            mProgressDialog.setMessage(Utility.getResourcesString(getActivity(), R.string.please_wait_loading));
            // The user cannot dismiss this dialog, so every network path must dismiss it in code.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mNetworkUtility = NetworkUtility.getSingleInstance(getActivity());
            assert mNetworkUtility != null;
            // NetworkUtility is a shared singleton, so registering here replaces any earlier
            // listener. Its responses arrive in onGetResponse and its progress calls in showWait
            // and removeWait.
            mNetworkUtility.setOnGetHomeResponseListener(this);
            mNetworkUtility.setProgressListener(this);
            setUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRootView;
    }

    /**
     * Method to hit my favourite api
     */
    private void getFavouriteEventsAPI() {
        // The request sends the user id from shared preferences plus the stored session, and the
        // dialog stays up until one of the two callbacks below dismisses it.
        mProgressDialog.show();
        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("userId", String.valueOf(Utility.getSharedPrefIntegerData(getActivity(), "user_id")));
        mBaseActivity.client.getBookmarkEvents(jsonParams, (mSessionManager.getUserSession())).enqueue(new Callback<JsonElement>() {

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                if (response.isSuccessful()) {

                    JsonElement element = response.body();
                    // Replaces the stored session with the cookie from this response's headers, so
                    // the next call sends the newer one.
                    mSessionManager.setUserSession(Constants.getCookieFromHeaders(response.headers()));
                    // Gson turns the body back into text so it can be walked with org.json instead
                    // of being mapped to a model class.
                    String resp = new Gson().toJson(response.body());
                    Utility.printLog("RESP Profile:", resp);

                    try {
                        JSONObject mainJsonObject = new JSONObject(resp);
                        JSONObject jsonObjectResponse = mainJsonObject.optJSONObject("response");

                        JSONArray activeFavouritesJsonArray = null;
                        ArrayList<MyFavouritesModel.ResponseModel.EventListModel> myFavouritesArrayListTemp = new ArrayList<>();
                        mActiveFavouritesArrayList = new ArrayList<>();

                        // Only the eventList array inside the response object is read; other keys
                        // are ignored.
                        if (jsonObjectResponse.has("eventList")) {
                            activeFavouritesJsonArray = jsonObjectResponse.optJSONArray("eventList");
                        }

                        JsonParseClass jsonParser = new JsonParseClass();
                        assert activeFavouritesJsonArray != null;
                        mActiveFavouritesArrayList = jsonParser.getFavouritesData(activeFavouritesJsonArray);
                        // The adapter receives this separate list, so removals made through the
                        // adapter do not change mActiveFavouritesArrayList.
                        myFavouritesArrayListTemp.addAll(mActiveFavouritesArrayList);


                        // For example, an eventList with 3 entries shows the recycler with 3 rows,
                        // while an empty array hides the recycler and shows rl_no_ticket.
                        if (myFavouritesArrayListTemp.size() > 0) {
                            rl_no_ticket.setVisibility(View.GONE);
                            mMyFavouritesRecyclerView.setVisibility(View.VISIBLE);
                            // A new adapter is built on each response, replacing any earlier one
                            // along with its stored selection.
                            MyFavouritesAdapter myFavouritesAdapter = new MyFavouritesAdapter(getActivity(), myFavouritesArrayListTemp);
                            mMyFavouritesRecyclerView.setAdapter(myFavouritesAdapter);

                        } else {
                            rl_no_ticket.setVisibility(View.VISIBLE);
                            mMyFavouritesRecyclerView.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        // Server error bodies are parsed into CommonError and their messages
                        // shown. If parsing or any getter fails, the generic alert is shown
                        // instead.
                        CommonError error = ErrorUtils.parseError(response);
                        mBaseActivity.showAlertDialog(error.getResponse().getMessages().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.showOKOnlyDialog(getActivity(), "Some Thing Wrong Please Try Again", "Alert");
                    }
                }
                // Runs after both branches so the dialog is closed once a reply arrives.
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Network or conversion failure shows only a generic alert and does not retry.
                Utility.showOKOnlyDialog(getActivity(), "Some Thing Wrong Please Try Again", "Alert");

                mProgressDialog.dismiss();

            }
        });

    }

    /**
     * The fetch starts only here, after onCreateView has found the recycler and empty layout that
     * the callbacks write to.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //load first api for my favourite
        if (mIsNetAvailable)
            getFavouriteEventsAPI();
        else mUtility.showAlertNoInternetService(getActivity());

    }

    /**
     * To set UI
     */
    private void setUI() {
        mMyFavouritesRecyclerView = mRootView.findViewById(R.id.my_favourites_recycler_view);
        ImageView imageViewMenuIcon = mRootView.findViewById(R.id.img_back);
        TextView textViewTitle = mRootView.findViewById(R.id.txt_title);
        // Tells RecyclerView that adapter changes do not alter the recycler's own size, so it can
        // skip relayout of the view itself.
        mMyFavouritesRecyclerView.setHasFixedSize(true);
        LinearLayoutManager myFavouritesLayoutManager = null;
        // Tablets get a two-column grid and phones a single column. GridLayoutManager extends
        // LinearLayoutManager, so one variable holds either.
        if (Utility.isTablet(getActivity())) {
            myFavouritesLayoutManager = new GridLayoutManager(getActivity(), 2);
            myFavouritesLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        } else {
            myFavouritesLayoutManager = new LinearLayoutManager(getActivity());
            myFavouritesLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        mMyFavouritesRecyclerView.setLayoutManager(myFavouritesLayoutManager);

        rl_no_ticket = mRootView.findViewById(R.id.rl_no_ticket);
        textViewTitle.setText(Utility.getResourcesString(getActivity(), R.string.myfavorite));
        TextView txtBackToHome = mRootView.findViewById(R.id.txt_back_to_home);
        // Both clicks go to this fragment's onClick, which switches on the view id.
        imageViewMenuIcon.setOnClickListener(this);
        txtBackToHome.setOnClickListener(this);

        Utility.setTypefaceToTextView(getActivity(), textViewTitle, "fonts/PROXIMANOVA_REGULAR.OTF");
    }



    @Override
    public void onClick(@NonNull View v) {
        final int id = v.getId();
        switch (id) {
            // The cast assumes the host is HomeActivity; any other host throws ClassCastException.
            case R.id.img_back:
                ((HomeActivity) getActivity()).openSlideMenu();
                break;

            case R.id.txt_back_to_home:
                // Starts HomeActivity and finishes the current activity, so pressing back does not
                // return to this screen.
                Intent intentHome = new Intent(getActivity(), HomeActivity.class);
                getActivity().startActivity(intentHome);
                getActivity().finish();
                break;

        }
    }

    /**
     * The my favourites inner class adapter
     */
    class MyFavouritesAdapter extends RecyclerView.Adapter<MyFavouritesAdapter.MyFavouritesViewHolder> {

        private Context mContext;
        private LayoutInflater mLayoutInflater;
        /**
         * Position of the row whose heart was last tapped. It is set in the listener from
         * onBindViewHolder and read when the removal succeeds.
         */
        private int mSelectedPosition;
        private ArrayList<MyFavouritesModel.ResponseModel.EventListModel> mMyFavouritesArrayList;
        /**
         * Event id of that same row, sent as eventId in the removal request.
         */
        private int mEventId;
        /**
         * Sampled once when the adapter is built, not when the user confirms a removal.
         */
        private boolean mIsNetAvailable;
        private Utility mUtility;


        /**
         * The list is kept by reference, so removals here change the list the caller passed in.
         */
        MyFavouritesAdapter(@NonNull Context context, ArrayList<MyFavouritesModel.ResponseModel.EventListModel> myFavouritesArrayList) {
            mContext = context;
            mMyFavouritesArrayList = myFavouritesArrayList;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mUtility = new Utility(mContext);
            mIsNetAvailable = Utility.IsNetConnected(mContext);
        }

        @NonNull
        @Override
        public MyFavouritesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View myFavouritesView = mLayoutInflater.inflate(R.layout.item_my_favorites, parent, false);
            return new MyFavouritesViewHolder(myFavouritesView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyFavouritesViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            // The listeners below capture the position passed at bind time. After a removal,
            // notifyDataSetChanged rebinds every row, so the captured positions are refreshed.
            final MyFavouritesModel.ResponseModel.EventListModel myFavouritesModel = mMyFavouritesArrayList.get(position);

            holder.titleText.setText(myFavouritesModel.getTitle());
            holder.categoryText.setText(myFavouritesModel.getCategoryName());

            // Picasso is called only for a non-empty URL; otherwise nothing is loaded into the
            // thumbnail.
            if (myFavouritesModel.getThumbImage() != null && myFavouritesModel.getThumbImage().length() > 0) {
                Picasso.with(mContext).load(myFavouritesModel.getThumbImage()).placeholder(android.R.drawable.screen_background_dark_transparent).into(holder.thumbnailImage);
            }
            holder.dateText.setText(myFavouritesModel.getStartDate());

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DetailActivity.class);
                    // The id goes out as a string extra and is also saved to shared preferences
                    // under the same key, after the activity has been started.
                    intent.putExtra("EVENT_ID", "" + myFavouritesModel.getId());
                    mContext.startActivity(intent);
                    Utility.setSharedPrefStringData(mContext, "EVENT_ID", "" + myFavouritesModel.getId());

                }
            });

            holder.heartImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap stores the row in adapter fields instead of passing it along, so the
                    // dialog and the removal act on the most recently tapped row.
                    mSelectedPosition = position;
                    mEventId = myFavouritesModel.getId();
                    showRemoveFavouritesAlertDialog();
                }
            });

        }

        @Override
        public int getItemCount() {
            return mMyFavouritesArrayList.size();
        }

        /**
         * The inner class view holder for my favourites
         */
        class MyFavouritesViewHolder extends RecyclerView.ViewHolder {

            TextView categoryText, dateText, titleText;
            ImageView heartImage, thumbnailImage;
            RelativeLayout rootLayout;

            /**
             * Views are found and fonts applied once per holder, so binding only sets text, images
             * and listeners.
             */
            MyFavouritesViewHolder(@NonNull View itemView) {
                super(itemView);

                categoryText = itemView.findViewById(R.id.txt_category_name);
                titleText = itemView.findViewById(R.id.txt_event_title);
                dateText = itemView.findViewById(R.id.txt_event_date);
                thumbnailImage = itemView.findViewById(R.id.img_event_thumbnail);
                heartImage = itemView.findViewById(R.id.img_my_favourite_heart);
                rootLayout = itemView.findViewById(R.id.rlayout);

                Utility.setTypefaceToTextView(mContext, titleText, "fonts/PROXIMANOVA_REGULAR.OTF");
                Utility.setTypefaceToTextView(mContext, categoryText, "fonts/PROXIMANOVA_REGULAR.OTF");
                Utility.setTypefaceToTextView(mContext, dateText, "fonts/PROXIMANOVA_REGULAR.OTF");
            }

        }

        /**
         * To show remove favourites alert dialog
         */
        private void showRemoveFavouritesAlertDialog() {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
            alertDialogBuilder.setTitle(Utility.getResourcesString(mContext, R.string.alert_title));
            alertDialogBuilder.setMessage(Utility.getResourcesString(mContext, R.string.are_you_sure_you_want_to_remove_this_event_from_favourites));
            // The dialog cannot be cancelled, so the user must answer Yes or No.
            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.setPositiveButton(Utility.getResourcesString(mContext, R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes sends the removal only if the network was up when the adapter was built;
                    // otherwise the no-internet alert is shown.
                    if (mIsNetAvailable)
                        removeFavouriteEvent();
                    else mUtility.showAlertNoInternetService(mContext);

                }
            });

            alertDialogBuilder.setNegativeButton(Utility.getResourcesString(mContext, R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(@NonNull DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        }


        /**
         * Method to hit remove favorites api
         */
        private void removeFavouriteEvent() {
            // Uses the fragment's progress dialog, client and session, so it depends on the
            // fragment and its host still being alive when the reply arrives.
            mProgressDialog.show();
            Map<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put("userId", String.valueOf(Utility.getSharedPrefIntegerData(getActivity(), "user_id")));
            // mEventId holds the id stored by the last heart tap.
            jsonParams.put("eventId", String.valueOf(mEventId));
            mBaseActivity.client.removeEventBookmark(jsonParams, (mSessionManager.getUserSession())).enqueue(new Callback<JsonElement>() {

                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    if (response.isSuccessful()) {

                        JsonElement element = response.body();
                        mSessionManager.setUserSession(Constants.getCookieFromHeaders(response.headers()));
                        String resp = new Gson().toJson(response.body());

                        // For example, with 3 rows and mSelectedPosition 1, the second row is
                        // removed and the list rebinds with 2 rows. With only 1 row the list is
                        // left as it is, and the empty layout replaces the recycler.
                        if (mMyFavouritesArrayList.size() > 1) {
                            mMyFavouritesArrayList.remove(mSelectedPosition);
                            notifyDataSetChanged();
                        } else {
                            rl_no_ticket.setVisibility(View.VISIBLE);
                            mMyFavouritesRecyclerView.setVisibility(View.GONE);
                        }

                    } else {
                        try {
                            // Same error handling as the fetch: show the server's messages, or the
                            // generic alert if they cannot be read.
                            CommonError error = ErrorUtils.parseError(response);
                            mBaseActivity.showAlertDialog(error.getResponse().getMessages().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utility.showOKOnlyDialog(getActivity(), "Some Thing Wrong Please Try Again", "Alert");
                        }
                    }
                    mProgressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Utility.showOKOnlyDialog(getActivity(), "Some Thing Wrong Please Try Again", "Alert");

                    mProgressDialog.dismiss();

                }
            });


        }


        /**
         * Async task to get data from server for remove favourites
         */
        class RemoveFavouritesAsyncTask extends AsyncTask {

            @Nullable
            @Override
            protected Object doInBackground(Object[] params) {
                // Builds the removal URL from the stored user id and mEventId and fetches it on a
                // background thread. onPostExecute treats the result as a String.
                return mUtility.getJsonDataFromUrl(APIConstants.getRemoveFavouritesDataURL(Utility.getSharedPrefIntegerData(mContext, "user_id"), mEventId));
            }

            @Override
            protected void onPostExecute(@Nullable Object o) {
                String result = (String) o;
                super.onPostExecute(result);
                // A null or empty result skips parsing and only shows a toast.
                if (result != null && result.length() != 0) {
                    if (result.length() > 0) {
                        try {
                            JSONObject mainJsonObject = new JSONObject(result);
                            JSONObject jsonObjectResponse = mainJsonObject.optJSONObject("response");

                            // A row is removed only when response.error equals 0, but the server's
                            // message is shown whenever an error key is present, on success and
                            // failure alike.
                            if (jsonObjectResponse.has("error")) {
                                if (jsonObjectResponse.optInt("error") == 0) {

                                    if (mMyFavouritesArrayList.size() > 1) {
                                        mMyFavouritesArrayList.remove(mSelectedPosition);
                                        notifyDataSetChanged();
                                    } else {
                                        rl_no_ticket.setVisibility(View.VISIBLE);
                                        mMyFavouritesRecyclerView.setVisibility(View.GONE);
                                    }
                                }

                                Utility.showOKOnlyDialog(mContext, jsonObjectResponse.optString("message"), Utility.getResourcesString(mContext, R.string.information));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    Utility.showToastMessage(mContext);
                }
            }
        }

    }


    /**
     * NetworkUtility calls this with the raw response text. It renders response.activeFav the same
     * way getFavouriteEventsAPI renders eventList, replacing the adapter when there are rows.
     */
    @Override
    public void onGetResponse(String response) {
        try {
            // A null or empty string shows the no-data alert instead of changing the list.
            if (response != null && response.length() != 0 && !TextUtils.isEmpty(response)) {
                JSONObject mainJsonObject = new JSONObject(response);
                JSONObject jsonObjectResponse = mainJsonObject.optJSONObject("response");

                JSONArray activeFavouritesJsonArray = null;
                JSONArray expireFavouritesJsonArray = null;
                ArrayList<MyFavouritesModel.ResponseModel.EventListModel> myFavouritesArrayListTemp = new ArrayList<>();
                mActiveFavouritesArrayList = new ArrayList<>();

                if (jsonObjectResponse.has("activeFav")) {
                    activeFavouritesJsonArray = jsonObjectResponse.optJSONArray("activeFav");
                }

                if (jsonObjectResponse.has("expireFav")) {
                    expireFavouritesJsonArray = jsonObjectResponse.optJSONArray("expireFav");
                }


                JsonParseClass jsonParser = new JsonParseClass();
                assert activeFavouritesJsonArray != null;
                mActiveFavouritesArrayList = jsonParser.getFavouritesData(activeFavouritesJsonArray);
                myFavouritesArrayListTemp.addAll(mActiveFavouritesArrayList);


                if (myFavouritesArrayListTemp.size() > 0) {
                    rl_no_ticket.setVisibility(View.GONE);
                    mMyFavouritesRecyclerView.setVisibility(View.VISIBLE);
                    MyFavouritesAdapter myFavouritesAdapter = new MyFavouritesAdapter(getActivity(), myFavouritesArrayListTemp);
                    mMyFavouritesRecyclerView.setAdapter(myFavouritesAdapter);
                } else {
                    rl_no_ticket.setVisibility(View.VISIBLE);
                    mMyFavouritesRecyclerView.setVisibility(View.GONE);
                }

            } else {
                Utility.showOKOnlyDialog(getActivity(), Utility.getResourcesString(getActivity(), R.string.no_data_from_server), Utility.getResourcesString(getActivity(), R.string.alert_title));
            }
        } catch (Exception e) {
            // Any exception, including a missing response object, is only printed, and the
            // previous display stays as it was.
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(String arg) {

    }

    /**
     * Progress callbacks from NetworkUtility use the same dialog as the Retrofit calls in this
     * fragment.
     */
    @Override
    public void showWait() {
        mProgressDialog.show();
    }

    @Override
    public void removeWait() {
        // Dismisses only when the dialog is showing, so repeated calls are harmless.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Both report this screen under TAG each time the fragment starts.
        Utility.ScreenName(getActivity(), TAG);
        Utility.customDimensions(getActivity(), TAG);

    }

    private int Flag = 0;

    @Override
    public void onPause() {
        super.onPause();
        Flag = 0;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears only this list; the adapter's copy built from it is a separate list and keeps its
        // rows.
        if (mActiveFavouritesArrayList != null) {
            mActiveFavouritesArrayList.clear();
        }
    }

    /**
     * Picks the layout by orientation rather than device size: landscape gets a two-column grid
     * and portrait a single column. Any other orientation value keeps the current manager. This
     * can override the choice made in setUI; for example, a phone turned to landscape shows two
     * columns.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinearLayoutManager myFavouritesLayoutManager = null;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            myFavouritesLayoutManager = new GridLayoutManager(getActivity(), 2);
            myFavouritesLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mMyFavouritesRecyclerView.setLayoutManager(myFavouritesLayoutManager);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            myFavouritesLayoutManager = new LinearLayoutManager(getActivity());
            myFavouritesLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mMyFavouritesRecyclerView.setLayoutManager(myFavouritesLayoutManager);
        }
    }


}
