/*
 * Builds the calendar database's table definitions in memory: one flat list of columns for six
 * tables, and for each table a CREATE TABLE IF NOT EXISTS statement. The order in which columns
 * are added is their order in the generated SQL and in the arrays getColumnNames returns, and
 * CalendarDatabase indexes those arrays by position. CalendarDbHelper runs getCreateStatements
 * when the database is created, and on upgrade it uses the name-to-statement pairs in
 * getTableInfos to drop and recreate each table. Everything is built once in the constructor, and
 * the getters hand out the internal lists themselves.
 */
package com.calvilin.almanac.calendar.data.db;

import com.calvilin.core.data.db.model.ColumnInfo;
import com.calvilin.core.data.db.model.KeyValue;

import java.util.ArrayList;

public class TableSchema {
    private ArrayList<String> createStatements;
    private String databaseName;
    /**
     * Pairs each table name with its CREATE statement, in the same order as tableNames.
     */
    private ArrayList<KeyValue> tableInfos;
    private ArrayList<String> tableNames;
    /**
     * Holds the columns of all tables in one list. Each ColumnInfo carries its table name, which
     * createTableSql and getColumnNames filter on.
     */
    private ArrayList<ColumnInfo> columns;

    public TableSchema(String packageName) {
        // Same file name that CalendarDbHelper passes to SQLiteOpenHelper.
        this.setDatabaseName("db.calendar." + packageName + ".db");

        this.tableInfos = new ArrayList();
        this.createStatements = new ArrayList();
        this.columns = new ArrayList();
        this.tableNames = new ArrayList();

        this.tableNames.add("tblSetting");
        // A rowId declared INTEGER PRIMARY KEY AUTOINCREMENT makes SQLite assign increasing ids to
        // new rows. Every table except tblDate starts with such a column.
        this.columns.add(new ColumnInfo("tblSetting", "rowId", "INTEGER", " PRIMARY KEY AUTOINCREMENT"));
        this.columns.add(new ColumnInfo("tblSetting", "settingId", 50));
        this.columns.add(new ColumnInfo("tblSetting", "settingValue", 50));

        this.tableNames.add("tblDate");
        // The caller supplies dateId rather than SQLite, so inserting an id that already exists
        // fails. CalendarDatabase.saveDate depends on that failure.
        this.columns.add(new ColumnInfo("tblDate", "dateId", "BIGINT", " PRIMARY KEY NOT NULL"));
        // SQLite does not enforce declared lengths such as 10, so longer strings are still stored.
        this.columns.add(new ColumnInfo("tblDate", "dateMasehi", 10));
        this.columns.add(new ColumnInfo("tblDate", "dateHijri", 10));
        this.columns.add(new ColumnInfo("tblDate", "dateJawa", 10));
        this.columns.add(new ColumnInfo("tblDate", "dateCandra", 10));
        this.columns.add(new ColumnInfo("tblDate", "dateSurya", 10));
        this.columns.add(new ColumnInfo("tblDate", "weekDay", "INTEGER"));

        this.tableNames.add("tblHoliday");
        this.columns.add(new ColumnInfo("tblHoliday", "rowId", "INTEGER", " PRIMARY KEY AUTOINCREMENT"));
        this.columns.add(new ColumnInfo("tblHoliday", "dateId", "BIGINT"));
        this.columns.add(new ColumnInfo("tblHoliday", "countryId", 2));
        this.columns.add(new ColumnInfo("tblHoliday", "holidayType", "INTEGER"));
        this.columns.add(new ColumnInfo("tblHoliday", "holidayId", 20));
        this.columns.add(new ColumnInfo("tblHoliday", "mainInfo", 100));
        this.columns.add(new ColumnInfo("tblHoliday", "addInfo", 50));

        this.tableNames.add("tblImportant");
        this.columns.add(new ColumnInfo("tblImportant", "rowId", "INTEGER", " PRIMARY KEY AUTOINCREMENT"));
        this.columns.add(new ColumnInfo("tblImportant", "month", "INTEGER"));
        this.columns.add(new ColumnInfo("tblImportant", "day", "INTEGER"));
        this.columns.add(new ColumnInfo("tblImportant", "importantId", 20));

        this.tableNames.add("tblAgenda");
        this.columns.add(new ColumnInfo("tblAgenda", "rowId", "INTEGER", " PRIMARY KEY AUTOINCREMENT"));
        this.columns.add(new ColumnInfo("tblAgenda", "dateId", "BIGINT"));
        this.columns.add(new ColumnInfo("tblAgenda", "curTime", 8));
        this.columns.add(new ColumnInfo("tblAgenda", "title", 100));
        this.columns.add(new ColumnInfo("tblAgenda", "text", "TEXT"));
        this.columns.add(new ColumnInfo("tblAgenda", "type", "INTEGER"));
        this.columns.add(new ColumnInfo("tblAgenda", "icon", "INTEGER"));
        this.columns.add(new ColumnInfo("tblAgenda", "color", "INTEGER"));
        this.columns.add(new ColumnInfo("tblAgenda", "tone", "TEXT"));
        this.columns.add(new ColumnInfo("tblAgenda", "notif", "INTEGER"));
        this.columns.add(new ColumnInfo("tblAgenda", "reminder", "INTEGER"));
        this.columns.add(new ColumnInfo("tblAgenda", "interval1", "INTEGER"));
        this.columns.add(new ColumnInfo("tblAgenda", "interval2", "INTEGER"));

        this.tableNames.add("tblCurrency");
        this.columns.add(new ColumnInfo("tblCurrency", "rowId", "INTEGER", " PRIMARY KEY AUTOINCREMENT"));
        this.columns.add(new ColumnInfo("tblCurrency", "dateId", "BIGINT"));
        this.columns.add(new ColumnInfo("tblCurrency", "bankId", "INTEGER"));
        this.columns.add(new ColumnInfo("tblCurrency", "curCode", 5));
        this.columns.add(new ColumnInfo("tblCurrency", "curValue", "DOUBLE"));
        this.columns.add(new ColumnInfo("tblCurrency", "curBuy", "DOUBLE"));
        this.columns.add(new ColumnInfo("tblCurrency", "curSell", "DOUBLE"));

        // Runs after every column has been added, because createTableSql filters the complete list
        // by table name.
        for (String table : this.tableNames) {
            String createTbl = createTableSql(table, this.columns);
            this.createStatements.add(createTbl);
            this.tableInfos.add(new KeyValue(table, createTbl));
        }
    }

