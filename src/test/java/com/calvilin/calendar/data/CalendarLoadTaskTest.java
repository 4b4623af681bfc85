/*
 * Runs CalendarLoadTask under Robolectric against the app's database and checks the month pages it
 * delivers. The cases cover a Hijri month, a Gregorian month, a year far from those already built,
 * and a default locale with other digits.
 */
package com.calvilin.calendar.data;

import static org.junit.Assert.assertEquals;

import com.calvilin.Background;
import com.calvilin.calendar.data.task.CalendarLoadTask;
import com.calvilin.calendar.util.AstroMath;
import com.calvilin.paging.PagedIdList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CalendarLoadTaskTest {

    private PagedIdList load(int year, int month, int type) throws Exception {
        final PagedIdList[] page = new PagedIdList[1];
        CalendarLoadTask task = new CalendarLoadTask(RuntimeEnvironment.getApplication());
        // The listener writes into a one-element array so the lambda can hand the result back, and
        // Background.await polls until that slot is set.
        task.setListener(result -> page[0] = result);
        task.execute(year, month, type);
        Background.await(() -> page[0] != null);
        return page[0];
    }

    /** The page holds 7 header placeholders, then one id a day from firstSunday to lastSaturday. */
    private void assertPage(PagedIdList page, int month, String firstSunday, String lastSaturday) {
        AstroMath math = new AstroMath();
        ArrayList<Long> ids = page.getIds();
        assertEquals(month, page.getOffset());
        // Seven header slots plus every day from the first Sunday to the last Saturday, inclusive.
        assertEquals(7 + math.daysBetween(firstSunday, lastSaturday) + 1, ids.size());
        for (int i = 7; i < ids.size(); i++) {
            assertEquals(math.toEpoch(firstSunday) + i - 7, (long) ids.get(i));
        }
    }

    @Test
    public void monthPagesRunFromSundayToSaturdayAndBuildMissingData() throws Exception {
        // Ramadan 1445 runs from Tuesday 2024-03-12 to Tuesday 2024-04-09; the database is empty.
        assertPage(load(1445, 9, 1), 9, "2024-03-10", "2024-04-13");
        // February 2024 runs from Thursday the 1st to Thursday the 29th.
        assertPage(load(2024, 2, 0), 2, "2024-01-28", "2024-03-02");
        // Far from the years built so far, a Gregorian month builds its own year.
        assertPage(load(1990, 7, 0), 7, "1990-07-01", "1990-08-04");
    }

    @Test
    public void monthPagesCountTheDaysUnderALocaleWithOtherDigits() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale is switched to one with other digits and restored in finally, so
        // later tests keep the original.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            assertPage(load(2024, 2, 0), 2, "2024-01-28", "2024-03-02");
        } finally {
            Locale.setDefault(locale);
        }
    }
}
