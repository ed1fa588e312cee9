/*
 * VolleyError subclass with only the default constructor.
 */
package com.obvevex.framework.network.volley;

public class TimeoutError extends VolleyError {
}
