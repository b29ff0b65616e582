package com.bralevo.meraevents.custom_calender;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of the calendar (year, 0-based month, day of month), without a time of day.
 */
public final class CalendarDay {

    private final int year;
    /**
     * Month is 0-based like Calendar.MONTH (January is 0), so CalendarView's callback values and
     * Calendar.set take it unchanged.
     */
    private final int month;
    private final int day;

    CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * The day that contains the given date, in the default time zone.
     */
    static CalendarDay from(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Midnight at the start of this day.
     */
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        copyTo(calendar);
        return calendar.getTime();
    }

    /**
     * Clears the calendar and sets it to midnight at the start of this day.
     */
    public void copyTo(Calendar calendar) {
        // Without clear(), set(year, month, day) would keep the current hour, minute, second and
        // millisecond.
        calendar.clear();
        calendar.set(year, month, day);
    }

    /**
     * Compares year, then month, then day. Equal days are neither before nor after each other.
     */
    boolean isBefore(CalendarDay other) {
        if (year != other.year) {
            return year < other.year;
        }
        if (month != other.month) {
            return month < other.month;
        }
        return day < other.day;
    }

    boolean isAfter(CalendarDay other) {
        return other.isBefore(this);
    }
}
