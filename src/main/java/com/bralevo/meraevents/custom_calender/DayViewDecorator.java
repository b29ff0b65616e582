package com.bralevo.meraevents.custom_calender;

/**
 * Changes the days it applies to, e.g. to disable them. MaterialCalendarView asks it about each
 * day the user picks.
 */
public interface DayViewDecorator {

    /**
     * Whether decorate applies to the given day.
     */
    boolean shouldDecorate(CalendarDay day);

    /**
     * MaterialCalendarView passes a new facade on every call.
     */
    void decorate(DayViewFacade view);
}
