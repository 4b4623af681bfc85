/*
 * Reads and writes the calendar's SQLite tables (dates kept in several calendar systems,
 * per-country holidays, key-value settings, commemoration days and agenda rows) through a database
 * that open() obtains from CalendarDbHelper and close() releases. Column names come from
 * TableSchema.getColumnNames and are addressed by position, so every index used here depends on
 * the column order declared in TableSchema. Lookups move the cursor to the first row, map each row
 * with one of the private to...Record methods and close the cursor. Write methods swallow
 * exceptions and report failure as 0. saveDate and saveHoliday each combine an insert and an
 * update into one save.
 */
package com.calvilin.almanac.calendar.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvilin.core.data.db.model.DetailRecord;
import com.calvilin.core.data.db.model.GridState;
import com.calvilin.core.data.db.model.LayoutSpec;
import com.calvilin.core.data.db.model.ReportEntry;

import java.util.ArrayList;
import java.util.Locale;

public class CalendarDatabase {
    /**
     * Null until open() runs. The query methods use it directly and would throw before then, while
     * the write methods catch that exception and return 0.
     */
    private SQLiteDatabase database;
    private CalendarDbHelper helper;
    private TableSchema schema;

    public CalendarDatabase(Context context) {
        this.helper = new CalendarDbHelper(context);
        // Uses the helper's own TableSchema, so the column names read here are the ones the helper
        // created the tables with.
        this.schema = this.helper.getSchema();
    }

    /**
     * Maps tblDate by position: 0 is dateId, 1 to 5 are the Masehi, Hijri, Jawa, Candra and Surya
     * date strings, and 6 is weekDay.
     */
    private ReportEntry toDateRecord(Cursor cursor) {
        ReportEntry record = new ReportEntry();
        record.setId(cursor.getLong(0));
        record.setMasehiDate(cursor.getString(1));
        record.setHijriDate(cursor.getString(2));
        record.setJawaDate(cursor.getString(3));
        record.setCandraDate(cursor.getString(4));
        record.setSuryaDate(cursor.getString(5));
        record.setWeekDay(cursor.getInt(6));
        return record;
    }

