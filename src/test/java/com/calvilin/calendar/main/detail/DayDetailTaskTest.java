/*
 * Checks the rows the day-detail task builds for one fixed day, after setup builds that year's
 * event data and stores a menstruation start date. The private helper runs the task and blocks
 * until its listener fires. It then flattens each item into a string, so the tests compare section
 * headers by column index and rows by title and subtitle. The calendar type set before the helper
 * runs changes how every date is written, but not which sections appear.
 */
package com.calvilin.calendar.main.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calvilin.Background;
import com.calvilin.calendar.data.builder.HijriEventBuilder;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.paging.ListItemInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A day's details (DayDetailTask → DataLoadListener.onDayDetailsLoaded) on 10 April 2024, Idul Fitri. */
@RunWith(RobolectricTestRunner.class)
public class DayDetailTaskTest {

    private static final long IDUL_FITRI_2024 = 19823L; // days since 1970-01-01

    /**
     * Settings are built on the same application the task is constructed with, so values written
     * by the tests are in place when the task runs.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final CalendarSettings settings = new CalendarSettings(ctx);

    @Before
    public void buildYearWithMenstruationTemplate() {
        // Event data for 2024 must exist before the task runs, or the holiday row the tests expect
        // could not appear.
        new HijriEventBuilder(ctx).rebuildYears(2024, 0);
        settings.setCalendarTemplate(2);
        // The cycle starts two days before the tested day, so the first-day row reads 8 April
        // 2024, or 28 Ramadan 1445 under the Hijri type.
        settings.setMensFirstDay("2024-04-08");
    }

    /** Each line as "title=subtitle", headers as "[column]title". */
    private ArrayList<String> details() throws Exception {
        final ArrayList<ListItemInfo> out = new ArrayList<>();
        // One-element arrays because the lambda may only capture effectively final locals; the
        // listener sets the flag and Background.await polls it.
        final boolean[] done = new boolean[1];
        DayDetailTask task = new DayDetailTask(ctx);
        task.setListener(items -> {
            out.addAll(items);
            done[0] = true;
        });
        task.execute(IDUL_FITRI_2024);
        // Blocks until the listener has run; reading out any earlier would give an empty or
        // partial list.
        Background.await(() -> done[0]);
        ArrayList<String> lines = new ArrayList<>();
        for (ListItemInfo item : out) {
            // Row index 0 marks a section header, written as "[column]title"; every other item
            // becomes "title=subtitle", for example "Tanggal=10 April 2024".
            lines.add(item.getRowIndex() == 0 ? "[" + item.getColumnIndex() + "]" + item.getTitle() : item.getTitle() + "=" + item.getSubtitle());
        }
        return lines;
    }

    @Test
    public void dayDetailsListEachCalendarAndTheHoliday() throws Exception {
        ArrayList<String> lines = details();
        StringBuilder headers = new StringBuilder();
        for (String line : lines) {
            // Keeps only the bracketed column index of each header, so the section order is
            // compared without the localized header titles.
            if (line.startsWith("[")) headers.append(line.substring(0, line.indexOf(']') + 1));
        }
        // menstruation, holiday, Gregorian, Hijri, Javanese, Sundanese, tahlilan; no agenda or commemoration rows exist
        assertEquals("[2][1][3][6][13][4][0]", headers.toString());
        // Rows are checked with contains(), so their position and any extra rows do not matter,
        // only that the exact text is present.
        for (String line : new String[]{"Fase=Menstruasi", "Hari Pertama Menstruasi=8 April 2024", "Perkiraan Lahir=15 Januari 2025",
                "10=Hari Raya Idul Fitri", "Tanggal=10 April 2024", "Tanggal=1 Syawal 1445", "Tanggal=29 Pasa 1957",
                "Geblag (hari wafat)=10 April 2024", "=Rabu Pahing"}) {
            assertTrue(line, lines.contains(line));
        }
        for (String title : new String[]{"caption_pasaran", "caption_wuku", "caption_neptu", "caption_sunda_candra"}) {
            // These captions have values that vary, so a regex requires a whole line
            // "caption=something" after a newline; (?s) lets .* run across line breaks.
            assertTrue(title, String.join("\n", lines).matches("(?s).*\n" + settings.getString(title) + "=[^\n]+\n.*"));
        }
    }

    @Test
    public void menstruationSectionAlsoShowsUnderTheHijriCalendar() throws Exception {
        // the cycle runs on Gregorian dates, whatever calendar the user reads
        settings.setCalendarType(1);
        // The calendar type has to be stored before details() runs so the task writes its dates in
        // the Hijri form.
        ArrayList<String> lines = details();
        // The menstruation header is still the first row, and its two date rows stay at indexes 2
        // and 3, now converted: 8 April 2024 is 28 Ramadan 1445.
        assertEquals("[2]" + settings.getString("caption_menstruation"), lines.get(0));
        assertEquals("Hari Pertama Menstruasi=28 Ramadan 1445", lines.get(2));
        assertEquals("Perkiraan Lahir=15 Rajab 1446", lines.get(3));
        // The holiday row's title is the day number in the reading calendar: 10 April 2024 is 1
        // Syawal, so "10=" becomes "1=".
        assertTrue(lines.contains("1=Hari Raya Idul Fitri"));
    }
}
