/*
 * Shows a web page in a WebView, either a payment transaction URL with a payment header or a
 * layout URL, both taken from intent extras. Navigation goes through HelloWebViewClient: an order
 * confirmation URL with an orderid opens the order success screen and closes this one, non-web
 * schemes are passed to other apps, and web URLs reload in the same view. When the page asks for a
 * new window, HelloWebChromeClient puts it in a second web view on the parent layout and hides the
 * main view until the page closes it.
 */
package com.bralevo.meraevents.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.networking.NetworkUtility;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;

import java.net.URISyntaxException;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewEventDetails extends Activity {
	// Variables declaration
	private String category;
	/**
	 * windowWebView is non-null only while a window opened by the page is on screen; the close
	 * handler treats null as no open window.
	 */
	private WebView webView, windowWebView;
	private LinearLayout parent_layout;
	/**
	 * Shown in onCreate and dismissed by HelloWebViewClient.onPageFinished.
	 */
	private ProgressDialog progressDialog;

	private String mLoadUrl;
	private String mTransactionUrl, quantity, mWebUrlStatus = "", total_price;
	private ProgressDialog mProgressDialog;
	private SessionManager mSessionManager;
	private Utility mUtility;
	private NetworkUtility mNetworkUtility;
	private boolean mIsNetAvailable;

	/**
	 * Method to handle the web view close event
	 */
	private void handleCloseWebWindowRequest() {
		// Returns early when no window is open, so a repeated close request changes nothing.
		if (windowWebView == null)
			return;
		parent_layout.removeView(windowWebView);
		webView.setVisibility(View.VISIBLE);
		// Clearing the field lets a later window request build a fresh view and turns a second
		// close into a no-op.
		windowWebView = null;
	}

	/**
	 * Creates a new web view for a window requested by the page and hands it
	 * over through the message
	 * 
	 * @param resultMsg
	 *            Message
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void handleCreateWebWindowRequest(Message resultMsg) {
		if (resultMsg == null)
			return;
		// Only a WebViewTransport can carry the new view back to the page; any other message is
		// left unsent.
		if (resultMsg.obj != null && resultMsg.obj instanceof WebView.WebViewTransport) {

			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;

			windowWebView = new WebView(this);
			windowWebView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The window gets the same JavaScript and multiple-window settings as the main view,
			// so it can open windows of its own.
			windowWebView.getSettings().setJavaScriptEnabled(true);
			windowWebView.getSettings()
					.setJavaScriptCanOpenWindowsAutomatically(true);

			windowWebView.getSettings().setSupportMultipleWindows(true);
			// A plain WebViewClient is used here, so confirmation and non-web URLs inside the
			// window are not intercepted as they are in the main view.
			windowWebView.setWebViewClient(new WebViewClient());
			// HelloWebChromeClient is set so a close request from this window comes back to
			// handleCloseWebWindowRequest.
			windowWebView.setWebChromeClient(new HelloWebChromeClient());
			parent_layout.addView(windowWebView);
			// The main view is hidden so the window takes its place; it is made visible again when
			// the window closes.
			webView.setVisibility(View.GONE);

			// The view must be fully set up and added before it goes through the transport,
			// because sending the message lets WebView load the window's content into it.
			transport.setWebView(windowWebView);
			resultMsg.sendToTarget();
		}
	}

	/**
	 * Shows a dialog telling that the transaction failed; its OK button goes
	 * to the home screen
	 * 
	 * @param context
	 *            Context
	 * @param message
	 *            String
	 * @param title
	 *            String
	 */
	private void showTransactionFailureDialog(Context context, String message,
			String title) {
		try {

			new AlertDialog.Builder(context)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(
							R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									Intent intent = new Intent(
											WebViewEventDetails.this,
											HomeActivity.class);
									// With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing
									// HomeActivity are closed, so the user lands back on the home
									// screen.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									// Start activity
									startActivity(intent);
								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);

		Intent intent = getIntent();
		if (intent != null) {
			mTransactionUrl = intent
					.getStringExtra("TRANSACTION_URL_WITH_PARAMS");
			mLoadUrl = intent.getStringExtra("HAS_LAYOUT_URL");
			quantity = intent.getStringExtra("QUANTITY");
			category = intent.getStringExtra("Category");
			total_price = intent.getStringExtra("Total_Price");
		}

		// Binding the Views
		webView = findViewById(R.id.webview);
		parent_layout = findViewById(R.id.parent_web);

		// Cache and history are cleared before the first load, so pages from an earlier visit are
		// not reused.
		webView.clearCache(true);
		webView.clearHistory();

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setSupportMultipleWindows(true);
		webView.setWebChromeClient(new HelloWebChromeClient());
		webView.setWebViewClient(new HelloWebViewClient());

		// Showing progress dialog to show user while loading something
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(Utility.getResourcesString(this,
				R.string.please_wait_loading));
		progressDialog.show();

		mNetworkUtility = NetworkUtility.getSingleInstance(this);
		assert mNetworkUtility != null;

		mSessionManager = new SessionManager(WebViewEventDetails.this);
		mUtility = new Utility(WebViewEventDetails.this);
		mIsNetAvailable = Utility.IsNetConnected(WebViewEventDetails.this);

		// The transaction URL wins when both extras are set. If both are null or empty, nothing is
		// loaded, and no page finish arrives to dismiss the dialog shown above.
		if (mTransactionUrl != null && mTransactionUrl.length() > 0) {
			webView.loadUrl(mTransactionUrl);
		} else if (mLoadUrl != null && mLoadUrl.length() > 0) {

			webView.loadUrl(mLoadUrl);

			Utility.showLogMessage(this, "WebViewEventDetails mLoadUrl",
					mLoadUrl);
		}
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(Utility.getResourcesString(this,
				R.string.please_wait_loading));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);

		RelativeLayout rl_payment_header = findViewById(R.id.rl_payment_header);
		// The payment header is visible only when a transaction URL was passed.
		if (mTransactionUrl != null && mTransactionUrl.length() > 0) {
			rl_payment_header.setVisibility(View.VISIBLE);
		} else {
			rl_payment_header.setVisibility(View.GONE);
		}
		// handle the back click event
		TextView tv_back = findViewById(R.id.txt_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.clearCache(true);
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}
	}

	class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null || !TextUtils.isEmpty(url)) {

				Utility.printLog("payment_process uRl", String.valueOf(url));

				// For a URL ending in confirmation?orderid=123, getQueryParameter returns "123",
				// which is passed on as ORDER_ID.
				if (url != null && url.length() > 0
						&& url.contains("confirmation?orderid")) {
					Uri uri = Uri.parse(url);
					String order_id = uri.getQueryParameter("orderid");

					if (order_id != null && order_id.length() > 0) {

						Intent rsvpConfIntent = new Intent(WebViewEventDetails.this,
								OrderSuccessActivity.class);
						
						rsvpConfIntent.putExtra("ORDER_ID", order_id);
						
						startActivity(rsvpConfIntent);
						// The payment screen is finished, so going back from the success screen
						// does not return to it.
						finish();
					}
				}
			}
			// A link of another scheme, such as tel:, upi: or intent:, opens in the app that
			// handles it, as a browser would open it.
			if (url != null && !URLUtil.isNetworkUrl(url)) {
				try {
					// URI_INTENT_SCHEME lets intent: URIs be read with their extras. The BROWSABLE
					// category and the cleared component and selector limit the launch to
					// activities that accept links from a browser.
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					startActivity(intent);
				} catch (URISyntaxException | ActivityNotFoundException e) {
					e.printStackTrace();
				}
				// True is returned even when no app could take the link, so the web view never
				// tries to load a non-web scheme itself.
				return true;
			}
			// Every web URL is loaded back into the same view, and returning true stops the system
			// from handling it itself. The client is replaced on each navigation.
			view.loadUrl(url);
			view.setWebViewClient(new HelloWebViewClient());
			return true;
		}

		@Override

		public void onPageFinished(WebView view, String url) {
			// The isShowing check makes a second page finish, such as after a redirect, do
			// nothing.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Toast.makeText(WebViewEventDetails.this,
					"Error:" + description, Toast.LENGTH_SHORT).show();
		}

	}

	class HelloWebChromeClient extends WebChromeClient {

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);

			handleCloseWebWindowRequest();
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {

			// True is returned whatever the handler did with the message.
			handleCreateWebWindowRequest(resultMsg);
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass handles the key first. The back key then gets a toast pointing to the top
		// arrow and returns false, and every other key returns true.
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utility.showToastMessage(this, "Please use top back arrow");
			return false;
		}
		return true;
	}
}
