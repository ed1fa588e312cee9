// Stand-in for ndeftools (org.ndeftools): a small working replacement over android.nfc; an NDEF message as a list of typed records.
package org.ndeftools;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.util.ArrayList;

public class Message extends ArrayList<Record> {

	/** Parses every record of the message (see Record.parse). */
	public Message(NdefMessage ndefMessage) {
		for (NdefRecord r : ndefMessage.getRecords()) {
			add(Record.parse(r));
		}
	}
}
