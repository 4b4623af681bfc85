/*
 * Builds, on a background thread, the entries a file picker shows for one mode and hands them to a
 * listener on the UI thread. The constructor picks the accepted extensions from the mode.
 * doInBackground takes a base path, the currently chosen path and an optional filter. loadItems
 * puts the mode's built-in presets ahead of a scanDirectory listing of that folder, numbers every
 * entry and marks the one whose path equals the chosen path. With a non-empty filter, each listed
 * subfolder is scanned one level deeper and its matching files follow it. The preset count is
 * delivered with the list.
 */
package com.calvilin.calendar.main.detail;

import android.content.Context;
import android.os.AsyncTask;

import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.listener.ItemsCallback;
import com.calvilin.calendar.main.model.FileItem;
import com.calvilin.calendar.settings.CalendarSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The string arguments of execute are the folder to list, the current selection and an optional
 * filter; the raw ArrayList result holds the FileItem objects built below.
 */
public class FileListTask extends AsyncTask<String, Void, ArrayList>{

    /**
     * Created from the Context in the constructor; supplies the captions and keeps the last listed
     * folder per mode.
     */
    private CalendarSettings settings;
    /**
     * Stays null until setListener is called; while it is null, deliverResult drops the result.
     */
    private ItemsCallback listener;
    /**
     * Selects extensions, presets and scanning. Modes 1 and 2 accept ttf, 7 accepts image types, 8
     * accepts wav and mp3, and 99 accepts every extension but lists only folders. Any other value
     * has no presets and scans nothing, so the list comes back empty.
     */
    private int mode;
    /**
     * Patterns are compared case-insensitively with a file's last extension, and "*" accepts any
     * file that has an extension. This stays null for modes without a constructor case; loadItems
     * never scans for those modes.
     */
    private String[] extensions;
    /**
     * Number of leading preset entries, written by buildPresets during doInBackground and passed
     * to the listener with the list: 4 for modes 1 and 2, 9 for mode 7 and 0 otherwise.
     */
    private int count;



    // Constructor
    public FileListTask(Context context, int mode) {
        this.settings = new CalendarSettings(context);
        this.mode = mode;

        // Modes 1 and 2 share the ttf filter and differ only in their presets. Mode 99's wildcard
        // only affects the match test, because files are never added in that mode.
        switch (mode)
        {
            case 1:extensions = new String[]{"ttf"};break;
            case 2:extensions = new String[]{"ttf"};break;
            case 7:extensions = new String[]{"jpg", "jpeg", "png", "gif", "bmp"};break;
            case 8:extensions = new String[]{"wav", "mp3"};break;
            case 99:extensions = new String[]{"*"};break;
        }
    }

