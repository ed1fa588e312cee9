/*
 * Wraps the cause of a failed parse; networkResponse stays null.
 */
package com.obvevex.framework.network.volley;

/**
 * The server's answer could not be read.
 */
@SuppressWarnings("serial")
public class ParseError extends VolleyError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
