/*
 * Wraps one int record-now flag and makes it Parcelable: writeToParcel writes the int, and CREATOR
 * rebuilds an instance by reading it back through the protected Parcel constructor.
 */
package ilnk.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SdRecCtrlBean implements  Parcelable {
    //IPCAM_BUS_CMD_GET_RECORD_CTRL 时的参数
    //NETCMD_BUS_REQ_NOW_START_RECORD    1   mennual recd,  continue 5 minutes
    //NETCMD_BUS_REQ_NOW_STOP_RECORD     0
    private int bRecNow;

    public SdRecCtrlBean(int bRecNow) {
        super();
        this.bRecNow = bRecNow;
    }

    public int getbRecNow() {
        return bRecNow;
    }

    public void setbRecNow(int bRecNow) {
        this.bRecNow = bRecNow;
    }
    /**
     * Android looks up a public static field named CREATOR to rebuild instances from a Parcel;
     * newArray only allocates an array of the requested size filled with nulls.
     */
    public static final Creator<SdRecCtrlBean> CREATOR = new Creator<SdRecCtrlBean>() {
        @Override
        public SdRecCtrlBean createFromParcel(Parcel in) {
            return new SdRecCtrlBean(in);
        }

        @Override
        public SdRecCtrlBean[] newArray(int size) {
            return new SdRecCtrlBean[size];
        }
    };

    /**
     * Reads exactly one int, matching the single writeInt in writeToParcel; any added field must
     * be written and read in the same order in both places.
     */
    protected SdRecCtrlBean(Parcel in) {
        bRecNow = in.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bRecNow);
    }

    @Override
    public String toString() {
        return "SdRecCtrlBean [bRecNow=" + bRecNow + "]";
    }

}
