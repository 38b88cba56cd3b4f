/*
 * Exercises DataManager's static contact and alarm-record calls on the application context and
 * checks that rows are kept apart by active user. Two helpers build minimal Contact and
 * AlarmRecord objects. Each test inserts rows for two users, acts on one user, then checks that
 * the other user's rows are untouched. The size assertions rely on each test starting with empty
 * tables.
 */
package com.lannomex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lannomex.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Contact storage and the alarm records, through DataManager as FList and P2PConnect call it. */
@RunWith(AppTestRunner.class)
public class DataManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Contact contact(String user, String contactId, String name) {
        Contact contact = new Contact();
        contact.activeUser = user;
        contact.contactId = contactId;
        contact.contactName = name;
        // The password is derived from the id, so contact 3001 carries pwd3001 and the find test
        // can check that the column reads back.
        contact.contactPassword = "pwd" + contactId;
        return contact;
    }

    private static AlarmRecord alarm(String user, String deviceId, long time) {
        AlarmRecord record = new AlarmRecord();
        record.activeUser = user;
        record.deviceId = deviceId;
        // Type, group and item are fixed so the test can check that each column reads back; only
        // user, device and time vary.
        record.alarmType = 2;
        record.group = 1;
        record.item = 3;
        record.alarmTime = time;
        return record;
    }

    @Test
    public void contactsAreStoredPerUser_inIdOrder() {
        // 3002 goes in before 3001, so getting 3001 first shows that the find sorts by contact id,
        // not by insertion order.
        DataManager.insertContact(context, contact("u1", "3002", "Hall"));
        DataManager.insertContact(context, contact("u1", "3001", "Door"));
        DataManager.insertContact(context, contact("u2", "3003", "Other"));

        List<Contact> lists = DataManager.findContactByActiveUser(context, "u1");
        assertEquals(2, lists.size());
        assertEquals("3001", lists.get(0).contactId);
        assertEquals("Door", lists.get(0).contactName);
        assertEquals("pwd3001", lists.get(0).contactPassword);
        assertEquals("3002", lists.get(1).contactId);
        // 3003 exists only under u2, so a lookup under u1 returns null instead of crossing users.
        assertNull(DataManager.findContactByActiveUserAndContactId(context, "u1", "3003"));
    }

    @Test
    public void updateChangesOnlyThatUsersContact() {
        DataManager.insertContact(context, contact("u1", "3001", "Door"));
        // The same contact id under two users; the update must pick the row by user and id
        // together.
        DataManager.insertContact(context, contact("u2", "3001", "Door"));

        Contact changed = contact("u1", "3001", "Garden");
        changed.contactPassword = "new";
        changed.contactType = 7;
        // The changed object comes from the helper, not from a stored row, and u2's row must keep
        // its old name.
        DataManager.updateContact(context, changed);

        Contact u1 = DataManager.findContactByActiveUserAndContactId(context, "u1", "3001");
        assertEquals("Garden", u1.contactName);
        assertEquals("new", u1.contactPassword);
        assertEquals(7, u1.contactType);
        assertEquals("Door", DataManager.findContactByActiveUserAndContactId(context, "u2", "3001").contactName);
    }

    @Test
    public void deleteContact_byUserAndId_andByRowId() {
        DataManager.insertContact(context, contact("u1", "3001", "Door"));
        DataManager.insertContact(context, contact("u1", "3002", "Hall"));
        DataManager.insertContact(context, contact("u2", "3001", "Door"));

        DataManager.deleteContactByActiveUserAndContactId(context, "u1", "3001");
        Contact hall = DataManager.findContactByActiveUserAndContactId(context, "u1", "3002");
        // The second delete path uses the database row id read back from the find.
        DataManager.deleteContactById(context, hall.id);

        assertTrue(DataManager.findContactByActiveUser(context, "u1").isEmpty());
        // u2's contact 3001 survives the delete of u1's 3001.
        assertEquals(1, DataManager.findContactByActiveUser(context, "u2").size());
    }

    @Test
    public void alarmRecords_insertFindDeleteClear() {
        DataManager.insertAlarmRecord(context, alarm("u1", "3001", 1000L));
        DataManager.insertAlarmRecord(context, alarm("u1", "3002", 2000L));
        DataManager.insertAlarmRecord(context, alarm("u1", "3003", 3000L));
        DataManager.insertAlarmRecord(context, alarm("u2", "3001", 4000L));

        List<AlarmRecord> records = DataManager.findAlarmRecordByActiveUser(context, "u1");
        assertEquals(3, records.size());
        // newest first
        assertEquals("3003", records.get(0).deviceId);
        assertEquals(3000L, records.get(0).alarmTime);
        assertEquals(2, records.get(0).alarmType);
        assertEquals(1, records.get(0).group);
        assertEquals(3, records.get(0).item);

        // Index 1 of the newest-first list is 3002 at time 2000; once it is deleted the list is
        // 3003, 3001, so 3001 moves to index 1.
        DataManager.deleteAlarmRecordById(context, records.get(1).id);
        records = DataManager.findAlarmRecordByActiveUser(context, "u1");
        assertEquals(2, records.size());
        assertEquals("3001", records.get(1).deviceId);

        DataManager.clearAlarmRecord(context, "u1");
        assertTrue(DataManager.findAlarmRecordByActiveUser(context, "u1").isEmpty());
        // clearAlarmRecord works per user: u2's record at 4000 remains.
        assertEquals(1, DataManager.findAlarmRecordByActiveUser(context, "u2").size());
    }
}
