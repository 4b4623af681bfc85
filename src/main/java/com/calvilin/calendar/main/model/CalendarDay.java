/*
 * A serializable holder for one calendar day: its date parts, weekday, index, style codes, text
 * lines, flags, the backing record and that day's events. Every field keeps 0 or null until set,
 * and no method here validates or derives a value.
 */
package com.calvilin.calendar.main.model;

import com.calvilin.core.data.db.model.DetailRecord;
import com.calvilin.core.data.db.model.ReportEntry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds data for a single calendar day
 */
public class CalendarDay implements Serializable {
    /**
     * Free text with no format enforced; getLabel returns exactly what setLabel stored.
     */
    private String label;

    /**
     * Year, month and day are stored separately, with no check that they form a real date.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Set through setDayIndex but never read back through this class.
     */
    private int dayIndex;
    private int weekday;

    /**
     * holiday, leaveFlag, flags and currentMonthFlag are plain ints and are returned unchanged.
     */
    private int holiday;
    /**
     * Style codes are stored as raw ints; their meaning is left to the code that reads them.
     */
    private int backgroundStyle;
    private int textStyle;
    /**
     * Title, subtitle, caption and detail are four independent text lines, any of which may be
     * null.
     */
    private String title;
    private String subtitle;
    private String caption;
    private String detail;

    private int flags;
    private int leaveFlag;
    private int currentMonthFlag;
    private ReportEntry record;
    /**
     * The event list is kept by reference, so changes made through getEvents alter this day's
     * stored list.
     */
    private ArrayList<DetailRecord> events;

    public String getTitle() {
        return title;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public void setRecord(ReportEntry record) {
        this.record = record;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEvents(ArrayList<DetailRecord> events) {
        this.events = events;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setBackgroundStyle(int backgroundStyle) {
        this.backgroundStyle = backgroundStyle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCaption() {
        return caption;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getDetail() {
        return detail;
    }

    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getWeekday() {
        return weekday;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getBackgroundStyle() {
        return backgroundStyle;
    }

    public ReportEntry getRecord() {
        return record;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public ArrayList<DetailRecord> getEvents() {
        return events;
    }

    public int getHoliday() {
        return holiday;
    }

    public String getLabel() {
        return label;
    }

    public int getDay() {
        return day;
    }

    public int getFlags() {
        return flags;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setHoliday(int holiday) {
        this.holiday = holiday;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getLeaveFlag() {
        return leaveFlag;
    }

    public void setLeaveFlag(int leaveFlag) {
        this.leaveFlag = leaveFlag;
    }

    public int getCurrentMonthFlag() {
        return currentMonthFlag;
    }

    public void setCurrentMonthFlag(int currentMonthFlag) {
        this.currentMonthFlag = currentMonthFlag;
    }
}
