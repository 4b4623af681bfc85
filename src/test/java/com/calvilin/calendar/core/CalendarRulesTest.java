/*
 * Checks the converters and rules that tblDate and the day details use, either with known dates or
 * by walking day by day. Most checks compare a Gregorian day's converted date with its neighbour's
 * or with a converter's answer, using AstroMath for the day steps, so a gap, a repeated day or a
 * wrong cycle shows up as the failing Gregorian date.
 */
package com.calvilin.calendar.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvilin.almanac.lunar.core.HijriConverter;
import com.calvilin.almanac.lunar.core.LunarDate;
import com.calvilin.calendar.data.builder.cycle.HolidayRules;
import com.calvilin.calendar.javanese.AlternateCalendar;
import com.calvilin.calendar.javanese.IslamicJavaneseCalendar;
import com.calvilin.calendar.javanese.JavaneseCalendar;
import com.calvilin.calendar.util.AstroMath;

import org.junit.Test;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The date rules that the tblDate columns, the day details and the cycle view rest on. */
public class CalendarRulesTest {

    private final AstroMath math = new AstroMath();

    /**
     * Splits date text in any calendar into year, month and day for follows.
     */
    private int[] parts(String date) {
        String[] text = date.split("-");
        return new int[]{Integer.parseInt(text[0]), Integer.parseInt(text[1]), Integer.parseInt(text[2])};
    }

    /** The next day of a y-m-d date in any calendar: day + 1, the 1st of the next month, or 1 January. */
    private boolean follows(int[] p, int[] n) {
        // Month lengths are not checked, only that the date moves on by exactly one step: after
        // 1957-08-29, both 1957-08-30 and 1957-09-01 pass, while a repeated or skipped day fails.
        return n[0] == p[0] && (n[1] == p[1] && n[2] == p[2] + 1 || n[1] == p[1] + 1 && n[2] == 1)
                || n[0] == p[0] + 1 && p[1] == 12 && n[1] == 1 && n[2] == 1;
    }

    @Test
    public void javaneseSundaneseCandraAndSuryaDatesCountOnDayByDayFrom1901To2100() {
        JavaneseCalendar javanese = new JavaneseCalendar();
        AlternateCalendar candra = new AlternateCalendar();
        IslamicJavaneseCalendar surya = new IslamicJavaneseCalendar();
        String[] previous = null;
        // The loop ends on the exact text 2101-01-01, which shiftDate produces because it pads
        // month and day, after visiting all 73,049 days from 1901 to 2100.
        for (String day = "1901-01-01"; !day.equals("2101-01-01"); day = math.shiftDate("d", 1, day)) {
            String[] dates = {javanese.toPreviousJavaneseFromString(day), candra.javaneseDateFromString(day),
                    surya.toJavaneseIslamicFromString(day)};
            // The first day has no previous dates, so the comparison starts on the second day.
            for (int c = 0; previous != null && c < 3; c++) {
                assertTrue(day + ": " + previous[c] + " then " + dates[c], follows(parts(previous[c]), parts(dates[c])));
            }
            previous = dates;
        }
    }

    @Test
    public void candraDatesCountOnAcrossTheYearStartOf2201() {
        AlternateCalendar candra = new AlternateCalendar();
        int[] previous = parts(candra.javaneseDateFromString("2201-01-12"));
        // Four days across the start of 2201, beyond the span of the year spinners.
        for (String day = "2201-01-13"; !day.equals("2201-01-17"); day = math.shiftDate("d", 1, day)) {
            int[] date = parts(candra.javaneseDateFromString(day));
            assertTrue(day, follows(previous, date));
            previous = date;
        }
    }

