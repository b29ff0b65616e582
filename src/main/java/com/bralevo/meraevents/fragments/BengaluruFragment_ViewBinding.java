/*
 * Binds the five view fields of BengaluruFragment to views looked up by id in the inflated layout,
 * and unbind sets those fields back to null. Binding happens once in the constructor; unbind may
 * run only once afterwards.
 */
package com.bralevo.meraevents.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralevo.meraevents.R;

public class BengaluruFragment_ViewBinding implements Unbinder {
  private BengaluruFragment target;

  @UiThread
  public BengaluruFragment_ViewBinding(BengaluruFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'statusText'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.eventsRecyclerView = Utils.findRequiredViewAsType(source, R.id.events_recycler_view, "field 'eventsRecyclerView'", RecyclerView.class);
    target.bottomProgressbar = Utils.findRequiredViewAsType(source, R.id.bottom_progressbar, "field 'bottomProgressbar'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BengaluruFragment target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusText = null;
    target.progressbar = null;
    target.eventsRecyclerView = null;
    target.bottomProgressbar = null;
    target.swipeRefreshLayout = null;
  }
}
