package com.calvilin.core.data.db.model;

import java.io.Serializable;

/**
 * Serializable detail record. Code, source, detail and flags have setters only, so they cannot be
 * read back through this class.
 */
public class DetailRecord implements Serializable {

    private String code;
    private int level;
    private String source;
    private String holidayId;
    private String detail;
    private String remark;
    private long dateId;
    private int flags;
    private String owner;

    public long getDateId() {
        return dateId;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * The date id is a raw long with no unit enforced, and it stays 0 until set.
     */
    public void setDateId(long dateId) {
        this.dateId = dateId;
    }

    public void setHolidayId(String holidayId) {
        this.holidayId = holidayId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getHolidayId() {
        return holidayId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getOwner() {
        return owner;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRemark() {
        return remark;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
