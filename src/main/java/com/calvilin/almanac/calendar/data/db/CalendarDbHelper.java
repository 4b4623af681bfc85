package com.calvilin.almanac.calendar.data.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvilin.core.data.db.model.KeyValue;

public class CalendarDbHelper extends SQLiteOpenHelper {
    /**
     * The national commemoration days written into tblImportant on creation: month, day and the
     * id whose lowercased form is the lang key of its name.
     */
    private static final Object[][] COMMEMORATIONS = {
            {2, 9, "INDO_0003"}, // Hari Pers Nasional
            {4, 21, "INDO_0004"}, // Hari Kartini
            {5, 2, "INDO_0005"}, // Hari Pendidikan Nasional
            {5, 20, "INDO_0006"}, // Hari Kebangkitan Nasional
            {7, 1, "INDO_0007"}, // Hari Bhayangkara
            {7, 23, "INDO_0008"}, // Hari Anak Nasional
            {10, 1, "INDO_0009"}, // Hari Kesaktian Pancasila
            {10, 2, "INDO_0010"}, // Hari Batik Nasional
            {10, 5, "INDO_0011"}, // Hari TNI
            {10, 28, "INDO_0012"}, // Hari Sumpah Pemuda
            {11, 10, "INDO_0013"}, // Hari Pahlawan
            {11, 25, "INDO_0014"}, // Hari Guru Nasional
            {12, 22, "INDO_0015"}, // Hari Ibu
    };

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
        for (Object[] row : COMMEMORATIONS) {
            try {
                db.execSQL("INSERT INTO tblImportant (month, day, importantId) VALUES (?, ?, ?)", row);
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
