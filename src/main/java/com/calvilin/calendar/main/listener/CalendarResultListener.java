package com.calvilin.calendar.main.listener;

import com.calvilin.paging.ReportPage;

import java.util.ArrayList;

/**
 * Receives the ReportPage events that were added or removed.
 */
public interface CalendarResultListener {
    void onEventsAdded(ArrayList<ReportPage> events);
    void onEventsRemoved(ArrayList<ReportPage> events);
}
