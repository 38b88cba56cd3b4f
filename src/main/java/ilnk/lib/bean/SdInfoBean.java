/*
 * Holds four int values, a status and three sizes; badSize can be set but is readable only through
 * toString.
 */
package ilnk.lib.bean;

public class SdInfoBean {
    private int status;
    /**
     * Sizes are stored independently with no check that usedSize plus badSize stays within
     * totalSize, and each is capped by int at 2147483647.
     */
    private int totalSize;
    private int usedSize;
    private int badSize;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getUsedSize() {
        return usedSize;
    }

    public void setUsedSize(int usedSize) {
        this.usedSize = usedSize;
    }

    public void setBadSize(int badSize) {
        this.badSize = badSize;
    }

    @Override
    public String toString() {
        return "SdInfoBean{" +
                "status=" + status +
                ", totalSize=" + totalSize +
                ", usedSize=" + usedSize +
                ", badSize=" + badSize +
                '}';
    }
}
