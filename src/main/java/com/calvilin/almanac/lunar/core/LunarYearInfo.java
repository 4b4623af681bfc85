/*
 * Computes, for one query year, the date of a new moon found by two passes of a new-moon series,
 * plus a set of dates counted from it and two cycle indices. The constructor stores the year and
 * runs calculate once, so every field is filled before any getter can be called, and nothing in
 * the class changes the fields afterwards. The first pass finds the lunation nearest 22 December
 * of the previous year. Its result picks a search date 29 or 58 days later, and the second pass
 * finds the lunation nearest that date. Days are judged on a clock seven hours ahead of the
 * Julian-day time the series produces.
 */
package com.calvilin.almanac.lunar.core;

import com.calvilin.calendar.util.AstroMath;
import java.util.Calendar;

public class LunarYearInfo {

    /**
     * Helper for timestamps, date strings, day arithmetic, integer parts and modulo; every date
     * step in calculate goes through this instance.
     */
    private AstroMath astro     = new AstroMath();
    /**
     * Query year as given; the first pass starts from December of year - 1.
     */
    private int         year;
    /**
     * Set in calculate to year + 551 and used for the branch index; for example, 2024 gives 2575.
     */
    private int         offsetYear;

    /**
     * Results of calculate: dates as strings from addToDate or formatDate, and the two indices as
     * decimal strings. sixthDate and yearSixth are empty unless the day after the new moon is a
     * Saturday.
     */
    private String previousDate,
            firstDate,
            secondDate,
            thirdDate,
            fourthDate,
            fifthDate,
            sixthDate,
            yearFirst,
            yearSecond,
            yearThird,
            yearFourth,
            yearFifth,
            yearSixth,
            yearSeventh,
            yearEighth,
            yearNinth,
            yearTenth,
            zodiacStem,
            zodiacBranch,
            newMoonDate;

    /**
     * Everything is computed here, so a constructed object already holds all its results.
     */
    public LunarYearInfo(int queryYear) {

        // Must be set before calculate, which reads it for both the starting date and offsetYear.
        year = queryYear;
        calculate();
    }

