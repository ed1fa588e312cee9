/*
 * Shows a pushed message in a dialog whose WebView loads either inline HTML (message Type 2) or a
 * URL, with an optional action button below and a close icon loaded from assets in the top-right
 * corner. The static push data must be set through setPushData before the dialog is shown. Both
 * click listeners pass that data to the TraceDialogResult held by TraceHelper: the button reports
 * a positive click and the icon a negative one, and each then dismisses the dialog. While a page
 * loads only the progress bar is visible; when it finishes, the page and icon appear, and the
 * button appears too if the message has button text. onDismiss clears the static data unless the
 * activity is changing configurations.
 */
package com.peldalix.trace;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvevex.framework.network.model.FMJocker;
import com.obvevex.util.L;
import com.peldalix.trace.model.PushData;

import java.io.IOException;
import java.io.InputStream;

/**
 * class for joker dialog
 */
@SuppressWarnings("deprecation")
public final class TraceJokerFragment extends DialogFragment {
	/**
	 * Static, so one value is shared by every instance; both click listeners read it, and
	 * onDismiss resets it.
	 */
	private static PushData mPushData = null;
	public static final String TAG = "jocker_dialog";
	/**
	 * The caller must store a serializable FMJocker under this argument key, because
	 * onCreateDialog casts whatever it finds there.
	 */
	public final static String FM_JOKER_KEY = "fm_joker";

