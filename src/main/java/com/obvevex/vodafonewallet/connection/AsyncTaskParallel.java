/*
 * Base class for AsyncTask subclasses: executeParalel runs the task on the shared thread-pool
 * executor where the platform has one, so several tasks can run at the same time, and falls back
 * to plain execute otherwise.
 */
package com.obvevex.vodafonewallet.connection;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.obvevex.util.L;

import java.util.concurrent.RejectedExecutionException;

public abstract class AsyncTaskParallel<Params, Progress, Result> extends
	AsyncTask<Params, Progress, Result> {

    private static final boolean API_LEVEL_GREATER_THAN_11 = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);

    @SuppressLint("NewApi")
    public AsyncTask<Params, Progress, Result> executeParalel(Params... aParams) {

	AsyncTask<Params, Progress, Result> lReturnValue = null;

	try {

	    if (API_LEVEL_GREATER_THAN_11) {

		lReturnValue = executeOnExecutor(THREAD_POOL_EXECUTOR, aParams);

	    } else {

		lReturnValue = execute(aParams);

	    }
	} catch (RejectedExecutionException aRejectedExecutionException) {

	    // A rejected task is only logged, so the method returns null and callers must handle that.
	    L.ex(aRejectedExecutionException);

	}

	return lReturnValue;
    }

}
