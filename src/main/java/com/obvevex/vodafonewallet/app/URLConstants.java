/*
 * Builds the web service address from PublishSettings.currentURLType and caches two variants, one
 * requested as http and one as https. getURL only returns a cached string, so a change of server
 * type must go through changeURL. changeURL stores the new type and rebuilds both entries, while
 * writing currentURLType directly leaves the cached addresses unchanged. For Local and type 0 the
 * scheme is forced to http, so both cached strings are equal.
 */
package com.obvevex.vodafonewallet.app;

import com.obvevex.vodafonewallet.PublishSettings;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;

public class URLConstants {

	public static final class URLTYPES {

		public static final int Amazon = 0;
		public static final int CepCuzdan = 1;
		public static final int WalletWorld = 2;
		public static final int Local = 3;
		public static final int PreProd = 4;
		public static final int Island = 5;
	}

	/**
	 * Both URLs are built from PublishSettings.currentURLType, at class load and again by changeURL.
	 */
	private static String cachedHttpUrl = _getURL(true);
	private static String cachedHttpsUrl = _getURL(false);

	public static String getURL() {
		return getURL(false);
	}

	private static void refreshCache() {
		cachedHttpUrl = _getURL(true);
		cachedHttpsUrl = _getURL(false);
	}

	public static void changeURL(int index) {
		PublishSettings.currentURLType = index;
		refreshCache();
	}

	public static String getURL(boolean http) {
		return http ? cachedHttpUrl : cachedHttpsUrl;
	}

	private static String _getURL(boolean http) {
		String prefix = http ? "http" : "https";

		if (PublishSettings.currentURLType == URLTYPES.Local || PublishSettings.currentURLType == URLTYPES.Amazon)
			prefix = "http";

		return prefix + "://" + getBaseUrl(http);
	}

	/**
	 * This is a compile-time constant, so it is already usable when the cache fields above are
	 * initialised, even though it is declared after them.
	 */
	private static final String BASE_URL_CEPCUZDAN = "api.wallet.example/Webservicestructure.asmx";

	private static String getBaseUrl(boolean http) {
		// The Local server type reaches a server on this machine, at the address its setting holds.
		if (PublishSettings.currentURLType == URLTYPES.Local)
			return System.getProperty("wallet.local.server", WalletApp.getAppContext().getString(R.string.local_server));
		// Every type other than Local gets this same fixed host path, and the http flag does not
		// change the result.
		return BASE_URL_CEPCUZDAN;

	}

	public static String getServiceName() {
		return getServiceName(PublishSettings.currentURLType);
	}

	public static String getServiceName(int urlType) {
		// The urlType argument is not consulted, so every type returns the same resource string.
		return WalletApp.getAppContext().getResources().getString(R.string.urltype_cepcuzdan);
	}

	public static boolean isSmsMock() {

		return false;
	}

}
