/*
 * Shows a waiting screen while a payment is under way and closes itself when a local
 * BROADCAST_PAYMENT or BROADCAST_ERROR arrives. Those broadcasts come from PaymentComplete and
 * PaymentDeclined among others. The receiver is registered in onCreate and unregistered in
 * onDestroy, so it listens only for the activity's lifetime. The Cancel button and the back key
 * both finish the screen and ask MavImpl to cancel the operation.
 */
package com.pelvinex.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelvinex.v2.vismpl.MavImpl;
import com.pelvinex.v2.vismpl.NfcManager;

public class PaymentInprogress extends BaseActivity {
	/**
	 * Created and registered in onCreate; onDestroy unregisters this same instance.
	 */
	private BroadcastReceiver paymentReceiver;

    @Override
    public ScreenStyle getScreenStyle() {
        return ScreenStyle.Payment;
    }
    
	@Override
	public void buildUi(ViewGroup parent, NfcManager mgr) {
		
	}

	@Override
	public int getTitleText() {
		return R.string.nfc_payment_inprogress_title;
	}

	@Override
	public int getTitleIcon() {
		return R.drawable.ico_contactless;
	}	
	
	@Override
	public String[] getPaymentScreenText() {
		return new String[] { getString(R.string.nfc_payment_inprogress_subtitle), null };
	}
	
	@Override
	public View getHeader() {
		return null;
	}

	@Override
	public View[] getFooters() {
		// The button.
		Button okButton = new Button(this);
		// Labelled Cancel and runs cancelPaymentCheck, the same path as the back key.
		okButton.setText(R.string.cancel);
		okButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancelPaymentCheck();
			}
		});			

		return new Button[] { okButton };
	}	  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		paymentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Check for a finished payment.
				String action = intent.getAction();
				// The intent filter admits only these two actions, and both branches simply finish
				// the screen.
				if (action.equals("BROADCAST_PAYMENT")) {
					finish();
				}				
				// Check for error.
				else if (action.equals("BROADCAST_ERROR")) {
					finish();
				}
			}
		};

		//Create an intent filter to filter out the local broadcasts we are interested in
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BROADCAST_PAYMENT");
	    intentFilter.addAction("BROADCAST_ERROR");
	    //Register the payment receiver
		LocalBroadcastManager localBroadcaster = LocalBroadcastManager.getInstance(this.getApplicationContext());
		// Registered with the application context's LocalBroadcastManager, the same instance
		// onDestroy obtains to unregister it.
		localBroadcaster.registerReceiver(paymentReceiver, intentFilter);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregister the payment receiver.
		LocalBroadcastManager localBroadcaster = LocalBroadcastManager.getInstance(this.getApplicationContext());
		localBroadcaster.unregisterReceiver(paymentReceiver);
	}

	@Override
	public void onBackPressed() {
		this.cancelPaymentCheck();		
	}

	private void cancelPaymentCheck() {
		// Unlike the passcode screen's cancel, this cancels only the operation, not the
		// activation.
		this.finish();

		MavImpl mgr = MavImpl.getInstance();
		mgr.cancelOperation();
	}

}
