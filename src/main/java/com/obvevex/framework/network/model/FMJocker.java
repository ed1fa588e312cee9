/*
 * Serializable holder of an integer type, one dialog button and free-form parameters; it carries
 * no __type tag.
 */
package com.obvevex.framework.network.model;

import java.io.Serializable;
import java.util.HashMap;

public class FMJocker implements Serializable
{
	public int Type;
	public FMDialogButton Button;
	public HashMap<String,Object> Params;
}
