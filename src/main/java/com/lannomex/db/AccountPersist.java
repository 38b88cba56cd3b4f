/*
 * Keeps the signed-in account as seven strings in the private SharedPreferences file "Account",
 * through a lazily created singleton. setActiveAccount writes every field at once, and
 * getActiveAccountInfo rebuilds an Account from the same keys.
 */
package com.lannomex.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannomex.entity.Account;

public class AccountPersist {

	private final static String SP_FILE = "Account";

	private final static String KEY_THREE_NUMBER = "three_number";
	private final static String KEY_PHONE = "phone";
	private final static String KEY_EMAIL = "email";
	private final static String KEY_SESSION_ID = "sessionId";
	private final static String KEY_RCODE1 = "rCode1";
	private final static String KEY_RCODE2 = "rCode2";
	private final static String KEY_COUNTRY_CODE = "countryCode";

	public static String threeNum = "";

	private static AccountPersist manager = null;

	/**
	 * Synchronized so that two threads calling it for the first time at once cannot create two
	 * instances.
	 */
	public static synchronized AccountPersist getInstance() {
		if (manager == null) {
			manager = new AccountPersist();
		}
		return manager;
	}

	private AccountPersist() {
	}

	/**
	 * Logout stores a blank Account, so an account without a number counts as none.
	 */
	public Account getActiveAccountInfo(Context context) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		String threeNumber = sf.getString(KEY_THREE_NUMBER, "");
		// A missing key reads as the default "", so both a fresh install and a blank account yield
		// null; the other fields also default to "" when absent.
		if (threeNumber == null || threeNumber.equals("")) {
			return null;
		}
		Account account = new Account();
		account.three_number = threeNumber;
		account.phone = sf.getString(KEY_PHONE, "");
		account.email = sf.getString(KEY_EMAIL, "");
		account.sessionId = sf.getString(KEY_SESSION_ID, "");
		account.rCode1 = sf.getString(KEY_RCODE1, "");
		account.rCode2 = sf.getString(KEY_RCODE2, "");
		account.countryCode = sf.getString(KEY_COUNTRY_CODE, "");
		return account;
	}

	public void setActiveAccount(Context context, Account account) {
		SharedPreferences sf = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString(KEY_THREE_NUMBER, account.three_number);
		editor.putString(KEY_PHONE, account.phone);
		editor.putString(KEY_EMAIL, account.email);
		editor.putString(KEY_SESSION_ID, account.sessionId);
		editor.putString(KEY_RCODE1, account.rCode1);
		editor.putString(KEY_RCODE2, account.rCode2);
		editor.putString(KEY_COUNTRY_CODE, account.countryCode);
		// commit writes synchronously before returning, so a read right after it sees the new
		// values.
		editor.commit();
	}
}
