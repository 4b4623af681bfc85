/*
 * Converts dates between the Gregorian (masehi) and Hijri calendars, and builds a table of Hijri
 * month starts for one Gregorian year from new-moon and crescent-height calculations.
 * masehiToHijri runs plain tabular arithmetic. masehiToHijriCorrected compares a day's tabular
 * result with the next day's to relabel a repeated day number in month 1. The reverse direction
 * takes a tabular guess, and hijriToMasehi checks it and its two neighbours against the corrected
 * forward conversion. buildYearTable chains buildMonthRow calls, each row seeding the next with
 * its Hijri year and month; every date passes between methods as a formatDate string that callers
 * split on "-".
 */
package com.calvilin.almanac.lunar.core;

import com.calvilin.calendar.util.AstroMath;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The only state is the AstroMath helper, so one instance can serve any number of conversions in
 * sequence.
 */
public class HijriConverter {

    /**
     * Shared by every method for floor and integer parts, modulo, rounding, splitting, parsing,
     * date formatting and date arithmetic.
     */
    private AstroMath mathHelper = new AstroMath();

    /**
     * Builds a day count from the Gregorian date and subtracts a fixed epoch day. The remainder is
     * split into years of 354.3671 days and a day-of-year index, which is then placed in a month
     * using the fixed offset table below.
     */
    private String toHijriTabular(int gregorianYear, int gregorianMonth, int gregorianDay) {
        // Index 0 (29 days) is used only when the day-of-year index is 0; the entries for later
        // months are never read.
        int[] hijriMonthLengths = {29, 30, 29, 30, 29, 30, 29, 30, 29, 30, 29, 30, 29};
        // Cumulative day counts before each month, ending at 354. Month k spans offsets[k-1] to
        // offsets[k] inclusive.
        int[] hijriOffsets = {0, 30, 59, 89, 118, 148, 177, 207, 236, 266, 295, 325, 354};

        // January and February are counted as months 13 and 14 of the year before, so a leap day
        // falls at the end of the counted year. Example: 2024-02-10 becomes month 14 of 2023.
        int monthAdjusted = gregorianMonth;
        if (gregorianMonth < 3) {
            monthAdjusted = gregorianMonth + 12;
        }

        int yearAdjusted = gregorianYear;
        if (gregorianMonth < 3) {
            yearAdjusted = gregorianYear - 1;
        }

        // 577748 is the day count of the Gregorian reform date (1582-10-15)
        int centuryCorrection = mathHelper.floor(365.25 * yearAdjusted) + mathHelper.floor(30.60001 * (monthAdjusted + 1)) + gregorianDay - 428 < 577748 ? 0 : 2 - mathHelper.integerPart(yearAdjusted / 100) + mathHelper.integerPart(mathHelper.integerPart(yearAdjusted / 100) / 4);

        // The same sum as in the reform test above, plus the century correction. Example:
        // yearAdjusted 2023 after the reform gives 2 - 20 + 5 = -13.
        int julianApprox = centuryCorrection + mathHelper.floor(365.25 * yearAdjusted) + mathHelper.floor(30.60001 * (monthAdjusted + 1)) + gregorianDay - 428;

        // Days elapsed since the Hijri epoch
        int hijriEpochOffset = julianApprox - 227016;

        // Floor division, so a negative offset lands in the year below rather than truncating
        // toward zero.
        int hijriYearIndex = mathHelper.floor(hijriEpochOffset / 354.3671);

        // Two readings of the fractional-year remainder: rounded here, floored on the next line.
        // Both lie between 0 and 354.
        int dayOfYear = Long.valueOf(Math.round(hijriEpochOffset - (354.3671 * mathHelper.floor(hijriEpochOffset / 354.3671)))).intValue();
        int dayOfYear2 = mathHelper.floor(hijriEpochOffset - (354.3671 * mathHelper.floor(hijriEpochOffset / 354.3671)));

        // From the epoch on, the floored remainder is used; before the epoch, the rounded one
        // stays.
        if (hijriEpochOffset >= 0) {
            dayOfYear = dayOfYear2;
        }

        // The +1 makes years 1-based: offset 354 gives index 0, remainder 354 and year 1.
        int hijriYear = hijriYearIndex + mathHelper.integerPart(dayOfYear / 365) + 1;
        int dayOfYearIndex = dayOfYear % 365;

        int hijriMonthIndex = 0;
        // The first range that contains the index wins. Because bounds are inclusive, an index
        // equal to an offset goes to the earlier month, so dayOffset becomes that month's full
        // length instead of 0.
        for (int monthIndex = 1; monthIndex <= 12; monthIndex++) {
            if (dayOfYearIndex >= hijriOffsets[monthIndex - 1] && dayOfYearIndex <= hijriOffsets[monthIndex]) {
                hijriMonthIndex = monthIndex - 1;
                break;
            }
        }

        // Example: index 40 matches the range 30 to 59, giving hijriMonthIndex 1 and dayOffset 10,
        // which becomes day 10 of month 2 below.
        int dayOffset = dayOfYearIndex - hijriOffsets[hijriMonthIndex];
        int hijriDay = dayOffset;
        // With the inclusive matching above, dayOffset is 0 only for index 0.
        if (dayOffset == 0) {
            hijriDay = hijriMonthLengths[hijriMonthIndex];
            // Day 0 of the year is the last day of month 12 of the year before: day 29, or day 30
            // when that year ran to day 354.
            hijriMonthIndex = 12;
            hijriYear--;
            // Example: offset 355 gives year index 1 and remainder 0, so the year drops back to 1.
            // The remainder for offset 354 is 354, so the result is day 30 of month 12 of year 1.
            if (mathHelper.floor(hijriEpochOffset - 1 - (354.3671 * mathHelper.floor((hijriEpochOffset - 1) / 354.3671))) == 354) {
                hijriDay = 30;
            }
        }

        // Turns the 0-based match into a 1-based month. Index 11 needs the explicit branch because
        // (11 + 1) % 12 is 0. When dayOffset is 0, this is skipped, because month 12 is already
        // set.
        if (dayOffset != 0) {
            if ((hijriMonthIndex + 1) % 12 == 0) {
                hijriMonthIndex = 12;
            } else {
                hijriMonthIndex = (hijriMonthIndex + 1) % 12;
            }
        }

        // No range covers 355, so the month index stays 0 and becomes month 1. The date becomes
        // day 1 of month 1 of the next year.
        if (dayOfYearIndex == 355) {
            hijriDay = 1;
            hijriYear++;
        }

        // Callers split this result on "-" and compare it as text, so every conversion must go
        // through formatDate.
        return mathHelper.formatDate(hijriYear, hijriMonthIndex, hijriDay);
    }

