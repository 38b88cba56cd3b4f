/*
 * Keeps one integer sub type per contact in the preferences file named by SP_FILE, under
 * KEY_SUB_TYPE followed by the contact id, through a lazily created singleton; getSubType returns
 * -1 for a contact with nothing stored.
 */
package com.lannomex.db;

import android.content.Context;
import android.content.SharedPreferences;

public class SubTypeHelper {

	private final static String KEY_SUB_TYPE = "KEY_SUB_TYPE";

	private static SubTypeHelper manager = null;
	
	public final static String SP_FILE = "APCam";

	public static synchronized SubTypeHelper getInstance() {
		if (manager == null) {
			synchronized (SubTypeHelper.class) {
				if (manager == null) {
					manager = new SubTypeHelper();
				}
			}
		}

		return manager;
	}
	
	public void setSubType(Context context, String contactId, int subType) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();

		editor.putInt(KEY_SUB_TYPE + contactId, subType);
		editor.commit();
	}

	public int getSubType(Context context, String contactId) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		return sf.getInt(KEY_SUB_TYPE + contactId, -1);
	}
}
