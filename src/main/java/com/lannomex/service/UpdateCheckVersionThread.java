package com.lannomex.service;

import android.os.Handler;

import com.lannomex.utils.Utils;
import com.p2p.core.update.UpdateManager;

/**
 * Asks the update server for a newer version: what 18 with the notes (HTML) as obj when there is
 * one, what 17 when this is the latest, what 19 when the server can't be reached (the caller
 * then only closes its wait dialog).
 */
public class UpdateCheckVersionThread extends Thread {
	private Handler handler;

	public UpdateCheckVersionThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		UpdateManager manager = UpdateManager.getInstance();
		try {
			if (manager.checkUpdate(Utils.getVersion())) {
				handler.obtainMessage(18, manager.getUpdateDescription()).sendToTarget();
			} else {
				handler.sendEmptyMessage(17);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(19);
		}
	}
}
