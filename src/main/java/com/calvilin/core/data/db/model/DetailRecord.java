package com.calvilin.core.data.db.model;

import java.io.Serializable;

/**
 * Serializable detail record. Country id, addInfo, mainInfo and row id have setters only, so they cannot be
 * read back through this class.
 */
public class DetailRecord implements Serializable {

    private String countryId;
    private int holidayType;
    private String addInfo;
    private String holidayId;
    private String mainInfo;
    private String remark;
    private long dateId;
    private int rowId;
    private String owner;

    public long getDateId() {
        return dateId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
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

    public int getHolidayType() {
        return holidayType;
    }

    public void setHolidayType(int holidayType) {
        this.holidayType = holidayType;
    }

    public void setMainInfo(String mainInfo) {
        this.mainInfo = mainInfo;
    }

    public String getHolidayId() {
        return holidayId;
    }

    public void setAddInfo(String addInfo) {
        this.addInfo = addInfo;
    }

    public String getOwner() {
        return owner;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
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
