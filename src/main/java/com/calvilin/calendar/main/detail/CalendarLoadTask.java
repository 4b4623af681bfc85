/*
 * Builds, in the background, the list of rows shown for a month, then hands the list to a
 * CalendarResultListener on the UI thread. It reads the month's important days from the database
 * and sorts the events of the current-month days into three groups by holiday type. It also places
 * those days on a 6x7 grid to find working days worth suggesting as leave. Sections are appended
 * in a fixed order: holidays, leave, leave suggestions, hijri, then commemorations. Each section
 * is a header row with page number 0 and a caption remark, followed by item rows with page number
 * 1.
 */
package com.calvilin.calendar.main.detail;

import android.content.Context;
import android.os.AsyncTask;

import com.calvilin.almanac.calendar.data.db.CalendarDatabase;
import com.calvilin.core.data.db.model.DetailRecord;
import com.calvilin.core.data.db.model.GridState;
import com.calvilin.core.data.db.model.ReportEntry;
import com.calvilin.calendar.main.model.CalendarCell;
import com.calvilin.calendar.main.model.CalendarData;
import com.calvilin.calendar.main.model.CalendarDay;
import com.calvilin.calendar.main.listener.CalendarResultListener;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.paging.ReportPage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarLoadTask extends AsyncTask<String, Void, ArrayList<ReportPage>> {

  private Context context;
  private CalendarResultListener listener;

  private CalendarSettings prefs;
  private ArrayList<CalendarDay> days;

  public CalendarLoadTask(Context _context, CalendarData _data) {
    context = _context;
    prefs = new CalendarSettings(context);
    days = _data.getDays();
  }

  /**
   * Parses a "yyyy-MM-dd" date and returns its Calendar.WEEK_OF_MONTH in Locale.US weeks, which,
   * like the grid's rows, start on Sunday with day 1 in week 1. Returns 0 when the text does not
   * parse.
   */
  private int weekOfMonth(String date) {
    int weekOfMonth = 0;
    // A new formatter per call, since SimpleDateFormat instances are not safe to share across
    // threads.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    try {
      Date parsedDate = sdf.parse(date);
      Calendar cal = Calendar.getInstance(Locale.US);
      cal.setTime(parsedDate);
      weekOfMonth = cal.get(Calendar.WEEK_OF_MONTH);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return weekOfMonth;
  }

  protected final ArrayList<ReportPage> loadCalendarItems(String... fields) {

    String[] dayNamesLong = prefs.getDayNamesLong();

    // The database is open only for the single lookup and is closed before any list building
    // starts.
    CalendarDatabase db = new CalendarDatabase(context);
    db.open();
    db.getDatabase().beginTransaction();
    // Important days come from the month of the first entry in days, so days must not be empty.
    ArrayList<GridState> commemorations = db.findImportantsByMonth(days.get(0).getMonth());
    ArrayList<CalendarCell> cells = new ArrayList<>();
    db.getDatabase().setTransactionSuccessful();
    db.getDatabase().endTransaction();
    db.close();

    ArrayList<ReportPage> holidays = new ArrayList<>();
    ArrayList<ReportPage> leaves = new ArrayList<>();
    ArrayList<ReportPage> hijris = new ArrayList<>();

    ArrayList<ReportPage> results = new ArrayList<>();
    // Counts current-month days only, so a cell's index is its position among those days, not
    // within the full list.
    int d = 0;
    for (CalendarDay day : days) {
      // Entries from neighbouring months are skipped for cells, events and suggestions alike.
      if (day.getCurrentMonthFlag() == 1) {
        ReportEntry rptEntry = day.getRecord();

        CalendarCell cell = new CalendarCell();
        String shortDate = day.getDetail();
        String label = day.getLabel();
        // A day off is 1 whether it is a holiday, a leave day or both. For example, holiday 1 plus
        // leave 1 gives 2, which is capped to 1.
        int dayOff = day.getHoliday() + day.getLeaveFlag();
        dayOff = (dayOff > 1)? 1 : dayOff;

        int weekOfMonth = weekOfMonth(shortDate);
        // The column indexes both the grid and dayNamesLong, so it must be 0 to 6. The row must be
        // 1 to 6, since the grid uses row - 1, and a 0 from an unparsable date would index -1.
        cell.setColumn(day.getWeekday());
        cell.setRow(weekOfMonth);
        cell.setDayOffFlag(dayOff);
        cell.setText(label);
        cell.setIndex(d);
        cell.setRecord(rptEntry);
        cells.add(cell);

        ArrayList<DetailRecord> details = day.getEvents();
        if (details != null && details.size() > 0) {
          for (DetailRecord dtl : details) {
            // Type 18000 goes to the hijri list and 16000 to the leave list. Every other type
            // counts as a holiday.
            switch (dtl.getHolidayType()) {
              case 18000:
                ReportPage hijriPage = new ReportPage();
                hijriPage.setEntry(rptEntry);
                hijriPage.setDetail(dtl);
                hijriPage.setPageNumber(1);
                hijris.add(hijriPage);
                break;
              case 16000:
                ReportPage leavePage = new ReportPage();
                leavePage.setEntry(rptEntry);
                leavePage.setDetail(dtl);
                leavePage.setPageNumber(1);
                leaves.add(leavePage);
                break;
              default:
                ReportPage holidayPage = new ReportPage();
                holidayPage.setEntry(rptEntry);
                holidayPage.setDetail(dtl);
                holidayPage.setPageNumber(1);
                holidays.add(holidayPage);
            }
          }
        }
        d = d + 1;
      }
    }

    // The header rows carry only a caption and no entry, which keeps them apart from the item rows
    // that follow.
    if (holidays.size() > 0) {
      ReportPage firstPage = new ReportPage();
      DetailRecord firstDetail = new DetailRecord();
      firstDetail.setRemark(prefs.getString("caption_holiday"));
      firstPage.setPageNumber(0);
      firstPage.setDetail(firstDetail);
      firstPage.setTotalCount(1);
      results.add(firstPage);

      for (ReportPage page : holidays) {
        results.add(page);
      }
    }

    if (leaves.size() > 0) {
      ReportPage firstPage = new ReportPage();
      DetailRecord firstDetail = new DetailRecord();
      firstDetail.setRemark(prefs.getString("caption_leave"));
      firstPage.setPageNumber(0);
      firstPage.setDetail(firstDetail);
      firstPage.setTotalCount(3);
      results.add(firstPage);

      for (ReportPage page : leaves) {
        results.add(page);
      }
    }

    // Grid slots with no current-month day stay null, which the checks below test before reading
    // flags.
    CalendarCell[][] matrixDay = new CalendarCell[6][7];
    if (cells.size() > 0) {
      for (CalendarCell cell : cells) {
        int week = cell.getRow();
        int day = cell.getColumn();
        matrixDay[week - 1][day] = cell;
      }
    }

    // A working day squeezed between a day off and the weekend is suggested as leave
    ArrayList<CalendarCell> suggests = new ArrayList<>();
    // Only rows 0 to 4 are checked. In each row, column 1 is suggested when column 2 is off and
    // column 1 is a working day, and column 5 when column 4 is off and column 5 is a working day.
    // For example, row 2 with column 2 off and column 1 working adds column 1's cell.
    for (int i = 0; i < 5; i++) {
      if (matrixDay[i][2] != null && (matrixDay[i][2].getDayOffFlag() == 1) && matrixDay[i][1] != null && (matrixDay[i][1].getDayOffFlag() == 0)) {
        suggests.add(matrixDay[i][1]);
      }
      if (matrixDay[i][4] != null && (matrixDay[i][4].getDayOffFlag() == 1) && matrixDay[i][5] != null && (matrixDay[i][5].getDayOffFlag() == 0)) {
        suggests.add(matrixDay[i][5]);
      }
    }

    // Suggestions appear only when holidays and leave days together number fewer than two. One
    // holiday and no leave gives 1 < 2, so they show; two holidays hide them.
    if ((holidays.size() + leaves.size()) < 2 && suggests.size() > 0) {
      ReportPage firstPage = new ReportPage();
      DetailRecord firstDetail = new DetailRecord();
      firstDetail.setRemark(prefs.getString("caption_leave_suggestion"));
      firstPage.setPageNumber(0);
      firstPage.setDetail(firstDetail);
      firstPage.setTotalCount(9);
      results.add(firstPage);

      for (CalendarCell cell : suggests) {
        ReportPage page = new ReportPage();
        DetailRecord detail = new DetailRecord();

        // The suggested day's label becomes the owner and its long weekday name the remark, with
        // an empty holiday id.
        int day = cell.getColumn();
        String leaveDay = dayNamesLong[day];
        detail.setHolidayId("");
        detail.setOwner(cell.getText());
        detail.setRemark(leaveDay);

        page.setPageNumber(1);
        page.setDetail(detail);
        page.setTotalCount(0);
        results.add(page);
      }
    }

    // The hijri section needs the setting to equal 1 and at least one event of that type.
    if (prefs.getImportantHijri() == 1 && hijris.size() > 0) {
      ReportPage firstPage = new ReportPage();
      DetailRecord firstDetail = new DetailRecord();
      firstDetail.setRemark(prefs.getString("caption_hijri"));
      firstPage.setPageNumber(0);
      firstPage.setDetail(firstDetail);
      firstPage.setTotalCount(6);
      results.add(firstPage);

      for (ReportPage page : hijris) {
        results.add(page);
      }
    }

    // Commemorations show only when their setting is 1 and the calendar type is 0, even if the
    // database returned rows.
    if (prefs.getImportantCommemoration() == 1 && prefs.getCalendarType() == 0) {
      if (commemorations != null && commemorations.size() > 0) {
        ReportPage firstPage = new ReportPage();
        DetailRecord firstDetail = new DetailRecord();
        firstDetail.setRemark(prefs.getString("caption_commemoration"));
        firstPage.setPageNumber(0);
        firstPage.setDetail(firstDetail);
        firstPage.setTotalCount(2);
        results.add(firstPage);

        for (GridState gs : commemorations) {
          ReportPage page = new ReportPage();
          DetailRecord detail = new DetailRecord();
          String key = gs.getImportantId();
          // The lowercased important id is the settings key for the display text. The unchanged
          // text is kept as the holiday id.
          String modKey = key.toLowerCase();
          String value = prefs.getString(modKey);

          detail.setHolidayId(key);
          // Stores the day of month as text in the owner field, where the other sections keep a
          // label.
          detail.setOwner(String.valueOf(gs.getDay()));
          detail.setRemark(value);

          page.setPageNumber(1);
          page.setDetail(detail);
          page.setEntry(null);
          results.add(page);
        }
      }
    }

    return results;
  }

  public void setListener(CalendarResultListener _listener) {
    listener = _listener;
  }

  /**
   * Runs on the UI thread. With no listener set, the list is discarded.
   */
  protected void deliverResult(ArrayList<ReportPage> results) {
    super.onPostExecute(results);
    if (listener != null) {
      listener.onListLoaded(results);
    }

  }

  @Override
  protected ArrayList<ReportPage> doInBackground(String... fields) {
    return loadCalendarItems(fields);
  }

  @Override
  protected void onPostExecute(ArrayList<ReportPage> result) {
    deliverResult(result);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

}
