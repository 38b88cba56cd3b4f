/*
 * Static entry point for storing contacts, alarm records, AP devices and queued requests in one
 * SQLite file, NpcDatabase.db. Every method follows the same sequence: build a new DBHelper with
 * the name and version constants, open a writable database, wrap it in the matching table class,
 * run one operation, then close the database. All methods are static and synchronized, so they
 * share the class lock and no two of them run at once within the process. The table classes return
 * their lists before the database is closed.
 */
package com.lannomex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DataManager {
    /**
     * Passed to every DBHelper built here, together with DataBaseName, so every call opens the
     * same file at the same version.
     */
    public static final int DataBaseVersion = 8;
    public static final String DataBaseName = "NpcDatabase.db";
    public static final String TAG = "NpcData";

    /**
     * Nothing is cached between calls, so each call opens and closes its own database handle.
     */
    public static synchronized List<Contact> findContactByActiveUser(Context context, String
            activeUser) {
        DBHelper openHelper = new DBHelper(context, DataBaseName, null,
                DataBaseVersion);
        // A writable database is opened even for queries; every method here uses
        // getWritableDatabase.
        SQLiteDatabase database = openHelper.getWritableDatabase();
        ContactDB contactDB = new ContactDB(database);
        List<Contact> lists = contactDB.findByActiveUserId(activeUser);
        database.close();
        return lists;
    }

    public static synchronized Contact findContactByActiveUserAndContactId(Context context, String
            activeUser, String contactId) {
        DBHelper openHelper = new DBHelper(context, DataBaseName, null,
                DataBaseVersion);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        ContactDB contactDB = new ContactDB(database);
        List<Contact> lists = contactDB.findByActiveUserIdAndContactId(activeUser, contactId);
        database.close();
        // Several rows may match. Only the first is returned, and null means no row matched.
        if (lists.size() > 0) {
            return lists.get(0);
        } else {
            return null;
        }
    }

    public static synchronized void insertContact(Context context, Contact contact) {

        DBHelper openHelper = new DBHelper
                (context, DataBaseName, null,
                        DataBaseVersion);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        ContactDB contactDB = new ContactDB(database);
        contactDB.insert(contact);
        database.close();
    }

    /**
     * Delegates to ContactDB.update inside the same open-and-close wrapping; ContactDB decides
     * which row matches.
     */
    public static synchronized void updateContact(Context context, Contact contact) {

        DBHelper openHelper = new DBHelper
                (context, DataBaseName, null,
                        DataBaseVersion);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        ContactDB contactDB = new ContactDB(database);
        contactDB.update(contact);
        database.close();
    }

    /**
     * Removes contacts by the pair of user and contact id rather than by primary key, unlike
     * deleteContactById.
     */
    public static synchronized void deleteContactByActiveUserAndContactId(Context context, String
            activeUser, String contactId) {
        DBHelper openHelper = new DBHelper
                (context, DataBaseName, null,
                        DataBaseVersion);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        ContactDB contactDB = new ContactDB(database);
        contactDB.deleteByActiveUserIdAndContactId(activeUser, contactId);
        database.close();
    }

    public static synchronized void deleteContactById(Context context, int contactOid) {
        DBHelper openHelper = new DBHelper
                (context, DataBaseName, null,
                        DataBaseVersion);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        ContactDB contactDB = new ContactDB(database);
        contactDB.deleteById(contactOid);
        database.close();
    }

    public static synchronized List<AlarmRecord> findAlarmRecordByActiveUser(Context context,
                                                                             String
                                                                                     activeUser) {
        DBHelper openHelper = new DBHelper(context, DataBaseName, null,
                DataBaseVersion);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        AlarmRecordDB alarmDB = new AlarmRecordDB(database);
        List<AlarmRecord> lists = alarmDB.findByActiveUserId(activeUser);
        database.close();
        return lists;
    }

    public static synchronized void insertAlarmRecord(Context context, AlarmRecord alarmRecord) {

        DBHelper openHelper = new DBHelper
                (context, DataBaseName, null,
                        DataBaseVersion);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        AlarmRecordDB alarmDB = new AlarmRecordDB(database);
        alarmDB.insert(alarmRecord);
        database.close();
    }

    /**
     * Deletes one alarm record by primary key, while clearAlarmRecord removes them per user.
     */
    public static synchronized void deleteAlarmRecordById(Context context, int id) {

        DBHelper openHelper = new DBHelper
                (context, DataBaseName, null,
                        DataBaseVersion);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        AlarmRecordDB alarmDB = new AlarmRecordDB(database);
        alarmDB.deleteById(id);
        database.close();
    }

    public static synchronized void clearAlarmRecord(Context context, String activeUser) {
        DBHelper openHelper = new DBHelper
                (context, DataBaseName, null,
                        DataBaseVersion);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        AlarmRecordDB alarmRecordDB = new AlarmRecordDB(database);
        alarmRecordDB.deleteByActiveUser(activeUser);
        database.close();
    }

    /**
     * Returns an empty list, never null, when the user has no AP devices, because
     * APDeviceDB.findByActiveUserId always returns a list.
     */
    public static synchronized List<APDevice> findAPDeviceByActiveUser(Context context, String
            activeUser) {
        DBHelper openHelper = new DBHelper(context, DataBaseName, null,
                DataBaseVersion);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        APDeviceDB apDeviceDB = new APDeviceDB(database);
        List<APDevice> lists = apDeviceDB.findByActiveUserId(activeUser);
        database.close();
        return lists;
    }

    public static synchronized APDevice findAPDeviceByActiveUserAndDeviceId(Context context,
                                                                            String activeUser,
                                                                            String deviceId) {
        DBHelper openHelper = new DBHelper(context, DataBaseName, null,
                DataBaseVersion);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        APDeviceDB apDeviceDB = new APDeviceDB(database);
        List<APDevice> lists = apDeviceDB.findByActiveUserIdAndDeviceId(activeUser, deviceId);
        database.close();
        // Returns the first matching row or null. The device it returns has deviceState 0, since
        // the table does not store that field.
        if (lists.size() > 0) {
            return lists.get(0);
        } else {
            return null;
        }
    }

    public static synchronized void insertAPDevice(Context context, APDevice apDevice) {

        DBHelper openHelper = new DBHelper
                (context, DataBaseName, null,
                        DataBaseVersion);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        APDeviceDB apDeviceDB = new APDeviceDB(database);
        // The row id from APDeviceDB.insert, which is 0 when nothing was written, is not passed
        // back to the caller.
        apDeviceDB.insert(apDevice);
        database.close();
    }

    public static synchronized void updateAPDevice(Context context, APDevice apDevice) {

        DBHelper openHelper = new DBHelper
                (context, DataBaseName, null,
                        DataBaseVersion);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        APDeviceDB apDeviceDB = new APDeviceDB(database);
        // APDeviceDB.update finds the row by activeUser and deviceId, so those fields of apDevice
        // must match an existing row; its id field is not used.
        apDeviceDB.update(apDevice);
        database.close();
    }

    public static synchronized void deleteAPDeviceByActiveUserAndDeviceId(Context context, String
            activeUser, String deviceId) {
        DBHelper openHelper = new DBHelper
                (context, DataBaseName, null,
                        DataBaseVersion);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        APDeviceDB apDeviceDB = new APDeviceDB(database);
        // Deletes every row with this pair, and the number removed is not returned.
        apDeviceDB.deleteByActiveUserIdAndDeviceId(activeUser, deviceId);
        database.close();
    }

    public static synchronized void deleteAPDeviceById(Context context, int id) {

        DBHelper openHelper = new DBHelper
                (context, DataBaseName, null,
                        DataBaseVersion);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        APDeviceDB apDeviceDB = new APDeviceDB(database);
        // Deletes by primary key, the same id that the find methods copy into each APDevice.
        apDeviceDB.deleteById(id);
        database.close();
    }


    public static synchronized void insertRequestQueue(Context context, RequestQueue requestQueue) {

        DBHelper openHelper = new DBHelper
                (context, DataBaseName, null,
                        DataBaseVersion);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        RequestQueueDB requestQueueDB = new RequestQueueDB(database);
        requestQueueDB.insert(requestQueue);
        database.close();
    }

    public static synchronized void deleteRequestQueueById(Context context, int id) {

        DBHelper openHelper = new DBHelper
                (context, DataBaseName, null,
                        DataBaseVersion);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        RequestQueueDB requestQueueDB = new RequestQueueDB(database);
        requestQueueDB.deleteById(id);
        database.close();
    }

    /**
     * Takes only a context, so no user or other filter is passed down to RequestQueueDB.findAll,
     * unlike the other finders.
     */
    public static synchronized List<RequestQueue> findRequestQueueAll(Context context) {
        DBHelper openHelper = new DBHelper(context, DataBaseName, null,
                DataBaseVersion);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        RequestQueueDB requestQueueDB = new RequestQueueDB(database);
        List<RequestQueue> lists = requestQueueDB.findAll();
        database.close();
        return lists;
    }
}
