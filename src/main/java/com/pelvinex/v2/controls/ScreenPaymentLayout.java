/*
 * Builds a payment card: a vertical panel, padded in proportion to the screen width, that holds a
 * title row with icon, a banner showing the amount and optional currency centered between fillers,
 * a content panel, and a strip with one centered footer item. addView and removeAllViews are
 * redirected into the content panel, and setFooterEnabled toggles the footer when it is a Button.
 */
package com.pelvinex.v2.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.v2.R;
import com.pelvinex.v2.Theme;
import com.pelvinex.v2.vismpl.NfcManager;

public class ScreenPaymentLayout extends LinearLayout {
	/**
	 * These spacing values are computed from Theme once, when the class is first initialized, not
	 * on each layout.
	 */
	private static int SPACER_TITLE_LEFT = Theme.getPaddingItem();
	private static int SPACER_TITLE_TOP = Theme.getPadding() / 2 + 2;
	private static int SPACER_TITLE_RIGHT = Theme.getPaddingItem();
	private static int SPACER_TITLE_BOTTOM = Theme.getPaddingItem() - 1;
	private static int SPACER_TITLE_SEPERATOR = Theme.getPaddingItem() - 1;

	/**
	 * The amount banner is inset 10 pixels more than the border padding on each side.
	 */
	private static int SPACER_MSG_LEFT = Theme.getPaddingBorder() + 10;
	private static int SPACER_MSG_TOP = Theme.getPadding();
	private static int SPACER_MSG_RIGHT = Theme.getPaddingBorder() + 10;
	private static int SPACER_MSG_BOTTOM = Theme.getPadding();

	private static int SPACER_CONTENT_LEFT = Theme.getPadding() / 2;
	private static int SPACER_CONTENT_TOP = Theme.getPadding() / 2;
	private static int SPACER_CONTENT_RIGHT = Theme.getPadding() / 2;
	private static int SPACER_CONTENT_BOTTOM = Theme.getPadding() / 2;

	private static int SPACER_BUTTON_LEFT = Theme.getPadding() - 1;
	private static int SPACER_BUTTON_TOP = 0;
	private static int SPACER_BUTTON_RIGHT = Theme.getPadding() - 1;
	private static int SPACER_BUTTON_BOTTOM = Theme.getPadding() / 4;

	private final LinearLayout mainPanel;
	private Button footerButton;

	/**
	 * Suppresses warnings for the deprecated Display.getWidth and Resources.getColor calls below.
	 */
	@SuppressWarnings("deprecation")
	public ScreenPaymentLayout(Context context, int pageIcon, int pageTitle,
			String dollarAmount, String currency, View[] footer) {
		super(context);

		Display display = NfcManager.getTopActivity().getWindowManager()
				.getDefaultDisplay();
		// Padding is one fifteenth of the top activity's default display width in integer pixels,
		// so a display 720 pixels wide gives 48 on every side.
		int drawnPaddingFraction = display.getWidth() / 15;

		setOrientation(VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
		setPadding(drawnPaddingFraction, drawnPaddingFraction,
				drawnPaddingFraction, drawnPaddingFraction);
		setBackgroundResource(R.drawable.bg_payment);

		// Inner title & icon panel.
		LinearLayout titleAndIconPanel = new LinearLayout(context);
		titleAndIconPanel.setOrientation(HORIZONTAL);
		titleAndIconPanel.setGravity(Gravity.CENTER_VERTICAL);
		titleAndIconPanel.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0));
		titleAndIconPanel.setPadding(SPACER_TITLE_LEFT, SPACER_TITLE_TOP,
				SPACER_TITLE_RIGHT, SPACER_TITLE_BOTTOM);
		// super.addView is needed because this class's addView forwards to mainPanel, which is
		// still null until later in the constructor.
		super.addView(titleAndIconPanel);

		// Title Icon
		ImageView iconImg = new ImageView(context);
		iconImg.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
		// The icon and separator are added whatever pageIcon is.
		iconImg.setImageResource(pageIcon);
		titleAndIconPanel.addView(iconImg);

		// Seperator between the two.
		ImageView spacerImg = new ImageView(context);
		spacerImg.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
		spacerImg.setPadding(SPACER_TITLE_SEPERATOR, 0, 0, 0);
		titleAndIconPanel.addView(spacerImg);

