/*
 * Tests the main window under Robolectric. It covers the drawer sections, the toolbar month and
 * year spinners, the header banner, the calendar and share pages, and the settings list that
 * changes values or restarts the app. Each test first writes, through prepare, the settings a
 * finished first run leaves and builds the 2024 calendar data. It then starts MainActivity and
 * drives it with clicks, popup picks and main looper idling, polling with Background.await
 * wherever pages or lists fill in the background. Results are read from CalendarSettings, from the
 * texts of laid-out rows, and from the started activities and broadcasts that Robolectric records.
 * Settings persist through a test, so later activities see earlier changes.
 */
package com.calvilin.calendar.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvilin.Background;
import com.calvilin.almanac.calendar.data.db.CalendarDatabase;
import com.calvilin.calendar.data.builder.HijriEventBuilder;
import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.service.DailyReceiver;
import com.calvilin.calendar.main.wizard.InstallActivity;
import com.calvilin.calendar.main.wizard.ThemeActivity;
import com.calvilin.calendar.settings.CalendarSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The main window and its sections, on June 2024 unless the code reads the clock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainActivityTest {

    /** What the first run leaves (app ready, data built), then June 2024 in the given section. */
    private static CalendarSettings prepare(int section, boolean today) {
        // Section numbers used by the tests: 0 home, 1 settings, 2 calendar, 10 share.
        CalendarSettings settings = new CalendarSettings(RuntimeEnvironment.getApplication());
        settings.setAppReady(1);
        settings.setFragmentType(section);
        // Builds the year settings hold before it is overwritten with 2024, so the home page can
        // find today's date.
        if (today) {
            new HijriEventBuilder(RuntimeEnvironment.getApplication()).rebuildYears(settings.getSelectedYear(), 0);
        }
        settings.setSelectedMonth(6);
        settings.setSelectedYear(2024);
        // 2024 is always built, because every test reads June 2024 or dates in it.
        new HijriEventBuilder(RuntimeEnvironment.getApplication()).rebuildYears(2024, 0);
        return settings;
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        // Runs everything due on the main looper now without moving the clock, so posts delayed
        // into the future stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a drawer item; the section switches 500 ms later. */
    private static void nav(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // 600 ms is past the 500 ms delay, so the posted section switch has run when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Clicks the toolbar's settings/refresh button. */
    private static void menu(MainActivity activity) {
        // The button is found in the activity's view tree, so it must be shown in the current
        // section.
        activity.findViewById(R.id.action_settings).performClick();
        idle();
    }

    /** Clicks the view, then the visible row at position of the popup menu it shows. */
    private static void pick(View anchor, int position) {
        anchor.performClick();
        idle();
        popup(position);
    }

    private static void popup(int position) {
        // The latest popup is the one the click just opened. Its content is descended through
        // first children until the ListView holding the menu rows is reached.
        View view = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        while (!(view instanceof ListView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        ListView list = (ListView) view;
        // performItemClick needs a row view, so the adapter builds one; the position is also
        // passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The visible texts of each row of a list, joined with "|". */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // substring(1) drops the separator that texts puts before the first text, so |1|Hari
            // Lahir Pancasila becomes 1|Hari Lahir Pancasila.
            rows.add(texts(list.getChildAt(i)).substring(1));
        }
        return rows;
    }

    private static String texts(View view) {
        // Views that are not visible are left out together with everything under them, so rows
        // read as displayed.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Depth first: a TextView's own text comes before its children's, each text prefixed with
        // |.
        String text = view instanceof TextView ? "|" + ((TextView) view).getText() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    /** The view of the pager page that is shown, once its list (grid, events) has rows. */
    private static View page(MainActivity activity, int listId) throws Exception {
        final View[] shown = new View[1];
        // Retried until the shown page exists and its list has rows; page fragments without a view
        // yet are skipped.
        Background.await(() -> {
            ViewPager pager = activity.findViewById(R.id.viewPager);
            Fragment section = activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
            for (Fragment page : section.getChildFragmentManager().getFragments()) {
                // Each page's SECTION_NUMBER argument is compared with the pager's current index,
                // which tells the shown page from the neighbours the pager keeps.
                if (page.getView() != null && page.getArguments() != null
                        && page.getArguments().getInt("largeid.extra.SECTION_NUMBER") == pager.getCurrentItem()) {
                    RecyclerView list = page.getView().findViewById(listId);
                    shown[0] = page.getView();
                    // A page without a list of this id counts as ready once it has a view; the
                    // share tests pass 0 for this.
                    return list == null || list.getChildCount() > 0;
                }
            }
            return false;
        });
        return shown[0];
    }

    /** The next activity started, checked to be of the given class. */
    private static Intent next(MainActivity activity, Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The list of the home or settings section, once it shows more than the given rows. */
    private static RecyclerView list(MainActivity activity, int rows) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rvList);
        // The bound is strict: list(activity, 5) waits for at least six laid-out rows.
        Background.await(() -> list.getChildCount() > rows);
        return list;
    }

    private static Spinner spinner(MainActivity activity, int index) {
        // In the toolbar's action menu view the month spinner is child 0 and the year spinner
        // child 1.
        return (Spinner) ((ViewGroup) activity.findViewById(R.id.amvMenu)).getChildAt(index);
    }

    @Test
    public void startsOnHomeAndTheDrawerSwitchesSections() throws Exception {
        CalendarSettings settings = prepare(0, true);
        MainActivity activity = start();
        RecyclerView home = list(activity, 1);
        Calendar today = Calendar.getInstance();
        assertEquals(settings.getString("caption_greg_info"), rows(home).get(0));
        // The second home row ends with today's day, month name and year from the real clock,
        // hence a pattern rather than a fixed date.
        assertTrue(rows(home).get(1).matches(".*\\|" + today.get(Calendar.DAY_OF_MONTH) + " .* " + today.get(Calendar.YEAR)));
        assertEquals(settings.getString("caption_home"), ((TextView) activity.findViewById(R.id.tvwActionTitle)).getText());
        // The share item stays hidden in the drawer.
        assertFalse(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_share).isVisible());

        nav(activity, R.id.nav_calendar);
        // Picking the calendar item stores section 2 in settings.
        assertEquals(2, settings.getFragmentType());
        // The calendar page holds both the month grid and its holiday list.
        assertNotNull(page(activity, R.id.rvCalendar).findViewById(R.id.rvHoliday));
        nav(activity, R.id.nav_important);
        assertNotNull(page(activity, R.id.rvListItem));
        nav(activity, R.id.nav_setting);
        assertTrue(rows(list(activity, 5)).get(0).startsWith(settings.getString("caption_theme_color")));
        // The settings section hides the month and year spinners.
        assertEquals(View.GONE, activity.findViewById(R.id.amvMenu).getVisibility());
        nav(activity, R.id.nav_home);
        assertEquals(0, settings.getFragmentType());

        nav(activity, R.id.nav_feedback);
        // Feedback goes through a chooser, so the mail intent is the chooser's EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        nav(activity, R.id.nav_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarSpinnersAndSwipesChangeTheSelectedMonth() throws Exception {
        CalendarSettings settings = prepare(2, false);
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        Spinner month = spinner(activity, 0);
        Spinner year = spinner(activity, 1);
        // computePageIndex maps a month and year to a pager position, so the pager must open on
        // June 2024.
        assertEquals(settings.computePageIndex(6, 2024), pager.getCurrentItem());
        assertEquals("2024", year.getSelectedItem());

        // Spinner position 0 is January, stored as month 1, and the pager follows.
        month.setSelection(0);
        idle();
        assertEquals(1, settings.getSelectedMonth());
        assertEquals(settings.computePageIndex(1, 2024), pager.getCurrentItem());
        // 1 January 2024 is a Monday: the second cell of the first week row.
        RecyclerView grid = page(activity, R.id.rvCalendar).findViewById(R.id.rvCalendar);
        // Children 0 to 6 are the weekday header, so the first week row starts at child 7.
        assertEquals("1", ((TextView) grid.getChildAt(8).findViewById(R.id.txtMasehiDate)).getText());

        // One position down the year spinner is 2025, and the month stays January.
        year.setSelection(year.getSelectedItemPosition() + 1);
        idle();
        assertEquals(2025, settings.getSelectedYear());
        assertEquals(settings.computePageIndex(1, 2025), pager.getCurrentItem());

        // Paging back from January 2025 crosses the year. The page change writes December 2024 to
        // settings and moves both spinners to match.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        page(activity, R.id.rvCalendar);
        assertEquals(12, settings.getSelectedMonth());
        assertEquals(2024, settings.getSelectedYear());
        // Month spinner positions are the month minus one, so December is 11.
        assertEquals(11, month.getSelectedItemPosition());
        assertEquals("2024", year.getSelectedItem());
    }

    @Test
    public void headerBannerButtonChangesOrDeletesTheMonthsImage() throws Exception {
        CalendarSettings settings = prepare(1, false);
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View fab = activity.findViewById(R.id.fabBanner);
        ImageView banner = activity.findViewById(R.id.imageBanner);
        // The first tap on the banner hides the button, and the second shows it again.
        banner.performClick();
        assertEquals(View.GONE, fab.getVisibility());
        banner.performClick();
        assertEquals(View.VISIBLE, fab.getVisibility());

        // Popup row 0 opens the image chooser with caller 100 and dialog 7, the values
        // FileActivityTest uses.
        pick(fab, 0);
        Intent chooser = next(activity, FileActivity.class);
        assertEquals(100, chooser.getIntExtra("largeid.extra.CALLER_TYPE", 0));
        assertEquals(7, chooser.getIntExtra("largeid.extra.DIALOG_TYPE", 0));

        // What FileActivity leaves when an image is chosen; the banner shows it on return.
        File image = new File(activity.getFilesDir(), "header.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8 by 4 PNG is enough for the banner to decode a bitmap.
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        settings.setHeaderImage(6, image.getAbsolutePath());
        settings.setResetMainActivity(1);
        // Pausing and resuming with the reset flag at 1 reloads the banner from the stored path
        // and puts the flag back to 0.
        controller.pause().resume();
        assertNotNull(((BitmapDrawable) banner.getDrawable()).getBitmap());
        assertEquals(0, settings.getResetMainActivity());

        // Popup row 1 deletes the month's image: the stored path becomes empty and the banner's
        // drawable holds no bitmap.
        pick(fab, 1);
        assertEquals("", settings.getHeaderImage(6));
        assertNull(((BitmapDrawable) banner.getDrawable()).getBitmap());
    }

    @Test
    public void settingsRowsShowTheirValuesAndOpenTheirScreens() throws Exception {
        CalendarSettings settings = prepare(1, false);
        MainActivity activity = start();
        RecyclerView list = list(activity, 5);
        List<String> rows = rows(list);
        // Rows read label|value in order: theme, header banner, language, fonts (normal and bold,
        // both default), then animation and widget colour at 4 and 5.
        assertTrue(rows.get(0).endsWith("|" + settings.getCurrentThemeCaption()));
        assertTrue(rows.get(1).endsWith("|" + settings.getString("caption_enable")));
        assertTrue(rows.get(2).endsWith("|Indonesia"));
        String byDefault = settings.getString("caption_default");
        assertTrue(rows.get(3).endsWith("|" + byDefault + ", " + byDefault));

        list.getChildAt(0).performClick();
        assertEquals(1, next(activity, ThemeActivity.class).getIntExtra("largeid.extra.CALLER_TYPE", 0));
        // Font popup row 0 opens dialog 1 (normal font) and row 1 opens dialog 2 (bold), both with
        // caller 1.
        for (int dialog = 1; dialog <= 2; dialog++) {
            pick(list.getChildAt(3), dialog - 1);
            Intent font = next(activity, FileActivity.class);
            assertEquals(1, font.getIntExtra("largeid.extra.CALLER_TYPE", 0));
            assertEquals(dialog, font.getIntExtra("largeid.extra.DIALOG_TYPE", 0));
        }
        // On this page the toolbar button is a refresh that restarts the app.
        menu(activity);
        // The restart finishes this activity and starts InstallActivity.
        assertTrue(activity.isFinishing());
        next(activity, InstallActivity.class);
    }

    @Test
    public void animationAndWidgetColourChangeWithoutARestart() throws Exception {
        CalendarSettings settings = prepare(1, false);
        MainActivity activity = start();
        RecyclerView list = list(activity, 5);
        // Animation popup row 1 turns the animation off, stored as 0, and the row's value text
        // follows.
        pick(list.getChildAt(4), 1);
        assertEquals(0, settings.getAnimateFx());
        assertTrue(rows(list).get(4).endsWith("|" + settings.getString("caption_disable")));
        // Widget colour row 0 is solid, stored as 0. The change broadcasts DAILY_WIDGET to
        // DailyReceiver, and neither change finishes the activity.
        pick(list.getChildAt(5), 0);
        assertEquals(0, settings.getWidgetColor());
        assertTrue(rows(list).get(5).endsWith("|" + settings.getString("caption_solid")));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent widget = sent.get(sent.size() - 1);
        assertEquals("largeid.action.DAILY_WIDGET", widget.getAction());
        assertEquals(DailyReceiver.class.getName(), widget.getComponent().getClassName());
        assertFalse(activity.isFinishing());

        // Without the page animation the neighbouring months are drawn unscaled.
        nav(activity, R.id.nav_calendar);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        page(activity, R.id.rvCalendar);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Exactly 1 for every laid-out page, meaning no page is drawn at a reduced scale.
            assertEquals(1f, pager.getChildAt(i).getScaleX(), 0f);
        }
    }

    @Test
    public void headerAndLanguageChangesRestartTheApp() throws Exception {
        CalendarSettings settings = prepare(1, false);
        MainActivity activity = start();
        // Header popup row 1 turns the banner off (0), which restarts the app through
        // InstallActivity.
        pick(list(activity, 5).getChildAt(1), 1);
        assertEquals(0, settings.getHeaderBanner());
        assertTrue(activity.isFinishing());
        next(activity, InstallActivity.class);

        // A new start reads the saved value and hides the banner header.
        activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.banner_header).getVisibility());
        // Language popup row 1 stores en and also restarts.
        pick(list(activity, 5).getChildAt(2), 1);
        assertEquals("en", settings.getLanguageId());
        next(activity, InstallActivity.class);

        // After the restart the settings labels themselves are English.
        String language = rows(list(start(), 5)).get(2);
        assertTrue(language.startsWith("Language|"));
        assertTrue(language.endsWith("|English"));
    }

    @Test
    public void aFontChosenElsewhereRestartsTheAppOnReturn() {
        CalendarSettings settings = prepare(1, false);
        // The action FileActivity leaves after a font is chosen. MainActivity restarts at start
        // and clears the action, so it takes effect once.
        settings.setFragmentAction("largeid.action.RERUN_ACTIVITY");
        MainActivity activity = start();
        assertTrue(activity.isFinishing());
        next(activity, InstallActivity.class);
        assertEquals("", settings.getFragmentAction());
    }

    @Test
    public void calendarShowsTheMonthWithItsHolidaysAndATapOpensTheDay() throws Exception {
        prepare(2, false);
        MainActivity activity = start();
        View page = page(activity, R.id.rvCalendar);
        RecyclerView grid = page.findViewById(R.id.rvCalendar);
        // 1 June 2024 is a Saturday: the last cell of the first week row, after seven header cells.
        assertEquals("1", ((TextView) grid.getChildAt(13).findViewById(R.id.txtMasehiDate)).getText());
        RecyclerView holidays = page.findViewById(R.id.rvHoliday);
        // Holidays load after the grid, so the test waits for more than one row.
        Background.await(() -> holidays.getChildCount() > 1);
        List<String> listed = rows(holidays);
        // Holiday rows read day|name.
        assertTrue(listed.contains("1|Hari Lahir Pancasila"));
        assertTrue(listed.contains("17|Hari Raya Idul Adha"));

        // Child 20 is 13 + 7, the Saturday of the second week row, that is 8 June.
        grid.getChildAt(20).findViewById(R.id.cardDateItem).performClick();
        Intent day = next(activity, DailyInfoActivity.class);
        CalendarDatabase database = new CalendarDatabase(activity);
        database.open();
        long june8 = database.findDateByColumn("2024-06-08", 0).getId();
        database.close();
        // The tapped cell's date id is what DailyInfoActivity receives.
        assertEquals(june8, day.getLongExtra("largeid.extra.DATE_ID", 0));
    }

    @Test
    public void sharePageDrawsTheMonthsPosterAndSharesIt() throws Exception {
        prepare(10, false);
        MainActivity activity = start();
        // A first visit shows only saved posters; the refresh button draws the month's.
        menu(activity);
        final ImageView[] poster = new ImageView[1];
        // The assignment inside the condition keeps the ImageView from the latest poll, so the
        // click below hits the page that shows the poster.
        Background.await(() -> (poster[0] = page(activity, 0).findViewById(R.id.imgCalendar)).getDrawable() != null);
        poster[0].performClick();
        // Sharing also goes through a chooser, so the PNG share intent is its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The name carries year and month of June 2024 after the c0- prefix, and the file must not
        // be empty.
        assertEquals("c0-202406.png", file.getName());
        assertTrue(file.length() > 0);
    }

    @Test
    public void aDeletedHeaderImageStaysGoneWhenTheAppBarExpandsAgain() throws Exception {
        CalendarSettings settings = prepare(1, false);
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "header.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        settings.setHeaderImage(6, image.getAbsolutePath());
        MainActivity activity = start();
        View fab = activity.findViewById(R.id.fabBanner);
        // The image is deleted first; collapsing and expanding the app bar must not bring it back,
        // and the button must end up visible.
        pick(fab, 1);
        AppBarLayout bar = activity.findViewById(R.id.ablBodyMain);
        bar.setExpanded(false, false);
        idle();
        bar.setExpanded(true, false);
        idle();
        assertNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageBanner)).getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void calendarCellsShowTheHijriAndJavaneseDaysInTheirOwnRows() throws Exception {
        prepare(2, false);
        // Child 13 is 1 June, as in the calendar test.
        View june1 = ((RecyclerView) page(start(), R.id.rvCalendar).findViewById(R.id.rvCalendar)).getChildAt(13);
        // 1 June 2024 is Hijri day 23, written in Arabic-Indic digits, and Javanese day 22.
        assertEquals("\u0662\u0663", ((TextView) june1.findViewById(R.id.txtHijriDate)).getText().toString());
        assertEquals("22", ((TextView) june1.findViewById(R.id.txtJavaDate)).getText().toString());
    }

    @Test
    public void sharePageHidesItsProgressAndASwipeAfterARefreshRedrawsThePoster() throws Exception {
        prepare(10, false);
        MainActivity activity = start();
        List<String> actions = new ArrayList<>();
        // Collects every broadcast sent so far, including those from pages created during setup.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(sent.getAction());
        }
        // Each page shows the progress when it is created and, with no month data yet, hides it again.
        assertEquals(Collections.frequency(actions, "largeid.action.SHOW_PROGRESS"),
                Collections.frequency(actions, "largeid.action.HIDE_PROGRESS"));

        menu(activity);
        final ImageView[] poster = new ImageView[1];
        Background.await(() -> (poster[0] = page(activity, 0).findViewById(R.id.imgCalendar)).getDrawable() != null);
        // A swipe first shows the saved half-size file, then the full-size poster drawn anew.
        SwipeRefreshLayout swipe = page(activity, 0).findViewById(R.id.swipeRefresh);
        // The refresh listener is read from the private mListener field by reflection and called
        // as a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Checked right away, because the 700-pixel file is set within onRefresh; the 1400-pixel
        // redraw comes later, so it is awaited.
        assertEquals(700, ((BitmapDrawable) poster[0].getDrawable()).getBitmap().getWidth());
        Background.await(() -> ((BitmapDrawable) poster[0].getDrawable()).getBitmap().getWidth() == 1400);
    }
}
