/*
 * Runs tasks one at a time on one shared worker thread and passes a task's result to a waiting
 * caller. acquire starts the thread on first use and counts users, and release shuts it down when
 * the count reaches zero. schedule fills a one-slot pending queue that run moves to running, and
 * postResult, cancellation or a failing task wakes awaitResult.
 */
package com.calrolix.tlv.async;

public class AsyncRequestThread extends Thread {

	/**
	 * Shared worker; cleared by shutdown and when run exits, so the next acquire starts a fresh
	 * thread.
	 */
	private static AsyncRequestThread instance;
	private int refCount;

	private AsyncTask2 pendingTask;
	private AsyncTask2 runningTask;

	private final Object taskLock = new Object();
	private final Object resultLock = new Object();

	private volatile boolean stopped = false;
	private Object result = null;

	private AsyncRequestThread() {
		super("AsyncRequest");
	}

	public static AsyncRequestThread acquire() {
		if (instance == null) {
			instance = new AsyncRequestThread();
			instance.start();
		}

		++instance.refCount;
		return instance;
	}

	private void setResult(Object result) {
		synchronized (resultLock) {
			this.result = result;
			resultLock.notify();
		}
	}

	private void shutdown() {
		this.cancelRunning();

		synchronized (taskLock) {
			this.stopped = true;
			this.pendingTask = null;
			taskLock.notify();
		}

		try {
			if (this.isAlive())
				this.join();
		} catch (InterruptedException ex) {
		}

		instance = null;
	}

	/**
	 * Only a second pending task is rejected; a task can still be queued while another is running.
	 */
	public void schedule(AsyncTask2 task) throws TaskBusyException {
		if (task == null)
			throw new NullPointerException("Task can't be null");
		
		synchronized (taskLock) {
			if (this.pendingTask != null)
				throw new TaskBusyException(
						"Operation can not be scheduled as VisMPL is busy");

			this.pendingTask = task;
			taskLock.notify();
		}
	}

	public void postResult(Object res) {
		if (res == null)
			throw new NullPointerException("Submit object can't be null");
		
		this.setResult(res);
	}

	public void release() {
		--refCount;
		if (refCount == 0) {
			this.shutdown();
		}
	}

	public void cancelRunning() {
		synchronized (taskLock) {
			if (this.runningTask != null) {
				this.runningTask.cancel();
				this.setResult(null);
			}
		}
	}

	/**
	 * Waits only if no result is stored and the thread is still acquired; hands back the stored
	 * result once and clears it, so null means cancelled, failed or interrupted.
	 */
	public Object awaitResult() {
		Object r;
		synchronized (resultLock) {
			if (this.result == null) {
				if (refCount != 0) {
					try {
						resultLock.wait();
					} catch (InterruptedException ex) {
						this.result = null;
					}
				}
			}
			r = this.result;
			this.result = null;
		}

		return r;
	}

	@Override
	public void run() {
		while (true) {
			try {
				synchronized (taskLock) {
					if (!stopped && pendingTask == null) {
						taskLock.wait();
					}

					if (this.stopped)
						break;

					if (this.pendingTask != null) {
						this.runningTask = this.pendingTask;
						this.pendingTask = null;
					}
				}

				// Runs outside taskLock so schedule and cancelRunning can proceed during
				// execution.
				this.runningTask.execute();

				synchronized (taskLock) {
					this.runningTask = null;
				}

			} catch (Exception ex) {
				// A failing task posts null so a caller blocked in awaitResult is woken.
				ex.printStackTrace();
				synchronized (taskLock) {
					if (this.runningTask != null) {
						this.runningTask = null;
						this.setResult(null);
					}
				}
			}
		}

		instance = null;
		this.stopped = false;
	}
}
