/*
 * Serializable record of a pending device request: an operate code plus the device's name, id,
 * type, user, password and owning account.
 */
package com.lannomex.db;

import java.io.Serializable;

public class RequestQueue implements Serializable, Comparable {


    /**
     * The only operate code declared in this class.
     */
    public static final int REQUEST_QUEUE_OPERATE_ADD = 0;
    /**
     * 数据库主键，自增
     */
    public int id;

    public int operate;

    /**
     * 设备名称
     */
    public String deviceName;

    /**
     * 设备ID
     */
    public String deviceId;

    /**
     * 设备类型
     */
    public int deviceType;

    /**
     * 设备用户名
     */
    public String deviceUser;
    /**
     * 设备密码
     */
    public String devicePwd;
    /**
     * 账号ID
     */
    public String activeUser;


    @Override
    public int compareTo(Object another) {
        return 0;
    }
}
