package com.calvilin.calendar.main.listener;

/**
 * Callbacks for page changes, dismissal and refresh requests.
 */
public interface AdEventListener {
    void onPageSelected(int position);

    void onDismiss();

    void onRefresh();
}