    /**
     * Runs the same series twice, using slot 1 and slot 2 of each array for the two passes. The
     * second pass takes its input date from the first pass's output, so the order cannot change.
     */
    private void  calculate() {

        // i selects the phase: i == 1 keeps the lunation number whole instead of subtracting 0.5.
        int[]       i           = {        1,         1,         1};
        int[]       d           = {       22,        22,        22};
        int[]       m           = {       12,        12,        12};
        int[]       y           = {year - 1, year - 1, year - 1};
        long[]      q           = {        0,         0,         0};
        int[]       leap4       = {        0,         0,         0};
        int[]       leap100     = {        0,         0,         0};
        int[]       leapSum     = {        0,         0,         0};
        double[]    db          = {      0.0,       0.0,       0.0};
        double[]    K           = {      0.0,       0.0,       0.0};
        double[]    l           = {      0.0,       0.0,       0.0};
        double[]    z           = {      0.0,       0.0,       0.0};
        double[]    N           = {      0.0,       0.0,       0.0};
        double[]    NM1         = {      0.0,       0.0,       0.0};
        double[]    NM1Fraction = {      0.0,       0.0,       0.0};
        double[]    NM1Rounded  = {      0.0,       0.0,       0.0};
        double[]    lunation    = {      0.0,       0.0,       0.0};
        double[]    T           = {      0.0,       0.0,       0.0};
        double[]    MTerm1      = {      0.0,       0.0,       0.0};
        double[]    MTerm2      = {      0.0,       0.0,       0.0};
        double[]    MTerm3      = {      0.0,       0.0,       0.0};
        double[]    M           = {      0.0,       0.0,       0.0};
        double[]    M1Term1     = {      0.0,       0.0,       0.0};
        double[]    M1Term2     = {      0.0,       0.0,       0.0};
        double[]    M1Term3     = {      0.0,       0.0,       0.0};
        double[]    M1          = {      0.0,       0.0,       0.0};
        double[]    FTerm1      = {      0.0,       0.0,       0.0};
        double[]    FTerm2      = {      0.0,       0.0,       0.0};
        double[]    FTerm3      = {      0.0,       0.0,       0.0};
        double[]    F           = {      0.0,       0.0,       0.0};
        double[]    sunFactor   = {      0.0,       0.0,       0.0};
        double[]    term1       = {      0.0,       0.0,       0.0};
        double[]    term2       = {      0.0,       0.0,       0.0};
        double[]    term3       = {      0.0,       0.0,       0.0};
        double[]    term4       = {      0.0,       0.0,       0.0};
        double[]    term5       = {      0.0,       0.0,       0.0};
        double[]    sum1        = {      0.0,       0.0,       0.0};
        double[]    term6       = {      0.0,       0.0,       0.0};
        double[]    term7       = {      0.0,       0.0,       0.0};
        double[]    term8       = {      0.0,       0.0,       0.0};
        double[]    term9       = {      0.0,       0.0,       0.0};
        double[]    term10      = {      0.0,       0.0,       0.0};
        double[]    sum2        = {      0.0,       0.0,       0.0};
        double[]    term11      = {      0.0,       0.0,       0.0};
        double[]    term12      = {      0.0,       0.0,       0.0};
        double[]    term13      = {      0.0,       0.0,       0.0};
        double[]    sum3        = {      0.0,       0.0,       0.0};
        double[]    correction  = {      0.0,       0.0,       0.0};
        double[]    P1          = {      0.0,       0.0,       0.0};
        double[]    P2          = {      0.0,       0.0,       0.0};
        double[]    P3          = {      0.0,       0.0,       0.0};
        double[]    PzLinear    = {      0.0,       0.0,       0.0};
        double[]    PzQuad      = {      0.0,       0.0,       0.0};
        double[]    PzAngle     = {      0.0,       0.0,       0.0};
        double[]    Pz          = {      0.0,       0.0,       0.0};
        double[]    meanPhase   = {      0.0,       0.0,       0.0};
        double[]    JDE         = {      0.0,       0.0,       0.0};
        double[]    jd          = {      0.0,       0.0,       0.0};
        double[]    Z           = {      0.0,       0.0,       0.0};
        double[]    dayFraction = {      0.0,       0.0,       0.0};
        double[]    alpha       = {      0.0,       0.0,       0.0};
        double[]    A           = {      0.0,       0.0,       0.0};
        double[]    B           = {      0.0,       0.0,       0.0};
        double[]    C           = {      0.0,       0.0,       0.0};
        double[]    D           = {      0.0,       0.0,       0.0};
        double[]    E           = {      0.0,       0.0,       0.0};
        double[]    dayValue    = {      0.0,       0.0,       0.0};
        double[]    dayWhole    = {      0.0,       0.0,       0.0};
        double[]    dayPart     = {      0.0,       0.0,       0.0};
        double[]    hours       = {      0.0,       0.0,       0.0};
        double[]    localHours  = {      0.0,       0.0,       0.0};
        double[]    resultDay   = {      0.0,       0.0,       0.0};
        double[]    resultMonth = {      0.0,       0.0,       0.0};
        double[]    resultYear  = {      0.0,       0.0,       0.0};
        long[]      resultTime  = {        0,         0,         0};

        // New moon nearest to 22 December of the previous year
        i[1] = 1;
        d[1] = 22;
        m[1] = 12;
        y[1] = year - 1;
        // Midnight timestamp of 22 December; it is compared later with the first result to choose
        // how far to look ahead.
        q[1] = this.astro.toTimestamp(0, 0, 0, d[1], m[1], y[1]);
        // db becomes 1 whenever the year is divisible by 4 and 2 otherwise. A year divisible by
        // 100 is also divisible by 4, so leap100 never changes the outcome.
        leap4[1] = y[1] % 4 == 0 ? 1 : 0;
        leap100[1] = y[1] % 100 == 0 ? 1 : 0;
        leapSum[1] = leap4[1] + leap100[1];
        db[1] = leapSum[1] > 0 ? 1.0 : 2.0;
        // Java int division floors first, so for December 12*275/9 is 366 and (12+9)/12
        // is 1. With db 2 this gives z = 366 - 2 + 22 - 30 = 356, the day of year of 22 December
        // in a common year; with db 1 it gives 357.
        K[1] = this.astro.integerPart(m[1] * 275 / 9);
        l[1] = this.astro.integerPart((m[1] + 9) / 12) * db[1];
        z[1] = K[1] - l[1] + d[1] - 30.0;
        // Years since 1900 with a fraction: for 2023, z = 356 gives N = 123 + 356/365.25 ≈
        // 123.9747.
        N[1] = z[1] / 365.25 + (y[1] - 1900);
        // Multiplying by lunations per year gives a lunation count from the 1900 epoch, about
        // 1533.38 for the 2023 example.
        NM1[1] = N[1] * 12.3685;
        NM1Fraction[1] = NM1[1] - this.astro.integerPart(NM1[1]);
        // Rounds to the nearest whole lunation, with a fraction of exactly 0.5 rounding down;
        // 1533.38 becomes 1533.
        NM1Rounded[1] = NM1Fraction[1] > 0.5 ? this.astro.integerPart(NM1[1] + 1.0) : this.astro.integerPart(NM1[1] + 0.0);
        lunation[1] = i[1] == 1 ? NM1Rounded[1] - 0.0 : NM1Rounded[1] - 0.5;
        // T is the lunation count in centuries, at 1236.85 lunations per century; lunation 1533
        // gives T ≈ 1.2394.
        T[1] = lunation[1] / 1236.85;
        MTerm1[1] = 29.10535608 * lunation[1];
        MTerm2[1] = -3.3e-05 * T[1] * T[1];
        MTerm3[1] = -3.47e-06 * T[1] * T[1] * T[1];
        // Each of the three angles is a polynomial in lunation and T, in degrees, reduced into
        // 0..360 by modulo. They feed the sine terms below after conversion to radians with
        // PI/180.
        M[1] = this.astro.modulo(359.2242 + MTerm1[1] + MTerm2[1] + MTerm3[1], 360.0);
        M1Term1[1] = 385.81691806 * lunation[1];
        M1Term2[1] = 0.0107306 * T[1] * T[1];
        M1Term3[1] = 1.236e-05 * T[1] * T[1] * T[1];
        M1[1] = this.astro.modulo(306.0253 + M1Term1[1] + M1Term2[1] + M1Term3[1], 360.0);
        FTerm1[1] = 390.67050646 * lunation[1];
        FTerm2[1] = -0.0016528 * T[1] * T[1];
        FTerm3[1] = -2.39e-06 * T[1] * T[1] * T[1];
        F[1] = this.astro.modulo(21.2964 + FTerm1[1] + FTerm2[1] + FTerm3[1], 360.0);
        sunFactor[1] = 0.1734 - 0.000393 * T[1];
        // These thirteen periodic terms, in days, are summed into correction, which moves the mean
        // instant toward the estimated true one.
        term1[1] = sunFactor[1] * Math.sin(M[1] * Math.PI / 180.0);
        term2[1] = -0.4068 * Math.sin(M1[1] * Math.PI / 180.0);
        term3[1] = 0.0021 * Math.sin(2.0 * M[1] * Math.PI / 180.0);
        term4[1] = 0.0161 * Math.sin(2.0 * M1[1] * Math.PI / 180.0);
        term5[1] = -0.0004 * Math.sin(3.0 * M1[1] * Math.PI / 180.0);
        sum1[1] = term1[1] + term2[1] + term3[1] + term4[1] + term5[1];
        term6[1] = -0.0051 * Math.sin((M[1] + M1[1]) * Math.PI / 180.0);
        term7[1] = -0.0074 * Math.sin((M[1] - M1[1]) * Math.PI / 180.0);
        term8[1] = 0.0004 * Math.sin((2.0 * F[1] + M[1]) * Math.PI / 180.0);
        term9[1] = -0.0004 * Math.sin((2.0 * F[1] - M[1]) * Math.PI / 180.0);
        term10[1] = 0.0104 * Math.sin(2.0 * F[1] * Math.PI / 180.0);
        sum2[1] = term6[1] + term7[1] + term8[1] + term9[1] + term10[1];
        term11[1] = -0.0006 * Math.sin((2.0 * F[1] + M1[1]) * Math.PI / 180.0);
        term12[1] = 0.001 * Math.sin((2.0 * F[1] - M1[1]) * Math.PI / 180.0);
        term13[1] = 0.0005 * Math.sin((M[1] + 2.0 * M1[1]) * Math.PI / 180.0);
        sum3[1] = term11[1] + term12[1] + term13[1];
        correction[1] = sum1[1] + sum2[1] + sum3[1];
        // Mean phase in days from the epoch: 29.53058868 days per lunation plus small T terms. For
        // lunation 1533, P1 ≈ 45270.39.
        P1[1] = 29.53058868 * lunation[1];
        P2[1] = 0.0001178 * T[1] * T[1];
        P3[1] = -1.55e-07 * T[1] * T[1] * T[1];
        PzLinear[1] = 132.87 * T[1];
        PzQuad[1] = 0.009173 * T[1] * T[1];
        PzAngle[1] = 166.56 + PzLinear[1] - PzQuad[1];
        Pz[1] = 0.00033 * Math.sin(PzAngle[1] * Math.PI / 180.0);
        meanPhase[1] = P1[1] + P2[1] + P3[1] + Pz[1];
        // Adding the epoch Julian day gives the mean instant, about 2460291.15 for lunation 1533
        // before correction.
        JDE[1] = 2415020.75933 + meanPhase[1];
        // The extra 0.5 moves the day boundary from noon to midnight. The integer part of jd is
        // then a civil day number and the fraction is the time since midnight.
        jd[1] = JDE[1] + 0.5 + correction[1];
        Z[1] = this.astro.integerPart(jd[1]);
        dayFraction[1] = jd[1] - Z[1];
        // Converts the Julian day to a calendar date. For Z at or above 2299161, alpha adds the
        // Gregorian century adjustment; lower Z values are used unchanged.
        alpha[1] = this.astro.integerPart((Z[1] - 1867216.25) / 36524.25);
        A[1] = Z[1] < 2299161 ? Z[1] : Z[1] + 1.0 + alpha[1] - this.astro.integerPart(alpha[1] / 4.0);
        B[1] = A[1] + 1524.0;
        C[1] = this.astro.integerPart((B[1] - 122.1) / 365.25);
        D[1] = this.astro.integerPart(365.25 * C[1]);
        E[1] = this.astro.integerPart((B[1] - D[1]) / 30.6001);
        // dayValue is the day of the month with the time of day as its fraction.
        dayValue[1] = B[1] - D[1] - this.astro.integerPart(30.6001 * E[1]) + dayFraction[1];
        dayWhole[1] = this.astro.integerPart(dayValue[1]);
        dayPart[1] = dayValue[1] - dayWhole[1];
        hours[1] = dayPart[1] * 24.0;
        // Shift by seven hours before deciding the day
        localHours[1] = hours[1] + 7.0;
        // A shifted time past 24 hours moves the day forward by one; exactly 24.0 stays on the
        // same day.
        resultDay[1] = localHours[1] <= 24.0 ? dayWhole[1] : dayWhole[1] + 1.0;
        // E below 14 maps to months 1..12 by subtracting 1, otherwise by subtracting 13. January
        // and February then take year C - 4715 rather than C - 4716.
        resultMonth[1] = E[1] < 13.5 ? E[1] - 1.0 : E[1] - 13.0;
        resultYear[1] = resultMonth[1] < 2.5 ? this.astro.integerPart(C[1] - 4715.0) : this.astro.integerPart(C[1] - 4716.0);
        int firstYear = (int) resultYear[1];
        // Midnight timestamp of the first result, compared against q[1] below.
        resultTime[1] = this.astro.toTimestamp(0, 0, 0, (int) resultDay[1], (int) resultMonth[1], firstYear);

        // Second new moon: look 29 or 58 days ahead depending on the first one
        String ahead29Date = this.astro.addToDate("d", 29, firstYear, (int) resultMonth[1], (int) resultDay[1]);
        String ahead58Date = this.astro.addToDate("d", 58, firstYear, (int) resultMonth[1], (int) resultDay[1]);
        String[] ahead29Parts = this.astro.split("-", ahead29Date);
        long ahead29Time = this.astro.toTimestamp(0, 0, 0, Integer.parseInt(ahead29Parts[2]), Integer.parseInt(ahead29Parts[1]), Integer.parseInt(ahead29Parts[0]));
        String[] ahead58Parts = this.astro.split("-", ahead58Date);
        long ahead58Time = this.astro.toTimestamp(0, 0, 0, Integer.parseInt(ahead58Parts[2]), Integer.parseInt(ahead58Parts[1]), Integer.parseInt(ahead58Parts[0]));
        // A first result after 22 December looks 29 days ahead. A result on or before it,
        // including an equal timestamp, looks 58 days ahead. For 2024 the first pass lands in
        // mid-December 2023, so the 58-day date is used.
        q[2] = resultTime[1] > q[1] ? ahead29Time : ahead58Time;
        // The chosen timestamp is formatted and split back into year, month and day (in that
        // order) so the second pass can rerun the day-of-year formula.
        String[] targetParts = this.astro.split("-", this.astro.formatDate(q[2]));

        i[2] = 1;
        d[2] = this.astro.parseInt(targetParts[2]);
        m[2] = this.astro.parseInt(targetParts[1]);
        y[2] = this.astro.parseInt(targetParts[0]);
        leap4[2] = y[2] % 4 == 0 ? 1 : 0;
        leap100[2] = y[2] % 100 == 0 ? 1 : 0;
        leapSum[2] = leap4[2] + leap100[2];
        db[2] = leapSum[2] > 0 ? 1.0 : 2.0;
        // For a January or February search date, (m + 9) / 12 is 0, so db has no effect. 9
        // February gives K = 61 and z = 61 - 0 + 9 - 30 = 40.
        K[2] = this.astro.integerPart(m[2] * 275 / 9);
        l[2] = this.astro.integerPart((m[2] + 9) / 12) * db[2];
        z[2] = K[2] - l[2] + d[2] - 30.0;
        N[2] = z[2] / 365.25 + (y[2] - 1900);
        NM1[2] = N[2] * 12.3685;
        NM1Fraction[2] = NM1[2] - this.astro.integerPart(NM1[2]);
        // Rounding again picks the lunation nearest the search date. 9 February 2024 gives NM1 ≈
        // 1535.05, so lunation 1535, two after the first pass.
        NM1Rounded[2] = NM1Fraction[2] > 0.5 ? this.astro.integerPart(NM1[2] + 1.0) : this.astro.integerPart(NM1[2] + 0.0);
        lunation[2] = i[2] == 1 ? NM1Rounded[2] - 0.0 : NM1Rounded[2] - 0.5;
        T[2] = lunation[2] / 1236.85;
        MTerm1[2] = 29.10535608 * lunation[2];
        MTerm2[2] = -3.3e-05 * T[2] * T[2];
        MTerm3[2] = -3.47e-06 * T[2] * T[2] * T[2];
        M[2] = this.astro.modulo(359.2242 + MTerm1[2] + MTerm2[2] + MTerm3[2], 360.0);
        M1Term1[2] = 385.81691806 * lunation[2];
        M1Term2[2] = 0.0107306 * T[2] * T[2];
        M1Term3[2] = 1.236e-05 * T[2] * T[2] * T[2];
        M1[2] = this.astro.modulo(306.0253 + M1Term1[2] + M1Term2[2] + M1Term3[2], 360.0);
        FTerm1[2] = 390.67050646 * lunation[2];
        FTerm2[2] = -0.0016528 * T[2] * T[2];
        FTerm3[2] = -2.39e-06 * T[2] * T[2] * T[2];
        F[2] = this.astro.modulo(21.2964 + FTerm1[2] + FTerm2[2] + FTerm3[2], 360.0);
        sunFactor[2] = 0.1734 - 0.000393 * T[2];
        term1[2] = sunFactor[2] * Math.sin(M[2] * Math.PI / 180.0);
        term2[2] = -0.4068 * Math.sin(M1[2] * Math.PI / 180.0);
        term3[2] = 0.0021 * Math.sin(2.0 * M[2] * Math.PI / 180.0);
        term4[2] = 0.0161 * Math.sin(2.0 * M1[2] * Math.PI / 180.0);
        term5[2] = -0.0004 * Math.sin(3.0 * M1[2] * Math.PI / 180.0);
        sum1[2] = term1[2] + term2[2] + term3[2] + term4[2] + term5[2];
        term6[2] = -0.0051 * Math.sin((M[2] + M1[2]) * Math.PI / 180.0);
        term7[2] = -0.0074 * Math.sin((M[2] - M1[2]) * Math.PI / 180.0);
        term8[2] = 0.0004 * Math.sin((2.0 * F[2] + M[2]) * Math.PI / 180.0);
        term9[2] = -0.0004 * Math.sin((2.0 * F[2] - M[2]) * Math.PI / 180.0);
        term10[2] = 0.0104 * Math.sin(2.0 * F[2] * Math.PI / 180.0);
        sum2[2] = term6[2] + term7[2] + term8[2] + term9[2] + term10[2];
        term11[2] = -0.0006 * Math.sin((2.0 * F[2] + M1[2]) * Math.PI / 180.0);
        term12[2] = 0.001 * Math.sin((2.0 * F[2] - M1[2]) * Math.PI / 180.0);
        term13[2] = 0.0005 * Math.sin((M[2] + 2.0 * M1[2]) * Math.PI / 180.0);
        sum3[2] = term11[2] + term12[2] + term13[2];
        correction[2] = sum1[2] + sum2[2] + sum3[2];
        P1[2] = 29.53058868 * lunation[2];
        P2[2] = 0.0001178 * T[2] * T[2];
        P3[2] = -1.55e-07 * T[2] * T[2] * T[2];
        PzLinear[2] = 132.87 * T[2];
        PzQuad[2] = 0.009173 * T[2] * T[2];
        PzAngle[2] = 166.56 + PzLinear[2] - PzQuad[2];
        Pz[2] = 0.00033 * Math.sin(PzAngle[2] * Math.PI / 180.0);
        meanPhase[2] = P1[2] + P2[2] + P3[2] + Pz[2];
        JDE[2] = 2415020.75933 + meanPhase[2];
        jd[2] = JDE[2] + 0.5 + correction[2];
        Z[2] = this.astro.integerPart(jd[2]);
        dayFraction[2] = jd[2] - Z[2];
        alpha[2] = this.astro.integerPart((Z[2] - 1867216.25) / 36524.25);
        A[2] = Z[2] < 2299161 ? Z[2] : Z[2] + 1.0 + alpha[2] - this.astro.integerPart(alpha[2] / 4.0);
        B[2] = A[2] + 1524.0;
        C[2] = this.astro.integerPart((B[2] - 122.1) / 365.25);
        D[2] = this.astro.integerPart(365.25 * C[2]);
        E[2] = this.astro.integerPart((B[2] - D[2]) / 30.6001);
        dayValue[2] = B[2] - D[2] - this.astro.integerPart(30.6001 * E[2]) + dayFraction[2];
        dayWhole[2] = this.astro.integerPart(dayValue[2]);
        dayPart[2] = dayValue[2] - dayWhole[2];
        hours[2] = dayPart[2] * 24.0;
        // Same seven-hour shift as the first pass, so both results are judged on the same local
        // clock.
        localHours[2] = hours[2] + 7.0;
        resultDay[2] = localHours[2] <= 24.0 ? dayWhole[2] : dayWhole[2] + 1.0;
        resultMonth[2] = E[2] < 13.5 ? E[2] - 1.0 : E[2] - 13.0;
        resultYear[2] = resultMonth[2] < 2.5 ? this.astro.integerPart(C[2] - 4715.0) : this.astro.integerPart(C[2] - 4716.0);
        int secondYear = (int) resultYear[2];
        resultTime[2] = this.astro.toTimestamp(0, 0, 0, (int) resultDay[2], (int) resultMonth[2], secondYear);

        // The second result becomes newMoonDate. Every later date is counted from it by addToDate,
        // with year, month and day passed in that order.
        newMoonDate = this.astro.formatDate(resultTime[2]);
        String[] newMoonParts = newMoonDate.split("-");
        previousDate = this.astro.addToDate("d", -1, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));
        // Depends only on the query year, not on the computed dates.
        offsetYear = year + 551;
        // firstDate through sixthDate are the new moon plus 1 to 6 days; the new moon day itself
        // is not among them.
        firstDate = this.astro.addToDate("d", 1, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));
        secondDate = this.astro.addToDate("d", 2, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));
        thirdDate = this.astro.addToDate("d", 3, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));
        fourthDate = this.astro.addToDate("d", 4, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));
        fifthDate = this.astro.addToDate("d", 5, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));
        sixthDate = this.astro.addToDate("d", 6, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));
        // Only the date matters here, because the weekday is read for midnight of firstDate.
        Calendar cn = Calendar.getInstance();
        String[] firstParts = this.astro.split("-", firstDate);
        // Calendar months are zero-based, hence the minus one. DAY_OF_WEEK runs from 1 for Sunday
        // to 7 for Saturday, so switch index 0 is Sunday and 6 is Saturday.
        cn.set(Integer.parseInt(firstParts[0]), Integer.parseInt(firstParts[1]) - 1, Integer.parseInt(firstParts[2]), 0, 0, 0);
        // The sixth day is kept only when the first day falls on day-of-week index 6
        switch (cn.get(Calendar.DAY_OF_WEEK) - 1)
        {
            // Cases 0 and 5 and default give the same result: fourth and fifth days as computed
            // above and an empty sixthDate.
            default:
                fourthDate = this.astro.addToDate("d", 4, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));
                fifthDate = this.astro.addToDate("d", 5, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));
                sixthDate = "";
                break;

            // Saturday alone keeps the sixth day after the new moon.
            case 6:
                fourthDate = this.astro.addToDate("d", 4, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));
                fifthDate = this.astro.addToDate("d", 5, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));
                sixthDate = this.astro.addToDate("d", 6, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));
                break;

            case 5:
                fourthDate = this.astro.addToDate("d", 4, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));
                fifthDate = this.astro.addToDate("d", 5, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));
                sixthDate = "";
                break;

            case 0:
                fourthDate = this.astro.addToDate("d", 4, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));
                fifthDate = this.astro.addToDate("d", 5, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));
                sixthDate = "";
                break;
        }

        // These copy the first six dates after the switch, so yearSixth also holds the empty
        // string when sixthDate does.
        yearFirst = firstDate;
        yearSecond = secondDate;
        yearThird = thirdDate;
        yearFourth = fourthDate;
        yearFifth = fifthDate;
        yearSixth = sixthDate;
        // Fixed offsets of 68, 121, 220 and 244 days from the new moon, whatever its weekday.
        yearSeventh = this.astro.addToDate("d", 68, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));
        yearEighth = this.astro.addToDate("d", 121, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));
        yearNinth = this.astro.addToDate("d", 220, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));
        yearTenth = this.astro.addToDate("d", 244, Integer.parseInt(newMoonParts[0]), Integer.parseInt(newMoonParts[1]), Integer.parseInt(newMoonParts[2]));

        // The branch comes from the query year: (2024 + 551) % 12 = 2575 % 12 = 7.
        int _branch = offsetYear % 12;
        // The cast applies to the remainder before integer halving, so the stem is 0..4 for years
        // from 4 upward. It uses the new moon's year: 2024 gives (2020 % 10) / 2 = 0, and 2025
        // gives 1 / 2 = 0.
        int _stem = (int) ((resultYear[2] - 4.0) % 10.0) / 2;

        // Both indices are stored as decimal strings.
        zodiacStem = String.valueOf(_stem);
        zodiacBranch = String.valueOf(_branch);
    }

    /**
     * Gets year offset
     */
    public int getOffsetYear() {
        // Always the query year plus 551.
        return offsetYear;
    }

    /**
     * Gets zodiacStem
     */
    public String getZodiacStem()
    {
        // Decimal string of the stem index computed from the new moon's year.
        return zodiacStem;
    }

    /**
     * Gets zodiacBranch
     */
    public String getZodiacBranch() {
        // Decimal string of (year + 551) % 12, which is 0..11 for non-negative sums.
        return zodiacBranch;
    }

    /**
     * Gets NewMoonDate
     */
    public String getNewMoonDate() {
        // The second pass's result as formatted by formatDate, year first, parts separated by
        // hyphens.
        return newMoonDate;
    }

}
