/*
 * Shows a map screen with either restaurant pins fetched for the visible map area or store pins
 * fetched around the user's position, and a bottom balloon for the tapped pin. Creating the view
 * shows a loading dialog and checks location settings through MainActivity's Google API client.
 * Once the settings pass, it finds a location, sets up the map and moves the camera. Location
 * updates arrive as LocationModel events between onStart and onStop, and camera moves start a
 * debounced server request for the selected tab, whose reply reaches onResponseReceived and
 * replaces or adds markers. Marker taps fill the balloon, which leads to place details, directions
 * or a call prompt; when opened from a place detail screen the map centres on that single place
 * from the arguments.
 */
package com.obvevex.vodafonewallet.ui.prelogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.util.L;
import com.obvevex.util.THelper;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TraceUtils;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.wclasses.getPoiResult;
import com.obvevex.vodafonewallet.wclasses.requests.PSPlaceGetPoiRequest;
import com.obvevex.vodafonewallet.wclasses.requests.PSPlaceLocations;
import com.obvevex.vodafonewallet.wclasses.resp.PSPlaceLocationsResp;
import com.obvevex.vodafonewallet.wclasses.resp.ps_place_location;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The fragment is itself the listener for map clicks, marker clicks, info windows, camera changes
 * and view clicks; setUpMap wires the map listeners and setUI and showTopBar wire the view ones.
 */
