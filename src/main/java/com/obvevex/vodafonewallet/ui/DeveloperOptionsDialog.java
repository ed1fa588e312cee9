/*
 * Dialog for choosing a server type and the automatic-login and saved-login-state flags. The
 * constructor checks the radio button at the stored server type's position and sets the boxes from
 * stored preferences. On OK, the checked button's child index becomes the URL type through
 * URLConstants.changeURL. The two static helpers then update PublishSettings and persist each
 * flag. The order of the radio buttons in the layout must therefore follow the URLTYPES numbering.
 */
package com.obvevex.vodafonewallet.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obvevex.vodafonewallet.PublishSettings;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.URLConstants;

/**
 * Dialog that lets you change the server type and the auto login and
 * saved login state options.
 */
public class DeveloperOptionsDialog extends Dialog {

    private RadioGroup radioGroupServers;
    private CheckBox cbAutoLogin;
    private CheckBox cbSaveLoginState;

    public DeveloperOptionsDialog(Context context) {
        super(context, R.style.customDialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_developer_options);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        this.radioGroupServers = (RadioGroup) findViewById(R.id.rgServerSelectionDialog);
        this.cbAutoLogin = (CheckBox) findViewById(R.id.cb_developer_dialog_auto_login);
        this.cbSaveLoginState = (CheckBox) findViewById(R.id.cb_developer_dialog_save_login_state);
        Button btnServerSelectionOk = (Button) findViewById(R.id.btnMessageDialogBlueServerSelection);

        // A stored type past the last button makes getChildAt return null, and then no button is
        // preselected.
        int defaultSelectedPosition = serviceTypeToChildIndex();
        RadioButton rb = (RadioButton) this.radioGroupServers.getChildAt(defaultSelectedPosition);
        if (rb != null) {
            rb.setChecked(true);
        }

        boolean autoLogin = AppFunctions.getAutoLogin(WalletApp.getAppContext());
        boolean saveLoginState = AppFunctions.getLoginState(WalletApp.getAppContext());

        this.cbAutoLogin.setChecked(autoLogin);
        this.cbSaveLoginState.setChecked(saveLoginState);

        btnServerSelectionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no button is checked, -1 is passed on as the URL type. It matches no URLTYPES
                // value, so the fixed base address is used with the requested scheme.
                int selectedIndex = -1;

                for (int i = 0; i < radioGroupServers.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) radioGroupServers.getChildAt(i);
                    if (rb.isChecked()) {
                        selectedIndex = i;
                        break;
                    }
                }

                URLConstants.changeURL(selectedIndex);

                boolean isAutoLogin = DeveloperOptionsDialog.this.cbAutoLogin.isChecked();
                DeveloperOptionsDialog.changeAutoLoginMode(isAutoLogin);

                DeveloperOptionsDialog.changeSaveLoginState(DeveloperOptionsDialog.this.cbSaveLoginState.isChecked());

                DeveloperOptionsDialog.this.dismiss();
            }
        });
    }

    /**
     * One flag drives three settings: automatic SMS reading, automatic password entry and
     * automatic login all take isAutoLogin, and the value is also saved through AppFunctions.
     */
    public static void changeAutoLoginMode(boolean isAutoLogin) {
        PublishSettings.AUTO_RECEIVE_SMS = isAutoLogin;
        PublishSettings.AUTO_ENTER_PASSWORD = isAutoLogin;
        PublishSettings.AUTO_LOGIN = isAutoLogin;

        AppFunctions.saveAutoLogin(WalletApp.getAppContext(), isAutoLogin);
    }

    /**
     * Keeps PublishSettings.SAVE_LOGIN_STATE and the stored preference set to the same value.
     */
    public static void changeSaveLoginState(boolean isSaveLoginState) {
        PublishSettings.SAVE_LOGIN_STATE = isSaveLoginState;
        AppFunctions.saveLoginState(WalletApp.getAppContext(), isSaveLoginState);
    }

    /**
     * Maps the stored server type to a radio-button position and clamps negative values to 0, so a
     * stored -1 selects the first button.
     */
    private int serviceTypeToChildIndex() {
        int serviceType = AppFunctions.getServerType(this.getContext());

        return serviceType < 0 ? 0 : serviceType;
    }

}
