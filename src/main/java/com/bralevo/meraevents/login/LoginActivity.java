/*
 * Signs a user in by one of three routes: email and password, Facebook, or a Google account. On
 * success each route calls loginService, which posts a parameter map through the shared client and
 * stores the returned user data in SessionManager. It then records the login type from
 * mStrFromServiceCallName, sends profile properties to CleverTap, and lets
 * navigateToRespectivePageAfterLoginSuccess pick the next screen from extras read in onCreate.
 * Facebook results and Google account picks both come back through onActivityResult, which routes
 * them by social_status, so that field must be set before either flow starts. Replies from
 * NetworkUtility arrive in onGetResponse, because onCreate and onResume register this activity
 * with that singleton.
 */
package com.bralevo.meraevents.login;

import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.forgot.ForgotPasswordActivity;
import com.bralevo.meraevents.home.DetailActivity;
import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.home.OrderSummaryActivity;
import com.bralevo.meraevents.interface_view.HomeFragmentResponse;
import com.bralevo.meraevents.interface_view.HomeFragmentView;
import com.bralevo.meraevents.networking.NetworkUtility;
import com.bralevo.meraevents.quickcheckout.QuickCheckOutActivity;
import com.bralevo.meraevents.response.CommonError;
import com.bralevo.meraevents.signup.SignUpActivity;
import com.bralevo.meraevents.util.APIConstants;
import com.bralevo.meraevents.util.BaseActivity;
import com.bralevo.meraevents.util.CleverTapSegmentApplication;
import com.bralevo.meraevents.util.Constants;
import com.bralevo.meraevents.util.ErrorUtils;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing HomeFragmentResponse and HomeFragmentView lets NetworkUtility deliver replies to
 * onGetResponse and show or hide the wait dialog through showWait and removeWait.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, HomeFragmentResponse,
        HomeFragmentView {
    /**
     * Request code for the account picker started in syncGoogleAccount; onActivityResult accepts
     * it, and also 0, as a Google account result.
     */
    private static final int PICK_ACCOUNT_REQUEST = 1;
    /**
     * Dialog owned by GooglePlusLoginAsyncTask: its onPreExecute creates and shows it, and its
     * result handlers dismiss it. It is separate from mProgressDialog.
     */
    private ProgressDialog myProgressDialog;
    private EditText edt_email;
    private EditText edt_password;
    /**
     * Set in onCreate and read again on each login tap, so the stored value reflects the latest
     * check.
     */
    private boolean mIsNetAvailable;
    private boolean mHasLayout;
    private String mHasLayoutWebUrl;
    private String mCat;
    /**
     * Copied from launch extras in onCreate and passed on unchanged when navigating after login or
     * opening sign-up.
     */
    private String mSlug, mEventId, mFromDetailScreen;
    /**
     * Tag naming the flow that started the current request: "Normal_login", "Facebook" or
     * "GooglePlus". loginService and onGetResponse compare it case-insensitively to choose the
     * login type written to SessionManager. It is one shared field, so the flow started last
     * decides the recorded type.
     */
    private String mStrFromServiceCallName;
    private SharedPreferences.Editor editor;
    private Utility mUtility;
    /**
     * Dialog driven only by showWait and removeWait, which NetworkUtility calls through the
     * HomeFragmentView interface.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Static, so the chosen Google account name outlives this activity instance. It is only
     * written after the Google profile request returns HTTP 200.
     */
    private static String strEmailId;
    private String title_name;
    private LinearLayout ll_quick_checkout;
    private TextView txt_quick_checkout;
    /**
     * Ticket extras from the launch intent, forwarded only when the post-login destination is
     * OrderSummaryActivity.
     */
    private String mTicketIdQty, mTicketDonateArray;

    /**
     * Created in onCreate. onActivityResult forwards results here whenever social_status is not
     * "gmail", which is how the Facebook login callbacks get triggered.
     */
    private CallbackManager callbackManager;
    /**
     * Filled from the Google profile reply or the Facebook Graph reply. Fields missing from a
     * reply keep their earlier values.
     */
    private String mSocialUid;
    private String mSocialEmailId;
    private String mSocialFirstName;
    private String mSocialLastName;
    private String mSocialAccessToken;
    private String strTempUserName;
    /**
     * Google OAuth token sent to the backend as accessToken. It is fetched again after the profile
     * request succeeds.
     */
    private String strAuthToken;
    /**
     * Post-login destination key taken from the launch extras; null when the activity starts
     * without extras.
     */
    private String from_screen_name_page_navigation;
    CleverTapAPI cleverTapApi;
    String fcmToken;
    /**
     * One map reused for every CleverTap profile push; each successful login overwrites the same
     * keys before pushing.
     */
    HashMap<String, Object> userProperties;
    /**
     * The "MyPref" private preferences, read after a session is created to fill the CleverTap
     * properties, with empty strings as defaults.
     */
    private SharedPreferences pref;


    /**
     * Starts as "fb". onClick sets it to "fb" or "gmail" before starting a flow. onActivityResult
     * sends results to the Google task when it is "gmail" and to callbackManager otherwise.
     */
    private String social_status = "fb";
    private SessionManager mSessionManager;
    /**
     * This activity seen as BaseActivity. loginService uses it for the dialog, the network client
     * and alerts, so it must be set before any login request.
     */
    private BaseActivity mBaseActivity;
    private NetworkUtility mNetworkUtility;
    private String mSocialLoginRequestUrl;
    /**
     * Read with getInt, so it is 0 when the extra is absent, and passed back unchanged to
     * DetailActivity.
     */
    private int favouritesCount = 0;

    /**
     * Factory for the Google profile task. GetNameInForeground is the concrete subclass it
     * returns, and it supplies the blocking token fetch.
     */
    private AbstractGetNameTask getTask(Context mContext, String email, String scope) {
        return new GetNameInForeground(mContext, email, scope);
    }

    /**
     * Background task that gets a Google token, reads the user's profile and then starts the
     * backend login. It is a non-static inner class, so it writes directly into the activity's
     * social fields and calls loginService. Subclasses only provide fetchToken.
     */
    public abstract class AbstractGetNameTask extends AsyncTask {

        Context mContext;
        String mScope;
        String mEmail;
        /**
         * Never assigned in this class, so it stays 0. That is why onActivityResult also accepts
         * request code 0 when the recovery screen returns.
         */
        int mRequestCode;
        String givenName;

        AbstractGetNameTask(Context context, String email, String scope) {
            this.mContext = context;
            this.mScope = scope;
            this.mEmail = email;
        }

        /**
         * Executes the asynchronous job. This runs when you call execute()
         * on the AsyncTask instance.
         */
        protected Object doInBackground(Object[] params) {
            // IO and JSON failures are only passed to logError. The task then returns null and
            // shows the user nothing.
            try {
                fetchNameFromProfileServer();
            } catch (IOException ex) {
                logError("Following Error occured, please try again. " + ex.getMessage(), ex);
            } catch (JSONException e) {
                logError("Bad response: " + e.getMessage(), e);
            }
            return null;
        }

        /**
         * Gets an authentication token, or null if none could be obtained.
         */
        protected abstract String fetchToken() throws IOException;

        /**
         * Contacts the user info server to get the profile of the
         * user, keeps its id and names and then logs in with the token.
         * In order to authenticate with the user info server the method
         * first fetches an access token from Google Play services.
         *
         * @throws IOException if communication with user info server failed.
         * @throws JSONException  if the response from the server could not
         *                        be parsed.
         */
        private void fetchNameFromProfileServer() throws IOException,
                JSONException {
            // The token is placed in the query string of the userinfo endpoint; the request
            // carries no separate auth header.
            String token = fetchToken();
            URL url = new URL("https://www.googleapis.com/oauth2/v1/userinfo?access_token="
                    + token);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // getResponseCode sends the request. There are three outcomes: 200 parses the profile
            // and logs in, 401 discards the cached token, and any other code becomes a message for
            // logError.
            int statusCode = con.getResponseCode();
            String message;
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream is = con.getInputStream();
                String response = readResponse(is);
                is.close();
                // The account name is kept only once the profile request has succeeded.
                strEmailId = mEmail;
                JSONObject jObj = new JSONObject(response);
                // Each profile key is optional; the has() checks stop a missing key from throwing
                // JSONException, and absent keys leave the matching field unchanged.
                if (jObj.has("id")) {
                    mSocialUid = jObj.getString("id");
                }
                if (jObj.has("given_name")) {
                    givenName = jObj.getString("given_name");
                }
                strTempUserName = givenName;
                // fetchToken runs a second time, and this value, not the one used for the profile
                // URL, is what goes to the backend.
                strAuthToken = fetchToken();
                if (jObj.has("family_name")) {
                    mSocialFirstName = jObj.getString("family_name");
                }
                // The backend login starts only with a connection present; without one the task
                // ends without any message.
                if (Utility.IsNetConnected(LoginActivity.this)) {
                    // Tag set before loginService, so a successful reply is recorded as a
                    // "GooglePlus" login.
                    mStrFromServiceCallName = "GooglePlus";
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "google");
                    params.put("accessToken", strAuthToken);
                    loginService(params);
                }
                // Returning here skips the logError call below, which only the failure branches
                // use.
                return;
            } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // invalidateToken removes the token from Google Play services' cache, so the next
                // getToken call returns a new one instead of the rejected one.
                GoogleAuthUtil.invalidateToken(mContext, token);
                message = "Server auth error, please try again.";
            } else {
                message = "Server returned the following error code: "
                        + statusCode;
            }
            // Both failure messages pass a null exception, and logError writes only when an
            // exception is given.
            logError(message, null);
        }

        /**
         * Reads the response from the input stream and returns it as a string.
         */
        private String readResponse(InputStream is) throws IOException {
            // Reads in 2048-byte chunks until read returns -1, then decodes everything as UTF-8 at
            // once. For example, a 5000-byte body is read as 2048, 2048 and 904 bytes. Decoding
            // only at the end keeps a multi-byte character that spans two chunks intact.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] data = new byte[2048];
            int len = 0;
            while ((len = is.read(data, 0, data.length)) >= 0) {
                bos.write(data, 0, len);
            }
            return new String(bos.toByteArray(), "UTF-8");
        }

        void logError(String msg, Exception ex) {
            // Writes to the log only when an exception is supplied, and uses msg as the log tag.
            if (ex != null) {
                Log.e(msg, "Exception: ", ex);
            }
        }
    }

    /**
     * Task that posts the Google profile fields as a form to the social login URL with Apache
     * HttpClient, then handles the JSON reply on the main thread. It reads and writes the activity
     * through mLauncherActivity and shows toasts with mContext.
     */
    class GooglePlusLoginAsyncTask extends AsyncTask {
        Context mContext;
        LoginActivity mLauncherActivity;

        /**
         * Builds the form from the activity's social fields and strEmailId. It returns the trimmed
         * UTF-8 reply body, or null when an IOException is caught. A null result makes
         * onPostExecute show the "something went wrong" toast.
         */
        private String requestSocialLogin() {
            HttpClient lHttpClient = new DefaultHttpClient();
            HttpPost lHttpPost = new HttpPost(APIConstants.getSocialLoginURL());
            lHttpPost.setHeader("X-ENOW-ACCESS-KEY", "YOUR_ACCESS_KEY");
            lHttpPost.setHeader("APP_TYPE", "ANDAPP");
            lHttpPost.setHeader("APP_VERSION", "4.4");
            String lResponseStr = null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("provider", "Google"));
                nameValuePairs.add(new BasicNameValuePair("first_name", mLauncherActivity.mSocialFirstName));
                nameValuePairs.add(new BasicNameValuePair("last_name", mLauncherActivity.strTempUserName));
                nameValuePairs.add(new BasicNameValuePair("email", strEmailId));
                nameValuePairs.add(new BasicNameValuePair("uid", mLauncherActivity.mSocialUid));
                nameValuePairs.add(new BasicNameValuePair("token", mLauncherActivity.strAuthToken));

                // UrlEncodedFormEntity sends the pairs as an application/x-www-form-urlencoded
                // body.
                lHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                lResponseStr = EntityUtils.toString(lHttpClient.execute(lHttpPost).getEntity(), "UTF-8").trim();
            } catch (IOException e) {

            }
            return lResponseStr;
        }

        /**
         * Private overload taking the reply already typed as a String. Its handling matches the
         * Object override below.
         */
        private void onPostExecute(String json) {

            super.onPostExecute(json);
            if (json != null && json.length() != 0) {
                try {
                    JSONObject jObj = new JSONObject(json);
                    Log.e("GPlus Login Response : ", json);
                    if (jObj.has("user")) {
                        JSONObject lJsonObject = jObj.optJSONObject("user");
                        if (lJsonObject.has("error")) {
                            if (lJsonObject.optInt("error") == 0) {
                                mLauncherActivity.mSessionManager.createLoginSession(lJsonObject);
                                mLauncherActivity.mSessionManager.checkLoginType("GooglePlus");
                                Utility.showToastMessage(mLauncherActivity,
                                        Utility.getResourcesString(mLauncherActivity, R.string.logged_in_successfully));
                                mLauncherActivity.userProperties.put("Name", mLauncherActivity.pref.getString("username", ""));
                                mLauncherActivity.userProperties.put("Identity", mLauncherActivity.pref.getString("phone", ""));
                                mLauncherActivity.userProperties.put("Email", mLauncherActivity.pref.getString("email", ""));
                                mLauncherActivity.userProperties.put("Phone", mLauncherActivity.pref.getString("phone", ""));
                                if (mLauncherActivity.pref.getString("company_name", "") != null) {
                                    mLauncherActivity.userProperties.put("Employed", "Y");
                                } else {
                                    mLauncherActivity.userProperties.put("Employed", " ");
                                }
                                mLauncherActivity.userProperties.put("MSG-email", false);
                                mLauncherActivity.userProperties.put("MSG-push", true);
                                mLauncherActivity.userProperties.put("MSG-sms", false);

                                mLauncherActivity.cleverTapApi.profile.push(mLauncherActivity.userProperties);
                                mLauncherActivity.cleverTapApi.onUserLogin(mLauncherActivity.userProperties);
                                mLauncherActivity.cleverTapApi.data.pushFcmRegistrationId(mLauncherActivity.fcmToken, true);
                                mLauncherActivity.navigateToRespectivePageAfterLoginSuccess();
                            } else {
                                Utility.showOKOnlyDialog(mLauncherActivity,
                                        lJsonObject.optString("message"),
                                        Utility.getResourcesString(mLauncherActivity, R.string.information));
                            }
                            if (mLauncherActivity.myProgressDialog != null && mLauncherActivity.myProgressDialog.isShowing()) {
                                mLauncherActivity.myProgressDialog.dismiss();
                            }
                        }
                    }
                } catch (Exception e) {
                    if (mLauncherActivity.myProgressDialog != null && mLauncherActivity.myProgressDialog.isShowing()) {
                        mLauncherActivity.myProgressDialog.dismiss();
                    }
                }
            } else {
                if (mLauncherActivity.myProgressDialog != null && mLauncherActivity.myProgressDialog.isShowing()) {
                    mLauncherActivity.myProgressDialog.dismiss();
                }
                Utility.showToastMessage(mContext, "Sorry, something went wrong.Please try again");
            }
        }


        @Override
        protected Object doInBackground(Object[] params) {
            return requestSocialLogin();
        }

        @Override
        protected void onPostExecute(Object o) {

            // doInBackground returns either the reply String or null, so the cast is guarded for
            // the null case.
            String result = null;
            if (o != null) {
                result = (String) o;
            }
            super.onPostExecute(result);
            if (result != null && result.length() != 0) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    Log.e("GPlus Login Response : ", result);
                    // Expected shape is {"user": {"error": 0, ...}}. Error 0 means success; any
                    // other value shows the server's "message" in an OK dialog.
                    if (jObj.has("user")) {
                        JSONObject lJsonObject = jObj.optJSONObject("user");
                        if (lJsonObject.has("error")) {
                            if (lJsonObject.optInt("error") == 0) {
                                // Session and login type are stored before the CleverTap push,
                                // because the properties below are read back from preferences.
                                mLauncherActivity.mSessionManager.createLoginSession(lJsonObject);
                                mLauncherActivity.mSessionManager.checkLoginType("GooglePlus");
                                Utility.showToastMessage(mLauncherActivity,
                                        Utility.getResourcesString(mLauncherActivity, R.string.logged_in_successfully));
                                // Profile properties come from the "MyPref" preferences, with
                                // empty strings where a key is missing. "Identity" and "Phone"
                                // both take the same phone value.
                                mLauncherActivity.userProperties.put("Name", mLauncherActivity.pref.getString("username", ""));
                                mLauncherActivity.userProperties.put("Identity", mLauncherActivity.pref.getString("phone", ""));
                                mLauncherActivity.userProperties.put("Email", mLauncherActivity.pref.getString("email", ""));
                                mLauncherActivity.userProperties.put("Phone", mLauncherActivity.pref.getString("phone", ""));
                                if (mLauncherActivity.pref.getString("company_name", "") != null) {
                                    mLauncherActivity.userProperties.put("Employed", "Y");
                                } else {
                                    mLauncherActivity.userProperties.put("Employed", " ");
                                }
                                mLauncherActivity.userProperties.put("MSG-email", false);
                                mLauncherActivity.userProperties.put("MSG-push", true);
                                mLauncherActivity.userProperties.put("MSG-sms", false);
                                // The profile is pushed first. onUserLogin then identifies the
                                // CleverTap user from the same map, and the FCM token is linked to
                                // that profile so push messages can reach it.
                                mLauncherActivity.cleverTapApi.profile.push(mLauncherActivity.userProperties);
                                mLauncherActivity.cleverTapApi.onUserLogin(mLauncherActivity.userProperties);
                                mLauncherActivity.cleverTapApi.data.pushFcmRegistrationId(mLauncherActivity.fcmToken, true);
                                mLauncherActivity.navigateToRespectivePageAfterLoginSuccess();
                            } else {
                                Utility.showOKOnlyDialog(mLauncherActivity,
                                        lJsonObject.optString("message"),
                                        Utility.getResourcesString(mLauncherActivity, R.string.information));
                            }
                            if (mLauncherActivity.myProgressDialog != null && mLauncherActivity.myProgressDialog.isShowing()) {
                                mLauncherActivity.myProgressDialog.dismiss();
                            }
                        }
                    }
                } catch (Exception e) {
                    if (mLauncherActivity.myProgressDialog != null && mLauncherActivity.myProgressDialog.isShowing()) {
                        mLauncherActivity.myProgressDialog.dismiss();
                    }
                }
            } else {
                // A null or empty reply, including a failed request, dismisses the dialog and
                // shows a generic toast.
                if (mLauncherActivity.myProgressDialog != null && mLauncherActivity.myProgressDialog.isShowing()) {
                    mLauncherActivity.myProgressDialog.dismiss();
                }
                Utility.showToastMessage(mContext, "Sorry, something went wrong.Please try again");
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute already runs on the main thread, so runOnUiThread runs this block
            // immediately. The dialog therefore exists before doInBackground starts.
            mLauncherActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLauncherActivity.myProgressDialog = new ProgressDialog(mLauncherActivity);
                    mLauncherActivity.myProgressDialog.setMessage(Utility.getResourcesString(mLauncherActivity,
                            R.string.please_wait_loading));
                    // Not cancelable by back or outside touch, so the dialog stays until one of
                    // the result branches dismisses it.
                    mLauncherActivity.myProgressDialog.setCancelable(false);
                    mLauncherActivity.myProgressDialog.setCanceledOnTouchOutside(false);
                    // Skips showing the dialog when the activity is already finishing, because
                    // there is no live window to attach it to.
                    if (!mLauncherActivity.isFinishing()) {
                        mLauncherActivity.myProgressDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Gets the token with GoogleAuthUtil.getToken, a blocking call that must not run on the main
     * thread. Running it from doInBackground keeps it off that thread.
     */
    public class GetNameInForeground extends AbstractGetNameTask {
        GetNameInForeground(Context context, String email, String scope) {
            super(context, email, scope);
        }

        @Override
        protected final String fetchToken() throws IOException {
            String token = null;
            try {
                // The scope string from onActivityResult starts with "oauth2:", so getToken
                // returns an OAuth2 access token for the chosen account.
                token = GoogleAuthUtil.getToken(mContext, mEmail, mScope, new Bundle());
            } catch (GooglePlayServicesAvailabilityException playServicesException) {
                // Ignored; no token is returned.
            } catch (UserRecoverableAuthException userRecoverableException) {
                // The user can resolve this, so show the recovery UI in the activity.
                startActivityForResult(userRecoverableException.getIntent(), mRequestCode);

            } catch (GoogleAuthException fatalException) {
                // In all three catch branches token stays null, and null is what the method
                // returns.
                logError("Unrecoverable error " + fatalException.getMessage(), fatalException);
            }
            return token;
        }
    }

    /**
     * Starts two independent asynchronous Graph requests whose completion order is not fixed. The
     * first reads the profile and starts the backend login. The second sends the Facebook profile
     * to CleverTap.
     */
    private void getUserDetails(AccessToken accessToken) {

        GraphRequest data_request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(
                            JSONObject json_object,
                            GraphResponse response) {
                        try {
                            // Each put writes back the value just read, so json_object keeps its
                            // content. Any exception in this callback is only printed, so a failed
                            // lookup starts no login.
                            if (json_object.has("id")) {
                                mSocialUid = json_object.getString("id");
                                json_object.put("id", mSocialUid);
                            }

                            if (json_object.has("email")) {
                                mSocialEmailId = json_object.getString("email");
                                json_object.put("email", mSocialEmailId);
                            }
                            if (json_object.has("first_name")) {
                                mSocialFirstName = json_object.getString("first_name");
                                json_object.put("first_name", mSocialFirstName);
                            }
                            if (json_object.has("last_name")) {
                                mSocialLastName = json_object.getString("last_name");
                                json_object.put("last_name", mSocialLastName);
                            }

                            // Tag set before loginService, so a successful reply is recorded as a
                            // "Facebook" login.
                            mStrFromServiceCallName = "Facebook";
                            mSocialLoginRequestUrl = APIConstants.getSocialLoginURL();
                            try {
                                Map<String, String> params = new HashMap<>();
                                params.put("type", "facebook");
                                // The backend receives the SDK's current access token rather than
                                // the accessToken argument of this method.
                                params.put("accessToken", AccessToken.getCurrentAccessToken().getToken());
                                loginService(params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        Bundle permission_param = new Bundle();
        // The "fields" parameter names the profile fields to return; without it the Graph API
        // returns only a default subset.
        permission_param.putString("fields", "id,name,first_name,last_name,link,email,gender,location");
        data_request.setParameters(permission_param);
        data_request.executeAsync();

        // The field list is part of the path here, and the callback hands the whole JSON reply to
        // pushFacebookUser along with the FCM token.
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/me?fields=id,name,email,birthday,gender,education,work",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (response != null && response.getJSONObject() != null) {
                            System.out.println("response clevertap" + response.getJSONObject());
                            cleverTapApi.profile.pushFacebookUser(response.getJSONObject());
                            cleverTapApi.data.pushFcmRegistrationId(fcmToken, true);
                        }
                    }
                }
        );
        request.executeAsync();

    }

    /**
     * Builds the parameter map for an email and password login, marked with type "ME" and the
     * device type, and hands it to loginService.
     */
    private void loginMe(String email, String password) {
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "ME");
        params.put("email", email);
        params.put("password", password);
        params.put("deviceType", "Android");
        loginService(params);
    }

    /**
     * Shows the shared dialog and enqueues the request on the Retrofit client; the callbacks run
     * on the main thread. On success it stores the session, records the login type, pushes
     * CleverTap properties, saves the session cookie, closes the dialog and navigates. An error
     * response shows the server's messages, and a transport failure shows a generic alert.
     */
    private void loginService(Map<String, String> params) {

        mBaseActivity.showDialog();
        mBaseActivity.client.userLogin(params).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                JSONObject jsonRootObject = null;
                if (response.isSuccessful()) {

                    Gson gson = new Gson();
                    // Gson turns the JsonElement body back into a string so org.json can walk it.
                    String json = gson.toJson(response.body());

                    try {
                        // Expected shape is {"response": {"userData": {...}}}. A missing key
                        // throws JSONException, which leaves jsonRootObject null and skips every
                        // success step below.
                        jsonRootObject = new JSONObject(json).getJSONObject("response").getJSONObject("userData");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonRootObject != null) {
                        Utility.printLog("Login response ", jsonRootObject.toString());
                        mSessionManager.createLoginSessionME(jsonRootObject);

                        // The stored tag picks the login type; a null or unknown tag records no
                        // type.
                        if (mStrFromServiceCallName != null) {
                            if (mStrFromServiceCallName.equalsIgnoreCase("Normal_login")) {
                                mSessionManager.checkLoginType("Normal");
                            } else if (mStrFromServiceCallName.equalsIgnoreCase("Facebook")) {
                                mSessionManager.checkLoginType("Facebook");
                            } else if (mStrFromServiceCallName.equalsIgnoreCase("GooglePlus")) {
                                mSessionManager.checkLoginType("GooglePlus");
                            }
                        }

                        Utility.showToastMessage(LoginActivity.this,
                                Utility.getResourcesString(LoginActivity.this, R.string.logged_in_successfully));

                        // Values are read back from preferences after createLoginSessionME.
                        // "Employed" is "Y" when company_name is non-empty and a single space
                        // otherwise.
                        userProperties.put("Name", pref.getString("name", ""));
                        userProperties.put("Identity", pref.getString("mobile", ""));
                        userProperties.put("Email", pref.getString("email", ""));
                        userProperties.put("Phone", pref.getString("mobile", ""));
                        if (!pref.getString("company_name", "").isEmpty()) {
                            userProperties.put("Employed", "Y");
                        } else {
                            userProperties.put("Employed", " ");
                        }
                        userProperties.put("MSG-email", false);
                        userProperties.put("MSG-push", true);
                        userProperties.put("MSG-sms", false);

                        cleverTapApi.profile.push(userProperties);
                        cleverTapApi.onUserLogin(userProperties);
                        cleverTapApi.data.pushFcmRegistrationId(fcmToken, true);

                        // The session cookie taken from the response headers is stored before
                        // navigating, so the next screen starts with it available.
                        mSessionManager.setUserSession(Constants.getCookieFromHeaders(response.headers()));
                        mBaseActivity.closeDialog();
                        navigateToRespectivePageAfterLoginSuccess();
                    }


                } else {
                    mBaseActivity.closeDialog();
                    try {
                        Utility.printLog("LOGIN RESP ERROR", response.toString());

                        // ErrorUtils turns the error body into CommonError. Any exception while
                        // parsing or reading its messages is caught and printed, and then no alert
                        // is shown.
                        CommonError error = ErrorUtils.parseError(response);
                        mBaseActivity.showAlertDialog(error.getResponse().getMessages().toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Called for transport failures such as no connection or a timeout; the user gets
                // a generic error alert.
                mBaseActivity.closeDialog();
                mBaseActivity.showAlertDialog(getResources().getString(R.string.somehting_wrong));
            }
        });
    }

    /**
     * Starts the Facebook login with the public_profile and email permissions, then registers the
     * result callback. The result only comes back later through onActivityResult and
     * callbackManager, so registering after the start still catches it.
     */
    private void loginWithFacebook() {


        LoginManager loginManager = LoginManager.getInstance();
        List<String> permissionNeeds = new ArrayList<String>();
        permissionNeeds.add("public_profile");
        permissionNeeds.add("email");

        loginManager.logInWithReadPermissions(this, permissionNeeds);

        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // On success the current SDK token is kept and the profile lookup begins, and that
                // lookup leads to loginService.
                mSocialAccessToken = AccessToken.getCurrentAccessToken().getToken();

                getUserDetails(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                // Cancelling shows a toast and starts no request.
                Utility.showToastMessage(LoginActivity.this, Utility.getResourcesString(LoginActivity.this,
                        R.string.you_have_cancelled_signing_in_with_facebook));
            }

            @Override
            public void onError(FacebookException e) {
                Utility.showToastMessage(LoginActivity.this, Utility.getResourcesString(LoginActivity.this, R.string.unable_to_login_now_please_try_again_later));
                e.printStackTrace();
            }

        });

    }

    /**
     * Picks the next screen from from_screen_name_page_navigation, matched case-insensitively,
     * then finishes this activity. A null value, the literal string "null", an activity that is
     * finishing, or an unknown value all go to HomeActivity with "home". For example, "MyTickets"
     * opens HomeActivity with CLEAR_TOP and NEW_TASK and the extra "MyTickets".
     */
    private void navigateToRespectivePageAfterLoginSuccess() {

        if (from_screen_name_page_navigation != null) {
            // The literal text "null" is treated the same as a missing value.
            if (!from_screen_name_page_navigation.equalsIgnoreCase("null")) {
                if (!isFinishing()) {
                    // Returning to the event detail screen passes back all the event extras
                    // received at launch and adds no task flags.
                    if (from_screen_name_page_navigation.equalsIgnoreCase("DetailsAddFavourites")) {
                        Intent lIntent = new Intent(LoginActivity.this, DetailActivity.class);
                        lIntent.putExtra("from_screen_name_page_navigation", "DetailsAddFavourites");
                        lIntent.putExtra("HAS_LAYOUT", mHasLayout);
                        lIntent.putExtra("EVENT_ID", mEventId);
                        lIntent.putExtra("SLUG", mSlug);
                        lIntent.putExtra("Cat_Name", mCat);
                        lIntent.putExtra("HAS_LAYOUT_WEB_URL", mHasLayoutWebUrl);
                        lIntent.putExtra("favouritesCount", favouritesCount);
                        startActivity(lIntent);
                        finish();
                    } else if (from_screen_name_page_navigation.equalsIgnoreCase("MyAccount")) {
                        Intent lIntent = new Intent(LoginActivity.this, HomeActivity.class);
                        lIntent.putExtra("from_screen_name_page_navigation", "MyAccount");
                        // With CLEAR_TOP, an existing HomeActivity in the task is brought forward
                        // and the activities above it are removed, so the back button does not
                        // lead back to this screen.
                        lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(lIntent);
                        finish();
                    } else if (from_screen_name_page_navigation.equalsIgnoreCase("MyTickets")) {
                        Intent lIntent = new Intent(LoginActivity.this, HomeActivity.class);
                        lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        lIntent.putExtra("from_screen_name_page_navigation", "MyTickets");
                        startActivity(lIntent);
                        finish();
                    } else if (from_screen_name_page_navigation.equalsIgnoreCase("MyFavorites")) {
                        Intent lIntent = new Intent(LoginActivity.this, HomeActivity.class);
                        lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        lIntent.putExtra("from_screen_name_page_navigation", "MyFavorites");
                        startActivity(lIntent);
                        finish();
                    } else if (from_screen_name_page_navigation.equalsIgnoreCase("Notification")) {
                        Intent lIntent = new Intent(LoginActivity.this, HomeActivity.class);
                        lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        lIntent.putExtra("from_screen_name_page_navigation", "Notification");
                        startActivity(lIntent);
                        finish();
                    } else if (from_screen_name_page_navigation.equalsIgnoreCase("OrderSummaryActivity")) {
                        Intent lIntent = new Intent(LoginActivity.this, OrderSummaryActivity.class);
                        lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        lIntent.putExtra("from_screen_name_page_navigation", "OrderSummaryActivity");
                        lIntent.putExtra("Title_Name", title_name);
                        lIntent.putExtra("FROM_DETAIL_SCREEN", "DIRECT_LOGIN");
                        lIntent.putExtra("EVENTID", mEventId);
                        lIntent.putExtra("TICKET_ID_QTY", mTicketIdQty);
                        lIntent.putExtra("TICKET_DONATE_ARRAY", mTicketDonateArray);
                        startActivity(lIntent);
                        finish();
                    } else {
                        Intent lIntent = new Intent(LoginActivity.this, HomeActivity.class);
                        lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        lIntent.putExtra("from_screen_name_page_navigation", "home");
                        startActivity(lIntent);
                        finish();
                    }
                } else {
                    Intent lIntent = new Intent(LoginActivity.this, HomeActivity.class);
                    lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    lIntent.putExtra("from_screen_name_page_navigation", "home");
                    startActivity(lIntent);
                    finish();
                }
            } else {
                Intent lIntent = new Intent(LoginActivity.this, HomeActivity.class);
                lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lIntent.putExtra("from_screen_name_page_navigation", "home");
                startActivity(lIntent);
                finish();
            }
        } else {

            Intent lIntent = new Intent(LoginActivity.this, HomeActivity.class);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            lIntent.putExtra("from_screen_name_page_navigation", "home");
            startActivity(lIntent);
            finish();
        }
    }

    /**
     * Binds the views, applies the bundled font to the text views and registers this activity as
     * the click listener for seven views. It ends by hiding the quick checkout row. It must run
     * after setContentView, or findViewById returns null.
     */
    private void setUI() {


        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);
        TextView txt_back = findViewById(R.id.txt_back);
        TextView txt_new_here = findViewById(R.id.txt_new_here);
        TextView txt_header = findViewById(R.id.txt_header);
        TextView txt_signup = findViewById(R.id.txt_signup);
        TextView txt_forgot_password = findViewById(R.id.txt_forgot_password);
        Button btn_login = findViewById(R.id.btn_login);
        TextView txt_gmailLogin = findViewById(R.id.txt_gmailLogin);
        TextView txt_facebook_login = findViewById(R.id.txt_facebook_login);
        LinearLayout ll_fb_login = findViewById(R.id.ll_fb_login);
        LinearLayout ll_gplus_login = findViewById(R.id.ll_gplus_login);
        ll_quick_checkout = findViewById(R.id.ll_quick_checkout);
        txt_quick_checkout = findViewById(R.id.txt_quick_checkout);

        Utility.setTypefaceToTextView(this, edt_email, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, edt_password, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, txt_header, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, txt_new_here, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, txt_signup, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, txt_forgot_password, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, btn_login, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, txt_gmailLogin, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, txt_facebook_login, "fonts/PROXIMANOVA_REGULAR.OTF");


        btn_login.setOnClickListener(this);
        txt_signup.setOnClickListener(this);
        txt_back.setOnClickListener(this);
        txt_forgot_password.setOnClickListener(this);
        ll_fb_login.setOnClickListener(this);
        ll_gplus_login.setOnClickListener(this);
        txt_quick_checkout.setOnClickListener(this);

        if (mFromDetailScreen != null) {
            if (mFromDetailScreen.equalsIgnoreCase("DIRECT_LOGIN")) {
            }
        }
        ll_quick_checkout.setVisibility(View.GONE);
    }

    /**
     * Opens the account picker limited to the "com.google" account type. The fourth argument is
     * true, so the chooser appears even when only one account exists. The chosen account comes
     * back in onActivityResult under PICK_ACCOUNT_REQUEST.
     */
    private void syncGoogleAccount() {
        if (Utility.IsNetConnected(LoginActivity.this)) {
            Intent accountPicker = AccountPicker.newChooseAccountIntent(null, null,
                    new String[]{"com.google"}, true, null, null, null, null);
            try {
                startActivityForResult(accountPicker, PICK_ACCOUNT_REQUEST);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(LoginActivity.this, "You haven't installed google+ on your device", Toast.LENGTH_LONG).show();
            }
        } else {
            // Without a connection the picker is never opened and an alert is shown.
            mUtility.showAlertNoInternetService(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        Log.e("Result Activity", "request code:" + String.valueOf(requestCode));
        if (social_status.equalsIgnoreCase("gmail")) {
            if ((requestCode == PICK_ACCOUNT_REQUEST || requestCode == 0)
                    && responseCode == RESULT_OK
                    && data != null && data.getExtras() != null) {

                // KEY_ACCOUNT_NAME carries the chosen account's name, which the task uses as the
                // email for getToken.
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                if (TextUtils.isEmpty(accountName) && accountName == null) {
                    Utility.showToastMessage(this, Utility.getResourcesString(this,
                            R.string.no_google_account_sync));
                    return;
                }
                // execute() runs the task on the default AsyncTask executor; the token fetch and
                // profile request happen in doInBackground.
                getTask(LoginActivity.this, accountName, "oauth2:https://www.googleapis.com/auth/userinfo.profile").execute();
            }
        } else {
            callbackManager.onActivityResult(requestCode, responseCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id across the seven views registered in setUI.
        switch (v.getId()) {

            case R.id.btn_login:
                // Both inputs are trimmed. Checks run in order: both non-empty, then a valid
                // email, then a network connection. Each failure shows its own dialog and sends
                // nothing.
                String strEmail = edt_email.getText().toString().trim();
                String strPassword = edt_password.getText().toString().trim();

                if (strEmail.length() > 0 && strPassword.length() > 0) {
                    if (mUtility.validEmail(strEmail)) {
                        // Read again at each tap, so a connection gained after the screen
                        // opened is seen.
                        mIsNetAvailable = Utility.IsNetConnected(this);
                        if (mIsNetAvailable) {
                            // Tag set before loginMe, so loginService records a "Normal" login.
                            mStrFromServiceCallName = "Normal_login";
                            APIConstants.getLoginURL();
                            try {
                                loginMe(strEmail, strPassword);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            mUtility.showAlertNoInternetService(this);
                        }
                    } else {
                        Utility.showOKOnlyDialog(this, Utility.getResourcesString(this, R.string.please_enter_your_valid_email_address),
                                Utility.getResourcesString(this, R.string.alert_title));
                    }
                } else {
                    Utility.showOKOnlyDialog(this, Utility.getResourcesString(this, R.string.all_fields_are_mandatory),
                            Utility.getResourcesString(this, R.string.alert_title));
                }
                break;
            case R.id.txt_signup:
                // Sign-up receives the detail-screen marker and title, and this activity finishes,
                // so back from sign-up does not return here.
                Intent lSignupIntent = new Intent(LoginActivity.this, SignUpActivity.class);
                lSignupIntent.putExtra("FROM_DETAIL_SCREEN", mFromDetailScreen);
                lSignupIntent.putExtra("Title_Name", title_name);
                startActivity(lSignupIntent);
                finish();
                break;

            case R.id.ll_fb_login:
                // social_status must be set before the flow starts, because onActivityResult reads
                // it to route the result.
                social_status = "fb";
                loginWithFacebook();
                break;

            case R.id.ll_gplus_login:
                social_status = "gmail";
                syncGoogleAccount();
                break;

            case R.id.txt_forgot_password:
                Intent forgotPassword = new Intent(LoginActivity.this,
                        ForgotPasswordActivity.class);
                startActivity(forgotPassword);
                break;

            case R.id.txt_back:
                // Back simply finishes the screen without navigating anywhere.
                finish();
                break;

            case R.id.txt_quick_checkout:
                Intent lIntent = new Intent(LoginActivity.this, QuickCheckOutActivity.class);
                startActivity(lIntent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_login);

            pref = getSharedPreferences("MyPref", MODE_PRIVATE);
            cleverTapApi = CleverTapSegmentApplication.cleverTap;
            // The FCM token is read once here and reused for every CleverTap registration; it can
            // be null if no token has been generated yet.
            fcmToken = FirebaseInstanceId.getInstance().getToken();
            userProperties = new HashMap<>();

            FacebookSdk.sdkInitialize(getApplicationContext());
            callbackManager = CallbackManager.Factory.create();
            Intent lIntent = getIntent();
            Bundle mBundle = lIntent.getExtras();
            if (mBundle != null) {
                from_screen_name_page_navigation = mBundle.getString("from_screen_name_page_navigation");
                mHasLayout = mBundle.getBoolean("HAS_LAYOUT", false);
                mEventId = mBundle.getString("EVENT_ID");
                mSlug = mBundle.getString("SLUG");
                mCat = mBundle.getString("Cat_Name");
                mHasLayoutWebUrl = mBundle.getString("HAS_LAYOUT_WEB_URL");
                favouritesCount = mBundle.getInt("favouritesCount");
                title_name = lIntent.getStringExtra("Title_Name");
                mFromDetailScreen = lIntent.getStringExtra("FROM_DETAIL_SCREEN");
                mTicketIdQty = lIntent.getStringExtra("TICKET_ID_QTY");
                mTicketDonateArray = lIntent.getStringExtra("TICKET_DONATE_ARRAY");
            }
            mUtility = new Utility(this);
            mIsNetAvailable = Utility.IsNetConnected(this);
            mProgressDialog = new ProgressDialog(this);
            mSessionManager = new SessionManager(this);
            // Registers this activity as the reply and progress listener on the NetworkUtility
            // singleton; onResume repeats this each time the screen returns to the front.
            mNetworkUtility = NetworkUtility.getSingleInstance(this);
            assert mNetworkUtility != null;
            mNetworkUtility.setOnGetHomeResponseListener(this);
            mNetworkUtility.setProgressListener(this);
            mBaseActivity = this;


            setUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showWait() {
        // NetworkUtility calls this to show mProgressDialog.
        mProgressDialog.show();
    }

    @Override
    public void removeWait() {
        // Dismisses only when showing, so an extra removeWait call does nothing.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onGetResponse(String strResponse) {
        try {
            if (strResponse != null && strResponse.length() != 0 && !TextUtils.isEmpty(strResponse)) {
                JSONObject lRootJson = new JSONObject(strResponse);
                JSONObject jresObj = lRootJson.optJSONObject("response");
                if (mStrFromServiceCallName != null) {
                    if (mStrFromServiceCallName.equalsIgnoreCase("Normal_login")) {
                        JSONObject lJsonObject = jresObj.optJSONObject("user_data");
                        // Error 0 with user_data present creates the session. A non-zero error
                        // with a "message" shows it. Error 0 without user_data does nothing.
                        if (jresObj.optInt("error") == 0) {
                            if (lJsonObject != null) {
                                Utility.showLogMessage(this, "Login response ", strResponse);
                                mSessionManager.createLoginSession(lJsonObject);
                                mSessionManager.checkLoginType("Normal");
                                Utility.showToastMessage(LoginActivity.this, Utility.getResourcesString(LoginActivity.this,
                                        R.string.logged_in_successfully));
                                // Properties are read from preferences after createLoginSession,
                                // with empty strings as defaults; "Employed" is "Y" only for a
                                // non-empty company_name.
                                userProperties.put("Name", pref.getString("username", ""));
                                userProperties.put("Identity", pref.getString("phone", ""));
                                userProperties.put("Email", pref.getString("email", ""));
                                userProperties.put("Phone", pref.getString("phone", ""));
                                if (!pref.getString("company_name", "").isEmpty()) {
                                    userProperties.put("Employed", "Y");
                                } else {
                                    userProperties.put("Employed", " ");
                                }
                                userProperties.put("MSG-email", false);
                                userProperties.put("MSG-push", true);
                                userProperties.put("MSG-sms", false);

                                cleverTapApi.profile.push(userProperties);
                                cleverTapApi.onUserLogin(userProperties);
                                cleverTapApi.data.pushFcmRegistrationId(fcmToken, true);
                                navigateToRespectivePageAfterLoginSuccess();
                            }
                        } else {
                            if (jresObj.has("message")) {
                                Utility.showOKOnlyDialog(LoginActivity.this, jresObj.optString("message"), "Alert");
                            }
                        }
                    }

                    // The Facebook branch reads the top-level "user" object; a reply without it
                    // throws inside this block and ends in the catch below.
                    if (mStrFromServiceCallName.equalsIgnoreCase("Facebook")) {
                        JSONObject lJsonObject = lRootJson.optJSONObject("user");
                        Log.e("Fb Facebook Resp", String.valueOf(lJsonObject));
                        if (lJsonObject.optInt("error") == 0) {
                            if (lRootJson.optJSONObject("user") != null) {
                                mSessionManager.createLoginSession(lJsonObject);
                                mSessionManager.checkLoginType("Facebook");
                                Utility.showToastMessage(LoginActivity.this, Utility.getResourcesString(LoginActivity.this,
                                        R.string.logged_in_successfully));
                                navigateToRespectivePageAfterLoginSuccess();
                            }
                        } else {
                            if (lJsonObject.has("message")) {
                                Utility.showOKOnlyDialog(LoginActivity.this, lJsonObject.optString("message"), "Alert");
                            }
                        }
                    }
                }
            } else {
                Utility.showOKOnlyDialog(this, Utility.getResourcesString(this, R.string.no_data_from_server),
                        Utility.getResourcesString(this, R.string.alert_title));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String failureResponse) {

    }

    @Override
    public void onResume() {
        super.onResume();
        mNetworkUtility = NetworkUtility.getSingleInstance(this);
        assert mNetworkUtility != null;
        mNetworkUtility.setOnGetHomeResponseListener(this);
        mNetworkUtility.setProgressListener(this);
    }
}
