/*
 * Holds one column description: table name, column name, SQL type name, default value and length.
 * The three constructors fill every field through the setters. Only the int overload sets a
 * non-zero length, and only the four-argument one sets a default other than the empty string.
 * Every field also has a setter, so an instance can still be changed after it is built.
 */
package com.calvilin.core.data.db.model;

public class ColumnInfo {

    private String tableName;
    private String columnName;
    private String type;
    private String defaultValue;
    private int length;

    /**
     * The type is always VARCHAR here. The second argument is stored as the column name, and the
     * length is kept as given with no range check.
     */
    public ColumnInfo(String tableName, String columnName, int dataLength) {
        setTableName(tableName);
        setColumnName(columnName);
        setType("VARCHAR");
        setLength(dataLength);
        setDefaultValue("");
    }

    /**
     * Length stays 0 here, so a column built this way carries no size, and the default value is
     * the empty string.
     */
    public ColumnInfo(String tableName, String columnName, String dataType) {
        setTableName(tableName);
        setColumnName(columnName);
        setType(dataType);
        setLength(0);
        setDefaultValue("");
    }

    /**
     * Like the three-argument form, but it keeps the caller's default value as given, with no
     * check.
     */
    public ColumnInfo(String tableName, String columnName, String dataType, String defaultVal) {
        setTableName(tableName);
        setColumnName(columnName);
        setType(dataType);
        setLength(0);
        setDefaultValue(defaultVal);
    }

    public int getLength() {
        return length;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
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

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

}
