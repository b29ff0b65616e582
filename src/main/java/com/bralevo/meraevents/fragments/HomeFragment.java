/*
 * Shows the home screen: a tab bar and events pager built from the server's category list, a
 * banner pager that swipes on a timer, and a toolbar whose colors follow the selected tab.
 * getCategories stores the response in categoriesData after inserting an All entry at index 0.
 * setUpViewPager builds the pager and tabs from categoriesData, or starts the fetch while it is
 * still null. onTabSelected reads the same list to choose the header color. ButterKnife binds the
 * view fields in onCreateView, and the network callbacks, click handlers and timers use those
 * fields afterwards.
 */
package com.bralevo.meraevents.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.internal.zzahn;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.adapters.BannersViewPagerAdapter;
import com.bralevo.meraevents.adapters.EventScreenPageAdapter;
import com.bralevo.meraevents.customviews.CircleIndicator;
import com.bralevo.meraevents.home.CityListActivity;
import com.bralevo.meraevents.home.HomeActivity;
import com.bralevo.meraevents.home.SearchResultsActivity;
import com.bralevo.meraevents.model.CategoriesResponseModel;
import com.bralevo.meraevents.response.CommonError;
import com.bralevo.meraevents.util.BaseActivity;
import com.bralevo.meraevents.util.Constants;
import com.bralevo.meraevents.util.ErrorUtils;
import com.bralevo.meraevents.util.Utility;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates a HomeFragment
 * It also modifies the header based on the selection
 * It requests the categories from the server in onCreate
 */
public class HomeFragment extends Fragment implements TabLayout.OnTabSelectedListener, View.OnClickListener, BengaluruFragment.OnFragmentInteractionListener {

