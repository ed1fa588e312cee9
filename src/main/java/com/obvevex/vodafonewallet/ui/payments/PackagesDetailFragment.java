/*
 * Shows the packages of one category and lets the user buy one. Creating the view asks
 * WalletApp.tConnection for the category's packages. Every reply comes back through
 * onResponseReceived, which fills the list or shows the empty-list label. A row's buy button opens
 * a confirmation dialog, and approving it opens a PIN dialog whose PIN goes to buyPackages. The
 * purchase reply shows a result dialog and then reloads the list. selectedPackage and
 * selectedAmount are set by the row click and read by the later steps, so a purchase has to start
 * from the list.
 */
package com.obvevex.vodafonewallet.ui.payments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.customcomponents.BuyPackageInfoDialog;
import com.obvevex.customcomponents.CustomInfoDialog;
import com.obvevex.customcomponents.CustomMpinDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.listadapters.PackagesListAdapter;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TraceUtils;
import com.obvevex.vodafonewallet.wclasses.buyPackagesResult;
import com.obvevex.vodafonewallet.wclasses.getPackagesResult;
import com.obvevex.vodafonewallet.wclasses.resp.EyeVerifyGetTokenResp;

public class PackagesDetailFragment extends BaseFragment {

    /**
     * Read from the fragment arguments when the view is created.
     */
    private String categoryId;

    private String categoryName;

    private ListView packagesLV;

    /**
     * Last package-list reply; a buy-button click uses its packages list, indexed by list
     * position, to find the chosen package.
     */
    private getPackagesResult getPackagesResult;

    public CustomInfoDialog resultDialog;

    /**
     * Set by a buy-button click and read by the PIN and token steps; it stays null until the first
     * click, which is why the approve button checks it.
     */
    private com.obvevex.vodafonewallet.wclasses.Package selectedPackage;

    private CustomMpinDialog mPinDialog;

    /**
     * Price of selectedPackage, kept so the trace segment can record it after a successful
     * purchase.
     */
    private String selectedAmount;

    private TextView noPackageTV;

