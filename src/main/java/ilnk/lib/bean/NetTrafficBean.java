/*
 * Records traffic counters tied to one uid: four total counters, four mobile counters and four My
 * counters. Each group is split into Rx and Tx, and each of those into B and P variants. The
 * constructor stores the uid and zeroes all twelve counters. After that the class only stores and
 * returns values and computes nothing itself. It is not Parcelable, unlike several sibling beans.
 */
package ilnk.lib.bean;

public class NetTrafficBean {
    /**
     * Set by the constructor. setMyUID can replace it without touching any counter.
     */
    private int MyUID;
    /**
     * The counters are long, so a value past Integer.MAX_VALUE (2147483647), such as 3000000000,
     * is stored without wrapping.
     */
    private long totalRxB;
    private long totalTxB;
    private long totalRxP;
    private long totalTxP;
    private long mobileRxB;
    private long mobileTxB;
    private long mobileRxP;
    private long mobileTxP;
    private long MyRxB;
    private long MyTxB;
    private long MyRxP;
    private long MyTxP;

    /**
     * Zeroes every counter explicitly, so a new bean reports 0 for all twelve until setters run.
     */
    public NetTrafficBean(int uid) {
        MyUID = uid;
        totalRxB = 0;
        totalTxB = 0;
        totalRxP = 0;
        totalTxP = 0;
        mobileRxB = 0;
        mobileTxB = 0;
        mobileRxP = 0;
        mobileTxP = 0;
        MyRxB = 0;
        MyTxB = 0;
        MyRxP = 0;
        MyTxP = 0;
    }

    public int getMyUID() {
        return MyUID;
    }

    public void setMyUID(int myUID) {
        MyUID = myUID;
    }

    public long getTotalRxB() {
        return totalRxB;
    }

    public void setTotalRxB(long totalRxB) {
        this.totalRxB = totalRxB;
    }

    public long getTotalTxB() {
        return totalTxB;
    }

    public void setTotalTxB(long totalTxB) {
        this.totalTxB = totalTxB;
    }

    public long getTotalRxP() {
        return totalRxP;
    }

    public void setTotalRxP(long totalRxP) {
        this.totalRxP = totalRxP;
    }

    public long getTotalTxP() {
        return totalTxP;
    }

    public void setTotalTxP(long totalTxP) {
        this.totalTxP = totalTxP;
    }

    public long getMobileRxB() {
        return mobileRxB;
    }

    public void setMobileRxB(long mobileRxB) {
        this.mobileRxB = mobileRxB;
    }

    public long getMobileTxB() {
        return mobileTxB;
    }

    public void setMobileTxB(long mobileTxB) {
        this.mobileTxB = mobileTxB;
    }

    public long getMobileRxP() {
        return mobileRxP;
    }

    public void setMobileRxP(long mobileRxP) {
        this.mobileRxP = mobileRxP;
    }

    public long getMobileTxP() {
        return mobileTxP;
    }

    public void setMobileTxP(long mobileTxP) {
        this.mobileTxP = mobileTxP;
    }

    public long getMyRxB() {
        return MyRxB;
    }

    public void setMyRxB(long myRxB) {
        MyRxB = myRxB;
    }

    public long getMyTxB() {
        return MyTxB;
    }

    public void setMyTxB(long myTxB) {
        MyTxB = myTxB;
    }

    public long getMyRxP() {
        return MyRxP;
    }

    public void setMyRxP(long myRxP) {
        MyRxP = myRxP;
    }

    public long getMyTxP() {
        return MyTxP;
    }

    public void setMyTxP(long myTxP) {
        MyTxP = myTxP;
    }

    @Override
    public String toString() {
        return "NetTrafficBean [MyUID=" + MyUID + ", totalRxB=" + totalRxB
                + ", totalTxB=" + totalTxB + ", totalRxP=" + totalRxP
                + ", totalTxP=" + totalTxP + ", mobileRxB=" + mobileRxB
                + ", mobileTxB=" + mobileTxB + ", mobileRxP=" + mobileRxP
                + ", mobileTxP=" + mobileTxP + ", MyRxB=" + MyRxB + ", MyTxB="
                + MyTxB + ", MyRxP=" + MyRxP + ", MyTxP=" + MyTxP + "]";
    }
    
}
