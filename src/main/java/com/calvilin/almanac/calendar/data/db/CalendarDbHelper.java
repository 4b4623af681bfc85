package com.calvilin.almanac.calendar.data.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvilin.core.data.db.model.KeyValue;

public class CalendarDbHelper extends SQLiteOpenHelper {
    private TableSchema schema;

    public CalendarDbHelper(Context context) {
        // Version 1. Raising it triggers onUpgrade, which drops every table.
        super(context, "db.calendar." + context.getPackageName() + ".db", null, 1);
        this.schema = new TableSchema(context.getPackageName());
    }

    private void execSql(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    /**
     * Drops only the table whose key matches, then recreates it empty, so its rows are lost.
     */
    private void dropAndRecreateTable(SQLiteDatabase db, String tableName) {
        for (KeyValue table : this.schema.getTableInfos()) {
            try {
                if (!tableName.equals(table.getKey())) continue;
                String tableContent = table.getValue();
                String drop = "DROP TABLE IF EXISTS " + tableName;
                db.execSQL(drop);
                execSql(db, tableContent);
                break;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public TableSchema getSchema() {
        return this.schema;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement has its own try, so one failing table does not stop the others.
        for (String createStatement : this.schema.getCreateStatements()) {
            try {
                db.execSQL(createStatement);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored date, holiday, setting and agenda row is lost on upgrade.
        for (String tableName : this.schema.getTableNames()) {
            dropAndRecreateTable(db, tableName);
        }
    }
}
