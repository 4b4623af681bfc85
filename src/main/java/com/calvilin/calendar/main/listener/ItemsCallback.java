package com.calvilin.calendar.main.listener;

import com.calvilin.calendar.main.model.FileItem;

import java.util.ArrayList;

/**
 * Receives loaded file items; presetCount is the number of presets at the start of the list.
 */
public interface ItemsCallback {
    void onFileItemsLoaded(ArrayList<FileItem> results, int presetCount);
}