    /**
     * Builds the fixed entries shown before the filesystem listing and stores their number in
     * count, so it has to run before deliverResult reads count. Each mode that has presets starts
     * with a default entry of path type 0, which loadItems never marks as selected because it only
     * compares paths of path-type-1 entries.
     */
    private ArrayList<FileItem> buildPresets()
    {
        ArrayList<FileItem> result = new ArrayList<FileItem>();

        switch (mode)
        {
            case 1:
                {
                    FileItem defaultItem = new FileItem();
                    defaultItem.setEntryType(4);
                    defaultItem.setTitle(settings.getString("caption_default"));
                    defaultItem.setPathType(0);
                    result.add(defaultItem);

                    FileItem presetItem = new FileItem();
                    presetItem.setTitle(settings.getString("caption_system"));
                    presetItem.setPathType(1);
                    // The system entry has an empty path, so when the current selection is null or
                    // empty, loadItems marks this entry as selected.
                    presetItem.setPath("");
                    presetItem.setExtra("ttf");
                    presetItem.setDisplayType(2);
                    presetItem.setEntryType(0);
                    presetItem.setType(1);
                    result.add(presetItem);

                    presetItem = new FileItem();
                    presetItem.setTitle("Candara");
                    presetItem.setPathType(1);
                    // Mode 1 points at the _normal font files; mode 2 uses the same titles with
                    // the _bold files.
                    presetItem.setPath("Assets/fonts/candara_normal.ttf");
                    presetItem.setExtra("ttf");
                    presetItem.setDisplayType(2);
                    presetItem.setEntryType(0);
                    presetItem.setType(1);
                    result.add(presetItem);

                    presetItem = new FileItem();
                    presetItem.setTitle("Consola");
                    presetItem.setPathType(1);
                    presetItem.setPath("Assets/fonts/consola_normal.ttf");
                    presetItem.setExtra("ttf");
                    presetItem.setDisplayType(2);
                    presetItem.setEntryType(0);
                    presetItem.setType(1);
                    result.add(presetItem);

                }
                break;

            case 2:
                {
                    FileItem defaultItem = new FileItem();
                    defaultItem.setEntryType(4);
                    defaultItem.setTitle(settings.getString("caption_default"));
                    defaultItem.setPathType(0);
                    result.add(defaultItem);

                    FileItem presetItem = new FileItem();
                    presetItem.setTitle(settings.getString("caption_system"));
                    presetItem.setPathType(1);
                    presetItem.setPath("");
                    presetItem.setExtra("ttf");
                    presetItem.setDisplayType(2);
                    presetItem.setEntryType(0);
                    presetItem.setType(1);
                    result.add(presetItem);

                    presetItem = new FileItem();
                    presetItem.setTitle("Candara");
                    presetItem.setPathType(1);
                    presetItem.setPath("Assets/fonts/candara_bold.ttf");
                    presetItem.setExtra("ttf");
                    presetItem.setDisplayType(2);
                    presetItem.setEntryType(0);
                    presetItem.setType(1);
                    result.add(presetItem);

                    presetItem = new FileItem();
                    presetItem.setTitle("Consola");
                    presetItem.setPathType(1);
                    presetItem.setPath("Assets/fonts/consola_bold.ttf");
                    presetItem.setExtra("ttf");
                    presetItem.setDisplayType(2);
                    presetItem.setEntryType(0);
                    presetItem.setType(1);
                    result.add(presetItem);

                }
                break;

            case 7:
                {
                    FileItem defaultItem = new FileItem();
                    defaultItem.setEntryType(4);
                    defaultItem.setTitle(settings.getString("caption_default"));
                    defaultItem.setPathType(0);
                    result.add(defaultItem);

                    FileItem presetItem = new FileItem();
                    presetItem.setTitle("Batik 1");
                    presetItem.setPathType(1);
                    // The path joins the prefix with the integer id of the raw resource, not a
                    // file name. Selection matching in loadItems compares against this exact
                    // string.
                    presetItem.setPath("Assets/" + String.valueOf(R.raw.batik1));
                    presetItem.setExtra("jpg");
                    // Display type 5 is the same value scanDirectory gives jpg, jpeg, bmp, png and
                    // gif files, so preset and scanned images carry the same display type.
                    presetItem.setDisplayType(5);
                    presetItem.setPreviewable(true);
                    presetItem.setEntryType(0);
                    presetItem.setType(1);
                    result.add(presetItem);

                    presetItem = new FileItem();
                    presetItem.setTitle("Batik 2");
                    presetItem.setPathType(1);
                    presetItem.setPath("Assets/" + String.valueOf(R.raw.batik2));
                    presetItem.setExtra("jpg");
                    presetItem.setDisplayType(5);
                    presetItem.setPreviewable(true);
                    presetItem.setEntryType(0);
                    presetItem.setType(1);
                    result.add(presetItem);

                    presetItem = new FileItem();
                    presetItem.setTitle("Batik 3");
                    presetItem.setPathType(1);
                    presetItem.setPath("Assets/" + String.valueOf(R.raw.batik3));
                    presetItem.setExtra("jpg");
                    presetItem.setDisplayType(5);
                    presetItem.setPreviewable(true);
                    presetItem.setEntryType(0);
                    presetItem.setType(1);
                    result.add(presetItem);

                    presetItem = new FileItem();
                    presetItem.setTitle("Batik 4");
                    presetItem.setPathType(1);
                    presetItem.setPath("Assets/" + String.valueOf(R.raw.batik4));
                    presetItem.setExtra("jpg");
                    presetItem.setDisplayType(5);
                    presetItem.setPreviewable(true);
                    presetItem.setEntryType(0);
                    presetItem.setType(1);
                    result.add(presetItem);

                    presetItem = new FileItem();
                    presetItem.setTitle("Batik 5");
                    presetItem.setPathType(1);
                    presetItem.setPath("Assets/" + String.valueOf(R.raw.batik5));
                    presetItem.setExtra("jpg");
                    presetItem.setDisplayType(5);
                    presetItem.setPreviewable(true);
                    presetItem.setEntryType(0);
                    presetItem.setType(1);
                    result.add(presetItem);

                    presetItem = new FileItem();
                    presetItem.setTitle("Batik 6");
                    presetItem.setPathType(1);
                    presetItem.setPath("Assets/" + String.valueOf(R.raw.batik6));
                    presetItem.setExtra("jpg");
                    presetItem.setDisplayType(5);
                    presetItem.setPreviewable(true);
                    presetItem.setEntryType(0);
                    presetItem.setType(1);
                    result.add(presetItem);

                    presetItem = new FileItem();
                    presetItem.setTitle("Batik 7");
                    presetItem.setPathType(1);
                    presetItem.setPath("Assets/" + String.valueOf(R.raw.batik7));
                    presetItem.setExtra("jpg");
                    presetItem.setDisplayType(5);
                    presetItem.setPreviewable(true);
                    presetItem.setEntryType(0);
                    presetItem.setType(1);
                    result.add(presetItem);

                    presetItem = new FileItem();
                    presetItem.setTitle("Batik 8");
                    presetItem.setPathType(1);
                    presetItem.setPath("Assets/" + String.valueOf(R.raw.batik8));
                    presetItem.setExtra("jpg");
                    presetItem.setDisplayType(5);
                    presetItem.setPreviewable(true);
                    presetItem.setEntryType(0);
                    presetItem.setType(1);
                    result.add(presetItem);

                }
                break;


        }

        // Counted after the switch, so modes without a case store 0.
        count = result.size();

        return result;
    }

