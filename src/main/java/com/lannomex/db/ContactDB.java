/*
 * Maps Contact objects to rows of the contact table, with one set of rows per activeUser. DBHelper
 * builds the table from getCreateTableString, and an instance wraps an open SQLiteDatabase.
 * toValues is shared by insert and update. The private find turns a WHERE clause with bound
 * arguments into Contact objects, and both lookups use it.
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
 * Reads and writes the contact table on a database handle owned by the caller.
 */
public class ContactDB {
    public static final String TABLE_NAME = "contact";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ID_DATA_TYPE = "integer PRIMARY KEY AUTOINCREMENT";

    public static final String COLUMN_CONTACT_NAME = "contactName";
    public static final String COLUMN_CONTACT_NAME_DATA_TYPE = "varchar";

    public static final String COLUMN_CONTACT_ID = "contactId";
    public static final String COLUMN_CONTACT_ID_DATA_TYPE = "varchar";

    public static final String COLUMN_CONTACT_PASSWORD = "contactPassword";
    public static final String COLUMN_CONTACT_PASSWORD_DATA_TYPE = "varchar";

    public static final String COLUMN_CONTACT_TYPE = "contactType";
    public static final String COLUMN_CONTACT_TYPE_DATA_TYPE = "integer";

    public static final String COLUMN_ACTIVE_USER = "activeUser";
    public static final String COLUMN_ACTIVE_USER_DATA_TYPE = "varchar";

    private SQLiteDatabase myDatabase;

    public ContactDB(SQLiteDatabase database) {
        this.myDatabase = database;
    }

    public static String getDeleteTableSQLString() {
        return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
    }

    /**
     * Column order in the generated statement follows HashMap iteration; find reads columns by
     * name, so it does not depend on that order.
     */
    public static String getCreateTableString() {
        HashMap<String, String> columnNameAndType = new HashMap<String, String>();
        columnNameAndType.put(COLUMN_ID, COLUMN_ID_DATA_TYPE);
        columnNameAndType.put(COLUMN_CONTACT_NAME, COLUMN_CONTACT_NAME_DATA_TYPE);
        columnNameAndType.put(COLUMN_CONTACT_ID, COLUMN_CONTACT_ID_DATA_TYPE);
        columnNameAndType.put(COLUMN_CONTACT_PASSWORD, COLUMN_CONTACT_PASSWORD_DATA_TYPE);
        columnNameAndType.put(COLUMN_CONTACT_TYPE, COLUMN_CONTACT_TYPE_DATA_TYPE);
        columnNameAndType.put(COLUMN_ACTIVE_USER, COLUMN_ACTIVE_USER_DATA_TYPE);
        return SqlHelper.formCreateTableSqlString(TABLE_NAME, columnNameAndType);
    }

    /**
     * Only the stored fields go in. id is left to SQLite, and onLineState and ipFlag are never
     * written, so contacts loaded back have ipFlag -1 and onLineState 0.
     */
    private ContentValues toValues(Contact data) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTACT_NAME, data.contactName);
        values.put(COLUMN_CONTACT_ID, data.contactId);
        values.put(COLUMN_CONTACT_PASSWORD, data.contactPassword);
        values.put(COLUMN_CONTACT_TYPE, data.contactType);
        values.put(COLUMN_ACTIVE_USER, data.activeUser);
        return values;
    }

    /**
     * Returns the new row id, or 0 when data is null or a constraint is violated.
     */
    public long insert(Contact data) {
        // Only SQLiteConstraintException is caught; other SQL errors reach the caller.
        long retInsertId = 0;
        if (data != null) {
            try {
                retInsertId = myDatabase.insertOrThrow(TABLE_NAME, null, toValues(data));
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
            }
        }
        return retInsertId;
    }

    /**
     * Update Data, matched by active user and contact id
     */
    public void update(Contact data) {
        try {
            // Every row with this user and contact id is rewritten, including those two columns
            // with their own values. A pair with no row changes nothing and adds nothing.
            myDatabase.update(TABLE_NAME, toValues(data), COLUMN_ACTIVE_USER + "=? AND " +
                    COLUMN_CONTACT_ID + "=?", new String[]{data.activeUser, data.contactId});
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read all contacts of the active user, ordered by contact id
     */
    public List<Contact> findByActiveUserId(String activeUser) {
        // contactId is varchar, so rows sort as text: "10" comes before "9".
        return find(COLUMN_ACTIVE_USER + "=? order by " + COLUMN_CONTACT_ID, new String[]{activeUser});
    }

    public List<Contact> findByActiveUserIdAndContactId(String activeUser, String contactId) {
        // Returns a list that is empty when the pair is absent. The table has no unique constraint
        // on the pair, so more than one row can match.
        return find(COLUMN_ACTIVE_USER + "=? AND " + COLUMN_CONTACT_ID + "=?",
                new String[]{activeUser, contactId});
    }

    private List<Contact> find(String where, String[] args) {
        List<Contact> lists = new ArrayList<Contact>();
        // The where text is appended as SQL, while the values go through args bound to the ?
        // marks, so callers pass user and contact ids only as args.
        Cursor cursor = myDatabase.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + where, args);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                Contact data = new Contact();
                data.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                data.contactName = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_NAME));
                data.contactId = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_ID));
                data.contactPassword = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_PASSWORD));
                data.contactType = cursor.getInt(cursor.getColumnIndex(COLUMN_CONTACT_TYPE));
                data.activeUser = cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVE_USER));
                lists.add(data);
            }
            cursor.close();
        }
        return lists;
    }

    /**
     * @param id 数据库主键
     * @return 成功删除的个数
     */
    public int deleteById(int id) {
        return myDatabase.delete(TABLE_NAME, COLUMN_ID + "=?", new String[]{String.valueOf(id)});
    }

    public int deleteByActiveUserIdAndContactId(String activeUser, String contactId) {
        // Returns the number of rows removed, so 0 means the pair was not stored.
        return myDatabase.delete(TABLE_NAME, COLUMN_ACTIVE_USER + "=? AND " + COLUMN_CONTACT_ID + "=?",
                new String[]{activeUser, contactId});
    }
}
