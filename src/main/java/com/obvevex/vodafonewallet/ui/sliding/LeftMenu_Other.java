/*
 * Builds the "other" branch of the left menu: root 501 with second-level leaves, each created
 * fresh with a localized label, a fixed id and parentItemId 501. The factories are private, so
 * only the two assemblers in this class hand out nodes. createOtherRow attaches the full list,
 * with the eye-verify leaf only when WalletApp reports support. createOtherRowWithoutLogin
 * attaches a reduced list of language, share, help and about, built from the same factories so
 * shared leaves keep the same ids.
 */
package com.obvevex.vodafonewallet.ui.sliding;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;

import java.util.ArrayList;

public final class LeftMenu_Other {

    // 501
    private static LeftMenuItem getOtherItem() {
        // Root of the branch: it carries the icon and no parentItemId.
        LeftMenuItem transferMoneyItem = new LeftMenuItem();
        transferMoneyItem.menuName = AppData.getWord("leftMenu_menu_other");
        transferMoneyItem.isExpandable = true;
        transferMoneyItem.isOpened = false;
        transferMoneyItem.iconRes = R.drawable.ic_settings;
        transferMoneyItem.id = 501;
        transferMoneyItem.level = LeftMenuItem.Level.FIRST;
        return transferMoneyItem;
    }

    // 1
    private static LeftMenuItem getSelectLanguage() {
        // parentItemId 501 links this leaf to the root from getOtherItem.
        LeftMenuItem reqMoney = new LeftMenuItem();
        reqMoney.menuName = AppData.getWord("leftMenu_leaf_languageSelection");
        reqMoney.isExpandable = false;
        reqMoney.isOpened = false;
        reqMoney.parentItemId = 501;
        reqMoney.id = 502;
        reqMoney.level = LeftMenuItem.Level.SECOND;
        return reqMoney;
    }

    // 0. EyeVerify
    private static LeftMenuItem getEyeVerify() {
        // Id 510 says nothing about its place in the menu; position comes from the add order in
        // createOtherRow, where it directly follows language selection.
        LeftMenuItem sendMoney = new LeftMenuItem();
        sendMoney.menuName = AppData.getWord("leftMenu_leaf_eyeverify");
        sendMoney.isExpandable = false;
        sendMoney.isOpened = false;
        sendMoney.parentItemId = 501;
        sendMoney.id = 510;
        sendMoney.level = LeftMenuItem.Level.SECOND;
        return sendMoney;
    }

    // 2
    private static LeftMenuItem getChangePass() {
        LeftMenuItem reqMoney = new LeftMenuItem();
        reqMoney.menuName = AppData.getWord("leftMenu_leaf_changePassword");
        reqMoney.isExpandable = false;
        reqMoney.isOpened = false;
        reqMoney.parentItemId = 501;
        reqMoney.id = 503;
        reqMoney.level = LeftMenuItem.Level.SECOND;
        return reqMoney;
    }

    // 3
    private static LeftMenuItem getShareApp() {
        LeftMenuItem share = new LeftMenuItem();
        share.menuName = AppData.getWord("leftMenu_leaf_shareApp");
        share.isExpandable = false;
        share.isOpened = false;
        share.parentItemId = 501;
        share.id = 504;
        share.level = LeftMenuItem.Level.SECOND;
        return share;
    }

    // 4
    private static LeftMenuItem getFacebookLogin() {
        LeftMenuItem sendMoney = new LeftMenuItem();
        sendMoney.menuName = AppData.getWord("leftMenu_leaf_facebookLogin");
        sendMoney.isExpandable = false;
        sendMoney.isOpened = false;
        sendMoney.parentItemId = 501;
        sendMoney.id = 505;
        sendMoney.level = LeftMenuItem.Level.SECOND;
        return sendMoney;
    }

    // 4
    private static LeftMenuItem getNfcTaskManager() {
        LeftMenuItem sendMoney = new LeftMenuItem();
        // The label uses the key "anasayfa_btn_nfcBaslik", outside the leftMenu_ prefix the other
        // leaves use, so changing that key affects this item too.
        sendMoney.menuName = AppData.getWord("anasayfa_btn_nfcBaslik");
        sendMoney.isExpandable = false;
        sendMoney.isOpened = false;
        sendMoney.parentItemId = 501;
        sendMoney.id = 506;
        sendMoney.level = LeftMenuItem.Level.SECOND;
        return sendMoney;
    }

    // 5
    private static LeftMenuItem getHelp() {
        LeftMenuItem sendMoney = new LeftMenuItem();
        sendMoney.menuName = AppData.getWord("leftMenu_leaf_help");
        sendMoney.isExpandable = false;
        sendMoney.isOpened = false;
        sendMoney.parentItemId = 501;
        sendMoney.id = 507;
        sendMoney.level = LeftMenuItem.Level.SECOND;
        return sendMoney;
    }

    // 6
    private static LeftMenuItem getAbout() {
        LeftMenuItem sendMoney = new LeftMenuItem();
        sendMoney.menuName = AppData.getWord("leftMenu_leaf_about");
        sendMoney.isExpandable = false;
        sendMoney.isOpened = false;
        sendMoney.parentItemId = 501;
        sendMoney.id = 508;
        sendMoney.level = LeftMenuItem.Level.SECOND;
        return sendMoney;
    }

    // 7
    private static LeftMenuItem getLogout() {
        LeftMenuItem sendMoney = new LeftMenuItem();
        sendMoney.menuName = AppData.getWord("leftMenu_leaf_exit");
        sendMoney.isExpandable = false;
        sendMoney.isOpened = false;
        sendMoney.parentItemId = 501;
        sendMoney.id = 509;
        sendMoney.level = LeftMenuItem.Level.SECOND;
        return sendMoney;
    }

    /**
     * All leaves are built up front, including eyeVerify, which is discarded when support is
     * missing.
     */
    public static LeftMenuItem createOtherRow() {

        ArrayList<LeftMenuItem> list = new ArrayList<>();
        LeftMenuItem kolayode = getOtherItem();

        LeftMenuItem lang = getSelectLanguage();
        LeftMenuItem eyeVerify = getEyeVerify();
        LeftMenuItem pass = getChangePass();
        LeftMenuItem share = getShareApp();
        LeftMenuItem nfc = getNfcTaskManager();
        LeftMenuItem help = getHelp();
        LeftMenuItem about = getAbout();
        LeftMenuItem logout = getLogout();

        list.add(lang);
        // Support is checked on every call, so rebuilding the row picks up the current answer;
        // without support the branch has seven children instead of eight.
        if (WalletApp.isSupportEyeVerify()) {
            list.add(eyeVerify);
        }
        list.add(pass);
        list.add(share);
        list.add(nfc);
        list.add(help);
        list.add(about);
        // Logout is added last, after about.
        list.add(logout);

        kolayode.listLeftMenuItem = list;
        return kolayode;
    }

    /**
     * Build order differs from add order; only the adds below decide the child order, with
     * language first.
     */
    public static LeftMenuItem createOtherRowWithoutLogin() {

        ArrayList<LeftMenuItem> list = new ArrayList<>();
        LeftMenuItem kolayode = getOtherItem();

        LeftMenuItem share = getShareApp();
        LeftMenuItem help = getHelp();
        LeftMenuItem lang = getSelectLanguage();
        LeftMenuItem about = getAbout();

        // The four leaves keep ids 502, 504, 507 and 508, identical to their counterparts in
        // createOtherRow.
        list.add(lang);
        list.add(share);
        list.add(help);
        list.add(about);

        kolayode.listLeftMenuItem = list;
        return kolayode;
    }

}
