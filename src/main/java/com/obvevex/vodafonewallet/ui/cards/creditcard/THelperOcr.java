/*
 * Holds the card photos and the card currently being processed, and writes cards into the shared
 * list WalletApp.getAppData().dynamicCards, saving it with AppFunctions.saveOtherCardDynamicList
 * after each change. onCompleted updates the stored card with the same cardId. For an unknown id,
 * it writes the held front and back bitmaps to files and inserts a new card at the head of the
 * list. The bitmaps must be set through their setters before onCompleted adds a new card.
 * otherCardOnProcess is static, so all instances share one value.
 */
package com.obvevex.vodafonewallet.ui.cards.creditcard;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvevex.util.ArrayUtils;
import com.obvevex.util.MediaHelper;
import com.obvevex.util.TCommonsFunc;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.ui.cards.other.OtherCardsDynamicFragment;
import com.obvevex.vodafonewallet.wclasses.OtherCardsDynamic;

import java.io.File;

public class THelperOcr {

	private Bitmap backSideBmp, frontSideBmp;
	private static OtherCardsDynamic otherCardOnProcess;

	/**
	 * Reads the "FPHOTO_ACTIVE" preference, passes it with the bytes to MediaHelper, and returns
	 * the absolute path of the file MediaHelper returns.
	 */
	private static String savePictureToFileSystem(Context context, byte[] data, String postFix, int compressionRate) {
		String sfr = TCommonsFunc.getSharedPrefsStr(context, "FPHOTO_ACTIVE");
		File file = MediaHelper.getOutputMediaFile(postFix);
		File fileEnc = MediaHelper.savetoFileMixedByte(data, file, compressionRate, sfr, false);
		return fileEnc.getAbsolutePath();
	}

	public void onCompleted(Context context, String cardname, String cvv, OtherCardsDynamicFragment.CardImageTypes cardImageType, int cardId, String cardNumber, String skt, boolean IsCardNameUpdatedAsNameSurname) {
		boolean isNewCard = true;
		OtherCardsDynamic card = null;
		// Example: with an empty list the loop is skipped and the new-card path runs. With a
		// non-empty list and no match, setCardInfo gets a null card and does nothing, and then the
		// new-card path runs.
		if (!ArrayUtils.isEmpty(WalletApp.getAppData().dynamicCards)) {
			for (OtherCardsDynamic otherCardsDynamic : WalletApp.getAppData().dynamicCards) {
				if (otherCardsDynamic.cardId == cardId) {
					isNewCard = false;
					card = otherCardsDynamic;
					break;
				}
			}
			setCardInfo(card, isNewCard, cardname, cvv, cardImageType, cardId, cardNumber, skt, IsCardNameUpdatedAsNameSurname);
		}
		
		if (isNewCard) {
			byte[] bfront = MediaHelper.convertBitmapToByteArr(THelperOcr.this.getFrontSideBmp());
			byte[] bback = MediaHelper.convertBitmapToByteArr(THelperOcr.this.getBackSideBmp());

			String mPathFront, mPathBack;
			// For cardId 7 the postfixes are "_7_front" and "_7_back", saved at rate 100.
			mPathFront = THelperOcr.savePictureToFileSystem(context, bfront, "_" + cardId + "_front", 100);
			mPathBack = THelperOcr.savePictureToFileSystem(context, bback, "_" + cardId + "_back", 100);

			card = new OtherCardsDynamic(mPathFront, mPathBack, mPathFront, TCommonsFunc.getSharedPrefsStr(context, "FPHOTO_ACTIVE"));
			setCardInfo(card, isNewCard, cardname, cvv, cardImageType, cardId, cardNumber, skt, IsCardNameUpdatedAsNameSurname);
		}

	}
	
	private void setCardInfo(OtherCardsDynamic card, boolean isNewCard, String cardname, String cvv, OtherCardsDynamicFragment.CardImageTypes cardImageType, int cardId, String cardNumber, String skt, boolean IsCardNameUpdatedAsNameSurname) {
		if (card != null) {
			card.cardName = cardname;
			// A null cvv keeps the stored CVV. All the other fields are overwritten, even with
			// empty strings.
			if (cvv != null) {
				card.cardCVV = cvv;
			}
			card.isCardNameUpdatedAsNameSurname = IsCardNameUpdatedAsNameSurname;
			card.cardImageType = cardImageType;
			card.cardId = cardId;
			card.cardNumber = cardNumber;
			card.cardSKT = skt;
			if (isNewCard) {
				// New cards go to index 0, so the list runs newest first.
				WalletApp.getAppData().dynamicCards.add(0, card);
			}

			AppFunctions.saveOtherCardDynamicList();
		}

	}

	public void changeNameCC(String id, String name, boolean IsCardNameUpdatedAsNameSurname) {
		for (OtherCardsDynamic card : WalletApp.getAppData().dynamicCards) {
			// id is parsed on each iteration, so a non-numeric id throws once the list holds a
			// card. With an empty list nothing is parsed.
			if (card.cardId == Integer.parseInt(id)) {
				card.cardName = name;
				card.isCardNameUpdatedAsNameSurname = IsCardNameUpdatedAsNameSurname;
				break;
			}
		}
		// Saves even when no card matched.
		AppFunctions.saveOtherCardDynamicList();
	}

	/**
	 * Inserts at the head whether or not the cardId is already in the list.
	 */
	public void onCompletedOtherCard(Context context, String pathFront, String pathBack, OtherCardsDynamicFragment.CardImageTypes cardImageType, int cardId) {
		OtherCardsDynamic card = new OtherCardsDynamic(pathFront, pathBack, pathFront, TCommonsFunc.getSharedPrefsStr(context, "FPHOTO_ACTIVE"));

		card.cardImageType = cardImageType;
		card.cardId = cardId;
		WalletApp.getAppData().dynamicCards.add(0, card);
		AppFunctions.saveOtherCardDynamicList();
	}

	public Bitmap getBackSideBmp() {
		return backSideBmp;
	}

	public void setBackSideBmp(Bitmap backSideBmp) {
		this.backSideBmp = backSideBmp;
	}

	public Bitmap getFrontSideBmp() {
		return frontSideBmp;
	}

	public void setFrontSideBmp(Bitmap frontSideBmp) {
		this.frontSideBmp = frontSideBmp;
	}

	public OtherCardsDynamic getOtherCardOnProcess() {
		return otherCardOnProcess;
	}

	/**
	 * Writes the static field, so the change is seen by every instance.
	 */
	public void setOtherCardOnProcess(OtherCardsDynamic otherCardOnProcess) {
		THelperOcr.otherCardOnProcess = otherCardOnProcess;
	}

}
