/*
 * Sends form-encoded POST requests to one of a fixed list of servers and moves to the next server
 * when a call fails, reporting every outcome as a JSON string with an error_code instead of
 * throwing. A random server is picked on first use, after each success, and after every server has
 * failed in turn. getDevicesAll runs the friend-list request on a new thread and posts again while
 * doPost reports a server change. It then parses the reply and hands either a contact list or an
 * error code to the callback on the main thread. doPost is synchronized, and it is the only code
 * that changes reconnectCount, serverIndex or currentServer after the server is first picked.
 */
package com.lannomex.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.p2p.core.P2PHandler;
import com.lannomex.db.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OldNet {
	public final static int SESSION_ID_ERROR = 23;

	public final static int UNKNOWN_ERROR = 999;

	public final static int SERVER_CHANGE = 998;

	public static final String TAG = "Net";

	/**
	 * Counts failed posts in a row; it goes back to zero after a success or once it passes
	 * servers.length.
	 */
	private int reconnectCount = 0;

	private final static String[] servers = { 
		"https://server1.example/", 
		"https://server2.example/"
	};
	
	private int serverIndex = 0;

	private String currentServer;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private static OldNet manager = null;

	/**
	 * initServers runs before the instance is returned, so currentServer is never null when doPost
	 * is first called.
	 */
	public static synchronized OldNet getInstance() {
		if (manager == null) {
			synchronized (OldNet.class) {
				manager = new OldNet();
				manager.initServers();
			}
		}
		return manager;
	}

	private void initServers() {
		this.randomServer();
	}

	private void randomServer() {
		Random random = new Random();
		this.serverIndex = random.nextInt(servers.length);
		this.currentServer = servers[serverIndex];
	}

	/**
	 * Returns the body only for HTTP 200 whose JSON error_code is not 1, 29 or UNKNOWN_ERROR; a
	 * non-200 status, an I/O error, a body that is not JSON or has no error_code, or one of those
	 * codes all reach the outer catch.
	 */
	public synchronized String doPost(List<NameValuePair> params, String url) throws Exception {
		Log.e(TAG, "dopost:" + url + " server:" + currentServer);

		HttpPost httpPost = new HttpPost(currentServer + url);
		HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		httpPost.setEntity(entity);
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.connection.timeout", 10000);
		httpClient.getParams().setParameter("http.socket.timeout", 10000);

		String result = null;
		try {
			HttpResponse httpResp = httpClient.execute(httpPost);
			int http_code = httpResp.getStatusLine().getStatusCode();
			if (http_code == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResp.getEntity(), HTTP.UTF_8);
				Log.e(TAG, "original http:" + result);

				try {
					JSONObject jObject = new JSONObject(result);
					int errorCode = jObject.getInt("error_code");
					switch (errorCode) {
					case 1:
					case 29:
					case UNKNOWN_ERROR:
						throw new Exception();
					}
				} catch (Exception e) {
					throw new Exception();
				}
				this.randomServer();
				reconnectCount = 0;
			} else {
				Log.e(TAG, "HttpPost request failed:" + http_code);
				throw new Exception();
			}
		} catch (Exception e) {
			// With two servers, the first and second failures in a row each move to the next
			// server and return 998; the third failure picks a random server, resets the count and
			// returns 999.
			reconnectCount++;
			if (reconnectCount <= servers.length) {
				serverIndex++;
				// Wraps the index, so index 1 plus one becomes 2 - 2 = 0.
				if (serverIndex >= servers.length) {
					serverIndex -= servers.length;
				}
				currentServer = servers[serverIndex];
				Log.e(TAG, "change server:" + currentServer);
				result = "{\"error_code\":" + SERVER_CHANGE + "}";
			} else {
				this.randomServer();
				reconnectCount = 0;
				result = "{\"error_code\":" + UNKNOWN_ERROR + "}";
			}
		}
		return result;
	}
	
	public interface GetAllDeviceCallback {
		void onCallback(List<Contact> datas);
		void onError(int code);
	}

	public void getDevicesAll(final String userId, final String sessionId, final GetAllDeviceCallback callback) {
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<>();
				int uid = Integer.parseInt(userId);
				// the server expects the user id with the high bit set
				uid |= 0x80000000;
				// For userId "5" this sends 0x80000005, which as a signed int prints as
				// "-2147483643".
				params.add(new BasicNameValuePair("UserID", String.valueOf(uid)));
				params.add(new BasicNameValuePair("SessionID", sessionId));
				params.add(new BasicNameValuePair("Type", "0"));

				// Only SERVER_CHANGE repeats the post, so one caller gets at most servers.length +
				// 1 attempts before getting 999.
				while (true) {
					try {
						JSONObject jObject = new JSONObject(doPost(params, "Users/GetFriendList.ashx"));
						Log.e(TAG, jObject.toString());
						final int result = jObject.getInt("error_code");
						if (result == SERVER_CHANGE) {
							continue;
						} else {
							mHandler.post(new Runnable() {
								public void run() {
									// Code 13 is reported as an empty contact list rather than as
									// an error.
									if (result == 13) {
										List<Contact> datas = new ArrayList<Contact>();
										callback.onCallback(datas);
										return;
									}

									if (result != 0) {
										callback.onError(result);
										return;
									}

									try {
										List<Contact> datas = new ArrayList<Contact>();
										// FSL holds groups split by ';'; in each group, the first
										// ','-field is skipped and each later field splits on '&'
										// into id at 0, name at 2 and encrypted password at 5, so
										// "g,a&b&c&d&e&f" yields id a, name c, password from f.
										String FSL = jObject.getString("FSL");
										String[] FS_Array = FSL.split(";");
										for (int i = 0; i < FS_Array.length; i++) {
											String[] F_array = FS_Array[i].split(",");
											for (int j = 0; j < (F_array.length - 1); j++) {
												String[] F_item = F_array[j + 1].split("&");
												String strID = F_item[0];
												String strName = F_item[2];
												String strPassword = F_item[5];
												Contact contact = new Contact();
												contact.contactId = strID;
												contact.contactName = strName;
												// Decrypts with the userId string as passed in, not
												// the high-bit value sent to the server.
												contact.contactPassword = P2PHandler.getInstance()
														.HTTPDecrypt(userId, strPassword, 32);
												datas.add(contact);
											}
										}
										callback.onCallback(datas);
									} catch (JSONException | ArrayIndexOutOfBoundsException e) {
										e.printStackTrace();
										callback.onError(UNKNOWN_ERROR);
									}

								}
							});
							break;
						}

					} catch (Exception e) {
						// Reached when the doPost result cannot be parsed or has no error_code;
						// the callback still runs on the main thread.
						e.printStackTrace();
						mHandler.post(new Runnable() {
							public void run() {
								callback.onError(UNKNOWN_ERROR);
							}
						});
						break;
					}
				}
			};
		}.start();
	}
}
