/*
 * Entry screen for first-time setup and for taps on the widget's date cells. While the app is not
 * marked ready, it shows a welcome dialog over a blank transparent layout and sends a
 * shortcut-install broadcast. Result 7 from that dialog starts a chain of location and storage
 * permission requests in onRequestPermissionsResult. The chain ends in finishInstallation, which
 * marks the app ready and restarts this activity. Once the app is ready, the first run loads a
 * calendar through CalendarLoadTask and CalendarLoader before opening MainActivity, and later runs
 * open it at once. launchCount links onCreate and onStart so that the slide animation is not
 * played twice on a fresh start.
 */
package com.calvilin.calendar.main.wizard;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilin.callback.RangeChangeListener;
import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.model.CalendarData;
import com.calvilin.calendar.main.activity.MainActivity;
import com.calvilin.calendar.main.detail.CalendarLoader;
import com.calvilin.calendar.main.listener.ItemClickListener;
import com.calvilin.calendar.main.service.DailyReceiver;
import com.calvilin.calendar.data.task.CalendarLoadTask;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.calendar.settings.DialogManager;
import com.calvilin.listener.PagedIdListener;
import com.calvilin.paging.PagedIdList;
import com.calvilin.theme.ActivityStyler;
import com.calvilin.ui.FontLoader;

public class InstallActivity extends AppCompatActivity
        implements PagedIdListener, RangeChangeListener, ItemClickListener {

    private CalendarSettings settings;

    private DialogManager dialogManager;
    /**
     * 1 after a fresh onCreate and 2 after a restore; onStart raises 1 to 2, so only later starts
     * replay the slide animation there.
     */
    private int launchCount;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTitleButtonClick(int id, int viewId) {

    }

    @Override
    public void onDialogResult(int type, int result) {
        try {
            // Only dialog type 100001 is handled. Result 7 starts the permission chain, and any
            // other result closes the screen.
            if (type == 100001) {
                switch (result) {
                    case 7:
                        // Request code 112 is the first step of the chain that
                        // onRequestPermissionsResult continues.
                        requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, 112);
                        break;
                    default:
                        finish();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void continueToMain() {
        openMainActivity();
    }

    /**
     * Asks the launcher, through its install-shortcut broadcast, for a home-screen shortcut that
     * reopens this activity. Failures are only printed.
     */
    private void createShortcut() {
        try {
            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // false asks the launcher not to add a second shortcut if one with the same name
            // already exists.
            shortcutIntent.putExtra("duplicate", false);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, settings.getAppName());
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getApplicationContext(), settings.getLauncherIcon()));
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(getApplicationContext(), InstallActivity.class));
            sendBroadcast(shortcutIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the ready flag before restarting, so that the new onCreate takes the ready branch
     * instead of showing the welcome dialog again.
     */
    private void finishInstallation() {
        settings.setAppIslamic(0);
        settings.setAppReady(1);
        recreateActivity();
    }

    @Override
    public void onCalendarLoaded(CalendarData data) {
        continueToMain();
    }

    @Override
    public void onIdsLoaded(PagedIdList pagedIdList) {
        // A null list or a failing loader ends the chain, and the screen then stays open without
        // navigating.
        if (pagedIdList != null) {
            try {
                CalendarLoader loader = new CalendarLoader(this, pagedIdList);
                loader.setListener(this);
                loader.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new CalendarSettings(this);
        // A widget's date cell asks for the calendar page, which MainActivity restores from here.
        settings.setFragmentType(getIntent().getIntExtra("largeid.extra.FRAGMENT_TYPE", settings.getFragmentType()));

        FontLoader fontLoader = new FontLoader(this);
        Typeface typeNormal = fontLoader.loadTypeface(settings.getFontNormalPath());
        Typeface typeBold = fontLoader.loadTypeface(settings.getFontBoldPath());
        Typeface typeMain = fontLoader.loadDefaultTypeface();

        dialogManager = new DialogManager(this, typeNormal, typeBold);
        // 0 means setup has not finished. This branch returns from onCreate with only the dialog
        // showing, and what happens next depends on onDialogResult.
        if (settings.getAppReady() == 0) {
            new ActivityStyler(this, settings.getTransparentThemeStyle(), R.layout.activity_blank, 1);
            createShortcut();
            dialogManager.showWelcomeDialog();
        } else {
            new ActivityStyler(this, settings.getThemeStyleRes(), R.layout.activity_install, 1);

            LinearLayout linContainer = (LinearLayout) findViewById(R.id.linContainer);
            linContainer.setBackgroundResource(settings.getGradientADrawable());
            TextView tvwTitle = (TextView) findViewById(R.id.tvwTitleApp);
            tvwTitle.setTypeface(typeMain, Typeface.BOLD);
            tvwTitle.setText(settings.getAppName());

            // On first run the calendar is loaded before leaving. onCalendarLoaded then opens
            // MainActivity. Later runs go straight there.
            if (settings.getFirstRun() == 0) {
                startInstallTask();
            } else {
                openMainActivity();
            }
        }
        launchCount = 1;
        if (savedInstanceState == null) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else {
            launchCount = 2;
        }
    }

    /**
     * Dismisses any open dialog, clears the no-auto-show flag so MainActivity may show its stored
     * fragment, schedules the daily alarm, and replaces this activity with MainActivity.
     */
    private void openMainActivity() {
        try {
            if (dialogManager != null) {
                dialogManager.dismissDialog();
            }

            settings.setNoAutoShowFragment(0);
            Bundle bundle = new Bundle();
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtras(bundle);
            // CLEAR_TOP removes activities above an existing MainActivity, and NEW_TASK is added
            // on top of it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The daily alarm is scheduled again each time MainActivity is opened from here.
            new DailyReceiver().scheduleDailyAlarm(this);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            switch (requestCode) {
                case 112:

                    settings.setPreference(Manifest.permission.ACCESS_FINE_LOCATION, 1);
                    int nextAsked = settings.getPreference(Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (nextAsked == 0) {
                        requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, 113);
                    } else {
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 111);

                    }
                    break;
                case 113:
                    settings.setPreference(Manifest.permission.ACCESS_COARSE_LOCATION, 1);
                    nextAsked = settings.getPreference(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (nextAsked == 1) {
                        finishInstallation();
                    } else {
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 111);
                    }
                    break;

                case 111:
                    settings.setPreference(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                    finishInstallation();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Restarts this activity so that onCreate reads the updated settings. Before Honeycomb, the
     * no-animation flag and the zero transitions around finish and start hide the swap.
     */
    public void recreateActivity()
    {
        try {
            if (dialogManager != null) {
                dialogManager.dismissDialog();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                finish();
                startActivity(new Intent(this, InstallActivity.class));
            } else {
                Intent startIntent = new Intent(this, InstallActivity.class);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(startIntent);
                overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    /**
     * Loads the saved month, year and calendar type. The result comes back in onIdsLoaded and then
     * onCalendarLoaded, which opens MainActivity.
     */
    private void startInstallTask()
    {
        try {
            int defaultMonth = settings.getSelectedMonth();
            int defaultYear = settings.getSelectedYear();
            int dateType = settings.getCalendarType();
            CalendarLoadTask loader = new CalendarLoadTask(this);
            loader.setListener(this);
            loader.execute(defaultYear, defaultMonth, dateType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        setVisible(true);
        super.onStart();

        try {
            // After a restore or a restart this plays the slide again. On the first start after a
            // fresh onCreate the slide has already been played, so it only raises the count.
            if (launchCount > 1) {
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            } else {
                if (launchCount == 1) {
                    ++launchCount;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
