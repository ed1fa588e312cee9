/*
 * Handles an NFC NDEF intent by reading the first URI record of each message. An http URI carrying
 * the expected query prefix either loads a decoded page into the WebView or offers an SMS, and an
 * sms: URI with a body offers that SMS. Both dialogs set isBackFromDialog and then call
 * onBackPressed. Back and the logo share one exit rule: leave normally if the dialog was answered
 * or the wallet home activity tops a running task, otherwise start the splash screen. Foreground
 * dispatch helpers use nfcAdapter and nfcPendingIntent, which must be set before they are called.
 */
package com.obvevex.vodafonewallet.ui.contactlesspayment;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.vodafonewallet.BaseActivity;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TraceUtils;
import com.obvevex.vodafonewallet.ui.SplashActivity;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

import org.ndeftools.Message;
import org.ndeftools.Record;
import org.ndeftools.wellknown.UriRecord;

public class NFCActivity extends BaseActivity implements View.OnClickListener
{

	private static final String TAG = NFCActivity.class.getSimpleName();


	WebView mWebView;
	
	/** Default action bar button. */
	Button actionBarReminderButton;

	/** Default action bar logo. */
	ImageView actionBarLogo;
	 /**
	  * Set once the SMS dialog is answered, so the next back press closes the activity without
	  * checking running tasks.
	  */
	 boolean isBackFromDialog= false;

