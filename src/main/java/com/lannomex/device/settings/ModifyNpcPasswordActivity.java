/*
 * Save validates the three fields, opens the wait dialog and sends the old and new password. The
 * receiver handles the ACK codes itself and, on a final result of 0, calls onPasswordChanged. That
 * method stores the new password in mContact, passes the contact to FList.update and saveToServer,
 * and broadcasts it. It then either finishes or, with isCheckNet, sends a settings query whose
 * RET_GET_NET_TYPE reply ends the flow. isGettingNetType gates that query's ACK resend and its
 * reply, and a type of 0 offers the Wi-Fi screen before finishing.
 */
package com.lannomex.device.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.p2p.core.P2PHandler;
import com.lannomex.XSetWifiActivity;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.AccountPersist;
import com.lannomex.db.Contact;
import com.lannomex.network.ModifyDeviceRequest;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;

/**
 * Screen for changing the device password: the device checks the old one. On success the contact
 * keeps the new password (device list, device server) and refresh.contants carries it to the
 * screens that hold the contact. With isCheckNet (a device just added) the net type is read with
 * the new password, and a wired device is offered the Wi-Fi set-up.
 */
public class ModifyNpcPasswordActivity extends BaseActivity {
	EditText et_old_pwd, et_new_pwd, et_re_new_pwd;

	TextView msave;

	Contact mContact;

	MaterialDialog mDialog;

	/**
	 * The passwords of the last save, reused by the 9998 resend and stored into the contact on
	 * success.
	 */
	String old_pwd, new_pwd;

