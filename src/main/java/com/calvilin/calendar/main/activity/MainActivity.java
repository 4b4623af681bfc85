/*
 * Runs the app's main screen. A navigation drawer swaps SectionFragment pages into the content
 * frame. The toolbar has four action-menu strips that are shown or hidden by mode, and its month
 * and year spinners are tied to the stored selection. Above the content sit a collapsible banner
 * image and an ad strip. CalendarSettings holds the shared state: current page, selected month and
 * year, header image paths, pending-change flags, and the flag that decides whether onResume
 * rebuilds the page. Fragments steer the toolbar through broadcasts, which the receiver registered
 * in onResume turns into updateActionBar calls, while dialogs and list taps come back through
 * listener callbacks. onCreate must run initViews first, because the later setup steps use the
 * settings, fonts and views it creates.
 */
package com.calvilin.calendar.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvilin.calendar.util.AstroMath;
import com.calvilin.callback.RangeChangeListener;
import com.calvilin.theme.ActivityStyler;
import com.calvilin.ui.AppBarStateListener;
import com.calvilin.ui.FontLoader;
import com.calvilin.ui.PopupMenuWrapper;
import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.fragment.SectionFragment;
import com.calvilin.calendar.main.listener.AdEventListener;
import com.calvilin.calendar.main.listener.DateSelectListener;
import com.calvilin.calendar.main.listener.ImageDataListener;
import com.calvilin.calendar.main.model.DayItem;
import com.calvilin.calendar.main.model.FileItem;
import com.calvilin.calendar.main.model.ListItem;
import com.calvilin.calendar.main.service.DailyReceiver;
import com.calvilin.calendar.main.wizard.InstallActivity;
import com.calvilin.calendar.main.wizard.ThemeActivity;
import com.calvilin.calendar.settings.AdManager;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.calendar.settings.DialogManager;

import java.io.File;
import java.io.InputStream;

