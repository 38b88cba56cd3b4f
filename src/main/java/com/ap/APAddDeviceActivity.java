/*
 * Collects a device's name, id, username and password, either to add a new device or to edit one
 * already stored. In add mode the fields are checked, a P2P connection is opened through IlnkApi
 * and the device is kept in nextDevice. The registered receiver then handles connection status
 * broadcasts for that id, and on successful login it asks for the device's Wi-Fi settings. The
 * reply comes back through APListener to onWifiSettingGet, which inserts the device into APList
 * and may open APAddDeviceActivity2. In edit mode, changed values go to the server through
 * ModifyDeviceRequest; on success the list entry is updated, the connection rebuilt and a refresh
 * broadcast sent.
 */
package com.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lannomex.WifiApmodeSetActivity;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.db.AccountPersist;
import com.lannomex.global.App;
import com.lannomex.network.ModifyDeviceRequest;
import com.lannomex.p2p.APList;
import com.lannomex.p2p.APListener;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.NetWifiBean;
import ilnk.lib.bean.NetWiredBean;
import ilnk.lib.bean.P2pNodeExt;
import ilnk.lib.define.CmdDefine;
import ilnk.lib.define.IlnkConstant;

public class APAddDeviceActivity extends BaseActivity implements APListener.OnWifiCallbakListener {

	EditText edit_name, edit_username,edit_id,edit_pwd;

