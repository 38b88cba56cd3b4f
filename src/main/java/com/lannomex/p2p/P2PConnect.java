/*
 * Static methods only, with no fields: each call event becomes a com.SUNLUXY broadcast carrying
 * its extras, and an alarm goes through a fixed order of mask check, database insert, refresh
 * broadcast, then vibration, sound and notification, each gated by its own SPManager flag.
 */
package com.lannomex.p2p;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.lannomex.db.AccountPersist;
import com.lannomex.db.AlarmRecord;
import com.lannomex.db.Contact;
import com.lannomex.db.DataManager;
import com.lannomex.db.SPManager;
import com.lannomex.global.App;
import com.lannomex.sunluxy.R;

/**
 * Turns the call events of P2PListener into the broadcasts the monitor screen waits for, and the
 * alarms of family-1 devices into alarm records.
 */
public class P2PConnect {

	/**
	 * Nothing reads the call state, so it is not kept.
	 */
	public static void setState(int state) {
	}

	/**
	 * Call start sends no broadcast; only reject, accept and ready are announced.
	 */
	public static void vCalling(boolean isOutCall, int type) {
	}

	public static void vReject(String reason, int reasonCode) {
		Intent reject = new Intent();
		reject.setAction("com.SUNLUXY.P2P_REJECT");
		reject.putExtra("reason", reason);
		reject.putExtra("code", reasonCode);
		App.application.sendBroadcast(reject);
	}

	public static void vAccept() {
		Intent accept = new Intent();
		accept.setAction("com.SUNLUXY.P2P_ACCEPT");
		App.application.sendBroadcast(accept);
	}

	public static void vConnectReady() {
		Intent ready = new Intent();
		ready.setAction("com.SUNLUXY.P2P_READY");
		App.application.sendBroadcast(ready);
	}

	/**
	 * Stores the alarm for the signed-in account, then vibrates, sounds and notifies as the
	 * system settings say.
	 */
	public static void vAllarming(int srcId, int type, boolean isSupportExternAlarm, int group, int item) {
		String deviceId = String.valueOf(srcId);
		// A masked device's alarm is dropped before anything is stored or signalled.
		if (SPManager.getInstance().getAlarmMaskIDs(App.application).contains(deviceId)) return;
		AlarmRecord record = new AlarmRecord();
		record.deviceId = deviceId;
		record.alarmType = type;
		record.group = group;
		record.item = item;
		// The record is stamped with the phone's clock at receipt.
		record.alarmTime = System.currentTimeMillis();
		record.activeUser = AccountPersist.threeNum;
		DataManager.insertAlarmRecord(App.application, record);

		// Sent only after the insert, so listeners that reload the records see the new one.
		Intent refresh = new Intent();
		refresh.setAction("com.SUNLUXY.refresh.contants");
		App.application.sendBroadcast(refresh);

		if (SPManager.getInstance().getIsAlarmVibrate(App.application)) {
			Vibrator vibrator = (Vibrator) App.application.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(1000);
		}
		if (SPManager.getInstance().getIsAlarmSound(App.application)) {
			Ringtone ringtone = RingtoneManager.getRingtone(App.application,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			// getRingtone can return null when no ringtone resolves, hence the check.
			if (ringtone != null) {
				ringtone.play();
			}
		}
		if (SPManager.getInstance().getIsAlarmPushNotification(App.application)) {
			// Looking up the name may load the contact list first; a device not in it is shown by
			// its numeric id.
			Contact contact = FList.getInstance().isContact(deviceId);
			String name = contact == null ? deviceId : contact.contactName;
			String title = App.application.getResources().getString(R.string.app_name);
			App.application.showNotification(title, name,
					App.application.getResources().getString(R.string.alarm_notification, name));
		}
	}
}
