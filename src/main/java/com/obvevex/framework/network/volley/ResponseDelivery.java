/*
 * Hands responses and errors for a request back to the caller; one overload also takes a Runnable.
 */
package com.obvevex.framework.network.volley;

public interface ResponseDelivery {

    void postResponse(Request<?> request, Response<?> response);

    void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    void postError(Request<?> request, VolleyError error);
}
