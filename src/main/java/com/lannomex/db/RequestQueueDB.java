/*
 * Persists queued device operations in the SQLite table requestqueue, one row per RequestQueue
 * object. The static helpers build the CREATE and DROP statements from the column constants
 * through SqlHelper. An instance wraps a database handed in by the caller: insert and update map
 * RequestQueue fields to columns, and findAll maps them back. Rows carry an autoincrement id that
 * findAll returns and deleteById consumes, while update matches rows by the activeUser and
 * deviceId pair instead.
 */
package com.lannomex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 请求队列数据库访问 */
public class RequestQueueDB {

    /**
     * Supplied by the caller and never opened or closed here, so the handle must stay open for as
     * long as this instance is used.
     */
    private SQLiteDatabase   myDatabase;

    public final static String TABLE_NAME = "requestqueue";

    public final static String COLUMN_ID = "id";
    /**
     * AUTOINCREMENT makes SQLite hand out increasing ids starting at 1 without reusing deleted
     * ones, so an id read by findAll keeps naming the same row until deleteById removes it.
     */
    public final static String COLUMN_ID_DATA_TYPE = "integer PRIMARY KEY AUTOINCREMENT";

    /**
     * The constants say CONTACT, but the stored column names are the device* strings, matching the
     * RequestQueue field names one for one.
     */
    public final static String COLUMN_CONTACT_NAME = "deviceName";
    public final static String COLUMN_CONTACT_NAME_DATA_TYPE = "varchar";
    /** 联系人id */
    public final static String COLUMN_CONTACT_ID = "deviceId";
    public final static String COLUMN_CONTACT_ID_DATA_TYPE = "varchar";
    /** 登陆摄像头用户名 */
    public final static String COLUMN_CONTACT_USER = "deviceUser";
    public final static String COLUMN_CONTACT_USER_DATA_TYPE = "varchar";
    /** 登陆摄像头密码 */
    public final static String COLUMN_CONTACT_PWD = "devicePwd";
    public final static String COLUMN_CONTACT_PWD_DATA_TYPE = "varchar";
    /** 操作类型 */
    public final static String COLUMN_OPERATE = "operate";
    public final static String COLUMN_OPERATE_DATA_TYPE = "integer";
    /** 设备类型 */
    public final static String COLUMN_CONTACT_TYPE = "deviceType";
    public final static String COLUMN_CONTACT_TYPE_DATA_TYPE = "integer";
    /** 登陆账号 */
    public final static String COLUMN_ACTIVE_USER = "activeUser";
    public final static String COLUMN_ACTIVE_USER_DATA_TYPE = "varchar";

    /** 返回建表字句 */
    public static String getCreateTableString() {
        // A HashMap keeps no insertion order, so the map hands SqlHelper the columns in hash
        // order, not in the order of the put calls below.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(COLUMN_ID, COLUMN_ID_DATA_TYPE);
        map.put(COLUMN_CONTACT_NAME, COLUMN_CONTACT_NAME_DATA_TYPE);
        map.put(COLUMN_CONTACT_ID, COLUMN_CONTACT_ID_DATA_TYPE);
        map.put(COLUMN_CONTACT_USER, COLUMN_CONTACT_USER_DATA_TYPE);
        map.put(COLUMN_CONTACT_PWD, COLUMN_CONTACT_PWD_DATA_TYPE);
        map.put(COLUMN_OPERATE, COLUMN_OPERATE_DATA_TYPE);
        map.put(COLUMN_CONTACT_TYPE, COLUMN_CONTACT_TYPE_DATA_TYPE);
        map.put(COLUMN_ACTIVE_USER, COLUMN_ACTIVE_USER_DATA_TYPE);

        return SqlHelper.formCreateTableSqlString(TABLE_NAME, map);
    }

    public static String getDeleteTableSQLString(){
        return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
    }

    public RequestQueueDB(SQLiteDatabase myDatabase) {
        super();
        this.myDatabase = myDatabase;
    }

    /** 新数据插入数据库 */
    public long insert(RequestQueue data) {
        // Stays 0 when data is null or a constraint is violated; since autoincrement ids start at
        // 1, a return of 0 means nothing was inserted.
        long result = 0;
        if (data != null) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_CONTACT_NAME, data.deviceName);
            values.put(COLUMN_CONTACT_ID, data.deviceId);
            values.put(COLUMN_CONTACT_USER, data.deviceUser);
            values.put(COLUMN_CONTACT_PWD, data.devicePwd);
            values.put(COLUMN_OPERATE, data.operate);
            values.put(COLUMN_CONTACT_TYPE, data.deviceType);
            values.put(COLUMN_ACTIVE_USER, data.activeUser);

            try {
                // insertOrThrow raises an exception instead of returning -1, so only constraint
                // failures are swallowed here and any other SQLException reaches the caller. The
                // id column is left out so SQLite assigns it.
                result = myDatabase.insertOrThrow(TABLE_NAME, null, values);
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /** 按登陆账号和联系人id修改记录 */
    public void update(RequestQueue data) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTACT_NAME, data.deviceName);
        values.put(COLUMN_CONTACT_ID, data.deviceId);
        values.put(COLUMN_CONTACT_USER, data.deviceUser);
        values.put(COLUMN_CONTACT_PWD, data.devicePwd);
        values.put(COLUMN_OPERATE, data.operate);
        values.put(COLUMN_CONTACT_TYPE, data.deviceType);
        values.put(COLUMN_ACTIVE_USER, data.activeUser);
        try {
            // Matches every row with the same activeUser and deviceId, so several rows queued for
            // one pair are all overwritten at once. The key columns are written back with their
            // own values, the id stays unchanged, and the count of affected rows is not returned.
            myDatabase.update(TABLE_NAME, values, COLUMN_ACTIVE_USER + "=? AND " + COLUMN_CONTACT_ID
                    + "=?", new String[] { data.activeUser, data.deviceId });
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
    }

    /** 查询所有数据 */
    public List<RequestQueue> findAll() {
        List<RequestQueue> lists = new ArrayList<RequestQueue>();
        Cursor cursor = null;
        // There is no ORDER BY, so rows come back in whatever order SQLite scans them.
        cursor = myDatabase.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each column index is looked up by name, so the mapping does not depend on the
                // column order chosen when the table was created.
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                String deviceName = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_NAME));
                String deviceId = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_ID));
                String deviceUser = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_USER));
                String devicePwd = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_PWD));
                int operate = cursor.getInt(cursor.getColumnIndex(COLUMN_OPERATE));
                int deviceType = cursor.getInt(cursor.getColumnIndex(COLUMN_CONTACT_TYPE));
                String activeUser = cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVE_USER));
                RequestQueue data = new RequestQueue();
                data.id = id;
                data.deviceName = deviceName;
                data.deviceId = deviceId;
                data.deviceUser = deviceUser;
                data.devicePwd = devicePwd;
                data.operate = operate;
                data.deviceType = deviceType;
                data.activeUser = activeUser;
                lists.add(data);
            }
            // Reached only after the loop has read every row; the objects in the list were built
            // from the row values, so they stay usable after the cursor is closed.
            cursor.close();
        }
        return lists;
    }

    /** 删除某条数据 */
    public int deleteById(int id) {
        // Returns the number of rows removed, or 0 when no row has that id; the int is bound as
        // its decimal string, e.g. 7 becomes "7".
        return myDatabase.delete(TABLE_NAME, COLUMN_ID + "=?", new String[] { String.valueOf(id) });
    }
}
