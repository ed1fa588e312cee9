/*
 * Builds the money-transfer branch of the left menu: root 100 with five second-level leaves, each
 * holding parentItemId 100 and a label from AppData.getWord. createKolayTransferItemRow creates
 * every node fresh on each call and attaches all five leaves without conditions, so the branch
 * always has the same shape regardless of user state.
 */
package com.obvevex.vodafonewallet.ui.sliding;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;

import java.util.ArrayList;

public final class LeftMenu_ParaTransfer {

    // 100
    public static LeftMenuItem getKolayTransferItem() {
        // Root node: it sets an icon and no parentItemId, being top-level.
        LeftMenuItem transferMoneyItem = new LeftMenuItem();
        transferMoneyItem.menuName = AppData.getWord("leftMenu_menu_moneyTransfer");
        transferMoneyItem.isExpandable = true;
        transferMoneyItem.isOpened = false;
        transferMoneyItem.iconRes = R.drawable.ic_moneytransfer;
        transferMoneyItem.id = 100;
        transferMoneyItem.level = LeftMenuItem.Level.FIRST;
        return transferMoneyItem;
    }

    // 3
    public static LeftMenuItem getReqMoneyItem() {
        // Id 103, yet it is built first in createKolayTransferItemRow; its place among the
        // children comes only from the add order there.
        LeftMenuItem reqMoney = new LeftMenuItem();
        reqMoney.menuName = AppData.getWord("leftMenu_leaf_requestMoney");
        reqMoney.isExpandable = false;
        reqMoney.isOpened = false;
        reqMoney.parentItemId = 100;
        reqMoney.id = 103;
        reqMoney.level = LeftMenuItem.Level.SECOND;
        return reqMoney;
    }

    // 1
    public static LeftMenuItem getSendMoneyItem() {
        LeftMenuItem sendMoney = new LeftMenuItem();
        sendMoney.menuName = AppData.getWord("leftMenu_leaf_sendMoney");
        sendMoney.isExpandable = false;
        sendMoney.isOpened = false;
        sendMoney.id = 102;
        sendMoney.parentItemId = 100;
        sendMoney.level = LeftMenuItem.Level.SECOND;
        return sendMoney;
    }

    // 5
    public static LeftMenuItem getReqMoneyWithQrItem() {
        LeftMenuItem sendMoney = new LeftMenuItem();
        sendMoney.menuName = AppData.getWord("leftMenu_leaf_requestMoneyQR");
        sendMoney.isExpandable = false;
        sendMoney.isOpened = false;
        sendMoney.parentItemId = 100;
        sendMoney.id = 105;
        sendMoney.level = LeftMenuItem.Level.SECOND;
        return sendMoney;
    }

    // 4
    public static LeftMenuItem getSendMoneyWithQrItem() {
        LeftMenuItem reqMoney = new LeftMenuItem();
        reqMoney.menuName = AppData.getWord("leftMenu_leaf_sendMoneyQR");
        reqMoney.isExpandable = false;
        reqMoney.isOpened = false;
        reqMoney.parentItemId = 100;
        reqMoney.id = 104;
        reqMoney.level = LeftMenuItem.Level.SECOND;
        return reqMoney;
    }

    /**
     * Fifth leaf with id 106, labelled from the "leftMenu_leaf_moneybox" key.
     */
    public static LeftMenuItem getFundAndSendItem() {
        LeftMenuItem kolayKod = new LeftMenuItem();
        kolayKod.menuName = AppData.getWord("leftMenu_leaf_moneybox");
        kolayKod.isExpandable = false;
        kolayKod.isOpened = false;
        kolayKod.parentItemId = 100;
        kolayKod.id = 106;
        kolayKod.level = LeftMenuItem.Level.SECOND;
        return kolayKod;
    }

    // FOR ROW
    // 1
    public static LeftMenuItem createKolayTransferItemRow() {

        // Fresh list and nodes per call, so callers can change expansion state without affecting
        // later builds.
        ArrayList<LeftMenuItem> listTransfer = new ArrayList<>();
        LeftMenuItem transferMoneyItem = getKolayTransferItem();
        LeftMenuItem reqMoney = getReqMoneyItem();
        LeftMenuItem sendMoney = getSendMoneyItem();
        LeftMenuItem sendMoneyWithQr = getSendMoneyWithQrItem();
        LeftMenuItem reqMoneyWithQr = getReqMoneyWithQrItem();
        LeftMenuItem fundSend = getFundAndSendItem();

        // The add order send, request, QR send, QR request, fund gives ids 102, 103, 104, 105,
        // 106, so child ids ascend in display order.
        listTransfer.add(sendMoney);
        listTransfer.add(reqMoney);
        listTransfer.add(sendMoneyWithQr);
        listTransfer.add(reqMoneyWithQr);
        listTransfer.add(fundSend);

        transferMoneyItem.listLeftMenuItem = listTransfer;
        return transferMoneyItem;
    }
}
