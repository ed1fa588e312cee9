/*
 * Checks the activity the system starts for an NFC tag and the NFC info fragment reached from the
 * menu. tag builds an NDEF_DISCOVERED intent, resolves it through the package manager, requires
 * exactly one matching activity and starts it, so the manifest's intent filter is under test as
 * well. Intents that leave the app, such as the SMS and video ones, are read from host.outside
 * instead of being launched.
 */
package com.obvevex.vodafonewallet.ui.contactlesspayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.List;

import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.cards.CardSteps;

/** The NFC tag screen the system opens for a tag, and the NFC info screen (menu 506). */
@RunWith(RobolectricTestRunner.class)
public class NfcJobsTest {

	@Test
	public void webLinkTagOpensInTheScreen() throws Exception {
		AppHost host = new AppHost();
		// a tag whose query names the app: mode 1 opens the (encoded) link inside
		String page = System.getProperty("chart.server") + "/kampanya?id=7";
		// Keeps the last segment of R's package name, e.g. "com.example.app" gives "app", and the
		// tag's query names the app by it.
		String app = R.class.getPackage().getName().replaceAll(".*\\.", "");
		// The page URL is encoded so its own "?" and "=" do not split the tag's query; "?id=7"
		// becomes "%3Fid%3D7".
		NFCActivity nfc = tag(host, "http://tag.example.invalid/t?" + app + "&mode:1&url:" + URLEncoder.encode(page, "utf-8"));
		// The WebView must have loaded the decoded page, and the activity must stay open.
		assertEquals(page, shadowOf((WebView) nfc.findViewById(R.id.nfcWV)).getLastLoadedUrl());
		assertTrue(!nfc.isFinishing());
	}

	@Test
	public void smsLinkTagAsksThenOpensTheSmsApp() throws Exception {
		AppHost host = new AppHost();
		final NFCActivity nfc = tag(host, "sms:5551234?body=KATIL");
		Dialog ask = ShadowDialog.getLatestDialog();
		// Before leaving for the SMS app, the dialog shows the number it will write to.
		assertTrue(AppHost.texts(ask.getWindow().getDecorView()).contains("5551234"));
		ask.findViewById(R.id.customDialogPositiveBtn).performClick();
		// Waits until the activity is finishing and an outgoing intent has been recorded.
		host.runUntil(3000, () -> nfc.isFinishing() && !host.outside.isEmpty());
		Intent sms = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The number from the tag's sms: URI is carried into an smsto: URI.
		assertEquals("smsto:5551234", sms.getDataString());
		assertEquals("KATIL", sms.getStringExtra("sms_body"));
		assertTrue(nfc.isFinishing());
	}

	@Test
	public void smsLinkTagBodyIsDecoded() throws Exception {
		AppHost host = new AppHost();
		// The body is URL-decoded: %20 becomes a space and %3D becomes "=".
		final NFCActivity nfc = tag(host, "sms:5551234?body=KATIL%20OL%3DKAZAN");
		ShadowDialog.getLatestDialog().findViewById(R.id.customDialogPositiveBtn).performClick();
		host.runUntil(3000, () -> nfc.isFinishing() && !host.outside.isEmpty());
		assertEquals("KATIL OL=KAZAN", host.outside.get(host.outside.size() - 1).getStringExtra("sms_body"));
	}

	@Test
	public void nfcInfoScreenFromTheMenu() throws Exception {
		AppHost host = new AppHost();
		MainActivity main = host.home();
		AppHost.returningUser("3f2504e0-4f89-41d3-9a0c-0305e82c3301");
		host.signIn(main, "135790");
		// The menu entry is picked by numeric ids through CardSteps.menu.
		CardSteps.menu(main, 501, 506);
		host.runUntil(3000, () -> main.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof NFCFragment);
		NFCFragment f = (NFCFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
		assertTrue(AppHost.texts(f.getView()).contains("Hold your phone near the POS terminal."));
		f.getView().findViewById(R.id.nfcVideoButton).performClick();
		// The video button sends a view intent out of the app rather than playing the video
		// inside.
		host.runUntil(1000, () -> !host.outside.isEmpty());
		Intent video = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals(System.getProperty("chart.server") + "/video/nfc", video.getDataString());
		f.getView().findViewById(R.id.nfcAboutButton).performClick();
		assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("About contactless payment"));
	}

	/** The system reads a tag holding one URI record and starts the activity whose filter takes it. */
	private static NFCActivity tag(AppHost host, String uri) throws Exception {
		// The intent carries the URI both as its data and as a single-record NdefMessage extra;
		// FLAG_ACTIVITY_NEW_TASK is needed because it is started from the application context, not
		// an activity.
		Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse(uri))
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { new NdefMessage(NdefRecord.createUri(uri)) })
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Exactly one activity must accept the intent; the resolved class is then set explicitly
		// before starting it.
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
		assertEquals(1, found.size());
		intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		RuntimeEnvironment.getApplication().startActivity(intent);
		return host.runUntilTop(NFCActivity.class);
	}
}