    /**
     * Builds a day count from the Hijri date, splits it into 1461-day blocks (four 365-day years
     * plus one day), applies the reform correction, and reads month and day from a Gregorian
     * offset table. The result is only a first guess for hijriToMasehi.
     */
    private String hijriToMasehiTabular(int hijriYear, int hijriMonth, int hijriDay) {
        // Subtracting 383 and adding 227016 puts Hijri 1-1-1 at 227018.37. With 11/30 of a day a
        // year and the half days that the cast below drops, a day less left the guess one or two
        // days before the forward conversion's day; now it lands within a day of it (1000 to 2100
        // AH), which hijriToMasehi's neighbour check absorbs.
        double julianApprox = hijriYear * 11 / 30.0 + hijriYear * 354 + 30.0 * hijriMonth - (hijriMonth - 1) / 2.0 + hijriDay - 383 + 227016;

        // The int cast drops the fractional day. The remainder is the day within the current
        // four-year block.
        int julianQuarterDay = (int) (julianApprox % 1461);

        // Example: 730000.4 gives 499 blocks and remainder 961. 961 / 365 gives 2, so the year is
        // 2 + 1996 + 1 = 1999.
        int gregorianYearIndex = (int) (julianApprox / 1461);
        int gregorianYear = ((int) (julianQuarterDay / 365.0)) + gregorianYearIndex * 4 + 1;

        // 577748 is the day count of the Gregorian reform date (1582-10-15)
        int JD_DB = julianApprox < 577748.0 ? 0 : 2 - (int) (gregorianYear / 100.0) + (int) (((int) (gregorianYear / 100.0) / 4.0));

        // The correction is negative after the reform and so adds days. Continuing the example:
        // 1999 gives 2 - 19 + 4 = -13, so 961 % 365 = 231 becomes 244.
        int dayOfYear = julianQuarterDay % 365 - JD_DB;

        // Indexes 1 to 12 are January to December; index 0 is an extra leading slot. The 30s in
        // both arrays are overwritten below.
        int[] gregorianMonthLengths = {30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30};
        int[] gregorianOffsets = {30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30};

        gregorianMonthLengths[0] = 31;
        gregorianMonthLengths[1] = 31;

        // Gregorian leap rule: 1900 and 2100 get 28 days, 2000 gets 29.
        if (gregorianYear % 4 == 0 && gregorianYear % 100 != 0 || gregorianYear % 400 == 0) {
            gregorianMonthLengths[2] = 29;
        } else {
            gregorianMonthLengths[2] = 28;
        }

        gregorianMonthLengths[3] = 31;
        gregorianMonthLengths[4] = 30;
        gregorianMonthLengths[5] = 31;
        gregorianMonthLengths[6] = 30;
        gregorianMonthLengths[7] = 31;
        gregorianMonthLengths[8] = 31;
        gregorianMonthLengths[9] = 30;
        gregorianMonthLengths[10] = 31;
        gregorianMonthLengths[11] = 30;
        gregorianMonthLengths[12] = 31;

        // offsets[i] becomes the day count through the end of month i. For example, offsets[2] is
        // 59, or 60 in a leap year.
        gregorianOffsets[0] = 0;
        gregorianOffsets[1] = 31;

        // daysInYear is 365 or 366 and is used only to wrap a day that runs past December.
        int daysInYear = 0;
        for (int i = 1; i <= 12; i++) {
            daysInYear += gregorianMonthLengths[i];
        }

        for (int i = 2; i <= 12; i++) {
            gregorianOffsets[i] = gregorianOffsets[i - 1] + gregorianMonthLengths[i];
        }

        int monthIndex = 0;
        // Continuing the example: 244 first fits 243 to 273 (i = 9), so monthIndex is 8 with
        // offset 243. That gives day 1, and the month becomes 9 below: 1999-09-01.
        for (int i = 1; i <= 12; i++) {
            if (dayOfYear >= gregorianOffsets[i - 1] && dayOfYear <= gregorianOffsets[i]) {
                monthIndex = i - 1;
                break;
            }
        }

        if (dayOfYear < 31) {
            monthIndex = 0;
        }

        int monthOffset = gregorianOffsets[monthIndex];
        int dayOfMonth = dayOfYear - monthOffset;
        if (dayOfMonth == 0) {
            dayOfMonth = gregorianMonthLengths[monthIndex];
        }

        // A zero offset means January was matched, so no shift is made and the check below sets
        // month 1. Otherwise the index is moved to the 1-based month, as in the Hijri method.
        if (monthOffset != 0) {
            if ((monthIndex + 1) % 12 == 0) {
                monthIndex = 12;
            } else {
                monthIndex = (monthIndex + 1) % 12;
            }
        }

        if (monthIndex == 0) {
            monthIndex = 1;
        }

        // A day past offsets[12] matches no range and arrives here as January with the raw day of
        // year. Example: 373 in a 365-day year becomes January 8 of the next year.
        if (monthIndex == 1 && dayOfMonth > 31) {
            monthIndex = 1;
            dayOfMonth -= daysInYear;
            gregorianYear++;
        }

        return mathHelper.formatDate(gregorianYear, monthIndex, dayOfMonth);
    }

