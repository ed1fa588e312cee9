/*
 * Builds the payments branch of the sliding left menu as a tree of LeftMenuItem nodes. Each
 * factory makes a fresh, closed node with a label looked up through AppData.getWord, a numeric id
 * and a level; every non-root node also sets parentItemId to the id of the node it hangs under.
 * createKolayOdeRow puts the tree together: root 200 over second-level items, the bill node 207
 * with three third-level leaves, and the package node 203 whose children come from package
 * categories cached in the app data. Which children appear depends on the login and
 * individual-account flags read when the row is built, so the result reflects the state at that
 * moment.
 */
package com.obvevex.vodafonewallet.ui.sliding;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.wclasses.PackegeCategory;
import com.obvevex.vodafonewallet.wclasses.getPackageCategoriesResult;

import java.util.ArrayList;

public final class LeftMenu_Odemeler {

    // 200
    public static LeftMenuItem getKolayOdeItem() {
        // Unlike its children, the root sets an icon and leaves parentItemId unset because it sits
        // at the top of the branch.
        LeftMenuItem transferMoneyItem = new LeftMenuItem();
        transferMoneyItem.menuName = AppData.getWord("leftMenu_menu_payments");
        transferMoneyItem.isExpandable = true;
        transferMoneyItem.isOpened = false;
        transferMoneyItem.iconRes = R.drawable.icon_tl;
        transferMoneyItem.id = 200;
        transferMoneyItem.level = LeftMenuItem.Level.FIRST;
        return transferMoneyItem;
    }

    // 2-1
    public static LeftMenuItem getTopUpCepLiraItem() {
        // parentItemId 200 points back to the root built by getKolayOdeItem.
        LeftMenuItem reqMoney = new LeftMenuItem();
        reqMoney.menuName = AppData.getWord("leftMenu_leaf_cepLira");
        reqMoney.isExpandable = false;
        reqMoney.isOpened = false;
        reqMoney.parentItemId = 200;
        reqMoney.id = 201;
        reqMoney.level = LeftMenuItem.Level.SECOND;
        return reqMoney;
    }

    // 2-2
    public static LeftMenuItem getTopUpCepNakitItem() {
        LeftMenuItem sendMoney = new LeftMenuItem();
        sendMoney.menuName = AppData.getWord("leftMenu_leaf_cepNakitTopup");
        sendMoney.isExpandable = false;
        sendMoney.isOpened = false;
        sendMoney.parentItemId = 200;
        sendMoney.id = 202;
        sendMoney.level = LeftMenuItem.Level.SECOND;
        return sendMoney;
    }

    // 2-3
    public static LeftMenuItem getBuyVodafonePackItem() {
        LeftMenuItem sendMoney = new LeftMenuItem();
        sendMoney.menuName = AppData.getWord("leftMenu_leaf_buyPackage");
        // This true is only a starting value; createKolayOdeRow overwrites it depending on whether
        // any package categories were loaded.
        sendMoney.isExpandable = true;
        sendMoney.isOpened = false;
        sendMoney.id = 203;
        sendMoney.parentItemId = 200;
        sendMoney.level = LeftMenuItem.Level.SECOND;
        return sendMoney;
    }

    // 2-4
    public static LeftMenuItem getBillPayment() {
        //List Faturalarım
        ArrayList<LeftMenuItem> listBillPayment = new ArrayList<>();
        // The three leaves are built anew on each call, so every call returns an independent
        // subtree; their parentItemId 207 matches the id set on this node below.
        listBillPayment.add(getBillPaymentNew());
        listBillPayment.add(getBillPaymentSaved());
        listBillPayment.add(getBillPaymentHistory());

        LeftMenuItem item = new LeftMenuItem();
        item.menuName = AppData.getWord("leftMenu_leaf_faturaodeme");
        item.isExpandable = true;
        item.isOpened = false;
        item.id = 207;
        item.parentItemId = 200;
        item.level = LeftMenuItem.Level.SECOND;

        item.listLeftMenuItem = listBillPayment;
        return item;
    }