	protected NfcAdapter nfcAdapter;
	protected PendingIntent nfcPendingIntent; // Pending intent for the foreground dispatch.

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc);

		/* Loading the default action bar. */
		loadDefaultActionBar();

		/*WebView*/
		WalletApp.getMetrics(getBaseContext());
		mWebView = (WebView)findViewById(R.id.nfcWV);
		// Wide viewport, JavaScript, zoom and a fixed 100% initial scale suit the loaded pages;
		// clearing the cache makes each visit fetch fresh content.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.setPadding(0, 0, 0, 0);
		mWebView.setInitialScale(100);
		mWebView.setWebViewClient(new mWebViewClient());
		mWebView.clearCache(true);
		 
		/*Tag will be added to notifications to keep track of user activities on specific page.*/
		TraceUtils.addTag(getString(R.string.trace_key_payment_with_nfc));
	
       
		// Handle the NDEF message that came with the NFC initiated intent.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction()))
		{
			// Only ACTION_NDEF_DISCOVERED intents are parsed; any other launch shows an empty
			// WebView.
			Parcelable[] rawMsgs = getIntent().getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			if (rawMsgs != null)
			{
				Log.d(TAG, "Found " + rawMsgs.length + " NDEF messages");
				// Vibrates once per intent, however many messages it carries.
				vibrate();
				for (int i = 0; i < rawMsgs.length; i++)
				{
					// NDEF message can have multiple records inside

					Message netMsg;
					try
					{
						netMsg = new Message((NdefMessage) rawMsgs[i]);
						List<Record> records = netMsg;

						Log.d(TAG, "Found " + records.size() + " records in message " + i);
						// Only the first record is processed
						for (int k = 0; k < 1; k++)
						{

							// A record that is not a UriRecord, or a message with no records,
							// throws here and ends in the catch below.
							Log.d(TAG, " Record #" + k + ": " + ((UriRecord) records.get(k)).getUri().toString());
							processTag(((UriRecord) records.get(k)).getUri().toString());
						}
					}

					catch (Exception e)
					{
						Log.e(TAG, "Problem parsing message", e);
						// finish() only marks the activity to close; the loop still goes on with
						// the remaining messages.
						finish();
					}
				}

				
			}
		}

	}

	/**
	 * For http, the query is split on '&' into name:value pairs. The value of pair 1 picks the
	 * action: "1" decodes the value of pair 2 as UTF-8 and loads it; "0" offers an SMS to the
	 * value of pair 2 with the value of pair 3 as body. A URL with no query or too few pairs
	 * throws, which the caller's catch turns into finish(). Values are cut at their next ':', so
	 * encoded values must escape colons.
	 */
	private void processTag(String tagData) throws MalformedURLException, UnsupportedEncodingException
	{
		if (tagData.startsWith("http"))
		{
			URL newUrl = new URL(tagData);
			if (newUrl.getQuery().startsWith("vodafone")){
				
				final String[] params = newUrl.getQuery().split("&",-1);
				if (params[1].split(":",-1)[1].equalsIgnoreCase("1")){
				final	String  url= URLDecoder.decode( params[2].split(":",-1)[1], "utf-8");
				
					mWebView.loadUrl(url); 
				}
				else if(params[1].split(":",-1)[1].equalsIgnoreCase("0")){
					 
					
					// The quoted x in the warning text is replaced by the phone number.
					InstantAlerts.showAlert(this, getString(R.string.nfcSMSWarning).replace("\"x\"", params[2].split(":",-1)[1]), 
							new String[] {WalletApp.fetchWord("dialogYes_"), WalletApp.fetchWord("dialogNo_")}, 
							new Commons.OnDialogButtonPressedListener()
								{
									
									@Override
									public void onDialogButtonPressed(int whichButtonId)
									{
										if (whichButtonId == R.id.customDialogPositiveBtn)
										{
											
											String phoneNumber ="smsto:"+  params[2].split(":",-1)[1];
											Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(phoneNumber));
											smsIntent.putExtra("sms_body", params[3].split(":",-1)[1]);
											startActivity(smsIntent);
											isBackFromDialog = true;
											// After the SMS app starts, back closes this activity
											// unless the WebView has history.
											onBackPressed();
										}else 
										{
											isBackFromDialog = true;
										    onBackPressed();	
										}
									
									}
								}).show();
				
				}
			}
		
		}else if (tagData.startsWith("sms"))
				{
					
		// Expects sms:NUMBER?body=TEXT. For example, sms:12345?body=Hi%20there gives number 12345
		// and body "Hi there". Without a '?' or a body parameter, nothing is shown.
		if (tagData.split("\\?", -1).length>1){
			if (tagData.split("\\?")[0].split(":", -1)[0].equalsIgnoreCase("sms")
					&& tagData.split("\\?")[1].split("=", -1)[0].equalsIgnoreCase("body"))
			{
				
				InstantAlerts.showAlert(this, getString(R.string.nfcSMSWarning).replace("\"x\"",
						tagData.split("\\?")[0].split(":", -1)[1]), new String[] { WalletApp.fetchWord("dialogYes_"),
						WalletApp.fetchWord("dialogNo_") }, new Commons.OnDialogButtonPressedListener(){

					@Override
					public void onDialogButtonPressed(int whichButtonId)
					{
						if (whichButtonId == R.id.customDialogPositiveBtn)
						{
							String phoneNumber = "smsto:" + tagData.split("\\?")[0].split(":", -1)[1];
							Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO,
									Uri.parse(phoneNumber));
							// Limits of 2 keep any later '?' or '=' inside the body before it is
							// decoded.
							smsIntent.putExtra("sms_body", Uri.decode(tagData.split("\\?", 2)[1].split("=", 2)[1]));
							startActivity(smsIntent);
							isBackFromDialog = true;
							onBackPressed();
						}
						else
						{
							isBackFromDialog = true;
							onBackPressed();
						}

					}
				}).show();
			}
		}
		}
		

	}

	

	/**
	 * Filters on ACTION_TAG_DISCOVERED with no tech list, so any tag scanned while this activity
	 * is in front comes back through nfcPendingIntent.
	 */
	public void enableForegroundMode()
	{
		Log.d(TAG, "enableForegroundMode");

		// foreground mode gives the current active application priority for reading scanned tags

		IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED); // filter for tags
		IntentFilter[] writeTagFilters = new IntentFilter[] { tech };

		nfcAdapter.enableForegroundDispatch(this, // context
		nfcPendingIntent, // pending intent that gets fired when a tag is scanned
		writeTagFilters, // filters for tags
		null); // tech list
	}

	public void disableForegroundMode()
	{
		Log.d(TAG, "disableForegroundMode");

		nfcAdapter.disableForegroundDispatch(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onPause()
	{
		super.onPause();

	}

	private void vibrate()
	{
		// vibrate to inform the user
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(200);
	}

	/** Loads action bar with reminder button. */
	public void loadDefaultActionBar()
	{
		/* Inflating the view. */
		View topBarView = getLayoutInflater().inflate(R.layout.actionbar_with_notification, null);

		// Uses a custom bar view: the reminder button is hidden and logo taps go to onClick.
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.navbar));

		getSupportActionBar().setCustomView(topBarView);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setSplitBackgroundDrawable(null);

		/* Finding the reminder button. */
		actionBarReminderButton = (Button) getSupportActionBar().getCustomView().findViewById(R.id.actionBarReminderButton);
		actionBarReminderButton.setVisibility(View.GONE);

		/* Setting up the logo */
		actionBarLogo = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.actionBarVfLogo);

		actionBarLogo.setOnClickListener(this);

		/* Showing the action bar (overriding the hide which is done by the super class). */
		getSupportActionBar().show();
	}

	@Override
	public void onBackPressed()
	{
		// WebView history is unwound first; only when it is empty does the exit rule apply.
		if (mWebView.canGoBack())
		{
			mWebView.goBack();
		}
		else
		{
			if (isBackFromDialog)
			{
				super.onBackPressed();
			}else 
			{
				if (isActivityRunning()){
					super.onBackPressed();
				}
				else
				{
					// Starting the splash screen does not finish this activity.
					Intent i = new Intent(this, SplashActivity.class);
					startActivity(i);	
				}
				
			}
		}
	}

	/**
	 * Returns true if the wallet home activity is the top activity of any running task. The check
	 * compares each component's string form, ignoring case.
	 */
	public boolean isActivityRunning()
	{
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> activitys = activityManager
				.getRunningTasks(Integer.MAX_VALUE);
		
		boolean isActivityFound = false;

		for (int i = 0; i < activitys.size(); i++) 
		{
	
			if (activitys
					.get(i).topActivity
					.toString()
					.equalsIgnoreCase(
							"ComponentInfo{com.obvevex.vodafonewallet/com.obvevex.vodafonewallet.ui.WalletHomeActivity}")) 
			{
				isActivityFound = true;
			}
			
		}

		return isActivityFound;
	}

	@Override
	public void onClick(View v)
	{
		/* Logo click goes back without using the WebView history. */
		if (v == actionBarLogo)
		{
			// The logo applies the same exit rule as back but skips WebView history.
			if (isBackFromDialog)
			{
				super.onBackPressed();
			}else 
			{
				if (isActivityRunning()){
					super.onBackPressed();
				}
				else
				{
					Intent i = new Intent(this, SplashActivity.class);
					startActivity(i);	
				}
				
			}
		}
	}

	public static class mWebViewClient extends WebViewClient
	{ // Keeps link navigation inside the WebView
		@Override

		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Every link loads in this same WebView, and returning true stops the system from
			// opening another app.
			view.loadUrl(url);
			return true;
		}

	
	

		@Override
		public void onLoadResource(WebView view, String url)
		{
			Log.i(TAG, "onLoadResource Method started.");
            
			super.onLoadResource(view, url);

			
		}

	}

}
