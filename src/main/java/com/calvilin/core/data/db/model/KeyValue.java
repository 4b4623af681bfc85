/*
 * Pairs a string key with a string value. The constructor routes both through the setters, and
 * either can be read or replaced afterwards.
 */
package com.calvilin.core.data.db.model;

public class KeyValue {

    private String key;
    private String value;

    public KeyValue(String key, String value) {
        setKey(key);
        setValue(value);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
