/*
 * Computes seven Gregorian dates for a year once, at construction: fixed days are formatted
 * directly, and movable feasts are placed by adding day offsets to a computed Easter Sunday.
 * calculate fills every field, so each getter returns a value right after construction.
 */
package com.calvilin.almanac.lunar.core;

import com.calvilin.calendar.util.AstroMath;

/**
 * All the work happens in the constructor: the fixed feasts, the leave-day candidates next to
 * them, and the feasts counted from Easter Sunday by the Gregorian computus. The getters only
 * return these stored dates, laid out as AstroMath.formatDate builds them.
 */
public class ChristianHolidays {

    private AstroMath astro = new AstroMath();
    private int year;

    /**
     * Numbered in the order calculate fills them: first to fourth are feasts, fifth to seventh the
     * leave-day candidates.
     */
    private String firstHolidayDate,
            secondHolidayDate,
            thirdHolidayDate,
            fourthHolidayDate,
            fifthHolidayDate,
            sixthHolidayDate,
            seventhHolidayDate;

    public ChristianHolidays(int queryYear) {

        year = queryYear;
        calculate();
    }

    private void calculate() {

        // Easter Sunday by the anonymous Gregorian algorithm; 2024 gives 31 March.
        int golden = year % 19;
        int century = year / 100;
        int yearOfCentury = year % 100;
        int leapCenturies = century / 4;
        int centuryRest = century % 4;
        int lunarCorrection = (century - (century + 8) / 25 + 1) / 3;
        int epact = (19 * golden + century - leapCenturies - lunarCorrection + 15) % 30;
        int weekday = (32 + 2 * centuryRest + 2 * (yearOfCentury / 4) - epact - yearOfCentury % 4) % 7;
        // shift is 0 in most years; when it is 1 it takes a week off the Easter offset. 2024 gives
        // 164 / 451 = 0.
        int shift = (golden + 11 * epact + 22 * weekday) / 451;
        // Trace for 2024: golden 10, century 20, yearOfCentury 24, leapCenturies 5,
        // lunarCorrection 6, epact 4 and weekday 5, so 4 + 5 + 114 = 123 gives month 123 / 31 = 3
        // and day 123 % 31 + 1 = 31.
        int easterMonth = (epact + weekday - 7 * shift + 114) / 31;
        // Adding one to the remainder keeps the day between 1 and 31. The Good Friday and
        // Ascension offsets go through addToDate, which carries across month ends, so 2024 gives
        // 29 March and 9 May.
        int easterDay = (epact + weekday - 7 * shift + 114) % 31 + 1;

        // New Year's Day
        firstHolidayDate = astro.formatDate(year, 1, 1);
        // Good Friday, two days before Easter
        secondHolidayDate = astro.addToDate("d", -2, year, easterMonth, easterDay);
        // Ascension Day, 39 days after Easter
        thirdHolidayDate = astro.addToDate("d", 39, year, easterMonth, easterDay);
        // Christmas Day
        fourthHolidayDate = astro.formatDate(year, 12, 25);
        // Leave-day candidates: the days before and after Christmas, and the day after New Year
        fifthHolidayDate = astro.formatDate(year, 12, 24);
        sixthHolidayDate = astro.formatDate(year, 12, 26);
        seventhHolidayDate = astro.formatDate(year, 1, 2);
    }

    public String getFirstHolidayDate() {
        return firstHolidayDate;
    }

    public String getSecondHolidayDate() {
        return secondHolidayDate;
    }

    public String getThirdHolidayDate() {
        return thirdHolidayDate;
    }

    public String getFourthHolidayDate() {
        return fourthHolidayDate;
    }

    public String getFifthHolidayDate() {
        return fifthHolidayDate;
    }

    public String getSixthHolidayDate() {
        return sixthHolidayDate;
    }

    public String getSeventhHolidayDate() {
        return seventhHolidayDate;
    }
}
