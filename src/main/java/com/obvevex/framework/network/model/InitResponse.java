/*
 * Initialization reply holding parameter names mapped to values in insertion order.
 */
package com.obvevex.framework.network.model;

import java.util.LinkedHashMap;

public class InitResponse {
	public LinkedHashMap<String, Object> Params;
}