		// Title Text
		TextView titleText = new ThemedTextView(context,
				ThemedTextView.FontSizes.FONT_TITLE, Typeface.BOLD);
		titleText.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
				Integer.MAX_VALUE));
		titleText.setTextColor(getResources().getColor(
				R.color.titletextcolour));
		titleText.setText(pageTitle);
		titleAndIconPanel.addView(titleText);

		// Amount panel
		LinearLayout message = new LinearLayout(context);
		message.setOrientation(HORIZONTAL);
		message.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
		message.setGravity(Gravity.CENTER);
		message.setPadding(SPACER_MSG_LEFT, SPACER_MSG_TOP, SPACER_MSG_RIGHT,
				SPACER_MSG_BOTTOM);
		message.setBackgroundResource(R.drawable.bg_payment_subtitle);

		super.addView(message);
		ImageView filler3 = new ImageView(context);
		// filler3 and filler4 both carry weight Integer.MAX_VALUE on either side of the amount
		// texts, so they split the spare width and keep the amount centered.
		filler3.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
				Integer.MAX_VALUE));
		message.addView(filler3);

		// Appends a space to the dollar amount, if there is a currency string.
		String mainText = (currency != null) ? dollarAmount + " "
				: dollarAmount;
		// With a currency, the amount and currency go in separate views with different colours,
		// and the amount gets a trailing space, so 12.50 and EUR show as "12.50 " followed by
		// "EUR". Without a currency, only the amount is shown and no space is added.
		TextView dollarText = new ThemedTextView(context,
				ThemedTextView.FontSizes.FONT_XLARGE, Typeface.BOLD);
		dollarText
				.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						1f));
		dollarText.setTextColor(context.getResources().getColor(
				R.color.paymentamountcolor));
		dollarText.setGravity(Gravity.CENTER);
		dollarText.setText(mainText);
		message.addView(dollarText);

		if (currency != null) {
			// Currency string.
			TextView currencyText = new ThemedTextView(context,
					ThemedTextView.FontSizes.FONT_XLARGE, Typeface.BOLD);
			currencyText.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
			currencyText.setGravity(Gravity.CENTER);
			currencyText.setText(currency);
			currencyText.setTextColor(getResources().getColor(
					R.color.paymentcurrencycolor));
			message.addView(currencyText);
		}

		// Expand to fill the remaining space.
		ImageView filler4 = new ImageView(context);
		filler4.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
				Integer.MAX_VALUE));
		message.addView(filler4);

		// Inner content panel.
		mainPanel = new LinearLayout(context);
		mainPanel.setOrientation(VERTICAL);
		mainPanel.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
				Integer.MAX_VALUE));
		mainPanel.setPadding(SPACER_CONTENT_LEFT, SPACER_CONTENT_TOP,
				SPACER_CONTENT_RIGHT, SPACER_CONTENT_BOTTOM);
		super.addView(mainPanel);

		// Inner button panel.
		LinearLayout buttonStrip = new LinearLayout(context);
		buttonStrip.setOrientation(HORIZONTAL);
		buttonStrip.setGravity(Gravity.CENTER);
		buttonStrip.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0));
		buttonStrip.setPadding(SPACER_BUTTON_LEFT, SPACER_BUTTON_TOP,
				SPACER_BUTTON_RIGHT, SPACER_BUTTON_BOTTOM);
		super.addView(buttonStrip);

		// Filler to the left of the centered button.
		ImageView filler = new ImageView(context);
		filler.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 2f));
		buttonStrip.addView(filler);

		// footer must hold at least one item; only footer[0] is used and any further items are
		// ignored. Its layout params are replaced so it sits between the two fillers at weights
		// 2:1:2.
		View footerToAdd = footer[0];
		footerToAdd.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
		if (footerToAdd instanceof Button) {
			// Kept only when the footer is a Button; otherwise footerButton stays null.
			footerButton = (Button) footerToAdd;
		}
		
		buttonStrip.addView(footerToAdd);

		// Filler to the right of the centered button.
		ImageView filler2 = new ImageView(context);
		filler2.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 2f));
		buttonStrip.addView(filler2);
	}

	/**
	 * Adds the view to the inside content frame rather than to the screen.
	 */
	@Override
	public void addView(View child) {
		// Only the single-argument overload is redirected; the other addView overloads still add
		// to the card itself.
		mainPanel.addView(child);
	}

	@Override
	public void removeAllViews() {
		// Removes only the caller's content; the title row, banner and button strip stay.
		mainPanel.removeAllViews();
	}

	public void setFooterEnabled(boolean enabled) {
		// Requires the footer item to have been a Button.
		footerButton.setEnabled(enabled);
	}
}
