/*
 * Extends the node base with an online indicator and a connection time, both starting at 0. Its
 * constructor fixes the node type at 2 and the ID at an empty string.
 */
package ilnk.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GwNodeBean extends P2pNodeBase implements Parcelable {

    private int ifOnline = 0;
    private int connTime = 0;

    public GwNodeBean() {
        // Type 2 is the value the base class field comment lists for gw.
        iType = 2;
        // Set to an empty string rather than left null, so getsID has a string to return.
        sID = "";
    }

    public int getIfOnline() {
        return ifOnline;
    }

    public void setIfOnline(int ifOnline) {
        this.ifOnline = ifOnline;
    }

    public int getConnTime() {
        return connTime;
    }

    public void setConnTime(int connTime) {
        this.connTime = connTime;
    }

    @Override
    public String toString() {
        return "GwNodeBean [ifOnline=" + ifOnline
                + ", connTime=" + connTime + ", iType=" + iType
                + ", sID=" + sID + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