    /**
     * Called only by upsertSetting, after an update matched no row. insert returns -1 on failure,
     * and that is clamped to 0 so that callers see 0 as the only failure value.
     */
    private long insertSetting(String key, String value) {
        long result = 0L;
        try {
            ContentValues values = new ContentValues();
            String[] columns = this.schema.getColumnNames("tblSetting");
            values.put(columns[1], key);
            values.put(columns[2], value);
            result = this.database.insert("tblSetting", null, values);
            if (result < 0L) {
                result = 0L;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Positions follow tblHoliday: 0 rowId, 1 dateId, 2 countryId, 3 holidayType, 4 holidayId, 5
     * mainInfo, 6 addInfo.
     */
    private DetailRecord toHolidayRecord(Cursor cursor) {
        DetailRecord record = new DetailRecord();
        record.setRowId(cursor.getInt(0));
        record.setDateId(cursor.getLong(1));
        record.setCountryId(cursor.getString(2));
        record.setHolidayType(cursor.getInt(3));
        record.setHolidayId(cursor.getString(4));
        record.setMainInfo(cursor.getString(5));
        record.setAddInfo(cursor.getString(6));
        return record;
    }

    /**
     * Reads the four tblImportant columns in order: rowId, month, day, importantId.
     */
    private GridState toImportantRecord(Cursor cursor) {
        GridState record = new GridState();
        record.setRowId(cursor.getInt(0));
        record.setMonth(cursor.getInt(1));
        record.setDay(cursor.getInt(2));
        record.setImportantId(cursor.getString(3));
        return record;
    }

    /**
     * Reads all 13 tblAgenda columns by position, from rowId at 0 to interval2 at 12, so adding or
     * moving a tblAgenda column in TableSchema shifts every field filled here.
     */
    private LayoutSpec toAgendaRecord(Cursor cursor) {
        LayoutSpec record = new LayoutSpec();
        record.setCode(cursor.getInt(0));
        record.setSize(cursor.getLong(1));
        record.setPath(cursor.getString(2));
        record.setName(cursor.getString(3));
        record.setLabel(cursor.getString(4));
        record.setX(cursor.getInt(5));
        record.setY(cursor.getInt(6));
        record.setHeight(cursor.getInt(7));
        record.setDescription(cursor.getString(8));
        record.setMarginLeft(cursor.getInt(9));
        record.setMarginTop(cursor.getInt(10));
        record.setMarginRight(cursor.getInt(11));
        record.setMarginBottom(cursor.getInt(12));
        return record;
    }

    /**
     * group picks the date column after dateId: 0 is dateMasehi, 1 dateHijri, up to 4 dateSurya.
     * The match is on a prefix, so year 2024 and month 3 count every row whose chosen date text
     * begins with "2024-03".
     */
    public int countDates(int year, int month, int group) {
        String[] columns = this.schema.getColumnNames("tblDate");
        // %02d pads month 3 to "03" so the pattern becomes "2024-03%" and not "2024-3%". Locale.US
        // keeps the digits ASCII whatever the device locale is.
        String yearMonth = String.valueOf(year) + "-" + String.format(Locale.US, "%02d", Integer.valueOf(month)) + "%";
        String sql = "SELECT COUNT(*) FROM tblDate WHERE " + columns[1 + group] + " LIKE ?";
        Cursor cursor = this.database.rawQuery(sql, new String[]{yearMonth});
        cursor.moveToFirst();
        int count = 0;
        if (cursor.getCount() > 0) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    public long insertHoliday(long dateId, String countryCode, int holidayType, String holidayCode, String mainInfo) {
        return insertHoliday(dateId, countryCode, holidayType, holidayCode, mainInfo, "");
    }

    /**
     * Fills every column except rowId, which SQLite assigns. Returns the new row id, or 0 when the
     * insert fails or throws. Nothing here checks for an existing equal row, so two calls store
     * two rows.
     */
    public long insertHoliday(long dateId, String countryCode, int holidayType, String holidayCode, String mainInfo, String addInfo) {
        long result = 0L;
        try {
            ContentValues values = new ContentValues();
            String[] columns = this.schema.getColumnNames("tblHoliday");
            values.put(columns[1], dateId);
            values.put(columns[2], countryCode);
            values.put(columns[3], holidayType);
            values.put(columns[4], holidayCode);
            values.put(columns[5], mainInfo);
            values.put(columns[6], addInfo);
            result = this.database.insert("tblHoliday", null, values);
            if (result < 0L) {
                result = 0L;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * dateId is written as the primary key, so inserting an existing dateId fails and returns 0.
     * saveDate relies on this to fall back to updateDate.
     */
    public long insertDate(long dateId, String masehi_date, String hijri_date, String javanese_date, String candra_date, String surya_date, int dayOfWeek) {
        long result = 0L;
        try {
            ContentValues values = new ContentValues();
            String[] columns = this.schema.getColumnNames("tblDate");
            values.put(columns[0], dateId);
            values.put(columns[1], masehi_date);
            values.put(columns[2], hijri_date);
            values.put(columns[3], javanese_date);
            values.put(columns[4], candra_date);
            values.put(columns[5], surya_date);
            values.put(columns[6], dayOfWeek);
            result = this.database.insert("tblDate", null, values);
            if (result < 0L) {
                result = 0L;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Updates every row whose settingId equals key and returns how many changed. When none
     * changed, it inserts the pair and returns the new row id instead, or 0 on failure. A positive
     * result therefore means the value is stored, but not which path stored it.
     */
    public long upsertSetting(String key, String value) {
        long result = 0L;
        try {
            ContentValues values = new ContentValues();
            String[] columns = this.schema.getColumnNames("tblSetting");
            values.put(columns[1], key);
            values.put(columns[2], value);
            result = this.database.update("tblSetting", values, columns[1] + " = ?", new String[]{key});
            if (result == 0L) {
                result = insertSetting(key, value);
            }
        } catch (Exception e) {
            result = 0L;
        }
        return result;
    }

    /**
     * Returns null when no row has this dateId. The id goes into the SQL as a plain number.
     */
    public ReportEntry findDate(long dateId) {
        String[] columns = this.schema.getColumnNames("tblDate");
        Cursor cursor = this.database.query("tblDate", columns, columns[0] + " = " + dateId, null, null, null, null);
        ReportEntry record = null;
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            record = toDateRecord(cursor);
        }
        cursor.close();
        return record;
    }

    public ReportEntry findDateByMasehi(String masehiDate) {
        String[] columns = this.schema.getColumnNames("tblDate");
        Cursor cursor = this.database.query("tblDate", columns, columns[1] + " = ?", new String[]{masehiDate}, null, null, null);
        ReportEntry record = null;
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            record = toDateRecord(cursor);
        }
        cursor.close();
        return record;
    }

    /**
     * column is offset past dateId in the same way as group in countDates: 0 matches dateMasehi
     * and 2 matches dateJawa. Only the first matching row is returned, or null when there is none.
     */
    public ReportEntry findDateByColumn(String dateValue, int column) {
        String[] columns = this.schema.getColumnNames("tblDate");
        Cursor cursor = this.database.query("tblDate", columns, columns[column + 1] + " = ?", new String[]{dateValue}, null, null, null);
        ReportEntry record = null;
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            record = toDateRecord(cursor);
        }
        cursor.close();
        return record;
    }

    /**
     * Matches dateMasehi text that begins with the year, such as "2024%". Unlike the holiday and
     * important lookups, it returns an empty list rather than null when nothing matches.
     */
    public ArrayList<ReportEntry> findDatesByYear(int year) {
        String[] columns = this.schema.getColumnNames("tblDate");
        ArrayList<ReportEntry> records = new ArrayList();

        Cursor cursor = this.database.query("tblDate", columns, columns[1] + " LIKE ?", new String[]{String.valueOf(year) + "%"}, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            while (!cursor.isAfterLast()) {
                records.add(toDateRecord(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return records;
    }

    /**
     * BETWEEN includes both ends, so bounds 10 and 12 return any stored dates 10, 11 and 12. No
     * ORDER BY is given, so rows come in whatever order SQLite returns them.
     */
    public ArrayList<ReportEntry> findDatesBetween(long dateStart, long dateEnd) {
        String[] columns = this.schema.getColumnNames("tblDate");
        ArrayList<ReportEntry> records = new ArrayList();

        Cursor cursor = this.database.query("tblDate", columns, columns[0] + " BETWEEN " + dateStart + " AND " + dateEnd, null, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            while (!cursor.isAfterLast()) {
                records.add(toDateRecord(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return records;
    }

    /**
     * Returns null, not an empty list, when the range holds no dates. An empty holidayTypes array
     * adds no type filter.
     */
    public ArrayList<DetailRecord> findHolidaysInRange(long dateStart, long dateEnd, String countryCode, int[] holidayTypes) {
        String[] columns = this.schema.getColumnNames("tblHoliday");
        String filter = "";
        if (holidayTypes.length == 1) {
            filter = " AND holSub." + columns[3] + " = " + holidayTypes[0];
        } else if (holidayTypes.length > 1) {
            filter = " AND holSub." + columns[3] + " IN (";
            String typeList = "";
            for (int holType : holidayTypes) {
                typeList = typeList + holType + ", ";
            }
            filter += typeList + "0)";
        }
        // The country and type conditions sit in the LEFT JOIN's ON clause, so they never remove
        // dates. Every tblDate row in the range yields at least one row, and a date with no
        // matching holiday yields a row whose holSub columns are all NULL. columns[1] is the
        // holiday table's dateId name, reused for tblDate because both tables call that column
        // dateId. Rows are ordered by date, then by holiday type.
        String sql = "SELECT holSub.* FROM tblDate holMain " + " LEFT JOIN tblHoliday holSub " + " ON holSub." + columns[1] + " = holMain." + columns[1] + " AND holSub." + columns[2] + " = ? " + filter + " WHERE holMain." + columns[1] + " BETWEEN " + dateStart + " AND " + dateEnd + " ORDER BY holMain." + columns[1] + ", holSub." + columns[3];
        Cursor cursor = this.database.rawQuery(sql, new String[]{countryCode});
        ArrayList<DetailRecord> records = null;
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            records = new ArrayList();
            while (!cursor.isAfterLast()) {
                records.add(toHolidayRecord(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return records;
    }

    /**
     * Uses the same type filter as findHolidaysInRange, but on tblHoliday alone, so only real
     * holiday rows come back. Returns null when none match.
     */
    public ArrayList<DetailRecord> findHolidaysForDate(long dateId, String countryCode, int[] holidayTypes) {
        String[] columns = this.schema.getColumnNames("tblHoliday");
        String filter = "";
        if (holidayTypes.length == 1) {
            filter = " AND " + columns[3] + " = " + holidayTypes[0];
        } else if (holidayTypes.length > 1) {
            filter = " AND " + columns[3] + " IN (";
            String typeList = "";
            for (int holType : holidayTypes) {
                typeList = typeList + holType + ", ";
            }
            filter += typeList + "0)";
        }
        Cursor cursor = this.database.query("tblHoliday", columns, columns[1] + " = " + dateId + " AND " + columns[2] + " = ? " + filter, new String[]{countryCode}, null, null, null);
        ArrayList<DetailRecord> records = null;
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            records = new ArrayList();

            while (!cursor.isAfterLast()) {
                records.add(toHolidayRecord(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return records;
    }

    /**
     * Must run before any query or write. getWritableDatabase creates the file and runs
     * CalendarDbHelper.onCreate on first use.
     */
    public void open() {
        this.database = this.helper.getWritableDatabase();
    }

    public long updateHoliday(long dateId, String countryCode, int holidayType, String holidayCode, String mainInfo) {
        return updateHoliday(dateId, countryCode, holidayType, holidayCode, mainInfo, "");
    }

    /**
     * Rows are matched on dateId, countryCode, holidayType and holidayCode. Returns the number of
     * rows changed, which is also 0 when an exception occurred.
     */
    public long updateHoliday(long dateId, String countryCode, int holidayType, String holidayCode, String mainInfo, String addInfo) {
        long result = 0L;
        try {
            ContentValues values = new ContentValues();
            String[] columns = this.schema.getColumnNames("tblHoliday");
            values.put(columns[1], dateId);
            values.put(columns[2], countryCode);
            values.put(columns[3], holidayType);
            values.put(columns[4], holidayCode);
            values.put(columns[5], mainInfo);
            values.put(columns[6], addInfo);
            // The values rewrite the four match columns with the same values they are matched on,
            // so in effect only mainInfo and addInfo change.
            result = this.database.update("tblHoliday", values,
                    columns[1] + " = " + dateId + " AND " + columns[2] + " = ? AND " + columns[3] + " = " + holidayType + " AND " + columns[4] + " = ? ",
                    new String[]{countryCode, holidayCode}
            );
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Matches on dateId alone and rewrites every column. Returns the number of rows changed, which
     * is 0 when no row has this dateId or when an exception occurs.
     */
    public long updateDate(long dateId, String masehi_date, String hijri_date, String javanese_date, String candra_date, String surya_date, int dayOfWeek) {
        long result = 0L;
        try {
            ContentValues values = new ContentValues();
            String[] columns = this.schema.getColumnNames("tblDate");
            values.put(columns[0], dateId);
            values.put(columns[1], masehi_date);
            values.put(columns[2], hijri_date);
            values.put(columns[3], javanese_date);
            values.put(columns[4], candra_date);
            values.put(columns[5], surya_date);
            values.put(columns[6], dayOfWeek);
            result = this.database.update("tblDate", values, columns[0] + " = " + dateId, null);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns settingValue (column 2) of the first row for key. It returns "" when the key is
     * absent or the read throws, so a missing key looks the same as a value stored as "".
     */
    public String getSetting(String key) {
        String result = "";
        try {
            ContentValues values = new ContentValues();
            String[] columns = this.schema.getColumnNames("tblSetting");
            values.put(columns[1], key);
            Cursor cursor = this.database.query("tblSetting", columns, columns[1] + " = ?", new String[]{key}, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                result = cursor.getString(2);
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * month is compared as a number with tblImportant.month, which CalendarDbHelper.onCreate seeds
     * with months 1 to 12, such as 4 for the 21 April entry. Returns null when the month has no
     * rows.
     */
    public ArrayList<GridState> findImportantsByMonth(int month) {
        String[] columns = this.schema.getColumnNames("tblImportant");
        ArrayList<GridState> records = null;

        Cursor cursor = this.database.query("tblImportant", columns, columns[1] + " = " + month, null, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            records = new ArrayList();
            while (!cursor.isAfterLast()) {
                records.add(toImportantRecord(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return records;
    }

    /**
     * Returns an empty list when the date has no agenda rows.
     */
    public ArrayList<LayoutSpec> findAgendaByDate(long dateId) {
        String[] columns = this.schema.getColumnNames("tblAgenda");
        ArrayList<LayoutSpec> records = new ArrayList();

        Cursor cursor = this.database.query("tblAgenda", columns, columns[1] + " = " + dateId, null, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            while (!cursor.isAfterLast()) {
                records.add(toAgendaRecord(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return records;
    }

    /**
     * Closes through the helper, which closes the database that open() obtained. Call open() again
     * before any further use.
     */
    public void close() {
        this.helper.close();
    }

    public SQLiteDatabase getDatabase() {
        return this.database;
    }

    /**
     * Updates first and inserts only when no row matched. tblHoliday's key is an autoincrement
     * rowId, so an insert never collides, and inserting first would add a duplicate row on each
     * save. A different type or holiday code matches no row and so adds a new one.
     */
    public void saveHoliday(long dateId, String countryCode, int holidayType, String holidayCode, String mainInfo) {
        if (0L == updateHoliday(dateId, countryCode, holidayType, holidayCode, mainInfo))
            insertHoliday(dateId, countryCode, holidayType, holidayCode, mainInfo);
    }

    /**
     * Inserts first and falls back to an update only when the insert returned 0, which happens
     * when the dateId primary key already exists.
     */
    public void saveDate(long dateId, String masehi_date, String hijri_date, String javanese_date, String candra_date, String surya_date, int dayOfWeek) {
        if (0L == insertDate(dateId, masehi_date, hijri_date, javanese_date, candra_date, surya_date, dayOfWeek))
            updateDate(dateId, masehi_date, hijri_date, javanese_date, candra_date, surya_date, dayOfWeek);
    }
}
