/*
 * Request body registering the device's push notification token with the server.
 */
package com.obvevex.framework.network.model;

import com.obvevex.framework.network.model.base.JsonData;

public class InsertPushNotificationTokenRequest extends JsonData {
	public String NotificationToken;
}
