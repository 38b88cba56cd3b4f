/*
 * Bundles sixteen int settings into one object that can travel through Java serialization or
 * through Android Parcels. The fields are named for check intervals, run time, picture and
 * audio/video recording, push, alarm, Wi-Fi, OSD and power management. For Parcels, CREATOR calls
 * the Parcel constructor and writeToParcel writes the data, so both must list the fields in the
 * same order. The fields are package-private, so other classes in ilnk.lib.bean can read and write
 * them without the accessors.
 */
package ilnk.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SysOprBean implements Serializable,Parcelable
{
	/**
	 * Java serialization compares this value between the writing and reading class; changing it
	 * makes instances serialized under the old value fail to load.
	 */
	private static final long serialVersionUID = 1L;
	int adcChkInterval;
	int gpioChkInterval;
	int sysRunTime;
	int rcdPicEnable;
	int rcdPicSize; 
	int rcdPicInterval;
	int rcdAvEnable; 
	int rcdAvSize; 
	int rcdAvTime; 
	int pushEnable;
	int alarmEnable;
	int wifiEnable;
	int osdEnable;
	int powerMgrEnable;
	int powerMgrCountDown;
	int powerMgrSchedule;
	/**
	 * Sets every field to 0 explicitly, which matches Java's default int initialization, so a new
	 * instance holds zero in all sixteen values.
	 */
	public SysOprBean(){
		this.adcChkInterval	=	0;
		this.gpioChkInterval	=	0;
		this.sysRunTime = 0;
		this.rcdPicEnable = 0;
		this.rcdPicSize  = 0;
		this.rcdPicInterval = 0;
		this.rcdAvEnable = 0; 
		this.rcdAvSize  = 0; 
		this.rcdAvTime = 0; 
		this.pushEnable = 0;
		this.alarmEnable = 0;
		this.wifiEnable = 0;
		this.osdEnable = 0;
		this.powerMgrEnable = 0;
		this.powerMgrCountDown = 0;
		this.powerMgrSchedule = 0;
	}
	/**
	 * Reads sixteen ints in writeToParcel's order. osdEnable is thirteenth, after wifiEnable, not
	 * where its accessors sit. A new field must go in the same position here and in writeToParcel,
	 * or every later value shifts.
	 */
	protected SysOprBean(Parcel in) {
		this.adcChkInterval=in.readInt();
		this.gpioChkInterval=in.readInt();
		this.sysRunTime=in.readInt();
		this.rcdPicEnable =in.readInt();
		this.rcdPicSize=in.readInt();
		this.rcdPicInterval=in.readInt();
		this.rcdAvEnable=in.readInt(); 
		this.rcdAvSize=in.readInt(); 
		this.rcdAvTime=in.readInt(); 
		this.pushEnable=in.readInt();
		this.alarmEnable=in.readInt();
		this.wifiEnable=in.readInt();
		this.osdEnable=in.readInt();
		this.powerMgrEnable=in.readInt();
		this.powerMgrCountDown=in.readInt();
		this.powerMgrSchedule=in.readInt();
	}
	
	/**
	 * Each getter and setter returns or stores the raw int with no range check. A value other than
	 * 0 or 1 passed to an Enable setter is kept as is.
	 */
	public int getOsdEnable() {
		return osdEnable;
	}
	public void setOsdEnable(int osdEnable) {
		this.osdEnable = osdEnable;
	}
	public int getAdcChkInterval() {
		return adcChkInterval;
	}
	public void setAdcChkInterval(int adcChkInterval) {
		this.adcChkInterval = adcChkInterval;
	}
	public int getGpioChkInterval() {
		return gpioChkInterval;
	}
	public void setGpioChkInterval(int gpioChkInterval) {
		this.gpioChkInterval = gpioChkInterval;
	}
	public int getSysRunTime() {
		return sysRunTime;
	}
	public void setSysRunTime(int sysRunTime) {
		this.sysRunTime = sysRunTime;
	}
	public int getRcdPicEnable() {
		return rcdPicEnable;
	}
	public void setRcdPicEnable(int rcdPicEnable) {
		this.rcdPicEnable = rcdPicEnable;
	}
	public int getRcdPicSize() {
		return rcdPicSize;
	}
	public void setRcdPicSize(int rcdPicSize) {
		this.rcdPicSize = rcdPicSize;
	}
	public int getRcdPicInterval() {
		return rcdPicInterval;
	}
	public void setRcdPicInterval(int rcdPicInterval) {
		this.rcdPicInterval = rcdPicInterval;
	}
	public int getRcdAvEnable() {
		return rcdAvEnable;
	}
	public void setRcdAvEnable(int rcdAvEnable) {
		this.rcdAvEnable = rcdAvEnable;
	}
	public int getRcdAvSize() {
		return rcdAvSize;
	}
	public void setRcdAvSize(int rcdAvSize) {
		this.rcdAvSize = rcdAvSize;
	}
	public int getRcdAvTime() {
		return rcdAvTime;
	}
	public void setRcdAvTime(int rcdAvTime) {
		this.rcdAvTime = rcdAvTime;
	}
	public int getPushEnable() {
		return pushEnable;
	}
	public void setPushEnable(int pushEnable) {
		this.pushEnable = pushEnable;
	}
	public int getAlarmEnable() {
		return alarmEnable;
	}
	public void setAlarmEnable(int alarmEnable) {
		this.alarmEnable = alarmEnable;
	}
	public int getWifiEnable() {
		return wifiEnable;
	}
	public void setWifiEnable(int wifiEnable) {
		this.wifiEnable = wifiEnable;
	}
	public int getPowerMgrEnable() {
		return powerMgrEnable;
	}
	public void setPowerMgrEnable(int powerMgrEnable) {
		this.powerMgrEnable = powerMgrEnable;
	}
	public int getPowerMgrCountDown() {
		return powerMgrCountDown;
	}
	public void setPowerMgrCountDown(int powerMgrCountDown) {
		this.powerMgrCountDown = powerMgrCountDown;
	}
	public int getPowerMgrSchedule() {
		return powerMgrSchedule;
	}
	public void setPowerMgrSchedule(int powerMgrSchedule) {
		this.powerMgrSchedule = powerMgrSchedule;
	}
	/**
	 * A static accessor for the serialization version constant; it returns 1 whatever the instance
	 * holds.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public static final Parcelable.Creator<SysOprBean> CREATOR = new Creator<SysOprBean>() {
		@Override
		public SysOprBean createFromParcel(Parcel in) {
			return new SysOprBean(in);
		}

		@Override
		public SysOprBean[] newArray(int size) {
			return new SysOprBean[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		arg0.writeInt(this.adcChkInterval);
		arg0.writeInt(this.gpioChkInterval);
		arg0.writeInt(this.sysRunTime);
		arg0.writeInt(this.rcdPicEnable);
		arg0.writeInt(this.rcdPicSize);
		arg0.writeInt(this.rcdPicInterval);
		arg0.writeInt(this.rcdAvEnable);
		arg0.writeInt(this.rcdAvSize);
		arg0.writeInt(this.rcdAvTime);
		arg0.writeInt(this.pushEnable);
		arg0.writeInt(this.alarmEnable);
		arg0.writeInt(this.wifiEnable);
		arg0.writeInt(this.osdEnable);
		arg0.writeInt(this.powerMgrEnable);
		arg0.writeInt(this.powerMgrCountDown);
		arg0.writeInt(this.powerMgrSchedule);
	}

	@Override
	public String toString() {
		return "SysOprBean{" +
				"adcChkInterval=" + adcChkInterval +
				", gpioChkInterval=" + gpioChkInterval +
				", sysRunTime=" + sysRunTime +
				", rcdPicEnable=" + rcdPicEnable +
				", rcdPicSize=" + rcdPicSize +
				", rcdPicInterval=" + rcdPicInterval +
				", rcdAvEnable=" + rcdAvEnable +
				", rcdAvSize=" + rcdAvSize +
				", rcdAvTime=" + rcdAvTime +
				", pushEnable=" + pushEnable +
				", alarmEnable=" + alarmEnable +
				", wifiEnable=" + wifiEnable +
				", osdEnable=" + osdEnable +
				", powerMgrEnable=" + powerMgrEnable +
				", powerMgrCountDown=" + powerMgrCountDown +
				", powerMgrSchedule=" + powerMgrSchedule +
				'}';
	}
}
