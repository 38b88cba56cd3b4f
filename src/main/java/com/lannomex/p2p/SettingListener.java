/*
 * Receives device setting replies from the P2P core through the ISetting callbacks and turns
 * almost every one into an Android broadcast, so screens learn results by registering for action
 * strings instead of holding a reference to this listener. Each handler builds a fresh Intent,
 * sets an action and copies the callback's values into extras; message ids and sequence numbers
 * are dropped except in ACK_vRetMessage. Most intents go out through
 * App.application.sendBroadcast, while replies carrying lists or addresses go through
 * sendAppBroadcast, which pins delivery to the app's own package. Several callbacks serve both get
 * and set replies and choose the action from result: 1 (bit 0 for the SMTP variant) means data
 * came back, any other value is reported as a set outcome. vRetGetFriendStatus and vRetDeviceType
 * also write to the shared FList and SubTypeHelper singletons.
 */
package com.lannomex.p2p;

import android.content.Intent;
import android.util.Log;

import com.p2p.core.P2PHandler;
import com.p2p.core.P2PInterface.ISetting;
import com.p2p.core.utils.MyUtils;
import com.lannomex.db.Contact;
import com.lannomex.db.SubTypeHelper;
import com.lannomex.global.App;

import java.util.ArrayList;

/**
 * One instance can serve every device, because no handler keeps per-device state in fields; the
 * device a reply belongs to reaches receivers only when a handler copies deviceId into the intent.
 */
public class SettingListener implements ISetting {
	/**
	 * Instance field used only as the log tag by the three focus-zoom handlers near the end.
	 */
	String TAG = "SettingListener";

	private static boolean isAlarming = false;

	/**
	 * Writes the static flag, so the value is shared by every SettingListener instance rather than
	 * held per listener.
	 */
	public static void setAlarm(boolean isAlarm) {
		isAlarming = isAlarm;
	}

	/**
	 * setPackage limits delivery to receivers inside this app's own package, so these intents
	 * reach no other installed app. Callers hand over a fully built intent; the action and extras
	 * must already be set because the intent is sent immediately.
	 */
	private static void sendAppBroadcast(Intent intent) {
		intent.setPackage(App.application.getPackageName());
		App.application.sendBroadcast(intent);
	}

