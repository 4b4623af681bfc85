package com.calvilin.calendar.main.listener;

import android.view.View;

/**
 * Receives the clicked date cell view together with its record id.
 */
public interface DateSelectListener {
    void onDateClick(View itemView, long id);
}
