package com.calrolix.mpl.vmpa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Enumeration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calrolix.currency.ByteUtils;
import com.calrolix.persistence.SqlitePersistentStore;

/**
 * Pairing records as the Visa PAL keeps them in SQLite: one record per VMPA AID in VMPA_TABLE,
 * added on the first pairing and saved over when the payment mode or the MAID changes.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingRecordsTest {

	private static final String TABLE = "VMPA_TABLE";
	private static final String AID = "A0000000031010";

	@Test
	public void addedLoadedAndSavedOver() throws Exception {
		SqlitePersistentStore store = new SqlitePersistentStore(RuntimeEnvironment.getApplication());
		assertNull(store.loadRecord(TABLE, AID));
		assertNull(store.loadRecords(TABLE));

		// first pairing: the MAID kept, the payment mode not chosen yet
		PairingRecord first = new PairingRecord(ByteUtils.fromHex("0102030405060708"));
		store.addRecord(TABLE, AID, first.toBytes());
		PairingRecord loaded = PairingRecord.parse(store.loadRecord(TABLE, AID));
		assertArrayEquals(first.pairingData, loaded.pairingData);
		assertEquals(-1, loaded.counter);
		assertEquals(1, loaded.flags);

		// the payment mode chosen: saved over the same record
		loaded.counter = 2;
		store.saveRecord(TABLE, AID, loaded.toBytes());
		assertEquals(1, store.recordCount(TABLE));
		assertEquals(2, PairingRecord.parse(store.loadRecord(TABLE, AID)).counter);

		// a card without a MAID, and records of other tables and AIDs kept apart
		store.saveRecord(TABLE, "A0000000032010", new PairingRecord(null).toBytes());
		store.saveRecord("CONFIG_TABLE", "CONFIG_TABLE_IS_ACTIVATING", new byte[] { 3 });
		assertNull(PairingRecord.parse(store.loadRecord(TABLE, "A0000000032010")).pairingData);
		assertEquals(2, store.recordCount(TABLE));
		Enumeration<?> all = store.loadRecords(TABLE);
		int records = 0;
		for (; all.hasMoreElements(); all.nextElement())
			records++;
		assertEquals(2, records);

		// persisted by two VMPAs: each under its own AID
		loaded.flags = 0;
		loaded.persist(store, AID);
		new PairingRecord(null).persist(store, "A0000000032010");
		assertEquals(0, PairingRecord.parse(store.loadRecord(TABLE, AID)).flags);
		assertEquals(1, PairingRecord.parse(store.loadRecord(TABLE, "A0000000032010")).flags);
		assertEquals(2, store.recordCount(TABLE));

		// adding does not replace: two records under one AID load as none
		store.addRecord(TABLE, AID, first.toBytes());
		assertNull(store.loadRecord(TABLE, AID));
		store.deleteRecord(TABLE, AID);
		assertEquals(1, store.recordCount(TABLE));
		assertEquals(3, store.loadRecord("CONFIG_TABLE", "CONFIG_TABLE_IS_ACTIVATING")[0]);
		store.deleteRecords(TABLE);
		assertEquals(0, store.recordCount(TABLE));
	}
}
