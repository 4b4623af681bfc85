package com.calvilin.calendar.main.model;

/**
 * Holds file or folder data for the file list
 */
public class FileItem {
    private String title;
    /**
     * For entries of type 0 and 2 the file screen loads this as a folder path; for selectable
     * files it is kept as the font path or header image.
     */
    private String subtitle;
    private String path;
    private String fullPath;
    private String extra;
    private String dirName;
    /**
     * Must equal the item's position in its list, since the file screen writes the item back with
     * items.set(getIndex(), item).
     */
    private int index;
    /**
     * 1 marks a selectable file; 0 and 2 open the path held in the subtitle.
     */
    private int type;
    private int count;
    private int position;
    private int size;
    private int rank;
    private int order;
    private boolean selected;
    private boolean expanded;
    private boolean enabled;
    /**
     * No member here assigns fullPath, dirName, label or enabled, so they keep null and false.
     */
    private String label;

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

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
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
}
