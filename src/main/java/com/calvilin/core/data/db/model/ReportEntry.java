package com.calvilin.core.data.db.model;

import java.io.Serializable;

/**
 * One report row made only of primitives and strings, so default Java serialization covers the
 * whole entry.
 */
public class ReportEntry implements Serializable {

    private long id;
    private String name;
    private String label;
    private String value;
    private String unit;
    private String note;
    private int count;

    /**
     * The id is a long and stays 0 until setId is called.
     */
    public long getId() {
        return id;
    }

    public void setCount(int val) {
        this.count = val;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public int getCount() {
        return count;
    }

}
