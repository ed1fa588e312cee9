/*
 * Home screen activity that shows one of three layouts chosen by a static state (Startup,
 * Activating, Normal) and moves between them as pairing and configuration callbacks arrive.
 * onCreate picks the starting state, registers a local broadcast receiver plus configuration and
 * pairing listeners, and releases them all again in onDestroy. It also turns a secure element
 * error extra into a dialog and acts on the launch intent's action: a detected NFC transaction,
 * showing the last transaction, or asking for a passcode. buildUi lays out the current state; the
 * callbacks change the state and call forceRelayout to rebuild it. Dialogs requested while the
 * activity is paused are kept in pendingDialogue and shown again on resume.
 */
package com.pelvinex.v2;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrolix.lokmpl.Currency;
import com.pelvinex.v2.controls.ThemedAlertDialogue;
import com.pelvinex.v2.controls.ThemedTextView;
import com.pelvinex.v2.data.ConfigData;
import com.pelvinex.v2.data.Transaction;
import com.pelvinex.v2.data.database.DatabaseException;
import com.pelvinex.v2.utils.StringUtils;
import com.pelvinex.v2.vismpl.MavImpl;
import com.pelvinex.v2.vismpl.NfcManager;

/**
 * Starting screen of the application. Checks whether MPL is running and
 * builds the screen matching the current state.
 **/
public class VisaV2 extends BaseActivity implements ConfigData.Listener, NfcManager.PairingSuccessListener
{
	/**
	 * Dialog ids for showDialog, built in onCreateDialog below. DIALOG_DELETE_HISTORY is public
	 * and has no case in this class's switch, so any dialog for it has to come from
	 * super.onCreateDialog.
	 */
	private static final int DIALOG_MG_OPTIONS					= 1;
	private static final int DIALOG_CARD_ACTIVATED				= 2;
	public static final int DIALOG_DELETE_HISTORY			= 3;
	private static final int DIALOG_NFC_DISABLED				= 4;
	private static final int DIALOG_NFC_DISABLED_PAYMENT	= 5;

	/** The various states of this application **/
	public enum States {
		Startup,		// Before we know MPL state
		Activating,		// When the second phase MPL is activating
		Normal			// Normal main screen
	};

	private View statusControl;

	/**
	 * -1 means no dialog is waiting. onCreateDialog stores an id here when it is called while the
	 * activity is paused, and onResume shows that dialog and resets this to -1.
	 */
	private int pendingDialogue	= -1;

	/**
	 * The same receiver instance is registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver updateReceiver;
	/**
	 * Kept so the receiver can redraw the last-transaction summary in place. It is null until
	 * buildNormalUi has run, and buildUi does not clear it.
	 */
	private LinearLayout historyCont;
	/**
	 * Buttons of the current layout. buildUi sets both to null before each rebuild, so the null
	 * checks in onResume, handleError and the callbacks skip any button the current state does not
	 * show.
	 */
	private Button activateBtn;
	private Button nfcPaymentButton;
	/**
	 * Per instance, the NFC-enabled check and the application state check at the end of
	 * buildNormalUi run only on the first Normal build, not on later relayouts.
	 */
	private boolean isFirstNormalBuild	= true;
	/**
	 * True from onCreate or onResume until onPause. onCreateDialog defers dialogs while this is
	 * false.
	 */
	private boolean isForeground;

	/**
	 * Static, so every instance shares it and the value outlives a single activity. onCreate
	 * overwrites it only when MavImpl reports that it is running; otherwise the value left by an
	 * earlier instance stays.
	 */
	private static States state = States.Startup;

	@Override
	public ScreenStyle getScreenStyle()
	{
		return ScreenStyle.Primary;
	}

	@Override
	public int getTitleText()
	{
		return R.string.settings_about_title;
	}

	@Override
	public int getTitleIcon()
	{
		return R.drawable.ico_help;
	}

	@Override
	public View getHeader()
	{
		return null;
	}

