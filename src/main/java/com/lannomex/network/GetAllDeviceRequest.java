/*
 * Fetches every device bound to a user id from the device-get endpoint. It splits the data array
 * by device_type into two lists and passes both to the callback. Any exception while reading the
 * reply, including a missing data array or key, is reported as onError(UNKNOWN_ERROR).
 */
package com.lannomex.network;

import com.lannomex.db.APDevice;
import com.lannomex.db.Contact;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllDeviceRequest extends BaseNetRequest {
	public Callback mCallback;
	boolean isExecute = false;
	public void execute(String userId, Callback callback) {
		if(false == isExecute){
			isExecute = true;
			this.mCallback = callback;
			GetAllDeviceParam param= new GetAllDeviceParam ();
			param.userId = userId;
			NetTask task = new NetTask(param);
			task.execute();
		}
	}
	
	@Override
	protected String request(RequestParam p) {
		GetAllDeviceParam param = (GetAllDeviceParam)p;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", param.userId));
		return doPost(params, "api/device/get");
	}

	@Override
	protected void onPostEnd(final JSONObject object) {
		try{
			int errcode = object.getInt("errcode");
			if(0 == errcode){
				List<Contact> contacts = new ArrayList<Contact>();
				List<APDevice> apDevices = new ArrayList<APDevice>();
				JSONArray jarray = object.getJSONArray("data");
				// An empty data array still reaches onCallback, with two empty lists.
				if(jarray.length() > 0){
					for(int i = 0; i < jarray.length(); i ++){
						JSONObject deviceItem = jarray.getJSONObject(i);
						// device_type arrives as a string and is parsed here. A non-numeric value
						// throws, which turns the whole reply into onError(UNKNOWN_ERROR) and
						// discards entries already parsed.
						int deviceType = Integer.parseInt(deviceItem.getString("device_type"));
						String device_id = deviceItem.getString("device_id");
						String nickname = deviceItem.getString("nickname");
						String user = deviceItem.getString("account");
						String password = deviceItem.getString("password");
						// Type 1 becomes a Contact, which does not keep the account value. Type 2
						// becomes an APDevice. Any other type is skipped without notice.
						if(1 == deviceType){
							Contact contact  = new Contact();
							contact.contactId = device_id;
							contact.contactName = nickname;
							contact.contactPassword = password;
							contacts.add(contact);
						}
						else if(2 == deviceType){
							APDevice device  = new APDevice();
							device.deviceId = device_id;
							device.deviceName = nickname;
							device.deviceUser= user;
							device.devicePwd = password;
							apDevices.add(device);
						}
					}
				}
				mCallback.onCallback(contacts, apDevices);
			}
			else{
				mCallback.onError(errcode);
			}
		}catch(Exception e){
			// Also reached when a required key is missing, because getJSONArray and getString
			// throw in that case.
			mCallback.onError(UNKNOWN_ERROR);
		}
	}
	
	public interface Callback{
		public void onCallback(List<Contact> contacts, List<APDevice> apDevices);
		public void onError(int errorCode);
	}
	class GetAllDeviceParam extends RequestParam{
		public String userId;
	}

}
