package com.lannomex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lannomex.global.App;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	public static int dp2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float px2sp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}

	public static String getVersion() {
		try {
			return App.application.getPackageManager()
					.getPackageInfo(App.application.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Deletes a file or a whole folder; a missing path is left as it is.
	 */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	public static boolean isZh(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage().equals("zh");
	}

	/**
	 * The SSID of the Wi-Fi the phone is on, without quotes; null when it is on none.
	 */
	public static String getCurrentWifiSSID(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			return null;
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		if (ssid == null || ssid.equals("") || ssid.equals("<unknown ssid>") || ssid.equals("0x")) {
			return null;
		}
		if (ssid.charAt(0) == '\"') {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/**
	 * The Wi-Fi settings sent to a camera in AP mode: UTF-8 text, one key=value a line.
	 */
	public static byte[] getApSendWifi(String contactId, String ssid, String pwd, int authType) {
		String text = "id=" + contactId + "\nssid=" + ssid + "\npwd=" + pwd + "\nauth=" + authType + "\n";
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * On a camera's AP the camera is the DHCP gateway.
	 */
	public static String getAPDeviceIp(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int gateway = wifiManager.getDhcpInfo().gateway;
		return (gateway & 0xff) + "." + ((gateway >> 8) & 0xff) + "." + ((gateway >> 16) & 0xff) + "."
				+ ((gateway >> 24) & 0xff);
	}

	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * @param time milliseconds since 1970, as text
	 */
	public static String getFormatTellDate(Context context, String time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(time)));
	}
}
