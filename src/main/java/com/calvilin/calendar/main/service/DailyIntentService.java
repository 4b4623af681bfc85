/*
 * Runs the app's daily background work on a worker thread, driven by actions that DailyReceiver
 * forwards from alarms. The DAILY_ALARM action refreshes both widget types and, while 07:00 today
 * is still ahead, gathers today's holiday and important-date captions into the shared messages
 * list. If it finds any, it sets a one-shot alarm for 07:00 that carries the notice text in its
 * extras. That alarm comes back through DailyReceiver as the NOTIFY action, and showNotification
 * builds the notice from those extras. Each handled action then releases the wake lock that
 * DailyReceiver took.
 */
package com.calvilin.calendar.main.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.calvilin.calendar.main.widget.LargeCalendarWidget;
import com.calvilin.calendar.main.widget.NormalCalendarWidget;
import com.calvilin.calendar.main.wizard.InstallActivity;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.almanac.calendar.data.db.CalendarDatabase;
import com.calvilin.core.data.db.model.DetailRecord;
import com.calvilin.core.data.db.model.GridState;
import com.calvilin.core.data.db.model.ReportEntry;
import com.calvilin.paging.ListItemInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DailyIntentService extends IntentService {

    /**
     * Captions gathered for one run. notifyImportantEvents replaces it with a new list before
     * calling the two collectors, which append to it, so they must not run before that reset.
     */
    private ArrayList<ListItemInfo> messages;

    public DailyIntentService() {
        super("DailyIntentService");
    }

    /**
     * Splits the date on "-" as year, month, day and the time on ":" as hour, minute and optional
     * second, then builds a default-zone GregorianCalendar. A month field of "3" becomes index 2
     * because Calendar months start at 0. A non-numeric field is logged and yields 0.
     */
    private long toEpochSeconds(String date, String time) {
        long result = 0;
        try {
            String[] dateArr = date.split("-");
            String[] timeArr = time.split(":");
            int year = Integer.parseInt(dateArr[0]);
            int month = Integer.parseInt(dateArr[1]);
            int day = Integer.parseInt(dateArr[2]);
            int hour = Integer.parseInt(timeArr[0]);
            int minutes = Integer.parseInt(timeArr[1]);
            int seconds = 0;
            if (timeArr.length == 3) {
                seconds = Integer.parseInt(timeArr[2]);
            }
            GregorianCalendar gc = new GregorianCalendar(year, month - 1, day, hour, minutes, seconds);
            // Milliseconds are divided by 1000 so that the result is in the same seconds unit that
            // isInFuture and scheduleNotification use.
            result = (gc.getTimeInMillis() / 1000);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }

    private void refreshAll() {
        notifyImportantEvents(this);
        updateWidgets(this);
    }

    /**
     * Always cancels any alarm with this id first. Action 1 then sets a new alarm at triggerTime
     * (epoch seconds); any other action only cancels.
     */
    private void scheduleNotification(int id, long triggerTime, int color, int icon, String sound,
                                      String title, String message, int action) {
        int vibrate =0;
        int style = 0;
        // Vibrate and style are read when the alarm is set, so changing them later does not alter
        // an alarm that is already pending.
        CalendarSettings settings = new CalendarSettings(this);
        vibrate = settings.getNotifVibrate();
        style = settings.getNotifStyle();

        Intent intent = new Intent(this, DailyReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt("largeid.extra.NOTIF_INSTANCE", id);
        bundle.putString("largeid.extra.NOTIF_TITLE", title);
        bundle.putString("largeid.extra.NOTIF_TEXT", message);
        bundle.putString("largeid.extra.NOTIF_TONE", sound);
        bundle.putInt("largeid.extra.NOTIF_ICON", icon);
        bundle.putInt("largeid.extra.NOTIF_COLOR", color);
        bundle.putInt("largeid.extra.NOTIF_VIBRATE", vibrate);
        bundle.putInt("largeid.extra.NOTIF_STYLE", style);

        intent.setAction("largeid.action.NOTIFY");
        intent.putExtras(bundle);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // FLAG_NO_CREATE returns only an existing PendingIntent that has the same request id and
        // an equal intent (action and component; extras are not compared). A null result therefore
        // means that nothing is pending to cancel.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id,
                intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            am.cancel(pendingIntent);
        }
        if (action == 1) {
            // AlarmManager expects milliseconds, while triggerTime is in seconds.
            long base = 1000L * triggerTime;
            pendingIntent = PendingIntent.getBroadcast(this, id,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // set is one-shot. The broadcast goes to DailyReceiver, which passes NOTIFY back to
            // this service.
            am.set(AlarmManager.RTC_WAKEUP, base, pendingIntent);

        }
    }

    /**
     * Sends APPWIDGET_UPDATE to one provider class with every widget id it currently has. Failures
     * are logged, so one provider failing does not stop updateWidgets from trying the other.
     */
    private void sendWidgetUpdate(Context context, Class<?> widgetClass) {
        try {
            Intent widget = new Intent(context, widgetClass);
            int[] ids = AppWidgetManager.getInstance(context).
                    getAppWidgetIds(new ComponentName(context, widgetClass));
            widget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            widget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            context.sendBroadcast(widget);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Compares against the current time in seconds. The check is strict, so a trigger equal to now
     * counts as past.
     */
    private boolean isInFuture(long triggerTime) {
        boolean result = false;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            long now = (cal.getTimeInMillis() / 1000);
            if (triggerTime > now) {
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    private void notifyImportantEvents(Context context) {
        try {
            CalendarSettings settings = new CalendarSettings(context);
            String time = "07:00:00";
            // The notice time is fixed at 07:00 of the date that the settings report as today.
            // Once that time has passed, the method does nothing for the rest of the day.
            long triggerTime = toEpochSeconds(settings.getFormattedToday(), time);
            if (isInFuture(triggerTime)) {
                messages = new ArrayList<>();
                collectTodayEvents(context);
                collectDayEvents(context);
                String title = "";
                if (messages.size() > 0) {
                    for (ListItemInfo item : messages) {
                        // Joins the captions with ", ". For captions A and B this builds "A, B, ",
                        // and the substring below cuts it to "A, B". With no captions the title
                        // stays empty and no alarm is set.
                        title = title + item.getSubtitle() + ", ";
                    }
                }
                if (title.length() > 2) {
                    title = title.substring (0, title.length() - 2);
                    String sound = "";
                    // The fixed id 90 makes every run replace the same pending alarm instead of
                    // adding another. The joined captions become the notice text, and the
                    // caption_commemorates string becomes its title.
                    scheduleNotification (90,triggerTime,99,
                            settings.getCategoryIcon(9),
                            sound,settings.getString("caption_commemorates"),
                            title,1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    /**
     * Adds a caption for each holiday whose date id equals the id of today's date row. If that
     * row is missing, currentDate stays 0 and only records with date id 0 match.
     */
    private void collectTodayEvents(Context context) {
        try {
            CalendarSettings settings = new CalendarSettings(context);
            CalendarDatabase database = new CalendarDatabase(context);
            database.open();
            ReportEntry sourceEntry = database.findDateByColumn(settings.getFormattedToday(), 0);
            long currentDate = 0;

            if (sourceEntry != null) {
                currentDate = sourceEntry.getId();
            }
            ArrayList<DetailRecord> holidays;
            ArrayList<DetailRecord> holidaysForDate;
            int[] levels = {
                    21000,
                    11000,
                    12000,
                    13000,
                    14000,
                    15000,
                    21000,
                    19000,
                    16000
            };
            // Fetches the holiday records for today's date id, filtered by the level list above.
            holidays = database.findHolidaysForDate(currentDate, "ID",levels);

            database.close();
            if (holidays != null) {
                if (holidays.size() > 0) {
                    holidaysForDate = new ArrayList<>();
                    // Keeps only records that have a non-empty holiday id and belong to today's
                    // date id.
                    for (DetailRecord dr : holidays) {
                        String summary = dr.getHolidayId();
                        if ((summary != null) && (summary.length() > 0)) {
                            if (currentDate == dr.getDateId()) {
                                holidaysForDate.add(dr);
                            }
                        }
                    }

                    if ((holidaysForDate != null) && (holidaysForDate.size() > 0)) {
                        for (DetailRecord dr : holidaysForDate) {
                            String summary = dr.getHolidayId();
                            if ((summary != null) && (summary.length() > 0) && (currentDate == dr.getDateId())) {
                                // The lowercased holiday id is used as a string key. Type 16000
                                // puts the caption_leave text in front of it, type 19000 adds the
                                // caption_replacement text in parentheses, and any other type uses
                                // the looked-up text alone.
                                int currentLevel = dr.getHolidayType();
                                String caption = "";
                                if (currentLevel == 16000) {
                                    caption = settings.getString("caption_leave") + " " +
                                            settings.getString(summary.toLowerCase());
                                } else {
                                    if (currentLevel == 19000) {
                                        caption = settings.getString(summary.toLowerCase()) + " (" +
                                                settings.getString("caption_replacement") +
                                                ")";
                                    } else {
                                        caption = settings.getString(summary.toLowerCase());
                                    }
                                }

                                ListItemInfo item = new ListItemInfo();
                                item.setSubtitle(caption);
                                messages.add(item);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds at most one caption: the first important entry of the current month whose getDay
     * equals today's day of month. The date name must be "y-M-d"; a missing row throws, is logged,
     * closes the database and adds nothing.
     */
    private void collectDayEvents(Context context) {
        CalendarDatabase database = new CalendarDatabase(context);
        try {
            CalendarSettings settings = new CalendarSettings(context);
            database.open();
            ReportEntry sourceEntry = database.findDateByColumn(settings.getFormattedToday(), 0);
            String date = sourceEntry.getMasehiDate();
            String month = "";
            int dayNum = 0;
            // The date name is split on "-", so parts ending in "-04-09" give month 4 and day 9. A
            // short or non-numeric date throws, and the catch below logs it.
            String[] arr = date.split("-");
            dayNum = Integer.parseInt(arr[2]);
            month = arr[1];

            int monthNum = Integer.parseInt(month);
            ArrayList<GridState> results =
                    database.findImportantsByMonth(monthNum);

            database.close();

            // entries only tells whether any record of this month falls on today's day.
            ArrayList<GridState> entries = null;
            if (results != null) {
                if (results.size() > 0) {
                    entries = new ArrayList<>();
                    for (GridState item : results) {
                        if (item.getDay() == dayNum) {
                            entries.add(item);
                        }
                    }
                }
            }

            if ((entries != null) && (entries.size() > 0)) {
                String filter = "";
                String caption = "";
                // Walks results in query order and stops at the first record for today's day, so
                // at most one caption is added.
                for (GridState item : results) {
                    if (item.getDay() == dayNum) {
                        filter = item.getImportantId();
                        caption = settings.getString(filter.toLowerCase());
                        ListItemInfo lItem = new ListItemInfo();
                        lItem.setSubtitle(caption);
                        messages.add(lItem);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // On failure the database is closed here, because the close above is skipped when the
            // exception comes before it.
            database.close();
        }
    }

    /**
     * Shows the notice that scheduleNotification put into the NOTIFY alarm's extras. An empty
     * tone plays the default sound; NOTIF_VIBRATE 1 also vibrates. A tap opens the app.
     */
    private void showNotification(Intent intent) {
        int id = intent.getIntExtra("largeid.extra.NOTIF_INSTANCE", 0);
        String tone = intent.getStringExtra("largeid.extra.NOTIF_TONE");
        // The flag is needed because the activity is started from a service context, which has no
        // task of its own.
        Intent open = new Intent(this, InstallActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(intent.getIntExtra("largeid.extra.NOTIF_ICON", 0))
                .setContentTitle(intent.getStringExtra("largeid.extra.NOTIF_TITLE"))
                .setContentText(intent.getStringExtra("largeid.extra.NOTIF_TEXT"))
                .setSound(TextUtils.isEmpty(tone) ? RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(tone))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        if (intent.getIntExtra("largeid.extra.NOTIF_VIBRATE", 0) == 1) {
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        }
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The alarm's instance id serves both as the notification id and as the request code of
        // the tap intent, so a later notice with the same id replaces the one shown.
        nm.notify(id, builder.build());
    }

    public void updateWidgets(Context context) {
        sendWidgetUpdate(context, LargeCalendarWidget.class);
        sendWidgetUpdate(context, NormalCalendarWidget.class);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        boolean sendIntent = false;
        if (workIntent != null) {
            switch (workIntent.getAction()) {
                // Only the four known actions release the wake lock. Other actions fall through
                // without calling completeWakefulIntent.
                case "largeid.action.DAILY_WIDGET": // refresh the widgets
                    updateWidgets(this);
                    sendIntent = true;
                    break;
                case "largeid.action.DAILY_ALARM": // daily 00:01 run: important dates and widgets
                    refreshAll();
                    sendIntent = true;
                    break;
                case "largeid.action.DAILY_IMPORTANT": // provide notice about todays important dates
                    notifyImportantEvents(this);
                    sendIntent = true;
                    break;
                case "largeid.action.NOTIFY": // the 07:00 notice set by scheduleNotification
                    showNotification(workIntent);
                    sendIntent = true;
                    break;
                default:
                    break;
            }
            if (sendIntent) {
                // Releases the wake lock that DailyReceiver.startWakefulService took for this
                // intent.
                DailyReceiver.completeWakefulIntent(workIntent);
            }
        }
    }
}
