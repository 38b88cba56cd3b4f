/*
 * Holds a device status snapshot and moves it across Android Parcels: versions, time zone,
 * uptimes, name, byte-sized status and enable values, network settings and storage sizes.
 * writeToParcel and the Parcel constructor walk the same 23 fields in the same order, using
 * matching int, long, byte and String calls. CREATOR rebuilds instances through that constructor.
 * The alternative is the public no-argument constructor followed by setters.
 */
package ilnk.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DevStatusBean implements Parcelable {
    /**
     *"recEnableOnStart":1,
     *"picEnableOnStart":1,
     *"irCut":1,
     *"alarmEnable":0,
     *"osdEnable":0,
     */

    private int swVer;
    private int hwVer;
    private int timeZone;
    /**
     * lastShutdownTime is the only long among the leading fields; it is written with writeLong and
     * read with readLong, and switching either side to an int call would misalign every later
     * read.
     */
    private long lastShutdownTime;
    private int sysUptime;
    private int netUptime;
    /**
     * The string fields may be null, because Parcel.writeString and readString carry null through
     * the round trip.
     */
    private String devName;

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public long getLastShutdownTime() {
        return lastShutdownTime;
    }

    public void setLastShutdownTime(long lastShutdownTime) {
        this.lastShutdownTime = lastShutdownTime;
    }

    /**
     * These values are single bytes, so they range from -128 to 127; an int such as 200 cast to
     * byte before calling a setter becomes -56.
     */
    private byte sdStatus;
    private byte p2pStatus;
    private byte wifiEnableOnStart;
    private byte recEnableOnStart;
    private byte picEnableOnStart;
    private byte alarmEnable;
    private byte osdEnable;
    private byte irCut;

    public byte getPicEnableOnStart() {
        return picEnableOnStart;
    }

    public byte getAlarmEnable() {
        return alarmEnable;
    }

    public byte getOsdEnable() {
        return osdEnable;
    }

    public byte getIrCut() {
        return irCut;
    }

    public void setPicEnableOnStart(byte picEnableOnStart) {
        this.picEnableOnStart = picEnableOnStart;
    }

    public void setAlarmEnable(byte alarmEnable) {
        this.alarmEnable = alarmEnable;
    }

    public void setOsdEnable(byte osdEnable) {
        this.osdEnable = osdEnable;
    }

    public void setIrCut(byte irCut) {
        this.irCut = irCut;
    }

    /**
     * mode and dhcp are also bytes, while mac, ipAddr and netmask are kept as unparsed text.
     */
    private byte mode;
    private byte dhcp;
    private String mac;
    private String ipAddr;
    private String netmask;
    /**
     * lastRecTime is an int, but both sizes are long, so totalSize and usedSize can exceed
     * 2147483647 without overflowing.
     */
    private int lastRecTime;
    private long totalSize;
    private long usedSize;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field has to go in at
     * the same position in both methods with the same type, or every value after it is read from
     * the wrong offset.
     */
    protected DevStatusBean(Parcel in) {
        swVer = in.readInt();
        hwVer = in.readInt();
        timeZone = in.readInt();
        lastShutdownTime = in.readLong();
        sysUptime = in.readInt();
        netUptime = in.readInt();
        devName = in.readString();
        sdStatus = in.readByte();
        p2pStatus = in.readByte();
        wifiEnableOnStart = in.readByte();
        recEnableOnStart = in.readByte();
        picEnableOnStart = in.readByte();
        alarmEnable = in.readByte();
        osdEnable = in.readByte();
        irCut = in.readByte();
        mode = in.readByte();
        dhcp = in.readByte();
        mac = in.readString();
        ipAddr = in.readString();
        netmask = in.readString();
        lastRecTime = in.readInt();
        totalSize = in.readLong();
        usedSize = in.readLong();
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor; newArray
     * returns an array of the requested size filled with nulls.
     */
    public static final Creator<DevStatusBean> CREATOR = new Creator<DevStatusBean>() {
        @Override
        public DevStatusBean createFromParcel(Parcel in) {
            return new DevStatusBean(in);
        }

        @Override
        public DevStatusBean[] newArray(int size) {
            return new DevStatusBean[size];
        }
    };

    /**
     * Numbers stay 0 and strings stay null until the setters run.
     */
    public DevStatusBean() {

    }

    public int getSwVer() {
        return swVer;
    }

    public void setSwVer(int swVer) {
        this.swVer = swVer;
    }

    public int getHwVer() {
        return hwVer;
    }

    public void setHwVer(int hwVer) {
        this.hwVer = hwVer;
    }

    public int getSysUptime() {
        return sysUptime;
    }

    public void setSysUptime(int sysUptime) {
        this.sysUptime = sysUptime;
    }

    public int getNetUptime() {
        return netUptime;
    }

    public void setNetUptime(int netUptime) {
        this.netUptime = netUptime;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public byte getSdStatus() {
        return sdStatus;
    }

    public void setSdStatus(byte sdStatus) {
        this.sdStatus = sdStatus;
    }

    public byte getP2pStatus() {
        return p2pStatus;
    }

    public void setP2pStatus(byte p2pStatus) {
        this.p2pStatus = p2pStatus;
    }

    public byte getWifiEnableOnStart() {
        return wifiEnableOnStart;
    }

    public void setWifiEnableOnStart(byte wifiEnableOnStart) {
        this.wifiEnableOnStart = wifiEnableOnStart;
    }

    public byte getRecEnableOnStart() {
        return recEnableOnStart;
    }

    public void setRecEnableOnStart(byte recEnableOnStart) {
        this.recEnableOnStart = recEnableOnStart;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getDhcp() {
        return dhcp;
    }

    public void setDhcp(byte dhcp) {
        this.dhcp = dhcp;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public int getLastRecTime() {
        return lastRecTime;
    }

    public void setLastRecTime(int lastRecTime) {
        this.lastRecTime = lastRecTime;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getUsedSize() {
        return usedSize;
    }

    public void setUsedSize(long usedSize) {
        this.usedSize = usedSize;
    }

    /**
     * Lists all 23 fields. The string values are wrapped in single quotes, so a null name prints
     * as 'null'.
     */
    @Override
    public String toString() {
        return "DevStatusBean{" +
                "swVer=" + swVer +
                ", hwVer=" + hwVer +
                ", timeZone=" + timeZone +
                ", lastShutdownTime=" + lastShutdownTime +
                ", sysUptime=" + sysUptime +
                ", netUptime=" + netUptime +
                ", devName='" + devName + '\'' +
                ", sdStatus=" + sdStatus +
                ", p2pStatus=" + p2pStatus +
                ", wifiEnableOnStart=" + wifiEnableOnStart +
                ", recEnableOnStart=" + recEnableOnStart +
                ", picEnableOnStart=" + picEnableOnStart +
                ", alarmEnable=" + alarmEnable +
                ", osdEnable=" + osdEnable +
                ", irCut=" + irCut +
                ", mode=" + mode +
                ", dhcp=" + dhcp +
                ", mac='" + mac + '\'' +
                ", ipAddr='" + ipAddr + '\'' +
                ", netmask='" + netmask + '\'' +
                ", lastRecTime=" + lastRecTime +
                ", totalSize=" + totalSize +
                ", usedSize=" + usedSize +
                '}';
    }

    /**
     * Returning 0 declares that no file descriptors are among the written contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored and every field is written each time, so the output depends only on the
     * current field values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(swVer);
        dest.writeInt(hwVer);
        dest.writeInt(timeZone);
        dest.writeLong(lastShutdownTime);
        dest.writeInt(sysUptime);
        dest.writeInt(netUptime);
        dest.writeString(devName);
        dest.writeByte(sdStatus);
        dest.writeByte(p2pStatus);
        dest.writeByte(wifiEnableOnStart);
        dest.writeByte(recEnableOnStart);
        dest.writeByte(picEnableOnStart);
        dest.writeByte(alarmEnable);
        dest.writeByte(osdEnable);
        dest.writeByte(irCut);
        dest.writeByte(mode);
        dest.writeByte(dhcp);
        dest.writeString(mac);
        dest.writeString(ipAddr);
        dest.writeString(netmask);
        dest.writeInt(lastRecTime);
        dest.writeLong(totalSize);
        dest.writeLong(usedSize);
    }
}
