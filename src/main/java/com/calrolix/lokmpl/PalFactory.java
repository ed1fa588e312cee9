package com.calrolix.lokmpl;

import com.calrolix.Platform;
import com.calrolix.lokmpl.mastercard.MastercardPal;
import com.calrolix.lokmpl.mastercard.MastercardPalListener;
import com.calrolix.lokmpl.visa.VisaPal;
import com.calrolix.lokmpl.visa.VisaPalListener;
import com.calrolix.mpl.mchip.MChipPal;
import com.calrolix.mpl.vmpa.VisaPalImpl;

/**
 * This class creates instances of Visa and Master cards.
 *
 */
public class PalFactory {
	
	/**
	 * This method creates the Mastercard
	 * @param listener to proceed the card messages
	 * @param platform platform implementation
	 * @param aid payment application id of the card
	 * @param licenseKey license key
	 * @return Mastercard instance
	 */
	public static final MastercardPal createMastercard(MastercardPalListener listener, Platform platform, String aid, String licenseKey) throws LicenseNotValidException  {
		// Delegates to MChipPal.create. Any LicenseNotValidException from it reaches the caller
		// unchanged.
		return MChipPal.create(listener, platform, aid, licenseKey);
	}
	
	/**
	 * This method creates the Visa card
	 * @param listener to proceed the card messages
	 * @param platform platform implementation
	 * @param aid payment application id of the card
	 * @param licenseKey license key
	 * @return Visa card instance
	 */
	public static final VisaPal createVisa(VisaPalListener listener, Platform platform, String aid, String licenseKey)  throws LicenseNotValidException {
		// Delegates to VisaPalImpl.create. Any LicenseNotValidException from it reaches the caller
		// unchanged.
		return VisaPalImpl.create(listener, platform, aid, licenseKey);
	}
}
