/*
 * Tests the month pipeline end to end: a data-layer task loads a page of day ids, the loader turns
 * it into a CalendarData grid, and that grid feeds the holiday list, the grouped important list
 * and a rendered poster. grid() is static and package-visible, and each later stage takes its
 * CalendarData and reports through the Results listener. outline() and cell() boil pages and cells
 * down to short strings. That way a single assertEquals covers order, grouping and every flag at
 * once.
 */
package com.calvilin.calendar.main.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.calvilin.Background;
import com.calvilin.calendar.main.listener.CalendarResultListener;
import com.calvilin.calendar.main.model.CalendarData;
import com.calvilin.calendar.main.model.CalendarDay;
import com.calvilin.calendar.main.model.CalendarImageResult;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.paging.ReportPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Locale;

/** The month chain: ids (data.task.CalendarLoadTask) → CalendarLoader → the grid, its lists and its poster. */
@RunWith(RobolectricTestRunner.class)
public class MonthTasksTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final CalendarSettings settings = new CalendarSettings(ctx);

    /** Loads a month grid the way the calendar page does: ids first, then CalendarLoader.execute(). */
    static CalendarData grid(Context ctx, int year, int month, int type) throws Exception {
        // The type is stored in settings as well as passed to execute below, so anything that
        // reads it from settings agrees with the load.
        new CalendarSettings(ctx).setCalendarType(type);
        final CalendarData[] out = new CalendarData[1];
        com.calvilin.calendar.data.task.CalendarLoadTask ids = new com.calvilin.calendar.data.task.CalendarLoadTask(ctx);
        // The loader is created only when the id page arrives; the chain has two asynchronous
        // steps, and only the second one sets out[0].
        ids.setListener(page -> {
            CalendarLoader loader = new CalendarLoader(ctx, page);
            loader.setListener(data -> out[0] = data);
            loader.execute();
        });
        ids.execute(year, month, type);
        Background.await(() -> out[0] != null);
        return out[0];
    }

    /** Headers as "#group", rows as their day caption. */
    private static String outline(ArrayList<ReportPage> pages) {
        StringBuilder text = new StringBuilder();
        for (ReportPage page : pages) {
            // A page with number 0 is a header and prints "#" with its total count; every other
            // page prints its detail's owner, the day caption.
            text.append(page.getPageNumber() == 0 ? " #" + page.getTotalCount() : " " + page.getDetail().getOwner());
        }
        // trim drops the leading space that every entry is written with.
        return text.toString().trim();
    }

    private ArrayList<ReportPage> importantList(CalendarData data) throws Exception {
        final ArrayList<ArrayList<ReportPage>> out = new ArrayList<>();
        // This is the CalendarLoadTask of this package, not the data-layer one grid() names in
        // full; it takes an already built grid.
        CalendarLoadTask task = new CalendarLoadTask(ctx, data);
        task.setListener(new Results(out));
        task.execute();
        // Exactly one delivery is expected, and Results appends on either callback, so the size
        // reaching 1 means the list is in.
        Background.await(() -> out.size() == 1);
        return out.get(0);
    }

    private static String cell(CalendarDay day) {
        // For example "2024-04-10 10/29/١/Pahing in1 h1 l0 bg2 tx1" reads: Gregorian 10, Javanese
        // 29, Hijri ١ in Arabic-Indic digits, pasaran Pahing, in the month, a holiday, no leave.
        return day.getDetail() + " " + day.getLabel() + "/" + day.getTitle() + "/" + day.getSubtitle() + "/" + day.getCaption()
                + " in" + day.getCurrentMonthFlag() + " h" + day.getHoliday() + " l" + day.getLeaveFlag()
                + " bg" + day.getBackgroundStyle() + " tx" + day.getTextStyle();
    }

    @Test
    public void monthGridCarriesDatesCaptionsAndHolidayAndLeaveFlags() throws Exception {
        ArrayList<CalendarDay> days = grid(ctx, 2024, 4, 0).getDays();
        // 42 cells: seven weekday headers with no record and weekdays 0 to 6, then five weeks of
        // dates.
        assertEquals(42, days.size());
        for (int i = 0; i < 7; i++) {
            assertNull(days.get(i).getRecord());
            assertEquals(i, days.get(i).getWeekday());
        }
        // Index 7 is the first date cell, Sunday 31 March, because 1 April 2024 is a Monday; it
        // lies outside the month, so in0.
        assertEquals("2024-03-31 31/19/٢٠/Pahing in0 h0 l0 bg14 tx1", cell(days.get(7)));
        assertEquals("2024-04-01 1/20/٢١/Pon in1 h0 l0 bg16 tx0", cell(days.get(8)));
        // 8 April is a collective leave day: l1, and its first event is the Idul Fitri leave.
        assertEquals("2024-04-08 8/27/٢٨/Kliwon in1 h0 l1 bg5 tx0", cell(days.get(15)));
        assertEquals("Cuti Bersama Hari Raya Idul Fitri", days.get(15).getEvents().get(0).getRemark());
        assertEquals("2024-04-10 10/29/١/Pahing in1 h1 l0 bg2 tx1", cell(days.get(17)));
        assertEquals("Hari Raya Idul Fitri", days.get(17).getEvents().get(0).getRemark());
        // The record id of 10 April is the same day count, 19823, that the day-detail test passes
        // to its task.
        assertEquals(19823L, days.get(17).getRecord().getId());
        // 1 April sits at index 8, so 30 days later 1 May sits at index 38, again outside the
        // month.
        assertEquals("2024-05-01 1/20/٢٢/Pon in0 h0 l0 bg14 tx12", cell(days.get(38)));

        // Hijri grid: Syawal 1445 starts on 10 April; the leave days before it are out of the month
        days = grid(ctx, 1445, 10, 1).getDays();
        // The Hijri grid holds the same days with label and title swapped: Hijri ٢٨ first,
        // Gregorian 8 second.
        assertEquals("2024-04-08 ٢٨/8/27/Kliwon in0 h0 l1 bg14 tx1", cell(days.get(8)));
        // Outside its month the cell keeps the leave flag but carries no events.
        assertTrue(days.get(8).getEvents().isEmpty());
        assertEquals("2024-04-10 ١/10/29/Pahing in1 h1 l0 bg2 tx1", cell(days.get(10)));
    }

    @Test
    public void holidayListUnderTheGridLeavesOutIslamicObservances() throws Exception {
        final ArrayList<ArrayList<ReportPage>> out = new ArrayList<>();
        ScheduleListTask task = new ScheduleListTask(grid(ctx, 2024, 4, 0));
        task.setListener(new Results(out));
        task.execute();
        Background.await(() -> out.size() == 1);
        // Only 8 to 12 April appear and no header pages; the leave days and both holiday days are
        // there, with 10 April at index 2.
        assertEquals("8 9 10 11 12", outline(out.get(0)));
        assertEquals("Hari Raya Idul Fitri", out.get(0).get(2).getDetail().getRemark());
    }

    @Test
    public void importantListGroupsHolidaysLeavesIslamicDaysAndCommemorations() throws Exception {
        ArrayList<ReportPage> pages = importantList(grid(ctx, 2024, 4, 0));
        // Index 3 is the second header; its remark is the leave caption, and the last group holds
        // only 21 April.
        assertEquals("#1 10 11 #3 8 9 12 #6 1 3 5 7 9 22 23 24 #2 21", outline(pages));
        assertEquals(settings.getString("caption_leave"), pages.get(3).getDetail().getRemark());
        assertEquals("Hari Kartini", pages.get(pages.size() - 1).getDetail().getRemark());
    }

    @Test
    public void aLoneThursdayHolidaySuggestsTakingTheFridayOff() throws Exception {
        // 17 August 2023 is a Thursday holiday; the group after it holds only 18 August, the
        // Friday, at index 3.
        ArrayList<ReportPage> pages = importantList(grid(ctx, 2023, 8, 0));
        assertTrue(outline(pages), outline(pages).startsWith("#1 17 #9 18 #6"));
        assertEquals("Jumat", pages.get(3).getDetail().getRemark());
    }

    @Test
    public void monthPosterIsWrittenToTheImageFolderAndReturned() throws Exception {
        // Year and month are set to the grid's month, 2024-04, which shows up in the file name
        // asserted below.
        settings.setSelectedYear(2024);
        settings.setSelectedMonth(4);
        final CalendarImageResult[] out = new CalendarImageResult[1];
        CalendarImageTask task = new CalendarImageTask(ctx, grid(ctx, 2024, 4, 0));
        task.setListener(result -> out[0] = result);
        task.execute();
        Background.await(() -> out[0] != null);

        assertEquals(settings.getDirectory("image") + "/c0-202404.png", out[0].getPath());
        Bitmap saved = BitmapFactory.decodeFile(out[0].getPath());
        // The file on disk is 700 by 1050, while the returned drawable's bitmap is 2100 high, so
        // the two images differ in size.
        assertEquals(700, saved.getWidth());
        assertEquals(1050, saved.getHeight());
        assertEquals(2100, ((BitmapDrawable) out[0].getImage()).getBitmap().getHeight());
    }

    /**
     * Gathers every list from either callback into one shared list, so callers wait on its size
     * whichever callback a task uses.
     */
    private static class Results implements CalendarResultListener {
        private final ArrayList<ArrayList<ReportPage>> out;

        Results(ArrayList<ArrayList<ReportPage>> out) {
            this.out = out;
        }

        @Override
        public void onListLoaded(ArrayList<ReportPage> events) {
            out.add(events);
        }

        @Override
        public void onHolidaysLoaded(ArrayList<ReportPage> events) {
            out.add(events);
        }
    }

    @Test
    public void importantListOfAMonthStartingOnFridayLoadsWhereWeeksStartOnMonday() throws Exception {
        // Locale is JVM-wide, so the default is saved here and put back in finally, or later tests
        // would run with German weeks.
        Locale locale = Locale.getDefault();
        // ISO weeks: 1 to 3 September 2023 (Friday to Sunday) fall before the month's first week
        Locale.setDefault(Locale.GERMANY);
        try {
            // Even though 1 September comes before the first ISO week, it is still listed, after
            // 27 August, among 28 to 30 September.
            assertEquals("#1 27 #6 1 28 29 30", outline(importantList(grid(ctx, 2023, 9, 0))));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
