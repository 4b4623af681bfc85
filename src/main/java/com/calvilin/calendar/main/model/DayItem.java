package com.calvilin.calendar.main.model;

/**
 * Holds a day's date and title
 */
public class DayItem {
    /**
     * A plain holder: fields stay 0 or null until set, and nothing here checks that year, month
     * and day form a real date.
     */
    private int year;
    private int month;
    private int day;
    private String title;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
