/*
 * Serializable record of one AP device: the fields of an apdevice table row plus deviceState,
 * which APDeviceDB neither writes nor reads.
 */
package com.lannomex.db;

import java.io.Serializable;

public class APDevice implements Serializable, Comparable {
    /**
     * 数据库主键，自增
     */
    public int id;
    /**
     * 设备显示名称
     */
    public String deviceName;
    /**
     * 设备ID
     */
    public String deviceId;
    /**
     * 设备用户名
     */
    public String deviceUser;
    /**
     * 设备密码
     */
    public String devicePwd;
    /**
     * 设备类型
     */
    public int deviceType;
    /**
     * 拥有该设备的用户账号ID
     */
    public String activeUser;

    /**
     * 设备状态（不存入数据库）
     */
    public int deviceState;

    /**
     * Every comparison returns 0, so all devices count as equal.
     */
    @Override
    public int compareTo(Object another) {
        return 0;
    }
}
