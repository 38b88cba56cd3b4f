/*
 * Holds one push message record: a string id, a device id, integer category and type codes, text
 * content and a long time value. The class has only the implicit no-argument constructor, so every
 * field is filled through its setter.
 */
package ilnk.lib.bean;

public class PushMsgBean {

	/** 消息id */
	private String cMsgid;
	private String cDevID;
	private int iCatagory;
	private int iType;
	private String cContent;
	private long lTime;

	public String getcMsgid() {
		return cMsgid;
	}

	public void setcMsgid(String cMsgid) {
		this.cMsgid = cMsgid;
	}

	public String getcDevID() {
		return cDevID;
	}

	public void setcDevID(String cDevID) {
		this.cDevID = cDevID;
	}

	public int getiCatagory() {
		return iCatagory;
	}

	public void setiCatagory(int iCatagory) {
		this.iCatagory = iCatagory;
	}

	public int getiType() {
		return iType;
	}

	public void setiType(int iType) {
		this.iType = iType;
	}

	public String getcContent() {
		return cContent;
	}

	public void setcContent(String cContent) {
		this.cContent = cContent;
	}

	public long getlTime() {
		return lTime;
	}

	public void setlTime(long lTime) {
		this.lTime = lTime;
	}

	/**
	 * Fields print in declaration order; unset strings appear as null and unset numbers as 0.
	 */
	@Override
	public String toString() {
		return "PushMsgBean [cMsgid=" + cMsgid + ", cDevID=" + cDevID + ", iCatagory=" + iCatagory + ", iType=" + iType
				+ ", cContent=" + cContent + ", lTime=" + lTime + "]";
	}
	
}
