/*
 * Converts Gregorian dates to and from a Javanese Islamic calendar whose year is the Gregorian
 * year minus 77, or minus 78 before that year's start. Months alternate between 30 and 31 days,
 * and month 12 gains a 31st day when the year divides by 4 but not by 128. getYearStartDate
 * anchors each year by counting forward from 1900-12-22, and both conversions measure day offsets
 * from that start through AstroMath.
 */
package com.calvilin.calendar.javanese;

import com.calvilin.calendar.util.AstroMath;

public class IslamicJavaneseCalendar {

	private AstroMath converter = new AstroMath();
	
	private int cumulativeDays(int y, int m) {
		int days = 0;
    	for (int i=1; i<=m; i++) {
    		days = days + monthDays(y,i);  
    	}
    	return days;
	}
	
    private int daysInYear(int y) {
    	int lyear = y%4;
    	int wlyear = y%128;

	    int days = 365;
	    // Matches monthDays: only month 12 grows, so a year has 365 or 366 days.
	    if ((lyear==0) && (!(wlyear==0))) days = 366;
	    return days;
	}
	
	public int monthDays(int y, int m) {
		
    	int lyear = y%4;
    	int wlyear = y%128;
    	
    	int[] day = {0,30,31,30,31,30,31,30,31,30,31,30,30,30};
    	
    	if (lyear==0) {
            day[12] = 31;
    	}
    	// Runs after the %4 test, so a multiple of 128, which is also a multiple of 4, ends with
    	// 30 days.
    	if (wlyear==0) {
    		day[12] = 30;
    	}
    	return day[m];
	}
	
	/**
	 * The start is 1900-12-22 plus the days of years 1823 through y - 78, so y 1900 returns
	 * 1900-12-22 itself.
	 */
	public String getYearStartDate(int y) {
		converter = new AstroMath();

		y = y - 77;
		int y1 = 1823;
		int days = 0;
		String masDate = "1900-12-22";
		while (y1<y) 
		{
			days = days + daysInYear(y1);
			y1++;
		}
		return converter.shiftDate("d",days, masDate);
	}
	
	public String toJavaneseIslamic(int year, int month, int day) {
		String gregorianDate = converter.formatDate(year, month, day);
		String yearStartDate = getYearStartDate(year);
		int jy = year - 77;

		// hari is 1 on the year's start date, so a value below 1 means the date falls in the
		// previous Javanese year.
		int hari = converter.daysBetween(yearStartDate, gregorianDate) + 1;
		
		if (hari<1)
		{
			yearStartDate = getYearStartDate(year-1);
			jy = year - 78;
			hari = converter.daysBetween(yearStartDate, gregorianDate) + 1;
		}

    	int hm=0;
    	for (int i=1;i<13; i++) { 
	    	int ht1 = cumulativeDays(jy,i-1); 
	    	int ht2 = cumulativeDays(jy,i);
	    	// Both ends are inclusive and earlier months are tested first, so a day equal to a
	    	// running total stays in that month: day 61 is month 2, day 31.
	    	if ((hari>=ht1) && (hari<=ht2)) 
	    	{ 
	    		hm=i-1; 
	    		break; 
			}
    	}
    	hari = hari - cumulativeDays(jy,hm);
    	
    	int hbl;
    	// hm is 0 to 11 here, so both branches give hm + 1, and hm 11 gives 12.
    	if (((hm+1) % 12)==0) { hbl=12; } else  { hm++;  hbl=hm % 12;}
    	return converter.formatDate(jy, hbl, hari);
	}
	
	public String toJavaneseIslamicFromString(String date) {
		String [] part = date.split("-");
		return toJavaneseIslamic(Integer.parseInt(part[0]),Integer.parseInt(part[1]),Integer.parseInt(part[2]));
	}
	
	public String getMonthName(int month) {
		String[] monthName = {"","Kasa","Karo","Katilu","Kapat","Kalima","Kanem","Kapitu","Kawalu","Kasalapan","Kadasa","Hapit Lemah","Hapit Kayu"};
    	return monthName[month];
	}
	
	public String toGregorian(int year, int month, int day) {
		// Adds back the 77 that getYearStartDate subtracts.
		String yearStartDate = getYearStartDate(year+77);
		
		int[] dm = {0,0,0,0,0,0,0,0,0,0,0,0,0};
		for (int i=1;i<=12;i++) {
			dm[i] = monthDays(year,i);
    	}
		
		int hari = 0;
		for (int i=1; i<=month; i++) {
			hari = hari + dm[i];
		}
		int revhari = dm[month];
	
		// Equals the days before the month plus day - 1, e.g. month 2, day 5: 61 - (31 - 5) - 1 =
		// 34.
		int offset = hari - (revhari-day) -1;  
    	return converter.shiftDate("d", offset, yearStartDate);
	}
	
	public String toGregorianFromString(String date) {
		String [] part = date.split("-");
		return toGregorian(Integer.parseInt(part[0]),Integer.parseInt(part[1]),Integer.parseInt(part[2]));
	}
}
