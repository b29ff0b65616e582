package com.bralevo.meraevents.custom_calender;

import android.support.annotation.NonNull;

/**
 * Called when the user picks a day that is allowed.
 */
public interface OnDateSelectedListener {

    /**
     * From MaterialCalendarView, selected is always true; refused picks never reach this.
     */
    void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected);
}
