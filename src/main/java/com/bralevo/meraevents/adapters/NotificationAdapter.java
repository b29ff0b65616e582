/*
 * Shows notifications in a RecyclerView, with each row giving an event's name, date and
 * description as plain text. Rows are inflated with the inflater taken from the context at
 * construction. Each holder sets its fonts once, when it is created: bold for the title and
 * regular for the other two fields. The holder class is inner so it can reach the adapter's
 * context for those fonts. Binding only copies the three model strings into the TextViews.
 */
package com.bralevo.meraevents.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.model.NotificationModel;
import com.bralevo.meraevents.util.Utility;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private Context mContext;
    private ArrayList<NotificationModel> mNotificationArrayList;
    private LayoutInflater mLayoutInflater;

    public NotificationAdapter(Context context, ArrayList<NotificationModel> notificationModelArrayList) {
        this.mContext = context;
        this.mNotificationArrayList = notificationModelArrayList;
        // The inflater comes from the constructor's context and not from the parent, so rows take
        // their theme from that context.
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return mNotificationArrayList.size();
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        // The list is read directly, so structural changes made outside the adapter need a
        // matching notify call from the caller.
        NotificationModel model = mNotificationArrayList.get(position);
        holder.txt_title.setText(model.getEventName());
        holder.txt_time.setText(model.getEventDate());
        holder.txt_description.setText(model.getEventDescription());
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_title;
        private TextView txt_time;
        private TextView txt_description;

        NotificationViewHolder(View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_description = itemView.findViewById(R.id.txt_description);
            // Fonts are applied here and not in onBindViewHolder, so recycled holders keep them
            // without loading them again.
            Utility.setTypefaceToTextView(mContext, txt_title, "fonts/PROXIMANOVA_BOLD.OTF");
            Utility.setTypefaceToTextView(mContext, txt_time, "fonts/PROXIMANOVA_REGULAR.OTF");
            Utility.setTypefaceToTextView(mContext, txt_description, "fonts/PROXIMANOVA_REGULAR.OTF");
        }
    }
}
