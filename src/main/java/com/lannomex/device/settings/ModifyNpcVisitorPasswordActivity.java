/*
 * Lets the user enter a new visitor password and sends it to the device with the contact's stored
 * password, waiting behind a modal progress dialog. Two broadcasts drive the rest. The ACK
 * broadcast goes to SettingReply.refused, which resends on 9998 or ends the wait on a refusal. The
 * result broadcast closes the dialog and finishes the screen when the result is 0. The receiver is
 * registered in onCreate and unregistered in onDestroy, guarded by isRegFilter.
 */
package com.lannomex.device.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.p2p.core.P2PHandler;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.Contact;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;

/**
 * Screen for setting the visitor password of a device, sent with the contact's (admin) password.
 * A contact that holds only the visitor password is refused by the device (9996).
 */
public class ModifyNpcVisitorPasswordActivity extends BaseActivity {
	EditText et_pwd;

	TextView msave;

	/**
	 * Read from the "contact" extra; its visitor ID and contactPassword go with the first request
	 * and with every resend.
	 */
	Contact mContact;

	MaterialDialog mDialog;

	/**
	 * Kept in a field so a 9998 resend sends the same text the user submitted, even if the input
	 * field has changed since.
	 */
	String visitor_pwd;

	private boolean isRegFilter = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContact = (Contact) getIntent().getSerializableExtra("contact");
		setContentView(R.layout.activity_modify_npc_visitor_password);
		regFilter();
	}

	@Override
	protected void initView() {
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		msave = (TextView) findViewById(R.id.save);
		msave.setOnClickListener(this);
	}

	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.SUNLUXY.ACK_RET_SET_VISITOR_DEVICE_PASSWORD");
		filter.addAction("com.SUNLUXY.RET_SET_VISITOR_DEVICE_PASSWORD");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 a runtime receiver must declare whether it is exported;
			// RECEIVER_NOT_EXPORTED keeps other apps from delivering to it.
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
			visitor_pwd = et_pwd.getText().toString();
			// Only the blank test trims; the length check and the value sent use the raw text, so
			// "  12" goes out as four characters.
			if ("".equals(visitor_pwd.trim())) {
				T.showShort(mContext, R.string.input_visitor_pwd);
				return;
			} else if (visitor_pwd.length() > 9) {
				T.showShort(mContext, R.string.visitor_pwd_to_long);
				return;
			}

			mDialog = new MaterialDialog.Builder(mContext)
					.title(R.string.loading).content(R.string.wait)
					.progress(true, 0).progressIndeterminateStyle(false).show();
			// Touching outside cannot close the dialog; only dismissDialog does, after a refusal
			// or a result.
			mDialog.setCanceledOnTouchOutside(false);
			P2PHandler.getInstance().setVisitorDevicePassword(mContact.getVisitorID(), mContact.contactPassword,
					visitor_pwd);
			break;
		}
	}

	private void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.SUNLUXY.ACK_RET_SET_VISITOR_DEVICE_PASSWORD")) {
				// A true return means the device refused and no result will follow, so the dialog
				// must close here. On 9998 the lambda resends with the saved visitor_pwd and the
				// dialog stays up.
				if (SettingReply.refused(mContext, intent.getIntExtra("state", -1), () -> P2PHandler.getInstance()
						.setVisitorDevicePassword(mContact.getVisitorID(), mContact.contactPassword, visitor_pwd))) {
					dismissDialog();
				}
			} else if (intent.getAction().equals("com.SUNLUXY.RET_SET_VISITOR_DEVICE_PASSWORD")) {
				dismissDialog();
				// A missing extra reads as -1, so it is treated as a failure and the screen stays
				// open for another try.
				if (intent.getIntExtra("result", -1) == 0) {
					T.showShort(mContext, R.string.operator_success);
					finish();
				} else {
					T.showShort(mContext, R.string.operator_error);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag stops a second unregister, which would throw.
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
	}
}
