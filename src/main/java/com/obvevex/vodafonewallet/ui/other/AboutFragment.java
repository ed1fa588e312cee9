/*
 * Backs the app's info screen, which shows a trimmed version string, a localized description and,
 * for builds whose URL type is not 1, the service name. The view is built in onCreateView on top
 * of the base fragment, and pressing back hands navigation to the main activity's home screen.
 * mOnClickListener opens the developer options dialog pre-set with the stored auto-login and
 * saved-login values and restarts the app from the splash screen when that dialog closes.
 */
package com.obvevex.vodafonewallet.ui.other;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.PublishSettings;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.URLConstants;
import com.obvevex.vodafonewallet.ui.DeveloperOptionsDialog;

public class AboutFragment extends BaseFragment {

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog's current state is seeded through static setters from the stored
            // auto-login and login-state settings before it is shown.
            DeveloperOptionsDialog d = new DeveloperOptionsDialog(getSherlockActivity());
            DeveloperOptionsDialog.changeAutoLoginMode(AppFunctions.getAutoLogin(getSherlockActivity()));
            DeveloperOptionsDialog.changeSaveLoginState(AppFunctions.getLoginState(getSherlockActivity()));
            d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal, whatever was chosen in the dialog, restarts the app from the
                    // splash screen.
                    AppFunctions.reStartFromSplash(getSherlockActivity());
                }
            });
            d.show();
        }
    };

    public AboutFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before the lookups below, which read views through the base class's findViewById
        // and return its fragmentContent.
        super.onCreateView(inflater, container, savedInstanceState);

        TextView txtVersion = (TextView) findViewById(R.id.infoVersionText);
        // Only the text before the first space is kept, so "2.1.0 (45)" shows as "v. 2.1.0"; a
        // version without a space is shown whole.
        txtVersion.setText("v. " + WalletApp.appVersion.split(" ")[0]);

        final TextView descTV = (TextView) findViewById(R.id.infoDescText);
        descTV.setText(AppData.getWord("info_lbl_aciklama"));

        TextView tvDebug = (TextView) findViewById(R.id.tv_info_fragment_debug);
        // Show the service name on non-production builds
        if (PublishSettings.currentURLType != 1) {
            tvDebug.setVisibility(View.VISIBLE);
            tvDebug.setText(URLConstants.getServiceName());
        }
        return fragmentContent;
    }

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onResponseReceived(int responseCode, Object response) {

    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_info;
    }

    @Override
    public boolean onBackPressed() {
        // Home navigation is delegated to the main activity, and false is returned in every case.
        mainActivity.onHomeFragmentFired(true);
        return false;
    }

    @Override
    public String gaScreenName() {
        return getString(R.string.ScreenNameInfo);
    }
}
