/*
 * Builds a standard screen as a vertical stack: an inflated top bar and header logo, then a
 * weighted content area with an optional title row, header view, underline, scrollable content
 * panel and footer strip, and finally a footer logo. Callers fill the screen through addView and
 * removeAllViews, which are redirected into the inner content panel, so the surrounding chrome
 * stays fixed. scrollTo animates the scroller toward a child from a background timer and posts
 * each step to the UI thread.
 */
package com.pelvinex.v2.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvinex.v2.R;
import com.pelvinex.v2.Theme;
import com.pelvinex.v2.vismpl.NfcManager;

import java.util.Timer;
import java.util.TimerTask;

public class ScreenBaseLayout extends LinearLayout {
	/**
	 * Passed as the maximum vertical overscroll in pixels, so the scroller can bounce up to 240
	 * past either end.
	 */
	private static final int MAX_BOUNCE_DISTANCE = 240;
	/**
	 * Delay and period between scroll animation steps in milliseconds; ANIMATION_DISTANCE is the
	 * pixels moved per step, so the view moves 50 px every 50 ms.
	 */
	private static final int ANIMATION_FRAME_PERIOD = 50;
	private static final int ANIMATION_DISTANCE = 50;

	/**
	 * Pixel padding for the title row's top, right and bottom edges and before the separator
	 * image; the row's left padding comes from Theme.
	 */
	private static int SPACER_TITLE_TOP = 0;
	private static int SPACER_TITLE_RIGHT = 1;
	private static int SPACER_TITLE_BOTTOM = 7;
	private static int SPACER_TITLE_SEPERATOR = 6;

	private LinearLayout mainPanel;
	private ScrollView scroller;
	private TextView titleText;
	private Timer timer;

	public ScreenBaseLayout(Context context, int pageTitleId, int pageIconId,
			View pageHeader, View[] footer, int internalPadding,
			boolean underlinePadding) {
		super(context);
		// The only constructor always asks for a scrollable container and an underlined title.
		init(context, pageTitleId, pageIconId, pageHeader, footer,
				internalPadding, true, true, underlinePadding);
	}

	private void init(Context context, int pageTitle, int pageIcon,
			View pageHeader, View[] footer, int internalPadding,
			boolean isScollableContainer, boolean isUnderlineTitle,
			boolean underlinePadding) {

		setOrientation(VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, 0));

		// Top Bar
		LayoutInflater topbarInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		topbarInflater.inflate(R.layout.topbar, this);

		// Top logo.
		ImageView logo = new ImageView(context);
		logo.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
		logo.setImageResource(R.drawable.logo_secondary_header);
		// Views go to the outer layout through super.addView because this class's single-argument
		// addView forwards to mainPanel, which is not created until later in init.
		super.addView(logo);

		// Are we a single button background or a multi button background.
		boolean singleButton = (footer != null && footer[0] instanceof Button);

