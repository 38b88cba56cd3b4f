/*
 * Holds FTP settings and makes them Parcelable: Enable, port, server, Path, user name and
 * password. The Parcel constructor reads two ints and then four strings in the same order
 * writeToParcel emits them, and CREATOR routes unmarshalling through that constructor.
 */
package ilnk.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FtpParamBean implements Parcelable {
    private int Enable;
    private int FtpPort;
    private String FtpServer;
    private String Path;
    private String UserName;
    private String PassWord;

    /**
     * Fields start at 0 and null until set.
     */
    public FtpParamBean() {

    }

    /**
     * Must mirror writeToParcel exactly: Enable, FtpPort, FtpServer, Path, UserName, PassWord.
     */
    protected FtpParamBean(Parcel in) {
        Enable = in.readInt();
        FtpPort = in.readInt();
        FtpServer = in.readString();
        Path = in.readString();
        UserName = in.readString();
        PassWord = in.readString();
    }

    public int getEnable() {
        return Enable;
    }

    public void setEnable(int enable) {
        Enable = enable;
    }

    public int getFtpPort() {
        return FtpPort;
    }

    public void setFtpPort(int ftpPort) {
        FtpPort = ftpPort;
    }

    public String getFtpServer() {
        return FtpServer;
    }

    public void setFtpServer(String ftpServer) {
        FtpServer = ftpServer;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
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

    @Override
    public String toString() {
        return "FtpParamBean{" +
                "Enable=" + Enable +
                ", FtpPort=" + FtpPort +
                ", FtpServer='" + FtpServer + '\'' +
                ", Path='" + Path + '\'' +
                ", UserName='" + UserName + '\'' +
                ", PassWord='" + PassWord + '\'' +
                '}';
    }

    /**
     * createFromParcel hands the parcel to the protected constructor, and newArray returns a
     * null-filled array.
     */
    public static final Creator<FtpParamBean> CREATOR = new Creator<FtpParamBean>() {
        @Override
        public FtpParamBean createFromParcel(Parcel in) {
            return new FtpParamBean(in);
        }

        @Override
        public FtpParamBean[] newArray(int size) {
            return new FtpParamBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are flattened, so this is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints are written first, then strings. A null string comes back as null when read.
        dest.writeInt(Enable);
        dest.writeInt(FtpPort);
        dest.writeString(FtpServer);
        dest.writeString(Path);
        dest.writeString(UserName);
        dest.writeString(PassWord);
    }
}
