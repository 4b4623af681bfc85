/*
 * A serializable month holder with year, month, day count, calendar type and its list of days. Of
 * these fields, only the day list can be read back through this class.
 */
package com.calvilin.calendar.main.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds data for a calendar month
 */
public class CalendarData implements Serializable {
    private int year;
    private int month;
    private int dayCount;
    /**
     * Kept by reference, so changes to the list passed to setDays show through getDays, and the
     * reverse.
     */
    private ArrayList<CalendarDay> days;
    private int calendarType;

    public ArrayList<CalendarDay> getDays() {
        return days;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setDays(ArrayList<CalendarDay> days) {
        this.days = days;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public void setCalendarType(int calendarType) {
        this.calendarType = calendarType;
    }
}
