package com.lannomex.device.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;

/**
 * What the family-1 settings screens do alike with the device's replies.
 */
final class SettingReply {

	private SettingReply() {
	}

	/**
	 * ACK codes: 9999 (wrong device password) is passed on as CONTROL_SETTING_PWD_ERROR, 9998 (net
	 * error) sends the request again.
	 */
	static void ack(Context context, int result, Runnable resend) {
		if (result == 9999) {
			Intent intent = new Intent();
			intent.setAction("com.SUNLUXY.CONTROL_SETTING_PWD_ERROR");
			context.sendBroadcast(intent);
		} else if (result == 9998) {
			resend.run();
		}
	}

	/** Toasts the outcome of a set; true when the device took the value (result 0). */
	static boolean done(Context context, int result) {
		T.showShort(context, result == 0 ? R.string.modify_success : R.string.operator_error);
		return result == 0;
	}

	/** The control is disabled behind its progress bar while its request is pending. */
	static void pending(ProgressBar progress, View control) {
		progress.setVisibility(View.VISIBLE);
		setEnabled(control, false);
	}

	static void shown(ProgressBar progress, View control) {
		progress.setVisibility(View.GONE);
		control.setVisibility(View.VISIBLE);
		setEnabled(control, true);
	}

	private static void setEnabled(View control, boolean enabled) {
		control.setEnabled(enabled);
		if (control instanceof RadioGroup) {
			for (int i = 0; i < ((RadioGroup) control).getChildCount(); i++) {
				((RadioGroup) control).getChildAt(i).setEnabled(enabled);
			}
		}
	}
}
