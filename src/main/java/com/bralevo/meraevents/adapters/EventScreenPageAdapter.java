/*
 * Supplies one BengaluruFragment page per category in a CategoriesResponseModel, titled with the
 * category name. Each fragment gets the fixed string "others", the city ID selected in
 * SessionManager and the category ID as a string. FragmentStatePagerAdapter creates pages on
 * demand through getItem and may destroy and recreate them as the user swipes.
 */
package com.bralevo.meraevents.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bralevo.meraevents.fragments.BengaluruFragment;
import com.bralevo.meraevents.model.CategoriesResponseModel;
import com.bralevo.meraevents.util.SessionManager;

public class EventScreenPageAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private final SessionManager mSessionManager;
    private final CategoriesResponseModel data;

    public EventScreenPageAdapter(FragmentManager fragmentManager, Context context, CategoriesResponseModel data) {
        super(fragmentManager);
        mContext = context;
        mSessionManager = new SessionManager(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        // Null data gives zero pages; when data is present its response and category list are read
        // without null checks.
        if (data != null && data.getResponse().getCategoryList().size() > 0) {
            return data.getResponse().getCategoryList().size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        String cityID = "others";
        if (data != null) {
            // A category with id 12 yields the fragment argument "12".
            return BengaluruFragment.newInstance(cityID, mSessionManager.getSelectedCityId(), String.valueOf(data.getResponse().getCategoryList().get(position).getId()));
        }
        // Only reached when data is null, in which case category "8" is used.
        return BengaluruFragment.newInstance(cityID, mSessionManager.getSelectedCityId(), "8");
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads data without a null check; it is only called for positions that getCount reported.
        return data.getResponse().getCategoryList().get(position).getName();
    }

}
