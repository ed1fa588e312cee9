/*
 * Activation screen that tells the user to register, optionally showing the last digits of the
 * card's partial PAN. A register button opens the registration page and unlocks a footer button
 * that asks MavImpl for a state check. In modified activation mode a cancel button is also
 * offered. The screen closes itself when the "BROADCAST_CANCEL_ACTIVATION" local broadcast
 * arrives, or when config key "nfcPendingAdd" changes to "false". Both listeners are registered in
 * onCreate and removed in onDestroy.
 */
package com.pelvinex.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.v2.controls.ThemedTextView;
import com.pelvinex.v2.data.ConfigData;
import com.pelvinex.v2.vismpl.MavImpl;
import com.pelvinex.v2.vismpl.NfcManager;

public class Activation extends BaseActivity implements ConfigData.Listener
{
    /**
     * Created in getFooters and starting disabled. It is enabled by the register click or
     * onNewIntent and disabled again once pressed.
     */
    private Button verifyButton;
    /**
     * Assigned only when the isModifiedActivation resource flag is true; otherwise it stays null.
     */
    private Button cancelButton;

    /**
     * Lives from onCreate to onDestroy, where it is unregistered.
     */
    private BroadcastReceiver updateReceiver;

    @Override
    public ScreenStyle getScreenStyle()
    {
        return ScreenStyle.Secondary;
    }

    @Override
    public void buildUi(ViewGroup view, final NfcManager nfcmanager)
    {
        // build the screen
        TextView text85 = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_OTHER);
        // The views are added to the container in screen order, top to bottom, so moving an
        // addView call moves that element.
        text85.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        text85.setGravity(Gravity.CENTER);
        text85.setPadding(0, 0, 0, Theme.getPadding());
        text85.setLineSpacing(0, Theme.TEXT_SPACING);
        text85.setText(R.string.activation_active_mgs1);
        view.addView(text85);

