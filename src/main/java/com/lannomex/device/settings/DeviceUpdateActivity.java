/*
 * checkUpdate asks the device for its versions, and the receiver fills the version labels and
 * shows the update button only when result is 1. The update click swaps in the cancel button and a
 * progress bar and sends doDeviceUpdate. RET_DO_DEVICE_UPDATE replies then move the bar, rerun
 * checkUpdate on result 0, or restore the update button through showUpdateStopped on any other
 * result. Each ACK action goes through ack together with a resend of the same request.
 */
package com.lannomex.device.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.p2p.core.P2PHandler;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.Contact;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;

/**
 * Firmware update of a device. On open the device is asked for its current firmware and the one
 * its update server offers; a newer one can be installed, with the device's progress shown, or
 * cancelled while it loads. Once installed the device is asked again, which shows the new version.
 */
public class DeviceUpdateActivity extends BaseActivity {
	Contact mContact;
	TextView text_cur_version, text_upg_version, text_state, update, cancel_update;
	ProgressBar progressBar_check, progressBar_update;
	/**
	 * Set by regFilter so onDestroy unregisters only a registered receiver.
	 */
	private boolean isRegFilter = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContact = (Contact) getIntent().getSerializableExtra("contact");
		setContentView(R.layout.activity_device_update);
		regFilter();
		// checkUpdate runs after regFilter so the check replies are received.
		checkUpdate();
	}

	@Override
	protected void initView() {
		text_cur_version = (TextView) findViewById(R.id.text_cur_version);
		text_upg_version = (TextView) findViewById(R.id.text_upg_version);
		text_state = (TextView) findViewById(R.id.text_state);
		update = (TextView) findViewById(R.id.update);
		cancel_update = (TextView) findViewById(R.id.cancel_update);
		progressBar_check = (ProgressBar) findViewById(R.id.progressBar_check);
		progressBar_update = (ProgressBar) findViewById(R.id.progressBar_update);
		update.setOnClickListener(this);
		cancel_update.setOnClickListener(this);
	}

	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.SUNLUXY.ACK_RET_CHECK_DEVICE_UPDATE");
		filter.addAction("com.SUNLUXY.RET_CHECK_DEVICE_UPDATE");
		filter.addAction("com.SUNLUXY.ACK_RET_DO_DEVICE_UPDATE");
		filter.addAction("com.SUNLUXY.RET_DO_DEVICE_UPDATE");
		filter.addAction("com.SUNLUXY.ACK_RET_CANCEL_DEVICE_UPDATE");
		filter.addAction("com.SUNLUXY.RET_CANCEL_DEVICE_UPDATE");
		filter.addAction("com.SUNLUXY.RET_DEVICE_NOT_SUPPORT");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
		isRegFilter = true;
	}

	private void checkUpdate() {
		// Also run after an installed update, so the spinner and state line are reset for the new
		// check.
		progressBar_check.setVisibility(View.VISIBLE);
		text_state.setText(R.string.checking_device_update);
		P2PHandler.getInstance().checkDeviceUpdate(mContact.getVisitorID(), mContact.contactPassword);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update:
			// The update button gives way to cancel, and the bar starts at 0 before the device's
			// progress reports come in.
			update.setVisibility(View.GONE);
			cancel_update.setVisibility(View.VISIBLE);
			progressBar_update.setProgress(0);
			progressBar_update.setVisibility(View.VISIBLE);
			text_state.setText(R.string.device_updating);
			P2PHandler.getInstance().doDeviceUpdate(mContact.getVisitorID(), mContact.contactPassword);
			break;
		case R.id.cancel_update:
			// Cancel changes no views here; only a RET_CANCEL_DEVICE_UPDATE with result 0 restores
			// the update button.
			P2PHandler.getInstance().cancelDeviceUpdate(mContact.getVisitorID(), mContact.contactPassword);
			break;
		}
	}

	/** Back to the state before an update: the update button is offered again. */
	private void showUpdateStopped(int state) {
		// Used both for a failed update and for a confirmed cancel.
		progressBar_update.setVisibility(View.GONE);
		cancel_update.setVisibility(View.GONE);
		update.setVisibility(View.VISIBLE);
		text_state.setText(state);
	}

	/** The ACK codes of the three requests; a refusal is also left in the state line. */
	private void ack(int result, Runnable resend) {
		// SettingReply.refused gets the code and a resend of the same request. When it reports a
		// refusal, every spinner and the cancel button are hidden, and the state line says why:
		// 9999 shows the device password error, any other code no permission.
		if (SettingReply.refused(mContext, result, resend)) {
			progressBar_check.setVisibility(View.GONE);
			progressBar_update.setVisibility(View.GONE);
			cancel_update.setVisibility(View.GONE);
			text_state.setText(result == 9999 ? R.string.error_device_pwd : R.string.no_permission);
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// -1 when the broadcast carries no result.
			int result = intent.getIntExtra("result", -1);
			if (action.equals("com.SUNLUXY.ACK_RET_CHECK_DEVICE_UPDATE")) {
				ack(result, () -> P2PHandler.getInstance().checkDeviceUpdate(mContact.getVisitorID(), mContact.contactPassword));
			} else if (action.equals("com.SUNLUXY.RET_CHECK_DEVICE_UPDATE")) {
				progressBar_check.setVisibility(View.GONE);
				// Both versions are shown whatever the result.
				text_cur_version.setText(intent.getStringExtra("cur_version"));
				text_upg_version.setText(intent.getStringExtra("upg_version"));
				// 1: a newer firmware is offered
				if (result == 1) {
					update.setVisibility(View.VISIBLE);
					text_state.setText(R.string.device_update_available);
				} else {
					update.setVisibility(View.GONE);
					text_state.setText(R.string.update_latest_version);
				}
			} else if (action.equals("com.SUNLUXY.ACK_RET_DO_DEVICE_UPDATE")) {
				ack(result, () -> P2PHandler.getInstance().doDeviceUpdate(mContact.getVisitorID(), mContact.contactPassword));
			} else if (action.equals("com.SUNLUXY.RET_DO_DEVICE_UPDATE")) {
				// 1: loading, value = percent; 0: installed; other: failed
				if (result == 1) {
					// Read with default 0, so a report without a value empties the bar.
					progressBar_update.setProgress(intent.getIntExtra("value", 0));
				} else if (result == 0) {
					progressBar_update.setVisibility(View.GONE);
					cancel_update.setVisibility(View.GONE);
					T.showShort(mContext, R.string.device_update_success);
					// The update button stays hidden until the new check's reply decides, and that
					// reply shows the installed version as the current one.
					checkUpdate();
				} else {
					showUpdateStopped(R.string.operator_error);
				}
			} else if (action.equals("com.SUNLUXY.ACK_RET_CANCEL_DEVICE_UPDATE")) {
				ack(result, () -> P2PHandler.getInstance().cancelDeviceUpdate(mContact.getVisitorID(), mContact.contactPassword));
			} else if (action.equals("com.SUNLUXY.RET_CANCEL_DEVICE_UPDATE")) {
				// Any other cancel result leaves the screen in its updating state.
				if (result == 0) {
					showUpdateStopped(R.string.device_update_cancelled);
				}
			} else if (action.equals("com.SUNLUXY.RET_DEVICE_NOT_SUPPORT")) {
				progressBar_check.setVisibility(View.GONE);
				// Only the check spinner is hidden; other views keep their state.
				text_state.setText(R.string.not_support);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered only if regFilter ran, and at most once.
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
	}
}
