/*
 * Shows a screen with two notification tabs, one for incoming wallet money requests and one for
 * pay-and-share place notifications, loaded through WalletApp.tConnection with this fragment as
 * the callback. Each tab-switch method sets the tab flag and isServiceActive before sending its
 * request; onResponseReceived then fills the list for whichever tab is flagged and clears
 * isServiceActive, which re-enables the tab buttons. Tapping a wallet row opens a detail dialog
 * whose accept or decline buttons use the row index kept in selectedNotificationOrder. A
 * successful cancel reloads the wallet tab, while a tapped pay-and-share row opens the place
 * detail screen.
 */
package com.obvevex.vodafonewallet.ui;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.customcomponents.CustomInfoDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.customcomponents.NotificationDetailDialog;
import com.obvevex.listadapters.PayAndShareNotificationAdapter;
import com.obvevex.listadapters.TransferNotificationAdapter;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.wclasses.cancelRequestAmountResult;
import com.obvevex.vodafonewallet.wclasses.resp.GetNotificationResp;
import com.obvevex.vodafonewallet.wclasses.resp.PendingRequestAmount;
import com.obvevex.vodafonewallet.wclasses.resp.VectorPendingRequestAmount;
import com.obvevex.vodafonewallet.wclasses.resp.Vectorps_discount;
import com.obvevex.vodafonewallet.wclasses.resp.ps_discount;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationsFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Argument key under which newInstance stores its flag and getArgumentsFromBundle reads it
	 * back.
	 */
	private final static String BUNDLE_NOTIFICATION_TYPE = "BUNDLE_NOTIFICATION_TYPE";

	private boolean mIsOpenCuzdanBildirim;
	private TextView notificationRestTV;
	private TextView notificationWalletTV;	
	private LinearLayout noDataLL;
	private ListView lvNotifications;
	private boolean isForWalletNotifications;
	/**
	 * True while a list request is in flight; onClick ignores tab taps until onResponseReceived
	 * clears it.
	 */
	private boolean isServiceActive;
	/**
	 * Index into allRequests of the wallet row last tapped, or -1 when none is selected;
	 * doButtonAction reads it after the dialog closes.
	 */
	private int selectedNotificationOrder = -1;
	/**
	 * Debounce flag for onItemClick, cleared on a tap and set again 300 ms later.
	 */
	private  boolean mClickEnabled = true;

	/**
	 * Wallet requests from the latest response, rebuilt on each one; it also backs the wallet
	 * adapter, so list positions index straight into it.
	 */
	private ArrayList<PendingRequestAmount> allRequests;
	/**
	 * Held in a field so the button listener created with it can dismiss it.
	 */
	private CustomInfoDialog cancelInfoDialog; 
	
	public static NotificationsFragment newInstance(boolean isOpenCuzdanBildirim) {
		NotificationsFragment notificationsFragment = new NotificationsFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(BUNDLE_NOTIFICATION_TYPE, isOpenCuzdanBildirim);
		notificationsFragment.setArguments(bundle);
		return notificationsFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		getArgumentsFromBundle();
		setUI();
		// The flags are reset before the first load, and getTransferNotifications then sets the
		// wallet flag again, so the wallet tab is the one that opens.
		isForWalletNotifications = false;
		isServiceActive = true;
		getTransferNotifications();
		return fragmentContent;
	}

	private void getArgumentsFromBundle() {
        // The current field value is the default, so a missing key leaves mIsOpenCuzdanBildirim
        // unchanged (false on a new instance).
        mIsOpenCuzdanBildirim = getArguments().getBoolean(BUNDLE_NOTIFICATION_TYPE, mIsOpenCuzdanBildirim);
	}
	
	private void setUI() {

        TextView notificationsTV = (TextView) findViewById(R.id.notificationsTV);
        notificationsTV.setText(AppData.getWord("bildirimler_lbl_bosBildirimAciklama"));

		lvNotifications = (ListView) findViewById(R.id.lv_notifications);
		lvNotifications.setOnItemClickListener(this);
		
		notificationRestTV = (TextView) findViewById(R.id.tv_notification_restaurants);
		notificationWalletTV = (TextView) findViewById(R.id.tv_notification_wallet);
		noDataLL = (LinearLayout) findViewById(R.id.noDataLL);
		hideNoData();
		notificationWalletTV.setOnClickListener(this);
		notificationRestTV.setOnClickListener(this);

		setLanguages();
	}

	private void setLanguages() {
		notificationRestTV.setText(getWord("notification_from_promotions"));
		notificationWalletTV.setText(getWord("notification_from_cuzdan"));
		// The empty-state text depends on the active tab; onResponseReceived sets it again
		// whenever a loaded list turns out to be empty.
		if (isForWalletNotifications)
			((TextView) findViewById(R.id.noDataTV)).setText(getWord("notifications_no_data"));
		else{
			((TextView) findViewById(R.id.noDataTV)).setText(getWord("notification_no_promotions_error"));
		}
	}


	public void showNoData() {
		noDataLL.setVisibility(View.VISIBLE);
		lvNotifications.setVisibility(View.GONE);
	}

	public void hideNoData() {
		noDataLL.setVisibility(View.GONE);
		lvNotifications.setVisibility(View.VISIBLE);
	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_notifications;
	}

	@Override
	public boolean onBackPressed() {
		mainActivity.onHomeFragmentFired(true);
		// Clears the selection so a later dialog action cannot use a stale row index.
		selectedNotificationOrder = -1;
		return true;
	}

	@Override
	public void onResponseReceived(int msgCode, Object result) {
		// 10: notifications list, 47: cancel request amount
		if(msgCode == 10)
		{
			// Both tabs get the same response type, and the isForWalletNotifications value at
			// arrival time picks which field is read.
			final GetNotificationResp getNOTSResp = (GetNotificationResp) result;
			if(isForWalletNotifications)
			{
				allRequests = new ArrayList<PendingRequestAmount>();
				final VectorPendingRequestAmount notsIncoming = getNOTSResp.incommingRequests;

				if(notsIncoming != null)
					allRequests.addAll(notsIncoming);

				// When incommingRequests is null the old adapter stays in place, but allRequests
				// is empty, so the branch below still shows the empty state.
				if(notsIncoming != null) 
				{
					transferNotificationAdapter = new TransferNotificationAdapter(mainActivity, allRequests);
					lvNotifications.setAdapter(transferNotificationAdapter); 
				}
				
				if(allRequests.size() > 0)
					hideNoData();
				else
				{
					((TextView) findViewById(R.id.noDataTV)).setText(getWord("notifications_no_data"));
					showNoData();
				}
				
			}
			else if(!isForWalletNotifications)
			{
				final Vectorps_discount nots = getNOTSResp.payAndShareNotifications;
				if(nots != null) {
					payAndShareNotificationAdapter = new PayAndShareNotificationAdapter(mainActivity, nots);
					lvNotifications.setAdapter(payAndShareNotificationAdapter);
					if(nots.size() > 0)
						hideNoData();
					else
					{
						((TextView) findViewById(R.id.noDataTV)).setText(getWord("notification_no_promotions_error"));
						showNoData();
					}
				}
				else
					showNoData();
			}

			// Called after every list response, whichever tab it belongs to.
			mainActivity.callPendingRequest();
		}
		else if(msgCode == 47)
		{
			final cancelRequestAmountResult cancelRequest = (cancelRequestAmountResult) result;
			String msg = cancelRequest.message;

			// Code "0" counts as success; any other code only shows the server message in an
			// alert.
			if(cancelRequest.code.equalsIgnoreCase("0"))
			{
				selectedNotificationOrder = -1;

				cancelInfoDialog = new CustomInfoDialog(getSherlockActivity(), R.drawable.ic_success, AppData.getWord("bildirimler_lbl_title"), msg, new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, new Commons.OnCustomInfoDialogButtonClickListener() {
					@Override
					public void onCustomInfoDialogButtonClick(int buttonID) {
						cancelInfoDialog.dismiss();
						// Reloads the wallet tab once OK is pressed, so the cancelled request
						// leaves the list.
						getTransferNotifications();
					}
				});
				cancelInfoDialog.show();
			}
			else
			{
				InstantAlerts.showAlert(getSherlockActivity(), msg, new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null).show();
			}
		}
		// Runs for every message code, including ones not handled above, which lets the tab
		// buttons respond again.
		isServiceActive = false;
	}

	//! Performs Click event
	/*!
	 * Methods checks which view is clicked and initiate required operation\n
	 * 
	 * @param parent AdapterView: sender of event
	 * @param view View: sender of event
	 * @param position int: Index of Selected Item
	 * @param id long: Item ID
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps within 300 ms of the previous accepted tap are dropped.
		if(mClickEnabled)
		{
			mClickEnabled = false;
		if(isForWalletNotifications)
		{	
			// Stored before the null check, so doButtonAction can later read the same row; tapping
			// row 2 and accepting sends allRequests.get(2)'s amountStr, requesterMSISDN and
			// requestID.
			selectedNotificationOrder = position;
			if(allRequests.get(position) == null) return;				
			final NotificationDetailDialog addCardDialog = new NotificationDetailDialog(mainActivity, allRequests.get(position), new Commons.OnCustomInfoDialogButtonClickListener() {
				@Override
				public void onCustomInfoDialogButtonClick(int buttonID) {
					doButtonAction(buttonID);
				} 
			});
			addCardDialog.show();		
		}
		else if(!isForWalletNotifications)
		{
			// The row is read from the adapter, so its positions follow the vector given to it in
			// onResponseReceived.
			final ps_discount selectedRest = (ps_discount)payAndShareNotificationAdapter.getItem(position);
			if(selectedRest == null) return;
			
			final HashMap<String, String> mapBundlesData = new HashMap<String, String>();
			mapBundlesData.put("BUNDLE_PSPLACE_ID", String.valueOf(selectedRest.place_id));
			mapBundlesData.put("BUNDLE_PSPLACE_DETAIL_PREVIOUS_FRAGMENT", "BUNDLE_VALUE_CALLED_FROM_PRELOGIN_LIST");
			mapBundlesData.put("BUNDLE_PSPLACE_FRAGMENT_REPLACE_ANIMATION", "BUNDLE_VALUE_REPLACE_ANIMATION_MAIN_TO_DETAIL");
			mainActivity.onPlaceDetailFragmentFired(mapBundlesData);
		}
		// Re-enable clicks after a short delay
		new Handler().postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				mClickEnabled = true;
			}
		}, 300L);
		} 
	}
	 
	//! Performs the correct action according to the passed buttonId
	/*!
	 * This method is initiated by the notification detail dialog's button listener\n
	 * 
	 * @param buttonID int: Button which is clicked
	 */
	private void doButtonAction(int buttonID) 
	{
		if(buttonID == R.id.btn_notifications_dialog_accept)
			mainActivity.onSendMoneyUnchangeableFragmentFired(allRequests.get(selectedNotificationOrder).amountStr, allRequests.get(selectedNotificationOrder).requesterMSISDN, String.valueOf(allRequests.get(selectedNotificationOrder).requestID), 3);
		else if(buttonID == R.id.btn_notifications_dialog_decline)
		{
			// Decline asks for confirmation first; the negative button does nothing and the
			// positive one sends the cancel request, whose result arrives as message code 47.
			InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("bildirimler_lbl_islemCancel"), new String[] { AppData.getWord("uyarimesaji_btn_Yes"), AppData.getWord("uyarimesaji_btn_No") }, new Commons.OnDialogButtonPressedListener() {
				@Override
				public void onDialogButtonPressed(int buttonID) {
					if(buttonID == R.id.customDialogNegativeBtn) 
					{
					} 
					else if(buttonID == R.id.customDialogPositiveBtn)
					{
						// The index is read when Yes is pressed, so it relies on
						// selectedNotificationOrder still pointing at the row the dialog was
						// opened for.
						WalletApp.tConnection.cancelRequestAmount(allRequests.get(selectedNotificationOrder).requestID, NotificationsFragment.this);
					}
				}
			}).show();
		}
	}
	//! For GaScreen Name
	/*!
	 * \return String return screen name of relative fragment 
	 */
	@Override
	public String gaScreenName() {
		return getString(R.string.ScreenNameNotifications);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.tv_notification_restaurants:
			// Only switches tabs while no request is in flight, so two list responses cannot race
			// over isForWalletNotifications.
			if(!isServiceActive)
				getPayAndShareNotifications();
			break;
		case R.id.tv_notification_wallet:
			if(!isServiceActive)
			getTransferNotifications();
			break;
		}
	}

	PayAndShareNotificationAdapter payAndShareNotificationAdapter;
	TransferNotificationAdapter transferNotificationAdapter;

	@TargetApi(16)
	private void getTransferNotifications() 
	{
		// Set before the request so repeated tab taps are ignored until onResponseReceived clears
		// it.
		isServiceActive = true;
		//SET BUTTON STATES
		if (Build.VERSION.SDK_INT < 16) {
			notificationRestTV.setBackgroundResource(R.drawable.map_selector_button_bg_passive);
			notificationWalletTV.setBackgroundResource(R.drawable.map_selector_button_bg_active);
		}else {
			notificationRestTV.setBackgroundResource(R.drawable.map_selector_button_bg_passive);
			notificationWalletTV.setBackgroundResource(R.drawable.map_selector_button_bg_active);
		}

		notificationWalletTV.setTextColor(getActivity().getResources().getColor(R.color.white_color));
		notificationRestTV.setTextColor(Color.parseColor("#000000"));

		// Must be true before the response arrives, since onResponseReceived reads it to choose
		// the wallet branch.
		isForWalletNotifications = true;
		
		// Argument 2 loads wallet requests and argument 1 pay-and-share notifications; both
		// answers come back as message code 10.
		WalletApp.tConnection.getPendingRequestsCall(2, this); 
	}

	@TargetApi(16)
	private void getPayAndShareNotifications() 
	{
		isServiceActive = true;
		isForWalletNotifications = false;

		//SET BUTTON STATES
		if (Build.VERSION.SDK_INT < 16) {
			// Below API 16 the drawable is loaded first and passed to setBackgroundDrawable, while
			// newer devices pass the resource ID directly.
			notificationRestTV.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.map_selector_button_bg_active));
			notificationWalletTV.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.map_selector_button_bg_passive));
		}else {
			notificationRestTV.setBackgroundResource(R.drawable.map_selector_button_bg_active);
			notificationWalletTV.setBackgroundResource(R.drawable.map_selector_button_bg_passive);
		}

		notificationRestTV.setTextColor(getActivity().getResources().getColor(R.color.white_color));
		notificationWalletTV.setTextColor(Color.parseColor("#000000"));

		WalletApp.tConnection.getPendingRequestsCall(1, this); 
	}
}
