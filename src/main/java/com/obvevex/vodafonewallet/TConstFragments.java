/*
 * Shared string keys for Bundle arguments and fragment identifiers passed between screens; senders
 * and readers must use the same constant, since the stored value, not the constant's name, is what
 * matches.
 */
package com.obvevex.vodafonewallet;

public final class TConstFragments {

	/**
	 * Argument names under which a fragment records where it was opened from.
	 */
	public static final String BUNDLE_FIRED_FROM = "BUNDLE_FIRED_FROM";
	public static final String BUNDLE_CALLED_FROM = "BUNDLE_CALLED_FROM";

	/* **** menu fragments **** */

	public static final String BUNDLE_WALLET_LEFT_MENU = "BUNDLE_WALLET_LEFT_MENU___";
	
	/* **** credit card fragments **** */

	public static final String FRAGMENT_CREDIT_CARD_LIST = "FRAGMENT_CREDIT_CARD_LIST___";
	/* **** psplace fragments **** */

	public static final String BUNDLE_PSPLACE_ID = "BUNDLE_PSPLACE_ID";
	/**
	 * Keys for a place's name and its object passed in a fragment's arguments.
	 */
	public static final String BUNDLE_PSPLACE_NAME = "BUNDLE_PSPLACE_NAME";
	public static final String BUNDLE_PSPLACE_OBJECT = "BUNDLE_PSPLACE_OBJECT";

	/**
	 * The stored value is "BUNDLE_PSPLACE_DETAIL_PREVIOUS_FRAGMENT", not the constant's name, so
	 * code must read it through this constant.
	 */
	public static final String BUNDLE_PSPLACE_PREVIOUS_FRAGMENT = "BUNDLE_PSPLACE_DETAIL_PREVIOUS_FRAGMENT";
	/**
	 * Their values contain CALLED_FROM rather than PREVIOUS.
	 */
	public static final String BUNDLE_VALUE_PREVIOUS_PRELOGIN = "BUNDLE_VALUE_CALLED_FROM_PRELOGIN_LIST";
	public static final String BUNDLE_VALUE_PREVIOUS_MAP = "BUNDLE_VALUE_CALLED_FROM_MAP";
	public static final String BUNDLE_VALUE_PREVIOUS_PSPLACE_DETAIL = "BUNDLE_VALUE_CALLED_FROM_PSPLACE_DETAIL";
	/**
	 * Tekrar önceki resturantlar listesine dönerken bu verileri yollamak için
	 * Bu bundle'ı resturant list fragmente daha önce içinde bulunduğu sayfadan
	 * yollarız
	 */
	public static final String BUNDLE_VALUE_PREVIOUS_RESTAURANT_LIST = "BUNDLE_VALUE_PREVIOUS_RESTAURANT_LIST";
	/**
	 * Holds the same string as BUNDLE_PREVIOUS_FRAGMENT, so a value stored under either constant
	 * is read by the other.
	 */
	public static final String BUNDLE_START_PREVIOUS_FRAGMENT = "BUNDLE_PREVIOUS_FRAGMENT";
	/**
	 * Key for the replace animation, with the two values below naming its variants.
	 */
	public static final String BUNDLE_PSPLACE_FRAGMENT_REPLACE_ANIMATION = "BUNDLE_PSPLACE_FRAGMENT_REPLACE_ANIMATION";
	public static final String BUNDLE_VALUE_REPLACE_ANIMATION_MAIN_TO_DETAIL = "BUNDLE_VALUE_REPLACE_ANIMATION_MAIN_TO_DETAIL";
	public static final String BUNDLE_VALUE_REPLACE_ANIMATION_MAP_TO_DETAIL = "BUNDLE_VALUE_REPLACE_ANIMATION_MAP_TO_DETAIL";

	/* **** bill fragments **** */

	public static final String FRAGMENT_BILL_PAYMENT = "FRAGMENT_BILL_PAYMENT___";
	
	
	
	/* **** cepnakit fragments **** */

	public static final String FRAGMENT_TOP_UP_CEP_NAKIT = "FRAGMENT_TOP_UP_CEP_NAKIT___";
	/**
	 * The value begins with a space, so only this constant, not the name typed by hand, matches
	 * it.
	 */
	public static final String BUNDLE_START_TOP_UP_WITH_THREE_D = " BUNDLE_START_TOP_UP_WITH_THREE_D";
	public static final String BUNDLE_TOP_UP_CEPNAKIT_VALIDATION_FRAGMENT = "BUNDLE_TOP_UP_CEPNAKIT_VALIDATION_FRAGMENT";

	/**
	 * Keys for the OCR card validation fragment and for the previous fragment, whose value equals
	 * BUNDLE_START_PREVIOUS_FRAGMENT's.
	 */
	public static final String BUNDLE_OCR_CARD_VALIDATION_FRAGMENT = "BUNDLE_OCR_CARD_VALIDATION_FRAGMENT";
	public static final String BUNDLE_PREVIOUS_FRAGMENT = "BUNDLE_PREVIOUS_FRAGMENT";

}
