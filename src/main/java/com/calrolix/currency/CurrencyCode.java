/*
 * Holds a fixed set of currency instances and turns amounts counted in hundredths into display
 * strings. Each instance pairs a numeric code with a symbol, an alphabetic code, a symbol position
 * and a decimal separator. Static initialisation runs in source order: first the constants, then
 * ALL, then the lookup table keyed by numeric code that fromNumericCode reads. One class-wide
 * override, set through setFormatOverride, changes only how EUR amounts are formatted. It applies
 * to every later format call until it is replaced.
 */
package com.calrolix.currency;

import java.util.Hashtable;

/**
 * <code>CurrencyCode</code> represents an ISO 4217 currency code.
 *
 * Not all possible currencies are represented.
 */
public class CurrencyCode {
  /**
   * Shared by all instances and read only when formatting EUR. While it is null, every currency
   * uses its own constructor settings.
   */
  private static byte[] formatOverride = null;

  /** Australian currency. */
  public static final CurrencyCode AUD = new CurrencyCode( CurrencyNumbers.AUD, "$", "AUD", true, ".");

  /** Bulgarian currency. */
  public static final CurrencyCode BGN = new CurrencyCode( CurrencyNumbers.BGN, " \u043b\u0432", "BGN", false, ".");

  /** Canadian currency. */
  public static final CurrencyCode CAD = new CurrencyCode( CurrencyNumbers.CAD, "$", "CAD", true, ".");

  /** Chinese currency. */
  public static final CurrencyCode CNY = new CurrencyCode( CurrencyNumbers.CNY, "\u00a5", "CNY", true, ".");
  
  /** Colombian currency. */
  public static final CurrencyCode COP = new CurrencyCode( CurrencyNumbers.COP, "$", "COP", true, ".");
  
  /** Czech Republic currency. */
  public static final CurrencyCode CZK = new CurrencyCode( CurrencyNumbers.CZK, " K\u010d", "CZK", false, ",");

  /** Danish currency. */
  public static final CurrencyCode DKK = new CurrencyCode( CurrencyNumbers.DKK, " kr", "DKK", false, ".");

  /** The Euro. */
  public static final CurrencyCode EUR = new CurrencyCode( CurrencyNumbers.EUR, " \u20ac", "EUR", false, ",");

  /** Hong Kong currency. */
  public static final CurrencyCode HKD = new CurrencyCode( CurrencyNumbers.HKD, "$", "HKD", true, ".");

  /** Hungarian currency. */
  public static final CurrencyCode HUF = new CurrencyCode( CurrencyNumbers.HUF, " Ft", "HUF", false, ".");

  /** Israeli currency. */
  public static final CurrencyCode ILS = new CurrencyCode( CurrencyNumbers.ILS, "\u20aa", "ILS", true, ".");
  
  /** Japanese currency. */
  public static final CurrencyCode JPY = new CurrencyCode( CurrencyNumbers.JPY, "\u00a5", "JPY", true, ".");

  /** Latvian currency. */
  public static final CurrencyCode LVL = new CurrencyCode( CurrencyNumbers.LVL, " Ls", "LVL", false, ".");

  /** Lithuanian currency. */
  public static final CurrencyCode LTL = new CurrencyCode( CurrencyNumbers.LTL, " Lt", "LTL", false, ".");

  /** Malaysian currency. */
  public static final CurrencyCode MYR = new CurrencyCode( CurrencyNumbers.MYR, "RM", "MYR", true, ".");
  
  /** New Zealand currency. */
  public static final CurrencyCode NZD = new CurrencyCode( CurrencyNumbers.NZD, "$", "NZD", true, ".");

  /** Norwegian currency. */
  public static final CurrencyCode NOK = new CurrencyCode( CurrencyNumbers.NOK, " kr", "NOK", false, ",");

  /** Polish currency. */
  public static final CurrencyCode PLN = new CurrencyCode( CurrencyNumbers.PLN, " z\u0142", "PLN", false, ",");

  /** Romanian currency. */
  public static final CurrencyCode RON = new CurrencyCode( CurrencyNumbers.RON, " lei", "RON", false, ".");

  /** Taiwanese currency. */
  public static final CurrencyCode TWD = new CurrencyCode( CurrencyNumbers.TWD, "NT$", "TWD", true, ".");

  /** Thai currency. */
  public static final CurrencyCode THB = new CurrencyCode( CurrencyNumbers.THB, "\u0e3f", "THB", true, ".");

  /** Turkish currency. */
  public static final CurrencyCode TRY = new CurrencyCode( CurrencyNumbers.TRY, " TL", "TRY", false, ".");

  /** Singapore currency. */
  public static final CurrencyCode SGD = new CurrencyCode( CurrencyNumbers.SGD, "$", "SGD", true, ".");

  /** South African currency. */
  public static final CurrencyCode ZAR = new CurrencyCode( CurrencyNumbers.ZAR, "R", "ZAR", true, ".");

