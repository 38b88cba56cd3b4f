/*
 * Holds one motion-alarm configuration as 24 int fields with a getter and setter for each, so
 * values written can be read back unchanged. Three scalar settings (bEnable, sensitivity,
 * actionBmp) precede 21 schedule ints, three per weekday from _sun_ to _sat_. The schedule block
 * has the same layout as in AlarmInputBean, which has no getters and has index, level and duration
 * where this class has sensitivity. Nothing validates or links the fields; unset ones read as 0.
 */
package ilnk.lib.bean;

public class AlarmMotionBean {
    /**
     * Any int is accepted; the class treats it as a plain number and never tests for particular
     * values.
     */
    private int bEnable;
    /**
     * No range is enforced, so the getter returns exactly what the last setter stored,
     * out-of-range or negative values included.
     */
    private int sensitivity;
    /**
     * Opaque int; this class neither reads nor combines its bits.
     */
    private int actionBmp;
    /**
     * First of the 21 schedule ints; each day owns the three fields suffixed _0, _1 and _2, all
     * independent of one another.
     */
    private int schedule_sun_0;
    private int schedule_sun_1;
    private int schedule_sun_2;
    private int schedule_mon_0;
    private int schedule_mon_1;
    private int schedule_mon_2;
    private int schedule_tue_0;
    private int schedule_tue_1;
    private int schedule_tue_2;
    private int schedule_wed_0;
    private int schedule_wed_1;
    private int schedule_wed_2;
    private int schedule_thu_0;
    private int schedule_thu_1;
    private int schedule_thu_2;
    private int schedule_fri_0;
    private int schedule_fri_1;
    private int schedule_fri_2;
    private int schedule_sat_0;
    private int schedule_sat_1;
    private int schedule_sat_2;

    /**
     * Getter and setter pairs are plain field access with no side effects, so calling them in any
     * order or repeatedly is harmless.
     */
    public int getbEnable() {
        return bEnable;
    }

