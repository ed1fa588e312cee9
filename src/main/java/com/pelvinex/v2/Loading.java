/*
 * Shows a busy screen with a spinner and a loading message on the Primary style layout, with no
 * title, header or footers. The base class builds it even when the app is not paired. It finishes
 * itself when a BROADCAST_ERROR local broadcast arrives or when handleError is called, and it
 * ignores the back button. Being transient, it never registers as NfcManager's top activity.
 */
package com.pelvinex.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvinex.v2.controls.ThemedTextView;
import com.pelvinex.v2.vismpl.NfcManager;

public class Loading extends BaseActivity {

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * this activity exists.
     */
    private BroadcastReceiver errorReceiver;
    
	@Override
	public ScreenStyle getScreenStyle() {
		return ScreenStyle.Primary;
	}

	@Override
	public int getTitleText() {
		// Not used
		return 0;
	}

	@Override
	public int getTitleIcon() {
	    // Not used
	    return 0;
	}

	@Override
	public View getHeader() {
		return null;
	}

	@Override
	public View[] getFooters() {
		return null;
	}

	@Override
	public void buildUi(ViewGroup container, NfcManager mav) {
		//Add a spacer to push the loading animation and text from the top bar.
		((LinearLayout)container).setGravity(Gravity.CENTER_HORIZONTAL);
		// Empty text view added as a top spacer; the cast above works because the Primary style
		// builds a LinearLayout.
		TextView txt = new ThemedTextView(this);
		container.addView(txt);
		
		// Animation
		ProgressBar progress = new ProgressBar(this);
		progress.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		container.addView(progress);
		// Text
		TextView txt1 = new ThemedTextView(this);
		txt1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		txt1.setTextColor(getResources().getColor(R.color.bodytextcolourhome));
		txt1.setText(R.string.nfc_loading);
		container.addView(txt1);
		
		//Add a spacer filling the remaining space below the text.
		ImageView logo = new ImageView(this);
		// The empty image takes nearly all remaining height through its Integer.MAX_VALUE weight,
		// which keeps the spinner and text near the top.
		logo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, Integer.MAX_VALUE));
		container.addView(logo);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().setBackgroundDrawableResource(R.drawable.bg_loading);

		// Finishes on BROADCAST_ERROR, which is the only action the filter below lets through.
		errorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(BROADCAST_ERROR)) {
                    Loading.this.finish();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ERROR);
        
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        
        localBroadcastManager.registerReceiver(errorReceiver, intentFilter);
        
		// The receiver is registered before super.onCreate, so an error broadcast sent while the
		// screen is being built is already caught.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        // Must pair with the registration in onCreate, or the local broadcast manager keeps a
        // reference to this finished activity.
        localBroadcastManager.unregisterReceiver(errorReceiver);
	}
	
	@Override
	public void onBackPressed() {
	    //Throw away key event - back button is disabled while loading.
	}
	
    /**
     * Because Loading never becomes the top activity, this runs when called directly, not through
     * the error dialog's button.
     */
    @Override
    public void handleError() {
        finish();
    }

    @Override
    protected int getPadding() {
        // Gives rows built with the base helpers the theme's item padding vertically instead of
        // the default 0.
        return Theme.getPaddingItem();
    }
	
    @Override
    public boolean isTransient() {
        // Keeps this screen from replacing the registered top activity while it is shown.
        return true;
    }
}
