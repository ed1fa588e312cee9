package com.calrolix.mpl.mchip;

import com.calrolix.mpl.common.PalSession;

/**
 * MChipPal returns null here until pairing has loaded the card data.
 */
public interface PalWithCardData extends PalSession {

	public CardData getCardData();
	
}
