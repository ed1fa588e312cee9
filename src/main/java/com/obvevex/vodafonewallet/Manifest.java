/*
 * Names of the app's custom permissions, each prefixed with the package name, kept as constants so
 * code can refer to them.
 */
package com.obvevex.vodafonewallet;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.obvevex.vodafonewallet.permission.C2D_MESSAGE";
		public static final String CONNECTION_CHANGE = "com.obvevex.vodafonewallet.permission.CONNECTION_CHANGE";
		public static final String MAPS_RECEIVE = "com.obvevex.vodafonewallet.permission.MAPS_RECEIVE";
	}
}
