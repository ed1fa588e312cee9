/*
 * Base for serialized models. The constructor sets __type to the runtime class's simple name, so a
 * TRequest instance gets "TRequest".
 */
package com.obvevex.framework.network.model.base;

public class JsonData {
	private String __type = "";
	
	public JsonData()
	{
		__type = getClass().getSimpleName();
	}

	public String get__type() {
		return __type;
	}

	public void set__type(String __type) {
		this.__type = __type;
	}
}
