/*
 * Lets the user pick one of 16 color themes for the slot given by the caller-type extra. Type 1
 * means the app's main theme, and any other value means a separate theme slot, such as 202 from
 * the calendar widget. Tapping a theme only marks it and previews it on the toolbar and status
 * bar. Done saves it and either asks the main screen to rerun or broadcasts a widget refresh to
 * DailyReceiver, while the up button leaves without saving. The same launchCount scheme as in
 * InstallActivity keeps the slide animation from playing twice.
 */
package com.calvilin.calendar.main.wizard;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.model.DayItem;
import com.calvilin.calendar.main.model.FileItem;
import com.calvilin.calendar.main.model.ListItem;
import com.calvilin.calendar.main.adapter.ColorAdapter;
import com.calvilin.calendar.main.listener.ImageDataListener;
import com.calvilin.calendar.main.service.DailyReceiver;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.theme.ActivityStyler;
import com.calvilin.ui.FontLoader;

import java.util.ArrayList;

public class ThemeActivity extends AppCompatActivity implements ImageDataListener {
    private CalendarSettings settings;

    private RecyclerView.Adapter adapter;
    private Toolbar toolbar;
    private ArrayList<DayItem> themes;
    /**
     * The theme marked in the list. It starts as the stored theme for the caller and changes on
     * each tap, but it is stored only when Done is pressed.
     */
    private int selectedTheme;
    /**
     * 0 when the extra is missing, which is treated like any caller other than 1 and so uses theme
     * slot 0.
     */
    private int callerType;
    private int launchCount;

    @Override
    public void onThemeClick(View v, DayItem dayItem) {
        selectedTheme = dayItem.getThemeId();
        try {
            // Exactly 16 themes exist. Each item's theme id equals its list index, so
            // themes.get(getThemeId()) finds the tapped item.
            for (int i = 0; i < 16; i++) {
                themes.get(i).setSelectedFlag(0);
            }
            themes.get(dayItem.getThemeId()).setSelectedFlag(1);
            adapter.notifyDataSetChanged();
            // This is a preview only; nothing is stored until Done is pressed in
            // onOptionsItemSelected.
            toolbar.setBackgroundResource(settings.getPrimaryColor(selectedTheme));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // On Lollipop and later, the window must draw the system bar backgrounds and must
                // not have a translucent status bar for setStatusBarColor to take effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(settings.getPrimaryDarkColor(selectedTheme)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSettingClick(View v, ListItem listItem) {
    }

    @Override
    public void onFileItemClick(View v, FileItem fileItem) {
    }

    @Override
    public void onFilePlayClick(View v, FileItem fileItem, int position) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new CalendarSettings(this);
        new ActivityStyler(this, settings.getThemeStyleRes(), R.layout.activity_list);
        // Set to 1 on a fresh create, when the slide plays here, and to 2 after a restore, so
        // onStart plays the slide instead.
        launchCount = 1;
        if (savedInstanceState == null) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else {
            launchCount = 2;
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            callerType = extras.getInt("largeid.extra.CALLER_TYPE");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(settings.getString("caption_theme"));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundResource(settings.getCurrentPrimaryColor());
        TextView tv = (TextView) toolbar.findViewById(R.id.tvwActionTitle);
        tv.setVisibility(View.VISIBLE);

        FontLoader fontLoader = new FontLoader(this);
        Typeface typeface = fontLoader.loadBoldTypeface(settings.getFontBoldPath());

        tv.setTypeface(typeface, Typeface.BOLD);
        tv.setTextColor(Color.WHITE);
        tv.setText(settings.getString("caption_theme"));

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_close_white);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        themes = new ArrayList<>();

        // Caller 1 reads the main theme id. Every other caller reads its own slot, so the widget's
        // 202 shows the widget's current theme.
        switch (callerType) {
            case 1:
                selectedTheme = settings.getThemeId();
                break;
            default:
                selectedTheme = settings.getThemeIdAt(callerType);
                break;
        }

        // Each item's theme id is its index, which the lookup in onThemeClick depends on. A stored
        // theme outside 0 to 15 leaves no item marked.
        for (int idx = 0; idx < 16; idx++) {
            DayItem theme = new DayItem();
            theme.setThemeId(idx);
            theme.setIcon(settings.getCircleDrawable(idx));
            theme.setSelectedFlag(0);
            theme.setTitle(settings.getThemeCaption(idx));
            themes.add(theme);
            if (idx == selectedTheme) {
                theme.setSelectedFlag(1);
            }
        }

        adapter = new ColorAdapter(this, themes, this);
        recyclerView.setAdapter(adapter);
        recyclerView.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Setting no-auto-show to 1 and going back stores nothing, so the previewed theme is
            // discarded.
            settings.setNoAutoShowFragment(1);
            onBackPressed();
        } else if (id == R.id.action_done) {
            switch (callerType) {
                case 1:
                    // Saves the main theme and stores the rerun action, which the main screen is
                    // left to act on after this screen closes.
                    settings.setNoAutoShowFragment(0);
                    settings.setThemeId(selectedTheme);
                    settings.setFragmentAction("largeid.action.RERUN_ACTIVITY");
                    break;
                default:
                    // Saves into the caller's slot and broadcasts the daily-widget action to
                    // DailyReceiver so that the widgets can be redrawn with the new theme.
                    settings.setThemeIdAt(callerType, selectedTheme);
                    Intent intent = new Intent(this, DailyReceiver.class);
                    Bundle bundle = new Bundle();
                    intent.setAction("largeid.action.DAILY_WIDGET");
                    intent.putExtras(bundle);
                    sendBroadcast(intent);
                    break;
            }
            onBackPressed();
        }
        // The superclass result is returned even after the up and Done items have been handled
        // above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Plays the slide on starts after the first one following a fresh create, as in
        // InstallActivity.
        if (launchCount > 1) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else {
            if (launchCount == 1) {
                ++launchCount;
            }
        }
    }
}
