package com.calvilin.calendar.main.model;

/**
 * Holds a theme's id, icon, selected flag and title
 */
public class DayItem {
    /**
     * A plain holder: fields stay 0 or null until set.
     */
    private int icon;
    private int selectedFlag;
    private int themeId;
    private String title;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSelectedFlag(int selectedFlag) {
        this.selectedFlag = selectedFlag;
    }

    public int getSelectedFlag() {
        return selectedFlag;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }
}
