/*
 * Guides the user to join a camera's own access point and then hands it home Wi-Fi credentials,
 * either for a Contact reached over UDP and P2P status queries or for an APDevice reached through
 * IlnkApi connections. While the screen is resumed, a background thread checks the phone's current
 * SSID about once a second. When that SSID equals "MEYE_" plus the device id, the main thread
 * shows a blocking progress dialog, starts a 120-second countdown and begins contacting the
 * device. Broadcast replies drive the rest: a Contact gets the credentials over UDP and is then
 * polled every 5 seconds until it is found again or reported online, while an APDevice gets a
 * Wi-Fi setting command after its first authenticated connection and is reconnected until
 * authentication repeats. Volatile flags shared by these threads and the receiver decide which
 * step runs next, and onDestroy clears them.
 */
package com.lannomex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.UDPHander;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.db.Contact;
import com.lannomex.p2p.APList;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;
import com.lannomex.utils.Utils;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.NetWifiBean;
import ilnk.lib.bean.P2pNodeExt;
import ilnk.lib.define.CmdDefine;
import ilnk.lib.define.IlnkConstant;

public class WifiApmodeSetActivity2 extends BaseActivity {
	TextView textPrompt;
	/**
	 * Bound to the main looper, so the polling and countdown threads can post dialog work to the
	 * UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set true in onResume and false in onPause to start and stop the SSID poll; in the Contact
	 * path it also means the credentials have not been sent yet, so the receiver clears it once,
	 * right before the UDP send.
	 */
	volatile boolean isGettingSSID;

	String wifiSSID;
	String wifiPwd;
	/**
	 * Passed unchanged to Utils.getApSendWifi; it is 2 when the launching intent has no
	 * "wifiType".
	 */
	int wifiType;
	Contact mContact;					//摄影机联系人 本地wifi
	APDevice mDevice;					//ap wifi 配置