    // 3.1
    public static LeftMenuItem getBillPaymentNew() {
        // Third-level leaf; 208, 209 and 210 are the three bill leaves, all under node 207.
        LeftMenuItem item = new LeftMenuItem();
        item.menuName = AppData.getWord("leftMenu_leaf_yenifatura");
        item.isExpandable = false;
        item.isOpened = false;
        item.id = 208;
        item.parentItemId = 207;
        item.level = LeftMenuItem.Level.THIRD;
        return item;
    }

    // 3.2
    public static LeftMenuItem getBillPaymentSaved() {
        LeftMenuItem item = new LeftMenuItem();
        item.menuName = AppData.getWord("leftMenu_leaf_kayitlifatura");
        item.isExpandable = false;
        item.isOpened = false;
        item.id = 209;
        item.parentItemId = 207;
        item.level = LeftMenuItem.Level.THIRD;
        return item;
    }

    // 3.3
    public static LeftMenuItem getBillPaymentHistory() {
        LeftMenuItem item = new LeftMenuItem();
        item.menuName = AppData.getWord("leftMenu_leaf_faturagecmisi");
        item.isExpandable = false;
        item.isOpened = false;
        item.id = 210;
        item.parentItemId = 207;
        item.level = LeftMenuItem.Level.THIRD;
        return item;
    }

    // 3
    public static LeftMenuItem getPackCat(PackegeCategory cat) {
        LeftMenuItem reqMoney = new LeftMenuItem();
        // The label is the category's own packageName, not a localized key.
        reqMoney.menuName = cat.packageName;
        reqMoney.isExpandable = false;
        reqMoney.isOpened = false;
        reqMoney.parentItemId = 203;
        // Every category leaf gets the same id 204, so the PackegeCategory attached with setTag is
        // the only per-category data on the node; three categories give three nodes with id 204
        // and different tags.
        reqMoney.id = 204;
        reqMoney.level = LeftMenuItem.Level.THIRD;
        reqMoney.setTag(cat);
        return reqMoney;
    }

    // 2-5
    public static LeftMenuItem getHGSItem() {

        LeftMenuItem hgs = new LeftMenuItem();
        hgs.menuName = AppData.getWord("leftMenu_leaf_hgs");
        hgs.isExpandable = false;
        hgs.isOpened = false;
        hgs.parentItemId = 200;
        hgs.id = 206;
        hgs.level = LeftMenuItem.Level.SECOND;

        return hgs;
    }

    // for Row
    // 1
    public static LeftMenuItem createKolayOdeRow() {

        // Each node is created fresh here, so repeated calls never share node objects or expansion
        // state.
        LeftMenuItem kolayode = getKolayOdeItem();
        // 2
        LeftMenuItem nakit = getTopUpCepNakitItem();
        LeftMenuItem ceplira = getTopUpCepLiraItem();
        LeftMenuItem billPayment = getBillPayment();
        LeftMenuItem hgs = getHGSItem();
        LeftMenuItem buyPack = getBuyVodafonePackItem();
        // 3

        // Paket Kategorileri

        ArrayList<LeftMenuItem> listPack = new ArrayList<>();

        // When the categories result has not been loaded (null), the loop is skipped and listPack
        // stays empty.
        getPackageCategoriesResult packageCategoriesResult = WalletApp.getAppData().getPackageCategoriesResult;
        if (packageCategoriesResult != null) {
            for (Object cat : packageCategoriesResult.packageCategories) {
                // Elements are cast from Object to PackegeCategory; an element of any other type
                // would throw ClassCastException.
                listPack.add(getPackCat((PackegeCategory) cat));
            }
        }

        buyPack.listLeftMenuItem = listPack;
        // For example, zero categories gives isExpandable false, so the package node acts as a
        // plain leaf with an empty child list.
        buyPack.isExpandable = listPack.size() > 0;

        // The order of the adds sets the child order: bill payment, HGS, top-up, optional package
        // node, then the other top-up.
        ArrayList<LeftMenuItem> list = new ArrayList<>();
        list.add(billPayment);
        list.add(hgs);
        list.add(ceplira);
        // The package node and its category subtree are built above regardless; they are simply
        // left out unless the user is both individual and logged in.
        if (WalletApp.getAppData().isIndividual && WalletApp.getAppData().isUserLoggedIn())
            list.add(buyPack);
        list.add(nakit);

        kolayode.listLeftMenuItem = list;
        return kolayode;
    }

}
