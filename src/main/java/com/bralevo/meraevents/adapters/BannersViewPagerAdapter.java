/*
 * Shows banner images in a ViewPager, one inflated page per banner, with Picasso loading each
 * image into its page. Tapping a banner opens DetailActivity with that banner's event ID and also
 * saves the ID in shared preferences under "EVENT_ID". The constructor registers a page-change
 * listener on the pager, so landing on the last page scrolls the pager back to the first.
 */
package com.bralevo.meraevents.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.bralevo.meraevents.R;
import com.bralevo.meraevents.home.DetailActivity;
import com.bralevo.meraevents.model.CategoriesResponseModel;
import com.bralevo.meraevents.util.Utility;

import java.util.List;

public class BannersViewPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<CategoriesResponseModel.ResponseModel.BannerListModel> mBannersArrayList;
    private final LayoutInflater mLayoutInflater;
    private final ViewPager mBannerViewPager;

    public BannersViewPagerAdapter(Context context, List<CategoriesResponseModel.ResponseModel.BannerListModel> bannersList, ViewPager bannerViewPager) {
        mContext = context;
        mBannersArrayList = bannersList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBannerViewPager = bannerViewPager;
        // setOnPageChangeListener replaces any listener set earlier through this method, so this
        // adapter owns the pager's page-change callback.
        mBannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // With 4 banners, selecting index 3 triggers an animated jump back to index 0, so
                // swiping forward loops to the start.
                if (position == getCount() - 1) {
                    mBannerViewPager.setCurrentItem(0, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so identity comparison
        // is enough to match a view to its page.
        return view == object;
    }

    @Override
    public int getCount() {
        // A null banner list yields zero pages rather than an exception.
        return (mBannersArrayList != null) ? mBannersArrayList.size() : 0;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView offersImg;

        // Not attached on inflate because the view is added to the container explicitly before
        // returning.
        View itemView = mLayoutInflater.inflate(R.layout.item_home_screen_banners_view_pager, container, false);
        offersImg = itemView.findViewById(R.id.img_offers);
        // Final so the click listener captures this page's banner rather than a later position.
        final CategoriesResponseModel.ResponseModel.BannerListModel banner = mBannersArrayList.get(position);

        // The dark transparent placeholder shows until Picasso finishes loading the banner image.
        Picasso.with(mContext).load(
                banner.getBannerImage()).
                placeholder(android.R.drawable.screen_background_dark_transparent).into(offersImg);

        offersImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent(mContext, DetailActivity.class);
                detailIntent.putExtra("EVENT_ID", String.valueOf(banner.getEventid()));
                mContext.startActivity(detailIntent);
                // Saved as a string under the same key as the intent extra, so later screens can
                // read the ID without the intent.
                Utility.setSharedPrefStringData(mContext, "EVENT_ID", String.valueOf(banner.getEventid()));

            }
        });

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem for this position.
        container.removeView((View) object);
    }

}
