/*
 * Turns a list of event models into home-screen rows, with row 0 reserved for a banner header and
 * each later row mapped to the event at index position - 1. Binding the header only remembers its
 * holder, so that BannerSwipeTimerTask can advance the banner ViewPager on the UI thread from a
 * Timer. Binding an event row sets its title, a composed "date | time | address" line and, on the
 * all-categories page, a coloured category tag. A tap on an event row opens either a web page for
 * events that have a layout, after logging a CleverTap "Event Viewed" event, or DetailActivity
 * with the event's id and slug.
 */
package com.bralevo.meraevents.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clevertap.android.sdk.CleverTapAPI;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.customviews.CircleIndicator;
import com.bralevo.meraevents.home.DetailActivity;
import com.bralevo.meraevents.home.WebViewEventDetails;
import com.bralevo.meraevents.model.BannersModel;
import com.bralevo.meraevents.model.EventListModel;
import com.bralevo.meraevents.util.CleverTapSegmentApplication;
import com.bralevo.meraevents.util.SessionManager;
import com.bralevo.meraevents.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * Adapter for the home list: a banner header followed by event items.
 */

public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view types returned by getItemViewType: 0 for the banner header row, 1 for every event
     * row.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private List<EventListModel> mEventsList;
    private Context context;
    private HeaderViewHolder headerViewHolder;

    private BannersViewPagerAdapter mBannersViewPagerAdapter;
    private BannerSwipeTimerTask mBannerSwipeTimerTask;
    private Timer mSwipeTimer;
    private final ArrayList<BannersModel> mBannersModels;
    private int mCategoryPagePos;
    /**
     * Shared across binds and overwritten for each row; it holds only the last bound row's text.
     */
    String eventDateText;
    CleverTapAPI cleverTapApi;

    public HomeListAdapter(List<EventListModel> mEventsList, Context context, int categoryPagePos, ArrayList<BannersModel> mBannersModels) {
        this.mEventsList = mEventsList;
        this.mCategoryPagePos = categoryPagePos;
        this.mBannersModels = mBannersModels;
        try {
            this.context = context;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The CleverTap instance is read once from the application's static field, so it must
        // already be set when the adapter is built.
        cleverTapApi = CleverTapSegmentApplication.cleverTap;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_page_banner_header, parent, false);
            return new HeaderViewHolder(view);

        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_page_list_items, parent, false);
            return new FeedViewHolder(view);
        }

        // getItemViewType only ever returns the two handled types, so this path is not reached.
        return null;
    }

    @Override
    public int getItemCount() {
        // The header is counted only when there are events: 3 events give 4 rows, while a null or
        // empty list gives 0 rows and no header.
        return (mEventsList != null && mEventsList.size() > 0) ? mEventsList.size() + 1
                : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    public boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof HeaderViewHolder) {
            // The header holder is stored so the timer task can reach bannerPager and
            // bannerIndicator; no banner data is bound here.
            headerViewHolder = (HeaderViewHolder) holder;
        } else if (holder instanceof FeedViewHolder) {

            final FeedViewHolder feedViewHolder = (FeedViewHolder) holder;

            // Subtracts one to skip the header: position 1 maps to index 0 and position 3 to index
            // 2.
            final EventListModel eventModel = mEventsList.get(position - 1);

            // Titles can contain HTML markup or entities, so they are rendered through
            // Html.fromHtml instead of being shown raw.
            feedViewHolder.eventName.setText(Html.fromHtml(eventModel.getTitle()));

            feedViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                     {
                        // Events with a layout go to the web view. Other events open
                        // DetailActivity only when both id and slug are non-null; otherwise the
                        // tap does nothing.
                        if (eventModel.isHas_layout()) {

                            Intent layoutIntent = new Intent(context, WebViewEventDetails.class);

                            SessionManager manager = new SessionManager(context);
                            System.out.println("eventname print"+eventModel.getTitle());
                            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                            prodViewedAction.put("Product Name", eventModel.getTitle());
                            prodViewedAction.put("Category", eventModel.getCategory_title());
                            // Sends the date text that this row shows.
                            prodViewedAction.put("Date", feedViewHolder.dateText.getText().toString());
                            // The analytics event name is "Event Viewed", sent with the map of
                            // product name, category and date text as its properties.
                            cleverTapApi.event.push("Event Viewed"/*Clever Tap Event*/, prodViewedAction);

                            if (manager.isLoggedIn()) {
                                // The user id is appended with "&", so the stored layout URL needs
                                // to carry a query string already; logged-out users get an empty
                                // user_id value.
                                layoutIntent.putExtra("HAS_LAYOUT_URL", eventModel.getHasLayoutWebUrl() + "&user_id=" + Utility.getSharedPrefIntegerData(context, "user_id"));
                            } else {
                                layoutIntent.putExtra("HAS_LAYOUT_URL", eventModel.getHasLayoutWebUrl() + "&user_id=");
                            }
                            context.startActivity(layoutIntent);

                        } else {
                            if (eventModel.getId() != null && eventModel.getSlug() != null) {
                                Intent detailIntent = new Intent(context, DetailActivity.class);
                                detailIntent.putExtra("EVENT_ID", String.valueOf(eventModel.getId()));
                                detailIntent.putExtra("SLUG", eventModel.getSlug());
                                detailIntent.putExtra("Cat_Name",eventModel.getCategory_title());
                                // The id and slug are also saved to shared preferences under
                                // "EVENT_ID" and "EVENT_SLUG", besides going into the intent.
                                Utility.setSharedPrefStringData(context, "EVENT_ID", eventModel.getId());
                                Utility.setSharedPrefStringData(context, "EVENT_SLUG", eventModel.getSlug());
                                context.startActivity(detailIntent);


                            }
                        }
                    }

                }
            });

             // Composes "date | time" from the start date, then appends " | address" when the
             // address is present.
             eventDateText = Utility.getDateForEventActivity(eventModel.getStart_date());
            eventDateText = eventDateText + " | " + Utility.getTimeForActivityFormat(eventModel.getStart_date());

            // The address is skipped when it is null or the literal text "null" in any case.
            if (eventModel.getAddress() != null && !eventModel.getAddress().equalsIgnoreCase("null")){
                eventDateText = eventDateText + " | " + Html.fromHtml(eventModel.getAddress());
            }

            feedViewHolder.dateText.setText(eventDateText);

            //Hiding CategoryTag on Individual Category Page
            if (mCategoryPagePos == 0) {
                feedViewHolder.categoryTag.setVisibility(View.VISIBLE);
                feedViewHolder.categoryTag.setText(eventModel.getCategory_title());
                try {
                    // Color.parseColor throws on a null or malformed colour string, such as one
                    // missing its leading '#'; the catch then falls back to the toolbar0 colour.
                    feedViewHolder.categoryTag.setBackgroundColor(Color.parseColor(eventModel.getCategory_color()));
                } catch (Exception e) {
                    feedViewHolder.categoryTag.setBackgroundResource(R.color.toolbar0);
                }
            } else {
                feedViewHolder.categoryTag.setVisibility(View.GONE);
            }
        }

    }

    private void setViewpagerAnimation() {
        try {
            // Timer.schedule throws if the timer is null, already cancelled, or if this task was
            // scheduled before; each of these is caught and printed.
            mSwipeTimer.schedule(mBannerSwipeTimerTask, 800, 4000);  // every 4 seconds after an 800 ms delay

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Timer's background thread, so it posts the page change to the UI thread. That
     * requires adapter.context to be an Activity, adapter to be set, and the header to have been
     * bound.
     */
    class BannerSwipeTimerTask extends TimerTask {
        HomeListAdapter adapter;

        @Override
        public void run() {
            //Update the CurrentItem in the viewPager
            ((Activity) adapter.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int pagePos = adapter.headerViewHolder.bannerPager.getCurrentItem();
                    // Pages run from 0 to size - 1; with 3 banners, pages 0 and 1 advance by one.
                    // On page 2 the test 2 < 2 fails, and resetting the pager adapter returns it
                    // to page 0 with the indicator re-attached.
                    if (pagePos < adapter.mBannersModels.size() - 1) {
                        pagePos = pagePos + 1;
                        adapter.headerViewHolder.bannerPager.setCurrentItem(pagePos);
                    } else {
                        //Go To First Slide
                        adapter.headerViewHolder.bannerPager.setAdapter(adapter.mBannersViewPagerAdapter);
                        adapter.headerViewHolder.bannerIndicator.setViewPager(adapter.headerViewHolder.bannerPager);
                    }

                }
            });
        }
    }


    /**
     * Holds the banner container, pager and page indicator, looked up once by id when the header
     * row is created.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        FrameLayout bannerContainer;
        ViewPager bannerPager;
        CircleIndicator bannerIndicator;

        HeaderViewHolder(View view) {
            super(view);

            bannerContainer = view.findViewById(R.id.fl_banner);
            bannerPager = view.findViewById(R.id.banner_viewpager);
            bannerIndicator = view.findViewById(R.id.indicator);
        }
    }


    /**
     * Views of one event row, looked up once by id; onBindViewHolder only sets their content and
     * listeners.
     */
    class FeedViewHolder extends RecyclerView.ViewHolder {


        private TextView eventName;
        TextView categoryTag;
        ImageView eventImage;
        LinearLayout parentLayout;
        TextView dateText;

        FeedViewHolder(View view) {
            super(view);

            eventName = view.findViewById(R.id.tv_event_name);
            categoryTag = view.findViewById(R.id.txt_tag);
            eventImage = view.findViewById(R.id.imv_event_img);
            parentLayout = view.findViewById(R.id.ll_parent);
            dateText = view.findViewById(R.id.txt_date);

            setTypeface();
        }
        /**
         * Fonts are loaded by asset path once per created holder rather than on every bind.
         */
        private void setTypeface() {
            Utility.setTypefaceToTextView(context, eventName, "fonts/PROXIMANOVA_BOLD.OTF");
            Utility.setTypefaceToTextView(context, categoryTag, "fonts/PROXIMANOVA_REGULAR.OTF");
            Utility.setTypefaceToTextView(context, dateText, "fonts/PROXIMANOVA_REGULAR.OTF");
        }
    }
}
