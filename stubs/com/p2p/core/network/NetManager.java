// Stands in for the camera SDK's NetManager and the sign-in service behind it, in this process: the accounts of
// stubs/accounts.txt (-Dstubs.accounts=<path>) and those registered during the run, and their sessions.
package com.p2p.core.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Accounts are read once from the file, one per non-comment line as e-mail, password and
 * contactId, into a static list. Register extends that list for the run only, numbering each new
 * account as the highest contactId plus one after a 0 (7 gives 0000008). Login matches the e-mail
 * case-insensitively or the contactId exactly, and replaces the account's session with random
 * codes. hasSession checks those codes, and exit_application drops them only for the matching
 * sessionId.
 */
public class NetManager {
	private static NetManager instance;
	private static final SecureRandom random = new SecureRandom();
	/** email, password, contactId */
	private static List<String[]> accounts;
	/** contactId -> sessionId, rCode1, rCode2 */
	private static final Map<String, String[]> sessions = new ConcurrentHashMap<>();

	public static synchronized NetManager getInstance(Context context) {
		if (instance == null) {
			instance = new NetManager();
		}
		return instance;
	}

	private static synchronized List<String[]> accounts() {
		if (accounts == null) {
			accounts = new ArrayList<>();
			try {
				for (String line : Files.readAllLines(Paths.get(System.getProperty("stubs.accounts", "stubs/accounts.txt")), StandardCharsets.UTF_8)) {
					if (!line.trim().isEmpty() && !line.startsWith("#")) {
						accounts.add(line.trim().split("\\s+"));
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return accounts;
	}

	private static String[] find(String account) {
		for (String[] a : accounts()) {
			if (a[0].equalsIgnoreCase(account) || a[2].equals(account)) {
				return a;
			}
		}
		return null;
	}

	/** error_code 0 with the session, 2 no such account (e-mail or contactId), 3 wrong password. */
	public synchronized JSONObject login(String account, String password) {
		String[] a = find(account);
		JSONObject json = new JSONObject();
		try {
			if (a == null) {
				json.put("error_code", "2");
			} else if (!a[1].equals(password)) {
				json.put("error_code", "3");
			} else {
				String[] session = {Long.toHexString(random.nextLong()), String.valueOf(random.nextInt(Integer.MAX_VALUE)),
						String.valueOf(random.nextInt(Integer.MAX_VALUE))};
				sessions.put(a[2], session);
				json.put("error_code", "0").put("contactId", a[2]).put("email", a[0]).put("phone", "")
						.put("countryCode", "").put("sessionId", session[0]).put("rCode1", session[1]).put("rCode2", session[2]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	/** error_code 0 with the new account's contactId and email, 4 when the e-mail is taken. */
	public synchronized JSONObject register(String email, String password) {
		JSONObject json = new JSONObject();
		try {
			if (find(email) != null) {
				return json.put("error_code", "4");
			}
			int last = 0;
			for (String[] a : accounts()) {
				last = Math.max(last, Integer.parseInt(a[2]));
			}
			String contactId = String.format("0%06d", last + 1);
			accounts().add(new String[] {email, password, contactId});
			return json.put("error_code", "0").put("contactId", contactId).put("email", email);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logout: ends the account's session. */
	public synchronized Integer exit_application(String threeNum, String sessionId) {
		String[] session = sessions.get(threeNum);
		if (session != null && session[0].equals(sessionId)) {
			sessions.remove(threeNum);
		}
		return 0;
	}

	public static LoginResult createLoginResult(JSONObject json) {
		LoginResult r = new LoginResult();
		r.error_code = json.optString("error_code", "999");
		r.contactId = json.optString("contactId");
		r.phone = json.optString("phone");
		r.email = json.optString("email");
		r.sessionId = json.optString("sessionId");
		r.rCode1 = json.optString("rCode1");
		r.rCode2 = json.optString("rCode2");
		r.countryCode = json.optString("countryCode");
		return r;
	}

	/** Whether the account holds a live session with these codes (the P2P sign-in). */
	public static boolean hasSession(String contactId, int code1, int code2) {
		String[] session = sessions.get(contactId);
		return session != null && session[1].equals(String.valueOf(code1)) && session[2].equals(String.valueOf(code2));
	}
}
