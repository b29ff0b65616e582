/*
 * Decides where the app starts. It checks GPS, runtime permissions and Google Play services, reads
 * the last known device location and turns it into a city name. It then fetches the server's city
 * list and opens HomeActivity with the matched city saved. Control runs from onCreate through the
 * GPS settings dialog, checpermissions or connectGoogleApi, on to onConnected or
 * onRequestPermissionsResult, then startMainActivity, getCityList and parseCityListData; onResume
 * re-enters the path after the user returns from location settings. The fields mCityName, mCityId,
 * mCityList and mResponse are shared along this path, while shared preferences and SessionManager
 * carry the result to the next screen. A server value appUpdate of 1 or 2 interrupts the path with
 * a recommended or forced update dialog, and Tag Manager container loading runs alongside.
 */
package com.bralevo.meraevents.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.google.gson.Gson;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.interface_view.HomeFragmentResponse;
import com.bralevo.meraevents.interface_view.HomeFragmentView;
import com.bralevo.meraevents.model.CityList;
import com.bralevo.meraevents.networking.NetworkUtility;
import com.bralevo.meraevents.networking.ServiceCalls;
import com.bralevo.meraevents.networking.ServiceGenerator;
import com.bralevo.meraevents.util.APIConstants;
import com.bralevo.meraevents.util.Constants;
import com.bralevo.meraevents.util.ContainerHolderSingleton;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own Play services connection listener and as the response and progress listener
 * handed to the NetworkUtility singleton in onResume.
 */
public class SplashActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        HomeFragmentResponse, HomeFragmentView {

    private static final String SCREEN_NAME = "SplashScreen";

    /**
     * Tag Manager
     */
    private static final long TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS = 2000;
    /**
     * Passed to the loader together with the bundled raw container resource;
     * loadContainerPreferNonDefault uses a saved or downloaded container over that bundled one
     * when it has one.
     */
    private static final String CONTAINER_ID = "GTM_577JQH";

    /*initialization the object*/
    private ProgressDialog mProgressDialog;
    private SessionManager mSessionManager;
    private Utility mUtility;
    private Location mLastLocation;

    /**
     * Starts as the default location name and is replaced by a geocoded city name once a device
     * location or the fallback coordinates are resolved; matching against server city names
     * ignores case.
     */
    private String mCityName = Constants.SELECTED_LOCATION_DEFAULT;
    /**
     * Only used to build the cities-by-state URL in onGetResponse.
     */
    private int mStateId = Constants.STATIC_STATE_CODE;
    /**
     * Same value as the LOCATION_ID default written in onCreate, so that ID stays in force when no
     * server city matches mCityName.
     */
    private int mCityId = Integer.parseInt("47");
    private NetworkUtility mNetworkUtility;
    /*Initialize the GoogleClient   */
    private GoogleApiClient mGoogleApiClient;
    /**
     * isGpsEnabled is a one-shot flag meaning the user was sent to location settings; onResume
     * clears it and checks the GPS provider again.
     */
    private boolean isLocationEnabled, isGpsEnabled;
    /*declare the boolean value which is network is connected or not*/
    private boolean mIsNetAvailable, mIsNetConnected;
    public ServiceCalls client;

    Dialog updateDialog;

    /**
     * Holds the last successful city list body, with its full response kept in mResponse;
     * startMainActivity reuses both instead of requesting again, and parseCityListData reads the
     * session cookie from mResponse's headers.
     */
    private CityList mCityList = null;
    private Response<CityList> mResponse;
    /**
     * requestPermission and requestPermissions both use this code, so onRequestPermissionsResult
     * treats both alike and reads grantResults[0], which is READ_PHONE_STATE in either request.
     */
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
    /**
     * Request code for the Play services error dialog; its result comes back in onActivityResult.
     */
    private static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Crash reporting is set up before the layout and the rest of onCreate, so failures
            // later in this method are reported.
            Fabric.with(this, new Crashlytics());

            setContentView(R.layout.activity_splash);

            /*initialization of Utility class*/
            mUtility = new Utility(SplashActivity.this);

            //      checking the Network availability
            mIsNetAvailable = Utility.IsNetConnected(this);

            /*initialization ProgressDialog*/
            mProgressDialog = new ProgressDialog(this);
            /*initialization the Session Manager*/
            mSessionManager = new SessionManager(this);