public class RestaurantLocationsMapFragment extends BaseFragment implements GoogleMap.OnMapClickListener,
		GoogleMap.OnMarkerClickListener, View.OnClickListener, GoogleMap.OnInfoWindowClickListener,
		GoogleMap.OnCameraChangeListener {

	/**
	 * mMap stays null until setUpMapIfNeeded obtains it from the MapView, which happens only after
	 * the location settings check succeeds.
	 */
	private GoogleMap mMap;
	private MapView mMapView;
	/**
	 * mLocation is the latest known user position; mOldLocation holds the previous event's
	 * position so isLocationChanged can compare the two.
	 */
	private Location mLocation, mOldLocation;
	private TextView tvLocationRestaurans, tvLocationNearestVodafone, tvLocation;

	/**
	 * psPlaceLastObj is the place passed in when opened from a detail screen; psPlaceLastSelected
	 * is the place whose balloon is showing, read for details and directions.
	 */
	private RestaurantParsable psPlaceLastObj, psPlaceLastSelected;

	/**
	 * BUNDLE DATA
	 */
	private String mPreviousFragment = "BUNDLE_VALUE_CALLED_FROM_PRELOGIN_LIST";
	/**
	 * mPlaceID and mLocationText are replaced from the arguments in getArgumentsFromBundle;
	 * mPlaceID is handed back when returning to the detail screen, and a non-empty mLocationText
	 * becomes the first location label.
	 */
	private String mPlaceID = "";
	private String mLocationText = null;
	/**
	 * Sent as resetSendedList in the restaurant request; it is true on view creation and on
	 * switching back to restaurants, and false once any restaurant reply has been handled.
	 */
	private Boolean mResetSendedList = false;
	private Dialog mDialog;

	/**
	 * mIsCamAnimatedToLoc marks the first automatic camera move made by a location event;
	 * mIsCamCalledAnyTime is set by every changeCamera call, so a location event moves the camera
	 * automatically only while both are false.
	 */
	private boolean mIsCamAnimatedToLoc = false, mIsCamCalledAnyTime = false;
	private boolean mIsCalledFromPsDetail;
	/**
	 * Cleared after the detail place pin is first drawn, so later location events no longer take
	 * the first branch in onEvent.
	 */
	private boolean mIsNeedToAddMarkerFroDetail = true;
	/**
	 * Marks the active selector tab; it picks which request the camera timer sends and stops
	 * repeated taps on the same tab from reloading.
	 */
	private boolean restTabSelected = true;

	/**
	 * isforVodafoneStores follows the selected tab and drives balloon taps; isForStores follows
	 * the type of the last handled server reply and drives how marker taps are read.
	 */
	private boolean isforVodafoneStores, isForStores;

	/*
	 * Location Service
	 */
	private LocationRequest mLocationRequest;
	/**
	 * telno holds the number of the last tapped store marker that had one; hasStrorePhoneNumber
	 * says whether the last tapped store marker had a number at all.
	 */
	private String telno;
	private boolean hasStrorePhoneNumber;
	/**
	 * Maps a marker id to the store phone number given when that marker was drawn; it is cleared
	 * together with the map on each successful store reply.
	 */
	private final HashMap<String, String> mStoreTelNos = new HashMap<String, String>();

	/**
	 * The arguments are read in getArgumentsFromBundle (previous screen, place id, place name)
	 * and, in detail mode, in onCreateView for the place object.
	 */
	public static RestaurantLocationsMapFragment newInstance(Bundle mapBundlesData) {
		RestaurantLocationsMapFragment f = new RestaurantLocationsMapFragment();
		f.setArguments(mapBundlesData);
		return f;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The loading dialog stays up until a location is known: showCurrentLocation or a
		// location-changed event dismisses it, and a cancelled settings prompt dismisses it before
		// going home.
		mDialog = InstantAlerts.showLoadingOnTop(getSherlockActivity(), WalletApp.fetchWord("loading_"));
		mDialog.show();
		// Starts the asynchronous settings check; its success path reaches
		// setLocationServiceSettings, which relies on the arguments and views prepared below.
		_checkLocationSettings(false);

		L.e("LocationUtils", "_checkLocationSettings");
		getSherlockActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mapCreate(savedInstanceState);
			}
		});

		/**
		 * GET BUNDLE DATA
		 */
		getArgumentsFromBundle();

		/**
		 * CHECK CALLED FROM PSPLACEDETAILFRAGMENT
		 */
		mIsCalledFromPsDetail = controllerCalledFromDetail(mPreviousFragment);

		// setUI reads mIsCalledFromPsDetail and mLocationText, so it has to follow the argument
		// parsing above.
		setUI();
		L.e("ONCREATEVIEW");
		mapCreate(savedInstanceState);

		// Makes the first restaurant request ask for a fresh list.
		mResetSendedList = true;

		// The detail place is read only in that mode; once it is set, changeCameraMyLocaton
		// centres on it instead of on the user.
		if (mIsCalledFromPsDetail) {

			psPlaceLastObj = (RestaurantParsable) getArguments().getParcelable("BUNDLE_PSPLACE_OBJECT");
		}

		// Both store flags start false, so restaurant behaviour applies until the user switches
		// tabs or a store reply arrives.
		isforVodafoneStores = false;
		isForStores = false;

		return fragmentContent;
	}

	/**
	 * LOCATION SERVICE CALLBACK
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResultFired(int requestCode, int resultCode, Intent data) {
		super.onActivityResultFired(requestCode, resultCode, data);

		// Only the result code is checked. RESULT_OK after the settings prompt runs the location
		// setup again and posts a status-8 LocationModel, which falls to the default branch of
		// this fragment's onEvent; RESULT_CANCELED leaves the map for the home screen.
		switch (resultCode) {
		case Activity.RESULT_OK:
			setLocationServiceSettings();
			EventBus.getDefault().post(new LocationModel(8, null));
			break;
		case Activity.RESULT_CANCELED:
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mainActivity.onHomeFragmentFired(true);
			break;
		default:
			break;
		}
	}

	private void getArgumentsFromBundle() {
		Bundle args = getArguments();
		// The same three values are read again in setLocationServiceSettings.
		mPreviousFragment = args.getString("BUNDLE_PSPLACE_DETAIL_PREVIOUS_FRAGMENT");
		mPlaceID = args.getString("BUNDLE_PSPLACE_ID");
		mLocationText = args.getString("BUNDLE_PSPLACE_NAME");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvevex.vodafonewallet.BaseFragment#onAnimationEnded()
	 */
	@Override
	protected void onAnimationEnded() {
		// The top bar is hidden while the fragment transition runs and fades in over 400 ms
		// afterwards.
		showTopBar();
		super.onAnimationEnded();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvevex.vodafonewallet.BaseFragment#onAnimationStarted()
	 */
	@Override
	protected void onAnimationStarted() {
		hideTopBar();
		super.onAnimationStarted();
	}

	public void hideTopBar() {

		((RelativeLayout) findViewById(R.id.psPlaceLocationsTopMenuRL)).setVisibility(View.GONE);
	}

	public void showTopBar() {

		RelativeLayout v = (RelativeLayout) findViewById(R.id.psPlaceLocationsTopMenuRL);
		AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setDuration(400);
		v.startAnimation(alphaAnim);
		v.setVisibility(View.VISIBLE);
		// Taps on the bar go to onBackPressed through onClick, so the bar acts as the back
		// control.
		v.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	private boolean controllerCalledFromDetail(String calledFromStr) {
		boolean z = false;
		try {
			// A null argument throws here and the catch turns it into false, so only the exact
			// detail marker string turns on detail mode.
			z = (calledFromStr.equals("BUNDLE_VALUE_CALLED_FROM_PSPLACE_DETAIL"));
		} catch (Exception e) {
		}

		return z;
	}

	/**
	 * Adds the detail place pin with the place's JSON as snippet, so marker taps can rebuild it.
	 * It then fits the zoom to the place and, when known, the user's location with 200 padding,
	 * and opens the balloon for the place. It needs psPlaceLastObj set and does nothing until the
	 * map exists.
	 */
	private void doIsCalledFromPsDetail() {

		if (mMap != null) {
			ArrayList<LatLng> listLatLng = new ArrayList<LatLng>();

			LatLng ltLonPsPlace = new LatLng(getPsPlaceLastObj().latitute, getPsPlaceLastObj().longitude);

			if (mLocation != null) {
				LatLng ltLngLocation = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
				listLatLng.add(ltLngLocation);
			}

			listLatLng.add(ltLonPsPlace);

			mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin))
					.position(new LatLng(getPsPlaceLastObj().latitute, getPsPlaceLastObj().longitude))
					.title(psPlaceLastObj.place_name).snippet(new Gson().toJson(getPsPlaceLastObj())));

			mIsNeedToAddMarkerFroDetail = false;

			// With no location only the place is in the list, so the fit centres on that single
			// point.
			THelper.fitToMarkersZoomLevel(null, listLatLng, mMap, 200);
			setBotttomBarForRestaurant(getPsPlaceLastObj());
			showBallonBottom();
		}
	}

	/**
	 * Records the place as the current selection, which doBallonInfo and doBallonDirection read,
	 * and shows the direction arrow that store taps hide.
	 */
	private void setBotttomBarForRestaurant(RestaurantParsable place) {
		TextView tvName = (TextView) findViewById(R.id.tv_place_balloon_name);
		TextView tvAddr = (TextView) findViewById(R.id.tv_place_balloon_address);

		setPsPlaceLastSelected(place);

		setInfoWindowForDetail(place, tvName, tvAddr);
		findViewById(R.id.iv_place_balloon_direction_arrow).setVisibility(View.VISIBLE);

	}

	/**
	 * MAİN CALL PSPLACELOCATİONS REQUEST
	 */
	private void srPsPlaceLocations() {
		// Both the map and a location are needed; if either is missing nothing is sent, and the
		// camera timer calls this again on the next camera move.
		if (mMap != null && mLocation != null) {
			// The visible region goes out as two corners, northeast as firstPoint and southwest as
			// secondPoint, all as strings. For example, a view from 40.9,28.9 to 41.1,29.1 gives
			// firstPoint "41.1","29.1" and secondPoint "40.9","28.9".
			LatLngBounds curScreen = mMap.getProjection().getVisibleRegion().latLngBounds;
			String l1lat = String.valueOf(curScreen.northeast.latitude), l1lon = String
					.valueOf(curScreen.northeast.longitude),

			l2lat = String.valueOf(curScreen.southwest.latitude), l2lon = String.valueOf(curScreen.southwest.longitude);

			String curlat = String.valueOf(mLocation.getLatitude()), curlon = String.valueOf(mLocation.getLongitude());

			PSPlaceLocations req = new PSPlaceLocations();

			req.currentLocation = new com.obvevex.vodafonewallet.wclasses.requests.Location();
			req.currentLocation.setLatitude(curlat);
			req.currentLocation.setLongitude(curlon);

			req.firstPoint = new com.obvevex.vodafonewallet.wclasses.requests.Location();
			req.firstPoint.setLatitude(l1lat);
			req.firstPoint.setLongitude(l1lon);

			req.secondPoint = new com.obvevex.vodafonewallet.wclasses.requests.Location();
			req.secondPoint.setLatitude(l2lat);
			req.secondPoint.setLongitude(l2lon);

			req.categoryId = 1;
			req.resetSendedList = mResetSendedList;

			/**
			 * CREATE PSPLACELOCATIONS REQ.
			 */
			WalletApp.tConnection.PSPlaceLocationsResp(req, this);
		}
	}

	private void srPsVodafoneStoresLocation() {
		if (mMap != null && mLocation != null) {
			// The store request is centred on the user's position with the fixed radius string
			// "10", not on the visible region, so panning away from the user asks for the same
			// area again.
			PSPlaceGetPoiRequest req = new PSPlaceGetPoiRequest();
			req.latitude = String.valueOf(mLocation.getLatitude());
			req.longutude = String.valueOf(mLocation.getLongitude());
			req.radius = String.valueOf(10);

			WalletApp.tConnection.getPoi(req, this);
		}
	}

	private void setUI() {
		findViewById(R.id.iv_place_balloon_info).setOnClickListener(this);
		findViewById(R.id.iv_place_balloon_direction_arrow).setOnClickListener(this);

		tvLocationRestaurans = (TextView) findViewById(R.id.psLocationRestauransTV);
		tvLocationNearestVodafone = (TextView) findViewById(R.id.psLocationNearestVodafoneTV);

		tvLocation = (TextView) findViewById(R.id.psPlaceLocationslocationTV);

		// The place name from the arguments is shown when given; otherwise a finding-location text
		// stays until a location event supplies the shared location string.
		if (!TextUtils.isEmpty(mLocationText)) {
			tvLocation.setText(mLocationText);
		} else {
			tvLocation.setText(getWord("location_finding"));
		}

		tvLocationNearestVodafone.setOnClickListener(this);
		tvLocationRestaurans.setOnClickListener(this);

		findViewById(R.id.psPlaceLocationMyLocationIV).setOnClickListener(this);

		LinearLayout psPlaceLocationSelectorLL = (LinearLayout) findViewById(R.id.psPlaceLocationSelectorLL);

		// From a detail screen the tab selector is made INVISIBLE, so it still takes up its space,
		// and the header icon shows a restaurant instead of a map.
		if (mIsCalledFromPsDetail) {
			psPlaceLocationSelectorLL.setVisibility(View.INVISIBLE);
			((ImageView) findViewById(R.id.psPlaceLocationsMapIconIV)).setImageResource(R.drawable.ic_restaurant);

		} else {
			((ImageView) findViewById(R.id.psPlaceLocationsMapIconIV)).setImageResource(R.drawable.ic_map);

		}

		tvLocationRestaurans.setText(AppData.getWord("preLogin_restaurants"));
		tvLocationNearestVodafone.setText(AppData.getWord("anasayfa_btn_altmenuEnYakinBaslik"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvevex.vodafonewallet.BaseFragment#getLayoutID()
	 */
	@Override
	public int getLayoutID() {
		return R.layout.fragment_psplace_locations_map;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvevex.vodafonewallet.BaseFragment#onBackPressed()
	 */
	@Override
	public boolean onBackPressed() {
		// Routes back according to where the screen was opened from. On the detail route it passes
		// the place id and gives the restaurant list as the detail screen's previous screen; any
		// other value navigates nowhere.
		if (mPreviousFragment.equals("BUNDLE_VALUE_CALLED_FROM_PRELOGIN_LIST")) {
			mainActivity.onHomeFragmentFired(true, MainActivity.AnimTypes.ANIM_OPEN_FROM_TOP);
		} else if (mPreviousFragment.equals("BUNDLE_VALUE_CALLED_FROM_PSPLACE_DETAIL")) {

			HashMap<String, String> mapBundlesData = new HashMap<String, String>();
			mapBundlesData.put("BUNDLE_PSPLACE_ID", mPlaceID);
			mapBundlesData.put("BUNDLE_PSPLACE_DETAIL_PREVIOUS_FRAGMENT",
					"BUNDLE_VALUE_PREVIOUS_RESTAURANT_LIST");
			mapBundlesData.put("BUNDLE_PSPLACE_FRAGMENT_REPLACE_ANIMATION",
					"BUNDLE_VALUE_REPLACE_ANIMATION_MAP_TO_DETAIL");

			mainActivity.onPlaceDetailFragmentFired(mapBundlesData);
		} else if (mPreviousFragment.equals("BUNDLE_VALUE_PREVIOUS_RESTAURANT_LIST")) {
			mainActivity.onRestaurantListFragmentFired(MainActivity.AnimTypes.ANIM_OPEN_FROM_TOP, true);
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.
	 * Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Forwarding to the MapView here, in onPause and in onDestroy depends on the app's GPS
		// flag, while onResume and onLowMemory forward without it.
		if (WalletApp.getAppData().isGPSEnabled) {
			mMapView.onSaveInstanceState(outState);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvevex.vodafonewallet.BaseFragment#onResponseReceived(int, java.lang.Object)
	 */
	@Override
	public void onResponseReceived(int code, Object objResp) {

		// Replies that arrive after another fragment has taken frame_main are dropped.
		if (isCurrentFragment()) {

			switch (code) {
			// isForStores records which kind of marker is now on the map, so onMarkerClick reads
			// snippets as plain text for stores or as JSON for restaurants.
			case 63:
				isForStores = false;
				rpPSPlaceLocations((PSPlaceLocationsResp) objResp);
				break;
			case 40:
				isForStores = true;
				rpPSPVodafoneStoreResponse((getPoiResult) objResp);

				break;

			default:
				break;
			}
		}
	}

	private void rpPSPVodafoneStoreResponse(getPoiResult poiResult) {

		// A code of "0" means success; any other code shows the server's message in an alert and
		// leaves the map as it was.
		if (poiResult.code.equalsIgnoreCase("0")) {
			// Store results replace everything on the map, restaurant pins included, and the phone
			// lookup is rebuilt at the same time.
			mMap.clear();
			mStoreTelNos.clear();

			for (int i = 0; i < poiResult.poiInfo.size(); i++) {

				String snippet;
				// The snippet is the address alone when the phone field is empty, otherwise phone
				// P and address A give "P - A"; the number is also stored by marker id, so the
				// call prompt never parses the snippet.
				if (poiResult.poiInfo.get(i).telNo.equals("")) {
					snippet = poiResult.poiInfo.get(i).address;
				} else {
					snippet = poiResult.poiInfo.get(i).telNo + " - " + poiResult.poiInfo.get(i).address;
				}

				Marker storeMarker = mMap.addMarker(
						new MarkerOptions().position(new LatLng(Double.parseDouble(poiResult.poiInfo.get(i).lotitude),
								Double.parseDouble(poiResult.poiInfo.get(i).latitude))).title(poiResult.poiInfo.get(i).placeName)
								.snippet(snippet)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_vodafone_xsmall)));
				if (!poiResult.poiInfo.get(i).telNo.equals("")) {
					mStoreTelNos.put(storeMarker.getId(), poiResult.poiInfo.get(i).telNo);
				}

				mMap.setOnInfoWindowClickListener(this);
			}

		} else {
			InstantAlerts
					.showAlert(getContext(), poiResult.message,
							new String[] { AppData
									.getWord("uyarimesaji_btn_Ok") }, null)
					.show();
		}
	}

	/**
	 * PSPLACELOCATIONSRESP PROCESS
	 * 
	 * @param objResp
	 */
	private void rpPSPlaceLocations(PSPlaceLocationsResp objResp) {
		// Cleared even for a null reply, so later camera-driven requests send resetSendedList
		// false until a tab switch sets it again.
		mResetSendedList = false;

		if (objResp != null) {

			if (objResp.placeLocations != null) {

				// The server decides whether old pins go; otherwise new pins are added to those
				// already drawn for earlier viewports.
				if (objResp.clearOldPins) {
					mMap.clear();
				}

				Gson gson = new Gson();

				for (ps_place_location psloc : objResp.placeLocations) {
					// Each pin keeps its place as JSON in the snippet, which onMarkerClick
					// deserializes into the balloon and the selection.
					mMap.addMarker(
							new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin))
									.position(new LatLng(psloc.location.latitude, psloc.location.longitude))
									.title(psloc.place_name).snippet(gson.toJson(createPsPlaceParcableObj(psloc))));
				}
			}
		}
	}

	/**
	 * Only id, name, coordinates and address come from the server object; the third to fifth
	 * constructor arguments are fixed to "0", 0 and "0".
	 */
	public RestaurantParsable createPsPlaceParcableObj(ps_place_location psPlaceLoc) {
		return new RestaurantParsable(psPlaceLoc.place_id, psPlaceLoc.place_name, String.valueOf(0), 0,
				String.valueOf(0), psPlaceLoc.location.latitude, psPlaceLoc.location.longitude, psPlaceLoc.adress);
	}

	/**
	 * Works the same way as doLocationChanged: in detail mode it redraws the detail place,
	 * otherwise it moves the camera to the user unless the first automatic move has already
	 * happened.
	 */
	private void doLocationFirstCaught() {
		if (mIsCalledFromPsDetail) {
			doIsCalledFromPsDetail();
		} else {
			if (!mIsCamAnimatedToLoc) {
				changeCameraMyLocaton(callBackCamera);
			}
		}
	}

	private void doLocationChanged() {
		if (mIsCalledFromPsDetail) {
			doIsCalledFromPsDetail();

		} else {
			if (!mIsCamAnimatedToLoc) {
				changeCameraMyLocaton(callBackCamera);

			}
		}
	}

	/**
	 * Marks that code has moved the camera, which stops onEvent's first-location move; only
	 * animated moves report to the callback.
	 */
	public void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback, boolean isAnimated) {
		mIsCamCalledAnyTime = true;

		if (isAnimated) {
			mMap.animateCamera(update, callback);
		} else {
			mMap.moveCamera(update);
		}
	}

	public RestaurantParsable getPsPlaceLastObj() {
		return psPlaceLastObj;
	}

	/**
	 * The built-in location dot stays on but its button is hidden; the screen's own location icon
	 * calls showCurrentLocation instead.
	 */
	private void setUpMap() {
		mMap.setMyLocationEnabled(true);
		mMap.setOnMarkerClickListener(this);
		mMap.setOnMapClickListener(this);
		mMap.setOnCameraChangeListener(this);

		mMap.getUiSettings().setMyLocationButtonEnabled(false);
	}

	/**
	 * Takes effect once: after mMap is obtained, later calls do nothing. If getMap returns null,
	 * setup is tried again on the next call from setLocationServiceSettings.
	 */
	private void setUpMapIfNeeded() {

		if (mMap == null) {
			mMap = ((MapView) findViewById(R.id.psPlaceLocationsMapView)).getMap();

			if (mMap != null) {

				if (mIsCalledFromPsDetail) {
					// Padding shrinks the area the camera centres and fits into, measured in
					// pixels; detail mode reserves 200 top and bottom.
					mMap.setPadding(0, 200, 0, 200);
				} else {
					mMap.setPadding(0, 10, 0, 10);
				}
				setUpMap();

				changeCameraMyLocaton(callBackCamera);
			}
		}
	}

	/**
	 * Does nothing on finish or cancel, so camera moves have no follow-up step.
	 */
	private GoogleMap.CancelableCallback callBackCamera = new GoogleMap.CancelableCallback() {

		@Override
		public void onFinish() {
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * Prefers the detail place over the user's location, both at zoom 15; with neither known
	 * nothing moves. Any exception, such as one from a null map, is logged and swallowed.
	 */
	private void changeCameraMyLocaton(GoogleMap.CancelableCallback callback) {
		try {
			if (psPlaceLastObj != null) {
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
						new LatLng(psPlaceLastObj.latitute, psPlaceLastObj.longitude), 15);
				changeCamera(cameraUpdate, callback, true);
				// Also draws the detail place pin and opens its balloon.
				doIsCalledFromPsDetail();
			} else {
				if (mLocation != null) {
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
							new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), 15);
					changeCamera(cameraUpdate, callback, true);
				}
			}
		} catch (Exception e) {
			L.ex(e);
		}
	}

	/**
	 * @param savedInstanceState
	 */
	private void mapCreate(Bundle savedInstanceState) {
		try {
			// Maps must be initialized before the camera and bitmap factories are used; a failure
			// here is only logged.
			MapsInitializer.initialize(getSherlockActivity());
		} catch (Exception e) {
			L.ex(e);
		}

		mMapView = (MapView) findViewById(R.id.psPlaceLocationsMapView);
		// The saved state goes to the MapView, which must receive onCreate before onResume and the
		// other forwarded lifecycle calls.
		mMapView.onCreate(savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvevex.vodafonewallet.BaseFragment#gaScreenName()
	 */
	@Override
	public String gaScreenName() {
		return getString(R.string.ScreenNamePSPlaceLocationMapFragment);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		mainActivity.getSlideMenu().setTouchModeAbove(0);
		if (WalletApp.getAppData().isGPSEnabled) {
			mMapView.onPause();
		}
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Markers are cleared before the MapView is destroyed, under the same GPS flag as
		// onSaveInstanceState and onPause.
		if (WalletApp.getAppData().isGPSEnabled) {
			clearMap();
			mMapView.onDestroy();
		}
		super.onDestroy();

	}

	private void clearMap() {

		if (mMap != null) {
			mMap.clear();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		mainActivity.getSlideMenu().setTouchModeAbove(0);

		mMapView.onResume();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onLowMemory()
	 */
	@Override
	public void onLowMemory() {
		clearMap();
		super.onLowMemory();
		mMapView.onLowMemory();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		clearMap();
		super.onDestroyView();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.android.gms.maps.GoogleMap.OnMapClickListener#onMapClick(com
	 * .google.android.gms.maps.model.LatLng)
	 */
	@Override
	public void onMapClick(LatLng point) {
		// Tapping empty map closes the balloon and gives the bottom padding back to the map.
		hideBallonBottom();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.android.gms.maps.GoogleMap.OnMarkerClickListener#onMarkerClick
	 * (com.google.android.gms.maps.model.Marker)
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {

		// The branch follows the last reply type rather than the selected tab, so a store marker
		// is read as plain text and a restaurant marker as JSON.
		if (isForStores) {
			String snippet = marker.getSnippet();
			String title = marker.getTitle();

			TextView tvName = (TextView) findViewById(R.id.tv_place_balloon_name);
			TextView tvAddr = (TextView) findViewById(R.id.tv_place_balloon_address);

			if (title != null) {
				tvName.setText(title);
			}
			
			// For store markers the snippet is the display text built in
			// rpPSPVodafoneStoreResponse.
			if (snippet != null) {
				tvAddr.setText(snippet);

				// The number is looked up from the store's own phone field recorded when the
				// marker was added.
				String storeTel = mStoreTelNos.get(marker.getId());
				if (storeTel != null) {
					this.telno = storeTel;
					hasStrorePhoneNumber = true;
				} else {
					hasStrorePhoneNumber = false;
				}

			}
			
			// Directions are offered only for restaurants, so the arrow is hidden for stores.
			findViewById(R.id.iv_place_balloon_direction_arrow).setVisibility(View.GONE);
			showBallonBottom();

		} else {
			
			// The snippet JSON is turned back into the place, which then becomes
			// psPlaceLastSelected.
			setBotttomBarForRestaurant(new Gson().fromJson(marker.getSnippet(), RestaurantParsable.class));
			showBallonBottom();
		}

		// Returning true consumes the tap, so the map's own info window and camera move do not
		// happen.
		return true;

	}

	/**
	 * 
	 * @param psPlaceParc
	 * @param tvName
	 * @param tvAddr
	 */
	private void setInfoWindowForDetail(final RestaurantParsable psPlaceParc, TextView tvName, TextView tvAddr) {
		tvName.setText(psPlaceParc.place_name);

		if (psPlaceParc.address != null) {
			tvAddr.setText(psPlaceParc.address);
		} else {
			tvAddr.setVisibility(View.GONE);

		}
	}

	public void showBallonBottom() {
		findViewById(R.id.psPlaceLocationCustomBallonLL).setVisibility(View.VISIBLE);
		findViewById(R.id.v_place_balloon_container).setOnClickListener(this);
		if (mMap != null) {
			if (mIsCalledFromPsDetail) {
				mMap.setPadding(0, 80, 0, 90);
			} else {
				mMap.setPadding(0, 10, 0, 90);
			}
		}
	}

	public void hideBallonBottom() {
		findViewById(R.id.psPlaceLocationCustomBallonLL).setVisibility(View.GONE);
		
		if (mMap != null) {
			if (mIsCalledFromPsDetail) {
				mMap.setPadding(0, 80, 0, 10);
			} else {
				mMap.setPadding(0, 10, 0, 10);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.psPlaceLocationsTopMenuRL: {
			onBackPressed();
			break;
		}
		// Each tab reacts only when it is not already selected; the choice also decides which
		// request the camera timer sends.
		case R.id.psLocationRestauransTV:
			if (!restTabSelected) {
				restTabSelected = true;
				callService(true);
			}
			break;

		case R.id.psLocationNearestVodafoneTV:
			if (restTabSelected) {
				restTabSelected = false;
				callService(false);
				TraceUtils.addTag(getString(R.string.trace_key_viewed_nearest_vodafone));

			}
			break;

		case R.id.psPlaceLocationMyLocationIV:
			showCurrentLocation();
			break;

		// The info icon falls through to the balloon case, so both lead to the same action: the
		// call prompt on the store tab, place details otherwise.
		case R.id.iv_place_balloon_info:

		case R.id.v_place_balloon_container:

			if (isforVodafoneStores) {
				showCallPopUp();
			} else {
				doBallonInfo();
			}
			break;

		case R.id.iv_place_balloon_direction_arrow:
			doBallonDirection();
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the chosen tab and keeps the tab buttons disabled for 200 ms, so a quick second tap
	 * cannot start another load.
	 */
	private void callService(boolean isForRestaurants) {

		final LinearLayout container = ((LinearLayout) findViewById(R.id.psPlaceLocationSelectorLL));
		for (int i = 0; i < container.getChildCount(); i++) {

			container.getChildAt(i).setEnabled(false);
		}
		hideBallonBottom();
		if (isForRestaurants)
			showRestaurantsOnMap();
		else
			showNearestVodafonesOnMap();

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				for (int i = 0; i < container.getChildCount(); i++) {
					container.getChildAt(i).setEnabled(true);
				}
			}
		}, 200);

	}

	/**
	 * Shows the user's position at zoom 15 and closes the loading dialog once a location exists;
	 * with no location, the exception from reading its latitude is logged and the dialog stays.
	 */
	private void showCurrentLocation() {
		try {
			L.e("MAPS", "showCurrentLocation");
			mMap.setMyLocationEnabled(true);

			if (mDialog.isShowing() && mLocation != null)
				mDialog.dismiss();

			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
					new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), 15);
			mMap.animateCamera(cameraUpdate);

		} catch (Exception e) {
			L.ex(e);
		}
	}

	/**
	 * Swaps the tab styles, clears all pins and asks for a fresh restaurant list for the visible
	 * area.
	 */
	private void showRestaurantsOnMap() {
		tvLocationNearestVodafone.setBackgroundResource(R.drawable.map_selector_button_bg_passive);
		tvLocationRestaurans.setBackgroundResource(R.drawable.map_selector_button_bg_active);

		tvLocationRestaurans.setTextColor(getActivity().getResources().getColor(R.color.white_color));
		tvLocationNearestVodafone.setTextColor(Color.parseColor("#000000"));

		if (mMap != null) {
			mMap.clear();
		}
		isforVodafoneStores = false;

		mResetSendedList = true;

		srPsPlaceLocations();
	}

	/**
	 * Swaps the tab styles, clears all pins and asks for stores around the user; isForStores
	 * changes only when the reply arrives.
	 */
	private void showNearestVodafonesOnMap() {
		tvLocationNearestVodafone.setBackgroundResource(R.drawable.map_selector_button_bg_active);
		tvLocationRestaurans.setBackgroundResource(R.drawable.map_selector_button_bg_passive);

		tvLocationNearestVodafone.setTextColor(getActivity().getResources().getColor(R.color.white_color));
		tvLocationRestaurans.setTextColor(Color.parseColor("#000000"));
		
		if (mMap != null) {
			mMap.clear();
		}
		
		isforVodafoneStores = true;
		srPsVodafoneStoresLocation();
	}

	/**
	 * Opens the detail screen for the selected place with the map given as its previous screen.
	 */
	private void doBallonInfo() {
		if (isforVodafoneStores) {
			showCallPopUp();
		} else {
			HashMap<String, String> mapBundlesData = new HashMap<String, String>();
			mapBundlesData.put("BUNDLE_PSPLACE_ID", String.valueOf(getPsPlaceLastSelected().place_id));
			mapBundlesData.put("BUNDLE_PSPLACE_DETAIL_PREVIOUS_FRAGMENT",
					"BUNDLE_VALUE_CALLED_FROM_MAP");
			mapBundlesData.put("BUNDLE_PSPLACE_FRAGMENT_REPLACE_ANIMATION",
					"BUNDLE_VALUE_REPLACE_ANIMATION_MAP_TO_DETAIL");

			((MainActivity) getSherlockActivity()).onPlaceDetailFragmentFired(mapBundlesData);
		}
	}

	/**
	 * ShowDialog For Make Call
	 */
	private void showCallPopUp() {
		// This local dialog has the same name as the loading dialog field; the alert callbacks
		// below dismiss this local one.
		final Dialog mDialog = new Dialog(getContext());
		mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.call_vodafonestore_popup);

		TextView callTV = (TextView) mDialog.findViewById(R.id.callPopupOKTV);
		TextView cancelTV = (TextView) mDialog.findViewById(R.id.callPopupCancelTV);

		// Set TextView Text
		((TextView) mDialog.findViewById(R.id.callPopupWantToCallTV))
				.setText(getWord("yakinvodafone_lbl_shopPopupAciklama"));
		callTV.setText(getWord("yakinvodafone_btn_shopPopupAra"));
		cancelTV.setText(getWord("yakinvodafone_btn_shopPopupCancel"));

		final TextView descTV = (TextView) mDialog.findViewById(R.id.callPopupWantToCallTV);
		final ImageView popupIV = (ImageView) mDialog.findViewById(R.id.callPopupIV);
		final RelativeLayout deviderRL = (RelativeLayout) mDialog.findViewById(R.id.deviderRL);

		// Without a known number only an informational alert appears; with one, a yes/no alert
		// places the call on yes.
		if (!hasStrorePhoneNumber) {
			popupIV.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_red_bottom_info));
			deviderRL.setVisibility(View.GONE);
			callTV.setVisibility(View.GONE);
			descTV.setText("Arayabileceginiz bir numara \n bulnmamaktadir.");
			cancelTV.setText(AppData.getWord("historyDetail_status_cancelled"));
			InstantAlerts.showAlert(getSherlockActivity(), "Arayabileceginiz bir numara bulunmamaktadir",
					new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, new Commons.OnDialogButtonPressedListener() {
						@Override
						public void onDialogButtonPressed(int resource) {
							mDialog.dismiss();
						}
					}).show();
		} else {
			InstantAlerts
					.showAlert(
							getSherlockActivity(),
							AppData.getWord("yakinvodafone_lbl_shopPopupAciklama"),
							new String[] { AppData.getWord("uyarimesaji_btn_Yes"),
									AppData.getWord("uyarimesaji_btn_No") }, new Commons.OnDialogButtonPressedListener() {
								@Override
								public void onDialogButtonPressed(int resource) {

									if (resource == R.id.customDialogPositiveBtn) {
										// ACTION_CALL dials at once rather than opening the
										// dialer, using the number from the last tapped store
										// marker.
										Intent callIntent = new Intent(Intent.ACTION_CALL);
										callIntent.setData(Uri.parse("tel:" + telno));
										startActivity(callIntent);

									} else {
										mDialog.dismiss();
									}
								}
							}).show();
		}
	}

	/**
	 * Opens a Google Maps URL with saddr set to the user's position and daddr to the selected
	 * place; a missing location or selection, or no app to open it, raises an exception that is
	 * ignored.
	 */
	private void doBallonDirection() {
		try {
			Intent intent = new Intent(
					android.content.Intent.ACTION_VIEW,
					Uri.parse("http://maps.google.com/maps?saddr="+mLocation.getLatitude()+","+mLocation.getLongitude()+
							"&daddr="+getPsPlaceLastSelected().latitute+","+getPsPlaceLastSelected().longitude)
					 );
			
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.android.gms.maps.GoogleMap.OnCameraChangeListener#onCameraChange
	 * (com.google.android.gms.maps.model.CameraPosition)
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

		// The int cast truncates, so any target latitude strictly between -1 and 1 gives 0 and is
		// skipped; for example 0.7 gives 0 while 41.02 gives 41.
		final int ctrlVal = (int) cameraPosition.target.latitude;

		if (ctrlVal != 0) {
			// Each camera change cancels the pending request and schedules a new one 500 ms later,
			// so a drag sends one request after it settles; detail mode never schedules one.
			mHandler.removeCallbacks(mTimerForCamera);
			if (!mIsCalledFromPsDetail) {
				mHandler.postDelayed(mTimerForCamera, 500);
			}
		}
	}

	public RestaurantParsable getPsPlaceLastSelected() {
		return psPlaceLastSelected;
	}

	public void setPsPlaceLastSelected(RestaurantParsable psPlaceLastSelected) {
		this.psPlaceLastSelected = psPlaceLastSelected;
	}

	private final Handler mHandler = new Handler();

	final private Runnable mTimerForCamera = new Runnable() {

		@Override
		public void run() {

			// The delayed camera request runs only while this fragment is current, for the
			// selected tab.
			if (isCurrentFragment()) {
				if (restTabSelected)
					srPsPlaceLocations();
				else
					srPsVodafoneStoresLocation();
			}
		}
	};

	/**
	 * CHECKING GPS SERVICE AND OPEN GPS SERVICE
	 * 
	 * @param enableHighAccuracy
	 */
	private void _checkLocationSettings(boolean enableHighAccuracy) {
		// Checks the settings for balanced-power location and adds high accuracy only when asked;
		// both call sites here pass false.
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

		mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		builder.addLocationRequest(mLocationRequest);

		if (enableHighAccuracy) {
			mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			builder.addLocationRequest(mLocationRequest);
		}

		// Uses MainActivity's shared Google API client; the result arrives in the callback below.
		PendingResult<LocationSettingsResult> locationSettingsResult = LocationServices.SettingsApi
				.checkLocationSettings(MainActivity.getGoogleApiClient(), builder.build());
		locationSettingsResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult result) {
				final Status status = result.getStatus();
				switch (status.getStatusCode()) {
				// SUCCESS goes straight to setup; RESOLUTION_REQUIRED shows the system prompt,
				// whose outcome comes back through onActivityResultFired; other codes do nothing
				// here.
				case LocationSettingsStatusCodes.SUCCESS:
					setLocationServiceSettings();
					break;
				case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
					try {
						// 87 is the request code passed with the prompt.
						status.startResolutionForResult(getSherlockActivity(), 87);
					} catch (IntentSender.SendIntentException e) {
						e.printStackTrace();
					}
					break;
				default:
				}
			}
		});

	}

	/**
	 * Keeps an existing mLocation; otherwise it takes the fused provider's last location, falling
	 * back to the last known fix of the best enabled LocationManager provider. It then prepares
	 * the map, reads the arguments again, moves the camera to the user and, in detail mode, draws
	 * the place.
	 */
	private void setLocationServiceSettings() {
		Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(MainActivity.getGoogleApiClient());

		if (mLocation == null) {
			mLocation = mLastLocation;

			if (mLocation == null) {
				LocationManager locationManager = (LocationManager) getSherlockActivity().getSystemService(
						Context.LOCATION_SERVICE);
				Criteria crta = new Criteria();
				crta.setAccuracy(Criteria.ACCURACY_FINE);
				crta.setAltitudeRequired(true);
				crta.setBearingRequired(true);
				crta.setCostAllowed(true);
				crta.setPowerRequirement(Criteria.POWER_LOW);
				String provider = locationManager.getBestProvider(crta, true);
				Log.d("", "provider : " + provider);
				mLocation = locationManager.getLastKnownLocation(provider);
			}
		}

		setUpMapIfNeeded();

		getArgumentsFromBundle();
		createLocationRequest();

		L.e("setLocationServiceSettings");
		showCurrentLocation();

		if (mIsCalledFromPsDetail) {
			doIsCalledFromPsDetail();
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	/**
	 * Replaces mLocationRequest with a balanced-power request at a 10 s interval and a 5 s fastest
	 * interval.
	 */
	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();

		mLocationRequest.setInterval(10000L);

		mLocationRequest.setFastestInterval(5000L);

		mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
	}

	/**
	 * EventBus calls this for LocationModel posts while the fragment is registered; status 4 is
	 * logged as connecting, 0 as connected, 2 as a location change and 3 as a failure.
	 */
	public void onEvent(LocationModel event) {
		switch (event.status) {
		case 4:
			L.e("LocationUtils", "Connecting");
			tvLocation.setText(WalletApp.getAppData().currentLocation);

			break;
		case 0:
			L.e("LocationUtils", "Connected");
			// On connect the settings check runs again, which reaches setLocationServiceSettings
			// on success.
			_checkLocationSettings(false);
			tvLocation.setText(WalletApp.getAppData().currentLocation);
			break;
		case 2:
			L.e("LocationUtils", "Location Changed");
			// When the shared location string is null, a not-found text is written into it and
			// shown.
			if (WalletApp.getAppData().currentLocation == null) {
				WalletApp.getAppData().currentLocation = getWord("location_not_found");
				tvLocation.setText(getWord("location_not_found"));
			} else {
				tvLocation.setText(WalletApp.getAppData().currentLocation);
			}
			mLocation = event.location;
			L.e("onLocationChanged");

			if (mDialog.isShowing())
				mDialog.dismiss();

			// In detail mode the first location draws the place once; after that, or outside
			// detail mode, the camera moves to the user only if no code has moved it yet.
			if (mIsCalledFromPsDetail && mIsNeedToAddMarkerFroDetail) {
				doIsCalledFromPsDetail();
			} else {

				if (!mIsCamAnimatedToLoc && !mIsCamCalledAnyTime) {
					changeCameraMyLocaton(callBackCamera);
					mIsCamAnimatedToLoc = true;
				} else {
					try {
						// Later events are compared with the previous position, and the view is
						// redrawn or recentred only when both coordinates differ at four decimals;
						// the first event with a non-zero latitude counts as the first fix.
						if (mOldLocation != null) {
							if (isLocationChanged(mOldLocation, mLocation)) {
								doLocationChanged();
								L.i("loc dif", "true");
							} else {
								L.i("loc same", "true");
							}
						} else {
							if (mLocation != null) {
								final double tmp = mLocation.getLatitude();
								if (tmp != 0) {
									doLocationFirstCaught();
								}
							}

						}
					} catch (Exception e) {
					}

				}

			}

			// Saved even when no comparison ran, so the next event is compared against this one.
			mOldLocation = event.location;
			break;

		case 3:
			L.e("LocationUtils", "Failed");
			tvLocation.setText(getWord("location_not_found"));

			break;
		default:
			break;
		}
	}

	/**
	 * Rounds both points to four decimals with "#.0000" and reports a change only when latitude
	 * and longitude both differ. For example, old 41.01231,29.01231 and new 41.01249,29.01231 give
	 * 41.0123 against 41.0125 but 29.0123 twice, so the result is false. Locale.US keeps the
	 * separator a dot so Double.valueOf can parse the text.
	 */
	private boolean isLocationChanged(Location oldLocation, Location newLocation) {
		DecimalFormat df = new DecimalFormat("#.0000", DecimalFormatSymbols.getInstance(Locale.US));
		
		double oldLatitude = Double.valueOf(df.format(oldLocation.getLatitude()));
		double newLatitude = Double.valueOf(df.format(newLocation.getLatitude()));

		double oldLongitude = Double.valueOf(df.format(oldLocation.getLongitude()));
		double newLongitude = Double.valueOf(df.format(newLocation.getLongitude()));

		return oldLatitude != newLatitude && oldLongitude != newLongitude;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop means location events arrive only while the
		// fragment is started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	/**
	 * True only when the fragment in frame_main is of this class; any exception, such as one from
	 * a missing activity, gives false.
	 */
	private boolean isCurrentFragment() {
		try {
			return getSherlockActivity().getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof RestaurantLocationsMapFragment;
		} catch (Exception e) {
			return false;
		}
	}
}
