/*
 * Reads and sets the device clock and time zone for the Contact passed in the launching intent.
 * onCreate registers mReceiver, then requests the device time and settings. The time reply fills
 * time_text and enables the set row, and the time zone reply positions the w_urban wheel through
 * half_zone_time. A click pushes the phone's current time and the selected zone together, hiding
 * the time until a later time reply. Acknowledgements either relay a password error, resend the
 * stored request, or, after a zone success, read the time again, which restores the view.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.p2p.core.P2PHandler;
import com.lannomex.adapter.DataTimeZoneAdapter;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.Contact;
import com.lannomex.lib.wheel.WheelView;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeSetActivity extends BaseActivity {
	private Contact contact;

	RelativeLayout setting_time, setting_urban_title;
	TextView text_time,time_text;
	ProgressBar progressBar;
	/**
	 * Kept so that a 9998 resend sends the same time string as the first attempt rather than a
	 * fresh one.
	 */
	String cur_modify_time;
	WheelView  w_urban;

	private boolean isRegFilter = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contact = (Contact) this.getIntent().getSerializableExtra("contact");
		setContentView(R.layout.activity_time_set);
		regFilter();
		P2PHandler.getInstance().getDeviceTime(contact.getVisitorID(),
				contact.contactPassword);
		P2PHandler.getInstance().getNpcSettings(contact.getVisitorID(),
				contact.contactPassword);
	}

	protected void initView() {
		setting_time = (RelativeLayout) findViewById(R.id.setting_time);
		time_text = (TextView) findViewById(R.id.time_text);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Stays disabled until the first RET_GET_TIME reply, so no set request can go out before
		// the device has answered.
		setting_time.setEnabled(false);
		setting_time.setOnClickListener(this);

		w_urban = (WheelView) findViewById(R.id.w_urban);

		// half_zone_time has 30 entries, so the lookup in onClick throws
		// ArrayIndexOutOfBoundsException for any wheel position of 30 or more.
		DataTimeZoneAdapter adapter = new DataTimeZoneAdapter(mContext, -11,12);
		w_urban.setViewAdapter(adapter);
		// Lets the wheel wrap from its last item back to its first.
		w_urban.setCyclic(true);

		setting_urban_title = (RelativeLayout) findViewById(R.id.setting_urban_title);
		text_time = (TextView) findViewById(R.id.text_time);
	}

	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.SUNLUXY.ACK_RET_GET_TIME");
		filter.addAction("com.SUNLUXY.RET_GET_TIME");
		filter.addAction("com.SUNLUXY.RET_GET_TIME_ZONE");
		filter.addAction("com.SUNLUXY.ACK_RET_SET_TIME_ZONE");
		filter.addAction("com.SUNLUXY.ACK_RET_SET_TIME");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
		isRegFilter = true;
	}

	// maps a wheel position to the time zone value the device uses
	int[] half_zone_time = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 29, 8, 9, 10, 11,
			12, 13, 14, 25, 15, 26, 16, 24, 17, 27, 18, 19, 20, 28, 21, 22, 23 };
	/**
	 * Wheel position of the last set request. The 9998 time zone acknowledgement resends the value
	 * at this position, so moving the wheel in the meantime does not change the retry.
	 */
	int current_urban;


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_time:
			// Spinner shown and row disabled; only the next RET_GET_TIME undoes this, and that
			// reply follows the 9997 time zone acknowledgement.
			progressBar.setVisibility(View.VISIBLE);
			time_text.setVisibility(View.GONE);
			setting_time.setEnabled(false);
			text_time.setVisibility(View.GONE);

			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			// Minute precision, in the phone's default time zone and locale; seconds are not sent.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			cur_modify_time = formatter.format(curDate);

			P2PHandler.getInstance().setDeviceTime(contact.getVisitorID(),
					contact.contactPassword, cur_modify_time);

			current_urban = w_urban.getCurrentItem();
			// Example: position 8 logs and sends 29, and position 16 sends 25.
			Log.e("current_urban","current_urban="+current_urban+"half_zone_time[current_urban]="+half_zone_time[current_urban]);
			P2PHandler.getInstance().setTimeZone(contact.getVisitorID(),
					contact.contactPassword,half_zone_time[current_urban]);

			break;

		default:
			break;
		}
	}

	/**
	 * Unregisters only if regFilter ran, because unregistering a receiver that is not registered
	 * throws IllegalArgumentException.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
	}
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.SUNLUXY.RET_GET_TIME")) {
				String time = intent.getStringExtra("time");
				time_text.setText(time);
				progressBar.setVisibility(View.GONE);
				time_text.setVisibility(View.VISIBLE);
				setting_time.setEnabled(true);
				text_time.setVisibility(View.VISIBLE);

			} else if (intent.getAction().equals(
					"com.SUNLUXY.ACK_RET_GET_TIME")) {//ack  reset p2p net
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					//password error
					Intent intent_password_error = new Intent();
					intent_password_error
							.setAction("com.SUNLUXY.CONTROL_SETTING_PWD_ERROR");
					mContext.sendBroadcast(intent_password_error);
				} else if (result == 9998) {
					// Resends the read with the same credentials; nothing here limits how often
					// this repeats.
					Log.e("my", "net error resend:get npc time");
					P2PHandler.getInstance().getDeviceTime(contact.getVisitorID(),
							contact.contactPassword);
				}
			} else if (intent.getAction().equals(
					"com.SUNLUXY.RET_GET_TIME_ZONE")) {
				// The zone arrives in the "state" extra, and -1 means the extra was missing.
				int timezone = intent.getIntExtra("state", -1);
				if (timezone != -1)
					setting_urban_title.setVisibility(View.VISIBLE);
				// Without braces only the line above depends on the check, so text_time is shown
				// even for -1.
				text_time.setVisibility(View.VISIBLE);
				// Reverse lookup of the device value: 25 stops at position 16. A value missing
				// from the table, such as -1, leaves the wheel where it was.
				for (int i = 0; i < half_zone_time.length; i++) {
					if (half_zone_time[i] == timezone) {
						w_urban.setCurrentItem(i);
						break;
					}
				}

			} else if (intent.getAction().equals(
					"com.SUNLUXY.ACK_RET_SET_TIME")) {//ack  reset p2p net
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					//password error
					Intent intent_password_error = new Intent();
					intent_password_error
							.setAction("com.SUNLUXY.CONTROL_SETTING_PWD_ERROR");
					mContext.sendBroadcast(intent_password_error);
				} else if (result == 9998) {
					Log.e("my", "net error resend:set npc time");
					// Reuses cur_modify_time from the click, so the retry carries the original
					// time.
					P2PHandler.getInstance().setDeviceTime(contact.getVisitorID(),
							contact.contactPassword, cur_modify_time);
				}
			} else if (intent.getAction().equals(
					"com.SUNLUXY.ACK_RET_SET_TIME_ZONE")) {
				int state = intent.getIntExtra("state", -1);
				// After the success toast the time is read again; that reply hides the spinner and
				// re-enables the row.
				if (state == 9997) {
					T.showShort(mContext, R.string.timezone_success);
					P2PHandler.getInstance().getDeviceTime(contact.getVisitorID(),
							contact.contactPassword);
				} else if (state == 9998) {//ack  reset p2p net
					// Retries with the stored position current_urban, not the wheel's current one.
					P2PHandler.getInstance().setTimeZone(contact.getVisitorID(),
							contact.contactPassword,half_zone_time[current_urban]);
				}
			}
		}
	};

}
