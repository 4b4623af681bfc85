/*
 * Turns the app bar's raw vertical offsets into three states and calls onStateChanged only when
 * the state changes, not on every scroll step. Subclasses implement onStateChanged, and
 * onOffsetChanged is final so this transition logic cannot be overridden.
 */
package com.calvilin.ui;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Starts as IDLE, so a first partial offset reports nothing, while a first full expansion or
     * collapse does report.
     */
    private CollapseState currentState = CollapseState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Example with a total scroll range of 300: offset 0 gives EXPANDED, -300 gives COLLAPSED
        // and -150 gives IDLE. Zero is tested first, so a bar with no scroll range counts as
        // expanded.
        if (verticalOffset == 0) {
            if (currentState != CollapseState.EXPANDED) {
                onStateChanged(appBarLayout, CollapseState.EXPANDED);
            }
            currentState = CollapseState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != CollapseState.COLLAPSED) {
                onStateChanged(appBarLayout, CollapseState.COLLAPSED);
            }
            currentState = CollapseState.COLLAPSED;
        } else {
            if (currentState != CollapseState.IDLE) {
                onStateChanged(appBarLayout, CollapseState.IDLE);
            }
            currentState = CollapseState.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, CollapseState state);

    public enum CollapseState {

        EXPANDED, COLLAPSED, IDLE

    }

}
