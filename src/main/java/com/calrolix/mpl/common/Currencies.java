package com.calrolix.mpl.common;

import com.calrolix.lokmpl.Currency;

import java.util.Hashtable;

/**
 * This class defines a static set of currencies supported by MPL.
 *
 */
public final class Currencies {

    /**
     * Euro.
     */
    public static final Currency EUR = new CurrencyImpl(
            CurrencyCodes.EUR_CODE, " \u20ac", "EUR", false, ",");

    /**
     * Australian dollar.
     */
    public static final Currency AUD = new CurrencyImpl(
            CurrencyCodes.AUD_CODE, "$", "AUD", true, ".");

    /**
     * Bulgarian lev.
     */
    public static final Currency BGN = new CurrencyImpl(
            CurrencyCodes.BGN_CODE, " \u043b\u0432", "BGN", false, ".");

    /**
     * Colombian peso code.
     */
    public static final Currency COP = new CurrencyImpl(
            CurrencyCodes.COP_CODE, "$", "COP", true, ".");

    /**
     * Czech Koruna.
     */
    public static final Currency CZK = new CurrencyImpl(
            CurrencyCodes.CZK_CODE, " K\u010d", "CZK", false, ",");

    /**
     * Danish Krone.
     */
    public static final Currency DKK = new CurrencyImpl(
            CurrencyCodes.DKK_CODE, " kr", "DKK", false, ".");

    /**
     * Hungarian Forint.
     */
    public static final Currency HUF = new CurrencyImpl(
            CurrencyCodes.HUF_CODE, " Ft", "HUF", false, ".");

    /**
     * Israeli Shekel.
     */
    public static final Currency ILS = new CurrencyImpl(
            CurrencyCodes.ILS_CODE, "\u20aa", "ILS", true, ".");

    /**
     * Japanese Yen.
     */
    public static final Currency JPY = new CurrencyImpl(
            CurrencyCodes.JPY_CODE, "\u00a5", "JPY", true, ".");

    /**
     * Korean Won.
     */
    public static final Currency KRW = new CurrencyImpl(
            CurrencyCodes.KRW_CODE, "\u20a9", "KRW", true, ".");

    /**
     * Latvian Lats.
     */
    public static final Currency LVL = new CurrencyImpl(
            CurrencyCodes.LVL_CODE, " Ls", "LVL", false, ".");

    /**
     * Lithuanian Litas.
     */
    public static final Currency LTL = new CurrencyImpl(
            CurrencyCodes.LTL_CODE, " Lt", "LTL", false, ".");

    /**
     * Malaysian Ringgit.
     */
    public static final Currency MYR = new CurrencyImpl(
            CurrencyCodes.MYR_CODE, "RM", "MYR", true, ".");

    /**
     * New Taiwan Dollar.
     */
    public static final Currency NTD = new CurrencyImpl(
            CurrencyCodes.NTD_CODE, "NT$", "TWD", true, ".");

    /**
     * New Zealand Dollar.
     */
    public static final Currency NZD = new CurrencyImpl(
            CurrencyCodes.NZD_CODE, "$", "NZD", true, ".");

    /**
     * Norwegian Krone.
     */
    public static final Currency NOK = new CurrencyImpl(
            CurrencyCodes.NOK_CODE, " kr", "NOK", false, ",");

    /**
     * Polish Zloty.
     */
    public static final Currency PLN = new CurrencyImpl(
            CurrencyCodes.PLN_CODE, " z\u0142", "PLN", false, ",");

    /**
     * Romanian Noi Leu.
     */
    public static final Currency RON = new CurrencyImpl(
            CurrencyCodes.RON_CODE, " lei", "RON", false, ".");

    /**
     * Chinese Yuan Renminbi.
     */
    public static final Currency CNY = new CurrencyImpl(
            CurrencyCodes.CNY_CODE, "\u00a5", "CNY", true, ".");

    /**
     * Thai Baht.
     */
    public static final Currency THB = new CurrencyImpl(
            CurrencyCodes.THB_CODE, "\u0e3f", "THB", true, ".");