  /** Korean currency. */
  public static final CurrencyCode KRW = new CurrencyCode( CurrencyNumbers.KRW, "\u20a9", "KRW", true, ".");

  /** United Kingdom currency. */
  public static final CurrencyCode GBP = new CurrencyCode( CurrencyNumbers.GBP, "\u00a3", "GBP", true, ".");

  /** Swedish currency. */
  public static final CurrencyCode SEK = new CurrencyCode( CurrencyNumbers.SEK, " kr", "SEK", false, ",");

  /** Swiss currency. */
  public static final CurrencyCode CHF = new CurrencyCode( CurrencyNumbers.CHF, "CHF", "CHF", true, ".");

  /** United Arab Emirates currency. */
  public static final CurrencyCode AED = new CurrencyCode( CurrencyNumbers.AED, "AED", "AED", true, ".");

  /** United States currency. */
  public static final CurrencyCode USD = new CurrencyCode( CurrencyNumbers.USD, "$", "USD", true, ".");

  /** Unknown currency. */
  public static final CurrencyCode UNKNOWN = new CurrencyCode( CurrencyNumbers.UNKNOWN, "?", "???", true, ".");

  /** Default currency code */
  public static final CurrencyCode DEFAULT = EUR;

  /** A convenient array of all of the supported currencies. */
  static final CurrencyCode[] ALL = {
    AUD, BGN, CAD, CNY, COP, CZK, DKK, EUR, HKD, HUF, ILS, JPY, LVL, LTL, MYR, NZD, NOK, PLN, 
    	RON, TWD, THB, TRY, SGD, ZAR, KRW, GBP, SEK, CHF, AED, USD
  };

  private static final Hashtable BY_NUMERIC_CODE;
  
  static {
    // Runs after the constants and ALL because static initialisers execute in source order; placed
    // above them, ALL[i] would be null. UNKNOWN is not in ALL, so code 0 is reached only through
    // the fallback in fromNumericCode.
    BY_NUMERIC_CODE = new Hashtable();
    for (int i = 0; i < ALL.length; i++) {
      CurrencyCode currencyCode = ALL[i];
      BY_NUMERIC_CODE.put(currencyCode.getNumericCode(), currencyCode);
    }
  }

  // Accepted EUR format overrides.
  private static final byte[] EUR_FORMAT_0040 = { 0, 64 };
  /**
   * These are the four byte pairs that setFormatOverride accepts. format gives EUR_FORMAT_0040 and
   * EUR_FORMAT_0380 their own branches and treats the other two alike.
   */
  private static final byte[] EUR_FORMAT_0372 = { 3, (byte)0x72 };
  private static final byte[] EUR_FORMAT_0380 = { 3, (byte)0x80 };
  private static final byte[] EUR_FORMAT_0826 = { 8, 38 };

  /**
   * Boxed number with its digits written as hex, such as 0x978; equals, hashCode and toString all
   * derive from it.
   */
  private final Integer numericCode;
  private final String symbol;
  private final String alphaCode;
  /**
   * True puts the symbol before the amount. Symbols that follow the amount begin with a space, as
   * in " kr", which supplies the gap.
   */
  private final boolean symbolFirst;
  private final String decimalSeparator;
  
  /**
   * 
   * @param numericCode
   *            Numeric ISO currency code.
   * @param symbol
   *            Currency symbol.
   * @param alphaCode
   *            Alphabetic ISO currency code.
   * @param symbolFirst
   *            Whether the currency symbol is placed before the value or afterwards.
   * @param decimalSeparator
   *            String which is used as decimal separator.
   */
  protected CurrencyCode(Integer numericCode, String symbol, String alphaCode, boolean symbolFirst,
      String decimalSeparator) {
    this.numericCode = numericCode;
    this.symbol = symbol;
    this.alphaCode = alphaCode;
    this.symbolFirst = symbolFirst;
    this.decimalSeparator = decimalSeparator;
  }

  /**
   * Return the equivalent <code>CurrencyCode</code> object for a given numeric code.
   * 
   * @param numericCode
   *            Currency numeric ISO code with its digits read as hex, e.g. 0x978.
   * 
   * @return The <code>CurrencyCode</code> that corresponds the passed numeric ISO code.
   */
  public static CurrencyCode fromNumericCode(int numericCode) {
    // Boxing the argument lets the Hashtable match it against the stored keys by Integer.equals.
    // Passing 978 in decimal instead of 0x978 finds nothing.
    CurrencyCode currencyCode = (CurrencyCode)BY_NUMERIC_CODE.get(new Integer(numericCode));

    // A code not in the table, including 0, yields UNKNOWN rather than null.
    return currencyCode == null ? UNKNOWN : currencyCode;
  }

