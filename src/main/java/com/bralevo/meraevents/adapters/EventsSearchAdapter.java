/*
 * Shows search results as a list of event titles. onCreateViewHolder inflates
 * events_search_list_item, and the ViewHolder binds its single TextView through ButterKnife and
 * sets its font. onBindViewHolder sets each title and makes a tap on it open DetailActivity with
 * that event's id.
 */
package com.bralevo.meraevents.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.home.DetailActivity;
import com.bralevo.meraevents.model.EventsList;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;

import java.util.List;

public class EventsSearchAdapter extends RecyclerView.Adapter<EventsSearchAdapter.ViewHolder>  {

    /**
     * Used as passed in, not copied; the caller must keep it non-null and notify the adapter after
     * changing it.
     */
    private final List<EventsList.ResponseBean.EventListBean> data;
    private final Context mContext;
    private SessionManager mSessionManager;
    private RecyclerView eventsRecyclerView;
    private final String categoryId;

    public EventsSearchAdapter(Context context, List<EventsList.ResponseBean.EventListBean> data, RecyclerView eventsRecyclerView, String categoryId) {
        this.data = data;
        this.mContext = context;
        this.eventsRecyclerView = eventsRecyclerView;
        this.categoryId = categoryId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.events_search_list_item, parent, false);
        // A fresh SessionManager is created for every holder that is inflated.
        mSessionManager = new SessionManager(mContext);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Only the title is shown for each result; the bean's other fields are not used here.
        holder.eventName.setText(data.get(position).getTitle());

        // A new listener is attached on every bind so that it captures the current position; the
        // id is passed as a String extra under "EVENT_ID".
        holder.eventName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("EVENT_ID",String.valueOf(data.get(position).getId()));
                mContext.startActivity(intent);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.textview_event_name)
        TextView eventName;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills eventName here, so it must run before setTypeface, which reads
            // that field.
            ButterKnife.bind(this, itemView);
            setTypeface();
        }

        private void setTypeface() {
            Utility.setTypefaceToTextView(mContext, eventName, "fonts/PROXIMANOVA_REGULAR.OTF");

        }

        @Override
        public void onClick(View view) {
            view.getId();
        }
    }
}
