package com.calvilin.calendar.main.listener;

import com.calvilin.paging.ReportPage;

import java.util.ArrayList;

/**
 * Receives the month's event list for the list page and its holiday list for the grid page.
 */
public interface CalendarResultListener {
    void onListLoaded(ArrayList<ReportPage> events);
    void onHolidaysLoaded(ArrayList<ReportPage> events);
}
