/*
 * Applies a theme and a content layout to an activity from inside the constructors; the object
 * keeps no state. The theme is set before setContentView so the inflated views use it. Fullscreen
 * is set only when fullscreen is exactly 1. On Android 5.0 and later, the five-argument form also
 * lets the window draw the status bar background, clears translucency and paints the bar with the
 * color resource statusColorId; on older versions it skips the color.
 */
package com.calvilin.theme;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

public class ActivityStyler {

    public ActivityStyler(AppCompatActivity activity, int themeId, int layoutId) {
        activity.setTheme(themeId);
        activity.setContentView(layoutId);
    }

    public ActivityStyler(AppCompatActivity activity, int themeId, int layoutId, int fullscreen) {
        activity.setTheme(themeId);
        activity.setContentView(layoutId);
        if (fullscreen == 1) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public ActivityStyler(AppCompatActivity activity, int themeId, int layoutId, int fullscreen,
                          int statusColorId) {
        activity.setTheme(themeId);
        activity.setContentView(layoutId);
        if (fullscreen == 1) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(activity.getResources().getColor(statusColorId));
        }
    }

}