    /**
     * Passes its inputs through the fragment arguments.
     */
    public static PackagesDetailFragment newInstance(String categoryId, String categoryName) {
        PackagesDetailFragment fragment = new PackagesDetailFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("categoryName", categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // getArguments() is null unless the fragment was built through newInstance or given
        // arguments some other way, and in that case this line throws.
        categoryId = getArguments().getString("categoryId");
        categoryName = getArguments().getString("categoryName");

        TextView title = findViewById(R.id.packagesDetailTitleTV);
        title.setText(categoryName);
        noPackageTV = findViewById(R.id.noPackagesTV);
        noPackageTV.setText(AppData.getWord("paketsatinal_lbl_paketYokMesaji"));

        packagesLV = findViewById(R.id.packagesLV);
        // The reply arrives later in onResponseReceived; until then the list has no adapter and
        // both views keep their layout visibility.
        WalletApp.tConnection.getPackages(categoryId, this);

        return fragmentContent;
    }

    @Override
    public void onResume() {
        super.onResume();
        TraceUtils.addTrigger(getString(R.string.trace_trigger_buy_package));
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment__packages_detail;
    }

    @Override
    public boolean onBackPressed() {
        // Back always goes to the home fragment and returns true so the press counts as handled; a
        // failed package load also leaves the screen this way.
        mainActivity.onHomeFragmentFired(true);
        return true;
    }

    @Override
    public void onResponseReceived(int pRequestType, Object response) {
        switch (pRequestType) {
            case 54: {
                getPackagesResult = (getPackagesResult) response;
                // A code of "0", case ignored, means success; any other code shows the server's
                // message instead.
                if (getPackagesResult.code.equalsIgnoreCase("0")) {
                    // A null list and an empty list both show the no-packages label and hide the
                    // list.
                    if (getPackagesResult.packages != null && getPackagesResult.packages.size() > 0) {
                        final PackagesListAdapter packagesAdapter = new PackagesListAdapter(getSherlockActivity(), getPackagesResult.packages, itemButtonClickListener);
                        packagesLV.setAdapter(packagesAdapter);
                        noPackageTV.setVisibility(View.GONE);
                        packagesLV.setVisibility(View.VISIBLE);
                    } else {
                        noPackageTV.setVisibility(View.VISIBLE);
                        packagesLV.setVisibility(View.GONE);
                    }
                } else {
                    // Both the OK button and cancelling the alert leave the screen through
                    // onBackPressed, so a failed load never leaves an empty screen behind.
                    InstantAlerts.showAlert(getSherlockActivity(), getPackagesResult.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {

                        @Override
                        public void onDialogButtonPressed(int resource) {
                            onBackPressed();
                        }
                    }, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            onBackPressed();
                        }
                    }).show();
                }
                break;
            }
            case 55: {
                // Purchase reply; it arrives after a PIN or token request and reads selectedAmount
                // set by the earlier click.
                final buyPackagesResult buyPackagesResult = (com.obvevex.vodafonewallet.wclasses.buyPackagesResult) response;
                if (buyPackagesResult.code.equalsIgnoreCase("0")) {
                    TraceUtils.addSegment(getString(R.string.trace_key_bought_package), getString(R.string.trace_value_topup_amount), selectedAmount, true);
                    resultDialog = new CustomInfoDialog(getSherlockActivity(), R.drawable.ic_success, AppData.getWord("paket_lbl_smsBasariliSonucBaslik"),
                            AppData.getWord("paket_lbl_smsBasariliSonucAciklama"), new String[]{AppData.getWord("paket_btn_smsBasariliSonucTamam")},
                            new Commons.OnCustomInfoDialogButtonClickListener() {
                                @Override
                                public void onCustomInfoDialogButtonClick(int id) {
                                    resultDialog.dismiss();
                                    // Reloading the category after the dialog closes makes the
                                    // list show the state after the purchase.
                                    WalletApp.tConnection.getPackages(categoryId, PackagesDetailFragment.this);
                                }
                            }
                    );
                    resultDialog.show();
                } else {
                    // On failure only the OK button reloads the list; unlike the load-failure
                    // alert, this one sets no cancel listener.
                    InstantAlerts.showAlert(getSherlockActivity(), buyPackagesResult.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {

                        @Override
                        public void onDialogButtonPressed(int resource) {
                            WalletApp.tConnection.getPackages(categoryId, PackagesDetailFragment.this);
                        }
                    }).show();
                }
                break;
            }

            case 97: {
                EyeVerifyGetTokenResp eyeVerifyGetTokenResp = (EyeVerifyGetTokenResp) response;
                // Sends the purchase again with the token's hashValue in place of the PIN and the
                // flag set to true; selectedPackage must already be set by a row click, or this
                // throws.
                WalletApp.tConnection.buyPackages(categoryId, selectedPackage.optionId, eyeVerifyGetTokenResp.hashValue, true, this);
                break;
            }
        }
    }

    View.OnClickListener itemButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Finds which row's buy button was pressed by walking the visible positions;
            // getChildAt takes an index relative to the first visible row, so with rows 3 to 6
            // visible, position 5 is child 2.
            for (int i = packagesLV.getFirstVisiblePosition(); i <= packagesLV.getLastVisiblePosition(); i++) {
                if(v == (packagesLV.getChildAt(i - packagesLV.getFirstVisiblePosition()).findViewById(R.id.packagesListRowBuyButton))) {
                    // Position i indexes the same packages list that was handed to the adapter, so
                    // the row and the package match.
                    selectedPackage = (com.obvevex.vodafonewallet.wclasses.Package) getPackagesResult.packages.get(i);
                    selectedAmount = selectedPackage.optionPrice;
                    BuyPackageInfoDialog infoDialog = new BuyPackageInfoDialog(getSherlockActivity(), AppData.getWord("paket_lbl_smsSatinAlmaPopupBaslik"), AppData.getWord("paket_lbl_smsSatinAlmaPopupAciklama"),
                            new String[]{AppData.getWord("paket_btn_smsSatinAlmaPopupOnay"), AppData.getWord("paket_btn_smsSatinAlmaPopupIptal")}, selectedPackage.desciription,
                            selectedPackage.optionPrice + " " + selectedPackage.optionPriceCurrency, dialogButtonListener);
                    infoDialog.show();
                }
            }
        }
    };

    Commons.OnCustomInfoDialogButtonClickListener dialogButtonListener = new Commons.OnCustomInfoDialogButtonClickListener() {

        @Override
        public void onCustomInfoDialogButtonClick(int id) {
            // Only the approve button does anything here; any other id, such as the cancel button,
            // is ignored.
            switch (id) {
                case R.id.btn_dialog_generic_info_approve:
                    if (selectedPackage != null) {
                        mPinDialog = new CustomMpinDialog(getSherlockActivity(), AppData.getWord("paketsatinal_lbl_sifrePopupBaslik"), AppData.getWord("paketsatinal_lbl_sifrePopupAciklama"), new Commons.OnPINDialogOkListener() {
                            @Override
                            public void onPINDialogOk(String mPin) {
                                // The entered PIN goes to buyPackages with the flag set to false,
                                // and the reply is handled as case 55 in onResponseReceived.
                                WalletApp.tConnection.buyPackages(categoryId, selectedPackage.optionId, mPin, false, PackagesDetailFragment.this);
                            }
                        }, false);
                        mPinDialog.showMPINDialog();
                    }
                    break;
            }
        }
    };

    @Override
    public String gaScreenName() {
        return getString(R.string.ScreenNamePackagesDetail);
    }

}
