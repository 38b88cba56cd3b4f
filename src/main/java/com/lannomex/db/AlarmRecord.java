/*
 * Serializable alarm entry; AlarmRecordDB stores each field in the alarmrecord table, and the
 * group field in the column alarmGroup.
 */
package com.lannomex.db;

import java.io.Serializable;

public class AlarmRecord implements Serializable {
    public int id;
    public String deviceId;
    public int alarmType;
    public int group;
    public int item;
    /**
     * System.currentTimeMillis() when the alarm came in
     */
    public long alarmTime;
    public String activeUser;
}
