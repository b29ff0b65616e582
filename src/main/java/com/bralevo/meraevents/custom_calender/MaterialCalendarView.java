package com.bralevo.meraevents.custom_calender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Month calendar built on android.widget.CalendarView. A picked day is refused when it lies outside
 * the minimum/maximum dates or a decorator disables it; the calendar then goes back to the last
 * allowed day. An allowed day becomes the selected date and is reported to the listener.
 */
public class MaterialCalendarView extends FrameLayout {

    private final CalendarView calendarView;
    /**
     * Asked in the order added. The first one that disables a day refuses it, and later ones are
     * not asked.
     */
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private OnDateSelectedListener listener;
    private CalendarDay selectedDate;
    private CalendarDay minimumDate;
    private CalendarDay maximumDate;
    /** Time shown by calendarView before the latest pick; restored when a pick is refused. */
    private long shownDate;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendarView = new CalendarView(context);
        addView(calendarView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A refused pick before any allowed one returns the calendar to the date shown at
        // creation.
        shownDate = calendarView.getDate();
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) ->
                onDayPicked(new CalendarDay(year, month, dayOfMonth)));
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
    }

    /**
     * The last allowed day the user picked, or null before any.
     */
    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    public State state() {
        return new State();
    }

    private void onDayPicked(CalendarDay day) {
        if (!isAllowed(day)) {
            // Only the shown date moves back; selectedDate keeps its old value and the listener is
            // not called.
            calendarView.setDate(shownDate);
            return;
        }
        selectedDate = day;
        shownDate = day.getDate().getTime();
        if (listener != null) {
            // selected is always true here, because refused picks return before this.
            listener.onDateSelected(this, day, true);
        }
    }

    private boolean isAllowed(CalendarDay day) {
        // A null bound means no limit on that side.
        if (minimumDate != null && day.isBefore(minimumDate)) {
            return false;
        }
        if (maximumDate != null && day.isAfter(maximumDate)) {
            return false;
        }
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) {
                // Each decorator gets its own facade, so one decorator's disabling cannot carry
                // over to the next day or decorator.
                DayViewFacade facade = new DayViewFacade();
                decorator.decorate(facade);
                if (facade.areDaysDisabled()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The calendar's settings; edit() starts a change of them.
     */
    public class State {

        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    /**
     * Collects new settings, starting from the current ones; commit() applies them.
     */
    public class StateBuilder {

        /**
         * Copied when edit() creates the builder, so commit() rewrites an unset bound with the
         * value current at edit() time.
         */
        private CalendarDay newMinimumDate = minimumDate;
        private CalendarDay newMaximumDate = maximumDate;

        /**
         * First day that can be picked (the time of day is ignored).
         */
        public StateBuilder setMinimumDate(Date date) {
            newMinimumDate = CalendarDay.from(date);
            return this;
        }

        /**
         * Last day that can be picked (the time of day is ignored).
         */
        public StateBuilder setMaximumDate(Date date) {
            newMaximumDate = CalendarDay.from(date);
            return this;
        }

        public void commit() {
            minimumDate = newMinimumDate;
            maximumDate = newMaximumDate;
            if (minimumDate != null) {
                // A bound left null keeps whatever limit CalendarView already had.
                calendarView.setMinDate(minimumDate.getDate().getTime());
            }
            if (maximumDate != null) {
                calendarView.setMaxDate(maximumDate.getDate().getTime());
            }
            // CalendarView moves its date into the new range when needed.
            shownDate = calendarView.getDate();
        }
    }
}
