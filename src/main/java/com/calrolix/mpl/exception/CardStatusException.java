package com.calrolix.mpl.exception;

import com.calrolix.mpl.exceptions.MplException;

/**
 * The card refused a command because of its own state.
 */
public class CardStatusException extends MplException {
	private static final long serialVersionUID = 1L;
}
