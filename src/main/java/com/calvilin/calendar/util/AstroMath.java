/*
 * Gathers number, text and date helpers that keep no state of their own. Day arithmetic turns date
 * text into a day number with daysFromEpoch, shifts it by plain addition and comes back with
 * dateFromEpochDays and formatDate, so dates past a month's end carry over without
 * java.util.Calendar. getYearRange asks the converters which years fall inside the fixed Gregorian
 * span.
 */
package com.calvilin.calendar.util;

import com.calvilin.almanac.lunar.core.HijriConverter;
import com.calvilin.calendar.javanese.AlternateCalendar;
import com.calvilin.calendar.javanese.IslamicJavaneseCalendar;
import com.calvilin.calendar.javanese.JavaneseCalendar;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Number and date helpers shared by the calendar converters. Dates are text in the layout
 * year-MM-dd with ASCII digits, as formatDate builds it. Day arithmetic runs on a day number that
 * grows by one a day (0 is 1970-01-01), so it has no 32-bit limit and no time zone. Only the
 * millisecond times (toTimestamp, formatMillis) use the default time zone.
 */
public class AstroMath {

    /**
     * First and last Gregorian years that the year spinners offer; the data builder covers them,
     * and in every calendar type their years fall inside the 1000 to 2100 span of the month pager.
     */
    private static final int FIRST_YEAR = 1901;
    private static final int LAST_YEAR = 2100;

    /**
     * Rounds toward negative infinity: -1.5 gives -2.
     */
    public int floor(double value) {
        return (int) Math.floor(value);
    }

    /**
     * Drops the fraction, rounding toward zero: -1.5 gives -1.
     */
    public int integerPart(double value) {
        return (int) value;
    }

    /**
     * Remainder that takes the sign of the divisor, so it stays within 0 to divisor even for a
     * negative value: modulo(-30, 360) is 330.
     */
    public double modulo(double value, double divisor) {
        // The quotient is floored, so modulo(725, 360) is 725 - 360 * 2 = 5.
        return value - divisor * Math.floor(value / divisor);
    }

    public int mod(int value, int divisor) {
        // The int form of modulo: mod(-3, 7) is 4, where -3 % 7 would be -3.
        return (int) modulo(value, divisor);
    }

