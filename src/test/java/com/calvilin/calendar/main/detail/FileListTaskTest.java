/*
 * Exercises the file picker in two ways: the listing task run directly against a temporary folder,
 * and the file activity started as a header-image picker. storage() builds one fixed tree that
 * both tests use: a sub-folder, a font file with an upper-case extension and a png. The font
 * listing therefore shows which entries pass its filter. The first test reads the result through
 * the task's listener. The second waits on the RecyclerView and its thumbnails, then checks the
 * choice saved in the settings.
 */
package com.calvilin.calendar.main.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilin.Background;
import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.activity.FileActivity;
import com.calvilin.calendar.main.model.FileItem;
import com.calvilin.calendar.settings.CalendarSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.ArrayList;

/** The file and preset listing (FileListTask → ItemsCallback.onFileItemsLoaded) and its thumbnails (BitmapLoadTask). */
@RunWith(RobolectricTestRunner.class)
public class FileListTaskTest {

    /**
     * TemporaryFolder makes a fresh directory for each test and deletes it afterwards, so no
     * listing sees files from an earlier run.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final CalendarSettings settings = new CalendarSettings(ctx);

    private File storage() throws Exception {
        File dir = folder.newFolder("media");
        // Mixed contents show the filter at work: the sub-folder and Clock.TTF are listed for
        // fonts while photo.png is not, and the upper-case .TTF still matches.
        new File(dir, "sub").mkdir();
        new File(dir, "Clock.TTF").createNewFile();
        new File(dir, "photo.png").createNewFile();
        return dir;
    }

    @Test
    public void fontListingHasTheBundledFontsThenTheFolder() throws Exception {
        File dir = storage();
        final ArrayList<FileItem> out = new ArrayList<>();
        // Starts at -1 to mean the listener has not run yet, since the count it reports is zero or
        // more; the await below polls for a non-negative value.
        final int[] presets = {-1};
        // The same number 1 keys the saved last path that the final assertion reads back.
        FileListTask task = new FileListTask(ctx, 1);
        task.setListener((items, count) -> {
            out.addAll(items);
            presets[0] = count;
        });
        // The first argument is the folder to list; the second is the current choice, and the
        // matching bundled font comes back marked as selected.
        task.execute(dir.getPath(), "Assets/fonts/consola_normal.ttf");
        Background.await(() -> presets[0] >= 0);

        StringBuilder titles = new StringBuilder();
        for (FileItem item : out) {
            titles.append(item.getTitle()).append(item.isSelected() ? "*" : "").append(item.getType()).append(' ');
            // Bundled entries carry an "Assets/" prefix; dropping those 7 characters and opening
            // the rest proves each names a real asset, because open throws otherwise.
            if (item.getPath() != null && item.getPath().startsWith("Assets/")) {
                ctx.getAssets().open(item.getPath().substring(7)).close();
            }
        }
        // header, system, two bundled fonts; storage header, parent, sub-folder and the font only
        assertEquals(4, presets[0]);
        assertEquals("Bawaan0 Sistem1 Candara1 Consola*1 Penyimpanan0 media2 sub0 Clock1 ", titles.toString());
        // Index 7 is the last item, Clock; its path is the full path of Clock.TTF even though its
        // title has no extension.
        assertEquals(new File(dir, "Clock.TTF").getPath(), out.get(7).getPath());
        // Listing a folder also records its absolute path as the last path for this picker type.
        assertEquals(dir.getAbsolutePath(), settings.getLastPath(1));
    }

    @Test
    public void headerImagePickerShowsBatikThumbnailsAndSavesTheChosenOne() throws Exception {
        // The selected month decides which month's header image is saved at the end, here month 4.
        settings.setSelectedMonth(4);
        // Points the type 7 picker at the temporary folder, so the storage part of its list is
        // known.
        settings.setLastPath(7, storage().getPath());
        Intent intent = new Intent(ctx, FileActivity.class)
                .putExtra("largeid.extra.CALLER_TYPE", 100)
                .putExtra("largeid.extra.DIALOG_TYPE", 7);
        FileActivity activity = Robolectric.buildActivity(FileActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvList);
        // Waits until the adapter is set and at least three rows are laid out, because the test
        // reads child 2.
        Background.await(() -> list.getAdapter() != null && list.getChildCount() > 2);
        assertEquals(13, list.getAdapter().getItemCount());

        View batik2 = list.getChildAt(2);
        assertEquals("Batik 2", ((TextView) batik2.findViewById(R.id.tvwTitle)).getText().toString());
        final ImageView icon = (ImageView) batik2.findViewById(R.id.imgIcon);
        // The thumbnail arrives later than the row; polling for a 64-pixel-wide bitmap waits for
        // the loaded image.
        Background.await(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 64);
        Bitmap thumbnail = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // The thumbnail is 64 by 32 pixels.
        assertEquals(32, thumbnail.getHeight());

        // Clicking the row selects it, and the done action stores it as month 4's header image in
        // the form "Assets/" plus the raw resource id, then finishes the activity.
        batik2.performClick();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertEquals("Assets/" + R.raw.batik2, settings.getHeaderImage(4));
        assertTrue(activity.isFinishing());
    }
}