/**
 * Serves as the callback target for drawer items, ads, date taps, setting rows, file rows and
 * dialog results; several of the interface methods below are left empty, and the date, setting and
 * dialog-result callbacks are the ones that act.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, RangeChangeListener,
        AdEventListener, DateSelectListener, ImageDataListener {

    /**
     * Supplies the valid year range for the current calendar type; that range fills the year
     * spinner and bounds the stored selected year in loadMonthYearData.
     */
    private AstroMath astroMath;
    /**
     * Page number of the shown section as set by handleNavItem: 0 home, 1 settings, 2 calendar, 4
     * important, 10 share. updateActionBar uses it to pick the settings-item icon, and
     * onOptionsItemSelected uses it to pick which popup or action to run.
     */
    private int currentPage = 0;
    /**
     * Last fragment placed by showFragment, together with its class name; refreshFragment and
     * reloadFragment compare the name with SectionFragment's before casting.
     */
    private Fragment currentFragment;
    private String currentFragmentName;
    private FragmentManager fragmentManager;
    /**
     * Created first in initViews; nearly every method reads or writes persisted state through it,
     * so none of them may run before initViews.
     */
    private CalendarSettings settings;
    private DialogManager dialogManager;

    private AdManager adManager;
    private ActionBar actionBar;
    private AppBarLayout appBarLayout;
    private NavigationView navigationView;
    private Typeface normalFont, boldFont;
    private TextView locationText, actionTitle;
    /**
     * Looked up in setupMenus. monthItem and yearItem carry the spinners as action views,
     * settingsItem lives in the banner strip and quranSettingsItem in the search strip; all stay
     * null if that lookup fails, which is why most uses check for null.
     */
    private MenuItem monthItem, yearItem, settingsItem, quranSettingsItem;
    /**
     * Spinner labels; yearNames holds the years as decimal strings, so the code converts back with
     * Integer.parseInt whenever it compares a position with the stored year.
     */
    private String[] monthNames, yearNames;
    private Spinner monthSpinner, yearSpinner;
    private ImageView bannerImage;
    private FloatingActionButton bannerFab;
    private Toolbar toolbar;

    /**
     * Four toolbar strips, each inflated with its own menu in setupMenus; updateActionBar switches
     * the toolbar between modes purely by changing which strips are visible.
     */
    private ActionMenuView monthMenu, bannerMenu, curMenu, searchMenu;
    /**
     * Latest toolbar mode received in a FRAGMENT_CALENDAR broadcast, one of the ACTION_ constants;
     * it starts at 0, so setupMenus first applies ACTION_TITLE.
     */
    private int actionBarType;
    private FrameLayout bannerHeader, contentLayout, bannerAdLayout;

    /**
     * Decoded banner bitmap and the path it came from; the expand listener puts this bitmap back
     * without decoding again, and deleting the month's image empties both.
     */
    private Bitmap headerBitmap;
    private String headerImagePath;

    /**
     * 0 while the app bar is expanded, 1 once collapsed; a tap on the banner image toggles the
     * button only at 0, and updateBannerImage resets it to 0 on every call.
     */
    private int appBarState;

    /**
     * Click handler shared by the banner button, the banner image and the location button in the
     * drawer header, dispatching on the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fabBanner:
                    // Builds the change/delete popup from popup_main by relabelling its first two
                    // items and hiding the third and fourth; the other popups in this class reuse
                    // the same four-slot menu in the same way.
                    PopupMenuWrapper vPopup = new PopupMenuWrapper(MainActivity.this, v);
                    vPopup.inflateMenu(R.menu.popup_main);

                    MenuItem menuItem = vPopup.getMenu().findItem(R.id.action_popup_1);
                    menuItem.setVisible(true);
                    menuItem.setTitle(settings.getString("caption_change"));
                    menuItem.setIcon(R.mipmap.ic_image_black);
                    settings.applyMenuFont(menuItem, normalFont, 16);

                    MenuItem subMenuItem = vPopup.getMenu().findItem(R.id.action_popup_2);
                    subMenuItem.setVisible(true);
                    subMenuItem.setTitle(settings.getString("caption_delete"));
                    subMenuItem.setIcon(R.mipmap.ic_delete_black);
                    settings.applyMenuFont(subMenuItem, normalFont, 16);

                    vPopup.getMenu().findItem(R.id.action_popup_3).setVisible(false);
                    vPopup.getMenu().findItem(R.id.action_popup_4).setVisible(false);

                    vPopup.setOnItemSelectedListener(new PopupMenuWrapper.OnItemSelectedListener() {
                        @Override
                        public boolean onItemSelected(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.action_popup_1:
                                    // Opens FileActivity with caller type 100, dialog type 7 and
                                    // the header caption as title; the same extra keys carry other
                                    // values in the font popup of onSettingClick.
                                    Intent intent = new Intent(MainActivity.this, FileActivity.class);
                                    intent.putExtra("largeid.extra.CALLER_TYPE", 100);
                                    intent.putExtra("largeid.extra.DIALOG_TYPE", 7);
                                    intent.putExtra("largeid.extra.ACTIONBAR_TITLE", settings.getString("caption_header"));
                                    startActivity(intent);
                                    break;
                                case R.id.action_popup_2:
                                    int month = settings.getSelectedMonth();
                                    // Clears only the selected month's image. The fallback in
                                    // updateBannerImage can still show another month's image
                                    // later. The shown path and bitmap go too, so expanding the
                                    // app bar does not bring the image back.
                                    settings.setHeaderImage(month, "");
                                    headerImagePath = "";
                                    headerBitmap = null;
                                    if (bannerImage != null) {
                                        bannerImage.setImageBitmap(null);
                                    }
                                    break;
                            }
                            return true;
                        }
                    });
                    vPopup.show();
                    break;

                case R.id.imageBanner:
                    // bannerFab comes from findViewById in initViews and is null if the layout
                    // lacks it; the image tap has nothing to toggle then.
                    if (bannerFab == null) {
                        return;
                    }
                    // Only toggles while expanded; on collapse the offset listener already hides
                    // the button and a tap must not bring it back.
                    if (appBarState == 0) {
                        if (bannerFab.getVisibility() == View.GONE) {
                            bannerFab.setVisibility(View.VISIBLE);
                        } else if (bannerFab.getVisibility() == View.VISIBLE) {
                            bannerFab.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Uses the system display metrics rather than the activity's and truncates the float: at
     * density 2.0, 10 dp gives 20 px and 40 dp gives 80 px; at density 1.5, 10 dp gives 15 px.
     */
    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Puts the toolbar into one of four modes by toggling strip visibility and the title, then
     * makes the ad strip visible for every package but the one compared, recomputes the content
     * margin and sets the settings item's icon for the current page. Mode work sits in its own
     * try, so a failure there still lets the ad strip, margin and icon steps run. An unknown style
     * changes no visibility but still runs those later steps.
     */
    private void updateActionBar(int style, String caption) {
        try {
            switch (style) {
                // Title mode shows the caption in both the action bar title and the custom title
                // view, with only the banner strip visible among the four strips.
                case MainActivity.ACTION_TITLE:
                    if (monthItem != null) {
                        monthItem.setVisible(false);
                    }
                    if (yearItem != null) {
                        yearItem.setVisible(false);
                    }
                    if (actionBar != null) {
                        actionBar.setDisplayShowTitleEnabled(true);
                        actionBar.setTitle(caption);
                    }
                    if (monthMenu != null) {
                        monthMenu.setVisibility(View.GONE);
                    }
                    if (curMenu != null) {
                        curMenu.setVisibility(View.GONE);
                    }
                    if (bannerMenu != null) {
                        bannerMenu.setVisibility(View.VISIBLE);
                    }
                    if (searchMenu != null) {
                        searchMenu.setVisibility(View.GONE);
                    }
                    if (actionTitle != null) {
                        actionTitle.setVisibility(View.VISIBLE);
                        actionTitle.setText(caption);
                    }
                    if (settingsItem != null) {
                        settingsItem.setVisible(true);
                    }
                    if (quranSettingsItem != null) {
                        quranSettingsItem.setVisible(false);
                    }
                    break;
                // Spinner mode shows the month/year strip beside the banner strip and hides every
                // title, so the spinners take the title's place.
                case MainActivity.ACTION_SPINNERS:
                    // Reads the month and year again from settings so the spinners follow the
                    // stored values rather than the cached fields.
                    selectedMonth = settings.getSelectedMonth();
                    selectedYear = settings.getSelectedYear();

                    if (actionBar != null) {
                        actionBar.setDisplayShowTitleEnabled(false);
                        actionBar.setTitle(null);
                    }
                    if (monthMenu != null) {
                        monthMenu.setVisibility(View.VISIBLE);
                    }
                    if (bannerMenu != null) {
                        bannerMenu.setVisibility(View.VISIBLE);
                    }
                    if (curMenu != null) {
                        curMenu.setVisibility(View.GONE);
                    }
                    if (searchMenu != null) {
                        searchMenu.setVisibility(View.GONE);
                    }
                    if (actionTitle != null) {
                        actionTitle.setVisibility(View.GONE);
                    }
                    if (monthItem != null) {
                        monthItem.setVisible(true);
                        // Spinner positions start at 0 and months at 1, so month 3 selects
                        // position 2; the month listener compares against the stored month, so
                        // this re-selection never triggers a reload.
                        monthSpinner.setSelection(selectedMonth - 1);
                    }
                    if (yearItem != null) {
                        yearItem.setVisible(true);

                        // Searches for the stored year only when the spinner shows another one.
                        // With names {"2023","2024","2025"}, stored year 2025 and position 0, the
                        // loop selects position 2; a year missing from the list leaves the
                        // selection as it was.
                        if (selectedYear != Integer.parseInt(yearNames[yearSpinner.getSelectedItemPosition()])) {
                            for (int i = 0; i < yearNames.length; i++) {
                                if (Integer.parseInt(yearNames[i]) == selectedYear) {
                                    yearSpinner.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }
                    if (settingsItem != null) {
                        settingsItem.setVisible(true);
                    }
                    if (quranSettingsItem != null) {
                        quranSettingsItem.setVisible(false);
                    }

                    // The banner follows the selected month, so it is reloaded whenever spinner
                    // mode is entered.
                    updateBannerImage();
                    break;
                // Menu mode shows the cur strip with the banner strip and no title text; unlike
                // the other modes it leaves settingsItem's visibility as it was.
                case MainActivity.ACTION_MENU:
                    if (monthItem != null) {
                        monthItem.setVisible(false);
                    }
                    if (yearItem != null) {
                        yearItem.setVisible(false);
                    }
                    if (actionTitle != null) {
                        actionTitle.setVisibility(View.GONE);
                    }
                    if (actionBar != null) {
                        actionBar.setDisplayShowTitleEnabled(false);
                        actionBar.setTitle(null);
                    }
                    if (monthMenu != null) {
                        monthMenu.setVisibility(View.GONE);
                    }
                    if (curMenu != null) {
                        curMenu.setVisibility(View.VISIBLE);
                    }
                    if (bannerMenu != null) {
                        bannerMenu.setVisibility(View.VISIBLE);
                    }
                    if (searchMenu != null) {
                        searchMenu.setVisibility(View.GONE);
                    }
                    if (quranSettingsItem != null) {
                        quranSettingsItem.setVisible(false);
                    }
                    break;
                // Search mode hides the banner strip and with it settingsItem, leaving the search
                // strip and the caption.
                case MainActivity.ACTION_SEARCH:
                    if (monthItem != null) {
                        monthItem.setVisible(false);
                    }
                    if (yearItem != null) {
                        yearItem.setVisible(false);
                    }
                    if (actionTitle != null) {
                        actionTitle.setVisibility(View.VISIBLE);
                    }
                    if (actionBar != null) {
                        actionBar.setDisplayShowTitleEnabled(true);
                        actionBar.setTitle(caption);
                    }
                    if (curMenu != null) {
                        curMenu.setVisibility(View.GONE);
                    }
                    if (monthMenu != null) {
                        monthMenu.setVisibility(View.GONE);
                    }
                    if (bannerMenu != null) {
                        bannerMenu.setVisibility(View.GONE);
                    }
                    if (searchMenu != null) {
                        searchMenu.setVisibility(View.VISIBLE);
                    }
                    if (actionTitle != null) {
                        actionTitle.setText(caption);
                    }
                    if (quranSettingsItem != null) {
                        quranSettingsItem.setVisible(false);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every mode change makes the ad strip visible again except in the package compared here,
        // where initViews hid it; the margin update that follows reads this visibility.
        if (!settings.getPackageName().equals("com.inochi.kalenesia.pro")) {
            bannerAdLayout.setVisibility(View.VISIBLE);
        }
        updateBannerMargins();

        // On the settings page (1) and share page (10) the item acts as a refresh, matching the
        // restart and reload that onOptionsItemSelected runs for those pages; every other page
        // gets the overflow icon.
        switch (currentPage) {
            case 0:
                settingsItem.setIcon(R.mipmap.ic_menu_verflow_white);
                settingsItem.setTitle(settings.getString("caption_settings"));
                break;
            case 1:
                settingsItem.setIcon(R.mipmap.ic_refresh_white);
                settingsItem.setTitle(settings.getString("caption_refresh"));
                break;
            case 10:
                settingsItem.setIcon(R.mipmap.ic_refresh_white);
                settingsItem.setTitle(settings.getString("caption_refresh"));
                break;
            default:
                if (settingsItem != null) {
                    settingsItem.setIcon(R.mipmap.ic_menu_verflow_white);
                    settingsItem.setTitle(settings.getString("caption_settings"));
                }
        }
    }

    /**
     * Sets the no-auto-show flag before leaving, so that the onResume after returning keeps the
     * current page instead of rebuilding it; onResume clears the flag afterwards.
     */
    private void openDailyInfo(long dateId) {
        try {
            settings.setNoAutoShowFragment(1);
            Intent intent = new Intent(MainActivity.this, DailyInfoActivity.class);
            intent.putExtra("largeid.extra.DATE_ID", dateId);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each drawer item to its page number and shows it. Pages get ad mode 1 except in the
     * package compared here, which passes 0. Feedback starts an email chooser and exit finishes
     * the activity; other ids do nothing.
     */
    private void handleNavItem(int id) {
        int adMode = 0;

        if (!settings.getPackageName().equals("com.inochi.kalenesia.pro")) {
            adMode = 1;
        }

        switch (id) {
            case R.id.nav_home:
                currentPage = 0;
                showFragment(currentPage, adMode);
                break;
            case R.id.nav_calendar:
                currentPage = 2;
                showFragment(currentPage, adMode);
                break;
            case R.id.nav_important:
                currentPage = 4;
                showFragment(currentPage, adMode);
                break;
            case R.id.nav_setting:
                currentPage = 1;
                showFragment(currentPage, adMode);
                break;
            case R.id.nav_share:
                currentPage = 10;
                showFragment(currentPage, adMode);
                break;
            case R.id.nav_feedback:
                try {
                    // Uses the message/rfc822 type with a chooser so only mail-capable apps are
                    // offered; a failed start is caught and only printed.
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example", "feedback@mail.example"});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, settings.getString("caption_feedback") + " " + settings.getAppName());
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(emailIntent, settings.getString("caption_send") + " " + settings.getString("caption_feedback")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.nav_exit:
                finish();
                break;
        }
    }

    /**
     * Sends an explicit DAILY_WIDGET broadcast to DailyReceiver with an empty extras bundle; the
     * widget-colour popup calls it after storing the new colour.
     */
    private void sendDailyWidgetBroadcast() {
        Intent intent = new Intent(MainActivity.this, DailyReceiver.class);
        Bundle bundle = new Bundle();

        intent.setAction("largeid.action.DAILY_WIDGET");
        intent.putExtras(bundle);

        this.sendBroadcast(intent);
    }

    /**
     * Creates a fresh SectionFragment for the page even when that page is already shown, stores
     * the page in settings so restoreNavState can reopen it, and replaces the content frame. The
     * transaction goes on no back stack, so Back leaves the activity rather than returning to an
     * earlier page.
     */
    private void showFragment(int type, int withAd) {
        try {
            SectionFragment fragment = SectionFragment.newInstance(type, withAd);

            settings.setFragmentType(type);
            currentPage = type;
            currentFragment = fragment;
            currentFragmentName = fragment.getClass().getName();

            fragmentManager.beginTransaction()
                    .replace(R.id.content_main, fragment)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored page, checks its drawer item and shows it with ad mode 0. A stored value
     * that no case matches leaves the drawer check unchanged but is still passed to showFragment.
     */
    private void restoreNavState() {
        currentPage = settings.getFragmentType();

        switch (currentPage) {
            case 0:
                navigationView.setCheckedItem(R.id.nav_home);
                break;
            case 2:
                navigationView.setCheckedItem(R.id.nav_calendar);
                break;
            case 4:
                navigationView.setCheckedItem(R.id.nav_important);
                break;
            case 1:
                navigationView.setCheckedItem(R.id.nav_setting);
                break;
            case 10:
                navigationView.setCheckedItem(R.id.nav_share);
                break;
        }
        showFragment(currentPage, 0);
    }

    /**
     * Needs locationText and the fonts from initViews, and creates fragmentManager, which every
     * showFragment call uses.
     */
    private void initHelpers() {
        try {
            fragmentManager = getSupportFragmentManager();
            astroMath = new AstroMath();
            dialogManager = new DialogManager(this, normalFont, boldFont);
            locationText.setText(getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds year labels from AstroMath's range for the current calendar type and corrects
     * out-of-range stored values, saving each correction. The first array entry is treated as the
     * lowest year and the last as the highest. With range 2000..2050, stored year 2060 becomes
     * 2050 and 1990 becomes 2000. Only a month above 12 is reset, to 1. An empty range throws at
     * the last-index read, which is caught after yearNames has been set to an empty array.
     */
    private void loadMonthYearData() {
        try {
            int[] years = astroMath.getYearRange(settings.getCalendarType());

            yearNames = new String[years.length];
            monthNames = settings.getMonthNames();
            selectedMonth = settings.getSelectedMonth();
            selectedYear = settings.getSelectedYear();

            for (int i = 0; i < years.length; i++) {
                yearNames[i] = String.valueOf(years[i]);
            }

            if (selectedMonth > 12) {
                selectedMonth = 1;
                settings.setSelectedMonth(selectedMonth);
            }

            if (selectedYear > years[years.length - 1]) {
                selectedYear = years[years.length - 1];
                settings.setSelectedYear(selectedYear);
            }

            if (selectedYear < years[0]) {
                selectedYear = years[0];
                settings.setSelectedYear(selectedYear);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the month and year data, then attaches new adapters and listeners to both
     * spinners. onDialogResult calls it again after a calendar-type change, so the year list
     * follows the new range.
     */
    private void setupSpinners() {
        loadMonthYearData();
        // Declared final so both anonymous adapters can capture it.
        final int iBackRes = settings.getNormalSelectorDrawable();

        ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(this,
                R.layout.action_spinner_title, monthNames) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Builds drop-down rows through getView, so they come from the
                // action_spinner_title layout and are then styled by hand: selector background,
                // bold font and padding of 10, 4, 8 and 10 dp. A recycled convertView gets the
                // same styling again.
                View itemView = super.getView(position, convertView, parent);
                TextView itemText = ((TextView) itemView.findViewById(android.R.id.text1));

                itemText.setBackgroundResource(iBackRes);
                itemText.setTypeface(boldFont, Typeface.BOLD);
                itemText.setPadding(dpToPx(10), dpToPx(4), dpToPx(8), dpToPx(10));

                return itemView;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                TextView itemText = ((TextView) itemView.findViewById(android.R.id.text1));

                itemText.setTypeface(boldFont, Typeface.BOLD);
                return itemView;
            }
        };
        monthAdapter.setDropDownViewResource(R.layout.action_spinner_item);

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this,
                R.layout.action_spinner_title, yearNames) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                TextView itemText = ((TextView) itemView.findViewById(android.R.id.text1));

                itemText.setBackgroundResource(iBackRes);
                itemText.setTypeface(boldFont, Typeface.BOLD);
                itemText.setPadding(dpToPx(10), dpToPx(4), dpToPx(8), dpToPx(10));

                return itemView;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                TextView itemText = ((TextView) itemView.findViewById(android.R.id.text1));

                itemText.setTypeface(boldFont, Typeface.BOLD);
                return itemView;
            }
        };
        yearAdapter.setDropDownViewResource(R.layout.action_spinner_item);

        monthSpinner.setAdapter(monthAdapter);
        yearSpinner.setAdapter(yearAdapter);

        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Compares against the stored month rather than the field, so selecting the stored
                // position from code causes no reload. Picking position 4 while month 3 is stored
                // saves 5 and reloads the page. currentFragment must already hold a
                // SectionFragment for the cast and reload.
                selectedMonth = settings.getSelectedMonth();

                if (position != selectedMonth - 1) {
                    settings.setSelectedMonth(position + 1);

                    SectionFragment fragment = (SectionFragment) currentFragment;
                    fragment.reload();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Same pattern as the month spinner, except that the label is parsed: position 1
                // of {"2023","2024"} with 2023 stored saves 2024 and reloads.
                selectedYear = settings.getSelectedYear();
                int currentYear = Integer.parseInt(yearNames[position]);

                if (selectedYear != currentYear) {
                    settings.setSelectedYear(currentYear);

                    SectionFragment fragment = (SectionFragment) currentFragment;
                    fragment.reload();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Moves both spinners to the stored, possibly corrected values once the adapters are
        // attached.
        if (monthItem != null) {
            monthSpinner.setSelection(selectedMonth - 1);
        }
        if (yearItem != null) {
            if (selectedYear != Integer.parseInt(yearNames[yearSpinner.getSelectedItemPosition()])) {
                for (int i = 0; i < yearNames.length; i++) {
                    if (Integer.parseInt(yearNames[i]) == selectedYear) {
                        yearSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Finds the four strips and the custom title in the toolbar and inflates a menu into each. It
     * then looks up the items and spinner action views. setupSpinners and updateActionBar sit in
     * the same try after those lookups, because both need the spinners and items. Only the banner
     * and search strips get a callback, which sends their item taps to onOptionsItemSelected.
     */
    private void setupMenus() {
        monthMenu = (ActionMenuView) toolbar.findViewById(R.id.amvMenu);
        searchMenu = (ActionMenuView) toolbar.findViewById(R.id.amvMenu3);
        bannerMenu = (ActionMenuView) toolbar.findViewById(R.id.amvMenu2);
        curMenu = (ActionMenuView) toolbar.findViewById(R.id.amvMenu1);
        actionTitle = (TextView) toolbar.findViewById(R.id.tvwActionTitle);

        // The strip's menu is cast to MenuBuilder so it can be inflated here and so a callback can
        // be set on it below.
        MenuBuilder monthMenuBuilder = (MenuBuilder) monthMenu.getMenu();
        getMenuInflater().inflate(R.menu.menu_monthly, monthMenuBuilder);

        MenuBuilder curMenuBuilder = (MenuBuilder) curMenu.getMenu();
        getMenuInflater().inflate(R.menu.menu_cur, curMenuBuilder);

        MenuBuilder bannerMenuBuilder = (MenuBuilder) bannerMenu.getMenu();
        getMenuInflater().inflate(R.menu.menu_banner, bannerMenuBuilder);

        MenuBuilder searchMenuBuilder = (MenuBuilder) searchMenu.getMenu();
        getMenuInflater().inflate(R.menu.menu_search, searchMenuBuilder);

        actionTitle.setTypeface(boldFont, Typeface.BOLD);

        try {
            monthItem = monthMenu.getMenu().findItem(R.id.spinMonth);
            yearItem = monthMenu.getMenu().findItem(R.id.spinYear);
            settingsItem = bannerMenu.getMenu().findItem(R.id.action_settings);
            quranSettingsItem = searchMenu.getMenu().findItem(R.id.action_quran_settings);
            // Starts hidden, and every updateActionBar mode hides it again.
            quranSettingsItem.setVisible(false);
            quranSettingsItem.setTitle(settings.getString("caption_settings"));
            quranSettingsItem.setIcon(R.mipmap.ic_menu_verflow_white);

            monthSpinner = (Spinner) MenuItemCompat.getActionView(monthItem);
            yearSpinner = (Spinner) MenuItemCompat.getActionView(yearItem);

            setupSpinners();
            // actionBarType is still 0 unless a broadcast set it, so the first call shows title
            // mode with the app name as caption.
            updateActionBar(actionBarType, settings.getAppName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Routes banner-strip item taps to onOptionsItemSelected, where action_settings is handled
        // by page.
        bannerMenuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                return onOptionsItemSelected(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });

        searchMenuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                return onOptionsItemSelected(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });
    }

    /**
     * Adjusts the content frame's bottom margin to the ad strip; it skips everything if the
     * content frame was not found.
     */
    private void updateBannerMargins() {
        try {
            if (contentLayout != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();

                // This zero margin is always overwritten by the branch below, which goes by the ad
                // strip's visibility; in this package initViews hides the strip and
                // updateActionBar never shows it, so the margin stays zero.
                if (settings.getPackageName().equals("com.inochi.kalenesia.pro")) {
                    params.setMargins(0, 0, 0, 0);
                }

                // The bottom margin leaves room for the visible ad strip: 40 dp or 50 dp. A hidden
                // strip gives 0.
                int iOrientation = getResources().getInteger(R.integer.orientation);
                if (bannerAdLayout.getVisibility() == View.VISIBLE) {
                    // the layout variant marked 22 uses the smaller banner height
                    if (iOrientation == 22) {
                        params.setMargins(0, 0, 0, dpToPx(40));
                    } else {
                        params.setMargins(0, 0, 0, dpToPx(50));
                    }
                } else {
                    params.setMargins(0, 0, 0, 0);
                }
                contentLayout.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates settings, lets ActivityStyler apply the theme style with the main layout, then finds
     * views, loads fonts, sets up the toolbar, ad strip, drawer and its header, and the banner
     * with its collapse listener. No setContentView appears here, so every lookup below depends on
     * the layout passed to ActivityStyler.
     */
    private void initViews() {
        settings = new CalendarSettings(this);

        new ActivityStyler(this, settings.getThemeStyleRes(), R.layout.activity_main);
        contentLayout = (FrameLayout) findViewById(R.id.content_main);
        int iOrientation = getResources().getInteger(R.integer.orientation);

        // Both typefaces come from paths in settings; the spinners, menus, drawer header and
        // dialogs all use these two fonts.
        FontLoader fontLoader = new FontLoader(this);
        normalFont = fontLoader.loadTypeface(settings.getFontNormalPath());
        boldFont = fontLoader.loadBoldTypeface(settings.getFontBoldPath());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
        }

        bannerAdLayout = (FrameLayout) findViewById(R.id.banner_ad);
        ViewGroup.LayoutParams layoutParams = bannerAdLayout.getLayoutParams();
        // Layout variant 22 shrinks the ad strip to 40 dp, matching the 40 dp bottom margin in
        // updateBannerMargins.
        if (iOrientation == 22) {
            layoutParams.height = dpToPx(40);
            bannerAdLayout.setLayoutParams(layoutParams);
        }
        // An AdManager exists only outside the compared package; later ad calls check adManager
        // for null, so the other package skips them all.
        if (!settings.getPackageName().equals("com.inochi.kalenesia.pro")) {
            adManager = new AdManager(this, bannerAdLayout, 2);
        } else {
            bannerAdLayout.setVisibility(View.GONE);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's navigation button; syncState sets the button's icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint list keeps the drawer icons in their own colours instead of the default
        // tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        View headerView = navigationView.getHeaderView(0);
        locationText = (TextView) headerView.findViewById(R.id.tvwLocation);
        final TextView appNameText = (TextView) headerView.findViewById(R.id.tvwAppName);
        final FloatingActionButton locationFab = (FloatingActionButton) headerView.findViewById(R.id.fabLocation);

        ImageView appIcon = (ImageView) headerView.findViewById(R.id.btnAppIcon);
        appIcon.setImageResource(settings.getLauncherIcon());

        headerView.setBackgroundResource(settings.getGradientBDrawable());

        appNameText.setTypeface(boldFont);
        locationText.setTypeface(normalFont);
        appNameText.setText(settings.getAppName());

        locationFab.setOnClickListener(onClickListener);

        bannerHeader = (FrameLayout) findViewById(R.id.banner_header);
        bannerHeader.setBackgroundResource(settings.getGradientBDrawable());

        appBarLayout = (AppBarLayout) findViewById(R.id.ablBodyMain);
        bannerImage = (ImageView) findViewById(R.id.imageBanner);
        bannerFab = (FloatingActionButton) findViewById(R.id.fabBanner);

        // Loads the banner before the offset listener is attached; it needs bannerHeader,
        // appBarLayout and bannerImage, which are all set just above.
        updateBannerImage();

        // When the bar expands, the button is shown unless a bitmap was decoded for a non-empty
        // path, in which case the bitmap is reapplied and the button hidden. When it collapses,
        // the button is hidden and state 1 recorded. Other states change nothing.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateListener.CollapseState state) {
                switch (state) {
                    case EXPANDED:
                        bannerFab.setVisibility(View.VISIBLE);
                        if (headerImagePath.length() > 0) {
                            if (headerBitmap != null) {
                                bannerImage.setImageBitmap(headerBitmap);
                                bannerFab.setVisibility(View.GONE);
                            } else {
                                bannerFab.setVisibility(View.VISIBLE);
                            }
                        }
                        appBarState = 0;
                        break;
                    case COLLAPSED:
                        appBarState = 1;
                        bannerFab.setVisibility(View.GONE);
                        break;
                }
            }
        });

        bannerFab.setOnClickListener(onClickListener);
        bannerImage.setOnClickListener(onClickListener);
    }

    /**
     * Reads the banner switch and the selected month's image path. With the switch at 0 it hides
     * the header and stops the app bar fitting system windows. Otherwise it shows the header,
     * falls back to the first month with an image, and decodes that image. A path starting with
     * Asset is read as a raw resource and stretched with FIT_XY; any other path is read as a file
     * and centred. A file that does not exist leaves the previous bitmap on screen.
     */
    private void updateBannerImage() {
        try {
            int month;
            boolean showAsset;

            // Resets the state to 0 on every call, so the decode branches below, which test for 0,
            // run whenever a path is found.
            appBarState = 0;
            int showImage = settings.getHeaderBanner();
            month = settings.getSelectedMonth();
            headerImagePath = settings.getHeaderImage(month);

            if (showImage == 0) {
                if (bannerHeader != null) {
                    bannerHeader.setVisibility(View.GONE);
                }

                if (appBarLayout != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        appBarLayout.setFitsSystemWindows(false);
                    }
                }
            } else {
                if (appBarLayout != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        appBarLayout.setFitsSystemWindows(true);
                    }
                }

                if (bannerHeader != null) {
                    bannerHeader.setVisibility(View.VISIBLE);
                }

                // fall back to the first month that has a header image
                if (headerImagePath.length() == 0) {
                    for (int i = 1; i < 13; i++) {
                        headerImagePath = settings.getHeaderImage(i);
                        if (headerImagePath.length() > 0) {
                            break;
                        }
                    }
                }

                if (headerImagePath.length() > 0) {
                    showAsset = false;

                    // In the Asset form, characters 0 to 4 must spell Asset, characters 5 and 6
                    // are skipped, and the rest, trimmed, must be an integer resource id. A
                    // non-number throws NumberFormatException; the outer catch swallows it and the
                    // banner keeps its previous image.
                    if (headerImagePath.length() > 5) {
                        String assetValue = headerImagePath.substring(0, 5);

                        if (assetValue.equals("Asset")) {
                            showAsset = true;
                            int resId = Integer.parseInt(headerImagePath.substring(7).trim());

                            if (appBarState == 0) {
                                // try-with-resources closes the raw resource stream even if
                                // decoding throws.
                                try (InputStream stream = getResources().openRawResource(resId)) {
                                    headerBitmap = BitmapFactory.decodeStream(stream);
                                }
                                if (bannerImage != null) {
                                    bannerImage.setImageBitmap(headerBitmap);
                                    bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                }
                            }
                        }
                    }

                    // Any other non-empty path, including one of five characters or fewer, is
                    // treated as a file path.
                    if (!showAsset) {
                        File imageFile = new File(headerImagePath);
                        if (imageFile.exists()) {
                            if (appBarState == 0) {
                                headerBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                                if (bannerImage != null) {
                                    bannerImage.setImageBitmap(headerBitmap);
                                    bannerImage.setScaleType(ImageView.ScaleType.CENTER);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If a SectionFragment is current, builds a new one for the same page with ad mode 0;
     * otherwise falls back to reloadFragment. If no fragment has been shown yet, the null name
     * throws and the exception is only printed.
     */
    private void refreshFragment() {
        try {
            if (currentFragmentName.equals(SectionFragment.class.getName())) {
                showFragment(currentPage, 0);
            } else {
                reloadFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the single receiver once for each of six actions. onResume calls this each time,
     * and the one unregisterReceiver in onPause removes all six registrations together.
     */
    private void registerReceivers() {
        try {
            registerReceiver(receiver, new IntentFilter("largeid.action.FRAGMENT_CALENDAR"));
            registerReceiver(receiver, new IntentFilter("largeid.action.SHOW_DIALOG"));
            registerReceiver(receiver, new IntentFilter("largeid.action.SHOW_DAILY_INFO"));
            registerReceiver(receiver, new IntentFilter("largeid.action.SHOW_PROGRESS"));
            registerReceiver(receiver, new IntentFilter("largeid.action.HIDE_PROGRESS"));
            registerReceiver(receiver, new IntentFilter("largeid.action.REFRESH_LIST"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets each drawer item's localized title and normal font. The share item is hidden only when
     * the package name equals the string compared here.
     */
    private void updateNavTitles() {
        try {
            MenuItem homeMenu = navigationView.getMenu().findItem(R.id.nav_home);
            homeMenu.setTitle(settings.getString("caption_home"));
            settings.applyMenuFont(homeMenu, normalFont);

            MenuItem calendarMenu = navigationView.getMenu().findItem(R.id.nav_calendar);
            calendarMenu.setTitle(settings.getString("caption_calendar"));
            settings.applyMenuFont(calendarMenu, normalFont);

            boolean showShare = !settings.getPackageName().equals("com.calvilin.calendar.indonesia.lite.lite");
            MenuItem importantMenu = navigationView.getMenu().findItem(R.id.nav_important);
            importantMenu.setTitle(settings.getString("caption_important"));
            settings.applyMenuFont(importantMenu, normalFont);

            MenuItem settingsMenu = navigationView.getMenu().findItem(R.id.nav_setting);
            settingsMenu.setTitle(settings.getString("caption_settings"));
            settings.applyMenuFont(settingsMenu, normalFont);

            MenuItem shareMenu = navigationView.getMenu().findItem(R.id.nav_share);
            shareMenu.setTitle(settings.getString("caption_share"));
            settings.applyMenuFont(shareMenu, normalFont);
            shareMenu.setVisible(showShare);

            MenuItem feedbackMenu = navigationView.getMenu().findItem(R.id.nav_feedback);
            feedbackMenu.setTitle(settings.getString("caption_feedback"));
            settings.applyMenuFont(feedbackMenu, normalFont);

            MenuItem exitMenu = navigationView.getMenu().findItem(R.id.nav_exit);
            exitMenu.setTitle(settings.getString("caption_exit"));
            settings.applyMenuFont(exitMenu, normalFont);

            navigationView.refreshDrawableState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the current SectionFragment to refresh in place instead of building a new one, as
     * refreshFragment may do; before the first showFragment it does nothing.
     */
    private void reloadFragment() {
        try {
            if (currentFragment != null) {
                if (currentFragmentName.equals(SectionFragment.class.getName())) {
                    SectionFragment fragment = (SectionFragment) currentFragment;
                    fragment.refreshSection();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the drawer with animation, and only when it is open.
     */
    private void closeDrawer() {
        try {
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes this activity and starts InstallActivity. finish only marks the activity to close,
     * so startActivity afterwards still runs. Below API 11 it also asks for no animation through
     * the intent flag and overridePendingTransition(0, 0).
     */
    private void restartApp() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Intent intent = new Intent(this, InstallActivity.class);
                finish();
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, InstallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether this request shows an interstitial. Counter 0 shows one, then only the
     * values in the list do: requests 1 and 2 give counters 0 and 1, so just the first shows;
     * request 3 (counter 2) and request 6 (counter 5) show. Once the counter passes 99, no
     * interstitial is shown again in this instance.
     */
    private void showInterstitialAd() {
        try {
            if (adManager != null) {
                // shown on the first request, then only on the listed request counts
                if (adCounter == 0) {
                    adManager.showInterstitial();
                } else {
                    final int[] ads = {2, 5, 8, 12, 15, 18, 21, 24, 27, 30,
                            33, 36, 39, 42, 45, 48, 51, 54, 57, 60, 63,
                            66, 69, 72, 75, 78, 81, 84, 87, 90, 93, 96,
                            99};

                    for (final int ad : ads) {
                        if (adCounter == ad) {
                            adManager.showInterstitial();
                            break;
                        }
                    }
                }
                // The counter grows only when an AdManager exists and showInterstitial did not
                // throw; a throw skips the increment, so the same counter is tried again next
                // time.
                adCounter += 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: initViews creates settings, fonts and views; initHelpers needs those;
     * setupMenus calls setupSpinners, which loads month and year data again; the drawer titles
     * come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        initHelpers();
        loadMonthYearData();
        setupMenus();
        updateNavTitles();
    }

    /**
     * Inflates nothing and returns true; the toolbar's items come from the four ActionMenuView
     * strips filled in setupMenus.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Registers the receivers, corrects the stored month and year again, reloads the banner if a
     * reset was requested, and runs any one-time fragment action. It then rebuilds the stored page
     * unless the no-auto-show flag is set, and clears that flag. super.onResume runs last, after
     * all of this.
     */
    @Override
    protected void onResume() {
        try {
            registerReceivers();
            loadMonthYearData();

            // The reset flag is cleared after the reload, so each request reloads the banner only
            // once.
            if (settings.getResetMainActivity() == 1) {
                updateBannerImage();
                settings.setResetMainActivity(0);
            }

            // The action is cleared before it is acted on, so it runs once; only RERUN_ACTIVITY
            // has an effect, and it skips the page rebuild because the activity is finishing.
            String actionCode = settings.getFragmentAction();
            boolean gotoDefault = true;

            if (actionCode != null) {
                settings.setFragmentAction("");
                switch (actionCode) {
                    case "largeid.action.RERUN_ACTIVITY":
                        restartApp();
                        gotoDefault = false;
                        break;
                    default:
                        break;
                }
            }

            // restore the last section unless the activity is being restarted
            if (gotoDefault) {
                if (settings.getNoAutoShowFragment() == 0) {
                    restoreNavState();
                }
            }
            // Cleared whether or not the page was rebuilt, so the flag blocks at most one resume.
            settings.setNoAutoShowFragment(0);

            if (adManager != null) {
                adManager.resumeBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Sets the no-auto-show flag on every pause, so the next onResume in this instance keeps the
     * fragment already held instead of building a new one. onDestroy clears the flag, so the next
     * new instance restores the stored page.
     */
    @Override
    protected void onPause() {
        try {
            settings.setNoAutoShowFragment(1);
            // Removes all six filters at once. If no registration exists, the exception is caught
            // and the ad banner's pause is skipped.
            unregisterReceiver(receiver);
            if (adManager != null) {
                adManager.pauseBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Back closes an open drawer first; otherwise the default behaviour finishes the activity,
     * since page changes are not on a back stack.
     */
    @Override
    public void onBackPressed() {
        try {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START, true);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the drawer, then switches the page 500 ms later on the drawer's handler, so the
     * switch runs after the close has begun. Returning true marks the tapped item as selected in
     * the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        final int id = item.getItemId();
        closeDrawer();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.postDelayed(new Runnable() {
            public void run() {
                handleNavItem(id);
            }
        }, 500L);

        return true;
    }

    /**
     * The interstitial callbacks are left empty; showInterstitialAd does not wait for any of them.
     */
    @Override
    public void onInterstitialFailedToLoad(int error) {
    }

    @Override
    public void onInterstitialClosed() {
    }

    @Override
    public void onInterstitialLoaded() {
    }

    /**
     * Each dialog type acts only on result 1, and the cases apply values that were saved earlier
     * as temporary settings.
     */
    @Override
    public void onDialogResult(int dialogType, int result) {
        switch (dialogType) {
            // Type 100012 only refreshes the current page.
            case 100012:
                if (result == 1) {
                    try {
                        refreshFragment();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Type 100013 applies the pending calendar type, month and year together and rebuilds
            // the spinners before refreshing, because the year range depends on the calendar type.
            case 100013:
                try {
                    if (result == 1) {
                        if (settings.getChangeCalendarType() == 1) {
                            int calendarType = settings.getCalendarTypeTemp();
                            int month = settings.getSelectedMonthTemp();
                            int year = settings.getSelectedYearTemp();
                            settings.setCalendarType(calendarType);
                            settings.setSelectedMonth(month);
                            settings.setSelectedYear(year);
                            setupSpinners();
                            refreshFragment();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The change flag is cleared whatever happened above: after a failure, for a
                // result other than 1, or when no change was pending.
                settings.setChangeCalendarType(0);
                break;
            // Type 100014 applies a pending template directly, except template 2, which opens
            // MensActivity and leaves the flag at 1 so a later 100018 result can still apply it.
            // Any result other than 1 drops the pending change.
            case 100014:
                try {
                    if (result == 1) {
                        if (settings.getChangeCalendarTemplate() == 1) {
                            int template = settings.getCalendarTemplateTemp();
                            if (template == 2) {
                                Intent intent = new Intent(MainActivity.this, MensActivity.class);
                                startActivity(intent);
                            } else {
                                settings.setCalendarTemplate(template);
                                settings.setChangeCalendarTemplate(0);
                                refreshFragment();
                            }
                        }
                    } else {
                        settings.setChangeCalendarTemplate(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Type 100018 applies a pending template and clears the flag. For template 2 it first
            // stores the selected date with setMensFirstDay.
            case 100018:
                try {
                    if (result == 1) {
                        if (settings.getChangeCalendarTemplate() == 1) {
                            int template = settings.getCalendarTemplateTemp();
                            if (template == 2) {
                                String selectedDate = settings.getSelectedDate();
                                settings.setMensFirstDay(selectedDate);
                            }
                            settings.setCalendarTemplate(template);
                            settings.setChangeCalendarTemplate(0);
                            refreshFragment();
                        }
                    } else {
                        settings.setChangeCalendarTemplate(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onTitleButtonClick(int id, int viewId) {

    }

    /**
     * A tapped date opens the daily info screen for that date id, the same path the
     * SHOW_DAILY_INFO broadcast takes.
     */
    @Override
    public void onDateClick(View view, long dateId) {
        openDailyInfo(dateId);
    }

    @Override
    public void onThemeClick(View v, DayItem item) {

    }

    /**
     * Handles setting rows by id: 100001 opens the theme screen, 100003 picks a font, 100004 turns
     * the banner on or off, 100005 picks the language, 100009 sets the widget colour and 100010
     * turns animation on or off. Each choice saves the value, stores the caption as the row's
     * extra text, then restarts or reloads. Other ids do nothing.
     */
    @Override
    public void onSettingClick(View v, final ListItem listItem) {
        switch (listItem.getId()) {
            case 100001:
                Intent intent = new Intent(MainActivity.this, ThemeActivity.class);
                intent.putExtra("largeid.extra.CALLER_TYPE", 1);
                startActivity(intent);
                break;
            case 100003:
                PopupMenuWrapper vPopup3 = new PopupMenuWrapper(MainActivity.this, v);
                vPopup3.inflateMenu(R.menu.popup_main);

                MenuItem menuItem3 = vPopup3.getMenu().findItem(R.id.action_popup_1);
                menuItem3.setVisible(true);
                menuItem3.setTitle(settings.getString("caption_normal"));
                menuItem3.setIcon(R.mipmap.ic_font_black);
                settings.applyMenuFont(menuItem3, normalFont, 16);

                MenuItem subMenuItem5 = vPopup3.getMenu().findItem(R.id.action_popup_2);
                subMenuItem5.setVisible(true);
                subMenuItem5.setTitle(settings.getString("caption_bold"));
                subMenuItem5.setIcon(R.mipmap.ic_font_black);
                settings.applyMenuFont(subMenuItem5, normalFont, 16);

                vPopup3.getMenu().findItem(R.id.action_popup_3).setVisible(false);
                vPopup3.getMenu().findItem(R.id.action_popup_4).setVisible(false);

                vPopup3.setOnItemSelectedListener(new PopupMenuWrapper.OnItemSelectedListener() {
                    @Override
                    public boolean onItemSelected(MenuItem item) {
                        Intent intent;
                        switch (item.getItemId()) {
                            case R.id.action_popup_1:
                                intent = new Intent(MainActivity.this, FileActivity.class);
                                // Both font choices open FileActivity with caller type 1 and the
                                // font title; only the dialog type differs, 1 for the normal
                                // choice and 2 for the bold one.
                                intent.putExtra("largeid.extra.CALLER_TYPE", 1);
                                intent.putExtra("largeid.extra.ACTIONBAR_TITLE", settings.getString("caption_font"));
                                intent.putExtra("largeid.extra.DIALOG_TYPE", 1);
                                startActivity(intent);
                                break;
                            case R.id.action_popup_2:
                                intent = new Intent(MainActivity.this, FileActivity.class);
                                intent.putExtra("largeid.extra.CALLER_TYPE", 1);
                                intent.putExtra("largeid.extra.ACTIONBAR_TITLE", settings.getString("caption_font"));
                                intent.putExtra("largeid.extra.DIALOG_TYPE", 2);
                                startActivity(intent);
                                break;
                        }
                        return true;
                    }
                });
                vPopup3.show();
                break;
            case 100004:
                PopupMenuWrapper vPopup4 = new PopupMenuWrapper(MainActivity.this, v);
                vPopup4.inflateMenu(R.menu.popup_main);

                MenuItem menuItem4 = vPopup4.getMenu().findItem(R.id.action_popup_1);
                menuItem4.setVisible(true);
                menuItem4.setTitle(settings.getString("caption_enable"));
                menuItem4.setIcon(R.mipmap.ic_done_black);
                settings.applyMenuFont(menuItem4, normalFont, 16);

                MenuItem subMenuItem6 = vPopup4.getMenu().findItem(R.id.action_popup_2);
                subMenuItem6.setVisible(true);
                subMenuItem6.setTitle(settings.getString("caption_disable"));
                subMenuItem6.setIcon(R.mipmap.ic_clear_black);
                settings.applyMenuFont(subMenuItem6, normalFont, 16);

                vPopup4.getMenu().findItem(R.id.action_popup_3).setVisible(false);
                vPopup4.getMenu().findItem(R.id.action_popup_4).setVisible(false);

                vPopup4.setOnItemSelectedListener(new PopupMenuWrapper.OnItemSelectedListener() {
                    @Override
                    public boolean onItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_popup_1:
                                // Banner and language choices finish this activity through
                                // restartApp instead of reloading the page, so the setup code that
                                // reads these settings runs again.
                                settings.setHeaderBanner(1);
                                listItem.setExtra(settings.getString("caption_enable"));
                                restartApp();
                                break;
                            case R.id.action_popup_2:
                                settings.setHeaderBanner(0);
                                listItem.setExtra(settings.getString("caption_disable"));
                                restartApp();
                                break;
                        }
                        return true;
                    }
                });
                vPopup4.show();
                break;
            case 100005:
                PopupMenuWrapper vPopup5 = new PopupMenuWrapper(MainActivity.this, v);
                vPopup5.inflateMenu(R.menu.popup_main);

                MenuItem menuItem5 = vPopup5.getMenu().findItem(R.id.action_popup_1);
                menuItem5.setVisible(true);
                menuItem5.setTitle(settings.getString("caption_indonesia"));
                menuItem5.setIcon(R.mipmap.ic_id);
                settings.applyMenuFont(menuItem5, normalFont, 16);

                MenuItem subMenuItem7 = vPopup5.getMenu().findItem(R.id.action_popup_2);
                subMenuItem7.setVisible(true);
                subMenuItem7.setTitle(settings.getString("caption_english"));
                subMenuItem7.setIcon(R.mipmap.ic_en);
                settings.applyMenuFont(subMenuItem7, normalFont, 16);

                vPopup5.getMenu().findItem(R.id.action_popup_3).setVisible(false);
                vPopup5.getMenu().findItem(R.id.action_popup_4).setVisible(false);

                vPopup5.setOnItemSelectedListener(new PopupMenuWrapper.OnItemSelectedListener() {
                    @Override
                    public boolean onItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_popup_1:
                                settings.setLanguageId("id");
                                listItem.setExtra(settings.getString("caption_indonesia"));
                                restartApp();
                                break;
                            case R.id.action_popup_2:
                                settings.setLanguageId("en");
                                listItem.setExtra(settings.getString("caption_english"));
                                restartApp();
                                break;
                        }
                        return true;
                    }
                });
                vPopup5.show();
                break;
            case 100009:
                PopupMenuWrapper vPopup2 = new PopupMenuWrapper(MainActivity.this, v);
                vPopup2.inflateMenu(R.menu.popup_main);

                MenuItem menuItem2 = vPopup2.getMenu().findItem(R.id.action_popup_1);
                menuItem2.setVisible(true);
                menuItem2.setTitle(settings.getString("caption_solid"));
                menuItem2.setIcon(R.mipmap.ic_box_black);
                settings.applyMenuFont(menuItem2, normalFont, 16);

                MenuItem subMenuItem2 = vPopup2.getMenu().findItem(R.id.action_popup_2);
                subMenuItem2.setVisible(true);
                subMenuItem2.setTitle(settings.getString("caption_transparent"));
                subMenuItem2.setIcon(R.mipmap.ic_gradient_black);
                settings.applyMenuFont(subMenuItem2, normalFont, 16);

                vPopup2.getMenu().findItem(R.id.action_popup_3).setVisible(false);
                vPopup2.getMenu().findItem(R.id.action_popup_4).setVisible(false);

                vPopup2.setOnItemSelectedListener(new PopupMenuWrapper.OnItemSelectedListener() {
                    @Override
                    public boolean onItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_popup_1:
                                // The widget-colour choices reload the page and also broadcast to
                                // DailyReceiver, because the setting affects the widget as well as
                                // this screen.
                                settings.setWidgetColor(0);
                                listItem.setExtra(settings.getString("caption_solid"));
                                reloadFragment();
                                sendDailyWidgetBroadcast();
                                break;
                            case R.id.action_popup_2:
                                settings.setWidgetColor(1);
                                listItem.setExtra(settings.getString("caption_transparent"));
                                reloadFragment();
                                sendDailyWidgetBroadcast();
                                break;
                        }
                        return true;
                    }
                });
                vPopup2.show();
                break;
            case 100010:
                PopupMenuWrapper vPopup = new PopupMenuWrapper(MainActivity.this, v);
                vPopup.inflateMenu(R.menu.popup_main);

                MenuItem menuItem1 = vPopup.getMenu().findItem(R.id.action_popup_1);
                menuItem1.setVisible(true);
                menuItem1.setTitle(settings.getString("caption_enable"));
                menuItem1.setIcon(R.mipmap.ic_done_black);
                settings.applyMenuFont(menuItem1, normalFont, 16);

                MenuItem subMenuItem = vPopup.getMenu().findItem(R.id.action_popup_2);
                subMenuItem.setVisible(true);
                subMenuItem.setTitle(settings.getString("caption_disable"));
                subMenuItem.setIcon(R.mipmap.ic_clear_black);
                settings.applyMenuFont(subMenuItem, normalFont, 16);

                vPopup.getMenu().findItem(R.id.action_popup_3).setVisible(false);
                vPopup.getMenu().findItem(R.id.action_popup_4).setVisible(false);

                vPopup.setOnItemSelectedListener(new PopupMenuWrapper.OnItemSelectedListener() {
                    @Override
                    public boolean onItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_popup_1:
                                // Animation choices only need the current page refreshed in place,
                                // so reloadFragment is used.
                                settings.setAnimateFx(1);
                                listItem.setExtra(settings.getString("caption_enable"));
                                reloadFragment();
                                break;
                            case R.id.action_popup_2:
                                settings.setAnimateFx(0);
                                listItem.setExtra(settings.getString("caption_disable"));
                                reloadFragment();
                                break;
                        }
                        return true;
                    }
                });
                vPopup.show();
                break;
        }
    }

    @Override
    public void onFileItemClick(View v, FileItem item) {

    }

    @Override
    public void onFilePlayClick(View v, FileItem item, int position) {

    }

    /**
     * Only action_settings is handled here, and its effect depends on the current page; other
     * items go to the default handling. The popup is anchored to the view found by the item's id.
     * Page 0 offers information and agenda, page 2 offers calendar type, template and a third
     * item, page 4 offers two dialogs, page 1 restarts and page 10 reloads.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        View vParent = findViewById(id);

        if (id == R.id.action_settings) {
            switch (currentPage) {
                case 0:
                    PopupMenuWrapper vPopup2 = new PopupMenuWrapper(MainActivity.this, vParent);
                    vPopup2.inflateMenu(R.menu.popup_main);

                    MenuItem menuItem2 = vPopup2.getMenu().findItem(R.id.action_popup_1);
                    menuItem2.setVisible(true);
                    menuItem2.setTitle(settings.getString("caption_information"));
                    menuItem2.setIcon(R.mipmap.ic_visibility_black);
                    settings.applyMenuFont(menuItem2, normalFont, 16);

                    MenuItem subMenuItem2 = vPopup2.getMenu().findItem(R.id.action_popup_2);
                    subMenuItem2.setVisible(true);
                    subMenuItem2.setTitle(settings.getString("caption_agenda"));
                    subMenuItem2.setIcon(R.mipmap.ic_agenda_black);
                    settings.applyMenuFont(subMenuItem2, normalFont, 16);

                    vPopup2.getMenu().findItem(R.id.action_popup_3).setVisible(false);
                    vPopup2.getMenu().findItem(R.id.action_popup_4).setVisible(false);

                    vPopup2.setOnItemSelectedListener(new PopupMenuWrapper.OnItemSelectedListener() {
                        @Override
                        public boolean onItemSelected(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.action_popup_1:
                                    dialogManager.showDailyDialog();
                                    break;
                            }
                            return true;
                        }
                    });
                    vPopup2.show();
                    break;
                case 2:
                    PopupMenuWrapper vPopup = new PopupMenuWrapper(MainActivity.this, vParent);
                    vPopup.inflateMenu(R.menu.popup_main);

                    MenuItem menuItem1 = vPopup.getMenu().findItem(R.id.action_popup_1);
                    menuItem1.setVisible(true);
                    menuItem1.setTitle(settings.getString("caption_calendar_type"));
                    menuItem1.setIcon(R.mipmap.ic_box_black);
                    settings.applyMenuFont(menuItem1, normalFont, 16);

                    MenuItem subMenuItem1 = vPopup.getMenu().findItem(R.id.action_popup_2);
                    subMenuItem1.setVisible(true);
                    subMenuItem1.setTitle(settings.getString("caption_calendar_template"));
                    subMenuItem1.setIcon(R.mipmap.ic_calendar_black);
                    settings.applyMenuFont(subMenuItem1, normalFont, 16);

                    MenuItem thirdItem1 = vPopup.getMenu().findItem(R.id.action_popup_3);
                    thirdItem1.setTitle(settings.getString("caption_setting_mens"));
                    thirdItem1.setIcon(R.mipmap.ic_mens_black);
                    settings.applyMenuFont(thirdItem1, normalFont, 16);
                    // The third entry appears only when the stored template is 2.
                    thirdItem1.setVisible(settings.getCalendarTemplate() == 2);

                    vPopup.getMenu().findItem(R.id.action_popup_4).setVisible(false);

                    vPopup.setOnItemSelectedListener(new PopupMenuWrapper.OnItemSelectedListener() {
                        @Override
                        public boolean onItemSelected(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.action_popup_1:
                                    dialogManager.showInfoTypeDialog();
                                    break;
                                case R.id.action_popup_2:
                                    dialogManager.showCalendarTypeDialog();
                                    break;
                                case R.id.action_popup_3:
                                    // Sets the pending template change that onDialogResult later
                                    // reads; template 2 is stored as the temporary value.
                                    settings.setChangeCalendarTemplate(1);
                                    settings.setCalendarTemplateTemp(2);

                                    Intent intent = new Intent(MainActivity.this, MensActivity.class);
                                    startActivity(intent);
                                    break;
                            }
                            return true;
                        }
                    });
                    vPopup.show();
                    break;
                case 4:
                    PopupMenuWrapper vPopup3 = new PopupMenuWrapper(MainActivity.this, vParent);
                    vPopup3.inflateMenu(R.menu.popup_main);

                    MenuItem menuItem3 = vPopup3.getMenu().findItem(R.id.action_popup_1);
                    menuItem3.setVisible(true);
                    menuItem3.setTitle(settings.getString("caption_information"));
                    menuItem3.setIcon(R.mipmap.ic_visibility_black);
                    settings.applyMenuFont(menuItem3, normalFont, 16);

                    MenuItem subMenuItem3 = vPopup3.getMenu().findItem(R.id.action_popup_2);
                    subMenuItem3.setVisible(true);
                    subMenuItem3.setTitle(settings.getString("caption_calendar_type"));
                    subMenuItem3.setIcon(R.mipmap.ic_box_black);
                    settings.applyMenuFont(subMenuItem3, normalFont, 16);

                    vPopup3.getMenu().findItem(R.id.action_popup_3).setVisible(false);
                    vPopup3.getMenu().findItem(R.id.action_popup_4).setVisible(false);

                    vPopup3.setOnItemSelectedListener(new PopupMenuWrapper.OnItemSelectedListener() {
                        @Override
                        public boolean onItemSelected(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.action_popup_1:
                                    dialogManager.showHijriDialog();
                                    break;
                                case R.id.action_popup_2:
                                    dialogManager.showInfoTypeDialog();
                                    break;
                            }
                            return true;
                        }
                    });
                    vPopup3.show();
                    break;
                case 1:
                    // On the settings page this item acts as a refresh, which restarts through
                    // InstallActivity.
                    restartApp();
                    break;
                case 10:
                    // On the share page the item reloads the current SectionFragment; the cast
                    // assumes one is shown.
                    SectionFragment fragment = (SectionFragment) currentFragment;
                    fragment.reload();
                    break;
            }
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Releases the ad banner and clears the no-auto-show flag, so the next created instance's
     * onResume restores the stored page.
     */
    @Override
    protected void onDestroy() {
        try {
            if (adManager != null) {
                adManager.destroyBanner();
            }
            settings.setNoAutoShowFragment(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Counts interstitial requests for this instance only; a restart starts again at 0, so the
     * first request shows an ad again.
     */
    private int adCounter = 0;
    /**
     * Cached copies of the stored year and month; methods read settings again into these fields
     * before relying on them.
     */
    private int selectedYear;
    private int selectedMonth;

    /**
     * Toolbar modes sent by fragments in the ACTIONBAR_TYPE extra and applied by updateActionBar.
     */
    final static int ACTION_TITLE = 0;
    final static int ACTION_SPINNERS = 1;
    final static int ACTION_MENU = 2;
    final static int ACTION_SEARCH = 3;


    /**
     * Turns broadcasts into actions while the activity is between onResume and onPause.
     * FRAGMENT_CALENDAR sets the toolbar mode and can request an interstitial; RERUN_ACTIVITY
     * restarts; HIDE_PROGRESS closes the drawer when its CLOSE_DRAWER extra is 1; SHOW_DAILY_INFO
     * opens daily info for the given date, defaulting to 0; CLOSE_DRAWER closes the drawer.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                switch (intent.getAction()) {
                    case "largeid.action.FRAGMENT_CALENDAR":
                        actionBarType = intent.getIntExtra("largeid.extra.ACTIONBAR_TYPE", 0);
                        // Only the title and search modes show a caption, so the other modes get
                        // an empty string instead of the extra.
                        String caption = (actionBarType == ACTION_TITLE || actionBarType == ACTION_SEARCH) ?
                                intent.getStringExtra("largeid.extra.ACTIONBAR_TITLE") : "";

                        updateActionBar(actionBarType, caption);

                        // The interstitial key is read as an extra of this intent, not as a
                        // separate action; only the value 1 counts as a request.
                        int showInterstitial = intent.getIntExtra("largeid.action.SHOW_INTERSTITIAL", 0);
                        if (showInterstitial == 1) {
                            showInterstitialAd();
                        }
                        break;
                    case "largeid.action.RERUN_ACTIVITY":
                        restartApp();
                        break;
                    case "largeid.action.HIDE_PROGRESS":
                        try {
                            if (intent.getIntExtra("largeid.action.CLOSE_DRAWER", 0) == 1) {
                                closeDrawer();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "largeid.action.SHOW_DAILY_INFO":
                        long dateItem = intent.getLongExtra("largeid.extra.DATE_ITEM", 0);
                        openDailyInfo(dateItem);
                        break;
                    case "largeid.action.CLOSE_DRAWER":
                        closeDrawer();
                        break;
                }
            }
        }
    };
}
