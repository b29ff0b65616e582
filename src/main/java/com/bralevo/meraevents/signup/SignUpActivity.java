/*
 * Runs the account sign-up screen, which offers three ways to get an account: a form posted
 * through the Retrofit client on BaseActivity, a Facebook login and a Google login. Form sign-up
 * checks the fields one by one. On success it shows a dialog whose OK opens ticket registration,
 * when the screen was opened with FROM_DETAIL_SCREEN set to DIRECT_LOGIN, and otherwise opens
 * home. Facebook login goes from the LoginManager callback to a Graph profile request, then posts
 * that profile through NetworkUtility, and the reply is handled in onGetResponse. Google login
 * goes from an account picker, through onActivityResult, to background tasks that fetch a token
 * and a profile and post them to the social login URL. Fields carry the social profile between
 * these steps, and mStrFromServiceCallName and social_status tell the shared callbacks which flow
 * they are serving.
 */
package com.bralevo.meraevents.signup;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.home.TermsAndConditionsActivity;
import com.bralevo.meraevents.home.TicketRegistrationActivity;
import com.bralevo.meraevents.interface_view.HomeFragmentResponse;
import com.bralevo.meraevents.interface_view.HomeFragmentView;
import com.bralevo.meraevents.login.LoginActivity;
import com.bralevo.meraevents.networking.NetworkUtility;
import com.bralevo.meraevents.quickcheckout.QuickCheckOutActivity;
import com.bralevo.meraevents.response.CommonError;
import com.bralevo.meraevents.util.APIConstants;
import com.bralevo.meraevents.util.BaseActivity;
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
 * Acts as its own click listener and as the response and progress listener that NetworkUtility
 * calls back, so one instance receives replies from both the Facebook post and any NetworkUtility
 * sign-up reply.
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener, HomeFragmentResponse, HomeFragmentView {
    private EditText edt_email, edt_password, edt_confirm_password, edt_name, edt_phone;
    private CheckBox chk_terms_and_conditions;
    /**
     * Dialog driven by showWait and removeWait when NetworkUtility reports progress. The Facebook
     * flow sets its message and makes it non-cancelable before posting.
     */
    private ProgressDialog mProgressDialog;
    private boolean mIsNetAvailable;
    private NetworkUtility mNetworkUtility;
    private Utility mUtility;
    private SessionManager mSessionManager;
    /**
     * Separate dialog owned by the Google login task. It is created anew for each run in that
     * task's onPreExecute and is dismissed on every branch of its onPostExecute.
     */
    private ProgressDialog myProgressDialog;
    /**
     * social_status is set by the Facebook ("fb") and Google ("gmail") taps. onActivityResult uses
     * it to pick which flow gets the result.
     */
    private String mSocialLoginRequestUrl, mSocialFirstName, mSocialLastName, mSocialEmailId, mSocialUid, mSocialAccessToken, mStrFromServiceCallName, social_status = "fb", strTempUserName, strAuthToken;
    /**
     * Receives the Facebook login result only after onActivityResult forwards it, so it must be
     * created before any Facebook tap.
     */
    private CallbackManager callbackManager;
    /**
     * Request code for the Google account picker. onActivityResult also accepts code 0, the code
     * the token-recovery intent is started with.
     */
    private static final int PICK_ACCOUNT_REQUEST = 1;
    /**
     * Static, so the picked Google email outlives this instance and is shared by every
     * SignUpActivity. It is written by the profile fetch and read by the login post.
     */
    private static String strEmailId;
    private BaseActivity mBaseActivity;
    /**
     * Server-side id of the new account, 0 until a sign-up reply supplies one. It is forwarded as
     * USER_ID only when it is non-zero.
     */
    private int mUserId;
    private TextView txt_quick_checkout;
    /**
     * Both come from the launching intent. mFromDetailScreen decides where the success dialog
     * leads, and mTitleName is passed on to quick checkout and ticket registration.
     */
    private String mFromDetailScreen, mTitleName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        try {
            // The SDK is initialised before the CallbackManager is created and before any
            // LoginManager use, since both depend on it.
            FacebookSdk.sdkInitialize(getApplicationContext());
            callbackManager = CallbackManager.Factory.create();
            mUtility = new Utility(this);
            // Connectivity is sampled here. Form sign-up samples it again when submitted, and the
            // social flows check again at the time of the tap.
            mIsNetAvailable = Utility.IsNetConnected(this);
            mProgressDialog = new ProgressDialog(this);
            mSessionManager = new SessionManager(this);
            Intent in = getIntent();
            // Extras are optional. Without them both fields stay null, and the success dialog then
            // always leads to HomeActivity.
            if (in.getExtras() != null) {
                mFromDetailScreen = in.getStringExtra("FROM_DETAIL_SCREEN");
                mTitleName = in.getStringExtra("Title_Name");
            }
            // Kept so the Retrofit callback can reach the dialog and client helpers of
            // BaseActivity.
            mBaseActivity = this;
            setUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUI() {

        TextView txt_back, txt_header, txt_login, txt_terms_and_conditions, txt_already_a_member;
        Button btn_create_account;
        TextView txt_gmailLogin, txt_facebookLogin;
        LinearLayout ll_gmailLogin, ll_facebookLogin;

        txt_back = findViewById(R.id.txt_back);
        txt_header = findViewById(R.id.txt_header);
        txt_login = findViewById(R.id.txt_login);
        txt_terms_and_conditions = findViewById(R.id.txt_terms_and_conditions_lbl);
        txt_already_a_member = findViewById(R.id.txt_already_a_member);

        btn_create_account = findViewById(R.id.btn_create_account);
        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);
        edt_confirm_password = findViewById(R.id.edt_confirm_password);
        edt_name = findViewById(R.id.edt_name);
        edt_phone = findViewById(R.id.edt_phone);

        // Social Media login UI...

        txt_gmailLogin = findViewById(R.id.txt_gmailLogin);
        txt_facebookLogin = findViewById(R.id.txt_facebook_login);

        ll_gmailLogin = findViewById(R.id.ll_gplus_login);
        ll_facebookLogin = findViewById(R.id.ll_fb_login);

        chk_terms_and_conditions = findViewById(R.id.chk_terms_and_conditions);

        txt_quick_checkout = findViewById(R.id.txt_quick_checkout);

        Utility.setTypefaceToTextView(this, edt_email, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, edt_password, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, edt_confirm_password, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, edt_name, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, edt_phone, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, txt_login, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, txt_terms_and_conditions, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, txt_already_a_member, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, btn_create_account, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, txt_gmailLogin, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, txt_facebookLogin, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, txt_header, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, txt_quick_checkout, "fonts/PROXIMANOVA_REGULAR.OTF");
        // Set Responses Listeners...

        mNetworkUtility = NetworkUtility.getSingleInstance(this);
        assert mNetworkUtility != null;
        mNetworkUtility.setOnGetHomeResponseListener(this);
        mNetworkUtility.setProgressListener(this);

        // Set Click Listener...

        txt_back.setOnClickListener(this);
        txt_login.setOnClickListener(this);
        btn_create_account.setOnClickListener(this);
        ll_facebookLogin.setOnClickListener(this);
        ll_gmailLogin.setOnClickListener(this);
        txt_terms_and_conditions.setOnClickListener(this);
        txt_quick_checkout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // Each clickable view is matched by id. Unlisted ids fall through and do nothing.
        switch (view.getId()) {

            case R.id.txt_back:
                finish();
                break;

            case R.id.txt_login:
                // Opens login on top of this screen without finishing it, so back returns here.
                Intent in = new Intent(this, LoginActivity.class);
                startActivity(in);
                break;

            case R.id.btn_create_account:
                submitSignUp();
                break;

            case R.id.ll_fb_login:
                // The flow tag is set before the login starts because onActivityResult reads it to
                // choose between the Google handling and forwarding to the Facebook
                // CallbackManager.
                social_status = "fb";
                loginWithFacebook();
                break;

            case R.id.ll_gplus_login:
                social_status = "gmail";
                syncGoogleAccount();
                break;

            case R.id.txt_terms_and_conditions_lbl:
                Intent intent = new Intent(this, TermsAndConditionsActivity.class);
                // Tells the terms screen it was opened from sign-up.
                intent.putExtra("from_screen_name",  "SignUp");
                startActivity(intent);
                break;
            case R.id.txt_quick_checkout:
                // Forwards the title and marks the checkout as a direct login, whatever value
                // FROM_DETAIL_SCREEN had.
                Intent quickCheckoutIntent = new Intent(this , QuickCheckOutActivity.class);
                quickCheckoutIntent.putExtra("Title_Name" , mTitleName);
                quickCheckoutIntent.putExtra("FROM_SIGNUP" , "DIRECT_LOGIN");
                startActivity(quickCheckoutIntent);
                break;
        }
    }


    private void submitSignUp() {

        String email, password, confirmPassword, name, phone;
        // Every field is trimmed, so inner spaces still count. For example, "98765 43210" is 11
        // characters long and fails the 10-character phone check.
        email = edt_email.getText().toString().trim();
        password = edt_password.getText().toString().trim();
        confirmPassword = edt_confirm_password.getText().toString().trim();
        name = edt_name.getText().toString().trim();
        phone = edt_phone.getText().toString().trim();

        // Checks run in a fixed order and stop at the first failure with its own dialog: all
        // fields present, email form, password length at least 5, confirm length at least 5, the
        // two equal, phone exactly 10 characters, terms accepted, network available. For example,
        // the password "abcd" stops at the third check.
        if (email.length() > 0 && password.length() > 0 && confirmPassword.length() > 0 && name.length() > 0 && phone.length() > 0) {
            if (mUtility.validEmail(email)) {
                if (password.length() >= 5) {
                    if (confirmPassword.length() >= 5) {
                        if (password.equals(confirmPassword)) {
                            if (phone.length() == 10) {
                                if (chk_terms_and_conditions.isChecked()) {
                                    // Connectivity is read again here, not taken from onCreate, so
                                    // a connection lost after the screen opened is caught before
                                    // the request.
                                    mIsNetAvailable = Utility.IsNetConnected(this);
                                    if (mIsNetAvailable) {
                                        // Marks the pending call as a form sign-up for
                                        // onGetResponse. This submit itself goes through Retrofit
                                        // rather than NetworkUtility.
                                        mStrFromServiceCallName = "SignUp";
                                        try {
                                            // Form keys sent to the sign-up endpoint: name, email,
                                            // password and phonenumber.
                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("name" , name);
                                            params.put("email" , email);
                                            params.put("password" , password);
                                            params.put("phonenumber" , phone);
                                             signupwithMeraEvents(params);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else
                                        mUtility.showAlertNoInternetService(SignUpActivity.this);
                                } else
                                    Utility.showOKOnlyDialog(this, Utility.getResourcesString(SignUpActivity.this, R.string.please_accept_terms_conditions), Utility.getResourcesString(this, R.string.alert_title));
                            } else
                                Utility.showOKOnlyDialog(this, Utility.getResourcesString(SignUpActivity.this, R.string.please_enter_valid_phone_number), Utility.getResourcesString(this, R.string.alert_title));
                        } else
                            Utility.showOKOnlyDialog(this, Utility.getResourcesString(SignUpActivity.this, R.string.password_confirm_password_doesnot_match), Utility.getResourcesString(this, R.string.alert_title));
                    } else
                        Utility.showOKOnlyDialog(this, Utility.getResourcesString(SignUpActivity.this, R.string.confirm_password_must_be_at_least_characters_long), Utility.getResourcesString(this, R.string.alert_title));
                } else
                    Utility.showOKOnlyDialog(this, Utility.getResourcesString(SignUpActivity.this, R.string.password_must_be_at_least_characters_long), Utility.getResourcesString(this, R.string.alert_title));
            } else
                Utility.showOKOnlyDialog(this, Utility.getResourcesString(SignUpActivity.this, R.string.please_enter_your_valid_email_address), Utility.getResourcesString(this, R.string.alert_title));
        } else
            Utility.showOKOnlyDialog(this, Utility.getResourcesString(SignUpActivity.this, R.string.all_fields_are_mandatory), Utility.getResourcesString(this, R.string.alert_title));
    }

    /**
     * Shows the registration message with one OK button. OK starts the next screen and finishes
     * this one, so back does not return to the filled form.
     */
    public void navigatetoHomeRegistrationSuccess(Context context, String messageShort, String messageTitle) {
        try {
            SpannableString s = new SpannableString(messageShort);
            Linkify.addLinks(s, Linkify.ALL);
            AlertDialog.Builder alert = new AlertDialog.Builder(context).setTitle(messageTitle).setMessage(messageShort).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent in;

                    // Only the value DIRECT_LOGIN, compared case-insensitively, sends the user on
                    // to ticket registration, carrying the buyer details read from the form fields
                    // as they are when OK is tapped. Any other value, or none, goes home.
                    if (mFromDetailScreen!= null && mFromDetailScreen.equalsIgnoreCase("DIRECT_LOGIN")){
                        in = new Intent(SignUpActivity.this, TicketRegistrationActivity.class);
                        in.putExtra("Title_Name" , mTitleName);
                        in.putExtra("FROM_SIGNUP", "fromSignup");
                        // A user id of 0 means no id came back, so the USER_ID extra is left out.
                        // For example, an id of 42 is sent as the string "42".
                        if (mUserId!=0)
                        {
                            in.putExtra("USER_ID", String.valueOf(mUserId));
                        }
                        in.putExtra("BUYER_NAME", edt_name.getText().toString());
                        in.putExtra("BUYER_PHONE", edt_phone.getText().toString());
                        in.putExtra("BUYER_EMAIL", edt_email.getText().toString());
                    }
                    else {
                        in = new Intent(context, HomeActivity.class);
                    }

                    startActivity(in);
                    finish();
                }
            });
            AlertDialog alertDialog = alert.show();
            // The message view can only be looked up once show() has built the dialog. It gets
            // LinkMovementMethod so that links in it can be tapped.
            TextView textView = alertDialog.findViewById(android.R.id.message);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the Google profile gathered by the profile fetch to the social login URL, then starts
     * a session and goes home when the reply reports error 0.
     */
    class GooglePlusLoginAsyncTask extends AsyncTask {

        Context context;

        GooglePlusLoginAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This task is started from another task's background thread, and onPreExecute runs on
            // the thread that calls execute, so the dialog is built on the UI thread here.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    myProgressDialog = new ProgressDialog(SignUpActivity.this);
                    myProgressDialog.setMessage(Utility.getResourcesString(SignUpActivity.this, R.string.please_wait_loading));
                    myProgressDialog.setCancelable(false);
                    myProgressDialog.setCanceledOnTouchOutside(false);

                    // The dialog is not shown if the activity is already finishing, which avoids
                    // showing a window for a closing screen.
                    if (!isFinishing())
                        myProgressDialog.show();

                }
            });
        }

        @Nullable
        @Override
        protected Object doInBackground(Object[] params) {
            return requestSocialLogin();
        }

        @Override
        protected void onPostExecute(@Nullable Object result) {
            JSONObject jsonObj;
            super.onPostExecute(result);
            String response = (String) result;
            // A null or empty reply closes the dialog and shows a toast through Utility. Anything
            // else is parsed as JSON.
            if (response != null && response.length() != 0 && !TextUtils.isEmpty(response)) {
                try {
                    jsonObj = new JSONObject(response);
                    // Only a reply holding a "user" object with an "error" field is acted on.
                    // Other shapes only close the dialog.
                    if (jsonObj.has("user")) {
                        jsonObj = jsonObj.optJSONObject("user");
                        if (jsonObj.has("error")) {
                            // error 0 stores the user object as the login session, shows a toast,
                            // opens home and finishes. Any other error value shows the server's
                            // message in a dialog.
                            if (jsonObj.optInt("error") == 0) {

                                mSessionManager.createLoginSession(jsonObj);
                                Utility.showToastMessage(SignUpActivity.this, Utility.getResourcesString(SignUpActivity.this, R.string.logged_in_successfully));
                                Intent in = new Intent(SignUpActivity.this, HomeActivity.class);
                                startActivity(in);
                                finish();
                            } else {
                                Utility.showOKOnlyDialog(SignUpActivity.this, jsonObj.optString("message"), "Information");
                            }
                        }
                    }

                    if (myProgressDialog != null) {
                        if (myProgressDialog.isShowing()) {
                            myProgressDialog.dismiss();
                        }
                    }
                } catch (Exception e) {

                    if (myProgressDialog != null) {
                        if (myProgressDialog.isShowing()) {
                            myProgressDialog.dismiss();
                        }
                    }
                }
            } else {

                if (myProgressDialog != null) {
                    if (myProgressDialog.isShowing()) {
                        myProgressDialog.dismiss();
                    }
                }
                Utility.showToastMessage(context);
            }
        }

        @Nullable
        private String requestSocialLogin() {
            String responseString = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(APIConstants.getSocialLoginURL());
            // Fixed headers sent with every social login post from this task.
            httpPost.setHeader("X-ENOW-ACCESS-KEY", "YOUR_ACCESS_KEY");
            httpPost.setHeader("APP_TYPE", "ANDAPP");
            httpPost.setHeader("APP_VERSION", "4.4");

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>();

                nameValuePairs.add(new BasicNameValuePair("provider", "Google"));
                // The given name collected in fetchNameFromProfileServer is sent as first_name, and
                // the family name as last_name.
                nameValuePairs.add(new BasicNameValuePair("first_name", strTempUserName));
                nameValuePairs.add(new BasicNameValuePair("last_name", mSocialLastName));
                nameValuePairs.add(new BasicNameValuePair("email", strEmailId));
                nameValuePairs.add(new BasicNameValuePair("uid", mSocialUid));
                // The token sent is the one saved by the profile fetch, not a new one.
                nameValuePairs.add(new BasicNameValuePair("token", strAuthToken));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse httpResponse = httpclient.execute(httpPost);

                org.apache.http.HttpEntity response = httpResponse.getEntity();
                responseString = EntityUtils.toString(response, "UTF-8");
                responseString = responseString.trim();
                return responseString;
            } catch (IOException e) {
                // On an IOException the method returns the value still held, which is null
                // whenever the failure happened before the body was read.
                return responseString;
            }
        }

    }

    /**
     * Factory for the Google name task. It always returns the foreground variant.
     */
    private AbstractGetNameTask getTask(Context context, String email, String scope) {
        return new GetNameInForeground(context, email, scope);
    }

    /**
     * Background task that, given the picked account email and an OAuth scope, gets a token,
     * fetches the Google profile and then starts the social login post. Subclasses supply how the
     * token is obtained.
     */
    public abstract class AbstractGetNameTask extends AsyncTask {

        String accountName, givenName, scope;
        Context context;
        /**
         * Left at its default 0 by the constructor. getAuthToken starts the recovery intent with
         * it, which is why onActivityResult also accepts request code 0.
         */
        int requestCode;

        AbstractGetNameTask(Context context, String email, String scope) {
            this.context = context;
            this.scope = scope;
            this.accountName = email;
        }


        /**
         * Gets an authentication token. On a recoverable error it starts the
         * recovery intent; an unrecoverable error is logged.
         */
        @Nullable
        protected abstract String getAuthToken() throws IOException;

        /**
         * Contacts the user info server to fetch the user's profile and logs any error.
         */
        @Nullable
        private Void fetchProfileName() {
            try {
                fetchNameFromProfileServer();
            } catch (IOException ex) {
                logError("Following Error occured, please try again. " + ex.getMessage(), ex);
            } catch (JSONException e) {
                logError("Bad response: " + e.getMessage(), e);
            }
            return null;
        }

        private void fetchNameFromProfileServer() throws IOException, JSONException {
            // The token goes into the query string of the Google userinfo endpoint. A null token
            // from getAuthToken is appended as-is.
            String token = getAuthToken();
            URL url = new URL("https://www.googleapis.com/oauth2/v1/userinfo?access_token=" + token);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            int statusCode = con.getResponseCode();
            // 200 parses the profile, 401 invalidates the cached token so the next getToken call
            // fetches a new one, and any other status is only passed to logError.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream is = con.getInputStream();
                String webresponse = readResponse(is);
                is.close();
                // The email comes from the account picked, not from the profile reply.
                strEmailId = accountName;
                JSONObject jo = new JSONObject(webresponse);
                if (jo.has("id"))
                    mSocialUid = jo.getString("id");
                if (jo.has("given_name"))
                    givenName = jo.getString("given_name");
                // When the reply has no given_name, givenName keeps its earlier value, null on a
                // first run, and that is what is sent as first_name.
                strTempUserName = givenName;
                // getAuthToken is called a second time, so the token saved for the login post
                // comes from this later call.
                strAuthToken = getAuthToken();
                if (jo.has("family_name"))
                    mSocialLastName = jo.getString("family_name");

                // The login post starts only while connected. Otherwise the flow ends here with no
                // message.
                if (Utility.IsNetConnected(SignUpActivity.this)) {
                    GooglePlusLoginAsyncTask loginTask = new GooglePlusLoginAsyncTask(context);
                    loginTask.execute();
                }

            } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                GoogleAuthUtil.invalidateToken(context, token);
                logError("Server auth error, please try again.", null);
            } else {
                logError("Server returned the following error code: " + statusCode, null);
            }

        }

        /**
         * Reads the stream in 2048-byte chunks until read returns -1, and decodes all the bytes as
         * UTF-8 only at the end, so a multibyte character split across chunks still decodes whole.
         */
        private String readResponse(InputStream is) throws IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] data = new byte[2048];
            int len = 0;
            while ((len = is.read(data, 0, data.length)) >= 0) {
                bos.write(data, 0, len);
            }
            return new String(bos.toByteArray(), "UTF-8");
        }

        @Nullable
        @Override
        protected Object doInBackground(Object[] params) {
            // Always returns null. The outcome shows up only as the login task it starts, or as a
            // log entry.
            return fetchProfileName();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
        }

        /**
         * The message is used as the log tag, and nothing is written unless an exception is
         * passed, so calls with null log nothing.
         */
        static void logError(String message, @Nullable Exception e) {
            if (e != null) {
                Log.e(message, "Exception: ", e);
            }
        }
    }

    /**
     * Supplies the token by calling GoogleAuthUtil directly on the task's background thread.
     */
    public class GetNameInForeground extends AbstractGetNameTask {
        GetNameInForeground(Context context, String email, String scope) {
            super(context, email, scope);
        }

        @Nullable
        @Override
        protected final String getAuthToken() throws IOException {
            String token = null;
            try {
                // An empty Bundle is passed as extras. If any of the caught errors occurs, the
                // method returns null.
                token = GoogleAuthUtil.getToken(context, accountName, scope, new Bundle());
            } catch (GooglePlayServicesAvailabilityException playEx) {
            } catch (UserRecoverableAuthException userAuthEx) {
                // Start the user recoverable action using the intent returned by
                // getIntent()
                startActivityForResult(userAuthEx.getIntent(), requestCode);
            } catch (GoogleAuthException authEx) {
                // This is likely unrecoverable.
                logError("Unrecoverable error " + authEx.getMessage(), authEx);
            }
            return token;
        }

    }

    /**
     * Asks for public_profile and email, then registers the result callback. The result itself
     * arrives later through onActivityResult, which forwards it to callbackManager.
     */
    private void loginWithFacebook() {
        LoginManager loginManager = LoginManager.getInstance();
        List<String> permissionNeeds = new ArrayList<>();
        permissionNeeds.add("public_profile");
        permissionNeeds.add("email");

        loginManager.logInWithReadPermissions(this,
                permissionNeeds);

        loginManager.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The token sent to the server is read from the SDK's current token, while
                        // the Graph request uses the token carried in the login result.
                        mSocialAccessToken = AccessToken.getCurrentAccessToken().getToken();
                        getUserDetails(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Utility.showToastMessage(SignUpActivity.this, Utility.getResourcesString(SignUpActivity.this, R.string.you_have_cancelled_signing_in_with_facebook));
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Utility.showToastMessage(SignUpActivity.this, Utility.getResourcesString(SignUpActivity.this, R.string.unable_to_login_now_please_try_again_later));
                        exception.printStackTrace();
                    }
                });
    }

    /**
     * Requests the fields listed below for the logged-in user. The callback copies id, email,
     * first and last name into fields when they are present, then posts them with provider
     * Facebook through NetworkUtility.
     */
    private void getUserDetails(AccessToken accessToken) {
        GraphRequest data_request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject jsonObject,
                            GraphResponse response) {
                        // A failed Graph request delivers no object.
                        if (jsonObject == null) {
                            Utility.showToastMessage(SignUpActivity.this, Utility.getResourcesString(SignUpActivity.this, R.string.unable_to_login_now_please_try_again_later));
                            return;
                        }
                        try {
                            // Each value is read only if the key is present. A missing key leaves
                            // the field as it was, so a value from an earlier login can be sent
                            // again.
                            if (jsonObject.has("id")) {
                                mSocialUid = jsonObject.getString("id");
                                jsonObject.put("id", mSocialUid);
                            }
                            if (jsonObject.has("email")) {
                                mSocialEmailId = jsonObject.getString("email");
                                jsonObject.put("email", mSocialEmailId);
                            }
                            if (jsonObject.has("first_name")) {
                                mSocialFirstName = jsonObject.getString("first_name");
                                jsonObject.put("first_name", mSocialFirstName);
                            }
                            if (jsonObject.has("last_name")) {
                                mSocialLastName = jsonObject.getString("last_name");
                                jsonObject.put("last_name", mSocialLastName);
                            }

                            // Tags the pending call so onGetResponse handles the reply as a
                            // Facebook login.
                            mStrFromServiceCallName = "Facebook";

                            mSocialLoginRequestUrl = APIConstants.getSocialLoginURL();
                            try {

                                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                                nameValuePairs.add(new BasicNameValuePair("provider", "Facebook"));
                                nameValuePairs.add(new BasicNameValuePair("first_name", mSocialFirstName));
                                nameValuePairs.add(new BasicNameValuePair("last_name", mSocialLastName));
                                nameValuePairs.add(new BasicNameValuePair("email", mSocialEmailId));
                                nameValuePairs.add(new BasicNameValuePair("uid", mSocialUid));
                                nameValuePairs.add(new BasicNameValuePair("token", mSocialAccessToken));

                                mProgressDialog.setMessage(Utility.getResourcesString(SignUpActivity.this, R.string.please_wait_loading));
                                mProgressDialog.setCancelable(false);
                                mProgressDialog.setCanceledOnTouchOutside(false);
                                mNetworkUtility.serviceCallPost(mSocialLoginRequestUrl, nameValuePairs);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle permission_param = new Bundle();
        // Sets which profile fields the Graph request asks for.
        permission_param.putString("fields", "id,name,first_name,last_name,link,email,gender,location");
        data_request.setParameters(permission_param);
        data_request.executeAsync();

    }

    /*proceed GMAIL login*/
    private void syncGoogleAccount() {
        // Connectivity is checked before the picker opens. Without it a no-internet alert is shown
        // and nothing else happens.
        if (Utility.IsNetConnected(this)) {
            // Offers only Google accounts and always shows the picker, even when a single account
            // exists.
            Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                    new String[]{"com.google"}, true, null, null, null, null);
            try {
                startActivityForResult(intent, PICK_ACCOUNT_REQUEST);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "You haven't installed google+ on your device", Toast.LENGTH_LONG).show();
            }
        } else {
            mUtility.showAlertNoInternetService(SignUpActivity.this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //gmail flow

        super.onActivityResult(requestCode, resultCode, data);

        // social_status starts as "fb", so any result that arrives before a Google tap goes to the
        // Facebook callback manager.
        if (social_status.equalsIgnoreCase("gmail")) {
            // Accepts the account picker code and code 0, the code the token recovery intent is
            // started with, but only when the result is RESULT_OK.
            if ((requestCode == PICK_ACCOUNT_REQUEST || requestCode == 0) && resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {

                    String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

                    if (!TextUtils.isEmpty(email) || email != null) {
                        // Starts the background chain with the profile scope: token, userinfo
                        // fetch, then the social login post.
                        AbstractGetNameTask task = getTask(this, email, "oauth2:https://www.googleapis.com/auth/userinfo.profile");
                        task.execute();
                    } else {
                        Utility.showToastMessage(this, Utility.getResourcesString(this, R.string.no_google_account_sync));
                    }
                }
            }
            //facebook flow
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Shows the BaseActivity dialog, then posts the form through the Retrofit client. Every branch
     * of the callback closes that dialog.
     */
    private void signupwithMeraEvents(HashMap<String, String> map) {
        mBaseActivity.showDialog();
        mBaseActivity.client.userSignup(map).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    mBaseActivity.showAlertDialog("Please Check Your mail For Activation");
                    // The body is turned back into a JSON string and read as response.messages[0]
                    // and response.userData.id. If parsing fails, message stays null and mUserId
                    // keeps its earlier value.
                    String data = new Gson().toJson(response.body());
                    String message = null;
                    try {
                        JSONObject jsonObject = new JSONObject(data).getJSONObject("response");

                        JSONArray array = jsonObject.getJSONArray("messages");
                        message = array.optString(0);
                        JSONObject userData = jsonObject.getJSONObject("userData");
                        mUserId = userData.optInt("id");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mBaseActivity.closeDialog();
                    navigatetoHomeRegistrationSuccess(SignUpActivity.this, message, "Alert");
                } else {
                    try {
                        // Any failure while parsing the error body is swallowed, and only the
                        // dialog is closed.
                        CommonError error = ErrorUtils.parseError(response);
                        mBaseActivity.showAlertDialog(error.getResponse().getMessages().toString());
                    } catch (Exception e) {

                    }
                    mBaseActivity.closeDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A transport failure closes the dialog and shows the throwable's message.
                mBaseActivity.closeDialog();
                mBaseActivity.showAlertDialog(t.getMessage());
            }

        });

    }

    @Override
    public void onFailure(String errorMessage) {

    }

    @Override
    public void onGetResponse(String response) {
        try {
            JSONObject jsonObj;
            if (response != null && response.length() != 0 && !TextUtils.isEmpty(response)) {
                jsonObj = new JSONObject(response);
                JSONObject responseObject = jsonObj.optJSONObject("response");
                Utility.printLog("responseObject signUp", "" + responseObject);
                if (mStrFromServiceCallName != null) {
                    if (mStrFromServiceCallName.equalsIgnoreCase("SignUp")) {
                        // Only a reply carrying an error field is acted on. error 0 with a message
                        // records user_id when present and shows the success dialog, and a
                        // non-zero error shows the server's message.
                        if (responseObject.has("error")) {
                            if (responseObject.optInt("error") == 0) {
                                if (responseObject.has("message")) {
                                    if (responseObject.has("user_id")) {
                                        mUserId = responseObject.optInt("user_id");
                                    }
                                    navigatetoHomeRegistrationSuccess(SignUpActivity.this, responseObject.optString("message"), "Alert");
                                }
                            } else {
                                if (responseObject.has("message")) {
                                    Utility.showOKOnlyDialog(this, responseObject.optString("message"), "Alert");
                                }
                            }
                        }
                    }

                    // The Facebook branch reads the top-level user object, not the response
                    // object. error 0 stores it as the session, opens home and finishes.
                    if (mStrFromServiceCallName.equalsIgnoreCase("Facebook")) {
                        jsonObj = jsonObj.optJSONObject("user");
                        if (jsonObj.optInt("error") == 0) {
                            if (jsonObj != null) {

                                mSessionManager.createLoginSession(jsonObj);
                                Utility.showToastMessage(this, Utility.getResourcesString(SignUpActivity.this, R.string.logged_in_successfully));
                                Intent in = new Intent(this, HomeActivity.class);
                                startActivity(in);
                                finish();
                            }
                        } else {
                            if (jsonObj.has("message")) {
                                Utility.showOKOnlyDialog(this, jsonObj.optString("message"), "Alert");
                            }
                        }

                    }
                }
            } else {
                // A null or empty reply shows the no-data dialog.
                Utility.showOKOnlyDialog(this, Utility.getResourcesString(this, R.string.no_data_from_server), Utility.getResourcesString(this, R.string.alert_title));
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
        // Dismisses only when the dialog is showing, so repeated calls are harmless.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers again on every resume, so NetworkUtility replies come back here even if
        // another screen made itself the listener while this one was in the background.
        mNetworkUtility = NetworkUtility.getSingleInstance(this);
        assert mNetworkUtility != null;
        mNetworkUtility.setOnGetHomeResponseListener(this);
        mNetworkUtility.setProgressListener(this);
    }

}
