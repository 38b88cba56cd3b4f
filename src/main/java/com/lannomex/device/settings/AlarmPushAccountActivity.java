/*
 * Manages the alarm-push bind list through P2PHandler and broadcast replies. onCreate registers
 * the receiver and then asks for the list; a RET_GET_BIND_ALARM_ID reply refills accounts and the
 * ArrayAdapter. Removing an entry sends the whole remaining list with setBindAlarmId, and an
 * accepted RET_SET reply fetches the list again, so the screen shows what the device reports. ACK
 * replies go to SettingReply.refused with a callback that repeats the same request.
 */
package com.lannomex.device.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.p2p.core.P2PHandler;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.Contact;
import com.lannomex.sunluxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the accounts bound to receive the device's alarms; tapping one removes it from the bind
 * list. A lone "0" is how the device reports, and is sent, an empty list.
 */
public class AlarmPushAccountActivity extends BaseActivity {
	ListView list_account;
	TextView text_empty;
	ProgressBar progressBar;

	Contact mContact;
	String contactPassword;

	/**
	 * Backs the ArrayAdapter directly, so changing it and then calling notifyDataSetChanged
	 * updates the list.
	 */
	List<String> accounts = new ArrayList<String>();
	ArrayAdapter<String> adapter;
	/** the bind list last sent with setBindAlarmId, for the 9998 resend */
	String[] new_data;

	MaterialDialog mDialog;
	private boolean isRegFilter = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContact = (Contact) getIntent().getSerializableExtra("contact");
		contactPassword = getIntent().getStringExtra("contactPassword");
		setContentView(R.layout.activity_alarm_push_account);
		// Registered before the request goes out, so the reply cannot arrive while nothing is
		// listening.
		regFilter();
		P2PHandler.getInstance().getBindAlarmId(mContact.getVisitorID(), contactPassword);
	}

	@Override
	protected void initView() {
		list_account = (ListView) findViewById(R.id.list_account);
		text_empty = (TextView) findViewById(R.id.text_empty);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Field initializers run before onCreate, so accounts already exists when setContentView
		// calls this method.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, accounts);
		list_account.setAdapter(adapter);
		list_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				new MaterialDialog.Builder(mContext)
						.title(R.string.sure_to_remove)
						.content(accounts.get(position))
						.positiveText(R.string.sure)
						.negativeText(R.string.cancel)
						.callback(new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								remove(position);
							}
						}).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	private void remove(int position) {
		// Works on a copy: accounts keeps showing the current list until the device confirms and
		// the list is fetched again.
		List<String> rest = new ArrayList<String>(accounts);
		rest.remove(position);
		// Example: removing the only account leaves an empty list, which is sent as the single
		// entry "0".
		new_data = rest.isEmpty() ? new String[] {"0"} : rest.toArray(new String[0]);
		mDialog = new MaterialDialog.Builder(mContext)
				.title(R.string.loading).content(R.string.wait)
				.progress(true, 0).progressIndeterminateStyle(false).show();
		// The wait dialog cannot be dismissed by tapping outside it; only a reply handled below
		// closes it.
		mDialog.setCanceledOnTouchOutside(false);
		P2PHandler.getInstance().setBindAlarmId(mContact.getVisitorID(), contactPassword, new_data.length, new_data);
	}

	private void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.SUNLUXY.ACK_RET_GET_BIND_ALARM_ID");
		filter.addAction("com.SUNLUXY.RET_GET_BIND_ALARM_ID");
		filter.addAction("com.SUNLUXY.ACK_RET_SET_BIND_ALARM_ID");
		filter.addAction("com.SUNLUXY.RET_SET_BIND_ALARM_ID");
		// On Android 13 and later, this flag keeps other apps from sending broadcasts to this
		// receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
		isRegFilter = true;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.SUNLUXY.RET_GET_BIND_ALARM_ID")) {
				String[] data = intent.getStringArrayExtra("data");
				accounts.clear();
				// A reply of exactly one "0" leaves accounts empty, which makes text_empty
				// visible.
				if (!(data.length == 1 && data[0].equals("0"))) {
					accounts.addAll(Arrays.asList(data));
				}
				adapter.notifyDataSetChanged();
				progressBar.setVisibility(View.GONE);
				text_empty.setVisibility(accounts.isEmpty() ? View.VISIBLE : View.GONE);
			} else if (intent.getAction().equals("com.SUNLUXY.RET_SET_BIND_ALARM_ID")) {
				dismissDialog();
				// The wait dialog closes first whatever the result. The list is fetched again only
				// when SettingReply.done accepts the result, which is read as -1 when the extra is
				// missing.
				if (SettingReply.done(mContext, intent.getIntExtra("result", -1))) {
					P2PHandler.getInstance().getBindAlarmId(mContact.getVisitorID(), contactPassword);
				}
			} else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_GET_BIND_ALARM_ID")) {
				if (SettingReply.refused(mContext, intent.getIntExtra("result", -1),
						() -> P2PHandler.getInstance().getBindAlarmId(mContact.getVisitorID(), contactPassword))) {
					progressBar.setVisibility(View.GONE);
				}
			} else if (intent.getAction().equals("com.SUNLUXY.ACK_RET_SET_BIND_ALARM_ID")) {
				// The retry callback resends new_data, the list built in remove.
				if (SettingReply.refused(mContext, intent.getIntExtra("result", -1), () -> P2PHandler.getInstance()
						.setBindAlarmId(mContact.getVisitorID(), contactPassword, new_data.length, new_data))) {
					dismissDialog();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag prevents a second unregister, which would throw IllegalArgumentException.
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
	}
}
