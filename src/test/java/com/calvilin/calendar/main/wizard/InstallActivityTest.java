/*
 * Drives InstallActivity under Robolectric from a first launch. The welcome dialog's OK button
 * starts three permission requests, and each is answered through the activity result the way the
 * system would. After the last grant the app-ready flag is set, and the activity finishes and
 * relaunches itself; that second instance builds the calendar data and opens MainActivity. The
 * neutral button instead finishes at once, with nothing requested or stored.
 */
package com.calvilin.calendar.main.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.calvilin.Background;
import com.calvilin.almanac.calendar.data.db.CalendarDatabase;
import com.calvilin.calendar.main.activity.MainActivity;
import com.calvilin.calendar.settings.CalendarSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest {

    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    /** The next activity of this app that the activity started, passing over system intents. */
    static Intent nextActivity(ShadowActivity shadow) {
        // Each call removes one intent from the shadow's queue. Permission requests are implicit
        // intents with no component, so they are consumed and skipped here. Gives null once the
        // queue is empty.
        Intent next = shadow.getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadow.getNextStartedActivity();
        }
        return next;
    }

    /** Answers the pending permission request the way the system does, through the activity result. */
    private void answer(InstallActivity activity, String permission, int expectedCode) {
        // A permission request appears as an intent started for result; its request code shows
        // which of the activity's requests is pending.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(expectedCode, request.requestCode);
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Intent result = new Intent();
        // The platform reads these two extras when it turns a permission result into
        // onRequestPermissionsResult, so the activity sees one granted permission.
        result.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission});
        result.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{GRANTED});
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void freshInstallWalksTheWizardThenBuildsDataAndOpensMain() throws Exception {
        InstallActivity welcome = Robolectric.buildActivity(InstallActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run, so that the first request is actually made.
        shadowOf(Looper.getMainLooper()).idle();
        // Each grant makes the activity ask for the next permission, so the order and the request
        // codes must match its sequence exactly.
        answer(welcome, Manifest.permission.ACCESS_FINE_LOCATION, 112);
        answer(welcome, Manifest.permission.ACCESS_COARSE_LOCATION, 113);
        answer(welcome, Manifest.permission.WRITE_EXTERNAL_STORAGE, 111);

        assertEquals(1, new CalendarSettings(welcome).getAppReady());
        assertTrue(welcome.isFinishing());
        // The relaunch targets InstallActivity itself; starting it from this intent is what leads
        // on to MainActivity.
        Intent restart = nextActivity(shadowOf(welcome));
        assertEquals(InstallActivity.class.getName(), restart.getComponent().getClassName());

        InstallActivity ready = Robolectric.buildActivity(InstallActivity.class, restart).setup().get();
        final ShadowActivity shadowReady = shadowOf(ready);
        // A one-element array, because the lambda can capture only effectively final locals but
        // must hand the found intent back.
        final Intent[] main = new Intent[1];
        Background.await(() -> (main[0] = nextActivity(shadowReady)) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertTrue(ready.isFinishing());
        CalendarSettings settings = new CalendarSettings(ready);
        CalendarDatabase database = new CalendarDatabase(ready);
        database.open();
        // No month is shorter than 28 days, so this checks that the selected month's dates were
        // written.
        assertTrue(database.countDates(settings.getSelectedYear(), settings.getSelectedMonth(), 0) >= 28);
        database.close();
    }

    @Test
    public void cancelOnTheWelcomeDialogEndsTheWizard() {
        InstallActivity welcome = Robolectric.buildActivity(InstallActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(welcome.isFinishing());
        // Null means that no permission request was ever made.
        assertNull(shadowOf(welcome).getLastRequestedPermission());
        assertEquals(0, new CalendarSettings(welcome).getAppReady());
    }
}
