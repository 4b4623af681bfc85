/*
 * Bundles a ReportEntry and its DetailRecord with a page number and total count for one paged
 * result. The entry can be set but has no getter here, while detail, page number and total count
 * can be read back. Unset values are null or 0.
 */
package com.calvilin.paging;

import com.calvilin.core.data.db.model.DetailRecord;
import com.calvilin.core.data.db.model.ReportEntry;

public class ReportPage {

    private ReportEntry entry;
    private DetailRecord detail;
    private int pageNumber;
    private int totalCount;

    public DetailRecord getDetail() {
        return detail;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setEntry(ReportEntry entry) {
        this.entry = entry;
    }

    public void setDetail(DetailRecord detail) {
        this.detail = detail;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

}
