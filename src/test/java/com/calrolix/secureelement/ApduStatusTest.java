/*
 * Drives SeConnectionImpl and CardCommands against ScriptedCard, which answers each command with
 * the next scripted reply and records what was sent. The tests check recovery from the ISO 7816
 * status words 6D, 68, 6C and 61. They also check how 90 00 replies are stripped and checked, and
 * PIN verification with its retry counts and PIN block.
 */
package com.calrolix.secureelement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simalliance.openmobileapi.ScriptedCard;

import com.calrolix.currency.ByteUtils;
import com.calrolix.mpl.common.CardCommands;
import com.calrolix.mpl.common.Passcode2;
import com.calrolix.mpl.exception.PinVerificationException;

/**
 * The status words of the secure element connection and of the applet commands, against
 * a card that answers from a script.
 */
@RunWith(RobolectricTestRunner.class)
public class ApduStatusTest {

	private static final String VMPA = "A0000000031010";
	private final ScriptedCard card = new ScriptedCard();
	private SeConnectionImpl se;

	@Before
	public void connect() throws Exception {
		se = new SeConnectionImpl(RuntimeEnvironment.getApplication(), (byte) 1, new SeConnectedListener() {
			public void onConnected(SeConnection connection) {
			}

			public void onDisconnected(SeConnection connection) {
			}
		});
		// Runs any tasks the constructor left on the main looper before the session field is
		// overwritten.
		shadowOf(Looper.getMainLooper()).idle();
		// the device's reader has no card in it: this session is the scripted card's
		Field session = SeConnectionImpl.class.getDeclaredField("session");
		session.setAccessible(true);
		session.set(se, card.session());
		se.setAppletContext(VMPA);
	}

	@After
	public void release() {
		se.release();
	}

	@Test
	public void connectionRecoversFromStatusWords() {
		// 6D and 68: the applet is selected again on a new channel and the command sent once more
		card.answer("6D00", "9F5004010000009000");
		assertEquals("9F500401000000" + "9000", send("80CA9F5000"));
		card.answer("6881", "9000");
		assertEquals("9000", send("80DA9F170100"));
		// Counts the channels opened in this test so far, the two recoveries included.
		assertEquals(3, card.channelsOpened);
		// 6C: sent again with the length the card asks for
		card.answer("6C04", "9F36020011" + "9000");
		// The sent list shows 80CA9F3604: the final expected-length byte is replaced by the 04
		// from 6C04.
		assertEquals("9F360200119000", send("80CA9F3600"));
		// 61: the rest fetched with GET RESPONSE of the length given
		card.answer("6107", "9F360200129000");
		// Status 61 with 07 leads to GET RESPONSE 00C0000007, and that command's reply is returned
		// in place of the 61.
		assertEquals("9F360200129000", send("80CA9F3600"));
		assertEquals(Arrays.asList("80CA9F5000", "80CA9F5000", "80DA9F170100", "80DA9F170100",
				"80CA9F3600", "80CA9F3604", "80CA9F3600", "00C0000007"), card.sent);
		// a reply shorter than a status word is a failed exchange
		card.answer("90");
		try {
			send("80CA9F5000");
			fail();
		} catch (SeConnectionException e) {
			assertEquals(SeConnectionException.REASON_UNEXPECTED, e.getReason());
		}
	}

	@Test
	public void appletStatusWordsAndPasscodeTries() {
		CardCommands applet = new CardCommands(se, VMPA);
		// 90 00 is taken off the data; GET DATA must echo the tag asked for
		card.answer("9F1701039000", "9F3602001A9000");
		// The reply echoes tag 9F17 with one value byte, 03, which is read as the try counter.
		assertEquals(3, applet.getPinTryCounter());
		try {
			// The scripted reply carries tag 9F36, not 9F50, so the tag check fails.
			applet.getData(0x9F50);
			fail();
		} catch (SeConnectionException e) {
			assertEquals("Incorrect tag returned.", e.getMessage());
		}
		// any other status word is the applet's error, carried in the exception
		card.answer("6A83");
		try {
			applet.readRecord(0x0C, 1);
			fail();
		} catch (SeConnectionException e) {
			assertEquals(0x6A83, e.getStatusWord());
		}

		// VERIFY with the PIN block; 63Cx is a wrong passcode with x tries left
		card.answer("63C2", "63C0", "6983", "9000");
		assertEquals(2, triesLeftAfter("1357"));
		// VERIFY is 00 20 00 80 with Lc 08. The block is the nibble 2, the digit count, the
		// digits, then F filling it to eight bytes.
		assertEquals("002000800824" + "1357FFFFFFFFFF", card.sent.get(card.sent.size() - 1));
		assertEquals(0, triesLeftAfter("1357"));
		try {
			// Status 6983 is raised as SeConnectionException, not treated as a retry.
			applet.verifyPasscode((byte) 0, new Passcode2("13579"));
			fail();
		} catch (PinVerificationException e) {
			fail("a blocked passcode is not a retry");
		} catch (SeConnectionException e) {
			assertEquals(0x6983, e.getStatusWord());
		}
		// An odd digit count leaves the last digit in a high nibble, with F after it.
		assertEquals("00200080082513579FFFFFFFFF", card.sent.get(card.sent.size() - 1));
		applet.verifyPasscode((byte) 0, new Passcode2("135790"));
		assertArrayEquals(ByteUtils.fromHex("26135790FFFFFFFF"), new Passcode2("135790").getPinBlock());
	}

	/**
	 * Returns the retry count carried by a rejected passcode; an accepted passcode fails the test.
	 */
	private int triesLeftAfter(String passcode) {
		try {
			new CardCommands(se, VMPA).verifyPasscode((byte) 0, new Passcode2(passcode));
		} catch (PinVerificationException e) {
			return e.getRetriesRemaining();
		}
		throw new AssertionError("accepted");
	}

	private String send(String command) {
		// Sends the hex command through transmit and returns the whole reply as hex without
		// separators, status word included.
		return ByteUtils.toHex(se.transmit(ByteUtils.fromHex(command)), "");
	}
}
