/*
 * Read-only view of one registry entry, plus a label setter. Entries point at each other by AID
 * strings: getGroupHead names the head, getGroupMembers lists the members when this entry is the
 * head, and the crel and policy vectors hold further AIDs. To move between entries, match these
 * strings against getAid.
 */
package com.calrolix.lokwallet;

import java.util.Vector;

/**
 * One application entry of the contactless registry (CRS), as GET STATUS reports it. Int items
 * the registry did not report are -1, other items null.
 */
public interface ApplicationDetails {

	public String getAid();

	public int getApplicationFamily();

	public String getApplicationLabel();

	/**
	 * The only mutator here; every other item is read-only through this view.
	 */
	public void setApplicationLabel(String applicationLabel);

	public byte[] getAssignedProtocols();

	public byte[] getContinuousProcessing();

	/**
	 * AIDs, as hex strings, of the applications linked to this one.
	 */
	public Vector getCrelApplication();

	public byte[] getDiscretionaryData();

	public DisplayControlTemplate getDisplayControlInformation();

	public int getDisplayIndicator();

	public String getGroupHead();

	/**
	 * AIDs, as hex strings, of the members when this application heads a group.
	 */
	public Vector getGroupMembers();

	public int getLifeCycle();

	/**
	 * AIDs, as hex strings, of the applications this one restricts by policy.
	 */
	public Vector getPolicyRestrictedApp();

	public int getPriorityIndicator();

	public byte[] getRecognitionAlgo();

	public int getUpdateCounter();
}
