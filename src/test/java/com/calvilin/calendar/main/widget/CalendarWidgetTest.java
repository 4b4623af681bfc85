/*
 * Places the two home-screen calendar widgets through Robolectric's AppWidgetManager shadow and
 * checks what they draw for today's month in each calendar type. Expected values are not fixed:
 * todayIn and firstDayCell read today's row and the month's first day from CalendarDatabase, so
 * the tests hold on any date. Each placement waits for the progress bar to disappear, the sign
 * that the month has been drawn. Clicks on drawn views are followed to the activity they start,
 * including the caller type each widget passes to the theme screen.
 */
package com.calvilin.calendar.main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.calvilin.Background;
import com.calvilin.almanac.calendar.data.db.CalendarDatabase;
import com.calvilin.calendar.data.builder.HijriEventBuilder;
import com.calvilin.calendar.data.task.CalendarLoadTask;
import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.wizard.InstallActivity;
import com.calvilin.calendar.main.wizard.ThemeActivity;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.core.data.db.model.ReportEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetTest {

    private Application app;
    private CalendarSettings settings;
    private AppWidgetManager manager;

    @Before
    public void buildData() {
        app = RuntimeEnvironment.getApplication();
        settings = new CalendarSettings(app);
        manager = AppWidgetManager.getInstance(app);
        // The current year's data must exist before a widget loads today's month.
        new HijriEventBuilder(app).rebuildYears(Calendar.getInstance().get(Calendar.YEAR), 0);
    }

    /** Places the widget the way the launcher does and returns its view once the month is drawn. */
    private View place(Class<? extends AppWidgetProvider> widget, int layout, int type) throws Exception {
        // Stored before createWidget, so the widget's first load already uses this type.
        settings.setCalendarType(type);
        final int id = shadowOf(manager).createWidget(widget, layout);
        // The view is fetched again on each poll instead of being kept, and loading counts as done
        // once the progress bar is GONE.
        Background.await(() -> shadowOf(manager).getViewFor(id).findViewById(R.id.progressBar)
                .getVisibility() == View.GONE);
        return shadowOf(manager).getViewFor(id);
    }

    /** Today's year and month in the calendar of the type, read from today's row as the app stores it. */
    private int[] todayIn(int type) {
        CalendarDatabase db = new CalendarDatabase(app);
        db.open();
        ReportEntry today = db.findDateByColumn(settings.getFormattedToday(), 0);
        db.close();
        // Dates are stored as "year-month-day" text; type 0 reads the Masehi column, 1 the Hijri
        // one, anything else the Jawa one.
        String[] date = (type == 0 ? today.getMasehiDate() : type == 1 ? today.getHijriDate() : today.getJawaDate()).split("-");
        // Only year and month are kept, so "2024-04-10" gives {2024, 4}.
        return new int[]{Integer.parseInt(date[0]), Integer.parseInt(date[1])};
    }

    /** The grid cell (1-based) of day 1 of the month: the grid starts on the Sunday before it. */
    private int firstDayCell(int type, int[] ym) {
        CalendarDatabase db = new CalendarDatabase(app);
        db.open();
        // The lookup searches the column of the given type, so day 1 of a Hijri or Javanese month
        // finds its row as well.
        int weekday = db.findDateByColumn(settings.formatDate(ym[0], ym[1], 1), type).getWeekDay();
        db.close();
        // Weekday 0 is the Sunday the grid starts on, so a month starting on a Wednesday (3) has
        // day 1 in cell 4.
        return weekday + 1;
    }

    private int id(String name) {
        // Views are found by resource name, because cell ids such as txtMasehiDate12 are built
        // from a number at runtime.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private String text(View root, String name) {
        return ((TextView) root.findViewById(id(name))).getText().toString();
    }

    private Intent click(View root, String name) {
        root.findViewById(id(name)).performClick();
        // Returns the intent of the activity that the click started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void normalWidgetShowsTheGregorianMonthAndOpensTheAppAndItsTheme() throws Exception {
        View view = place(NormalCalendarWidget.class, R.layout.normal_calendar_widget, 0);
        int[] ym = todayIn(0);
        assertEquals(String.valueOf(ym[1]), text(view, "txtWidgetMonth"));
        assertEquals(String.valueOf(ym[0]), text(view, "txtWidgetYear"));
        assertEquals(settings.getDayNamesShort()[0], text(view, "txtMasehiDay1"));
        int cell = firstDayCell(0, ym);
        assertEquals("1", text(view, "txtMasehiDate" + cell));

        Intent open = click(view, "linConDate" + cell);
        assertEquals(InstallActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(InstallActivity.class, open).setup();
        // Running the started activity stores fragment type 2 as the page to open.
        assertEquals("the app opens on the calendar page", 2, settings.getFragmentType());
        Intent theme = click(view, "btnTheme");
        assertEquals(ThemeActivity.class.getName(), theme.getComponent().getClassName());
        // The normal widget passes caller type 202; the large one passes 201.
        assertEquals(202, theme.getIntExtra("largeid.extra.CALLER_TYPE", 0));
    }

    @Test
    public void normalWidgetShowsTheHijriMonthInTheSolidColour() throws Exception {
        // With widget colour 0, the month text is drawn in white.
        settings.setWidgetColor(0);
        View view = place(NormalCalendarWidget.class, R.layout.normal_calendar_widget, 1);
        int[] ym = todayIn(1);
        assertEquals(String.valueOf(ym[1]), text(view, "txtWidgetMonth"));
        assertEquals(String.valueOf(ym[0]), text(view, "txtWidgetYear"));
        assertEquals(Color.WHITE, ((TextView) view.findViewById(R.id.txtWidgetMonth)).getCurrentTextColor());
        assertEquals("\u0661", text(view, "txtMasehiDate" + firstDayCell(1, ym)));
    }

    @Test
    public void largeWidgetShowsTheGregorianMonthWithHijriJavaneseAndPasaran() throws Exception {
        View view = place(LargeCalendarWidget.class, R.layout.large_calendar_widget, 0);
        int[] ym = todayIn(0);
        // Month names are indexed from 0 while stored months start at 1.
        assertEquals(settings.getMonthNames()[ym[1] - 1] + " " + ym[0], text(view, "txtWidgetMonthYear"));
        assertEquals(Color.BLACK, ((TextView) view.findViewById(R.id.txtWidgetMonthYear)).getCurrentTextColor());
        int cell = firstDayCell(0, ym);
        assertEquals("1", text(view, "txtMasehiDate" + cell));
        CalendarDatabase db = new CalendarDatabase(app);
        db.open();
        String javanese = db.findDateByColumn(settings.formatDate(ym[0], ym[1], 1), 0).getJawaDate();
        db.close();
        // parseInt followed by valueOf drops any leading zero, so a stored "05" is shown as "5".
        assertEquals(String.valueOf(Integer.parseInt(javanese.split("-")[2])), text(view, "txtJavaDate" + cell));
        assertFalse(text(view, "txtHijriDate" + cell).isEmpty());
        assertFalse(text(view, "txtJavaDay" + cell).isEmpty());

        assertEquals(InstallActivity.class.getName(), click(view, "linConDate" + cell).getComponent().getClassName());
        Intent theme = click(view, "btnTheme");
        assertEquals(ThemeActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals(201, theme.getIntExtra("largeid.extra.CALLER_TYPE", 0));
    }

    @Test
    public void largeWidgetShowsTheJavaneseMonth() throws Exception {
        View view = place(LargeCalendarWidget.class, R.layout.large_calendar_widget, 2);
        int[] ym = todayIn(2);
        assertEquals(settings.getMonthNames()[ym[1] - 1] + " " + ym[0], text(view, "txtWidgetMonthYear"));
        assertEquals("1", text(view, "txtMasehiDate" + firstDayCell(2, ym)));
    }

    @Test
    public void normalWidgetFillsAllSixWeekRowsOfALongMonth() throws Exception {
        // Placed first so that a provider instance exists to receive the load started below.
        place(NormalCalendarWidget.class, R.layout.normal_calendar_widget, 0);
        // a month of the built years whose grid needs six week rows (42 date cells)
        Calendar month = Calendar.getInstance();
        month.set(month.get(Calendar.YEAR) - 1, Calendar.JANUARY, 1);
        // A grid needs six rows when the blanks before day 1 plus the month's length exceed 35; a
        // 31-day month starting on a Friday gives 5 + 31 = 36.
        while (month.get(Calendar.DAY_OF_WEEK) - 1 + month.getActualMaximum(Calendar.DAY_OF_MONTH) <= 35) {
            month.add(Calendar.MONTH, 1);
        }
        // The 42nd cell holds the next month's trailing day: 42 - 5 - 31 = 6 in that example.
        final String lastCell = String.valueOf(42 - (month.get(Calendar.DAY_OF_WEEK) - 1)
                - month.getActualMaximum(Calendar.DAY_OF_MONTH));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, which is exactly the 1-based cell of day 1.
        final String firstCell = "txtMasehiDate" + month.get(Calendar.DAY_OF_WEEK);
        final int id = manager.getAppWidgetIds(new ComponentName(app, NormalCalendarWidget.class))[0];
        CalendarLoadTask task = new CalendarLoadTask(app);
        // The widget provider itself is the listener, so the loaded month goes straight into its
        // views.
        task.setListener((NormalCalendarWidget) shadowOf(manager).getAppWidgetProviderFor(id));
        // Calendar.MONTH starts at 0, so 1 is added for the task.
        task.execute(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, 0);
        Background.await(() -> lastCell.equals(text(shadowOf(manager).getViewFor(id), "txtMasehiDate42"))
                && "1".equals(text(shadowOf(manager).getViewFor(id), firstCell)));
    }

    @Test
    public void everyPlacedCopyOfBothWidgetsShowsTheMonth() throws Exception {
        settings.setCalendarType(0);
        final int[] normal = shadowOf(manager).createWidgets(NormalCalendarWidget.class, R.layout.normal_calendar_widget, 2);
        final int[] large = shadowOf(manager).createWidgets(LargeCalendarWidget.class, R.layout.large_calendar_widget, 2);
        // All four ids are checked, so an update that reaches only the first copy of a provider
        // fails the wait.
        Background.await(() -> {
            for (int id : new int[]{normal[0], normal[1], large[0], large[1]}) {
                if (shadowOf(manager).getViewFor(id).findViewById(R.id.progressBar).getVisibility() != View.GONE) {
                    return false;
                }
            }
            return true;
        });
    }
}
