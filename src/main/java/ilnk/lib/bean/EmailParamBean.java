/*
 * Holds a mail-sending configuration and makes it Parcelable: the Enable and Usetls ints, the SMTP
 * port and server, a sender address, a login name and password, and three recipient addresses. The
 * Parcel constructor and writeToParcel must stay a matched pair. Both walk the ten fields in one
 * fixed order, three ints and then seven strings, and CREATOR sends unmarshalling through that
 * constructor. Getters and setters store and return values unchanged, with no range or null
 * checks.
 */
package ilnk.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EmailParamBean implements Parcelable {
    private int Enable;
    private int Usetls;
    private int SmtpPort;
    private String SmtpServer;
    private String FromAddr;
    private String UserName;
    private String PassWord;
    private String ToAddr0;
    private String ToAddr1;
    private String ToAddr2;

    /**
     * Leaves every field at its Java default, 0 for the ints and null for the strings, so getters
     * can return null until a setter runs.
     */
    public EmailParamBean() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel values are
     * positional, so a field added only here, say between SmtpPort and SmtpServer, would push
     * every later string one slot out of place.
     */
    protected EmailParamBean(Parcel in) {
        Enable = in.readInt();
        Usetls = in.readInt();
        SmtpPort = in.readInt();
        SmtpServer = in.readString();
        FromAddr = in.readString();
        UserName = in.readString();
        PassWord = in.readString();
        ToAddr0 = in.readString();
        ToAddr1 = in.readString();
        ToAddr2 = in.readString();
    }

    public int getEnable() {
        return Enable;
    }

    public void setEnable(int enable) {
        Enable = enable;
    }

    public int getUsetls() {
        return Usetls;
    }

    public void setUsetls(int usetls) {
        Usetls = usetls;
    }

    public int getSmtpPort() {
        return SmtpPort;
    }

    public void setSmtpPort(int smtpPort) {
        SmtpPort = smtpPort;
    }

    public String getSmtpServer() {
        return SmtpServer;
    }

    public void setSmtpServer(String smtpServer) {
        SmtpServer = smtpServer;
    }

    public String getFromAddr() {
        return FromAddr;
    }

    public void setFromAddr(String fromAddr) {
        FromAddr = fromAddr;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassWord() {
        return PassWord;
    }

    public void setPassWord(String passWord) {
        PassWord = passWord;
    }

    public String getToAddr0() {
        return ToAddr0;
    }

    public void setToAddr0(String toAddr0) {
        ToAddr0 = toAddr0;
    }

    public String getToAddr1() {
        return ToAddr1;
    }

    public void setToAddr1(String toAddr1) {
        ToAddr1 = toAddr1;
    }

    public String getToAddr2() {
        return ToAddr2;
    }

    public void setToAddr2(String toAddr2) {
        ToAddr2 = toAddr2;
    }

    @Override
    public String toString() {
        return "EmailParamBean{" +
                "Enable=" + Enable +
                ", Usetls=" + Usetls +
                ", SmtpPort=" + SmtpPort +
                ", SmtpServer='" + SmtpServer + '\'' +
                ", FromAddr='" + FromAddr + '\'' +
                ", UserName='" + UserName + '\'' +
                ", PassWord='" + PassWord + '\'' +
                ", ToAddr0='" + ToAddr0 + '\'' +
                ", ToAddr1='" + ToAddr1 + '\'' +
                ", ToAddr2='" + ToAddr2 + '\'' +
                '}';
    }

    /**
     * Parcelable needs this for unmarshalling. createFromParcel delegates to the protected Parcel
     * constructor, and newArray returns a null-filled array of the requested size.
     */
    public static final Creator<EmailParamBean> CREATOR = new Creator<EmailParamBean>() {
        @Override
        public EmailParamBean createFromParcel(Parcel in) {
            return new EmailParamBean(in);
        }

        @Override
        public EmailParamBean[] newArray(int size) {
            return new EmailParamBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three ints come before seven strings. writeString accepts null, and the matching
        // readString then gives back null.
        dest.writeInt(Enable);
        dest.writeInt(Usetls);
        dest.writeInt(SmtpPort);
        dest.writeString(SmtpServer);
        dest.writeString(FromAddr);
        dest.writeString(UserName);
        dest.writeString(PassWord);
        dest.writeString(ToAddr0);
        dest.writeString(ToAddr1);
        dest.writeString(ToAddr2);
    }
}
