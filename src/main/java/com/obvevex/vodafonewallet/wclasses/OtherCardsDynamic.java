/*
 * Holds one card entry's image paths and text details, and can be serialized or copied. The
 * four-argument constructor sets only the three image paths and fhotoActive; every other field
 * keeps its declared default. clone returns a field-by-field copy.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.ui.cards.other.OtherCardsDynamicFragment;

import java.io.Serializable;

public class OtherCardsDynamic implements Serializable,Cloneable
{
  /**
   * A fixed serialVersionUID lets previously serialized instances still load after compatible
   * changes to the class.
   */
  private static final long serialVersionUID = -3003363908671657077L;
  public int cardId;
	public String frontCapturePath = "";
	public String backCapturePath = "";
	public String thumbnailPath = "";
	public String fhotoActive = "";
	public String cardNumber = "";
	public String cardName = "";
	public String cardCVV = "";
	public String cardSKT="";
	// Set once the card name has been updated to the name and surname
	public boolean isCardNameUpdatedAsNameSurname =false;
	/**
	 * No default value is set, so this stays null until assigned.
	 */
	public OtherCardsDynamicFragment.CardImageTypes cardImageType ;
	
	public OtherCardsDynamic()
	{
		
	}
	
	public OtherCardsDynamic(String frontCapturePath,String backCapturePath,String thumbnailPath , String fhotoActive)
	{
		this.frontCapturePath = frontCapturePath;
		this.backCapturePath = backCapturePath;
		this.thumbnailPath = thumbnailPath;
		this.fhotoActive = fhotoActive;
		
	}
	
	/**
	 * super.clone() copies every field by reference, so the copy shares String objects and the
	 * enum value with the original. Implementing Cloneable is what stops it from throwing
	 * CloneNotSupportedException.
	 */
	public Object clone()throws CloneNotSupportedException{
		OtherCardsDynamic clone =new OtherCardsDynamic();
		clone=(OtherCardsDynamic)super.clone();
		clone.cardImageType = cardImageType;
		return clone;
	}
	
}
