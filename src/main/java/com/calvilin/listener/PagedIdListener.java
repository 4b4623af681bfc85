/*
 * Callback handed a PagedIdList once a page of ids has loaded.
 */
package com.calvilin.listener;

import com.calvilin.paging.PagedIdList;

public interface PagedIdListener {

    void onIdsLoaded(PagedIdList result);

}
