/*
 * Lets the user send the phone's current Wi-Fi network name and a typed password to a camera, then
 * waits for the camera to confirm it joined. On creation, currentWifi reads the connected SSID and
 * guesses its security type from the scan results, and regFilter starts listening for device
 * replies. Pressing next takes one of two paths. A Contact goes through P2PHandler.setWifi, and
 * its broadcast results move it on. An APDevice goes through IlnkApi.CmdExcute, followed by
 * periodic reconnect attempts. Every path shares mDialog, the progress dialog, and its outcome
 * ends when that dialog is dismissed, or when mRunnable reports failure after 60 seconds.
 */
package com.lannomex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.p2p.core.P2PHandler;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.db.Contact;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.NetWifiBean;
import ilnk.lib.bean.P2pNodeExt;
import ilnk.lib.define.CmdDefine;
import ilnk.lib.define.IlnkConstant;

import java.util.ArrayList;
import java.util.List;

public class XSetWifiActivity extends BaseActivity {
	
	TextView text_ssid;
	EditText edit_pwd;
	
	TextView text_button_next;
	TextView text_button_jump;
	
	Contact mContact;
	APDevice mDevice;
	MaterialDialog mDialog = null;
	
	boolean isRegFilter;
	
	String ssid;
	int type;//0 no encode,1 wep ,2wpa
	int mLocalIp;
	/**
	 * Set in currentWifi from the matched scan result's capability string, using the AuthMode byte
	 * constants below.
	 */
	private byte mAuthMode = 0;
	private byte AuthModeAutoSwitch = 0x02; 
	private byte AuthModeOpen = 0x00;
	private byte AuthModeShared = 0x01; 
	private byte AuthModeWPA = 0x03; 
	private byte AuthModeWPA1PSKWPA2PSK = 0x09; 
	private byte AuthModeWPA1WPA2 = 0x08; 
	private byte AuthModeWPA2 = 0x06; 
	private byte AuthModeWPA2PSK = 0x07; 
	private byte AuthModeWPANone = 0x05; 
	private byte AuthModeWPAPSK = 0x04; 
	boolean isWpaPsk;
	boolean isWpa2Psk;
	boolean isWpaEap;
	boolean isWpa2Eap;

