/*
 * Error for a server response that can carry the NetworkResponse.
 */
package com.obvevex.framework.network.volley;

public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
        super();
    }
}
