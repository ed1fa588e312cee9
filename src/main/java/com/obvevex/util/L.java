/*
 * Every method has an empty body, so log calls write nothing and cost only the caller's work to
 * build their arguments. Exceptions handed to ex are discarded, so catch blocks that only call
 * L.ex leave no trace.
 */
package com.obvevex.util;

/**
 * Logging helper; all methods are no-ops.
 */
public class L
{
	
	/**
	 * Public and mutable, and not read by any method here.
	 */
	public static String TAG = "<<<!!!---||||>>>";

    public static void e(String tag, String message, Throwable throwable)
    {
    }
	
	public static void e(String message, Throwable throwable)
    {
    }
	
	public static void e(String tag, String message)
    {
	}
	
	public static void e(String message)
    {
    }
	
	public static void i(String tag, String message)
    {
	}
	
	public static void i(String message)
    {
    }
	
	public static void d(String tag, String message)
    {
    }

    public static void v(String tag, String message)
    {
    }

    public static void d(String message)
    {
    }

    public static void v(String message)
    {
    }

    public static void w(String message)
    {
    }

	public static void i(Object message)
    {
    }

    public static void recLifeCycle(Object classInstance)
    {
    }

	public static void ex(final Exception e)
	{
	}

}
