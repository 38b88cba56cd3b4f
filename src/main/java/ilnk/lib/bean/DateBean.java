/*
 * Stores four ints (now, tz, ntp_enable, daylight) and the ntp_ser string without any checks;
 * daylight has a setter but no getter, so it is visible only through toString.
 */
package ilnk.lib.bean;

public class DateBean {
    private int now;
    private int tz;
    private int ntp_enable;
    private int daylight;
    /**
     * Starts as "" so getNtp_ser never returns null unless setNtp_ser is given null, in which case
     * toString prints ntp_ser='null'.
     */
    private String ntp_ser = "";

    public int getNow() {
        return now;
    }

    public void setNow(int now) {
        this.now = now;
    }

    public int getTz() {
        return tz;
    }

    public void setTz(int tz) {
        this.tz = tz;
    }

    public int getNtp_enable() {
        return ntp_enable;
    }

    public void setNtp_enable(int ntp_enable) {
        this.ntp_enable = ntp_enable;
    }

    public void setDaylight(int daylight) {
        this.daylight = daylight;
    }

    public String getNtp_ser() {
        return ntp_ser;
    }

    public void setNtp_ser(String ntp_ser) {
        this.ntp_ser = ntp_ser;
    }

    @Override
    public String toString() {
        return "DateBean{" +
                "now=" + now +
                ", tz=" + tz +
                ", ntp_enable=" + ntp_enable +
                ", daylight=" + daylight +
                ", ntp_ser='" + ntp_ser + '\'' +
                '}';
    }
}
