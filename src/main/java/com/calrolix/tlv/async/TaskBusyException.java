/*
 * Checked exception that AsyncRequestThread.schedule throws when a task is already pending.
 */
package com.calrolix.tlv.async;

public class TaskBusyException extends Exception {	
	private static final long serialVersionUID = 1L;
	
	TaskBusyException()
	{
		super();
	}
	public TaskBusyException(String message)
	{
		super(message);
	}
}
