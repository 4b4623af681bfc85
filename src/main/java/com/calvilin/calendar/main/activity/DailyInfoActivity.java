/*
 * Shows the details of one calendar day, picked by a date id passed in the launching intent.
 * onCreate styles the toolbar, looks up that date's record and titles the toolbar with the date in
 * the calendar system chosen in settings. It then starts a background task that posts its items to
 * onDayDetailsLoaded. onResume reloads only when settings holds a positive date id, and each load
 * first resets that id to 0. openState decides whether onStart replays the slide transition.
 */
package com.calvilin.calendar.main.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.adapter.DailyAdapter;
import com.calvilin.calendar.main.detail.DayDetailTask;
import com.calvilin.calendar.main.listener.DataLoadListener;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.almanac.calendar.data.db.CalendarDatabase;
import com.calvilin.core.data.db.model.ReportEntry;
import com.calvilin.paging.ListItemInfo;
import com.calvilin.ui.FontLoader;
import com.calvilin.theme.ActivityStyler;

import java.util.ArrayList;

/**
 * Shows day information in a custom layout
 */
public class DailyInfoActivity extends AppCompatActivity implements DataLoadListener {
    private CalendarSettings settings;
    /**
     * Set to 1 by a fresh onCreate and raised to 2 by the first onStart. A restored instance
     * starts at 2, so each onStart after that plays the slide transition.
     */
    private int openState;
    /**
     * Assigned in onCreate before the first load starts; onDayDetailsLoaded does nothing while it
     * is still null.
     */
    private RecyclerView recyclerView;

    /**
     * Asynchronously load day info
     */
    private void loadDayDetail(long id) {
        // Clearing the stored id first means onResume, which reloads only for ids above 0, will
        // not load again until something stores a new id.
        settings.setDateId(0);
        DayDetailTask task = new DayDetailTask(this);
        // The listener must be set before execute, because the loaded items come back only through
        // onDayDetailsLoaded.
        task.setListener(this);
        task.execute(id);
    }

    /**
     * Sets a new adapter with the loaded items on the recycler view
     */
    @Override
    public void onDayDetailsLoaded(ArrayList<ListItemInfo> items) {
        if (recyclerView != null) {
            // Each load builds a fresh adapter instead of updating the old one, so the previous
            // list is dropped entirely.
            DailyAdapter adapter = new DailyAdapter(this, items);
            recyclerView.setAdapter(adapter);
            recyclerView.invalidate();
        }
    }

    /**
     * Return to previous activity with slide left animation
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, so the slide animation applies to this activity's
        // exit.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * Initialize activity, load day details, set recycler view
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get calendar settings
        settings = new CalendarSettings(this);
        // Set activity styler
        new ActivityStyler(this, settings.getThemeStyleRes(), R.layout.activity_daily_info);
        // Set slide animation
        openState = 1;
        // On a fresh launch the slide plays here and openState stays 1, so the first onStart only
        // raises it. On recreation openState becomes 2 and onStart plays the slide instead.
        if (savedInstanceState == null) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else {
            openState = 2;
        }
        // Set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(settings.getCurrentPrimaryColor());
        // This caption title is temporary: the formatted date replaces it once the record has been
        // read.
        toolbar.setTitle(settings.getString("caption_daily"));
        toolbar.setTitleTextColor(Color.WHITE);
        // Set action bar title
        TextView text = (TextView) toolbar.findViewById(R.id.tvwActionTitle);
        text.setVisibility(View.VISIBLE);
        text.setTypeface(new FontLoader(this).loadBoldTypeface(settings.getFontBoldPath()), Typeface.BOLD);
        text.setTextColor(Color.WHITE);
        text.setText(settings.getString("caption_daily"));
        // setSupportActionBar must run before getSupportActionBar, which may still return null and
        // is checked.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The close icon serves as the home button; onOptionsItemSelected turns a home press
            // into onBackPressed.
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_close_white);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Initialize recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.rvDailyInfo);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // Get calendar data from previous activity
        Bundle extras = getIntent().getExtras();
        // Bundle.getLong returns 0 when the key is absent, so a missing id becomes 0 and is passed
        // to findDate.
        long dateId = extras.getLong("largeid.extra.DATE_ID");
        // Load the date record and build the toolbar title from it
        CalendarDatabase db = new CalendarDatabase(this);
        // The database is opened only around the single lookup and closed again before the record
        // is used.
        db.open();
        ReportEntry record = db.findDate(dateId);
        db.close();
        // Stays empty when the calendar type is outside 0 to 4, and then the toolbar title becomes
        // blank.
        String dateText = "";
        int calendarType = settings.getCalendarType();
        String masehiDate = record.getMasehiDate();
        String hijriDate = record.getHijriDate();
        String jawaDate = record.getJawaDate();
        String candraDate = record.getCandraDate();
        String suryaDate = record.getSuryaDate();
        // Picks the record's date string that matches the calendar type and formats it with the
        // same type. For example, type 1 passes the hijri string and 1 to getFormattedDate.
        switch (calendarType) {
            case 0:
                dateText = settings.getFormattedDate(masehiDate, calendarType);
                break;
            case 1:
                dateText = settings.getFormattedDate(hijriDate, calendarType);
                break;
            case 2:
                dateText = settings.getFormattedDate(jawaDate, calendarType);
                break;
            case 3:
                dateText = settings.getFormattedDate(candraDate, calendarType);
                break;
            case 4:
                dateText = settings.getFormattedDate(suryaDate, calendarType);
                break;
        }
        // Replaces the caption title set earlier with the formatted date.
        toolbar.setTitle(dateText);
        // Load task
        loadDayDetail(dateId);
    }

    /**
     * Creates the options menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no menu items here; only the home button, handled below, is available.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Event handler for options menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A home press goes back, and the item is still passed on to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        long id = settings.getDateId();
        // Ids of 0 or less are skipped; loadDayDetail sets the id to 0, so each id stored
        // elsewhere causes one reload.
        if (id > 0) loadDayDetail(id);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first onStart after a fresh create only raises openState from 1 to 2, because
        // onCreate already played the slide. Later starts replay it.
        if (openState > 1) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else if (openState == 1) {
            openState += 1;
        }
    }
}
