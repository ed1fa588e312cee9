package com.calrolix.mpl.vmpa;

import com.calrolix.persistence.PersistentStore;
import com.calrolix.persistence.PersistentStoreException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stored pairing state of one VMPA: the MAID it was paired with, the payment mode to apply
 * (counter, -1 while unset) and the flags (bit 0 set until pairing is confirmed).
 * Serialised as flags (int), counter (int), MAID length (int, -1 for none), MAID bytes.
 */
class PairingRecord {

	private static final String TABLE_NAME = "VMPA_TABLE";

	byte[] pairingData;
	int counter = -1;
	int flags = 1;

	PairingRecord(byte[] maid) {
		pairingData = maid;
	}

	static PairingRecord parse(byte[] bytes) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		int flags = in.readInt();
		int counter = in.readInt();
		int length = in.readInt();
		byte[] maid = null;
		if (length >= 0) {
			maid = new byte[length];
			in.readFully(maid);
		}
		PairingRecord record = new PairingRecord(maid);
		record.flags = flags;
		record.counter = counter;
		return record;
	}

	byte[] toBytes() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(flags);
		out.writeInt(counter);
		if (pairingData == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(pairingData.length);
			out.write(pairingData);
		}
		out.flush();
		return bytes.toByteArray();
	}

	/**
	 * Saves the record under the VMPA's AID, where the pairing looks it up; store and I/O errors
	 * are ignored.
	 */
	void persist(PersistentStore store, String aid) {
		try {
			store.saveRecord(TABLE_NAME, aid, toBytes());
		} catch (PersistentStoreException e) {
		} catch (IOException e) {
		}
	}
}
