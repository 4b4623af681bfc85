package com.calvilin.calendar.main.model;

import android.graphics.drawable.Drawable;

/**
 * Holds image data
 */
public class CalendarImageResult {
    private String path;
    private String prayerImagePath;
    private Drawable image;
    /**
     * No setter exists for prayerImage or prayerImagePath, so both getters return null; image
     * also stays null until setImage runs.
     */
    private Drawable prayerImage;

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Drawable getPrayerImage() {
        return prayerImage;
    }

    public String getPrayerImagePath() {
        return prayerImagePath;
    }

    public String getPath() {
        return path;
    }
}
