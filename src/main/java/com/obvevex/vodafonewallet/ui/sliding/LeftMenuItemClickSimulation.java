/*
 * Keeps a menu item, its row view, its open state and a pending-request flag together.
 */
package com.obvevex.vodafonewallet.ui.sliding;

public class LeftMenuItemClickSimulation
{
	public LeftMenuItem item;
	public LeftMenuItemView leftMenuItemView;
	public boolean isOpened;
	public boolean isPendingReq = false;
}
