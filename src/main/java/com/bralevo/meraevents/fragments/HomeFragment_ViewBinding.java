/*
 * Holds ButterKnife's bindings for HomeFragment. The constructor looks up each annotated view by
 * its id in the inflated layout and assigns it to the matching fragment field.
 * findRequiredViewAsType throws when the id is missing or the view has the wrong type, and its
 * message names the field. unbind clears the same fields so the views are no longer referenced,
 * and it may run only once.
 */
package com.bralevo.meraevents.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.customviews.CircleIndicator;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Every lookup is required, so the fragment's layout must contain all eight ids.
    target.mTabsLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabsLayout'", TabLayout.class);
    target.mEventsAllScreen = Utils.findRequiredViewAsType(source, R.id.events_all_screen, "field 'mEventsAllScreen'", ViewPager.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'statusText'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.fi_search = Utils.findRequiredViewAsType(source, R.id.fi_search, "field 'fi_search'", FloatingActionButton.class);
    target.banner_viewpager = Utils.findRequiredViewAsType(source, R.id.banner_viewpager, "field 'banner_viewpager'", ViewPager.class);
    target.mPagerindicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mPagerindicator'", CircleIndicator.class);
    target.fl_banner = Utils.findRequiredViewAsType(source, R.id.fl_banner, "field 'fl_banner'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabsLayout = null;
    target.mEventsAllScreen = null;
    target.statusText = null;
    target.progressbar = null;
    target.fi_search = null;
    target.banner_viewpager = null;
    target.mPagerindicator = null;
    target.fl_banner = null;
  }
}
