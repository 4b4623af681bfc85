package com.calvilin.core.data.db.model;

/**
 * One tblImportant row: row id, month, day and important id. Row id and month can only be set here, and unset
 * fields hold 0 or null.
 */
public class GridState {

    private int rowId;
    private int month;
    private String importantId;
    private int day;

    public int getDay() {
        return day;
    }

    public void setImportantId(String importantId) {
        this.importantId = importantId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getImportantId() {
        return importantId;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

}
