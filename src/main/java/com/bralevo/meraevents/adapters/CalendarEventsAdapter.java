/*
 * Binds EventListModel items to rows showing the title, a date, time and address line, and a
 * colored category tag. Tapping a row picks the target screen: events with has_layout open
 * WebViewEventDetails with a URL that gets a user_id parameter appended, holding the stored user
 * id when logged in and empty otherwise. Other events open DetailActivity with id, slug and
 * category title, and the id and slug are also saved to shared preferences. The view holder sets
 * fonts once when created, using the adapter's context.
 */
package com.bralevo.meraevents.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.home.DetailActivity;
import com.bralevo.meraevents.home.WebViewEventDetails;
import com.bralevo.meraevents.model.EventListModel;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;

import java.util.List;

public class CalendarEventsAdapter extends RecyclerView.Adapter<CalendarEventsAdapter.FeedViewHolder> {

    private List<EventListModel> mEventsList;
    private Context context;

    public CalendarEventsAdapter(List<EventListModel> eventsList, Context context) {
        mEventsList = eventsList;
        try {
            this.context = context;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list both report zero rows.
        return (mEventsList != null && mEventsList.size() > 0) ? mEventsList.size() : 0;
    }

    @Override
    public void onBindViewHolder(final FeedViewHolder holder, final int position) {

        holder.eventName.setText(Html.fromHtml(mEventsList.get(holder.getAdapterPosition()).getTitle()));
        // The listener is set again on each bind, so a recycled row always opens the event for its
        // current position.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent detailIntent;

                if(mEventsList.get(position).isHas_layout()){
                    detailIntent = new Intent(context, WebViewEventDetails.class);
                    if(new SessionManager(context).isLoggedIn()){
                        // The parameter is appended with "&", so a URL ending in "?e=5" becomes
                        // "?e=5&user_id=42" for stored user id 42.
                        detailIntent.putExtra("HAS_LAYOUT_URL", mEventsList.get(position).getHasLayoutWebUrl() + "&user_id=" + Utility.getSharedPrefIntegerData(context,"user_id"));
                    }
                    else{
                        // Logged-out users still get the parameter name, with an empty value.
                        detailIntent.putExtra("HAS_LAYOUT_URL", mEventsList.get(position).getHasLayoutWebUrl() + "&user_id=");
                    }
                }else {
                    detailIntent = new Intent(context, DetailActivity.class);
                    detailIntent.putExtra("EVENT_ID", mEventsList.get(position).getId());
                    detailIntent.putExtra("SLUG",mEventsList.get(position).getSlug());
                    detailIntent.putExtra("Cat_Name", mEventsList.get(position).getCategory_title());
                    Utility.setSharedPrefStringData(context, "EVENT_ID", mEventsList.get(position).getId());
                    Utility.setSharedPrefStringData(context, "EVENT_SLUG", mEventsList.get(position).getSlug());
                }

                context.startActivity(detailIntent);

            }
        });

        // Date and time both come from start_date, joined as "date | time".
        String eventDateWithTime = Utility.getDateForEventActivity(mEventsList.get(position).getStart_date()) + " | " + Utility.getTimeForActivityFormat(mEventsList.get(position).getStart_date());

        // An address that is null or the literal text "null" in any letter case is left off the
        // line.
        if (mEventsList.get(position).getAddress() != null && !mEventsList.get(position).getAddress().equalsIgnoreCase("null")) {
            // Concatenating the parsed HTML turns it into plain text, so markup in the address is
            // stripped rather than styled.
            eventDateWithTime = eventDateWithTime + " | " + Html.fromHtml(mEventsList.get(position).getAddress());
        }

        holder.dateTextView.setText(eventDateWithTime);
        // Visibility is set on every bind because holders are reused across rows.
        holder.tagTextView.setVisibility(View.VISIBLE);
        holder.tagTextView.setText(mEventsList.get(position).getCategory_title());
        // Color.parseColor throws on a null or unparseable color string; the catch falls back to
        // the toolbar0 color resource.
        try {
            holder.tagTextView.setBackgroundColor(Color.parseColor(mEventsList.get(position).getCategory_color()));
        } catch (Exception e) {
            holder.tagTextView.setBackgroundResource(R.color.toolbar0);
        }


    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_home_page_list_items, viewGroup, false);

        return new FeedViewHolder(v);

    }

    /**
     * Non-static so setTypeface can reach the adapter's context.
     */
    class FeedViewHolder extends RecyclerView.ViewHolder {

        private TextView eventName;
        TextView tagTextView;
        ImageView eventImageView;
        LinearLayout parentLayout;
        TextView dateTextView;

        FeedViewHolder(View itemView) {
            super(itemView);
            eventName = itemView.findViewById(R.id.tv_event_name);
            tagTextView = itemView.findViewById(R.id.txt_tag);
            eventImageView = itemView.findViewById(R.id.imv_event_img);
            parentLayout = itemView.findViewById(R.id.ll_parent);
            dateTextView = itemView.findViewById(R.id.txt_date);
            setTypeface();
        }

        private void setTypeface() {
            Utility.setTypefaceToTextView(context, eventName, "fonts/PROXIMANOVA_BOLD.OTF");
            Utility.setTypefaceToTextView(context, tagTextView, "fonts/PROXIMANOVA_REGULAR.OTF");
            Utility.setTypefaceToTextView(context, dateTextView, "fonts/PROXIMANOVA_REGULAR.OTF");
        }

    }


}
