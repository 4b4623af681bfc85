/*
 * Mutable holder for layout and file attributes: name, height, position, label, path, size,
 * description, code and four margins. Only name, height and path have getters, so the other fields
 * can be set but not read back through this class. No setter checks its value, so negative sizes
 * or margins are stored as given, and unset fields keep 0 or null.
 */
package com.calvilin.core.data.db.model;

public class LayoutSpec {

    private String name;
    private int height;
    private int x;
    private int y;
    private String label;
    private String path;
    private long size;
    private String description;
    private int code;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public void setCode(int code) {
        this.code = code;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public int getHeight() {
        return height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMarginLeft(int val) {
        this.marginLeft = val;
    }

    public void setMarginTop(int val) {
        this.marginTop = val;
    }

    public void setMarginRight(int val) {
        this.marginRight = val;
    }

    public void setMarginBottom(int val) {
        this.marginBottom = val;
    }

}
