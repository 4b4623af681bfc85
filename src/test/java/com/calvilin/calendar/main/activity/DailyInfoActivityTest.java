/*
 * Tests the day detail screen under Robolectric. A test builds the 2024 calendar data and looks up
 * a date's row id in the database. It then starts DailyInfoActivity with that id as an extra and
 * reads the toolbar title and the detail rows by their labels. The rows fill in after setup, so
 * checks on them first wait through Background.await. The calendar type comes from
 * CalendarSettings when a screen is created, so a changed type is seen only by a newly opened
 * activity.
 */
package com.calvilin.calendar.main.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.calvilin.Background;
import com.calvilin.almanac.calendar.data.db.CalendarDatabase;
import com.calvilin.calendar.data.builder.HijriEventBuilder;
import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.settings.CalendarSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DailyInfoActivityTest {

    /** The info text of the detail row whose label is the given text, or null. */
    private static String info(RecyclerView list, String label) {
        // Only rows the RecyclerView has laid out as children are searched, so a label outside the
        // laid-out area is reported as null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView date = list.getChildAt(i).findViewById(R.id.tvwDate);
            // Rows without a tvwDate view are skipped, and contentEquals compares the CharSequence
            // text directly.
            if (date != null && label.contentEquals(date.getText())) {
                return ((TextView) list.getChildAt(i).findViewById(R.id.tvwInfo)).getText().toString();
            }
        }
        return null;
    }

    private static DailyInfoActivity open(Context context, long dateId) {
        // MainActivity.openDailyInfo puts the tapped cell's date id under this extra.
        Intent intent = new Intent(context, DailyInfoActivity.class);
        intent.putExtra("largeid.extra.DATE_ID", dateId);
        // setup() takes the activity through create, start and resume, so the toolbar title is
        // already set when it is returned.
        return Robolectric.buildActivity(DailyInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheDayItWasOpenedForTitledInTheCurrentCalendarType() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The date table must hold 2024 before findDateByColumn can find 2024-03-11; the second
        // argument is 0 in every call in these tests.
        new HijriEventBuilder(context).rebuildYears(2024, 0);
        CalendarDatabase database = new CalendarDatabase(context);
        database.open();
        long id = database.findDateByColumn("2024-03-11", 0).getId();
        database.close();

        DailyInfoActivity activity = open(context, id);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("11 Maret 2024", toolbar.getTitle());
        RecyclerView list = activity.findViewById(R.id.rvDailyInfo);
        // The rows are polled until the one labelled Tanggal exists.
        Background.await(() -> info(list, "Tanggal") != null);
        assertEquals("11 Maret 2024", info(list, "Tanggal"));
        // The row labelled with the day number 11 carries that day's event name.
        assertEquals("Hari Suci Nyepi (Tahun Baru Saka)", info(list, "11"));

        // Type 1 titles the same id as a Hijri date: 11 March 2024 is shown as 30 Sya'ban 1445.
        new CalendarSettings(context).setCalendarType(1);
        toolbar = open(context, id).findViewById(R.id.toolbar);
        assertEquals("30 Sya'ban 1445", toolbar.getTitle());
    }
}
