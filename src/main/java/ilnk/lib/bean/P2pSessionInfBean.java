/*
 * Holds the details of one peer-to-peer session in five plain fields: integer codes for connection
 * way and network state, a connection time in seconds, and the peer and public IP strings. Values
 * come in through the five-argument constructor or the setters, and are read back through the
 * getters or toString. The class declares Parcelable, and describeContents returns 0.
 */
package ilnk.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class P2pSessionInfBean implements Parcelable {
    /**连接方式*/
    private int iType;
    /**网络状态(wifi,4G)*/
    private int iMode;
    /**连接时长，秒*/
    private int lConnTime;
    /**peer IP地址*/
    private String sPeerIP;
    /**公网IP*/
    private String sMyWanIP;

    /**
     * Leaves every int at 0 and both IP strings null until the setters fill them.
     */
    public P2pSessionInfBean() {
        super();
    }

    /**
     * Stores each argument as given, with no range or null checks.
     */
    public P2pSessionInfBean(int iType, int iMode, int lConnTime, String sPeerIP, String sMyWanIP) {
        super();
        this.iType = iType;
        this.iMode = iMode;
        this.lConnTime = lConnTime;
        this.sPeerIP = sPeerIP;
        this.sMyWanIP = sMyWanIP;
    }

    public int getiType() {
        return iType;
    }

    public void setiType(int iType) {
        this.iType = iType;
    }

    public int getiMode() {
        return iMode;
    }

    public void setiMode(int iMode) {
        this.iMode = iMode;
    }

    public int getlConnTime() {
        return lConnTime;
    }

    public void setlConnTime(int lConnTime) {
        this.lConnTime = lConnTime;
    }

    public String getsPeerIP() {
        return sPeerIP;
    }

    public void setsPeerIP(String sPeerIP) {
        this.sPeerIP = sPeerIP;
    }

    public String getsMyWanIP() {
        return sMyWanIP;
    }

    public void setsMyWanIP(String sMyWanIP) {
        this.sMyWanIP = sMyWanIP;
    }

    @Override
    public String toString() {
        // A null IP string appears as the text null in the result.
        return "P2pSessionInfBean [iType=" + iType + ", iMode=" + iMode + ", lConnTime=" + lConnTime + ", sPeerIP="
                + sPeerIP + ", sMyWanIP=" + sMyWanIP + "]";
    }


    @Override
    public int describeContents() {
        // Returning 0 marks that no special contents, such as file descriptors, are flagged for
        // this object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
    }
}
