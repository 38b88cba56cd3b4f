/*
 * Extends P2pNodeExt with connection state: a status code, a mode code, a connection time and a
 * parent node ID, each with a getter and a setter. toString prints these four together with the
 * inherited sUsr, sPwd, sServer, iType and sID fields, which it reads directly from the
 * superclass.
 */
package ilnk.lib.bean;

public class DeviceInfBean extends P2pNodeExt {
    // 状态 在线/未连接等
    private int iStatus;
    // 模式 伪数据或P2P或中继成功
    private int iMode;
    // 连接时间
    private long lConnTime;
    // 父亲节点
    private String sParentID;

    public int getiStatus() {
        return iStatus;
    }

    public void setiStatus(int iStatus) {
        this.iStatus = iStatus;
    }

    public int getiMode() {
        return iMode;
    }

    public void setiMode(int iMode) {
        this.iMode = iMode;
    }

    public long getlConnTime() {
        return lConnTime;
    }

    public void setlConnTime(long lConnTime) {
        this.lConnTime = lConnTime;
    }

    public String getsParentID() {
        return sParentID;
    }

    public void setsParentID(String sParentID) {
        this.sParentID = sParentID;
    }

    @Override
    public String toString() {
        return "DeviceInfBean [iStatus=" + iStatus + ", iMode=" + iMode + ", lConnTime=" + lConnTime + ", sParentID=" + sParentID + ", sUsr=" + sUsr + ", sPwd=" + sPwd + ", sServer=" + sServer + ", iType=" + iType + ", sID=" + sID + "]";
    }
}
