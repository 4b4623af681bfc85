/*
 * Opens MainActivity on a chosen page with a month of 2024 selected, then taps the page's menu
 * button and picks a row of the popup. It changes views in the dialog that opens and presses one
 * of its buttons. Results are checked both in the stored settings and on the page. The page check
 * walks the whole view tree for rows with a given text, polling with Background.await where the
 * page fills in later.
 */
package com.calvilin.calendar.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvilin.Background;
import com.calvilin.calendar.data.builder.HijriEventBuilder;
import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.activity.MainActivity;
import com.calvilin.calendar.main.activity.MensActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The settings dialogs, opened from MainActivity's page menu and answered with their own views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DialogManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CalendarSettings settings = new CalendarSettings(app);

    private static void idle() {
        // Runs only tasks that are already due on the main looper, not ones posted with a delay.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity on the given page (0 home, 2 calendar, 4 important), with the month of 2024 selected. */
    private MainActivity main(int page, int month) {
        // Data is built for both the current year and 2024, because the page opens on 2024.
        new HijriEventBuilder(app).rebuildYears(settings.getSelectedYear(), 0);
        new HijriEventBuilder(app).rebuildYears(2024, 0);
        settings.setSelectedYear(2024);
        settings.setSelectedMonth(month);
        settings.setFragmentType(page);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Taps the page's menu button and picks the popup entry at the position. */
    private static AlertDialog choose(MainActivity main, int position) {
        ((ActionMenuView) main.findViewById(R.id.amvMenu2)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        // Lets the popup open before its window is looked up.
        idle();
        // The popup is a window, not a dialog, so it is found through the shadow window manager's
        // list of added views.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        // The newest view is the popup, and its list sits at child 0 of child 0; the casts fail if
        // that nesting changes.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) views.get(views.size() - 1)).getChildAt(0)).getChildAt(0);
        // Uses the child at the same index as the position, which holds only while the list is
        // scrolled to its top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
        // The chosen row is expected to have opened an AlertDialog, which then becomes the latest
        // dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /**
     * Collects the view and every descendant, depth first, with the root first.
     */
    private static List<View> views(View view, List<View> out) {
        out.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Every month page of the list has its events. */
    private static boolean loaded(MainActivity main) {
        List<View> lists = new ArrayList<>();
        for (View view : views(main.findViewById(R.id.content_main), new ArrayList<>())) {
            if (view.getId() == R.id.rvListItem) {
                lists.add(view);
            }
        }
        // False while no month list exists yet; otherwise every list must already have its
        // adapter.
        return !lists.isEmpty() && lists.stream().allMatch(list -> ((RecyclerView) list).getAdapter() != null);
    }

    /** Whether the page shows a row with this text. */
    private static boolean shows(MainActivity main, String text) {
        // Matches the whole text exactly, so a caption must equal the stored string.
        return views(main.findViewById(R.id.content_main), new ArrayList<>()).stream()
                .anyMatch(view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
    }

    @Test
    public void dailyInfoGroupsAreStoredAndTheHomePageRefreshed() throws Exception {
        MainActivity main = main(0, 3);
        String hijri = settings.getString("caption_hijri_info");
        // Waits for the hijri info to appear first, so that its later absence comes from the new
        // setting.
        Background.await(() -> shows(main, hijri));
        Fragment before = page(main);
        AlertDialog dialog = choose(main, 0);
        int[] boxes = {R.id.chkType1, R.id.chkType2, R.id.chkType3, R.id.chkType4, R.id.chkType5, R.id.chkType6, R.id.chkType7};
        // Taps boxes 1, 3, 5 and 7 by stepping two at a time through the array.
        for (int i = 0; i < boxes.length; i += 2) {
            dialog.findViewById(boxes[i]).performClick();
        }
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        // The leading empty string makes + concatenate; without it the seven ints would be summed.
        // All groups start on, so the four tapped flags become 0, which gives 0101010.
        assertEquals("0101010", "" + settings.getDailyAgenda() + settings.getDailyMasehi() + settings.getDailyHijri()
                + settings.getDailyJawa() + settings.getDailySunda() + settings.getDailyHpa() + settings.getDailyPraytime());
        // A new fragment replaces the home page to show the new groups.
        assertNotSame(before, page(main));
        Background.await(() -> shows(main, settings.getString("caption_java_info")));
        assertFalse(shows(main, hijri));
    }

    @Test
    public void importantListBoxesHideTheirOwnGroupOnly() throws Exception {
        final MainActivity main = main(4, 12);
        String hijri = settings.getString("caption_hijri");
        String commemoration = settings.getString("caption_commemoration");
        Background.await(() -> loaded(main));
        assertTrue(shows(main, hijri));
        assertTrue(shows(main, "Ayyamul Bidh (puasa sunah)"));
        assertTrue(shows(main, "Hari Ibu"));
        AlertDialog dialog = choose(main, 0);
        for (int row : new int[]{R.id.tblCheck3, R.id.tblCheck4, R.id.tblCheck5, R.id.tblCheck6, R.id.tblCheck7}) {
            // On the important page only the first two boxes are shown; rows 3 to 7 are hidden.
            assertEquals(View.GONE, dialog.findViewById(row).getVisibility());
        }
        dialog.findViewById(R.id.chkType1).performClick();
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, settings.getImportantHijri());
        // A daily flag keeps its value 1, so this dialog writes only its own groups.
        assertEquals(1, settings.getDailyHpa());
        Background.await(() -> loaded(main));
        assertFalse(shows(main, hijri));
        assertFalse(shows(main, "Ayyamul Bidh (puasa sunah)"));
        // The holiday and commemoration groups still show, together with their events.
        assertTrue(shows(main, settings.getString("caption_holiday")));
        assertTrue(shows(main, "Hari Raya Natal"));
        assertTrue(shows(main, commemoration));

        // Reopening shows the stored state, so tapping box 2 now turns off only the commemoration
        // group.
        dialog = choose(main, 0);
        dialog.findViewById(R.id.chkType2).performClick();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, settings.getImportantCommemoration());
        Background.await(() -> loaded(main));
        assertFalse(shows(main, commemoration));
        assertFalse(shows(main, "Hari Ibu"));
    }

    @Test
    public void calendarTypeIsStagedAndTakesTheMonthOfTheNewCalendarOnlyOnOk() throws Exception {
        MainActivity main = main(2, 3);
        AlertDialog dialog = choose(main, 0);
        dialog.findViewById(R.id.rbType2).performClick();
        // The neutral button discards the staged choice, so the type and month stay as they were.
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, settings.getCalendarType());
        assertEquals(3, settings.getSelectedMonth());

        dialog = choose(main, 0);
        dialog.findViewById(R.id.rbType2).performClick();
        // OK applies the type and converts the selected month into the month and year of the new
        // calendar.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // 1 March 2024 fell in Sha'ban (month 8) of 1445 AH.
        assertEquals(1, settings.getCalendarType());
        assertEquals(8, settings.getSelectedMonth());
        assertEquals(1445, settings.getSelectedYear());
        assertEquals(settings.computePageIndex(8, 1445), ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        ViewGroup spinners = main.findViewById(R.id.amvMenu);
        // Month names are indexed from 0, so month 8 is entry 7.
        assertEquals(settings.getMonthNames()[7], ((Spinner) spinners.getChildAt(0)).getSelectedItem());
        assertEquals("1445", ((Spinner) spinners.getChildAt(1)).getSelectedItem());
        // Waits for the calendar grid of the new month to get cells.
        Background.await(() -> views(main.findViewById(R.id.content_main), new ArrayList<>()).stream()
                .anyMatch(view -> view.getId() == R.id.rvCalendar && ((RecyclerView) view).getChildCount() > 0));
    }

    @Test
    public void templateIsStoredOnOkAndTheMenstruationTemplateGoesToItsSetup() {
        MainActivity main = main(2, 3);
        AlertDialog dialog = choose(main, 1);
        // The third button is template 2, the menstruation one; OK stages it and opens
        // MensActivity instead of applying it.
        dialog.findViewById(R.id.rbType3).performClick();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MensActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Template 2 waits for MensActivity's Done.
        assertEquals(0, settings.getCalendarTemplate());
        assertEquals(2, settings.getCalendarTemplateTemp());
        assertEquals(1, settings.getChangeCalendarTemplate());

        dialog = choose(main, 1);
        dialog.findViewById(R.id.rbType2).performClick();
        // Template 1 needs no setup, so OK stores it at once and clears the change flag.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, settings.getCalendarTemplate());
        assertEquals(0, settings.getChangeCalendarTemplate());

        // With the menstruation template on, the popup's third row opens its settings.
        settings.setCalendarTemplate(2);
        // Opening the setup from the popup row also marks the template as being changed.
        choose(main, 2);
        assertEquals(MensActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, settings.getChangeCalendarTemplate());
    }

    @Test
    public void calendarTypeChangeFindsTheMonthUnderALocaleWithOtherDigits() {
        MainActivity main = main(2, 3);
        Locale before = Locale.getDefault();
        // A locale whose default digits are not ASCII, so formatted years and months use other
        // characters.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            AlertDialog dialog = choose(main, 0);
            dialog.findViewById(R.id.rbType2).performClick();
            press(dialog, DialogInterface.BUTTON_POSITIVE);
        } finally {
            // Restored in finally, because the default locale is shared by every later test in the
            // same JVM.
            Locale.setDefault(before);
        }
        assertEquals(1, settings.getCalendarType());
        // The same month as under the default locale.
        assertEquals(8, settings.getSelectedMonth());
    }
}
