package com.calvilin.calendar.javanese;

import com.calvilin.almanac.lunar.core.HijriConverter;
import com.calvilin.calendar.util.AstroMath;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Converts between Gregorian dates and the Javanese counts shown here (pasaran, wuku, neptu,
 * seasons). Every date it returns is a string built by AstroMath.formatDate.
 */
public class JavaneseCalendar {
	private AstroMath converter = new AstroMath();
	private HijriConverter hijriConverter = new HijriConverter();
	
	/**
	 * Returns the length of a Gregorian month. month is 1-based, and February follows the
	 * 4/100/400 leap rule.
	 */
	private int daysInMonth(int month, int year) {
		int days = 28;
		if (month == 2) {
			if (year % 4 == 0) {
				if (year % 100 != 0) {
					days = 29;
				} else if (year % 400 == 0) {
					days = 29;
				}
			}
		} else {
			// (month - 1) % 7 % 2 picks 31 for months 1, 3, 5, 7, 8, 10 and 12, and 30 otherwise;
			// e.g. month 9 gives 8 % 7 = 1, odd, so 30.
			days = (month - 1) % 7 % 2 != 0 ? 30 : 31;
		}
		return days;
	}
	
    private long toEpochSeconds(int year, int month, int day, int hour, int minute, int second){
        // GregorianCalendar months are zero-based, hence month - 1. Fields are read in the default
        // time zone.
        GregorianCalendar calendar = new GregorianCalendar(year, month-1, day, hour,minute,second);
        return calendar.getTimeInMillis()/1000;
    }
    /**
     * Returns Calendar.DAY_OF_WEEK (1 = Sunday through 7 = Saturday) for a yyyy-MM-dd string, or 0
     * when the string does not parse.
     */
    private int dayOfWeek(String dateString) {
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    	int dayOfWeek = 0;
    	try {
			Date date = sdf.parse(dateString);
			
	        // Get the day of the week using Calendar
	        Calendar cal = Calendar.getInstance();
	        cal.setTime(date);
	        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return dayOfWeek;
    }
    
    /**
     * Turns year, month and day into a serial day count jwl, then splits that count back into a
     * year, month and day and formats them.
     */
    private String julianToGregorian(int year, int month, int day) {
        double jwl;
        int jah, adj, epochM, epochY;
        String gregorianDate = "";

        // year - 512 must stay in step with the + 512 in toPreviousJavanese, because toGregorian
        // keeps a neighbour only when the round trip reproduces its input. With - 383, as in
        // HijriConverter, the guess lands within a day of that round trip's day.
        jwl = (11 * (year - 512) / 30.0) + (354 * (year - 512)) + (30 * month) - ((month - 1) / 2.0) + day - 383 + 227016;

        epochM = (int)(jwl / 1461.0); // Part of the epoch year (4 Y)
        epochY = (int)(jwl % 1461.0); // 4-y-cycle to year conversion
        // Example: jwl 1500 gives epochM 1 and epochY 39, so jah is 5 and, below 577748, adj is
        // 39.
        jah = (epochM * 4) + (int)(epochY / 365.0) + 1; // Year
        // Past jwl 577748 the century term 2 - c + c/4 (c = jah / 100) is subtracted from the day
        // in year.
        adj = (epochY % 365) - (jwl < 577748 ? 0 : (2 - (int)(jah / 100.0) + (int)((int)(jah / 100.0) / 4.0))); // Day in year form 01 till 31 Dec

        // MONTH BASE LENGTH HOLDERS
        int[] mbl2 = {30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30};

        // MONTH BASE SUM OF DAYS EACH MONTH
        int[] mbsd2 = {30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30};

        // MONTH BASE LENGTH FIX
        mbl2[0] = 31; // before JAN
        mbl2[1] = 31; // JAN
        // Leap Year Checker
        if ((jah % 4 == 0 && jah % 100 != 0) || (jah % 400 == 0)) {
            mbl2[2] = 29; // FEB
        } else {
            mbl2[2] = 28; // FEB
        }
        mbl2[3] = 31; // MARCH
        mbl2[4] = 30; // APRIL
        mbl2[5] = 31; // MAY
        mbl2[6] = 30; // JUNE
        mbl2[7] = 31; // JULY
        mbl2[8] = 31; // AUGUST
        mbl2[9] = 30; // SEPTEMBER
        mbl2[10] = 31; // OCTOBER
        mbl2[11] = 30; // NOVEMBER
        mbl2[12] = 31; // DEC

        // STARTING MONTH BASE LENGTH
        mbsd2[0] = 0; // before JAN
        mbsd2[1] = 31; // JAN

        // Get sum of days length for each month
        int tbd_1 = 0; // Total days of the year

        // tbd_1 ends equal to mbsd2[12], the length of year jah.
        for (int x = 1; x <= 12; x++) {
            tbd_1 = mbl2[x] + tbd_1;
        }

        // MONTH BASE FOR SUM OF DAYS EACH MONTH
        for (int m = 2; m <= 12; m++) {
            // mbsd2[m] becomes the total days of months 1..m, e.g. 31, then 59 or 60, then 90 or
            // 91.
            mbsd2[m] = mbsd2[m - 1] + mbl2[m];
        }

        // Get the month
        int mnm_1 = 0;
        // Ties go to the earlier month: adj 31 satisfies 0 <= 31 <= 31 and stops at m1 1. mnm_1 is
        // zero-based here, and an adj above tbd_1 matches nothing and leaves it at 0.
        for (int m1 = 1; m1 <= 12; m1++) {
            if ((adj >= mbsd2[m1 - 1]) && (adj <= mbsd2[m1])) {
                mnm_1 = m1 - 1;
                break;
            }
        }

        if (adj < 31) {
            mnm_1 = 0;
        }

        // Day of the month
        int jml_2 = mbsd2[mnm_1]; // Total Before
        int txd_1 = adj - jml_2; // Result

        // Only adj 0 reaches this, since any other exact total already matched the earlier month;
        // mbl2[0] then makes it day 31.
        if (txd_1 == 0) {
            txd_1 = mbl2[mnm_1]; // Take Month Last Day
        }

        // revision final Tanggal dan Bulan
        if (jml_2 != 0) {
            // Converts the zero-based index to 1..12, keeping 12 rather than wrapping to 0. It is
            // skipped when mnm_1 is 0, which the next check turns into January.
            int df = mnm_1 + 1;
            if (df % 12 == 0) {
                mnm_1 = 12; // Khusus Desember
            } else {
                mnm_1 = mnm_1 + 1; // Others
                mnm_1 = mnm_1 % 12;
            }
        }

        if (mnm_1 == 0) {
            mnm_1 = 1; // JANUARY of Tahun
        }

        // FILTER VALUE TAHUN
        if (mnm_1 == 1 && txd_1 > 31) {
            // Only an adj past the year's total gets here, e.g. adj 367 with tbd_1 365 becomes 2
            // January of jah + 1.
            jah = jah + 1;
            mnm_1 = 1;
            txd_1 = txd_1 - tbd_1;
        }
        
        gregorianDate = converter.formatDate(jah, mnm_1, txd_1);
        return gregorianDate;
    }
	
    /**
     * Returns the HijriConverter date of the given day as a formatted year-month-day. The date
     * addToDate gives for one day is converted too, for the month-1 check.
     */
    private String toHijri(int year, int month, int day) {
    	String gmtDate = converter.addToDate("d", 1, year, month, day);
    	String[] arDate = converter.split("-", gmtDate);
    	int nextYear = converter.parseInt(arDate[0]);
    	int nextMonth = converter.parseInt(arDate[1]);
    	int nextDay = converter.parseInt(arDate[2]);
    	
    	String nextHijri = hijriConverter.masehiToHijri(nextYear,nextMonth,nextDay);
    	String [] nextHijriParts = converter.split("-", nextHijri);
    	
    	gmtDate = hijriConverter.masehiToHijri(year,month,day);
    	arDate = converter.split("-", gmtDate);
    	
    	int hijriDay = converter.parseInt(arDate[2]);
    	
    	// Month 1 with the same day number as the next day: fall back to day 30 of the previous month
    	if (converter.parseInt(arDate[1])==1 && converter.parseInt(arDate[2])==converter.parseInt(nextHijriParts[2]))
    	{
    		// Month 1 steps back to month 12 of the year before.
    		int m1 = Integer.parseInt(arDate[1])-1;
    		int y1 = Integer.parseInt(arDate[0]);
    		if ((m1)==0){
    			m1=12;
    			y1 = Integer.parseInt(arDate[0])-1;
    		}
            arDate[1] = String.valueOf(m1);
            arDate[0] = String.valueOf(y1);
            hijriDay = 30;
    	}
    	int hijriYear = Integer.parseInt(arDate[0]);
    	int hijriMonth = Integer.parseInt(arDate[1]);
    	return converter.formatDate(hijriYear, hijriMonth, hijriDay);
    }
    
	/**
	 * year must be non-negative. Java's % keeps the sign, so a negative value gives a negative
	 * index and the lookup throws ArrayIndexOutOfBoundsException.
	 */
	public String getAstaName(int year) {
		year = year%8;
    	// Names of the 8 days: Ba', Wawu, Jimakir, Alip, Ha', Jimawal, Za' and Dal
    	String[] astaBakdo = { "Ba'", "Wawu", "Jimakir", "Alip", "Ha'", "Jimawal", "Za'", "Dal" };
    	return astaBakdo[year];
    }

	
	/**
	 * Tries the julianToGregorian candidate, then the day before and the day after, keeping the
	 * first whose conversion back through toPreviousJavaneseFromString equals the formatted input.
	 * Matching is plain string equality, so both sides depend on formatDate's layout. When none
	 * match, as for day 30 of a 29-day month, the candidate itself is returned.
	 */
	public String toGregorian(int year, int month, int day) {
		String javaneseDate = converter.formatDate(year, month, day);
		String goalDate = julianToGregorian(year,month,day);
    	String prevDate = converter.shiftDate("d", -1, goalDate);
    	String nextDate = converter.shiftDate("d", 1, goalDate);

    	String result1 = toPreviousJavaneseFromString(goalDate);
    	String result2 = toPreviousJavaneseFromString(prevDate);
    	String result3 = toPreviousJavaneseFromString(nextDate);
    	
		if (!javaneseDate.equals(result1))
    	{
    		// The earlier day is checked first, so it wins if both neighbours match.
    		if (javaneseDate.equals(result2))
    		{
    			goalDate = prevDate;
    		}
    		else if (javaneseDate.equals(result3))
    		{
    			goalDate = nextDate;
    		}
		}
		
		return goalDate;	
	}
	
	/**
	 * Sums the day neptu and the pasaran neptu, e.g. Ahad (5) + Legi (5) = 10. numbersOnly 0 gives
	 * the named form; any other value gives only the numbers. If the date does not parse, no case
	 * matches, so the day counts 0 and its name stays empty.
	 */
	public String describeNeptu(int year, int month, int day, int numbersOnly) {
    	String pasaran = getPasaran(year, month, day);
    	
    	int neptuDina = dayOfWeek(converter.formatDate(year, month, day));
    	int neptuPasaran = 0;
    	String hari = "";  
    	switch (neptuDina) {
    	case Calendar.SUNDAY:
    		hari="Ahad";
    		neptuDina = 5;
    		break;
    	case Calendar.MONDAY:
    		hari="Senin";
    		neptuDina = 4;
    		break;
    	case Calendar.TUESDAY:
    		hari="Selasa";
    		neptuDina = 3;
    		break;
    	case Calendar.WEDNESDAY:
    		hari="Rabu";
    		neptuDina = 7;
    		break;
    	case Calendar.THURSDAY:
    		hari="Kamis";
    		neptuDina = 8;
    		break;
    	case Calendar.FRIDAY:
    		hari="Jumat";
    		neptuDina = 6;
    		break;
    	case Calendar.SATURDAY:
    		hari="Sabtu";
    		neptuDina = 9;
    		break;
    	}

    	switch (pasaran) {
    	case "Legi": 
    		neptuPasaran = 5;
    		break;
    	case "Pahing":
    		neptuPasaran = 9;
    		break;
    	case "Pon":
    		neptuPasaran = 7;
    		break;
    	case "Wage":
    		neptuPasaran = 4;
    		break;
    	case "Kliwon":
    		neptuPasaran = 8;
    		break;
    	}
    	
    	int total = neptuPasaran+neptuDina;
    	if (numbersOnly==0) return (hari + " ("+neptuDina+")" + " + " + pasaran + " ("+ neptuPasaran+")"+ " = " + total);
    	
    	return (neptuDina + " + " + neptuPasaran + " = " + total);
    }

	public String toGregorianFromString(String date) {
		String[] arDate = converter.split("-", date);
		int year = Integer.parseInt(arDate[0]);
		int month = Integer.parseInt(arDate[1]);
		int day = Integer.parseInt(arDate[2]);
		return toGregorian(year,month,day);
	}
	
	/**
	 * For non-negative year each name covers a block of 8: 0–2 give Sengara, 3–10 Sancaya, 11–18
	 * Adi, 19–26 Kuntara, then the cycle repeats.
	 */
	public String getSadulurName(int year) {
		year = (year + 5) / 8;
		year = (year+2) % 4;

		String[] sadulur = { "Adi", "Kuntara", "Sengara", "Sancaya" };
    	return sadulur[year];
	}
		
	/**
	 * Shifts the year from toHijri by + 512. Month and day keep the text formatDate produced.
	 */
	public String toPreviousJavanese(int year, int month, int day) {
    	String hijriDate = toHijri(year, month, day);
    	String[] arDate = converter.split("-", hijriDate);

    	int javaneseYear = converter.parseInt(arDate[0]) + 512;
    	
    	return String.valueOf(javaneseYear) + "-" + arDate[1] + "-" + arDate[2];
    }
	
	public String toPreviousJavaneseFromString(String date) {
		String[] arDate = converter.split("-", date);
		int year = Integer.parseInt(arDate[0]);
		int month = Integer.parseInt(arDate[1]);
		int day = Integer.parseInt(arDate[2]);
		return toPreviousJavanese(year,month,day);
	}
	
	/**
	 * Uses the same blocks of 8 as getSadulurName, alternating: 0–2 Kulawu, 3–10 Langkir, 11–18
	 * Kulawu.
	 */
	public String getLangkirName(int year) {
		year = (year + 5) / 8;
		year = (year+1) % 2;
		String[] langkir = { "Langkir", "Kulawu" };
    	return langkir[year];
	}

    public String getPasaran(int year, int month, int day) {
    	int jd, jy, jm, nWeek;
    	int s = 0, my = 0;
    	int u;

    	// January and February count as months 13 and 14 of the previous year.
    	if (month < 3) {
    		my = month + 12;
    	} else {
    		my = month;
    	}

    	if (month < 3) {
    		jy = year - 1;
    	} else {
    		jy = year;
    	}

    	jm = my + 1;
    	// s is the same sum as jd without the century term. Compared against 577748, it only
    	// decides whether that term applies.
    	s = converter.floor(jy*365.25) + converter.floor(jm*30.60001) + day - 428;

    	if (s < 577748) {
    		u = 0;
    	} else {
    		u = 2 - converter.integerPart(jy/100) + converter.integerPart(converter.integerPart(jy/100)/4);
    	}

    	// Example 2000-01-01: jy 1999 and my 13 give 730134 + 428 + 1 - 428 = 730135, u = 2 - 19 +
    	// 4 = -13, so jd is 730122, and 730122 % 5 = 2 gives Legi.
    	jd = converter.floor(jy*365.25) + converter.floor((my + 1)*30.60001) + day + u - 428;

    	// A negative jd would give a negative remainder and an out-of-range index.
    	nWeek = jd % 5;
    	
    	String[] pKode = { "Wage", "Kliwon", "Legi", "Pahing", "Pon" };

    	return pKode[nWeek];
    }
	
    /**
     * Repeats getPasaran on a yyyy-MM-dd string, so changes to the day count must be made in both.
     */
    public String getPasaranFromString(String date) {
		String[] arDate = converter.split("-", date);
		int year = Integer.parseInt(arDate[0]);
		int month = Integer.parseInt(arDate[1]);
		int day = Integer.parseInt(arDate[2]);
		
    	int jd, jy, jm, nWeek;
    	int s = 0, my = 0;
    	int u;

    	if (month < 3) {
    		my = month + 12;
    	} else {
    		my = month;
    	}

    	if (month < 3) {
    		jy = year - 1;
    	} else {
    		jy = year;
    	}
    	jm = my + 1;
    	s = converter.floor(jy*365.25) + converter.floor(jm*30.60001) + day - 428;
    	if (s < 577748) u = 0;
    	else  u = 2-converter.integerPart(jy/100)+converter.integerPart(converter.integerPart(jy/100)/4);
    	jd = converter.floor(jy*365.25)+converter.floor((my+1)*30.60001)+day+u-428;
    	nWeek = jd % 5;
    	
    	String[] pKode = { "Wage", "Kliwon", "Legi", "Pahing", "Pon", "Wage" };

    	return pKode[nWeek];
    }
    
    public String getWuku(int year, int month, int day) {
        AstroMath math = new AstroMath();
        int jd, jy, jm, nWeek;
        int s = 0, my = 0;
        int u = 0;
        double dw1 = 0;

        if (month < 3) {
            my = month + 12;
        } else {
            my = month;
        }

        if (month < 3) {
            jy = year - 1;
        } else {
            jy = year;
        }

        jm = my + 1;
        s = math.floor(jy * 365.25) + math.floor((jm * 30.60001)) + day - 428;

        if (s < 577748) {
            u = 0;
        } else {
            u = 2 - math.integerPart(jy / 100) + math.integerPart(math.integerPart(jy / 100) / 4);
        }

        jd = math.floor(jy * 365.25) + math.floor((my + 1) * 30.60001) + day + u - 428;
        
        // Counts whole 7-day weeks from jd 693590 and offsets by 11, so the 30 names repeat every
        // 210 days. E.g. jd 730122 gives 36532 / 7 = 5218, and 5229 % 30 = 9 gives Sungsang.
        dw1 = math.mod(math.floor((jd - 693596 + 6) / 7.0) + 11, 30);
        
        nWeek = (int)dw1;
        String[] pKode = {"Sinto","Landep","Wukir","Kurantil","Tolu","Gumbrek","Warigalit","Warigagung","Julungwangi","Sungsang","Galungan","Kuningan","Langkir","Mondisijo","Julungpujut","Pahang","Kuruwekut","Marakeh","Tambir","Medangkungan","Maktal","Waye","Menahil","Prangbakat","Bolo","Wugu","Wayang","Kulawu","Dukut","Watugunung" };

        return pKode[nWeek];
    }
    
    public String getWukuFromString(String date) {
    	String[] part = date.split("-");
    	return getWuku(Integer.parseInt(part[0]),Integer.parseInt(part[1]),Integer.parseInt(part[2]));
    }
    
    /**
     * Returns "n Name" for the season holding the date. Seasons are counted forward from 22 June
     * of the year before, and a season's days are numbered from 1.
     */
    public String getKasaName(int year, int month, int day) {
      	boolean leapYear;
    	int dayOfSeason, x;
    	String seasonLabel, gmtDate;
    	String goalDate = converter.formatDate(year, month, day);
    	
      	if (daysInMonth(2, year)==29) leapYear = true; else leapYear = false;
      	String[] hyKsName = {"", "Kasa", "Karo", "Katigo", "Kapat", "Kalimo", "Kanem", "Kapitu", "Kawolu", "Kasongo", "Kadasa", "Dhesta", "Sadha", "Kasa", "Karo", "Katigo", "Kapat", "Kalimo", "Kanem", "Kapitu", "Kawolu", "Kasongo", "Kadasa", "Dhesta", "Sadha"};
      	int[] hyKsLength = {0,41,24,24,25,27,43,42,26,25,23,24,41,41,24,24,25,27,43,42,26,25,23,24,41};
    	
      	if (leapYear) hyKsLength[8] = 27;
      	
      	String[] hyKsDateStart = {"0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00"};
      	String[] hyKsDateEnd = {"0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00", "0000-00-00"};
      	
      	hyKsDateStart[1] = converter.formatDate(year-1,6,22);
      	// End dates are inclusive: a 41-day season starting 22 June ends 1 August, and the next
      	// starts 2 August.
      	hyKsDateEnd[1] = converter.shiftDate("d",hyKsLength[1]-1, hyKsDateStart[1]);
      	hyKsDateStart[2] = converter.shiftDate("d", hyKsLength[1], hyKsDateStart[1]);
      	
      	// Fills starts 2..20 and ends 1..19. hyKsDateStart has 24 slots, hyKsDateEnd 21, and
      	// hyKsLength and hyKsName 25, so a longer loop needs larger arrays.
      	for (x=1;x<20; x++)
      	{
      		hyKsDateStart[x+1] = converter.shiftDate("d",hyKsLength[x], hyKsDateStart[x]);
      		hyKsDateEnd[x] = converter.shiftDate("d",hyKsLength[x]-1, hyKsDateStart[x]);
      	}
    
        // Convert input date to Unix timestamp
        long goalDateSecond = toEpochSeconds(year, month, day, 0, 0, 0);
        
        for (x = 1; x < 20; x++) {
            // Convert hyKsDateStart[x] and hyKsDateEnd[x] to Unix timestamps
        	String [] arStart = hyKsDateStart[x].split("-");
            String [] arEnd = hyKsDateEnd[x].split("-");
            year = Integer.parseInt(arStart[0]);
            month = Integer.parseInt(arStart[1]);
            day = Integer.parseInt(arStart[2]);
            int endYear = Integer.parseInt(arEnd[0]);
            int endMonth = Integer.parseInt(arEnd[1]);
            int endDay = Integer.parseInt(arEnd[2]);
            // Both sides are midnight in the default time zone, so the inclusive comparison works
            // per calendar day.
            long hyKsDateStartSecond = toEpochSeconds(year,month,day,0,0,0);
            long hyKsDateEndSecond = toEpochSeconds(endYear,endMonth,endDay,0,0,0);
            
            // Compare with goalDate
            if (goalDateSecond >= hyKsDateStartSecond && goalDateSecond <= hyKsDateEndSecond) {
                break;
            }
        }
        
        // No matching season: fall back to the empty entry at index 0
        if (x >= 20) x = 0;
        gmtDate = hyKsDateStart[x];
        // +1 makes the season's start day itself day 1.
        dayOfSeason = converter.daysBetween(gmtDate, goalDate)+1;
        seasonLabel = String.valueOf(dayOfSeason) + " " + hyKsName[x];
               
        return seasonLabel;	
    }
    
    public String getKasaNameFromString(String date) {
    	String[] part = date.split("-");
    	return getKasaName(Integer.parseInt(part[0]),Integer.parseInt(part[1]),Integer.parseInt(part[2]));
    }

}
