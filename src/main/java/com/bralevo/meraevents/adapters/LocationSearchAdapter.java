/*
 * Shows a list of location names in a plain list adapter that can also be filtered. Filtering
 * works from a copy of the list, made the first time getFilter is called. Each filter pass
 * replaces the contents of the adapter's list with the matches. That list is the same object
 * passed to the constructor, so the caller's list changes along with it. Each row is drawn in red
 * when its name matches the saved SELECTED_LOCATION preference, ignoring case, and in black
 * otherwise.
 */
package com.bralevo.meraevents.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.model.LocationsModel;
import com.bralevo.meraevents.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    /**
     * Holds the same list object the caller passed in; publishResults clears and refills it in
     * place.
     */
    private List<LocationsModel> mLocationsArrayList;
    private LayoutInflater mLayoutInflater;
    private LocationsFilter locationsFilter;

    public LocationSearchAdapter(Context context, List<LocationsModel> locationsModelList) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mLocationsArrayList = locationsModelList;
    }

    @Override
    public int getCount() {
        return mLocationsArrayList.size();
    }

    @Override
    public Filter getFilter() {
        // Created once and then reused, so its snapshot is the list as it was on this first call.
        // Later filtering never sees items added to the list after that.
        if (locationsFilter == null) {
            locationsFilter = new LocationsFilter(mLocationsArrayList, this);
        }
        return locationsFilter;
    }

    @Override
    public LocationsModel getItem(int position) {
        return mLocationsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids follow the filtered order rather than any
        // property of the location.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LocationSearchViewHolder locationSearchViewHolder;
        // A recycled row already carries its holder in its tag, so the findViewById lookup only
        // runs for newly inflated rows.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_event_search, null);
            locationSearchViewHolder = new LocationSearchViewHolder();
            locationSearchViewHolder.locationText = view.findViewById(R.id.singleItem);
            view.setTag(locationSearchViewHolder);
        } else {
            locationSearchViewHolder = (LocationSearchViewHolder) view.getTag();
        }

        LocationsModel model = getItem(position);
        Utility.setTypefaceToTextView(mContext, locationSearchViewHolder.locationText, "fonts/PROXIMANOVA_REGULAR.OTF");
        locationSearchViewHolder.locationText.setText(model.getLocation());

        // The currently selected location is highlighted in red
        String selectedLocation = Utility.getSharedPrefStringData(mContext, "SELECTED_LOCATION");
        assert selectedLocation != null;
        // Both branches set a colour, so a recycled row that was red returns to black when it no
        // longer matches the saved selection.
        if (selectedLocation.equalsIgnoreCase(model.getLocation())) {
            locationSearchViewHolder.locationText.setTextColor(Utility.getResourceInteger(mContext, R.color.red));
        } else {
            locationSearchViewHolder.locationText.setTextColor(Utility.getResourceInteger(mContext, R.color.black));
        }

        return view;
    }

    private class LocationSearchViewHolder {
        TextView locationText;
    }

    class LocationsFilter extends Filter {
        private List<LocationsModel> originalList;
        private List<LocationsModel> filteredList;
        private LocationSearchAdapter adapter;

        LocationsFilter(List<LocationsModel> arrayItemList, LocationSearchAdapter adapter) {
            this.adapter = adapter;
            // Copies the list because publishResults clears the adapter's list. Filtering straight
            // from that list would lose the entries it was searching.
            originalList = new ArrayList<>(arrayItemList);
            filteredList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Each call fills a new filteredList, so results handed out earlier do not change
            // with it.
            filteredList = new ArrayList<>();
            final FilterResults filterResults = new FilterResults();
            // An empty constraint restores every location from the snapshot.
            if (constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // The match is a case-insensitive substring test on the trimmed input. For
                // example, "  Del " becomes "del", which matches "New Delhi" but not "Mumbai".
                final String filterPattern = constraint.toString().toLowerCase().trim();
                for (final LocationsModel locationsModel : originalList) {
                    if (locationsModel.getLocation().toLowerCase().contains(filterPattern.trim())) {
                        filteredList.add(locationsModel);
                    }
                }
            }
            filterResults.values = filteredList;
            filterResults.count = filteredList.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // Clearing and refilling in place keeps the adapter and the caller pointing at one
                // list, which then holds only the current matches.
                adapter.mLocationsArrayList.clear();
                if (results.values != null) {
                    adapter.mLocationsArrayList.addAll((ArrayList<LocationsModel>) results.values);
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
