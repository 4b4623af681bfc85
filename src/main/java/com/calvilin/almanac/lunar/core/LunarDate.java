package com.calvilin.almanac.lunar.core;

import com.calvilin.calendar.util.AstroMath;

public class LunarDate {
    private int year;
    private String dateString;
    private AstroMath converter = new AstroMath();
    private int sakaYear;

    public LunarDate(int year) {
        this.year = year;
        this.computeDate();
    }

    /**
     * Picks one of two candidate days around 28 March of the given year and stores it
     * as a date string.
     */
    private void computeDate() {
        int[] daysPerMonth = {0, 0, 30, 60, 89, 119, 148, 178, 207, 237, 266, 296, 325, 355, 384, 414, 443, 473, 502, 532, 562, 591, 621, 650, 680, 709, 739, 768, 798, 827, 857, 886, 916, 945};
        int b;
        if (this.converter.integerPart(365.25 * this.year) + this.converter.integerPart(30.60001 * 4) + 28 - 428 >= 577748) {
            b = 2 - this.converter.integerPart(this.year / 100) + this.converter.integerPart(this.converter.integerPart(this.year / 100) / 4);
        } else {
            b = 0;
        }
        int z = b + (this.converter.integerPart(365.25 * this.year) + this.converter.integerPart(30.60001 * 4) + 28) - 428;
        // Reduces z to a position in the 945-day cycle covered by daysPerMonth, whose last entry
        // is 945.
        int f = this.converter.mod(z, 945);
        int ds;
        int m1;
        int m2;
        int dd;

        // Shifts the cycle origin by 351, so ds stays in 0..944: f = 400 gives ds = 49, and f =
        // 100 gives ds = 694.
        if (f < 351)
            ds = (f + 945) - 351;
        else
            ds = f - 351;
        int firstDay = 0;
        int lastDay = 0;
        // Finds the first boundary at or above ds; ds = 49 gives firstDay 30 and lastDay 60. The
        // search starts at i = 2, so ds = 0 gets firstDay 0 and lastDay 30, not two equal bounds
        // whose candidates would both be 28 March.
        for (int i = 2; i <= 33; i++) {
            if (daysPerMonth[i] >= ds) {
                firstDay = daysPerMonth[i - 1];
                lastDay = daysPerMonth[i];
                break;
            }
        }
        long march31Time = this.converter.toTimestamp(0, 0, 0, 31, 3, this.year);
        long march2Time = this.converter.toTimestamp(0, 0, 0, 2, 3, this.year);

        // laterCandidate is (lastDay - ds) days after 28 March and earlierCandidate is
        // (ds - firstDay) days before it; for ds = 49 that is +11 and -19.
        String laterCandidate = this.converter.addToDate("d", (lastDay - ds + 1) - 1, this.year, 3, 28);
        String earlierCandidate = this.converter.addToDate("d", (-1 * (ds - firstDay - 1 + 1)), this.year, 3, 28);

        String[] str = this.converter.split("-", laterCandidate);
        // The parts go in reverse order, so part 0 takes the slot that year takes above.
        long laterTime = this.converter.toTimestamp(0, 0, 0, Integer.parseInt(str[2]), Integer.parseInt(str[1]), Integer.parseInt(str[0]));
        String[] str1 = this.converter.split("-", earlierCandidate);
        long earlierTime = this.converter.toTimestamp(0, 0, 0, Integer.parseInt(str1[2]), Integer.parseInt(str1[1]), Integer.parseInt(str1[0]));

        long resultTime = 0;
        long acceptedLaterTime = 0;
        // each candidate counts only when it lies between 2 and 31 March
        if (earlierTime >= march2Time)
            resultTime = earlierTime;
        if (laterTime < march31Time)
            acceptedLaterTime = laterTime;
        // A rejected candidate stays 0 and adds nothing.
        resultTime = resultTime + acceptedLaterTime;

        String ts1 = this.converter.formatDate(resultTime);
        String[] ts2 = this.converter.split("-", ts1);
        if (ts2.length > 1) {
            m1 = this.converter.parseInt(ts2[1]);
            m2 = this.converter.parseInt(ts2[2]);
            // A result in January, or on 2 or 6 March, is replaced by laterTime.
            if(m1==1){ // January
                resultTime = laterTime;
            }else if(m1==3){
                dd = m2;
                switch (dd){
                    case 6:
                        resultTime = laterTime;
                        break;
                    case 2:
                        resultTime = laterTime;
                        break;
                }
            }

        }

        this.dateString = this.converter.formatDate(resultTime);
        // Example: 2000 gives 1922.
        this.sakaYear = this.year - 78;
    }

    public String getDateString() {
        return this.dateString;
    }

    public int getSakaYear() {
        return this.sakaYear;
    }
}
