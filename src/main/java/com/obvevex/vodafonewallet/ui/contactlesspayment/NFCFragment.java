/*
 * Shows a contactless payment info screen with localized texts and two buttons: one opens an intro
 * video through an external ACTION_VIEW intent, the other opens an about dialog. If a URL was
 * passed to newInstance, a WebView loads that URL in place of the description text. The URL is
 * read only in onCreateView, so it must be set by the factory before the view is created. Pressing
 * back switches to the home fragment.
 */
package com.obvevex.vodafonewallet.ui.contactlesspayment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.obvevex.customcomponents.CustomInfoDialog;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;

public class NFCFragment extends BaseFragment implements View.OnClickListener {
	Button videoButton,aboutButton;
	TextView descTV;
	WebView mWebView;
	private CustomInfoDialog aboutDialog;
	/**
	 * Only newInstance sets this. While it stays null, the description text is shown instead of
	 * the web view.
	 */
	String url = null;
	public static NFCFragment newInstance(String url){
		NFCFragment f = new NFCFragment();
		f.url = url;
		return f;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// findViewById and fragmentContent come from BaseFragment, and they are used only after
		// this super call has run.
		super.onCreateView(inflater, container, savedInstanceState);
		videoButton = (Button) findViewById(R.id.nfcVideoButton);
		videoButton.setText(AppData.getWord("nfc_btn_tanitimVideo"));
		videoButton.setOnClickListener(this);
		aboutButton = (Button) findViewById(R.id.nfcAboutButton);
		aboutButton.setText(AppData.getWord("nfc_btn_hakkinda"));
		aboutButton.setOnClickListener(this);
		descTV = (TextView) findViewById(R.id.nfcDescTV);
		descTV.setText(AppData.getWord("nfc_lbl_aciklama"));
		mWebView = (WebView) findViewById(R.id.nfcWV);
		// Exactly one of descTV and mWebView is visible: a null url shows the text, and any other
		// value is loaded into the web view.
		if(url == null) {
			descTV.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
		} else {
			descTV.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			mWebView.loadUrl(url);
		}
		return fragmentContent;
	}
	@Override
	public int getLayoutID() {
		return R.layout.fragment_nfc;
	}
	@Override
	public void onResponseReceived(int resID, Object objResp) {
		
	}
	@Override
	public boolean onBackPressed() {
		// Always reports the back press as handled after switching to the home fragment.
		mainActivity.onHomeFragmentFired(true);
		return true;
	}
	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so the clicked view is matched by reference.
		if(v == videoButton) {
			Intent i1 = new Intent(android.content.Intent.ACTION_VIEW);
			// The video address is itself a localized word, parsed into the intent's data so
			// another app can open it.
			i1.setData(Uri.parse(AppData.getWord("nfc_lbl_tanitimVideo")));
			startActivity(i1);
		} else if(v == aboutButton) {
			// Each click builds a new dialog and keeps it in a field, so its single OK button
			// callback can dismiss it.
			aboutDialog = new CustomInfoDialog(getSherlockActivity(),0,AppData.getWord("anasayfa_btn_nfcBaslik"), AppData.getWord("nfc_lbl_hakkinda"), new String[] { AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnCustomInfoDialogButtonClickListener() {
				
				@Override
				public void onCustomInfoDialogButtonClick(int aButtonIndex) {
					aboutDialog.dismiss();
				}
			});
			aboutDialog.show();
		}
	}
	@Override
	public String gaScreenName() {
		return getString(R.string.ScreenNameNFC);
	}
}
