/*
 * Incoming server message that adds a status code and a text message to the envelope.
 */
package com.obvevex.framework.network.model.base;

import java.util.List;

public class TResponse extends TMessage {
	public String Message;
	public int StatusCode;

	public TResponse() {
		super();
	}

	public TResponse(List<Object> data, String sessionID) {
		super(data, sessionID);
	}
}
