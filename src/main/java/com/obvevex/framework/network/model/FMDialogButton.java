/*
 * Button inside a dialog, with a label, integer action and theme codes, and a list of extra action
 * data.
 */
package com.obvevex.framework.network.model;

import com.obvevex.framework.network.model.base.JsonData;

import java.io.Serializable;
import java.util.ArrayList;

public class FMDialogButton extends JsonData implements Serializable
{
	public String Text;
	public int Action;
	public int Theme;
	public ArrayList<Object> ActionRequestData;
}
