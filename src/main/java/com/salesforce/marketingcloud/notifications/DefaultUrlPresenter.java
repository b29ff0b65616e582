/*
 * Shows a notification message's URL in a WebView that fills an activity, and titles the screen
 * from the loaded page. Callers build the launch intent with intentForPresenter, which attaches
 * the message as an extra. onCreate reads the message back through
 * NotificationManager.extractMessage and adds the WebView only when the message and its URL are
 * both present. The title reads "Loading..." until the page finishes, then changes to the page
 * title or a fallback taken from the intent extras.
 */
package com.salesforce.marketingcloud.notifications;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.salesforce.marketingcloud.MCKeep;

/**
 * Activity that shows the URL of a {@link NotificationMessage} in a WebView.
 */
public final class DefaultUrlPresenter extends Activity {

    /**
     * This is assigned only in onCreate when a URL exists, and stays null otherwise.
     */
    @VisibleForTesting WebView webView;

    @MCKeep
    public static Intent intentForPresenter(Context context, NotificationMessage message) {
        // The message goes under a fixed extra key, and onCreate recovers it from the started
        // activity's intent.
        return new Intent(context, DefaultUrlPresenter.class).putExtra("com.salesforce.marketingcloud.notifications.EXTRA_MESSAGE", message);
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Loading...");
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setGravity(Gravity.CENTER);
        final NotificationMessage message = NotificationManager.extractMessage(getIntent());
        // Without a message or URL the screen keeps an empty layout, and no client ever replaces
        // the "Loading..." title.
        if (message != null && message.url() != null) {
            webView = new WebView(this);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // The layout has only this child, so the weight does not shrink it below the full
            // area.
            layoutParams.weight = 0.9f;
            webView.setLayoutParams(layoutParams);
            webView.loadUrl(message.url());
            webView.getSettings().setJavaScriptEnabled(true);
            linearLayout.addView(webView);
            // onPageFinished replaces the placeholder title once loading completes.
            webView.setWebViewClient(new WebViewClient() {
                @Override public void onPageFinished(WebView view, String url) {
                    String title = view.getTitle();
                    // If no fallback extra is found, the title becomes the empty string, which
                    // still clears "Loading...".
                    if (TextUtils.isEmpty(title)) {
                        // Fall back to the extra keyed by the message's alert text
                        title = "";
                        Intent intent = getIntent();
                        if (intent != null) {
                            Bundle bundle = intent.getExtras();
                            if (bundle != null) {
                                String alert = bundle.getString(message.alert());
                                if (alert != null) {
                                    title = alert;
                                }
                            }
                        }
                    }
                    setTitle(title);
                }
            });
        }
        // The content view is set in both cases, so the activity never shows the default blank
        // window.
        setContentView(linearLayout);
    }
}
