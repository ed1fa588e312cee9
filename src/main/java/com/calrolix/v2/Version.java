/*
 * Holds a single constant, the version string of this layer, with no behaviour of its own.
 */
package com.calrolix.v2;

/**
 * Version of the Mav layer (the Mav interface and its screens), as opposed to
 * com.calrolix.mpl.common.VersionInfo, the version of the payment library under it.
 */
public final class Version {

	public static final String VERSION = "2.0";
}
