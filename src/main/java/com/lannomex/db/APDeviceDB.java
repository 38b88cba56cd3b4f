/*
 * Maps APDevice objects to rows of the apdevice SQLite table, using a database handle the caller
 * supplies. Static helpers build the create-table and delete-table statements through SqlHelper.
 * Instance methods insert, update, query and delete rows, mostly keyed by the pair of active user
 * and device id. Reads build new APDevice objects from the cursor and leave deviceState at its
 * default of 0, because no column stores it.
 */
package com.lannomex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class APDeviceDB {
    public static final String TABLE_NAME = "apdevice";

    // Table Columns names
    public static final String COLUMN_ID = "id";
    /**
     * SQLite fills the id column on insert, so insert and update never write it.
     */
    public static final String COLUMN_ID_DATA_TYPE = "integer PRIMARY KEY AUTOINCREMENT";

    public static final String COLUMN_CONTACT_NAME = "deviceName";
    public static final String COLUMN_CONTACT_NAME_DATA_TYPE = "varchar";

    public static final String COLUMN_CONTACT_ID = "deviceId";
    public static final String COLUMN_CONTACT_ID_DATA_TYPE = "varchar";

    public static final String COLUMN_CONTACT_USER = "deviceUser";
    public static final String COLUMN_CONTACT_USER_DATA_TYPE = "varchar";

    public static final String COLUMN_CONTACT_PWD = "devicePwd";
    public static final String COLUMN_CONTACT_PWD_DATA_TYPE = "varchar";

    public static final String COLUMN_CONTACT_TYPE = "deviceType";
    public static final String COLUMN_CONTACT_TYPE_DATA_TYPE = "integer";

    public static final String COLUMN_ACTIVE_USER = "activeUser";
    public static final String COLUMN_ACTIVE_USER_DATA_TYPE = "varchar";

    /**
     * This class neither opens nor closes the handle. The caller must keep it open while this
     * object is used, as DataManager does for each call.
     */
    private SQLiteDatabase myDatabase;


    public APDeviceDB(SQLiteDatabase database) {
        this.myDatabase = database;
    }

    /**
     * Only the table name goes to SqlHelper, which forms the statement; nothing is executed here.
     */
    public static String getDeleteTableSQLString() {
        return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
    }

    public static String getCreateTableString() {
        // Maps each column name to its SQL type string, and SqlHelper builds the statement from
        // the map.
        HashMap<String, String> columnNameAndType = new HashMap<String, String>();
        columnNameAndType.put(COLUMN_ID, COLUMN_ID_DATA_TYPE);
        columnNameAndType.put(COLUMN_CONTACT_NAME, COLUMN_CONTACT_NAME_DATA_TYPE);
        columnNameAndType.put(COLUMN_CONTACT_ID, COLUMN_CONTACT_ID_DATA_TYPE);
        columnNameAndType.put(COLUMN_CONTACT_USER, COLUMN_CONTACT_USER_DATA_TYPE);
        columnNameAndType.put(COLUMN_CONTACT_PWD, COLUMN_CONTACT_PWD_DATA_TYPE);
        columnNameAndType.put(COLUMN_CONTACT_TYPE, COLUMN_CONTACT_TYPE_DATA_TYPE);
        columnNameAndType.put(COLUMN_ACTIVE_USER, COLUMN_ACTIVE_USER_DATA_TYPE);

        return SqlHelper.formCreateTableSqlString(TABLE_NAME, columnNameAndType);
    }

    /**
     * Insert Data
     */
    public long insert(APDevice data) {
        // Returns the new row id. It stays 0 when data is null or when a constraint violation is
        // caught, since an autoincrement id starts at 1. Other SQL errors thrown by insertOrThrow
        // propagate to the caller.
        long retInsertId = 0;
        if (data != null) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_CONTACT_NAME, data.deviceName);
            values.put(COLUMN_CONTACT_ID, data.deviceId);
            values.put(COLUMN_CONTACT_USER, data.deviceUser);
            values.put(COLUMN_CONTACT_PWD, data.devicePwd);
            values.put(COLUMN_CONTACT_TYPE, data.deviceType);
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
     * Update Data, matched by active user and device id
     */
    public void update(APDevice data) {
        // Unlike insert, this needs non-null data. Every column except id is rewritten, including
        // deviceId and activeUser with the same values used to find the row, so the key pair stays
        // the same. If no row matches, nothing changes and no error is raised.
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTACT_NAME, data.deviceName);
        values.put(COLUMN_CONTACT_ID, data.deviceId);
        values.put(COLUMN_CONTACT_USER, data.deviceUser);
        values.put(COLUMN_CONTACT_PWD, data.devicePwd);
        values.put(COLUMN_CONTACT_TYPE, data.deviceType);
        values.put(COLUMN_ACTIVE_USER, data.activeUser);
        try {
            myDatabase.update(TABLE_NAME, values, COLUMN_ACTIVE_USER + "=?" + " AND " +
                    COLUMN_CONTACT_ID
                    + "=?", new String[]{data.activeUser, data.deviceId});
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read all devices of the active user, ordered by device id
     */
    public List<APDevice> findByActiveUserId(String id) {
        List<APDevice> lists = new ArrayList<APDevice>();
        // The user id is bound as a selection argument rather than joined into the SQL text.
        Cursor cursor = myDatabase.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " +
                COLUMN_ACTIVE_USER
                + "=?" + " order by " + COLUMN_CONTACT_ID, new String[]{
                id});
        // A null cursor gives an empty list, as does a user with no rows; null is never returned.
        if (null != cursor) {
            while (cursor.moveToNext()) {
                int _id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                String contactName = cursor.getString(cursor.getColumnIndex
                        (COLUMN_CONTACT_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex
                        (COLUMN_CONTACT_ID));
                String contactUser = cursor.getString(cursor.getColumnIndex
                        (COLUMN_CONTACT_USER));
                String contactPwd = cursor.getString(cursor.getColumnIndex
                        (COLUMN_CONTACT_PWD));
                int contactType = cursor.getInt(cursor.getColumnIndex
                        (COLUMN_CONTACT_TYPE));
                String activeUser = cursor.getString(cursor.getColumnIndex
                        (COLUMN_ACTIVE_USER));

                APDevice data = new APDevice();
                data.id = _id;
                data.deviceName = contactName;
                data.deviceId = contactId;
                data.deviceUser = contactUser;
                data.devicePwd = contactPwd;
                data.deviceType = contactType;
                data.activeUser = activeUser;
                lists.add(data);
            }
            // The cursor is closed only after the loop has copied every row into the list.
            cursor.close();
        }
        return lists;
    }

    /**
     * Read the devices matching the active user and device id
     */
    public List<APDevice> findByActiveUserIdAndDeviceId(String userId, String deviceId) {
        List<APDevice> lists = new ArrayList<APDevice>();
        Cursor cursor = myDatabase.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " +
                COLUMN_ACTIVE_USER
                + "=?" + " AND " + COLUMN_CONTACT_ID
                + "=?", new String[]{
                userId, deviceId});
        // Returns every matching row, and DataManager.findAPDeviceByActiveUserAndDeviceId keeps
        // only the first.
        if (null != cursor) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                String contactName = cursor.getString(cursor.getColumnIndex
                        (COLUMN_CONTACT_NAME));
                String contactUser = cursor.getString(cursor.getColumnIndex
                        (COLUMN_CONTACT_USER));
                String contactPwd = cursor.getString(cursor.getColumnIndex
                        (COLUMN_CONTACT_PWD));
                int contactType = cursor.getInt(cursor.getColumnIndex
                        (COLUMN_CONTACT_TYPE));
                String activeUser = cursor.getString(cursor.getColumnIndex
                        (COLUMN_ACTIVE_USER));

                APDevice data = new APDevice();
                data.id = id;
                data.deviceName = contactName;
                // deviceId comes from the argument; the WHERE clause makes it equal to the stored
                // value in each returned row.
                data.deviceId = deviceId;
                data.deviceUser = contactUser;
                data.devicePwd = contactPwd;
                data.deviceType = contactType;
                data.activeUser = activeUser;
                lists.add(data);
            }
            cursor.close();
        }

        return lists;
    }


    /**
     * Delete Data
     *
     * @param id 数据库主键
     * @return 成功删除的个数
     */
    public int deleteById(int id) {
        // The primary key is passed as a string argument, and the result is 0 when no row has that
        // id.
        return myDatabase.delete(TABLE_NAME, COLUMN_ID + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * Delete Data
     *
     * @return 成功删除的个数
     */
    public int deleteByActiveUserIdAndDeviceId(String activeId, String deviceId) {
        // Removes every row with this user and device id pair, so duplicates of the pair are
        // removed together.
        return myDatabase.delete(TABLE_NAME, COLUMN_ACTIVE_USER + "=?" + " AND " +
                COLUMN_CONTACT_ID + "=?", new String[]{activeId, deviceId});
    }
}
