package com.calvilin.calendar.main.listener;

/**
 * Callbacks for interstitial ad events: closed, failed to load with an error code, loaded.
 */
public interface AdEventListener {
    void onInterstitialFailedToLoad(int errorCode);

    void onInterstitialClosed();

    void onInterstitialLoaded();
}
