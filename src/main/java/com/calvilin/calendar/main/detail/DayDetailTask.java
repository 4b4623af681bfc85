/*
 * Builds the rows for one day's detail view on a background thread and hands them to a listener
 * when done. The task is executed with a Long date id, which doInBackground stores in dateMillis.
 * loadItems then reads that day's record and the record at the next id, and copies the date
 * strings into fields. It calls each section builder whose setting allows it, and every builder
 * appends to the shared items list: a header row with row index 0 and a column index, then detail
 * rows with row index 1. Most settings are read once in the constructor, so a task mostly reflects
 * the settings at its creation.
 */
package com.calvilin.calendar.main.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.calvilin.calendar.main.listener.DataLoadListener;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.almanac.calendar.data.db.CalendarDatabase;
import com.calvilin.core.data.db.model.DetailRecord;
import com.calvilin.core.data.db.model.GridState;
import com.calvilin.core.data.db.model.LayoutSpec;
import com.calvilin.core.data.db.model.ReportEntry;
import com.calvilin.paging.ListItemInfo;
import com.calvilin.calendar.data.builder.cycle.HolidayRules;
import com.calvilin.calendar.javanese.AlternateCalendar;
import com.calvilin.calendar.javanese.IslamicJavaneseCalendar;
import com.calvilin.calendar.javanese.JavaneseCalendar;
import com.calvilin.almanac.lunar.core.LunarYearInfo;
import com.calvilin.calendar.util.AstroMath;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Each instance follows AsyncTask's single-run rule, so every execute call needs a new task. The
 * listener must be set before the result arrives, because onPostExecute calls it without a null
 * check.
 */
public class DayDetailTask extends AsyncTask<Long, Void, ArrayList<ListItemInfo>> {

    /**
     * Used to open a new CalendarDatabase in each section builder, besides the one held in the
     * database field.
     */
    private Context context;
    private DataLoadListener listener;
    private CalendarSettings settings;
    /**
     * Only loadItems uses this connection; each section builder opens and closes its own
     * CalendarDatabase.
     */
    private CalendarDatabase database;
    private AstroMath dateArithmetic;
    /**
     * Built from the cycle settings in the constructor; addMenstrualInfo asks it for the phase of
     * gregorianDate and for the due date.
     */
    private HolidayRules menstrualCycle;
    /**
     * Replaced by a new list at the start of loadItems; every add method appends to it, so they
     * rely on loadItems having created it first.
     */
    private ArrayList<ListItemInfo> items;
    /**
     * Set in loadItems to the date string of the calendar chosen by calendarType.
     */
    private String selectedDate;
    /**
     * Date id passed to execute. It is the key for findDate, both ends of the holiday range and
     * the agenda lookup; the record at this id plus one supplies nextGregorianDate.
     */
    private long dateMillis;

    /**
     * Year-month-day strings read from the day's record in loadItems; the builders split them on
     * '-' and parse each part as an int.
     */
    private String gregorianDate;
    private String hijriDate;
    private String javaDate;
    private String sundaDate;
    /**
     * Gregorian date of the record at dateMillis + 1; the Javanese and Sundanese sections take
     * pasaran and wuku from it rather than from gregorianDate.
     */
    private String nextGregorianDate;

    /**
     * Month names for calendar kinds 0 to 3, indexed by month minus one, so month 1 reads element
     * 0.
     */
    private String[] gregorianMonths;
    private String[] hijriMonths;
    private String[] javaneseMonths;
    private String[] sundaneseMonths;

    // configuration settings
    private int showHolidays;
    /**
     * Like every show flag, loadItems adds this section only when the value equals 1; any other
     * value hides it.
     */
    private int showCommemorations;
    private int showWeekInfo;
    private int showHijriInfo;
    private int showJavaneseInfo;
    private int showSundaneseInfo;
    private int showAgenda;
    private int showTahlilanInfo;
    /**
     * Chooses a calendar as the switches in loadItems and addMenstrualInfo map it: 0 masehi, 1
     * Hijri, 2 Jawa, 3 candra, 4 surya. addMenstrualInfo reloads it from settings.
     */
    private int calendarType;

    /**
     * Reads the cycle settings, month names and display flags once. A task therefore keeps these
     * values even if settings change later, apart from the calendar type and template that some
     * builders read again directly.
     */
    public DayDetailTask(Context context) {
        this.context = context;
        this.settings = new CalendarSettings(context);
        this.dateArithmetic = new AstroMath();
        this.database = new CalendarDatabase(this.context);

        String firstDay = settings.getMensFirstDay();
        int periodLength = settings.getMensDayCount();
        int cycleLength = settings.getMensInterval();
        this.menstrualCycle = new HolidayRules(firstDay, periodLength, cycleLength);

        this.gregorianMonths = settings.getMonthNamesFor(0);
        this.hijriMonths = settings.getMonthNamesFor(1);
        this.javaneseMonths = settings.getMonthNamesFor(2);
        this.sundaneseMonths = settings.getMonthNamesFor(3);

        this.showHolidays = settings.getDailyHoliday();
        this.showCommemorations = settings.getDailyImportant();
        this.showWeekInfo = settings.getDailyMasehi();
        this.showHijriInfo = settings.getDailyHijri();
        this.showJavaneseInfo = settings.getDailyJawa();
        this.showSundaneseInfo = settings.getDailySunda();
        this.showAgenda = settings.getDailyAgenda();
        this.showTahlilanInfo = settings.getDailyHpa();
        this.calendarType = settings.getCalendarType();
    }

