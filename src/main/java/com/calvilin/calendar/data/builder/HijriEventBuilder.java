/*
 * Builds per-year day rows and holiday entries in a calendar database from a Hijri conversion
 * table. rebuildYears opens the database, starts one transaction and calls syncYear for the year
 * before, the given year and the year after. syncYear expands each converter period into daily
 * rows. Each row carries Gregorian, Hijri and three Javanese-style date strings plus a weekday,
 * and days outside the target year are skipped. syncYear then calls insertEvents to tag those rows
 * with holiday codes and stores a per-year setting so a later call can skip the year. All state is
 * the helper objects created once in the constructor.
 */
package com.calvilin.calendar.data.builder;

import android.content.Context;

import com.calvilin.calendar.util.AstroMath;
import com.calvilin.almanac.lunar.core.BuddhistHolidays;
import com.calvilin.almanac.lunar.core.ChristianHolidays;
import com.calvilin.almanac.lunar.core.HijriConverter;
import com.calvilin.almanac.lunar.core.LunarDate;
import com.calvilin.almanac.lunar.core.LunarYearInfo;
import com.calvilin.calendar.javanese.AlternateCalendar;
import com.calvilin.calendar.javanese.IslamicJavaneseCalendar;
import com.calvilin.calendar.javanese.JavaneseCalendar;
import com.calvilin.almanac.calendar.data.db.CalendarDatabase;
import com.calvilin.core.data.db.model.ReportEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class HijriEventBuilder {

	/**
	 * Opened and closed only by rebuildYears; syncYear and insertEvents assume it is already open
	 * and inside its transaction.
	 */
	private CalendarDatabase database;	

	/**
	 * Every date split, date format, day addition and row-id conversion in this class goes through
	 * this one helper.
	 */
	private AstroMath math;
	
	/**
	 * Supplies the list of periods that syncYear expands; each period has a start Gregorian date,
	 * a start Hijri date and a day count.
	 */
	private HijriConverter hijriConverter;

	private JavaneseCalendar javaneseCalendar; 
	
	private AlternateCalendar alternateCalendar;
	
	private IslamicJavaneseCalendar islamicJavaneseCalendar;

	public HijriEventBuilder(Context context) {

		this.initComponents(context);
	}

	//per year calendar, for event insertion
	@SuppressWarnings({ "deprecation", "unused" })
	private void insertEvents(int year) {

		String masehiString;
		String hijriString;

		String[] dateSplit;
		String[] dateSplit2;

		int weekday;
		int masehiYear;
		int hijriYear; 
		int hijriMonth;
		int hijriDate;

		ArrayList<ReportEntry> dayRows = null; 

		CalendarDatabase dbHisab =  this.database;

		// Reads back the rows syncYear just saved for this year. Each row is tagged first by its
		// Hijri month and day, then by exact Gregorian date matches against the holiday objects
		// built below. A row whose date strings don't split into numeric parts throws out of this
		// method. syncYear calls it outside its try blocks, so rebuildYears then ends the
		// transaction without marking it successful.
		dayRows = dbHisab.findDatesByYear(year);

		// Each helper is built for the same Gregorian year and computes its own date strings; the
		// loop only compares against them.
		BuddhistHolidays buddhistHolidays = new BuddhistHolidays(year);
		LunarDate lunarDate = new LunarDate(year);
		LunarYearInfo lunarYearInfo = new LunarYearInfo(year);
		ChristianHolidays christianHolidays = new ChristianHolidays(year);

		// saveHoliday takes a row id, so this id is also the base from which neighbouring rows are
		// addressed as posId plus or minus an offset.
		long posId = -1;

		// masehiString is a Gregorian date and hijriString a Hijri date, both year first and dash separated;
		// the holiday checks below compare masehiString by exact string, so the formats must match.
		for(ReportEntry dayRow : dayRows) {

			posId = dayRow.getId();
			masehiString = dayRow.getMasehiDate();
			hijriString = dayRow.getHijriDate();
			weekday = dayRow.getWeekDay();

			// Only the year is used from the Gregorian string; month and day are taken from the
			// Hijri string.
			dateSplit = masehiString.split("-");
			dateSplit2 = hijriString.split("-");

			masehiYear = Integer.parseInt(dateSplit[0]);
			hijriYear = Integer.parseInt(dateSplit2[0]);
			hijriMonth = Integer.parseInt(dateSplit2[1]);
			hijriDate = Integer.parseInt(dateSplit2[2]);

			// Months 1 to 8, 10 and 11 each tag days 13, 14 and 15 with HIJRI_0014 and code 18000;
			// months 9 and 12 do not.
			switch(hijriMonth){

				case 1 : //islam	

					switch (hijriDate) {

						// Every Hijri entry passes the row's Hijri year as its last argument,
						// whereas the Christian entries and the June entry pass an empty string.
						case 1:

							//tahun 1
							dbHisab.saveHoliday(posId, "ID", 11000, "HIJRI_0001", String.valueOf(hijriYear));
							break;

						case 10:

							//asyuro						
							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0002", String.valueOf(hijriYear));
							break;

						case 13:
	
							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));												
							break;

						case 14:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));
							break;
	
						case 15:
	
							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));						
							break;								
					}

					break;

				case 2:	//islam

					switch (hijriDate){
	
						case 13:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));
							break;

						case 14:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));
							break;

						case 15:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));						
							break;
					}

					break;

				case 3:		

					switch(hijriDate){

						case 12:

							dbHisab.saveHoliday(posId, "ID", 11000, "HIJRI_0003", String.valueOf(hijriYear));												
							break;

						case 13:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));												
							break;

						case 14:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));												
							break;

						case 15:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));												
							break;
					}

					break;

				case 4: //islam
	
					switch (hijriDate) {

						case 13:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));												
							break;
	
						case 14:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));						
							break;

						case 15:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));												
							break;
					}	
	
					break;

				case 5:
	
					switch (hijriDate){
	
						case 13:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));						
							break;
		
						case 14:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));
							break;
	
						case 15:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));						
							break;					
					}
		
					break;

				case 6:
	
					switch (hijriDate){
	
						case 13:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));						
							break;

						case 14:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));
							break;

						case 15:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));
							break;					
					}
		
					break;

				case 7:		

					switch (hijriDate){

						case 13:
	
							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));
							break;

						case 14:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));
							break;

						case 15:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));
							break;

						// In Gregorian year 2016, day 27 gets code 18000 and day 28 gets 19000. In
						// any other year only day 27 is tagged, with 11000.
						case 27:

							if (masehiYear==2016) { 

								dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0004", String.valueOf(hijriYear));						
							}

							else{

								dbHisab.saveHoliday(posId, "ID", 11000, "HIJRI_0004", String.valueOf(hijriYear));						
							}

							break;

						case 28:

							if (masehiYear==2016) { dbHisab.saveHoliday(posId, "ID", 19000, "HIJRI_0004", String.valueOf(hijriYear));	}

							break;					
					}
			
					break;

				case 8:
				
					switch(hijriDate){
	
						case 13:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));						
							break;
													
						case 14:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));
							break;

						// Day 15 of month 8 gets two entries on the same row, HIJRI_0005 and
						// HIJRI_0014.
						case 15:
							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0005", String.valueOf(hijriYear));
							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));
							break;	
					}
				
					break;

				case 9: //islam
			
					switch (hijriDate){

						case 1: 

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0006", String.valueOf(hijriYear));						
							break;

						case 17:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0007", String.valueOf(hijriYear));						
							break;		

						// Odd days 21 to 29 all share HIJRI_0008.
						case 21:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0008", String.valueOf(hijriYear));						
							break;
							
						case 23:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0008", String.valueOf(hijriYear));						
							break;

						case 25:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0008", String.valueOf(hijriYear));						
							break;
							
						case 27:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0008", String.valueOf(hijriYear));						
							break;

						case 29:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0008", String.valueOf(hijriYear));						
							break;

					}

					break;

				case 10:

					switch (hijriDate){	

						case 1: 
	
							//islam Idul Fitri		
							dbHisab.saveHoliday(posId, "ID", 11000, "HIJRI_0009", String.valueOf(hijriYear));						

							// Here weekday adds 16000 entries on earlier ids. Weekday 2 marks
							// posId-1, 3 marks posId-1 and posId-2, 4 marks three ids back, 5 and
							// 6 mark one, and 0 or 1 mark none. For example, weekday 4 on id 1000
							// also tags 999, 998 and 997.
							switch(weekday){

								case 2:
									dbHisab.saveHoliday(posId-1, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									break;
								case 3:
									dbHisab.saveHoliday(posId-1, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									dbHisab.saveHoliday(posId-2, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									break;
								case 4:
									dbHisab.saveHoliday(posId-1, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									dbHisab.saveHoliday(posId-2, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									dbHisab.saveHoliday(posId-3, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									break;
								case 5:
									dbHisab.saveHoliday(posId-1, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									break;
								case 6:
									dbHisab.saveHoliday(posId-1, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									break;
							}

							break;

						case 2: 

							//islam Idul Fitri					
							dbHisab.saveHoliday(posId, "ID", 11000, "HIJRI_0009", String.valueOf(hijriYear));						

							switch(weekday){
	
								// weekday picks how many following day ids also get code 16000
								// around the 11000 day; for example weekday 1 marks posId+1 to
								// posId+4, and 5 marks none.
								case 0:
									dbHisab.saveHoliday(posId+1, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									dbHisab.saveHoliday(posId+2, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									break;
								case 1:
									dbHisab.saveHoliday(posId+1, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									dbHisab.saveHoliday(posId+2, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									dbHisab.saveHoliday(posId+3, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									dbHisab.saveHoliday(posId+4, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									break;
								case 2:
									dbHisab.saveHoliday(posId+1, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									dbHisab.saveHoliday(posId+2, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									dbHisab.saveHoliday(posId+3, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									break;
								case 3:
									dbHisab.saveHoliday(posId+1, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									dbHisab.saveHoliday(posId+2, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									break;
								case 4:
									dbHisab.saveHoliday(posId+1, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									break;
								case 6:
									dbHisab.saveHoliday(posId+2, "ID", 16000, "HIJRI_0009", String.valueOf(hijriYear));						
									break;
							}

							break;

						case 13:
					
							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));						
							break;			
	
						case 14:	
						
							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));						
							break;

						case 15:	
						
							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));						
							break;	
					}

					break;

					case 11:

					switch (hijriDate){				

						case 13:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));						
							break;													

						case 14:	
					
							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));						
							break;

						case 15:	
	
							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0014", String.valueOf(hijriYear));						
							break;	
					}

					break;

				case 12: //islam

					switch (hijriDate){
	
						case 8: //islam

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0010", String.valueOf(hijriYear));						
							break;

						case 9:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0011", String.valueOf(hijriYear));						
							break;

						case 10: //islam  

							dbHisab.saveHoliday(posId, "ID", 11000, "HIJRI_0012", String.valueOf(hijriYear));						

							// Only weekday 0 adds a second day, posId+1, after day 10.
							switch(weekday){

								case 0:
									dbHisab.saveHoliday(posId+1, "ID", 16000, "HIJRI_0012", String.valueOf(hijriYear));						
									break;
							}								

							break;

						// Days 11 to 13 of month 12 share HIJRI_0013.
						case 11:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0013", String.valueOf(hijriYear));						
							break;	

						case 12:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0013", String.valueOf(hijriYear));						
							break;

						case 13:

							dbHisab.saveHoliday(posId, "ID", 18000, "HIJRI_0013", String.valueOf(hijriYear));						
							break;					
					}

					break;	

			}	
	
			//christian
			if(masehiString.equals(christianHolidays.getFirstHolidayDate())){

				// This branch and the six after it form one else-if chain, so a row gets at most
				// one of these seven Christian codes even if two helper dates coincide. The Hindu,
				// Buddhist, Chinese and national checks below are independent and can each add
				// another entry to the same row.
				dbHisab.saveHoliday(posId, "ID", 12000, "CHRIST_0001", "");

			} 

			else if(masehiString.equals(christianHolidays.getSecondHolidayDate())) {
	
				dbHisab.saveHoliday(posId, "ID", 12000, "CHRIST_0003", "");												

			}

			else if(masehiString.equals(christianHolidays.getThirdHolidayDate())) {

				dbHisab.saveHoliday(posId, "ID", 12000, "CHRIST_0006", "");												

			}

			else if(masehiString.equals(christianHolidays.getFourthHolidayDate())) {

				dbHisab.saveHoliday(posId, "ID", 12000, "CHRIST_0008", "");												

			}

			else if(masehiString.equals(christianHolidays.getFifthHolidayDate())) {

				// This date and the two below are stored only for the listed weekday values.
				if(weekday==1 || weekday==5){

					dbHisab.saveHoliday(posId, "ID", 16000, "CHRIST_0008", "");												
				}												
			}

			else if(masehiString.equals(christianHolidays.getSixthHolidayDate())) {

				if(weekday==1 || weekday==2 || weekday==4){

					dbHisab.saveHoliday(posId, "ID", 16000, "CHRIST_0008", "");												
				}												
			}

			else if(masehiString.equals(christianHolidays.getSeventhHolidayDate())) {

				if(weekday==1){

					dbHisab.saveHoliday(posId, "ID", 16000, "CHRIST_0001", "");												

				}												
			}
 
			//hindu	
			if(masehiString.equals(lunarDate.getDateString())) {

				// The last argument here is the helper's own year number, not the Hijri year, as
				// with the Buddhist and Chinese entries below.
				dbHisab.saveHoliday(posId, "ID", 13000, "HINDU_0001", String.valueOf(lunarDate.getSakaYear()));												
			}


			//budha	
			if(masehiString.equals(buddhistHolidays.getFestivalDate())) {

				dbHisab.saveHoliday(posId, "ID", 14000, "BUDDHA_0001", String.valueOf(buddhistHolidays.getFestivalYear()));												
			}

			

			//imlek	
			if(masehiString.equals(lunarYearInfo.getNewMoonDate())) {

				dbHisab.saveHoliday(posId, "ID", 15000, "CHINESE_0001", String.valueOf(lunarYearInfo.getOffsetYear()));	
				
			}

			// June 1 gets INDO_0002 only from Gregorian year 2017 onward.
			if(masehiYear>2016) {

				if(masehiString.equals(this.math.formatDate(masehiYear, 6, 1))){

					dbHisab.saveHoliday(posId, "ID", 21000, "INDO_0002", "");												
				}	
			}


			// The match needs formatDate to produce the same string format as the stored Gregorian
			// date. The extra value is masehiYear minus 1945, for example 79 for 2024.
			if(masehiString.equals(this.math.formatDate(masehiYear, 8, 17))){

				dbHisab.saveHoliday(posId, "ID", 21000, "INDO_0001", String.valueOf(masehiYear-1945));												
			}																									
		}
	}

	/**
	 * Called once from the constructor; only CalendarDatabase needs the context, and the other
	 * helpers take no arguments.
	 */
	private void initComponents(Context context) {

		this.database = new CalendarDatabase(context);	

		this.math = new AstroMath();
		
		this.hijriConverter = new HijriConverter();

		this.javaneseCalendar = new JavaneseCalendar();
		
		this.alternateCalendar = new AlternateCalendar();
		
		this.islamicJavaneseCalendar = new IslamicJavaneseCalendar();
	}

	//per year calendar
	@SuppressWarnings("deprecation")
	private void syncYear(int year, int flag) {

		//flag = 0 use hisab year check
		//flag = 1 rebuild without checking

		int masehiYear;
		int masehiMonth;
		int masehiDate;
		int hijriYear; 
		int hijriMonth;
		int hijriDate;
		int dateCount;
		int subYear;
		int subMonth;
		int subDate;

		String theYear = String.valueOf(year);
		String masehiDate1;
		String masehiDate2;
		String hijriDate1;
		String hijriDate2; 
		String javaneseDate;
		String candraDate;
		String suryaDate;
		String pasaran;
		String weekday;
		String reference = "";

		String[] arrDate;
		String[] arrDate2;
		Map<String, String> dbMap = null;		

		Calendar myCalendar = null;

		long posId = -1;

		// With flag 0 the whole year is skipped when setting "hisab" plus the year already equals
		// the year string, which is written only at the end of a completed run. Flag 1 blanks the
		// marker so the year is always rebuilt. For example, year 2024 with hisab2024 equal to
		// "2024" and flag 0 does nothing.
		String marker = this.database.getSetting("hisab" + theYear);

		if(flag==1) {

			marker="";
		}

		// One Calendar instance is reused for every day; each set call overwrites its date and
		// time fields before the weekday is read.
		myCalendar = Calendar.getInstance();

		if(!marker.equals(String.valueOf(year))){				

			//split year into periods/////////////////////////////////////////////////////////////////////////////////////////////////////////
			List<Map<String, String>> dbList = this.hijriConverter.buildYearTable(year);

			int listSize = dbList.size();

			// Each period has its own try, so a malformed entry is printed and skipped while the
			// remaining periods still load and the transaction can still be committed.
			for(int i=0; i<listSize; i++) {

				try{

					dbMap = dbList.get(i);

					masehiDate1 = dbMap.get("MasehiDate");
					hijriDate1 = dbMap.get("HijriDate");
					reference = dbMap.get("DaysCount");

					// A period with no DaysCount adds no days, since the inner loop then runs zero
					// times.
					if(reference==null) {

						reference = "0";
					}

					dateCount = Integer.parseInt(reference);										

					arrDate = this.math.split("-", masehiDate1);
					arrDate2 = this.math.split("-", hijriDate1);

					masehiYear = Integer.parseInt(arrDate[0]);
					masehiMonth = Integer.parseInt(arrDate[1]);
					masehiDate = Integer.parseInt(arrDate[2]);


					hijriYear = Integer.parseInt(arrDate2[0]);
					hijriMonth = Integer.parseInt(arrDate2[1]);
					hijriDate = Integer.parseInt(arrDate2[2]);	

					//loops through days of the period

					for(int j=0; j<dateCount; j++) {

						// A failure on one day is printed and only that day is skipped.
						try{												   		

							// The Gregorian date is advanced by real date arithmetic, but the
							// Hijri date just adds j to the start day number. For example, start
							// day 1 with j equal to 29 gives Hijri day 30 of the same month.
							masehiDate2 = this.math.addToDate("d", j, masehiYear, masehiMonth, masehiDate);									
							hijriDate2 = this.math.formatDate(hijriYear, hijriMonth, hijriDate + j);

							javaneseDate = this.javaneseCalendar.toPreviousJavaneseFromString(masehiDate2);									
							candraDate = this.alternateCalendar.javaneseDateFromString(masehiDate2);
							suryaDate	= this.islamicJavaneseCalendar.toJavaneseIslamicFromString(masehiDate2);

							arrDate = masehiDate2.split("-");
							subYear = Integer.parseInt(arrDate[0]);
							subMonth = Integer.parseInt(arrDate[1]);
							subDate = Integer.parseInt(arrDate[2]); 

							// A period can begin in one Gregorian year and end in another. Only
							// days in the target year are saved; the others are left to that
							// year's own syncYear call.
							if(subYear==year) { 

								// insertEvents later tags other rows by adding or subtracting
								// small offsets to this id.
								posId = this.math.toEpoch(masehiDate2);

								// Calendar months are zero based, hence subMonth-1. DAY_OF_WEEK
								// runs from 1 for Sunday to 7 for Saturday, so the stored weekday
								// is 0 to 6; for example, 2024-01-01 gives 2 and stores 1.
								myCalendar.set(subYear, subMonth-1, subDate, 0, 0, 0);

								weekday = String.valueOf(myCalendar.get(Calendar.DAY_OF_WEEK)-1);															

								this.database.saveDate(posId, masehiDate2, hijriDate2, javaneseDate, candraDate, suryaDate, Integer.parseInt(weekday));
														
							}
		
						}

						catch(Exception e){

							e.printStackTrace();
						}			
					}
				}
				catch(Exception ex) {

					ex.printStackTrace();

				}			
			}

			//year events////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

			this.insertEvents(year);

			// Written only after insertEvents returns, because insertEvents reads back the rows
			// saved above. A run that throws before this line leaves the year to be rebuilt by the
			// next call.
			this.database.upsertSetting("hisab" + theYear, (String.valueOf(year)));	
		}
	}	

	//per year calendar
	public void rebuildYears(int year, int flag){

		//catch error at syncYear()records conversion

		this.database.open();

		// A single transaction covers all three years; setTransactionSuccessful is reached only if
		// every syncYear returns, and otherwise endTransaction does not commit. Either way the
		// transaction ends and the database closes.
		this.database.getDatabase().beginTransaction();

		try {

			// For year 2024 this syncs 2023, 2024 and 2025 in that order.
			for(int k=(year-1); k<=(year+1);k++) {

				this.syncYear(k, flag);
			}

			this.database.getDatabase().setTransactionSuccessful();

		} finally {

			this.database.getDatabase().endTransaction();

			this.database.close();
		}
	}
}
