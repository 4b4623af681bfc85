/*
 * Turns one month of any supported calendar into the list of tblDate ids its grid shows. compute
 * finds the row of day 1 by its text in the calendarType column. When that row, or the row 30 days
 * on, is absent, it builds the missing Gregorian year with HijriEventBuilder. It then counts the
 * month's days and lays out whole weeks from Sunday to Saturday. toGregorianYear chooses the year
 * only when day 1 is missing.
 */
package com.calvilin.calendar.core;

import android.content.Context;

import com.calvilin.almanac.calendar.data.db.CalendarDatabase;
import com.calvilin.calendar.data.builder.HijriEventBuilder;
import com.calvilin.calendar.javanese.AlternateCalendar;
import com.calvilin.calendar.javanese.IslamicJavaneseCalendar;
import com.calvilin.calendar.util.AstroMath;
import com.calvilin.core.data.db.model.ReportEntry;
import com.calvilin.paging.PagedIdList;

import java.util.ArrayList;

/**
 * Builds the id page of one month grid. The month is numbered in the calendar of calendarType,
 * which is also the tblDate date column (0 Gregorian, 1 Hijri, 2 Javanese, 3 Sundanese candra,
 * 4 Sundanese surya). When the month's rows are missing, the Gregorian year around them is built
 * first with HijriEventBuilder; that builder skips years whose "hisab<year>" marker is set.
 */
public class CalendarComputation {

    private Context context;
    private int year;
    private int month;
    private int calendarType;
    private CalendarDatabase database;
    private AstroMath math = new AstroMath();

    /**
     * year and month are both in the calendar of calendarType. isGlobal is 0 from every caller and
     * changes nothing.
     */
    public CalendarComputation(Context context, int year, int month, int calendarType, int isGlobal) {
        this.context = context;
        this.year = year;
        this.month = month;
        this.calendarType = calendarType;
        // compute opens this database and closes it before returning.
        this.database = new CalendarDatabase(context);
    }

    /**
     * Indexes 0 to 6 are placeholders for the weekday header cells. From index 7 come the day ids
     * of the grid, from the Sunday on or before day 1 to the Saturday on or after the last day,
     * one id a day. The offset is the month and the limit its number of days. A month with no
     * rows, even after building, gets one id that no row holds, so the grid stays empty.
     */
    public PagedIdList compute() {
        database.open();
        ReportEntry first = findFirstDay();
        // A month is at most 31 days long, so the row 30 days after day 1 shows whether the
        // following Gregorian year is built as well.
        long probeId = first == null ? 0 : first.getId() + 30;
        if (first == null || database.findDate(probeId) == null) {
            // With day 1 present, the probe id is a day number since 1970-01-01, so adding it to
            // that date gives the probe's Gregorian date, and its year is the one to build.
            int gregorianYear = first == null ? toGregorianYear()
                    : math.parseInt(math.split("-", math.addToDate("d", (int) probeId, 1970, 1, 1))[0]);
            // The connection is closed across the rebuild and reopened, and day 1 is looked up
            // again because the rebuild may have just stored it.
            database.close();
            new HijriEventBuilder(context).rebuildYears(gregorianYear, 0);
            database.open();
            first = findFirstDay();
        }

        ArrayList<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < 7; i++) {
            ids.add(0L);
        }
        int dayCount = 0;
        if (first == null) {
            // A month that stays missing gets one sentinel id, and dayCount stays 0, so the page's
            // limit is 0.
            ids.add(Long.MIN_VALUE);
        } else {
            dayCount = database.countDates(year, month, calendarType);
            long lastId = first.getId() + dayCount - 1;
            // Weekdays run from 0 for Sunday to 6 for Saturday, and ids are consecutive day
            // numbers. In February 2024 day 1 is a Thursday (4) and dayCount is 29, so lastWeekday
            // is 32 % 7 = 4 and the grid runs from 4 ids before day 1 to 2 after day 29, 35 ids.
            int lastWeekday = (first.getWeekDay() + dayCount - 1) % 7;
            for (long id = first.getId() - first.getWeekDay(); id <= lastId + 6 - lastWeekday; id++) {
                ids.add(id);
            }
        }
        database.close();

        PagedIdList page = new PagedIdList();
        page.setIds(ids);
        page.setOffset(month);
        page.setLimit(dayCount);
        return page;
    }

    private ReportEntry findFirstDay() {
        return database.findDateByColumn(math.formatDate(year, month, 1), calendarType);
    }

    /**
     * The Gregorian year of the middle of the month, converted from the calendar of calendarType.
     * The Hijri count (Javanese: Hijri + 512) is converted by its mean year of 354.3671 days,
     * which is close enough here because the builder also builds the years on either side.
     */
    private int toGregorianYear() {
        String date;
        switch (calendarType) {
            case 1:
            case 2:
                int hijriYear = calendarType == 2 ? year - 512 : year;
                // Ramadan 1445: 621.5774 + (1445 + 8.5 / 12) * 354.3671 / 365.2425 is about
                // 2024.2, which the cast truncates to 2024.
                return (int) (621.5774 + (hijriYear + (month - 0.5) / 12.0) * 354.3671 / 365.2425);
            case 3:
                // Day 15 is taken as mid-month, and the year is read from the converter's date
                // text.
                date = new AlternateCalendar().toGregorian(year, month, 15);
                break;
            case 4:
                date = new IslamicJavaneseCalendar().toGregorian(year, month, 15);
                break;
            default:
                return year;
        }
        return math.parseInt(math.split("-", date)[0]);
    }
}