	/**
	 * Copies of the type, SSID and password captured when a set-wifi request is sent to a Contact.
	 */
	int last_modify_wifi_type;
	String last_modify_wifi_name;
	String last_modify_wifi_password;
	/**
	 * Becomes true only when the Contact is on the local network, which makes a success reply wait
	 * for a local device search.
	 */
	boolean isLocalSetting = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContact = (Contact)getIntent().getSerializableExtra("contact");
		mDevice = (APDevice)getIntent().getSerializableExtra("device");
		setContentView(R.layout.activity_x_set_wifi);
		// currentWifi writes into text_ssid, so the views must already be bound when it runs.
		currentWifi();
		regFilter();
	}
	
	public void regFilter(){
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS");
		filter.addAction("com.SUNLUXY.RET_GET_NET_TYPE");
		filter.addAction("com.SUNLUXY.ACK_RET_SET_WIFI");
		filter.addAction("com.SUNLUXY.RET_SET_WIFI");
		filter.addAction("com.SUNLUXY.refresh.apcontants");
		
		// On API 33 and above the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.mContext.registerReceiver(mReceiver, filter);
		}
		// Checked in onDestroy so the receiver is unregistered only once and only if it was
		// registered.
		isRegFilter = true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_button_next:
			String pwd = edit_pwd.getText().toString();
			if(ssid == null || ssid.equals("")){
				T.showShort(mContext, R.string.please_choose_wireless);
				break;
			}
			// The platform returns this placeholder when the real SSID is not available, so it is
			// treated the same as having no network.
			if(ssid.equals("<unknown ssid>")){
				T.showShort(mContext, R.string.please_choose_wireless);
				break;
			}
			// An empty password is allowed only when type is 0 (open), for example type 2 with ""
			// shows the prompt and nothing is sent.
			if(pwd == null || (pwd.length() <= 0 && (type == 1 || type == 2))){
				T.showShort(mContext, R.string.input_wifi_pwd);
				break;
			}
			
			
			mDialog = new MaterialDialog.Builder(mContext)
				.title(R.string.set_wifi)
				.content(R.string.set_wifi_prompt)
				.progress(true, 0)
				.progressIndeterminateStyle(false)
				.show();
			mDialog.setCanceledOnTouchOutside(false);
			// On cancel the timeout is dropped and mDialog is cleared, so every later reply that
			// checks mDialog != null is ignored.
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					mHandler.removeCallbacks(mRunnable);
					mDialog = null;
				}
			});
			if(mContact != null){
				last_modify_wifi_type = type;
				last_modify_wifi_name = ssid;
				last_modify_wifi_password = pwd;
				if(mContact.isLocalArea()){
					isLocalSetting = true;
				}
				if(type == 0){
					// For open networks the string "0" is sent in place of a password.
					P2PHandler.getInstance().setWifi(mContact.getVisitorID(), mContact.contactPassword, type, ssid, "0");
				}else{
					P2PHandler.getInstance().setWifi(mContact.getVisitorID(), mContact.contactPassword, type, ssid, last_modify_wifi_password);
				}
				// Starts the 60-second timeout, which shows the failure prompt if no success reply
				// has dismissed the dialog first.
				mHandler.postDelayed(mRunnable, 60 * 1000);
			}else{
				NetWifiBean wifibean = new NetWifiBean();
				wifibean.setSsid(ssid);
				// An empty password selects authtype 0, and any other password selects 4.
				wifibean.setAuthtype(pwd.equals("") ? 0 : 4);
				wifibean.setChannel(11);
				wifibean.setMode(0);
				wifibean.setEnable(1);
				wifibean.setPsk(pwd);
				wifibean.setDhcp(1);
				wifibean.setIp("0.0.0.0");
				wifibean.setMask("0.0.0.0");
				wifibean.setGw("0.0.0.0");
				wifibean.setDns1("0.0.0.0");
				wifibean.setDns2("0.0.0.0");
				IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_NET_WIFISETTING_SET, wifibean);
				Log.e("my", "send wifi command");
				mHandler.postDelayed(mRunnable, 60 * 1000);
				reconnectRun = true;
				// The first reconnect attempt runs after 10 seconds, and reconnectRunnable repeats
				// every 5 seconds after that while reconnectRun stays true.
				new Handler().postDelayed(reconnectRunnable, 10 * 1000);
			}
			break;
		case R.id.text_button_jump:
			finish();
			break;
		default:
			break;
		}
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.SUNLUXY.RET_GET_NET_TYPE")){
				int type = intent.getIntExtra("type", -1);
				// Type 0 counts as failure and type 1 as success. Each only acts while the
				// progress dialog still exists.
				if(type == 0){
					if(mDialog != null){
						mDialog.dismiss();
						mDialog = null;
						T.showShort(mContext, R.string.set_wifi_failed);
					}
				}else if(type == 1){
					if(mDialog != null){
						mDialog.dismiss();
						mDialog = null;
						T.showShort(mContext, R.string.set_wifi_success);
						
						finish();
					}
				}
			}else if(intent.getAction().equals("com.SUNLUXY.RET_SET_WIFI")){
				int result = intent.getIntExtra("result", -1);
				if(result == 0){
					// For a local device, the code waits 5 seconds, runs a local device search,
					// and then reports success and closes.
					if(isLocalSetting){
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								
								FList.getInstance().searchLocalDevice();
								
								if(mDialog != null){
									mDialog.dismiss();
									mDialog = null;
									T.showShort(mContext, R.string.set_wifi_success);
									
									finish();
								}
								
							}
						}, 5 * 1000);
					}else{
						// For a remote device, the code waits 2 seconds and then asks for the
						// device's settings again.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								P2PHandler.getInstance().getNpcSettings(mContact.getVisitorID(), mContact.contactPassword);
							}
						}, 2 * 1000);
					}
				}else if(result == 20){
					if(mDialog != null){
						mDialog.dismiss();
						mDialog = null;
					}
					T.showShort(mContext, R.string.wifi_pwd_format_error);
				}else{
					Log.e("TT", "set wifi failed:" + result);
					// Any other result cancels the pending timeout and runs it at once, so the
					// failure prompt appears right away.
					mHandler.removeCallbacks(mRunnable);
					mHandler.post(mRunnable);
				}
			}else if(intent.getAction().equals("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS")){
				int result = intent.getIntExtra("result", -1);
				// Result 9998 triggers another settings request, but only while the progress
				// dialog is still showing.
				if(result == 9998){
					if(mDialog != null && mDialog.isShowing()){
						P2PHandler.getInstance().getNpcSettings(mContact.getVisitorID(), mContact.contactPassword);
					}
				}
			}else if(intent.getAction().equals("com.SUNLUXY.ACK_RET_SET_WIFI")){
				intent.getIntExtra("result", -1);
			}else if(intent.getAction().equals("com.SUNLUXY.refresh.apcontants")){
				String did = intent.getStringExtra("did");
				int status = intent.getIntExtra("status", -1);
				Log.e("my", did+":" + status);
				// Success for an APDevice means the device reappears and authenticates. That stops
				// the timeout and the reconnect loop before closing.
				if((mDevice != null) 
						&& did.equals(mDevice.deviceId) && status == IlnkConstant.PPPP_STATUS_USER_AUTHED_SUCCESS){
					if(mDialog != null && mDialog.isShowing()){
						mDialog.dismiss();
						mDialog = null;
						mHandler.removeCallbacks(mRunnable);
						reconnectRun = false;
						finish();
					}
				}
			}
		}
	};
	
	@Override
	protected void initView() {
		text_ssid = (TextView)this.findViewById(R.id.text_ssid);
		edit_pwd = (EditText)this.findViewById(R.id.edit_pwd);
		text_button_next = (TextView)this.findViewById(R.id.text_button_next);
		text_button_jump = (TextView)this.findViewById(R.id.text_button_jump);
		
		text_button_next.setOnClickListener(this);
		text_button_jump.setOnClickListener(this);
	}
	
	
	/**
	 * Fills ssid, mLocalIp, mAuthMode and type from the current connection and the most recent
	 * scan results. It returns early, leaving them unchanged, if Wi-Fi is off or the SSID is
	 * empty.
	 */
	public void currentWifi(){
		WifiManager conManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (conManager.isWifiEnabled()){
			WifiInfo info = conManager.getConnectionInfo();
			ssid = info.getSSID();
			mLocalIp = info.getIpAddress();
		} else {
			return;
		}
		
		List<ScanResult> datas = new ArrayList<ScanResult>();
		WifiManager mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		if(!mWifiManager.isWifiEnabled())
			return;
		mWifiManager.getConnectionInfo(); //得到连接的wifi网络
		mWifiManager.startScan();
		// Reads whatever results the system already holds, because startScan only requests a new
		// scan and does not wait for it.
		datas = mWifiManager.getScanResults();
		
		if(ssid == null || ssid.equals("")){
			return;
		}
		// The connection info wraps a UTF-8 SSID in double quotes, for example "\"Home\"" becomes
		// "Home", which matches ScanResult.SSID.
		if(ssid.charAt(0) == '\"'){
			ssid = ssid.substring(1, ssid.length() -1);
		}
		if(!ssid.equals("<unknown ssid>") && !ssid.equals("0x"))
			text_ssid.setText(ssid);
		for (int i = 0; i < datas.size(); i++) {
			ScanResult scanResult = datas.get(i);
			// Capability strings such as "[WPA2-PSK-CCMP][ESS]" are checked for PSK before EAP.
			// WEP sets the open mode, but any WPA match later in the same result overrides it.
			if(scanResult.SSID.equals(ssid)){
				isWpaPsk = scanResult.capabilities.contains("WPA-PSK");
				isWpa2Psk = scanResult.capabilities.contains("WPA2-PSK");
				isWpaEap = scanResult.capabilities.contains("WPA-EAP");
				isWpa2Eap = scanResult.capabilities.contains("WPA2-EAP");
				if(scanResult.capabilities.contains("WEP")){
					mAuthMode = AuthModeOpen;
				}
				if (isWpaPsk && isWpa2Psk){
					mAuthMode = AuthModeWPA1PSKWPA2PSK;
				} else if (isWpa2Psk) {
					mAuthMode = AuthModeWPA2PSK;
				} else if (isWpaPsk) {
					mAuthMode = AuthModeWPAPSK;
				} else if (isWpaEap && isWpa2Eap) {
					mAuthMode = AuthModeWPA1WPA2;
				} else if(isWpa2Eap) {
					mAuthMode = AuthModeWPA2;
				} else if (isWpaEap) {
					mAuthMode = AuthModeWPA;
				} else {
					// A matching network with no WPA or WPA2 marker ends the search and keeps the
					// mode found so far.
					break;
				}
			}
		}
		
		for (int i = 0; i < datas.size(); i++) {
			ScanResult scanResult = datas.get(i);
			if(datas.get(i).SSID.equals(ssid)){
				// The first match decides type. For example, "[WPA2-PSK-CCMP]" contains "WPA" at
				// index 1, which gives type 2.
				if(scanResult.capabilities.indexOf("WPA") > 0){
					type = 2;
				}else if(scanResult.capabilities.indexOf("WEP") > 0){
					type = 1;
				}else{
					type = 0;
				}
				return;
			}
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(isRegFilter){
			this.mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
		// Clearing the flag stops any pending reconnect pass from rescheduling itself after the
		// activity is gone.
		reconnectRun = false;
		mHandler.removeCallbacks(mRunnable);
	}
	
	/**
	 * Runs on the main looper, so the timeout and dialog work happen on the UI thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Failure timeout. It stops reconnecting and, if the progress dialog is still up, replaces it
	 * with a prompt that closes only through its button.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			reconnectRun = false;
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
				mDialog = null;
				
				MaterialDialog dialog = new MaterialDialog.Builder(mContext)
				.limitIconToDefaultSize()
				.title(R.string.prompt)
				.content(R.string.qrcode_set_failed_prompt)
				.positiveText(R.string.sure)
				.callback(new MaterialDialog.ButtonCallback() {
					
					@Override
					public void onPositive(MaterialDialog dialog) {

					}
					
					@Override
					public void onNeutral(MaterialDialog dialog) {

					}
					
					@Override
					public void onNegative(MaterialDialog dialog) {
						
					}
				}).show();
				dialog.setCanceledOnTouchOutside(false);
			}
		}
	};
	
	/**
	 * Set when an APDevice request is sent. The timeout, a successful re-authentication or
	 * onDestroy clears it.
	 */
	boolean reconnectRun = false;
	Runnable reconnectRunnable = new Runnable() {
		@Override
		public void run() {
			if(mDialog != null && mDialog.isShowing()){
				// Each pass drops the old connection and opens a new one with the device's stored
				// user and password, so the device can be seen again after it changes networks.
				IlnkApi.ConnDestory(mDevice.deviceId);
				P2pNodeExt connDevInf = new P2pNodeExt();
				connDevInf.setsID(mDevice.deviceId);
				connDevInf.setsServer("EJTDLOATSQHYLNPAEIHXPJLKEHLTLUPNAVPGHUASSXAREESTPILSAOPDSVPFLXPHLQSQSUPELVPALPLMLKLOLNLR-$$");
				connDevInf.setsUsr(mDevice.deviceUser);
				connDevInf.setsPwd(mDevice.devicePwd);
				IlnkApi.ConnCreate(connDevInf, null);
				if(reconnectRun){
					new Handler().postDelayed(this, 5 * 1000);
				}
			}
		}
	};
	
}
