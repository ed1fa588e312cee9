/*
 * Groups the side menu's two listener interfaces with the integer ids of its entries. The hundreds
 * digit of a three-digit id names its section: 1xx money transfer, 2xx payments, 3xx contactless,
 * 4xx cards, 5xx other. Four-digit ids start with the three-digit id of a card entry: 4011 to 4013
 * with 401, 4023 to 4025 with 402, and 4031 to 4034 with 403.
 */
package com.obvevex.vodafonewallet.ui.sliding;

import android.widget.LinearLayout;

public class LeftMenu
{
	/**
	 * LeftMenuWrapper2LL calls this for a non-expandable item with a null view and
	 * processWebRequest true.
	 */
	public interface OnClickLeftMenuItemListener
	{
		abstract public void onClickLeftMenuItem(LeftMenuItem leftMenuItem,
				LeftMenuItemView view, boolean processWebRequest);
	}

	/**
	 * LeftMenuWrapper2LL calls this before it runs its open or close step; isShow is true when
	 * opening.
	 */
	public interface OnVisibilityChangeListener
	{
		abstract public void onVisibilityChange(LeftMenuItem.Level level,
				LinearLayout menuWrapper, LeftMenuItem item, boolean isShow);
	}
	
	/**
	 * Section heads end in 00, with 101 left unused here.
	 */
	public final static int MONEY_TRANSFER = 100;
	public final static int SEND_MONEY = 102;
	public final static int REQUEST_MONEY = 103;
	public final static int SEND_MONEY_WITH_QR = 104;
	public final static int REQ_MENU_WITH_QR = 105;
	public final static int FUND_AND_SEND_MONEY = 106;
	
	public final static int KOLAY_ODEME = 200;
	public final static int TOP_UP_CEP_LIRA = 201;
	public final static int TOP_UP_CEP_NAKIT = 202;
	public final static int PURCHASE_VODAFONE_PACKAGE = 203;
	public final static int PURCHASE_VODAFONE_PACKAGE_SUB = 204;
	public final static int HGS = 206;
	public final static int BILL_PAYMENT = 207;
	public final static int BILL_PAYMENT_NEW = 208;
	public final static int BILL_PAYMENT_REGISTERED = 209;
	public final static int BILL_PAYMENT_HISTORY = 210;

	public final static int TEMAZSIZ_ODE = 300;
	public final static int NFC_PAYMENT = 302;
	public final static int QR_PAYMENT = 301;

	public final static int CARDS = 400;
	public final static int CEP_NAKIT_CARDS = 401;
	public final static int CREDIT_CARDS = 402;
	public final static int OTHER_CARDS = 403;
	public final static int HISTORY_TRANSACTION = 404;

	/**
	 * Head of the fifth section, numbered 501 rather than 500.
	 */
	public final static int OTHER = 501;
	public final static int SELECT_LANGUAGE = 502;
	public final static int CHANGE_PASSWORD = 503;
	public final static int SHARE_APP = 504;
	public final static int FACEBOOK_LOGIN = 505;
	public final static int NFC_TASK_MANAGER = 506;
	public final static int HELP = 507;
	public final static int ABOUT = 508;
	public final static int LOGOUT = 509;
	public final static int EYEVERIFY = 510;
	
	/**
	 * Ordered by meaning rather than value; 4012 precedes 4011.
	 */
	public final static int CREATE_VIRTUAL_CARD = 4012;
	public final static int LOAD_BALANCE_CEP_NAKIT = 4011;
	public final static int SHOW_CEP_NAKIT = 4013;
	public final static int STORE_CARD = 4031;
	public final static int MEMBERSHIP_CARD = 4032;
	public final static int TRANSPORT_CARD = 4033;
	public final static int ID_CARD = 4034;
	public final static int SHOW_CREDIT_CARD = 4023;
	public final static int ADD_NEW_CREDIT_CARD = 4024;
	public final static int HISTORY_CREDIT_CARD = 4025;
}
