/*
 * Network error subclass that can wrap an underlying cause.
 */
package com.obvevex.framework.network.volley;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
