package com.bralevo.meraevents.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one booked ticket: the server's ticket page for the registration number given in the
 * "REGNO" extra, in a WebView made in code.
 */
public class WebViewHelper extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links on the ticket page open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String regNo = getIntent().getStringExtra("REGNO");
        // Uri.encode escapes the registration number, so a "&", "=" or space in it stays inside
        // the regno value and cannot add query parameters.
        webView.loadUrl(APIConstants.BASE_URL + "ticket?regno=" + Uri.encode(regNo));
    }
}
