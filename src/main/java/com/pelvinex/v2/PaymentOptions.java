/*
 * Shows the payment modes the NFC manager supports as radio choices, preselects the one stored in
 * config, and asks the manager to apply the chosen mode when OK is pressed. buildUi registers this
 * screen as the payment-set listener and onDestroy clears it. Each radio's listener writes its
 * mode into paymentMode, and the OK handler reads that field. Once OK is pressed the screen closes
 * in one of three ways: when the manager reports the mode was set, or on the next pause. A manager
 * error instead re-enables OK so the user can try again.
 */
package com.pelvinex.v2;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvinex.v2.controls.ThemedTextView;
import com.pelvinex.v2.data.ConfigData;
import com.pelvinex.v2.data.database.DatabaseException;
import com.pelvinex.v2.vismpl.MavImpl;
import com.pelvinex.v2.vismpl.NfcManager;

/**
 * Allow the user to set their NFC payment options.
 * 
 */
public class PaymentOptions extends BaseActivity implements NfcManager.PaymentSetListener
{
	/**
	 * Radio slot indices. Each one equals the payment mode number that its radio writes into
	 * paymentMode.
	 */
	private static final int RADIO_AUTOMATIC = 0;
	private static final int RADIO_OPENAPP = 1;
	private static final int RADIO_MANUAL = 2;
	
	/**
	 * Size of the radios array. Every slot exists even when its option is not shown, so the
	 * indices above stay fixed.
	 */
	private static final int PAYMENT_MODE_COUNT = 3;
	
	/**
	 * Set once OK is pressed, so that leaving the screen while the request is pending closes it in
	 * onPause.
	 */
	private boolean isFinishing;
	private Button okButton;
	/**
	 * Indexed by the RADIO_ constants. It is filled by createRadios before any option is added.
	 */
	private RadioButton[] radios;
	/**
	 * Mode sent to the manager on OK: 0 automatic, 1 open app, 2 manual. It starts from the stored
	 * config and is then overwritten by whichever radio gets checked.
	 */
	private int paymentMode;
	
	@Override
	public ScreenStyle getScreenStyle()
	{
		return ScreenStyle.Secondary;
	}
	
