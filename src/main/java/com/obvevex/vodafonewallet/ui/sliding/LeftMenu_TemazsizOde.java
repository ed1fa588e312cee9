/*
 * Builds the contactless-payment branch of the left menu: root 300 always holding the QR leaf 301,
 * plus the NFC leaf 302 only when the caller passes isNFCSupported as true. Nodes are created
 * fresh per call with localized labels and parentItemId 300.
 */
package com.obvevex.vodafonewallet.ui.sliding;

import android.text.TextUtils;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;

import java.util.ArrayList;

public final class LeftMenu_TemazsizOde {

    //300
    public static LeftMenuItem getTemassizOde() {
        LeftMenuItem transferMoneyItem = new LeftMenuItem();
        transferMoneyItem.menuName = AppData.getWord("leftMenu_menu_contactlessPayment");
        transferMoneyItem.isExpandable = true;
        transferMoneyItem.isOpened = false;
        transferMoneyItem.iconRes = R.drawable.ic_qrcode;
        transferMoneyItem.id = 300;
        transferMoneyItem.level = LeftMenuItem.Level.FIRST;
        return transferMoneyItem;
    }

    // 3-1
    public static LeftMenuItem getQrPayment() {
        LeftMenuItem reqMoney = new LeftMenuItem();
        reqMoney.menuName = AppData.getWord("leftMenu_leaf_payWithQR");
        reqMoney.isExpandable = false;
        reqMoney.isOpened = false;
        reqMoney.parentItemId = 300;
        reqMoney.id = 301;
        reqMoney.level = LeftMenuItem.Level.SECOND;
        return reqMoney;
    }

    // 3-2
    public static LeftMenuItem getNfcPayment() {
        LeftMenuItem sendMoney = new LeftMenuItem();
        String menuName = AppData.getWord("leftMenu_leaf_payWithNFC");
        // TextUtils.isEmpty is true for both null and an empty string, so a missing translation
        // makes the node fall back to a fixed literal label.
        if (!TextUtils.isEmpty(menuName)) sendMoney.menuName = menuName;
        else sendMoney.menuName = "Nfc ile Ode";
        sendMoney.isExpandable = false;
        sendMoney.isOpened = false;
        sendMoney.parentItemId = 300;
        sendMoney.id = 302;
        sendMoney.level = LeftMenuItem.Level.SECOND;
        return sendMoney;
    }

    // 1
    public static LeftMenuItem createTemazsizRow(boolean isNFCSupported) {

        // The QR leaf is always the first child; the NFC leaf can only follow it.
        ArrayList<LeftMenuItem> list = new ArrayList<>();
        LeftMenuItem main = getTemassizOde();
        LeftMenuItem qr = getQrPayment();

        list.add(qr);

        // NFC support is decided by the caller, not checked here; false leaves the root with a
        // single child.
        if (isNFCSupported) {
            LeftMenuItem nfc = getNfcPayment();
            list.add(nfc);
        }

        main.listLeftMenuItem = list;
        return main;
    }
}
