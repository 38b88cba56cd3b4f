/*
 * Decodes QR codes from the camera preview and returns the first text found. Once the preview
 * surface exists, the camera opens and asks for one preview frame. Each frame is decoded on a
 * single-thread executor, and the outcome is posted back to the main thread. A hit ends the screen
 * with the text, and a miss asks for one more frame. Autofocus repeats every two seconds through
 * the handler. onPause stops the focus loop, releases the camera and shuts the executor down, and
 * onResume builds a new one.
 */
package com.lannomex;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lannomex.base.BaseActivity;
import com.lannomex.lib.zxing.AutoFocusListener;
import com.lannomex.sunluxy.R;
import com.lannomex.utils.T;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans a QR code from the back camera's preview and returns its text as "scanID".
 */
public class QRScanActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, AutoFocusListener {
	/**
	 * Delay in milliseconds between autofocus runs.
	 */
	private static final long AUTO_FOCUS_INTERVAL_MS = 2000;

	SurfaceView preview_view;
	Camera camera;
	/**
	 * Read when the camera opens; each frame is decoded with these sizes.
	 */
	int previewWidth, previewHeight;
	/**
	 * Kept across pause and resume, so a live surface reopens the camera at once.
	 */
	boolean hasSurface;
	/**
	 * Rebuilt in every onResume because onPause shuts it down.
	 */
	ExecutorService decoder;
	/**
	 * Used only on the decoder thread and reset after each decode.
	 */
	QRCodeReader reader = new QRCodeReader();
	Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrscan);
	}

	@Override
	protected void initView() {
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		decoder = Executors.newSingleThreadExecutor();
		// The camera needs the preview surface, so it opens once the surface exists.
		if (hasSurface) {
			openCamera(preview_view.getHolder());
		} else {
			// Otherwise surfaceCreated opens the camera when the surface appears.
			preview_view.getHolder().addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// Stopped first so a pending focusTask does not call a released camera.
		mHandler.removeCallbacks(focusTask);
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// Interrupts a running decode; a result posted after this finds camera null and is
		// dropped.
		decoder.shutdownNow();
		super.onPause();
	}

	private void openCamera(SurfaceHolder holder) {
		try {
			// Camera.open() gives the first back-facing camera or null; a null fails on the next
			// line and ends in the catch.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// Rotates only the display; frames stay in sensor orientation.
			camera.setDisplayOrientation(90);
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			camera.startPreview();
			// One frame; onPreviewFrame asks for each next one.
			camera.setOneShotPreviewCallback(this);
			// Starts the focus loop that onFocus keeps going.
			camera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			T.showShort(mContext, R.string.open_camera_failed);
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Keeps the camera from opening twice for one surface.
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera itself is released in onPause.
		hasSurface = false;
	}

	/**
	 * One frame at a time: the next is asked for only when this one held no QR code.
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera c) {
		// Copied now so the task decodes with the size of this camera.
		final int width = previewWidth, height = previewHeight;
		decoder.execute(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (text != null) {
							Intent intent = new Intent();
							intent.putExtra("scanID", text);
							setResult(RESULT_OK, intent);
							finish();
						} else if (camera != null) {
							// After onPause camera is null and no further frame is asked for.
							camera.setOneShotPreviewCallback(QRScanActivity.this);
						}
					}
				});
			}
		});
	}

	private String decode(byte[] data, int width, int height) {
		// The whole frame is used with no crop; the luminance source reads its first width*height
		// bytes, and false means no mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		try {
			// ReaderException covers frames with no code and codes that fail checks, both of which
			// return null.
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Clears reader state before the next frame.
			reader.reset();
		}
	}

	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera c) {
			onFocus(success);
		}
	};

	/**
	 * Focuses again after a while, whether or not this focus succeeded.
	 */
	@Override
	public void onFocus(boolean success) {
		// Each run schedules the next, so the loop runs until onPause removes focusTask.
		mHandler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
	}

	Runnable focusTask = new Runnable() {
		@Override
		public void run() {
			if (camera != null) {
				camera.autoFocus(autoFocusCallback);
			}
		}
	};
}
