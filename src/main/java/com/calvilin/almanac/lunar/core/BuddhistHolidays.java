/*
 * Computes one year's Waisak date and its Buddhist-era year once, at construction. An estimated
 * lunation count is stepped back until its new moon falls on or before 21 May, and half a lunation
 * more gives the full moon. localDate turns a lunation count into a Julian day and then into a
 * UTC+7 calendar date through AstroMath's day arithmetic.
 */
package com.calvilin.almanac.lunar.core;

import com.calvilin.calendar.util.AstroMath;

/**
 * All the work happens in the constructor. The festival (Waisak) is the full moon of the lunar
 * month that holds 21 May, the month whose new moon falls on or before that day; this gives
 * 2023-06-04, 2024-05-23 and 2025-05-12. The moon phases use the same lunation formula as
 * LunarYearInfo, with a half lunation for the full moon, and dates are taken at UTC+7. The getters
 * only return the stored values.
 */
public class BuddhistHolidays {

    /**
     * Supplies formatDate, daysBetween, modulo, floor and addToDate to both methods.
     */
    private AstroMath astro = new AstroMath();
    private int year;
    private int festivalYear;
    private String festivalDate;

    public BuddhistHolidays(int queryYear) {

        year = queryYear;
        calculate();
    }

    private void calculate() {

        String monthDay = astro.formatDate(year, 5, 21);
        // Lunations counted from the new moon of January 1900, 12.3685 a year; 21 May is about
        // day 140 of the year. Starting one past the nearest lunation, step back to the last new
        // moon on or before 21 May.
        double lunation = Math.floor((140.0 / 365.25 + (year - 1900)) * 12.3685 + 0.5) + 1.0;
        // daysBetween(new moon, 21 May) is negative while the new moon lies after 21 May, so the
        // loop stops at the first lunation whose new moon is on or before it.
        while (astro.daysBetween(localDate(lunation), monthDay) < 0) {
            lunation -= 1.0;
        }

        // Adding 0.5 to a whole lunation makes localDate return the following full moon, which is
        // the festival day.
        festivalDate = localDate(lunation + 0.5);
        // Buddhist era: 2024 is 2568.
        festivalYear = year + 544;
    }

    /**
     * The UTC+7 date of the new moon of a whole lunation, or of the full moon after it for a
     * lunation ending in .5.
     */
    private String localDate(double lunation) {

        // T counts centuries from 1900, since 1236.85 is 100 years of 12.3685 lunations; it feeds
        // the small time-dependent terms.
        double T = lunation / 1236.85;
        // Each angle is reduced into 0 to 360 degrees by modulo and converted to radians for
        // Math.sin.
        double M = astro.modulo(359.2242 + 29.10535608 * lunation - 3.3e-05 * T * T - 3.47e-06 * T * T * T, 360.0) * Math.PI / 180.0;
        double M1 = astro.modulo(306.0253 + 385.81691806 * lunation + 0.0107306 * T * T + 1.236e-05 * T * T * T, 360.0) * Math.PI / 180.0;
        double F = astro.modulo(21.2964 + 390.67050646 * lunation - 0.0016528 * T * T - 2.39e-06 * T * T * T, 360.0) * Math.PI / 180.0;
        double correction = (0.1734 - 0.000393 * T) * Math.sin(M) + 0.0021 * Math.sin(2.0 * M)
                - 0.4068 * Math.sin(M1) + 0.0161 * Math.sin(2.0 * M1) - 0.0004 * Math.sin(3.0 * M1)
                + 0.0104 * Math.sin(2.0 * F) - 0.0051 * Math.sin(M + M1) - 0.0074 * Math.sin(M - M1)
                + 0.0004 * Math.sin(2.0 * F + M) - 0.0004 * Math.sin(2.0 * F - M)
                - 0.0006 * Math.sin(2.0 * F + M1) + 0.001 * Math.sin(2.0 * F - M1) + 0.0005 * Math.sin(M + 2.0 * M1);
        // jd is the Julian day of the phase: a mean value that grows by 29.53058868 days a
        // lunation, plus the periodic correction in days.
        double jd = 2415020.75933 + 29.53058868 * lunation + 0.0001178 * T * T - 1.55e-07 * T * T * T
                + 0.00033 * Math.sin((166.56 + 132.87 * T - 0.009173 * T * T) * Math.PI / 180.0) + correction;

        // Julian day 2440587.5 is 1970-01-01 at 0h UTC, day 0 for AstroMath; 7/24 moves to UTC+7.
        return astro.addToDate("d", astro.floor(jd - 2440587.5 + 7.0 / 24.0), 1970, 1, 1);
    }

    public String getFestivalDate() {
        return festivalDate;
    }

    public int getFestivalYear() {
        return festivalYear;
    }
}
