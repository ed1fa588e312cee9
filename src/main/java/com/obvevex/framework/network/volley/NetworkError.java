/*
 * A subtype for transport failures; the Throwable constructor keeps the underlying cause, and
 * networkResponse stays null.
 */
package com.obvevex.framework.network.volley;

/**
 * The request could not be carried out over the network.
 */
@SuppressWarnings("serial")
public class NetworkError extends VolleyError {
    public NetworkError() {
        super();
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
