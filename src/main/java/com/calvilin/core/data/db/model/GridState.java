package com.calvilin.core.data.db.model;

/**
 * Grid position, filter and page count. The row and column indexes can only be set here, and unset
 * fields hold 0 or null.
 */
public class GridState {

    private int columnIndex;
    private int rowIndex;
    private String filterText;
    private int pageCount;

    public int getPageCount() {
        return pageCount;
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public String getFilterText() {
        return filterText;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

}
