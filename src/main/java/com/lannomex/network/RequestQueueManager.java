/*
 * Stores pending server requests in the database and drains them with one background thread that
 * polls every five seconds. The worker takes the oldest stored row, sends it with AddDeviceRequest
 * when its operate is ADD, and waits for the callback before taking another. The row is deleted on
 * success or on any error other than UNKNOWN_ERROR, so rows that fail with UNKNOWN_ERROR are sent
 * again on a later pass.
 */
package com.lannomex.network;

import android.content.Context;
import android.util.Log;

import com.lannomex.db.DataManager;
import com.lannomex.db.RequestQueue;
import com.lannomex.global.App;

import java.util.List;

public class RequestQueueManager {
	private static RequestQueueManager mRequestQueueManager;

	private Object syncObj = new Object();
	/**
	 * isWorker and mThread are volatile, so the worker thread sees stopWorker and a newer start
	 * without further locking.
	 */
	private volatile boolean isWorker;

	private volatile Thread mThread = null;
	/**
	 * Set before a request is sent and cleared in both callbacks; while true, the worker only
	 * sleeps, so at most one request is in flight.
	 */
	private boolean isRequesting = false;

	public static RequestQueueManager getInstance(Context context) {
		if (mRequestQueueManager == null) {
			synchronized (RequestQueueManager.class) {
				if (mRequestQueueManager == null) {
					mRequestQueueManager = new RequestQueueManager();
				}
			}
		}
		return mRequestQueueManager;
	}

	public void insterRequestQueue(RequestQueue rq) {
		DataManager.insertRequestQueue(App.application, rq);
	}

	/**
	 * Returns the first row from findRequestQueueAll, or null when the table is empty.
	 */
	public RequestQueue get() {
		List<RequestQueue> datas = DataManager.findRequestQueueAll(App.application);
		if (datas.size() > 0) {
			return datas.get(0);
		} else {
			return null;
		}
	}

	public void startWorker() {
		if (isWorker == false) {
			isWorker = true;
			mThread = new Thread() {
				public void run() {
					// The mThread == this check makes an older thread exit if startWorker later
					// replaces mThread.
					while (isWorker && mThread == this) {
						try {
							final RequestQueue queue = get();
							if (queue == null || isRequesting == true) {
								Thread.sleep(5000L);
								continue;
							}

							if (queue.operate == RequestQueue.REQUEST_QUEUE_OPERATE_ADD) {
								isRequesting = true;
								new AddDeviceRequest().execute(queue.activeUser, queue.deviceId, queue.deviceName,
										queue.deviceUser, queue.devicePwd, queue.deviceType, new AddDeviceRequest.Callback() {
											@Override
											public void onSuccess() {
												DataManager.deleteRequestQueueById(App.application, queue.id);
												isRequesting = false;
												Log.e("my", "add device to server success:" + queue.deviceId);
											}

											@Override
											public void onError(int code) {
												// UNKNOWN_ERROR keeps the row for a retry; any other
												// error code drops it.
												if (code != BaseNetRequest.UNKNOWN_ERROR) {
													DataManager.deleteRequestQueueById(App.application, queue.id);
												}
												isRequesting = false;
												Log.e("my", "add device to server failed:" + queue.deviceId + " code:" + code);
											}
										});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			mThread.start();
		}
	}

	/**
	 * Only clears the flag; the thread ends at its next loop check, at most one five-second sleep
	 * later.
	 */
	public void stopWorker() {
		isWorker = false;
	}
}