	@Override
	public int getTitleText()
	{
		return R.string.settings_pay_options_title;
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
		// Kept in a field so that handleError can enable it again after a failed request.
		okButton = new Button(this);
		okButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		okButton.setText(R.string.settings_pay_options_submit);
		okButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0)
			{
				// Recorded before the request starts, so that a pause during the call still
				// finishes the screen.
				isFinishing = true;
				// Disabled to stop a second request while one is in flight. Only handleError
				// enables it again.
				okButton.setEnabled(false);

				MavImpl manager = MavImpl.getInstance();
				manager.performSetPaymentMode(paymentMode, false, true);
			}
		});
		
		return new Button[] { okButton };
	}
	
	@Override
	public void buildUi(ViewGroup container, NfcManager manager)
	{
		// Manual is the fallback when the config lookup fails, returns null or returns an empty
		// string.
		paymentMode = 2;
		// Registered before any request can be made, so that onPaymentModeSet reaches this screen.
		// onDestroy clears it.
		NfcManager.setPaymentSetListener(this);
		
		// determine the payment mode based on what is set in the database
		try
		{
			// The stored value is the mode number as text. For example, "1" gives 1 and selects
			// open app below.
			String paymentModeStr = ConfigData.getConfigValue(this, "default_nfc_mode");
			if ((paymentModeStr != null) && 
				(paymentModeStr.length() > 0))
			{
				paymentMode = Integer.valueOf(paymentModeStr);
			}
		}
		catch (DatabaseException e)
		{
			// swallow the exception and keep the mode at manual
		}

		// create array to maintain selection state
		radios = createRadios(PAYMENT_MODE_COUNT);
		
		// add the automatic payment option, if supported...
		if (manager.isAlwaysPaymentModeSupported())
		{
			LinearLayout automaticText = new LinearLayout(this);
			automaticText.setOrientation(LinearLayout.VERTICAL);
			// A huge weight makes this text column take almost all spare width next to its radio.
			automaticText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE));
			// The right padding keeps the text off the screen edge. It scales with screen width
			// through Theme.
			automaticText.setPadding(0, 0, Theme.getPaddingBorder(), 0);

			TextView automaticTitle = new ThemedTextView(this);
			automaticTitle.setText(R.string.settings_pay_options_automatic_title);
			automaticTitle.setGravity(Gravity.CENTER_HORIZONTAL);
			automaticText.addView(automaticTitle);					
			TextView automaticMsg = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_SMALL);
			automaticMsg.setText(R.string.settings_pay_options_automatic_msg);
			automaticMsg.setLineSpacing(0, Theme.TEXT_SPACING);
			automaticMsg.setGravity(Gravity.CENTER_HORIZONTAL);
			automaticText.addView(automaticMsg);
			
			addRadio(container, automaticText, RADIO_AUTOMATIC, new CompoundButton.OnCheckedChangeListener() {      
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	            {
	                //if this button is checked, set payment mode to automatic
	                if (isChecked) 
	                {
	                	paymentMode = 0;
	                }
	            }
	        });
		}

		// add the open-app payment option, if supported...
		if (manager.isWhenPairedPaymentModeSupported())
		{
			LinearLayout openAppText = new LinearLayout(this);
			openAppText.setOrientation(LinearLayout.VERTICAL);
			openAppText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE));
			openAppText.setPadding(0, 0, Theme.getPaddingBorder(), 0);

			TextView openAppTitle = new ThemedTextView(this);
			openAppTitle.setText(R.string.settings_pay_options_opentopay_title);
			openAppTitle.setGravity(Gravity.CENTER_HORIZONTAL);
			openAppText.addView(openAppTitle);					
			TextView openAppMsg = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_SMALL);
			openAppMsg.setText(R.string.settings_pay_options_opentopay_msg);
			openAppMsg.setLineSpacing(0, Theme.TEXT_SPACING);
			openAppMsg.setGravity(Gravity.CENTER_HORIZONTAL);
			openAppText.addView(openAppMsg);
			
			addRadio(container, openAppText, RADIO_OPENAPP, new CompoundButton.OnCheckedChangeListener() {      
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	            {
	                //if this button is checked, set payment mode to open app
	                if (isChecked) 
	                {
	                	paymentMode = 1;
	                }
	            }
	        });
		}
		
		// add the manual payment option, if supported...
		if (manager.isManualPaymentModeSupported())
		{
			LinearLayout manualText = new LinearLayout(this);
			manualText.setOrientation(LinearLayout.VERTICAL);
			manualText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE));
			manualText.setPadding(0, 0, Theme.getPaddingBorder(), 0);

			TextView manualTitle = new ThemedTextView(this);
			manualTitle.setText(R.string.settings_pay_options_manual_title);
			manualTitle.setGravity(Gravity.CENTER_HORIZONTAL);
			manualText.addView(manualTitle);					
			TextView manualMsg = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_SMALL);
			manualMsg.setText(R.string.settings_pay_options_forcepasscode_msg);
			manualMsg.setLineSpacing(0, Theme.TEXT_SPACING);
			manualMsg.setGravity(Gravity.CENTER_HORIZONTAL);
			manualText.addView(manualMsg);			
			
			// Manual is also the fallback for unknown stored values, so this listener can run even
			// when the config held something else.
			addRadio(container, manualText, RADIO_MANUAL, new CompoundButton.OnCheckedChangeListener() {      
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	            {
	                //if this button is checked, set payment mode to manual 
	                if (isChecked) 
	                {
	                	paymentMode = 2;
	                }
	            }
	        });
		}
		
		// stage the radio selection
		if (paymentMode == 0)
			radios[RADIO_AUTOMATIC].setChecked(true);
		else 
			if (paymentMode == 1)
				radios[RADIO_OPENAPP].setChecked(true);
			// default to manual, in case the config value is invalid
			else
				radios[RADIO_MANUAL].setChecked(true);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		
		// Finishes only when a request has been started. Otherwise, pausing leaves the screen open
		// to return to.
		if (isFinishing) 
		{
			finish();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cleared so the manager no longer calls back into a destroyed screen.
		NfcManager.setPaymentSetListener(null);
	}
	
	//PaymentSetListener callbacks
	@Override
	public void onPaymentModeSet()
	{
		// The manager confirmed the new mode, so there is nothing left to do here.
		finish();
	}

	//manager error events
	@Override
	public void handleError()
	{
		super.handleError();
		// Lets the user resubmit after the manager reports an error for the pending request.
		okButton.setEnabled(true);
	}
}
