package com.lannomex.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * One background thread with a Looper: tasks run one after another, in the order given.
 */
public class LooperExecutor extends Thread implements Executor {
	private final Object looperStarted = new Object();
	private Handler handler = null;
	private boolean running = false;

	@Override
	public void run() {
		Looper.prepare();
		synchronized (looperStarted) {
			handler = new Handler();
			looperStarted.notifyAll();
		}
		Looper.loop();
	}

	/**
	 * Starts the thread and returns once its Looper is ready.
	 */
	public synchronized void requestStart() {
		if (running) {
			return;
		}
		running = true;
		start();
		synchronized (looperStarted) {
			while (handler == null) {
				try {
					looperStarted.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Does not wait: it may be called from a task on this very thread. Tasks already queued still
	 * run; later ones are dropped.
	 */
	public synchronized void requestStop() {
		if (!running) {
			return;
		}
		running = false;
		handler.getLooper().quitSafely();
	}

	@Override
	public synchronized void execute(Runnable command) {
		if (!running) {
			return;
		}
		handler.post(command);
	}
}
