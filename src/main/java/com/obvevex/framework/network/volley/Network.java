/*
 * Executes a request and returns its response, or throws VolleyError.
 */
package com.obvevex.framework.network.volley;

public interface Network {

    NetworkResponse performRequest(Request<?> request) throws VolleyError;

}