  /**
   * Set the EUR currency format. Unrecognised formats are ignored.
   * 
   * @param eurFormat
   *            new EUR currency format.
   */
  public static void setFormatOverride(byte[] eurFormat) {
    // The value is copied only when it equals one of the four accepted pairs; anything else leaves
    // the current override unchanged. A null argument throws NullPointerException inside
    // equalsBytes.
    if (ByteUtils.equalsBytes(eurFormat, EUR_FORMAT_0040) || ByteUtils.equalsBytes(eurFormat, EUR_FORMAT_0372) ||
        ByteUtils.equalsBytes(eurFormat, EUR_FORMAT_0380) || ByteUtils.equalsBytes(eurFormat, EUR_FORMAT_0826)) {
      // A private copy is stored, so later changes to the caller's array do not alter formatting.
      formatOverride = new byte[eurFormat.length];
      System.arraycopy(eurFormat, 0, formatOverride, 0, eurFormat.length);
    }
  }

  /**
   * Return the symbol for this currency.
   * 
   * @return The currency symbol.
   */
  public String getSymbol() {
    return symbol;
  }

  /**
   * Return the passed value as a currency in string format (default: with symbol, without code) e.g.
   * 00.00
   * 
   * @return Passed value formatted as a string amount.
   */
  public String format(long value) {
    // Symbol on, alphabetic code off: USD with 12345 gives "$123.45".
    return format(value, true, false);
  }

  /**
   * Return the passed value as a currency in string format e.g. 00.00
   * 
   * @param prefix
   *            Whether to add the currency symbol to the string.
   * @param code
   *            Whether to append the string with a space and the currency code.
   * 
   * @return Passed value formatted as a string amount.
   */
  public String format(long value, boolean prefix, boolean code) {
    boolean isNegative = false;
    String decSeparator = decimalSeparator;
    String currencySymbol = symbol;
    // Local copies let the EUR override change the output without altering the shared instance's
    // fields.
    boolean symbolFirst = this.symbolFirst;

    // If this is the Euro and a format override is set, the symbol goes first
    // and the decimal separator follows the override.
    if ((this == EUR) && (formatOverride != null)) {
      // SWITCH on currency format ...
      if (ByteUtils.equalsBytes(formatOverride, EUR_FORMAT_0040)) { // IF "\u20AC " before 
        // With this override, EUR 12345 formats as "€ 123,45".
        currencySymbol = "\u20AC ";
        decSeparator = ",";
        symbolFirst = true;
      } else if (ByteUtils.equalsBytes(formatOverride, EUR_FORMAT_0380)) { // IF "\u20AC" before.
        // Same as above but without the space: "€123,45".
        currencySymbol = "\u20AC";
        decSeparator = ",";
        symbolFirst = true;
      } else {
        // Reached by the other two accepted overrides: "€123.45".
        currencySymbol = "\u20AC";
        decSeparator = ".";
        symbolFirst = true;
      }
    }

    // Remove and store the sign for formatting.
    if (value < 0) {
      // The sign is removed so the divisions below give non-negative digits, and it is re-added
      // later.
      value *= -1;
      isNegative = true;
    }

    // Work out the whole contents.
    String contents = new StringBuffer().append(Long.toString(value / 100)).append(decSeparator).append(
        Long.toString((value % 100) / 10)).append(Long.toString(value % 10)).toString();

    // Put the symbol at the start or the end of the value.
    if (prefix) {
      // Amounts are in hundredths: value / 100 is the whole part, followed by the tens and units
      // of value % 100. 5 gives "0.05", and plain EUR with its trailing " €" turns 12345 into
      // "123,45 €".
      if (symbolFirst) {
        contents = currencySymbol + contents;
      } else {
        contents += currencySymbol;
      }
    }

    // The minus is added after the symbol, so it leads the whole string: USD -5 gives "-$0.05".
    if (isNegative) {
      contents = "-" + contents;
    }

    // Add currency code if requested.
    if (code) {
      // The alphabetic code goes last after a space: EUR 12345 gives "123,45 € EUR".
      contents = contents + " " + alphaCode;
    }

    return contents;
  }

  /**
   * Return the alphabetic ISO 4217 code value for this currency.
   * 
   * @return The three letter alphabetic code for this currency type.
   */
  public String getAlphaCode() {
    return alphaCode;
  }

  /**
   * Return the numeric ISO 4217 code value for this currency.
   * 
   * @return The numeric code for this currency type.
   */
  public Integer getNumericCode() {
    return numericCode;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;

    if (!(obj instanceof CurrencyCode))
      return false;

    // Equality depends only on the numeric code, so two instances with the same number are equal
    // whatever their symbol or separator.
    return this.numericCode.equals(((CurrencyCode)obj).numericCode);
  }

  @Override
  public int hashCode() {
    // Consistent with equals, so instances hash by their number.
    return numericCode.hashCode();
  }
  /**
   * Return the numeric code of this currency as a string.
   * 
   * @return The numeric code as a string.
   */
  @Override
  public String toString() {
    // Prints the number in decimal, so EUR's 0x978 appears as "2424", not "978".
    return this.numericCode.toString();
  }
}
