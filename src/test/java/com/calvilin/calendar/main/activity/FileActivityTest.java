/*
 * Tests the file chooser that picks fonts and header images. Before each test, an empty Sans.ttf
 * inside a fonts folder and an empty pic.png are created in the app directory, where the listing
 * opens. Each test starts FileActivity with the caller, title and dialog extras and waits until
 * the first listing is done. It taps rows by title, then closes through the done or up item and
 * checks what CalendarSettings holds. The caller and dialog pair decides what is listed: (1, 1)
 * and (1, 2) show fonts with built-in entries such as Candara, and (100, 7) shows images with
 * entries such as Batik 8.
 */
package com.calvilin.calendar.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvilin.Background;
import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.settings.CalendarSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** A tall screen, so that the whole list is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FileActivityTest {

    private Context context;
    private CalendarSettings settings;
    /**
     * Rows are matched against this folder's name to tell that a listing has loaded.
     */
    private File root;

    @Before
    public void filesInTheAppFolder() throws Exception {
        context = RuntimeEnvironment.getApplication();
        settings = new CalendarSettings(context);
        // The listing starts in the app folder under external storage (getLastPath's default).
        root = new File(settings.getAppDirectory());
        // mkdirs also creates the app folder if it is absent. The files stay empty because the
        // tests rely only on their names and extensions.
        new File(root, "fonts").mkdirs();
        new FileOutputStream(new File(root, "fonts/Sans.ttf")).close();
        new FileOutputStream(new File(root, "pic.png")).close();
    }

    /** Starts the screen with the extras MainActivity puts, and waits for the first listing. */
    private FileActivity open(int caller, int dialog) throws Exception {
        Intent intent = new Intent(context, FileActivity.class);
        intent.putExtra("largeid.extra.CALLER_TYPE", caller);
        intent.putExtra("largeid.extra.ACTIONBAR_TITLE", "Pick");
        intent.putExtra("largeid.extra.DIALOG_TYPE", dialog);
        FileActivity activity = Robolectric.buildActivity(FileActivity.class, intent).setup().get();
        // The root folder's own name appears as a row, so its presence means the first background
        // listing has finished.
        Background.await(() -> row(activity, root.getName()) != null);
        return activity;
    }

    /** The first file row with this title, or null. */
    private static View row(FileActivity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.rvList);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.tvwTitle);
            if (view != null && title.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void tap(FileActivity activity, String title) {
        // If no row has the title, row returns null and the click throws, failing the test at the
        // tap.
        row(activity, title).performClick();
    }

    @Test
    public void choosingAFontInAFolderStoresItAndAsksMainToRestart() throws Exception {
        // Caller 1 with dialog 1 lists fonts, so the PNG is filtered out while built-in fonts are
        // shown.
        FileActivity activity = open(1, 1);
        assertNotNull(row(activity, "Candara"));
        assertNull(row(activity, "pic"));
        // Opening a folder relists in the background, hence the wait for Sans.
        tap(activity, "fonts");
        Background.await(() -> row(activity, "Sans") != null);
        tap(activity, "Sans");
        // The selection of Sans is kept after leaving its folder, as the saved settings below
        // show.
        tap(activity, "fonts");  // the entry back up to the app folder
        Background.await(() -> row(activity, "Sans") == null);
        assertNotNull(row(activity, root.getName()));

        // Done stores the font's name without extension and its full path. It also sets the rerun
        // action that MainActivity acts on when it next starts.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals("Sans", settings.getFontNormalName());
        assertEquals(new File(root, "fonts/Sans.ttf").getPath(), settings.getFontNormalPath());
        assertEquals("largeid.action.RERUN_ACTIVITY", settings.getFragmentAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingAHeaderImageStoresItForTheSelectedMonth() throws Exception {
        // Caller 100 with dialog 7 is the header image chooser that MainActivity opens from the
        // banner button.
        FileActivity activity = open(100, 7);
        assertNotNull(row(activity, "Batik 8"));
        assertNull(row(activity, "Sans"));
        tap(activity, "pic");
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // The path is stored under the month currently selected in settings, and the reset flag 1
        // tells MainActivity to reload the banner.
        assertEquals(new File(root, "pic.png").getPath(), settings.getHeaderImage(settings.getSelectedMonth()));
        assertEquals(1, settings.getResetMainActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upLeavesWithoutSaving() throws Exception {
        // Dialog 2 is the bold font chooser, whose saved name starts empty.
        FileActivity activity = open(1, 2);
        tap(activity, "Consola");
        // Up finishes without writing either the font or the rerun action, even though a font was
        // tapped.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals("", settings.getFontBoldName());
        assertEquals("", settings.getFragmentAction());
        assertTrue(activity.isFinishing());
    }
}
