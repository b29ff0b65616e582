/*
 * Connects the fragment's four Butter Knife fields to their views: the constructor finds each view
 * by id inside source and assigns it, and unbind clears them again, so the fields hold views only
 * between the two calls.
 */
package com.bralevo.meraevents.sidemenu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralevo.meraevents.R;

public class MyTicketsFragment_ViewBinding implements Unbinder {
  private MyTicketsFragment target;

  @UiThread
  public MyTicketsFragment_ViewBinding(MyTicketsFragment target, View source) {
    this.target = target;

    // Throws when the id is not found or the view has another type, naming the field in the
    // message.
    target.myTicketsList = Utils.findRequiredViewAsType(source, R.id.my_tickets_list, "field 'myTicketsList'", RecyclerView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'statusText'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.img_back = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'img_back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTicketsFragment target = this.target;
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myTicketsList = null;
    target.statusText = null;
    target.swipeRefreshLayout = null;
    target.img_back = null;
  }
}