    /**
     * Returns the presets followed by the scan of path, each with its position as its index. An
     * entry is selected only when its path type is 1 and its path equals currentMediaPath. It
     * never returns null: a failed or skipped scan just leaves the presets.
     */
    private ArrayList<FileItem> loadItems(String path, String currentMediaPath, String filter)
    {
        ArrayList<FileItem> result = new ArrayList<FileItem>();
        ArrayList<FileItem> filtered = null;

        // Add static items if available
        ArrayList<FileItem> presets = buildPresets();
        if (presets.size() > 0)
        {
            for (FileItem item : presets)
            {
                // Selection is cleared on every entry first, so only the marking pass below
                // decides which entries end up selected.
                item.setSelected(false);
                result.add(item);
            }
        }


        // Every listed mode scans the same way. Any other mode leaves filtered null, and since
        // such modes have no presets the result is empty.
        switch (mode)
        {
            case 1: filtered = scanDirectory(path, extensions, filter);break;
            case 2: filtered = scanDirectory(path, extensions, filter);break;
            case 7: filtered = scanDirectory(path, extensions, filter);break;
            case 8: filtered = scanDirectory(path, extensions, filter);break;
            case 99: filtered =  scanDirectory(path, extensions, filter);break;
        }

        // Add filesystem items if available
        if (filtered != null) {
            // scanDirectory returns null after an exception, in which case only the presets are
            // returned.
            if (filtered.size() > 0) {
                for (FileItem item : filtered) {
                    item.setSelected(false);
                    result.add(item);
                }
            }
        }

        // A null selection becomes empty, which then matches a preset with an empty path, such as
        // the system font entry in modes 1 and 2.
        if (currentMediaPath==null)
        {
            currentMediaPath = "";
        }

        // iterate results, mark current
        for (int index=0; index<result.size(); index++)
        {
            FileItem fileItem = result.get(index);
            // The index equals the position in the returned list. For example, with the four font
            // presets at 0 to 3, the storage entry that starts the scan gets index 4.
            fileItem.setIndex(index);
            int pathType = fileItem.getPathType();
            // Only path-type-1 entries are compared, so the default and storage entries (path type
            // 0) are never marked. Matching is exact and case-sensitive, and every entry whose
            // path equals the selection is marked.
            if (pathType == 1) {
                String pathCheck = fileItem.getPath();


                if (pathCheck != null) {
                    if (pathCheck.equals(currentMediaPath)) {
                        result.get(index).setSelected(true);
                    }
                }

            }
            result.get(index).setIndex(index);

        }
        return result;
    }

