package com.calvilin.callback;

/**
 * Receives MessageDialog results by dialog type, and title button clicks by view id.
 */
public interface RangeChangeListener {

    public void onDialogResult(int dialogType, int result);

    public void onTitleButtonClick(int id, int viewId);

}
