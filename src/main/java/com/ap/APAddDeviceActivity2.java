/*
 * Offers the next step after a device is added: it shows the device id and offers Wi-Fi setup or a
 * password change. While the screen exists, a background loop on LooperExecutor checks the phone's
 * current SSID every second and sets isApmode while it equals "MEYE_" plus the id's digit run.
 * onDestroy clears isGettingSSID to end that loop. The first button opens AP-mode Wi-Fi setup when
 * isApmode is set and the general Wi-Fi setup otherwise, and the second opens the password screen;
 * both close this screen.
 */
package com.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ap.device.settings.APModifyDevicePwdActivity;
import com.lannomex.WifiApmodeSingleSetActivtiy;
import com.lannomex.XSetWifiActivity;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.LooperExecutor;
import com.lannomex.utils.Utils;

public class APAddDeviceActivity2 extends BaseActivity {
	EditText edit_id;
	TextView text1,text2,text3;
	TextView text_button1,text_button2;
	APDevice mDevice;
	/**
	 * Both flags default to false when the caller leaves out the extra.
	 */
	boolean isOnline = false;
	boolean isWired = false;
	MaterialDialog mDialog;
	boolean isRegFilter = false;
	ImageView image_state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mDevice = (APDevice) this.getIntent().getSerializableExtra("device");
		this.isOnline = this.getIntent().getBooleanExtra("isOnline", false);
		this.isWired = this.getIntent().getBooleanExtra("isWired", false);
		setContentView(R.layout.ap_activity_add_device2);
		regFilter();
		// Set before the task starts so the loop condition holds on its first pass.
		isGettingSSID = true;
		looperExecutor.requestStart();
		// Poll the current Wi-Fi SSID once a second to detect whether the phone is on the device's AP
		looperExecutor.execute(new Runnable() {
			@Override
			public void run() {
				while(isGettingSSID){
					String ssid =  Utils.getCurrentWifiSSID(mContext);
					// A null SSID counts as not being on the device's AP; for id "ABCD123456EFGHI"
					// the match is "MEYE_123456".
					if(ssid != null && ssid.equals("MEYE_"+getAPDeviceNumberID(mDevice.deviceId))){
						isApmode = true;
					}else{
						isApmode = false;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Runs once the loop has ended after onDestroy.
				looperExecutor.requestStop();
			}
		});
	}
	
	// Returns the run of digits that follows the four-character prefix of the device id
	public String getAPDeviceNumberID(String deviceID){
		int subBeginIndex = 4;
		int subEndIndex = 4;
		// For "XY7Z0042K", index 4 is '0' and index 8 is 'K' at i = 4, giving "0042".
		for(int i = 0; i < deviceID.length(); i++){
			if(subBeginIndex+i >= deviceID.length() || deviceID.charAt(subBeginIndex+i) < '0' || deviceID.charAt(subBeginIndex+i) > '9'){
				subEndIndex += i;
				break;
			}
		}
		return deviceID.substring(subBeginIndex, subEndIndex);
	}
	
	public void regFilter() {
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("com.SUNLUXY.RET_GET_NET_TYPE");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(this.mReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(this.mReceiver, localIntentFilter);
		}
		isRegFilter = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_button1:
			// isApmode comes from the latest poll, so it can be up to about a second old.
			if(isApmode){
				Intent apmodeSetWifi = new Intent(mContext, WifiApmodeSingleSetActivtiy.class);
				apmodeSetWifi.putExtra("device", mDevice);
				mContext.startActivity(apmodeSetWifi);
			}else{
				Intent setWifi = new Intent(mContext, XSetWifiActivity.class);
				setWifi.putExtra("device", mDevice);
				mContext.startActivity(setWifi);
			}
			finish();
			break;
		case R.id.text_button2:
			Intent modifyPwd = new Intent(mContext, APModifyDevicePwdActivity.class);
			modifyPwd.putExtra("device", mDevice);
			modifyPwd.putExtra("isCheckNet", true);
			modifyPwd.putExtra("isWired", isWired);
			mContext.startActivity(modifyPwd);
			finish();
			break;
		}
	}
	
	@Override
	protected void initView() {
		text1 = (TextView)findViewById(R.id.text1);
		text2 = (TextView)findViewById(R.id.text2);
		text3 = (TextView)findViewById(R.id.text3);
		this.text_button1 = (TextView)findViewById(R.id.text_button1);
		this.text_button2 = (TextView)findViewById(R.id.text_button2);
		this.text_button1.setOnClickListener(this);
		this.text_button2.setOnClickListener(this);
		image_state = (ImageView) findViewById(R.id.image_state);
		edit_id = (EditText) findViewById(R.id.edit_id);
		// mDevice is read without a check, so callers must pass a "device" extra.
		edit_id.setText(mDevice.deviceId);
	}
	
	/**
	 * Written by the polling thread and read by onClick on the UI thread.
	 */
	boolean isApmode = false;
	boolean isGettingSSID = false;
	
	LooperExecutor looperExecutor = new LooperExecutor();
	
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			intent.getAction().equals("com.SUNLUXY.GET_FRIENDS_STATE");
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag stops the polling loop within about a second, after its current sleep.
		isGettingSSID = false;
		if(isRegFilter){
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
	}
}
