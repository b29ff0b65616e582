/*
 * Backs a filterable list of event titles. The filter snapshots the adapter's list when first
 * requested and matches titles against the query without regard to case. Publishing clears the
 * adapter's list and refills it with the matches, then notifies the view. Because the adapter
 * keeps the list object given to its constructor, the caller's list changes with each filter; the
 * snapshot keeps the full set so a wider query can bring items back.
 */
package com.bralevo.meraevents.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.model.EventListModel;
import com.bralevo.meraevents.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class EventSearchAdapter extends BaseAdapter implements Filterable {

    private EventNamesFilter eventNamesFilter;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<EventListModel> mEventNamesArrayList;

    public EventSearchAdapter(Context context, ArrayList<EventListModel> eventNames) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mEventNamesArrayList = eventNames;

    }

    @Override
    public int getCount() {

        return (mEventNamesArrayList != null) ? mEventNamesArrayList.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // Created once, so the snapshot is taken at the first getFilter call and events added to
        // the list later are not searched.
        if (eventNamesFilter == null) {

            eventNamesFilter = new EventNamesFilter(mEventNamesArrayList, this);

        }

        return eventNamesFilter;
    }

    @Override
    public EventListModel getItem(int position) {
        return mEventNamesArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position serves as the id, so ids shift when the filtered list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        EventSearchViewHolder holder;
        // A recycled row keeps its holder in the view tag, so findViewById runs only when a row is
        // first inflated.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_event_search, null);

            holder = new EventSearchViewHolder();
            holder.titleTextView = view.findViewById(R.id.singleItem);
            view.setTag(holder);
        } else {
            holder = (EventSearchViewHolder) view.getTag();

        }
        EventListModel item = getItem(position);
        // The font is applied on every call, including for recycled rows.
        Utility.setTypefaceToTextView(mContext, holder.titleTextView, "fonts/PROXIMANOVA_REGULAR.OTF");
        holder.titleTextView.setText(Html.fromHtml(item.getTitle()));
        return view;
    }

    class EventNamesFilter extends Filter {
        private EventSearchAdapter adapter;
        private List<EventListModel> originalList;
        private List<EventListModel> filteredList;

        EventNamesFilter(List<EventListModel> eventsList, EventSearchAdapter adapter) {

            try {
                this.adapter = adapter;

                // The copy is needed because publishResults clears the adapter's list, which is
                // this same object; without it the first filter run would empty the source.
                originalList = new ArrayList<>(eventsList);

                filteredList = new ArrayList<>();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Each run fills a new result list, so a run never changes the list that an earlier
            // run handed to publishResults.
            filteredList = new ArrayList<>();
            final FilterResults results = new FilterResults();

            // An empty query restores every event from the snapshot.
            if (constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // A query of "  Rock " becomes "rock" and matches a title such as "Rock Night".
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (final EventListModel event : originalList) {
                    if (event.getTitle().toLowerCase().contains(filterPattern.trim())) {

                        filteredList.add(event);

                    }
                }
            }

            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // Runs on the UI thread; the list is cleared before refilling, so the result
                // replaces rather than extends the current rows.
                adapter.mEventNamesArrayList.clear();

                // Null values leave the list empty.
                if (results.values != null) {
                    adapter.mEventNamesArrayList.addAll((ArrayList) results.values);
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class EventSearchViewHolder {

        TextView titleTextView;

    }

}