	public static void setPushData(PushData pushData) {
		mPushData = pushData;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The message's Type, Params and Button decide what is loaded and whether the action
		// button ever appears.
		final FMJocker fmJockerMessage = (FMJocker) getArguments().getSerializable(FM_JOKER_KEY);

		FragmentActivity mActivity = TraceHelper.getInstance().getActiveActivityDelayedIfNull();
		// Computed once per dialog; at 320 dpi, 10dp becomes 320/160*10 = 20px.
		final int padding = convertDpToPixel(10.0f);
		final int closeButtonPadding = convertDpToPixel(5.0f);

		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Button button;
		// A button supplied through TraceHelper is reused so the host can style it; it is detached
		// from any previous parent first, because a view can belong to only one parent before
		// being added to the column below.
		if (TraceHelper.getInstance().getTraceDialogButton() == null) {
			button = new Button(mActivity);
		} else {
			button = TraceHelper.getInstance().getTraceDialogButton();
			final ViewGroup parent = (ViewGroup) button.getParent();
			if (parent != null)
				parent.removeView(button);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(params);

		final Button actionButton = button;
		// Positive path: sends the shared push data to the result callback, only logs when no
		// callback is set, and dismisses in both cases.
		actionButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final TraceDialogResult result = TraceHelper.getInstance().getTraceDialogResult();
				if (result != null) {
					result.onTraceDialogPositiveButtonClicked(mPushData);
				} else {
					L.e("t-race dialog result is null. Set t-race result to set butonClick events.");
				}
				dismiss();
			}
		});

		// Starts hidden; onPageFinished shows it only when the message carries non-empty button
		// text.
		actionButton.setVisibility(View.GONE);
		// Text on a reused button is replaced only when the message supplies non-empty text.
		if (fmJockerMessage.Button != null && !fmJockerMessage.Button.Text.equals(""))
			actionButton.setText(fmJockerMessage.Button.Text);

		final ProgressBar progressBar = new ProgressBar(mActivity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		progressBar.setLayoutParams(lp);

		final ImageView imageClose = new ImageView(mActivity);
		// Pins the icon to the top-right of the relative layout so it overlays the content column.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageClose.setLayoutParams(params1);
		imageClose.setVisibility(View.GONE);
		imageClose.setPadding(0, closeButtonPadding, closeButtonPadding, 0);
		imageClose.setScaleType(ImageView.ScaleType.FIT_XY);
		imageClose.setAdjustViewBounds(true);
		// Negative path, mirroring the action button but calling the negative callback.
		imageClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final TraceDialogResult result = TraceHelper.getInstance().getTraceDialogResult();
				if (result != null) {
					result.onTraceDialogNegativeButtonClicked(mPushData);
				} else {
					L.e("[TRACE] - t-race dialog result is null. Set t-race result to set buttonClick event.");
				}
				dismiss();
			}
		});

		// A missing asset only logs a warning; the icon then has no image and the dialog still
		// opens.
		try {
			AssetManager assetManager = TraceHelper.getInstance().getApplicationContext().getAssets();
			InputStream istr = assetManager.open("trace_dialog_close.png");
			Bitmap bitmap = BitmapFactory.decodeStream(istr);
			imageClose.setImageBitmap(bitmap);
		} catch (IOException e) {
			L.w("[TRACE] - Plase add close button image at Asssts folder with file name: trace_dialog_close.png" + e);
		}

		final WebView webview = new WebView(mActivity);
		// Weight 1 gives the web view the column's remaining height, and the 50dp minimum keeps it
		// from collapsing.
		LinearLayout.LayoutParams webParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.f);
		webview.setLayoutParams(webParam);
		webview.setMinimumHeight(convertDpToPixel(50));
		webview.getSettings().setBuiltInZoomControls(true);

		// setDisplayZoomControls exists from API 11; pinch zoom stays enabled while the on-screen
		// zoom buttons are hidden.
		if (Build.VERSION.SDK_INT >= 11) {
			webview.getSettings().setDisplayZoomControls(false);
		}
		webview.getSettings().setSupportZoom(true);
		webview.setWebViewClient(new WebViewClient() {

			// Returning false keeps navigation to clicked links inside this web view.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			// Every new page load, including navigation from a link, hides the content and
			// controls and shows only the spinner.
			@Override
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
				imageClose.setVisibility(View.GONE);
				webview.setVisibility(View.GONE);
				actionButton.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
				imageClose.setVisibility(View.VISIBLE);
				webview.setVisibility(View.VISIBLE);
				if (fmJockerMessage.Button != null && !fmJockerMessage.Button.Text.equals(""))
					actionButton.setVisibility(View.VISIBLE);
			}
		});

		// Stays hidden until onPageFinished, so no half-loaded page is shown.
		webview.setVisibility(View.GONE);
		// Type 2 loads the HTML_SOURCE string with a null base URL; any other type loads the
		// HTML_URL parameter.
		if (fmJockerMessage.Type == 2) {
			String html = (String) fmJockerMessage.Params.get("HTML_SOURCE");
			webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		} else {
			String url = (String) fmJockerMessage.Params.get("HTML_URL");
			webview.loadUrl(url);
		}

		// Vertical column holding the web view, the spinner and the action button, in that order.
		LinearLayout linearLayout = new LinearLayout(mActivity);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    linearLayout.setLayoutParams(params3);
	    linearLayout.setOrientation(LinearLayout.VERTICAL);
	    linearLayout.addView(webview);
	    linearLayout.addView(progressBar);
	    linearLayout.addView(actionButton);
	    
	    RelativeLayout relativeLayout = new RelativeLayout(mActivity);
	    RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    relativeLayout.setLayoutParams(params4);
	    relativeLayout.setPadding(padding, padding, padding, padding);
	    relativeLayout.addView(linearLayout);
	    // Added after the column so the close icon is drawn on top of it.
	    relativeLayout.addView(imageClose);

		dialog.setContentView(relativeLayout);
		// Tapping outside does not dismiss; the icon and the button do.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * densityDpi/160 is the scale factor, and the fraction is truncated: at 240 dpi, 5dp gives
	 * 1.5*5 = 7.5, returned as 7.
	 */
	public int convertDpToPixel(float dp) {
		DisplayMetrics metrics = TraceHelper.getInstance().getActiveActivityDelayedIfNull().getResources().getDisplayMetrics();
		float fpixels = metrics.densityDpi / 160f * dp;
		return (int) fpixels;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Cleared so a later dialog never reports the previous push data; kept over configuration changes.
		final FragmentActivity activity = getActivity();
		if (activity != null && activity.isChangingConfigurations()) {
			return;
		}
		mPushData = null;
	}
}
