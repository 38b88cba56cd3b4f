package com.lannomex.db;

import java.io.Serializable;

public class Contact implements Serializable {
    public int id;
    public String contactName;
    public String contactId;
    public String contactPassword;
    public int contactType;
    public String activeUser;

    /**
     * 1 online; not stored
     */
    public int onLineState;
    /**
     * Set by FList's LAN search: the device's IP flag, -1 when it is not on the LAN (not stored)
     */
    public int ipFlag = -1;

    public boolean isLocalArea() {
        return ipFlag != -1;
    }

    /**
     * The id device calls go to: the IP flag on the LAN, else the contact id.
     */
    public String getVisitorID() {
        return isLocalArea() ? String.valueOf(ipFlag) : contactId;
    }
}
