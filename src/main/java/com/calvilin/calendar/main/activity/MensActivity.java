/*
 * Shows a month grid where the user picks the first day of a menstrual cycle, plus spinners for
 * the cycle interval and the number of days. Changing the month or year spinner stores the new
 * value in the year and month fields, then calls reloadCalendar. That starts CalendarLoadTask,
 * whose result goes to onIdsLoaded; that starts CalendarLoader, whose result goes to
 * onCalendarLoaded, which builds a new CalendarGridAdapter. Tapping a cell calls onDateClick,
 * which highlights that cell and saves its Gregorian date as the selected date. The Done menu item
 * later copies that date into the stored first day.
 */
package com.calvilin.calendar.main.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.adapter.CalendarGridAdapter;
import com.calvilin.calendar.main.detail.CalendarLoader;
import com.calvilin.calendar.main.listener.DateSelectListener;
import com.calvilin.calendar.main.listener.ItemClickListener;
import com.calvilin.calendar.main.model.CalendarData;
import com.calvilin.calendar.main.model.CalendarDay;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.calendar.util.AstroMath;
import com.calvilin.almanac.calendar.data.db.CalendarDatabase;
import com.calvilin.core.data.db.model.ReportEntry;
import com.calvilin.listener.PagedIdListener;
import com.calvilin.paging.PagedIdList;
import com.calvilin.calendar.data.task.CalendarLoadTask;
import com.calvilin.ui.FontLoader;
import com.calvilin.theme.ActivityStyler;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity is its own listener for the load task, the calendar loader and the grid's date
 * taps, so every result of the load chain comes back to a method here.
 */
public class MensActivity extends AppCompatActivity implements PagedIdListener, ItemClickListener, DateSelectListener {

    /**
     * Decides whether onStart plays the slide transition: 1 right after a fresh onCreate, 2 after
     * a restored onCreate or once the first onStart has run.
     */
    private int startCount;
    /**
     * Passed to every new CalendarGridAdapter, so taps on date cells come back to onDateClick
     * here.
     */
    private DateSelectListener listener;
    /**
     * Stays null until onCreate finds the grid view; onCalendarLoaded does nothing while it is
     * null.
     */
    private RecyclerView calendarList;
    /**
     * The month is 1-based here, unlike the month spinner's 0-based position. reloadCalendar reads
     * all three values, and the month and year spinner listeners overwrite the first two.
     */
    private int year, month, calendarType;
    private CalendarGridAdapter calendarAdapter;
    /**
     * The cells of the most recent load, including the seven weekday header cells; null until
     * onCalendarLoaded first runs. onDateClick rewrites their flags in place, and the current
     * adapter reads them.
     */
    private ArrayList<CalendarDay> days;
    /**
     * Persistent store shared with the rest of the app. This screen writes the selected date,
     * dialog year and month, interval and day count to it.
     */
    private CalendarSettings settings;