    /**
     * Lists one folder: a fixed storage entry first, then an entry for the parent folder when one
     * exists, then subfolders and (except in mode 99) matching files. Folders and files are each
     * sorted case-insensitively. Files are kept by extension and, when filter is non-empty, by a
     * case-insensitive substring of the name without its extension; folders ignore the filter.
     * Returns null if anything throws; a path that does not exist yields only the storage entry.
     */
    private ArrayList<FileItem> scanDirectory(String path, String[] extensions, String filter)
    {
        ArrayList<FileItem> result = null;
        File file;
        String[] elements;
        String filename;
        String extension;
        String rawName;
        File[] children;
        File parentFile;
        List folderPaths;
        List filePaths;
        boolean supportedFilePattern;
        String p;
        String[] e;
        String currentdirectory;

        try {

            result = new ArrayList<FileItem>();

            file = new File(path);

            // Add fixed entry
            FileItem fixedItem = new FileItem();
            // Added before the existence check, so even a missing folder produces this one entry.
            fixedItem.setEntryType(9);
            fixedItem.setTitle(settings.getString("caption_storage"));
            fixedItem.setPathType(0);
            result.add(fixedItem);

            if (file.exists())
            {
                children = file.listFiles();
                parentFile = file.getParentFile();
                folderPaths = new ArrayList();
                filePaths = new ArrayList();

                // Entry leading to the parent folder
                if (parentFile != null) {
                        // At the filesystem root getParentFile is null and no up entry is added.
                        // Otherwise the entry takes the current folder's name as its title but the
                        // parent's path. Its type is 2, so doInBackground neither descends into it
                        // nor copies it from a nested scan.
                        FileItem upItem = new FileItem();
                        upItem.setTitle(file.getName());
                        upItem.setPath(parentFile.getPath());
                        upItem.setPathType(1);
                        upItem.setDisplayType(9);
                        upItem.setType(2);
                        upItem.setEntryType(0);
                        upItem.setPreviewable(true);
                        upItem.setExtra("");
                        result.add(upItem);
                }

                if (children != null) {
                    for (File element : children) {
                        // Anything that is not a plain file, directories included, goes to the
                        // folder list.
                        if (element.isFile()) {
                            // Get filename, extension
                            filename = element.getName();
                            // This split only checks that the name yields at least one part; the
                            // extension itself is taken from the path below.
                            elements = filename.split("\\.");
                            if (elements.length > 0) {
                                extension = "";

                                p = element.getPath();

                                // The extension is the text after the last dot of the last path
                                // segment, kept only when the name has a dot and does not start
                                // with one. "photo.final.JPG" gives "JPG". ".nomedia", "README"
                                // and "file." (split drops trailing empty parts) give none, so
                                // those files are skipped.
                                e = p.split("\\/");
                                if (e.length > 0) {
                                    filename = e[e.length - 1];

                                    e = filename.split("\\.");

                                    if (e.length > 1) {
                                        rawName = e[0];

                                        if (rawName.length() > 0) {
                                            extension = e[e.length - 1];
                                        }
                                    }
                                }


                                // Compare to given extensions
                                supportedFilePattern = false;
                                // Files without an extension are skipped even under the "*"
                                // pattern, because the loop only runs for a non-empty extension.
                                if (extension.length() > 0) {
                                    for (String pattern : extensions) {
                                        // The comparison ignores case, so "JPG" matches "jpg", and
                                        // the first matching pattern ends the loop.
                                        if (pattern.toLowerCase().equals(extension.toLowerCase())) {
                                            supportedFilePattern = true;
                                            break;
                                        } else if (pattern.toLowerCase().equals("*")) {
                                            supportedFilePattern = true;
                                            break;
                                        }
                                    }
                                }

                                // Was listed, add to collection
                                if (supportedFilePattern) {
                                    filePaths.add(p);
                                }
                            }
                        } else {
                            folderPaths.add(element.getPath());
                        }
                    }

                    // Sort folders and files case-insensitively
                     Comparator cmp = String.CASE_INSENSITIVE_ORDER;

                    // All paths share the same folder, so sorting full paths orders entries by
                    // name: "b.png", then "C.png", then "d.png".
                    Collections.sort(folderPaths, cmp);
                    Collections.sort(filePaths, cmp);

                    // Add subfolders
                    if (folderPaths.size() > 0) {
                        String subdirectory;
                        for (int index=0; index<folderPaths.size(); index++) {
                            currentdirectory = (String)folderPaths.get(index);
                            // The title is the last path segment, so "/sdcard/Music" gives
                            // "Music".
                            e = currentdirectory.split("\\/");
                            subdirectory = "";
                            if (e.length > 0) {
                                subdirectory = e[e.length - 1];
                            }

                            FileItem subfolderItem = new FileItem();
                            subfolderItem.setTitle(subdirectory);
                            subfolderItem.setPath(currentdirectory);
                            subfolderItem.setPathType(1);
                            subfolderItem.setDisplayType(0);
                            // Type 0 marks a folder; doInBackground descends into entries of this
                            // type when a filter is given.
                            subfolderItem.setType(0);
                            subfolderItem.setEntryType(0);
                            subfolderItem.setPreviewable(true);
                            subfolderItem.setExtra("");
                            result.add(subfolderItem);

                        }
                    }

                    // In mode 99 only folders are listed, skip file listing
                    if (mode != 99)
                    {
                        if (filePaths.size() > 0) {
                            String currentFileName;
                            String currentFilePath;
                            int type;
                            boolean canPreview;
                            int mediaType;
                            int mediaCount;

                            for (int index =0; index<filePaths.size(); index++)
                            {
                                currentFilePath = (String) filePaths.get(index);

                                e = currentFilePath.split("\\/");
                                filename = "";
                                extension = "";
                                if (e.length > 0) {
                                    filename = e[e.length - 1];
                                    elements = filename.split("\\.");
                                    if (elements.length > 0) {
                                        // Every path in filePaths already passed the extension check,
                                        // so the first part is non-empty and an extension is
                                        // always found.
                                        if (elements[0].length() > 0)
                                        {
                                            extension = elements[elements.length - 1];
                                        }
                                        else
                                        {
                                            filename = e[e.length - 1];
                                        }
                                    }
                                }
                                currentFileName = filename;

                                if (extension.length() > 0) {
                                    if (currentFileName.length() > 1) {
                                        // Strips the extension and its dot. "photo.final.JPG" has
                                        // length 15 and extension length 3, so substring(0, 15 - 3
                                        // - 1) keeps "photo.final".
                                        currentFileName = currentFileName.substring(0, currentFileName.length() - extension.length() - 1);
                                    }

                                    // The extension is lowercased, so "JPG" takes the jpg case.
                                    // Fonts get type 2, images type 5, and wav and mp3 type 3; an
                                    // extension without a case falls to type 3 with count 0.
                                    switch (extension.toLowerCase()) {
                                        case "inotext": {
                                            type = 4;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = false;
                                            break;
                                        }
                                        case "txt": {
                                            type = 4;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = false;
                                            break;
                                        }

                                        case "php": {
                                            type = 4;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = false;
                                            break;
                                        }
                                        case "vb": {
                                            type = 4;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = false;
                                            break;
                                        }
                                        case "asp": {
                                            type = 4;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = false;
                                            break;
                                        }
                                        case "html": {
                                            type = 4;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = false;
                                            break;
                                        }
                                        case "htm": {
                                            type = 4;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = false;
                                            break;
                                        }
                                        case "xml": {
                                            type = 4;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = false;
                                            break;
                                        }
                                        case "json": {
                                            type = 4;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = false;
                                            break;
                                        }
                                        case "js": {
                                            type = 4;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = false;
                                            break;
                                        }
                                        case "cs": {
                                            type = 4;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = false;
                                            break;
                                        }
                                        case "java": {
                                            type = 4;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = false;
                                            break;
                                        }
                                        case "inolist": {
                                            type = 10;
                                            mediaType = 10;
                                            mediaCount = 9;
                                            canPreview = false;
                                            break;
                                        }

                                        case "mp3": {
                                            type = 3;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = false;
                                            break;
                                        }
                                        case "wav": {
                                            type = 3;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = false;
                                            break;
                                        }
                                        case "ttf": {
                                            type = 2;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = true;
                                            break;
                                        }
                                        case "jpg": {
                                            type = 5;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = true;
                                            break;
                                        }
                                        case "jpeg": {
                                            type = 5;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = true;
                                            break;
                                        }
                                        case "bmp": {
                                            type = 5;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = true;
                                            break;
                                        }
                                        case "png": {
                                            type = 5;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = true;
                                            break;
                                        }
                                        case "gif": {
                                            type = 5;
                                            mediaType = 9;
                                            mediaCount = 9;
                                            canPreview = true;
                                            break;
                                        }
                                        default:
                                            type = 3;
                                            mediaType = 9;
                                            mediaCount = 0;
                                            canPreview = true;
                                    }

                                } else {
                                    type = 3;
                                    mediaType = 9;
                                    mediaCount = 0;
                                    canPreview = true;
                                }

                                // Determine parent directory
                                currentdirectory = "";
                                // Rebuilds the folder part with a trailing slash.
                                // "/sdcard/Pictures/a.jpg" splits into "", "sdcard", "Pictures"
                                // and "a.jpg", giving "/sdcard/Pictures/".
                                e = currentFilePath.split("\\/");
                                if (e.length > 0) {
                                    for (int i = 0; i < e.length - 1; i++) {
                                        currentdirectory = currentdirectory + e[i] + "/";
                                    }
                                }
                                // The filter is matched case-insensitively against the name
                                // without its extension, so the filter "FINAL" keeps
                                // "photo.final.JPG". An empty filter keeps every file. Callers
                                // pass "" rather than null.
                                if (!filter.equals("")) {
                                    if (currentFileName.toLowerCase().contains(filter.toLowerCase())) {
                                        FileItem fileItem = new FileItem();
                                        fileItem.setPath(currentFilePath);
                                        fileItem.setTitle(currentFileName);
                                        fileItem.setPathType(1);
                                        // Extra holds the lowercase extension, while the path
                                        // keeps its original case.
                                        fileItem.setExtra(extension.toLowerCase());
                                        fileItem.setDisplayType(type);
                                        fileItem.setEntryType(0);
                                        fileItem.setType(1);
                                        fileItem.setMediaType(mediaType);
                                        fileItem.setCount(mediaCount);
                                        fileItem.setPreviewable(canPreview);
                                        fileItem.setDirName(currentdirectory);
                                        result.add(fileItem);

                                    }
                                } else {
                                    FileItem fileItem = new FileItem();
                                    fileItem.setPath(currentFilePath);
                                    fileItem.setTitle(currentFileName);
                                    fileItem.setPathType(1);
                                    fileItem.setExtra(extension.toLowerCase());
                                    fileItem.setDisplayType(type);
                                    fileItem.setEntryType(0);
                                    fileItem.setType(1);
                                    fileItem.setMediaType(mediaType);
                                    fileItem.setCount(mediaCount);
                                    fileItem.setPreviewable(canPreview);
                                    fileItem.setDirName(currentdirectory);
                                    result.add(fileItem);
                                }
                            }
                        }
                    }
                    // The absolute path is stored per mode only after a successful listing. The
                    // nested scans in doInBackground also reach this line; doInBackground puts the
                    // browsed folder's path back after them.
                    path = file.getAbsolutePath();
                    settings.setLastPath(mode, path);

                }

            }

            } catch (Exception ex) {
                ex.printStackTrace();
                result = null;
            }

        return result;
    }