            client = ServiceGenerator.createService(ServiceCalls.class);

            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider is checked, so a device with only network-based location on
            // counts as disabled here.
            isLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Location is not enabled
            if (!isLocationEnabled) {
                isGpsEnabled = false;
                // The rest of startup waits on this dialog. Its Settings button leads back through
                // onResume, and Cancel goes straight to the city lookup with fixed coordinates.
                GpsSettingDialog();
            } else {
                /*check android6.0 or more*/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    /*check the permission is given or not for DeviceInfo And location is enable or diable */
                    checpermissions();
                } else {
                    // Below Android 6.0 permissions are granted at install, so only Play services
                    // availability is checked; onConnected then continues on to startMainActivity.
                    if (checkGooglePlayServices()) {
                        connectGoogleApi();
                    } else {
                        Toast.makeText(this, "Sorry, Google play services are not available", Toast.LENGTH_LONG).show();
                    }
                }
            }
            //======================================
            /**
             * Google Tag Manager
             */
            TagManager tagManager = TagManager.getInstance(this);
            tagManager.setVerboseLoggingEnabled(true);
            PendingResult<ContainerHolder> pendingResult =
                    tagManager.loadContainerPreferNonDefault(CONTAINER_ID,
                            R.raw.gtm_577jqh);
            // The callback runs when the container loads, or with a status once the 2000 ms
            // timeout passed below expires.
            pendingResult.setResultCallback(new ResultCallback<ContainerHolder>() {
                @Override
                public void onResult(@NonNull ContainerHolder containerHolder) {

                    // The holder is stored even when loading failed, so readers of the singleton
                    // can get a holder whose status is not success.
                    ContainerHolderSingleton.setContainerHolder(containerHolder);
                    Container container = containerHolder.getContainer();

                    if (!containerHolder.getStatus().isSuccess()) {
                        Log.e("CuteAnimals", "failure loading container");
                        return;
                    }
                    // Callbacks are registered on the current container now and, through the
                    // listener, again on each newer container that becomes available.
                    ContainerLoadedCallback.registerCallbacks(container);
                    containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
                }
            }, TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS, TimeUnit.MILLISECONDS);
            //======================================

            // set location id and current location as default values
            Utility.setSharedPrefStringData(SplashActivity.this, "LOCATION_ID", "47");
            // These defaults are written first so HomeActivity has values even if the lookup
            // fails; parseCityListData, GpsSettingDialog and onConnected overwrite them.
            Utility.setSharedPrefStringData(SplashActivity.this, "SELECTED_LOCATION", Constants.SELECTED_LOCATION_DEFAULT);
        } catch (Exception e) {
            // Any failure in the setup above is only logged, and the progress dialog is dismissed
            // so the screen is not left blocked.
            e.printStackTrace();
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * handles the server response carrying the app update status or the city list
     *
     * @param response String
     */
    @Override
    public void onGetResponse(String response) {
        try {
            // A null or empty body shows an alert and returns, leaving the user on the splash
            // screen.
            if (response == null || response.length() == 0 || TextUtils.isEmpty(response)) {
                Utility.showOKOnlyDialog(SplashActivity.this, Utility.getResourcesString(this, R.string.no_data_from_server), Utility.getResourcesString(this, R.string.alert_title));
                return;
            }
            JSONObject object = new JSONObject(response);
            // appUpdate 1 shows the recommended-update message and 2 the forced one. Any other
            // value requests the cities of mStateId through NetworkUtility, whose reply arrives
            // again in this method under the "cities" key.
            if (object.has("appUpdate")) {
                int value = object.optInt("appUpdate");
                if (value == 1 || value == 2) {
                    String message;
                    if (value == 1) {
                        message = Utility.getResourcesString(this, R.string.recommended_update_message);
                    } else {
                        message = Utility.getResourcesString(this, R.string.force_update_message);
                    }
                    showCheckDeviceDialog(value, message);
                } else {
                    if (mIsNetAvailable) {
                        final String url = APIConstants.getCitiesbyStatesURL(mStateId);
                        mNetworkUtility.serviceCall(url);
                    } else {
                        showNoInternetDialog(SplashActivity.this, Utility.getResourcesString(this, R.string.network_msg));
                    }
                }
            }
            if (object.has("cities")) {
                JSONObject citiesJSONObject = object.optJSONObject("cities");
                // Keys are city IDs as strings and values are city names. Each name match
                // overwrites mCityId, so the last matching key wins; for example
                // {"12":"Springfield"} with mCityName "SPRINGFIELD" sets mCityId to 12.
                Iterator<String> iter = citiesJSONObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();

                    if (citiesJSONObject.has(key)) {
                        String value = citiesJSONObject.getString(key);
                        if (mCityName != null && mCityName.equalsIgnoreCase(value)) {
                            // parseInt throws on a non-numeric key, and the catch below then shows
                            // the network dialog, whose OK closes the app.
                            mCityId = Integer.parseInt(key);
                        }
                    }
                }
                Utility.printLog("CITY", mCityName);
                Utility.setSharedPrefStringData(SplashActivity.this, "LOCATION_ID", mCityId + "");
                Utility.setSharedPrefStringData(SplashActivity.this, "SELECTED_LOCATION", mCityName);
                // Without a match, the default mCityId and the current mCityName are saved; finish
                // removes the splash from the back stack once HomeActivity opens.
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showNoInternetDialog(SplashActivity.this, Utility.getResourcesString(this, R.string.network_msg));
        }

    }

    /**
     * send the failure message from Server
     *
     * @param message String
     */
    @Override
    public void onFailure(String message) {
    }

    /**
     * remove the progressbar
     */
    @Override
    public void removeWait() {
        // The isFinishing check keeps dismissal from running on an activity that is going away.
        if ((!isFinishing()) && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * show the progressbar
     */
    @Override
    public void showWait() {
        mProgressDialog.show();
    }

    private void getCityList() {
        showWait();
        HashMap<String, String> locationHMap = new HashMap<>();
        // The app version sent is a fixed string in code, not read from the installed package.
        locationHMap.put(Constants.COUNTRY_ID, Constants.INDIA);
        locationHMap.put("APP_VERSION", "4.4");
        Call<CityList> call = client.getCityList(locationHMap, mSessionManager.getUserSession());
        call.enqueue(new Callback<CityList>() {
            @Override
            public void onResponse(Call<CityList> call, Response<CityList> response) {
                if (response.isSuccessful()) {
                    CityList cityList = response.body();
                    mCityList = response.body();
                    mResponse=response;
                    // The typed body is turned back into JSON with Gson so the nested
                    // response.appUpdate value can be read without a model accessor.
                    String responseVal=new Gson().toJson(response.body());
                    try {
                        JSONObject object=new JSONObject(responseVal);
                        JSONObject resObj = object.getJSONObject("response");
                        // Parsing and navigation happen only when response carries appUpdate with
                        // a value other than 1 or 2; a missing key or a JSONException leaves the
                        // splash open with only the progress dialog dismissed.
                        if (resObj.has("appUpdate")) {
                            int value = resObj.optInt("appUpdate");
                            if (value == 1 || value == 2) {
                                String message;
                                if (value == 1) {
                                    message = Utility.getResourcesString(SplashActivity.this, R.string.recommended_update_message);
                                } else {
                                    message = Utility.getResourcesString(SplashActivity.this, R.string.force_update_message);
                                }
                                showCheckDeviceDialog(value, message);
                            } else {
                                parseCityListData(cityList, response);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } else {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // A non-2xx HTTP status only shows an alert, and the user stays on the splash
                    // screen.
                    Utility.showOKOnlyDialog(SplashActivity.this, "error to get city list from server!", "Alert");
                }
            }

            @Override
            public void onFailure(Call<CityList> call, Throwable t) {
                // A network failure is told to the user, whose OK closes the app.
                Log.e("error", "error to get city list" + t.getMessage());
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                showNoInternetDialog(SplashActivity.this, Utility.getResourcesString(SplashActivity.this, R.string.network_msg));

            }
        });
    }

    /**
     * Receives either a fresh response or the cached mCityList and mResponse. It saves the list
     * and the session cookie, then picks the city whose name equals mCityName ignoring case; if
     * several match, the last one in the list wins.
     */
    private void parseCityListData(CityList cityList, Response<CityList> response) {
        mSessionManager = new SessionManager(SplashActivity.this);
        mSessionManager.setCityList(cityList);
        // The cookie taken from these headers replaces the stored session, which getCityList sends
        // with its next request.
        String session = Constants.getCookieFromHeaders(response.headers());
        mSessionManager.setUserSession(session);
        for (CityList.ResponseModel.CityListModel cityModel : cityList.getResponse().getCityList()) {
            if ((mCityName != null) && mCityName.equalsIgnoreCase(cityModel.getName())) {
                mCityId = cityModel.getId();
                Utility.printLog("CITY NAME FROM GPS", mCityName);
                Utility.printLog("CITY ID FROM ME SERVER", mCityId + "");
                // For example, mCityName "springfield" and a city with id 12 named "Springfield"
                // set mCityId to 12 and store that city as the selected one.
                setCityIdAndName(cityModel );
            }
        }
        // SELECTED_LOCATION is not written here; it keeps the value set by onCreate,
        // GpsSettingDialog or onConnected.
        Utility.setSharedPrefStringData(SplashActivity.this, "LOCATION_ID", mCityId + "");
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * A nonzero special ID replaces the city ID as the selected ID and marks it special. For
     * example, id 12 with special ID 5 stores "5" and true, while id 12 with special ID 0 stores
     * "12" and false.
     */
    private void setCityIdAndName(CityList.ResponseModel.CityListModel cityModel ) {
        mSessionManager.setSelectedCity(cityModel.getName());
        if(cityModel.getSplcitystateid()==0){
            mSessionManager.setSelectedCity(cityModel.getName());
            mSessionManager.setSelectedCityID(String.valueOf(cityModel.getId()));
            mSessionManager.setIsSpecialcityId(false);
        }else {
            mSessionManager.setSelectedCity(cityModel.getName());
            mSessionManager.setSelectedCityID(String.valueOf(cityModel.getSplcitystateid()));
            mSessionManager.setIsSpecialcityId(true);
        }
    }

    /**
     * update 2 is treated as forced: the close icon is hidden and the dialog cannot be cancelled,
     * so the only way on is the store button, which finishes this activity.
     */
    public void showCheckDeviceDialog(final int update, String message) {
        updateDialog = new Dialog(SplashActivity.this);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setContentView(R.layout.dialog_app_version_update);
        updateDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = updateDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Back presses and outside taps are blocked, so the two click handlers below are the only
        // exits.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        TextView txt_update_message = updateDialog.findViewById(R.id.txt_update_message);
        final ImageView img_cancel = updateDialog.findViewById(R.id.img_close);
        ImageView img_update = updateDialog.findViewById(R.id.img_update);

        txt_update_message.setText(message);
        Button btn_update_now = updateDialog.findViewById(R.id.btn_update_now);

        Utility.setTypefaceToTextView(SplashActivity.this, txt_update_message, "fonts/PROXIMANOVA_REGULAR.OTF");

        Utility.setTypefaceToTextView(SplashActivity.this, btn_update_now, "fonts/PROXIMANOVA_REGULAR.OTF");

        if (update == 2) {
            img_update.setBackgroundResource(R.mipmap.forceupdate_splash);
            img_cancel.setVisibility(View.GONE);
        } else {
            img_update.setBackgroundResource(R.mipmap.recommended_splash);
            img_cancel.setVisibility(View.VISIBLE);
        }

        btn_update_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market scheme opens a store app; if no app handles it, the web listing
                    // opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // The splash finishes after handing off to the store, so returning to the app does
                // not resume this startup.
                finish();
                updateDialog.dismiss();
            }
        });
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For a recommended update, closing runs the same GPS, permission and Play
                // services checks as onCreate.
                if (update == 2) {
                    finish();
                } else {
                    if (!isLocationEnabled) {
                        isGpsEnabled = false;
                        GpsSettingDialog();
                    } else {
                        /*check android6.0 or more*/
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            /*check the permission is given or not for DeviceInfo And location is enable or diable */
                            checpermissions();
                        } else {
                            if (checkGooglePlayServices()) {
                                connectGoogleApi();
                            } else {
                                Toast.makeText(SplashActivity.this, "Sorry, Google play services are not available", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                updateDialog.dismiss();
            }
        });
        updateDialog.show();
    }

    /**
     * The positive button opens system location settings and arms isGpsEnabled for onResume. The
     * negative button continues with fixed fallback coordinates instead of a device location.
     */
    private void GpsSettingDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage(Utility.getResourcesString(this, R.string.location_message)) // show alert dialog message
                .setPositiveButton(Utility.getResourcesString(this, R.string.location_settings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        isGpsEnabled = true;

                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
        alertDialogBuilder
                .setNegativeButton(Utility.getResourcesString(this, R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        /*check above android6.0*/
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                            if (checkPermission()) {
                                // getCityName is called once for the preference and again for the
                                // field, with the same coordinates.
                                Utility.setSharedPrefStringData(SplashActivity.this, "SELECTED_LOCATION", Utility.getCityName(SplashActivity.this, 17.4187, 78.3468));
                                mCityName = Utility.getCityName(SplashActivity.this, 17.4187, 78.3468);
                                startMainActivity();
                            } else {
                                // After this request the flow continues in
                                // onRequestPermissionsResult, which also ends in
                                // startMainActivity.
                                requestPermissions();
                            }
                        } else {
                            Utility.setSharedPrefStringData(SplashActivity.this, "SELECTED_LOCATION", Utility.getCityName(SplashActivity.this, 17.4187, 78.3468));
                            mCityName = Utility.getCityName(SplashActivity.this, 17.4187, 78.3468);
                            startMainActivity();
                        }

                    }
                });

        alertDialogBuilder.show();
    }

    private boolean checkPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        // Phone state and fine location are requested together. grantResults[0] is the phone state
        // result, so fine location is checked separately in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_READ_PHONE_STATE);
    }

    /**
     * request permissions
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_PHONE_STATE: {

                // Only the phone state result decides the branch; with location denied the flow
                // still reaches startMainActivity, just without reading a location.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    getDeviceImei();

                    //get the location
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // A client created here has only just started connecting, so no location
                        // is read from it yet; onConnected reads it once it is connected.
                        if (mGoogleApiClient == null) {
                            connectGoogleApi();
                        }
                        mLastLocation = mGoogleApiClient.isConnected() ? LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) : null;
                        if (mLastLocation != null) {
                            mCityName = Utility.getCityName(SplashActivity.this, mLastLocation.getLatitude(), mLastLocation.getLongitude());
                            Utility.setSharedPrefStringData(SplashActivity.this, "CURRENT_LOCATION_LATITUDE", String.valueOf(mLastLocation.getLatitude()));
                            Utility.setSharedPrefStringData(SplashActivity.this, "CURRENT_LOCATION_LONGITUDE", String.valueOf(mLastLocation.getLongitude()));
                        } else {
                            // Both coordinates are stored as strings; this fallback pair is the
                            // same one used by GpsSettingDialog and onConnected.
                            Utility.setSharedPrefStringData(SplashActivity.this, "CURRENT_LOCATION_LATITUDE", "17.4187");
                            Utility.setSharedPrefStringData(SplashActivity.this, "CURRENT_LOCATION_LONGITUDE", "78.3468");
                        }

                    }

                    startMainActivity();

                } else {
                    // permission denied
                    mCityName = Utility.getCityName(SplashActivity.this, 17.4187, 78.3468);
                    // A denied request still proceeds, with the city name geocoded from the
                    // fallback coordinates.
                    startMainActivity();
                }

            }

        }

    }


    @SuppressLint({"HardwareIds", "MissingPermission"})
    private String getDeviceImei() {
        final TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephony.getDeviceId();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Set only by the settings button in GpsSettingDialog and cleared here at once, so a later
        // resume does not repeat the check.
        if (isGpsEnabled) {
            isGpsEnabled = false;
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            isLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (isLocationEnabled) {
                /*check android6.0 or more*/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    /*check the permission is given or not for DeviceInfo And location is enable or diable */
                    checpermissions();
                } else {
                    if (checkGooglePlayServices()) {
                        connectGoogleApi();
                        // connectGoogleApi has already called connect, so this guard calls it
                        // again only when the new client is neither connecting nor connected.
                        if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {

                            mGoogleApiClient.connect();

                        }
                    }
                }
            } else {
                // If GPS is still off the dialog is shown again, so the user moves between this
                // screen and settings until GPS is on or Cancel is chosen.
                GpsSettingDialog();
                Toast.makeText(this, getResources().getString(R.string.gps_notenabled), Toast.LENGTH_SHORT).show();
            }
        }
        /*set the class object for NetworkUtility class and set all listener*/
        mNetworkUtility = NetworkUtility.getSingleInstance(this);
        assert mNetworkUtility != null;
        mNetworkUtility.setOnGetHomeResponseListener(this);
        mNetworkUtility.setProgressListener(this);

    }

    /**
     * check the Permissions
     */
    private void checpermissions() {
        // With both permissions granted, startMainActivity runs right away instead of waiting for
        // onConnected, which on Android 6.0 and above only updates the stored location.
        if (getDeviceIdPermission()) {
            if (checkGooglePlayServices()) {
                connectGoogleApi();
                startMainActivity();
            } else {
                Toast.makeText(this, "Sorry, Google play services are not available", Toast.LENGTH_LONG).show();
            }
        } else {
            // If either permission is missing, both are requested, and the answer arrives in
            // onRequestPermissionsResult.
            requestPermission();

        }
    }

    private boolean checkGooglePlayServices() {

        // Any result other than SUCCESS shows the platform's resolution dialog and returns false;
        // callers that get false show a toast.
        int checkGooglePlayServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (checkGooglePlayServices != ConnectionResult.SUCCESS) {
              /*
              * google play services is missing or update is required
              *  return code could be
              * SUCCESS,
              * SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED,
              * SERVICE_DISABLED, SERVICE_INVALID.
              */
            GooglePlayServicesUtil.getErrorDialog(checkGooglePlayServices,
                    this, REQUEST_CODE_RECOVER_PLAY_SERVICES).show();

            return false;
        }
        return true;
    }

    /**
     * permission a DeviceId
     *
     * @return deviceIdPermission
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean getDeviceIdPermission() {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both are
        // granted: 0+0=0 passes, while 0+(-1)=-1 and -1+(-1)=-2 fail.
        return ActivityCompat.checkSelfPermission(SplashActivity.this,
                Manifest.permission.READ_PHONE_STATE) + ActivityCompat.checkSelfPermission(SplashActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * show the network not available dialog
     *
     */
    private void showNoInternetDialog(Context ctx, String msg) {
        // ctx is cast to Activity below, so it must be an Activity; every caller here passes this
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                ctx);

        builder.setMessage(msg);
        // The dialog cannot be cancelled, and its only button finishes the activity.
        builder.setCancelable(false);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        if (!((Activity) ctx).isFinishing()) {
            //show dialog
            builder.show();
        }
    }

    /**
     * Geting cityName start the HomeActivity
     */

    private void startMainActivity() {

        // Uses the connectivity state captured in onCreate; when offline, only the utility's
        // no-internet alert is shown.
        if (mIsNetAvailable) {
            /*use the cached city list or request it from the server*/
            if (mCityList!=null) {
                // Once a successful response is cached, later calls reuse it instead of sending
                // another request.
                parseCityListData(mCityList,mResponse);
            } else {
                getCityList();
            }
        } else {
            mUtility.showAlertNoInternetService(this);

        }

    }

    /**
     * Connect to Google for LocationAPI
     */
    protected final synchronized void connectGoogleApi() {
        // Each call builds a new client and overwrites the field, so an earlier client is no
        // longer reached by onStart, onStop or onActivityResult.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reconnects after onStop disconnected the client; the field is non-null only after
        // connectGoogleApi has run.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        Utility.ScreenName(SplashActivity.this, SCREEN_NAME);

    }

    @Override
    public void onStop() {
        super.onStop();
        // This disconnect pairs with the reconnect in onStart, so the client is connected only
        // while the screen is visible.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        Utility.ScreenName(SplashActivity.this, SCREEN_NAME);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Getting latitude and longitude
     *
     * @param bundle Bundle
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // If neither fine nor coarse location is granted, a request with code 1000 is made;
        // onRequestPermissionsResult handles only code 1, so that answer is not acted on.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SplashActivity.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},1000);
        }
        // The location is read right away, even while the request above is pending; a null result
        // leads to the fallback coordinates.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        /*check android6.0 or more*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (mLastLocation != null) {
                mCityName = Utility.getCityName(SplashActivity.this, mLastLocation.getLatitude(), mLastLocation.getLongitude());
                Utility.setSharedPrefStringData(SplashActivity.this, "SELECTED_LOCATION", Utility.getCityName(SplashActivity.this, mLastLocation.getLatitude(), mLastLocation.getLongitude()));
                Utility.setSharedPrefStringData(SplashActivity.this, "CURRENT_LOCATION_LATITUDE", String.valueOf(mLastLocation.getLatitude()));
                Utility.setSharedPrefStringData(SplashActivity.this, "CURRENT_LOCATION_LONGITUDE", String.valueOf(mLastLocation.getLongitude()));
            } else {
                Utility.setSharedPrefStringData(SplashActivity.this, "CURRENT_LOCATION_LATITUDE", "17.4187");
                Utility.setSharedPrefStringData(SplashActivity.this, "CURRENT_LOCATION_LONGITUDE", "78.3468");
            }


        } else {

            if (mLastLocation != null) {

                mCityName = Utility.getCityName(SplashActivity.this, mLastLocation.getLatitude(), mLastLocation.getLongitude());
                Utility.setSharedPrefStringData(SplashActivity.this, "SELECTED_LOCATION", Utility.getCityName(SplashActivity.this, mLastLocation.getLatitude(), mLastLocation.getLongitude()));
                Utility.setSharedPrefStringData(SplashActivity.this, "CURRENT_LOCATION_LATITUDE", String.valueOf(mLastLocation.getLatitude()));
                Utility.setSharedPrefStringData(SplashActivity.this, "CURRENT_LOCATION_LONGITUDE", String.valueOf(mLastLocation.getLongitude()));
                // Below 6.0, this method is where the flow continues to the city list, with either
                // a real or a fallback location.
                startMainActivity();

            } else {
                // mCityName is left unchanged on this path, so the later city match uses its
                // default or earlier value.
                Utility.setSharedPrefStringData(SplashActivity.this, "CURRENT_LOCATION_LATITUDE", "17.4187");
                Utility.setSharedPrefStringData(SplashActivity.this, "CURRENT_LOCATION_LONGITUDE", "78.3468");
                startMainActivity();
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is checked here against the current grants; when both phone state and
        // fine location are granted, the city lookup starts.
        if (requestCode == 1 && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startMainActivity();
        }
// Make sure the request was successful
        if (requestCode == REQUEST_CODE_RECOVER_PLAY_SERVICES) {
            // After the Play services dialog succeeds, a client is created if missing and
            // connected if idle, and onConnected then continues the flow.
            if (resultCode == RESULT_OK) {
                if (mGoogleApiClient == null) {
                    connectGoogleApi();
                }

                if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }

            } else if (resultCode == RESULT_CANCELED) {
                // Cancelling the Play services dialog shows this toast and closes the app.
                Toast.makeText(this, "Google Play Services must be installed.",
                        Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    }

    /**
     * The counter belongs to one instance, and registerCallbacks gives "increment" and "mod"
     * separate instances, so only the "increment" instance counts.
     */
    static class CustomMacroCallback implements Container.FunctionCallMacroCallback {
        private int numCalls;

        @Override
        public Object getValue(String name, Map<String, Object> parameters) {
            if ("increment".equals(name)) {
                // Pre-increment, so the first call returns 1 and the second returns 2.
                return ++numCalls;
            } else if ("mod".equals(name)) {
                // key1 must be a Long and key2 a numeric string; for example, key1 10L and key2
                // "3" give 1L.
                return (Long) parameters.get("key1") % Integer.valueOf((String) parameters.get("key2"));
            } else {
                // Any other macro name throws IllegalArgumentException back to the container.
                throw new IllegalArgumentException("Custom macro name: " + name + " is not supported.");
            }
        }
    }

    /**
     * Calls to the custom tag are accepted and do nothing.
     */
    static class CustomTagCallback implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String tagName, Map<String, Object> parameters) {
        }
    }

    /**
     * Also set as the holder's availability listener, so a refreshed container gets the same
     * callbacks as the first one.
     */
    static class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {
        @Override
        public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
            // Register the callbacks each time a container becomes available.
            Container container = containerHolder.getContainer();
            // Runs for each container the listener reports, in addition to the first registration
            // in onCreate.
            registerCallbacks(container);
        }

        static void registerCallbacks(Container container) {
            // register two custom function call macros to the container.
            container.registerFunctionCallMacroCallback("increment", new CustomMacroCallback());
            container.registerFunctionCallMacroCallback("mod", new CustomMacroCallback());
            // Register a custom function call tag to the container.
            container.registerFunctionCallTagCallback("custom_tag", new CustomTagCallback());
        }

    }


}
