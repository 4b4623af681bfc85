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
    private String summary;
    private String detail;
    private String remark;
    private long timestamp;
    private int flags;
    private String owner;

    public long getTimestamp() {
        return timestamp;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * The timestamp is a raw long with no unit enforced, and it stays 0 until set.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSummary(String summary) {
        this.summary = summary;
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

    public String getSummary() {
        return summary;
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
