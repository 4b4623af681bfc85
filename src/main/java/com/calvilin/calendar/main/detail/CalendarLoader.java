/*
 * Builds the cell list for one month grid of a multi-calendar view on a background thread and
 * hands it to a listener on the main thread. The constructor captures settings, the date-id list
 * from a PagedIdList and calendar helpers; doInBackground runs loadMonth, which emits seven
 * weekday header cells and then one cell per database date record. Each day cell gets captions
 * from the Gregorian, Hijri, Javanese, Sunda and solar date codes, depending on the calendar type,
 * plus holiday events and styles. onPostExecute forwards the CalendarData through deliverResult to
 * the ItemClickListener.
 */
package com.calvilin.calendar.main.detail;

import android.content.Context;
import android.os.AsyncTask;

import com.calvilin.calendar.data.builder.cycle.HolidayRules;
import com.calvilin.calendar.javanese.AlternateCalendar;
import com.calvilin.calendar.javanese.JavaneseCalendar;
import com.calvilin.almanac.calendar.data.db.CalendarDatabase;
import com.calvilin.core.data.db.model.DetailRecord;
import com.calvilin.core.data.db.model.LayoutSpec;
import com.calvilin.core.data.db.model.ReportEntry;
import com.calvilin.calendar.main.model.CalendarDay;
import com.calvilin.calendar.main.model.CalendarData;
import com.calvilin.calendar.main.listener.ItemClickListener;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.paging.PagedIdList;

import java.util.ArrayList;

public class CalendarLoader extends AsyncTask<Integer, Void, CalendarData> {

    /**
     * Date ids captured from the source at construction; loadMonth reads the query range from this
     * list, so it needs at least eight entries.
     */
    private ArrayList<Long> dates;
    /**
     * monthKey holds today's date string, matched against each record's Gregorian code to mark
     * today's cell. The two captions are prefix and suffix text for leave and replacement-day
     * holiday remarks.
     */
    private String monthKey, leaveCaption, replacementCaption;
    private CalendarSettings settings;
    private CalendarDatabase database;
    private PagedIdList source;
    private HolidayRules holidayRules;
    private JavaneseCalendar lunarCalendar;
    private AlternateCalendar alternateCalendar;
    private ItemClickListener listener;

    /**
     * Settings are read once here, so a loader reflects the settings at the time it was created.
     * monthKey must be in the same format as ReportEntry.getMasehiDate(), because today's cell
     * is found by string equality.
     */
    public CalendarLoader(Context context, PagedIdList source) {
        this.source = source;
        settings = new CalendarSettings(context);
        database = new CalendarDatabase(context);
        dates = source.getIds();
        monthKey = settings.getFormattedToday();
        String firstDay = settings.getMensFirstDay();
        int periodLength = settings.getMensDayCount();
        int cycleLength = settings.getMensInterval();
        lunarCalendar = new JavaneseCalendar();
        alternateCalendar = new AlternateCalendar();
        // The cycle rules built from the settings' first day, day count and interval are used only
        // when the template is 2, to pick a background style per date.
        holidayRules = new HolidayRules(firstDay, periodLength, cycleLength);
        leaveCaption = settings.getString("caption_leave");
        replacementCaption = settings.getString("caption_replacement");
    }

    /**
     * Maps each decimal digit to its Arabic-Indic glyph by indexing the array with the digit's
     * value, so "12" becomes "١٢". Any non-digit character makes Integer.parseInt throw, so
     * callers pass String.valueOf of a non-negative int.
     */
    private String toArabicDigits(String number) {
        String[] arabicDigits = new String[] { "٠", "١", "٢", "٣", "٤", "٥", "٦", "٧", "٨", "٩" } ;
        String result = "";
        for (int i = 0; i < number.length(); i++) {
            result += arabicDigits[Integer.parseInt(number.substring(i, i + 1))];
        }
        return result;
    }