        // locate partial pan, if exists
        String partialPan = nfcmanager.getPartialPan();
        // A null or empty PAN skips this block. A PAN of four or more characters is cut to its
        // last four, e.g. "123456789" becomes "6789", while a shorter one such as "12" is kept
        // whole.
        if (partialPan != null &&
            partialPan.length() > 0)
        {
            // get last 4 numbers of pan
            if (partialPan.length() >= 4)
                partialPan = partialPan.substring(partialPan.length() - 4);

            // In modified activation mode the PAN instruction line is left out entirely.
            if(getResources().getBoolean(R.bool.isModifiedActivation) == false)
            {
                // insert register instruction
                String info = String.format(getResources().getString(R.string.activation_active_mgs2), partialPan);

                TextView text2 = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_OTHER);
                text2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                text2.setGravity(Gravity.CENTER);
                text2.setTextColor(getResources().getColor(R.color.highlighthome));
                text2.setPadding(0, Theme.PADDING_CONTROL_BORDER, 0, Theme.getPadding() + Theme.PADDING_CONTROL_BORDER);
                text2.setLineSpacing(0, Theme.TEXT_SPACING);
                text2.setText(info);
                view.addView(text2);
            }
        }



        // spacer
        ImageView space1 = new ImageView(this);
        space1.setBackgroundResource(R.drawable.bg_topbar);
        space1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        view.addView(space1);

        // Horizontal row holding the register button between two spacer views.
        LinearLayout rowRegister = new LinearLayout(this);
        rowRegister.setOrientation(LinearLayout.HORIZONTAL);
        rowRegister.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        view.addView(rowRegister);

        // spacer
        ImageView space3 = new ImageView(this);
        space3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE));
        rowRegister.addView(space3);

        Button registerButton = new Button(this);
        registerButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        registerButton.setPadding(0, Theme.PADDING_BORDER + Theme.PADDING_BORDER, 0, Theme.PADDING_BORDER + Theme.PADDING_BORDER);
        registerButton.setText(R.string.activation_active_register);
        // Only the modified activation mode gives the register button its own large background
        // drawable.
        if(getResources().getBoolean(R.bool.isModifiedActivation))
            registerButton.setBackgroundResource(R.drawable.visabuttonlarge);
        registerButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Opens the registration URL with ACTION_VIEW in whatever app handles it.
                String url = getResources().getString(R.string.activation_active_url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

                // Verification is unlocked only after the registration page has been opened. This
                // handler relies on getFooters having already created verifyButton.
                verifyButton.setEnabled(true);
            }

        });
        rowRegister.addView(registerButton);

        // spacer
        ImageView space2 = new ImageView(this);
        space2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE));
        rowRegister.addView(space2);

        // spacer
        ImageView space4 = new ImageView(this);
        space4.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Integer.MAX_VALUE));
        view.addView(space4);

        // spacer
        ImageView space5 = new ImageView(this);
        space4.setBackgroundResource(R.drawable.bg_topbar);
        space4.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        view.addView(space5);

        TextView text8 = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_OTHER);
        text8.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        text8.setPadding(0, Theme.PADDING_CONTROL_BORDER, 0, Theme.getPadding() + Theme.PADDING_CONTROL_BORDER);
        text8.setLineSpacing(0, Theme.TEXT_SPACING);
        text8.setGravity(Gravity.CENTER);
        text8.setText(R.string.activation_active_mgs3);
        view.addView(text8);

    }

    @Override
    public int getTitleText()
    {
        return R.string.activation_active_title;
    }

    @Override
    public int getTitleIcon()
    {
        return R.drawable.ico_contactless;
    }

    @Override
    public View getHeader()
    {
        return null;
    }

    @Override
    public View[] getFooters()
    {
        verifyButton = new Button(this);
        // Disabled until the user has opened the registration page or a new intent reaches this
        // activity.
        verifyButton.setEnabled(false);
        verifyButton.setText(R.string.activation_active_complete);
        verifyButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        verifyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // user can only try once for verification
                verifyButton.setEnabled(false);

                // try to perform post registration
                MavImpl mavimpl = MavImpl.getInstance();
                // The screen does not wait for a result here; it only closes through finish in the
                // cancel handler, the cancel broadcast or the config callback.
                mavimpl.performApplicationStateCheck();
            }
        });

        // The footer holds one button, or two when the isModifiedActivation flag is true.
        Button[] footer = null;
        if(getResources().getBoolean(R.bool.isModifiedActivation))
        {
            cancelButton = new Button(this);
            cancelButton.setText(R.string.cancel);
            cancelButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MavImpl mavimpl = MavImpl.getInstance();
                    mavimpl.performSetPaymentMode(2, true, false);
                    // Cancelling activation in MavImpl happens before finish, so the screen closes
                    // only after both MavImpl calls have returned.
                    mavimpl.cancelActivation();
                    finish();
                }
            });
            footer = new Button[] { verifyButton, cancelButton };
        }
        else
        {
            footer = new Button[] { verifyButton };
        }

        return footer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        updateReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // The filter below admits only this action, so the check guards against reuse of
                // the receiver with a wider filter.
                if (intent.getAction().equals("BROADCAST_CANCEL_ACTIVATION"))
                    Activation.this.finish();
            }
        };
        // Paired with deregisterListener in onDestroy, so the callback stops once the screen is
        // gone.
        ConfigData.registerListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_CANCEL_ACTIVATION");

        LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(getApplicationContext());
        // LocalBroadcastManager delivers only broadcasts sent within this app's process through
        // the same manager instance.
        localBroadcast.registerReceiver(updateReceiver, filter);
    }

    @Override
    public void onBackPressed()
    {
        // nothing happens when we back press
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(getApplicationContext());
        // Must unregister the same receiver instance that onCreate registered.
        localBroadcast.unregisterReceiver(updateReceiver);

        ConfigData.deregisterListener(this);
    }

    /**
     * Callback when config data changes
     *
     * @param key key of the property that has changed
     * @param value new value of the changed property
     */
    @Override
    public void onConfigurationChanged(final String key, final String value)
    {
        // close the screen once no add is pending any more
        NfcManager.runInUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                // The update may arrive off the UI thread, so finish is posted to it. Only the
                // exact key "nfcPendingAdd" with the value "false" closes the screen; every other
                // key or value is ignored.
                if (key.equals("nfcPendingAdd") &&
                    value.equals(String.valueOf(false)))
                {
                    finish();
                }
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // An intent delivered to the existing instance re-enables verification; the null check
        // covers an intent that arrives before getFooters has created the button.
        if(verifyButton != null)
        {
            verifyButton.setEnabled(true);
        }
    }
}
