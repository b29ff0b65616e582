/*
 * Connects each view field of an EventsAdapter.ViewHolder to the view with the matching id inside
 * one inflated item view, and later clears those fields again. The constructor does all lookups at
 * once through ButterKnife's Utils.findRequiredViewAsType, and unbind() undoes them. The two calls
 * are paired: bind once, unbind once.
 */
package com.bralevo.meraevents.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.customviews.DrawableTextView;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class EventsAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind() runs; null afterwards, which is how a second unbind is
     * detected.
     */
    private EventsAdapter.ViewHolder target;

    @UiThread
    public EventsAdapter$ViewHolder_ViewBinding(EventsAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with an exception if the id is absent from the layout or the view has
        // another type; the quoted text names the field in that message.
        target.eventBanner = Utils.findRequiredViewAsType(source, R.id.event_banner, "field 'eventBanner'", ImageView.class);
        target.eventName = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'eventName'", TextView.class);
        target.eventVenue = Utils.findRequiredViewAsType(source, R.id.event_venue, "field 'eventVenue'", TextView.class);
        target.bookNowButton = Utils.findRequiredViewAsType(source, R.id.book_now, "field 'bookNowButton'", Button.class);
        target.shareEvent = Utils.findRequiredViewAsType(source, R.id.share_event, "field 'shareEvent'", MaterialIconView.class);
        target.cardviewMessageItem = Utils.findRequiredViewAsType(source, R.id.cardview_message_item, "field 'cardviewMessageItem'", CardView.class);
        target.eventDay = Utils.findRequiredViewAsType(source, R.id.event_day, "field 'eventDay'", TextView.class);
        target.eventDayNumber = Utils.findRequiredViewAsType(source, R.id.event_day_number, "field 'eventDayNumber'", TextView.class);
        target.eventMonth = Utils.findRequiredViewAsType(source, R.id.event_month, "field 'eventMonth'", TextView.class);
        target.eventVenueTime = Utils.findRequiredViewAsType(source, R.id.event_venue_time, "field 'eventVenueTime'", DrawableTextView.class);
        target.categoryStrip = Utils.findRequiredViewAsType(source, R.id.tv_category_strip, "field 'categoryStrip'", TextView.class);
        target.txt_date = Utils.findRequiredViewAsType(source, R.id.txt_date, "field 'txt_date'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EventsAdapter.ViewHolder target = this.target;
        // unbind() may run only once per binding; a repeat call throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding no longer keeps
        // the holder reachable.
        this.target = null;

        // Nulling every field lets the inflated views be released even if the holder object itself
        // outlives the row.
        target.eventBanner = null;
        target.eventName = null;
        target.eventVenue = null;
        target.bookNowButton = null;
        target.shareEvent = null;
        target.cardviewMessageItem = null;
        target.eventDay = null;
        target.eventDayNumber = null;
        target.eventMonth = null;
        target.eventVenueTime = null;
        target.categoryStrip = null;
        target.txt_date = null;
    }
}