	TextView text_button_next;
	MaterialDialog mDialog;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContact = (Contact) this.getIntent()
				.getSerializableExtra("contact");
		this.mDevice = (APDevice) this.getIntent()
				.getSerializableExtra("device");
		wifiSSID = this.getIntent().getStringExtra("wifiSSID");
		wifiPwd = this.getIntent().getStringExtra("wifiPwd");
		wifiType = this.getIntent().getIntExtra("wifiType", 2);
		setContentView(R.layout.activity_wifi_apmode_set2);
		// Registration sets isRegFilter, and onDestroy unregisters only when that flag is set,
		// which keeps the two calls paired.
		regFilter();
	}
	boolean isRegFilter = false;
	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		// A Contact takes precedence if both extras are present: it listens for local search
		// results and friend status, while an APDevice listens only for "refresh.apcontants"
		// status.
		if(this.mContact != null){
			filter.addAction("com.SUNLUXY.ACTION_RECEIVE_SEARCHED_LOCAL_DEVICE");
			filter.addAction("com.SUNLUXY.GET_FRIENDS_STATE");			
		}else{
			filter.addAction("com.SUNLUXY.refresh.apcontants");			
		}

		// From API 33 a runtime receiver must declare its export state; NOT_EXPORTED keeps it to
		// this app's broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
		isRegFilter = true;

	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.SUNLUXY.ACTION_RECEIVE_SEARCHED_LOCAL_DEVICE")) {
				String contactId = intent.getStringExtra("contactId");
				if (contactId.equals(WifiApmodeSetActivity2.this.mContact.contactId)) {

					// The first discovery after joining the access point still finds isGettingSSID
					// true, so it clears the flag (ending the poll) and sends the credentials; any
					// later discovery is read as the camera being back on the network.
					if(isGettingSSID){
						isGettingSSID = false;
						final byte[] data = Utils.getApSendWifi(
								WifiApmodeSetActivity2.this.mContact.contactId,
								wifiSSID, wifiPwd, wifiType);
						Log.e("TT", "searched local device,send wifi command");
						// The listener is started first, and myhandler is installed before the
						// send, both on port 25143. Exceptions from the send are dropped, which
						// leaves the countdown to end the attempt.
						UDPHander.getInstance(context).startListener(25143, new UDPHander.OnListenerPortListener() {
							@Override
							public void onSuccess() {
								try {
									UDPHander.getInstance(WifiApmodeSetActivity2.this.mContext).setHandler(myhandler);
									UDPHander.getInstance(WifiApmodeSetActivity2.this.mContext).send(data,
											25143,
											Utils.getAPDeviceIp(WifiApmodeSetActivity2.this.mContext),
											WifiApmodeSetActivity2.this.mContact.contactId
									);

								} catch (Exception e) {
								}
							}
						});
						
					}else{
						Log.e("TT", "xxxx ***" + isOnlineThreadRun);
						
						// This is true only after myhandler saw a successful send. Clearing it
						// first stops the status loop and keeps a second broadcast from opening
						// the success screen again.
						if(isOnlineThreadRun){
							isOnlineThreadRun = false;
							UDPHander.getInstance(mContext).StopListen();
							UDPHander.getInstance(mContext).kill();
							mDialog.dismiss();
							FList.getInstance().insert(WifiApmodeSetActivity2.this.mContact);
							Intent successIntent = new Intent(WifiApmodeSetActivity2.this.mContext,
									SetWifiSuccessActivity.class);
							successIntent.putExtra("contact", WifiApmodeSetActivity2.this.mContact);
							WifiApmodeSetActivity2.this.mContext.startActivity(successIntent);
							WifiApmodeSetActivity2.this.finish();
						}
					}

				}
			} else if (intent.getAction().equals(
					"com.SUNLUXY.GET_FRIENDS_STATE")) {
				String contacts[] = intent.getStringArrayExtra("contacts");
				int[] status = intent.getIntArrayExtra("status");
				int[] types = intent.getIntArrayExtra("types");

				if (contacts == null || status == null || types == null)
					return;
				// i indexes the parallel status and types arrays in step with contacts, so all
				// three must share one order.
				int i = 0;
				for (String contact : contacts) {
					if (contact.equals(WifiApmodeSetActivity2.this.mContact.contactId)) {
						int state = status[i];
						// State 1 counts as online. The dialog closes, and if the status loop is
						// running it is stopped, the local search is refreshed with cleared IP
						// flags, and the success screen opens.
						if (state == 1) {
							if(mDialog != null){
								mDialog.dismiss();
							}
							int type = types[i];
							if(isOnlineThreadRun){
								isOnlineThreadRun = false;
								UDPHander.getInstance(mContext).StopListen();
								UDPHander.getInstance(mContext).kill();
								FList.getInstance().clearDeviceIpFlag();
								FList.getInstance().searchLocalDevice();
								FList.getInstance().insert(WifiApmodeSetActivity2.this.mContact);
								Intent successIntent = new Intent(WifiApmodeSetActivity2.this.mContext,
										SetWifiSuccessActivity.class);
								successIntent.putExtra("contact", WifiApmodeSetActivity2.this.mContact);
								WifiApmodeSetActivity2.this.mContext.startActivity(successIntent);
								WifiApmodeSetActivity2.this.finish();
							}
							return;
						}
					}
					i++;
				}

			}else if (intent.getAction().equals(
					"com.SUNLUXY.refresh.apcontants")) {
				String did = intent.getStringExtra("did");
				int status = intent.getIntExtra("status", -1);
				Log.e("my",did + ":" + status);
				if(did.equals(mDevice.deviceId)){
					
					// The first authenticated connection triggers the Wi-Fi setting. An
					// authenticated connection after isSetApWifi is set means the device has come
					// back, so it is added to APList.
					if(status == IlnkConstant.PPPP_STATUS_USER_AUTHED_SUCCESS){
						if(!isSetApWifi ){
							NetWifiBean netWifiParams = new NetWifiBean();
				            netWifiParams.setSsid(wifiSSID);
				            // An empty password selects authtype 0 and any other password selects
				            // 4; psk carries the password either way.
				            netWifiParams.setAuthtype(wifiPwd.equals("")?0:4);
				            netWifiParams.setChannel(11);
				            netWifiParams.setMode(0);
				            netWifiParams.setEnable(1);
				            netWifiParams.setPsk(wifiPwd);
				            netWifiParams.setDhcp(1);//0 static 1 DHCP
				            netWifiParams.setIp("0.0.0.0");
				            netWifiParams.setMask("0.0.0.0");
				            netWifiParams.setGw("0.0.0.0");
				            netWifiParams.setDns1("0.0.0.0");
				            netWifiParams.setDns2("0.0.0.0");
				            IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_NET_WIFISETTING_SET, netWifiParams);
							Log.e("my",  "send wifi command");
							isSetApWifi = true;
							// From here on, reconnectRunnable reopens the connection every 5
							// seconds so that a later status for this device can arrive.
							mHandler.postDelayed(reconnectRunnable, 5000);
				            
						}else{
							if(mDialog != null){
								mDialog.dismiss();
								mDialog = null;
							}
							Log.e("my",  "set wifi success");
							APList.getInstance().insert(mDevice);
							WifiApmodeSetActivity2.this.finish();
						}
					}else if(status == IlnkConstant.PPPP_STATUS_USER_AUTH_FAILED){

						// A failed login after the setting was sent still ends in success. Before
						// that point, it stops the countdown and shows the password error.
						if(isSetApWifi ){
							if(mDialog != null){
								mDialog.dismiss();
								mDialog = null;
							}
							APList.getInstance().insert(mDevice);
							WifiApmodeSetActivity2.this.finish();
						}else{
							if(mDialog != null){
								mDialog.dismiss();
								mDialog = null;
							}
							timeoutThreadRun = false;
							T.showShort(mContext, R.string.error_device_pwd_ap_net_set_failed );
						}
						
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the system Wi-Fi settings so the user can join the camera's access point;
		// returning here resumes the SSID poll.
		case R.id.text_button_next:
			mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			break;

		default:
			break;
		}

	}

	@Override
	protected void initView() {
		textPrompt = (TextView) findViewById(R.id.textPrompt);
		// For an APDevice, only the digit run from getAPDeviceNumberID is shown, the same suffix
		// the poll expects after "MEYE_".
		if (this.mContact != null) {
			textPrompt.setText(new StringBuilder()
					.append(mContext.getResources().getString(
							R.string.ap_mode_set_prompt1))
					.append(this.mContact.contactId)
					.append(mContext
							.getResources()
							.getString(R.string.ap_mode_set_prompt2))
					.toString());
		} else if (this.mDevice != null) {
			textPrompt.setText(new StringBuilder()
					.append(mContext.getResources().getString(
							R.string.ap_mode_set_prompt1))
					.append(getAPDeviceNumberID(mDevice.deviceId))
					.append(mContext
							.getResources()
							.getString(R.string.ap_mode_set_prompt2))
					.toString());
		}

		text_button_next = (TextView) findViewById(R.id.text_button_next);
		text_button_next.setOnClickListener(this);
	}

	/**
	 * Returns the run of digits that starts at index 4. Example: "ABCD123456XYZ" stops at 'X'
	 * (i=6), so index=10 and the result is "123456". Digits up to the end of the id all count.
	 */
	public String getAPDeviceNumberID(String deviceID) {
		int index = 4;
		// The bound is <= so i can reach the end of the id, where the else branch sets index to
		// the length. For "ABCD1234", i=4 gives 8, not below length 8, so index=8 and the result
		// is "1234". An id of exactly four characters gives "".
		for (int i = 0; index + i <= deviceID.length(); i++) {
			if (index + i < deviceID.length() && deviceID.charAt(index + i) >= '0'
					&& deviceID.charAt(index + i) <= '9') {
				continue;
			} else {
				index += i;
				break;

			}
		}
		return deviceID.substring(4, index);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the SSID poll while the screen is hidden, for example while the user is in Wi-Fi
		// settings.
		isGettingSSID = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isGettingSSID = true;
		new Thread() {
			public void run() {
				while (isGettingSSID) {
					// This local holds the phone's current SSID and hides the wifiSSID field,
					// which holds the home network to send.
					String wifiSSID = Utils
							.getCurrentWifiSSID(WifiApmodeSetActivity2.this.mContext);
					if (WifiApmodeSetActivity2.this.mContact != null) {
						if (wifiSSID == null) {

						} else if (wifiSSID.equals("MEYE_"
								+ WifiApmodeSetActivity2.this.mContact.contactId)) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// The dialog and countdown are created only when no dialog is
									// showing, so repeated matches don't stack them.
									if(mDialog == null || !mDialog.isShowing()){
										mDialog = new MaterialDialog.Builder(WifiApmodeSetActivity2.this.mContext)
											.title(R.string.loading)
											.content(R.string.wait)
											.progress(true, 0)
											.progressIndeterminateStyle(false)
											.show();
										mDialog.setCanceledOnTouchOutside(false);
										mDialog.setCancelable(false); 
										startTimeoutThread();
									}
									Log.e("TT", "searched ap wifi,searchLocalDevice");
									FList.getInstance().searchLocalDevice();
								}
							});
						}
					} else if (WifiApmodeSetActivity2.this.mDevice != null) {
						if (wifiSSID == null) {

						} else if (wifiSSID.equals("MEYE_"
								+ getAPDeviceNumberID(WifiApmodeSetActivity2.this.mDevice.deviceId))) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(mDialog == null || !mDialog.isShowing()){
										mDialog = new MaterialDialog.Builder(WifiApmodeSetActivity2.this.mContext)
											.title(R.string.loading)
											.content(R.string.wait)
											.progress(true, 0)
											.progressIndeterminateStyle(false)
											.show();
										mDialog.setCanceledOnTouchOutside(false);
										mDialog.setCancelable(false);  
										startTimeoutThread();
									}
									
									// Any previous connection to this id is destroyed before a new
									// one is created with the device's user and password.
									IlnkApi.ConnDestory(mDevice.deviceId);
									P2pNodeExt mDeviceSelfInf = new P2pNodeExt();
									mDeviceSelfInf.setsID(mDevice.deviceId);

									mDeviceSelfInf.setsServer("EJTDLOATSQHYLNPAEIHXPJLKEHLTLUPNAVPGHUASSXAREESTPILSAOPDSVPFLXPHLQSQSUPELVPALPLMLKLOLNLR-$$");
									mDeviceSelfInf.setsUsr(mDevice.deviceUser);
									mDeviceSelfInf.setsPwd(mDevice.devicePwd);

									IlnkApi.ConnCreate(mDeviceSelfInf, null);
									// Clearing the flag ends the poll after this one connection
									// attempt.
									isGettingSSID = false;
								}
							});
						}
					}

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			};
		}.start();

	}




	/**
	 * Counts down once per second while the screen lives and timeoutThreadRun holds. The first
	 * pass drops the count to 119 and shows "119"; the 120th pass reaches 0, about two minutes in,
	 * stops UDP and swaps the progress dialog for a retry/cancel prompt.
	 */
	public void startTimeoutThread() {
		Log.e("TT", "startTimeoutThread");
		timeoutThreadRun = true;
		new Thread() {
			public void run() {
				int timeInterval = 120;
				while(!isFinish && timeoutThreadRun){
					timeInterval--;
					if(timeInterval <= 0){
						UDPHander.getInstance(mContext).StopListen();
						UDPHander.getInstance(mContext).kill();
						
						timeoutThreadRun = false;
						handler.post(new Runnable() {
							@Override
							public void run() {
								mDialog.dismiss();
								
								mDialog = new MaterialDialog.Builder(mContext)
								.title(R.string.prompt)
								.content(R.string.ap_set_wifi_failed_prompt)
								.positiveText(R.string.retry)
								.negativeText(R.string.cancel)
								.callback(new MaterialDialog.ButtonCallback() {
									@Override
									public void onPositive(MaterialDialog dialog) {
										// Retry relaunches WifiApmodeSetActivity with whichever of
										// contact or device this screen was given, then closes
										// this one.
										Intent intent = new Intent(WifiApmodeSetActivity2.this.mContext,
												WifiApmodeSetActivity.class);
										if(WifiApmodeSetActivity2.this.mContact != null){
											intent.putExtra("contact",WifiApmodeSetActivity2.this.mContact);
										}else if(WifiApmodeSetActivity2.this.mDevice != null){
											intent.putExtra("device",WifiApmodeSetActivity2.this.mDevice);
										}
										WifiApmodeSetActivity2.this.mContext.startActivity(intent);
										finish();
									}
									@Override
									public void onNegative(MaterialDialog dialog) {
										WifiApmodeSetActivity2.this.finish();
									}
								}).build();
								mDialog.show();

							}
						});
					}else{
						// Remaining seconds replace the dialog text only while the dialog shows,
						// posted to the main thread because the dialog is a view.
						if(mDialog != null && mDialog.isShowing()){
							final int showTime = timeInterval;
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(mDialog != null){
										mDialog.setContent(showTime + "");
									}
								}
							});

						}
					}


					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops UDP, cancels pending reconnects and sets the flags that end the countdown, status
		// and reconnect loops.
		UDPHander.getInstance(mContext).StopListen();
		UDPHander.getInstance(mContext).kill();
		mHandler.removeCallbacks(reconnectRunnable);
		isFinish = true;
		isOnlineThreadRun = false;
		if(isRegFilter){
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
	}
	/**
	 * Set only in onDestroy; the countdown and reconnectRunnable check it.
	 */
	volatile boolean isFinish = false;
	/**
	 * Set by myhandler after a successful send and cleared on success or destroy; it keeps the
	 * status loop running and lets a success be handled once.
	 */
	volatile boolean isOnlineThreadRun = false;

	/**
	 * Created with the activity on the main thread, so reconnectRunnable runs there.
	 */
	Handler mHandler = new Handler();
	Runnable reconnectRunnable = new Runnable() {
		@Override
		public void run() {
			// Uses the same connection settings as the poll's first attempt and reschedules itself
			// every 5 seconds until isFinish is set or onDestroy removes it.
			if (!isFinish) {
				IlnkApi.ConnDestory(WifiApmodeSetActivity2.this.mDevice.deviceId);
				P2pNodeExt mDeviceSelfInf = new P2pNodeExt();
				mDeviceSelfInf.setsID(WifiApmodeSetActivity2.this.mDevice.deviceId);
				mDeviceSelfInf.setsServer("EJTDLOATSQHYLNPAEIHXPJLKEHLTLUPNAVPGHUASSXAREESTPILSAOPDSVPFLXPHLQSQSUPELVPALPLMLKLOLNLR-$$");
				mDeviceSelfInf.setsUsr(WifiApmodeSetActivity2.this.mDevice.deviceUser);
				mDeviceSelfInf.setsPwd(WifiApmodeSetActivity2.this.mDevice.devicePwd);
				IlnkApi.ConnCreate(mDeviceSelfInf, null);

				mHandler.postDelayed(this, 5000);
			}
		}
	};

	/**
	 * True once the Wi-Fi setting has been sent; it changes how the next status broadcast is read.
	 */
	boolean isSetApWifi = false ;
	/**
	 * Set when the countdown starts and cleared on timeout or on an auth failure before sending,
	 * which ends the countdown.
	 */
	volatile boolean timeoutThreadRun = false;
	/**
	 * Reads "result" and "deviceId" from the message bundle; it is installed on UDPHander only in
	 * the Contact path.
	 */
	public Handler myhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle cData = msg.getData();
			int result = cData.getInt("result");
            String deviceId = cData.getString("deviceId");

			if (deviceId.equals(WifiApmodeSetActivity2.this.mContact.contactId)) {
                // result 0 for this contact counts as a delivered command. The isOnlineThreadRun
                // check keeps repeated results from starting a second loop.
                if(result == 0){
                	if(!isOnlineThreadRun){
                    	isOnlineThreadRun = true;
						Log.e("TT", "send success,start get status");
						new Thread() {
							public void run() {
								try {
									// Pauses 5 seconds before the UDP listener is stopped. Status
									// queries and local searches then repeat every 5 seconds until
									// a receiver branch or onDestroy clears isOnlineThreadRun.
									Thread.sleep(5000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								UDPHander.getInstance(mContext).StopListen();
								UDPHander.getInstance(mContext).kill();
								while (isOnlineThreadRun) {
									P2PHandler.getInstance().getFriendStatus(new String[]{WifiApmodeSetActivity2.this.mContact.contactId});
									FList.getInstance().searchLocalDevice();
									Log.e("TT", "get status....");
									try {
										Thread.sleep(5000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							};
						}.start();
                		
                	}
                }
			}
		};
	};

}
