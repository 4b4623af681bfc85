package com.calvilin.calendar.main.model;

/**
 * Holds list item data
 */
public class ListItem {
    /**
     * A plain holder: values stay 0 or null until set, and nothing here checks that ids are unique
     * or that levels fall in a range.
     */
    private int id;
    private int level;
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

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLevel() {
        return level;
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
