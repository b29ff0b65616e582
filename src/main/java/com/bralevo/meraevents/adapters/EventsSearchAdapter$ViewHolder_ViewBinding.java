/*
 * Binds the single event-name TextView of EventsSearchAdapter.ViewHolder from an item view and
 * clears it on unbind(), which may be called only once.
 */
package com.bralevo.meraevents.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralevo.meraevents.R;

public class EventsSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
    private EventsSearchAdapter.ViewHolder target;

    @UiThread
    public EventsSearchAdapter$ViewHolder_ViewBinding(EventsSearchAdapter.ViewHolder target, View source) {
        this.target = target;

        target.eventName = Utils.findRequiredViewAsType(source, R.id.textview_event_name, "field 'eventName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EventsSearchAdapter.ViewHolder target = this.target;
        // A second unbind() throws, because the target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.eventName = null;
    }
}
