/*
 * Repeats a task on the main thread. start posts a tick after one interval, and each tick runs the
 * task and posts itself again while running is set. stop clears the flag and removes the pending
 * tick.
 */
package com.obvevex.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the UI thread every interval until stopped.
 */
public class UITimer {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable task;
	private final long intervalMs;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// running is checked on every tick, so a tick already queued when stop is called does
			// nothing.
			if (running) {
				task.run();
				handler.postDelayed(this, intervalMs);
			}
		}
	};

	public UITimer(Runnable task, long intervalMs) {
		this.task = task;
		this.intervalMs = intervalMs;
	}

	/**
	 * Calling start again while running posts no second tick; the first run comes after
	 * intervalMs, not at once.
	 */
	public void start() {
		if (!running) {
			running = true;
			handler.postDelayed(tick, intervalMs);
		}
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(tick);
	}
}
