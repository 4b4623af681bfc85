package com.calvilin.calendar.main.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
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
import com.calvilin.calendar.main.adapter.FileAdapter;
import com.calvilin.calendar.main.detail.FileListTask;
import com.calvilin.calendar.main.listener.ImageDataListener;
import com.calvilin.calendar.main.listener.ItemsCallback;
import com.calvilin.calendar.main.model.DayItem;
import com.calvilin.calendar.main.model.FileItem;
import com.calvilin.calendar.main.model.ListItem;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.ui.FontLoader;
import com.calvilin.theme.ActivityStyler;

import java.util.ArrayList;

/**
 * Shows a list of selectable files
 */
public class FileActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener,
        ImageDataListener, ItemsCallback {
    private Context context;
    private CalendarSettings settings;
    private ArrayList<FileItem> items;
    private RecyclerView recyclerView;
    private FileItem selectedItem;
    private String fontNormalName;
    private String fontBoldName;
    private String fontNormalPath;
    private String fontBoldPath;
    private String headerImage;
    private String actionBarTitle;
    private String rootPath;
    private int callerType;
    private int openState;
    private int pendingScroll;
    private int dialogType;
    private RecyclerView.Adapter adapter;
    private ImageDataListener listener;
    /**
     * Passed to every load as the second task argument; onCreate chooses it from dialogType.
     */
    String selectedPath = "";

    /**
     * Clears selections on folders
     */
    private void clearSelection() {
        for (int i = 0; i < items.size(); i += 1) {
            FileItem item = items.get(i);
            item.setSelected(false);
        }
    }

    /**
     * Asynchronously load list of files
     */
    private void loadFiles(String path) {
        // The result arrives in onFileItemsLoaded, which replaces both the list and the adapter.
        FileListTask task = new FileListTask(this, dialogType);
        task.setListener(this);
        task.execute(path, selectedPath);
    }

    /**
     * Not implemented
     */
    @Override
    public void onThemeClick(View button, DayItem item) {

    }

    /**
     * Handles selection of files and navigation into folders
     */
    @Override
    public void onFileItemClick(View button, FileItem item) {
        int type = item.getType();
        // Type 1 is a file that can be picked; types 0 and 2 open the entry's folder
        // path.
        if (type == 1) { // Selectable file
            switch (dialogType) {
                case 1: // Normal fonts
                    // Only one font stays selected, so every mark is cleared before this one is
                    // set.
                    clearSelection();
                    fontNormalName = item.getTitle();
                    fontNormalPath = item.getPath();
                    item.setSelected(true);
                    // Requires getIndex() to match the item's position in the list, or a different
                    // entry is overwritten.
                    items.set(item.getIndex(), item);
                    break;
                case 2: // Bold fonts
                    clearSelection();
                    fontBoldName = item.getTitle();
                    fontBoldPath = item.getPath();
                    item.setSelected(true);
                    items.set(item.getIndex(), item);
                    break;
                case 7: // Header images
                    clearSelection();
                    // clearSelection has just cleared this item as well, so the toggle always
                    // selects it; headerImage follows the click either way.
                    item.setSelected(!item.isSelected());
                    items.set(item.getIndex(), item);
                    headerImage = item.getPath();
                    break;
                case 8:
                    // Several items may stay selected here; a click flips only this one.
                    item.setSelected(!item.isSelected());
                    items.set(item.getIndex(), item);
                    break;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (type == 0) { // Load the entry's path
            // Asks onFileItemsLoaded to scroll once the new folder arrives.
            pendingScroll = 1;
            loadFiles(item.getPath());
        } else if (type == 2) { // Load the entry's path
            pendingScroll = 1;
            loadFiles(item.getPath());
        }
    }

    /**
     * Resets the play state of all other items and keeps the clicked item as the selected one
     */
    @Override
    public void onFilePlayClick(View button, FileItem item, int position) {
        // Clears playState on every other item and keeps the clicked item's value; adapter must
        // already exist, so this needs a completed load.
        for (FileItem it : items) {
            if (item != it) {
                it.setPlayState(0);
            }
        }
        // Kept so onCompletion can reset this item when playback ends.
        selectedItem = item;
        adapter.notifyDataSetChanged();
        recyclerView.invalidate();
    }

    /**
     * Not implemented
     */
    @Override
    public void onSettingClick(View button, ListItem item) {

    }

    /**
     * Shows the loaded items and scrolls to the given position after a folder change
     */
    @Override
    public void onFileItemsLoaded(ArrayList<FileItem> items, int scrollPosition) {
        this.items = items;
        // A null list replaces items but leaves the previous adapter on screen.
        if (this.items != null) {
            adapter = new FileAdapter(context, this.items, listener);
            recyclerView.setAdapter(adapter);
            if (pendingScroll == 1) {
                // scrollPosition is the scroll target; 0 or an index past the end skips scrolling.
                // With 10 items and scrollPosition 4, the list opens at row 4.
                if (scrollPosition > 0 && scrollPosition < this.items.size()) {
                    recyclerView.scrollToPosition(scrollPosition);
                }
            }
            recyclerView.invalidate();
            pendingScroll = 0;
            if (dialogType == 99
                    && this.items.size() > 1) {
                // Built from the entry at index 1, so path /a and title b give /a/b; lists
                // with fewer than two entries keep the old rootPath.
                rootPath = this.items.get(1).getPath() + "/" + this.items.get(1).getTitle();
            }
        }
    }

    /**
     * Slide transition on return to previous activity
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * Resets the selected item when playback completes
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        // selectedItem and adapter must already be set; only onFilePlayClick assigns
        // selectedItem.
        selectedItem.setPlayState(0);
        adapter.notifyDataSetChanged();
        recyclerView.invalidate();
    }

    /**
     * Initializes the activity and loads the file list
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set context
        context = this;
        // Get calendar settings
        settings = new CalendarSettings(this);
        // Assign callback listener
        listener = this;
        // Set activity theme
        new ActivityStyler(this, settings.getThemeStyleRes(), R.layout.activity_list, 1);
        // Get font names and paths
        fontNormalName = settings.getFontNormalName();
        // Starting from the saved fonts means pressing Done without a new pick writes the same
        // values back.
        fontBoldName = settings.getFontBoldName();
        fontNormalPath = settings.getFontNormalPath();
        fontBoldPath = settings.getFontBoldPath();
        // Stays empty unless the caller is header selection.
        headerImage = "";
        // Set activity transition
        openState = 1;
        if (savedInstanceState == null) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else {
            openState = 2;
        }
        // Get caller id
        Bundle extras = getIntent().getExtras();
        // Without extras, callerType and dialogType stay 0: no branch below matches, and Done
        // saves nothing.
        if (extras != null) {
            callerType = extras.getInt("largeid.extra.CALLER_TYPE");
            actionBarTitle = extras.getString("largeid.extra.ACTIONBAR_TITLE");
            dialogType = extras.getInt("largeid.extra.DIALOG_TYPE");
            // rootPath is set only for caller type 1; dialog type 99 below reads it, so any other
            // caller passes it on as null.
            switch (callerType) {
                case 1:
                    rootPath = settings.getAppDirectory();
                    break;
                case 100: // Header selection
                    int currentMonth = settings.getSelectedMonth();
                    headerImage = settings.getHeaderImage(currentMonth);
                    break;
            }
        }
        // Set action bar style
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(settings.getCurrentPrimaryColor());
        TextView textView = (TextView) toolbar.findViewById(R.id.tvwActionTitle);
        textView.setVisibility(View.VISIBLE);
        textView.setTypeface(new FontLoader(this).loadBoldTypeface(settings.getFontBoldPath()), Typeface.BOLD);
        textView.setTextColor(Color.WHITE);
        // An empty or missing title leaves both title views unset.
        if (actionBarTitle != null && actionBarTitle.length() > 0) {
            toolbar.setTitle(actionBarTitle);
            textView.setText(actionBarTitle);
        }
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Display action bar icon
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_close_white);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Initialize recycler view
        recyclerView = (RecyclerView) findViewById(R.id.rvList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // Initialize page flag
        pendingScroll = 0;
        // Load file list
        String path = settings.getLastPath(dialogType);
        // Types without a case keep selectedPath empty.
        switch (dialogType) {
            case 1: // Normal fonts
                selectedPath = fontNormalPath;
                break;
            case 2: // Bold fonts
                selectedPath = fontBoldPath;
                break;
            case 7:
                selectedPath = headerImage;
                break;
            case 99: // Root folder
                selectedPath = rootPath;
                path = settings.getAppDirectory();
                break;
        }
        loadFiles(path);
    }

    /**
     * Add menu handling
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    /**
     * Saves selected file to settings and destroys activity
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Saves only what matches the caller: caller 1 with dialog type 7 or 8 stores nothing, and
        // header images are stored only for caller 100.
        if (id == R.id.action_done) {
            switch (callerType) {
                case 1:
                    switch (dialogType) {
                        case 1: // Normal fonts
                            settings.setFontNormalName(fontNormalName);
                            settings.setFontNormalPath(fontNormalPath);
                            settings.setFragmentAction("largeid.action.RERUN_ACTIVITY");
                            break;
                        case 2: // Bold fonts
                            settings.setFontBoldName(fontBoldName);
                            settings.setFontBoldPath(fontBoldPath);
                            settings.setFragmentAction("largeid.action.RERUN_ACTIVITY");
                            break;
                        case 99: // Root folder
                            settings.setRootPath(rootPath);
                            settings.setFragmentAction("largeid.action.RERUN_ACTIVITY");
                            break;
                    }
                    break;
                case 100: // Header selection
                    int month = settings.getSelectedMonth();
                    settings.setHeaderImage(month, headerImage);
                    settings.setResetMainActivity(1);
                    break;
            }
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first start was already animated in onCreate; later starts and restored instances
        // slide here.
        if (openState > 1) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else if (openState == 1) {
            openState += 1;
        }
    }
}
