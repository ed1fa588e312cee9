/*
 * A VolleyError subtype; the response constructor keeps the server's answer in networkResponse,
 * while the empty one leaves it null.
 */
package com.obvevex.framework.network.volley;

/**
 * The server refused the request's credentials (HTTP 401 or 403).
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