	@Override
	public View[] getFooters()
	{
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Marked foreground from creation, so dialogs requested during onCreate, such as the
		// secure element one, are built at once instead of being parked in pendingDialogue.
		isForeground = true;

		getWindow().setBackgroundDrawableResource(R.drawable.bg_home);

		// Determine which state to start in
		if (MavImpl.isRunning())
		{
			// If in activation phase
			if (isActivating())
				state = States.Activating;
			else
				state = States.Normal;
		}

		// Listens for two local actions. The history action redraws the summary, and the cancel
		// action lets the user press Activate again.
		updateReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				String action = intent.getAction();

				// historyCont is still null unless a Normal layout has been built, so history
				// broadcasts arriving during Startup or Activating are ignored.
				if (action.equals("BROADCAST_HISTORY") && historyCont != null)
				{
					buildHistoryItem(historyCont);
				}

				if (action.equals("BROADCAST_CANCEL_ACTIVATION"))
				{
					// Undoes the disabling done in the activate button's click handler. Outside
					// the Activating state the broadcast has no effect.
					if (state == States.Activating && activateBtn != null)
						activateBtn.setEnabled(true);
				}
			}
		};

		// Only broadcasts sent through LocalBroadcastManager with exactly these action strings
		// reach the receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_HISTORY");
		filter.addAction("BROADCAST_CANCEL_ACTIVATION");
		LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(getApplicationContext());
		localBroadcast.registerReceiver(updateReceiver, filter);

		// Both registrations are undone in onDestroy. They deliver onConfigurationChanged and
		// onPairingSuccess, which are the places that move state after creation.
		ConfigData.registerListener(this);
		MavImpl.registerPairingSuccessListener(this);

		super.onCreate(savedInstanceState);

		// If we were started by an SE error, show a dialogue describing the
		// error
		Intent intent = getIntent();
		// The extra is a secure element error code, with -1 meaning absent. It maps to dialogs 10 to
		// 14 as in PalListenerImpl; BaseActivity shows it once the screen is visible.
		int seError = intent.getIntExtra("seError", -1);
		if (seError != -1)
		{
			// Example: seError 2 shows DIALOGUE_SE_ERROR_CRITICAL + 2, while 7 is greater than 4
			// and shows DIALOGUE_SE_ERROR_UNEXPECTED.
			showDialog(seError > 4 ? DIALOGUE_SE_ERROR_UNEXPECTED : DIALOGUE_SE_ERROR_CRITICAL + seError);
		}

		// take action based on intent
		String action = intent.getAction();
		Log.d("VODA", "VisaV2 action = " + action);
		// If pairing is already done, the payment result is requested now. Otherwise a pending
		// flag is set, and onPairingSuccess requests the result later once pairing reports a
		// normal outcome. Any exception is only printed.
		if ("android.nfc.action.TRANSACTION_DETECTED".equals(action))
		{
			MavImpl manager = MavImpl.getInstance();
			try
			{
				if (manager.isPaired())
				{
					MavImpl.getInstance().getPayments().requestPaymentResult();
				}
				else
				{
					manager.setPendingPaymentCheck(true);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if ("DISPLAY_TRANSACTION".equals(action))
		{
			// Copies the stored last transaction's formatted amount, currency code, type and
			// offline-completion flag into extras for PaymentComplete, which is opened through
			// NfcManager rather than startActivity.
			MavImpl manager = MavImpl.getInstance();
			Transaction payment = manager.getLastTransaction();

			Intent paymentScreen = new Intent(this, PaymentComplete.class);
			Currency currency = payment.getCurrency();
			String amount = currency.formatAmount(payment.getAmount());
			String currencyCode = payment.getCurrency().getThreeLetterCode();
			paymentScreen.putExtra("PAYMENT_AMOUNT", amount);
			paymentScreen.putExtra("PAYMENT_CURRENCY_CODE", currencyCode);
			paymentScreen.putExtra("PAYMENT_TYPE", payment.getTransactionType());
			paymentScreen.putExtra("PAYMENT_ISVERIFIED", payment.isTransactionCompletedOffline());

			NfcManager.openScreen(paymentScreen);
		}
		else if ("DISPLAY_CVM_FOR_TRANSACTION".equals(action))
		{
			MavImpl.getInstance();

			// The passcode screen is opened with no extras.
			Intent passcodeScreen = new Intent(this, PaymentPasscode.class);
			NfcManager.openScreen(passcodeScreen);
		}
	}

	/**
	 * Static, so other classes can read the screen state without holding an instance.
	 */
	public static States getState()
	{
		return state;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Re-enables the buttons that their click handlers disabled, so returning from another
		// screen allows another attempt.
		isForeground = true;

		// Set buttons as enabled
		if (activateBtn != null)
			activateBtn.setEnabled(true);
		if (nfcPaymentButton != null)
			nfcPaymentButton.setEnabled(true);

		// Shows the dialog that was deferred while paused. The sentinel is reset afterwards so the
		// dialog is shown only once.
		if (pendingDialogue != -1)
		{
			showDialog(pendingDialogue);
			pendingDialogue = -1;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		isForeground = false;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(getApplicationContext());
		localBroadcast.unregisterReceiver(updateReceiver);

		ConfigData.deregisterListener(this);
		MavImpl.deregisterPairingSuccessListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item id 0. onMenuItemSelected finds this item by comparing its title with the same
		// string resource, not by its id.
		menu.add(0, 0, 0, R.string.settings_main_menu_payment_preferences).setIcon(R.drawable.ico_menu_settings);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		String title = item.getTitle().toString();
		if (title.equals(getResources().getString(R.string.settings_main_menu_payment_preferences)))
		{
			Intent settingsScreen = new Intent(this, PaymentOptions.class);
			startActivity(settingsScreen);
		}

		return true;
	}

	@Override
	public void buildUi(ViewGroup container, NfcManager manager)
	{
		// Make all these null as we've rebuilt the UI
		activateBtn = null;
		nfcPaymentButton = null;

		// The state decides only the content. The footer below is added in every case, so in
		// Startup the container holds just the footer.
		switch (state)
		{
		case Startup:
			// Don't do anything
			break;
		// The activation screen is built in this state, and the state check is started.
		case Activating:
			buildActivationUi((LinearLayout) container);
			// Wait
			manager.performApplicationStateCheck();
			break;
		case Normal:
			buildNormalUi((LinearLayout) container);
			break;
		}

		// Added last with weight 1, after whatever content the state added.
		ImageView partnersBar = new ImageView(this);
		partnersBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		partnersBar.setScaleType(ImageView.ScaleType.CENTER);
		partnersBar.setImageResource(R.drawable.bg_footer);
		container.addView(partnersBar);
	}

	/**
	 * Build activation UI
	 * 
	 * @param container
	 *            child of this activity containing the content only (excluding
	 *            the header and footers)
	 */
	private void buildActivationUi(LinearLayout container)
	{
		LinearLayout contentContainer = new LinearLayout(this);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		contentContainer.setPadding(Theme.getPaddingBorder() * 2, Theme.getPaddingBorder(),
				Theme.getPaddingBorder() * 2, Theme.getPaddingBorder());
		// The very large weight, compared with the footer's weight of 1, gives this block nearly
		// all the spare height.
		contentContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE));
		container.addView(contentContainer);

		activateBtn = new Button(this);
		activateBtn.setBackgroundResource(R.drawable.visabuttonlarge);
		activateBtn.setTextSize(ThemedTextView.getFontSize(this, ThemedTextView.FontSizes.FONT_LARGE));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		layoutParams.setMargins(0, Theme.getPadding(), 0, Theme.getPadding());
		activateBtn.setLayoutParams(layoutParams);
		activateBtn.setTextColor(getResources().getColor(R.color.buttontextcolorhome));
		activateBtn.setText(R.string.nfc_activate);
		activateBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Disabled at once to block repeated taps. onResume, the cancel-activation
				// broadcast or a rebuild bring the button back. If a last transaction is stored,
				// the user is asked first through DIALOG_DELETE_HISTORY; otherwise the state check
				// starts directly.
				activateBtn.setEnabled(false);
				MavImpl manager = MavImpl.getInstance();
				Transaction lastTransaction = manager.getLastTransaction();
				if (lastTransaction != null)
				{
					showDialog(DIALOG_DELETE_HISTORY);
				}
				else
				{
					manager.performApplicationStateCheck();
				}
			}
		});
		contentContainer.addView(activateBtn);

		// Fills the remaining height under the button.
		ImageView spacer = new ImageView(this);
		spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Integer.MAX_VALUE));
		contentContainer.addView(spacer);
	}

	/**
	 * Build normal UI
	 * 
	 * @param container
	 *            child of this activity containing the content only (excluding
	 *            the header and footers)
	 */
	private void buildNormalUi(LinearLayout container)
	{
		MavImpl manager = MavImpl.getInstance();

		LinearLayout contentContainer = new LinearLayout(this);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		contentContainer.setPadding(Theme.getPaddingBorder() * 2, Theme.getPaddingBorder(),
				Theme.getPaddingBorder() * 2, Theme.getPaddingBorder());
		contentContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		container.addView(contentContainer);

		nfcPaymentButton = new Button(this);
		nfcPaymentButton.setBackgroundResource(R.drawable.visabuttonlarge);
		nfcPaymentButton.setTextSize(ThemedTextView.getFontSize(this, ThemedTextView.FontSizes.FONT_LARGE));

		// Configure button text
		int mode = 2;
		try
		{
			String modeStr = ConfigData.getConfigValue(this, "default_nfc_mode");
			if (modeStr != null && modeStr.length() > 0)
				mode = Integer.valueOf(modeStr);
		}
		catch (DatabaseException e2)
		{
			e2.printStackTrace();
		}
		if (mode == 0)
		{
			nfcPaymentButton.setText(Html.fromHtml(getString(R.string.nfc_main_manual_label_automatic)));
		}
		else
		{
			nfcPaymentButton.setText(Html.fromHtml(getString(R.string.nfc_main_manual_label_manual)));
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		layoutParams.setMargins(0, Theme.getPadding(), 0, Theme.getPadding());
		nfcPaymentButton.setLayoutParams(layoutParams);
		nfcPaymentButton.setTextColor(getResources().getColor(R.color.buttontextcolorhome));
		nfcPaymentButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MavImpl manager = MavImpl.getInstance();

				// check whether NFC is enabled
				if (manager.isNfcEnabled() == false)
				{
					showDialog(DIALOG_NFC_DISABLED_PAYMENT);
				}
				else
				{
					nfcPaymentButton.setEnabled(false);
					manager.performManualPayment();
				}
			}
		});
		contentContainer.addView(nfcPaymentButton);

		ImageView separatorBar = new ImageView(this);
		separatorBar.setPadding(0, Theme.PADDING_CONTROL_BORDER, 0, Theme.PADDING_CONTROL_BORDER);
		separatorBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		separatorBar.setScaleType(ImageView.ScaleType.FIT_XY);
		separatorBar.setImageResource(R.drawable.screenbar);
		contentContainer.addView(separatorBar);

		// A horizontal row with the text summary on the left and the history icon beside it.
		LinearLayout historyCol = new LinearLayout(this);
		historyCol.setGravity(Gravity.CENTER_VERTICAL);
		historyCol.setOrientation(LinearLayout.HORIZONTAL);
		historyCol.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		contentContainer.addView(historyCol);

		// Stored in the field so history broadcasts can refresh it later. If the first fill
		// throws, the exception is printed and the partly filled container is still added.
		historyCont = new LinearLayout(this);
		historyCont.setOrientation(LinearLayout.VERTICAL);
		historyCont.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE));
		try
		{
			buildHistoryItem(historyCont);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		historyCol.addView(historyCont);

		ImageView transactionIcon = new ImageView(this);
		transactionIcon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		transactionIcon.setImageResource(R.drawable.ico_home_history);
		// Opens the editable details screen only when a last transaction exists. With none, taps
		// do nothing.
		transactionIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MavImpl manager = MavImpl.getInstance();
				if (manager.getLastTransaction() != null)
				{
					Intent transactionDetailScreen = new Intent(VisaV2.this, HistoryDetailsEditable.class);
					startActivity(transactionDetailScreen);
				}
			}
		});
		historyCol.addView(transactionIcon);

		ImageView separatorBar1 = new ImageView(this);
		separatorBar1.setPadding(0, Theme.PADDING_CONTROL_BORDER, 0, Theme.getPadding());
		separatorBar1.setScaleType(ImageView.ScaleType.FIT_XY);
		separatorBar1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		separatorBar1.setImageResource(R.drawable.screenbar);
		contentContainer.addView(separatorBar1);

		LinearLayout logosContainer = new LinearLayout(this);
		logosContainer.setOrientation(LinearLayout.HORIZONTAL);
		logosContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		contentContainer.addView(logosContainer);

		ImageView bankLogo = new ImageView(this);
		bankLogo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bankLogo.setImageResource(R.drawable.logo_bank);
		logosContainer.addView(bankLogo);

		ImageView spacer = new ImageView(this);
		spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE));
		logosContainer.addView(spacer);

		ImageView operatorLogo = new ImageView(this);
		operatorLogo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		operatorLogo.setImageResource(R.drawable.logo_operator);
		logosContainer.addView(operatorLogo);

		// This spacer and buttonsContainer go into the outer container, not contentContainer, so
		// the version text and settings button sit below the content block, pushed to the bottom.
		ImageView spacer1 = new ImageView(this);
		spacer1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Integer.MAX_VALUE));
		container.addView(spacer1);

		LinearLayout buttonsContainer = new LinearLayout(this);
		buttonsContainer.setOrientation(LinearLayout.HORIZONTAL);
		buttonsContainer.setPadding(0, 0, 0, Theme.getPaddingBorder());
		buttonsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Integer.MAX_VALUE));
		buttonsContainer.setGravity(Gravity.BOTTOM);
		container.addView(buttonsContainer);

		spacer = new ImageView(this);
		spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Integer.MAX_VALUE));

		// The version string comes from resources and is also written to the debug log.
		ThemedTextView versionText = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_SMALL);
		versionText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Integer.MAX_VALUE));
		versionText.setPadding(Theme.getPaddingBorder() * 2, 0, 0, 0);
		String versionName = getResources().getString(R.string.version_string);
		Log.d("VODA", "VERSION: " + versionName);
		versionText.setText(versionName);
		versionText.setGravity(Gravity.BOTTOM);
		buttonsContainer.addView(versionText);

		LinearLayout settingsbox = new LinearLayout(this);
		settingsbox.setOrientation(LinearLayout.VERTICAL);
		settingsbox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		settingsbox.setPadding(0, 0, Theme.getPaddingBorder() * 2, 0);

		ImageButton settingsBtn = new ImageButton(this);
		settingsBtn.setBackgroundResource(R.drawable.ico_home_settings);
		settingsBtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// Opens the same PaymentOptions screen as the options menu item.
		settingsBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent paymentPrefsIntent = new Intent(VisaV2.this, PaymentOptions.class);
				startActivity(paymentPrefsIntent);
			}
		});
		settingsbox.addView(settingsBtn);
		buttonsContainer.addView(settingsbox);

		// NFC on starts the state check. NFC off opens DIALOG_NFC_DISABLED, where Yes still starts
		// the check and No closes the activity. The flag is cleared either way, so relayouts after
		// pairing or activation do not repeat this.
		if (isFirstNormalBuild)
		{
			if (manager.isNfcEnabled())
			{
				manager.performApplicationStateCheck();
			}
			else
			{
				showDialog(DIALOG_NFC_DISABLED);
			}
			isFirstNormalBuild = false;
		}
	}

	private void buildHistoryItem(ViewGroup view)
	{
		// Clearing first means repeated calls from the receiver replace the summary instead of
		// stacking more rows.
		view.removeAllViews();

		MavImpl manager = MavImpl.getInstance();
		Transaction lastTransaction = manager.getLastTransaction();

		// Row one holds the label and then the date. Row two holds the amount, a space and the
		// payee, or only the none-found text when no transaction is stored.
		LinearLayout transactionRow1 = new LinearLayout(this);
		transactionRow1.setOrientation(LinearLayout.HORIZONTAL);
		transactionRow1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		view.addView(transactionRow1);

		TextView transactionLabelTxt = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_SMALL, 1);
		transactionLabelTxt.setTextColor(getResources().getColor(R.color.highlighthome));
		transactionLabelTxt.setText(R.string.nfc_main_transaction);
		transactionRow1.addView(transactionLabelTxt);

		LinearLayout transactionRow2 = new LinearLayout(this);
		transactionRow2.setOrientation(LinearLayout.HORIZONTAL);
		transactionRow2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		view.addView(transactionRow2);

		if (lastTransaction != null)
		{
			TextView tranactionLabelSpacerTxt = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_SMALL);
			tranactionLabelSpacerTxt.setText(" ");
			transactionRow1.addView(tranactionLabelSpacerTxt);

			String dateStr = StringUtils.formatDate(lastTransaction.getDate().getTime(), this);
			TextView transactionDate = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_SMALL);
			transactionDate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			transactionDate.setTextColor(getResources().getColor(R.color.bodytextcolourhistory));
			transactionDate.setPadding(0, 0, 0, 0);
			transactionDate.setText(dateStr);
			transactionRow1.addView(transactionDate);

			TextView transactionAmountTxt = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_NORMAL, 1);
			transactionAmountTxt.setTextColor(getResources().getColor(R.color.bodytextcolourhistory));
			String amountStr = lastTransaction.getFormattedAmountString();
			transactionAmountTxt.setText(amountStr);
			transactionRow2.addView(transactionAmountTxt);

			TextView amountSpacerTxt = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_NORMAL);
			amountSpacerTxt.setText(" ");
			transactionRow2.addView(amountSpacerTxt);

			TextView payee = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_NORMAL);
			payee.setTextColor(getResources().getColor(R.color.bodytextcolourhistory));
			// Single line with an end ellipsis, so a long payee name cannot push the row taller.
			payee.setSingleLine();
			payee.setEllipsize(TextUtils.TruncateAt.END);
			String payeeStr = lastTransaction.getPayee();
			// Fallback text when no payee is stored. Example: type 4 gets the top-up text, types 1
			// to 3 the payment text, and any other type, such as 0 or 5, the unload text.
			if (payeeStr == null)
			{
				if (lastTransaction.getTransactionType() == 1
						|| lastTransaction.getTransactionType() == 2
						|| lastTransaction.getTransactionType() == 3)
					payeeStr = getResources().getString(R.string.transaction_unknown_payee_payment);
				else if (lastTransaction.getTransactionType() == 4)
					payeeStr = getResources().getString(R.string.transaction_unknown_payee_topup);
				else
					payeeStr = getResources().getString(R.string.transaction_unknown_payee_unload);
			}
			payee.setText(payeeStr);
			transactionRow2.addView(payee);
		}
		else
		{
			TextView noTransactionsText = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_NORMAL);
			noTransactionsText.setText(R.string.nfc_main_none_found);
			noTransactionsText.setTextColor(getResources().getColor(R.color.bodytextcolourhistory));
			transactionRow2.addView(noTransactionsText);
		}
	}

	@Override
	protected Dialog onCreateDialog(int dialogueId)
	{
		// The base class gets the first chance. Only ids it returns null for are handled here, so
		// its dialogs take precedence over this switch.
		Dialog dialog = super.onCreateDialog(dialogueId);

		if (dialog == null)
		{
			// While paused, nothing is built and null is returned. The id waits in pendingDialogue
			// until onResume calls showDialog again.
			if (!isForeground)
			{
				pendingDialogue = dialogueId;
			}
			else
			{

				ThemedAlertDialogue dialogue = null;

				switch (dialogueId)
				{
				// Each button here calls removeDialog, which drops the dialog Android cached for
				// the id, so the next showDialog builds a fresh one.
				case DIALOG_CARD_ACTIVATED:
					dialogue = new ThemedAlertDialogue(this);
					dialog = dialogue;

					dialogue.setTitle(R.string.activation_complete_title);
					dialogue.setMessage(R.string.activation_complete_msg);
					dialogue.setPositiveButton(R.string.ok, new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							removeDialog(DIALOG_CARD_ACTIVATED);
						}
					});
					break;

				// Built through MavImpl's createAlertDialogue rather than a direct
				// ThemedAlertDialogue.
				case DIALOG_NFC_DISABLED:
					MavImpl manager = MavImpl.getInstance();
					dialogue = manager.createAlertDialogue();
					dialog = dialogue;

					dialogue.setTitle(R.string.nfc_main_disabled_title);
					dialogue.setMessage(R.string.nfc_main_disabled_msg);

					// Yes starts the state check without rechecking NFC. No closes the dialog and
					// then finishes the activity.
					dialogue.setPositiveButton(R.string.yes, new View.OnClickListener()
					{

						@Override
						public void onClick(View arg0)
						{
							MavImpl manager = MavImpl.getInstance();
							manager.performApplicationStateCheck();
							removeDialog(DIALOG_NFC_DISABLED);
						}
					});

					dialogue.setNegativeButton(R.string.no, new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							removeDialog(DIALOG_NFC_DISABLED);
							finish();
						}
					});
					break;

				// Uses one custom OK button passed through setContainer, instead of the positive
				// and negative buttons used above.
				case DIALOG_NFC_DISABLED_PAYMENT:
					manager = MavImpl.getInstance();
					dialogue = manager.createAlertDialogue();
					dialog = dialogue;

					dialogue.setTitle(R.string.nfc_main_disabled_title);
					dialogue.setMessage(R.string.nfc_main_disabled_payment_msg);

					Button settingsBtn = new Button(this);
					settingsBtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
					settingsBtn.setText(R.string.ok);
					settingsBtn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							removeDialog(DIALOG_NFC_DISABLED_PAYMENT);
						}
					});
					dialogue.setContainer(settingsBtn);
					break;

				// A list with a single entry, which closes the dialog and opens PaymentOptions.
				case DIALOG_MG_OPTIONS:
					// Show the options menu of items to view
					dialogue = new ThemedAlertDialogue(this);
					dialog = dialogue;

					// Create container
					LinearLayout container = new LinearLayout(this);
					container.setOrientation(LinearLayout.VERTICAL);
					container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));

					addClickableTextEntry(container, R.string.options_settings, true, new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							removeDialog(DIALOG_MG_OPTIONS);
							Intent settingsScreen = new Intent(VisaV2.this, PaymentOptions.class);
							startActivity(settingsScreen);

						}
					});

					dialogue.setTitle(R.string.options_title);
					dialogue.setContainer(container);
					break;
				}
			}
		}

		return dialog;
	}

	@Override
	public void onConfigurationChanged(final String key, final String value)
	{
		// The work is posted through NfcManager.runInUiThread because it rebuilds views and calls
		// showDialog.
		NfcManager.runInUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Activation ends only when nfcPendingAdd is changed to "false". The state becomes
				// Normal, the layout is rebuilt, and then the completion dialog is shown. Setting
				// it to "true" does nothing here.
				if (key.equals("nfcPendingAdd") && value.equals(String.valueOf(false)))
				{
					state = States.Normal;
					forceRelayout();
					showDialog(DIALOG_CARD_ACTIVATED); // Inform user card is activated
				}

				// Uses the same label rule as buildNormalUi. The update is skipped when the
				// current layout has no payment button.
				if (key.equals("default_nfc_mode"))
				{
					if (nfcPaymentButton != null)
					{
						int mode = Integer.valueOf(value);
						if (mode == 0)
						{
							nfcPaymentButton.setText(Html.fromHtml(getString(R.string.nfc_main_manual_label_automatic)));
						}
						else
						{
							nfcPaymentButton.setText(Html.fromHtml(getString(R.string.nfc_main_manual_label_manual)));
						}
					}
				}
			}
		});
	}

	@Override
	public void onPairingSuccess(final int pairingOutcome)
	{
		// Posted to the UI thread because it ends in forceRelayout.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				boolean isPendingAdd = false;
				try
				{
					String isPendingAddStr = ConfigData.getConfigValue(VisaV2.this, "nfcPendingAdd");
					if (isPendingAddStr != null)
						isPendingAdd = isPendingAddStr.equals(String.valueOf(true));
				}
				catch (DatabaseException e1)
				{
					e1.printStackTrace();
				}
				// Example: outcome 0 or 2 writes "true" and switches to Activating. Outcome 1 with
				// the flag absent or "false" switches to Normal. A stored "true" forces Activating
				// whatever the outcome, so only a change of the flag to "false" through
				// onConfigurationChanged leaves that state.
				if (pairingOutcome == 0 || pairingOutcome == 2 || isPendingAdd == true)
				{
					try
					{
						ConfigData.setConfigValue(VisaV2.this, "nfcPendingAdd", String.valueOf(true));
					}
					catch (DatabaseException e)
					{
						e.printStackTrace();
					}
					state = States.Activating;
				}
				else
				{
					state = States.Normal;
					MavImpl manager = MavImpl.getInstance();
					// Runs the payment check that onCreate deferred until pairing. The flag is
					// cleared only if the request does not throw, so a failure leaves it set for
					// the next normal pairing outcome.
					if (manager.isPendingPaymentCheck())
					{
						try
						{
							manager.getPayments().requestPaymentResult();
							manager.setPendingPaymentCheck(false);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}

				// Both branches rebuild, so buildUi lays out the newly chosen state.
				forceRelayout();
			}
		});
	}

	@Override
	public void handleError()
	{
		// In Startup no content has been laid out, so an error closes the activity. Otherwise the
		// base handling runs and the payment button disabled by its click handler is re-enabled.
		if (state == States.Startup)
		{
			finish();
		}
		else
		{
			super.handleError();
			if (nfcPaymentButton != null)
				nfcPaymentButton.setEnabled(true);
		}
	}

	@Override
	protected int getPadding()
	{
		return Theme.getPaddingItem();
	}
	
	/**
	 * Gets whether the card activation is still pending
	 * @return true if the pending add flag is set in the configuration
	 */
	private boolean isActivating()
	{
		// True only when the stored value is exactly "true". An absent value or a database error,
		// which is only printed, gives false, so onCreate then starts in Normal.
		boolean isPendingAdd = false;
		try
		{
			String isPendingAddStr = ConfigData.getConfigValue(this, "nfcPendingAdd");
			if (isPendingAddStr != null)
				isPendingAdd = isPendingAddStr.equals(String.valueOf(true));
		}
		catch (DatabaseException e1)
		{
			e1.printStackTrace();
		}
		
		return isPendingAdd;
	}
}
