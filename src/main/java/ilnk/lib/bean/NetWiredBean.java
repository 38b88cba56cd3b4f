/*
 * Holds one wired interface configuration: three int settings and six address strings, stored as
 * given with no validation. mac has a setter but no getter, so it is visible only through
 * toString; every other field has a getter and setter pair.
 */
package ilnk.lib.bean;

public class NetWiredBean {
    /**
     * status, enable and dhcpEnable are separate ints; setting one never changes the others.
     */
    private int status;
    private int enable;
    private int dhcpEnable;
    /**
     * All strings start as "", so getters return empty text rather than null until set.
     */
    private String mac = "";
    private String ip = "";
    private String mask = "";
    private String gw = "";
    private String dns1 = "";
    private String dns2 = "";

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getDhcpEnable() {
        return dhcpEnable;
    }

    public void setDhcpEnable(int dhcpEnable) {
        this.dhcpEnable = dhcpEnable;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getGw() {
        return gw;
    }

    public void setGw(String gw) {
        this.gw = gw;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    @Override
    public String toString() {
        // Strings appear in single quotes, for example ip='' on a fresh instance, while ints print
        // bare.
        return "NetWiredBean{" +
                "status=" + status +
                ", enable=" + enable +
                ", dhcpEnable=" + dhcpEnable +
                ", mac='" + mac + '\'' +
                ", ip='" + ip + '\'' +
                ", mask='" + mask + '\'' +
                ", gw='" + gw + '\'' +
                ", dns1='" + dns1 + '\'' +
                ", dns2='" + dns2 + '\'' +
                '}';
    }
}
