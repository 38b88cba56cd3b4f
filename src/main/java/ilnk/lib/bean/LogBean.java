/*
 * Holds one log entry: two byte type codes, a length, a timestamp and the text content, each with
 * a plain getter and setter.
 */
package ilnk.lib.bean;

public class LogBean {
    /**
     * Java bytes are signed, so codes above 127 read and print negative; a raw 0xF0 shows as -16,
     * and getMainType() & 0xFF recovers 240.
     */
    private byte mainType;
    private byte subType;
    /**
     * Stored separately from content and never recomputed, so it can differ from content.length().
     */
    private int length;
    private int timeStamp;
    private String content = "";

    public byte getMainType() {
        return mainType;
    }

    public void setMainType(byte mainType) {
        this.mainType = mainType;
    }

    public byte getSubType() {
        return subType;
    }

    public void setSubType(byte subType) {
        this.subType = subType;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "LogBean{" +
                "mainType=" + mainType +
                ", subType=" + subType +
                ", length=" + length +
                ", timeStamp=" + timeStamp +
                ", content='" + content + '\'' +
                '}';
    }
}
