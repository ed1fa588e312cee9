/*
 * Counts retries and doubles the timeout for a request; one retry is allowed before the error is
 * passed on.
 */
package com.obvevex.framework.network;

import com.obvevex.framework.network.volley.RetryPolicy;
import com.obvevex.framework.network.volley.VolleyError;

/**
 * Retry policy of the trace requests: 15 seconds for the first attempt, one retry with the
 * timeout doubled.
 */
public class TRetryPolicy implements RetryPolicy {

    private static final int INITIAL_TIMEOUT_MS = 15 * 1000;
    private static final int MAX_RETRIES = 1;
    private static final float BACKOFF_MULTIPLIER = 1f;

    private int mCurrentTimeoutMs = INITIAL_TIMEOUT_MS;
    private int mCurrentRetryCount = 0;

    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    /**
     * Counts the attempt and grows the timeout by the backoff; throws the error once the retries
     * are used up.
     */
    @Override
    public void retry(VolleyError error) throws VolleyError {
        mCurrentRetryCount++;
        // With a multiplier of 1 the timeout doubles: 15000 ms at first, 30000 ms after the first
        // call, 60000 ms after the second.
        mCurrentTimeoutMs += (int) (mCurrentTimeoutMs * BACKOFF_MULTIPLIER);
        // The first call leaves the count at 1 and returns, allowing a second attempt; the second
        // call makes it 2 and throws.
        if (mCurrentRetryCount > MAX_RETRIES) {
            throw error;
        }
    }
}
