package com.calvilin.calendar.main.listener;

import android.view.View;

import com.calvilin.calendar.main.model.DayItem;
import com.calvilin.calendar.main.model.FileItem;
import com.calvilin.calendar.main.model.ListItem;

/**
 * Click callbacks for theme rows, file rows, their play buttons and setting rows; onFilePlayClick
 * also passes the row's position.
 */
public interface ImageDataListener {
    void onThemeClick(View v, DayItem theme);
    void onFileItemClick(View view, FileItem item);
    void onFilePlayClick(View view, FileItem item, int position);
    void onSettingClick(View v, ListItem setting);
}
