/*
 * Shows the result screen after a contactless payment or refund. Each time it is created or
 * receives a new intent, it broadcasts payment and history events in-process and loads the amount,
 * currency, type and verification flag. The base activity then builds the screen from the
 * overridden callbacks: the title from type and isVerifed, the header text from amount and
 * currency, and a single Finish footer. When the activity is destroyed other than for a
 * configuration change, the stored NFC mode decides whether post-payment processing runs.
 */
package com.pelvinex.v2;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.v2.controls.ThemedTextView;
import com.pelvinex.v2.data.ConfigData;
import com.pelvinex.v2.data.database.DatabaseException;
import com.pelvinex.v2.vismpl.MavImpl;
import com.pelvinex.v2.vismpl.NfcManager;

import java.util.Timer;

/**
 * The payment complete screen.
 */
public class PaymentComplete extends BaseActivity {
	/**
	 * The returned payment amount
	 */
	public final static String PAYMENT_AMOUNT = "PAYMENT_AMOUNT";
	/**
	 * The returned currency code
	 */
	public final static String PAYMENT_CURRENCY_CODE = "PAYMENT_CURRENCY_CODE";
	/**
	 * The payment type
	 */
	public final static String PAYMENT_TYPE = "PAYMENT_TYPE";
	/**
	 * Whether the payment was verified offline or not
	 */
	public final static String PAYMENT_ISVERIFIED = "PAYMENT_ISVERIFIED";
	
	/**
	 * These four fields are reset and reloaded by onCreate and onNewIntent. Bundle.getString
	 * returns null for an absent key, so amount and currencyCode can end up null rather than
	 * empty.
	 */
	private String amount = "";
	private String currencyCode = "";
	/**
	 * A missing extra gives 0 from Bundle.getInt, not -1. getTitleText treats every value except 3
	 * alike, so both show the payment titles.
	 */
	private int type = -1;  // default value.
	private boolean isVerifed = false;
	private Timer closeTimer;

    @Override
    public ScreenStyle getScreenStyle() {
        return ScreenStyle.Payment;
    }
    
	@Override
	public void buildUi(ViewGroup parent, NfcManager mgr) {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// Weight Integer.MAX_VALUE against the base layout's siblings lets this column take
		// whatever height is left.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Integer.MAX_VALUE));
		linearLayout.setPadding(Theme.PADDING_CONTROL_BORDER, Theme.PADDING_CONTROL_BORDER, Theme.PADDING_CONTROL_BORDER, 0);
		parent.addView(linearLayout);

		TextView text = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_DETAILS_LABEL, Typeface.BOLD);
		text.setText(R.string.nfc_payment_complete_subtitle);
		text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		text.setIncludeFontPadding(false);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(this.getResources().getColor(R.color.highlight));
		linearLayout.addView(text);
		
		//Break the thankyou text from the graphic a little
		ImageView spacer = new ImageView(this);
		spacer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
		linearLayout.addView(spacer);
		