    /**
     * Loads ids for the current year, month and calendarType. The task reports to onIdsLoaded, which
     * starts CalendarLoader, which also reports back to this activity. Failures are only logged,
     * and the grid keeps its old content.
     */
    private void reloadCalendar() {
        try {
            CalendarLoadTask loadTask = new CalendarLoadTask(this);
            loadTask.setListener(this);
            loadTask.execute(year, month, calendarType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A tap resets every cell's flag to 0, then sets flag 1 only on the cell whose record id
     * equals dateId, so at most one cell keeps the brown highlight. The record's Gregorian date is
     * then saved as the selected date for the Done action.
     */
    @Override
    public void onDateClick(View view, long dateId) {
        try {
            CalendarDatabase database = new CalendarDatabase(this);
            database.open();
            ReportEntry entry = database.findDate(dateId);
            database.close();
            // Taps can only arrive after a load, but the null check keeps the flag loop from
            // running before one.
            if (days != null) {
                for (CalendarDay day : days) {
                    day.setFlags(0);
                    ReportEntry current = day.getRecord();
                    if (current != null) {
                        if (current.getId() == dateId) {
                            day.setFlags(1);
                        }
                    }
                }
                // A full refresh is used because two cells change at once: the old highlight is
                // cleared and the new one is set.
                calendarAdapter.notifyDataSetChanged();
            }
            settings.setSelectedDate(entry.getMasehiDate());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Second step of the load chain. A null key list starts no loader, so the grid keeps what it
     * showed before.
     */
    @Override
    public void onIdsLoaded(PagedIdList keys) {
        try {
            if (keys != null) {
                CalendarLoader loader = new CalendarLoader(this, keys);
                loader.setListener(this);
                loader.execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Last step of the load chain. It first flags the cell holding the stored first day, then
     * swaps in a fresh adapter over the new cells, so the highlight shows as soon as the grid
     * draws.
     */
    @Override
    public void onCalendarLoaded(CalendarData data) {
        try {
            if (calendarList != null) {
                days = data.getDays();
                if (days != null) {
                    String firstDay = settings.getMensFirstDay();
                    // An empty stored first day skips the database lookup, and no cell is
                    // highlighted.
                    if (firstDay.length() > 0) {
                        CalendarDatabase db = new CalendarDatabase(this);
                        db.open();
                        // Column 0 holds the Gregorian date, the same lookup onCreate uses, so
                        // both work from one stored format.
                        ReportEntry entry = db.findDateByColumn(firstDay, 0);
                        db.close();
                        if (entry != null) {
                            for (CalendarDay day : days) {
                                ReportEntry current = day.getRecord();
                                if (current != null) {
                                    // Matching on the Gregorian date means a cell is flagged only
                                    // when the first day falls within the loaded month; otherwise
                                    // no cell is flagged.
                                    if (entry.getMasehiDate().equals(current.getMasehiDate())) {
                                        day.setFlags(1);
                                    }
                                }
                            }
                        }
                    }
                    // Each load builds a new adapter and does not update the old one. Passing
                    // listener sends date taps to onDateClick.
                    calendarAdapter = new CalendarGridAdapter(this, data, listener);
                    calendarList.setAdapter(calendarAdapter);
                    calendarList.invalidate();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Plays the same slide animation on the way out as on the way in.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new CalendarSettings(this);
        // The views looked up below come from the dialog_mens layout passed here, so this call
        // must come before any findViewById.
        new ActivityStyler(this, settings.getThemeStyleRes(), R.layout.dialog_mens, 0, settings.getCurrentPrimaryDarkColor());
        startCount = 1;
        // The adapters built later need this reference to report taps back to onDateClick.
        listener = this;

        // A fresh start plays the transition here. A restored start sets startCount to 2, and
        // onStart plays it there instead.
        if (savedInstanceState == null) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else {
            startCount = 2;
        }

        FontLoader loader = new FontLoader(this);
        Typeface normalTypeface = loader.loadTypeface(settings.getFontNormalPath());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(settings.getCurrentPrimaryColor());
        toolbar.setTitle(settings.getString("caption_menstruation_calendar"));
        toolbar.setTitleTextColor(Color.WHITE);
        TextView tvwTitle = (TextView) toolbar.findViewById(R.id.tvwActionTitle);
        tvwTitle.setVisibility(View.VISIBLE);
        Typeface boldTypeface = loader.loadBoldTypeface(settings.getFontBoldPath());
        tvwTitle.setTypeface(boldTypeface, Typeface.BOLD);
        tvwTitle.setTextColor(Color.WHITE);
        tvwTitle.setText(settings.getString("caption_menstruation_calendar"));

        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setHomeAsUpIndicator(R.mipmap.ic_close_white);
            bar.setDisplayHomeAsUpEnabled(true);
        }

        // Local copies shadow the fields until they are assigned further down.
        int calendarType = settings.getCalendarType();
        String mensFirstDay = settings.getMensFirstDay();

        // The stored first day is a Gregorian date, so it is looked up in column 0.
        CalendarDatabase db = new CalendarDatabase(MensActivity.this);
        db.open();
        ReportEntry record = db.findDateByColumn(mensFirstDay, 0);
        db.close();

        // The date field matching the calendar type gives the year and month shown. Types 0
        // to 4 read name, label, value, unit and note. Any other type keeps the stored date.
        if (record != null) {
            switch (calendarType) {
                case 0: {
                    mensFirstDay = record.getMasehiDate();
                    break;
                }
                case 1: {
                    mensFirstDay = record.getHijriDate();
                    break;
                }
                case 2: {
                    mensFirstDay = record.getJawaDate();
                    break;
                }
                case 3: {
                    mensFirstDay = record.getCandraDate();
                    break;
                }
                case 4: {
                    mensFirstDay = record.getSuryaDate();
                    break;
                }
            }
        }

        // The date must be three dash-separated numbers in year-month-day order, or the parsing
        // here fails.
        String[] numbers = mensFirstDay.split("-");
        int year = Integer.parseInt(numbers[0]);
        int month = Integer.parseInt(numbers[1]);
        int day = Integer.parseInt(numbers[2]);

        // These fields give the first reloadCalendar its target month, before any spinner reports
        // a change.
        this.month = month;
        this.year = year;
        this.calendarType = calendarType;

        TextView lblInterval = (TextView) findViewById(R.id.lblInterval);
        TextView lblDays = (TextView) findViewById(R.id.lblDays);
        TextView lblFirstDay = (TextView) findViewById(R.id.lblFirstDay);

        lblInterval.setText(settings.getString("caption_mens_interval"));
        lblDays.setText(settings.getString("caption_mens_days_count"));
        lblFirstDay.setText(settings.getString("caption_mens_first_day"));

        lblInterval.setTypeface(normalTypeface);
        lblDays.setTypeface(normalTypeface);
        lblFirstDay.setTypeface(normalTypeface);

        Spinner spinInterval = (Spinner) findViewById(R.id.spinInterval);
        Spinner spinDays = (Spinner) findViewById(R.id.spinDays);

        // Spinner entries are 1-based counts: index i holds "i+1" followed by the day caption. The
        // interval runs 1 to 100 and the day count 1 to 10.
        String[] intervalValues = new String[100];
        String[] dayCountValues = new String[10];
        String caption = settings.getString("caption_days");
        for (int i = 0; i < 100; i++) {
            intervalValues[i] = String.valueOf(i + 1) + " " + caption;
        }
        for (int i = 0; i < 10; i++) {
            dayCountValues[i] = String.valueOf(i + 1) + " " + caption;
        }

        ArrayAdapter<String> intervalAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, intervalValues);
        ArrayAdapter<String> dayCountAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, dayCountValues);

        int interval = settings.getMensInterval();
        int dayCount = settings.getMensDayCount();
        // A stored 0 means not set; moving it to 1 keeps the spinner index at 0 instead of -1.
        if (interval == 0) {
            interval = 1;
        }
        if (dayCount == 0) {
            dayCount = 1;
        }
        spinInterval.setAdapter(intervalAdapter);
        // The count maps to index count-1; for example, a stored interval of 28 selects index 27,
        // the "28" entry.
        spinInterval.setSelection(interval - 1);
        spinDays.setAdapter(dayCountAdapter);
        spinDays.setSelection(dayCount - 1);

        // Rebuilds the parsed date with zero-padded month and day; for example, month 3 and day 7
        // give "-03-07". It is saved only when no database record was found.
        String newDate = String.valueOf(year) + "-" + String.format(Locale.US, "%02d", month) + "-" + String.format(Locale.US, "%02d", day);
        settings.setYearDialog(year);
        settings.setMonthDialog(month);
        // The selected date is kept in Gregorian form, so the record's Gregorian date is preferred
        // over the date for the calendar type.
        settings.setSelectedDate(record != null ? record.getMasehiDate() : newDate);

        // Seven columns, so the seven header cells fill the first row and each later row is one
        // week.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 7);
        calendarList = (RecyclerView) findViewById(R.id.rvCalendar);
        calendarList.setHasFixedSize(true);
        calendarList.setLayoutManager(layoutManager);

        Spinner spinMonth = (Spinner) findViewById(R.id.spinMonthCalendar);
        Spinner spinYear = (Spinner) findViewById(R.id.spinYearCalendar);

        String[] monthNames = settings.getMonthNamesFor(calendarType);

        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, monthNames);

        // The spinner position is 0-based, so month 1 selects position 0.
        month = month - 1;
        spinMonth.setAdapter(monthAdapter);
        spinMonth.setSelection(month);

        AstroMath math = new AstroMath();
        // The year list depends on the calendar type, so the same number can mean a year in a
        // different calendar system.
        int[] years = math.getYears(settings.getCalendarType());

        String[] yearValues = new String[years.length];
        for (int i = 0; i < years.length; i++) {
            yearValues[i] = String.valueOf(years[i]);
        }

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, yearValues);

        // If the year parsed above is not in the list, the spinner falls back to the first entry.
        int selectedYear = 0;
        for (int i = 0; i < yearValues.length; i++) {
            int currentYear = Integer.parseInt(yearValues[i]);
            if (currentYear == year) {
                selectedYear = i;
                break;
            }
        }

        spinYear.setAdapter(yearAdapter);
        spinYear.setSelection(selectedYear);

        //Set a listener for month spinner
        //////////////////////////////////////////////////
        spinMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Turns the 0-based position back into the 1-based month that the fields and
                // settings use.
                int month = position + 1;
                MensActivity.this.month = month;
                settings.setMonthDialog(month);

                reloadCalendar();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Set a listener for year spinner
        //////////////////////////////////////////////////
        spinYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MensActivity.this.year = Integer.parseInt(yearValues[position]);
                settings.setYearDialog(MensActivity.this.year);

                reloadCalendar();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Set a listener for interval spinner
        //////////////////////////////////////////////////
        spinInterval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                settings.setMensInterval(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Set a listener for dayCount spinner
        //////////////////////////////////////////////////
        spinDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                settings.setMensDayCount(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home and Done both clear the pending template change flag. Only Done applies the pending
     * template.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Closing through the home icon drops any pending template change.
            settings.setChangeCalendarTemplate(0);
            onBackPressed();
        } else if (id == R.id.action_done) {
            int changeCalendarTemplate = settings.getChangeCalendarTemplate();
            // Done does nothing unless a template change is pending with flag 1.
            if (changeCalendarTemplate == 1) {
                int template = settings.getCalendarTemplateTemp();
                switch (template) {
                    // Template 2 is the only case that copies the selected date into the stored
                    // first day before the template is applied.
                    case 2: {
                        String selectedDate = settings.getSelectedDate();
                        settings.setMensFirstDay(selectedDate);
                        break;
                    }
                }
                settings.setCalendarTemplate(template);
                settings.setChangeCalendarTemplate(0);
                settings.setNoAutoShowFragment(0);
                onBackPressed();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * After a fresh start, the first onStart only moves startCount from 1 to 2, since onCreate
     * already played the transition. Every later onStart, and the first one after a restore, plays
     * it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (startCount > 1) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else if (startCount == 1) {
            startCount++;
        }
    }
}
