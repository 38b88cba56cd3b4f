/*
 * Binds yuvToRgb to the native rgb library loaded at class init; a failed load is logged, not
 * thrown.
 */
package com.ap;

import android.util.Log;

public class YuvToRgb
{
	static
	{
		try
		{
			System.loadLibrary("rgb");
		}
		catch(UnsatisfiedLinkError ule)
		{
		    ule.printStackTrace();
		    Log.e("NativeHandler", "Could not load library!");
		}
	}

	public static native void yuvToRgb(byte[] yuv, int width, int height, int[] rgb);
}
