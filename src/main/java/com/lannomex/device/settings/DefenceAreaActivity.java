/*
 * onCreate registers the receiver, and reload asks the device for its area list and its switch
 * list. Each reply is stored in areas or switches and drawn by showAreas. A tap on a group title
 * or item row goes through confirm; a tap on a checkbox goes straight out. Either way the target
 * is recorded in cur_group, cur_item, cur_type or cur_switches, and a request is sent behind a
 * wait dialog. The receiver resends from those same fields on ACK actions. On the final reply it
 * closes the wait dialog and calls reload when SettingReply.done accepts the result.
 */
package com.lannomex.device.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.p2p.core.P2PHandler;
import com.lannomex.base.BaseActivity;
import com.lannomex.db.Contact;
import com.lannomex.sunluxy.R;

import java.util.ArrayList;

/**
 * Defence areas of a device: groups (zones) of items, each item a sensor the device has learned
 * (1) or not (0), with a switch (1 on) for the learned ones. A sensor is learned from its group's
 * last row and cleared from its own, a whole group cleared from its title, and a sensor switched
 * from its checkbox.
 */
public class DefenceAreaActivity extends BaseActivity {
	/**
	 * Read from the launching intent's "contact" extra; its visitor ID and password go with every
	 * request and resend.
	 */
	private Contact contact;

	ProgressBar progressBar_defence_area;
	LinearLayout layout_defence_area;
	MaterialDialog mDialog;

	/** From RET_GET_DEFENCE_AREA and RET_GET_SENSOR_SWITCH: one int[] per group, one value per item. */
	ArrayList<int[]> areas, switches;
	/** The pending request (the 9998 resends reuse it): type 0 learns, 1 clears. */
	int cur_group, cur_item, cur_type;
	/**
	 * A toggled copy of switches, sent as the new switch table and kept so an ACK resend sends the
	 * same table.
	 */
	ArrayList<int[]> cur_switches;

