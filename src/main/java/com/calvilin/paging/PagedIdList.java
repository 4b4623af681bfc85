/*
 * Carries one page of ids together with the offset and limit it was read with. setIds stores the
 * caller's list reference, so later changes to that list show through getIds.
 */
package com.calvilin.paging;

import java.util.ArrayList;

public class PagedIdList {

    private ArrayList<Long> ids;
    private int offset;
    private int limit;

    public ArrayList<Long> getIds() {
        return ids;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setIds(ArrayList<Long> ids) {
        this.ids = ids;
    }

    public int getOffset() {
        return offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

}
