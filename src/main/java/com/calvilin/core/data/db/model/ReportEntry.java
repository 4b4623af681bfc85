/*
 * Serializable row made of an id, five date strings (masehi, hijri, jawa, candra and surya) and a
 * week-day number. Each field has a plain getter and setter with no conversion or checking, so a
 * stored string comes back unchanged. Unset dates read as null, and the id and week day read as 0.
 */
package com.calvilin.core.data.db.model;

import java.io.Serializable;

public class ReportEntry implements Serializable {

    private long id;
    private String masehiDate;
    private String hijriDate;
    private String jawaDate;
    private String candraDate;
    private String suryaDate;
    private int weekDay;

    public long getId() {
        return id;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMasehiDate(String masehiDate) {
        this.masehiDate = masehiDate;
    }

    public String getMasehiDate() {
        return masehiDate;
    }

    public void setHijriDate(String hijriDate) {
        this.hijriDate = hijriDate;
    }

    public String getHijriDate() {
        return hijriDate;
    }

    public void setJawaDate(String jawaDate) {
        this.jawaDate = jawaDate;
    }

    public String getJawaDate() {
        return jawaDate;
    }

    public void setCandraDate(String candraDate) {
        this.candraDate = candraDate;
    }

    public String getCandraDate() {
        return candraDate;
    }

    public void setSuryaDate(String suryaDate) {
        this.suryaDate = suryaDate;
    }

    public String getSuryaDate() {
        return suryaDate;
    }

    public int getWeekDay() {
        return weekDay;
    }

}
