/*
 * Holds a length and a byte array with setters only; toString is the sole read path.
 */
package ilnk.lib.bean;

import java.util.Arrays;

public class SerialDataBean {
    /**
     * Not derived from data, so len may differ from data.length.
     */
    private int len;
    private byte[] data;

    public void setLen(int len) {
        this.len = len;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SerialDataBean{" +
                "len=" + len +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
