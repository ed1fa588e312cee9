/*
 * Plain mutable holder for language, login state, client identity and login timeout.
 */
package com.obvevex.framework.model;

public class UserDefaults {
	public int LanguageCode;
	public boolean IsUserLoggedin;
	public String ClientId;
	public String ClientName;
	public long loginTimeout;
}
