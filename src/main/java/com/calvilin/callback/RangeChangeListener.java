package com.calvilin.callback;

/**
 * Notified when a value identified by id starts and finishes changing.
 */
public interface RangeChangeListener {

    public void onChangeStarted(int id, int value);

    public void onChangeFinished(int id, int value);

}