	/**
	 * The msgId is not copied into the intent, so a receiver sees only the result code under
	 * "result" and cannot tell two outstanding password checks apart.
	 */
	@Override
	public void ACK_vRetCheckDevicePassword(int msgId, int result) {

		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_RET_CHECK_PASSWORD");
		intent.putExtra("result", result);
		// Sent without setPackage, unlike the intents routed through sendAppBroadcast, so any
		// receiver registered for this action gets it.
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetNpcSettings(String deviceId, int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("contactId", deviceId);
		intent.setAction("com.SUNLUXY.ACK_RET_GET_NPC_SETTINGS");
		App.application.sendBroadcast(intent);
	}

	/**
	 * Unlike the NPC settings reply above, deviceId is not put in the intent here; only the result
	 * code is delivered.
	 */
	@Override
	public void ACK_vRetGetDefenceStates(String deviceId, int msgId, int result) {

		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_GET_DEFENCE_STATES");
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetGetDeviceTimeResult(String time) {

		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_TIME");
		intent.putExtra("time", time);
		App.application.sendBroadcast(intent);
	}

	/**
	 * Reply to a set-time request; the result is forwarded as an int under "result".
	 */
	@Override
	public void vRetSetDeviceTimeResult(int result) {

		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.RET_SET_TIME");
		App.application.sendBroadcast(intent);
	}

	/**
	 * The ACK and the later vRetSetDeviceTimeResult use different action strings, so a screen that
	 * wants both the acknowledgement and the outcome must register for both.
	 */
	@Override
	public void ACK_vRetSetDeviceTime(int msgId, int result) {

		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_SET_TIME");
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetDeviceTime(int msgId, int result) {

		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_GET_TIME");
		App.application.sendBroadcast(intent);
	}

	/**
	 * Acknowledgement for a video-format change; msgId is discarded and only the result reaches
	 * receivers.
	 */
	@Override
	public void ACK_vRetSetNpcSettingsVideoFormat(int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_SET_VIDEO_FORMAT");
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetSetVideoFormatResult(int result) {
		Intent intent = new Intent();

		intent.setAction("com.SUNLUXY.RET_SET_VIDEO_FORMAT");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

	/**
	 * The format arrives as the type parameter and is stored under "type", not "result", so
	 * receivers must read that key.
	 */
	@Override
	public void vRetGetVideoFormatResult(int type) {
		Intent intent = new Intent();

		intent.setAction("com.SUNLUXY.RET_GET_VIDEO_FORMAT");
		intent.putExtra("type", type);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetNpcSettingsVideoVolume(int msgId, int result) {

		Intent intent = new Intent();

		intent.setAction("com.SUNLUXY.ACK_RET_SET_VIDEO_VOLUME");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetSetVolumeResult(int result) {

		Intent intent = new Intent();

		intent.setAction("com.SUNLUXY.RET_SET_VIDEO_VOLUME");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

	/**
	 * The current volume is carried under "value"; the set reply above uses "result" for its
	 * outcome instead.
	 */
	@Override
	public void vRetGetVideoVolumeResult(int value) {

		Intent intent = new Intent();

		intent.setAction("com.SUNLUXY.RET_GET_VIDEO_VOLUME");
		intent.putExtra("value", value);
		App.application.sendBroadcast(intent);
	}

	/**
	 * Acknowledgement for a device-password change; the final outcome comes separately through
	 * vRetSetDevicePasswordResult under its own action.
	 */
	@Override
	public void ACK_vRetSetDevicePassword(int msgId, int result) {

		Intent intent = new Intent();

		intent.setAction("com.SUNLUXY.ACK_RET_SET_DEVICE_PASSWORD");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetSetDevicePasswordResult(int result) {

		Intent intent = new Intent();

		intent.setAction("com.SUNLUXY.RET_SET_DEVICE_PASSWORD");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetNpcSettingsNetType(int msgId, int result) {

		Intent intent = new Intent();

		intent.setAction("com.SUNLUXY.ACK_RET_SET_NET_TYPE");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetSetNetTypeResult(int result) {

		Intent intent = new Intent();

		intent.setAction("com.SUNLUXY.RET_SET_NET_TYPE");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

	/**
	 * The device id travels with the net type under "contactId", unlike the set result above,
	 * which carries no device id.
	 */
	@Override
	public void vRetGetNetTypeResult(String deviceId, int type) {
		Intent intent = new Intent();

		intent.setAction("com.SUNLUXY.RET_GET_NET_TYPE");
		intent.putExtra("type", type);
		intent.putExtra("contactId", deviceId);

		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetWifi(int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_SET_WIFI");
		App.application.sendBroadcast(intent);
	}

	/**
	 * Receivers for the Wi-Fi list acknowledgement must register for this exact action text, which
	 * differs from the pattern used by the other ACK actions.
	 */
	@Override
	public void ACK_vRetGetWifiList(int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_GET_SET_WIFI");
		App.application.sendBroadcast(intent);
	}

	/**
	 * One callback serves both the Wi-Fi list query and a set-Wi-Fi request. For example result 1
	 * with iCount 3 sends the list broadcast with three-entry arrays, while result 0 sends only
	 * RET_SET_WIFI with result 0.
	 */
	@Override
	public void vRetWifiResult(int result, int iCurrentId, int iCount,
			int[] iType, int[] iStrength, String[] names) {
		if (result == 1) {
			Intent intent = new Intent();
			intent.setAction("com.SUNLUXY.RET_GET_WIFI");
			intent.putExtra("iCurrentId", iCurrentId);
			intent.putExtra("iCount", iCount);
			// The three arrays are stored as they arrive; receivers read them back with
			// getIntArrayExtra and getStringArrayExtra under these exact keys.
			intent.putExtra("iType", iType);
			intent.putExtra("iStrength", iStrength);
			intent.putExtra("names", names);
			// The network list goes through the package-restricted send, while the set outcome in
			// the else branch uses the unrestricted broadcast.
			sendAppBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			intent.setAction("com.SUNLUXY.RET_SET_WIFI");
			App.application.sendBroadcast(intent);
		}
	}

	@Override
	public void ACK_vRetSetAlarmBindId(int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_SET_BIND_ALARM_ID");
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetAlarmBindId(int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_GET_BIND_ALARM_ID");
		App.application.sendBroadcast(intent);
	}

	/**
	 * Shared by the get and set replies for bound alarm ids: result 1 means the id list came back,
	 * any other value is the outcome of a set. srcID is not forwarded.
	 */
	@Override
	public void vRetBindAlarmIdResult(int srcID, int result, int maxCount,
			String[] data) {

		if (result == 1) {
			Intent intent = new Intent();
			intent.setAction("com.SUNLUXY.RET_GET_BIND_ALARM_ID");
			// The id array and its maximum size travel together so a receiver can tell how many
			// more ids the device would accept.
			intent.putExtra("data", data);
			intent.putExtra("max_count", maxCount);
			sendAppBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			intent.setAction("com.SUNLUXY.RET_SET_BIND_ALARM_ID");
			App.application.sendBroadcast(intent);
		}
	}

	@Override
	public void ACK_vRetSetAlarmEmail(int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_SET_ALARM_EMAIL");
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetAlarmEmail(int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_GET_ALARM_EMAIL");
		App.application.sendBroadcast(intent);
	}

	/**
	 * Same get/set split as the alarm-id reply: result 1 carries the address through the
	 * package-restricted send, any other value is a set outcome.
	 */
	@Override
	public void vRetAlarmEmailResult(int result, String email) {
		if (result == 1) {
			Intent intent = new Intent();
			intent.setAction("com.SUNLUXY.RET_GET_ALARM_EMAIL");
			intent.putExtra("email", email);
			sendAppBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			intent.setAction("com.SUNLUXY.RET_SET_ALARM_EMAIL");
			App.application.sendBroadcast(intent);
		}
	}

	/**
	 * Motion setting acknowledgement; nMsgSeq is dropped and only the result reaches receivers.
	 */
	@Override
	public void ACK_vRetSetNpcSettingsMotion(int nMsgSeq, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_SET_MOTION");
		App.application.sendBroadcast(intent);
	}

	/**
	 * The state is stored under "motionState", a key specific to this action.
	 */
	@Override
	public void vRetGetMotionResult(int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_MOTION");
		intent.putExtra("motionState", state);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetSetMotionResult(int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_SET_MOTION");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetNpcSettingsBuzzer(int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_SET_BUZZER");
		App.application.sendBroadcast(intent);
	}

	/**
	 * The buzzer state uses its own key, "buzzerState", rather than "state".
	 */
	@Override
	public void vRetGetBuzzerResult(int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_BUZZER");
		intent.putExtra("buzzerState", state);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetSetBuzzerResult(int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_SET_BUZZER");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

	/**
	 * Record type acknowledgement; the matching get and set replies follow with their own actions.
	 */
	@Override
	public void ACK_vRetSetNpcSettingsRecordType(int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_SET_RECORD_TYPE");
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetGetRecordTypeResult(int type) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_RECORD_TYPE");
		intent.putExtra("type", type);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetSetRecordTypeResult(int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_SET_RECORD_TYPE");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetNpcSettingsRecordTime(int nMsgSeq, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_SET_RECORD_TIME");
		App.application.sendBroadcast(intent);
	}

	/**
	 * The recording time is forwarded as an int under "time"; the record plan time reply below
	 * uses the same key but carries a String.
	 */
	@Override
	public void vRetGetRecordTimeResult(int time) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_RECORD_TIME");
		intent.putExtra("time", time);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetSetRecordTimeResult(int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_SET_RECORD_TIME");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetNpcSettingsRecordPlanTime(int nMsgSeq, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_SET_RECORD_PLAN_TIME");
		App.application.sendBroadcast(intent);
	}

	/**
	 * The plan time stays a String, so receivers must read it with getStringExtra even though the
	 * record time reply above stores an int under the same key.
	 */
	@Override
	public void vRetGetRecordPlanTimeResult(String time) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_RECORD_PLAN_TIME");
		intent.putExtra("time", time);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetSetRecordPlanTimeResult(int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_SET_RECORD_PLAN_TIME");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

	/**
	 * Acknowledgement for a defence-area change; msgId is discarded and only the result is
	 * forwarded.
	 */
	@Override
	public void ACK_vRetSetDefenceArea(int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_SET_DEFENCE_AREA");
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetClearDefenceAreaState(int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_CLEAR_DEFENCE_AREA");
		App.application.sendBroadcast(intent);
	}

	/**
	 * Clearing a defence area reports its outcome here under "result".
	 */
	@Override
	public void vRetClearDefenceAreaState(int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.RET_CLEAR_DEFENCE_AREA");
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetDefenceArea(int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_GET_DEFENCE_AREA");
		App.application.sendBroadcast(intent);
	}

	/**
	 * Reports both defence-area reads and writes: result 1 delivers the full area table, any other
	 * value is the outcome of a write. The write branch also echoes group and item so a receiver
	 * knows which slot the outcome refers to.
	 */
	@Override
	public void vRetDefenceAreaResult(int result, ArrayList<int[]> data,
			int group, int item) {
		if (result == 1) {
			Intent intent = new Intent();
			intent.setAction("com.SUNLUXY.RET_GET_DEFENCE_AREA");
			// An ArrayList of int arrays resolves to the Serializable putExtra overload, so
			// receivers must fetch it with getSerializableExtra and cast it back.
			intent.putExtra("data", data);
			App.application.sendBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			intent.setAction("com.SUNLUXY.RET_SET_DEFENCE_AREA");
			intent.putExtra("group", group);
			intent.putExtra("item", item);
			App.application.sendBroadcast(intent);
		}
	}

	/**
	 * deviceId is not put in this intent, so receivers of this acknowledgement cannot tell which
	 * device answered.
	 */
	@Override
	public void ACK_vRetSetRemoteDefence(String deviceId, int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_SET_REMOTE_DEFENCE");
		App.application.sendBroadcast(intent);

	}

	@Override
	public void ACK_vRetSetRemoteRecord(int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_SET_REMOTE_RECORD");
		App.application.sendBroadcast(intent);
	}

	/**
	 * The state is sent with the device id under "contactId", so a list showing several devices
	 * can update the right entry.
	 */
	@Override
	public void vRetGetRemoteDefenceResult(String deviceId, int state) {

		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_REMOTE_DEFENCE");
		intent.putExtra("state", state);
		intent.putExtra("contactId", deviceId);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetGetRemoteRecordResult(int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_REMOTE_RECORD");
		intent.putExtra("state", state);
		App.application.sendBroadcast(intent);
	}

	/**
	 * The set outcome is stored under "state", not "result", so receivers of this action must read
	 * the "state" key.
	 */
	@Override
	public void vRetSetRemoteDefenceResult(int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_SET_REMOTE_DEFENCE");
		intent.putExtra("state", result);
		App.application.sendBroadcast(intent);
	}

	/**
	 * Same convention as the remote defence set reply: the result is stored under "state".
	 */
	@Override
	public void vRetSetRemoteRecordResult(int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_SET_REMOTE_RECORD");
		intent.putExtra("state", result);
		App.application.sendBroadcast(intent);
	}

	/**
	 * The parameter named state is forwarded under "result", matching the key the other ACK
	 * actions use.
	 */
	@Override
	public void ACK_vRetSetInitPassword(int msgId, int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_RET_SET_INIT_PASSWORD");
		intent.putExtra("result", state);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetSetInitPasswordResult(int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_SET_INIT_PASSWORD");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetDeviceVersion(int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_GET_DEVICE_INFO");
		App.application.sendBroadcast(intent);
	}

	/**
	 * All four version values are forwarded beside the result code; none are checked or converted
	 * here.
	 */
	@Override
	public void vRetGetDeviceVersion(int result, String cur_version,
			int iUbootVersion, int iKernelVersion, int iRootfsVersion) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("cur_version", cur_version);
		intent.putExtra("iUbootVersion", iUbootVersion);
		intent.putExtra("iKernelVersion", iKernelVersion);
		intent.putExtra("iRootfsVersion", iRootfsVersion);
		intent.setAction("com.SUNLUXY.RET_GET_DEVICE_INFO");
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetCheckDeviceUpdate(int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_CHECK_DEVICE_UPDATE");
		App.application.sendBroadcast(intent);
	}

	/**
	 * contactId is not copied into the intent; receivers get only the result and the two version
	 * strings.
	 */
	@Override
	public void vRetCheckDeviceUpdate(String contactId, int result,
			String cur_version, String upg_version) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("cur_version", cur_version);
		intent.putExtra("upg_version", upg_version);
		intent.setAction("com.SUNLUXY.RET_CHECK_DEVICE_UPDATE");
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetDoDeviceUpdate(int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_DO_DEVICE_UPDATE");
		App.application.sendBroadcast(intent);
	}

	/**
	 * contactId is dropped as well; the result and the value parameter are forwarded unchanged.
	 */
	@Override
	public void vRetDoDeviceUpdate(String contactId, int result, int value) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("value", value);
		intent.setAction("com.SUNLUXY.RET_DO_DEVICE_UPDATE");
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetCancelDeviceUpdate(int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_CANCEL_DEVICE_UPDATE");
		App.application.sendBroadcast(intent);
	}

	/**
	 * Cancel outcome; the cancel acknowledgement above uses a different action, so both need
	 * receivers if both matter.
	 */
	@Override
	public void vRetCancelDeviceUpdate(int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.RET_CANCEL_DEVICE_UPDATE");
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetRecordFileList(int msgId, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_GET_PLAYBACK_FILES");
		App.application.sendBroadcast(intent);
	}

	/**
	 * The file-name array goes out under "recordList" through the package-restricted send.
	 */
	@Override
	public void vRetGetRecordFiles(String[] names) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_PLAYBACK_FILES");
		intent.putExtra("recordList", names);
		sendAppBroadcast(intent);
	}

	/**
	 * Walks the first count entries of three parallel arrays, so each array must hold at least
	 * count entries and every id must be non-empty for charAt(0). Each state is recorded in FList;
	 * ids starting with '0' always get type 3, other online ids (status 1) take their type from
	 * types[i], and offline ids keep their previous type. For contacts {"0123","4567"} and status
	 * {1,0}: the first gets state 1 and type 3, the second gets state 0 and its type is left
	 * unchanged.
	 */
	@Override
	public void vRetGetFriendStatus(int count, String[] contacts,
			int[] status, int[] types) {
		FList flist = FList.getInstance();
		for (int i = 0; i < count; i++) {
			flist.setState(contacts[i], status[i]);
			if (contacts[i].charAt(0) == '0') {
				flist.setType(contacts[i], 3);
			} else {
				if (status[i] == 1) {
					flist.setType(contacts[i], types[i]);
					// SubTypeHelper returns -1 when no subtype is stored for this id; only then,
					// and only for a known contact, does the code request NPC settings.
					int sub_type = SubTypeHelper.getInstance().getSubType(
							App.application, contacts[i]);
					if (sub_type == -1) {
						Contact contact = FList.getInstance()
								.isContact(contacts[i]);
						if (contact != null) {
							Log.e("my", "***" + contact.contactId);
							// The request uses the id and password stored on the Contact found in
							// FList, so an id that is online but not a saved contact triggers no
							// request.
							P2PHandler.getInstance().getNpcSettings(
									contact.contactId, contact.contactPassword);
						}
					}
				}
			}
		}
		// The broadcast is built only after the loop, so receivers reading FList see the states
		// and types already updated. The arrays are sent whole, including any entries past count.
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.GET_FRIENDS_STATE");

		intent.putExtra("contacts", contacts);
		intent.putExtra("status", status);
		intent.putExtra("types", types);
		sendAppBroadcast(intent);
	}

	/**
	 * Unlike the other ACK handlers, msgId is forwarded, converted to text by string
	 * concatenation, so 42 becomes "42" under "msgFlag".
	 */
	@Override
	public void ACK_vRetMessage(int msgId, int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RECEIVE_MSG");
		intent.putExtra("msgFlag", msgId + "");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetMessage(String deviceId, String message) {
		FList flist = FList.getInstance();
		flist.isContact(deviceId);

	}

	@Override
	public void vRetSysMessage(String message) {
	}

	/**
	 * Only command ids of 11 or more are inspected, and only a payload matching the exact text
	 * below produces a broadcast; every other command is ignored without a reply.
	 */
	@Override
	public void vRetCustomCmd(int callId, int cmdId, byte[] data) {
		if (cmdId >= 11) {
			// new String(data) decodes with the platform default charset before the exact,
			// case-sensitive comparison.
			if (new String(data).equals("anerfa:disconnect")) {
				Intent intent = new Intent();
				intent.setAction("com.SUNLUXY.RET_CUSTOM_CMD_DISCONNECT");
				// The int callId is stored under "contactId", so receivers must read that key with
				// getIntExtra, not getStringExtra.
				intent.putExtra("contactId", callId);
				App.application.sendBroadcast(intent);
			}
		}
	}

	@Override
	public void ACK_vRetCustomCmd(int nMsgSeq, int result) {
	}

	@Override
	public void vRetDeviceNotSupport() {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_DEVICE_NOT_SUPPORT");
		App.application.sendBroadcast(intent);
	}

	/**
	 * This action uses the "ACK_VRET" prefix, so receivers must register for that exact text.
	 */
	@Override
	public void ACK_vRetSetImageReverse(int nMsgSeq, int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_VRET_SET_IMAGEREVERSE");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetSetImageReverse(int result) {
	}

	@Override
	public void vRetGetImageReverseResult(int type) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_IMAGE_REVERSE");
		intent.putExtra("type", type);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetInfraredSwitch(int nMsgSeq, int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_RET_SET_INFRARED_SWITCH");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetGetInfraredSwitch(int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_INFRARED_SWITCH");
		intent.putExtra("state", state);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetSetInfraredSwitch(int result) {
	}

	/**
	 * The acknowledgement value is forwarded under "state" with the action text shown, which
	 * receivers must match exactly.
	 */
	@Override
	public void ACK_vRetSetWiredAlarmInput(int nMsgSeq, int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_RET_GET_WIRED_ALARM_INPUT");
		intent.putExtra("state", state);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetWiredAlarmOut(int nMsgSeq, int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_RET_GET_WIRED_ALARM_OUT");
		intent.putExtra("state", state);
		App.application.sendBroadcast(intent);
	}

	/**
	 * Automatic-upgrade acknowledgement; the sequence number is dropped and the state is forwarded
	 * under "state".
	 */
	@Override
	public void ACK_vRetSetAutomaticUpgrade(int nMsgSeq, int state) {

		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_RET_GET_AUTOMATIC_UPGRADE");

		intent.putExtra("state", state);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetGetWiredAlarmInput(int state) {

		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_WIRED_ALARM_INPUT");
		intent.putExtra("state", state);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetGetWiredAlarmOut(int state) {

		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_WIRED_ALARM_OUT");
		intent.putExtra("state", state);
		App.application.sendBroadcast(intent);
	}

	/**
	 * Receivers must register for this exact action text; it is not the ACK action above with its
	 * prefix removed.
	 */
	@Override
	public void vRetGetAutomaticUpgrade(int state) {

		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_AUTOMATIC_UPGRAD");
		intent.putExtra("state", state);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetSetWiredAlarmInput(int state) {
	}

	@Override
	public void vRetSetWiredAlarmOut(int state) {
	}

	@Override
	public void vRetSetAutomaticUpgrade(int state) {

	}

	/**
	 * The acknowledgement stores its value under "state", while the set reply below stores its
	 * value under "result".
	 */
	@Override
	public void ACK_VRetSetVisitorDevicePassword(int nMsgSeq, int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_RET_SET_VISITOR_DEVICE_PASSWORD");
		intent.putExtra("state", state);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetSetVisitorDevicePassword(int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_SET_VISITOR_DEVICE_PASSWORD");
		intent.putExtra("result", state);
		App.application.sendBroadcast(intent);
	}

	/**
	 * Time-zone acknowledgement; only the state reaches receivers.
	 */
	@Override
	public void ACK_vRetSetTimeZone(int nMsgSeq, int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_RET_SET_TIME_ZONE");
		intent.putExtra("state", state);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetGetTimeZone(int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_TIME_ZONE");
		intent.putExtra("state", state);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetSetTimeZone(int state) {
	}

	/**
	 * The capacities and card id are forwarded as ints; contactId is not included.
	 */
	@Override
	public void vRetGetSdCard(String contactId, int total_capacity,
			int remain_capacity, int SDcardID, int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_SD_CARD_CAPACITY");
		intent.putExtra("total_capacity", total_capacity);
		intent.putExtra("remain_capacity", remain_capacity);
		intent.putExtra("SDcardID", SDcardID);
		intent.putExtra("state", state);
		App.application.sendBroadcast(intent);

	}

	@Override
	public void ACK_vRetGetSDCard(String contactId, int msgId, int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_GET_SD_CARD_CAPACITY");
		intent.putExtra("result", state);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSdFormat(int msgId, int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_GET_SD_CARD_FORMAT");
		intent.putExtra("result", state);
		App.application.sendBroadcast(intent);
	}

	/**
	 * The value arriving as total_capacity is forwarded under "result", so receivers treat it as
	 * the format outcome.
	 */
	@Override
	public void vRetSdFormat(int total_capacity) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_SD_CARD_FORMAT");
		intent.putExtra("result", total_capacity);
		App.application.sendBroadcast(intent);
	}

	/**
	 * The USB id is stored under the "SDcardID" key, the same key the SD card reply uses, so one
	 * parser can read both intents.
	 */
	@Override
	public void VRetGetUsb(int total_capacity, int remain_capacity,
			int usbcardID, int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_USB_CAPACITY");
		intent.putExtra("total_capacity", total_capacity);
		intent.putExtra("remain_capacity", remain_capacity);
		intent.putExtra("SDcardID", usbcardID);
		intent.putExtra("state", state);
		App.application.sendBroadcast(intent);

	}

	@Override
	public void ACK_vRetSetGPIO(int state, int result) {

	}

	@Override
	public void ACK_vRetSetGPIO1_0(int state, int result) {

	}

	/**
	 * The audio device type is forwarded under "type".
	 */
	@Override
	public void vRetGetAudioDeviceType(int type) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_AUDIO_DEVICE_TYPE");
		intent.putExtra("type", type);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetSetGPIO(int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_SET_GPIO");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);

	}

	/**
	 * Pre-record acknowledgement; the value goes under "state", while the set reply below uses
	 * "result".
	 */
	@Override
	public void ACK_vRetSetPreRecord(int msgId, int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_RET_SET_PRE_RECORD");
		intent.putExtra("state", state);
		App.application.sendBroadcast(intent);

	}

	@Override
	public void vRetGetPreRecord(int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_PRE_RECORD");
		intent.putExtra("state", state);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetSetPreRecord(int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_SET_PRE_RECORD");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

	/**
	 * The acknowledgement value is forwarded under "result" even though the parameter is named
	 * state.
	 */
	@Override
	public void ACK_vRetGetSensorSwitchs(int msgId, int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_RET_GET_SENSOR_SWITCH");
		intent.putExtra("result", state);
		App.application.sendBroadcast(intent);

	}

	@Override
	public void ACK_vRetSetSensorSwitchs(int msgId, int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_RET_SET_SENSOR_SWITCH");
		intent.putExtra("result", state);
		App.application.sendBroadcast(intent);

	}

	/**
	 * The sensor table is an ArrayList of int arrays, sent as a Serializable extra next to the
	 * result code.
	 */
	@Override
	public void vRetGetSensorSwitchs(int result, ArrayList<int[]> data) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_SENSOR_SWITCH");
		intent.putExtra("result", result);
		intent.putExtra("data", data);
		App.application.sendBroadcast(intent);

	}

	@Override
	public void vRetSetSensorSwitchs(int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_SET_SENSOR_SWITCH");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRecvSetLAMPStatus(int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.SET_LAMP_STATUS");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);

	}

	/**
	 * Only result is forwarded; type is not put in the intent.
	 */
	@Override
	public void vACK_RecvSetLAMPStatus(int result, int type) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_SET_LAMP_STATUS");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);

	}

	/**
	 * The lamp state read back from the device is carried under "result".
	 */
	@Override
	public void vRecvGetLAMPStatus(int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.GET_LAMP_STATUS");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

	/**
	 * Alarm preset acknowledgement; only the result is forwarded.
	 */
	@Override
	public void ACK_vRetSetAlarmPreset(int nMsgSeq, int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_RET_SET_ALARM_PRESET");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);

	}

	@Override
	public void ACK_vRetGetAlarmCenter(int nMsgSeq, int result) {
	}

	@Override
	public void ACK_vRetSetAlarmCenter(int nMsgSeq, int result) {

	}

	/**
	 * Tests only bit 0 of result, unlike the plain email reply: result 1 or 3 takes the get
	 * branch, while 0 or 2 reports a set outcome. The get branch reads SmptMessage[5], so the
	 * array must hold at least six entries or the read throws.
	 */
	@Override
	public void vRetAlarmEmailResultWithSMTP(int result, String email,
			int smtpport, byte Entry, String[] SmptMessage, byte reserve1) {
		if ((result & 1) == 1) {
			Intent intent = new Intent();
			intent.setAction("com.SUNLUXY.RET_GET_ALARM_EMAIL_WITHSMTP");
			// The key is spelled "contectid" and receivers must use that spelling.
			intent.putExtra("contectid", SmptMessage[5]);
			intent.putExtra("result", result);
			intent.putExtra("email", email);
			intent.putExtra("smtpport", smtpport);
			intent.putExtra("SmptMessage", SmptMessage);
			// The byte values are widened to int with sign extension, so a byte of -1 arrives as
			// -1 rather than 255.
			intent.putExtra("encrypt", (int) Entry);
			intent.putExtra("isSupport", (int) reserve1);
			sendAppBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			// The set outcome shares its action with vRetAlarmEmailResult, so one receiver handles
			// set replies from both variants.
			intent.setAction("com.SUNLUXY.RET_SET_ALARM_EMAIL");
			App.application.sendBroadcast(intent);
		}

	}

	private String getAddress(byte ip1, byte ip2, byte ip3, byte ip4) {
		StringBuffer address = new StringBuffer();
		if (ip1 >= 0) {
			address.append(ip1);
		} else {
			address.append(ip1 + 256);
		}
		address.append(".");
		if (ip2 >= 0) {
			address.append(ip2);
		} else {
			address.append(ip2 + 256);
		}
		address.append(".");
		if (ip3 >= 0) {
			address.append(ip3);
		} else {
			address.append(ip3 + 256);
		}
		address.append(".");
		if (ip4 >= 0) {
			address.append(ip4);
		} else {
			address.append(ip4 + 256);
		}

		return address.toString();
	}

	/**
	 * data must hold at least 20 bytes: byte 3 is the address type, then four 4-byte fields for
	 * address, mask, gateway and DNS.
	 */
	@Override
	public void vRetIpConfig(byte[] data) {
		// The type is read as a signed byte, so a value above 127 would arrive negative.
		int type = data[3];
		// each address is stored as 4 bytes in reverse order
		String ipaddress = getAddress(data[7], data[6], data[5], data[4]);
		// Bytes 8 to 11 hold the subnet mask, read from the highest index down like the address
		// above.
		String subnetmask = getAddress(data[11], data[10], data[9], data[8]);
		// Bytes 12 to 15 hold the gateway.
		String gateway = getAddress(data[15], data[14], data[13], data[12]);
		// Bytes 16 to 19 hold the DNS server, the last bytes this method reads.
		String dns = getAddress(data[19], data[18], data[17], data[16]);
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_IPCONFIG");
		intent.putExtra("ipType", type);
		intent.putExtra("ipAddress", ipaddress);
		intent.putExtra("subnetMask", subnetmask);
		intent.putExtra("gateWay", gateway);
		intent.putExtra("dns", dns);
		// The decoded addresses go through the package-restricted send, unlike the IP config
		// acknowledgements below.
		sendAppBroadcast(intent);
	}

	@Override
	public void vRetNPCVistorPwd(int state) {
	}

	@Override
	public void vRetGetAlarmCenter(int state, int groupId, String host,
			int port, String userId) {
	}

	@Override
	public void vRetSetAlarmCenter(int state) {
	}

	/**
	 * The acknowledgement value is forwarded under "result".
	 */
	@Override
	public void ACK_vRetGetIpConfig(int nMsgSeq, int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_RET_GET_IPCONFIG");
		intent.putExtra("result", state);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetIpConfig(int nMsgSeq, int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_RET_SET_IPCONFIG");
		intent.putExtra("result", state);
		App.application.sendBroadcast(intent);
	}

	/**
	 * The set outcome arrives as state and is stored under "result".
	 */
	@Override
	public void vRetSetIpConfig(int state) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_SET_IPCONFIG");
		intent.putExtra("result", state);
		App.application.sendBroadcast(intent);
	}

	@Override
	public void vRetPresetMotorPos(byte[] data) {
	}

	@Override
	public void vRetDefenceSwitchStatus(int state) {
	}

	@Override
	public void vRetDefenceSwitchStatusResult(byte[] data) {
	}

	@Override
	public void vRetAlarmPresetMotorPos(byte[] data) {
	}

	@Override
	public void vRetDeviceNotSupportAlarmCenter() {
		
	}

	/**
	 * The outcome is stored under "deleteResult", a key used by no other action here.
	 */
	@Override
	public void vRetDeleteDeviceAlarmID(int result) {
		Intent intent = new Intent();
		intent.putExtra("deleteResult", result);
		intent.setAction("com.SUNLUXY.DELETE_BINDALARM_ID");
		App.application.sendBroadcast(intent);
	 
		
	}

	/**
	 * Same get/set split as the other list replies: result 1 carries the count, the current
	 * language and the full language array; any other value is reported as a set outcome.
	 */
	@Override
	public void vRetDeviceLanguege(int result, int languegecount,
			int curlanguege, int[] langueges) {
		if (result == 1) {
			Intent intent = new Intent();
			
			intent.putExtra("languegecount", languegecount);
			intent.putExtra("curlanguege", curlanguege);
			intent.putExtra("langueges", langueges);
			intent.setAction("com.SUNLUXY.RET_GET_LANGUEGE");
			App.application.sendBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			intent.setAction("com.SUNLUXY.RET_SET_LANGUEGE");
			App.application.sendBroadcast(intent);
		}
		
		
	}

	/**
	 * Only the result is forwarded; the position variants further down carry deviceId and value as
	 * well.
	 */
	@Override
	public void vRetFocusZoom(int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.RET_GET_FOCUS_ZOOM");
		App.application.sendBroadcast(intent);
		
	}

	/**
	 * The sensitivity value is stored under "motionValue".
	 */
	@Override
	public void vRetGetMotionValueResult(int value) {
			Intent intent = new Intent();
			intent.setAction("com.SUNLUXY.RET_GET_MOTION_VALUE");
			intent.putExtra("motionValue", value);
			App.application.sendBroadcast(intent);
	}

	/**
	 * Motion value acknowledgement; nMsgSeq is dropped.
	 */
	@Override
	public void ACK_vRetSetNpcSettingsMotionValue(int nMsgSeq, int result) {

		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_SET_MOTION_VALUE");
		App.application.sendBroadcast(intent);
	}
 
	@Override
	public void vRetSetMotionValueResult(int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_SET_MOTION_VALUE");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}
 
	/**
	 * Infrared lamp acknowledgement; only the result reaches receivers.
	 */
	@Override
	public void ACK_vRetSetInfraredLamp(int nMsgSeq, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_SET_INFRARED_LAMP");
		App.application.sendBroadcast(intent);
	}

 
	@Override
	public void ACK_vRetGetInfraredLamp(int nMsgSeq, int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_GET_INFRARED_LAMP");
		App.application.sendBroadcast(intent);
		
	}

 
	/**
	 * The lamp state is forwarded under "result".
	 */
	@Override
	public void vRetGetInfraredLamp(int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_GET_INFRARED_LAMP");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
	}

 
	@Override
	public void vRetSetInfraredLamp(int result) {
		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.RET_SET_INFRARED_LAMP");
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);
		
	}

	@Override
	public void ACK_vRetSetNpcSettingsOnlineAlarm(int nMsgSeq, int result) {
		
	}

	@Override
	public void vRetGetOnlineAlarm(int state) {
		
		
	}
 
	@Override
	public void vRetSetOnlineAlarm(int result) {
	}

 
	/**
	 * Stores the reported subtype for a device; mainType is not used. Ids of three characters or
	 * fewer are parsed as a number and mapped to a full contact id through FList, so "12" looks up
	 * getContactID(12) and stores nothing if that returns null. Such short ids must be numeric,
	 * because Integer.parseInt throws on other text, including an empty string.
	 */
	@Override
	public void vRetDeviceType(String deviceId, int mainType, int subType) {
		
		if(deviceId.length()<=3){
			String contactID = FList.getInstance().getContactID(Integer.parseInt(deviceId)) ;
			if (contactID!= null){
				SubTypeHelper.getInstance().setSubType(App.application,contactID, subType);
			}
		}else{
			// Longer ids are used directly as the SubTypeHelper key.
			SubTypeHelper.getInstance().setSubType(App.application,deviceId, subType);
		}
		
		
		
	}

	/**
	 * Logs at error level, then forwards the device id under "deviceId", not the "contactId" key
	 * used elsewhere.
	 */
	@Override
	public void ACK_vRetGetFocusZoom(String deviceId, int result) {
		Log.e(TAG, "Ack_vRetGetFocusZoom:" + result);

		Intent intent = new Intent();
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("result", result);
		intent.setAction("com.SUNLUXY.ACK_RET_GET_FOCUS_ZOOM_POSITION");
		App.application.sendBroadcast(intent);
	}

	/**
	 * Reports the current focus or zoom position with the device id, result and value.
	 */
	@Override
	public void vRetGetFocusZoom(String deviceId, int result, int value) {
		Log.e(TAG, "vRetGetFocusZoom:" + result + " " + value);

		Intent intent = new Intent();
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("result", result);
		intent.putExtra("value", value);
		intent.setAction("com.SUNLUXY.RET_GET_FOCUS_ZOOM_POSITION");
		App.application.sendBroadcast(intent);
	}

	/**
	 * Same extras as the get reply; only the action differs.
	 */
	@Override
	public void vRetSetFocusZoom(String deviceId, int result, int value) {
		Log.e(TAG, "vRetSetFocusZoom:" + result + " " + value);

		Intent intent = new Intent();
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("result", result);
		intent.putExtra("value", value);
		intent.setAction("com.SUNLUXY.RET_SET_FOCUS_ZOOM_POSITION");
		App.application.sendBroadcast(intent);
	}

	/**
	 * data must hold at least two bytes, since byte 1 is read as the result. Result 1 means a
	 * quality read and adds "quality"; any other value is a set outcome.
	 */
	@Override
	public void vRetVideoQuality(String deviceId, byte[] data) {

		int result = data[1];
		int quality = 0;
		try {
			// Any exception from the conversion leaves quality at 0, and the broadcast still goes
			// out.
			quality = MyUtils.bytesToInt(data, 2);
		} catch (Exception e) {
		}

		Intent intent = new Intent();
		intent.putExtra("contactId", deviceId);
		intent.putExtra("result", result);

		if (result == 1) {
			intent.putExtra("quality", quality);
			intent.setAction("com.SUNLUXY.RET_GET_VIDEO_QUALITY");

		} else {
			intent.setAction("com.SUNLUXY.RET_SET_VIDEO_QUALITY");
		}
		App.application.sendBroadcast(intent);

	}

	/**
	 * Quality-read acknowledgement; msgid is not forwarded.
	 */
	@Override
	public void ACK_vRetGetVideoQuality(int msgid, int result) {
		 

		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_RET_GET_VIDEO_QUALITY");	
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);	 
	}

	/**
	 * Quality-set acknowledgement; only the result is forwarded.
	 */
	@Override
	public void ACK_vRetSetVideoQuality(int msgid, int result) {

		Intent intent = new Intent();
		intent.setAction("com.SUNLUXY.ACK_RET_SET_VIDEO_QUALITY");		
		intent.putExtra("result", result);
		App.application.sendBroadcast(intent);		
	}

	 

}