		//The payment image
		ImageView image = new ImageView(this);
		// Against the spacers' and rows' weight of 1.0, this huge weight gives the image nearly
		// all spare vertical space, centred by ScaleType.CENTER.
		image.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Integer.MAX_VALUE));
		image.setScaleType(ScaleType.CENTER);
		image.setImageResource(R.drawable.logo_payment);
		linearLayout.addView(image);
		
		//Give a little more space below the image
		spacer = new ImageView(this);
		spacer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
		linearLayout.addView(spacer);

		//invisible row balancing the subtitle
		text = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_DETAILS_LABEL, Typeface.BOLD);
		// INVISIBLE rather than GONE keeps the row's height, so the image stays vertically centred
		// between two equal rows.
		text.setVisibility(View.INVISIBLE);
		text.setText(R.string.nfc_payment_complete_subtitle);
		text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		text.setIncludeFontPadding(false);
		linearLayout.addView(text);

	}
	
	@Override
	public int getTitleText() {
		// Type 3 picks the refund titles; isVerifed then chooses offline or online wording. For
		// example, type 3 with isVerifed true shows the offline refund title.
		switch (type) {
		case 3:
			return (isVerifed) ? R.string.nfc_payment_complete_offline_title_refund
							   : R.string.nfc_payment_complete_online_title_refund;
		default:
			return (isVerifed) ? R.string.nfc_payment_complete_offline_title
					   		   : R.string.nfc_payment_complete_online_title;
		}
	}

	@Override
	public int getTitleIcon() {
		return R.drawable.ico_contactless;
	}	

	@Override
	public String[] getPaymentScreenText() {
		// The order is amount first, then currency code.
		return new String[] { amount, currencyCode };
	}
	
	@Override
	public View getHeader() {
		// Returning null means this screen has no header view.
		return null;
	}

	@Override
	public View[] getFooters() {
		Button button = new Button(this);
		button.setText(R.string.finish);
		button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Finishing leads to onDestroy, where post-payment processing may run.
				finish();
			}
		});			
		return new Button[] { button };
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The broadcasts are sent on every creation, including recreation from saved state.
		Log.i("NFC event", "PaymentComplete!");
		
		//Notify listeners that a payment has completed.
		notifyPayment();
				
		// Retrieve the data.
		Bundle extras = getIntent().getExtras();
		// The fields must be set before super.onCreate, because that call builds the interface and
		// reads them through getTitleText and getPaymentScreenText. Saved state wins over the
		// intent extras, so a recreated activity shows what it showed before.
		amount = "";
		currencyCode = "";
		type = -1;
		isVerifed = false;
		if(savedInstanceState != null) {
			amount = savedInstanceState.getString(PAYMENT_AMOUNT);
			currencyCode = savedInstanceState.getString(PAYMENT_CURRENCY_CODE);
			type = savedInstanceState.getInt(PAYMENT_TYPE);
			isVerifed = savedInstanceState.getBoolean(PAYMENT_ISVERIFIED);
		} else if(extras != null) {
			amount = extras.getString(PAYMENT_AMOUNT);
			currencyCode = extras.getString(PAYMENT_CURRENCY_CODE);
			type = extras.getInt(PAYMENT_TYPE);
			isVerifed = extras.getBoolean(PAYMENT_ISVERIFIED);
		}
		// Continue standard processing (i.e. it builds the interface).
		super.onCreate(savedInstanceState);	
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys mirror the extras, so the saved-state branch in onCreate reads them back the
		// same way.
		super.onSaveInstanceState(outState);
		outState.putString(PAYMENT_AMOUNT, amount);
		outState.putString(PAYMENT_CURRENCY_CODE, currencyCode);
		outState.putInt(PAYMENT_TYPE, type);
		outState.putBoolean(PAYMENT_ISVERIFIED, isVerifed);
	}
	
	private void notifyPayment() {
		// This is a chunk of code for broadcasting that an operation has completed on the NFC
		final Intent paymentIntent = new Intent();
		// LocalBroadcastManager delivers these actions only to receivers registered in this app's
		// process.
		paymentIntent.setAction("BROADCAST_PAYMENT");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(paymentIntent);

		//Update the transaction history
		final Intent historyIntent = new Intent();
		historyIntent.setAction("BROADCAST_HISTORY");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(historyIntent);
	}
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
        // The timer is cancelled and cleared so no scheduled task runs after the activity is gone.
        if(this.closeTimer != null) {
        	this.closeTimer.cancel();
        	this.closeTimer = null;
        }
        
        //Now decide if we need to perform an intermediate round of processing.
        String mode = null;
        try {
        	// A DatabaseException leaves mode null, which falls through to the default mode 2.
        	mode = ConfigData.getConfigValue(this, "default_nfc_mode");
        } catch (DatabaseException ex) {
        	//Swallow this
        }
        
        // Mode 2, or an empty or missing setting, skips post-payment processing. A stored "1"
        // parses to 1 and triggers it.
        int iMode = 2;
        if (mode != null && mode.length() > 0) {
        	iMode = Integer.parseInt(mode);
        }
        
        // isChangingConfigurations is true during a rotation, so processing is skipped when the
        // activity is only being recreated.
        if (iMode != 2 && !isChangingConfigurations()) {
        	MavImpl mgr = MavImpl.getInstance();
			mgr.performPostPaymentProcessing();
        }
    }
    
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		//Notify listeners that a payment has completed.
		notifyPayment();
				
		// Reset instance state...
		Bundle extras = intent.getExtras();
		// Unlike onCreate, there is no saved-state branch here: values come only from the new
		// intent, and missing extras leave the defaults.
		amount = "";
		currencyCode = "";
		type = -1;
		isVerifed = false;
		if(extras != null) {
			amount = extras.getString(PAYMENT_AMOUNT);
			currencyCode = extras.getString(PAYMENT_CURRENCY_CODE);
			type = extras.getInt(PAYMENT_TYPE);
			isVerifed = extras.getBoolean(PAYMENT_ISVERIFIED);
		}
		
		// Trigger an activity re-draw
		forceRelayout();
	}

}
