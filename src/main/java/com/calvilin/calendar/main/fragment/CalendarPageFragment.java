/*
 * Builds one month page of a calendar screen and fills it asynchronously. newInstance stores the
 * section type and number as arguments, and onCreateView turns the number into a page month and
 * year via the settings, inflates the layout for the type, wires swipe-to-refresh and calls
 * loadSection(0). The month data passes through the id task, the loader and a task for the type,
 * and the final callbacks hide the swipe spinner and broadcast HIDE_PROGRESS to match the
 * SHOW_PROGRESS sent on view creation. calendarData and pendingImageValue are shared by the
 * share-page paths, so showImages can hold back a forced rebuild until the data exists.
 */
package com.calvilin.calendar.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.adapter.CalendarGridAdapter;
import com.calvilin.calendar.main.adapter.EventListAdapter;
import com.calvilin.calendar.main.detail.CalendarImageTask;
import com.calvilin.calendar.main.detail.CalendarLoadTask;
import com.calvilin.calendar.main.detail.CalendarLoader;
import com.calvilin.calendar.main.detail.ScheduleListTask;
import com.calvilin.calendar.main.listener.CalendarResultListener;
import com.calvilin.calendar.main.listener.DateSelectListener;
import com.calvilin.calendar.main.listener.HolidayListener;
import com.calvilin.calendar.main.listener.ImageDataListener;
import com.calvilin.calendar.main.listener.ItemClickListener;
import com.calvilin.calendar.main.model.CalendarData;
import com.calvilin.calendar.main.model.CalendarImageResult;
import com.calvilin.calendar.main.model.DayItem;
import com.calvilin.calendar.main.model.FileItem;
import com.calvilin.calendar.main.model.ListItem;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.listener.PagedIdListener;
import com.calvilin.paging.PagedIdList;
import com.calvilin.paging.ReportPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One page whose layout and loading path depend on sectionType: 2 is the calendar grid with
 * holidays, 4 the event list and 10 the share images. Data arrives through chained async
 * callbacks: data.task.CalendarLoadTask reports to onIdsLoaded, CalendarLoader reports to onCalendarLoaded,
 * and then a task for the section runs.
 */
