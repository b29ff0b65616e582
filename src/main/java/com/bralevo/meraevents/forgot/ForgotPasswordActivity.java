/*
 * Lets a user ask for a password reset by entering an email address and sending it to the
 * forgot-password API. Submit checks in turn that the field is not empty, that the address is
 * valid and that the device is online, showing a dialog when a check fails; otherwise it posts the
 * address through the shared NetworkUtility. This activity is registered with NetworkUtility as
 * both the response listener and the progress listener, so the reply arrives in onGetResponse and
 * the progress dialog is shown and hidden through showWait and removeWait.
 */
package com.bralevo.meraevents.forgot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.interface_view.HomeFragmentResponse;
import com.bralevo.meraevents.interface_view.HomeFragmentView;
import com.bralevo.meraevents.networking.NetworkUtility;
import com.bralevo.meraevents.util.APIConstants;
import com.bralevo.meraevents.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity implements View.OnClickListener, HomeFragmentResponse, HomeFragmentView{

	private EditText edt_email;
	private boolean mIsNetAvailable;
	private ProgressDialog mProgressDialog;
	private NetworkUtility mNetworkUtility;
	private Utility mUtility;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		mUtility = new Utility(this);
		// Connectivity is read here and again at each submit, so a connection gained or lost
		// while the screen is open is noticed.
		mIsNetAvailable = Utility.IsNetConnected(this);
		mProgressDialog = new ProgressDialog(this);
		setUI();
	}

	private void setUI(){
		TextView txt_back = findViewById(R.id.txt_back);
		TextView txt_header = findViewById(R.id.txt_header);
		edt_email = findViewById(R.id.edt_email);

		Button btn_submit= findViewById(R.id.btn_submit);

		Utility.setTypefaceToTextView(this,edt_email,"fonts/PROXIMANOVA_REGULAR.OTF");
		Utility.setTypefaceToTextView(this,txt_header,"fonts/PROXIMANOVA_REGULAR.OTF");
		Utility.setTypefaceToTextView(this,btn_submit,"fonts/PROXIMANOVA_REGULAR.OTF");

		// Registering this activity here sets where the server reply and the progress callbacks
		// go; onResume repeats the same registration.
		mNetworkUtility = NetworkUtility.getSingleInstance(this);
		assert mNetworkUtility != null;
		mNetworkUtility.setOnGetHomeResponseListener(this);
		mNetworkUtility.setProgressListener(this);
		txt_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		case R.id.btn_submit:
			
			// Trimming first means an address of only spaces counts as empty.
			final String email = edt_email.getText().toString().trim();
			
			if(email.length()>0){
				if(mUtility.validEmail(email)){
					mIsNetAvailable = Utility.IsNetConnected(this);
					if(mIsNetAvailable){
						final String url = APIConstants.getForgotPasswordURL();
						
						try {
							List<NameValuePair> params;
							params = new ArrayList <>();
							// The address is sent as a single form field named email.
							params.add(new BasicNameValuePair("email", email));
							// The dialog is only set up here as non-cancellable; it appears when
							// showWait is called.
							mProgressDialog.setMessage(Utility.getResourcesString(this, R.string.please_wait_loading));
							mProgressDialog.setCancelable(false);
							mProgressDialog.setCanceledOnTouchOutside(false);
							mNetworkUtility.serviceCallPost(url, params);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						mUtility.showAlertNoInternetService(this);
					}
				}else{
					Utility.showOKOnlyDialog(this,Utility.getResourcesString(this, R.string.please_enter_your_valid_email_address),Utility.getResourcesString(this, R.string.alert_title));
				}
			}else{
				Utility.showOKOnlyDialog(this,Utility.getResourcesString(this, R.string.please_enter_your_email_address),Utility.getResourcesString(this, R.string.alert_title));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(String status) {

	}

	@Override
	public void onGetResponse(String responseFromServer) {

		try {
			if(responseFromServer != null && responseFromServer.length() != 0 && !TextUtils.isEmpty(responseFromServer))
			{

				JSONObject jsObj = new JSONObject(responseFromServer);
				// A reply without a "response" object makes responseObj null, and the exception is
				// caught and printed with no dialog shown.
				JSONObject responseObj = jsObj.optJSONObject("response");
				// Any reply holding a messages array clears the email field and shows the first
				// message; optString(0) gives an empty string if the array is empty, and a reply
				// without messages shows nothing.
				if (responseObj.has("messages")){
					edt_email.setText("");
					JSONArray messageArray = responseObj.getJSONArray("messages");
					Utility.showOKOnlyDialog(this, messageArray.optString(0),"Alert");
				}


			} else {
				// A null or empty reply shows the no-data alert instead.
				Utility.showOKOnlyDialog(this, Utility.getResourcesString(this, R.string.no_data_from_server) , Utility.getResourcesString(this, R.string.alert_title));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the singleton again and repeats the listener registration from setUI on every
        // resume.
        mNetworkUtility = NetworkUtility.getSingleInstance(this);
        assert mNetworkUtility != null;
        mNetworkUtility.setOnGetHomeResponseListener(this);
        mNetworkUtility.setProgressListener(this);
    }

	@Override
	public void showWait() {

		mProgressDialog.show();
	}

	@Override
	public void removeWait() {
		// Dismissing only when showing makes a removeWait call with no visible dialog do nothing.
		if(mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}
}