	/**
	 * Set by regFilter so onDestroy unregisters only a receiver that was registered.
	 */
	private boolean isRegFilter = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contact = (Contact) getIntent().getSerializableExtra("contact");
		setContentView(R.layout.activity_defence_area);
		regFilter();
		// regFilter runs before reload so the replies to both requests have a receiver.
		reload();
	}

	@Override
	protected void initView() {
		progressBar_defence_area = (ProgressBar) findViewById(R.id.progressBar_defence_area);
		layout_defence_area = (LinearLayout) findViewById(R.id.layout_defence_area);
	}

	private void reload() {
		P2PHandler.getInstance().getDefenceArea(contact.getVisitorID(), contact.contactPassword);
		P2PHandler.getInstance().getSensorSwitchs(contact.getVisitorID(), contact.contactPassword);
	}

	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.SUNLUXY.ACK_RET_GET_DEFENCE_AREA");
		filter.addAction("com.SUNLUXY.RET_GET_DEFENCE_AREA");
		filter.addAction("com.SUNLUXY.ACK_RET_SET_DEFENCE_AREA");
		filter.addAction("com.SUNLUXY.RET_SET_DEFENCE_AREA");
		filter.addAction("com.SUNLUXY.ACK_RET_CLEAR_DEFENCE_AREA");
		filter.addAction("com.SUNLUXY.RET_CLEAR_DEFENCE_AREA");
		filter.addAction("com.SUNLUXY.ACK_RET_GET_SENSOR_SWITCH");
		filter.addAction("com.SUNLUXY.RET_GET_SENSOR_SWITCH");
		filter.addAction("com.SUNLUXY.ACK_RET_SET_SENSOR_SWITCH");
		filter.addAction("com.SUNLUXY.RET_SET_SENSOR_SWITCH");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
		isRegFilter = true;
	}

	/** One title per group; switches show once both lists are in. */
	private void showAreas() {
		// Nothing can be drawn until the area reply has come in.
		if (areas == null) {
			return;
		}
		progressBar_defence_area.setVisibility(View.GONE);
		// Each call rebuilds the whole list from scratch.
		layout_defence_area.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (int g = 0; g < areas.size(); g++) {
			TextView group = (TextView) inflater.inflate(R.layout.list_defence_area_group, layout_defence_area, false);
			group.setText(getString(R.string.defence_group, g + 1));
			// The group index as tag is what onClick reads to clear this group.
			group.setTag(g);
			group.setOnClickListener(this);
			layout_defence_area.addView(group);
			// learned items get a row each; the group's first free item gets the row that learns one
			boolean free = false;
			for (int i = 0; i < areas.get(g).length; i++) {
				boolean learned = areas.get(g)[i] == 1;
				// Once one free item has had its row, later free items are skipped. For a group
				// [1,0,0,1], items 0 and 3 get labelled rows (shown as 1 and 4), item 1 gets the
				// learn row and sets free, and item 2 is skipped, so three rows.
				if (!learned && free) {
					continue;
				}
				free |= !learned;
				View item = inflater.inflate(R.layout.list_defence_area_item, layout_defence_area, false);
				((TextView) item.findViewById(R.id.text_item)).setText(learned ? getString(R.string.defence_item, i + 1) : getString(R.string.defence_learn));
				((TextView) item.findViewById(R.id.text_item_state)).setText(learned ? getString(R.string.defence_learned) : "");
				ImageView sensor = (ImageView) item.findViewById(R.id.img_sensor);
				// The checkbox is shown only for learned items, and only once switches has an
				// entry for this group; 1 draws it on, anything else off.
				if (learned && switches != null && g < switches.size()) {
					sensor.setBackgroundResource(switches.get(g)[i] == 1 ? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
					sensor.setVisibility(View.VISIBLE);
				}
				// Row and checkbox share the {group, item} tag, so onClick knows which entry
				// either one stands for.
				item.setTag(new int[] {g, i});
				sensor.setTag(item.getTag());
				item.setOnClickListener(this);
				sensor.setOnClickListener(this);
				layout_defence_area.addView(item);
			}
		}
	}

	@Override
	public void onClick(View v) {
		final String id = contact.getVisitorID(), pwd = contact.contactPassword;
		// Cases are told apart by the clicked view's id; the tag set in showAreas gives the group
		// or the {group, item} pair.
		switch (v.getId()) {
		case R.id.defence_group:
			// cur_group is read again when OK is pressed and on an ACK resend, so it must still
			// hold the clicked group.
			cur_group = (Integer) v.getTag();
			confirm(R.string.defence_clear, R.string.defence_clear_group, new Runnable() {
				@Override
				public void run() {
					P2PHandler.getInstance().clearDefenceAreaState(id, pwd, cur_group);
				}
			});
			break;
		case R.id.defence_item:
			int[] gi = (int[]) v.getTag();
			cur_group = gi[0];
			cur_item = gi[1];
			// A learned item (1) is cleared with type 1; any other value is learned with type 0.
			// For example, areas.get(0)[2] == 1 gives type 1 and the clear prompt.
			cur_type = areas.get(cur_group)[cur_item] == 1 ? 1 : 0;
			confirm(cur_type == 0 ? R.string.defence_learn : R.string.defence_clear,
					cur_type == 0 ? R.string.defence_learn_prompt : R.string.defence_clear_prompt, new Runnable() {
						@Override
						public void run() {
							P2PHandler.getInstance().setDefenceAreaState(id, pwd, cur_group, cur_item, cur_type);
						}
					});
			break;
		case R.id.img_sensor:
			int[] sensor = (int[]) v.getTag();
			// Every group is cloned, so the toggle lands only in cur_switches and switches keeps
			// the device's values until a reload replaces them.
			cur_switches = new ArrayList<int[]>();
			for (int[] group : switches) {
				cur_switches.add(group.clone());
			}
			// XOR flips the one entry: 1 becomes 0 and 0 becomes 1.
			cur_switches.get(sensor[0])[sensor[1]] ^= 1;
			// A switch change gets no confirm dialog, only the wait dialog.
			showWait();
			P2PHandler.getInstance().setSensorSwitchs(id, pwd, cur_switches);
			break;
		}
	}

	/** Asks first; on OK the request goes out behind the wait dialog. */
	private void confirm(int title, int content, final Runnable request) {
		new MaterialDialog.Builder(mContext).title(title).content(content)
				.positiveText(R.string.sure).negativeText(R.string.cancel)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						// The wait dialog opens before the request so that a reply that closes it
						// finds it.
						showWait();
						request.run();
					}
				}).show();
	}

	private void showWait() {
		// Each call replaces mDialog, so dismissWait closes only the last one opened.
		mDialog = new MaterialDialog.Builder(mContext).title(R.string.loading).content(R.string.wait)
				.progress(true, 0).show();
		mDialog.setCanceledOnTouchOutside(false);
	}

	private void dismissWait() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// -1 when the broadcast carries no result.
			int result = intent.getIntExtra("result", -1);
			final String id = contact.getVisitorID(), pwd = contact.contactPassword;
			final P2PHandler p2p = P2PHandler.getInstance();
			// a wrong password ends what the wait dialog waits for
			if (action.startsWith("com.SUNLUXY.ACK_") && result == 9999) {
				dismissWait();
			}
			if (action.equals("com.SUNLUXY.ACK_RET_GET_DEFENCE_AREA")) {
				// Each ACK action hands its code, and a resend of the same request built from the
				// cur_* fields, to SettingReply.ack.
				SettingReply.ack(mContext, result, () -> p2p.getDefenceArea(id, pwd));
			} else if (action.equals("com.SUNLUXY.RET_GET_DEFENCE_AREA")) {
				areas = (ArrayList<int[]>) intent.getSerializableExtra("data");
				showAreas();
			} else if (action.equals("com.SUNLUXY.ACK_RET_GET_SENSOR_SWITCH")) {
				SettingReply.ack(mContext, result, () -> p2p.getSensorSwitchs(id, pwd));
			} else if (action.equals("com.SUNLUXY.RET_GET_SENSOR_SWITCH")) {
				switches = (ArrayList<int[]>) intent.getSerializableExtra("data");
				// A switch reply that comes first is stored and draws nothing; the later area
				// reply then draws the rows with their checkboxes.
				showAreas();
			} else if (action.equals("com.SUNLUXY.ACK_RET_SET_DEFENCE_AREA")) {
				SettingReply.ack(mContext, result, () -> p2p.setDefenceAreaState(id, pwd, cur_group, cur_item, cur_type));
			} else if (action.equals("com.SUNLUXY.ACK_RET_CLEAR_DEFENCE_AREA")) {
				SettingReply.ack(mContext, result, () -> p2p.clearDefenceAreaState(id, pwd, cur_group));
			} else if (action.equals("com.SUNLUXY.ACK_RET_SET_SENSOR_SWITCH")) {
				SettingReply.ack(mContext, result, () -> p2p.setSensorSwitchs(id, pwd, cur_switches));
			} else if (action.equals("com.SUNLUXY.RET_SET_DEFENCE_AREA")
					|| action.equals("com.SUNLUXY.RET_CLEAR_DEFENCE_AREA")
					|| action.equals("com.SUNLUXY.RET_SET_SENSOR_SWITCH")) {
				// A final reply to a learn, clear or switch request closes the wait dialog. reload
				// then fetches both lists again, and their replies redraw the screen.
				dismissWait();
				if (SettingReply.done(mContext, result)) {
					reload();
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guarded by isRegFilter so the receiver is unregistered at most once.
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
	}
}
