/*
 * Shows a notifications screen that holds only an empty state: a list with a layout manager but no
 * adapter, a visible "no notifications" image, a title, and a back icon that opens the side menu.
 * At each start the screen name is passed to Utility.
 */
package com.bralevo.meraevents.sidemenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.util.Utility;

public class NotificationFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "NotificationFragment";
    private View mRootView;

    private void setUI() {
        RecyclerView recyclerView;
        TextView txtTitle;
        recyclerView = mRootView.findViewById(R.id.my_notifications_recycler_view);
        // The list gets a layout manager but no adapter, so it stays empty.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ImageView imgNoNotifications = mRootView.findViewById(R.id.img_no_notifications);
        txtTitle = mRootView.findViewById(R.id.txt_title);
        txtTitle.setText(R.string.notifications);
        mRootView.findViewById(R.id.img_back).setOnClickListener(this);
        // The empty-state image is always made visible, since no items are ever loaded.
        imgNoNotifications.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon opens the side menu of the host, which must be a HomeActivity.
            case R.id.img_back:
                ((HomeActivity) getActivity()).openSlideMenu();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // If inflating or setUI throws, the error is only logged, and the returned view may be
        // null or only partly set up.
        try {
            mRootView = inflater.inflate(R.layout.fragment_notifications, container, false);
            setUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Utility.ScreenName(getActivity(), TAG);
        Utility.customDimensions(getActivity(), TAG);
    }
}
