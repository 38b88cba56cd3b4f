package com.lannomex.p2p;

public class IlnkPush {

	public static void setPush(String did) {
		// No push service here: device alarms reach the app through BridgeService.
	}
}
