// Stands in for the camera SDK's MyUtils: reading the little-endian ints of device replies.
package com.p2p.core.utils;

public class MyUtils {
	public static int bytesToInt(byte[] data, int offset) {
		return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
				| (data[offset + 3] & 0xff) << 24;
	}
}
