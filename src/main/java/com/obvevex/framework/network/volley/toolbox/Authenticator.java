package com.obvevex.framework.network.volley.toolbox;

import com.obvevex.framework.network.volley.AuthFailureError;

/**
 * An interface for authenticating with a remote server.
 */
public interface Authenticator {
    /**
     * Synchronously retrieves a new auth token.
     *
     * @throws AuthFailureError if authentication did not succeed.
     */
    public String getAuthToken() throws AuthFailureError;

    /**
     * Synchronously invalidates an auth token.
     */
    public void invalidateAuthToken(String authToken);
}
