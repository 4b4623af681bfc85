/*
 * Drives the daily alarm path: the install activity schedules a repeating alarm, the receiver
 * turns each broadcast into a started service, and the service handles it. That work is either
 * scheduling a holiday notice and refreshing the widgets, or posting a notification. deliver()
 * plays both halves by hand, because the shadow only records the started service instead of
 * running it. The service reads the wall clock, so tests shift the default time zone to choose the
 * hour, and the @After method puts the original zone back.
 */
package com.calvilin.calendar.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.calvilin.Background;
import com.calvilin.almanac.calendar.data.db.CalendarDatabase;
import com.calvilin.calendar.data.builder.HijriEventBuilder;
import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.widget.LargeCalendarWidget;
import com.calvilin.calendar.main.widget.NormalCalendarWidget;
import com.calvilin.calendar.main.wizard.InstallActivity;
import com.calvilin.calendar.settings.CalendarSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DailyServiceTest {

    private Application app;
    private CalendarSettings settings;
    private AlarmManager alarms;
    /**
     * Captured when the test instance is created, before any test shifts the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = new CalendarSettings(app);
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** The receiver gets the broadcast, and the service it starts handles the work intent. */
    private void deliver(Intent broadcast) {
        // The receiver is called directly rather than through a broadcast, so it runs
        // synchronously on this thread.
        new DailyReceiver().onReceive(app, broadcast);
        // Takes the intent the receiver asked to start; the next line checks that it targets
        // DailyIntentService.
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(DailyIntentService.class.getName(), work.getComponent().getClassName());
        // onHandleIntent runs on this thread, so all the service's work is done by the time
        // deliver returns.
        Robolectric.buildIntentService(DailyIntentService.class, work).create().get().onHandleIntent(work);
    }

    @Test
    public void startOfTheAppSetsTheDailyAlarm() throws Exception {
        settings.setAppReady(1);
        final InstallActivity start = Robolectric.buildActivity(InstallActivity.class).setup().get();
        // Waits for the install activity to finish, by which time the daily alarm has been set.
        Background.await(start::isFinishing);

        ScheduledAlarm daily = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, daily.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        Intent fired = shadowOf(daily.operation).getSavedIntent();
        assertEquals("largeid.action.DAILY_ALARM", fired.getAction());
        assertEquals(DailyReceiver.class.getName(), fired.getComponent().getClassName());
    }

    /** The service reads the machine clock: move the default zone to where it is now about that hour. */
    private void zoneWhereItIs(int hour) {
        // Offset is the wanted hour minus the current UTC hour; for example at 14 UTC, asking for
        // 9 gives GMT-05:00, since %+03d writes a sign and two digits.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", hour - utcHour)));
    }

    @Test
    public void dailyAlarmBeforeSevenSchedulesTodaysHolidayNoticeAndRefreshesTheWidgets() {
        zoneWhereItIs(9);
        // The current year's data must exist before today's row can be found.
        new HijriEventBuilder(app).rebuildYears(Calendar.getInstance().get(Calendar.YEAR), 0);
        CalendarDatabase db = new CalendarDatabase(app);
        db.open();
        long today = db.findDateByColumn(new CalendarSettings(app).getFormattedToday(), 0).getId();
        // Puts a holiday on today's row so the service has something to announce; its key matches
        // the indo_0001 string checked later.
        db.insertHoliday(today, "ID", 11000, "INDO_0001", "");
        db.close();
        deliver(new Intent(app, DailyReceiver.class).setAction("largeid.action.DAILY_ALARM"));
        // At 9 local time, past seven, the alarm schedules no notice.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        // At 3 local time, before seven, the same broadcast schedules the notice for 7:00 today.
        zoneWhereItIs(3);
        // Built after the zone shift, so this is seven o'clock today in the shifted zone, to the
        // millisecond.
        Calendar seven = Calendar.getInstance();
        seven.set(Calendar.HOUR_OF_DAY, 7);
        seven.set(Calendar.MINUTE, 0);
        seven.set(Calendar.SECOND, 0);
        seven.set(Calendar.MILLISECOND, 0);
        deliver(new Intent(app, DailyReceiver.class).setAction("largeid.action.DAILY_ALARM"));

        ScheduledAlarm notice = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(seven.getTimeInMillis(), notice.getTriggerAtMs());
        Intent fired = shadowOf(notice.operation).getSavedIntent();
        assertEquals("largeid.action.NOTIFY", fired.getAction());
        assertEquals(settings.getString("caption_commemorates"), fired.getStringExtra("largeid.extra.NOTIF_TITLE"));
        assertTrue(fired.getStringExtra("largeid.extra.NOTIF_TEXT").contains(settings.getString("indo_0001")));
        // The text must be non-empty, or the contains() check above would pass on nothing.
        assertFalse(settings.getString("indo_0001").isEmpty());

        // One daily run sends an update broadcast to both widget providers.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())
                && LargeCalendarWidget.class.getName().equals(i.getComponent().getClassName())));
        assertTrue(sent.stream().anyMatch(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())
                && NormalCalendarWidget.class.getName().equals(i.getComponent().getClassName())));
    }

    @Test
    public void noticePostsTheNotificationAndReleasesTheWakeLock() {
        // Instance 90 becomes the notification id read back below.
        deliver(new Intent(app, DailyReceiver.class).setAction("largeid.action.NOTIFY")
                .putExtra("largeid.extra.NOTIF_INSTANCE", 90)
                .putExtra("largeid.extra.NOTIF_TITLE", "Peringatan")
                .putExtra("largeid.extra.NOTIF_TEXT", "Hari Kemerdekaan")
                .putExtra("largeid.extra.NOTIF_TONE", "")
                .putExtra("largeid.extra.NOTIF_ICON", R.mipmap.ic_important_white));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getNotification(90);
        assertEquals("Peringatan", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hari Kemerdekaan", posted.extras.getString(Notification.EXTRA_TEXT));
        // The wake lock the service takes must be released once the notification is posted.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
