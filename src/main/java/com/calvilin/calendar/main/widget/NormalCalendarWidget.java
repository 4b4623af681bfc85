/*
 * Shows the current month as a grid on a home-screen widget, in the calendar system chosen in
 * settings. onUpdate stores the widget ids and manager, and loadCalendar reads today's database
 * entry to get the year and month. It then starts CalendarLoadTask, whose result arrives in
 * onIdsLoaded; that starts CalendarLoader, whose result arrives in onCalendarLoaded. populateViews
 * then builds the RemoteViews and pushes them to the stored ids. The async callbacks take no
 * context or manager, so they rely on the fields set earlier in this same instance.
 */
package com.calvilin.calendar.main.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.model.CalendarData;
import com.calvilin.calendar.main.model.CalendarDay;
import com.calvilin.calendar.main.listener.ItemClickListener;
import com.calvilin.calendar.main.detail.CalendarLoader;
import com.calvilin.calendar.main.wizard.InstallActivity;
import com.calvilin.calendar.main.wizard.ThemeActivity;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.almanac.calendar.data.db.CalendarDatabase;
import com.calvilin.calendar.data.task.CalendarLoadTask;
import com.calvilin.core.data.db.model.ReportEntry;
import com.calvilin.listener.PagedIdListener;
import com.calvilin.paging.PagedIdList;

import java.util.ArrayList;

