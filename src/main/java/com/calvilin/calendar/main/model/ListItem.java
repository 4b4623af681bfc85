package com.calvilin.calendar.main.model;

/**
 * Holds list item data
 */
public class ListItem {
    /**
     * A plain holder: values stay 0 or null until set, and nothing here checks that ids are unique
     * or that icons are valid resource ids.
     */
    private int id;
    private int icon;
    private String title;
    private String subtitle;
    private String extra;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}
