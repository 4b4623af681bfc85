package com.calvilin.calendar.main.listener;

import com.calvilin.calendar.main.model.FileItem;

import java.util.ArrayList;

/**
 * Receives loaded month items; updateType tells the receiver how to apply them.
 */
public interface ItemsCallback {
    void onMonthsLoaded(ArrayList<FileItem> results, int updateType);
}