public class NormalCalendarWidget extends AppWidgetProvider
        implements PagedIdListener, ItemClickListener {
    private CalendarSettings settings;

    private String[] dayNames;
    private Resources resources;
    /**
     * Parsed from today's entry in loadCalendar and later shown as plain numbers in the widget
     * header by populateViews.
     */
    private int year, month;
    /**
     * Set only on the onUpdate path. On the onEnabled path it stays null in this instance, and
     * populateViews then builds the views but does not push them.
     */
    private AppWidgetManager appWidgetManager;
    private Context context;
    private int[] appWidgetIds;

    /**
     * Runs on each widget update and on enable. The calendar type picks which column of today's
     * database entry holds the "year-month" text, and the year and month are parsed from it. The
     * loading then continues asynchronously through onIdsLoaded and onCalendarLoaded.
     */
    private void loadCalendar(Context cx)
    {
        // Context, settings, resources and day names are kept in fields because populateViews runs
        // later from a loader callback that receives only the calendar data.
        context = cx;
        settings = new CalendarSettings(context);
        resources = context.getResources();
        dayNames = settings.getDayNamesShort();
        int dateType = settings.getCalendarType();

        String formattedToday = settings.getFormattedToday();
        CalendarDatabase calendarDb = new CalendarDatabase(context);
        calendarDb.open();
        // The database is opened for this single lookup and closed straight away; only the
        // returned entry is used after that.
        ReportEntry entry = calendarDb.findDateByColumn(formattedToday, 0);
        calendarDb.close();
        String periode = "";
        // Types 0 to 4 each pick one date column of the entry. Any other type leaves periode
        // empty, and the parseInt below then throws on the empty text.
        switch (dateType) {
            case 0:
                periode = entry.getMasehiDate();
                break;
            case 1:
                periode = entry.getHijriDate();
                break;
            case 2:
                periode = entry.getJawaDate();
                break;
            case 3:
                periode = entry.getCandraDate();
                break;
            case 4:
                periode = entry.getSuryaDate();
                break;
        }

        // The text before the first dash becomes the year and the text after it the month; for
        // "12-3" that is year 12 and month 3. Any further parts are ignored, and text without a
        // dash throws on dateArray[1].
        String[] dateArray = periode.split("-");
        year = Integer.parseInt(dateArray[0]);
        month = Integer.parseInt(dateArray[1]);

        // This instance is the listener, so the task's result comes back through onIdsLoaded.
        CalendarLoadTask loader = new CalendarLoadTask(context);
        loader.setListener(this);
        loader.execute(year, month, dateType);
    }

    /**
     * Stores the manager before loading so that populateViews has a target when the async chain
     * finishes.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager)
    {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        loadCalendar(context);
    }

    /**
     * Built for every date cell. The fragment-type extra is stored by InstallActivity.onCreate. If
     * building fails the method returns null, and the cell is then given a null click intent.
     */
    private PendingIntent createInstallIntent(Context context) {
        PendingIntent pendingIntent = null;
        try {
            Intent intent = new Intent(context, InstallActivity.class);
            intent.putExtra("largeid.extra.FRAGMENT_TYPE", 2);
            // With FLAG_UPDATE_CURRENT, a later call with the same request code and an equal
            // intent updates the extras of the existing PendingIntent instead of adding another
            // one.
            pendingIntent = PendingIntent.getActivity(context, 200010,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pendingIntent;
    }

    /**
     * Opens a fixed web address in the browser when the web text in the widget is tapped, and
     * returns null if building the intent fails.
     */
    private PendingIntent createWebIntent(Context context) {
        PendingIntent pendingIntent = null;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the browser open in its own task, since the tap comes from the home
            // screen and not from one of this app's activities.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("http://www.appsite.example"));
            pendingIntent = PendingIntent.getActivity(context, 200020,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pendingIntent;
    }

    /**
     * Passes caller type 202 to ThemeActivity, which saves its choice in theme slot 202.
     * populateViews reads the same slot, so a theme picked there styles this widget after the next
     * redraw.
     */
    private PendingIntent createThemeIntent(Context context) {
        PendingIntent pendingIntent = null;
        try {
            Intent intent = new Intent(context, ThemeActivity.class);
            intent.putExtra("largeid.extra.CALLER_TYPE", 202);
            pendingIntent = PendingIntent.getActivity(context, 200060,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pendingIntent;
    }

    @Override
    public void onCalendarLoaded(CalendarData calendarData) {
        populateViews(calendarData);

    }

    @Override
    public void onIdsLoaded(PagedIdList pagedIdList) {
        if (pagedIdList != null) {
            CalendarLoader loader = new CalendarLoader(context, pagedIdList);
            loader.setListener(this);
            loader.execute();
        }
    }

    /**
     * Rebuilds the whole widget layout on each call. A null day list means nothing is pushed at
     * all.
     */
    public void populateViews(CalendarData mainData)
    {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.normal_calendar_widget);
        ArrayList<CalendarDay> dayArray = mainData.getDays();
        if (dayArray != null) {
            remoteView.setTextViewText(R.id.txtWidgetMonth, String.valueOf(month));
            remoteView.setTextViewText(R.id.txtWidgetYear, String.valueOf(year));
            remoteView.setInt(R.id.txtWidgetMonth, "setVisibility", View.VISIBLE);
            remoteView.setInt(R.id.txtWidgetYear, "setVisibility", View.VISIBLE);

            // Slot 202 is the same slot that ThemeActivity writes when it is opened from this
            // widget's theme button.
            int themeId = settings.getThemeIdAt(202);
            int resource = settings.getCornerTransparentDrawable(themeId);
            int themeWidgetColor = settings.getWidgetColor();
            // Widget color 0 uses the opaque corner background with white header text. Any other
            // value keeps the transparent corner background and uses black text.
            if (themeWidgetColor == 0) {
                resource = settings.getCornerDrawable(themeId);
                remoteView.setTextColor(R.id.txtWidgetMonth, resources.getColor(R.color.colorTextWhite));
                remoteView.setTextColor(R.id.txtWidgetYear, resources.getColor(R.color.colorTextWhite));
            } else {
                remoteView.setTextColor(R.id.txtWidgetMonth, resources.getColor(R.color.colorTextBlack));
                remoteView.setTextColor(R.id.txtWidgetYear, resources.getColor(R.color.colorTextBlack));
            }
            remoteView.setInt(R.id.linWidgetCalendar, "setBackgroundResource", resource);
            remoteView.setInt(R.id.btnTheme, "setBackgroundResource",
                    settings.getCircleTransparentDrawable(themeId));
            remoteView.setInt(R.id.btnTheme, "setImageResource",
                    settings.getWhiteIcon(12));
            remoteView.setInt(R.id.btnTheme, "setVisibility", View.VISIBLE);
            remoteView.setOnClickPendingIntent(R.id.textWeb, createWebIntent(context));
            remoteView.setOnClickPendingIntent(R.id.btnTheme, createThemeIntent(context));
            // All seven rows are made visible first so that each redraw starts from the same
            // state, and the switch below then hides the unused trailing rows.
            remoteView.setInt(R.id.linConWeek0, "setVisibility", View.VISIBLE);
            remoteView.setInt(R.id.linConWeek1, "setVisibility", View.VISIBLE);
            remoteView.setInt(R.id.linConWeek2, "setVisibility", View.VISIBLE);
            remoteView.setInt(R.id.linConWeek3, "setVisibility", View.VISIBLE);
            remoteView.setInt(R.id.linConWeek4, "setVisibility", View.VISIBLE);
            remoteView.setInt(R.id.linConWeek5, "setVisibility", View.VISIBLE);
            remoteView.setInt(R.id.linConWeek6, "setVisibility", View.VISIBLE);
            // The count includes the header row of seven names. For example, 42 entries give 6 and
            // hide only linConWeek6, 35 entries give 5 and hide rows 5 and 6, and 49 entries give
            // 7 and hide none. Integer division drops a partial row, so 40 entries also give 5.
            int numberOfWeek = dayArray.size() / 7;
            switch (numberOfWeek) {
                case 4:
                    remoteView.setInt(R.id.linConWeek4, "setVisibility", View.GONE);
                    remoteView.setInt(R.id.linConWeek5, "setVisibility", View.GONE);
                    remoteView.setInt(R.id.linConWeek6, "setVisibility", View.GONE);
                    break;
                case 5:
                    remoteView.setInt(R.id.linConWeek5, "setVisibility", View.GONE);
                    remoteView.setInt(R.id.linConWeek6, "setVisibility", View.GONE);
                    break;
                case 6:
                    remoteView.setInt(R.id.linConWeek6, "setVisibility", View.GONE);
                    break;
            }

            // 42 cells make six rows of seven. The loop below maps entry i to index i - 7, so
            // entry 7 fills linConDate1 and entry 48 fills linConDate42.
            int[] DATE_CONTAINERS = {
                    R.id.linConDate1,  R.id.linConDate2,  R.id.linConDate3,  R.id.linConDate4,  R.id.linConDate5,
                    R.id.linConDate6,  R.id.linConDate7,  R.id.linConDate8,  R.id.linConDate9,  R.id.linConDate10,
                    R.id.linConDate11, R.id.linConDate12, R.id.linConDate13, R.id.linConDate14, R.id.linConDate15,
                    R.id.linConDate16, R.id.linConDate17, R.id.linConDate18, R.id.linConDate19, R.id.linConDate20,
                    R.id.linConDate21, R.id.linConDate22, R.id.linConDate23, R.id.linConDate24, R.id.linConDate25,
                    R.id.linConDate26, R.id.linConDate27, R.id.linConDate28, R.id.linConDate29, R.id.linConDate30,
                    R.id.linConDate31, R.id.linConDate32, R.id.linConDate33, R.id.linConDate34, R.id.linConDate35,
                    R.id.linConDate36, R.id.linConDate37, R.id.linConDate38, R.id.linConDate39, R.id.linConDate40,
                    R.id.linConDate41, R.id.linConDate42
            };

            int[] DATE_LABELS = {
                    R.id.txtMasehiDate1,  R.id.txtMasehiDate2,  R.id.txtMasehiDate3,  R.id.txtMasehiDate4,
                    R.id.txtMasehiDate5,  R.id.txtMasehiDate6,  R.id.txtMasehiDate7,  R.id.txtMasehiDate8,
                    R.id.txtMasehiDate9,  R.id.txtMasehiDate10, R.id.txtMasehiDate11, R.id.txtMasehiDate12,
                    R.id.txtMasehiDate13, R.id.txtMasehiDate14, R.id.txtMasehiDate15, R.id.txtMasehiDate16,
                    R.id.txtMasehiDate17, R.id.txtMasehiDate18, R.id.txtMasehiDate19, R.id.txtMasehiDate20,
                    R.id.txtMasehiDate21, R.id.txtMasehiDate22, R.id.txtMasehiDate23, R.id.txtMasehiDate24,
                    R.id.txtMasehiDate25, R.id.txtMasehiDate26, R.id.txtMasehiDate27, R.id.txtMasehiDate28,
                    R.id.txtMasehiDate29, R.id.txtMasehiDate30, R.id.txtMasehiDate31, R.id.txtMasehiDate32,
                    R.id.txtMasehiDate33, R.id.txtMasehiDate34, R.id.txtMasehiDate35, R.id.txtMasehiDate36,
                    R.id.txtMasehiDate37, R.id.txtMasehiDate38, R.id.txtMasehiDate39, R.id.txtMasehiDate40,
                    R.id.txtMasehiDate41, R.id.txtMasehiDate42
            };

            int[] DAY_LABELS =
                    {R.id.txtMasehiDay1, R.id.txtMasehiDay2, R.id.txtMasehiDay3, R.id.txtMasehiDay4,
                            R.id.txtMasehiDay5, R.id.txtMasehiDay6, R.id.txtMasehiDay7};

            int[] DAY_CONTAINERS =
                    {R.id.linConDay1, R.id.linConDay2, R.id.linConDay3, R.id.linConDay4,
                            R.id.linConDay5, R.id.linConDay6, R.id.linConDay7};
            String labelString;
            int textColor;
            // the first seven entries are the weekday headers, the rest are date cells
            for (int i = 0; i < dayArray.size() && i < DATE_LABELS.length + 7; i++) {
                CalendarDay day = dayArray.get(i);
                int backgroundStyle = day.getBackgroundStyle();
                int textStyle = day.getTextStyle();
                // The day's text style selects a color resource through settings, which is then
                // resolved to an actual color.
                int primaryDarkColor = settings.getPrimaryDarkColor(textStyle);
                textColor = resources.getColor(primaryDarkColor);
                if (i < 7) {
                    int selectorRes =  settings.getCornerSelectorDrawable(backgroundStyle);
                    if (themeWidgetColor == 0) {
                        selectorRes = settings.getSelectorDrawable(backgroundStyle);
                    }
                    // Header labels come from the short day names in settings, not from the day's
                    // own label; dayNames is indexed by the same i from 0 to 6.
                    labelString = dayNames[i];
                    remoteView.setTextViewText(DAY_LABELS[i], labelString);
                    remoteView.setTextColor(DAY_LABELS[i], textColor);
                    remoteView.setInt(DAY_CONTAINERS[i], "setBackgroundResource", selectorRes);
                } else {
                    // As in the header branch, widget color 0 uses the plain selector background
                    // and any other value uses the corner selector.
                    int selectorRes =  settings.getCornerSelectorDrawable(backgroundStyle);
                    if (themeWidgetColor == 0) {
                        selectorRes =  settings.getSelectorDrawable(backgroundStyle);
                    }
                    labelString = day.getLabel();
                    remoteView.setTextViewText(DATE_LABELS[i - 7], labelString);
                    remoteView.setTextColor(DATE_LABELS[i - 7], textColor);
                    // Every date cell gets the same intent, so tapping any date opens
                    // InstallActivity with the same extras.
                    remoteView.setOnClickPendingIntent(DATE_CONTAINERS[i - 7], createInstallIntent(context));
                    remoteView.setInt(DATE_CONTAINERS[i - 7], "setBackgroundResource", selectorRes);
                }

            }
            // The progress bar is hidden only once the grid has been filled, so it shows until the
            // first successful load.
            remoteView.setInt(R.id.progressBar, "setVisibility", View.GONE);
            if (appWidgetManager != null) {
                // The same views go to every id stored by onUpdate in one call.
                appWidgetManager.updateAppWidget(appWidgetIds, remoteView);
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onEnabled(Context context) {
        // Loads without setting the manager or the ids, so on this path the grid is built but not
        // pushed.
        loadCalendar(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every id shows the same month, so one load renders them all.
        this.appWidgetIds = appWidgetIds;
        updateWidget(context, appWidgetManager);
    }

}
