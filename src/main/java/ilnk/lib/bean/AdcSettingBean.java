/*
 * Holds six int ADC settings with getters, setters and a one-line toString: four fields prefixed
 * b, plus top and bottom trigger values. None of the setters checks its argument.
 */
package ilnk.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AdcSettingBean implements Parcelable {

    /**
     * The b-prefixed fields are plain ints rather than booleans, so any value, not just 0 or 1, is
     * stored unchanged.
     */
    private int bEnable;
    private int bNotify;
    private int bPicCap;
    private int bAvRec;
    /**
     * Nothing checks that the top trigger is above the bottom one; both are kept exactly as set.
     */
    private int iTopTrigValue;
    private int iBottomTrigValue;

    public int getbEnable() {
        return bEnable;
    }

    public void setbEnable(int bEnable) {
        this.bEnable = bEnable;
    }

    public int getbNotify() {
        return bNotify;
    }

    public void setbNotify(int bNotify) {
        this.bNotify = bNotify;
    }

    public int getbPicCap() {
        return bPicCap;
    }

    public void setbPicCap(int bPicCap) {
        this.bPicCap = bPicCap;
    }

    public int getbAvRec() {
        return bAvRec;
    }

    public void setbAvRec(int bAvRec) {
        this.bAvRec = bAvRec;
    }

    public int getiTopTrigValue() {
        return iTopTrigValue;
    }

    public void setiTopTrigValue(int iTopTrigValue) {
        this.iTopTrigValue = iTopTrigValue;
    }

    public int getiBottomTrigValue() {
        return iBottomTrigValue;
    }

    public void setiBottomTrigValue(int iBottomTrigValue) {
        this.iBottomTrigValue = iBottomTrigValue;
    }

    @Override
    public String toString() {
        return "AdcParamsBean [bEnable=" + bEnable + ", bNotify=" + bNotify + ", bPicCap=" + bPicCap + ", bAvRec=" + bAvRec + ", iTopTrigValue=" + iTopTrigValue + ", iBottomTrigValue=" + iBottomTrigValue + "]";
    }

    /**
     * Returning 0 declares that the flattened contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
