/*
 * Server-defined dialog with a title, a message, up to three buttons, a cancelable flag and
 * integer type and theme codes, plus an inherited priority.
 */
package com.obvevex.framework.network.model;

import java.io.Serializable;

public class FMDialog extends FMessageBase implements Serializable
{	
	public String Title;
	public String Message;
	public FMDialogButton Button1;
	public FMDialogButton Button2;
	public FMDialogButton Button3;
	public boolean Cancelable;
	public int Type;
	public int Theme;
}
