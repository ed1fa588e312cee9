/*
 * Supplies the current timeout and retry count; retry may throw VolleyError.
 */
package com.obvevex.framework.network.volley;

public interface RetryPolicy {

    int getCurrentTimeout();

    int getCurrentRetryCount();

    void retry(VolleyError error) throws VolleyError;
}
