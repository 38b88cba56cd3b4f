/*
 * A mutable holder of 27 int settings that can be written but not read back field by field. Each
 * field has a setter and none has a getter, so toString is the only way to see the values, printed
 * in declaration order as name=value.
 */
package ilnk.lib.bean;

/**
 * Plain class with no constructor of its own, so new AlarmAdcBean() starts with all 27 fields at
 * 0.
 */
public class AlarmAdcBean {
    /**
     * Any field whose setter is never called stays 0 and is printed as 0.
     */
    private int index;
    /**
     * bEnable is an int, not a boolean; any value passed in is stored and printed unchanged.
     */
    private int bEnable;
    /**
     * The two trigger values are independent ints; nothing checks their order or range.
     */
    private int topTrigValue;
    private int bottomTrigValue;
    /**
     * Each action value is stored as a single int and never split into parts here.
     */
    private int topActionBmp;
    private int bottomActionBmp;
    /**
     * Three values for each of seven day names, suffixed _0 to _2, making 21 schedule fields. Each
     * is stored exactly as passed.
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
     * The setters do no validation: negative or out-of-range numbers are kept as given, and a
     * second call replaces the first value.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The setter names keep the field spelling as it stands, for example setbEnable and
     * setSchedule_sun_0.
     */
    public void setbEnable(int bEnable) {
        this.bEnable = bEnable;
    }

    public void setTopTrigValue(int topTrigValue) {
        this.topTrigValue = topTrigValue;
    }

    public void setBottomTrigValue(int bottomTrigValue) {
        this.bottomTrigValue = bottomTrigValue;
    }

    public void setTopActionBmp(int topActionBmp) {
        this.topActionBmp = topActionBmp;
    }

    public void setBottomActionBmp(int bottomActionBmp) {
        this.bottomActionBmp = bottomActionBmp;
    }

    /**
     * There are no per-day or per-slot helpers; code that fills a schedule calls all 21 setters
     * one by one.
     */
    public void setSchedule_sun_0(int schedule_sun_0) {
        this.schedule_sun_0 = schedule_sun_0;
    }

    public void setSchedule_sun_1(int schedule_sun_1) {
        this.schedule_sun_1 = schedule_sun_1;
    }

    public void setSchedule_sun_2(int schedule_sun_2) {
        this.schedule_sun_2 = schedule_sun_2;
    }

    public void setSchedule_mon_0(int schedule_mon_0) {
        this.schedule_mon_0 = schedule_mon_0;
    }

    public void setSchedule_mon_1(int schedule_mon_1) {
        this.schedule_mon_1 = schedule_mon_1;
    }

    public void setSchedule_mon_2(int schedule_mon_2) {
        this.schedule_mon_2 = schedule_mon_2;
    }

    public void setSchedule_tue_0(int schedule_tue_0) {
        this.schedule_tue_0 = schedule_tue_0;
    }

    public void setSchedule_tue_1(int schedule_tue_1) {
        this.schedule_tue_1 = schedule_tue_1;
    }

    public void setSchedule_tue_2(int schedule_tue_2) {
        this.schedule_tue_2 = schedule_tue_2;
    }

    public void setSchedule_wed_0(int schedule_wed_0) {
        this.schedule_wed_0 = schedule_wed_0;
    }

    public void setSchedule_wed_1(int schedule_wed_1) {
        this.schedule_wed_1 = schedule_wed_1;
    }

    public void setSchedule_wed_2(int schedule_wed_2) {
        this.schedule_wed_2 = schedule_wed_2;
    }

    public void setSchedule_thu_0(int schedule_thu_0) {
        this.schedule_thu_0 = schedule_thu_0;
    }

    public void setSchedule_thu_1(int schedule_thu_1) {
        this.schedule_thu_1 = schedule_thu_1;
    }

    public void setSchedule_thu_2(int schedule_thu_2) {
        this.schedule_thu_2 = schedule_thu_2;
    }

    public void setSchedule_fri_0(int schedule_fri_0) {
        this.schedule_fri_0 = schedule_fri_0;
    }

    public void setSchedule_fri_1(int schedule_fri_1) {
        this.schedule_fri_1 = schedule_fri_1;
    }

    public void setSchedule_fri_2(int schedule_fri_2) {
        this.schedule_fri_2 = schedule_fri_2;
    }

    public void setSchedule_sat_0(int schedule_sat_0) {
        this.schedule_sat_0 = schedule_sat_0;
    }

    public void setSchedule_sat_1(int schedule_sat_1) {
        this.schedule_sat_1 = schedule_sat_1;
    }

    public void setSchedule_sat_2(int schedule_sat_2) {
        this.schedule_sat_2 = schedule_sat_2;
    }

    /**
     * Builds a single line such as AlarmAdcBean{index=2, bEnable=1, topTrigValue=0, ...}. A field
     * added to the class is printed only if it is also added to this concatenation.
     */
    @Override
    public String toString() {
        return "AlarmAdcBean{" +
                "index=" + index +
                ", bEnable=" + bEnable +
                ", topTrigValue=" + topTrigValue +
                ", bottomTrigValue=" + bottomTrigValue +
                ", topActionBmp=" + topActionBmp +
                ", bottomActionBmp=" + bottomActionBmp +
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
