package com.calrolix.mpl.common;

/**
 * The numeric currency codes as integers.
 */
final class CurrencyCodes {

    /**
     * Do not instantiate.
     */
    private CurrencyCodes() {
    }

    /**
     * Australian dollar.
     */
    public static final Integer AUD_CODE = new Integer(54);

    /**
     * Bulgarian lev.
     */
    public static final Integer BGN_CODE = new Integer(2421);

    /**
     * Canadian dollar.
     */
    public static final Integer CAD_CODE = new Integer(292);

    /**
     * Chinese Yuan Renminbi.
     */
    public static final Integer CNY_CODE = new Integer(342);

    /**
     * Czech koruna.
     */
    public static final Integer CZK_CODE = new Integer(515);

    /**
     * Danish Krone.
     */
    public static final Integer DKK_CODE = new Integer(520);

    /**
     * Euro
     */
    public static final Integer EUR_CODE = new Integer(2424);

    /**
     * Hong Kong Dollar.
     */
    public static final Integer HKD_CODE = new Integer(836);

    /**
     * Hungarian Forint.
     */
    public static final Integer HUF_CODE = new Integer(840);

    /**
     * Israeli Shekel.
     */
    public static final Integer ILS_CODE = new Integer(886);

    /**
     * Korean Won.
     */
    public static final Integer KRW_CODE = new Integer(1040);

    /**
     * Latvian Lats.
     */
    public static final Integer LVL_CODE = new Integer(1064);

    /**
     * Lithuanian Litas.
     */
    public static final Integer LTL_CODE = new Integer(1088);

    /**
     * Colombian Peso.
     */
    public static final Integer COP_CODE = new Integer(368);

    /**
     * Japanese Yen.
     */
    public static final Integer JPY_CODE = new Integer(914);

    /**
     * Malaysian Ringgit.
     */
    public static final Integer MYR_CODE = new Integer(1112);

    /**
     * Norwegian Krone.
     */
    public static final Integer NOK_CODE = new Integer(1400);

    /**
     * New Zealand Dollar
     */
    public static final Integer NZD_CODE = new Integer(1364);

    /**
     * Polish Zloty.
     */
    public static final Integer PLN_CODE = new Integer(2437);

    /**
     * Romanian Noi Leu.
     */
    public static final Integer RON_CODE = new Integer(2374);

    /**
     * New Taiwan Dollar.
     */
    public static final Integer NTD_CODE = new Integer(2305);

    /**
     * Thai Baht.
     */
    public static final Integer THB_CODE = new Integer(1892);

    /**
     * Turkish Lira.
     */
    public static final Integer TRY_CODE = new Integer(2377);

    /**
     * UAE Dirham.
     */
    public static final Integer AED_CODE = new Integer(1924);

    /**
     * Pound Sterling.
     */
    public static final Integer GBP_CODE = new Integer(2086);

    /**
     * US Dollar.
     */
    public static final Integer USD_CODE = new Integer(2112);

    /**
     * Swiss Franc.
     */
    public static final Integer CHF_CODE = new Integer(1878);

    /**
     * Singapore Dollar.
     */
    public static final Integer SGD_CODE = new Integer(1794);

    /**
     * South African Rand.
     */
    public static final Integer ZAR_CODE = new Integer(1808);

    /**
     * Swedish Krona.
     */
    public static final Integer SEK_CODE = new Integer(1874);

    /**
     * Unknown currency.
     */
    public static final Integer UNKNOWN_CODE = new Integer(0);
}
