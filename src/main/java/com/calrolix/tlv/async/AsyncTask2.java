package com.calrolix.tlv.async;

/**
 * 
 *	Interface to be implemented for asynchronous processing of tasks
 */
public interface AsyncTask2 {

	/**
	 * This method implements what to do for asynchronous processing of task
	 */
	public void execute();

	/**
	 * Called from another thread while execute may still be running.
	 */
	public void cancel();
}
