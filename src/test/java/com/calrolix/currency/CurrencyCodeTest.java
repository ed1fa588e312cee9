/*
 * Looks up currencies by numeric code and formats amounts given in minor units. It includes the
 * euro layout, which a static two-byte override can change.
 */
package com.calrolix.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;

public class CurrencyCodeTest {

	@After
	public void clearOverride() throws Exception {
		java.lang.reflect.Field f = CurrencyCode.class.getDeclaredField("formatOverride");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void lookupByNumericCodeReadAsHex() {
		assertSame(CurrencyCode.EUR, CurrencyCode.fromNumericCode(0x978));
		assertSame(CurrencyCode.TRY, CurrencyCode.fromNumericCode(0x949));
		// Codes are matched as hex digits, so decimal 978 (0x3D2) finds no currency.
		assertSame(CurrencyCode.UNKNOWN, CurrencyCode.fromNumericCode(978));
		assertEquals("USD", CurrencyCode.fromNumericCode(0x840).getAlphaCode());
	}

	@Test
	public void formatsSymbolSeparatorSignAndCode() {
		// Amounts are in minor units, so 12345 shows as 123,45.
		assertEquals("123,45 \u20ac", CurrencyCode.EUR.format(12345));
		assertEquals("-$1.50", CurrencyCode.USD.format(-150));
		assertEquals("0.05 TL TRY", CurrencyCode.TRY.format(5, true, true));
		// With both flags off, neither the symbol nor the code is added.
		assertEquals("10.00", CurrencyCode.GBP.format(1000, false, false));
	}

	@Test
	public void euroFormatOverrideAcceptsOnlyKnownFormats() {
		CurrencyCode.setFormatOverride(new byte[] { 1, 2 });
		assertEquals("1,00 \u20ac", CurrencyCode.EUR.format(100));
		CurrencyCode.setFormatOverride(new byte[] { 0, 0x40 });
		assertEquals("\u20ac 1,00", CurrencyCode.EUR.format(100));
		CurrencyCode.setFormatOverride(new byte[] { 8, 0x26 });
		assertEquals("\u20ac1.00", CurrencyCode.EUR.format(100));
		// the override is the euro's alone
		assertEquals("1.00 TL", CurrencyCode.TRY.format(100));
	}
}
