/*
 * Stores a weekly recording schedule as 21 int slots, three for each day prefix from sun through
 * sat, each with its own setter and getter, and all printed by toString. The constructor sets none
 * of the slots, so each reads 0 until its setter runs. The slots are independent: each setter
 * changes exactly one field and applies no range check, so any int, including negative values, is
 * kept as given.
 */
package ilnk.lib.bean;

public class SdRecScheduleBean{
    /**
     * The suffixes _0, _1 and _2 form a fixed triple for each day. The slots are separate named
     * fields with no array behind them, so code that copies or compares a whole schedule must
     * handle all 21 by name.
     */
    private	int 	record_schedule_sun_0;
    private	int	record_schedule_sun_1;
    private	int	record_schedule_sun_2;
    private	int	record_schedule_mon_0;
    private	int	record_schedule_mon_1;
    private	int	record_schedule_mon_2;
    private	int	record_schedule_tue_0;
    private	int	record_schedule_tue_1;
    private	int	record_schedule_tue_2;
    private	int	record_schedule_wed_0;
    private	int	record_schedule_wed_1;
    private	int	record_schedule_wed_2;
    private	int	record_schedule_thu_0;
    private	int	record_schedule_thu_1;
    private	int	record_schedule_thu_2;
    private	int	record_schedule_fri_0;
    private	int	record_schedule_fri_1;
    private	int	record_schedule_fri_2;
    /**
     * The sat triple comes last in declaration, setter, getter and toString order, matching the
     * sun-first day order used throughout.
     */
    private	int	record_schedule_sat_0;
    private	int	record_schedule_sat_1;
    private	int	record_schedule_sat_2;

    /**
     * Only calls Object's constructor, so all 21 slots keep Java's default value of 0.
     */
    public SdRecScheduleBean() {
        super();
    }

    /**
     * Setters are grouped by day in the same sun-to-sat order as the fields, three per day;
     * calling one never affects the other 20 slots.
     */
    public void setRecord_schedule_sun_0(int record_schedule_sun_0) {
        this.record_schedule_sun_0 = record_schedule_sun_0;
    }

    public void setRecord_schedule_sun_1(int record_schedule_sun_1) {
        this.record_schedule_sun_1 = record_schedule_sun_1;
    }

    public void setRecord_schedule_sun_2(int record_schedule_sun_2) {
        this.record_schedule_sun_2 = record_schedule_sun_2;
    }

    public void setRecord_schedule_mon_0(int record_schedule_mon_0) {
        this.record_schedule_mon_0 = record_schedule_mon_0;
    }

    public void setRecord_schedule_mon_1(int record_schedule_mon_1) {
        this.record_schedule_mon_1 = record_schedule_mon_1;
    }

    public void setRecord_schedule_mon_2(int record_schedule_mon_2) {
        this.record_schedule_mon_2 = record_schedule_mon_2;
    }

    public void setRecord_schedule_tue_0(int record_schedule_tue_0) {
        this.record_schedule_tue_0 = record_schedule_tue_0;
    }

    public void setRecord_schedule_tue_1(int record_schedule_tue_1) {
        this.record_schedule_tue_1 = record_schedule_tue_1;
    }

    public void setRecord_schedule_tue_2(int record_schedule_tue_2) {
        this.record_schedule_tue_2 = record_schedule_tue_2;
    }

    public void setRecord_schedule_wed_0(int record_schedule_wed_0) {
        this.record_schedule_wed_0 = record_schedule_wed_0;
    }

    public void setRecord_schedule_wed_1(int record_schedule_wed_1) {
        this.record_schedule_wed_1 = record_schedule_wed_1;
    }

    public void setRecord_schedule_wed_2(int record_schedule_wed_2) {
        this.record_schedule_wed_2 = record_schedule_wed_2;
    }

    public void setRecord_schedule_thu_0(int record_schedule_thu_0) {
        this.record_schedule_thu_0 = record_schedule_thu_0;
    }

    public void setRecord_schedule_thu_1(int record_schedule_thu_1) {
        this.record_schedule_thu_1 = record_schedule_thu_1;
    }

    public void setRecord_schedule_thu_2(int record_schedule_thu_2) {
        this.record_schedule_thu_2 = record_schedule_thu_2;
    }

    public void setRecord_schedule_fri_0(int record_schedule_fri_0) {
        this.record_schedule_fri_0 = record_schedule_fri_0;
    }

    public void setRecord_schedule_fri_1(int record_schedule_fri_1) {
        this.record_schedule_fri_1 = record_schedule_fri_1;
    }

