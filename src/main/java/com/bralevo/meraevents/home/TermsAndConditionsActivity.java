package com.bralevo.meraevents.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.interface_view.HomeFragmentResponse;
import com.bralevo.meraevents.interface_view.HomeFragmentView;
import com.bralevo.meraevents.networking.NetworkUtility;
import com.bralevo.meraevents.util.APIConstants;
import com.bralevo.meraevents.util.Utility;

import org.json.JSONObject;

public class TermsAndConditionsActivity extends Activity implements View.OnClickListener, HomeFragmentResponse,HomeFragmentView {

	private WebView webView_terms_conds;
	private ProgressDialog mProgressDialog;
	private String mFromScreenName;
	private String mStrFromServiceCallName;
	private Utility mUtility;
	private Context mContext;
	private boolean mIsNetConnected;
	private static final String SCREEN_NAME = "TermsandConditions";
	private NetworkUtility mNetworkUtility;
	
	/**
	 * Set UI
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setUI() {

		// Bind and set the listeners for the views
		TextView txt_back = findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		// Header Text
		TextView txt_title = findViewById(R.id.txt_title);
		
		

		webView_terms_conds = findViewById(R.id.webView_terms_conds);

		Utility.setTypefaceToTextView(this, txt_title, "fonts/PROXIMANOVA_REGULAR.OTF");

		// Setting Listener to receive server responses
		mNetworkUtility = NetworkUtility.getSingleInstance(this);
		assert mNetworkUtility != null;
		// The network utility is a single shared instance, so this activity must register itself
		// as the listener. onResume registers it again in case another screen took over the
		// listener in the meantime.
		mNetworkUtility.setOnGetHomeResponseListener(TermsAndConditionsActivity.this);
		mNetworkUtility.setProgressListener(TermsAndConditionsActivity.this);

		// Only a screen name of "SignUp" starts a network call. If the extras hold no
		// "from_screen_name", this throws a NullPointerException, which the try block in onCreate
		// swallows, so the listener registration above has already run and the screen stays blank.
		if (mFromScreenName.equalsIgnoreCase("SignUp")) {


			if (mIsNetConnected) {
				mStrFromServiceCallName = "SignUp";
				String terms_condstUrl = APIConstants.getTermsandConditionsUrl();

				// The dialog is only configured here. It is shown and dismissed through showWait
				// and removeWait, which the network utility calls as the progress listener.
				mProgressDialog.setMessage(Utility.getResourcesString(mContext, R.string.please_wait_loading));
				mProgressDialog.setCancelable(false);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mNetworkUtility.serviceCall(terms_condstUrl);

			} else {
				mUtility.showAlertNoInternetService(mContext);
			}
			
			
		}else if(mFromScreenName.equalsIgnoreCase("DetailsPackageIncludes")){
			
			// This branch only changes the title. No content is loaded into the web view.
			txt_title.setText(getResources().getString(R.string.package_includes));
		}
	}

	/**
	 * On Click Listener
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.txt_back:
			TermsAndConditionsActivity.this.finish();
			break;

		}

	}

	/**
	 * on Create 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_and_conditions);

		try {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				mFromScreenName = bundle.getString("from_screen_name");
			}

			// context of the class
			mContext = this;

			// Controls class to implement utility methods
			mUtility = new Utility(mContext);

			// checks whether the network is available
			mIsNetConnected = Utility.IsNetConnected(mContext);
			// Progress Dialog to show while loading the data
			mProgressDialog = new ProgressDialog(TermsAndConditionsActivity.this);
			setUI();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * on Start
	 */

	@Override
	public void onStart() {
		super.onStart();

		Utility.ScreenName(TermsAndConditionsActivity.this, SCREEN_NAME);
		Utility.customDimensions(this, SCREEN_NAME);

	}

	@Override
	public void onGetResponse(String result) {

		try {
			// TextUtils.isEmpty covers the null and zero-length checks that come before it.
			if (result == null || result.length() == 0 || TextUtils.isEmpty(result)) {
				Utility.showOKOnlyDialog(this, Utility.getResourcesString(this, R.string.no_data_from_server),
						Utility.getResourcesString(this, R.string.alert_title));
				return;
			}

			JSONObject jObj = new JSONObject(result);
			JSONObject jObj_response = jObj.optJSONObject("response");

			// A response is only applied when the call was started from the SignUp branch, since
			// the shared network instance could deliver results for other calls.
			if (mStrFromServiceCallName != null && mStrFromServiceCallName.equalsIgnoreCase("SignUp")) {
				// jObj_response is null when "response" is missing or is not an object, and the
				// exception that follows is caught below, where the user is told.
				if (jObj_response.has("terms_content")) {
					String terms_and_conds = jObj_response.getString("terms_content");
					// loadDataWithBaseURL takes the HTML as it is, so percent and hash characters
					// and non-ASCII text in the terms are shown as written.
					webView_terms_conds.loadDataWithBaseURL(null, terms_and_conds, "text/html", "UTF-8", null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utility.showOKOnlyDialog(this, Utility.getResourcesString(this, R.string.no_data_from_server),
					Utility.getResourcesString(this, R.string.alert_title));
		}

	}

	@Override
	public void onFailure(String message) {

	}
	
	/**
	 *	On Resume and overridden methods
	 */

	@Override
	protected void onResume() {
		super.onResume();
		mNetworkUtility = NetworkUtility.getSingleInstance(this);
		assert mNetworkUtility != null;
		mNetworkUtility.setOnGetHomeResponseListener(this);
		mNetworkUtility.setProgressListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared network utility lets go of this screen, so a late response no longer reaches
		// it. The progress dialog is closed with the screen. The web view is destroyed and the
		// field set to null, so a second teardown finds nothing to use.
		if (mNetworkUtility != null) {
			mNetworkUtility.removeListener(this);
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (webView_terms_conds != null) {
			webView_terms_conds.clearCache(true);
			webView_terms_conds.clearHistory();
			webView_terms_conds.destroy();
			webView_terms_conds = null;
		}
	}

	@Override
	public void showWait() {
		mProgressDialog.show();
	}

	@Override
	public void removeWait() {
		if (mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

}