    /**
     * Uncorrected tabular conversion. Unlike masehiStringToHijri, it skips the next-day check.
     */
    public String masehiToHijri(int gregorianYear, int gregorianMonth, int gregorianDay) {
        return toHijriTabular(gregorianYear, gregorianMonth, gregorianDay);
    }

    /**
     * Expects "year-month-day". With fewer than three parts, indexing dateParts throws
     * ArrayIndexOutOfBoundsException.
     */
    public String masehiStringToHijri(String masehiDate) {
        String[] dateParts = mathHelper.split("-", masehiDate);

        int gregorianYear = mathHelper.parseInt(dateParts[0]);
        int gregorianMonth = mathHelper.parseInt(dateParts[1]);
        int gregorianDay = mathHelper.parseInt(dateParts[2]);

        return masehiToHijriCorrected(gregorianYear, gregorianMonth, gregorianDay);
    }

    /**
     * Returns 15 rows. Row 0 is the start of the Hijri month that holds January 1 by the corrected
     * conversion, and each following row is one month later. Rows 0 to 13 get DaysCount, the gap
     * to the next row's start date; row 14 has none.
     */
    public List<Map<String, String>> buildYearTable(int gregorianYear) {
        List<Map<String, String>> monthTable = new ArrayList<Map<String, String>>();

        // Row 0 takes its year and month from January 1, so the seed arguments passed here are
        // ignored. Its DaysCount of 0 is overwritten in the first pass of the loop.
        Map<String, String> initialMonth = buildMonthRow(0, gregorianYear, 0, 0, 0);
        initialMonth.put("DaysCount", "" + 0);
        monthTable.add(initialMonth);

        for (int monthOrder = 1; monthOrder <= 14; monthOrder++) {
            Map<String, String> previousMonth = monthTable.get(monthOrder - 1);

            // LastHijriYear and LastHijriMonth carry the previous row's seed year and start month,
            // and each new row advances them by one month.
            int previousHijriYear = Integer.parseInt(previousMonth.get("LastHijriYear"));

            Map<String, String> currentMonth = buildMonthRow(monthOrder, gregorianYear, previousHijriYear, Integer.parseInt(previousMonth.get("LastHijriMonth")), monthOrder);

            monthTable.add(currentMonth);

            String previousMasehiDate = previousMonth.get("MasehiDate");
            String currentMasehiDate = currentMonth.get("MasehiDate");

            String[] previousDateParts = previousMasehiDate.split("-");
            String[] currentDateParts = currentMasehiDate.split("-");

            // Years past 2037 are shifted back by whole 56-year cycles before counting days
            int previousYear = Integer.parseInt(previousDateParts[0]);
            // Example: 2040 becomes 2040 - 56 = 1984, and 2094 becomes 2094 - 112 = 1982. Month
            // and day are kept from the original string.
            if (previousYear >= 2038) {
                previousYear = previousYear - ((previousYear - 1982) / 56) * 56;
            }

            int currentYear = Integer.parseInt(currentDateParts[0]);
            if (currentYear >= 2038) {
                currentYear = currentYear - ((currentYear - 1982) / 56) * 56;
            }

            // A previous date in 2037 paired with a current date shifted to 1982 (originally 2038)
            // would break the order. Moving the previous year to 1981 keeps the two dates one year
            // apart.
            if (previousYear == 2037 && currentYear == 1982) {
                previousYear = 1981;
            }

            String normalizedPreviousDate = String.valueOf(previousYear) + "-" + previousDateParts[1] + "-" + previousDateParts[2];
            String normalizedCurrentDate = String.valueOf(currentYear) + "-" + currentDateParts[1] + "-" + currentDateParts[2];

            // The map is changed in place. The set call stores the same instance back at the same
            // position.
            previousMonth.put("DaysCount", "" + mathHelper.daysBetween(normalizedPreviousDate, normalizedCurrentDate));
            monthTable.set(monthOrder - 1, previousMonth);
        }

        return monthTable;
    }