public class CalendarPageFragment extends Fragment implements PagedIdListener, ItemClickListener,
        CalendarResultListener, ImageDataListener, HolidayListener {

    /**
     * Set from getContext() in onCreateView and used by every task and adapter; it is also the
     * context that unregisters the receiver in onDetach.
     */
    private Context _context;

    /**
     * The attaching activity, cast in onAttach and passed to the grid adapter so date taps reach
     * it; cleared in onDetach.
     */
    private DateSelectListener host;
    private CalendarSettings prefs;

    /**
     * sectionType picks the layout and the load path; calendarType comes from the settings and is
     * the third argument of the id task.
     */
    private int sectionType, calendarType;
    /**
     * Page month and year resolved from the section number in onCreateView, with month 0 wrapped
     * to December of the previous year.
     */
    private int year, month;

    private ImageView calendarImage, prayerImage;
    private String calendarImagePath, prayerImagePath; // selected month image path

    private RecyclerView calendarRecycler, holidayRecycler, listRecycler;
    /**
     * Holds whichever EventListAdapter was created last, for either the event list or the holiday
     * list.
     */
    private RecyclerView.Adapter _adapter;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Null until the first onCalendarLoaded with a non-null result; showImages checks this to
     * decide whether images can be rebuilt right away.
     */
    private CalendarData calendarData;

    /**
     * Reset to 0 in onCalendarLoaded once the share page has used it.
     */
    private int pendingImageValue; // a swipe's 1, kept while the month data it waits for loads

    /**
     * Only the share page reacts to this broadcast. It reloads the month data, and that chain ends
     * in showImages(0), or showImages(1) for a swipe that waits for the data.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                switch (intent.getAction()) {
                    case "largeid.action.REFRESH_FRAGMENT":
                        // Pages of other types ignore the broadcast, though every page that
                        // attached without error is registered for it.
                        switch (sectionType) {
                            case 10: // share page
                                generateImages();
                                break;
                        }

                        break;
                }
            }
        }
    };

    /**
     * Both values go through the arguments bundle; onCreateView reads the two keys back.
     */
    public static CalendarPageFragment newInstance(int sectionType, int sectionNumber) {
        CalendarPageFragment fragment = new CalendarPageFragment();

        // passing parameter to the fragment
        Bundle args = new Bundle();
        args.putInt("largeid.extra.SECTION_NUMBER", sectionNumber);
        args.putInt("largeid.extra.SECTION_TYPE", sectionType);
        fragment.setArguments(args);

        return fragment;
    }

    /*
     * Switch the action bar and start loading the data of the selected month.
     */
    private void generateImages() {
        // The ACTIONBAR_TYPE 1 broadcast goes out before loading starts, then the id task gets the
        // page's year, month and calendar type and reports to onIdsLoaded. An exception, for
        // example from getActivity() after detach, is printed and the load is skipped.
        try {
            Intent intent = new Intent("largeid.action.FRAGMENT_CALENDAR");
            intent.putExtra("largeid.extra.ACTIONBAR_TYPE", 1);

            getActivity().sendBroadcast(intent); // change actionbar

            com.calvilin.calendar.data.task.CalendarLoadTask idTask = new com.calvilin.calendar.data.task.CalendarLoadTask(_context);
            idTask.setListener(this);
            idTask.execute(year, month, calendarType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * Load the page content; value 1 forces the share images to be rebuilt.
     */
    private void loadSection(int value) {
        // Types 2 and 4 restart the whole chain and ignore value; only the share page uses it, and
        // an unknown type does nothing.
        switch (sectionType) {
            case 2: // calendar page
                generateImages();
                break;
            case 4: // list page
                generateImages();
                break;
            case 10: // share page
                showImages(value);
                break;
        }
    }

    /*
     * Setup image share page.
     */
    private void setupShareView(View view) {
        // File names come from the settings' selected year, month and calendar type, not from this
        // page's year and month fields.
        String appImageDir = prefs.getDirectory("image");

        if (refreshLayout != null) refreshLayout.setRefreshing(true);

        int syear = prefs.getSelectedYear(); // year
        int smonth = prefs.getSelectedMonth(); // month
        int scaltype = prefs.getCalendarType(); // calendar type

        calendarImage = (ImageView) view.findViewById(R.id.imgCalendar);
        prayerImage = (ImageView) view.findViewById(R.id.imgPraytime);
        // "%02d" pads only single digits, so month 3 becomes "03" and a four-digit year is
        // unchanged; with calendar type 1 the calendar file is named "c1-" plus year plus "03.png"
        // and the prayer file "p-" plus year plus "03.png".
        String imageDate = String.format(Locale.getDefault(), "%02d", syear) +  String.format(Locale.getDefault(), "%02d", smonth);
        calendarImagePath = appImageDir + "/c" + scaltype + "-" + imageDate + ".png";
        prayerImagePath = appImageDir + "/p-" + imageDate + ".png";

        // The listeners read the path fields at tap time, so paths replaced later in
        // onImagesLoaded are the ones shared.
        calendarImage.setOnClickListener(new ImageView.OnClickListener(){
            public void onClick(View v) {
                shareImage(calendarImagePath);
            }
        });

        prayerImage.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                shareImage(prayerImagePath);
            }
        });

        // The prayer image shows unless the Islamic setting is 0.
        prayerImage.setVisibility(View.VISIBLE);
        if (prefs.getAppIslamic() == 0) prayerImage.setVisibility(View.GONE);
    }

    /*
     * Share image to other app.
     */
    private void shareImage(String imagePath) {
        try {
            // The image goes out as EXTRA_STREAM, with the app name as subject and a text suffix
            // naming the app and linking its store page through the package name; the app name is
            // also copied to the clipboard. Any exception is printed and nothing is shared.
            Uri uri = Uri.parse("file:///" + imagePath);
            String appName = prefs.getAppName(), url = "https://play.google.com/store/apps/details?id=" + prefs.getPackageName();

            String suffix = "\r\n----\r\nAyo gunakan " + appName + ". \r\nUnduh di: " + url;
            prefs.copyToClipboard(appName);

            final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/png");

            if (Build.VERSION.SDK_INT >= 11) {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
            shareIntent.putExtra(Intent.EXTRA_TEXT, suffix);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            startActivity(Intent.createChooser(shareIntent, prefs.getString("action_share")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Load calendar events.
     */
    private void loadEvents() {
        try {
            // Runs on the loaded month data and reports to onListLoaded, which fills the list
            // recycler.
            CalendarLoadTask loadTask = new CalendarLoadTask(_context, calendarData);
            loadTask.setListener(this);
            loadTask.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * Show images.
     */
    private void showImages(int value) {
        if (refreshLayout != null) refreshLayout.setRefreshing(true);

        // reloadImages becomes true on a forced refresh, when the calendar file is missing, or
        // when the prayer file is missing while the Islamic setting is 1; existing files are
        // decoded and shown in every case.
        boolean reloadImages = (value == 1);
        File imgFile = new File(calendarImagePath);

        if (imgFile.exists()) {
            Bitmap calendarBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            calendarImage.setImageBitmap(calendarBitmap);
        } else reloadImages = true;

        File prayerFile = new File(prayerImagePath);
        if (prayerFile.exists()) {
            Bitmap prayerBitmap = BitmapFactory.decodeFile(prayerFile.getAbsolutePath());
            prayerImage.setImageBitmap(prayerBitmap);
        } else if (prefs.getAppIslamic() == 1) reloadImages = true;

        // The spinner is hidden after decoding; a started image task hides it again in
        // onImagesLoaded.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);

        if (reloadImages) {
            // Regeneration needs the month data. On the first share-page load calendarData is
            // still null, so only existing files are shown until a refresh broadcast or a swipe
            // loads the data.
            if (calendarData != null) {
                // Reports to onImagesLoaded, which swaps in the new drawables and paths.
                CalendarImageTask calendarImageTask = new CalendarImageTask(_context, calendarData);
                calendarImageTask.setListener(this);
                calendarImageTask.execute();
                return;
            } else if (value == 1) {
                // Trace: a swipe before any data calls showImages(1) and lands here;
                // generateImages leads to onCalendarLoaded, which calls showImages(1) again with
                // calendarData now set, so the image task runs.
                pendingImageValue = 1;
                generateImages();
                return;
            }
        }
        // No task reports back, so the progress is hidden here.
        onImagesLoaded(null);
    }

    /*
     * Show calendar with date view and holiday list view.
     */
    private void setupCalendarView(View view) {
        try {
            // Seven columns, so the day cells wrap into rows of seven.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(_context, 7);
            calendarRecycler = (RecyclerView) view.findViewById(R.id.rvCalendar);
            // Tells RecyclerView that content changes do not change its own size.
            calendarRecycler.setHasFixedSize(true);
            calendarRecycler.setLayoutManager(layoutManager);

            layoutManager = new LinearLayoutManager(_context);
            holidayRecycler = (RecyclerView) view.findViewById(R.id.rvHoliday);
            holidayRecycler.setHasFixedSize(true);
            holidayRecycler.setLayoutManager(layoutManager);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called only from onCalendarLoaded for the calendar page: replaces the grid adapter with one
     * built on the new data, then starts the holiday task, whose callback hides the progress. The
     * separate try blocks let holidays load even if building the grid throws.
     */
    private void loadCalendar() {
        try {
            if (calendarRecycler != null) {
                CalendarGridAdapter adapter = new CalendarGridAdapter(_context, calendarData, host); // create new adapter
                calendarRecycler.setAdapter(adapter); // set adapter
                calendarRecycler.invalidate(); // refresh view
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (holidayRecycler != null) {
                ScheduleListTask holidayTask = new ScheduleListTask(calendarData);
                holidayTask.setListener(this);
                holidayTask.execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Setup list page.
     */
    private void setupListView(View view) {
        try {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(_context);
            listRecycler = (RecyclerView) view.findViewById(R.id.rvListItem);

            listRecycler.setHasFixedSize(true);
            listRecycler.setLayoutManager(layoutManager);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Item clicks are accepted but do nothing on this page.
     */
    @Override
    public void onThemeClick(View view, DayItem item) {

    }

    @Override
    public void onFileItemClick(View view, FileItem item) {

    }

    @Override
    public void onFilePlayClick(View view, FileItem item, int position) {

    }

    @Override
    public void onSettingClick(View view, ListItem item) {

    }

    @Override
    public void onIdsLoaded(PagedIdList result) {
        // A null id list ends the chain here; otherwise the loader turns the ids into month data
        // and reports to onCalendarLoaded.
        if (result != null) {
            try {
                CalendarLoader calendarLoader = new CalendarLoader(_context, result);
                calendarLoader.setListener(this);
                calendarLoader.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onCalendarLoaded(CalendarData result) {
        // A null result leaves any earlier calendarData in place and loads nothing.
        if (result != null) {
            try {
                calendarData = result; // save data

                switch (sectionType) {
                    case 2: // calendar page
                        loadCalendar();
                        break;
                    case 4: // list page
                        loadEvents();
                        break;
                    case 10: // share page
                        // Using and then clearing the flag means only the first data arrival after
                        // a held-back swipe forces a rebuild; later refresh broadcasts reload with
                        // 0.
                        showImages(pendingImageValue);
                        pendingImageValue = 0;
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onImagesLoaded(CalendarImageResult result) {
        // A null result skips the image update and only hides the progress, which is how
        // showImages ends when it starts no task.
        if (result != null) {
            try {
                Drawable calendarDrawable = result.getImage();
                Drawable prayerDrawable = result.getPrayerImage();

                if (prayerDrawable != null) {
                    if (prayerImage != null) prayerImage.setImageDrawable(prayerDrawable);
                }

                if (calendarDrawable != null) {
                    if (calendarImage != null) calendarImage.setImageDrawable(calendarDrawable);
                }

                // Later taps share the files the task reports instead of the paths built in
                // setupShareView; a path the task does not report keeps the one built there.
                if (result.getPath() != null) calendarImagePath = result.getPath();
                if (result.getPrayerImagePath() != null) prayerImagePath = result.getPrayerImagePath();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            if (refreshLayout != null) refreshLayout.setRefreshing(false);

            // Matches the SHOW_PROGRESS sent in onCreateView; the CLOSE_DRAWER extra 1 goes with
            // it.
            Intent intent = new Intent("largeid.action.HIDE_PROGRESS");
            intent.putExtra("largeid.action.CLOSE_DRAWER", 1);

            getActivity().sendBroadcast(intent); // hide progress bar
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onListLoaded(ArrayList<ReportPage> result) {
        try {
            if (listRecycler != null) {
                // A new adapter for each result replaces the old list contents entirely.
                _adapter = new EventListAdapter(_context, result);
                listRecycler.setAdapter(_adapter);
                listRecycler.invalidate();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (refreshLayout != null) refreshLayout.setRefreshing(false);

            Intent intent = new Intent("largeid.action.HIDE_PROGRESS");
            intent.putExtra("largeid.action.CLOSE_DRAWER", 1);

            getActivity().sendBroadcast(intent); // hide progress bar
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onHolidaysLoaded(ArrayList<ReportPage> result) {
        try {
            // Runs only after loadCalendar found holidayRecycler non-null and started the holiday
            // task.
            _adapter = new EventListAdapter(_context, result);
            holidayRecycler.setAdapter(_adapter);
            holidayRecycler.invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (refreshLayout != null) refreshLayout.setRefreshing(false);

            Intent intent = new Intent("largeid.action.HIDE_PROGRESS");
            intent.putExtra("largeid.action.CLOSE_DRAWER", 1);

            getActivity().sendBroadcast(intent); // hide progress bar
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The cast requires the host activity to implement DateSelectListener; if it does not,
            // the ClassCastException is caught, host stays null and the receiver is not registered
            // for that attach.
            host = (DateSelectListener) getActivity();
            context.registerReceiver(refreshReceiver, new IntentFilter("largeid.action.REFRESH_FRAGMENT")); // register refresh receiver
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _context = getContext();
        prefs = new CalendarSettings(_context);

        // Shown here and hidden by whichever callback ends this page's load chain.
        Intent intent = new Intent("largeid.action.SHOW_PROGRESS");
        getActivity().sendBroadcast(intent); // show progress bar

        View view;
        Bundle args = getArguments();

        // The blank layout stays when arguments are missing, the type is unknown, or setup throws
        // before reinflating.
        view = inflater.inflate(R.layout.fragment_blank, container, false);

        if (args != null) {
            try {
                int stype = args.getInt("largeid.extra.SECTION_TYPE");
                int sectionNumber = args.getInt("largeid.extra.SECTION_NUMBER");

                month = prefs.getPageMonth(sectionNumber);
                year = prefs.getPageYear(sectionNumber);
                calendarType = prefs.getCalendarType();

                // Example: a section number that maps to month 0 of year Y shows December of year
                // Y-1.
                if (month == 0) {
                    month = 12;
                    year --;
                }

                sectionType = stype;

                switch (sectionType) {
                    case 2: // calendar page
                        view = inflater.inflate(R.layout.page_calendar, container, false);
                        setupCalendarView(view);
                        break;
                    case 4: // list page
                        view = inflater.inflate(R.layout.page_list, container, false);
                        setupListView(view);
                        break;
                    case 10: // share page
                        view = inflater.inflate(R.layout.page_share, container, false);
                        setupShareView(view);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Looked up in whatever layout was inflated; a layout without it leaves refreshLayout
        // null, and each use checks for that.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            refreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // A swipe calls loadSection(1), forcing a share-image rebuild; other
                            // pages reload just as on the first load.
                            refreshLayout.setRefreshing(true);
                            loadSection(1);
                        }
                    }
            );
        }

        // The first load does not force, so the share page shows existing files first.
        loadSection(0);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Clearing host drops the activity reference; the unregister matches the registration
            // made in onAttach.
            host = null;
            _context.unregisterReceiver(refreshReceiver); // unregister refresh broadcast
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