    /**
     * Reads items[0] as the folder to list, items[1] as the current selection and items[2] as the
     * filter; missing optional arguments become empty strings. Without a filter, loadItems' list
     * is returned as is. With one, the list is rebuilt in order: every entry keeps its place, each
     * subfolder entry is followed by the filtered files directly inside it, and all entries are
     * renumbered by position.
     */
    @Override
    protected ArrayList doInBackground(String... items) {
        String basePath = items[0];
        String currentSelectionPath="";
        String filterValue = "";
        ArrayList result = null;

        if (items.length>1) {
            currentSelectionPath = items[1];
        }

        if (items.length>2) {
            filterValue = items[2];
        }

        // Only a non-empty filter triggers the one-level descent into subfolders.
        if (filterValue.length()>0)
        {
            result = new ArrayList();

            ArrayList raw = loadItems(basePath, currentSelectionPath, filterValue);
            // Read after loadItems, so it holds the path the top-level scan just stored, before
            // the nested scans overwrite it.
            String lastPath = settings.getLastPath(mode);
            if (raw!=null) {
                try {
                    for (Object o : raw) {
                        FileItem item = (FileItem)o;
                        // Together with path type 1, this picks only the subfolder entries from
                        // scanDirectory. Presets and files (type 1), the up entry (type 2) and
                        // entries with path type 0 are not descended.
                        boolean isFolder = item.getType()==0;
                        int pathType = item.getPathType();
                        // Indices are reassigned by position because nested files are inserted
                        // between the entries loadItems had already numbered.
                        item.setIndex(result.size());
                        result.add(item);

                        if ((pathType==1) && (isFolder)){
                            // Only type-1 entries of the nested listing are kept, so its up and
                            // subfolder entries are dropped and the descent stops at one level.
                            ArrayList subitems = scanDirectory(item.getPath() + "/", extensions, filterValue);
                            if (subitems!=null)
                            {
                                for (Object subItem : subitems)
                                {
                                    FileItem representation = (FileItem)subItem;
                                    boolean isFile = representation.getType()==1;
                                    if (((item.getPathType()==1) && (isFile))) {
                                        // These entries come straight from scanDirectory, so
                                        // they are numbered and marked here as loadItems does.
                                        representation.setIndex(result.size());
                                        representation.setSelected(representation.getPath().equals(currentSelectionPath));
                                        result.add(representation);
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception ex) {
                    // An exception stops the merge but keeps the entries collected so far.
                    ex.printStackTrace();
                }
            }
            settings.setLastPath(mode, lastPath);
        }
        else {
            result = loadItems(basePath, currentSelectionPath, "");
        }

        return result;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();



    }

    @Override
    protected void onPostExecute(ArrayList result) {
        deliverResult(result);
    }

    /**
     * The listener must be set before the task finishes for the result to be delivered.
     */
    public void setListener(ItemsCallback listener) {
        this.listener = listener;
    }

    /**
     * Called from onPostExecute on the UI thread. It passes the list together with count, which
     * equals the number of leading preset entries in the list.
     */
    protected void deliverResult(ArrayList result) {
        super.onPostExecute(result);

        if(listener != null) {
            listener.onFileItemsLoaded(result, count);
        }

    }
}
