package com.lannomex.device.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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

	/**
	 * ACK codes of a request the screen waits on: 9999 (wrong device password) and 9996 (no
	 * permission) are shown and end the wait (true), 9998 sends the request again.
	 */
	static boolean refused(Context context, int result, Runnable resend) {
		if (result == 9998) {
			resend.run();
		} else if (result == 9999 || result == 9996) {
			T.showShort(context, result == 9999 ? R.string.error_device_pwd : R.string.no_permission);
			return true;
		}
		return false;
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

	/** Shows a 1/0 state on its checkbox and enables its row; returns it, or for any other value the last one. */
	static int showSwitch(int state, int last, ImageView img, ProgressBar progress, View row) {
		if (state == 0 || state == 1) {
			img.setBackgroundResource(state == 1 ? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
			last = state;
		}
		shown(progress, img);
		row.setEnabled(true);
		return last;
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