    public void setbEnable(int bEnable) {
        this.bEnable = bEnable;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public int getActionBmp() {
        return actionBmp;
    }

    public void setActionBmp(int actionBmp) {
        this.actionBmp = actionBmp;
    }

    /**
     * Schedule accessors follow one pattern per slot; there is no array view or bulk copy, so
     * moving a whole week between instances takes 21 get and set calls.
     */
    public int getSchedule_sun_0() {
        return schedule_sun_0;
    }

    public void setSchedule_sun_0(int schedule_sun_0) {
        this.schedule_sun_0 = schedule_sun_0;
    }

    public int getSchedule_sun_1() {
        return schedule_sun_1;
    }

    public void setSchedule_sun_1(int schedule_sun_1) {
        this.schedule_sun_1 = schedule_sun_1;
    }

    public int getSchedule_sun_2() {
        return schedule_sun_2;
    }

    public void setSchedule_sun_2(int schedule_sun_2) {
        this.schedule_sun_2 = schedule_sun_2;
    }

    /**
     * Monday's three slots follow Sunday's; apart from toString, these getters are the only read
     * path, and they return the raw stored ints.
     */
    public int getSchedule_mon_0() {
        return schedule_mon_0;
    }

    public void setSchedule_mon_0(int schedule_mon_0) {
        this.schedule_mon_0 = schedule_mon_0;
    }

    public int getSchedule_mon_1() {
        return schedule_mon_1;
    }

    public void setSchedule_mon_1(int schedule_mon_1) {
        this.schedule_mon_1 = schedule_mon_1;
    }

    public int getSchedule_mon_2() {
        return schedule_mon_2;
    }

    public void setSchedule_mon_2(int schedule_mon_2) {
        this.schedule_mon_2 = schedule_mon_2;
    }

    /**
     * Each day's group is read and written slot by slot; reading schedule_tue_1 never touches
     * schedule_tue_0 or schedule_tue_2.
     */
    public int getSchedule_tue_0() {
        return schedule_tue_0;
    }

    public void setSchedule_tue_0(int schedule_tue_0) {
        this.schedule_tue_0 = schedule_tue_0;
    }

    public int getSchedule_tue_1() {
        return schedule_tue_1;
    }

    public void setSchedule_tue_1(int schedule_tue_1) {
        this.schedule_tue_1 = schedule_tue_1;
    }

    public int getSchedule_tue_2() {
        return schedule_tue_2;
    }

    public void setSchedule_tue_2(int schedule_tue_2) {
        this.schedule_tue_2 = schedule_tue_2;
    }

    public int getSchedule_wed_0() {
        return schedule_wed_0;
    }

    public void setSchedule_wed_0(int schedule_wed_0) {
        this.schedule_wed_0 = schedule_wed_0;
    }

    public int getSchedule_wed_1() {
        return schedule_wed_1;
    }

    public void setSchedule_wed_1(int schedule_wed_1) {
        this.schedule_wed_1 = schedule_wed_1;
    }

    public int getSchedule_wed_2() {
        return schedule_wed_2;
    }

    public void setSchedule_wed_2(int schedule_wed_2) {
        this.schedule_wed_2 = schedule_wed_2;
    }

    public int getSchedule_thu_0() {
        return schedule_thu_0;
    }

    public void setSchedule_thu_0(int schedule_thu_0) {
        this.schedule_thu_0 = schedule_thu_0;
    }

    public int getSchedule_thu_1() {
        return schedule_thu_1;
    }

    public void setSchedule_thu_1(int schedule_thu_1) {
        this.schedule_thu_1 = schedule_thu_1;
    }

    public int getSchedule_thu_2() {
        return schedule_thu_2;
    }

    public void setSchedule_thu_2(int schedule_thu_2) {
        this.schedule_thu_2 = schedule_thu_2;
    }

    public int getSchedule_fri_0() {
        return schedule_fri_0;
    }

    public void setSchedule_fri_0(int schedule_fri_0) {
        this.schedule_fri_0 = schedule_fri_0;
    }

    public int getSchedule_fri_1() {
        return schedule_fri_1;
    }

    public void setSchedule_fri_1(int schedule_fri_1) {
        this.schedule_fri_1 = schedule_fri_1;
    }

    public int getSchedule_fri_2() {
        return schedule_fri_2;
    }

    public void setSchedule_fri_2(int schedule_fri_2) {
        this.schedule_fri_2 = schedule_fri_2;
    }

    public int getSchedule_sat_0() {
        return schedule_sat_0;
    }

    public void setSchedule_sat_0(int schedule_sat_0) {
        this.schedule_sat_0 = schedule_sat_0;
    }

    public int getSchedule_sat_1() {
        return schedule_sat_1;
    }

    public void setSchedule_sat_1(int schedule_sat_1) {
        this.schedule_sat_1 = schedule_sat_1;
    }

    /**
     * Last schedule slot; it is also the final field printed by toString.
     */
    public int getSchedule_sat_2() {
        return schedule_sat_2;
    }

    public void setSchedule_sat_2(int schedule_sat_2) {
        this.schedule_sat_2 = schedule_sat_2;
    }

    @Override
    public String toString() {
        // Prints all 24 fields in declaration order. Example: after only setbEnable(1) and
        // setSensitivity(5), the output starts AlarmMotionBean{bEnable=1, sensitivity=5,
        // actionBmp=0, schedule_sun_0=0 and ends with schedule_sat_2=0 and a closing brace.
        return "AlarmMotionBean{" +
                "bEnable=" + bEnable +
                ", sensitivity=" + sensitivity +
                ", actionBmp=" + actionBmp +
                ", schedule_sun_0=" + schedule_sun_0 +
                ", schedule_sun_1=" + schedule_sun_1 +
                ", schedule_sun_2=" + schedule_sun_2 +
                ", schedule_mon_0=" + schedule_mon_0 +
                ", schedule_mon_1=" + schedule_mon_1 +
                ", schedule_mon_2=" + schedule_mon_2 +
                ", schedule_tue_0=" + schedule_tue_0 +
                ", schedule_tue_1=" + schedule_tue_1 +
                ", schedule_tue_2=" + schedule_tue_2 +
                ", schedule_wed_0=" + schedule_wed_0 +
                ", schedule_wed_1=" + schedule_wed_1 +
                ", schedule_wed_2=" + schedule_wed_2 +
                ", schedule_thu_0=" + schedule_thu_0 +
                ", schedule_thu_1=" + schedule_thu_1 +
                ", schedule_thu_2=" + schedule_thu_2 +
                ", schedule_fri_0=" + schedule_fri_0 +
                ", schedule_fri_1=" + schedule_fri_1 +
                ", schedule_fri_2=" + schedule_fri_2 +
                ", schedule_sat_0=" + schedule_sat_0 +
                ", schedule_sat_1=" + schedule_sat_1 +
                ", schedule_sat_2=" + schedule_sat_2 +
                '}';
    }
}
