package com.calvilin.calendar.javanese;

import com.calvilin.calendar.util.AstroMath;

/**
 * Conversions between Gregorian dates and a local lunar year, and the name cycles derived from dates.
 */
public class AlternateCalendar
{
    /**
     * A object that is used to convert these types of things.
     */
    private AstroMath converter = new AstroMath();

    public AlternateCalendar()
    {
    }

    /**
     * Sum of the lengths of months 1 to monthNumber of the given year.
     *
     * @param year              Int of the year being computed.
     * @param monthNumber       Int of the last month that is included.
     *
     * @return  an int value of the number of days that total.
     */
    private int daysMonths(int year, int monthNumber)
    {
        int totalDays = 0;

        // A monthNumber of 0 or less gives 0.
        for (int i = 1; i <= monthNumber; i ++)
        {
            totalDays += this.monthLength(year, i);
        }

        return totalDays;
    }

    /**
     * Length of a month of the given year. Months alternate between 29 and 30 days. Month 12 has 30 days
     * when the year modulo 8 is 0, 2 or 5 and 29 days otherwise.
     *
     * @param year The year of the month.
     * @param monthNumber Int of a month.
     *
     * @return  int of the total days of the month
     */
    public int monthLength(int year, int monthNumber)
    {
        int k = year % 8;
        // The array is indexed directly by month number, so valid months are 0 to 13 and odd
        // months have 30 days. Only entry 12 depends on the year. A negative year gives a negative
        // remainder and falls to the default of 29.
        int day[] = {29, 30, 29, 30, 29, 30, 29, 30, 29, 30, 29, 30, 29, 30};

        switch (k)
        {
            case 0:
                day[12] = 30;

                break;
            case 2:
                day[12] = 30;

                break;
            case 5:
                day[12] = 30;

                break;
            default:
                day[12] = 29;

                break;
        }

        return day[monthNumber];
    }

    /**
     * Finds the local year in which a Gregorian date falls.
     *
     * @param year Integer year that you're getting the local year for.
     * @param month Integer month for the number of the month.
     * @param day Integer day number for the day of the month.
     *
     * @return a Integer for the year code.
     */
    public int javaneseYear(int year, int month, int day)
    {
        //
        // The number of the days in each month of the local year.
        //

        int[] mn = {29, 30, 29, 30, 29, 30, 29, 30, 29, 30, 29, 30, 29};

        //
        // Day of the year on which each month starts.
        //

        int[] dVa = {0, 30, 59, 89, 118, 148, 177, 207, 236, 266, 295, 325, 354};

        int y;
        int m;
        int d = 0;

        //
        // January and February count as months 13 and 14 of the previous year.
        //

        if (month < 3)
        {
            y = year - 1;
            m = month + 12;
        }
        else
        {
            y = year;
            m = month;
        }

        //
        // Correction for day counts from 577748 on.
        //

        if (converter.floor(365.25 * y) + converter.floor(30.60001 * (m + 1)) + day - 428 >= 577748)
        {
            // y / 100 is already integer division. For y = 2024 the correction is 2 - 20 + 5 =
            // -13.
            d = d + 2 - converter.integerPart(y / 100) + converter.integerPart(converter.integerPart(y / 100) / 4);
        }

        d += converter.floor(365.25 * y) + converter.floor(30.60001 * (m + 1)) + day - 428;

        //
        // Count the days from the start of the local calendar.
        //

        d -= 227016;

        //
        // Number of whole local years of 354.3671 days.
        //

        int cycle = converter.floor(d / 354.3671);

        //
        // Subtract the number of days by the number of days in each cycle.
        //

        int day_of_cycle = (int) Math.round(d - (354.3671 * converter.floor(d / 354.3671)));
        day_of_cycle = day_of_cycle + 23;

        if (d >= 0)
        {
            day_of_cycle = converter.integerPart(d - (354.3671 * converter.floor(d / 354.3671))) + 23;
        }

        // day_of_cycle / 365 is integer division, so every full 365 days carries one more year.
        y = cycle + 1 + converter.integerPart(day_of_cycle / 365);

        //
        // Day of cycle to day of year.
        //

        int day_of_year = day_of_cycle % 365;

        //
        // Month of the year from month numbers.
        //

        m = 0;

        int i;

        for (i = 1; i <= 12; i ++)
        {
            // A day equal to a boundary matches the earlier month. A day past 354 matches none and
            // leaves m at 0.
            if (day_of_year >= dVa[i - 1] && day_of_year <= dVa[i])
            {
                m = i - 1;

                //
                // Ends the loop.
                //

                i = 12;
            }
        }

        d = day_of_year - dVa[m];

        if (d == 0)
        {
            d = mn[m];
        }

        // This is only reachable when m is 0, so days 355 to 364 roll into the next year. d
        // affects the result only through this check.
        if (d >= 355)
        {
            //
            // This is a new cycle and it recomputes the local year from that.
            //

            d -= 355;
            y ++;
        }

        y = 515 + y;

        return y;
    }