	TextView text_button_next,text_title;
	TextView text_offline;
	/**
	 * Id passed by the caller; it only pre-fills the id field in add mode.
	 */
	String deviceId = "";
	/**
	 * Pending device in add mode, set only by addDevice; status broadcasts and Wi-Fi replies act
	 * only once it is set.
	 */
	APDevice nextDevice;
	boolean isCancelDialog;
	/**
	 * Set by regFilter so that onDestroy unregisters the receiver only if it was registered.
	 */
	boolean isRegFilter;
	/**
	 * A non-null value from the "device" extra switches the screen to edit mode.
	 */
	APDevice modifyDevice = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceId = this.getIntent().getStringExtra("deviceId");
		modifyDevice = (APDevice) getIntent().getSerializableExtra("device");
		// Routes APListener Wi-Fi callbacks, including onWifiSettingGet, to this activity.
		APListener.setOnWifiCallbakListener(this);
		setContentView(R.layout.ap_activity_add_device);
		regFilter();
	}

	public void regFilter() {
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("com.SUNLUXY.refresh.apcontants");
		// From Android 13 an exported flag can be passed; RECEIVER_NOT_EXPORTED takes only
		// broadcasts sent from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, localIntentFilter);
		}
		isRegFilter = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_button_next:
			addDevice();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void initView() {
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_username = (EditText) findViewById(R.id.edit_username);
		edit_id = (EditText) findViewById(R.id.edit_id);
		edit_pwd= (EditText) findViewById(R.id.edit_pwd);
		edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		text_title = (TextView) findViewById(R.id.text_title);
		text_button_next = (TextView) findViewById(R.id.text_button_next);
		text_button_next.setOnClickListener(this);
		text_offline = (TextView) findViewById(R.id.text_offline);
		// Edit mode shows the stored values and labels the button as save; add mode fills only the
		// id.
		if (modifyDevice != null) {
			text_button_next.setText(R.string.save);
			text_title.setText(R.string.modify_device);
			edit_name.setText(modifyDevice.deviceName);
			edit_id.setText(modifyDevice.deviceId);
			edit_username.setText(modifyDevice.deviceUser);
			edit_pwd.setText(modifyDevice.devicePwd);
		} else {
			text_button_next.setText(R.string.next);
			text_title.setText(R.string.add_device);
			edit_id.setText(deviceId);
		}
	}

	/**
	 * Shared by the progress dialog from addDevice, the offline choice dialog and the Wi-Fi reply
	 * handler; it is set to null after dismissal so later handlers see no dialog.
	 */
	MaterialDialog mDialog;
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.SUNLUXY.refresh.apcontants")) {
				String did = intent.getStringExtra("did");
				int status = intent.getIntExtra("status", -1);
				// Only statuses for the pending device's id are handled; broadcasts for other
				// devices are ignored.
				if (nextDevice != null && did.equals(nextDevice.deviceId)) {
					if (status == IlnkConstant.PPPP_STATUS_USER_AUTHED_SUCCESS) {
						// Login succeeded: request the device's Wi-Fi settings, and the answer
						// arrives in onWifiSettingGet.
						IlnkApi.CmdExcute(nextDevice.deviceId, 0xff, CmdDefine.CMD_NET_WIFISETTING_GET, null);
					} else if (status == IlnkConstant.PPPP_STATUS_USER_AUTH_FAILED) {
						if(mDialog != null){
							mDialog.dismiss();
							mDialog = null;
						}
						T.showShort(mContext, R.string.error_device_pwd);
					} else if (status == IlnkConstant.PPPP_STATUS_NOT_ONLINE) {
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
						mDialog = new MaterialDialog.Builder(mContext).title(R.string.choose_offline_add_type_prompt)
								.customView(R.layout.dialog_add_device_choose, true).build();
						((TextView)mDialog.getCustomView().findViewById(R.id.text_smart_link)).setTextColor(Color.LTGRAY);
						ImageView image_ap_mode = (ImageView)mDialog.getCustomView().findViewById(R.id.image_ap_mode);
						image_ap_mode.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
								Intent apmodeSetWifi = new Intent(mContext, WifiApmodeSetActivity.class);
								apmodeSetWifi.putExtra("device", nextDevice);
								mContext.startActivity(apmodeSetWifi);
								APAddDeviceActivity.this.finish();
							}
						});
						mDialog.show();
					} else if (status == IlnkConstant.PPPP_STATUS_INVALID_ID) {
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
						T.showShort(mContext, R.string.error_device_invalid_id);
					}
				}

			}
		}
	};

	/**
	 * Kept as a field so the request callback below can read the password.
	 */
	private String input_pwd = "";

	private boolean addDevice() {
		final String input_id = edit_id.getText().toString();
		final String input_name = edit_name.getText().toString();
		final String input_username = edit_username.getText().toString();
		input_pwd = edit_pwd.getText().toString();
		// Fields are checked in the order name, id, username, password; the first one that is
		// empty or only whitespace shows a message and stops the add.
		if (input_name != null && input_name.trim().equals("")) {
			T.showShort(mContext, R.string.error_empty_device_name);
			return false;
		} else if(input_id != null && input_id.trim().equals("")) {
			T.showShort(mContext, "AP Please input device did");
			return false;
		}else if(input_username != null && input_username.trim().equals("")) {
			T.showShort(this, "AP Please input device username");
			return false;
		}else if(input_pwd != null && input_pwd.trim().equals("")) {
			T.showShort(this, R.string.error_empty_device_pwd);
			return false;
		}
		if (modifyDevice != null) {
			mDialog = new MaterialDialog.Builder(mContext).title(R.string.loading).content(R.string.wait).progress(true, 0)
					.progressIndeterminateStyle(false).show();
			mDialog.setCanceledOnTouchOutside(false);
			// The id field is not compared, so unchanged name, user and password close the screen
			// without a server request.
			if(modifyDevice.deviceName.equals(input_name)
					&& modifyDevice.deviceUser.equals(input_username)
					&& modifyDevice.devicePwd.equals(input_pwd)){
				mDialog.dismiss();
				finish();
			}else{
				new ModifyDeviceRequest().execute(AccountPersist.threeNum, modifyDevice.deviceId, input_name, input_username,
						input_pwd, new ModifyDeviceRequest.Callback() {
					@Override
					public void onSuccess() {
						// The stored object and APList entry are updated first, then the
						// connection is destroyed and recreated so the new credentials are used.
						mDialog.dismiss();
						modifyDevice.deviceName = input_name;
						modifyDevice.deviceUser = input_username;
						modifyDevice.devicePwd = input_pwd;
						APList.getInstance().update(modifyDevice);
						IlnkApi.ConnDestory(modifyDevice.deviceId);
						P2pNodeExt selfInf = new P2pNodeExt();
						selfInf.setsID(modifyDevice.deviceId);
						selfInf.setsServer("EJTDLOATSQHYLNPAEIHXPJLKEHLTLUPNAVPGHUASSXAREESTPILSAOPDSVPFLXPHLQSQSUPELVPALPLMLKLOLNLR-$$");
						selfInf.setsUsr(modifyDevice.deviceUser);
						selfInf.setsPwd(modifyDevice.devicePwd);
						IlnkApi.ConnCreate(selfInf, null);

						// Tells other screens to reload their device lists.
						Intent refreshContans = new Intent();
						refreshContans.setAction("com.SUNLUXY.refresh.contants");
						mContext.sendBroadcast(refreshContans);

						finish();
						Log.e("my", "modify device from server success.");
					}

					@Override
					public void onError(int errCode) {
						// On failure the dialog closes but the screen stays open for another try,
						// and the error code is appended to the message.
						mDialog.dismiss();
						T.showLong(App.application, App.application.getResources().getString(R.string.operator_error) + errCode);
						Log.e("my", "error modify device:" + errCode);
					}
				});
			}
		} else {
			// A device that APList already reports for this id is refused before any connection is
			// made.
			if (APList.getInstance().isExist(input_id) != null) {
				T.showShort(mContext, R.string.error_device_already_exist);
				return false;
			}
			mDialog = new MaterialDialog.Builder(mContext).title(R.string.loading).content(R.string.wait).progress(true, 0)
					.progressIndeterminateStyle(false).show();
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			final APDevice device = new APDevice();
			device.deviceName = input_name;
			// Dashes are stripped, e.g. "ABCD-123456-EFGHI" becomes "ABCD123456EFGHI".
			device.deviceId = input_id.replace("-", "");
			device.deviceUser = input_username;
			device.devicePwd = input_pwd;
			device.activeUser = AccountPersist.threeNum;

			// Any earlier connection for this id is dropped, so the new one logs in with the
			// entered credentials; its status comes back through mReceiver.
			IlnkApi.ConnDestory(device.deviceId);
			P2pNodeExt selfInf = new P2pNodeExt();
			selfInf.setsID(device.deviceId);
			selfInf.setsServer("EJTDLOATSQHYLNPAEIHXPJLKEHLTLUPNAVPGHUASSXAREESTPILSAOPDSVPFLXPHLQSQSUPELVPALPLMLKLOLNLR-$$");
			selfInf.setsUsr(device.deviceUser);
			selfInf.setsPwd(device.devicePwd);
			IlnkApi.ConnCreate(selfInf, null);

			nextDevice = device;
		}
		// True means the add or modify was started, not that it finished.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
	}

	@Override
	public void onWifiScanResult(String did, int channel, String wifissid, String wifimac, int wifikey, int wifiquality, int wifienctype,
			int wifichannel, int finished, int total_page) {
	}

	@Override
	public void onWifiSettingGet(String did, int channel, int result, final NetWifiBean res_payload) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Acts only while the progress dialog is still up, so a reply that arrives after a
				// failure or offline dialog has dismissed it is ignored.
				if (mDialog != null && mDialog.isShowing()) {
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					String ssid = res_payload.getSsid();
					// With id "ABCD123456EFGHI" this compares the SSID against "MEYE_123456"; on a
					// match the device is also handed to APAddDeviceActivity2 as wired and online,
					// and in both cases it is inserted into APList and the screen closes.
					if(ssid.equals("MEYE_"+getAPDeviceNumberID(nextDevice.deviceId))){
						Intent addDevice2 = new Intent(mContext, APAddDeviceActivity2.class);
						addDevice2.putExtra("device", nextDevice);
						addDevice2.putExtra("isWired", true);
						addDevice2.putExtra("isOnline", true);
						mContext.startActivity(addDevice2);
						APList.getInstance().insert(nextDevice);
						finish();
					}else{
						APList.getInstance().insert(nextDevice);
						finish();
					}
				}
			}
		});
	}

	@Override
	public void onWiredGet(String did, int channel, int result, NetWiredBean res_payload) {
	}

	@Override
	public void onAck(String did, int channel, int cmd_id, int result) {
	}
	
	// Returns the run of digits that follows the four-character prefix of the device id
	public String getAPDeviceNumberID(String deviceID){
		int subBeginIndex = 4;
		int subEndIndex = 4;
		// Trace for "ABCD123456EFGHI": indexes 4 to 9 are digits, index 10 is 'E' at i = 6, so the
		// end becomes 10 and the result is "123456".
		for(int i = 0; i < deviceID.length(); i++){
			if(subBeginIndex+i >= deviceID.length() || deviceID.charAt(subBeginIndex+i) < '0' || deviceID.charAt(subBeginIndex+i) > '9'){
				subEndIndex += i;
				break;
			}
		}
		// The id must have at least four characters; with exactly four the result is an empty
		// string.
		return deviceID.substring(subBeginIndex, subEndIndex);
	}

}
