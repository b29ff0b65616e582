package com.bralevo.meraevents.custom_calender;

/**
 * What a DayViewDecorator may change on a day it decorates: here only whether it can be picked.
 */
public class DayViewFacade {

    /**
     * Starts false, so a decorator that never calls the setter leaves the day pickable.
     */
    private boolean daysDisabled;

    DayViewFacade() {
    }

    public void setDaysDisabled(boolean daysDisabled) {
        this.daysDisabled = daysDisabled;
    }

    boolean areDaysDisabled() {
        return daysDisabled;
    }
}
