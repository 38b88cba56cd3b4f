/*
 * Finds a device's own Wi-Fi access point by polling scan results on a background thread. Once
 * found, it adds the access point as a saved network and reports the new network id. getInstance
 * must run first, since it fetches the WifiManager every other method uses. startScanAPMode and
 * stopScanAPMode share a volatile flag and thread reference that the polling loop checks.
 */
package com.lannomex.p2p;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;

public class APModeWifiManager {

	private static APModeWifiManager mAPModeWifiManager = null;
	private static WifiManager wifiManager;

	private volatile boolean isStartScan = false;
	/**
	 * A running loop continues only while it is the thread stored here. After a stop and then a
	 * start, an old thread still sleeping sees the new scanThread and exits on its next check.
	 */
	private volatile Thread scanThread;

	public static APModeWifiManager getInstance(Context context) {
		if (mAPModeWifiManager == null) {
			synchronized (APModeWifiManager.class) {
				if (mAPModeWifiManager == null) {
					mAPModeWifiManager = new APModeWifiManager();
					wifiManager = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
				}
			}
		}
		return mAPModeWifiManager;
	}


	/**
	 * A call made while a scan is running is ignored, including its listener.
	 */
	public void startScanAPMode(final String did, final APModeScanListener listener) {
		if (!isStartScan) {
			if (!wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(true);
			}
			isStartScan = true;
			scanThread = new Thread(new ScanRunnable(did, listener));
			scanThread.start();
		}

	}

	/**
	 * The thread is not interrupted; the loop notices the cleared flag within one 5-second sleep.
	 */
	public void stopScanAPMode() {
		isStartScan = false;
	}
	private class ScanRunnable implements Runnable {
		
		String did;
		APModeScanListener mListener;

		public ScanRunnable(String did, APModeScanListener listener) {
			this.did = did;
			this.mListener = listener;
			
		}

		// Polls the scan results until the camera's access point shows up, then adds it as a network
		@Override
		public void run() {
			while (isStartScan && scanThread == Thread.currentThread()) {

				ArrayList<ScanResult> scanResultList = (ArrayList<ScanResult>) wifiManager.getScanResults();
				for (ScanResult acceptedScanResult : scanResultList) {
					Log.e("my", acceptedScanResult.SSID);
					// the camera's hotspot: MEYE_ and the digits after the id's first four characters
					if (acceptedScanResult.SSID.equals("MEYE_" + did.substring(4).replaceAll("\\D.*", ""))) {
						isStartScan=false;
						String pass="12345678";
						
						WifiConfiguration wifiCong = new WifiConfiguration();
						wifiCong.SSID = "\"" + acceptedScanResult.SSID + "\"";
						wifiCong.preSharedKey = "\"" + pass + "\"";
						wifiCong.hiddenSSID = false;
						wifiCong.status = WifiConfiguration.Status.ENABLED;
						int netID = wifiManager.addNetwork(wifiCong);
						// addNetwork returns -1 on failure. In that case the listener is never
						// called, yet scanning has already stopped.
						if (netID != -1) {
							mListener.onScaned(did, netID);
						}
						return;
					}
				}
				try {
					Thread.sleep(5 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}

	}

	public interface APModeScanListener {
		void onScaned(String did, int wifiId);
	}
}
