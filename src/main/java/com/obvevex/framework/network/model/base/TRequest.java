/*
 * Outgoing message that sets the method ID along with the payload and the session.
 */
package com.obvevex.framework.network.model.base;

import java.util.List;

public class TRequest extends TMessage {
	public TRequest(int methodID, String sessionID, List<Object> data) {
		super(data, sessionID);
		this.MethodID = methodID;
	}
}
