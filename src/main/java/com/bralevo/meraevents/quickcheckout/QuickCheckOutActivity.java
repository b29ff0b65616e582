/*
 * Collects a buyer's name, email and phone, checks them locally and posts them to the
 * quick-checkout endpoint through the shared NetworkUtility instance. setUI must run first,
 * because it registers this activity as that instance's response and progress listener. The reply
 * then reaches onGetResponse, which acts only when mStrFromServiceCallName was set to "SignUp"
 * before the post. On success it stores the returned user id and, for an existing account, the
 * profile fields in shared preferences. It then opens TicketRegistrationActivity with the buyer
 * details as extras.
 */
package com.bralevo.meraevents.quickcheckout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.home.TicketRegistrationActivity;
import com.bralevo.meraevents.interface_view.HomeFragmentResponse;
import com.bralevo.meraevents.interface_view.HomeFragmentView;
import com.bralevo.meraevents.login.LoginActivity;
import com.bralevo.meraevents.networking.NetworkUtility;
import com.bralevo.meraevents.util.APIConstants;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Quick checkout: collects name, email and phone and continues to ticket registration.
 */
public class QuickCheckOutActivity extends Activity implements View.OnClickListener, HomeFragmentResponse,HomeFragmentView {
    /**
     * Obtained as a singleton in setUI; every request and its callbacks go through this shared
     * instance.
     */
    private NetworkUtility mNetworkUtility;
    private ProgressDialog mProgressDialog;
    private Utility mUtility;
    /**
     * Set once in onCreate and read again on each submit, so the stored value reflects the latest
     * tap.
     */
    private boolean mIsNetAvailable;
    private EditText edt_email,edt_name,edt_phone;
    private String mSocialLoginRequestUrl;
    private String mFromDetailScreen;
    /**
     * Created in onCreate but not read anywhere in this activity.
     */
    private SessionManager mSessionManager;
    /**
     * Only read when building the intent in navigatetoHomeRegistrationSuccess; nothing shown here
     * assigns it.
     */
    private String mTitleName;

    private String mSocialFirstName,mSocialLastName,mSocialAccessToken,mSocialEmailId,mSocialUid,mStrFromServiceCallName;

