/*
 * Request body naming the notification identity to report as successful.
 */
package com.obvevex.framework.network.model;

import com.obvevex.framework.network.model.base.JsonData;

public class NotificationSuccessRequest extends JsonData {
	public String NotificationIdentity;
}
