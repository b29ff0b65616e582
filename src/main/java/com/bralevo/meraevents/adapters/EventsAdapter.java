/*
 * Feeds a RecyclerView with event cards built from a caller-owned list of event beans.
 * onCreateViewHolder inflates events_list_item and wraps it in a ViewHolder, which binds its views
 * through ButterKnife and sets fonts. onBindViewHolder then fills the card from the bean at that
 * position: banner image through Picasso, title, venue, button text, and several date renderings
 * derived from the start-date string in "yyyy-MM-dd HH:mm:ss" form. A banner tap opens
 * DetailActivity with the event id. A share-icon tap hands the event URL to the system share
 * chooser.
 */
package com.bralevo.meraevents.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.customviews.DrawableTextView;
import com.bralevo.meraevents.home.DetailActivity;
import com.bralevo.meraevents.model.EventsList;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.ViewHolder>  {

    /**
     * The list is stored as given; item count and every position lookup read it directly, so the
     * caller must notify the adapter after changing it.
     */
    private final List<EventsList.ResponseBean.EventListBean> data;
    private final Context mContext;
    private SessionManager mSessionManager;
    private RecyclerView eventsRecyclerView;
    /**
     * Only the value "0" (any case) shows the category strip on each card; null or any other value
     * hides it.
     */
    private final String categoryId;
    /**
     * Rewritten on every bind, so it only ever holds the text of the most recently bound row.
     */
    private String strFullDateAddress;

    public EventsAdapter(Context context, List<EventsList.ResponseBean.EventListBean> data, RecyclerView eventsRecyclerView, String categoryId) {
        this.data = data;
        this.mContext = context;
        this.eventsRecyclerView = eventsRecyclerView;
        this.categoryId = categoryId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.events_list_item, parent, false);
        // Replaced with a new SessionManager each time a holder is created, not once per adapter.
        mSessionManager = new SessionManager(mContext);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // No null check: the list passed to the constructor must be non-null.
        return data.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The placeholder shows while the image loads; a recycled holder's old image is replaced
        // by this new request.
        Picasso.with(mContext).load(data.get(position).getThumbImage()).placeholder(android.R.drawable.screen_background_dark_transparent).into(holder.eventBanner);

        holder.eventName.setText(data.get(position).getTitle());

        holder.eventVenue.setText(data.get(position).getVenueName());

        holder.bookNowButton.setText(data.get(position).getBooknowButtonValue());

        // Builds "date | time" from the start date using the two Utility formatters, e.g. the date
        // part, then " | ", then the time part.
        strFullDateAddress = Utility.getDateForEventActivity(data.get(position).getStartDate());
        strFullDateAddress= strFullDateAddress + " | "+ Utility.getTimeForActivityFormat(data.get(position).getStartDate());
        holder.txt_date.setText(strFullDateAddress);

        // Yields Date.toString() text (day name, month, day number, time, zone, year) or "" if the
        // start date cannot be parsed.
        String formattedDate = getFormattedDate(data.get(position).getStartDate());
        try {
            // getCustomFormat already catches its own failures and returns "", so this catch only
            // covers errors from setText itself.
            holder.eventVenueTime.setText(getCustomFormat(data.get(position).getStartDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Date.toString() form: day name, month, day number, ...
        String date[] = formattedDate.split("\\s+");
        // A failed parse gives "", which splits into a single empty token; the length check then
        // skips the update, and these three views keep whatever text they had before.
        if (date.length > 2) {
            holder.eventDay.setText(date[0]);
            // Token 0 is the day abbreviation, token 1 the month abbreviation, token 2 the
            // two-digit day, matching the fixed Date.toString() layout.
            holder.eventDayNumber.setText(date[2]);
            holder.eventMonth.setText(date[1]);
        }

        // On API 21 and below, the button background is tinted with colorAccent; newer versions
        // leave the background as the layout supplies it.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {

            int color;

            // The getColor overload that takes a theme exists only from API 23; older versions
            // must use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                 color = mContext.getResources().getColor(R.color.colorAccent, null);
            } else {
                 color = mContext.getResources().getColor(R.color.colorAccent);
            }

            Drawable buttonDrawable = holder.bookNowButton.getBackground();
            // SRC_IN keeps the drawable's shape and alpha but replaces its colour with the accent
            // colour.
            buttonDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            holder.bookNowButton.setBackground(buttonDrawable);
        }


        // Banner click
        holder.eventBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent detailScreen = new Intent(mContext, DetailActivity.class);
                // The id goes to the detail screen as a String extra under "EVENT_ID", using the
                // position captured when this row was bound.
                detailScreen.putExtra("EVENT_ID", String.valueOf(data.get(position).getId()));
                mContext.startActivity(detailScreen);
            }
        });
        // The null check comes first so a missing category id simply hides the strip instead of
        // throwing.
        if (categoryId != null && categoryId.equalsIgnoreCase("0")) {
            holder.categoryStrip.setText(data.get(position).getCategoryName());
            holder.categoryStrip.setVisibility(View.VISIBLE);
        } else {
            holder.categoryStrip.setVisibility(View.GONE);
        }
    }

    private void openEventDescription(String url) {
    }

    private void openEventBooking(Integer id) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://www.ticket-hub.example/ticketWidget?eventId=");
        stringBuilder.append(id);
        stringBuilder.append("&wcode=9063CD-9063CD-333333-9063CD-&theme=1");
    }

    /**
     * Parses the start date and reformats it as "E, dd MMM hh:mm a": day abbreviation, comma,
     * two-digit day, month abbreviation, 12-hour time and AM/PM. Locale.ENGLISH keeps the day and
     * month names English on any device. Any failure, null input included, yields "".
     */
    public String getCustomFormat(String time) {

        String formattedDate = "";
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date parsedDate = inputFormat.parse(time);
            SimpleDateFormat outputFormat = new SimpleDateFormat("E, dd MMM hh:mm a", Locale.ENGLISH);
            formattedDate = outputFormat.format(parsedDate);
        } catch (Exception e) {
        }
        return formattedDate;
    }

    /**
     * Parses with the same input pattern but returns the default Date.toString() rendering in the
     * device's time zone; returns "" when parsing fails.
     */
    public String getFormattedDate(String time) {

        String formattedDate = "";

        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date parsedDate = inputFormat.parse(time);
            formattedDate = String.valueOf(parsedDate);
            Log.e("formatted Date", formattedDate);

            // Date.toString() is never empty, so after a successful parse this branch always
            // returns.
            if (!formattedDate.isEmpty())
                return formattedDate;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A non-static inner class, so it reads the adapter's data and context directly; clicks on the
     * card and the share icon come to its onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.event_banner)
        ImageView eventBanner;

        @BindView(R.id.event_name)
        TextView eventName;

        @BindView(R.id.event_venue)
        TextView eventVenue;

        @BindView(R.id.book_now)
        Button bookNowButton;

        @BindView(R.id.share_event)
        MaterialIconView shareEvent;

        @BindView(R.id.cardview_message_item)
        CardView cardviewMessageItem;

        @BindView(R.id.event_day)
        TextView eventDay;

        @BindView(R.id.event_day_number)
        TextView eventDayNumber;

        @BindView(R.id.event_month)
        TextView eventMonth;

        @BindView(R.id.event_venue_time)
        DrawableTextView eventVenueTime;

        @BindView(R.id.tv_category_strip)
        TextView categoryStrip;

        @BindView(R.id.txt_date)
        TextView txt_date;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding has to come first: the view fields are null until ButterKnife fills them,
            // and the font and listener setup below uses them.
            ButterKnife.bind(this, itemView);
            setTypeface();
            shareEvent.setOnClickListener(this);
            cardviewMessageItem.setOnClickListener(this);
            bookNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                }
            });
        }

        private void setTypeface() {
            Utility.setTypefaceToTextView(mContext, eventName, "fonts/PROXIMANOVA_BOLD.OTF");
            Utility.setTypefaceToTextView(mContext, categoryStrip, "fonts/PROXIMANOVA_REGULAR.OTF");
            Utility.setTypefaceToTextView(mContext, txt_date, "fonts/PROXIMANOVA_REGULAR.OTF");
        }

        @Override
        public void onClick(View view) {

            // Dispatches on the clicked view's id; getAdapterPosition() gives the holder's
            // position at click time rather than at bind time.
            switch (view.getId()) {

                case R.id.cardview_message_item:
                    openEventDescription(data.get(getAdapterPosition()).getEventUrl());
                    break;
                case R.id.share_event:
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The event URL is sent as plain text, and the chooser title comes from the
                    // send_to string resource.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, data.get(getAdapterPosition()).getEventUrl());
                    sendIntent.setType("text/plain");
                    mContext.startActivity(Intent.createChooser(sendIntent, mContext.getResources().getText(R.string.send_to)));
                    break;
            }

        }
    }
}
