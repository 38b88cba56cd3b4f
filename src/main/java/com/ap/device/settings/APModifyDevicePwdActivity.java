/*
 * Changes a device's admin password. onCreate registers this activity for user and ack callbacks
 * and asks the device for its user record, and onSysUser stores that record. Save writes the new
 * admin password into the record and sends the whole record back with a user SET. When onAck
 * reports success, the credentials are uploaded to the server (retrying once), the device is saved
 * to APList, and its P2P connection is rebuilt with the new password. The flow then splits on the
 * intent flags: devices found by a LAN search finish, or offer Wi-Fi setup if wired, while all
 * others are also rebooted.
 */
package com.ap.device.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lannomex.XSetWifiActivity;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.db.AccountPersist;
import com.lannomex.network.ModifyDeviceRequest;
import com.lannomex.p2p.APList;
import com.lannomex.p2p.APListener;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.DevUsersBean;
import ilnk.lib.bean.P2pNodeExt;
import ilnk.lib.define.CmdDefine;

public class APModifyDevicePwdActivity extends BaseActivity implements
		APListener.OnSysUserCallbackListener, APListener.OnAckCallbakListener {
	EditText et_pwd;

	/**
	 * User record from onSysUser. It stays null until that reply arrives, and Save refuses to send
	 * while it is null.
	 */
	DevUsersBean mDevUsersBean;

	APDevice mDevice;

	TextView msave;

	MaterialDialog mDialog;
	
	//标记设备的来源
	boolean isCheckNet = false;//是否是添加搜索到的局域网设备
	boolean isWired = false;//是否是有线设备
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mDevice = (APDevice) getIntent().getSerializableExtra("device");
		isCheckNet = getIntent().getBooleanExtra("isCheckNet", false);
		isWired = getIntent().getBooleanExtra("isWired", false);

		setContentView(R.layout.ap_activity_modify_device_pwd);


		// Registered before the GET is sent, so the user record reaches this activity.
		APListener.setOnSysUserCallbackListener(this);
		APListener.setOnAckCallbakListener(this);

		// 获取管理员的用户名密码
		IlnkApi.CmdExcute(mDevice.deviceId, 255,
				CmdDefine.CMD_SYSTEM_USER_GET, null);
	
	}

	@Override
	protected void initView() {
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		msave = (TextView) findViewById(R.id.save);
		msave.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			String password = et_pwd.getText().toString();
			// Whitespace-only input is refused, but otherwise the password is kept as typed,
			// spaces included. Lengths 1 to 9 pass, so "abc123" is sent and "abcdefghij" (10
			// characters) is refused.
			if ("".equals(password.trim())) {
				T.showShort(mContext, R.string.input_visitor_pwd);
				return;
			} else if (password.length() > 9) {
				T.showShort(mContext, R.string.visitor_pwd_to_long);
				return;
			}

			mDialog = new MaterialDialog.Builder(mContext)
					.title(R.string.loading).content(R.string.wait)
					.progress(true, 0).progressIndeterminateStyle(false).show();
			mDialog.setCanceledOnTouchOutside(false);

			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					Log.e("my", "onDismiss");
				}
			});
			// The wait dialog is already showing, so it is closed again here when no user record
			// has arrived yet, for example when Save is pressed before the GET reply.
			if (mDevUsersBean == null) {
				T.showShort(mContext, R.string.operator_error);
				mDialog.dismiss();
				mDialog = null;
				return;
			}
			// Set before the SET is sent, so onAck, the server request and the reconnect all read
			// the new password from mDevice.
			mDevice.devicePwd = password;// 记录管理员密码
			mDevUsersBean.setAdminPwd(password);

			// The whole record goes back, so the visitor fields fetched from the device are resent
			// unchanged and only the admin password differs.
			IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_SYSTEM_USER_SET, mDevUsersBean);
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSysUser(String did, DevUsersBean userBean) {
		mDevUsersBean = userBean;
	}

	@Override
	public void onAck(String did, int gwChannel, int cmdType, final int cmdRet) {
		Log.e("my", "onAck:" + cmdType +" "+ cmdRet);
		// Only the ack of the user SET is handled; the wait dialog is closed before success or
		// failure is dealt with.
		if (cmdType == CmdDefine.CMD_SYSTEM_USER_SET) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					// On success the server update and the device-side steps below run one after
					// the other, without waiting for the server result.
					if (cmdRet == 0) {
						//保存管理密码到云服务器
						new ModifyDeviceRequest().execute(AccountPersist.threeNum,mDevice.deviceId, mDevice.deviceName, mDevice.deviceUser, mDevice.devicePwd, new ModifyDeviceRequest.Callback() {
							@Override
							public void onSuccess() {
								Log.e("my", "modify device pwd to server success.");
							}

							// A failed server update is retried once; an error from the retry is
							// dropped.
							@Override
							public void onError(int code) {
								//再重试一次
								new ModifyDeviceRequest().execute(AccountPersist.threeNum,mDevice.deviceId, mDevice.deviceName, mDevice.deviceUser, mDevice.devicePwd, new ModifyDeviceRequest.Callback() {
									@Override
									public void onSuccess() {
										Log.e("my", "modify device pwd to server success.");
									}

									@Override
									public void onError(int code) {
									}
								});
							}
						});
						
						//保存设备到数据库，并建立p2p连接
						//设备来自局域网搜索
						if(isCheckNet){
							// The device is stored with its new password. The old connection,
							// opened with the old credentials, is then destroyed, and a new one is
							// built from mDevice.
							APList.getInstance().update(mDevice);
							// 开始连接设备
							IlnkApi.ConnDestory(mDevice.deviceId);
							P2pNodeExt selfInf = new P2pNodeExt();
							selfInf.setsID(mDevice.deviceId);// P2P 码
							selfInf.setsServer("EJTDLOATSQHYLNPAEIHXPJLKEHLTLUPNAVPGHUASSXAREESTPILSAOPDSVPFLXPHLQSQSUPELVPALPLMLKLOLNLR-$$");// 服务器 解析 码
							selfInf.setsUsr(mDevice.deviceUser);// 登入显示界面的用户名
							selfInf.setsPwd(mDevice.devicePwd);// 登入密码
							IlnkApi.ConnCreate(selfInf, null);
							
							//如果是有线设备,保存完之后,不能跳出，需要提示用户输入设备连接的无线信号名以及密码.
							if(isWired){
								// Wired devices found on the LAN stay on this screen behind a
								// dialog: OK opens XSetWifiActivity with the device and closes
								// this activity, and Cancel only closes it.
								new MaterialDialog.Builder(mContext)
								.limitIconToDefaultSize()
								.title(R.string.modify_pwd_success)
								.content(R.string.add_device_prompt9)
								.positiveText(R.string.sure)
								.negativeText(R.string.cancel)
								.callback(new MaterialDialog.ButtonCallback() {

									@Override
									public void onPositive(MaterialDialog dialog) {
										Intent netSet = new Intent(
												mContext,
												XSetWifiActivity.class);
										netSet.putExtra("device",
												mDevice);
										mContext.startActivity(netSet);
										APModifyDevicePwdActivity.this.finish();
									}

									@Override
									public void onNeutral(MaterialDialog dialog) {
									}

									@Override
									public void onNegative(MaterialDialog dialog) {
										APModifyDevicePwdActivity.this
												.finish();
									}
								}).show().setCanceledOnTouchOutside(false);
							}else{
								APModifyDevicePwdActivity.this.finish();
							}
							
						}else{
							// Devices not found by a LAN search get a reboot command before the
							// reconnect; nothing waits for that command's ack.
							IlnkApi.CmdExcute(mDevice.deviceId, 255, CmdDefine.CMD_SYSTEM_REBOOT, null);
							
							APList.getInstance().update(mDevice);
							
							IlnkApi.ConnDestory(mDevice.deviceId);
							P2pNodeExt selfInf = new P2pNodeExt();
							selfInf.setsID(mDevice.deviceId);// P2P 码
							selfInf.setsServer("EJTDLOATSQHYLNPAEIHXPJLKEHLTLUPNAVPGHUASSXAREESTPILSAOPDSVPFLXPHLQSQSUPELVPALPLMLKLOLNLR-$$");// 服务器 解析 码
							selfInf.setsUsr(mDevice.deviceUser);// 登入显示界面的用户名
							selfInf.setsPwd(mDevice.devicePwd);// 登入密码
							IlnkApi.ConnCreate(selfInf, null);
							APModifyDevicePwdActivity.this.finish();
							T.showShort(mContext, R.string.operator_success);
						}
						
		
					} else {
						T.showShort(mContext, R.string.operator_error);
					}
				}
			});
		}
	}
}
