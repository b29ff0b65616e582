/*
 * Binds the four ticket-row TextViews of a MyTicketsAdapter.ViewHolder to their views by resource
 * id, and later clears them again. Unbind may run only once per binding.
 */
package com.bralevo.meraevents.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralevo.meraevents.R;

public class MyTicketsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MyTicketsAdapter.ViewHolder target;

    @UiThread
    public MyTicketsAdapter$ViewHolder_ViewBinding(MyTicketsAdapter.ViewHolder target, View source) {
        this.target = target;

        // The required-view lookup fails for a missing id or a view of another type, and the
        // quoted field name is used in that failure.
        target.txt_month = Utils.findRequiredViewAsType(source, R.id.txt_month, "field 'txt_month'", TextView.class);
        target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
        target.txt_ticket_price = Utils.findRequiredViewAsType(source, R.id.txt_ticket_price, "field 'txt_ticket_price'", TextView.class);
        target.txt_view_ticket = Utils.findRequiredViewAsType(source, R.id.txt_view_ticket, "field 'txt_view_ticket'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MyTicketsAdapter.ViewHolder target = this.target;
        // A second unbind is rejected. The target is dropped before the fields are nulled, so
        // later calls see an empty binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txt_month = null;
        target.txt_title = null;
        target.txt_ticket_price = null;
        target.txt_view_ticket = null;
    }
}
