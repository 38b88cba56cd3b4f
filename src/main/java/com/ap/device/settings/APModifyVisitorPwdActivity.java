/*
 * Sets a device's visitor password. As in the admin screen, onCreate registers for user and ack
 * callbacks and fetches the user record, and onSysUser keeps it. Save changes the visitor fields
 * and sends the whole record back with a user SET. onAck closes the wait dialog on any ack, and on
 * a successful SET it rebuilds the P2P connection with the credentials already held in mDevice
 * before finishing.
 */
package com.ap.device.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.APDevice;
import com.lannomex.p2p.APListener;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;

import ilnk.lib.IlnkApi;
import ilnk.lib.bean.DevUsersBean;
import ilnk.lib.bean.P2pNodeExt;
import ilnk.lib.define.CmdDefine;

public class APModifyVisitorPwdActivity extends BaseActivity implements
		APListener.OnSysUserCallbackListener, APListener.OnAckCallbakListener {
	EditText et_pwd;

	/**
	 * Stays null until onSysUser delivers the fetched record, and Save refuses to send without it.
	 */
	DevUsersBean mDevUsersBean;

	APDevice mDevice;

	TextView msave;

	MaterialDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDevice = (APDevice) getIntent().getSerializableExtra(
				"device");
		setContentView(R.layout.ap_activity_modify_device_visitor_pwd);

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
			// Same limits as for the admin password: blank input is refused, and at most 9
			// characters are allowed.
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
			// The wait dialog is already showing, so it is closed again when the GET reply has not
			// arrived yet.
			if (mDevUsersBean == null) {
				T.showShort(mContext, R.string.operator_error);
				mDialog.dismiss();
				mDialog = null;
				return;
			}

			// The visitor name is always reset to "user", while the admin fields from the fetched
			// record are sent back unchanged.
			mDevUsersBean.setVisitorName("user");
			mDevUsersBean.setVisitorPwd(password);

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
		// Unlike the SET check below, this dismissal runs for every ack type, so any ack ends the
		// wait.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
		});
		if (cmdType == CmdDefine.CMD_SYSTEM_USER_SET) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (cmdRet == 0) {
						// This screen never changes mDevice's user or password, so the new
						// connection reuses the stored admin credentials; only the visitor
						// password on the device differs.
						IlnkApi.ConnDestory(mDevice.deviceId);
						P2pNodeExt selfInf = new P2pNodeExt();
						selfInf.setsID(mDevice.deviceId);// P2P 码
						selfInf.setsServer("EJTDLOATSQHYLNPAEIHXPJLKEHLTLUPNAVPGHUASSXAREESTPILSAOPDSVPFLXPHLQSQSUPELVPALPLMLKLOLNLR-$$");// 服务器 解析 码
						selfInf.setsUsr(mDevice.deviceUser);// 登入显示界面的用户名
						selfInf.setsPwd(mDevice.devicePwd);// 登入密码
						IlnkApi.ConnCreate(selfInf, null);
						T.showShort(mContext, R.string.operator_success);
						APModifyVisitorPwdActivity.this.finish();
					} else {
						T.showShort(mContext, R.string.operator_error);
					}
				}
			});
		}
	}
}
