package com.calvilin.calendar.main.model;

import android.graphics.drawable.Drawable;

/**
 * Holds image data
 */
public class CalendarImageResult {
    private String path;
    private String name;
    private Drawable image;
    /**
     * No setter exists for thumbnail or name, so both getters return null; image also stays null
     * until setImage runs.
     */
    private Drawable thumbnail;

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Drawable getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