    /**
     * Picks the Hijri month to start from and estimates its new-moon time as a Julian day. It
     * turns that into a UTC+7 Gregorian date, finds sunset for a fixed observer, and computes the
     * crescent height at that sunset. The next month's first day is one or two days after the
     * conjunction date.
     */
    public Map<String, String> buildMonthRow(int sequence, int gregorianYear, int hijriYearSeed, int hijriMonthSeed, int monthOffset) {
        Map<String, String> monthRow = new HashMap<String, String>();

        // Longitude of the UTC+7 time zone meridian
        double timezoneMeridian = (7 * 15);
        // Dividing a value in degrees by this constant gives radians; multiplying radians by it
        // gives degrees.
        double radiansToDegrees = 180.0 / Math.PI;

        int startMonth;
        switch (sequence) {
            case 0:
                // Example: if January 1 falls in month 1 of year Y, the start month is 12 of Y -
                // 1, so the row computed is month 1 of Y.
                String startDate = masehiToHijriCorrected(gregorianYear, 1, 1);
                String[] startDateParts = startDate.split("-");
                int startHijriMonth = Integer.parseInt(startDateParts[1]);
                int startHijriYear = Integer.parseInt(startDateParts[0]);
                startMonth = startHijriMonth == 1 ? 12 : startHijriMonth - 1;
                hijriYearSeed = startHijriMonth == 1 ? startHijriYear - 1 : startHijriYear;
                break;
            case 1:
                // monthOffset equals sequence here, so it is 1: month 12 moves the year forward by
                // one, as in the default branch.
                if (hijriMonthSeed == 12) hijriYearSeed += monthOffset;
                startMonth = mathHelper.modulo(hijriMonthSeed + monthOffset, 12.0) == 0.0 ? 12 : (int) mathHelper.modulo(hijriMonthSeed + monthOffset, 12.0);
                break;
            default:
                // Example: seed month 11 gives 12 through the zero branch of modulo; seed 12 gives
                // month 1 and a year one higher.
                if (hijriMonthSeed == 12) hijriYearSeed++;
                startMonth = mathHelper.modulo(hijriMonthSeed + 1, 12.0) == 0.0 ? 12 : (int) mathHelper.modulo(hijriMonthSeed + 1, 12.0);
                break;
        }

        // Lunation number and time of the new moon
        double monthValue = Math.ceil((hijriYearSeed + startMonth * 29.53 / 354.3671 - 1410.0) * 12.0);
        // t is the lunation count divided by 1200 and enters the corrections below only through
        // its square.
        double t = mathHelper.roundTo(monthValue / 1200.0, 10);
        // Lunation count times the mean month length in days. sp adds a fixed day offset and a
        // small t-squared term.
        double jdp = mathHelper.roundTo(29.53058868 * monthValue, 6);
        double sp = mathHelper.roundTo(jdp + 2.447740652E06 + Math.pow(t, 2.0) * 0.0001178, 6);
        double[] s = new double[2];
        // Each angle is brought into 0 to 360 by taking the fractional part of its turns; index 0
        // holds the raw value and index 1 the reduced one.
        s[0] = mathHelper.roundTo(29.10535608 * monthValue, 6) + 207.9587074 + Math.pow(t, 2.0) * -3.33e-05;
        s[1] = mathHelper.roundTo(s[0] / 360.0, 10);
        s[1] = (s[1] - mathHelper.floor(s[1])) * 360.0;
        double[] m = new double[2];
        m[0] = (mathHelper.roundTo(385.81691806 * monthValue, 6) + 111.1791307 + Math.pow(t, 2.0) * 0.0107306) / 360.0;
        m[1] = (m[0] - mathHelper.floor(m[0])) * 360.0;
        double[] nn = new double[2];
        nn[0] = (mathHelper.roundTo(monthValue * 390.67050646, 6) + 164.2162296 + Math.pow(t, 2.0) * -0.0016528) / 360.0;
        nn[1] = (nn[0] - mathHelper.floor(nn[0])) * 360.0;
        // c1 to c13 are periodic corrections, in days, to the mean conjunction time sp.
        double c1 = (0.1734 - t * 0.000395) * Math.sin(s[1] / radiansToDegrees);
        double c2 = 0.0021 * Math.sin(2.0 * s[1] / radiansToDegrees);
        double c3 = -0.4068 * Math.sin(m[1] / radiansToDegrees);
        double c4 = 0.0161 * Math.sin(2.0 * m[1] / radiansToDegrees);
        double c5 = -0.0004 * Math.sin(3.0 * m[1] / radiansToDegrees);
        double c6 = 0.0104 * Math.sin(2.0 * nn[1] / radiansToDegrees);
        double c7 = -0.0051 * Math.sin(s[1] / radiansToDegrees + m[1] / radiansToDegrees);
        double c8 = -0.0074 * Math.sin(s[1] / radiansToDegrees - m[1] / radiansToDegrees);
        double c9 = 0.0004 * Math.sin(2.0 * nn[1] / radiansToDegrees + s[1] / radiansToDegrees);
        double c10 = -0.0004 * Math.sin(2.0 * nn[1] / radiansToDegrees - s[1] / radiansToDegrees);
        double c11 = -0.0006 * Math.sin(2.0 * nn[1] / radiansToDegrees + m[1] / radiansToDegrees);
        double c12 = Math.sin(nn[1] * 2.0 / radiansToDegrees - m[1] / radiansToDegrees) * 0.001;
        double c13 = Math.sin(s[1] / radiansToDegrees + m[1] * 2.0 / radiansToDegrees) * 0.0005;
        // Because of the 0.5 added here, floor(dm2) below is the day number and the fraction is
        // the hours since the start of that day.
        double dm2 = mathHelper.roundTo(c12 + (c1 + c2 + c3 + c4 + c5 + c6 + c7 + c8 + c9 + c10 + c11) + c13 + (sp + 0.5), 6);

        // Julian day to calendar date
        double hours = 24.0 * (dm2 - mathHelper.floor(dm2));
        // From here on, the standard Julian-day-to-calendar steps are used.
        double ssd = mathHelper.floor(dm2);
        double gtarih = mathHelper.floor((ssd - 1.86721625E06) / 36524.25);

        double gtarih2 = ssd;

        // Day numbers at or above 2299161 get the century correction; below it, b is built from
        // ssd unchanged.
        if (ssd >= 2.299161E06) {
            gtarih2 = ssd + 1.0 + gtarih - mathHelper.floor(gtarih / 4.0);
        }

        double b = gtarih2 + 1524.0;

        double gtarih3 = mathHelper.floor((b - 122.1) / 365.25);
        double gtarih4 = mathHelper.floor(365.25 * gtarih3);
        double gtarih5 = mathHelper.floor((b - gtarih4) / 30.6001);
        double day = mathHelper.floor(b - gtarih4 - mathHelper.floor(30.6001 * gtarih5));
        // gtarih5 values 14 and 15 become January and February, and their year is taken from 4715
        // instead of 4716.
        double month = gtarih5 > 13.5 ? gtarih5 - 13.0 : gtarih5 - 1.0;
        double year = month < 2.5 ? gtarih3 - 4715.0 : gtarih3 - 4716.0;

        // Hours shifted to UTC+7
        long time = mathHelper.toTimestamp(0, 0, (int) (hours + 7), (int) day, (int) month, (int) year);

        // The date is re-read from the formatted timestamp, because hours + 7 may pass midnight.
        // _day, _month and _year come from that result, not from the raw calendar fields.
        String masehiDate = mathHelper.formatMillis(time, "yyyy-MM-dd");

        double _day = Double.parseDouble(masehiDate.split("-")[2]);
        double _month = Double.parseDouble(masehiDate.split("-")[1]);
        double _year = Double.parseDouble(masehiDate.split("-")[0]);

        // Sun position and sunset time on the conjunction date
        b = (mathHelper.floor(1461.0 * ((4800.0 + _year + (_month - 14.0) / 12.0) / 4.0)) - mathHelper.floor(0.0075 * (4900.0 + _year + (_month - 14.0) / 12.0)) + _day - 31709.5 - 2.451545E06) / 36525.0;

        // l0, x4 and yy are polynomials in b. l adds three sine terms of x4 to l0, and a is a
        // further polynomial in b.
        double l0 = 279.69668 + 36000.76892 * b + 0.0003025 * Math.pow(b, 2.0);
        double x4 = 358.47583 + 35999.04975 * b - 0.00015 * Math.pow(b, 2.0) - 3.3e-06 * Math.pow(b, 3.0);
        double yy = 0.01675104 - 4.18e-05 * b - 1.26e-07 * Math.pow(b, 2.0);
        double l = (1.91946 - 0.004789 * b - 1.4e-05 * Math.pow(b, 2.0)) * Math.sin(x4 * Math.PI / 180.0) + l0
                + (0.020094 - 0.0001 * b) * Math.sin(2.0 * x4 * Math.PI / 180.0)
                + 0.000293 * Math.sin(3.0 * x4 * Math.PI / 180.0);
        double a = Math.pow(b, 3.0) * 5.03e-07 + (23.452294 - 0.0130125 * b - 1.64e-06 * Math.pow(b, 2.0));
        // sun_angle = asin(sin l · sin a), which is the declination form. It feeds the hour-angle
        // cosine at odc1.
        double sun_angle = Math.asin(Math.sin(l * Math.PI / 180.0) * Math.sin(a * Math.PI / 180.0)) * 180.0 / Math.PI;
        double y = Math.pow(Math.tan(a / 2.0 * Math.PI / 180.0), 2.0);
        // 107.6206 is the observer's longitude
        double e = 12.0 - (Math.sin(2.0 * l0 * Math.PI / 180.0) * y
                - 2.0 * yy * Math.sin(x4 * Math.PI / 180.0) + 4.0 * yy * y
                * Math.sin(x4 * Math.PI / 180.0) * Math.cos(2.0 * l0 * Math.PI / 180.0)
                - Math.pow(y, 2.0) * 0.5 * Math.sin(l0 * 4.0 * Math.PI / 180.0)
                - 1.0 * Math.pow(yy, 2.0) * Math.sin(x4 * 2.0 * Math.PI / 180.0)) * 180.0
                / Math.PI / 15.0 + (timezoneMeridian - 107.6206) / 15.0;

        // -6.9128 is the observer's latitude
        double deg = -6.9128 * Math.PI / 180.0;
        // The altitude at which sunset is taken: sin(deg2) enters the hour-angle formula below.
        double deg2 = -1.0 * Math.PI / 180.0;

        // The cosine of the sunset hour angle. If it falls outside -1 to 1, Math.acos returns NaN
        // and sunsetHour becomes NaN.
        double odc1 = (-Math.tan(deg) * Math.tan(sun_angle * Math.PI / 180.0)) + (Math.sin(deg2) / (Math.cos(deg) * Math.cos(sun_angle * Math.PI / 180.0)));
        // e is the zone-time hour of local noon. Adding the half-day arc in hours and subtracting
        // 7 gives the sunset hour at offset zero.
        double sunsetHour = e + Math.acos(odc1) * 180.0 / Math.PI / 15.0 - 7;

        // January and February are again counted as months 13 and 14 of the previous year for the
        // day count in t2.
        double ayu = _month < 3.0 ? 12.0 + _month : _month;
        double yu;
        if (_month < 3.0) {
            yu = _year - 1.0;
        } else {
            yu = _year;
        }

        // Here the century correction is always applied. t2 is Julian centuries of 36525 days,
        // including the sunset fraction of the day.
        double b2 = 2 - mathHelper.floor(yu / 100.0) + mathHelper.floor(mathHelper.floor(yu / 100.0) / 4.0);
        double t2 = (mathHelper.floor((yu + 4716.0) * 365.25) + mathHelper.floor((ayu + 1.0) * 30.6001) + _day + sunsetHour / 24.0
                + b2 - 1524.5 - 2.451545E06) / 36525.0;

        // Sun and moon positions at sunset
        double dDRud = (280.46645 + 36000.76983 * t2) / 360.0;
        // The same fractional-turn reduction is used for every mean angle from here to delT.
        double dDR = (dDRud - mathHelper.floor(dDRud)) * 360.0;
        double gunesM = (357.5291 + 35999.0503 * t2) / 360.0;
        double gunesMA = (gunesM - mathHelper.floor(gunesM)) * 360.0;
        double h = (125.04 - 1934.136 * t2) / 360.0;
        double h2 = (h - mathHelper.floor(h)) * 360.0;
        double En = 0.0047955555555555555 * Math.sin(h2 / radiansToDegrees) + 5.722222222222222e-05 * Math.sin(2.0 * h2 / radiansToDegrees);
        double E = -0.0003511111111111111 * Math.sin(2.0 * dDR / radiansToDegrees);
        double Td = 0.002563888888888889 * Math.cos(h2 / radiansToDegrees) - Math.cos(h2 * 2.0 / radiansToDegrees) * 2.4999999999999998e-05
                + 23.43929111 + 0.00015222222222222224 * Math.cos(2.0 * dDR / radiansToDegrees) - 0.013004166666666666 * t2;
        double G1 = 1.9161277777777779 * Math.sin(gunesMA / radiansToDegrees) + 0.02002638888888889 * Math.sin(2.0 * gunesMA / radiansToDegrees)
                + 0.0002683333333333333 * Math.sin(3.0 * gunesMA / radiansToDegrees);
        // Apparent sun longitude: the mean value plus the G1 center terms and the En, E and
        // constant corrections, wrapped into 0 to 360.
        double sunLongitude = mathHelper.modulo(dDR + G1 + En + E - 0.0056861111111111105, 360.0);
        double sunDeclination = Math.asin(Math.sin(sunLongitude / radiansToDegrees) * Math.sin(Td / radiansToDegrees)) * 180.0 / Math.PI;
        double sunRightAscensionBase = Math.atan(Math.tan(sunLongitude / radiansToDegrees) * Math.cos(Td / radiansToDegrees)) * 180.0 / Math.PI;
        // Math.atan returns only -90 to 90, so 180 or 360 is added according to the longitude's
        // quadrant to place the right ascension there.
        double sunRightAscension = (sunLongitude >= 90.0 && sunLongitude <= 270.0 ? 180.0 + sunRightAscensionBase : 0.0)
                + (sunLongitude >= 0.0 && sunLongitude <= 90.0 ? sunRightAscensionBase : 0.0)
                + (sunLongitude >= 270.0 && sunLongitude <= 360.0 ? 360.0 + sunRightAscensionBase : 0.0);
        double sunaltitude = 0.267 / (1.0 - 0.017 * Math.cos(gunesMA / radiansToDegrees));
        // horizonDip is about 0.093 degrees. It is added to the depression used for the sun's hour
        // angle and to the crescent height.
        double horizonDip = Math.sqrt(10.0) * 0.029333333333333333;
        double sunsetTerm = -Math.tan(-6.9128 / radiansToDegrees) * Math.tan(sunDeclination / radiansToDegrees);
        // The sun's hour angle, in degrees, at sunset at the fixed latitude.
        double sunHourAngle = Math.acos(Math.sin(-(sunaltitude + 0.575 + horizonDip) / radiansToDegrees) / Math.cos(-6.9128 / radiansToDegrees) / Math.cos(sunDeclination / radiansToDegrees) + sunsetTerm)
                * 180.0 / Math.PI;
        // Mean arguments of the moon: mean longitude, anomaly (mda), fd and delT, each reduced to
        // 0 to 360.
        double lmu = (218.31617 + 481267.88088 * t2) / 360.0;
        double moonMeanLongitude = (lmu - mathHelper.floor(lmu)) * 360.0;
        double md = (134.96292 + 477198.86753 * t2) / 360.0;
        double mda = (md - mathHelper.floor(md)) * 360.0;
        double armAy = mathHelper.modulo(mda, 360.0);
        double fdu = (93.27283 + 483202.01873 * t2) / 360.0;
        double fd = (fdu - mathHelper.floor(fdu)) * 360.0;
        double delYU = (t2 * 445267.11135 + 297.85027) / 360.0;
        double delT = (delYU - mathHelper.floor(delYU)) * 360.0;
        double equationOfCenter = 6.288888888888889 * Math.sin(armAy / radiansToDegrees);
        double evection = -1.2738888888888888 * Math.sin((armAy - 2.0 * delT) / radiansToDegrees);
        double variation = 0.6583333333333333 * Math.sin(2.0 * delT / radiansToDegrees);
        double centerSecond = 0.2136111111111111 * Math.sin(2.0 * armAy / radiansToDegrees);
        double annualEquation = -0.18555555555555556 * Math.sin(gunesMA / radiansToDegrees);
        // Moon longitude: the mean longitude plus the listed periodic terms and the same En, E and
        // constant corrections as the sun.
        double moonLongitude = moonMeanLongitude + (centerSecond + (equationOfCenter + evection + variation) + annualEquation
                + -0.11444444444444445 * Math.sin(2.0 * fd / radiansToDegrees)
                + -0.058888888888888886 * Math.sin((2.0 * armAy - 2.0 * delT) / radiansToDegrees)
                + -0.05722222222222222 * Math.sin((armAy + gunesMA - 2.0 * delT) / radiansToDegrees)
                + 0.05333333333333334 * Math.sin((2.0 * delT + armAy) / radiansToDegrees)
                + -0.04583333333333333 * Math.sin((gunesMA - 2.0 * delT) / radiansToDegrees)
                + 0.04111111111111111 * Math.sin((armAy - gunesMA) / radiansToDegrees)
                + -0.034722222222222224 * Math.sin(delT / radiansToDegrees)
                + -0.030555555555555555 * Math.sin((armAy + gunesMA) / radiansToDegrees)
                + -0.015277777777777777 * Math.sin((2.0 * fd - 2.0 * delT) / radiansToDegrees)) + En + E - 0.0056861111111111105;
        double moonAnomaly = armAy + evection + variation + annualEquation;
        double c2l = 5.128055555555555 * Math.sin(fd / radiansToDegrees) + 0.28055555555555556 * Math.sin((armAy + fd) / radiansToDegrees)
                + 0.2777777777777778 * Math.sin((armAy - fd) / radiansToDegrees)
                - 0.17333333333333334 * Math.sin((fd - 2.0 * delT) / radiansToDegrees)
                - 0.05527777777777778 * Math.sin((armAy - fd - 2.0 * delT) / radiansToDegrees)
                - Math.sin((armAy + fd - delT * 2.0) / radiansToDegrees) * 0.04638888888888889;
        // decDeg, p and c2l combine into the moon's declination through the ratio sin(c2l +
        // decDeg) / sin(decDeg).
        double decDeg = Math.atan(Math.sin(moonLongitude / radiansToDegrees) * Math.tan(Td / radiansToDegrees)) * 180.0 / Math.PI;
        double moonLongitudeSin = Math.sin(moonLongitude / radiansToDegrees);
        double p = Math.sin(Td / radiansToDegrees) * moonLongitudeSin;
        double moonDeclination = Math.asin(Math.sin((c2l + decDeg) / radiansToDegrees) * p / Math.sin(decDeg / radiansToDegrees)) * 180.0 / Math.PI;
        double moonLongitudeCos = Math.cos(moonLongitude / radiansToDegrees);
        // Math.acos gives 0 to 180 only; the line below mirrors it to 360 minus the value for
        // longitudes from 180 to 360.
        double moonRightAscensionBase = Math.acos(Math.cos(c2l / radiansToDegrees) * moonLongitudeCos / Math.cos(moonDeclination / radiansToDegrees)) * 180.0 / Math.PI;
        double moonRightAscension = (moonLongitude >= 180.0 && moonLongitude <= 360.0 ? 360.0 - moonRightAscensionBase : 0.0)
                + (moonLongitude >= 0.0 && moonLongitude <= 180.0 ? moonRightAscensionBase : 0.0);
        // The moon's hour angle at sunset: the sun's hour angle shifted by the right-ascension
        // difference, wrapped into 0 to 360.
        double moonHourAngle = mathHelper.modulo(sunRightAscension - moonRightAscension + sunHourAngle, 360.0);
        double altitudeSinTerm = Math.sin(-6.9128 / radiansToDegrees) * Math.sin(moonDeclination / radiansToDegrees);
        double altitudeCosTerm = Math.cos(-6.9128 / radiansToDegrees) * Math.cos(moonDeclination / radiansToDegrees);
        // Standard altitude from hour angle, declination and the fixed latitude.
        double moonAltitude = Math.asin(Math.cos(moonHourAngle / radiansToDegrees) * altitudeCosTerm + altitudeSinTerm) * 180.0 / Math.PI;
        // Conic-orbit distance from moonAnomaly + equationOfCenter. moonDistance / 384401 is then
        // the ratio to the constant's mean, which scales the parallax and the crescent terms.
        double moonDistance = 384401.0 * (1.0 - Math.pow(0.0549, 2.0)) / (1.0 + 0.0549 * Math.cos((moonAnomaly + equationOfCenter) / radiansToDegrees));
        // Parallax grows as the distance ratio shrinks and is scaled by the cosine of the
        // altitude.
        double moonParallax = 0.9507 / (moonDistance / 384401.0) * Math.cos(moonAltitude / radiansToDegrees);
        double refractionAngle = 7.31 / (4.4 + moonAltitude) + moonAltitude;
        // Refraction in degrees from the altitude-based angle refractionAngle.
        double refraction = 0.0167 / Math.tan(refractionAngle / radiansToDegrees);
        // topocentricAltitude is the altitude less the parallax term. When it is positive, the
        // extra terms are added; otherwise crescentHeight equals topocentricAltitude itself, so a
        // moon below the horizon gives a negative height.
        double topocentricAltitude = moonAltitude - moonParallax;
        // Crescent (hilal) height above the horizon
        double crescentHeight = (topocentricAltitude > 0.0 ? topocentricAltitude + 0.5181 / (moonDistance / 384401.0) / 2.0 + refraction + horizonDip : 0.0)
                + (!(moonAltitude < 0.0) && !(topocentricAltitude < 0.0) ? 0.0 : topocentricAltitude);
        double dwas = 1.00014 - 0.01671 * Math.cos(gunesMA / radiansToDegrees) - 0.00014 * Math.cos(2.0 * gunesMA / radiansToDegrees);

        // The month starts the next day when the crescent is at least 2 degrees high, else a day later
        int daysToStart;
        // Example: a crescentHeight of 1.5 gives daysToStart 2, so the month starts two days after
        // the conjunction date.
        if (crescentHeight >= 2.0) {
            daysToStart = 1;
        } else {
            daysToStart = 2;
        }

        // startMonth 12 gives 0 here, which becomes month 12 below only if startMonth was 11. For
        // startMonth 12, the result is month 1 and the year goes up by one.
        int hijriMonth = (int) mathHelper.modulo(startMonth + 1, 12.0);
        int hijriYear;
        if (startMonth == 12) {
            hijriYear = hijriYearSeed + 1;
        } else {
            hijriYear = hijriYearSeed;
        }

        // Indexed by Gregorian month number 1 to 12, with index 0 unused.
        int[] monthLengths = {31, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

        monthLengths[2] = mathHelper.daysInMonth((int) _month, (int) _year);

        // Adding daysToStart days may carry past the end of the month. Example: day 30 in a
        // 30-day month with daysToStart 2 gives day 2 of the next month. December becomes month 1
        // through modulo 12, and the year advances only when the day passes 31 in month 12.
        int masehiDay = (int) (daysToStart + _day > monthLengths[(int) _month] ? daysToStart + _day - monthLengths[(int) _month] : daysToStart + _day);
        int masehiMonth = (int) (daysToStart + _day > monthLengths[(int) _month] ? mathHelper.modulo(1.0 + _month, 12.0) : mathHelper.modulo(_month, 12.0));
        int masehiYear = (int) (daysToStart + _day > 31.0 && _month == 12.0 ? _year + 1.0 : _year);

        // modulo(_month, 12) turns December into 0, which is restored to 12 here.
        if (masehiMonth == 0) {
            masehiMonth = 12;
        }
        if (hijriMonth == 0) {
            hijriMonth = 12;
        }

        String hijriDate = mathHelper.formatDate(hijriYear, hijriMonth, 1);

        String monthStartDate = mathHelper.formatDate(masehiYear, masehiMonth, masehiDay);

        // Every value is stored as a string; buildYearTable parses LastHijriYear and
        // LastHijriMonth back to int for the next row.
        monthRow.put("Index", "" + sequence);
        monthRow.put("LastHijriYear", "" + hijriYearSeed);
        monthRow.put("LastHijriMonth", "" + startMonth);
        // AddMonth holds the same value as LastHijriMonth.
        monthRow.put("AddMonth", "" + startMonth);
        monthRow.put("HijriYear", "" + hijriYear);
        monthRow.put("HijriMonth", "" + hijriMonth);
        monthRow.put("HijriDay", "1");
        monthRow.put("HijriDate", "" + hijriDate);
        monthRow.put("MasehiYear", "" + masehiYear);
        monthRow.put("MasehiMonth", "" + masehiMonth);
        monthRow.put("MasehiDay", "" + masehiDay);
        monthRow.put("MasehiDate", "" + monthStartDate);

        return monthRow;
    }

    /**
     * Converts the day and the next day with the tabular method. If the day falls in Hijri month 1
     * and both share a day number, the earlier day is relabelled.
     */
    public String masehiToHijriCorrected(int gregorianYear, int gregorianMonth, int gregorianDay) {

        // The day after the given date, as produced by addToDate and split like every other
        // formatted date.
        String nextDay = mathHelper.addToDate("d", 1, gregorianYear, gregorianMonth, gregorianDay);
        String[] nextDayParts = mathHelper.split("-", nextDay);

        String nextHijri = masehiToHijri(mathHelper.parseInt(nextDayParts[0]), mathHelper.parseInt(nextDayParts[1]), mathHelper.parseInt(nextDayParts[2]));
        String[] nextHijriParts = mathHelper.split("-", nextHijri);

        String masehiHijri = masehiToHijri(gregorianYear, gregorianMonth, gregorianDay);
        String[] hijriParts = mathHelper.split("-", masehiHijri);

        int hijriDay = mathHelper.parseInt(hijriParts[2]);
        // Same day number as the next day: treat it as the 30th of the previous month
        if (mathHelper.parseInt(hijriParts[1]) == 1 && mathHelper.parseInt(hijriParts[2]) == mathHelper.parseInt(nextHijriParts[2])) {
            int hijriMonth = Integer.parseInt(hijriParts[1]) - 1;
            int hijriYear = Integer.parseInt(hijriParts[0]);
            // The condition requires month 1, so the subtraction always yields 0, and the result
            // is always month 12 of the year before.
            if (hijriMonth == 0) {
                hijriMonth = 12;
                hijriYear = Integer.parseInt(hijriParts[0]) - 1;
            }
            hijriParts[1] = String.valueOf(hijriMonth);
            hijriParts[0] = String.valueOf(hijriYear);
            hijriDay = 30;
        }

        return mathHelper.formatDate(Integer.parseInt(hijriParts[0]), Integer.parseInt(hijriParts[1]), hijriDay);
    }

    /**
     * Expects "year-month-day"; with fewer than three parts, indexing split throws
     * ArrayIndexOutOfBoundsException.
     */
    public String hijriStringToMasehi(String hDate) {

        String[] split = mathHelper.split("-", hDate);
        return hijriToMasehi(mathHelper.parseInt(split[0]), mathHelper.parseInt(split[1]), mathHelper.parseInt(split[2]));
    }

    /**
     * The tabular result is only a first guess. The guess, the day before and the day after are
     * each converted back with the corrected method and compared as text with the requested date.
     * That comparison works because every side is built by formatDate. The guess wins if it
     * matches; otherwise the earlier neighbour is checked before the later one, so only a one-day
     * drift is absorbed. When none matches, as for day 30 of a 29-day month, the guess is returned.
     */
    public String hijriToMasehi(int hijriYear, int hijriMonth, int hijriDay) {

        String requested = mathHelper.formatDate(hijriYear, hijriMonth, hijriDay);

        // The two neighbours are found by shifting the guess one day either way with shiftDate.
        String guess = hijriToMasehiTabular(hijriYear, hijriMonth, hijriDay);
        String dayBefore = mathHelper.shiftDate("d", -1, guess);
        String dayAfter = mathHelper.shiftDate("d", 1, guess);

        // Each check runs masehiToHijriCorrected, which makes two tabular conversions, so one call
        // to this method makes six forward conversions.
        String guessHijri = masehiStringToHijri(guess);
        String dayBeforeHijri = masehiStringToHijri(dayBefore);
        String dayAfterHijri = masehiStringToHijri(dayAfter);

        // Pick the neighbouring day whose Hijri date matches the requested one
        return !requested.equals(guessHijri) ? requested.equals(dayBeforeHijri) ? dayBefore : requested.equals(dayAfterHijri) ? dayAfter : guess : guess;

    }
}
