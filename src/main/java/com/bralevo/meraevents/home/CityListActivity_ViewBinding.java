/*
 * Binds one activity to the view holding its layout: the constructor fills eight fields and one
 * click listener, and unbind() undoes exactly that work. The held target also records whether the
 * binding is still live.
 */
package com.bralevo.meraevents.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralevo.meraevents.R;

/**
 * Copies the bound views into the activity's fields, sends clicks on the current-location text to
 * onClick(), and clears both again on unbind.
 */
public class CityListActivity_ViewBinding implements Unbinder {
  private CityListActivity target;

  /**
   * Kept only so unbind() can remove the click listener from the same view it was set on.
   */
  private View viewGetcurrentLocation;

  @UiThread
  public CityListActivity_ViewBinding(final CityListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so a layout mismatch shows up during binding, not as a later null.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'myToolbar'", Toolbar.class);
    target.cityFilter = Utils.findRequiredViewAsType(source, R.id.city_filter, "field 'cityFilter'", EditText.class);
    target.citiesList = Utils.findRequiredViewAsType(source, R.id.cities_list, "field 'citiesList'", ListView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'statusText'", TextView.class);
    target.activityCityList = Utils.findRequiredViewAsType(source, R.id.activity_city_list, "field 'activityCityList'", CoordinatorLayout.class);
    // Looked up untyped first because this one view feeds both the typed field and the click
    // listener; the message names both in case the lookup fails.
    view = Utils.findRequiredView(source, R.id.getcurrent_Location, "field 'tvCurrentLocation' and method 'onClick'");
    target.tvCurrentLocation = Utils.castView(view, R.id.getcurrent_Location, "field 'tvCurrentLocation'", TextView.class);
    viewGetcurrentLocation = view;
    // Butter Knife's debouncing listener ignores taps that arrive before it re-enables itself, so
    // a quick double tap reaches onClick() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CityListActivity target = this.target;
    // The target is cleared before the fields, so a second call hits this check and throws instead
    // of writing to an activity that is already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.cityFilter = null;
    target.citiesList = null;
    target.progressbar = null;
    target.swipeRefreshLayout = null;
    target.statusText = null;
    target.activityCityList = null;
    target.tvCurrentLocation = null;

    // Removing the listener drops the view's hold on this anonymous class and, through it, on the
    // activity.
    viewGetcurrentLocation.setOnClickListener(null);
    viewGetcurrentLocation = null;
  }
}
