package com.calvilin.calendar.main.listener;

import com.calvilin.calendar.main.model.CalendarImageResult;

/**
 * Receives the last CalendarImageResult when the current day changes.
 */
public interface HolidayListener {
    void onDayChanged(CalendarImageResult lastResult);
}
