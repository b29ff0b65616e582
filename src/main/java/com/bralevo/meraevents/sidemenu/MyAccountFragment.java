/*
 * Shows and edits the user's account in two tabs, profile and password, swapped by toggling the
 * visibility of their scroll views. Creating the view fetches the profile through the host
 * activity's Retrofit client. The reply refills the form from shared preferences and records the
 * state and city ids, then a background states load starts a cities load. Parallel id and name
 * lists back the state and city dropdowns, and mTouchedDropdown tells the shared onItemClick which
 * one fired. The location field gets place suggestions through a Google API client tied to the
 * activity's lifecycle, and saving validates the form, posts it and shows the server's reply.
 */
package com.bralevo.meraevents.sidemenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.interface_view.HomeFragmentResponse;
import com.bralevo.meraevents.interface_view.HomeFragmentView;
import com.bralevo.meraevents.model.StatesModel;
import com.bralevo.meraevents.networking.NetworkUtility;
import com.bralevo.meraevents.response.CommonError;
import com.bralevo.meraevents.util.APIConstants;
import com.bralevo.meraevents.util.BaseActivity;
import com.bralevo.meraevents.util.Constants;
import com.bralevo.meraevents.util.ErrorUtils;
import com.bralevo.meraevents.util.PlaceArrayAdapter;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own listener for the back image, both tabs, both buttons, both dropdowns and
 * the Google API client. It also receives the HomeFragmentResponse and HomeFragmentView callbacks,
 * where onGetResponse tells its callers apart only by the current value of mFromTagString.
 */
public class MyAccountFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, HomeFragmentResponse, HomeFragmentView {

    public static final String TAG = "MyAccountFragment";

