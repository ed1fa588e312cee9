/*
 * Error type that BaseRequest returns when a body yields no TResponse.
 */
package com.obvevex.framework.exception;

import com.obvevex.framework.network.volley.VolleyError;

public class FrameworkNetworkParseError extends VolleyError {
}
