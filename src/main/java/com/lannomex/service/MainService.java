/*
 * Starts the bridge service, then opens the P2P session on a new thread using the active account's
 * number and two codes. If the connect call returns false, it sends the session-error broadcast.
 * onDestroy disconnects the session, and onBind returns null, so clients cannot bind to it.
 */
package com.lannomex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lannomex.db.AccountPersist;
import com.lannomex.entity.Account;
import com.p2p.core.P2PHandler;

import ilnk.lib.service.BridgeService;

/**
 * Runs while the user is signed in: the family-2 bridge and the family-1 session. MainActivity
 * stops it together with BridgeService.
 */
public class MainService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startService(new Intent(this, BridgeService.class));

		final Account account = AccountPersist.getInstance().getActiveAccountInfo(this);
		// The connect runs off the main thread, so onCreate returns without waiting for it.
		new Thread() {
			@Override
			public void run() {
				// The codes are parsed as long and then cast to int, so a value above
				// Integer.MAX_VALUE keeps only its low 32 bits: "4294967295" becomes -1.
				boolean connected = P2PHandler.getInstance().p2pConnect(account.three_number,
						(int) Long.parseLong(account.rCode1), (int) Long.parseLong(account.rCode2));
				if (!connected) {
					Intent error = new Intent();
					// Receivers of this action learn that the session failed; nothing is sent on
					// success.
					error.setAction("com.SUNLUXY.SESSION_ID_ERROR");
					sendBroadcast(error);
				}
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		P2PHandler.getInstance().p2pDisconnect();
	}
}
