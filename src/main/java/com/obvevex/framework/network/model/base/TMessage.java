/*
 * Envelope for messages exchanged with the server, holding a method ID, a session ID, a payload
 * list and a framework message map. TRequest and TResponse extend it.
 */
package com.obvevex.framework.network.model.base;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TMessage extends JsonData {
	private List<Object> Data = null;
	public String SessionID = null;
	public int MethodID;
	public HashMap<String,Object> FrameworkMessage;
	/**
	 * Returns null when no data is set, otherwise a read-only view. The list given to setData is
	 * stored as-is, so later changes to it still show through the view.
	 */
	public List<Object> getData() {
		if (Data == null) {
			return null;
		}
		return Collections.unmodifiableList(Data);
	}

	public void setData(List<Object> data) {
		Data = data;
	}

	public TMessage() {

	}

	public TMessage(List<Object> data, String sessionID) {
		this.Data = data;
		this.SessionID = sessionID;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\nMethodID: ").append(MethodID);
		sb.append("\nSessionID: ").append(SessionID != null ? SessionID : "null");
		// A null session or null data prints as the word "null" instead of failing.
		sb.append("\nData: ").append(Data != null ? Data.toString() : "null");
		return sb.toString();
	}
}
