package com.calrolix.mpl.common;

import com.calrolix.currency.ByteUtils;
import com.calrolix.lokmpl.Currency;

/**
 * Implementation of the <code>Currency</code> interface.
 *
 */
public class CurrencyImpl implements Currency {

    /**
     * First recognised format pattern.
     */
    private static final byte[] FORMAT_PATTERN_1 = {0, 0x40};

    /**
     * Second recognised format pattern.
     */
    private static final byte[] FORMAT_PATTERN_2 = {3, 0x72};

    /**
     * Third recognised format pattern.
     */
    private static final byte[] FORMAT_PATTERN_3 = {3, (byte) 0x80};

    /**
     * Fourth recognised format pattern.
     */
    private static final byte[] FORMAT_PATTERN_4 = {8, 0x26};

    /**
     * The numeric code.
     */
    private final Integer code;

    /**
     * The symbol.
     */
    private final String symbol;

    /**
     * The three letter code.
     */
    private final String threeLetterCode;

    /**
     * <code>true</code> if the symbol is before the amount, <code>false</code> otherwise.
     */
    private final boolean symbolBeforeAmount;

    /**
     * The decimal separator
     */
    private final String decimalSeparator;

    /**
     * The detected format pattern used to override the Euro amount formatting, or
     * <code>null</code> if none was detected.
     */
    private static byte[] localeOverride;

    /**
     * Construct a currency.
     *
     * @param code Numeric code for the currency.
     * @param symbol The symbol.
     * @param threeLetterCode The three letter code.
     * @param symbolBeforeAmount <code>true</code> if the symbol is before the amount,
     *             <code>false</code> otherwise.
     * @param decimalSeparator The decimal separator.
     */
    protected CurrencyImpl(Integer code, String symbol, String threeLetterCode,
                           boolean symbolBeforeAmount, String decimalSeparator) {
        this.code = code;
        this.symbol = symbol;
        this.threeLetterCode = threeLetterCode;
        this.symbolBeforeAmount = symbolBeforeAmount;
        this.decimalSeparator = decimalSeparator;
    }

    /**
     * Obtain the currency for a numeric code.
     *
     * @param code The numeric code.
     * @return The corresponding currency, or <code>Currencies.UNKNOWN</code> if no such
     *         currency is known.
     */
    public static Currency forCode(int code) {
        // Any code with no table entry gives Currencies.UNKNOWN, never null.
        return Currencies.findByCode(new Integer(code));
    }

    /**
     * Store the passed format as <code>localeOverride</code> if it matches one of the
     * recognised format patterns.
     *
     * @param logFormat The format bytes to check.
     */
    public static void detectLocale(byte[] logFormat) {
        // Only these four exact byte sequences are accepted. Any other input, including one of a
        // different length, leaves the current override as it was.
        boolean formatPattern = ByteUtils.equalsBytes(logFormat, FORMAT_PATTERN_1)
                || ByteUtils.equalsBytes(logFormat, FORMAT_PATTERN_2)
                || ByteUtils.equalsBytes(logFormat, FORMAT_PATTERN_3)
                || ByteUtils.equalsBytes(logFormat, FORMAT_PATTERN_4);

        if (formatPattern) {
            // localeOverride is static, so the last recognised pattern applies to every later EUR
            // formatting call in the process.
            localeOverride = new byte[logFormat.length];
            System.arraycopy(logFormat, 0, localeOverride, 0, logFormat.length);
        }
    }

    /**
     * Two currencies are equal when their numeric codes are equal.
     */
    @Override
    public boolean equals(Object that) {
        // Equality is by numeric code only, so symbol and separator play no part. This matches
        // hashCode.
        return this == that ? true : !(that instanceof CurrencyImpl)
                              ? false : code.equals(((CurrencyImpl) that).code);
    }

    /**
     * Format the currency amount to a human readable form with symbol.
     * Amounts of 100 are <code>1.00</code>.
     *
     * @param amount The amount.
     * @return Human readable format.
     */
    @Override
    public String formatAmount(long amount) {
        return formatAmount(amount, true, false);
    }

    /**
     * Format the currency amount.
     *
     * @param amount The amount.
     * @param isWithCurrencySymbol Indicates if the amount should be rendered with currency symbol.
     * @param isWithCurrencyCode Indicates if the amount should be rendered with currency code.
     * @return Formatted amount.
     */
    @Override
    public String formatAmount(long amount, boolean isWithCurrencySymbol,
                               boolean isWithCurrencyCode) {
        String finalSymbol = symbol;
        boolean finalSymbolBeforeAmount = symbolBeforeAmount;
        String finalDecimalSeparator = decimalSeparator;

        // The check is by identity, so only the Currencies.EUR instance itself is affected.
        // Pattern 1 gives "€ " with a comma, pattern 3 gives "€" with a comma, and patterns 2 and
        // 4 give "€" with a point.
        if (this == Currencies.EUR && localeOverride != null) {
            if (ByteUtils.equalsBytes(localeOverride, FORMAT_PATTERN_1)) {
                // symbol followed by a space, comma separator
                finalSymbol = "\u20ac ";
                finalDecimalSeparator = ",";
                finalSymbolBeforeAmount = true;
            } else if (ByteUtils.equalsBytes(localeOverride, FORMAT_PATTERN_3)) {
                // no space after the symbol, comma separator
                finalSymbol = "\u20ac";
                finalDecimalSeparator = ",";
                finalSymbolBeforeAmount = true;
            } else {
                // no space after the symbol, point separator
                finalSymbol = "\u20ac";
                finalDecimalSeparator = ".";
                finalSymbolBeforeAmount = true;
            }
        }

        // The sign is removed before the digits are split, so the remainders below are never
        // negative. The minus is added back later.
        boolean negative = false;
        long a = amount;
        if (a < 0) {
            a *= -1;
            negative = true;
        }

        // There are always two decimal digits, whatever the currency. For example, 12345 gives
        // "123" + "," + "4" + "5" = "123,45", and 5 gives "0.05".
        String s = Long.toString(a / 100L)
                   .concat(finalDecimalSeparator)
                   .concat(Long.toString((a % 100L) / 10L))
                   .concat(Long.toString(a % 10L));

        if (isWithCurrencySymbol) {
            if (finalSymbolBeforeAmount) {
                s = finalSymbol.concat(s);
            } else {
                s = s.concat(finalSymbol);
            }
        }

        // The minus goes before the symbol. For example, -150 in the default EUR format gives
        // "-1,50 €", and USD gives "-$1.50".
        if (negative) {
            s = "-".concat(s);
        }

        if (isWithCurrencyCode) {
            // The three-letter code follows a space, as in "$1.50 USD". It is added after the sign
            // and symbol.
            s = s.concat(" ").concat(threeLetterCode);
        }

        return s;
    }

    /**
     * Numeric code for the currency.
     *
     * @return Numeric code for the currency.
     */
    @Override
    public Integer getCode() {
        return code;
    }

    /**
     * Get the symbol.
     *
     * @return The symbol.
     */
    @Override
    public String getSymbol() {
        return symbol;
    }

    /**
     * Get the three letter code.
     *
     * @return The three letter code.
     */
    @Override
    public String getThreeLetterCode() {
        return threeLetterCode;
    };

    /**
     * Return the hash code for this object.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        return code.hashCode();
    }

    /**
     * The String representation of the currency.
     */
    @Override
    public String toString() {
        // This gives the numeric code, such as "2424", not the symbol.
        return code.toString();
    }

}
