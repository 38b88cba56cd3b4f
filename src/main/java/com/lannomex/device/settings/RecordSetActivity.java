/*
 * Loads the device's recording settings and SD card capacity, then lets the user change record
 * type, alarm record time, record plan, remote record and pre-record, or format the card. Each
 * change stores the requested value in a cur_modify_ field, puts its control behind a progress bar
 * with SettingReply.pending and sends a P2PHandler set request. One receiver handles every reply.
 * ACKs go to SettingReply.ack, whose 9998 resend reuses the cur_modify_ value. Results commit that
 * value or redraw the last confirmed one through the update methods or showSwitch.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.p2p.core.P2PHandler;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.Contact;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;

/**
 * Recording settings of a device and its SD card. The record type (0 manual, 1 on alarm, 2 by the
 * plan) decides which row goes with it: remote record, alarm recording length (1..3 minutes) or
 * the plan ("HH:mm-HH:mm").
 */
public class RecordSetActivity extends BaseActivity {
	/**
	 * Read from the "contact" extra; its visitor ID and password go with every request and resend
	 * on this screen.
	 */
	private Contact contact;

	RadioGroup layout_record_type, group_record_time;
	RadioButton radio_record_manual, radio_record_alarm, radio_record_timer;
	RadioButton radio_record_time_one, radio_record_time_two, radio_record_time_three;
	ProgressBar progressBar_record_type, progressBar_record_time, progressBar_record_plan;
	ProgressBar progressBar_remote_record, progressBar_pre_record, progressBar_sd;
	RelativeLayout change_remote_record, change_record_plan, change_pre_record, sd_format;
	LinearLayout layout_record_time, layout_sd;
	ImageView img_remote_record, img_pre_record;
	TextView text_record_plan, text_sd_total, text_sd_free, text_no_sd;

	/**
	 * Holds only the SD format progress dialog; dismissDialog closes it and clears the field.
	 */
	MaterialDialog mDialog;

	/** Values the device last confirmed, and the ones the pending sets ask for (the 9998 resends reuse them). */
	int record_type, record_time, remote_record, pre_record;
	String record_plan = "";
	int cur_modify_type, cur_modify_time, cur_modify_remote_record, cur_modify_pre_record;
	String cur_modify_plan;
	/** The card named by the last capacity reply; format asks for it. */
	int sdId;

