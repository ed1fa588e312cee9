/*
 * Builds the cards section of the left menu as a three-level LeftMenuItem tree. Each factory
 * method returns a new item with a display name fetched from AppData.getWord by key, a fixed
 * numeric id, a parentItemId, a level, and whether it expands; all of them start closed.
 * createKartlarim calls the factories, wires up the child lists and returns the root, which row
 * wrappers such as LeftMenuWrapperLL then render.
 */
package com.obvevex.vodafonewallet.ui.sliding;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;

import java.util.ArrayList;

public class LeftMenu_Kartlarim {

	/**
	 * Root item: id 400 and level FIRST. It is the only item in this file given an icon.
	 */
	public static LeftMenuItem getCardsItem() {
		LeftMenuItem transferMoneyItem= new LeftMenuItem();
		transferMoneyItem.menuName = AppData.getWord("leftMenu_menu_myCards");
		transferMoneyItem.isExpandable = true;
		transferMoneyItem.isOpened = false;
		transferMoneyItem.iconRes = R.drawable.ic_cards;
		transferMoneyItem.id=400;
		transferMoneyItem.level=LeftMenuItem.Level.FIRST;
		return transferMoneyItem;
	}

	/**
	 * Second-level group with id 401 under root 400. It is expandable, so it needs a non-null
	 * listLeftMenuItem before a wrapper renders it; createKartlarim supplies that list.
	 */
	public static LeftMenuItem getCepNakit() {
		LeftMenuItem reqMoney = new LeftMenuItem();
		reqMoney.menuName = AppData.getWord("leftMenu_subMenu_cepNakitCards");
		reqMoney.isExpandable = true;
		reqMoney.isOpened = false;
		reqMoney.parentItemId=400;
		reqMoney.id=401;
		reqMoney.level=LeftMenuItem.Level.SECOND;
		return reqMoney;
	}

	/**
	 * Leaf with id 4011, which reads as group 401 followed by the digit 1, while parentItemId
	 * holds the root id 400.
	 */
	public static LeftMenuItem getLoadBalance() {
		LeftMenuItem sendMoney = new LeftMenuItem();
		sendMoney.menuName = AppData.getWord("leftMenu_leaf_loadBalance");
		sendMoney.isExpandable = false;
		sendMoney.isOpened = false;
		sendMoney.parentItemId=400;
		sendMoney.id = 4011;
		sendMoney.level=LeftMenuItem.Level.THIRD;
		return sendMoney;
	}

	public static LeftMenuItem getShowCepNakit() {
		LeftMenuItem sendMoney = new LeftMenuItem();
		sendMoney.menuName = AppData.getWord("leftMenu_leaf_display");
		sendMoney.isExpandable = false;
		sendMoney.isOpened = false;
		sendMoney.parentItemId=400;
		sendMoney.id = 4013;
		sendMoney.level=LeftMenuItem.Level.THIRD;
		return sendMoney;
	}

	public static LeftMenuItem getVirtualCard() {
		LeftMenuItem sendMoney = new LeftMenuItem();
		sendMoney.menuName = AppData.getWord("leftMenu_leaf_addVirtualCard");
		sendMoney.isExpandable = false;
		sendMoney.isOpened = false;
		sendMoney.id = 4012;
		sendMoney.parentItemId=400;
		sendMoney.level=LeftMenuItem.Level.THIRD;
		return sendMoney;
	}
	
	/**
	 * Second group, id 402. Its leaves 4023, 4024 and 4025 carry the same 402 prefix.
	 */
	public static LeftMenuItem getCreditCards() {
		LeftMenuItem sendMoney = new LeftMenuItem();
		sendMoney.menuName = AppData.getWord("leftMenu_subMenu_bankCards");
		sendMoney.isExpandable = true;
		sendMoney.isOpened = false;
		sendMoney.id = 402;
		sendMoney.parentItemId=400;
		sendMoney.level=LeftMenuItem.Level.SECOND;
		return sendMoney;
	}
	
	public static LeftMenuItem getShowCreditCard() {
		LeftMenuItem sendMoney = new LeftMenuItem();
		sendMoney.menuName = AppData.getWord("leftMenu_leaf_display");
		sendMoney.isExpandable = false;
		sendMoney.isOpened = false;
		sendMoney.parentItemId=400;
		sendMoney.id = 4023;
		sendMoney.level=LeftMenuItem.Level.THIRD;
		return sendMoney;
	}

	public static LeftMenuItem getAddCreditCard() {
		LeftMenuItem sendMoney = new LeftMenuItem();
		sendMoney.menuName = AppData.getWord("leftMenu_leaf_addNewCard");
		sendMoney.isExpandable = false;
		sendMoney.isOpened = false;
		sendMoney.parentItemId=400;
		sendMoney.id = 4024;
		sendMoney.level=LeftMenuItem.Level.THIRD;
		return sendMoney;
	}

	public static LeftMenuItem getHistoryCreditCard() {
		LeftMenuItem sendMoney = new LeftMenuItem();
		sendMoney.menuName = AppData.getWord("leftMenu_leaf_transactionHistory");
		sendMoney.isExpandable = false;
		sendMoney.isOpened = false;
		sendMoney.parentItemId=400;
		sendMoney.id = 4025;
		sendMoney.level=LeftMenuItem.Level.THIRD;
		return sendMoney;
	}

	/**
	 * Third group, id 403. Its leaves set parentItemId to 403 itself, not to the root id 400 that
	 * the leaves under 401 and 402 use.
	 */
	public static LeftMenuItem getOtherCards() {
		LeftMenuItem reqMoney = new LeftMenuItem();
		reqMoney.menuName = AppData.getWord("leftMenu_subMenu_otherCards");
		reqMoney.isExpandable = true;
		reqMoney.isOpened = false;
		reqMoney.parentItemId=400;
		reqMoney.id=403;
		reqMoney.level=LeftMenuItem.Level.SECOND;
		return reqMoney;
	}
	