    /**
     * Turkish Lira.
     */
    public static final Currency TRY = new CurrencyImpl(
            CurrencyCodes.TRY_CODE, " TL", "TRY", false, ".");

    /**
     * UAE Dirham.
     */
    public static final Currency AED = new CurrencyImpl(
            CurrencyCodes.AED_CODE, "AED", "AED", true, ".");

    /**
     * Pound Sterling.
     */
    public static final Currency GBP = new CurrencyImpl(
            CurrencyCodes.GBP_CODE, "\u00a3", "GBP", true, ".");

    /**
     * US Dollar.
     */
    public static final Currency USD = new CurrencyImpl(
            CurrencyCodes.USD_CODE, "$", "USD", true, ".");

    /**
     * Canadian Dollar.
     */
    public static final Currency CAD = new CurrencyImpl(
            CurrencyCodes.CAD_CODE, "$", "CAD", true, ".");

    /**
     * Swiss Franc.
     */
    public static final Currency CHF = new CurrencyImpl(
            CurrencyCodes.CHF_CODE, "CHF", "CHF", true, ".");

    /**
     * Hong Kong Dollar.
     */
    public static final Currency HKD = new CurrencyImpl(
            CurrencyCodes.HKD_CODE, "$", "HKD", true, ".");

    /**
     * Swedish Krona.
     */
    public static final Currency SEK = new CurrencyImpl(
            CurrencyCodes.SEK_CODE, " kr", "SEK", false, ",");

    /**
     * Singapore Dollar.
     */
    public static final Currency SGD = new CurrencyImpl(
            CurrencyCodes.SGD_CODE, "$", "SGD", true, ".");

    /**
     * South African Rand.
     */
    public static final Currency ZAR = new CurrencyImpl(
            CurrencyCodes.ZAR_CODE, "R", "ZAR", true, ".");

    /**
     * The unknown currency.
     */
    public static final Currency UNKNOWN = new CurrencyImpl(
            CurrencyCodes.UNKNOWN_CODE, "?", "???", true, ".");

    /**
     * The default currency.
     */
    public static final Currency DEFAULT = EUR;

    /**
     * All defined currencies.
     */
    static final Currency[] ALL_CURRENCIES = { AUD, BGN, CAD, CNY, COP, CZK, DKK, EUR, HKD, HUF,
            ILS, JPY, LVL, LTL, MYR, NZD, NOK, PLN, RON, NTD, THB, TRY, SGD, ZAR, KRW, GBP, SEK,
            CHF, AED, USD };

    /**
     * The hash table used to speed up the {@link #findByCode} method.
     */
    private static final Hashtable BY_CODE = new Hashtable();
    static {
        // Runs after the currency fields above because static initialisers run in source order. If
        // ALL_CURRENCIES or this block were moved above those fields, the array would hold nulls
        // and getCode() would throw. UNKNOWN is not in ALL_CURRENCIES, so code 0 is never stored
        // and is answered by the fallback in findByCode.
        for (int i = 0; i < ALL_CURRENCIES.length; i++) {
            Currency currency = ALL_CURRENCIES[i];
            // Keys are Integer objects, which Hashtable matches by value, so any Integer with the
            // same number finds the entry. If two currencies shared a code, the later one in
            // ALL_CURRENCIES would replace the earlier. A currency field left out of
            // ALL_CURRENCIES can never be found by code.
            BY_CODE.put(currency.getCode(), currency);
        }
    }

    /**
     * Find a currency by this numeric code.
     *
     * @param code The numeric code of the currency.
     * @return The required currency, or {@link #UNKNOWN} if a currency with the specified numeric
     *         code is not defined.
     */
    public static Currency findByCode(Integer code) {
        // Hashtable rejects a null key, so a null code throws NullPointerException rather than
        // returning UNKNOWN.
        Currency currency = (Currency) BY_CODE.get(code);
        // Unknown codes, including 0, map to UNKNOWN, so callers always receive a currency and
        // never need a null check.
        return (currency == null) ? UNKNOWN : currency;
    }
}
