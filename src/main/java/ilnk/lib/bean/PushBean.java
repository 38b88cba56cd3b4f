/*
 * Bundles push-registration settings. setType picks which push provider is meant; one group of
 * fields applies to one provider and the second group to the others. Each of the fourteen fields
 * is read and written through a matching getter and setter. Implementing Serializable lets the
 * whole object be written with standard Java serialization.
 */
package ilnk.lib.bean;

import java.io.Serializable;

public class PushBean implements Serializable {
	/**设置type push消息的类型
	 *  0  达摩盘
	 *　１ 信鸽
	 *  ２　百度　*/
	int setType;
	/**百度推送时　必传　｜android 不用　*/
	String deviceToken;
	/**百度推送参数*/
	/**｜　百度推送　０开发环进　１生产环境｜*/
	int evironment;
	/**｜百度推送　| ｜　０消息推送　１通知推送｜*/
	int pushTYpe;
	/**  | 推送报警时效性，单位：s  | */
	int validity;
	/**  | 永久控制信息  | */
	String appkey;
	/**  | 永久加密信息 */
	String masterkey;
	/**  | 别名　*/
	String alias;


	/**XG或达摩盘消息推送参数*/
	/** | IOS传0 Android传1  */
	int type;
	/**  | IOS专用 */
	String apikey;
	/**  | IOS and  Android */
	String ysecretkey;
	/**  | IOS and  Android */
	String channelid;
	/**  | IOS and Android */
	int accessid;
	/**  | IOS and Android */
	String xsecretkey;


	/**
	 * The fields have no access modifier, so other classes in ilnk.lib.bean can read and write
	 * them directly as well as through these accessors.
	 */
	public int getSetType() {
		return setType;
	}

	/**
	 * Stores any int; nothing restricts it to the 0–2 codes listed on the field.
	 */
	public void setSetType(int setType) {
		this.setType = setType;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public int getEvironment() {
		return evironment;
	}

	public void setEvironment(int evironment) {
		this.evironment = evironment;
	}

	public int getPushTYpe() {
		return pushTYpe;
	}

	public void setPushTYpe(int pushTYpe) {
		this.pushTYpe = pushTYpe;
	}

	public int getValidity() {
		return validity;
	}

	public void setValidity(int validity) {
		this.validity = validity;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getMasterkey() {
		return masterkey;
	}

	public void setMasterkey(String masterkey) {
		this.masterkey = masterkey;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getType() {
		return type;
	}

	/**
	 * Sets the platform code from the second group, which is separate from setType; the two are
	 * never compared or kept consistent.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getApikey() {
		return apikey;
	}

	public void setApikey(String apikey) {
		this.apikey = apikey;
	}

	public String getYsecretkey() {
		return ysecretkey;
	}

	public void setYsecretkey(String ysecretkey) {
		this.ysecretkey = ysecretkey;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public int getAccessid() {
		return accessid;
	}

	public void setAccessid(int accessid) {
		this.accessid = accessid;
	}

	public String getXsecretkey() {
		return xsecretkey;
	}

	public void setXsecretkey(String xsecretkey) {
		this.xsecretkey = xsecretkey;
	}

	/**
	 * Prints all fourteen fields in declaration order, with unset strings shown as null and unset
	 * ints as 0.
	 */
	@Override
	public String toString() {
		return "PushBean [setType=" + setType + ", deviceToken=" + deviceToken + ", evironment=" + evironment
				+ ", pushTYpe=" + pushTYpe + ", validity=" + validity + ", appkey=" + appkey + ", masterkey=" + masterkey
				+ ", alias=" + alias + ", type=" + type + ", apikey=" + apikey + ", ysecretkey=" + ysecretkey
				+ ", channelid=" + channelid + ", accessid=" + accessid + ", xsecretkey=" + xsecretkey + "]";
	}

}
