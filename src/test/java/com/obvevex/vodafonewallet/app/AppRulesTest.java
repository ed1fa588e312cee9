/*
 * Checks the app's rules that need no screen. Triple DES must round-trip and give the same output
 * for the same key. The GUID must be stored in encrypted form and read back. Weak PINs must be
 * rejected. Tagged views must take their words from the language map.
 */
package com.obvevex.vodafonewallet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.obvevex.util.LanguageUtils;
import com.obvevex.vodafonewallet.WalletApp;

@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

	@Test
	public void tripleDesRoundTripsWithTheAppsKeys() throws Exception {
		String[] keys = { "YOUR_TRIPLE_DES_KEY_HERE", "TRIPLE_DES_KEY_PLACEHOLDER", "YR9HQU5BWURJTg==" };
		// Each key is checked the same way.
		for (String key : keys) {
			String enc = TSecurity.TripleDesEncrypt("135790", key);
			assertNotEquals("135790", enc);
			assertEquals("135790", TSecurity.TripleDesDecrypt(enc, key));
			// The two encrypt methods give the same output, and the output depends only on the key
			// and the text.
			assertEquals(enc, TSecurity.TripleDesEncryptNoraml("135790", key));
		}
		// Different keys must give different ciphertexts.
		assertNotEquals(TSecurity.TripleDesEncrypt("135790", keys[0]), TSecurity.TripleDesEncrypt("135790", keys[1]));
	}

	@Test
	public void guidIsStoredEncryptedAndReadBack() {
		WalletApp.getAppData().GUID = "3f2504e0-4f89-41d3-9a0c-0305e82c3301";
		AppFunctions.saveGuid();
		// The assert checks only that the plain GUID's first part does not appear in the stored
		// value.
		String stored = RuntimeEnvironment.getApplication().getSharedPreferences(AppFunctions.FILE_G, 0).getString("GUID", "");
		assertFalse(stored.contains("3f2504e0"));
		// Cleared, so the value that loadGuid sets can only come from storage.
		WalletApp.getAppData().GUID = "";
		AppFunctions.loadGuid();
		assertEquals("3f2504e0-4f89-41d3-9a0c-0305e82c3301", WalletApp.getAppData().GUID);
	}

	@Test
	public void weakPinsAreRejected() {
		// Repeated digits and runs going up or down are rejected; "123457", a run broken by one
		// digit, is accepted.
		assertFalse(AndroidUtils.isValidPassword("111111"));
		assertFalse(AndroidUtils.isValidPassword("123456"));
		assertFalse(AndroidUtils.isValidPassword("987654"));
		assertTrue(AndroidUtils.isValidPassword("135790"));
		assertTrue(AndroidUtils.isValidPassword("123457"));
	}

	@Test
	public void taggedTextsTakeTheServersWords() {
		HashMap<String, String> words = new HashMap<String, String>();
		words.put("dialogOk", "Tamam");
		words.put("enter_pin", "PIN girin");
		// A static map, so later tests in this run see these words too.
		AppData.languageParams = words;
		assertEquals("Tamam", AppData.getWord("dialogOk"));
		assertNull(AppData.getWord("missing_key"));

		LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
		TextView label = new TextView(root.getContext());
		label.setTag("dialogOk");
		EditText field = new EditText(root.getContext());
		field.setTag("enter_pin");
		TextView unknown = new TextView(root.getContext());
		unknown.setTag("missing_key");
		unknown.setText("kept");
		root.addView(label);
		root.addView(field);
		root.addView(unknown);
		// A TextView gets the word as its text and an EditText gets it as its hint. A tag with no
		// word keeps its text, because getWord returns null.
		LanguageUtils.replaceTexts(root);
		assertEquals("Tamam", label.getText().toString());
		assertEquals("PIN girin", field.getHint().toString());
		assertEquals("", field.getText().toString());
		assertEquals("kept", unknown.getText().toString());
	}
}
