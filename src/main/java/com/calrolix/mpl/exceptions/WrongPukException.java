package com.calrolix.mpl.exceptions;

import com.calrolix.mpl.exception.CardStatusException;

/**
 * A refused PUK as the MChip PAL sees it.
 */
public class WrongPukException extends CardStatusException {
	private static final long serialVersionUID = 1L;
}
