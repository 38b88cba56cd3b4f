/*
 * Holds one set of serial-port settings (baud rate, data bits, stop bits, parity, flow control) as
 * plain ints and carries them across Android Parcels. CREATOR builds instances through the Parcel
 * constructor, which must read the five fields in the same order writeToParcel writes them: baud
 * rate first, flow control last.
 */
package ilnk.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SerialSettingBean implements Parcelable {

	private int dwBaudRate = 115200;// 波特率
	/**
	 * The no-argument constructor keeps these defaults of 115200, 8, 1, 0 and 0. No setter or
	 * constructor checks ranges, so any int is stored as given.
	 */
	private int dataBit = 8;
	private int stopBit = 1;
	private int parity = 0;
	private int flowCtrl = 0;

	public SerialSettingBean() {
	}

	/**
	 * Replaces all five defaults. Arguments map to fields by position, so swapping dataBit and
	 * stopBit at a call site still compiles.
	 */
	public SerialSettingBean(int dwBaudRate, int dataBit, int stopBit,
			int parity, int flowCtrl) {
		super();
		this.dwBaudRate = dwBaudRate;
		this.dataBit = dataBit;
		this.stopBit = stopBit;
		this.parity = parity;
		this.flowCtrl = flowCtrl;
	}

	/**
	 * Reads the ints in exactly the order writeToParcel writes them; reordering either side shifts
	 * every later field.
	 */
	protected SerialSettingBean(Parcel in) {
		this.dwBaudRate = in.readInt();
		this.dataBit = in.readInt();
		this.stopBit = in.readInt();
		this.parity = in.readInt();
		this.flowCtrl = in.readInt();
	}

	public int getDwBaudRate() {
		return dwBaudRate;
	}

	public void setDwBaudRate(int dwBaudRate) {
		this.dwBaudRate = dwBaudRate;
	}

	public int getDataBit() {
		return dataBit;
	}

	public void setDataBit(int dataBits) {
		this.dataBit = dataBits;
	}

	public int getStopBit() {
		return stopBit;
	}

	public void setStopBit(int stopBits) {
		this.stopBit = stopBits;
	}

	public int getParity() {
		return parity;
	}

	public void setParity(int parity) {
		this.parity = parity;
	}

	public int getFlowCtrl() {
		return flowCtrl;
	}

	public void setFlowCtrl(int flowCtrl) {
		this.flowCtrl = flowCtrl;
	}

	public static final Parcelable.Creator<SerialSettingBean> CREATOR = new Creator<SerialSettingBean>() {
		@Override
		public SerialSettingBean createFromParcel(Parcel in) {
			return new SerialSettingBean(in);
		}

		@Override
		public SerialSettingBean[] newArray(int size) {
			return new SerialSettingBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(dwBaudRate);
		out.writeInt(dataBit);
		out.writeInt(stopBit);
		out.writeInt(parity);
		out.writeInt(flowCtrl);
	}

	@Override
	public String toString() {
		return "SerialSettingBean [dwBaudRate=" + dwBaudRate + ", dataBit="
				+ dataBit + ", stopBit=" + stopBit + ", parity=" + parity
				+ ", flowCtrl=" + flowCtrl + "]";
	}
}
