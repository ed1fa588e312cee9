/*
 * Shows one place's detail screen, loaded from a single server request. newInstance stores the
 * place id and the caller's tag in the arguments; onCreateView reads them and wires the action bar
 * gift icon; onActivityCreated binds views, sends the request and shows the spinner. When
 * onResponseReceived gets id 62, rpPSPlaceDetail fills the header, images, rating, discount, phone
 * and Facebook friends, then fades the content in. The caller tag decides where onBackPressed
 * navigates, and the stored response and friends list feed the click handlers.
 */
package com.obvevex.vodafonewallet.ui.prelogin;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obvevex.customcomponents.CircularImageView;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.customcomponents.edittext.PatternUtils;
import com.obvevex.listadapters.prelogin.PSPlaceDetailPagerAdapter;
import com.obvevex.util.ArrayUtils;
import com.obvevex.util.L;
import com.obvevex.util.UIHelper;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.wclasses.requests.PSPlaceDetail;
import com.obvevex.vodafonewallet.wclasses.resp.PSPlaceDetailResp;
import com.obvevex.vodafonewallet.wclasses.resp.Vectorps_fb_friends;
import com.obvevex.vodafonewallet.wclasses.resp.ps_discount;
import com.obvevex.vodafonewallet.wclasses.resp.ps_fb_friends;
import com.obvevex.vodafonewallet.wclasses.resp.ps_image;
import com.obvevex.vodafonewallet.wclasses.resp.ps_place;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PlaceDetailFragment extends BaseFragment implements Commons.OnGiftIconClickedListener, View.OnClickListener{
	private PSPlaceDetailResp psPlaceDetailCurrent;
	private String psPlaceID;
	private ViewPager vpImages;
	private TextView tvDistance;
	private RatingBar ratingBar;
	private String mPlaceName = "";
	private View vPhone, vFacebook;
	private LinearLayout llFacebookContainer;
	/**
	 * Caps the number of friend avatars drawn; the friend count text still shows the full list
	 * size.
	 */
	public static final int FB_FRIEND_SHOW_MAX = 3;
	/**
	 * One of "BUNDLE_VALUE_CALLED_FROM_MAP", "BUNDLE_VALUE_CALLED_FROM_PRELOGIN_LIST" or any other
	 * value; onBackPressed compares against the first two.
	 */
	private String mPreviousFragment;
	private Vectorps_fb_friends mFbFriends;
	private ps_place psPlace;

	public static PlaceDetailFragment newInstance(String placeID, String fromFragment) {
		Bundle arg = new Bundle();
		arg.putString("BUNDLE_PSPLACE_ID", placeID);
		arg.putString("BUNDLE_PSPLACE_DETAIL_PREVIOUS_FRAGMENT", fromFragment);
		PlaceDetailFragment view = new PlaceDetailFragment();
		view.setArguments(arg);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		getArgumentsFromBundle();

		// The action bar's custom view tick icon is reused as the gift button and routes to
		// onGiftIconClicked.
		getSherlockActivity().getSupportActionBar().getCustomView()
				.findViewById(R.id.iv_qr_payment_success_tick)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onGiftIconClicked();
					}
				});

		return fragmentContent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setUI must run before the request is sent, because the response handler writes into the
		// views it looks up.
		setUI();
		srPsPlaceDetail();
		showProgress();
	}

	private void getArgumentsFromBundle() {
		String placeID = getArguments().getString("BUNDLE_PSPLACE_ID");
		mPreviousFragment = getArguments().getString("BUNDLE_PSPLACE_DETAIL_PREVIOUS_FRAGMENT");

		// A null id leaves psPlaceID unset; the request then falls back to place id 0.
		if (placeID != null)
			psPlaceID = placeID;

	}

	private void showProgress() {
		findViewById(R.id.v_place_detail_main_container).setVisibility(View.GONE);
		findViewById(R.id.pb_place_detail).setVisibility(View.VISIBLE);
	}

	public void setUI() {
		vpImages = (ViewPager) findViewById(R.id.viewPager);
		vPhone = findViewById(R.id.v_place_detail_phone);
		vPhone.setOnClickListener(this);
		findViewById(R.id.v_place_detail_bottom_container).setOnClickListener(this);
		vFacebook = findViewById(R.id.v_place_detail_fb);
		vFacebook.setOnClickListener(this);
		vFacebook.setVisibility(View.GONE);
		llFacebookContainer = (LinearLayout) findViewById(R.id.v_place_detail_fb_friend_container);

		tvDistance = (TextView) findViewById(R.id.tv_place_detail_distance);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar_place_detail);
		showProgress();

	}

	private void srPsPlaceDetail() {
		PSPlaceDetail req = new PSPlaceDetail();

		try {
			// A null or non-numeric id makes valueOf throw, so the request goes out with placeId
			// 0.
			req.placeId = Integer.valueOf(getPsPlaceID());
		} catch (Exception e) {
			req.placeId = 0;
		}
		// These are the coordinates that LocationUtils.getAddress saved, read as index 0 latitude
		// and index 1 longitude.
		String[] ll = AppFunctions.loadLastLocation();
        req.latitude = ll[0];
        req.longtitude = ll[1];

		WalletApp.tConnection.PSPlaceDetailResp(req, this);
	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_place_detail;
	}

	@Override
	public boolean onBackPressed() {
		// From the map, this goes back to the locations map with an empty id and the app's current
		// location as the name. From the pre-login list it opens notifications; any other caller
		// returns to the restaurant list.
		if (mPreviousFragment.equals("BUNDLE_VALUE_CALLED_FROM_MAP")) {
			Bundle arg = new Bundle();
			arg.putString("BUNDLE_PSPLACE_ID", "");
			arg.putString("BUNDLE_PSPLACE_DETAIL_PREVIOUS_FRAGMENT", "BUNDLE_VALUE_CALLED_FROM_PRELOGIN_LIST");
			arg.putString("BUNDLE_PSPLACE_NAME", WalletApp.getAppData().currentLocation);
			((MainActivity) getSherlockActivity()).onPsPlaceLocationsMapFragmentFired(arg, null);
		} else if (mPreviousFragment.equals("BUNDLE_VALUE_CALLED_FROM_PRELOGIN_LIST")) {
			mainActivity.onNotificationsFragmentFired(false);
		} else {
			mainActivity.onRestaurantListFragmentFired(MainActivity.AnimTypes.DEFAULT_BACK, true);
		}

		return false;
	}

	@Override
	public void onDestroyView() {
		mainActivity.hideGiftLayout();
		super.onDestroyView();
	}

	@Override
	public String gaScreenName() {
		return getString(R.string.ScreenNamePsPlaceDetail);
	}

	private void hideProgress(){
		View mContent = fragmentContent.findViewById(R.id.v_place_detail_main_container);
		android.view.animation.AlphaAnimation alphaAnim = new android.view.animation.AlphaAnimation(0.0f, 1.0f);
		alphaAnim.setDuration(300);
		mContent.startAnimation(alphaAnim);
		mContent.setVisibility(View.VISIBLE);
		fragmentContent.findViewById(R.id.pb_place_detail).setVisibility(View.GONE);
	}

	@Override
	public void onResponseReceived(int id, Object obj) {

		switch (id) {
		// Only response id 62 is handled; its payload is cast to PSPlaceDetailResp.
		case 62:

			rpPSPlaceDetail((PSPlaceDetailResp) obj);

			break;
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void rpPSPlaceDetail(PSPlaceDetailResp resp) {
		psPlace=resp.baseInfo;
		// A response without base info abandons this screen for the home fragment before any view
		// is filled.
		if(psPlace==null){
			mainActivity.onHomeFragmentFired(false);
			return;
		}
		setPsPlaceDetailCurrent(resp);

		// The gift layout always receives the earned count, but it is shown only when that count
		// is positive.
		mainActivity.onShowGiftLayoutWithCount(psPlace.user_earned_discount_count);
		if(psPlace.user_earned_discount_count>0) {
			mainActivity.showGiftLayout();

		}else{
			mainActivity.hideGiftLayout();
		}
		tvDistance.setText(psPlace.distance + " km");

		setps_place(resp);
		// Images are built only while the fragment still has a context. hideProgress runs either
		// way, so the spinner is always replaced.
		if (getContext() != null) {
			ArrayList<ImageView> listImageView = new ArrayList<ImageView>();

			ImageView psIV = new ImageView(getContext());
			psIV.setScaleType(ImageView.ScaleType.FIT_XY);
			if (resp.detail != null && resp.detail.images != null && resp.detail.images.size() > 0) {
				// Each URL loads into its own ImageView, so the pager has one page per image.
				for (int i = 0; i < resp.detail.images.size() ; i++) {
					String url = resp.detail.images.get(i).image_url;
					ImageView iv = new ImageView(getContext());
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					Picasso.with(getContext()).load(url).error(R.drawable.bg_restaurant_placeholder).fit().into(iv);
					listImageView.add(iv);
				}
			} else {
				// Without images, the pager gets a single page with the placeholder drawable.
				psIV.setImageResource(R.drawable.bg_restaurant_placeholder);
				listImageView.add(psIV);
			}

			PSPlaceDetailPagerAdapter adapter = new PSPlaceDetailPagerAdapter(listImageView);
			vpImages.setAdapter(adapter);
		}
		hideProgress();
	}
	public String getPsPlaceID() {
		return psPlaceID;
	}

	private void setps_place(PSPlaceDetailResp respDetail) {
		ps_place psPlace = respDetail.baseInfo;

		TextView tvTitle = (TextView) findViewById(R.id.tv_place_detail_title);
		TextView tvPercent = (TextView) findViewById(R.id.tv_place_detail_discount_percantage);
		TextView tvDesc = (TextView) findViewById(R.id.tv_place_detail_desc);


		if (psPlace != null) {
			// The score is halved and rounded half away from zero for the rating bar, so a score
			// of 7 gives 3.5 and a 4-star rating. A score of -1 or lower leaves the bar untouched.
			double scr = psPlace.score / 2.0;

			int score = round(scr);
			if( psPlace.score > -1)
			ratingBar.setRating(score);

			if (psPlace.discounts.size() > 0) {

				ps_discount discount = psPlace.discounts.elementAt(0);
				if(discount != null && !TextUtils.isEmpty(discount.discount_name)) {
					// Only the first discount is shown, with its percent sign removed, so "20%"
					// displays as "20". An empty list hides the whole percentage block.
					String discountStr = discount.discount_name.replace("%", "");
					tvPercent.setText(discountStr);
				}
			} else {
				findViewById(R.id.v_place_detail_discount_percantage).setVisibility(View.GONE);
			}

			if (psPlace.place_name != null)
				tvTitle.setText(psPlace.place_name);

			if (psPlace.description != null) {
				tvDesc.setText(psPlace.description);
			}

			TextView tvLocation = (TextView) findViewById(R.id.tv_place_detail_location);
			TextView telTV = (TextView) findViewById(R.id.tv_place_detail_phone);

			if (!TextUtils.isEmpty(respDetail.baseInfo.tel)) {
				// Spaces and parentheses are stripped before formatting into "# (###) ### ## ##".
				// The tag keeps the raw number for dialing.
				String plainTel = respDetail.baseInfo.tel.replace(" ", "").replace("(", "").replace(")", "");
				String patternedTel = PatternUtils.convertTextToPatternedText(plainTel, "# (###) ### ## ##", "#".charAt(0));
				telTV.setText(patternedTel);
				vPhone.setTag(respDetail.baseInfo.tel);
			} else {
				vPhone.setVisibility(View.GONE);
			}
			mPlaceName = respDetail.baseInfo.place_name;
			try{
				tvLocation.setText(mPlaceName);
			}catch (Exception e){
				tvLocation.setText("-");
			}

			setFBLikes(respDetail);
		}

	}

	/**
	 * Rounds half away from zero by splitting off the fractional part of the absolute value: 2.5
	 * gives 3, 2.4 gives 2, -2.5 gives -3.
	 */
	private int round(double x) {
	    int result;
	    double fs= Math.abs(x)-(int) Math.abs(x);

	    if ( fs < .5) { // absolute smaller than .5 --> round down
	        if ( x < 0)
	            result=-(int) Math.abs(x);
	        else
	            result=(int) Math.abs(x);

	    } else { //absolute greater than or equal to .5 --> round up
	        if ( x < 0)
	            result=-((int) Math.abs(x)+1);
	        else
	            result=(int) Math.abs(x)+1;
	    }
		return result;
	}

	private void setFBLikes(PSPlaceDetailResp respDetail) {
		// A missing detail is treated as having no friends.
		Vectorps_fb_friends fbFriends =  respDetail.detail != null ? respDetail.detail.fb_friends : null;
		mFbFriends =   fbFriends;

		// Old avatars are cleared on each call. Both the container and the Facebook row toggle
		// clickability together with their visibility.
		llFacebookContainer.removeAllViews();
		llFacebookContainer.setOnClickListener(this);

		if (ArrayUtils.isEmpty(fbFriends)){
			vFacebook.setVisibility(View.GONE);

			vFacebook.setClickable(false);
			llFacebookContainer.setClickable(false);
		} else {
			vFacebook.setClickable(true);
			llFacebookContainer.setClickable(true);

			vFacebook.setVisibility(View.VISIBLE);
			TextView tvDesc = (TextView) findViewById(R.id.tv_pace_detail_like_desc);
			tvDesc.setText(fbFriends.size() + " " + getWord("preLogin_facebook_lbl_point"));
			for (int i = 0; i < fbFriends.size(); i++) {
				if (i < FB_FRIEND_SHOW_MAX) {
					ps_fb_friends friend = fbFriends.get(i);

					CircularImageView iv = new CircularImageView(getSherlockActivity());
					iv.setBorderWidth(0);
					llFacebookContainer.addView(iv, new LinearLayout.LayoutParams(UIHelper.dpToPx(45), UIHelper.dpToPx(45)));
					Picasso.with(getSherlockActivity()).load(friend.profile_image.replaceFirst("^http://", "https://")).noFade().skipMemoryCache().into(iv);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.v_place_detail_bottom_container:
				// The map can open only after a response has been stored; before that, taps on the
				// bottom container do nothing.
				if (getPsPlaceDetailCurrent() != null) {
					Bundle arg =new Bundle();
					arg.putString("BUNDLE_PSPLACE_ID",psPlaceID);
					arg.putString("BUNDLE_PSPLACE_DETAIL_PREVIOUS_FRAGMENT",
							"BUNDLE_VALUE_CALLED_FROM_PSPLACE_DETAIL");
					arg.putString("BUNDLE_PSPLACE_NAME", mPlaceName);

					mainActivity.onPsPlaceLocationsMapFragmentFired(arg, getPsPlaceDetailCurrent());
				}
				break;
			case R.id.v_place_detail_phone:
				if (v.getTag() != null && !TextUtils.isEmpty(v.getTag().toString())) {
					final String telNo = v.getTag().toString();
					// A yes/no confirmation comes first; only the positive button starts an
					// ACTION_CALL to the tagged number.
					InstantAlerts.showAlert(getContext(), AppData.getWord("yakinvodafone_lbl_shopPopupAciklama"), new String[]{AppData.getWord("uyarimesaji_btn_Yes"), AppData.getWord("uyarimesaji_btn_No")},
							new Commons.OnDialogButtonPressedListener() {
								@Override
								public void onDialogButtonPressed(int which) {
									if (which == R.id.customDialogPositiveBtn) {
										Intent callIntent = new Intent(Intent.ACTION_CALL);
										callIntent.setData(Uri.parse("tel:" + telNo));

										startActivity(callIntent);
									}
								}
							}).show();
				}

				break;
			case R.id.v_place_detail_fb:
			case R.id.v_place_detail_fb_friend_container:
			// Both the Facebook row and the avatar container open the same friends dialog with the
			// list stored by setFBLikes.
			DialogFacebookFriends.Instance.init(getSherlockActivity(), mFbFriends);
			DialogFacebookFriends.Instance.show();
				break;
		}
	}

	public PSPlaceDetailResp getPsPlaceDetailCurrent() {
		return psPlaceDetailCurrent;
	}

	public void setPsPlaceDetailCurrent(PSPlaceDetailResp psGetPlacesList) {
		this.psPlaceDetailCurrent = psGetPlacesList;
	}

	@Override
	public void onGiftIconClicked() {
		showCustomGiftPopup(psPlace);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Reflection nulls the support Fragment's private mChildFragmentManager field after
			// detach. A missing or inaccessible field is rethrown as a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void showCustomGiftPopup(final ps_place psPlace) {
		if (psPlace != null) {
			try {
				final Dialog customGiftDialog = new Dialog(getContext());

				// requestWindowFeature has to run before setContentView, which Dialog requires,
				// and the window background is made transparent.
				customGiftDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				customGiftDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				customGiftDialog.setContentView(R.layout.dialog_psplace_popup);

				TextView psListGiftCountTV = (TextView) customGiftDialog.findViewById(R.id.psListGiftCountTV);
				// A zero count leaves the layout's own text in the count view.
				if (psPlace.user_earned_discount_count != 0) {
					psListGiftCountTV.setText(String.valueOf(psPlace.user_earned_discount_count));
				}

				TextView okTv = (TextView) customGiftDialog.findViewById(R.id.popupOkBTN);
				okTv.setText(AppData.getWord("ceplira_btn_basariliSonucTamam"));
				okTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customGiftDialog.dismiss();
					}
				});

				TextView view = (TextView) customGiftDialog.findViewById(R.id.popupHeaderTV);
				TextView popupDescTV = (TextView) customGiftDialog.findViewById(R.id.popupDescTV);
				popupDescTV.setText(AppData.getWord("preLogin_promotions_default_description"));

				ListView psPlaceGiftsLV = (ListView) customGiftDialog.findViewById(R.id.psPlaceGiftsLV);
				GiftPopupListAdapter mAdapter = new GiftPopupListAdapter(getContext(), psPlace);
				psPlaceGiftsLV.setAdapter(mAdapter);


				customGiftDialog.show();
			} catch (Exception e) {
				L.ex(e);
			}
		}
	}
}
