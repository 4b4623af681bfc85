package com.calvilin.calendar.main.listener;

import com.calvilin.calendar.main.model.CalendarData;

/**
 * Receives the CalendarData of the date the user selected.
 */
public interface ItemClickListener {
    void onDateSelected(CalendarData info);
}
