package com.calvilin.calendar.main.listener;

import android.view.View;

/**
 * Receives the long-pressed item view together with its id.
 */
public interface DateSelectListener {
    void onItemLongClick(View itemView, long id);
}