    /**
     * Auto-manage id claimed on the hosting activity by the builder in setUi. onPause releases it
     * with stopAutoManage, so the builder can take the same id again when the view is created
     * anew.
     */
    private static final int GOOGLE_API_CLIENT_ID = 0;
    /**
     * Fixed south-west and north-east corners handed to PlaceArrayAdapter as its bounds when the
     * adapter is built; nothing else in this class reads them.
     */
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));

    private View mRootView;

    private Context mContext;

    /**
     * Filled by appending in the states parsers and read by onItemClick. setStateDropdown wraps
     * the name list itself rather than a copy, so states appended after one touch show up in the
     * adapter built on the next touch.
     */
    private ArrayList<Integer> mStateIdsList;
    private ArrayList<String> mStateNamesList;

    /**
     * Unlike the state lists, these are swapped for new ArrayList objects by the cities parsers
     * and cleared when a new state is picked. An empty name list is what makes setCityDropdown
     * fetch cities instead of showing a dropdown.
     */
    private ArrayList<Integer> mCityIdsList;
    private ArrayList<String> mCityNamesList;

    /**
     * Set from master_country by the account-data parsers and sent only by UpdateProfileAsyncTask;
     * updateProfileData sends the country id stored in shared preferences instead.
     */
    private int mCountryId;
    /**
     * 0 means no state is known yet, and setCityDropdown then prompts instead of fetching. It is
     * set from the profile reply, from the account-data parsers, or by a state picked in
     * onItemClick, and is sent as stateId with the profile.
     */
    private int mStateSelectedId;
    /**
     * Keeps its last value when a new state is picked; only a city pick in onItemClick or a
     * reloaded profile changes it, so a save right after a state change still carries the previous
     * city id.
     */
    private int mCitySelectedId;

    /**
     * onGetResponse tests this against five tag names in turn to decide how to read a reply. It is
     * written by setCityDropdown, updateDetails and updatePassword, and by onGetResponse itself
     * when an account reply moves it on to states.
     */
    private String mFromTagString;

    /**
     * Read once in onCreateView and again at each save and password update. The dropdown paths and
     * the async tasks use whatever value was read last rather than checking again.
     */
    private boolean mIsNetAvailable;

    /**
     * Read on a background thread by GetCitiesAsyncTask, so it has to be assigned before that task
     * is executed. Each starter sets it first: onItemClick and setCityDropdown directly, and
     * viewProfileData before the states task that later starts the cities task.
     */
    private String mCitiesRequestUrl;

    private Utility mUtility;

    private NetworkUtility mNetworkUtility;

    /**
     * Form values as last taken by updateDetails, trimmed with spaces turned into %20, or as
     * parsed by the account-data readers, which copy them to shared preferences unchanged.
     */
    private String mStrUserName;
    private String mStrName;
    private String mStrEmailId;
    private String mStrCompanyName;
    private String mStrAddress;
    private String mStrPhoneNumber;
    private String mStrMobileNumber;
    private String mStrStateName;
    private String mStrCityName;
    private String mStrLocation;

    private TextView txt_my_profile, txt_change_password;
    private ScrollView scr_my_profile, scrollView_change_password;
    private View view_my_profile, view_change_password;

    private EditText edt_first_name, edt_name, edt_email, edt_company_name, edt_mobile, edt_address, edt_phone, edt_pincode;
    private AutoCompleteTextView actv_state, actv_city, actv_location;
    private EditText edt_current_password, edt_new_password, edt_confirm_new_password;

    private GoogleApiClient mGoogleApiClient;

    private PlaceArrayAdapter mPlaceArrayAdapter;

    private ProgressDialog mProgressDialog;

    private SessionManager mSessionManager;

    private BaseActivity mBaseActivity;

    /**
     * Package-visible so UpdatePasswordAsyncTask can read them. updatePassword refills all three
     * on each press, before any of its checks run.
     */
    String currentPassword, newPassword, confirmNewPassword;

    /**
     * Used by showAlertDialog. Its OK listener dismisses through alertDialog, so the field has to
     * hold the dialog built in the same call; it does, because create runs before show and before
     * any click can happen.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * Counts touches on the city field made while no state is chosen; setCityDropdown shows its
     * message only when the count is even.
     */
    private int promptCount = 0;

    /**
     * Everything runs inside one try, so a failure at any step is only logged and the root view is
     * returned as far as it got, possibly null. The lists and the progress dialog are created
     * before setUi because setUi ends by calling viewProfileData, which shows the dialog at once
     * and whose reply leads to the states task appending to the lists.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            // This context is cast to BaseActivity below for its Retrofit client and to
            // HomeActivity in updateProfileData, so it has to be the hosting activity and that
            // activity has to be of both kinds.
            mContext = container.getContext();
            mRootView = inflater.inflate(R.layout.fragment_my_account_new, container, false);

            mUtility = new Utility(getActivity());

            mIsNetAvailable = Utility.IsNetConnected(getActivity());

            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(Utility.getResourcesString(getActivity(), R.string.please_wait_loading));

            mStateIdsList = new ArrayList<>();
            mStateNamesList = new ArrayList<>();

            mCityIdsList = new ArrayList<>();
            mCityNamesList = new ArrayList<>();

            mBaseActivity = (BaseActivity) mContext;
            mSessionManager = new SessionManager(getActivity());

            setUi();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mRootView;
    }

    /**
     * 1 after a touch on the state field, 2 after one on the city field, 0 before either.
     * onItemClick ignores clicks while it is 0.
     */
    private int mTouchedDropdown;

    /**
     * Binds the views, sets fonts and listeners, builds the Google API client and the location
     * adapter, and only then starts the profile load, because the reply writes into the views
     * bound here.
     */
    private void setUi() {
        txt_my_profile = mRootView.findViewById(R.id.txt_my_profile);
        txt_change_password = mRootView.findViewById(R.id.txt_change_password);
        view_my_profile = mRootView.findViewById(R.id.view_my_profile);
        view_change_password = mRootView.findViewById(R.id.view_change_password);
        scr_my_profile = mRootView.findViewById(R.id.scr_my_profile);
        scrollView_change_password = mRootView.findViewById(R.id.scrollView_change_password);
        LinearLayout ll_my_profile_tab = mRootView.findViewById(R.id.ll_my_profile_tab);
        LinearLayout ll_change_password_tab = mRootView.findViewById(R.id.ll_change_password_tab);
        Button btn_edit_profile = mRootView.findViewById(R.id.btn_edit_profile);
        Button btn_update_password = mRootView.findViewById(R.id.btn_update_password);

        edt_first_name = mRootView.findViewById(R.id.edt_first_name);
        edt_name = mRootView.findViewById(R.id.edt_name);
        edt_company_name = mRootView.findViewById(R.id.edt_company_name);
        edt_email = mRootView.findViewById(R.id.edt_email);
        edt_phone = mRootView.findViewById(R.id.edt_phone);
        edt_mobile = mRootView.findViewById(R.id.edt_mobile);
        edt_pincode = mRootView.findViewById(R.id.edt_pincode);
        edt_address = mRootView.findViewById(R.id.edt_address);
        actv_state = mRootView.findViewById(R.id.actv_state);
        actv_city = mRootView.findViewById(R.id.actv_city);
        actv_location = mRootView.findViewById(R.id.actv_location);
        edt_current_password = mRootView.findViewById(R.id.edt_current_password);
        edt_new_password = mRootView.findViewById(R.id.edt_new_password);
        edt_confirm_new_password = mRootView.findViewById(R.id.edt_confirm_new_password);

        TextView txt_title = mRootView.findViewById(R.id.txt_title);
        txt_title.setText(Utility.getResourcesString(getActivity(), R.string.my_account_side_menu));
        ImageView img_back = mRootView.findViewById(R.id.img_back);

        img_back.setOnClickListener(this);
        Utility.setTypefaceToTextView(getActivity(), txt_title, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(getActivity(), txt_my_profile, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(getActivity(), txt_change_password, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(getActivity(), edt_first_name, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(getActivity(), edt_name, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(getActivity(), edt_company_name, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(getActivity(), edt_email, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(getActivity(), edt_phone, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(getActivity(), actv_state, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(getActivity(), actv_city, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(getActivity(), edt_current_password, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(getActivity(), edt_new_password, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(getActivity(), btn_edit_profile, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(getActivity(), btn_update_password, "fonts/PROXIMANOVA_REGULAR.OTF");
        actv_state.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // mTouchedDropdown tells the shared onItemClick handler which field produced the click,
                // so it must be set before the dropdown can report a selection.
                mTouchedDropdown = 1;
                setStateDropdown();
                // Returning false lets the field handle the touch as usual, so focus, the caret
                // and the dropdown keep working. The listener runs for each motion event the field
                // receives, not once per tap, so one tap rebuilds the adapter more than once.
                return false;
            }
        });
        actv_city.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTouchedDropdown = 2;
                // setCityDropdown either builds the adapter from cities already loaded or starts
                // loading them. In the second case the list can only appear on a later touch,
                // after the task has filled mCityNamesList.
                setCityDropdown();
                return false;
            }
        });
        ll_my_profile_tab.setOnClickListener(this);
        ll_change_password_tab.setOnClickListener(this);
        btn_edit_profile.setOnClickListener(this);
        btn_update_password.setOnClickListener(this);

        String loginType = Utility.getSharedPrefStringData(getActivity(), "login_type");
        if (loginType != null && (loginType.equalsIgnoreCase("Facebook") || loginType.equalsIgnoreCase("GooglePlus"))) {
            // INVISIBLE rather than GONE keeps the tab's space in the layout. The tab is hidden
            // only when the stored login type equals, ignoring case, one of the two names tested;
            // a missing type leaves it visible.
            ll_change_password_tab.setVisibility(View.INVISIBLE);
        } else {
            ll_change_password_tab.setVisibility(View.VISIBLE);
        }

        // The client is auto-managed, so it connects as the activity starts. onPause ends that
        // and disconnects it, and onResume connects it again. onConnected then hands it to the
        // place adapter.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Places.GEO_DATA_API)
                .enableAutoManage(getActivity(), GOOGLE_API_CLIENT_ID, this)
                .addConnectionCallbacks(this)
                .build();
        // Place suggestions start after three typed characters. Picking one runs
        // mAutocompleteClickListener, which later replaces the text with the place name.
        actv_location.setThreshold(3);
        actv_location.setOnItemClickListener(mAutocompleteClickListener);
        // Built with a null last argument and no client. onConnected hands the client over and
        // onConnectionSuspended takes it away again.
        mPlaceArrayAdapter = new PlaceArrayAdapter(getActivity(), android.R.layout.simple_list_item_1,
                BOUNDS_MOUNTAIN_VIEW, null);
        actv_location.setAdapter(mPlaceArrayAdapter);
        // Runs last, now that every view the profile reply fills has been bound.
        viewProfileData();
    }

    /**
     * Runs on every touch of the state field and builds a fresh adapter over the shared name list.
     * A threshold of 0 behaves as 1 in AutoCompleteTextView, so filtering starts with the first
     * character typed. The item listener set here is what routes a pick to onItemClick.
     */
    private void setStateDropdown() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, mStateNamesList);
        actv_state.setThreshold(0);
        actv_state.setAdapter(adapter);
        actv_state.setOnItemSelectedListener(this);
        actv_state.setOnItemClickListener(this);
    }

    /**
     * Chooses per touch among three cases. Cities already loaded build the dropdown; none loaded
     * but a state known starts GetCitiesAsyncTask for that state; no state yet shows a message on
     * alternate calls. For example, a touch after a state pick whose cities have not come back yet
     * starts another fetch for the same state.
     */
    private void setCityDropdown() {
        if (mTouchedDropdown == 2) {
            if (mCityNamesList.size() > 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, mCityNamesList);
                actv_city.setThreshold(0);
                actv_city.setAdapter(adapter);
                actv_city.setOnItemSelectedListener(this);
                actv_city.setOnItemClickListener(this);
            } else {
                if (mStateSelectedId != 0) {
                    mCityIdsList.clear();
                    mCityNamesList.clear();
                    // Uses the cached connectivity flag; when it is false the no-internet alert
                    // shows on each such touch and the city list stays empty.
                    if (mIsNetAvailable) {
                        mFromTagString = "get_cities_by_state_id";
                        mCitiesRequestUrl = APIConstants.getCitiesbyStatesURL(mStateSelectedId);
                        new GetCitiesAsyncTask().execute();
                    } else {
                        mUtility.showAlertNoInternetService(getActivity());
                    }
                } else {
                    // Prompt only on every other touch
                    if (promptCount % 2 == 0) {
                        mUtility.showMessageDialog(Utility.getResourcesString(getActivity(), R.string.select_state_first));
                    }
                    // The count grows on every call with no state, whether the message showed or
                    // not: at 0 it shows, at 1 it is skipped, at 2 it shows again. Since the touch
                    // listener fires per motion event, a press and a release make two calls and
                    // one message.
                    promptCount++;

                }
            }
        }
    }

    /**
     * Fills the form only from shared preferences, not from the reply in hand, so the fields show
     * whatever the stored keys hold when it runs. edt_first_name takes the key name and edt_name
     * the key username, the same pairing updateProfileData sends back; the pin code uses the key
     * zip.
     */
    private void setDefaultProfileData() {
        edt_first_name.setText(Utility.getSharedPrefStringData(getActivity(), "name"));
        edt_name.setText(Utility.getSharedPrefStringData(getActivity(), "username"));
        edt_address.setText(Utility.getSharedPrefStringData(getActivity(), "address"));
        edt_company_name.setText(Utility.getSharedPrefStringData(getActivity(), "company_name"));
        edt_email.setText(Utility.getSharedPrefStringData(getActivity(), "email"));
        edt_mobile.setText(Utility.getSharedPrefStringData(getActivity(), "mobile"));
        actv_location.setText(Utility.getSharedPrefStringData(getActivity(), "location"));
        edt_phone.setText(Utility.getSharedPrefStringData(getActivity(), "phone"));
        edt_pincode.setText(Utility.getSharedPrefStringData(getActivity(), "zip"));
        actv_state.setText(Utility.getSharedPrefStringData(getActivity(), "state_name"));
        actv_city.setText(Utility.getSharedPrefStringData(getActivity(), "city_name"));
    }

    /**
     * One-button dialog whose OK action depends on action and errorCode. For changePassword, an
     * errorCode of "1" only closes it, and any other value such as "0" or "" starts HomeActivity
     * and finishes the current activity. editProfile always does the restart, and any other action
     * gets no extra step. errorCode must be non-null for changePassword, because equalsIgnoreCase
     * is called on it inside the click handler.
     */
    private void showOKOnlyDialog(Context context, String errorCode, String message, @NonNull final String action) {
        try {
            new AlertDialog.Builder(context)
                    .setTitle(getResources().getString(R.string.alert_title))
                    .setMessage(message)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            if (action.equalsIgnoreCase("changePassword")) {
                                if (errorCode.equalsIgnoreCase("1")) {
                                    dialog.dismiss();
                                } else {
                                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().finish();
                                }
                            } else if (action.equalsIgnoreCase("editProfile")) {

                                Intent intent = new Intent(getActivity(), HomeActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().finish();

                            }

                        }
                    }).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            // Refreshes the host's user info before opening the slide menu; both calls cast the
            // activity to HomeActivity.
            case R.id.img_back:
                ((HomeActivity) getActivity()).updateUserInfo();
                ((HomeActivity) getActivity()).openSlideMenu();
                break;
            case R.id.ll_my_profile_tab:
                selectedTabData(true, false);
                break;
            case R.id.ll_change_password_tab:
                selectedTabData(false, true);
                break;
            case R.id.btn_edit_profile:
                updateDetails();
                break;
            case R.id.btn_update_password:
                updatePassword();
                break;

        }
    }

    /**
     * Each flag controls the other tab's scroll view and its own tab's colours. With (true, false)
     * the password form is hidden, the profile form shown, the profile label and underline turn
     * red and the password ones black on white. Both callers pass exactly one true.
     */
    private void selectedTabData(boolean isProfileTabSelected, boolean isPasswordTabSelected) {
        if (isProfileTabSelected) {
            scrollView_change_password.setVisibility(View.GONE);
            txt_my_profile.setTextColor(Utility.getResourceInteger(getActivity(), R.color.red));
            view_my_profile.setBackgroundColor(Utility.getResourceInteger(getActivity(), R.color.red));
        } else {
            scrollView_change_password.setVisibility(View.VISIBLE);
            txt_my_profile.setTextColor(Utility.getResourceInteger(getActivity(), R.color.black));
            view_my_profile.setBackgroundColor(Utility.getResourceInteger(getActivity(), R.color.white));
        }

        if (isPasswordTabSelected) {
            scr_my_profile.setVisibility(View.GONE);
            txt_change_password.setTextColor(Utility.getResourceInteger(getActivity(), R.color.red));
            view_change_password.setBackgroundColor(Utility.getResourceInteger(getActivity(), R.color.red));
        } else {
            scr_my_profile.setVisibility(View.VISIBLE);
            txt_change_password.setTextColor(Utility.getResourceInteger(getActivity(), R.color.black));
            view_change_password.setBackgroundColor(Utility.getResourceInteger(getActivity(), R.color.white));
        }
    }

    /**
     * Checks run in order: name, username and email not empty, email accepted by
     * Utility.validEmail, mobile exactly ten characters, then network; the first failure shows its
     * message and stops. They run on trimmed text with spaces replaced by %20, so "98765 43210"
     * becomes "98765%2043210", thirteen characters, and fails the mobile check. updateProfileData
     * then sends the raw field text, not these fields.
     */
    private void updateDetails() {

        mStrUserName = edt_first_name.getText().toString().trim().replace(" ", "%20");
        mStrName = edt_name.getText().toString().trim().replace(" ", "%20");
        mStrEmailId = edt_email.getText().toString().trim().replace(" ", "%20");
        mStrCompanyName = edt_company_name.getText().toString().trim().replace(" ", "%20");
        mStrMobileNumber = edt_mobile.getText().toString().trim().replace(" ", "%20");
        mStrAddress = edt_address.getText().toString().trim().replace(" ", "%20");
        mStrLocation = actv_location.getText().toString().trim().replace(" ", "%20");

        if (mStrUserName.length() > 0 && mStrName.length() > 0 && mStrEmailId.length() > 0) {
            if (mUtility.validEmail(mStrEmailId)) {
                // Only the length is tested here, so any ten characters pass once surrounding
                // blanks are trimmed.
                if (mStrMobileNumber.length() == 10) {
                    // Connectivity is read again at each save and password update.
                    mIsNetAvailable = Utility.IsNetConnected(getActivity());
                    if (mIsNetAvailable) {
                        mFromTagString = "edit_profile";
                        // Exceptions from building or queuing the request are only logged; the
                        // user sees no message for them.
                        try {
                            updateProfileData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        mUtility.showAlertNoInternetService(getActivity());
                    }
                } else {
                    Utility.showOKOnlyDialog(getActivity(), Utility.getResourcesString(getActivity(), R.string.please_enter_valid_phone_number), Utility.getResourcesString(getActivity(), R.string.alert_title));
                }
            } else {
                Utility.showOKOnlyDialog(getActivity(), Utility.getResourcesString(getActivity(), R.string.please_enter_your_valid_email_address), Utility.getResourcesString(getActivity(), R.string.alert_title));
            }
        } else {
            Utility.showOKOnlyDialog(getActivity(), Utility.getResourcesString(getActivity(), R.string.please_fill_all_mandatory_fields), Utility.getResourcesString(getActivity(), R.string.alert_title));
        }
    }

    /**
     * Only the two new-password fields take part in the checks. Each failure shows its own
     * message: empty fields, a short new password, a short confirmation, or a mismatch, in that
     * order.
     */
    private void updatePassword() {
        // The current password keeps the space encoding of updateDetails. The new password and its
        // confirmation are checked as typed (trimmed), so "a b" is three characters and fails the
        // five-character minimum.
        currentPassword = edt_current_password.getText().toString().trim().replace(" ", "%20");
        newPassword = edt_new_password.getText().toString().trim();
        confirmNewPassword = edt_confirm_new_password.getText().toString().trim();

        if (newPassword.length() > 0 && confirmNewPassword.length() > 0) {
            // Five is the minimum: "abcd" is rejected with the new-password message, while "abcde"
            // goes on to the confirmation check.
            if (newPassword.length() >= 5) {
                if (confirmNewPassword.length() >= 5) {
                    // Comparison is exact and case-sensitive, after trimming both sides.
                    if (newPassword.equals(confirmNewPassword)) {
                        mIsNetAvailable = Utility.IsNetConnected(getActivity());
                        if (mIsNetAvailable) {
                            // The tag matches onGetResponse's update_password branch, but the
                            // request itself goes through Retrofit in updatePasswordAPI, whose own
                            // callback handles the reply.
                            mFromTagString = "update_password";
                            APIConstants.getChangePasswordURL();
                            try {
                                updatePasswordAPI();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            mUtility.showAlertNoInternetService(getActivity());
                        }
                    } else {
                        Utility.showOKOnlyDialog(getActivity(), Utility.getResourcesString(getActivity(), R.string.password_confirm_password_doesnot_match), Utility.getResourcesString(getActivity(), R.string.alert_title));
                    }
                } else {
                    Utility.showOKOnlyDialog(getActivity(), Utility.getResourcesString(getActivity(), R.string.confirm_password_must_be_at_least_characters_long), Utility.getResourcesString(getActivity(), R.string.alert_title));
                }
            } else {
                Utility.showOKOnlyDialog(getActivity(), Utility.getResourcesString(getActivity(), R.string.new_password_must_be_at_least_characters_long), Utility.getResourcesString(getActivity(), R.string.alert_title));
            }
        } else {
            Utility.showOKOnlyDialog(getActivity(), Utility.getResourcesString(getActivity(), R.string.all_fields_are_mandatory), Utility.getResourcesString(getActivity(), R.string.alert_title));
        }
    }



    /*
    CHANGE PASSWORD
     */


    private void updatePasswordAPI() {

        // Posts the new password and its confirmation through the activity's Retrofit client with
        // the stored session cookie. On success the first server message is shown; on a failed
        // status the parsed error goes to showAlertDialog. Both callbacks end by dismissing the
        // progress dialog shown here.
        mProgressDialog.show();
        HashMap<String, String> passwordParams = new HashMap<String, String>();
        // Values are read again from the fields untrimmed, so any surrounding spaces trimmed away
        // for the checks are sent. currentPassword is not in this map; only
        // UpdatePasswordAsyncTask sends it.
        passwordParams.put("password", edt_new_password.getText().toString());
        passwordParams.put("confirmPassword", edt_confirm_new_password.getText().toString());
        Call<JsonElement> changePasswordCall = mBaseActivity.client.changePassword(passwordParams, mSessionManager.getUserSession());
        changePasswordCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                if (response.isSuccessful()) {
                    // Each successful reply replaces the stored session with the cookie
                    // Constants.getCookieFromHeaders takes from its headers, so the next call
                    // sends the newer one.
                    mSessionManager.setUserSession(com.bralevo.meraevents.util.Constants.getCookieFromHeaders(response.headers()));
                    // The Gson tree is written back to text so org.json can walk it. Only
                    // response.messages[0] is used, and optString gives an empty string when the
                    // array is empty.
                    String resp = new Gson().toJson(response.body());
                    Utility.printLog("RESP Profile:", resp);
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(resp);
                        JSONObject responseObject = null;
                        responseObject = jsonObj.getJSONObject("response");
                        // isAdded guards getActivity, which returns null once the fragment is
                        // detached; a reply that arrives after the user left therefore shows
                        // nothing.
                        if (responseObject.has("messages") && isAdded()) {
                            JSONArray messagesArray = responseObject.getJSONArray("messages");
                            String messages = messagesArray.optString(0);
                            Utility.showOKOnlyDialog(getActivity(), messages, "Message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (isAdded()) {
                    try {
                        // For a status outside 200 to 299, ErrorUtils parses the body into the
                        // common error shape and its message list, turned to text, goes to
                        // showAlertDialog. That dialog logs out on a "Not authorised" message, and
                        // any failure while parsing shows a generic alert instead.
                        CommonError error = ErrorUtils.parseError(response);
                        showAlertDialog(error.getResponse().getMessages().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.showOKOnlyDialog(getActivity(), "Some Thing Wrong Please Try Again", "Alert");
                    }

                }
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (isAdded()) {
                    Utility.showOKOnlyDialog(getActivity(), "Some Thing Wrong Please Try Again", "Alert");
                }
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Sends the form as Retrofit fields with the stored session, taking values raw from the views
     * rather than the %20 forms made by updateDetails. On success it shows the first message,
     * stores the new name and refreshes the host's user info.
     */
    private void updateProfileData() {
        mProgressDialog.show();
        HashMap<String, String> updateProfile = new HashMap<String, String>();
        updateProfile.put("name", edt_first_name.getText().toString());
        updateProfile.put("username", edt_name.getText().toString());
        updateProfile.put("mobile", edt_mobile.getText().toString());
        // The country id comes from shared preferences as stored earlier; the state and city ids
        // are those of the dropdown selections on screen.
        updateProfile.put("countryId", Utility.getSharedPrefStringData(getActivity(), "country_id"));
        updateProfile.put("stateId", String.valueOf(mStateSelectedId));
        // An id never set is still 0 and goes out as the text "0".
        updateProfile.put("cityId", String.valueOf(mCitySelectedId));
        updateProfile.put("address", edt_address.getText().toString());
        updateProfile.put("phone", edt_phone.getText().toString());
        updateProfile.put("pincode", edt_pincode.getText().toString());
        updateProfile.put("companyname", edt_company_name.getText().toString());
        // The key city carries the location field's text, while cityId above carries the id of the
        // city picked in the dropdown.
        updateProfile.put("city", actv_location.getText().toString());
        Utility.printLog("PRAMS UPDATE PF", updateProfile.toString());
        Call<JsonElement> updateProfileCall = mBaseActivity.client.updateProfile(updateProfile, mSessionManager.getUserSession());
        updateProfileCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                if (response.isSuccessful()) {
                    mSessionManager.setUserSession(com.bralevo.meraevents.util.Constants.getCookieFromHeaders(response.headers()));
                    String resp = new Gson().toJson(response.body());
                    Utility.printLog("RESP Profile:", resp);
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(resp);
                        JSONObject responseObject = null;
                        responseObject = jsonObj.getJSONObject("response");
                        // The user may have left this page before the reply: the message is
                        // then not shown, while the name below is still stored through mContext,
                        // the hosting activity.
                        if (responseObject.has("messages") && isAdded()) {
                            JSONArray messagesArray = responseObject.getJSONArray("messages");
                            String messages = messagesArray.optString(0);
                            Utility.showOKOnlyDialog(getActivity(), messages, "Message");
                        }
                        // A name in userData from the server is stored if present; otherwise the
                        // typed name is kept. Either way the name is stored before updateUserInfo
                        // runs.
                        if (responseObject.has("userData")) {
                            JSONObject userData = responseObject.getJSONObject("userData");
                            userData.getString("name");
                            Utility.setSharedPrefStringData(mContext, "name", userData.getString("name"));
                        } else {
                            Utility.setSharedPrefStringData(mContext, "name", edt_first_name.getText().toString());
                        }
                        ((HomeActivity) mContext).updateUserInfo();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (isAdded()) {
                    try {
                        CommonError error = ErrorUtils.parseError(response);
                        showAlertDialog(error.getResponse().getMessages().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.showOKOnlyDialog(getActivity(), "Some Thing Wrong Please Try Again", "Alert");
                    }

                }
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (isAdded()) {
                    Utility.showOKOnlyDialog(getActivity(), "Some Thing Wrong Please Try Again", "Alert");
                }
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the profile tied to the stored session. The reply's response.userData becomes the
     * login session, the form is refilled from shared preferences, and the state and city ids come
     * from master_state.id and master_city.id, with optInt giving 0 for a missing id. It then sets
     * mCitiesRequestUrl and starts GetStatesAsyncTask, whose completion starts GetCitiesAsyncTask
     * with that URL.
     */
    private void viewProfileData() {
        mProgressDialog.show();
        Call<JsonElement> viewProfileCall = mBaseActivity.client.viewProfile(mSessionManager.getUserSession());
        viewProfileCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                if (response.isSuccessful()) {
                    mSessionManager.setUserSession(com.bralevo.meraevents.util.Constants.getCookieFromHeaders(response.headers()));
                    String resp = new Gson().toJson(response.body());
                    Utility.printLog("RESP Profile:", resp);
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(resp);
                        JSONObject responseObject = null;
                        responseObject = jsonObj.getJSONObject("response");
                        // A reply without response.userData lands in the catch, leaving jsonObj
                        // null, so no field or id is touched.
                        JSONObject userData = responseObject.getJSONObject("userData");
                        jsonObj = userData;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        jsonObj = null;
                    }
                    // The form is filled only while this page is still showing.
                    if (jsonObj != null && isAdded()) {
                        Utility.printLog("Login response ", jsonObj.toString());
                        mSessionManager.createLoginSessionME(jsonObj);
                        setDefaultProfileData();
                        mStateSelectedId = jsonObj.optJSONObject("master_state").optInt("id");
                        mCitySelectedId = jsonObj.optJSONObject("master_city").optInt("id");
                        // With a master_state id of 12 this is the cities URL for state 12; with
                        // no id it is built for 0.
                        mCitiesRequestUrl = APIConstants.getCitiesbyStatesURL(mStateSelectedId);
                        new GetStatesAsyncTask().execute();
                    }
                } else if (isAdded()) {
                    try {
                        CommonError error = ErrorUtils.parseError(response);
                        showAlertDialog(error.getResponse().getMessages().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.showOKOnlyDialog(getActivity(), "Some Thing Wrong Please Try Again", "Alert");
                    }

                }
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (isAdded()) {
                    Utility.showOKOnlyDialog(getActivity(), "Some Thing Wrong Please Try Again", "Alert");
                }
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Looks up the chosen suggestion's place by id through the Places Geo Data API; the result
     * arrives later on mUpdatePlaceDetailsCallback. The lookup goes through mGoogleApiClient, so
     * it relies on the client being connected at that moment.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Request the details of the selected place suggestion.
            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);
            final String placeId = String.valueOf(item.placeId);

            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
        }
    };

    /**
     * On a failed status the typed text stays as it is. Otherwise only the first place in the
     * buffer is used, and its name, passed through Html.fromHtml, replaces the field text, so HTML
     * entities in the name are decoded.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(@NonNull PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                return;
            }
            // Get the Place object from the buffer.
            final Place place = places.get(0);

            places.getAttributions();
            actv_location.setText(Html.fromHtml(place.getName() + ""));
        }
    };

    /**
     * Builds a fresh dialog in the custom theme on each call and keeps it in alertDialog. OK
     * closes it and, when the text contains "Not authorised" with that exact case, logs the user
     * out through HomeActivity. The test is a substring match over the whole text passed in.
     */
    public void showAlertDialog(String message) {
        builder = new AlertDialog.Builder(getActivity(), R.style.myCustomDialogTheme);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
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

    @Override
    public void onConnected(Bundle bundle) {
        // The adapter gets the client only once it is connected; onConnectionSuspended takes it
        // back.
        mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClient);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        // This is also the failure listener given to enableAutoManage; it only shows a long toast
        // carrying the result's error code.
        Toast.makeText(getActivity(),
                "Google Places API connection failed with error code:" + connectionResult.getErrorCode(),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mPlaceArrayAdapter.setGoogleApiClient(null);
    }
    @Override
    public void onPause() {
        super.onPause();
        // stopAutoManage must be given the same activity passed to enableAutoManage in setUi;
        // getActivity still returns it during onPause.
        mGoogleApiClient.stopAutoManage(getActivity());
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing while the client is connected or connecting.
        mGoogleApiClient.connect();
    }

    /**
     * Empties the four lists. The null checks cover the case where onCreateView failed before
     * creating them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mStateIdsList != null) {
            mStateIdsList.clear();
        }
        if (mStateNamesList != null) {
            mStateNamesList.clear();
        }

        if (mCityIdsList != null) {
            mCityIdsList.clear();
        }
        if (mCityNamesList != null) {
            mCityNamesList.clear();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passes TAG to Utility's screen and dimension helpers each time the fragment starts.
        Utility.ScreenName(getActivity(), TAG);
        Utility.customDimensions(getActivity(), TAG);
    }

    /**
     * The position argument counts rows in the filtered dropdown, not in the full list, so the
     * handler matches by name instead: with a few letters typed, row 0 may be the state at index
     * 15. A state pick clears the cities and the city text and fetches cities for the new state,
     * while mCitySelectedId keeps its old value until a city is picked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mTouchedDropdown == 1) {
            // mStateNamesList and mStateIdsList are index-aligned, so the id of the picked name is
            // at the same index. Only the name equal to the field text (the picked one) counts, not
            // another name that contains it.
            for (int i = 0; i < mStateNamesList.size(); i++) {
                if (mStateNamesList.get(i).equals(actv_state.getText().toString())) {
                    mStateSelectedId = mStateIdsList.get(i);
                    mCityIdsList.clear();
                    mCityNamesList.clear();
                    actv_city.setText("");
                    mCitiesRequestUrl = APIConstants.getCitiesbyStatesURL(mStateSelectedId);
                    // Uses the cached connectivity flag; when it is false the city list stays
                    // empty and the next city touch checks the same flag again.
                    if (mIsNetAvailable) {
                        new GetCitiesAsyncTask().execute();
                    } else {
                        mUtility.showAlertNoInternetService(getActivity());
                    }
                }
            }
        } else if (mTouchedDropdown == 2) {
            // City ids follow the same index alignment with names. As with states, the name equal
            // to the field text is taken ("Mumbai", not also "Navi Mumbai").
            for (int i = 0; i < mCityNamesList.size(); i++) {
                if (mCityNamesList.get(i).equals(actv_city.getText().toString())) {
                    mCitySelectedId = mCityIdsList.get(i);
                }
            }
        }
    }

    /**
     * Registered by both dropdowns but left empty; picks are handled in onItemClick.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Closes the shared progress dialog only if it is showing, so a call with no dialog up does
     * nothing.
     */
    @Override
    public void removeWait() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Loads account data for the user id in shared preferences on a background thread. It fills
     * the form and the mStr fields from response, copies them into shared preferences, then starts
     * GetStatesAsyncTask. Only a null or empty reply shows the no-data alert; a body that fails to
     * parse is only logged.
     */
    @SuppressLint("StaticFieldLeak")
    class GetMyAccountDetailsAsyncTask extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;

        MyAccountFragment fragment;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Its own dialog, not mProgressDialog, made non-cancellable so neither back nor an
            // outside touch closes it while the request runs.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(Utility.getResourcesString(mContext, R.string.please_wait_loading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            Utility.showLogMessage(mContext, " default myaccount requestUrl", APIConstants.getMyAccountData(Utility.getSharedPrefIntegerData(getActivity(), "user_id")));
            return mUtility.getJsonDataFromUrl(APIConstants.getMyAccountData(Utility.getSharedPrefIntegerData(getActivity(), "user_id")));
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);

            if (responseString != null && responseString.length() != 0) {
                if (responseString.length() > 0) {
                    try {
                        JSONObject root = new JSONObject(responseString);
                        JSONObject data = root.optJSONObject("response");

                        Utility.showLogMessage(getActivity(), "default_my_account response ", responseString);

                        // A JSON null for username reads back from optString as the text "null",
                        // which this test rejects so the field keeps its current text. The other
                        // string fields take whatever optString returns.
                        if (data.has("username") && !data.optString("username").equalsIgnoreCase("null")) {
                            mStrUserName = data.optString("username");
                            edt_first_name.setText(mStrUserName);
                        }
                        if (data.has("company_name")) {
                            mStrCompanyName = data.optString("company_name");
                            edt_company_name.setText(mStrCompanyName);
                        }
                        if (data.has("email")) {
                            mStrEmailId = data.optString("email");
                            edt_email.setText(mStrEmailId);
                        }
                        if (data.has("phone")) {
                            mStrPhoneNumber = data.optString("phone");
                            edt_phone.setText(mStrPhoneNumber);
                        }
                        if (data.has("address")) {
                            mStrAddress = data.optString("address");
                            edt_address.setText(mStrAddress);
                        }

                        try {

                            if (data.has("master_country")) {
                                JSONObject tempObjectCountry = data.optJSONObject("master_country");

                                if (tempObjectCountry.has("id")) {
                                    mCountryId = tempObjectCountry.optInt("id");
                                }
                            }

                            // master_state is checked for null before use, so a JSON null there
                            // leaves the state name and id unchanged.
                            if (data.has("master_state")) {
                                JSONObject tempObjectState = data.optJSONObject("master_state");
                                if (tempObjectState != null && tempObjectState.has("name")) {
                                    mStrStateName = tempObjectState.optString("name");
                                    actv_state.setText(mStrStateName);
                                }
                                if (tempObjectState != null && tempObjectState.has("id")) {
                                    mStateSelectedId = tempObjectState.optInt("id");
                                }
                            }
                            if (data.has("master_city")) {
                                JSONObject tempObjectCity = data.optJSONObject("master_city");
                                if (tempObjectCity.has("name")) {
                                    mStrCityName = tempObjectCity.optString("name");
                                    actv_city.setText(mStrCityName);
                                }
                                if (tempObjectCity.has("id")) {
                                    mCitySelectedId = tempObjectCity.optInt("id");
                                }
                                // The cities URL is rebuilt only when master_city is present,
                                // using whichever state id is current at that point.
                                mCitiesRequestUrl = APIConstants.getCitiesbyStatesURL(mStateSelectedId);
                            }

                            // These writes happen only if every step above succeeded. They store
                            // the mStr fields, which keep earlier values for keys missing from
                            // this reply.
                            Utility.setSharedPrefStringData(getActivity(), "username", mStrUserName);
                            Utility.setSharedPrefStringData(getActivity(), "company_name", mStrCompanyName);
                            Utility.setSharedPrefStringData(getActivity(), "email", mStrEmailId);

                            Utility.setSharedPrefStringData(getActivity(), "phone", mStrPhoneNumber);


                            Utility.setSharedPrefStringData(getActivity(), "address", mStrAddress);

                            Utility.setSharedPrefIntegerData(getActivity(), "state_id", mStateSelectedId);
                            Utility.setSharedPrefIntegerData(getActivity(), "city_id", mCitySelectedId);

                            Utility.setSharedPrefStringData(getActivity(), "state_name", mStrStateName);
                            Utility.setSharedPrefStringData(getActivity(), "city_name", mStrCityName);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The states load follows the account data so the state lists fill, and
                        // when it ends that task starts the cities load.
                        if (mIsNetAvailable) {
                            new GetStatesAsyncTask().execute();
                        } else {
                            mUtility.showAlertNoInternetService(getActivity());
                        }

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Utility.showOKOnlyDialog(mContext, Utility.getResourcesString(mContext, R.string.no_data_from_server), Utility.getResourcesString(mContext, R.string.alert_title));
            }
        }
    }

    /**
     * Handles replies delivered through HomeFragmentResponse, choosing the branch by
     * mFromTagString. The branches are separate ifs, not else-if, so a branch that changes the tag
     * lets a later one run on the same reply: default_my_account switches it to
     * get_states_by_country_id, which then looks for states in this same response. A null or empty
     * reply shows the no-data alert; any exception is only logged.
     */
    @Override
    public void onGetResponse(String response) {


        try {
            if (response != null && response.length() != 0 && !TextUtils.isEmpty(response)) {

                JSONObject root = new JSONObject(response);
                JSONObject data = root.optJSONObject("response");
                if (mFromTagString.equalsIgnoreCase("get_cities_by_state_id")) {

                    // Cities arrive as an object whose keys are ids and whose values are names;
                    // the id list gets each key parsed as an int.
                    JSONObject jsonObjectCities = root.optJSONObject("cities");

                    Iterator iterator = jsonObjectCities.keys();
                    String cityId, cityName;

                    // Fresh lists replace the old ones rather than being cleared. An ArrayAdapter
                    // built earlier by setCityDropdown keeps pointing at the previous city list until
                    // it is rebuilt on the next touch.
                    mCityIdsList = new ArrayList<>();
                    mCityNamesList = new ArrayList<>();

                    while (iterator.hasNext()) {
                        cityId = (String) iterator.next();
                        cityName = jsonObjectCities.getString(cityId);

                        mCityIdsList.add(Integer.parseInt(cityId));
                        mCityNamesList.add(cityName);
                    }
                }
                if (mFromTagString.equalsIgnoreCase("default_my_account")) {

                    Utility.printLog("default_my_account response ", response);

                    if (data.has("username") && !data.optString("username").equalsIgnoreCase("null")) {
                        mStrUserName = data.optString("username");
                        edt_first_name.setText(mStrUserName);
                    }
                    if (data.has("company_name")) {
                        mStrCompanyName = data.optString("company_name");
                        edt_company_name.setText(mStrCompanyName);
                    }
                    if (data.has("email")) {
                        mStrEmailId = data.optString("email");
                        edt_email.setText(mStrEmailId);
                    }
                    if (data.has("phone")) {
                        mStrPhoneNumber = data.optString("phone");
                        edt_phone.setText(mStrPhoneNumber);
                    }
                    if (data.has("address")) {
                        mStrAddress = data.optString("address");
                        edt_address.setText(mStrAddress);
                    }

                    try {
                        if (data.has("master_country")) {
                            JSONObject tempObjectCountry = data.optJSONObject("master_country");
                            if (tempObjectCountry.has("id")) {
                                mCountryId = tempObjectCountry.optInt("id");
                            }
                        }

                        if (data.has("master_state")) {
                            JSONObject tempObjectState = data.optJSONObject("master_state");
                            if (tempObjectState != null && tempObjectState.has("name")) {
                                mStrStateName = tempObjectState.optString("name");
                                actv_state.setText(mStrStateName);
                            }
                            if (tempObjectState != null && tempObjectState.has("id")) {
                                mStateSelectedId = tempObjectState.optInt("id");
                            }
                        }
                        if (data.has("master_city")) {
                            JSONObject tempObjectCity = data.optJSONObject("master_city");
                            if (tempObjectCity.has("name")) {
                                mStrCityName = tempObjectCity.optString("name");
                                actv_city.setText(mStrCityName);
                                Utility.printLog("mStrCityName", mStrCityName + "");
                            }
                            if (tempObjectCity.has("id")) {
                                mCitySelectedId = tempObjectCity.optInt("id");
                            }
                        }

                        Utility.setSharedPrefStringData(getActivity(), "username", mStrUserName);
                        Utility.setSharedPrefStringData(getActivity(), "company_name", mStrCompanyName);
                        Utility.setSharedPrefStringData(getActivity(), "email", mStrEmailId);

                        Utility.setSharedPrefStringData(getActivity(), "phone", mStrPhoneNumber);


                        Utility.setSharedPrefStringData(getActivity(), "address", mStrAddress);

                        Utility.setSharedPrefIntegerData(getActivity(), "state_id", mStateSelectedId);
                        Utility.setSharedPrefIntegerData(getActivity(), "city_id", mCitySelectedId);

                        Utility.setSharedPrefStringData(getActivity(), "state_name", mStrStateName);
                        Utility.setSharedPrefStringData(getActivity(), "city_name", mStrCityName);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (mIsNetAvailable) {
                        mFromTagString = "get_states_by_country_id";
                        APIConstants.getStatesbyCountryURL(Constants.STATIC_COUNTRY_CODE);
                    } else {
                        mUtility.showAlertNoInternetService(getActivity());
                    }
                }
                // Reached either by a states reply or straight after the default_my_account branch
                // above; if the response has no states object nothing is added.
                if (mFromTagString.equalsIgnoreCase("get_states_by_country_id")) {

                    if (root.has("states")) {
                        StatesModel statesModel;
                        ArrayList<StatesModel> statesList = new ArrayList<>();
                        JSONObject jsonObjectStates = root.optJSONObject("states");

                        Utility.showLogMessage(getActivity(), "states response ", response);

                        Iterator iterator = jsonObjectStates.keys();
                        String stateId, stateName;
                        while (iterator.hasNext()) {
                            stateId = (String) iterator.next();
                            stateName = jsonObjectStates.getString(stateId);

                            statesModel = new StatesModel();

                            statesModel.setStateId(Integer.parseInt(stateId));
                            statesModel.setStateName(stateName);

                            // States are appended to the existing lists, not replacing them, and
                            // ids and names are added together to keep their indexes matched.
                            mStateIdsList.add(Integer.parseInt(stateId));
                            mStateNamesList.add(stateName);

                            statesList.add(statesModel);
                        }
                    }
                }

                // Succeeds only when response.error is present and equals 0 and a message exists.
                // The dialog is then shown and the form's values are written to shared preferences
                // straight after show returns, so they are stored before OK restarts HomeActivity.
                // A non-zero error shows the server message instead, and a missing error key does
                // nothing.
                if (mFromTagString.equalsIgnoreCase("edit_profile")) {

                    Utility.showLogMessage(getActivity(), "edit_profile responseObject", data.toString());

                    if (data.has("error")) {
                        if (data.optInt("error") == 0) {
                            if (data.has("message")) {

                                showOKOnlyDialog(getActivity(), data.optString("error"),
                                        data.optString("message"), "editProfile");

                                Utility.setSharedPrefStringData(getActivity(), "username", edt_first_name.getText().toString());
                                Utility.setSharedPrefStringData(getActivity(), "company_name", edt_company_name.getText().toString());
                                Utility.setSharedPrefStringData(getActivity(), "email", edt_email.getText().toString());

                                Utility.setSharedPrefStringData(getActivity(), "phone", edt_phone.getText().toString());


                                Utility.setSharedPrefStringData(getActivity(), "address", edt_address.getText().toString());

                                Utility.setSharedPrefIntegerData(getActivity(), "state_id", mStateSelectedId);
                                Utility.setSharedPrefIntegerData(getActivity(), "city_id", mCitySelectedId);

                                Utility.setSharedPrefStringData(getActivity(), "state_name", actv_state.getText().toString());
                                Utility.setSharedPrefStringData(getActivity(), "city_name", actv_city.getText().toString());

                            }
                        } else {
                            Utility.showOKOnlyDialog(getActivity(), data.optString("message"), "Alert");
                        }
                    }
                }

                // data.error is passed as the dialog's error code: "1" keeps the user here after
                // OK, and any other value, including the empty string when error is absent,
                // restarts HomeActivity.
                if (mFromTagString.equalsIgnoreCase("update_password")) {
                    if (data.has("message")) {
                        showOKOnlyDialog(getActivity(), data.optString("error"),
                                data.optString("message"), "changePassword");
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
     * Failures reported through HomeFragmentResponse are ignored: no message is shown and nothing
     * changes.
     */
    @Override
    public void onFailure(String message) {

    }

    /**
     * Shows the same dialog used by viewProfileData and the Retrofit calls, so removeWait or any
     * of their callbacks can close it.
     */
    @Override
    public void showWait() {
        mProgressDialog.show();
    }

    /**
     * Fetches mCitiesRequestUrl off the main thread and, when the reply has a cities object,
     * replaces both city lists with its id and name pairs. It shows no dialog and does not rebuild
     * the dropdown; the new names appear on the next touch of the city field, when setCityDropdown
     * finds the list non-empty. A reply without cities leaves the lists as they were.
     */
    @SuppressLint("StaticFieldLeak")
    class GetCitiesAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // The URL is read here on the background thread, so its value when the task runs, not
            // when execute was called, decides which state's cities come back.
            Utility.showLogMessage(mContext, " getcities requestUrl", mCitiesRequestUrl);
            return mUtility.getJsonDataFromUrl(mCitiesRequestUrl);
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);

            if (responseString != null && responseString.length() != 0) {
                if (responseString.length() > 0) {
                    try {

                        JSONObject root = new JSONObject(responseString);

                        if (root.has("cities")) {

                            JSONObject jsonObjectCities = root.optJSONObject("cities");
                            Utility.showLogMessage(getActivity(), "cities response ", responseString);

                            Iterator iterator = jsonObjectCities.keys();
                            String cityId, cityName;

                            mCityIdsList = new ArrayList<>();
                            mCityNamesList = new ArrayList<>();

                            // Integer.parseInt on each key means a non-numeric key throws; the
                            // catch below logs it and the lists keep the pairs added before it.
                            while (iterator.hasNext()) {
                                cityId = (String) iterator.next();
                                cityName = jsonObjectCities.getString(cityId);

                                mCityIdsList.add(Integer.parseInt(cityId));
                                mCityNamesList.add(cityName);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Only a null or empty body reaches this alert; a body that is not JSON is logged
                // and otherwise ignored.
                Utility.showOKOnlyDialog(mContext, Utility.getResourcesString(mContext, R.string.no_data_from_server), Utility.getResourcesString(mContext, R.string.alert_title));
            }
        }
    }

    /**
     * Loads the states for Constants.STATIC_COUNTRY_CODE behind a non-cancellable dialog and
     * appends each id and name pair to the state lists. It then starts GetCitiesAsyncTask, which
     * uses the mCitiesRequestUrl set by whoever started this task. The cities load starts even
     * when the reply has no states object.
     */
    @SuppressLint("StaticFieldLeak")
    class GetStatesAsyncTask extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(Utility.getResourcesString(mContext, R.string.please_wait_loading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            Utility.showLogMessage(mContext, " getstates requestUrl", APIConstants.getStatesbyCountryURL(Constants.STATIC_COUNTRY_CODE));
            return mUtility.getJsonDataFromUrl(APIConstants.getStatesbyCountryURL(Constants.STATIC_COUNTRY_CODE));
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);

            if (responseString != null && responseString.length() != 0) {
                if (responseString.length() > 0) {
                    try {
                        JSONObject root = new JSONObject(responseString);

                        if (root.has("states")) {
                            StatesModel statesModel;
                            ArrayList<StatesModel> statesList = new ArrayList<>();
                            JSONObject jsonObjectStates = root.optJSONObject("states");

                            Utility.showLogMessage(getActivity(), "states response ", responseString);

                            Iterator iterator = jsonObjectStates.keys();
                            String stateId, stateName;
                            while (iterator.hasNext()) {
                                stateId = (String) iterator.next();
                                stateName = jsonObjectStates.getString(stateId);

                                statesModel = new StatesModel();

                                statesModel.setStateId(Integer.parseInt(stateId));
                                statesModel.setStateName(stateName);

                                mStateIdsList.add(Integer.parseInt(stateId));
                                mStateNamesList.add(stateName);

                                statesList.add(statesModel);
                            }
                        }
                        if (mIsNetAvailable) {
                            new GetCitiesAsyncTask().execute();
                        } else {
                            mUtility.showAlertNoInternetService(getActivity());
                        }

                        // The dialog is closed only after the cities task has been started; that
                        // task runs without a dialog of its own.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Utility.showOKOnlyDialog(mContext, Utility.getResourcesString(mContext, R.string.no_data_from_server), Utility.getResourcesString(mContext, R.string.alert_title));
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class UpdatePasswordAsyncTask extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;

        MyAccountFragment fragment;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(Utility.getResourcesString(mContext, R.string.please_wait_loading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            String updatePasswordResponseString = null;

            try {

                // Posts a URL-encoded form with Apache HttpClient, with the same app headers as
                // UpdateProfileAsyncTask, and blocks this background thread until the reply
                // arrives.
                HttpClient client = new DefaultHttpClient();
                String requestUrl = APIConstants.getChangePasswordURL();
                HttpPost httpPost = new HttpPost(requestUrl.replace(" ", "%20"));

                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                httpPost.setHeader("X-ENOW-ACCESS-KEY", "YOUR_ACCESS_KEY");
                httpPost.setHeader("APP_TYPE", "ANDAPP");
                httpPost.setHeader("APP_VERSION", "4.4");

                List<NameValuePair> nameValuePairs = new ArrayList<>();

                // The user id is the shared-preference integer under user_id. The new password
                // sent is the confirmation, equal to the new password once updatePassword's checks
                // pass.
                nameValuePairs.add(new BasicNameValuePair("user_id", "" + Utility.getSharedPrefIntegerData(getActivity(), "user_id")));
                nameValuePairs.add(new BasicNameValuePair("current_password", currentPassword));
                nameValuePairs.add(new BasicNameValuePair("new_password", confirmNewPassword));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = client.execute(httpPost);

                Utility.showLogMessage(getActivity(), "Change password request url", requestUrl);

                // Any status other than 200 returns null, as does an exception during the request;
                // onPostExecute reports both as no data from the server.
                if (response.getStatusLine().getStatusCode() == 200) {
                    updatePasswordResponseString = EntityUtils.toString(response.getEntity(), "UTF-8").trim();
                    Utility.showLogMessage(getActivity(), "Change password response url", updatePasswordResponseString);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return updatePasswordResponseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);
            if (responseString != null && responseString.length() != 0) {
                if (responseString.length() > 0) {
                    try {
                        // Only response.message is shown, through showOKOnlyDialog with the
                        // changePassword action, so response.error decides whether OK stays here
                        // or restarts HomeActivity.
                        JSONObject root = new JSONObject(responseString);
                        JSONObject data = root.optJSONObject("response");
                        if (data.has("message")) {
                            showOKOnlyDialog(getActivity(), data.optString("error"),
                                    data.optString("message"), "changePassword");
                        }

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Utility.showOKOnlyDialog(mContext, Utility.getResourcesString(mContext, R.string.no_data_from_server), Utility.getResourcesString(mContext, R.string.alert_title));
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class UpdateProfileAsyncTask extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;

        MyAccountFragment fragment;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(Utility.getResourcesString(mContext, R.string.please_wait_loading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            String profileResponseString = null;

            try {

                HttpClient client = new DefaultHttpClient();
                String requestUrl = APIConstants.getUpdateProfileDataURL();
                HttpPost httpPost = new HttpPost(requestUrl.replace(" ", "%20"));

                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                httpPost.setHeader("X-ENOW-ACCESS-KEY", "YOUR_ACCESS_KEY");
                httpPost.setHeader("APP_TYPE", "ANDAPP");
                httpPost.setHeader("APP_VERSION", "4.4");

                List<NameValuePair> nameValuePairs = new ArrayList<>();

                // Email and phone come from mStrEmailId and mStrPhoneNumber, not from the fields,
                // while username and address are read and trimmed from the views here.
                nameValuePairs.add(new BasicNameValuePair("id", "" + Utility.getSharedPrefIntegerData(getActivity(), "user_id")));
                nameValuePairs.add(new BasicNameValuePair("username", edt_first_name.getText().toString().trim()));
                nameValuePairs.add(new BasicNameValuePair("email", mStrEmailId));
                nameValuePairs.add(new BasicNameValuePair("phone", mStrPhoneNumber));
                nameValuePairs.add(new BasicNameValuePair("company_name", ""));
                nameValuePairs.add(new BasicNameValuePair("country_id", mCountryId + ""));
                nameValuePairs.add(new BasicNameValuePair("state_id", mStateSelectedId + ""));
                nameValuePairs.add(new BasicNameValuePair("city_id", mCitySelectedId + ""));
                nameValuePairs.add(new BasicNameValuePair("address", edt_address.getText().toString().trim() + ""));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = client.execute(httpPost);

                Utility.showLogMessage(getActivity(), "Update profile request url", requestUrl);

                // As in the password task, only a 200 status yields a body; anything else or an
                // exception returns null.
                if (response.getStatusLine().getStatusCode() == 200) {
                    profileResponseString = EntityUtils.toString(response.getEntity(), "UTF-8").trim();
                    Utility.showLogMessage(getActivity(), "Update profile response url", profileResponseString);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return profileResponseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);
            if (responseString != null && responseString.length() != 0) {
                if (responseString.length() > 0) {
                    try {
                        JSONObject root = new JSONObject(responseString);
                        JSONObject data = root.optJSONObject("response");

                        // A reply without an error key shows nothing and only closes the dialog.
                        // With error 0 and a message, the form values are stored right after the
                        // dialog is shown, before OK restarts HomeActivity.
                        if (data.has("error")) {
                            if (data.optInt("error") == 0) {
                                if (data.has("message")) {

                                    showOKOnlyDialog(getActivity(), data.optString("error"),
                                            data.optString("message"), "editProfile");

                                    Utility.setSharedPrefStringData(getActivity(), "username", edt_first_name.getText().toString());
                                    Utility.setSharedPrefStringData(getActivity(), "company_name", edt_company_name.getText().toString());
                                    Utility.setSharedPrefStringData(getActivity(), "email", edt_email.getText().toString());

                                    Utility.setSharedPrefStringData(getActivity(), "phone", edt_phone.getText().toString());


                                    Utility.setSharedPrefStringData(getActivity(), "address", edt_address.getText().toString());

                                    Utility.setSharedPrefIntegerData(getActivity(), "state_id", mStateSelectedId);
                                    Utility.setSharedPrefIntegerData(getActivity(), "city_id", mCitySelectedId);

                                    Utility.setSharedPrefStringData(getActivity(), "state_name", actv_state.getText().toString());
                                    Utility.setSharedPrefStringData(getActivity(), "city_name", actv_city.getText().toString());
                                }
                            } else {
                                Utility.showOKOnlyDialog(getActivity(), data.optString("message"), "Alert");
                            }
                        }

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Utility.showOKOnlyDialog(mContext, Utility.getResourcesString(mContext, R.string.no_data_from_server), Utility.getResourcesString(mContext, R.string.alert_title));
            }
        }
    }
}