	public static LeftMenuItem getStoreCards() {
		LeftMenuItem sendMoney = new LeftMenuItem();
		sendMoney.menuName = AppData.getWord("leftMenu_leaf_storeCards");
		sendMoney.isExpandable = false;
		sendMoney.isOpened = false;
		sendMoney.parentItemId=403;
		sendMoney.id=4031;
		sendMoney.level=LeftMenuItem.Level.THIRD;
		return sendMoney;
	}
	
	public static LeftMenuItem getMemberCards() {
		LeftMenuItem sendMoney = new LeftMenuItem();
		sendMoney.menuName = AppData.getWord("leftMenu_leaf_loyaltyCards");
		sendMoney.isExpandable = false;
		sendMoney.isOpened = false;
		sendMoney.parentItemId=403;
		sendMoney.id=4032;
		sendMoney.level=LeftMenuItem.Level.THIRD;
		return sendMoney;
	}
	
	/**
	 * Leaf with id 4033 and parentItemId 400.
	 */
	public static LeftMenuItem getTransportCard() {
		LeftMenuItem sendMoney = new LeftMenuItem();
		sendMoney.menuName = AppData.getWord("kartlarim_btn_transport");
		sendMoney.isExpandable = false;
		sendMoney.isOpened = false;
		sendMoney.parentItemId=400;
		sendMoney.id=4033;
		sendMoney.level=LeftMenuItem.Level.THIRD;
		return sendMoney;
	}
	
	public static LeftMenuItem getIdCards() {
		LeftMenuItem sendMoney = new LeftMenuItem();
		sendMoney.menuName = AppData.getWord("kartlarim_btn_badges");
		sendMoney.isExpandable = false;
		sendMoney.isOpened = false;
		sendMoney.id=4034;
		sendMoney.parentItemId=403;
		sendMoney.level=LeftMenuItem.Level.THIRD;
		return sendMoney;
	}
	
	/**
	 * Leaf with the three-digit id 404 at level THIRD; createKartlarim places it last under group
	 * 401.
	 */
	public static LeftMenuItem getHistoryItem() {
		LeftMenuItem reqMoney = new LeftMenuItem();
		reqMoney.menuName = AppData.getWord("leftMenu_leaf_transactionHistory");
		reqMoney.isExpandable = false;
		reqMoney.isOpened = false;
		reqMoney.parentItemId=400;
		reqMoney.id=404;
		reqMoney.level=LeftMenuItem.Level.THIRD;
		return reqMoney;
	}

	/**
	 * Builds a fresh tree on every call, so open states changed by clicks on one tree do not carry
	 * over to another. Resulting shape: 400 holds 401, 402 and 403 in that order. 401 holds 4013,
	 * 4011, 4012 and 404; 402 holds 4023, 4024 and 4025; 403 holds 4031, 4032 and 4034.
	 */
	public static LeftMenuItem createKartlarim() {
		ArrayList<LeftMenuItem> list = new ArrayList<LeftMenuItem>();
		ArrayList<LeftMenuItem> listCep = new ArrayList<LeftMenuItem>();
		ArrayList<LeftMenuItem> listOther = new ArrayList<LeftMenuItem>();
		ArrayList<LeftMenuItem> listCreditCard = new ArrayList<LeftMenuItem>();

		// main item
		LeftMenuItem mainItem = LeftMenu_Kartlarim.getCardsItem();

		// Children of 401 are added as display, load balance, add virtual card, then history. The
		// list order is the on-screen order, since the wrappers add child views by iterating the
		// list.
		LeftMenuItem cepNakit = LeftMenu_Kartlarim.getCepNakit();
		LeftMenuItem showCepNakit = LeftMenu_Kartlarim.getShowCepNakit();
		LeftMenuItem loadBalance = LeftMenu_Kartlarim.getLoadBalance();
		LeftMenuItem virtualCard = LeftMenu_Kartlarim.getVirtualCard();
		LeftMenuItem historyCepNakit = LeftMenu_Kartlarim.getHistoryItem();
		listCep.add(showCepNakit);
		listCep.add(loadBalance);
		listCep.add(virtualCard);
		listCep.add(historyCepNakit);
		cepNakit.listLeftMenuItem = listCep;

		LeftMenuItem creditCard = LeftMenu_Kartlarim.getCreditCards();
		LeftMenuItem show = LeftMenu_Kartlarim.getShowCreditCard();
		LeftMenuItem	history = LeftMenu_Kartlarim.getHistoryCreditCard();
		LeftMenuItem addCard = LeftMenu_Kartlarim.getAddCreditCard();
		// Add-card goes in before history, even though history is created first.
		listCreditCard.add(show);
		listCreditCard.add(addCard);
		listCreditCard.add(history);
		creditCard.listLeftMenuItem = listCreditCard;
			
		LeftMenuItem leftMenuOtherCards=LeftMenu_Kartlarim.getOtherCards();
		LeftMenuItem store = LeftMenu_Kartlarim.getStoreCards();
		LeftMenuItem memCard=LeftMenu_Kartlarim.getMemberCards();
		LeftMenuItem idCard= LeftMenu_Kartlarim.getIdCards();
		listOther.add(store);
		listOther.add(memCard);
		listOther.add(idCard);
		leftMenuOtherCards.listLeftMenuItem=listOther;

		list.add(cepNakit);
		list.add(creditCard);
		list.add(leftMenuOtherCards);

		// Setting the root's list completes the tree. Every item here has isOpened false, so every
		// dropdown starts closed.
		mainItem.listLeftMenuItem = list;

		return mainItem;

	}
}