    public void setRecord_schedule_fri_2(int record_schedule_fri_2) {
        this.record_schedule_fri_2 = record_schedule_fri_2;
    }

    public void setRecord_schedule_sat_0(int record_schedule_sat_0) {
        this.record_schedule_sat_0 = record_schedule_sat_0;
    }

    public void setRecord_schedule_sat_1(int record_schedule_sat_1) {
        this.record_schedule_sat_1 = record_schedule_sat_1;
    }

    public void setRecord_schedule_sat_2(int record_schedule_sat_2) {
        this.record_schedule_sat_2 = record_schedule_sat_2;
    }

    /**
     * Getters mirror the setters one to one; a slot whose setter was never called returns 0.
     */
    public int getRecord_schedule_sun_0() {
        return record_schedule_sun_0;
    }

    public int getRecord_schedule_sun_1() {
        return record_schedule_sun_1;
    }

    public int getRecord_schedule_sun_2() {
        return record_schedule_sun_2;
    }

    public int getRecord_schedule_mon_0() {
        return record_schedule_mon_0;
    }

    public int getRecord_schedule_mon_1() {
        return record_schedule_mon_1;
    }

    public int getRecord_schedule_mon_2() {
        return record_schedule_mon_2;
    }

    public int getRecord_schedule_tue_0() {
        return record_schedule_tue_0;
    }

    public int getRecord_schedule_tue_1() {
        return record_schedule_tue_1;
    }

    public int getRecord_schedule_tue_2() {
        return record_schedule_tue_2;
    }

    public int getRecord_schedule_wed_0() {
        return record_schedule_wed_0;
    }

    public int getRecord_schedule_wed_1() {
        return record_schedule_wed_1;
    }

    public int getRecord_schedule_wed_2() {
        return record_schedule_wed_2;
    }

    public int getRecord_schedule_thu_0() {
        return record_schedule_thu_0;
    }

    public int getRecord_schedule_thu_1() {
        return record_schedule_thu_1;
    }

    public int getRecord_schedule_thu_2() {
        return record_schedule_thu_2;
    }

    public int getRecord_schedule_fri_0() {
        return record_schedule_fri_0;
    }

    public int getRecord_schedule_fri_1() {
        return record_schedule_fri_1;
    }

    public int getRecord_schedule_fri_2() {
        return record_schedule_fri_2;
    }

    public int getRecord_schedule_sat_0() {
        return record_schedule_sat_0;
    }

    public int getRecord_schedule_sat_1() {
        return record_schedule_sat_1;
    }

    public int getRecord_schedule_sat_2() {
        return record_schedule_sat_2;
    }

    /**
     * Lists the slots in declaration order. For example, a new bean on which only
     * setRecord_schedule_mon_1(5) was called prints record_schedule_mon_1=5 and 0 for the other
     * twenty slots.
     */
    @Override
    public String toString() {
        return "SdRecScheduleBean{" +
                "record_schedule_sun_0=" + record_schedule_sun_0 +
                ", record_schedule_sun_1=" + record_schedule_sun_1 +
                ", record_schedule_sun_2=" + record_schedule_sun_2 +
                ", record_schedule_mon_0=" + record_schedule_mon_0 +
                ", record_schedule_mon_1=" + record_schedule_mon_1 +
                ", record_schedule_mon_2=" + record_schedule_mon_2 +
                ", record_schedule_tue_0=" + record_schedule_tue_0 +
                ", record_schedule_tue_1=" + record_schedule_tue_1 +
                ", record_schedule_tue_2=" + record_schedule_tue_2 +
                ", record_schedule_wed_0=" + record_schedule_wed_0 +
                ", record_schedule_wed_1=" + record_schedule_wed_1 +
                ", record_schedule_wed_2=" + record_schedule_wed_2 +
                ", record_schedule_thu_0=" + record_schedule_thu_0 +
                ", record_schedule_thu_1=" + record_schedule_thu_1 +
                ", record_schedule_thu_2=" + record_schedule_thu_2 +
                ", record_schedule_fri_0=" + record_schedule_fri_0 +
                ", record_schedule_fri_1=" + record_schedule_fri_1 +
                ", record_schedule_fri_2=" + record_schedule_fri_2 +
                ", record_schedule_sat_0=" + record_schedule_sat_0 +
                ", record_schedule_sat_1=" + record_schedule_sat_1 +
                ", record_schedule_sat_2=" + record_schedule_sat_2 +
                '}';
    }
}
