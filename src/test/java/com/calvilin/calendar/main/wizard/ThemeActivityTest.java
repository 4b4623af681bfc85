/*
 * Checks ThemeActivity, a list of 16 theme rows in which the current choice is marked by a white
 * title. It is reached either from a MainActivity list row, where it edits the app theme, or from
 * a widget's theme button, where it edits that widget's theme. Tapping a row previews the theme at
 * once, Done stores it and finishes, and Home finishes without storing. The settings field both
 * arranges state beforehand and reads back what the activities stored.
 */
package com.calvilin.calendar.main.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.calvilin.Background;
import com.calvilin.calendar.data.builder.HijriEventBuilder;
import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.activity.MainActivity;
import com.calvilin.calendar.main.service.DailyReceiver;
import com.calvilin.calendar.main.widget.NormalCalendarWidget;
import com.calvilin.calendar.settings.CalendarSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Tall screen, so that all 16 theme rows are laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ThemeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CalendarSettings settings = new CalendarSettings(app);

    private static View row(ThemeActivity activity, int theme) {
        // The adapter position is the theme id. findViewHolderForAdapterPosition gives null for
        // rows that are not laid out, which the tall-screen qualifier avoids.
        return ((RecyclerView) activity.findViewById(R.id.rvList)).findViewHolderForAdapterPosition(theme).itemView;
    }

    /** The one row shown as marked (white title on the dark background). */
    private static int marked(ThemeActivity activity) {
        int white = activity.getResources().getColor(R.color.colorTextWhite), found = -1;
        for (int i = 0; i < 16; i++) {
            if (((TextView) row(activity, i).findViewById(R.id.tvwTitle)).getCurrentTextColor() == white) {
                // Fails if a second row also has the white title, so at most one row may be
                // marked; -1 remains when no row matches.
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }

    private static ThemeActivity tap(Intent open, int theme) {
        // Each call builds a new activity from the same intent, so a tap in one activity does not
        // show in the next.
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class, open).setup().get();
        row(activity, theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The mark moves to the tapped row before anything is saved.
        assertEquals(theme, marked(activity));
        return activity;
    }

    @Test
    public void appThemeIsPreviewedStoredAndTheAppRestartsIntoIt() {
        // Builds the year's data so that MainActivity has rows to show; on page 1 its first row
        // launches ThemeActivity.
        new HijriEventBuilder(app).rebuildYears(settings.getSelectedYear(), 0);
        settings.setFragmentType(1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) main.get().findViewById(R.id.rvList)).getChildAt(0).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), open.getComponent().getClassName());

        ThemeActivity before = Robolectric.buildActivity(ThemeActivity.class, open).setup().get();
        assertEquals(settings.getThemeId(), marked(before));
        ThemeActivity theme = tap(open, 2);
        Toolbar toolbar = theme.findViewById(R.id.toolbar);
        // Theme 2 is previewed right away: the toolbar and the status bar take its pink primary
        // colours.
        assertEquals(app.getResources().getColor(R.color.pink_primary), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(app.getResources().getColor(R.color.pink_primary_dark), theme.getWindow().getStatusBarColor());

        shadowOf(theme).clickMenuItem(R.id.action_done);
        assertTrue(theme.isFinishing());
        assertEquals(2, settings.getThemeId());

        // Resuming MainActivity after the theme has changed makes it finish and start
        // InstallActivity.
        main.pause().resume();
        assertTrue(main.get().isFinishing());
        assertEquals(InstallActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void widgetThemeIsStoredForThatWidgetAndTheWidgetsAreRefreshed() throws Exception {
        new HijriEventBuilder(app).rebuildYears(settings.getSelectedYear(), 0);
        // Theme 5 is stored for widget id 202, the id that the widget created below is expected to
        // get. The app theme is recorded so the test can show that it stays untouched.
        settings.setThemeIdAt(202, 5);
        int appTheme = settings.getThemeId();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        final View widget = shadowOf(manager).getViewFor(
                shadowOf(manager).createWidget(NormalCalendarWidget.class, R.layout.normal_calendar_widget));
        // Waits until the widget's month label is filled, that is until its update has run, before
        // its theme button is tapped.
        Background.await(() -> ((TextView) widget.findViewById(R.id.txtWidgetMonth)).length() > 0);
        widget.findViewById(R.id.btnTheme).performClick();
        // The widget launches through the application, so the intent is taken from the
        // application's shadow.
        Intent open = shadowOf(app).getNextStartedActivity();

        ThemeActivity before = Robolectric.buildActivity(ThemeActivity.class, open).setup().get();
        // The widget's own theme 5 is marked, not the app theme.
        assertEquals(5, marked(before));
        ThemeActivity theme = tap(open, 13);
        shadowOf(theme).clickMenuItem(R.id.action_done);

        assertTrue(theme.isFinishing());
        assertEquals(13, settings.getThemeIdAt(202));
        assertEquals(appTheme, settings.getThemeId());
        // The last broadcast sent is the widget refresh, addressed to DailyReceiver with the daily
        // widget action.
        Intent refresh = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("largeid.action.DAILY_WIDGET", refresh.getAction());
        assertEquals(DailyReceiver.class.getName(), refresh.getComponent().getClassName());
    }

    @Test
    public void closeLeavesTheThemeUnchanged() {
        int appTheme = settings.getThemeId();
        Intent open = new Intent(app, ThemeActivity.class).putExtra("largeid.extra.CALLER_TYPE", 1);
        ThemeActivity theme = tap(open, 2);
        // android.R.id.home is the toolbar's Up button, used here to close.
        shadowOf(theme).clickMenuItem(android.R.id.home);

        assertTrue(theme.isFinishing());
        assertEquals(appTheme, settings.getThemeId());
        assertEquals(1, settings.getNoAutoShowFragment());
    }
}