    /**
     * A positive length is appended in parentheses; e.g. length 10 adds "(10) " before the
     * trailing definition.
     */
    private String columnDefinition(ColumnInfo column) {
        String name;
        String type;
        String definition;
        String result;
        name = column.getColumnName();
        type = column.getType();
        int max = column.getLength();
        definition = column.getDefaultValue();
        result = name + " " + type + " ";
        if (max > 0)
            result += "(" + max + ") ";
        return result + definition;
    }

    /**
     * For tblImportant the result is "CREATE TABLE IF NOT EXISTS tblImportant (" followed by its
     * four column definitions joined by ", " and then ");". IF NOT EXISTS leaves an existing table
     * untouched, so dropAndRecreateTable drops the table first.
     */
    private String createTableSql(String table, ArrayList<ColumnInfo> columns) {
        String result = "CREATE TABLE IF NOT EXISTS " + table + " (";
        ArrayList<ColumnInfo> theColumns = new ArrayList();

        for (ColumnInfo column : columns) {
            // Keeps only the columns whose getTableName() equals this table, in declaration order.
            if (column.getTableName().equals(table)) {
                theColumns.add(column);
            }
        }

        String temp = "";
        for (int i = 0; i < theColumns.size(); i++) {
            ColumnInfo column = theColumns.get(i);
            if (i == 0)
                temp = temp + columnDefinition(column);
            else
                temp = temp + ", " + columnDefinition(column);
        }

        result = result + temp;
        result = result + ");";
        return result;
    }

    /**
     * Returns the live list, so adding to it changes later getColumnNames results but not the
     * statements already built.
     */
    public ArrayList<ColumnInfo> getColumns() {
        return this.columns;
    }

    public void setDatabaseName(String dbName) {
        this.databaseName = dbName;
    }

    public ArrayList<KeyValue> getTableInfos() {
        return this.tableInfos;
    }

    /**
     * Scans all 41 columns on every call and keeps those of the given table in declaration order;
     * "tblSetting" gives rowId, settingId and settingValue. An unknown table name yields an empty
     * array, and CalendarDatabase's fixed indexes into that array would then throw.
     */
    public String[] getColumnNames(String table) {
        ArrayList<ColumnInfo> columns = getColumns();
        ArrayList temp = new ArrayList();

        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getTableName().equals(table))
                temp.add(columns.get(i).getColumnName());
        }

        String[] result = new String[temp.size()];
        for (int j = 0; j < temp.size(); j++) {
            result[j] = ((String) temp.get(j));
        }

        return result;
    }

    public ArrayList<String> getCreateStatements() {
        return this.createStatements;
    }

    public ArrayList<String> getTableNames() {
        return this.tableNames;
    }
}
