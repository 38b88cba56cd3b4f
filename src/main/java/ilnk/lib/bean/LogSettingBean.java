/*
 * Holds an actType int and four int log settings named for alarm, startup, shutdown and timer,
 * with plain accessors. Its toString labels output LogSetBean rather than the class name, which
 * matters when searching logs.
 */
package ilnk.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * No constructor is declared, so the implicit one leaves all five fields at 0.
 */
public class LogSettingBean implements Parcelable {
    private int actType;
    private int bAlarmLog;
    private int bStartUpLog;
    private int bShutdwonLog;
    private int bTimerLog;

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public int getbAlarmLog() {
        return bAlarmLog;
    }

    public void setbAlarmLog(int bAlarmLog) {
        this.bAlarmLog = bAlarmLog;
    }

    public int getbStartUpLog() {
        return bStartUpLog;
    }

    public void setbStartUpLog(int bStartUpLog) {
        this.bStartUpLog = bStartUpLog;
    }

    public int getbShutdwonLog() {
        return bShutdwonLog;
    }

    public void setbShutdwonLog(int bShutdwonLog) {
        this.bShutdwonLog = bShutdwonLog;
    }

    public int getbTimerLog() {
        return bTimerLog;
    }

    public void setbTimerLog(int bTimerLog) {
        this.bTimerLog = bTimerLog;
    }

    @Override
    public String toString() {
        return "LogSetBean [actType=" + actType + ", bAlarmLog=" + bAlarmLog
                + ", bStartUpLog=" + bStartUpLog + ", bShutdwonLog="
                + bShutdwonLog + ", bTimerLog=" + bTimerLog + "]";
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are involved.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
