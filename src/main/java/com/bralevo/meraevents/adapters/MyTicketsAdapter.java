/*
 * Lists the user's booked tickets in a RecyclerView, showing the event date, name and total price
 * for each. A tap on a ticket's view link opens WebViewHelper with that ticket's signup id. The
 * holder class is inner rather than static so its constructor can use the adapter's activity to
 * load fonts. Fonts are therefore set once, when a holder is created, and not on each bind.
 */
package com.bralevo.meraevents.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.model.TicketsResponse;
import com.bralevo.meraevents.util.BaseActivity;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;
import com.bralevo.meraevents.util.WebViewHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyTicketsAdapter extends RecyclerView.Adapter<MyTicketsAdapter.ViewHolder> {

    private final List<TicketsResponse> data;
    private final BaseActivity mContext;
    private RecyclerView eventsRecyclerView;
    /**
     * Created in the constructor from the activity.
     */
    private SessionManager mSessionManager;

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_month)
        TextView txt_month;

        @BindView(R.id.txt_title)
        TextView txt_title;

        @BindView(R.id.txt_ticket_price)
        TextView txt_ticket_price;

        @BindView(R.id.txt_view_ticket)
        TextView txt_view_ticket;

        public ViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
            setTypeface();
        }

        private void setTypeface() {
            Utility.setTypefaceToTextView(mContext, txt_title, "fonts/PROXIMANOVA_BOLD.OTF");
            Utility.setTypefaceToTextView(mContext, txt_view_ticket, "fonts/PROXIMANOVA_REGULAR.OTF");
            Utility.setTypefaceToTextView(mContext, txt_month, "fonts/PROXIMANOVA_REGULAR.OTF");
        }
    }


    public MyTicketsAdapter(BaseActivity mContext, List<TicketsResponse> data) {
        this.data = data;
        this.mContext = mContext;
        mSessionManager = new SessionManager(mContext);
    }

    /**
     * Parses text such as "March 05, 2019,07:30 PM", which is month name, day, year, a comma with
     * no space, then 12-hour time. It re-emits the value as day, short month, short weekday and
     * time with seconds. Input that does not parse is caught and logged, and the result is an
     * empty string.
     */
    public String getFormattedDate(String eventTimings) {

        try {

            // Locale.ENGLISH keeps English month names and AM/PM markers parsing the same whatever
            // the device language.
            @SuppressLint("SimpleDateFormat") DateFormat format = new SimpleDateFormat("MMMM dd, yyyy,hh:mm a", Locale.ENGLISH);

            Date date = format.parse(eventTimings);

            @SuppressLint("SimpleDateFormat") DateFormat newFormat = new SimpleDateFormat("dd MMM E hh:mm:ss", Locale.ENGLISH);
            String convertedFormat = newFormat.format(date);

            if (!convertedFormat.isEmpty()) return convertedFormat;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.txt_month.setText(Utility.getMonthDate(data.get(position).getEventDate()));
        // Amount comes before currency, so 500 and INR show as "500 INR".
        holder.txt_ticket_price.setText(data.get(position).getTotalAmount() + " " + data.get(position).getCurrencyCode());
        holder.txt_title.setText(data.get(position).getEventName());


        holder.txt_view_ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewHelper.class);
                // The final position captured here is the one at bind time. The extra "REGNO"
                // carries the ticket's signup id to the web view screen.
                intent.putExtra("REGNO", data.get(position).getEventSignupId());
                mContext.startActivity(intent);

            }
        });


    }


    @Override
    public MyTicketsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflating with the parent but without attaching lets the row's layout params come from
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_list_item, parent, false);

        return new MyTicketsAdapter.ViewHolder(view);

    }

}
