package com.calvilin.calendar.main.listener;

import com.calvilin.calendar.main.model.CalendarImageResult;

/**
 * Receives the CalendarImageResult once the month image is drawn.
 */
public interface HolidayListener {
    void onImagesLoaded(CalendarImageResult lastResult);
}
