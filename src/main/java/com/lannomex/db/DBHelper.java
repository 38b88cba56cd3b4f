/*
 * Creates the four app tables on a new database. On a version upgrade it drops and recreates them,
 * which discards all stored contacts, alarms and other rows.
 */
package com.lannomex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ContactDB.getCreateTableString());
        db.execSQL(AlarmRecordDB.getCreateTableString());
        db.execSQL(APDeviceDB.getCreateTableString());
        db.execSQL(RequestQueueDB.getCreateTableString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(ContactDB.getDeleteTableSQLString());
        db.execSQL(AlarmRecordDB.getDeleteTableSQLString());
        db.execSQL(APDeviceDB.getDeleteTableSQLString());
        db.execSQL(RequestQueueDB.getDeleteTableSQLString());
        // Recreating the tables after the drops leaves the same empty schema that a fresh install
        // gets.
        onCreate(db);
    }
}
