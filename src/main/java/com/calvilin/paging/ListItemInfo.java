/*
 * Holds the display data for one list cell: a title, a subtitle and the cell's row and column
 * position. Every field has a plain getter and setter, with positions defaulting to 0 and texts to
 * null until they are set.
 */
package com.calvilin.paging;

public class ListItemInfo {

    private String title;
    private String subtitle;
    private int rowIndex;
    private int columnIndex;

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subTitle) {
        this.subtitle = subTitle;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

}
