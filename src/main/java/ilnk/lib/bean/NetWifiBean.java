/*
 * Holds one Wi-Fi interface configuration: six int settings (enable, wifiStatus, mode, channel,
 * authtype, dhcp) and seven address and credential strings. Every field has a plain getter and
 * setter, nothing is validated, and toString renders the whole record.
 */
package ilnk.lib.bean;

public class NetWifiBean {
    /**
     * Int fields start at 0 and take any value; no field is derived from another, so dhcp and ip,
     * for example, are stored side by side without either overriding the other.
     */
    private int enable;
    private int wifiStatus;
    private int mode;
    private int channel;
    private int authtype;
    private int dhcp;
    /**
     * String fields default to "" so getters return an empty string, not null, until a setter
     * stores something else, null included.
     */
    private String ssid = "";
    private String psk = "";
    private String ip = "";
    private String mask = "";
    private String gw = "";
    private String dns1 = "";
    private String dns2 = "";

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getWifiStatus() {
        return wifiStatus;
    }

    public void setWifiStatus(int wifiStatus) {
        this.wifiStatus = wifiStatus;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getAuthtype() {
        return authtype;
    }

    public void setAuthtype(int authtype) {
        this.authtype = authtype;
    }

    public int getDhcp() {
        return dhcp;
    }

    public void setDhcp(int dhcp) {
        this.dhcp = dhcp;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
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
        // Ints are printed bare and strings inside single quotes, so an ssid of cam1 appears as
        // ssid='cam1' and an empty one as ssid=''.
        return "NetWifiBean{" +
                "enable=" + enable +
                ", wifiStatus=" + wifiStatus +
                ", mode=" + mode +
                ", channel=" + channel +
                ", authtype=" + authtype +
                ", dhcp=" + dhcp +
                ", ssid='" + ssid + '\'' +
                ", psk='" + psk + '\'' +
                ", ip='" + ip + '\'' +
                ", mask='" + mask + '\'' +
                ", gw='" + gw + '\'' +
                ", dns1='" + dns1 + '\'' +
                ", dns2='" + dns2 + '\'' +
                '}';
    }
}
