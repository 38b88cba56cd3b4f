/*
 * onCreate copies the intent extras into fields, and initView puts them into the views, the SMTP
 * ones only when both support flags are set. Save validates the entries and copies the SMTP views
 * back into the fields while that section is visible. It then stores the address in email, opens
 * the wait dialog and calls setAlarmEmail, which sends email with the SMTP fields in one request.
 * The receiver passes setAlarmEmail to SettingReply.refused as the resend for the ACK. On the
 * final reply it closes the dialog and finishes when SettingReply.done accepts the result.
 */
package com.lannomex.device.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.p2p.core.P2PHandler;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.Contact;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;

/**
 * Sets the address the device mails its alarms to, with the SMTP account it sends from when the
 * device lets the user give one (isSurportSMTP and isSupportManual). The values come as extras from
 * AlarmSetActivity, which reads the address again when it resumes. An empty address unbinds ("0").
 */
public class ModifyBoundEmailActivity extends BaseActivity {
	Contact mContact;
	EditText et_email, et_smtp_server, et_smtp_port, et_sender_email, et_sender_pwd;
	CheckBox cb_encrypt;
	LinearLayout layout_smtp;
	TextView text_email_state, msave;
	MaterialDialog mDialog;

	/**
	 * Filled from the extras and overwritten by save only while the SMTP section is shown;
	 * setAlarmEmail sends whatever they hold.
	 */
	String sendEmail, emailRoot, emailPwd, senderEmail;
	boolean isEmailLegal, isSurportSMTP, isEmailChecked, isSupportManual;
	/**
	 * smtpport is 25 when the extra is missing. Any nonzero encrypt extra checks the box, and save
	 * sets encrypt to 1 or 0.
	 */
	int encrypt, smtpport;

	// the values sent last, for the 9998 resend
	String email;
	private boolean isRegFilter = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		mContact = (Contact) it.getSerializableExtra("contact");
		sendEmail = it.getStringExtra("sendEmail");
		emailRoot = it.getStringExtra("emailRoot");
		emailPwd = it.getStringExtra("emailPwd");
		senderEmail = it.getStringExtra("senderEmail");
		isEmailLegal = it.getBooleanExtra("isEmailLegal", true);
		isSurportSMTP = it.getBooleanExtra("isSurportSMTP", false);
		isEmailChecked = it.getBooleanExtra("isEmailChecked", false);
		isSupportManual = it.getBooleanExtra("isSupportManual", false);
		encrypt = it.getIntExtra("encrypt", 0);
		smtpport = it.getIntExtra("smtpport", 25);
		setContentView(R.layout.activity_modify_bound_email);
		regFilter();
	}

	@Override
	protected void initView() {
		et_email = (EditText) findViewById(R.id.et_email);
		layout_smtp = (LinearLayout) findViewById(R.id.layout_smtp);
		et_smtp_server = (EditText) findViewById(R.id.et_smtp_server);
		et_smtp_port = (EditText) findViewById(R.id.et_smtp_port);
		et_sender_email = (EditText) findViewById(R.id.et_sender_email);
		et_sender_pwd = (EditText) findViewById(R.id.et_sender_pwd);
		cb_encrypt = (CheckBox) findViewById(R.id.cb_encrypt);
		text_email_state = (TextView) findViewById(R.id.text_email_state);
		msave = (TextView) findViewById(R.id.save);
		msave.setOnClickListener(this);

		// The "0" that means no address is shown as an empty field, matching the mapping on save.
		if (sendEmail != null && !sendEmail.equals("0")) {
			et_email.setText(sendEmail);
		}
		// the device checked the address and could not use it
		if (isEmailChecked && !isEmailLegal) {
			text_email_state.setVisibility(View.VISIBLE);
		}
		// The SMTP section shows only when both flags are set, and save reads its fields only
		// while it is visible.
		if (isSurportSMTP && isSupportManual) {
			layout_smtp.setVisibility(View.VISIBLE);
			et_smtp_server.setText(emailRoot);
			et_smtp_port.setText(String.valueOf(smtpport));
			et_sender_email.setText(senderEmail);
			et_sender_pwd.setText(emailPwd);
			cb_encrypt.setChecked(encrypt != 0);
		}
	}

	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.SUNLUXY.ACK_RET_SET_ALARM_EMAIL");
		filter.addAction("com.SUNLUXY.RET_SET_ALARM_EMAIL");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
		isRegFilter = true;
	}

	private static boolean isEmail(String s) {
		// The whole string must match Android's email pattern.
		return Patterns.EMAIL_ADDRESS.matcher(s).matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			String address = et_email.getText().toString().trim();
			// An empty address passes, since it unbinds; anything else must be an address.
			if (!address.equals("") && !isEmail(address)) {
				T.showShort(mContext, R.string.email_format_error);
				return;
			}
			if (layout_smtp.getVisibility() == View.VISIBLE) {
				String sender = et_sender_email.getText().toString().trim();
				// With the SMTP section shown, the sender must be a valid address even when the
				// alarm address is empty.
				if (!isEmail(sender)) {
					T.showShort(mContext, R.string.email_format_error);
					return;
				}
				try {
					// A non-numeric port stops the save before any field has been changed.
					smtpport = Integer.parseInt(et_smtp_port.getText().toString().trim());
				} catch (NumberFormatException e) {
					T.showShort(mContext, R.string.check_content_format);
					return;
				}
				emailRoot = et_smtp_server.getText().toString().trim();
				senderEmail = sender;
				// The password is taken as typed, without trimming.
				emailPwd = et_sender_pwd.getText().toString();
				encrypt = cb_encrypt.isChecked() ? 1 : 0;
			}
			email = address.equals("") ? "0" : address;

			mDialog = new MaterialDialog.Builder(mContext)
					.title(R.string.loading).content(R.string.wait)
					.progress(true, 0).progressIndeterminateStyle(false).show();
			mDialog.setCanceledOnTouchOutside(false);
			// The wait dialog is shown before sending so that the replies can close it.
			setAlarmEmail();
			break;
		}
	}

	private void setAlarmEmail() {
		P2PHandler.getInstance().setAlarmEmailWithSMTP(mContact.getVisitorID(), mContact.contactPassword, email,
				smtpport, emailRoot, senderEmail, emailPwd, encrypt);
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
			int result = intent.getIntExtra("result", -1);
			if (intent.getAction().equals("com.SUNLUXY.ACK_RET_SET_ALARM_EMAIL")) {
				// setAlarmEmail resends the stored values; the dialog closes only when the code is
				// a refusal.
				if (SettingReply.refused(mContext, result, () -> setAlarmEmail())) {
					dismissDialog();
				}
			} else if (intent.getAction().equals("com.SUNLUXY.RET_SET_ALARM_EMAIL")) {
				dismissDialog();
				// The screen stays open when SettingReply.done reports failure, so the entries can
				// be corrected and saved again.
				if (SettingReply.done(mContext, result)) {
					finish();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
	}
}
