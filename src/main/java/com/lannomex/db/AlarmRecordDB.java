/*
 * Maps AlarmRecord objects to rows of the alarmrecord table. The static methods give the CREATE
 * and DROP statements that DBHelper runs. An instance wraps an open SQLiteDatabase and inserts,
 * lists and deletes rows, scoped by the activeUser column in every call except deleteById.
 */
package com.lannomex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads and writes the alarmrecord table on a database handle owned by the caller.
 */
public class AlarmRecordDB {
    public static final String TABLE_NAME = "alarmrecord";

    public static final String COLUMN_ID = "id";
    /**
     * SQLite assigns the id on insert, so insert never writes it, and AUTOINCREMENT makes each new
     * row's id larger than any earlier one.
     */
    public static final String COLUMN_ID_DATA_TYPE = "integer PRIMARY KEY AUTOINCREMENT";

    public static final String COLUMN_DEVICE_ID = "deviceId";
    public static final String COLUMN_DEVICE_ID_DATA_TYPE = "varchar";

    public static final String COLUMN_ALARM_TYPE = "alarmType";
    public static final String COLUMN_ALARM_TYPE_DATA_TYPE = "integer";

    /**
     * The column is alarmGroup, not group, which is an SQL keyword; the field is still
     * AlarmRecord.group.
     */
    public static final String COLUMN_GROUP = "alarmGroup";
    public static final String COLUMN_GROUP_DATA_TYPE = "integer";

    public static final String COLUMN_ITEM = "alarmItem";
    public static final String COLUMN_ITEM_DATA_TYPE = "integer";

    public static final String COLUMN_ALARM_TIME = "alarmTime";
    public static final String COLUMN_ALARM_TIME_DATA_TYPE = "integer";

    public static final String COLUMN_ACTIVE_USER = "activeUser";
    public static final String COLUMN_ACTIVE_USER_DATA_TYPE = "varchar";

    private SQLiteDatabase myDatabase;

    public AlarmRecordDB(SQLiteDatabase database) {
        this.myDatabase = database;
    }

    public static String getDeleteTableSQLString() {
        return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
    }

    /**
     * HashMap iteration order decides the column order in the statement. Reads look columns up by
     * name with getColumnIndex, so that order does not matter.
     */
    public static String getCreateTableString() {
        HashMap<String, String> columnNameAndType = new HashMap<String, String>();
        columnNameAndType.put(COLUMN_ID, COLUMN_ID_DATA_TYPE);
        columnNameAndType.put(COLUMN_DEVICE_ID, COLUMN_DEVICE_ID_DATA_TYPE);
        columnNameAndType.put(COLUMN_ALARM_TYPE, COLUMN_ALARM_TYPE_DATA_TYPE);
        columnNameAndType.put(COLUMN_GROUP, COLUMN_GROUP_DATA_TYPE);
        columnNameAndType.put(COLUMN_ITEM, COLUMN_ITEM_DATA_TYPE);
        columnNameAndType.put(COLUMN_ALARM_TIME, COLUMN_ALARM_TIME_DATA_TYPE);
        columnNameAndType.put(COLUMN_ACTIVE_USER, COLUMN_ACTIVE_USER_DATA_TYPE);
        return SqlHelper.formCreateTableSqlString(TABLE_NAME, columnNameAndType);
    }

    /**
     * Returns the new row id, or 0 when data is null or a constraint is violated.
     */
    public long insert(AlarmRecord data) {
        // Only SQLiteConstraintException is caught; any other SQL error from insertOrThrow reaches
        // the caller.
        long retInsertId = 0;
        if (data != null) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_DEVICE_ID, data.deviceId);
            values.put(COLUMN_ALARM_TYPE, data.alarmType);
            values.put(COLUMN_GROUP, data.group);
            values.put(COLUMN_ITEM, data.item);
            values.put(COLUMN_ALARM_TIME, data.alarmTime);
            values.put(COLUMN_ACTIVE_USER, data.activeUser);
            try {
                retInsertId = myDatabase.insertOrThrow(TABLE_NAME, null, values);
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
            }
        }
        return retInsertId;
    }

    /**
     * Read the alarm records of the active user, newest first
     */
    public List<AlarmRecord> findByActiveUserId(String activeUser) {
        // Returned empty, not null, when the user has no records.
        List<AlarmRecord> lists = new ArrayList<AlarmRecord>();
        // The rows are sorted by the autoincrement id, so "newest" means the last inserted, not
        // the largest alarmTime.
        Cursor cursor = myDatabase.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " +
                COLUMN_ACTIVE_USER + "=? order by " + COLUMN_ID + " desc", new String[]{activeUser});
        if (null != cursor) {
            while (cursor.moveToNext()) {
                AlarmRecord data = new AlarmRecord();
                data.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                data.deviceId = cursor.getString(cursor.getColumnIndex(COLUMN_DEVICE_ID));
                data.alarmType = cursor.getInt(cursor.getColumnIndex(COLUMN_ALARM_TYPE));
                data.group = cursor.getInt(cursor.getColumnIndex(COLUMN_GROUP));
                data.item = cursor.getInt(cursor.getColumnIndex(COLUMN_ITEM));
                // alarmTime is read with getLong because it holds milliseconds, which exceed the
                // int range.
                data.alarmTime = cursor.getLong(cursor.getColumnIndex(COLUMN_ALARM_TIME));
                data.activeUser = cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVE_USER));
                lists.add(data);
            }
            cursor.close();
        }
        return lists;
    }

    public int deleteById(int id) {
        // Returns how many rows were removed: 0 or 1, since id is the primary key.
        return myDatabase.delete(TABLE_NAME, COLUMN_ID + "=?", new String[]{String.valueOf(id)});
    }

    public int deleteByActiveUser(String activeUser) {
        // Clears the whole alarm history of one user and returns the number of rows removed; an
        // unknown user removes nothing and returns 0.
        return myDatabase.delete(TABLE_NAME, COLUMN_ACTIVE_USER + "=?", new String[]{activeUser});
    }
}
