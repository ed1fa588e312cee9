/*
 * Opens a share for a text, chosen by target. When the network's app is installed it sends an
 * ACTION_SEND intent limited to that package; otherwise it opens the network's web share page. All
 * the work happens in the constructor, and the object keeps no state.
 */
package com.obvevex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.obvevex.vodafonewallet.ui.MainActivity;

/**
 * Shares a text on Facebook (target 1) or Twitter (target 0): the network's app when it is
 * installed, else its share page in the browser.
 */
public class ShareUtils {

	private static final int TARGET_TWITTER = 0;
	private static final int TARGET_FACEBOOK = 1;

	public ShareUtils(Context context, String text, int target, MainActivity activity) {
		// Any target other than 1 is handled as Twitter.
		String appPackage = target == TARGET_FACEBOOK ? "com.facebook.katana" : "com.twitter.android";
		Intent intent;
		if (isInstalled(context, appPackage)) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			// setPackage restricts the intent to that app, so no chooser is shown.
			intent.setPackage(appPackage);
		} else {
			// Both parts are Uri-encoded for the query string. The Facebook page gets the link
			// from lastLink as u and the full text as quote.
			String page = target == TARGET_FACEBOOK
					? "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(lastLink(text)) + "&quote=" + Uri.encode(text)
					: "https://twitter.com/intent/tweet?text=" + Uri.encode(text);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
		}
		activity.startActivity(intent);
	}

	private static boolean isInstalled(Context context, String appPackage) {
		try {
			// A missing package throws NameNotFoundException, which is turned into false.
			context.getPackageManager().getPackageInfo(appPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The link at the end of the text (the app's store link), or the whole text. */
	private static String lastLink(String text) {
		int i = text.lastIndexOf("http");
		return i >= 0 ? text.substring(i).trim() : text;
	}
}