    /**
     * Gregorian date on which the given local year starts.
     *
     * @param localYear int of the local year.
     *
     * @return  A date string as formatted by AstroMath.
     */
    public String yearStartDate(int localYear)
    {
        AstroMath y = new AstroMath();
        converter = y;

        //
        // Day count of the start of the local year.
        //

        double days = 227016.0 + (localYear * 11 / 30.0 + 354.0 * localYear + 30.25001 - 383.0 + 99.0);

        //
        // Split the day count into blocks of four years and the years within a block.
        //

        int d4 = (int) (days % 1461.0);
        int y4 = (int) (days / 1461.0);
        int d1 = (int) (d4 / 365.0);
        int y1 = (d4 - (365 * d1));
        int y0 = y4 * 4 + d1 + 1;
        int y00 = (int) (y0 / 100.0);
        // y0 runs 500 years ahead of the Gregorian year, so the 400-year term counts from y0 - 100
        // to skip the same centuries as the Gregorian calendar (1900 and 2100, not 2000).
        int y000 = (int) ((y00 - 1) / 4.0);

        int yearCount = y0;
        int dayYear = y1 - (days < 577748.0 ? 0 : 2 - y00 + y000);

        //
        // Month lengths and the day of the year on which each month starts.
        //

        int[] mn = {30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30};
        int[] dayNumByMonth = {30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30};

        mn[1 - 1] = 31;
        mn[2 - 1] = 31;
        // Every year divisible by 100 or 400 is also divisible by 4, so this is true exactly for
        // multiples of 4.
        mn[3 - 1] = (yearCount % 4 == 0 || yearCount % 100 == 0 || yearCount % 400 == 0) ? 29 : 28; //leap years
        mn[4 - 1] = 31;
        mn[5 - 1] = 30;
        mn[6 - 1] = 31;
        mn[7 - 1] = 30;
        mn[8 - 1] = 31;
        mn[9 - 1] = 31;
        mn[10 - 1] = 30;
        mn[11 - 1] = 31;
        mn[12 - 1] = 30;
        mn[13 - 1] = 31;

        dayNumByMonth[0] = 0;
        dayNumByMonth[1] = 31;

        int j;
        for (j = 2; j <= 12; j++)
        {
            dayNumByMonth[j] = dayNumByMonth[j - 1] + mn[j];
        }

        //
        // Infer the month from such.
        //

        int month = 0;
        for (j = 1; j <= 12; j++)
        {
            // Boundary days match the earlier month. Days below 31 are forced to month 0 further
            // down.
            if (dayYear >= dayNumByMonth[j - 1] && dayYear <= dayNumByMonth[j])
            {
                month = j - 1;

                j = 13;
            }
        }

        if (dayYear < 31)
        {
            month = 0;
        }

        //
        // The day of the month is the day of the year less the start day of that month.
        //

        int monthStart = dayNumByMonth[month];
        int d = dayYear - monthStart;

        if (d == 0)
        {
            d = mn[month];
        }

        // Turns the zero-based index into a month number, with index 11 becoming 12. When the
        // month starts on day 0, the index stays 0 and is set to 1 below.
        if (monthStart != 0)
        {
            if ((month + 1) % 12 == 0)
            {
                month = 12;
            }
            else
            {
                month++;
                month %= 12;
            }
        }

        if (month == 0)
        {
            month = 1;
        }

        int year = y0 - 500;

        // Day counts of 365 or more roll into the next year.
        if (d >= 365)
        {
            //
            // This is a new cycle and it recomputes the year from that.
            //

            d -= 365;
            year ++;
        }

        y.formatDate(year, month, d);

        return y.formatDate(year, month, d);
    }

