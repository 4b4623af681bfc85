package com.calvilin.calendar.main.listener;

import com.calvilin.calendar.main.model.CalendarData;

/**
 * Receives the CalendarData of a month once CalendarLoader has built it.
 */
public interface ItemClickListener {
    void onCalendarLoaded(CalendarData data);
}
