package com.obvevex.service;

import android.os.AsyncTask;

import com.obvevex.util.L;
import com.obvevex.vodafonewallet.connection.AsyncTaskParallel;

/**
 * Runs the no-argument doInBackground. Instead of letting an exception escape, it keeps it so the
 * caller can check for it.
 */
public class CustomNetworkAsyncTask<Params, Progress, Result> extends AsyncTaskParallel<Params, Progress, Result> {
    private Exception innerException = null;
    /**
     * Stays null on failure, so use hasException() to tell a failure from a null result.
     */
    private Result result = null;//doInBackground metodundan sonuc

    private boolean runOnBackgound = false;

    public boolean hasException() {
        return innerException != null;
    }

    public Exception getException() {
        return innerException;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Arka planda calisan metod
     *
     * @throws Exception
     */
    protected Result doInBackground() throws Exception {
        return doInBackground((Params[]) null);
    }

    /**
     * protected methods olarak deklare edilmis setter methodlari
     *
     * @param ex
     */
    protected void setInnerException(Exception ex) {
        this.innerException = ex;
    }

    @Override
    protected Result doInBackground(Params... params) {
        try {
            result = doInBackground();
            return result;
        } catch (Exception e) {
            L.ex(e);
            setInnerException(e);
            // The exception is logged and stored, and null goes to onPostExecute.
            return null;
        }
    }

    public boolean isRunOnBackgound() {
        return runOnBackgound;
    }

    /**
     * Execute with paralel
     *
     * @param runOnBackgound stored flag, read back through isRunOnBackgound()
     * @return the executed task
     */
    public AsyncTask<Params, Progress, Result> execute(boolean runOnBackgound) {
        this.runOnBackgound = runOnBackgound;
        return executeParalel();
    }
}
