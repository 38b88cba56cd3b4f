/*
 * Holds names and passwords for three account levels (admin, operator and visitor) and moves them
 * through Android Parcels. An instance can be built empty and filled by setters, built with all
 * six strings at once, or rebuilt by CREATOR from a Parcel. Both Parcel directions use the same
 * order: admin, then operator, then visitor, each name followed by its password.
 */
package ilnk.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DevUsersBean implements Parcelable {

    private String adminName;                        //管理员用户名
    private String adminPwd;                         //管理员密码
    private String operatorName;                     //操作员用户名
    private String operatorPwd;                      //操作员密码
    private String visitorName;                      //游客用户名
    private String visitorPwd;                       //游客密码

    /**
     * All six strings stay null until the setters run.
     */
    public DevUsersBean(){

    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public void setVisitorPwd(String visitorPwd) {
        this.visitorPwd = visitorPwd;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setOperatorPwd(String operatorPwd) {
        this.operatorPwd = operatorPwd;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setAdminPwd(String adminPwd) {
        this.adminPwd = adminPwd;
    }

    /**
     * The arguments run visitor, operator, admin, which is the reverse of the Parcel order, so
     * positional callers must pass the visitor pair first.
     */
    public DevUsersBean(String visitorName,String visitorPwd,
                        String operatorName,String operatorPwd,
                        String adminName,String adminPwd){
        this.visitorName = visitorName;
        this.visitorPwd = visitorPwd;
        this.operatorName = operatorName;
        this.operatorPwd = operatorPwd;
        this.adminName = adminName;
        this.adminPwd = adminPwd;
    }

    /**
     * Reads the six strings in writeToParcel order; a null string comes back as null.
     */
    protected DevUsersBean(Parcel in) {
        adminName = in.readString();
        adminPwd = in.readString();
        operatorName = in.readString();
        operatorPwd = in.readString();
        visitorName = in.readString();
        visitorPwd = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray returns an array
     * filled with nulls.
     */
    public static final Creator<DevUsersBean> CREATOR = new Creator<DevUsersBean>() {
        @Override
        public DevUsersBean createFromParcel(Parcel in) {
            return new DevUsersBean(in);
        }

        @Override
        public DevUsersBean[] newArray(int size) {
            return new DevUsersBean[size];
        }
    };

    public String getVisitorName() {
        return this.visitorName;
    }

    public String getVisitorPwd() {
        return this.visitorPwd;
    }

    public String getOperatorName() {
        return this.operatorName;
    }

    public String getOperatorPwd() {
        return this.operatorPwd;
    }

    public String getAdminName() {
        return this.adminName;
    }

    public String getAdminPwd() {
        return this.adminPwd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any reordering here must be mirrored in the Parcel constructor, or names and passwords land
     * in the wrong fields on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adminName);
        dest.writeString(adminPwd);
        dest.writeString(operatorName);
        dest.writeString(operatorPwd);
        dest.writeString(visitorName);
        dest.writeString(visitorPwd);
    }
}