    /**
     * The result has seven header cells followed by day cells whose dayIndex continues from 7.
     * Each day's styles are settled in a fixed order, where later steps override earlier ones:
     * weekday and month membership, then holidays, then today's highlight, then the template 1 or
     * 2 override. The params argument is not read.
     */
    protected CalendarData loadMonth(Integer... params) {

        int textStyle, backgroundStyle;
        ArrayList<DetailRecord> holidays;
        ArrayList<CalendarDay> cells = new ArrayList<>();

        long firstDateId, lastDateId;
        // The range starts at index 7 of the id list and ends at its last entry, so entries before
        // index 7 are never part of the query.
        firstDateId = dates.get(7);
        lastDateId = dates.get(dates.size()-1);

        // The source offset is treated as the selected month. It is compared with the month field
        // of whichever calendar the calendar type makes primary, so it must use that calendar's
        // month numbering.
        int selectedMonth = source.getOffset();
        // The source limit is passed through unchanged as the result's day count.
        int hari = source.getLimit();
        int calendarType = settings.getCalendarType();
        int template = settings.getCalendarTemplate();

        // weekday header cells
        for (int i = 0; i < 7; i++) {
            switch (i) {
                case 0:
                    textStyle = 1;
                    backgroundStyle = 1;
                    break;
                case 5:
                    textStyle = 6;
                    backgroundStyle = 6;
                    break;
                case 6:
                    textStyle = 0;
                    backgroundStyle = 3;
                    break;
                default:
                    textStyle = 0;
                    backgroundStyle = 16;
                    break;
            }

            if (template == 1 || template == 2) {
                backgroundStyle = 16;
            }

            CalendarDay cell = new CalendarDay();
            cell.setDayIndex(i);
            cell.setWeekday(i);
            cell.setBackgroundStyle(backgroundStyle);
            cell.setTextStyle(textStyle);
            cell.setMonth(selectedMonth);
            cells.add(cell);
        }

        // All per-day lookups (date range, holidays, agendas) run inside one transaction, which is
        // marked successful and ended only after the loop completes, before the database is
        // closed.
        database.open();
        database.getDatabase().beginTransaction();
        // day cells follow the seven header cells
        int position = 7;
        for (ReportEntry dateRecord : database.findDatesBetween(firstDateId, lastDateId)) {
            long tanggalGreg = dateRecord.getId();
            String kodeMasehi = dateRecord.getMasehiDate();
            String kodeHijriah = dateRecord.getHijriDate();
            String kodeJawa = dateRecord.getJawaDate();
            String kodeSunda = dateRecord.getCandraDate();
            String kodeArab = dateRecord.getSuryaDate();
            String[] penanggalGregorian = kodeMasehi.split("-");
            String[] penanggalHijriah = kodeHijriah.split("-");
            String[] penanggalJawa = kodeJawa.split("-");
            String[] penanggalSunda = kodeSunda.split("-");
            String[] penanggalArab = kodeArab.split("-");
            int tahunGreg = Integer.parseInt(penanggalGregorian[0]);
            int bulanGreg = Integer.parseInt(penanggalGregorian[1]);
            int hariGreg = Integer.parseInt(penanggalGregorian[2]);
            // bulanKec starts as the Gregorian month, which is what the default calendar-type
            // branch keeps. The other branches replace it with the month of the primary calendar.
            int bulanKec = Integer.parseInt(penanggalGregorian[1]);
            int tanggalKec = dateRecord.getWeekDay();
            String captionTanggalAlt, captionTanggalPrim, captionTanggalSec, captionPasaran;

            // The type picks which calendar supplies the large label (Prim), and which supply the
            // two smaller captions (Alt, Sec). Hijri days are shown in Arabic-Indic digits. Types
            // 0 to 2 take the pasaran from the Javanese calendar, and types 3 and 4 take it from
            // the alternate calendar. Any other type leaves all captions empty.
            switch (calendarType) {
                case 0:
                    captionTanggalPrim = String.valueOf(Integer.parseInt(penanggalGregorian[2]));
                    bulanKec = Integer.parseInt(penanggalGregorian[1]);
                    captionTanggalAlt = String.valueOf(Integer.parseInt(penanggalJawa[2]));
                    captionTanggalSec = toArabicDigits(String.valueOf(Integer.parseInt(penanggalHijriah[2])));
                    captionPasaran = lunarCalendar.getPasaran(tahunGreg, bulanGreg, hariGreg);
                    break;
                case 1:
                    captionTanggalPrim = toArabicDigits(String.valueOf(Integer.parseInt(penanggalHijriah[2])));
                    bulanKec = Integer.parseInt(penanggalHijriah[1]);
                    captionTanggalAlt = String.valueOf(Integer.parseInt(penanggalGregorian[2]));
                    captionTanggalSec = String.valueOf(Integer.parseInt(penanggalJawa[2]));
                    captionPasaran = lunarCalendar.getPasaran(tahunGreg, bulanGreg, hariGreg);
                    break;
                case 2:
                    captionTanggalPrim = String.valueOf(Integer.parseInt(penanggalJawa[2]));
                    bulanKec = Integer.parseInt(penanggalJawa[1]);
                    captionTanggalAlt = String.valueOf(Integer.parseInt(penanggalGregorian[2]));
                    captionTanggalSec = toArabicDigits(String.valueOf(Integer.parseInt(penanggalHijriah[2])));
                    captionPasaran = lunarCalendar.getPasaran(tahunGreg, bulanGreg, hariGreg);
                    break;
                case 3: {
                    int tanggalSunda = Integer.parseInt(penanggalSunda[2]);
                    bulanKec = Integer.parseInt(penanggalSunda[1]);
                    // A Sunda day number is split into two halves of the month. Day 9 gives half 0
                    // and is shown as "9 s". Day 20 gives half 1 and 20 % 16 + 1 = 5, shown as "5
                    // k". Day 16 gives "1 k".
                    int half = tanggalSunda / 16;
                    int dayInHalf = tanggalSunda % 16 + half;
                    String halfMark = half == 0 ? "s" : "k";
                    captionTanggalPrim = String.valueOf(dayInHalf) + " " + halfMark;
                    captionTanggalAlt = String.valueOf(Integer.parseInt(penanggalGregorian[2]));
                    captionTanggalSec = String.valueOf(Integer.parseInt(penanggalArab[2]));
                    captionPasaran = alternateCalendar.pasaranName(tahunGreg, bulanGreg, hariGreg);
                    break;
                }
                case 4: {
                    int tanggalSunda = Integer.parseInt(penanggalSunda[2]);
                    // Type 4 takes its month from the solar date but keeps the Sunda half-month
                    // day as the secondary caption.
                    bulanKec = Integer.parseInt(penanggalArab[1]);
                    int half = tanggalSunda / 16;
                    int dayInHalf = tanggalSunda % 16 + half;
                    String halfMark = half == 0 ? "s" : "k";
                    captionTanggalPrim = String.valueOf(Integer.parseInt(penanggalArab[2]));
                    captionTanggalAlt = String.valueOf(Integer.parseInt(penanggalGregorian[2]));
                    captionTanggalSec = String.valueOf(dayInHalf) + " " + halfMark;
                    captionPasaran = alternateCalendar.pasaranName(tahunGreg, bulanGreg, hariGreg);
                    break;
                }
                default:
                    captionTanggalPrim = "";
                    captionTanggalAlt = "";
                    captionTanggalSec = "";
                    captionPasaran = "";
                    break;
            }

            // Weekdays 0, 5 and 6 and all other days get fixed style pairs. Any day outside the
            // selected month gets background 14 with a muted text style, except that weekday 0 and
            // 5 keep their weekday text colour.
            switch (tanggalKec) {
                case 0:
                    if (bulanKec == selectedMonth) {
                        backgroundStyle = 1;
                        textStyle = 1;
                    } else {
                        backgroundStyle = 14;
                        textStyle = 1;
                    }
                    break;
                case 5:
                    if (bulanKec == selectedMonth) {
                        backgroundStyle = 6;
                        textStyle = 6;
                    } else {
                        backgroundStyle = 14;
                        textStyle = 6;
                    }
                    break;
                case 6:
                    if (bulanKec == selectedMonth) {
                        backgroundStyle = 3;
                        textStyle = 0;
                    } else {
                        backgroundStyle = 14;
                        textStyle = 12;
                    }
                    break;
                default:
                    if (bulanKec == selectedMonth) {
                        backgroundStyle = 16;
                        textStyle = 0;
                    } else {
                        backgroundStyle = 14;
                        textStyle = 12;
                    }
                    break;
            }

            // Looks up holiday records for this single date, with "ID" and a fixed list of holiday
            // type codes. A null result leaves the cell with null events, while an empty list
            // gives an empty event group.
            holidays = database.findHolidaysInRange(
                    tanggalGreg,
                    tanggalGreg,
                    "ID",
                    new int[]{21000, 11000, 12000, 13000, 14000, 15000, 21000, 19000, 16000, 18000}
            );

            CalendarDay cell = new CalendarDay();
            cell.setDayIndex(position);
            cell.setWeekday(tanggalKec);
            cell.setRecord(dateRecord);
            cell.setLabel(captionTanggalPrim);
            cell.setTitle(captionTanggalAlt);
            cell.setSubtitle(captionTanggalSec);
            cell.setCaption(captionPasaran);
            cell.setHoliday(0);
            cell.setLeaveFlag(0);
            cell.setCurrentMonthFlag(0);
            cell.setDetail(kodeMasehi);
            cell.setMonth(selectedMonth);

            // Marks the cell as belonging to the selected month, using the primary calendar's
            // month that the type switch chose.
            if (bulanKec == selectedMonth) {
                cell.setCurrentMonthFlag(1);
            }

            ArrayList<DetailRecord> holidayGroup;
            if (holidays != null) {
                holidayGroup = new ArrayList<>();

                // Records with a null or empty holiday id are skipped. When several records match,
                // each one overwrites the styles, so the last record processed decides the cell's
                // colours. Only records in the selected month get a remark and owner and are added
                // to the event group. Off-month records still set the leave or holiday flags.
                for (DetailRecord libur : holidays) {
                    String captionLibur = libur.getHolidayId();
                    int kelompokLibur = libur.getHolidayType();
                    if (captionLibur != null && captionLibur.length() > 0) {
                        switch (kelompokLibur) {
                            // Type 16000 is a leave day: the remark is the leave caption followed
                            // by the localized holiday name, which is looked up by the lowercase
                            // holiday id.
                            case 16000:
                                cell.setLeaveFlag(1);
                                if (bulanKec == selectedMonth) {
                                    libur.setRemark(leaveCaption + " " + settings.getString(captionLibur.toLowerCase()));
                                    libur.setOwner(captionTanggalPrim);
                                    textStyle = 0;
                                    backgroundStyle = 5;
                                    holidayGroup.add(libur);
                                } else {
                                    textStyle = 1;
                                    backgroundStyle = 14;
                                }
                                break;
                            // Type 18000 adds an in-month remark but sets no flag and changes no
                            // style, so the weekday style stays.
                            case 18000:
                                if (bulanKec == selectedMonth) {
                                    libur.setRemark(settings.getString(captionLibur.toLowerCase()));
                                    libur.setOwner(captionTanggalPrim);
                                    holidayGroup.add(libur);
                                }
                                break;
                            // Type 19000 sets the leave flag and appends the replacement caption
                            // in parentheses to the localized name.
                            case 19000:
                                cell.setLeaveFlag(1);
                                if (bulanKec == selectedMonth) {
                                    libur.setRemark(settings.getString(captionLibur.toLowerCase()) + " (" + replacementCaption + ")");
                                    libur.setOwner(captionTanggalPrim);
                                    textStyle = 0;
                                    backgroundStyle = 5;
                                    holidayGroup.add(libur);
                                } else {
                                    textStyle = 0;
                                    backgroundStyle = 14;
                                }
                                break;
                            // Every other type, including the rest of the queried codes, counts as
                            // a public holiday: it sets the holiday flag and, within the month,
                            // text style 1 on background 2.
                            default:
                                cell.setHoliday(1);
                                if (bulanKec == selectedMonth) {
                                    libur.setRemark(settings.getString(captionLibur.toLowerCase()));
                                    libur.setOwner(captionTanggalPrim);
                                    textStyle = 1;
                                    backgroundStyle = 2;
                                    holidayGroup.add(libur);
                                } else {
                                    textStyle = 1;
                                    backgroundStyle = 14;
                                }
                                break;
                        }
                    }
                }
            } else {
                holidayGroup = null;
            }

            // Today's highlight replaces any holiday background but keeps the text style. It
            // applies even to days outside the selected month.
            if (kodeMasehi.equals(monthKey)) {
                backgroundStyle = 8;
            }

            // Template 1 colours in-month days by their first agenda entry, using its height value
            // as the background style, and uses 16 when there is none. This discards the holiday
            // and today backgrounds for those days.
            if (template == 1) {
                if (bulanKec == selectedMonth) {
                    ArrayList<LayoutSpec> agendas = database.findAgendaByDate(tanggalGreg);
                    backgroundStyle = agendas.size() > 0 ? agendas.get(0).getHeight() : 16;
                }
            } else if (template == 2) {
                if (bulanKec == selectedMonth) {

                    // Template 2 maps the cycle classification of the Gregorian date to a
                    // background (0 and unknown to 16, 1 to 2, 2 to 13, 3 to 9). This also
                    // overrides holiday and today backgrounds for in-month days.
                    switch (holidayRules.classify(kodeMasehi)) {
                        case 0:
                            backgroundStyle = 16;
                            break;
                        case 1:
                            backgroundStyle = 2;
                            break;
                        case 2:
                            backgroundStyle = 13;
                            break;
                        case 3:
                            backgroundStyle = 9;
                            break;
                        default:
                            backgroundStyle = 16;
                            break;
                    }
                }
            }

            cell.setBackgroundStyle(backgroundStyle);
            cell.setTextStyle(textStyle);
            cell.setEvents(holidayGroup);
            cells.add(cell);
            // Keeps dayIndex equal to the cell's position in the list, since header cells occupy 0
            // to 6.
            position++;
        }
        database.getDatabase().setTransactionSuccessful();
        database.getDatabase().endTransaction();
        database.close();

        CalendarData result = new CalendarData();
        result.setMonth(selectedMonth);
        result.setDayCount(hari);
        result.setCalendarType(calendarType);
        result.setDays(cells);
        return result;
    }

    /**
     * Runs on the main thread through onPostExecute. The result is silently dropped if no listener
     * has been set by then, so setListener should be called before the task is executed.
     */
    protected void deliverResult(CalendarData data) {
        super.onPostExecute(data);
        if (listener != null) {
            listener.onCalendarLoaded(data);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected CalendarData doInBackground(Integer... params) {
        return loadMonth(params);
    }

    @Override
    protected void onPostExecute(CalendarData result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
