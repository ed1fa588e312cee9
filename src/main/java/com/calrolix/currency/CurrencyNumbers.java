/*
 * Holds the numeric currency codes on which CurrencyCode's constants and lookup table are keyed.
 * The class is package-private, so only the currency package uses these values. Writing the digits
 * as hex literals makes each value equal the big-endian reading of its two packed BCD bytes, so a
 * code read from a buffer can be looked up without any decimal conversion.
 */
package com.calrolix.currency;

/**
 * <code>CurrencyNumbers</code> maps ISO numbers to currencies. The ISO 4217 numeric
 * digits are stored as hexadecimal digits (BCD form).
 *
 * @see CurrencyCode
 */
final class CurrencyNumbers {
  /**
   * AUD's BCD bytes are 0x00 0x36, and ByteUtils.readUnsignedShort on them gives exactly this
   * value.
   */
  public static final Integer AUD = new Integer(0x036);
  public static final Integer BGN = new Integer(0x975);
  public static final Integer CAD = new Integer(0x124);
  public static final Integer CHF = new Integer(0x756);
  public static final Integer CNY = new Integer(0x156);
  public static final Integer COP = new Integer(0x170);
  public static final Integer CZK = new Integer(0x203);
  public static final Integer DKK = new Integer(0x208);
  /**
   * 0x978 is 2424 in decimal, so lookups must use the hex form, as fromNumericCode does.
   */
  public static final Integer EUR = new Integer(0x978);
  public static final Integer HKD = new Integer(0x344);
  public static final Integer HUF = new Integer(0x348);
  public static final Integer ILS = new Integer(0x376);
  public static final Integer JPY = new Integer(0x392);
  public static final Integer KRW = new Integer(0x410);
  public static final Integer LVL = new Integer(0x428);
  public static final Integer LTL = new Integer(0x440);
  public static final Integer MYR = new Integer(0x458);
  public static final Integer NZD = new Integer(0x554);
  public static final Integer NOK = new Integer(0x578);
  public static final Integer PLN = new Integer(0x985);
  public static final Integer RON = new Integer(0x946);
  public static final Integer TWD = new Integer(0x901);
  public static final Integer THB = new Integer(0x764);
  public static final Integer TRY = new Integer(0x949);
  public static final Integer SEK = new Integer(0x752);
  public static final Integer AED = new Integer(0x784);
  public static final Integer GBP = new Integer(0x826);
  public static final Integer ZAR = new Integer(0x710);
  public static final Integer SGD = new Integer(0x702);
  public static final Integer USD = new Integer(0x840);
  /**
   * Zero is the code of CurrencyCode.UNKNOWN, which is deliberately not in the lookup table.
   */
  public static final Integer UNKNOWN = new Integer(0);

  private CurrencyNumbers() {
    // Prevent instantiation.
  }
}
