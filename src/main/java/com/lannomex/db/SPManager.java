/*
 * Stores app settings as key-value pairs in a private SharedPreferences file through a lazily
 * created singleton. Every setter opens the file from the given Context, writes one key and saves
 * it with commit(), which finishes writing before it returns. Every getter reads its key with a
 * fixed default for when the key is absent. A few keys are built at run time by appending a
 * contact id or prefixing AccountPersist.threeNum, so those settings are kept separately per id or
 * per prefix. Lists are flattened into one delimited string on write and split back on read.
 */
package com.lannomex.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SPManager {

	/**
	 * SubTypeHelper uses the same file name, so both classes share one preferences file and their
	 * key names must not clash.
	 */
	public final static String SP_FILE = "APCam";

	private final static String KEY_PERMISSION1 = "KEY_PERMISSION1";

	private final static String KEY_PERMISSION2 = "KEY_PERMISSION2";

	private final static String KEY_PERMISSION3 = "KEY_PERMISSION3";

	private final static String KEY_PERMISSION4 = "KEY_PERMISSION4";

	private final static String KEY_PERMISSION5 = "KEY_PERMISSION5";

	private final static String KEY_PERMISSION6 = "KEY_PERMISSION6";

	private final static String KEY_RECENT_LOGIN_PWD = "KEY_RECENT_LOGIN_PWD";

	private final static String KEY_RECENT_LOGIN_EMAIL = "KEY_RECENT_LOGIN_EMAIL";

	private final static String KEY_EMAIL_FORMAT = "KEY_EMAIL_FORMAT";

	private final static String KEY_IS_REMEMBER_PWD = "KEY_IS_REMEMBER_PWD";

	private final static String KEY_LAST_AUTO_CHECK_UPDATE_TIME = "KEY_LAST_AUTO_CHECK_UPDATE_TIME";

	/**
	 * The single shared instance, created on the first getInstance call and then kept for the life
	 * of the process.
	 */
	private static SPManager manager = null;

	private final static String KEY_IS_ALARM_VIBTRATE = "KEY_IS_ALARM_VIBTRATE";

	private final static String KEY_IS_ALARM_SOUND = "KEY_IS_ALARM_SOUND";

	private final static String KEY_IS_ALARM_PUSH_NOTIFICATION = "KEY_IS_ALARM_PUSH_NOTIFICATION";
	
	public static final String KEY_SYNCHRONIZED_DEVICE_FLAG = "KEY_SYNCHRONIZED_DEVICE_FLAG2";

	public final static String IS_EMAIL_SENDSELF = "is_email_sendself";

	private final static String KEY_MONITOR_MODE = "KEY_MONITOR_MODE";

	private final static String KEY_ALARM_MASK_ID = "KEY_ALARM_MASK_ID";

	/**
	 * The method itself is synchronized, so only one SPManager is built even when several threads
	 * make the first call at the same time.
	 */
	public static synchronized SPManager getInstance() {
		if (manager == null) {
			synchronized (SPManager.class) {
				if (manager == null) {
					manager = new SPManager();
				}
			}
		}

		return manager;
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private SPManager() {
	}

	public void putPermission1(Context context, boolean isEnable) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean(KEY_PERMISSION1, isEnable);
		editor.commit();
	}

	public boolean getPermission1(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		// Permissions 1 and 2 read as true when never stored, while permissions 3 to 6 read as
		// false.
		return sf.getBoolean(KEY_PERMISSION1, true);
	}

	public void putPermission2(Context context, boolean isEnable) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean(KEY_PERMISSION2, isEnable);
		editor.commit();
	}

	public boolean getPermission2(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		return sf.getBoolean(KEY_PERMISSION2, true);
	}

	public void putPermission3(Context context, boolean isEnable) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean(KEY_PERMISSION3, isEnable);
		editor.commit();
	}

	public boolean getPermission3(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		return sf.getBoolean(KEY_PERMISSION3, false);
	}

	public void putPermission4(Context context, boolean isEnable) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean(KEY_PERMISSION4, isEnable);
		editor.commit();
	}

	public boolean getPermission4(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		return sf.getBoolean(KEY_PERMISSION4, false);
	}

	public void putPermission5(Context context, boolean isEnable) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean(KEY_PERMISSION5, isEnable);
		editor.commit();
	}

	public boolean getPermission5(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		return sf.getBoolean(KEY_PERMISSION5, false);
	}

	public void putPermission6(Context context, boolean isEnable) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean(KEY_PERMISSION6, isEnable);
		editor.commit();
	}

	public boolean getPermission6(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		return sf.getBoolean(KEY_PERMISSION6, false);
	}

	public void putRecentLoginPwd(Context context, String pwd) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString(KEY_RECENT_LOGIN_PWD, pwd);
		editor.commit();
	}

	public String getRecentLoginPwd(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		// Returns an empty string when nothing has been stored under this key.
		return sf.getString(KEY_RECENT_LOGIN_PWD, "");
	}

	public void putRecentLoginEmail(Context context, String email) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString(KEY_RECENT_LOGIN_EMAIL, email);
		editor.commit();
	}

	public String getRecentLoginEmail(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		return sf.getString(KEY_RECENT_LOGIN_EMAIL, "");
	}

	public void putEmailFormats(Context context, String[] datas) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		// Puts a ';' after each entry, e.g. {"a","b"} is stored as "a;b;", while a null or empty
		// array stores "". Entries must not contain ';' or they come back split into pieces.
		String temp = "";
		if (datas != null) {
			for (String data : datas) {
				temp += (data + ";");
			}
		}
		editor.putString(KEY_EMAIL_FORMAT, temp);
		editor.commit();
	}

	public String[] getEmailFormats(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		String temp = sf.getString(KEY_EMAIL_FORMAT, "");
		// An empty stored string yields null rather than an empty array; otherwise split drops the
		// trailing empty piece, so "a;b;" reads back as {"a","b"}.
		return temp.equals("") ? null : temp.split(";");
	}

	public void putIsRememberPwd(Context context, boolean isRemember) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean(KEY_IS_REMEMBER_PWD, isRemember);
		editor.commit();
	}

	public boolean getIsRememberPwd(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		return sf.getBoolean(KEY_IS_REMEMBER_PWD, false);
	}

	public void putLastAutoCheckUpdateTime(long time, Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();

		// The key is prefixed with the current value of AccountPersist.threeNum, so each prefix
		// value keeps its own timestamp, and the getter must see the same prefix to read it back.
		editor.putLong(AccountPersist.threeNum + KEY_LAST_AUTO_CHECK_UPDATE_TIME, time);
		editor.commit();
	}

	public long getLastAutoCheckUpdateTime(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		// Returns 0 when no time has been stored under the current prefix.
		return sf.getLong(AccountPersist.threeNum + KEY_LAST_AUTO_CHECK_UPDATE_TIME, 0);
	}

	public void putIsAlarmVibrate(Context context, boolean isVibrate) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();

		editor.putBoolean(KEY_IS_ALARM_VIBTRATE, isVibrate);
		editor.commit();
	}

	public boolean getIsAlarmVibrate(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		// Alarm vibrate, sound and push notification all default to true until a value is stored.
		return sf.getBoolean(KEY_IS_ALARM_VIBTRATE, true);
	}

	public void putIsAlarmSound(Context context, boolean isSound) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();

		editor.putBoolean(KEY_IS_ALARM_SOUND, isSound);
		editor.commit();
	}

	public boolean getIsAlarmSound(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		return sf.getBoolean(KEY_IS_ALARM_SOUND, true);
	}

	public void putIsAlarmPushNotification(Context context, boolean isNotification) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();

		editor.putBoolean(KEY_IS_ALARM_PUSH_NOTIFICATION, isNotification);
		editor.commit();
	}

	public boolean getIsAlarmPushNotification(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		return sf.getBoolean(KEY_IS_ALARM_PUSH_NOTIFICATION, true);
	}

	public void putIsSendemailToSelf(Context context, boolean bool) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();

		editor.putBoolean(IS_EMAIL_SENDSELF, bool);
		editor.commit();
	}

	public boolean getIsSendemailToSelf(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		return sf.getBoolean(IS_EMAIL_SENDSELF, false);
	}

	public void putMonitorMode(Context context, String contactId, int mode) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();

		// One key per contact, formed by appending the id, e.g. contact "123" uses the key
		// "KEY_MONITOR_MODE123".
		editor.putInt(KEY_MONITOR_MODE + contactId, mode);
		editor.commit();
	}

	public int getMonitorMode(Context context, String contactId) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		// Falls back to 5 for a contact with no stored mode.
		return sf.getInt(KEY_MONITOR_MODE + contactId, 5);
	}

	public void putAlarmMaskIDs(Context context, List<String> datas) {
		String data = "";
		// Puts a ':' after each id, so ["x","y"] is stored as "x:y:" and an empty list as ""; ids
		// must not contain ':'.
		for (int i = 0; i < datas.size(); i++)
			data += (datas.get(i) + ":");
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString(KEY_ALARM_MASK_ID, data);
		editor.commit();
	}

	public List<String> getAlarmMaskIDs(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		String data = sf.getString(KEY_ALARM_MASK_ID, "");
		List<String> datas = new ArrayList<String>();
		// An empty stored string gives an empty list, not null; otherwise split drops the trailing
		// empty piece, so "x:y:" reads back as ["x","y"].
		if (!data.equals("")) {
			String[] tempData = data.split(":");
			for (String item : tempData)
				datas.add(item);
		}

		return datas;
	}
}
