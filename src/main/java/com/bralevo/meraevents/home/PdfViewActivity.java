package com.bralevo.meraevents.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralevo.meraevents.R;

/**
 * Shows a printable ticket: loads the extra "pdfURL" in a WebView. PrintTicketFragment also
 * sends "activity" = "PrintTicket"; back simply returns there.
 */
public class PdfViewActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);

        findViewById(R.id.txt_back).setOnClickListener(this);
        WebView webView = findViewById(R.id.webview_pdf);
        // Keeps the page (and its redirects) in this screen instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        // Lets the user zoom into the ticket, which may be small on a phone screen.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(getIntent().getStringExtra("pdfURL"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_back) {
            // Closes the screen outright; pages followed inside the WebView are not stepped back
            // through.
            finish();
        }
    }
}
