/*
 * Holds one row of a file list: display text, path parts, type codes that choose the row's icon,
 * colour and click behaviour, and per-row selection, expansion and playback state. FileActivity
 * puts an edited item back with items.set(getIndex(), item), so index has to match the row's list
 * position.
 */
package com.calvilin.calendar.main.model;

/**
 * Holds file or folder data for the file list
 */
public class FileItem {
    private String title;
    private String subtitle;
    private String path;
    private String fullPath;
    /**
     * Read back through getExtension rather than a getter named after the field.
     */
    private String extra;
    private String dirName;
    /**
     * Used as the list position when an edited item is written back, so a wrong value overwrites a
     * different row.
     */
    private int index;
    /**
     * 1 marks a selectable file; 0 and 2 open the path.
     */
    private int type;
    private int count;
    private int position;
    private int size;
    /**
     * Set through setRank but never read back through this class.
     */
    private int rank;
    /**
     * FileActivity resets this to 0 on every other row when one row is played, and on the selected
     * row when playback ends.
     */
    private int playState;
    /**
     * For font and header picks, FileActivity clears this on all rows before setting it on the
     * clicked one.
     */
    private boolean selected;
    private boolean expanded;
    private boolean enabled;
    /**
     * No member here assigns fullPath, label or enabled, so they keep null and false.
     */
    private String label;
    /**
     * 0 marks a header row (default or storage), 1 a path entry.
     */
    private int pathType;
    /**
     * Icon id: 0 folder, 2 ttf, 3 audio or other, 4 text, 5 image, 9 parent, 10 list.
     */
    private int displayType;
    /**
     * Header colour: 4 for the default header, 9 for the storage header, 0 otherwise.
     */
    private int entryType;
    /**
     * Write-only within this class; no getter exists.
     */
    private int mediaType;
    private boolean previewable;
    /**
     * Duration and bitrate have no setters here, so their getters return null.
     */
    private String duration;
    private String bitrate;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getLabel() {
        return label;
    }

    public String getFullPath() {
        return fullPath;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getExtension() {
        return extra;
    }

    public int getPathType() {
        return pathType;
    }

    public void setPathType(int pathType) {
        this.pathType = pathType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /**
     * Returns entryType, the field set through setEntryType.
     */
    public int getColorIndex() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isPreviewable() {
        return previewable;
    }

    public void setPreviewable(boolean previewable) {
        this.previewable = previewable;
    }

    public String getDuration() {
        return duration;
    }

    public String getBitrate() {
        return bitrate;
    }
}
