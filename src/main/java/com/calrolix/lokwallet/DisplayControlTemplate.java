/*
 * Read-only display items of a registry entry: a message, an image with its encoding code, and a
 * URI.
 */
package com.calrolix.lokwallet;

/**
 * Display data of a registry entry (template 7F20).
 */
public interface DisplayControlTemplate {

	public String getApplicationDisplayMessage();

	public byte[] getApplicationImage();

	public int getApplicationImageEncoding();

	public String getUri();
}