    /**
     * Rounds half up to the given number of decimal places.
     */
    public double roundTo(double value, int places) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so roundTo(2.675, 2)
        // rounds the written 2.675 up to 2.68.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public int parseInt(String text) {
        return Integer.parseInt(text);
    }

    /**
     * The separator comes first: split("-", "2024-03-01") gives {"2024", "03", "01"}.
     */
    public String[] split(String separator, String text) {
        // String.split reads the separator as a regular expression and drops trailing empty
        // pieces; "-" has no special meaning there.
        return text.split(separator);
    }

    /**
     * Year, then month and day padded to two digits, with no normalisation: (2024, 2, 31) gives
     * "2024-02-31".
     */
    public String formatDate(int year, int month, int day) {
        return year + "-" + twoDigits(month) + "-" + twoDigits(day);
    }

    /**
     * Epoch milliseconds of a local time in the default time zone. The arguments run from the
     * second up to the year, and values past their range roll over, so hour 31 is 7 the next day.
     */
    public long toTimestamp(int second, int minute, int hour, int day, int month, int year) {
        // GregorianCalendar counts months from 0, hence month - 1, and it is lenient by default,
        // which gives the rollover.
        return new GregorianCalendar(year, month - 1, day, hour, minute, second).getTimeInMillis();
    }

    /**
     * The date of epoch milliseconds in the default time zone, laid out as formatDate does.
     */
    public String formatDate(long millis) {
        return formatMillis(millis, "yyyy-MM-dd");
    }

    public String formatMillis(long millis, String pattern) {
        // Locale.US keeps the digits ASCII whatever the default locale is, so the text parses back
        // with parseDate.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * The Gregorian date count days after (year, month, day), formatted. Every caller passes the
     * unit "d", days. The start date may run past its month: (2024, 1, 32) is 1 February.
     */
    public String addToDate(String unit, int count, int year, int month, int day) {
        return dateFromEpochDays(daysFromEpoch(year, month, day) + count);
    }

    public String shiftDate(String unit, int count, String date) {
        int[] parts = parseDate(date);
        return addToDate(unit, count, parts[0], parts[1], parts[2]);
    }

    /**
     * Whole days from one date to the other, negative when to is earlier.
     */
    public int daysBetween(String from, String to) {
        // daysBetween("2024-01-28", "2024-03-02") is 34.
        return (int) (toEpoch(to) - toEpoch(from));
    }

    /**
     * Length of a Gregorian month, 1-based, with the 4/100/400 leap rule.
     */
    public int daysInMonth(int month, int year) {
        if (month == 2) {
            return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? 29 : 28;
        }
        // For the other months, (month - 1) % 7 alternates 31 and 30 from January to July and
        // again from August. April gives 3, which is odd, so 30; August gives 7 % 7 = 0, which is
        // even, so 31.
        return (month - 1) % 7 % 2 != 0 ? 30 : 31;
    }

    /**
     * The day number of a date: days since 1970-01-01, so the next day is one more. This is the
     * tblDate.dateId of that date.
     */
    public long toEpoch(String date) {
        int[] parts = parseDate(date);
        return daysFromEpoch(parts[0], parts[1], parts[2]);
    }

    /**
     * Ascending years that calendarType (0 Gregorian, 1 Hijri, 2 Javanese, 3 Sundanese candra,
     * 4 Sundanese surya) counts between 1 January of FIRST_YEAR and 31 December of LAST_YEAR.
     */
    public int[] getYearRange(int calendarType) {
        int first = yearIn(calendarType, FIRST_YEAR, 1, 1);
        // The length comes from the converted last year, so the array holds every year from the
        // first to the last with no gaps.
        int[] years = new int[yearIn(calendarType, LAST_YEAR, 12, 31) - first + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = first + i;
        }
        return years;
    }

    public int[] getYears(int calendarType) {
        return getYearRange(calendarType);
    }

    /**
     * The year of a Gregorian date in the calendar that tblDate stores under that type.
     */
    private int yearIn(int calendarType, int year, int month, int day) {
        String date;
        switch (calendarType) {
            case 1:
                date = new HijriConverter().masehiToHijriCorrected(year, month, day);
                break;
            case 2:
                date = new JavaneseCalendar().toPreviousJavanese(year, month, day);
                break;
            case 3:
                date = new AlternateCalendar().javaneseDate(year, month, day);
                break;
            case 4:
                date = new IslamicJavaneseCalendar().toJavaneseIslamic(year, month, day);
                break;
            default:
                return year;
        }
        return parseInt(split("-", date)[0]);
    }

    private String twoDigits(int value) {
        // Only 0 to 9 get a leading zero; a negative value is left as it is.
        return (value >= 0 && value < 10 ? "0" : "") + value;
    }

    private int[] parseDate(String date) {
        String[] parts = split("-", date);
        return new int[]{parseInt(parts[0]), parseInt(parts[1]), parseInt(parts[2])};
    }

    /**
     * Days since 1970-01-01 in the proleptic Gregorian calendar. The month may lie outside 1 to
     * 12 and the day outside the month; both carry over.
     */
    private long daysFromEpoch(int year, int month, int day) {
        year += floor((month - 1) / 12.0);
        // Out-of-range months fold into the year first: month 13 of 2024 becomes January 2025, and
        // month 0 becomes December of the year before.
        month = (int) modulo(month - 1, 12) + 1;
        // Counted from 1 March, so the leap day ends the counted year.
        long y = month <= 2 ? year - 1 : year;
        long era = floor(y / 400.0);
        long yearOfEra = y - era * 400;
        long dayOfYear = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        // era counts 400-year blocks of 146097 days. For 1970-01-01, y is 1969, era 4, yearOfEra
        // 369 and dayOfYear 306, giving 584388 + 134685 + 92 - 3 + 306 = 719468, and subtracting
        // 719468 makes it day 0.
        return era * 146097 + yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear - 719468;
    }

    /**
     * Inverse of daysFromEpoch, formatted.
     */
    private String dateFromEpochDays(long days) {
        // Shifts back to the count from 1 March so the same 400-year era arithmetic applies; floor
        // keeps the era right for days before year 0.
        days += 719468;
        long era = floor(days / 146097.0);
        long dayOfEra = days - era * 146097;
        long yearOfEra = (dayOfEra - dayOfEra / 1460 + dayOfEra / 36524 - dayOfEra / 146096) / 365;
        long dayOfYear = dayOfEra - (365 * yearOfEra + yearOfEra / 4 - yearOfEra / 100);
        long monthIndex = (5 * dayOfYear + 2) / 153;
        int day = (int) (dayOfYear - (153 * monthIndex + 2) / 5 + 1);
        // monthIndex 0 is March, so indexes 10 and 11 are January and February, which belong to
        // the next counted year.
        int month = (int) (monthIndex < 10 ? monthIndex + 3 : monthIndex - 9);
        long year = yearOfEra + era * 400 + (month <= 2 ? 1 : 0);
        return formatDate((int) year, month, day);
    }
}