    /**
     * User id from the last successful reply; 0 means none was received, and then the id extra is
     * left out of the intent.
     */
    private int mUserId;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quick_checkout);

        // Any exception during setup is only logged, so the screen may open without some listeners
        // wired up.
        try {
            mUtility=new Utility(this);

            mIsNetAvailable= Utility.IsNetConnected(this);
            mProgressDialog=new ProgressDialog(this);

            mSessionManager=new SessionManager(this);


            setUI();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Binds the three input fields and the clickable views, and applies the same bundled font to
     * each text view.
     */
    private void setUI(){
        TextView txt_back= findViewById(R.id.txt_back);
        TextView titleName= findViewById(R.id.txt_header);
        TextView txt_login= findViewById(R.id.txt_login);
        TextView txt_alreadymember= findViewById(R.id.txt_already_a_member);

        edt_email= findViewById(R.id.edt_email);
        edt_name= findViewById(R.id.edt_name);
        edt_phone= findViewById(R.id.edt_phone);

        Button btn_signUp= findViewById(R.id.btn_create_account);

        Utility.setTypefaceToTextView(this,edt_email, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this,edt_name, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this,edt_phone, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this,txt_login, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this,txt_alreadymember, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this,btn_signUp, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(this, titleName, "fonts/PROXIMANOVA_REGULAR.OTF");

        // Registers this activity for responses and progress on the singleton, so later callbacks
        // from it arrive here.
        mNetworkUtility = NetworkUtility.getSingleInstance(this);
        assert mNetworkUtility != null;
        mNetworkUtility.setOnGetHomeResponseListener(this);
        mNetworkUtility.setProgressListener(this);

        txt_back.setOnClickListener(this);
        txt_login.setOnClickListener(this);
        btn_signUp.setOnClickListener(this);

    }
    /**
     * Reads the three fields trimmed and posts them only if every check passes; each failed check
     * shows one alert and stops.
     */
    private void submitQuickCheckout() {
        String userEmail = edt_email.getText().toString().trim();
        String name = edt_name.getText().toString().trim();
        String phone=edt_phone.getText().toString().trim();
        // Checks run in a fixed order: all fields non-empty, then email format, then phone length,
        // then connectivity. Only the first failure is reported.
        if (userEmail.length() > 0 && name.length() > 0 && phone.length() > 0) {
            if (mUtility.validEmail(userEmail)) {
                // The length is counted after trimming and nothing here checks for digits. "98765
                // 43210" has 11 characters and is rejected, while any 10-character text passes.
                if(phone.length()==10){
                    // Connectivity is checked at each tap, not only when the screen opened.
                    mIsNetAvailable = Utility.IsNetConnected(this);
                    if (mIsNetAvailable) {
                        // Set before the post because onGetResponse ignores replies unless this
                        // marker equals "SignUp".
                        mStrFromServiceCallName ="SignUp";
                        String url_signup = APIConstants.getQuickCheckOutUrl();
                        try {
                            // Form fields sent are username, email and phone, holding the trimmed
                            // name, email and phone.
                            List<NameValuePair> mListNameValuePair = new ArrayList<>();

                            mListNameValuePair.add(new BasicNameValuePair("username", name));
                            mListNameValuePair.add(new BasicNameValuePair("email", userEmail));
                            mListNameValuePair.add(new BasicNameValuePair("phone", phone));

                            mProgressDialog.setMessage(Utility.getResourcesString(this, R.string.please_wait_loading));
                            // The dialog is only configured here; showWait displays it. Making it
                            // non-cancelable keeps the user from dismissing it while the request
                            // is pending.
                            mProgressDialog.setCancelable(false);
                            mProgressDialog.setCanceledOnTouchOutside(false);

                            mNetworkUtility.serviceCallPost(url_signup, mListNameValuePair);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        mUtility.showAlertNoInternetService(this);
                    }
                }else {

                    Utility.showOKOnlyDialog(this, Utility.getResourcesString(this, R.string.please_enter_valid_phone_number), Utility.getResourcesString(this, R.string.alert_title));
                }
            } else {
                Utility.showOKOnlyDialog(this, Utility.getResourcesString(this, R.string.please_enter_your_valid_email_address), Utility.getResourcesString(this, R.string.alert_title));
            }
        } else {

            Utility.showOKOnlyDialog(this, Utility.getResourcesString(this, R.string.all_fields_are_mandatory), Utility.getResourcesString(this, R.string.alert_title));
        }
    }
    /**
     * Shows a titled dialog with the given message. Its OK button opens TicketRegistrationActivity
     * carrying the title, a FROM_SIGNUP marker, the user id if one was received, and the buyer
     * fields.
     */
    public void navigatetoHomeRegistrationSuccess(Context mContext, String messege, String titleMessage){
        try {

            SpannableString msgText = new SpannableString(messege);
            Linkify.addLinks(msgText, Linkify.ALL);
            new AlertDialog.Builder(mContext)
                    .setTitle(titleMessage)
                    .setMessage(messege)

                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which)
                                {
                                    Intent ticketRegistrationIntent=new Intent(QuickCheckOutActivity.this,TicketRegistrationActivity.class);
                                    ticketRegistrationIntent.putExtra("Title_Name",mTitleName);
                                    ticketRegistrationIntent.putExtra("FROM_SIGNUP", "fromSignup");

                                    if(mUserId!=0)
                                        ticketRegistrationIntent.putExtra("USER_ID",String.valueOf(mUserId));

                                    // Values are read from the fields when OK is tapped,
                                    // untrimmed, so they can differ from the trimmed values that
                                    // were posted.
                                    ticketRegistrationIntent.putExtra("BUYER_NAME",edt_name.getText().toString());
                                    ticketRegistrationIntent.putExtra("BUYER_PHONE",edt_phone.getText().toString());
                                    ticketRegistrationIntent.putExtra("BUYER_EMAIL",edt_email.getText().toString());
                                    startActivity(ticketRegistrationIntent);

                                }
                            }).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes this screen. Login opens LoginActivity without finishing this one. The
        // create-account button starts the submit flow.
        switch (v.getId()){
            case R.id.txt_back:
                finish();
                break;
            case R.id.txt_login:
                Intent loginIntent=new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
                break;
            case R.id.btn_create_account:
                submitQuickCheckout();
                break;
        }
    }

    @Override
    public void showWait() {
        mProgressDialog.show();
    }

    @Override
    public void removeWait() {
        // The guard means dismiss is called only on a dialog that is actually showing.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onFailure(String appErrorMessage) {

    }

    @Override
    public void onGetResponse(String response) {

        try {
            Utility.printLog("Quik Checkout Resp", String.valueOf(response));
            // A null or empty body shows the no-data alert and stops before any JSON parsing.
            if (response == null || response.length() == 0 || TextUtils.isEmpty(response)) {
                Utility.showOKOnlyDialog(this, Utility.getResourcesString(this, R.string.no_data_from_server), Utility.getResourcesString(this, R.string.alert_title));

                return;
            }

            // The expected shape is a top-level object whose "response" object holds error,
            // user_id, message and optionally user_data. If "response" is absent or not an object,
            // the next dereference throws and the catch at the end shows the no-data alert.
            JSONObject jsonObjResponseObject = new JSONObject(response);
            JSONObject jsonObjectResponse = jsonObjResponseObject.optJSONObject("response");

            // Replies are handled only after a submit has set the marker; otherwise the parsed
            // body is dropped silently.
            if (mStrFromServiceCallName != null && mStrFromServiceCallName.equalsIgnoreCase("SignUp")) {
                if (jsonObjectResponse.has("error")) {
                    // An error value of 0 is the success path. Any other value shows the server's
                    // message if one is present. A reply without an error key produces no reaction
                    // at all.
                    if (jsonObjectResponse.optInt("error") == 0) {

                        if (jsonObjectResponse.has("user_id")) {
                            // optInt yields 0 when the value is missing or not numeric, and 0 is
                            // later treated as no id.
                            mUserId = jsonObjectResponse.optInt("user_id");

                            Utility.setSharedPrefStringData(this,"is_from_quick_checkout","true");
                        }

                        // Navigation happens only when a message is present, so a success reply
                        // without one leaves the user on this screen.
                        if (jsonObjectResponse.has("message")) {
                            String userResponseMessege = jsonObjectResponse.optString("message");

                            // An existing account: cache its profile before continuing
                            if(userResponseMessege.equalsIgnoreCase("Already exists.")){



                                // Each profile field is copied into shared preferences under a key
                                // of the same name, and only when present, so earlier stored
                                // values stay for absent fields.
                                if (jsonObjectResponse.has("user_data")) {
                                    JSONObject jsonObjectUserData = jsonObjectResponse.optJSONObject("user_data");
                                    if(jsonObjectUserData.has("username")){
                                        String userName =jsonObjectUserData.optString("username");
                                        Utility.setSharedPrefStringData(this,"username",userName);
                                    }

                                    if(jsonObjectUserData.has("email")){
                                        String email =jsonObjectUserData.optString("email");
                                        Utility.setSharedPrefStringData(this,"email",email);
                                    }
                                    if(jsonObjectUserData.has("phone")){
                                        String phone =jsonObjectUserData.optString("phone");
                                        Utility.setSharedPrefStringData(this,"phone",phone);
                                    }
                                    if(jsonObjectUserData.has("company_name")){
                                        String companyName =jsonObjectUserData.optString("company_name");
                                        Utility.setSharedPrefStringData(this,"company_name",companyName);
                                    }
                                    if(jsonObjectUserData.has("address")){
                                        String address =jsonObjectUserData.optString("address");
                                        Utility.setSharedPrefStringData(this,"address",address);
                                    }
                                    if(jsonObjectUserData.has("country_id")){
                                        String countryId =jsonObjectUserData.optString("country_id");
                                        Utility.setSharedPrefStringData(this,"country_id",countryId);
                                    }
                                    if(jsonObjectUserData.has("state_id")){
                                        String stateId =jsonObjectUserData.optString("state_id");
                                        Utility.setSharedPrefStringData(this,"state_id",stateId);
                                    }
                                    if(jsonObjectUserData.has("city_id")){
                                        String cityId =jsonObjectUserData.optString("city_id");
                                        Utility.setSharedPrefStringData(this,"city_id",cityId);
                                    }
                                    if(jsonObjectUserData.has("zip")){
                                        String zip =jsonObjectUserData.optString("zip");
                                        Utility.setSharedPrefStringData(this,"zip",zip);
                                    }
                                    // Nested country, state and city objects contribute only their
                                    // name, stored as country_name, state_name and city_name. Each
                                    // sits in its own try, so a bad nested object skips that field
                                    // alone.
                                    if(jsonObjectUserData.has("master_country")){
                                        try {
                                            JSONObject jsonObjectMasterCountry=jsonObjectUserData.optJSONObject("master_country");
                                            if(jsonObjectMasterCountry.has("name")){
                                                String userCountryName=jsonObjectMasterCountry.optString("name");
                                                Utility.setSharedPrefStringData(this, "country_name", userCountryName);
                                            }

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    if(jsonObjectUserData.has("master_state")){
                                        try {
                                            JSONObject jsonObjectMasterState=jsonObjectUserData.optJSONObject("master_state");
                                            // State is the only nested object with an explicit
                                            // null check. For country and city, a null object
                                            // throws inside the local try and that field is
                                            // skipped.
                                            if(jsonObjectMasterState!=null){
                                                if(jsonObjectMasterState.has("name")){
                                                    String userStateName=jsonObjectMasterState.optString("name");
                                                    Utility.setSharedPrefStringData(this, "state_name", userStateName);
                                                }
                                            }

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    if(jsonObjectUserData.has("master_city")){
                                        try {
                                            JSONObject jsonObjectMasterCity=jsonObjectUserData.optJSONObject("master_city");
                                            if(jsonObjectMasterCity.has("name")){
                                                String userCityName=jsonObjectMasterCity.optString("name");
                                                Utility.setSharedPrefStringData(this, "city_name", userCityName);
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }

                                // The existing-account path passes the id under
                                // QUICK_CHECKOUT_USER_ID, while the new-account path below uses
                                // USER_ID. Neither path adds the title or FROM_SIGNUP extras.
                                Intent tktRegistrationIntent=new Intent(this,TicketRegistrationActivity.class);
                                if(mUserId!=0)
                                    tktRegistrationIntent.putExtra("QUICK_CHECKOUT_USER_ID",String.valueOf(mUserId));

                                // Buyer extras are read from the fields untrimmed, as they stand
                                // when the reply arrives.
                                tktRegistrationIntent.putExtra("BUYER_NAME",edt_name.getText().toString());
                                tktRegistrationIntent.putExtra("BUYER_PHONE",edt_phone.getText().toString());
                                tktRegistrationIntent.putExtra("BUYER_EMAIL",edt_email.getText().toString());

                                startActivity(tktRegistrationIntent);
                            }else{
                                // Any message other than "Already exists." (compared ignoring
                                // case) is treated as a new account and continues straight to
                                // registration.
                                Intent quickCheckoutIntent=new Intent(this,TicketRegistrationActivity.class);

                                if(mUserId!=0)
                                    quickCheckoutIntent.putExtra("USER_ID",String.valueOf(mUserId));

                                quickCheckoutIntent.putExtra("BUYER_NAME",edt_name.getText().toString());
                                quickCheckoutIntent.putExtra("BUYER_PHONE", edt_phone.getText().toString());
                                quickCheckoutIntent.putExtra("BUYER_EMAIL",edt_email.getText().toString());

                                startActivity(quickCheckoutIntent);
                            }

                        }

                    } else {
                        if (jsonObjectResponse.has("message")) {
                            // The server's message is shown as-is, under the literal title "Alert"
                            // rather than the string resource used elsewhere.
                            Utility.showOKOnlyDialog(this, jsonObjectResponse.optString("message"), "Alert");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while parsing or handling the reply, including a missing nested
            // object, ends in the same no-data alert used for an empty body.
            Utility.showOKOnlyDialog(this, Utility.getResourcesString(this, R.string.no_data_from_server), Utility.getResourcesString(this, R.string.alert_title));
        }
    }
}