    @Test
    public void hijriAndJavaneseDatesConvertBackToTheirGregorianDay() {
        HijriConverter hijri = new HijriConverter();
        JavaneseCalendar javanese = new JavaneseCalendar();
        // The first days of Ramadan and Syawal 1445, each in the tabular count of masehiStringToHijri.
        for (String date : new String[]{"1445-09-01", "1445-10-01"}) {
            assertEquals(date, hijri.masehiStringToHijri(hijri.hijriStringToMasehi(date)));
            // The Javanese year is the Hijri year plus 512 with the same month and day, so
            // 1445-09-01 becomes 1957-09-01.
            String javaneseDate = (Integer.parseInt(date.substring(0, 4)) + 512) + date.substring(4);
            assertEquals(javaneseDate, javanese.toPreviousJavaneseFromString(javanese.toGregorianFromString(javaneseDate)));
        }
        // In the tabular count Safar has 29 days: day 30 still gives a Gregorian day, the 29th or the next.
        String day30 = hijri.hijriToMasehi(1445, 2, 30);
        // Both differences being non-negative means day 30 lands on day 29, on day 1 of the next
        // month, or between them.
        assertTrue(day30, math.daysBetween(hijri.hijriToMasehi(1445, 2, 29), day30) >= 0
                && math.daysBetween(day30, hijri.hijriToMasehi(1445, 3, 1)) >= 0);
    }

    @Test
    public void nyepiFallsInMarchWhenTheCycleStartsOnIt() {
        // 1699 is the year whose place in the 945-day cycle falls on a month boundary at 28 March.
        assertEquals("1699-03-28", new LunarDate(1699).getDateString());
    }

    @Test
    public void hijriMonthTablesCoverEveryDayOfTheYearAcross2038() {
        for (int year = 2037; year <= 2038; year++) {
            Set<String> days = new HashSet<String>();
            for (Map<String, String> row : new HijriConverter().buildYearTable(year)) {
                // A row without DaysCount adds no days.
                int count = row.get("DaysCount") == null ? 0 : Integer.parseInt(row.get("DaysCount"));
                for (int j = 0; j < count; j++) {
                    String day = math.shiftDate("d", j, row.get("MasehiDate"));
                    // Days outside the Gregorian year under test are skipped; inside it, Set.add
                    // returns false for a day reached twice.
                    assertTrue(day + " twice", !day.startsWith(year + "-") || days.add(day));
                }
            }
            // Neither 2037 nor 2038 is a leap year, so all 365 days must be reached.
            assertEquals(365, days.size());
        }
    }

    @Test
    public void pranataMangsaKeepsItsSeasonDatesInLeapYears() {
        JavaneseCalendar javanese = new JavaneseCalendar();
        String[][] cases = {{"2023-03-01", "1 Kasongo"}, {"2024-02-29", "27 Kawolu"}, {"2024-03-01", "1 Kasongo"},
                {"2024-06-22", "1 Kasa"}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], javanese.getKasaNameFromString(c[0]));
        }
    }

    @Test
    public void javaneseAndSundaneseNamesAgreeOnGalunganAndKuningan() {
        JavaneseCalendar javanese = new JavaneseCalendar();
        AlternateCalendar sundanese = new AlternateCalendar();
        String[][] cases = {{"2024-02-28", "Galungan"}, {"2024-03-09", "Kuningan"}};
        for (String[] c : cases) {
            assertEquals(c[0], "Kliwon", javanese.getPasaranFromString(c[0]));
            // The Sundanese names spell this pasaran Kaliwon.
            assertEquals(c[0], "Kaliwon", sundanese.pasaranFromString(c[0]));
            assertEquals(c[0], c[1], javanese.getWukuFromString(c[0]));
            assertEquals(c[0], c[1], sundanese.wukuFromString(c[0]));
        }
        // The 30 wuku of 7 days repeat every 210 days, before 1900 too.
        for (String day : new String[]{"1800-01-01", "1899-12-22"}) {
            // 210 * 200 is 42000 days later, a whole number of wuku cycles.
            String later = math.shiftDate("d", 210 * 200, day);
            assertEquals(day, javanese.getWukuFromString(later), javanese.getWukuFromString(day));
            assertEquals(day, sundanese.wukuFromString(later), sundanese.wukuFromString(day));
        }
    }

    @Test
    public void dueDateIsNineMonthsAndSevenDaysLaterAsARealDate() {
        HolidayRules rules = new HolidayRules("2024-03-28", 6, 28);
        // Nine months after 2024-03-28 is 2024-12-28, and seven days more is 2025-01-04. From
        // 2024-05-28 it is 2025-02-28, then 2025-03-07 across the 28-day February.
        assertEquals("2025-01-04", rules.dueDate("2024-03-28"));
        assertEquals("2025-03-07", rules.dueDate("2024-05-28"));
    }
}
