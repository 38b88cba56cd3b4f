/*
 * Runs smart Wi-Fi setup for one camera and waits for it to appear online. Next shows a progress
 * dialog, starts smart link with the current SSID, starts PollWorker and schedules a 60-second
 * timeout. While isPolling is true, the receiver calls onDeviceOnline on either a friend status of
 * 1 or a LAN search hit for the camera. onDeviceOnline stores the camera and opens
 * SetWifiSuccessActivity. stopSetting clears the flag, cancels the timeout and stops smart link,
 * and cancel, success, timeout and onDestroy all call it.
 */
package com.lannomex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.p2p.core.P2PHandler;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.Contact;
import com.lannomex.p2p.FList;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;
import com.lannomex.utils.Utils;

/**
 * Smart Wi-Fi setup of the offline camera in the "contact" extra: the phone's current network and
 * a typed password go out by smart link, then the camera is polled (friend status and LAN search)
 * until it comes online or 60 s pass. AP mode is the other way offered.
 */
public class SetWifiActivity extends BaseActivity {

	TextView text_ssid;
	EditText edit_pwd;
	TextView text_button_next;
	TextView text_button_apmode;

	Contact mContact;
	/**
	 * Progress dialog, swapped for a failure prompt on timeout.
	 */
	MaterialDialog mDialog = null;
	boolean isRegFilter;
	/**
	 * True from Next until stopSetting; ends PollWorker's loop and mutes the receiver.
	 */
	boolean isPolling;
	/**
	 * Read once in onCreate; null blocks Next.
	 */
	String ssid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContact = (Contact) getIntent().getSerializableExtra("contact");
		setContentView(R.layout.activity_set_wifi);
		ssid = Utils.getCurrentWifiSSID(mContext);
		if (ssid != null) {
			text_ssid.setText(ssid);
		}
		regFilter();
	}

	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.SUNLUXY.GET_FRIENDS_STATE");
		filter.addAction("com.SUNLUXY.ACTION_RECEIVE_SEARCHED_LOCAL_DEVICE");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
		isRegFilter = true;
	}

	@Override
	protected void initView() {
		text_ssid = (TextView) findViewById(R.id.text_ssid);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		text_button_next = (TextView) findViewById(R.id.text_button_next);
		text_button_apmode = (TextView) findViewById(R.id.text_button_apmode);
		text_button_next.setOnClickListener(this);
		text_button_apmode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_button_next:
			if (ssid == null) {
				T.showShort(mContext, R.string.please_choose_wireless);
				break;
			}
			// Sent as typed, spaces included.
			String pwd = edit_pwd.getText().toString();
			mDialog = new MaterialDialog.Builder(mContext)
					.title(R.string.smart_set_wifi)
					.content(R.string.set_wifi_prompt)
					.progress(true, 0)
					.progressIndeterminateStyle(false)
					.show();
			mDialog.setCanceledOnTouchOutside(false);
			// Back cancels the dialog and with it the whole setup; outside taps do not.
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					stopSetting();
				}
			});
			// An empty password gives type 0 (open), any other type 2, as WifiApmodeSetActivity sends.
			P2PHandler.getInstance().startSmartLink(ssid, pwd, pwd.equals("") ? 0 : 2);
			isPolling = true;
			new Thread(new PollWorker()).start();
			// 60 * 1000 = 60000 ms before the timeout runnable fires.
			mHandler.postDelayed(mRunnable, 60 * 1000);
			break;
		case R.id.text_button_apmode:
			Intent apmode = new Intent(mContext, WifiApmodeSetActivity.class);
			// The camera goes on to AP-mode setup, and this screen closes.
			apmode.putExtra("contact", mContact);
			mContext.startActivity(apmode);
			finish();
			break;
		default:
			break;
		}
	}

	// Asks for the camera's state and searches the LAN every two seconds while the setup runs.
	private class PollWorker implements Runnable {
		@Override
		public void run() {
			// The flag is checked between rounds, so stopping takes effect within one 2-second
			// sleep.
			while (isPolling) {
				P2PHandler.getInstance().getFriendStatus(new String[]{mContact.contactId});
				FList.getInstance().searchLocalDevice();
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					// An interrupt is only logged; the loop goes on while isPolling holds.
					e.printStackTrace();
				}
			}
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isPolling) {
				return;
			}
			if (intent.getAction().equals("com.SUNLUXY.GET_FRIENDS_STATE")) {
				String ids[] = intent.getStringArrayExtra("contacts");
				int status[] = intent.getIntArrayExtra("status");
				if (ids == null) {
					return;
				}
				for (int i = 0; i < ids.length; i++) {
					// Both the id and a status of 1 are needed; other states keep the poll going.
					if (ids[i].equals(mContact.contactId) && status[i] == 1) {
						onDeviceOnline();
						return;
					}
				}
			} else if (intent.getAction().equals("com.SUNLUXY.ACTION_RECEIVE_SEARCHED_LOCAL_DEVICE")) {
				// The LAN search reply names one device per broadcast.
				if (mContact.contactId.equals(intent.getStringExtra("contactId"))) {
					onDeviceOnline();
				}
			}
		}
	};

	private void onDeviceOnline() {
		// Stops first, so replies arriving afterwards are ignored.
		stopSetting();
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		// The camera is stored only once it has been seen.
		FList.getInstance().insert(mContact);
		Intent success = new Intent(mContext, SetWifiSuccessActivity.class);
		success.putExtra("contact", mContact);
		mContext.startActivity(success);
		finish();
	}

	private void stopSetting() {
		isPolling = false;
		mHandler.removeCallbacks(mRunnable);
		P2PHandler.getInstance().stopSmartLink();
	}

	/**
	 * Main-looper handler that runs the timeout.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Timeout: stops the setup and swaps the progress dialog for a failure prompt.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			stopSetting();
			// If the user already cancelled, no prompt appears.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = new MaterialDialog.Builder(mContext)
						.limitIconToDefaultSize()
						.title(R.string.prompt)
						.content(R.string.qrcode_set_failed_prompt)
						.positiveText(R.string.sure)
						.show();
				// The failure prompt cannot be closed by an outside tap.
				mDialog.setCanceledOnTouchOutside(false);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
		// Leaving during setup stops the poll, the timeout and smart link.
		if (isPolling) {
			stopSetting();
		}
	}
}
