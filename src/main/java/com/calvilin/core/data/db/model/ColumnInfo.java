package com.calvilin.core.data.db.model;

/**
 * Describes one column: its name, the table it belongs to, a type, a length and a default value.
 */
public class ColumnInfo {

    private String name;
    private String table;
    private String type;
    private String defaultValue;
    private int length;

    /**
     * The type is always VARCHAR here. The second argument is stored as the table, and the length
     * is kept as given with no range check.
     */
    public ColumnInfo(String dataName, String columnName, int dataLength) {
        setName(dataName);
        setTable(columnName);
        setType("VARCHAR");
        setLength(dataLength);
        setDefaultValue("");
    }

    /**
     * Typed columns get length 0 and an empty default value rather than null.
     */
    public ColumnInfo(String dataName, String columnName, String dataType) {
        setName(dataName);
        setTable(columnName);
        setType(dataType);
        setLength(0);
        setDefaultValue("");
    }

    public ColumnInfo(String dataName, String columnName, String dataType, String defaultVal) {
        setName(dataName);
        setTable(columnName);
        setType(dataType);
        setLength(0);
        setDefaultValue(defaultVal);
    }

    public int getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public String getTable() {
        return table;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getType() {
        return type;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

}