    /**
     * Returns the week number of a yyyy-MM-dd date from a default Calendar, so the first day of
     * the week and the days needed in week one follow the device locale. A string that fails to
     * parse is caught and gives 0.
     */
    private int weekOfYear(String findDate) {
        int week = 0;
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date tgl = format1.parse(findDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(tgl);
            week = cal.get(Calendar.WEEK_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return week;
    }

    /**
     * Returns the Indonesian name of the weekday offset - 1 days after the date. Calendar numbers
     * Sunday as 1, so offset 1 gives the date's own weekday and offset 4 gives three days later.
     * Example: a Friday (6) with offset 4 gives 6 + 4 - 1 = 9, wrapped to 2, Senin. Only one wrap
     * of 7 is done, so results stay in 1 to 7 only for offsets 1 to 8. Other offsets can match no
     * case, and then the method returns an empty string, as it does on a parse failure.
     */
    private String dayNameOffset(String findDate, int offset) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        String hari = "";
        try {
            Date tgl = format1.parse(findDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(tgl);
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) + offset - 1;
            if (dayOfWeek > 7) {
                dayOfWeek -= 7;
            }

            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    hari = "Ahad";
                    break;
                case Calendar.MONDAY:
                    hari = "Senin";
                    break;
                case Calendar.TUESDAY:
                    hari = "Selasa";
                    break;
                case Calendar.WEDNESDAY:
                    hari = "Rabu";
                    break;
                case Calendar.THURSDAY:
                    hari = "Kamis";
                    break;
                case Calendar.FRIDAY:
                    hari = "Jumat";
                    break;
                case Calendar.SATURDAY:
                    hari = "Sabtu";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hari;
    }

    /**
     * Adds the Gregorian section: formatted date, week of month, week of year, the zodiac from
     * settings and the Chinese zodiac. The Chinese zodiac uses the lunar year whose new moon date,
     * compared by month and day only, is on or before this day; an earlier day falls back to the
     * previous year.
     */
    private void addGregorianInfo() {
        String[] greg = this.gregorianDate.split("-");
        int year = Integer.parseInt(greg[0]);
        int month = Integer.parseInt(greg[1]);
        int day = Integer.parseInt(greg[2]);

        // Built before year may be decremented below, so the shown year is always the Gregorian
        // one.
        String pasDate = String.valueOf(day) + " " + this.gregorianMonths[month - 1] + " " + String.valueOf(year);
        int week = weekOfMonth(this.gregorianDate);
        int yearWeek = weekOfYear(this.gregorianDate);

        LunarYearInfo lunarYear = new LunarYearInfo(year);
        String newMoon = lunarYear.getNewMoonDate();
        String[] newMoons = newMoon.split("-");

        int moonMonth = Integer.parseInt(newMoons[1]);
        int moonDay = Integer.parseInt(newMoons[2]);

        // Example: for 2024-01-20 with a new moon date of 2024-02-10, month 1 is less than 2, so
        // year becomes 2023 and that year's lunar info is used. For 2024-02-10 itself the year
        // stays 2024, because only a smaller day goes back.
        if (month == moonMonth) {
            if (day < moonDay) {
                year--;
                lunarYear = new LunarYearInfo(year);
            }
        } else if (month < moonMonth) {
            year--;
            lunarYear = new LunarYearInfo(year);
        }

        // hitung shio tionghoa
        String branch = lunarYear.getZodiacBranch();
        String stem = lunarYear.getZodiacStem();
        // Branch and stem come back as numeric strings and index the china_zodiacs and
        // china_elements arrays directly, so they must be valid positions in those arrays.
        int branchIndex = Integer.parseInt(branch);
        int stemIndex = Integer.parseInt(stem);
        String[] zodiacs = settings.getStringArray("china_zodiacs");
        String[] elements = settings.getStringArray("china_elements");
        String chineseZodiac = zodiacs[branchIndex] + " " + elements[stemIndex];

        ListItemInfo item = new ListItemInfo();
        // Header row with column index 3; the rows after it use row index 1 and set no column
        // index.
        item.setRowIndex(0);
        item.setTitle(settings.getString("caption_greg_info"));
        item.setSubtitle("");
        item.setColumnIndex(3);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_date"));
        item.setSubtitle(pasDate);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_weekofthemonth"));
        item.setSubtitle(String.valueOf(week));
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_weekoftheyear"));
        item.setSubtitle(String.valueOf(yearWeek));
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_zodiac"));
        item.setSubtitle(settings.getZodiac(this.gregorianDate));
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_chinese_zodiac"));
        item.setSubtitle(chineseZodiac);
        items.add(item);
    }

    /**
     * Returns the week of the month of a yyyy-MM-dd date, where the locale's first day of the week
     * shapes the count; returns 0 when parsing fails.
     */
    private int weekOfMonth(String findDate) {
        int week = 0;
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());

        try {
            Date tgl = format1.parse(findDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(tgl);
            week = cal.get(Calendar.WEEK_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return week;
    }

    /**
     * Adds the Hijri section: the formatted Hijri date, then one row for each type-18000 holiday
     * whose date id is exactly dateMillis. The header and date rows are added even when no holiday
     * matches.
     */
    private void addHijriInfo() {
        long dateId;
        int level;

        String[] hijr = this.hijriDate.split("-");
        int year = Integer.parseInt(hijr[0]);
        int month = Integer.parseInt(hijr[1]);
        int day = Integer.parseInt(hijr[2]);

        String pasDate = String.valueOf(day) + " " + this.hijriMonths[month - 1] + " " + String.valueOf(year);

        ListItemInfo item = new ListItemInfo();
        item.setRowIndex(0);
        item.setTitle(settings.getString("caption_hijri_info"));
        item.setSubtitle("");
        item.setColumnIndex(6);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_date"));
        item.setSubtitle(pasDate);
        items.add(item);

        // A separate connection is opened here and closed before any row is built; dateMillis is
        // both ends of the range.
        CalendarDatabase database = new CalendarDatabase(this.context);
        database.open();
        ArrayList<DetailRecord> hArray = database.findHolidaysInRange(
                this.dateMillis,
                this.dateMillis,
                "ID",
                new int[]{18000});

        // The day's record supplies the Hijri day number used as each holiday row's title.
        ReportEntry tod = database.findDate(this.dateMillis);
        database.close();
        if (hArray != null && hArray.size() > 0) {
            for (DetailRecord r : hArray) {
                String temp = r.getHolidayId();
                if (temp != null && temp.length() > 0) {
                    dateId = r.getDateId();
                    // Only records whose date id equals the requested day exactly are shown.
                    // Records with an empty holiday id are skipped.
                    if (this.dateMillis == dateId) {
                        // The day number comes from the Hijri date of this day's record, not from
                        // the holiday record.
                        hijr = tod.getHijriDate().split("-");
                        // parseInt drops leading zeros, so a stored day of 05 is shown as 5.
                        day = Integer.parseInt(hijr[2]);
                        String eventName = String.valueOf(day);

                        level = r.getHolidayType();
                        String letStr;
                        // Type 16000 puts the leave caption before the name and 19000 adds the
                        // replacement caption in parentheses. Any other type shows just the string
                        // resource named by the lowercased holiday id.
                        if (level == 16000) {
                            letStr = settings.getString("caption_leave") + " " + settings.getString(temp.toLowerCase());
                        } else if (level == 19000) {
                            letStr = settings.getString(temp.toLowerCase()) + " (" + settings.getString("caption_replacement") + ")";
                        } else {
                            letStr = settings.getString(temp.toLowerCase());
                        }

                        ListItemInfo itm = new ListItemInfo();
                        itm.setRowIndex(1);
                        itm.setTitle(eventName);
                        itm.setSubtitle(letStr);
                        items.add(itm);
                    }
                }
            }
        }
    }

    /**
     * Returns the Indonesian name of the date's own weekday. Unlike dayNameOffset, an unexpected
     * weekday value falls back to Ahad, while a parse failure still returns an empty string. The
     * lint suppression covers the switch over a plain int.
     */
    @SuppressLint("SwitchIntDef")
    private String dayNameOf(String date) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        String hari = "";
        try {
            Date tgl = format1.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(tgl);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    hari = "Ahad";
                    break;
                case Calendar.MONDAY:
                    hari = "Senin";
                    break;
                case Calendar.TUESDAY:
                    hari = "Selasa";
                    break;
                case Calendar.WEDNESDAY:
                    hari = "Rabu";
                    break;
                case Calendar.THURSDAY:
                    hari = "Kamis";
                    break;
                case Calendar.FRIDAY:
                    hari = "Jumat";
                    break;
                case Calendar.SATURDAY:
                    hari = "Sabtu";
                    break;
                default:
                    hari = "Ahad";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hari;
    }

    /**
     * Adds the Javanese section. Date, year, windu and lambang names come from javaDate. Pasaran,
     * wuku, mongso and neptu come from nextGregorianDate, the Gregorian date of the record at the
     * next id.
     */
    private void addJavaneseInfo() {
        String jPas;
        String jWuk;
        String kasa;
        String neptuText;

        String yearName;
        String winduName;
        String lambangName;
        JavaneseCalendar javaneseCalendar = new JavaneseCalendar();

        String[] jDate = this.javaDate.split("-");
        int jYear = Integer.parseInt(jDate[0]);
        int jMonth = Integer.parseInt(jDate[1]);
        int jDay = Integer.parseInt(jDate[2]);

        String pasDate = String.valueOf(jDay) + " " + this.javaneseMonths[jMonth - 1] + " " + String.valueOf(jYear);

        String[] javaDates = this.nextGregorianDate.split("-");
        int jgYear = Integer.parseInt(javaDates[0]);
        int jgMonth = Integer.parseInt(javaDates[1]);
        int jgDay = Integer.parseInt(javaDates[2]);

        // These four lookups all read nextGregorianDate, so changing that field's source shifts
        // pasaran, wuku, mongso and neptu together.
        jWuk = javaneseCalendar.getWukuFromString(this.nextGregorianDate);
        jPas = javaneseCalendar.getPasaranFromString(this.nextGregorianDate);
        kasa = javaneseCalendar.getKasaNameFromString(this.nextGregorianDate);
        neptuText = javaneseCalendar.describeNeptu(jgYear, jgMonth, jgDay, 0);
        yearName = javaneseCalendar.getAstaName(jYear);
        winduName = javaneseCalendar.getSadulurName(jYear);
        lambangName = javaneseCalendar.getLangkirName(jYear);

        ListItemInfo item = new ListItemInfo();
        item.setRowIndex(0);
        item.setTitle(settings.getString("caption_java_info"));
        item.setSubtitle("");
        // Column index 13 marks this section's header.
        item.setColumnIndex(13);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_date"));
        item.setSubtitle(pasDate);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_pasaran"));
        item.setSubtitle(jPas);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_wuku"));
        item.setSubtitle(jWuk);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_mongso"));
        item.setSubtitle(kasa);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_year"));
        item.setSubtitle(yearName);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_windu"));
        item.setSubtitle(winduName);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_lambang"));
        item.setSubtitle(lambangName);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_neptu"));
        item.setSubtitle(neptuText);
        items.add(item);

    }

    /**
     * Adds the Sundaneseinfo section. It shows a candra date split into halves, and a surya date
     * built from javaDate's numbers with IslamicJavaneseCalendar month names. Pasaran and wuku
     * come from nextGregorianDate, and year and windu names from the candra year via
     * AlternateCalendar.
     */
    private void addSundaneseInfo() {

        IslamicJavaneseCalendar islamicJavaneseCalendar = new IslamicJavaneseCalendar();
        AlternateCalendar alternateCalendar = new AlternateCalendar();

        String krPas;
        String jPas;
        String jWuk;
        String winduName;
        String yearName;

        String[] sDate = this.sundaDate.split("-");
        int sYear = Integer.parseInt(sDate[0]);
        int sMonth = Integer.parseInt(sDate[1]);
        int sDay = Integer.parseInt(sDate[2]);
        int date;
        // Days 1 to 15 give half 0 and stay as they are, under the suklapaksa caption. From 16 the
        // count restarts under kresnapaksa: day 16 gives 0 + 1 = 1 and day 20 gives 4 + 1 = 5.
        int half = sDay / 16;
        date = (sDay % 16) + half;
        krPas = (half == 0) ? settings.getString("caption_suklapaksa") : settings.getString("caption_kresnapaksa");
        krPas = String.valueOf(date) + " (" + krPas + ")";
        String candraDate = krPas + " " + this.sundaneseMonths[sMonth - 1] + " " +
                String.valueOf(sYear);

        winduName = alternateCalendar.sadwaraName(sYear);
        yearName = alternateCalendar.animalName(sYear);

        jWuk = alternateCalendar.wukuFromString(this.nextGregorianDate);
        jPas = alternateCalendar.pasaranFromString(this.nextGregorianDate);

        // The surya date reuses javaDate's year, month and day; only the month names differ from
        // the Javanese section.
        String[] jawa = this.javaDate.split("-");
        int jwYear = Integer.parseInt(jawa[0]);
        int jwMonth = Integer.parseInt(jawa[1]);
        int jwDay = Integer.parseInt(jawa[2]);
        String suryaDate = String.valueOf(jwDay) + " " + islamicJavaneseCalendar.getMonthName(jwMonth) +
                " " + String.valueOf(jwYear);

        ListItemInfo item = new ListItemInfo();
        item.setRowIndex(0);
        item.setTitle(settings.getString("caption_sunda_info"));
        item.setSubtitle("");
        // Column index 4 marks this section's header.
        item.setColumnIndex(4);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_sunda_candra"));
        item.setSubtitle(candraDate);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_sunda_surya"));
        item.setSubtitle(suryaDate);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_pasaran"));
        item.setSubtitle(jPas);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_wuku"));
        item.setSubtitle(jWuk);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_year"));
        item.setSubtitle(yearName);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_windu"));
        item.setSubtitle(winduName);
        items.add(item);
    }

    /**
     * Adds at most one commemoration. It loads this month's important-day records, and on the
     * first whose day equals today's Gregorian day it adds a header with column index 10 and one
     * row, then stops. Day and month come from the masehi date of a fresh findDate(dateMillis)
     * call.
     */
    private void addCommemorations() {
        String[] comDate;
        int comMonth;
        int dd;

        String tmp, evt;

        CalendarDatabase database = new CalendarDatabase(this.context);
        database.open();
        ArrayList<GridState> importants;
        ReportEntry tod = database.findDate(this.dateMillis);
        comDate = tod.getMasehiDate().split("-");

        dd = Integer.parseInt(comDate[2]);
        comMonth = Integer.parseInt(comDate[1]);
        // Records for the whole month are returned, so the day is matched in the loop; the
        // connection is closed before the loop runs.
        importants = database.findImportantsByMonth(comMonth);
        database.close();
        if (importants != null && importants.size() > 0) {
            for (GridState importantRecord : importants) {
                int tDay = importantRecord.getDay();
                if (tDay == dd) {
                    tmp = importantRecord.getImportantId();
                    // Important ids, like holiday ids, are lowercased and used as string resource
                    // names.
                    evt = settings.getString(tmp.toLowerCase());
                    // Row title is the day and Gregorian month name, without the year.
                    String tgl = String.valueOf(dd) + " " + gregorianMonths[comMonth - 1];
                    ListItemInfo item = new ListItemInfo();
                    item.setRowIndex(0);
                    item.setTitle(settings.getString("caption_commemoration"));
                    item.setSubtitle("");
                    item.setColumnIndex(10);
                    items.add(item);

                    item = new ListItemInfo();
                    item.setRowIndex(1);
                    item.setTitle(tgl);
                    item.setSubtitle(evt);
                    items.add(item);
                    break;
                }
            }
        }
    }

    /**
     * Adds a header with column index 15 and one row per agenda on this date, titled with the
     * record's name, with its path as subtitle. Nothing is added for an empty list. The list is
     * used without a null check, so findAgendaByDate must return a list.
     */
    private void addAgenda() {
        String sub, st;

        CalendarDatabase database = new CalendarDatabase(this.context);
        database.open();
        // SQLiteDatabase needs endTransaction after beginTransaction, and it has to run before the
        // connection is closed.
        database.getDatabase().beginTransaction();
        ArrayList<LayoutSpec> agendas = database.findAgendaByDate(this.dateMillis);
        database.getDatabase().setTransactionSuccessful();
        database.getDatabase().endTransaction();
        database.close();
        if (agendas.size() > 0) {
            ListItemInfo item = new ListItemInfo();
            item.setRowIndex(0);
            item.setTitle(settings.getString("caption_agenda"));
            item.setColumnIndex(15);
            item.setSubtitle("");
            items.add(item);
            for (LayoutSpec agendaRecord : agendas) {
                st = agendaRecord.getPath();

                sub = agendaRecord.getName();
                item = new ListItemInfo();
                item.setRowIndex(1);
                item.setTitle(sub);
                item.setSubtitle(st);

                items.add(item);
            }
        }
    }

    /**
     * Adds the cycle section when HolidayRules classifies gregorianDate as phase 1, 2 or 3, whose
     * captions are the menstruation, fertile and ovulation strings; any other phase adds nothing.
     * The rows show the phase, the cycle's first day and the estimated birth date, in the calendar
     * chosen by the calendar type.
     */
    private void addMenstrualInfo() {
        String fase = "";
        String firstDay = "";
        String estimateBorn = "";
        int phase = menstrualCycle.classify(this.gregorianDate);

        String rDate;
        switch (phase) {
            case 1:
                rDate = settings.getString("caption_fase_menstruation");
                break;
            case 2:
                rDate = settings.getString("caption_fase_fertile");
                break;
            case 3:
                rDate = settings.getString("caption_fase_ovulation");
                break;
            default:
                rDate = "";
                break;
        }

        // Only phases 1 to 3 reach the database, matching the three captions chosen above.
        if (phase > 0 && phase < 4) {
            CalendarDatabase database = new CalendarDatabase(this.context);
            try {
                String mensDate = settings.getMensFirstDay();
                fase = rDate;
                // rDate is reused: its phase caption is now saved in fase, and from here it holds
                // the due date computed from the first day.
                rDate = menstrualCycle.dueDate(mensDate);
                // Reloaded from settings, so this section follows the current calendar type even
                // if it changed after the constructor ran.
                this.calendarType = settings.getCalendarType();
                ReportEntry rec;
                database.open();
                // Both dates are Gregorian, so both are looked up in column 0.
                rec = database.findDateByColumn(mensDate, 0);
                ReportEntry rec1 = database.findDateByColumn(rDate, 0);
                // For a type outside 0 to 4 both strings stay empty before formatting.
                switch (this.calendarType) {
                    case 0:
                        firstDay = rec.getMasehiDate();
                        estimateBorn = rec1.getMasehiDate();
                        break;
                    case 1:
                        firstDay = rec.getHijriDate();
                        estimateBorn = rec1.getHijriDate();
                        break;
                    case 2:
                        firstDay = rec.getJawaDate();
                        estimateBorn = rec1.getJawaDate();
                        break;
                    case 3:
                        firstDay = rec.getCandraDate();
                        estimateBorn = rec1.getCandraDate();
                        break;
                    case 4:
                        firstDay = rec.getSuryaDate();
                        estimateBorn = rec1.getSuryaDate();
                        break;
                }
                database.close();

                // The current setting is passed, which equals the field right after the reload
                // above.
                firstDay = settings.getFormattedDate(firstDay, settings.getCalendarType());
                estimateBorn = settings.getFormattedDate(estimateBorn, settings.getCalendarType());

                // All rows are appended after the lookups and formatting, so an exception thrown
                // there adds no rows to this section.
                ListItemInfo item = new ListItemInfo();
                item.setRowIndex(0);
                item.setTitle(settings.getString("caption_menstruation"));
                item.setSubtitle("");
                item.setColumnIndex(2);
                items.add(item);

                item = new ListItemInfo();
                item.setRowIndex(1);
                item.setTitle(settings.getString("caption_fase"));
                item.setSubtitle(fase);
                items.add(item);

                item = new ListItemInfo();
                item.setRowIndex(1);
                item.setTitle(settings.getString("caption_mens_first_day"));
                item.setSubtitle(firstDay);
                items.add(item);

                item = new ListItemInfo();
                item.setRowIndex(1);
                item.setTitle(settings.getString("caption_estimate_born"));
                item.setSubtitle(estimateBorn);
                items.add(item);

            } catch (Exception e) {
                // The catch closes the connection again in case the failure came before the close
                // inside the try block.
                e.printStackTrace();
                database.close();
            }

        }
    }

    /**
     * Adds the tahlilan section for gregorianDate: geblag, nelung, mitung, matangpulu, nyatus,
     * mendhak pisan, mendhak pindho and nyewu. Each entry gets three rows: a captioned Gregorian
     * date, then the Javanese date and the weekday with pasaran under empty titles. Five entries
     * are fixed day offsets. The two mendhak entries start from the same Javanese date one and two
     * years later and are moved back to a required weekday.
     */
    private void addTahlilanInfo() {
        JavaneseCalendar javaneseCalendar = new JavaneseCalendar();

        String masehiBorn;
        String jawaDay;
        String greg2;
        String greg3;
        String greg4;
        String greg5;
        String greg6;
        String jawa2;
        String jawa3;
        String dayOfWeeki;
        String dayOfWeekii;
        String dayOfWeeki1;
        String dayOfWeeki2;
        String dayOfWeeki4;
        String dayOfWeeki6;
        String javad11;
        String javad22;
        String pisanBase;
        String pindhoBase;
        String jwk1;
        String jwk2;
        String jwk4;
        String jwk5;
        String jwk6;
        String jpas1;
        String jpas2;
        String jpas3;
        String jpas4;
        String jpas5;
        String jpas6;
        String jpas7;
        String jpas8;

        String[] jDate = this.gregorianDate.split("-");
        int jYear = Integer.parseInt(jDate[0]);
        int jMonth = Integer.parseInt(jDate[1]);
        int jDay = Integer.parseInt(jDate[2]);
        // Day, Gregorian month name and year; the line below is built the same way from javaDate
        // with Javanese month names.
        masehiBorn = String.valueOf(jDay) + " " + this.gregorianMonths[jMonth - 1] + " " + String.valueOf(jYear);
        String[] jDate2 = this.javaDate.split("-");
        int jYear2 = Integer.parseInt(jDate2[0]);
        int jMonth2 = Integer.parseInt(jDate2[1]);
        int jDay2 = Integer.parseInt(jDate2[2]);
        jawaDay = String.valueOf(jDay2) + " " + this.javaneseMonths[jMonth2 - 1] + " " + String.valueOf(jYear2);
        // Adds 1 and 2 to the Javanese year, keeping month and day; parts are written without zero
        // padding, so 1957-3-7 gives 1958-3-7 and 1959-3-7.
        String jwa = String.valueOf(jYear2 + 1) + "-" + String.valueOf(jMonth2) + "-" + String.valueOf(jDay2);
        String jw1 = String.valueOf(jYear2 + 2) + "-" + String.valueOf(jMonth2) + "-" + String.valueOf(jDay2);

        // Offsets of 2, 6, 39, 99 and 999 days. The Gregorian rows show each of these minus one
        // day, while weekday and pasaran rows use the unshifted dates. Example: for 2024-01-10,
        // greg2 is 2024-01-12 and the nelung row shows 2024-01-11.
        greg2 = this.dateArithmetic.shiftDate("d", 2, this.gregorianDate);
        greg3 = this.dateArithmetic.shiftDate("d", 6, this.gregorianDate);
        greg4 = this.dateArithmetic.shiftDate("d", 39, this.gregorianDate);
        greg5 = this.dateArithmetic.shiftDate("d", 99, this.gregorianDate);
        greg6 = this.dateArithmetic.shiftDate("d", 999, this.gregorianDate);

        // Gregorian dates of the two Javanese anniversaries; the weekday searches below start from
        // these.
        jawa2 = javaneseCalendar.toGregorianFromString(jwa);
        jawa3 = javaneseCalendar.toGregorianFromString(jw1);

        dayOfWeeki = dayNameOf(this.gregorianDate);
        dayOfWeekii = dayNameOf(greg2);
        dayOfWeeki1 = dayNameOf(greg3);
        dayOfWeeki2 = dayNameOf(greg4);
        dayOfWeeki4 = dayNameOf(greg5);
        javad11 = dayNameOf(jawa2);
        javad22 = dayNameOf(jawa3);

        // move back until the date falls on the weekday three days after the gregorian date
        if (!dayNameOffset(this.gregorianDate, 4).equals(javad11)) {
            pisanBase = jawa2;
            // Each pass steps back i days from jawa2 itself, not from the previous pass. Since 1
            // to 7 days back cover every weekday, parseable dates always match, and pisanBase
            // becomes the nearest earlier date with the wanted weekday. jwa is then replaced.
            // Example: if jawa2 is a Wednesday and the target is Monday, i = 2 matches.
            for (int i = 1; i <= 7; i++) {
                pisanBase = this.dateArithmetic.shiftDate("d", -i, jawa2);
                javad11 = dayNameOf(pisanBase);
                if (dayNameOffset(this.gregorianDate, 4).equals(javad11)) {
                    jwa = javaneseCalendar.toPreviousJavaneseFromString(pisanBase);
                    break;
                }
            }
        } else {
            // When jawa2 already has the wanted weekday, jwa keeps the year-plus-one string and
            // pisanBase stays jawa2.
            pisanBase = jawa2;
        }

        // move back until the date falls on the same weekday as the gregorian date
        if (!dayNameOffset(this.gregorianDate, 1).equals(javad22)) {
            pindhoBase = jawa3;
            // Same backward search from jawa3, this time towards gregorianDate's own weekday
            // (offset 1); on a match jw1 is replaced.
            for (int i = 1; i <= 7; i++) {
                pindhoBase = this.dateArithmetic.shiftDate("d", -i, jawa3);
                javad22 = dayNameOf(pindhoBase);
                if (dayNameOffset(this.gregorianDate, 1).equals(javad22)) {
                    jw1 = javaneseCalendar.toPreviousJavaneseFromString(pindhoBase);
                    break;
                }
            }
        } else {
            pindhoBase = jawa3;
        }

        dayOfWeeki6 = dayNameOf(greg6);
        String nelungDate = dateArithmetic.shiftDate("d", -1, greg2);
        String mitungDate = dateArithmetic.shiftDate("d", -1, greg3);
        String matangpuluDate = dateArithmetic.shiftDate("d", -1, greg4);
        String nyatusDate = dateArithmetic.shiftDate("d", -1, greg5);
        String nyewuDate = dateArithmetic.shiftDate("d", -1, greg6);
        // The mendhak rows also show the day before their base date, as the other entries do,
        // while javad11 and javad22 hold the weekday of the base date itself.
        String pisanDate = dateArithmetic.shiftDate("d", -1, pisanBase);
        String pindhoDate = dateArithmetic.shiftDate("d", -1, pindhoBase);
        // Javanese dates of the offset entries are derived from the unshifted dates.
        jwk1 = javaneseCalendar.toPreviousJavaneseFromString(greg2);
        jwk2 = javaneseCalendar.toPreviousJavaneseFromString(greg3);
        jwk4 = javaneseCalendar.toPreviousJavaneseFromString(greg4);
        jwk5 = javaneseCalendar.toPreviousJavaneseFromString(greg5);
        jwk6 = javaneseCalendar.toPreviousJavaneseFromString(greg6);

        // Format type 0 is used for every Gregorian row and 2 for every Javanese row, whatever the
        // calendar type setting.
        String nelungGreg = settings.getFormattedDate(nelungDate, 0);
        String mitungGreg = settings.getFormattedDate(mitungDate, 0);
        String matangpuluGreg = settings.getFormattedDate(matangpuluDate, 0);
        String nyatusGreg = settings.getFormattedDate(nyatusDate, 0);
        String pisanGreg = settings.getFormattedDate(pisanDate, 0);
        String pindhoGreg = settings.getFormattedDate(pindhoDate, 0);
        String nyewuGreg = settings.getFormattedDate(nyewuDate, 0);
        String nelungJava = settings.getFormattedDate(jwk1, 2);
        String mitungJava = settings.getFormattedDate(jwk2, 2);
        String matangpuluJava = settings.getFormattedDate(jwk4, 2);
        String nyatusJava = settings.getFormattedDate(jwk5, 2);
        String pisanJava = settings.getFormattedDate(jwa, 2);
        String pindhoJava = settings.getFormattedDate(jw1, 2);
        String nyewuJava = settings.getFormattedDate(jwk6, 2);

        // Each pasaran uses the same date as the weekday shown beside it: gregorianDate, the
        // unshifted offsets and the two mendhak bases.
        jpas1 = javaneseCalendar.getPasaranFromString(this.gregorianDate);
        jpas2 = javaneseCalendar.getPasaranFromString(greg2);
        jpas3 = javaneseCalendar.getPasaranFromString(greg3);
        jpas4 = javaneseCalendar.getPasaranFromString(greg4);
        jpas5 = javaneseCalendar.getPasaranFromString(greg5);
        jpas6 = javaneseCalendar.getPasaranFromString(pisanBase);
        jpas7 = javaneseCalendar.getPasaranFromString(pindhoBase);
        jpas8 = javaneseCalendar.getPasaranFromString(greg6);

        ListItemInfo item = new ListItemInfo();
        item.setRowIndex(0);
        item.setTitle(settings.getString("caption_tahlilan"));
        item.setSubtitle("");
        // Column index 0 marks this section's header.
        item.setColumnIndex(0);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_geblag"));
        item.setSubtitle(masehiBorn);
        items.add(item);

        // Rows with an empty title continue the entry captioned above them.
        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle("");
        item.setSubtitle(jawaDay);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle("");
        item.setSubtitle(dayOfWeeki + " " + jpas1);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_nelung"));
        item.setSubtitle(nelungGreg);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle("");
        item.setSubtitle(nelungJava);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle("");
        item.setSubtitle(dayOfWeekii + " " + jpas2);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_mitung"));
        item.setSubtitle(mitungGreg);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle("");
        item.setSubtitle(mitungJava);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle("");
        item.setSubtitle(dayOfWeeki1 + " " + jpas3);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_matangpulu"));
        item.setSubtitle(matangpuluGreg);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle("");
        item.setSubtitle(matangpuluJava);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle("");
        item.setSubtitle(dayOfWeeki2 + " " + jpas4);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_nyatus"));
        item.setSubtitle(nyatusGreg);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle("");
        item.setSubtitle(nyatusJava);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle("");
        item.setSubtitle(dayOfWeeki4 + " " + jpas5);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_mendhak_pisan"));
        item.setSubtitle(pisanGreg);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle("");
        item.setSubtitle(pisanJava);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle("");
        item.setSubtitle(javad11 + " " + jpas6);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_mendhak_pindho"));
        item.setSubtitle(pindhoGreg);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle("");
        item.setSubtitle(pindhoJava);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle("");
        item.setSubtitle(javad22 + " " + jpas7);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle(settings.getString("caption_nyewu"));
        item.setSubtitle(nyewuGreg);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle("");
        item.setSubtitle(nyewuJava);
        items.add(item);

        item = new ListItemInfo();
        item.setRowIndex(1);
        item.setTitle("");
        item.setSubtitle(dayOfWeeki6 + " " + jpas8);
        items.add(item);
    }

    /**
     * Builds the full row list for dateMillis. The date fields are filled first, because every
     * builder reads them. The builders then run in a fixed order that is also the display order:
     * cycle (only with calendar template 2), agenda, holidays, commemorations, Gregorian, Hijri,
     * Javanese, Sundanese and tahlilan. Every builder except the cycle one needs its show flag to
     * equal 1.
     */
    private ArrayList<ListItemInfo> loadItems() {

        items = new ArrayList<>();
        this.database.open();
        ReportEntry tod = this.database.findDate(this.dateMillis);
        // The record at the next id is read only for nextGregorianDate.
        ReportEntry rec = this.database.findDate(this.dateMillis + 1L);
        database.close();
        this.gregorianDate = tod.getMasehiDate();
        this.hijriDate = tod.getHijriDate();
        this.javaDate = tod.getJawaDate();
        this.sundaDate = tod.getCandraDate();
        String pstrDate = tod.getSuryaDate();
        this.nextGregorianDate = rec.getMasehiDate();
        String[] comDate = this.gregorianDate.split("-");
        // For a calendar type outside 0–4, selectedDate keeps whatever it held before, which is null
        // on the first run.
        switch (this.calendarType) {
            case 0:
                this.selectedDate = this.gregorianDate;
                break;
            case 1:
                this.selectedDate = this.hijriDate;
                break;
            case 2:
                this.selectedDate = this.javaDate;
                break;
            case 3:
                this.selectedDate = this.sundaDate;
                break;
            case 4:
                this.selectedDate = pstrDate;
                break;
        }
        // The template is read from settings on each run rather than kept from the constructor.
        if (settings.getCalendarTemplate() == 2) {
            addMenstrualInfo();
        }
        if (this.showAgenda == 1) {
            addAgenda();
        }
        if (this.showHolidays == 1) {
            addHolidays();
        }
        if (this.showCommemorations == 1) {
            addCommemorations();
        }
        if (this.showWeekInfo == 1) {
            addGregorianInfo();
        }
        if (this.showHijriInfo == 1) {
            addHijriInfo();
        }
        if (this.showJavaneseInfo == 1) {
            addJavaneseInfo();
        }
        if (this.showSundaneseInfo == 1) {
            addSundaneseInfo();
        }

        if (this.showTahlilanInfo == 1) {
            addTahlilanInfo();
        }

        return items;
    }

    /**
     * Adds the holiday section. First it collects records of the listed types whose holiday id is
     * non-empty and whose date id is exactly dateMillis. Then it adds a header with column index 1
     * and one row per collected record. Each row's title is today's day number in the calendar set
     * by the current calendar-type setting, and its subtitle is the holiday name.
     */
    private void addHolidays() {
        String caption;

        ArrayList<DetailRecord> holiArray = null;
        CalendarDatabase database = new CalendarDatabase(this.context);
        // Read from settings here rather than from the calendarType field.
        int format = settings.getCalendarType();
        database.open();
        ArrayList<DetailRecord> xArray = database.findHolidaysInRange(this.dateMillis, this.dateMillis,
                "ID",
                new int[]{21000, 11000, 12000, 13000, 14000,
                        15000, 21000, 19000, 16000});
        ReportEntry tod = database.findDate(this.dateMillis);
        database.close();
        // The header is added only when at least one record has a non-empty holiday id and this
        // exact date id.
        if (xArray != null && xArray.size() > 0) {
            holiArray = new ArrayList<>();
            for (DetailRecord r : xArray) {
                String temp = r.getHolidayId();
                if (temp != null && temp.length() > 0) {
                    long dateMili = r.getDateId();
                    if (this.dateMillis == dateMili) {
                        holiArray.add(r);
                    }
                }
            }
        }


        if (holiArray != null && holiArray.size() > 0) {
            ListItemInfo item = new ListItemInfo();
            item.setRowIndex(0);
            item.setTitle(settings.getString("caption_holiday"));
            item.setSubtitle("");
            item.setColumnIndex(1);
            items.add(item);
            for (DetailRecord r : holiArray) {
                String temp = r.getHolidayId();
                if (temp != null && temp.length() > 0) {
                    long dateMili = r.getDateId();
                    // Every record in holiArray already passed these checks when it was collected.
                    if (this.dateMillis == dateMili) {
                        String eventName = "";
                        String[] masdate;
                        String[] hijdate;
                        String[] jawdate;
                        String[] suldate;
                        String[] strdate;
                        String masDate, hijDate, jawDate, sulDate, strDate;
                        masDate = tod.getMasehiDate();
                        hijDate = tod.getHijriDate();
                        jawDate = tod.getJawaDate();
                        sulDate = tod.getCandraDate();
                        strDate = tod.getSuryaDate();
                        masdate = masDate.split("-");
                        hijdate = hijDate.split("-");
                        jawdate = jawDate.split("-");
                        suldate = sulDate.split("-");
                        strdate = strDate.split("-");
                        // For a type outside 0 to 4 the title stays empty.
                        switch (format) {

                            case 0:
                                eventName = String.valueOf(Integer.parseInt(masdate[2]));
                                break;
                            case 1:
                                eventName = String.valueOf(Integer.parseInt(hijdate[2]));
                                break;
                            case 2:
                                eventName = String.valueOf(Integer.parseInt(jawdate[2]));
                                break;
                            case 3:
                                // Candra days use the same halving as addSundaneseInfo, with s or
                                // k for the half. Example: day 18 gives 18 / 16 = 1 and 18 % 16 +
                                // 1 = 3, so the title reads 3 k.
                                int date = Integer.parseInt(suldate[2]);
                                int half = date / 16;
                                date = (date % 16) + half;
                                String str = (half == 0) ? "s" : "k";
                                eventName = String.valueOf(date) + " " + str;
                                break;
                            case 4:
                                eventName = String.valueOf(Integer.parseInt(strdate[2]));
                                break;
                        }
                        // Type 16000 puts the leave caption before the name and 19000 adds the
                        // replacement caption in parentheses; the name is the string resource
                        // named by the lowercased holiday id.
                        int level = r.getHolidayType();
                        if (level == 16000) {
                            caption = settings.getString("caption_leave") + " " + settings.getString(temp.toLowerCase());
                        } else if (level == 19000) {
                            caption = settings.getString(temp.toLowerCase()) + " (" + settings.getString("caption_replacement") + ")";
                        } else {
                            caption = settings.getString(temp.toLowerCase());
                        }

                        ListItemInfo itm = new ListItemInfo();
                        itm.setRowIndex(1);
                        itm.setTitle(eventName);
                        itm.setSubtitle(caption);
                        items.add(itm);
                    }
                }
            }
        }
    }

    @Override
    protected ArrayList<ListItemInfo> doInBackground(Long... params) {

        // Only the first parameter is read, so execute must be given at least one date id.
        this.dateMillis = params[0];

        return loadItems();
    }

    /**
     * Must be called before the task finishes, because onPostExecute calls the listener without a
     * null check.
     */
    public void setListener(DataLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the main thread with the list from doInBackground and passes it to the listener
     * unchanged.
     */
    @Override
    protected void onPostExecute(ArrayList<ListItemInfo> data) {
        super.onPostExecute(data);
        this.listener.onDayDetailsLoaded(data);
    }
}
