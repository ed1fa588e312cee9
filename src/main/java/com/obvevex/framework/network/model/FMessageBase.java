/*
 * Base for framework messages that adds an integer priority to the type tag.
 */
package com.obvevex.framework.network.model;

import com.obvevex.framework.network.model.base.JsonData;

public class FMessageBase extends JsonData {
	public int Priority;
}
