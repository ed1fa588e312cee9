/*
 * Returns the first Set-Cookie header value that mentions ASP.NET_SessionId, trimmed to that
 * cookie up to and including its semicolon, or an empty string.
 */
package com.obvevex.vodafonewallet.connection;

import java.util.List;

import org.ksoap2clone.HeaderProperty;

public final class TConnectionHelper {

	public static String getAspNetSessionID(List<HeaderProperty> listHeader) {
		String sSessionID = "";

		for (HeaderProperty header : listHeader) {
			if (header != null && header.getKey() != null && header.getKey().equals("Set-Cookie")) {
				String session = header.getValue();
				if (session.contains("ASP.NET_SessionId")) {
					session = session.substring(session.indexOf("ASP.NET_SessionId"));
					// Example: "a=1; ASP.NET_SessionId=xyz; path=/" becomes
					// "ASP.NET_SessionId=xyz;". With no following semicolon, indexOf gives -1, the
					// substring is empty, and the result stays "".
					session = session.substring(0, session.indexOf(';') + 1);
					if (session != null && session.length() > 0) {
						sSessionID = session;
					}
					// The first Set-Cookie header that holds the session id decides.
					break;
				}
			}
		}

		return sSessionID;
	}
}