	// the device was just added (AddDeviceActivity2)
	boolean isCheckNet = false;
	/**
	 * True from sending the net type query until its reply is taken, so replies to queries not
	 * made here are ignored.
	 */
	boolean isGettingNetType = false;
	private boolean isRegFilter = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContact = (Contact) getIntent().getSerializableExtra("contact");
		isCheckNet = getIntent().getBooleanExtra("isCheckNet", false);
		setContentView(R.layout.activity_modify_npc_password);
		regFilter();
	}

	@Override
	protected void initView() {
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_re_new_pwd = (EditText) findViewById(R.id.et_re_new_pwd);
		msave = (TextView) findViewById(R.id.save);
		msave.setOnClickListener(this);
	}

	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.SUNLUXY.ACK_RET_SET_DEVICE_PASSWORD");
		filter.addAction("com.SUNLUXY.RET_SET_DEVICE_PASSWORD");
		filter.addAction("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS");
		filter.addAction("com.SUNLUXY.RET_GET_NET_TYPE");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
		isRegFilter = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			old_pwd = et_old_pwd.getText().toString();
			new_pwd = et_new_pwd.getText().toString();
			// Only emptiness is tested on the trimmed text. The passwords are sent untrimmed, and
			// the repeat must equal the new one exactly.
			if ("".equals(old_pwd.trim())) {
				T.showShort(mContext, R.string.input_old_device_pwd);
				return;
			} else if ("".equals(new_pwd.trim())) {
				T.showShort(mContext, R.string.input_new_device_pwd);
				return;
			} else if (!new_pwd.equals(et_re_new_pwd.getText().toString())) {
				T.showShort(mContext, R.string.error_pwd_inconsistence);
				return;
			}

			mDialog = new MaterialDialog.Builder(mContext)
					.title(R.string.loading).content(R.string.wait)
					.progress(true, 0).progressIndeterminateStyle(false).show();
			mDialog.setCanceledOnTouchOutside(false);
			// The typed old password goes with this request instead of the stored contactPassword.
			P2PHandler.getInstance().setDevicePassword(mContact.getVisitorID(), old_pwd, new_pwd);
			break;
		}
	}

	private void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private void onPasswordChanged() {
		// Set first, so FList, the server save, the broadcast and the net type query all use the
		// new password.
		mContact.contactPassword = new_pwd;
		FList.getInstance().update(mContact);
		// to the device server, once more on an error
		saveToServer(true);
		Intent refresh = new Intent();
		refresh.setAction("com.SUNLUXY.refresh.contants");
		refresh.putExtra("contact", mContact);
		mContext.sendBroadcast(refresh);

		if (isCheckNet) {
			isGettingNetType = true;
			// The wait dialog stays open until the net type reply closes it.
			P2PHandler.getInstance().getNpcSettings(mContact.getVisitorID(), mContact.contactPassword);
		} else {
			dismissDialog();
			T.showShort(mContext, R.string.modify_pwd_success);
			finish();
		}
	}

	/**
	 * A first call with true makes one more call with false on error, so at most two attempts are
	 * made; success is only logged.
	 */
	private void saveToServer(final boolean retry) {
		new ModifyDeviceRequest().execute(AccountPersist.threeNum, mContact.contactId, mContact.contactName, "",
				mContact.contactPassword, new ModifyDeviceRequest.Callback() {
					@Override
					public void onSuccess() {
						Log.e("my", "modify device pwd to server success.");
					}

					@Override
					public void onError(int code) {
						if (retry) {
							saveToServer(false);
						}
					}
				});
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.SUNLUXY.ACK_RET_SET_DEVICE_PASSWORD")) {
				int result = intent.getIntExtra("result", -1);
				// 9999: the old password is not the device's
				if (result == 9999) {
					dismissDialog();
					T.showShort(mContext, R.string.old_pwd_error);
				} else if (result == 9998) {
					Log.e("my", "net error resend:set device password");
					P2PHandler.getInstance().setDevicePassword(mContact.getVisitorID(), old_pwd, new_pwd);
				} else if (result == 9996) {
					dismissDialog();
					T.showShort(mContext, R.string.no_permission);
				}
			} else if (intent.getAction().equals("com.SUNLUXY.RET_SET_DEVICE_PASSWORD")) {
				// 0 means changed; any other result leaves the contact untouched.
				if (intent.getIntExtra("result", -1) == 0) {
					onPasswordChanged();
				} else {
					dismissDialog();
					T.showShort(mContext, R.string.operator_error);
				}
			} else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS")) {
				// Only a 9998 while the query is pending resends it; other codes are ignored.
				if (isGettingNetType && intent.getIntExtra("result", -1) == 9998) {
					P2PHandler.getInstance().getNpcSettings(mContact.getVisitorID(), mContact.contactPassword);
				}
			} else if (intent.getAction().equals("com.SUNLUXY.RET_GET_NET_TYPE")) {
				// Replies for other devices, or after the query has finished, are dropped.
				if (!isGettingNetType || !mContact.contactId.equals(intent.getStringExtra("contactId"))) {
					return;
				}
				// Cleared first so that a repeated reply does nothing more.
				isGettingNetType = false;
				dismissDialog();
				// a wired device: its Wi-Fi network is set next
				if (intent.getIntExtra("type", -1) == 0) {
					new MaterialDialog.Builder(mContext)
							.limitIconToDefaultSize()
							.title(R.string.modify_pwd_success)
							.content(R.string.add_device_prompt9)
							.positiveText(R.string.sure)
							.negativeText(R.string.cancel)
							.callback(new MaterialDialog.ButtonCallback() {
								@Override
								public void onPositive(MaterialDialog dialog) {
									// The screen closes on either button, and OK first opens
									// XSetWifiActivity with the updated contact.
									Intent netSet = new Intent(mContext, XSetWifiActivity.class);
									netSet.putExtra("contact", mContact);
									mContext.startActivity(netSet);
									finish();
								}

								@Override
								public void onNegative(MaterialDialog dialog) {
									finish();
								}
							}).show().setCanceledOnTouchOutside(false);
				} else {
					T.showShort(mContext, R.string.modify_pwd_success);
					finish();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isRegFilter) {
			// Unregistered only if regFilter ran, and at most once.
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
	}
}
