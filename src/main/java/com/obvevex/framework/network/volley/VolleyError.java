/*
 * Each constructor fixes networkResponse once: the server's answer when one is given, otherwise
 * null, including when only a cause is wrapped.
 */
package com.obvevex.framework.network.volley;

/**
 * Base of every request failure; keeps the server's answer when there was one.
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
