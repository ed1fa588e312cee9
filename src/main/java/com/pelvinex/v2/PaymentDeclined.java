/*
 * Shows the payment-declined screen, with a message chosen by the DECLINED_NO_TERMINAL_SUPPORT
 * flag and an OK button that finishes it. On creation it broadcasts BROADCAST_PAYMENT locally, the
 * action PaymentInprogress closes on. On destroy it always asks MavImpl for post-payment
 * processing.
 */
package com.pelvinex.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelvinex.v2.vismpl.MavImpl;
import com.pelvinex.v2.vismpl.NfcManager;

public class PaymentDeclined extends BaseActivity {
	/**
	 * Bundle tag for whether the decline was due to missing terminal support.
	 */
	public final static String DECLINED_NO_TERMINAL_SUPPORT = "DECLINED_NO_TERMINAL_SUPPORT";
	
	/**
	 * Read from saved state first, otherwise from the extras; it stays false when neither supplies
	 * it.
	 */
	private boolean isNoTerminalSupport;

    @Override
    public ScreenStyle getScreenStyle() {
        return ScreenStyle.Payment;
    }

    @Override
    public void buildUi(ViewGroup parent, NfcManager mgr) {
    }

    @Override
    public int getTitleText() {
        return R.string.nfc_payment_declined_title;
    }

    @Override
	public int getTitleIcon() {
		return R.drawable.ico_contactless;
	}	
	
	@Override
	public String[] getPaymentScreenText() {
		// Only the first entry carries text. The second is null, where PaymentComplete passes a
		// currency code.
		int text_id = isNoTerminalSupport ? R.string.nfc_payment_declined_msg_no_terminal_support : R.string.nfc_payment_declined_msg;
		return new String[] { getString(text_id), null };
	}
    
	@Override
	public View getHeader() {
		return null;
	}

	@Override
	public View[] getFooters() {

		Button okButton = new Button(this);
		okButton.setText(R.string.ok);
		okButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		return new Button[] { okButton };
	}	  	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		// Retrieve the data.
		Bundle extras = getIntent().getExtras();
		isNoTerminalSupport = false;
		if(savedInstanceState != null) {
			isNoTerminalSupport = savedInstanceState.getBoolean(DECLINED_NO_TERMINAL_SUPPORT);
		} else if(extras != null) {
			isNoTerminalSupport = extras.getBoolean(DECLINED_NO_TERMINAL_SUPPORT);
		}
		
		final Intent paymentIntent = new Intent();
		paymentIntent.setAction("BROADCAST_PAYMENT");
		// Sent before super.onCreate, and again whenever the activity is recreated from saved
		// state.
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(paymentIntent);
		
		super.onCreate(savedInstanceState);		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(DECLINED_NO_TERMINAL_SUPPORT, isNoTerminalSupport);
	}

    @Override
   	public void onDestroy() {
       	super.onDestroy();

		MavImpl mgr = MavImpl.getInstance();
		// Runs unconditionally, whereas PaymentComplete skips this call when default_nfc_mode is
		// 2.
		mgr.performPostPaymentProcessing();
   	}
}
