/*
 * Builds the 2024 data with HijriEventBuilder on the Robolectric database and reads it back: the
 * day rows, their ids and converted dates, Indonesia's holiday rows and the marker of the next
 * built year. A second test stores the same holiday under two countries on one day.
 */
package com.calvilin.calendar.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.calvilin.almanac.calendar.data.db.CalendarDatabase;
import com.calvilin.calendar.data.builder.HijriEventBuilder;
import com.calvilin.core.data.db.model.ReportEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HijriEventBuilderTest {

    private CalendarDatabase database;

    /** Asserts that the day holds a holiday row of this type, code and value (mainInfo, which no getter reads). */
    private void assertHoliday(String date, int type, String code, String value) {
        // Matches holiday rows to the day by joining on dateId and filtering on the Gregorian date
        // text and country ID, so rows of other countries never count.
        Cursor rows = database.getDatabase().rawQuery("SELECT h.holidayType, h.holidayId, h.mainInfo FROM tblHoliday h"
                + " JOIN tblDate d ON d.dateId = h.dateId WHERE d.dateMasehi = ? AND h.countryId = 'ID'", new String[]{date});
        StringBuilder found = new StringBuilder();
        while (rows.moveToNext()) {
            // The cursor is closed before the early return as well as after the loop.
            if (rows.getInt(0) == type && rows.getString(1).equals(code) && rows.getString(2).equals(value)) {
                rows.close();
                return;
            }
            found.append(rows.getInt(0)).append(' ').append(rows.getString(1)).append(' ').append(rows.getString(2)).append("; ");
        }
        rows.close();
        throw new AssertionError(date + " lacks " + type + " " + code + " " + value + ", has " + found);
    }

    @Test
    public void buildingAYearStoresEveryDayWithItsDatesAndTheHolidays() {
        Context context = RuntimeEnvironment.getApplication();
        new HijriEventBuilder(context).rebuildYears(2024, 0);

        database = new CalendarDatabase(context);
        database.open();
        ArrayList<ReportEntry> year = database.findDatesByYear(2024);
        // 2024 is a leap year, and its first and last rows are 365 ids apart, so the ids run one a
        // day with no gaps.
        assertEquals(366, year.size());
        assertEquals(365, year.get(365).getId() - year.get(0).getId());
        // The first 2025 row follows 31 December directly, so the build also stored 2025.
        assertEquals(1, database.findDatesByYear(2025).get(0).getId() - year.get(365).getId());

        ReportEntry row = database.findDateByMasehi("2024-03-12");
        // The id is the day number since 1970-01-01 that AstroMath.toEpoch gives.
        assertEquals(19794, row.getId());
        assertEquals("1445-09-01", row.getHijriDate());
        assertEquals("1957-08-29", row.getJawaDate());
        assertEquals("1960-09-25", row.getCandraDate());
        assertEquals("1946-03-21", row.getSuryaDate());
        // Weekday 2 is Tuesday, counting Sunday as 0.
        assertEquals(2, row.getWeekDay());

        assertHoliday("2024-02-10", 15000, "CHINESE_0001", "2575");
        assertHoliday("2024-03-11", 13000, "HINDU_0001", "1946");
        // The same date and era year that BuddhistHolidays gives: 2024 + 544 = 2568.
        assertHoliday("2024-05-23", 14000, "BUDDHA_0001", "2568");
        assertHoliday("2024-04-10", 11000, "HIJRI_0009", "1445");
        assertHoliday("2024-04-09", 16000, "HIJRI_0009", "1445");
        assertHoliday("2024-04-12", 16000, "HIJRI_0009", "1445");
        assertHoliday("2024-07-07", 11000, "HIJRI_0001", "1446");
        // Good Friday, two days before Easter on 31 March 2024.
        assertHoliday("2024-03-29", 12000, "CHRIST_0003", "");
        assertHoliday("2024-12-25", 12000, "CHRIST_0008", "");
        // 26 December, a leave-day candidate in ChristianHolidays, carries the Christmas code
        // under another type.
        assertHoliday("2024-12-26", 16000, "CHRIST_0008", "");
        assertHoliday("2024-08-17", 21000, "INDO_0001", "79");
        assertHoliday("2024-06-01", 21000, "INDO_0002", "");
        assertEquals("2025", database.getSetting("hisab2025"));
        database.close();
    }

    @Test
    public void aHolidayOfAnotherCountryOnTheSameDayIsAddedBesideIt() {
        database = new CalendarDatabase(RuntimeEnvironment.getApplication());
        database.open();
        // 19952 is 2024-08-17, 158 days after 12 March's id of 19794.
        database.saveHoliday(19952, "ID", 21000, "INDO_0001", "79");
        database.saveHoliday(19952, "MY", 21000, "INDO_0001", "79");
        // Each country keeps its own row, so the query for either one finds exactly one.
        assertEquals(1, database.findHolidaysForDate(19952, "ID", new int[]{21000}).size());
        assertEquals(1, database.findHolidaysForDate(19952, "MY", new int[]{21000}).size());
        database.close();
    }
}
