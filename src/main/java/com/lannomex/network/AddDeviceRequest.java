/*
 * Posts a new device's owner id, device id, nickname, account, password and type to the device-add
 * endpoint through the base class's retrying task. It then reports the reply's errcode to a
 * caller-supplied callback. execute fills the parameter object and starts the task. The task calls
 * request on a background thread and onPostEnd on the UI thread with the parsed reply.
 */
package com.lannomex.network;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddDeviceRequest extends BaseNetRequest {
	public Callback mCallback;
	boolean isExecute = false;
	/**
	 * Acts only on the first call per instance because isExecute is never cleared. Each add
	 * therefore needs a new AddDeviceRequest, and later calls are ignored.
	 */
	public void execute(String userId, String deviceId,String deviceName,String deviceUser, String devicePwd, int deviceType, Callback callback) {
		if(false == isExecute){
			isExecute = true;
			this.mCallback = callback;
			AddDeviceParam param = new AddDeviceParam();
			param.userId = userId;
			param.deviceId = deviceId;
			param.deviceName = deviceName;
			param.deviceUser = deviceUser;
			param.devicePwd = devicePwd;
			param.deviceType = deviceType;
			NetTask task = new NetTask(param);
			task.execute();
		}
	}
	
	@Override
	protected String request(RequestParam p) {
		AddDeviceParam param = (AddDeviceParam)p;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", param.userId));
		params.add(new BasicNameValuePair("device_id", param.deviceId));
		params.add(new BasicNameValuePair("nickname", param.deviceName));
		params.add(new BasicNameValuePair("account", param.deviceUser));
		params.add(new BasicNameValuePair("password", param.devicePwd));
		// The int type is sent as its decimal text; for example, 2 becomes "2".
		params.add(new BasicNameValuePair("device_type", String.valueOf(param.deviceType)));
		params.add(new BasicNameValuePair("client_type", "android"));
		
		return doPost(params, "api/device/add");
	}

	@Override
	protected void onPostEnd(final JSONObject object) {
		try{
			int errcode = object.getInt("errcode");
			// errcode 0 means success. Any other value goes to onError, including UNKNOWN_ERROR
			// once every retry has failed.
			if(0 == errcode){
				mCallback.onSuccess();
			}
			else{
				mCallback.onError(errcode);
			}
		}catch(Exception e){
		}
	}
	
	public interface Callback{
		public void onSuccess();
		public void onError(int errorCode);
	}
	class AddDeviceParam extends RequestParam{
		String userId;
		String deviceId;
		String deviceName;
		String deviceUser;
		String devicePwd;
		int deviceType;
	}

}
