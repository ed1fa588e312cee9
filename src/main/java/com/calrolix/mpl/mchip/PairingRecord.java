/*
 * Holds the one-byte pairing state kept in the persistent store and converts it to and from bytes.
 * The serialised form is exactly one byte, so serialize and deserialize round-trip the state:
 * state 0 becomes {0x00} and back.
 */
package com.calrolix.mpl.mchip;

import com.calrolix.persistence.PersistentStore;
import com.calrolix.persistence.PersistentStoreException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class PairingRecord {
	/**
	 * 1 for a new record. MChipPal treats 0 as activated and clears bit 0 to reach it.
	 */
	public byte state = 1;


	public PairingRecord() {
	}

	public static PairingRecord deserialize(byte [] bytes) throws IOException {
		// Anything but exactly one byte, including null, is rejected with an IOException.
		if (bytes == null || bytes.length != 1) {
			throw new IOException("Serialised data incorrect length.");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		DataInputStream dIn = new DataInputStream(in);
		PairingRecord gpHCIValue = new PairingRecord();
		gpHCIValue.state = dIn.readByte();
		return gpHCIValue;
	}
	
	public void save(PersistentStore persistentStore) {
		try {
			// Writes under fixed names, whatever key the record was loaded from. Store and stream
			// errors are dropped, so a failed save goes unnoticed.
			persistentStore.saveRecord("MCHIP_TABLE", "MCHIP_TABLE_PAIRING", serialize());
		} catch (PersistentStoreException pse) {
		} catch (IOException ioe) {
		}	
	}

	public byte[] serialize() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dOut = new DataOutputStream(out);

		dOut.writeByte(state);

		return out.toByteArray();
	}

}
