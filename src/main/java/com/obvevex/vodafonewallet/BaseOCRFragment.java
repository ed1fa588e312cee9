package com.obvevex.vodafonewallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvevex.vodafonewallet.ui.cards.creditcard.THelperOcr;

/**
 * Base for OCR fragments; the OCR helper is shared and kept static.
 */
public abstract class BaseOCRFragment extends AbstractFragment {

	public static THelperOcr mHelperOCR;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created once and shared by every OCR fragment; being static, it outlives each fragment.
		if (mHelperOCR == null) {
			mHelperOCR = new THelperOcr();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
