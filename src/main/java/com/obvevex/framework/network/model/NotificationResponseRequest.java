/*
 * Reports a response to a notification by its identity, along with an integer application state.
 */
package com.obvevex.framework.network.model;

import com.obvevex.framework.network.model.base.JsonData;

public class NotificationResponseRequest extends JsonData {
	public int ApplicationState;
	public String NotificationIdentity;
}
