/*
 * Request body carrying a user ID to register with the server.
 */
package com.obvevex.framework.network.model;

import com.obvevex.framework.network.model.base.JsonData;

public class RegisterApiUserIdRequest extends JsonData {
	public String UserId;
}