    /**
     * Converts a Gregorian date to the local year, month and day.
     *
     * @param year  int of the Gregorian year
     * @param month int of the Gregorian month
     * @param day   int of the Gregorian day of the month
     *
     * @return the local date as formatted by AstroMath.
     */
    public String javaneseDate(int year, int month, int day)
    {
        int cycle = 0;
        int baseYear = year;

        // For 2100, (2100 - 1982) / 56 = 2, so the shift is applied to 1988 and 112 years are
        // added to the result year.
        if (year >= 2038)
        {
            //
            // Later years are moved back by whole 56-year periods, which are added again afterwards.
            //

            int periods = (year - 1982) / 56;
            baseYear = year - (56 * periods);
            cycle = 56 * periods;
        }

        AstroMath y = new AstroMath();

        // The date one day later.
        String date = y.addToDate("d", 1, baseYear, month, day);

        String[] dateA = date.split("-");

        int yearOut = Integer.parseInt(dateA[0]) + cycle;
        int monthOut = Integer.parseInt(dateA[1]);
        int dayOut = Integer.parseInt(dateA[2]);

        // Uses the unshifted year, not baseYear.
        int local = this.javaneseYear(year, month, day);

        date = y.formatDate(yearOut, monthOut, dayOut);

        // javaneseYear turns one or two days after yearStartDate starts the next year, or a day
        // before the start of its own; the start wins.
        if (y.daysBetween(this.yearStartDate(local + 1), date) > 0)
        {
            local++;
        }
        else if (y.daysBetween(this.yearStartDate(local), date) <= 0)
        {
            local--;
        }

        //
        // Days since the start of the local year.
        //

        int dDiff = y.daysBetween(this.yearStartDate(local), date);

        //
        // Day of the local year on which each month ends.
        //

        int monthBound[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        int i;
        for (i = 1; i < 13; i++)
        {
            monthBound[i] = daysMonths(local, i);
        }

        month = 0;
        int j = 0;
        for (j = 1; j <= 12; j++)
        {
            // Boundary days match the earlier month, as in javaneseYear.
            if (dDiff >= monthBound[j - 1] && dDiff <= monthBound[j])
            {
                month = j - 1;

                j = 12 + 1;
            }
        }

        int offset = dDiff - monthBound[month];
        day = offset;

        // A zero offset takes the length of month index month as the day, and the index is not
        // advanced.
        if (offset == 0)
        {
            day = this.monthLength(local, month);
        }

        if (offset != 0)
        {
            // Index 11 becomes 12; other indices advance by one.
            if ((month + 1) % 12 == 0)
            {
                month = 12;
            }
            else
            {
                month = (month + 1) % 12;
            }
        }

        if (day == 355)
        {
            day = 30;
            month = 12;
        }

        if (day <= -20000)
        {
            day = day + 20129;
            month = 12;
        }

        date = y.formatDate(local, month == 0 ? day : month, day);

        return date;
    }

    /**
     * Name for a year in an eight-year rotation.
     *
     * @param year An integer that's a provided Javanese year for the count.
     *
     * @return The name for the year.
     */
    public String animalName(int year)
    {
        // A negative year gives a negative remainder and throws ArrayIndexOutOfBoundsException.
        int f = (year % 8);
        return (new String[]{"Hurang","Kebo","Monyet","Hurang","Kalabang","Embe","Keuyeup","Cacing","Hurang"}[f]);
    }

    /**
     * Local date of a Gregorian date string.
     *
     * @param date String of the valid date 'yyyy-mm-dd'.
     *
     * @return  The local date, see javaneseDate.
     */
    public String javaneseDateFromString(String date)
    {
        String[] dateA = date.split("-");

        int year = Integer.parseInt(dateA[0]);
        int month = Integer.parseInt(dateA[1]);
        int day = Integer.parseInt(dateA[2]);

        return this.javaneseDate(year, month, day);
    }

    /**
     * Gregorian date of a local date string.
     *
     * @param date String of the local date 'yyyy-mm-dd'.
     *
     * @return  The Gregorian date, see toGregorian.
     */
    public String toGregorianFromString(String date)
    {
        String[] dateA = date.split("-");

        int year = Integer.parseInt(dateA[0]);
        int month = Integer.parseInt(dateA[1]);
        int day = Integer.parseInt(dateA[2]);

        return this.toGregorian(year, month, day);
    }

    /**
     * Name of the eight-year period a year falls in, rotating through four names.
     *
     * @param yearK     Javanese calendar year.
     *
     * @return  Period name
     */
    public String sadwaraName(int yearK)
    {
        // Integer division gives eight years per name. Year 1957 gives 1972 / 8 = 246; adding 2
        // gives 248, and 248 % 4 = 0, which is Adi.
        int index = (yearK + 15) / 8;
        index += 2;
        index = index % 4;

        return (new String[]{"Adi","Kuntara","Sangara","Sancaya"}[index]);
    }

    /**
     * Gregorian date of a local date.
     *
     * @param year      local year
     * @param month     local month
     * @param day       local day
     *
     * @return          A Gregorian date as formatted by AstroMath.
     */
    public String toGregorian(int year, int month, int day)
    {
        String yearStart = yearStartDate(year);
        int monthLengths[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int i;
        for (i = 1; i <= 12; i++)
        {
            monthLengths[i] = monthLength(year, i);
        }

        int shift = 0;
        for (i = 1; i <= month; i++)
        {
            shift += monthLengths[i];
        }

        //
        // Days from the start of the year to the requested day.
        //

        shift = shift - (monthLengths[month] - day + 1);

        AstroMath y = new AstroMath();
        return y.shiftDate("d", shift, yearStart);
    }

    /**
     * Pasaran name of a Gregorian date string.
     *
     * @param date  String date
     *
     * @return      String of the Javanese Pasaran
     */
    public String pasaranFromString(String date)
    {
        String[] dateA = date.split("-");

        int year = Integer.parseInt(dateA[0]);
        int month = Integer.parseInt(dateA[1]);
        int day = Integer.parseInt(dateA[2]);

        return pasaranName(year, month, day);
    }

    /**
     * Pasaran name of a Gregorian date, from the day count modulo 5.
     *
     * @return String name of the Javanese Pasaran.
     */
    public String pasaranName(int year, int month, int day)
    {
        // Reads the shared converter, which yearStartDate replaces with a new instance.
        AstroMath y = this.converter;
        int m = 0, d = 0;

        //
        // January and February count as months 13 and 14 of the previous year.
        //

        if (month < 3)
        {
            m = month + 12;
        }
        else
        {
            m = month;
        }

        if (month < 3)
        {
            year = year - 1;
        }

        if (y.floor(365.25 * year) + y.floor(30.60001 * (m + 1)) + day - 428 >= 577748)
        {
            d = d + 2 - y.integerPart(year / 100) + y.integerPart(y.integerPart(year / 100) / 4);
        }

        //
        // The day count of the date.
        //

        d += y.floor(365.25 * year) + y.floor(30.60001 * (m + 1)) + day - 428;

        String s[] = {"Wage", "Kaliwon", "Manis", "Pahing", "Pon"};

        // A negative day count gives a negative remainder and throws
        // ArrayIndexOutOfBoundsException.
        return s[d % 5];
    }

    /**
     * Wuku name of a Gregorian date string.
     *
     * @param date  String inputted for the date
     *
     * @return      Wuku name
     */
    public String wukuFromString(String date)
    {
        String[] dateA = date.split("-");

        int year = Integer.parseInt(dateA[0]);
        int month = Integer.parseInt(dateA[1]);
        int day = Integer.parseInt(dateA[2]);

        return wukuName(year, month, day);
    }

    /**
     * Wuku name of a Gregorian date, from the week count modulo 30.
     *
     * @param year  int year of the date
     * @param month int month value of the date
     * @param d     int day value of the date
     *
     * @return      The Javanese name of the Wuku.
     */
    public String wukuName(int year, int month, int d)
    {
        AstroMath y = new AstroMath();
        int m = 0;

        //
        // January and February count as months 13 and 14 of the previous year.
        //

        if (month < 3)
        {
            m = month + 12;
        }
        else
        {
            m = month;
        }

        if (month < 3)
        {
            year = year - 1;
        }

        int days = 0;

        if (y.floor(365.25 * year) + y.floor(30.60001 * (m + 1)) + d - 428 >= 577748)
        {
            days = days + 2 - y.integerPart(year / 100) + y.integerPart(y.integerPart(year / 100) / 4);
        }

        //
        // The day count of the date.
        //

        days += y.floor(365.25 * year) + y.floor(30.60001 * (m + 1)) + d - 428;

        days -= 693596;

        String s[] = {"Sinta",
                "Landep",
                "Wukir",
                "Kurantil",
                "Tolu",
                "Gumbreg",
                "Warigalit",
                "Warigagung",
                "Jungjuwang",
                "Sungsang",
                "Galungan",
                "Kuningan",
                "Langkir",
                "Madasiya",
                "Julungpujud",
                "Pahang",
                "Kuruwelut",
                "Marakeh",
                "Tambir",
                "Medangkungan",
                "Maktal",
                "Wuye",
                "Manahil",
                "Prangbakat",
                "Bala",
                "Wugu",
                "Wayang",
                "Kulawu",
                "Dukut",
                "Watugunung"};

        //
        // Week number, shifted and wrapped to the 30 names.
        //

        d = y.floor((days + 6) / 7.0) + 11;
        d = y.mod(d, 30);

        return s[d];
    }

}
