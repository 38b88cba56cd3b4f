/*
 * Holds thirteen int image and stream settings and makes them Parcelable: resolution, brightness,
 * contrast, sharpness, saturation, frame rate, mode, ircut, bit rate, rotate, osd, stream channel
 * and move detect. The public Parcel constructor and writeToParcel both walk the fields in
 * declaration order, and CREATOR routes unmarshalling through that constructor, so all three must
 * change together. Setters and getters copy values in and out with no range checks, and every
 * field starts at 0.
 */
package ilnk.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageParamRetBean implements Parcelable {
    private int resolution = 0;
    private int brightness = 0;
    private int contrast = 0;
    private int sharpness = 0;
    private int saturation = 0;
    private int frameRate = 0;
    private int mode = 0;
    private int ircut = 0;
    private int bitRate = 0;
    private int rotate = 0;
    private int osd = 0;
    private int streamChannel = 0;
    private int moveDetect = 0;

    /**
     * The field initializers already set all thirteen settings to 0, so a bean built here reports
     * 0 everywhere until setters run.
     */
    public ImageParamRetBean() {

    }

    /**
     * Reads thirteen ints in declaration order, matching the thirteen 32-bit ints writeToParcel
     * emits. Values are positional, so reading rotate before bitRate would silently swap those two
     * settings rather than fail.
     */
    public ImageParamRetBean(Parcel in) {
        resolution = in.readInt();
        brightness = in.readInt();
        contrast = in.readInt();
        sharpness = in.readInt();
        saturation = in.readInt();
        frameRate = in.readInt();
        mode = in.readInt();
        ircut = in.readInt();
        bitRate = in.readInt();
        rotate = in.readInt();
        osd = in.readInt();
        streamChannel = in.readInt();
        moveDetect = in.readInt();
    }

    @Override
    public String toString() {
        return "ImageParamRetBean{" +
                "resolution=" + resolution +
                ", brightness=" + brightness +
                ", contrast=" + contrast +
                ", sharpness=" + sharpness +
                ", saturation=" + saturation +
                ", frameRate=" + frameRate +
                ", mode=" + mode +
                ", ircut=" + ircut +
                ", bitRate=" + bitRate +
                ", rotate=" + rotate +
                ", osd=" + osd +
                ", streamChannel=" + streamChannel +
                ", moveDetect=" + moveDetect +
                '}';
    }

    /**
     * Setters accept any int. Nothing here limits the range any setting may take.
     */
    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public void setSharpness(int sharpness) {
        this.sharpness = sharpness;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setIrcut(int ircut) {
        this.ircut = ircut;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setOsd(int osd) {
        this.osd = osd;
    }

    public void setStreamChannel(int streamChannel) {
        this.streamChannel = streamChannel;
    }

    public void setMoveDetect(int moveDetect) {
        this.moveDetect = moveDetect;
    }

    /**
     * Getters return the last stored value, or 0 if the matching setter was never called.
     */
    public int getResolution() {
        return resolution;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public int getSharpness() {
        return sharpness;
    }

    public int getSaturation() {
        return saturation;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getMode() {
        return mode;
    }

    public int getIrcut() {
        return ircut;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getRotate() {
        return rotate;
    }

    public int getOsd() {
        return osd;
    }

    public int getStreamChannel() {
        return streamChannel;
    }

    public int getMoveDetect() {
        return moveDetect;
    }

    /**
     * createFromParcel builds through the Parcel constructor, and newArray allocates a null-filled
     * array of the given size.
     */
    public static final Parcelable.Creator<ImageParamRetBean> CREATOR = new Creator<ImageParamRetBean>() {
        @Override
        public ImageParamRetBean createFromParcel(Parcel in) {
            return new ImageParamRetBean(in);
        }

        @Override
        public ImageParamRetBean[] newArray(int size) {
            return new ImageParamRetBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because nothing in the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order the Parcel constructor reads. A new field must go at the same position in
        // both methods, or every int after it lands in the wrong setting.
        dest.writeInt(resolution);
        dest.writeInt(brightness);
        dest.writeInt(contrast);
        dest.writeInt(sharpness);
        dest.writeInt(saturation);
        dest.writeInt(frameRate);
        dest.writeInt(mode);
        dest.writeInt(ircut);
        dest.writeInt(bitRate);
        dest.writeInt(rotate);
        dest.writeInt(osd);
        dest.writeInt(streamChannel);
        dest.writeInt(moveDetect);
    }
}
