/*
 * Shows a remote about page in a WebView, under a title bar whose back image opens the host's
 * slide menu. onCreateView inflates the layout and calls setUI, which binds the views, configures
 * the WebView and at once shows a loading dialog. onViewCreated then attaches a WebViewClient that
 * shows and dismisses that dialog around each page load and reports load errors in a dialog, and
 * only after that starts the load. onStart reports the fragment's TAG to Utility on every start,
 * and onDestroy tears the WebView down.
 */
package com.bralevo.meraevents.sidemenu;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.util.APIConstants;
import com.bralevo.meraevents.util.Utility;

/**
 * Shows the about-us page in a WebView.
 */


public class AboutUsFragment extends Fragment implements View.OnClickListener
{

    /**
     * Name passed to Utility from onStart each time the fragment starts.
     */
    public static final String TAG = "AboutUsFragment";
    private View mRootView;
    private boolean mIsNetAvailable;
    private Utility mUtility;
    private ProgressDialog mProgressDialog;
    /**
     * Assigned in setUI and released and nulled in onDestroy; onViewCreated needs it non-null.
     */
    private WebView mWebView;
    /**
     * Created already showing in setUI, shown again on every page start and dismissed on every
     * page finish.
     */
    private ProgressDialog mLoadingDialog;

    private void setUI()
    {
        TextView txtTitle;
        ImageView imgBack;
        TextView txtDescription;

        txtDescription = mRootView.findViewById(R.id.txt_description);

        txtTitle = mRootView.findViewById(R.id.txt_title);
        txtTitle.setText(Utility.getResourcesString(getActivity(), R.string.about_us));

        imgBack = mRootView.findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        mWebView = mRootView.findViewById(R.id.webView_about_us);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Overview mode plus wide viewport zoom the page out to fit the view's width; built-in
        // zoom lets the user zoom back in.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Indeterminate dialog with an empty title stays visible from here until the first
        // onPageFinished, covering the time before loadUrl runs.
        mLoadingDialog = ProgressDialog.show(getActivity(), "", "Please wait, Loading...", true);

        Utility.setTypefaceToTextView(getActivity(), txtDescription, "fonts/PROXIMANOVA_REGULAR.OTF");
        Utility.setTypefaceToTextView(getActivity(), txtTitle, "fonts/PROXIMANOVA_REGULAR.OTF");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_back:

                // The cast requires the host activity to be HomeActivity; any other host throws
                // ClassCastException here.
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.openSlideMenu();

                break;

            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Exceptions from inflation or setUI are printed and swallowed, so the returned view may
        // be null or only partly set up.
        try {
        mRootView = inflater.inflate(R.layout.fragment_about_us, container, false);
            
        mUtility = new Utility(getActivity());
        mIsNetAvailable = Utility.IsNetConnected(getActivity());
        mProgressDialog = new ProgressDialog(getActivity());
        setUI();
        }catch (Exception e){
            e.printStackTrace();
        }
        return mRootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The field is cleared after destroy, so this check turns a second teardown into a no-op.
        if (mWebView !=null)
        {
            // Passing true also removes the disk cache files, not only the in-memory cache.
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Utility.ScreenName(getActivity(), TAG);
        Utility.customDimensions(getActivity(), TAG);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Installed before loadUrl so that the very first load already reports start, finish and
        // errors through this client.
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                mLoadingDialog.dismiss();
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                mLoadingDialog.show();
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                Utility.showOKOnlyDialog(getActivity(), description,"Alert");
            }
        });

        // The path is joined with no separator, so the URL is BASE_URL immediately followed by
        // pages/about.
        mWebView.loadUrl(APIConstants.BASE_URL + "pages/about");
    }
}
