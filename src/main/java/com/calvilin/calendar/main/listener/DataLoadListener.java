package com.calvilin.calendar.main.listener;

import com.calvilin.paging.ListItemInfo;

import java.util.ArrayList;

/**
 * Receives the reminder list items once loading has finished.
 */
public interface DataLoadListener {

    void onRemindersLoaded(ArrayList<ListItemInfo> results);
}
