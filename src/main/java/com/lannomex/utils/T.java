/*
 * Static toast helpers for short text, long text or a string resource. All of them go through
 * show, which toasts at once on the main thread and otherwise posts the same toast to the main
 * looper.
 */
package com.lannomex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class T {

	public static void showShort(Context context, int resId) {
		// The resource text is resolved on the calling thread, before any posting.
		show(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_LONG);
	}

	/**
	 * Toasts need the main thread; calls from workers are posted to it.
	 */
	private static void show(final Context context, final CharSequence message, final int duration) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, message, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, message, duration).show();
				}
			});
		}
	}
}