	private boolean isRegFilter = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contact = (Contact) getIntent().getSerializableExtra("contact");
		setContentView(R.layout.activity_record_set);
		// Registered before the two requests below are sent, so none of their replies can arrive
		// unheard.
		regFilter();
		// Record type, time, plan, remote record and pre-record have no get request of their own
		// here, so their RET_GET broadcasts are expected to follow from this one request.
		P2PHandler.getInstance().getNpcSettings(contact.getVisitorID(), contact.contactPassword);
		// The capacity reply also sets sdId, which the format request sends back to the device.
		P2PHandler.getInstance().getSdCardCapacity(contact.getVisitorID(), contact.contactPassword);
	}

	@Override
	protected void initView() {
		layout_record_type = (RadioGroup) findViewById(R.id.layout_record_type);
		radio_record_manual = (RadioButton) findViewById(R.id.radio_record_manual);
		radio_record_alarm = (RadioButton) findViewById(R.id.radio_record_alarm);
		radio_record_timer = (RadioButton) findViewById(R.id.radio_record_timer);
		progressBar_record_type = (ProgressBar) findViewById(R.id.progressBar_record_type);

		change_remote_record = (RelativeLayout) findViewById(R.id.change_remote_record);
		img_remote_record = (ImageView) findViewById(R.id.img_remote_record);
		progressBar_remote_record = (ProgressBar) findViewById(R.id.progressBar_remote_record);

		layout_record_time = (LinearLayout) findViewById(R.id.layout_record_time);
		group_record_time = (RadioGroup) findViewById(R.id.group_record_time);
		radio_record_time_one = (RadioButton) findViewById(R.id.radio_record_time_one);
		radio_record_time_two = (RadioButton) findViewById(R.id.radio_record_time_two);
		radio_record_time_three = (RadioButton) findViewById(R.id.radio_record_time_three);
		progressBar_record_time = (ProgressBar) findViewById(R.id.progressBar_record_time);

		change_record_plan = (RelativeLayout) findViewById(R.id.change_record_plan);
		text_record_plan = (TextView) findViewById(R.id.text_record_plan);
		progressBar_record_plan = (ProgressBar) findViewById(R.id.progressBar_record_plan);

		change_pre_record = (RelativeLayout) findViewById(R.id.change_pre_record);
		img_pre_record = (ImageView) findViewById(R.id.img_pre_record);
		progressBar_pre_record = (ProgressBar) findViewById(R.id.progressBar_pre_record);

		progressBar_sd = (ProgressBar) findViewById(R.id.progressBar_sd);
		layout_sd = (LinearLayout) findViewById(R.id.layout_sd);
		text_sd_total = (TextView) findViewById(R.id.text_sd_total);
		text_sd_free = (TextView) findViewById(R.id.text_sd_free);
		text_no_sd = (TextView) findViewById(R.id.text_no_sd);
		sd_format = (RelativeLayout) findViewById(R.id.sd_format);

		radio_record_manual.setOnClickListener(this);
		radio_record_alarm.setOnClickListener(this);
		radio_record_timer.setOnClickListener(this);
		radio_record_time_one.setOnClickListener(this);
		radio_record_time_two.setOnClickListener(this);
		radio_record_time_three.setOnClickListener(this);
		change_remote_record.setOnClickListener(this);
		change_record_plan.setOnClickListener(this);
		change_pre_record.setOnClickListener(this);
		sd_format.setOnClickListener(this);
		// the switch rows wait for the state they flip
		change_remote_record.setEnabled(false);
		// The plan row likewise waits until updatePlan has a plan to prefill the input dialog
		// with.
		change_record_plan.setEnabled(false);
		change_pre_record.setEnabled(false);
	}

	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS");
		filter.addAction("com.SUNLUXY.RET_GET_RECORD_TYPE");
		filter.addAction("com.SUNLUXY.ACK_RET_SET_RECORD_TYPE");
		filter.addAction("com.SUNLUXY.RET_SET_RECORD_TYPE");
		filter.addAction("com.SUNLUXY.RET_GET_RECORD_TIME");
		filter.addAction("com.SUNLUXY.ACK_RET_SET_RECORD_TIME");
		filter.addAction("com.SUNLUXY.RET_SET_RECORD_TIME");
		filter.addAction("com.SUNLUXY.RET_GET_RECORD_PLAN_TIME");
		filter.addAction("com.SUNLUXY.ACK_RET_SET_RECORD_PLAN_TIME");
		filter.addAction("com.SUNLUXY.RET_SET_RECORD_PLAN_TIME");
		filter.addAction("com.SUNLUXY.RET_GET_REMOTE_RECORD");
		filter.addAction("com.SUNLUXY.ACK_RET_SET_REMOTE_RECORD");
		filter.addAction("com.SUNLUXY.RET_SET_REMOTE_RECORD");
		filter.addAction("com.SUNLUXY.RET_GET_PRE_RECORD");
		filter.addAction("com.SUNLUXY.ACK_RET_SET_PRE_RECORD");
		filter.addAction("com.SUNLUXY.RET_SET_PRE_RECORD");
		filter.addAction("com.SUNLUXY.ACK_GET_SD_CARD_CAPACITY");
		filter.addAction("com.SUNLUXY.RET_GET_SD_CARD_CAPACITY");
		filter.addAction("com.SUNLUXY.ACK_GET_SD_CARD_FORMAT");
		filter.addAction("com.SUNLUXY.RET_GET_SD_CARD_FORMAT");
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
		// Made final so the dialog callbacks below can capture them.
		final String id = contact.getVisitorID(), pwd = contact.contactPassword;
		switch (v.getId()) {
		case R.id.radio_record_manual:
		case R.id.radio_record_alarm:
		case R.id.radio_record_timer:
			// The clicked button gives the type: radio_record_alarm gives 1, and any id that is
			// neither manual nor alarm (the timer) gives 2.
			cur_modify_type = v.getId() == R.id.radio_record_manual ? 0 : v.getId() == R.id.radio_record_alarm ? 1 : 2;
			// Disables the group and each radio in it until updateType runs, so a second type
			// cannot be sent while one is pending.
			SettingReply.pending(progressBar_record_type, layout_record_type);
			P2PHandler.getInstance().setRecordType(id, pwd, cur_modify_type);
			break;
		case R.id.radio_record_time_one:
		case R.id.radio_record_time_two:
		case R.id.radio_record_time_three:
			// The three buttons map to 1, 2 and 3 minutes, the range updateTime accepts.
			cur_modify_time = v.getId() == R.id.radio_record_time_one ? 1 : v.getId() == R.id.radio_record_time_two ? 2 : 3;
			SettingReply.pending(progressBar_record_time, group_record_time);
			P2PHandler.getInstance().setRecordTime(id, pwd, cur_modify_time);
			break;
		case R.id.change_remote_record:
			// The new value flips the last confirmed state, not the image: with remote_record 0
			// the request asks for 1.
			cur_modify_remote_record = remote_record == 1 ? 0 : 1;
			SettingReply.pending(progressBar_remote_record, change_remote_record);
			// The checkbox stays hidden until showSwitch makes it visible with the reply.
			img_remote_record.setVisibility(View.GONE);
			P2PHandler.getInstance().setRemoteRecord(id, pwd, cur_modify_remote_record);
			break;
		case R.id.change_pre_record:
			cur_modify_pre_record = pre_record == 1 ? 0 : 1;
			SettingReply.pending(progressBar_pre_record, change_pre_record);
			img_pre_record.setVisibility(View.GONE);
			P2PHandler.getInstance().setPreRecord(id, pwd, cur_modify_pre_record);
			break;
		case R.id.change_record_plan:
			// The false argument keeps an empty plan from being submitted; prefill 0 means no
			// resource prefill, the text is set after show().
			MaterialDialog input = new MaterialDialog.Builder(mContext).title(R.string.record_plan)
					.positiveText(R.string.sure).negativeText(R.string.cancel)
					.input(R.string.record_plan_hint, 0, false, new MaterialDialog.InputCallback() {
						@Override
						public void onInput(MaterialDialog dialog, CharSequence text) {
							// the device checks the plan; a refused one is answered with a non-0 result
							cur_modify_plan = text.toString().trim();
							SettingReply.pending(progressBar_record_plan, change_record_plan);
							text_record_plan.setVisibility(View.GONE);
							P2PHandler.getInstance().setRecordPlanTime(id, pwd, cur_modify_plan);
						}
					}).show();
			// Starts the input from the last confirmed plan, so the user edits it rather than
			// retyping it.
			input.getInputEditText().setText(record_plan);
			break;
		case R.id.sd_format:
			new MaterialDialog.Builder(mContext).title(R.string.sd_formatting).content(R.string.delete_sd_remind)
					.positiveText(R.string.sure).negativeText(R.string.cancel)
					.callback(new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {
							// A modal wait that closes on a 9999 ACK or on the format result.
							mDialog = new MaterialDialog.Builder(mContext).title(R.string.loading)
									.content(R.string.wait).progress(true, 0).show();
							mDialog.setCanceledOnTouchOutside(false);
							// sdId stays 0 until a capacity reply has named a card.
							P2PHandler.getInstance().setSdFormat(id, pwd, sdId);
						}
					}).show();
			break;
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A missing extra reads as -1, which matches no ACK code and is not 0, so done reports
			// it as a failure.
			int result = intent.getIntExtra("result", -1);
			final String id = contact.getVisitorID(), pwd = contact.contactPassword;
			final P2PHandler p2p = P2PHandler.getInstance();
			if (action.equals("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS")) {
				SettingReply.ack(mContext, result, () -> p2p.getNpcSettings(id, pwd));
			} else if (action.equals("com.SUNLUXY.RET_GET_RECORD_TYPE")) {
				updateType(intent.getIntExtra("type", -1));
			} else if (action.equals("com.SUNLUXY.ACK_RET_SET_RECORD_TYPE")) {
				SettingReply.ack(mContext, result, () -> p2p.setRecordType(id, pwd, cur_modify_type));
			} else if (action.equals("com.SUNLUXY.RET_SET_RECORD_TYPE")) {
				// On failure the confirmed record_type is passed, so updateType re-checks its
				// radio and clears the progress bar.
				updateType(SettingReply.done(mContext, result) ? cur_modify_type : record_type);
			} else if (action.equals("com.SUNLUXY.RET_GET_RECORD_TIME")) {
				updateTime(intent.getIntExtra("time", -1));
			} else if (action.equals("com.SUNLUXY.ACK_RET_SET_RECORD_TIME")) {
				SettingReply.ack(mContext, result, () -> p2p.setRecordTime(id, pwd, cur_modify_time));
			} else if (action.equals("com.SUNLUXY.RET_SET_RECORD_TIME")) {
				updateTime(SettingReply.done(mContext, result) ? cur_modify_time : record_time);
			} else if (action.equals("com.SUNLUXY.RET_GET_RECORD_PLAN_TIME")) {
				updatePlan(intent.getStringExtra("time"));
			} else if (action.equals("com.SUNLUXY.ACK_RET_SET_RECORD_PLAN_TIME")) {
				SettingReply.ack(mContext, result, () -> p2p.setRecordPlanTime(id, pwd, cur_modify_plan));
			} else if (action.equals("com.SUNLUXY.RET_SET_RECORD_PLAN_TIME")) {
				updatePlan(SettingReply.done(mContext, result) ? cur_modify_plan : record_plan);
			} else if (action.equals("com.SUNLUXY.RET_GET_REMOTE_RECORD")) {
				// For anything but 0 or 1 showSwitch keeps the previous value, but it still shows
				// the checkbox and enables the row.
				remote_record = SettingReply.showSwitch(intent.getIntExtra("state", -1), remote_record, img_remote_record,
						progressBar_remote_record, change_remote_record);
			} else if (action.equals("com.SUNLUXY.ACK_RET_SET_REMOTE_RECORD")) {
				SettingReply.ack(mContext, result, () -> p2p.setRemoteRecord(id, pwd, cur_modify_remote_record));
			} else if (action.equals("com.SUNLUXY.RET_SET_REMOTE_RECORD")) {
				// This reply carries its outcome in the "state" extra, not in "result".
				int state = SettingReply.done(mContext, intent.getIntExtra("state", -1)) ? cur_modify_remote_record : remote_record;
				remote_record = SettingReply.showSwitch(state, remote_record, img_remote_record, progressBar_remote_record,
						change_remote_record);
			} else if (action.equals("com.SUNLUXY.RET_GET_PRE_RECORD")) {
				pre_record = SettingReply.showSwitch(intent.getIntExtra("state", -1), pre_record, img_pre_record,
						progressBar_pre_record, change_pre_record);
			} else if (action.equals("com.SUNLUXY.ACK_RET_SET_PRE_RECORD")) {
				// The ACK code for this set is read from the "state" extra.
				SettingReply.ack(mContext, intent.getIntExtra("state", -1), () -> p2p.setPreRecord(id, pwd, cur_modify_pre_record));
			} else if (action.equals("com.SUNLUXY.RET_SET_PRE_RECORD")) {
				int state = SettingReply.done(mContext, result) ? cur_modify_pre_record : pre_record;
				pre_record = SettingReply.showSwitch(state, pre_record, img_pre_record, progressBar_pre_record, change_pre_record);
			} else if (action.equals("com.SUNLUXY.ACK_GET_SD_CARD_CAPACITY")) {
				SettingReply.ack(mContext, result, () -> p2p.getSdCardCapacity(id, pwd));
			} else if (action.equals("com.SUNLUXY.RET_GET_SD_CARD_CAPACITY")) {
				progressBar_sd.setVisibility(View.GONE);
				// state 1: a card is in; sizes in MB
				boolean hasCard = intent.getIntExtra("state", 0) == 1;
				layout_sd.setVisibility(hasCard ? View.VISIBLE : View.GONE);
				text_no_sd.setVisibility(hasCard ? View.GONE : View.VISIBLE);
				// Kept for the format request; a missing extra gives 0.
				sdId = intent.getIntExtra("SDcardID", 0);
				text_sd_total.setText(intent.getIntExtra("total_capacity", 0) + "MB");
				text_sd_free.setText(intent.getIntExtra("remain_capacity", 0) + "MB");
			} else if (action.equals("com.SUNLUXY.ACK_GET_SD_CARD_FORMAT")) {
				// A 9999 means no format result will come, so the wait dialog closes here before
				// ack broadcasts the password error. A 9998 keeps it up while the format is resent
				// with the same sdId.
				if (result == 9999) {
					dismissDialog();
				}
				SettingReply.ack(mContext, result, () -> p2p.setSdFormat(id, pwd, sdId));
			} else if (action.equals("com.SUNLUXY.RET_GET_SD_CARD_FORMAT")) {
				dismissDialog();
				if (result == 0) {
					T.showShort(mContext, R.string.sd_format_success);
					// The capacity is asked for again after a format, with the progress bar shown
					// until the new reply hides it.
					progressBar_sd.setVisibility(View.VISIBLE);
					p2p.getSdCardCapacity(id, pwd);
				} else {
					T.showShort(mContext, R.string.sd_format_fail);
				}
			}
		}
	};

	private void dismissDialog() {
		// isShowing lets a late reply find a dialog that is already closed and do nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/** The type's own row is shown, the other two are hidden. */
	private void updateType(int type) {
		// Out-of-range values, such as -1 from a missing extra, leave the screen untouched,
		// including its progress bar.
		if (type < 0 || type > 2) {
			return;
		}
		record_type = type;
		(type == 0 ? radio_record_manual : type == 1 ? radio_record_alarm : radio_record_timer).setChecked(true);
		SettingReply.shown(progressBar_record_type, layout_record_type);
		// The three rows depend on the type. For example, type 2 hides remote record and recording
		// length and shows only the plan row.
		change_remote_record.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		layout_record_time.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		change_record_plan.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
	}

	private void updateTime(int time) {
		// Only 1..3 are drawn; anything else is ignored and the progress bar stays.
		if (time < 1 || time > 3) {
			return;
		}
		record_time = time;
		(time == 1 ? radio_record_time_one : time == 2 ? radio_record_time_two : radio_record_time_three).setChecked(true);
		SettingReply.shown(progressBar_record_time, group_record_time);
	}

	private void updatePlan(String plan) {
		// Any string is stored as sent, and it becomes the prefill for the next edit.
		record_plan = plan;
		text_record_plan.setText(plan);
		SettingReply.shown(progressBar_record_plan, text_record_plan);
		// The first reply unlocks the plan row, which initView disabled.
		change_record_plan.setEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag stops a second unregister, which would throw.
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
	}
}