    /**
     * Bundle keys for the two newInstance arguments; a param1 of "others", in any letter case,
     * opens the events pager on index 1.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String TAG = "HomeFragment";
    /**
     * Set in onAttach; it supplies the network client and the alert dialogs used by the callbacks.
     */
    private BaseActivity mBaseActivity;
    @BindView(R.id.tabs)
    TabLayout mTabsLayout;
    @BindView(R.id.events_all_screen)
    ViewPager mEventsAllScreen;
    @BindView(R.id.status_text)
    TextView statusText;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.fi_search)
    FloatingActionButton fi_search;
    @BindView(R.id.banner_viewpager)
    ViewPager banner_viewpager;
    @BindView(R.id.indicator)
    CircleIndicator mPagerindicator;
    @BindView(R.id.fl_banner)
    FrameLayout fl_banner;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private Toolbar toolbar;
    /**
     * Stays null until a successful categories response; after that its category list starts with
     * the added All entry, and onTabSelected uses a tab's position directly as an index into that
     * list.
     */
    private CategoriesResponseModel categoriesData = null;
    private EventScreenPageAdapter mEventScreenPageAdapter;
    private ProgressDialog mProgressDialog;

    /*
    * ViewPagerBanner items
    * */
    private BannersViewPagerAdapter mBannersViewPagerAdapter;
    /**
     * Banner list from the same response; the banner pager and timer are set up only when it has
     * at least one entry.
     */
    private List<CategoriesResponseModel.ResponseModel.BannerListModel> mBannersModels;
    private BannerSwipeTimerTask mBannerSwipeTimerTask;
    /**
     * Drives the banner auto-swipe; setUpViewPagerBanners replaces it and onDestroyView cancels
     * it.
     */
    private Timer mSwipeTimer;
    /**
     * Root view kept from onCreateView so that setUI can find the toolbar in it.
     */
    private View view;

    /**
     * Fetches the categories from the server, prepends an "All" category
     * and sets up the events pager and the banners.
     */
    private void getCategories() {
        // Shown before the request starts and hidden again in the response callback or the failure
        // callback.
        progressbar.setVisibility(View.VISIBLE);
        // Retrofit runs the call asynchronously and delivers both callbacks on the Android main
        // thread, so they may update views directly.
        mBaseActivity.client.getCategories().enqueue(new Callback<CategoriesResponseModel>() {
            @Override
            public void onResponse(Call<CategoriesResponseModel> call, Response<CategoriesResponseModel> response) {
                if (response.isSuccessful()) {
                    categoriesData = response.body();
                    // The All entry goes in at index 0 with id 0, so a server list of Music,
                    // Sports becomes All, Music, Sports and tab 0 always means every category.
                    CategoriesResponseModel.ResponseModel.CategoryListModel mModel = new CategoriesResponseModel.ResponseModel.CategoryListModel();
                    mModel.setName("All");
                    mModel.setId(0);
                    categoriesData.getResponse().getCategoryList().add(0, mModel);

                    mBannersModels = categoriesData.getResponse().getBannerList();
                    try {
                        // categoriesData is now non-null, so this builds the adapter and tabs
                        // instead of starting another fetch.
                        setUpViewPager(false);
                        // The "others" argument is applied here too, since onCreateView had no
                        // pages to select when the categories were still loading.
                        if (mParam1 != null && mParam1.equalsIgnoreCase("others")) {
                            setOtherTab(1);
                        }

                        if (mBannersModels != null && mBannersModels.size() > 0) {
                            setUpViewPagerBanners();
                            fl_banner.setVisibility(View.VISIBLE);
                        } else {
                            fl_banner.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The pager becomes visible even when the setup above threw, since that
                    // exception is only printed.
                    if (mEventsAllScreen != null)
                        mEventsAllScreen.setVisibility(View.VISIBLE);
                } else {
                    try {
                        // Turns the error body into a CommonError and shows its messages; any
                        // failure while parsing or showing the error is silently ignored.
                        CommonError mCommonError = ErrorUtils.parseError(response);
                        mBaseActivity.showAlertDialog(mCommonError.getResponse().getMessages().toString());
                    } catch (Exception e) {

                    }
                }
                if (progressbar != null)
                    progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<CategoriesResponseModel> call, Throwable t) {
                // On a network failure the pager is hidden and the status text shows the generic
                // error string instead.
                mBaseActivity.showAlertDialog(t.getMessage());
                mEventsAllScreen.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(mBaseActivity.getResources().getString(R.string.somehting_wrong));
            }
        });
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments travel through newInstance instead.
     */
    public HomeFragment() {

    }

    /**
     * Storing the parameters in the arguments Bundle lets them survive recreation; onCreate reads
     * them back.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Puts this fragment's toolbar in place as the activity's action bar with its title and home
     * views hidden, adds the custom title layout, and wires the menu icon, header image, search
     * button and tab listener to this fragment. The bound fields must already be set, so it runs
     * only after ButterKnife.bind.
     */
    private void setUI() {
        AppCompatActivity mAppCompatActivity = (AppCompatActivity) getActivity();
        toolbar = view.findViewById(R.id.toolbar);
        mAppCompatActivity.setSupportActionBar(toolbar);

        if (mAppCompatActivity.getSupportActionBar() != null) {
            mAppCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mAppCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            mAppCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        View mView = View.inflate(getActivity(), R.layout.action_title_event, null);
        toolbar.addView(mView);
        ImageView mImgMenu = mView.findViewById(R.id.img_menu);
        mImgMenu.setOnClickListener(this);
        fi_search.setOnClickListener(this);
        ImageView img_app_header = mView.findViewById(R.id.img_app_header);
        img_app_header.setOnClickListener(this);

        mTabsLayout.addOnTabSelectedListener(this);
    }

    /**
     * Sets up the banner pager and a timer that swipes it automatically
     */
    private void setUpViewPagerBanners() {
        mBannersViewPagerAdapter = new BannersViewPagerAdapter(getActivity(), mBannersModels, banner_viewpager);
        banner_viewpager.setAdapter(mBannersViewPagerAdapter);

        mPagerindicator.setViewPager(banner_viewpager);

        // The Handler belongs to the calling thread, which is the main thread when the categories
        // callback calls this; the TimerTask runs on the timer's own thread and only posts update,
        // so every pager change happens on the main thread.
        Handler handler = new Handler();
        Runnable update = new Runnable() {
            public void run() {
                // The last page is the pager's wrap page (BannersViewPagerAdapter sends it back
                // to page 0), so the counter goes back to 0 before it and the indicator is
                // reattached. With 4 pages the pages shown are 0, 1, 2, 0, 1, 2 and so on.
                if (currentPage == mBannersViewPagerAdapter.getCount() - 1) {
                    currentPage = 0;
                    mPagerindicator.setViewPager(banner_viewpager);
                }
                banner_viewpager.setCurrentItem(currentPage++, true);
            }
        };

        // A new Timer is created on each call; an earlier one is cancelled first, and the view's
        // destruction cancels the last.
        if (mSwipeTimer != null) {
            mSwipeTimer.cancel();
        }
        mSwipeTimer = new Timer();
        mSwipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, DELAY_MS, PERIOD_MS);
    }

    /**
     * Shared by the posted update runnable; it holds the next banner index to show.
     */
    private int currentPage = 0;
    /**
     * The first automatic swipe comes 1000 ms after setup, then one every 5000 ms.
     */
    private long DELAY_MS = 1000, PERIOD_MS = 5000;

    /**
     * Timer.schedule throws if the timer was cancelled or the task was already scheduled, and a
     * null timer or task throws as well; any of these is printed and ignored.
     */
    private void setViewpagerAnimation() {
        try {
            mSwipeTimer.schedule(mBannerSwipeTimerTask, DELAY_MS, PERIOD_MS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one color to the toolbar, the tab bar and the search button tint. For example,
     * "#5f259f" sets all three to purple. A null or unparseable code makes Color.parseColor throw,
     * and the catch block then applies the fallback colors.
     */
    public void changeHeaderColor(String colorCode) {
        try {
            Utility.printLog("COLOR CODE", colorCode);
            toolbar.setBackgroundColor(Color.parseColor(colorCode));
            mTabsLayout.setBackgroundColor(Color.parseColor(colorCode));
            fi_search.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorCode)));
        } catch (Exception e) {
            // Fallback colors: the toolbar0 resource for the bars and a fixed red tint for the
            // search button.
            toolbar.setBackgroundResource(R.color.toolbar0);
            mTabsLayout.setBackgroundResource(R.color.toolbar0);
            fi_search.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#c62828")));

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both parameters stay null and no tab preselection
        // happens.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        try {
            // The view fields are not bound yet at this stage, so any exception from the fetch is
            // only printed; the fetch is started again from setUpViewPager in onCreateView while
            // categoriesData is still null.
            getCategories();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the calendar and location items; this runs only because onCreateView calls
        // setHasOptionsMenu(true).
        inflater.inflate(R.menu.home_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding has to happen before setUI and setUpViewPager, which both use the bound views.
        view = inflater.inflate(R.layout.fragment_view_pager, container, false);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        mProgressDialog = new ProgressDialog(getActivity());
        setUI();
        try {
            setUpViewPager(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every callback of this listener is empty, so it has no effect on paging.
        mEventsAllScreen.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The "others" argument opens the events pager on index 1. Without pages yet the call is
        // ignored, and the categories response applies it once the pages exist.
        if (mParam1 != null && mParam1.equalsIgnoreCase("others")) {
            setOtherTab(1);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException;
        // mBaseActivity is used for the network client and the alerts.
        mBaseActivity = (BaseActivity) context;
    }

    /**
     * mListener is not assigned anywhere here, so this forwards only if some other code sets it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner timer swipes this view's pager, so it stops with the view.
        if (mSwipeTimer != null) {
            mSwipeTimer.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The menu icon calls the host's updateUserafterLogin, which requires the host
            // activity to be a HomeActivity.
            case R.id.img_menu:
                ((HomeActivity) getActivity()).updateUserafterLogin();
                break;
            case R.id.img_app_header:
                // The header image shows a progress dialog, then after 100 ms dismisses it and
                // selects tab 0; if tab 0 was not already selected, onTabSelected resets the
                // header to purple.
                if (mProgressDialog != null)
                    mProgressDialog.show();
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            if (mTabsLayout.getTabAt(0) != null)
                                mTabsLayout.getTabAt(0).select();
                        }
                    }, 100);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                }
                break;

            case R.id.fi_search:
                // The search button opens SearchResultsActivity with no extras.
                Intent intent = new Intent(getActivity(), SearchResultsActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_calender:
                ((HomeActivity) getActivity()).navigateFragment(new CalendarFragment(), "CalendarFragment");
                break;
            case R.id.menu_location:
                // The request is started from the activity, so the result reaches the host
                // activity first; this fragment's onActivityResult sees it only if the activity
                // passes it on.
                Intent intentLocation = new Intent(getActivity(), CityListActivity.class);
                getActivity().startActivityForResult(intentLocation, Constants.CITY_LIST_REQUEST_CODE);
                break;
            case android.R.id.home:

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab 0, the All entry, always uses the fixed purple. Any other tab uses its category's
        // themecolor; for example tab 2 reads getCategoryList().get(2). If the data is still null
        // or the index is out of range, the exception is printed and the colors stay unchanged.
        int position = tab.getPosition();
        try {
            if (position == 0) {
                changeHeaderColor("#5f259f");
            } else {
                changeHeaderColor(categoriesData.getResponse().getCategoryList().get(position).getThemecolor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Has no effect until the pager has an adapter with more than i pages, which is why the
     * response callback calls it again.
     */
    public void setOtherTab(int i) {
        mEventsAllScreen.setCurrentItem(i);
    }

    /**
     * Builds a new adapter and tab set from categoriesData; while that is still null it starts the
     * fetch and returns, and the response callback calls this again. isFromCityList keeps the
     * current page across the rebuild; for example a user on page 3 who picks a city comes back to
     * page 3, whereas false leaves the page to the new adapter.
     */
    public void setUpViewPager(boolean isFromCityList) {
        if (categoriesData == null) {
            try {
                getCategories();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        int pos = 0;
        if (isFromCityList) {
            pos = mEventsAllScreen.getCurrentItem();
        }
        mEventScreenPageAdapter = new EventScreenPageAdapter(getChildFragmentManager(), getActivity(), categoriesData);
        mEventsAllScreen.setAdapter(mEventScreenPageAdapter);
        // setupWithViewPager recreates the tabs from the new adapter's pages, so this must follow
        // setAdapter.
        mTabsLayout.setupWithViewPager(mEventsAllScreen);


        if (isFromCityList) {
            mEventsAllScreen.setCurrentItem(pos);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful city pick rebuilds the pages from the existing categoriesData while keeping
        // the current page; other request codes and a cancelled pick change nothing.
        if (Constants.CITY_LIST_REQUEST_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    setUpViewPager(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Timer task for an alternative banner swipe. It runs on the timer thread and moves the pager
     * changes onto the UI thread.
     */
    class BannerSwipeTimerTask extends TimerTask {
        HomeFragment homeFragment;

        @Override
        public void run() {

            // homeFragment is never assigned in this class, so the code inside this runnable
            // depends on that field being set somewhere else first.
            zzahn.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int nextVisibleItem = homeFragment.banner_viewpager.getCurrentItem();
                    // Steps forward one banner at a time up to the last index, size minus 1. With
                    // 3 banners the pages shown are 0, 1, 2; after that the adapter is set again,
                    // which sends the pager back to page 0, and the indicator is reattached.
                    if (homeFragment.mBannersModels != null && nextVisibleItem < homeFragment.mBannersModels.size() - 1) {
                        nextVisibleItem++;
                        homeFragment.banner_viewpager.setCurrentItem(nextVisibleItem);
                    } else {
                        homeFragment.banner_viewpager.setAdapter(homeFragment.mBannersViewPagerAdapter);
                        homeFragment.mPagerindicator.setViewPager(homeFragment.banner_viewpager);
                    }
                }
            });
        }
    }
}
