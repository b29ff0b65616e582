/*
 * Reads one extra into a formatted message and uses the single button to return to the home
 * screen; it keeps no other state.
 */
package com.bralevo.meraevents.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bralevo.meraevents.R;

/**
 * Booking confirmation, opened when the payment page reaches "confirmation?orderid=..."; shows
 * the order id (extra "ORDER_ID") and leads back to the home screen.
 */
public class OrderSuccessActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);

        TextView txtOrderMessage = findViewById(R.id.txt_order_message);
        // The extra is passed straight into the string's format argument with no check for a
        // missing value.
        txtOrderMessage.setText(getString(R.string.order_success_message, getIntent().getStringExtra("ORDER_ID")));
        findViewById(R.id.btn_back_to_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back_to_home) {
            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP finishes anything above an existing HomeActivity in the task, so back from
            // home does not come here again; finish() also removes this screen when a new
            // HomeActivity is started.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}
