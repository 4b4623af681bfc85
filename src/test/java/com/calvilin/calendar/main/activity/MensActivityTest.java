/*
 * Tests the menstrual cycle calendar. The month grid colours each day by its phase, derived from
 * the stored first day, cycle length and day count. The spinners change those values and the shown
 * month, a tap picks a new first day, and done or up decides what is kept. Before each test the
 * template settings are left pending. open() starts the activity and waits until every adapter
 * item has a laid-out cell. Cells are found by their day label and checked by the drawable
 * resource their background was made from.
 */
package com.calvilin.calendar.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvilin.Background;
import com.calvilin.calendar.data.builder.HijriEventBuilder;
import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.settings.CalendarSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tall screen, so that the whole month grid is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MensActivityTest {

    private Context context;
    private CalendarSettings settings;

    @Before
    public void pendingMenstruationTemplate() {
        context = RuntimeEnvironment.getApplication();
        settings = new CalendarSettings(context);
        // As MainActivity leaves them when it opens this screen from the calendar popup (item 3).
        settings.setCalendarTemplate(2);
        settings.setChangeCalendarTemplate(1);
        settings.setCalendarTemplateTemp(2);
    }

    private MensActivity open() throws Exception {
        MensActivity activity = Robolectric.buildActivity(MensActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvCalendar);
        // Ready only once every adapter item, weekday header included, has a laid-out child.
        Background.await(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
        return activity;
    }

    /** The cell of the shown month's day with this label (the first at or after the month's day 1), or null. */
    private static View cell(MensActivity activity, String label) {
        RecyclerView grid = activity.findViewById(R.id.rvCalendar);
        boolean inMonth = false;
        // Starts at 7 to skip the weekday header cells.
        for (int i = 7; i < grid.getChildCount(); i++) {
            CharSequence text = ((TextView) grid.getChildAt(i).findViewById(R.id.txtMasehiDate)).getText();
            // Leading cells belong to the previous month, so matching starts at the first cell
            // labelled 1 in Western or Arabic-Indic digits and stays on from there.
            inMonth |= text.length() == 1 && (text.charAt(0) == '1' || text.charAt(0) == '\u0661');
            if (inMonth && label.contentEquals(text)) {
                return grid.getChildAt(i).findViewById(R.id.cardDateItem);
            }
        }
        return null;
    }

    private static int background(View card) {
        // getCreatedFromResId returns the drawable resource the background came from, which
        // identifies the phase colour.
        return shadowOf(card.getBackground()).getCreatedFromResId();
    }

    @Test
    public void marksThePhasesAndDoneCommitsTheDayTappedInAnotherMonth() throws Exception {
        // 4 March is cycle day 1, so 9 March is day 6, the last pink day, and 10 March is day 7.
        // 14 March is day 11 (fertile), 18 March day 15 (ovulation) and 20 March day 17 (fertile).
        settings.setMensFirstDay("2024-03-04");
        MensActivity activity = open();
        assertEquals(R.drawable.selector_brown, background(cell(activity, "4")));   // the stored first day
        assertEquals(R.drawable.selector_pink, background(cell(activity, "9")));    // menstruation, 6 days
        assertEquals(R.drawable.selector_white, background(cell(activity, "10")));
        assertEquals(R.drawable.selector_teal, background(cell(activity, "14")));   // fertile
        assertEquals(R.drawable.selector_indigo, background(cell(activity, "18"))); // ovulation, days 14-15 of 28
        assertEquals(R.drawable.selector_teal, background(cell(activity, "20")));

        ((Spinner) activity.findViewById(R.id.spinInterval)).setSelection(29);
        ((Spinner) activity.findViewById(R.id.spinDays)).setSelection(4);
        ((Spinner) activity.findViewById(R.id.spinMonthCalendar)).setSelection(3);
        // April has 30 days, so no 31 but a 30 shows that the April grid has replaced March.
        Background.await(() -> cell(activity, "31") == null && cell(activity, "30") != null);
        // Spinner positions are the values minus one: 29 gives a 30-day interval and 4 gives 5
        // days. Month position 3 is April.
        assertEquals(30, settings.getMensInterval());
        assertEquals(5, settings.getMensDayCount());
        // April under the new cycle of 30 days: day 1 of the second cycle is 3 April.
        assertEquals(R.drawable.selector_white, background(cell(activity, "1")));
        assertEquals(R.drawable.selector_pink, background(cell(activity, "3")));
        // 17 April is day 15 of the cycle that starts on 3 April, inside the ovulation span.
        assertEquals(R.drawable.selector_indigo, background(cell(activity, "17")));

        // The tapped day is marked as the first day at once, but is saved only by done.
        cell(activity, "10").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.selector_brown, background(cell(activity, "10")));
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals("2024-04-10", settings.getMensFirstDay());
        // Done keeps the pending template 2 and clears the change flag.
        assertEquals(2, settings.getCalendarTemplate());
        assertEquals(0, settings.getChangeCalendarTemplate());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aHijriCalendarOpensOnTheFirstDaysHijriMonthAndKeepsTheGregorianDate() throws Exception {
        // Hijri dates for 2024 must be built before the Hijri month view can be shown.
        new HijriEventBuilder(context).rebuildYears(2024, 0);
        settings.setCalendarType(1);
        settings.setMensFirstDay("2024-02-15");
        MensActivity activity = open();
        // The spinners open on the Hijri month that holds the stored first day.
        assertEquals("Sya'ban", ((Spinner) activity.findViewById(R.id.spinMonthCalendar)).getSelectedItem());
        assertEquals("1445", ((Spinner) activity.findViewById(R.id.spinYearCalendar)).getSelectedItem());
        assertEquals(R.drawable.selector_brown, background(cell(activity, "\u0665")));  // 5 Sya'ban
        assertEquals(R.drawable.selector_pink, background(cell(activity, "\u0666")));
        // 18 Sya'ban is day 14 of the cycle that starts on 5 Sya'ban, inside the ovulation span.
        assertEquals(R.drawable.selector_indigo, background(cell(activity, "\u0661\u0668")));

        shadowOf(activity).clickMenuItem(R.id.action_done);
        // Done without a tap leaves the Gregorian first day as stored.
        assertEquals("2024-02-15", settings.getMensFirstDay());
    }

    @Test
    public void closeDropsThePendingTemplateAndTheTappedDay() throws Exception {
        settings.setCalendarTemplate(0);
        settings.setMensFirstDay("2024-03-04");
        MensActivity activity = open();
        // Tapping 20 March picks a new first day that close then discards.
        cell(activity, "20").performClick();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals("2024-03-04", settings.getMensFirstDay());
        // Close leaves the saved template as it was and clears the change flag.
        assertEquals(0, settings.getCalendarTemplate());
        assertEquals(0, settings.getChangeCalendarTemplate());
        assertTrue(activity.isFinishing());
    }
}
