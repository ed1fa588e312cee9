// Stand-in for ndeftools (org.ndeftools.wellknown): a small working replacement over android.nfc; a URI record.
package org.ndeftools.wellknown;

import android.net.Uri;
import android.nfc.NdefRecord;

import org.ndeftools.Record;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class UriRecord extends Record {

	/** The URI identifier codes of the NFC Forum URI record type, 0x00..0x23. */
	private static final String[] PREFIXES = { "", "http://www.", "https://www.", "http://", "https://", "tel:",
			"mailto:", "ftp://anonymous:anonymous@", "ftp://ftp.", "ftps://", "sftp://", "smb://", "nfs://", "ftp://",
			"dav://", "news:", "telnet://", "imap:", "rtsp://", "urn:", "pop:", "sip:", "sips:", "tftp:", "btspp://",
			"btl2cap://", "btgoep://", "tcpobex://", "irdaobex://", "file://", "urn:epc:id:", "urn:epc:tag:",
			"urn:epc:pat:", "urn:epc:raw:", "urn:epc:", "urn:nfc:" };

	private final Uri uri;

	private UriRecord(NdefRecord record, Uri uri) {
		super(record);
		this.uri = uri;
	}

	public Uri getUri() {
		return uri;
	}

	/** Reads a well-known "U" record (prefix code + UTF-8 rest) or an absolute-URI record (URI in the type). */
	public static UriRecord parse(NdefRecord record) {
		String text;
		if (record.getTnf() == NdefRecord.TNF_ABSOLUTE_URI) {
			text = new String(record.getType(), StandardCharsets.UTF_8);
		} else {
			byte[] payload = record.getPayload();
			if (payload == null || payload.length == 0) throw new IllegalArgumentException("empty URI record");
			int code = payload[0] & 0xFF;
			String prefix = code < PREFIXES.length ? PREFIXES[code] : "";
			text = prefix + new String(Arrays.copyOfRange(payload, 1, payload.length), StandardCharsets.UTF_8);
		}
		return new UriRecord(record, Uri.parse(text));
	}
}
