// Stand-in for ndeftools (org.ndeftools): a small working replacement over android.nfc; one NDEF record.
package org.ndeftools;

import android.nfc.NdefRecord;

import org.ndeftools.wellknown.UriRecord;

import java.util.Arrays;

/**
 * parse() gives a UriRecord for a well-known "U" record or an absolute-URI record, and a plain
 * Record (keeping the NdefRecord) for anything else.
 */
public class Record {

	private final NdefRecord ndefRecord;

	protected Record(NdefRecord ndefRecord) {
		this.ndefRecord = ndefRecord;
	}

	public NdefRecord getNdefRecord() {
		return ndefRecord;
	}

	public static Record parse(NdefRecord record) {
		short tnf = record.getTnf();
		// ndeftools returns typed subclasses for other types, and an AbsoluteUriRecord for
		// absolute URIs.
		if ((tnf == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_URI))
				|| tnf == NdefRecord.TNF_ABSOLUTE_URI) {
			return UriRecord.parse(record);
		}
		return new Record(record);
	}
}
