/*
 * Sends a user id and device id to the device-delete endpoint through the base class's retrying
 * task. The reply goes to a callback: onSuccess for errcode 0, onError with the code otherwise.
 * execute acts only on its first call per instance.
 */
package com.lannomex.network;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DeleteDeviceRequest extends BaseNetRequest {
	public Callback mCallback;
	boolean isExecute = false;
	public void execute(String userId, String deviceId, Callback callback) {
		if(false == isExecute){
			isExecute = true;
			this.mCallback = callback;
			DeleteDeviceParam param = new DeleteDeviceParam();
			param.userId = userId;
			param.deviceId = deviceId;
			NetTask task = new NetTask(param);
			task.execute();
		}
	}
	
	@Override
	protected String request(RequestParam p) {
		// The cast holds because execute is the only place that builds the NetTask here, and it
		// always passes a DeleteDeviceParam.
		DeleteDeviceParam param = (DeleteDeviceParam)p;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", param.userId));
		params.add(new BasicNameValuePair("device_id", param.deviceId));
		return doPost(params, "api/device/delete");
	}

	@Override
	protected void onPostEnd(final JSONObject object) {
		try{
			int errcode = object.getInt("errcode");
			// A 999 code means none of the attempts got any other errcode from a server.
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
	class DeleteDeviceParam extends RequestParam{
		String userId;
		String deviceId;
		
	}
}
