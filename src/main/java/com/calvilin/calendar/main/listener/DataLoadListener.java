package com.calvilin.calendar.main.listener;

import com.calvilin.paging.ListItemInfo;

import java.util.ArrayList;

/**
 * Receives the day-detail rows once DayDetailTask has finished.
 */
public interface DataLoadListener {

    void onDayDetailsLoaded(ArrayList<ListItemInfo> results);
}
