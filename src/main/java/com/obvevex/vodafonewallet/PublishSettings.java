/*
 * Static build switches; DEVELOPMENT_MODE is a compile-time constant, while the others are
 * non-final and can be changed at runtime.
 */
package com.obvevex.vodafonewallet;

/**
 * Build and publish switches of the application.
 */
public class PublishSettings {

	public static final boolean DEVELOPMENT_MODE = false;

	public static int currentURLType = 1;

	public static boolean AUTO_RECEIVE_SMS = false;

	public static boolean AUTO_ENTER_PASSWORD = false;
	public static boolean AUTO_LOGIN = false;
	public static boolean SAVE_LOGIN_STATE = false;

	public static String adjustLibraryEnvironment = "production";
}