		// Container - Drawn background.
		LinearLayout mainAreaPanel = new LinearLayout(context);
		mainAreaPanel.setOrientation(VERTICAL);
		// A weight of Integer.MAX_VALUE against the logos' weight of 1 gives this panel
		// practically all the spare height.
		mainAreaPanel.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
				Integer.MAX_VALUE));
		// Only the first footer item is checked, so any footer that starts with a Button gets the
		// footer-button background, even with several items; a non-null but empty footer array
		// throws when footer[0] is read.
		mainAreaPanel
				.setBackgroundResource((singleButton) ? R.drawable.bg_secondary_content_footerbutton
						: R.drawable.bg_secondary_content);
		super.addView(mainAreaPanel);

		// Title and Icon?
		if (pageTitle != 0 || pageIcon != 0) {
			// Inner title & icon panel.
			LinearLayout titleAndIconPanel = new LinearLayout(context);
			titleAndIconPanel.setOrientation(HORIZONTAL);
			titleAndIconPanel.setGravity(Gravity.CENTER_VERTICAL);
			titleAndIconPanel.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0));
			titleAndIconPanel.setPadding(Theme.getPadding(),
					SPACER_TITLE_TOP, SPACER_TITLE_RIGHT,
					SPACER_TITLE_BOTTOM);
			mainAreaPanel.addView(titleAndIconPanel);

			// Title Icon
			if (pageIcon != 0) {
				ImageView iconImg = new ImageView(context);
				iconImg.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						1f));
				iconImg.setImageResource(pageIcon);
				titleAndIconPanel.addView(iconImg);
			}

			// Seperator between the two.
			if (pageTitle != 0 && pageIcon != 0) {
				// The separator is only added when both an icon and a title exist, leaving
				// SPACER_TITLE_SEPERATOR pixels between them.
				ImageView spacerImg = new ImageView(context);
				spacerImg.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						1f));
				spacerImg.setPadding(SPACER_TITLE_SEPERATOR, 0, 0, 0);
				titleAndIconPanel.addView(spacerImg);
			}

			// Title Text
			if (pageTitle != 0) {
				// titleText is only assigned here, so setPageTitle needs the layout to have been
				// built with a non-zero title id.
				titleText = new ThemedTextView(context,
						ThemedTextView.FontSizes.FONT_TITLE, Typeface.BOLD);
				titleText
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE));
				titleText.setTextColor(getResources().getColor(
						R.color.titletextcolour));
				titleText.setText(pageTitle);
				titleAndIconPanel.addView(titleText);

				// Shrink the title horizontally while it wraps onto more than one line.
				final ViewTreeObserver vto = titleText.getViewTreeObserver();
				// The listener stays registered, so on each layout pass a title still spanning
				// several lines is narrowed by another 10 percent, from 1.0 to 0.9 and then 0.81,
				// until it fits on one line; a single-line title is left alone.
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (titleText.getLineCount() > 1) {
							float textScale = titleText.getTextScaleX();
							textScale = (float) (textScale * 0.9);
							titleText.setTextScaleX(textScale);
						}
					}
				});
			}
		}

		// Title Header?
		if (pageHeader != null) {
			mainAreaPanel.addView(pageHeader);
		}

		if (isUnderlineTitle) {

			// Add Underline.
			ImageView titleDivider = new ImageView(context);
			titleDivider.setImageResource(R.drawable.titleunderline);
			titleDivider.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
			titleDivider.setScaleType(ImageView.ScaleType.FIT_XY);
			// With underlinePadding the divider gets the Theme padding plus 2 pixels below it;
			// otherwise it gets none.
			titleDivider.setPadding(0, 0, 0,
					(underlinePadding) ? Theme.getPadding() + 2 : 0);
			mainAreaPanel.addView(titleDivider);
		}

		// Scrollable?
		if (isScollableContainer) {
			// Wrapper to keep the scroll region smaller.
			LinearLayout scrollWrapper = new LinearLayout(context);
			scrollWrapper.setOrientation(VERTICAL);
			scrollWrapper.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
					Integer.MAX_VALUE));
			// The bottom padding is halved by integer division when a footer follows, so 15
			// becomes 7.
			scrollWrapper.setPadding(internalPadding, 0, internalPadding,
					(footer == null) ? internalPadding : internalPadding / 2);
			mainAreaPanel.addView(scrollWrapper);

			// Scroller where the actual content goes.
			scroller = new ScrollView(context) {
				@Override
				protected boolean overScrollBy(int deltaX, int deltaY,
						int scrollX, int scrollY, int scrollRangeX,
						int scrollRangeY, int maxOverScrollX,
						int maxOverScrollY, boolean isTouchEvent) {

					// Ignores the limit ScrollView supplies and always allows MAX_BOUNCE_DISTANCE
					// pixels of vertical overscroll; the horizontal values pass through unchanged.
					maxOverScrollY = MAX_BOUNCE_DISTANCE;
					return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
							scrollRangeX, scrollRangeY, maxOverScrollX,
							maxOverScrollY, isTouchEvent);
				}
			};
			scroller.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
					Integer.MAX_VALUE));
			scroller.setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
			scrollWrapper.addView(scroller);
		}

		// Inner content panel.
		mainPanel = new LinearLayout(context);
		mainPanel.setOrientation(VERTICAL);
		mainPanel.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0));

		if (isScollableContainer) {
			// In the scroll case mainPanel keeps weight 0 and no padding, because the wrapper
			// already carries the internal padding.
			scroller.addView(mainPanel);
		} else {
			// Without a scroller, the panel takes the wrapper's role: it gets the spare height and
			// the same padding rule.
			mainPanel.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
					Integer.MAX_VALUE));
			mainPanel.setPadding(internalPadding, 0, internalPadding,
					(footer == null) ? internalPadding : internalPadding / 2);
			mainAreaPanel.addView(mainPanel);
		}

		// Buttons, if any.
		if (footer != null) {
			// Inner button panel.
			LinearLayout buttonStrip = new LinearLayout(context);
			buttonStrip.setOrientation(HORIZONTAL);
			buttonStrip.setGravity(Gravity.CENTER);
			buttonStrip.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0));
			buttonStrip.setPadding(Theme.getPadding(),
					0, Theme.getPadding(), 0);
			mainAreaPanel.addView(buttonStrip);

			// A lone Button is centered between two fillers with weights 2:1:2, and its own layout
			// params are replaced.
			if (footer.length == 1 && footer[0] instanceof Button) {
				// Filler to the left of the centered button.
				ImageView filler = new ImageView(context);
				filler.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 2f));
				buttonStrip.addView(filler);

				View buttonToAdd = footer[0];
				buttonToAdd.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
				buttonStrip.addView(buttonToAdd);

				// Filler to the right of the centered button.
				ImageView filler2 = new ImageView(context);
				filler2
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT, 2f));
				buttonStrip.addView(filler2);
			} else if (footer.length == 1) {
				// A lone non-Button item keeps its own layout params, and the strip drops its
				// Theme side padding.
				buttonStrip.addView(footer[0]);
				buttonStrip.setPadding(0, 0, 0, 0);
			} else {
				// Apply horizontal spacing to the footer items.
				for (int footerIndex = 0; footerIndex < footer.length; footerIndex++) {
					View footerToAdd = footer[footerIndex];

					// Spacer
					if (footerIndex != 0) {
						// A fixed-width spacer of Theme.PADDING_CONTROL_BORDER goes before each
						// item except the first, so three items give item, spacer, item, spacer,
						// item.
						TextView spacer = new TextView(context);
						spacer.setLayoutParams(new LinearLayout.LayoutParams(
								Theme.PADDING_CONTROL_BORDER,
								LayoutParams.WRAP_CONTENT, 0));
						buttonStrip.addView(spacer);
					}

					// Footer item.
					buttonStrip.addView(footerToAdd);
				}
			}
		}

		// Bottom logo.
		ImageView footerLogo = new ImageView(context);
		footerLogo.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
		footerLogo.setImageResource(R.drawable.logo_secondary_footer);
		super.addView(footerLogo);
	}

	/**
	 * Adds the view to the inside content frame rather than to the screen.
	 */
	@Override
	public void addView(View child) {
		// Only the single-argument overload is redirected; the other addView overloads still add
		// to the outer layout.
		mainPanel.addView(child);
	}

	@Override
	public void removeAllViews() {
		// Clears only the caller's content; the bars, logos, title and footer stay.
		mainPanel.removeAllViews();
	}

	@Override
	public void setBackgroundResource(int resid) {
		// Sets the scroller's background, not the whole screen's, so the chrome around it keeps
		// its drawables.
		scroller.setBackgroundResource(resid);
	}

	public void setPageTitle(int title) {
		titleText.setText(title);
	}

	public void scrollTo(final View child) {
		if (scroller != null) {
			// Any animation already running is cancelled first, so only the latest scrollTo
			// request moves the view.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread. child.getTop() is measured within the child's
					// parent, so it matches the scroll offset when the child sits directly in
					// mainPanel.
					final int target = child.getTop();
					final int current = scroller.getScrollY();
					if (target > current) {
						// max is the largest offset the content allows; reaching it or the target
						// ends the animation at the target. For example, from 0 toward 120 the
						// steps go to 50 and then 100; the next step, 150, passes 120, so the view
						// lands on 120 and the timer stops.
						int max = mainPanel.getHeight() - scroller.getHeight();
						int pos = current + ANIMATION_DISTANCE;
						if (pos >= target || pos >= max) {
							pos = target;
							timer.cancel();
							timer = null;
						}
						final int scrollToY = pos;
						// The scroll itself is posted to the UI thread, because views may only be
						// changed there.
						NfcManager.runInUiThread(new Runnable() {
							public void run() {
								scroller.scrollTo(0, scrollToY);
							}
						});
					} else if (target < current) {
						int pos = current - ANIMATION_DISTANCE;
						// Scrolling up stops at the target, or once the next step would reach the
						// top at 0.
						if (pos <= target || pos <= 0) {
							pos = target;
							timer.cancel();
							timer = null;
						}
						final int scrollToY = pos;
						NfcManager.runInUiThread(new Runnable() {
							public void run() {
								scroller.scrollTo(0, scrollToY);
							}
						});
					} else {
						timer.cancel();
						timer = null;
					}
				}
			}, ANIMATION_FRAME_PERIOD, ANIMATION_FRAME_PERIOD);
		}
	}
}
