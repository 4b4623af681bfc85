package com.calvilin.calendar.main.listener;

import android.view.View;

import com.calvilin.calendar.main.model.DayItem;
import com.calvilin.calendar.main.model.FileItem;
import com.calvilin.calendar.main.model.ListItem;

/**
 * Click callbacks for day cells, month items and headers; onMonthItemClickAt also passes the
 * item's rank.
 */
public interface ImageDataListener {
    void onDayCellClick(View v, DayItem info);
    void onMonthItemClick(View imageView, FileItem item);
    void onMonthItemClickAt(View view, FileItem item, int rank);
    void onHeaderClick(View v, ListItem item);
}
