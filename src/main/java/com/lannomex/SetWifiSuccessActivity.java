/*
 * Confirms that a camera has joined Wi-Fi. onCreate adds the contact from the "contact" extra to
 * FList unless FList already holds its id. It then broadcasts the refresh action with that contact
 * so that contact lists reload. The two buttons either open the password screen for the same
 * contact or close this screen.
 */
package com.lannomex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannomex.base.BaseActivity;
import com.lannomex.db.Contact;
import com.lannomex.device.settings.ModifyNpcPasswordActivity;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;

/**
 * The camera in the "contact" extra is on Wi-Fi: it is saved (if not yet), the lists refresh, and
 * the user goes on to change its password or back to the list.
 */
public class SetWifiSuccessActivity extends BaseActivity {

	TextView text_prompt;
	TextView text_button_modify_pwd;
	TextView text_button_done;
	Contact mContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before setContentView, because BaseActivity runs initView from there and
		// initView formats the prompt with mContact.contactId.
		mContact = (Contact) getIntent().getSerializableExtra("contact");
		setContentView(R.layout.activity_set_wifi_success);
		if (FList.getInstance().isContact(mContact.contactId) == null) {
			FList.getInstance().insert(mContact);
		}
		Intent refreshContans = new Intent();
		refreshContans.setAction("com.SUNLUXY.refresh.contants");
		refreshContans.putExtra("contact", mContact);
		mContext.sendBroadcast(refreshContans);
	}

	@Override
	protected void initView() {
		text_prompt = (TextView) findViewById(R.id.text_prompt);
		text_button_modify_pwd = (TextView) findViewById(R.id.text_button_modify_pwd);
		text_button_done = (TextView) findViewById(R.id.text_button_done);
		text_button_modify_pwd.setOnClickListener(this);
		text_button_done.setOnClickListener(this);
		text_prompt.setText(getString(R.string.set_wifi_success_prompt, mContact.contactId));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_button_modify_pwd:
			Intent modifyPassword = new Intent(mContext, ModifyNpcPasswordActivity.class);
			modifyPassword.putExtra("isCheckNet", true);
			modifyPassword.putExtra("contact", mContact);
			mContext.startActivity(modifyPassword);
			// Finishing here means Back from the password screen skips this confirmation.
			finish();
			break;
		case R.id.text_button_done:
			finish();
			break;
		default:
			break;
		}
	}
}
