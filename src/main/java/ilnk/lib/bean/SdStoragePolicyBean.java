/*
 * Holds four int storage-policy settings and makes them Parcelable. writeToParcel writes
 * spMaxHour, spFullThreshold, spRecycle and spCleanData in that order, and CREATOR rebuilds a bean
 * through the protected Parcel constructor, which reads them back in the same order. The public
 * constructors build a bean either with all four values at zero or with four given values.
 */
package ilnk.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SdStoragePolicyBean implements Parcelable{
	private int spMaxHour;
	private int spFullThreshold;
	private int spRecycle;
	private int spCleanData;

	public SdStoragePolicyBean() {
		super();
	}

	public SdStoragePolicyBean(int spMaxHour, int spFullThreshold, int spRecycle, int spCleanData) {
		super();
		this.spMaxHour = spMaxHour;
		this.spFullThreshold = spFullThreshold;
		this.spRecycle = spRecycle;
		this.spCleanData = spCleanData;
	}

	public int getSpMaxHour() {
		return spMaxHour;
	}

	public void setSpMaxHour(int spMaxHour) {
		this.spMaxHour = spMaxHour;
	}

	public int getSpFullThreshold() {
		return spFullThreshold;
	}

	public void setSpFullThreshold(int spFullThreshold) {
		this.spFullThreshold = spFullThreshold;
	}

	public int getSpRecycle() {
		return spRecycle;
	}

	public void setSpRecycle(int spRecycle) {
		this.spRecycle = spRecycle;
	}

	public int getSpCleanData() {
		return spCleanData;
	}

	public void setSpCleanData(int spCleanData) {
		this.spCleanData = spCleanData;
	}

	@Override
	public String toString() {
		return "StoragePolicy [spMaxHour=" + spMaxHour + ", spFullThreshold=" + spFullThreshold + ", spRecycle="
				+ spRecycle + ", spCleanData=" + spCleanData + "]";
	}
	public static final Creator<SdStoragePolicyBean> CREATOR = new Creator<SdStoragePolicyBean>() {
		@Override
		public SdStoragePolicyBean createFromParcel(Parcel in) {
			return new SdStoragePolicyBean(in);
		}

		@Override
		public SdStoragePolicyBean[] newArray(int size) {
			return new SdStoragePolicyBean[size];
		}
	};

	/**
	 * The read order must match writeToParcel exactly. Swapping two reads would silently exchange
	 * their values; for example, spMaxHour would receive the value written for spFullThreshold.
	 */
	protected SdStoragePolicyBean(Parcel in) {
		spMaxHour = in.readInt();
		spFullThreshold = in.readInt();
		spRecycle = in.readInt();
		spCleanData = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes one int per field; the bean's parcel data is always four ints long.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(spMaxHour);
		dest.writeInt(spFullThreshold);
		dest.writeInt(spRecycle);
		dest.writeInt(spCleanData);
	}
}
