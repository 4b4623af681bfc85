package com.calvilin.calendar.data.builder.cycle;

import com.calvilin.calendar.util.AstroMath;

/**
 * Classifies days by their position in a fixed-length cycle counted from a start date.
 */
public class HolidayRules
{
    private String date;
    private int limit;
    private int cycle;

    /**
     * Initialization and configuration of this rule.
     *
     * @param date   String of the date the cycles are counted from.
     * @param limit  Integer number of days at the start of each cycle that are classified as 1.
     * @param cycle  Integer length of one cycle in days.
     */
    public HolidayRules(String date, int limit, int cycle)
    {
        this.date = date;
        this.limit = limit;
        this.cycle = cycle;
    }

    /**
     * Get the position of a day within the repeating cycle, counted from the configured date.
     *
     * @param d     String date of the day to locate.
     *
     * @return  Integer from 1 to the cycle length.
     *          Zero when the cycle, limit or date is not set.
     */
    private int cycleIndex(String d)
    {
        int index = 0;

        // A null date throws NullPointerException here instead of giving zero.
        if (this.cycle > 0 && this.date.length() > 0 && this.limit > 0)
        {
            // The +1 makes positions count from 1 instead of 0.
            int total = new AstroMath().daysBetween(this.date, d) + 1;
            // Remainder of total by cycle, done with integer division; cycle 30 and total 65 give
            // 65 - 60 = 5. Division truncates toward zero, so a day before the start date yields a
            // negative index.
            index = total - (total / this.cycle * this.cycle);

            if (index == 0)
            {
                //
                // If the remainder is zero, the answer is the cycle's max value and not zero.
                //

                index = this.cycle;
            }
        }

        return index;
    }

    /**
     * Add nine months and seven days to a date.
     *
     * @param d A date string in the form year-month-day.
     *
     * @return  The shifted date as formatted by AstroMath.
     */
    public String dueDate(String d)
    {
        String[] dA = d.split("-");
        int year = Integer.parseInt(dA[0]);
        int month = Integer.parseInt(dA[1]);
        int day = Integer.parseInt(dA[2]);

        // The day can pass the end of the month, so 28 becomes 35; addToDate below carries it into
        // the next month.
        day += 7;

        // March maps to month 12 of the same year; April onward maps to month 1 onward of the next
        // year.
        if (month < 4)
        {
            month += 9;
        }
        else
        {
            year++;
            month -= 3;
        }

        AstroMath math = new AstroMath();
        math.formatDate(year, month, day);

        return math.addToDate("d", 0, year, month, day);
    }

    /**
     * Classify a day by its position in the cycle.
     *
     * @param d     Day string that's being checked
     *
     * @return  1 within the first limit days, 3 on the two middle days, 2 within three days before or after
     *          the middle days, 0 for a zero position and 5 for all other days.
     */
    public int classify(String d)
    {
        int type = 2;     //Kept for the days around the middle of the cycle.

        int index = this.cycleIndex(d);
        int half = this.cycle / 2;

        // Checks run in order and the first match wins, so a limit that reaches the middle turns
        // those days into 1. With cycle 30, half is 15: 3 on days 15 and 16, 2 on days 12 to 14
        // and on 17 and 18.
        if (index > 0 && index <= this.limit)
        {
            //
            // The first days of the cycle, up to the configured limit.
            //

            type = 1;
        }
        else if (index >= half && index <= half + 1)
        {
            //
            // The two days in the middle of the cycle.
            //

            type = 3;
        }
        else if (index >= half - 3 && index < half)
        {
            //
            // The three days before the middle.
            //

            type = 2;
        }
        else if (index >= half + 1 && index <= half + 3)
        {
            //
            // The days right after the middle.
            //

            type = 2;
        }
        else if (index == 0)
        {
            //
            // No position in the cycle could be computed.
            //

            type = 0;
        }
        else
        {
            type = 5;
        }

        return type;
    }
}
