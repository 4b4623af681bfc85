/*
 * Holds one cell of a calendar grid: its index, row and column, weekday, display text, backing day
 * record and day-off flag. Fields keep 0 or null until set, and nothing here checks that index,
 * row and column agree.
 */
package com.calvilin.calendar.main.model;

import com.calvilin.core.data.db.model.ReportEntry;

/**
 * Holds cell data for a calendar day
 */
public class CalendarCell {
    private int index;
    private int row;
    private int column;
    private int weekday;
    private String text;
    private ReportEntry record;
    /**
     * An int flag with no range check; any value set is returned unchanged.
     */
    private int dayOffFlag;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * Write-only within this class: weekday and record have setters but no getters.
     */
    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setRecord(ReportEntry record) {
        this.record = record;
    }

    public int getDayOffFlag() {
        return dayOffFlag;
    }

    public void setDayOffFlag(int dayOffFlag) {
        this.dayOffFlag = dayOffFlag;
    }
}
