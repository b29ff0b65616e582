package com.bralevo.meraevents.home;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bralevo.meraevents.R;

/**
 * Shows an event's full description, the HTML text of the extra "eventFullDescription".
 */
public class ReadMoreActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_more);

        findViewById(R.id.txt_back).setOnClickListener(this);
        TextView txtDescription = findViewById(R.id.txt_description);

        // DetailActivity sends null when the button is tapped before the event has loaded.
        String description = getIntent().getStringExtra("eventFullDescription");
        // An empty string gives fromHtml non-null input and leaves the description blank.
        if (description == null) {
            description = "";
        }
        // The one-argument fromHtml is deprecated from N on. FROM_HTML_MODE_LEGACY keeps the same
        // output on newer versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtDescription.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtDescription.setText(Html.fromHtml(description));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_back) {
            finish();
        }
    }
}
