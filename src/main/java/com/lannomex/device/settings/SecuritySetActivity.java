/*
 * Shows a device's security settings screen for the Contact passed in the launching intent, opens
 * the password-change screens and toggles automatic upgrade. onCreate registers mReceiver first,
 * then asks P2PHandler for the device settings. The replies come back as broadcasts, and the
 * receiver turns them into the checkbox image and the isOpenAutomaticUpgrade flag. A click on the
 * upgrade row sends the flag's value to the device. The acknowledgement broadcast then either
 * resends that value or flips the flag, and the receiver stays registered until onDestroy.
 */
package com.lannomex.device.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.p2p.core.P2PHandler;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.Contact;
import com.lannomex.sunluxy.R;

public class SecuritySetActivity extends BaseActivity {
	/**
	 * Device credentials: every P2PHandler call uses its visitor ID and contactPassword, and a
	 * refresh broadcast replaces it.
	 */
	Contact contact;
	RelativeLayout change_password, change_super_password, automatic_upgrade;
	ImageView img_automatic_upgrade;
	ProgressBar progressBar_automatic_upgrade;

	/**
	 * Holds the value the next click will send, not the current state. A reported state 1 sets it
	 * false, so a click sends 0; state 0 sets it true, so a click sends 1.
	 */
	boolean isOpenAutomaticUpgrade;
	/**
	 * Lets onDestroy unregister only after registration has run; unregistering a receiver that is
	 * not registered throws IllegalArgumentException.
	 */
	private boolean isRegFilter = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contact = (Contact) this.getIntent().getSerializableExtra("contact");
		setContentView(R.layout.activity_security_set);
		// The receiver is registered before the request is sent, so the settings reply cannot
		// arrive unheard.
		regFilter();
		P2PHandler.getInstance().getNpcSettings(contact.getVisitorID(),contact.contactPassword);
	}

	protected void initView() {
		change_password = (RelativeLayout) findViewById(R.id.change_password);
		change_super_password = (RelativeLayout) findViewById(R.id.change_super_password);
		automatic_upgrade = (RelativeLayout) findViewById(R.id.automatic_upgrade);
		img_automatic_upgrade = (ImageView) findViewById(R.id.img_automatic_upgrade);
		progressBar_automatic_upgrade = (ProgressBar) findViewById(R.id.progressBar_automatic_upgrade);

		change_password.setOnClickListener(this);
		change_super_password.setOnClickListener(this);
		automatic_upgrade.setOnClickListener(this);

		// Either check alone makes the super password row visible. Nothing here hides it, so
		// otherwise its visibility comes from the layout.
		if (contact.contactType == 7) {
			change_super_password.setVisibility(View.VISIBLE);
		}

		// contactId must parse as a decimal integer, or parseInt throws NumberFormatException.
		// Example: "100" shows the row, while "300" leaves it as laid out.
		if (Integer.parseInt(contact.contactId) < 256) {
			change_super_password.setVisibility(View.VISIBLE);
		}

	}

	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.SUNLUXY.refresh.contants");
		filter.addAction("com.SUNLUXY.ACK_RET_GET_AUTOMATIC_UPGRADE");
		filter.addAction("com.SUNLUXY.RET_GET_AUTOMATIC_UPGRAD");
		// From API 33 a dynamically registered receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
		isRegFilter = true;

	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.change_password:
			Intent modify_password_intent = new Intent(mContext,
					ModifyNpcPasswordActivity.class);
			modify_password_intent.putExtra("contact", contact);
			mContext.startActivity(modify_password_intent);
			break;
		case R.id.change_super_password:
			Intent modify_visitor_pw = new Intent(mContext,
					ModifyNpcVisitorPasswordActivity.class);
			modify_visitor_pw.putExtra("contact", contact);
			mContext.startActivity(modify_visitor_pw);
			break;
		case R.id.automatic_upgrade:
			// The click sends the flag but changes neither the flag nor the image; that waits for
			// the acknowledgement handled in mReceiver.
			if (isOpenAutomaticUpgrade) {
				P2PHandler.getInstance().setAutomaticUpgrade(
						contact.getVisitorID(), contact.contactPassword, 1);
			} else {
				P2PHandler.getInstance().setAutomaticUpgrade(
						contact.getVisitorID(), contact.contactPassword, 0);
			}

			break;
		}

	}

	public void onDestroy() {
		super.onDestroy();
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
	}

	/**
	 * Touches the views directly, so initView must have assigned them before any reply arrives.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.SUNLUXY.refresh.contants")) {// refresh
				contact = (Contact) intent.getSerializableExtra("contact");
			} else if (intent.getAction().equals(
					"com.SUNLUXY.RET_GET_AUTOMATIC_UPGRAD")) {
				// A missing extra gives -1, which matches neither branch: the row keeps its layout
				// visibility, but the image is still shown.
				int state = intent.getIntExtra("state", -1);
				if (state == 1) {
					automatic_upgrade.setVisibility(View.VISIBLE);
					isOpenAutomaticUpgrade = false;
					img_automatic_upgrade
							.setBackgroundResource(R.drawable.ic_checkbox_on);
				} else if (state == 0) {
					automatic_upgrade.setVisibility(View.VISIBLE);
					isOpenAutomaticUpgrade = true;
					img_automatic_upgrade
							.setBackgroundResource(R.drawable.ic_checkbox_off);
				}
				showImg_automatic_upgrade();
			} else if (intent.getAction().equals(
					"com.SUNLUXY.ACK_RET_GET_AUTOMATIC_UPGRADE")) {
				int state = intent.getIntExtra("state", -1);
				// 9998 resends the same value, which works because the click left the flag
				// unchanged.
				if (state == 9998) {

					if (isOpenAutomaticUpgrade) {
						P2PHandler.getInstance().setAutomaticUpgrade(
								contact.getVisitorID(), contact.contactPassword,
								1);
					} else {
						P2PHandler.getInstance().setAutomaticUpgrade(
								contact.getVisitorID(), contact.contactPassword,
								0);
					}
					showImg_automatic_upgrade();
				} else if (state == 9997) {
					if (isOpenAutomaticUpgrade) {
						isOpenAutomaticUpgrade = false;
						img_automatic_upgrade
								.setBackgroundResource(R.drawable.ic_checkbox_on);
					} else {
						isOpenAutomaticUpgrade = true;
						img_automatic_upgrade
								.setBackgroundResource(R.drawable.ic_checkbox_off);
					}
					showImg_automatic_upgrade();
				}
			}
		}
	};

	/**
	 * Swaps the upgrade image for the spinner; showImg_automatic_upgrade reverses this.
	 */
	public void showProgress_automatic_upgrade() {
		progressBar_automatic_upgrade.setVisibility(View.VISIBLE);
		img_automatic_upgrade.setVisibility(View.GONE);
	}

	public void showImg_automatic_upgrade() {
		progressBar_automatic_upgrade.setVisibility(View.GONE);
		img_automatic_upgrade.setVisibility(View.VISIBLE);
	}

}
