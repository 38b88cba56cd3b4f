/*
 * Pairs a picture size index, 0–15 per the table below, with a save-target flag, where 0x0 means
 * the SD card and any other value means the platform. Both values are set together in the only
 * constructor, and the class declares Parcelable with describeContents returning 0.
 */
package ilnk.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SdPicCap implements Parcelable{
	   //0 IMG_SIZE_D1
	   //1 IMG_SIZE_HD1
	   //2 IMG_SIZE_CIF
	   //3 IMG_SIZE_QCIF
	   //4 IMG_SIZE_960H
	   //5 IMG_SIZE_720P
	   //6 IMG_SIZE_1080P
	   //7 IMG_SIZE_QQVGA
	   //8 IMG_SIZE_QVGA
	   //9 IMG_SIZE_VGA
	   //10 IMG_SIZE_HD720p
	   //11 IMG_SIZE_XGA
	   //12 IMG_SIZE_5M
	   //13 IMG_SIZE_3M
	   //14 IMG_SIZE_2M
	   //15 IMG_SIZE_1_3M
	private int picSize;

	//0x0 存SD卡,其他存平台
	private int ifSave;

	/**
	 * Because there is no no-argument constructor, every instance starts with explicit values for
	 * both fields.
	 */
	public SdPicCap(int picSize, int ifSave) {
		super();
		this.picSize = picSize;
		this.ifSave = ifSave;
	}

	public int getPicSize() {
		return picSize;
	}

	public void setPicSize(int picSize) {
		this.picSize = picSize;
	}

	public int getIfSave() {
		return ifSave;
	}

	public void setIfSave(int ifSave) {
		this.ifSave = ifSave;
	}

	@Override
	public String toString() {
		return "SdPicCap [picSize=" + picSize + ", ifSave=" + ifSave + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
