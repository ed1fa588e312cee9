/*
 * Walks the pre-login screens of MainActivity: the home fragment, the places list, a place's
 * detail and the places map. The device location is set through the shadow LocationManager before
 * home opens, and the list is reached by handing the campaign module's callback a push whose
 * action is "a11". top reads the fragment in frame_main, which each step checks after it
 * navigates, and tap waits before and after each click. Calls and directions are read as the last
 * entry of host.outside.
 */
package com.obvevex.vodafonewallet.ui.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.quicktour.QuickTourActivity;
import com.obvevex.vodafonewallet.wclasses.resp.ps_place;
import com.peldalix.trace.TraceHelper;
import com.peldalix.trace.model.PushData;
import com.zenvalia.infocode.InfoCodeActivity;

/** The pre-login places: home, the places list, a place's detail and the places map. */
@RunWith(RobolectricTestRunner.class)
public class PlacesJobsTest {

	@Test
	public void homeTilesLinksAndHelp() throws Exception {
		AppHost host = new AppHost();
		MainActivity main = host.home();
		// The home fragment's view holds the tiles, help pager and bottom bar used below.
		View home = top(main).getView();
		assertTrue(AppHost.texts(home).contains("Pay by QR"));

		// the help pages: the arrow of the first page turns to the second
		ViewPager help = (ViewPager) home.findViewById(R.id.tv_home_help_viewpager);
		// Three help pages; page only finds pages the pager has already created as children.
		assertEquals(3, help.getAdapter().getCount());
		page(help, "Secure").findViewById(R.id.iv_quicktour_arrow).performClick();
		// The arrow on the "Secure" page moves the pager from index 0 to 1.
		assertEquals(1, help.getCurrentItem());

		// the help link opens the quick tour, which comes back home
		tap(host, home.findViewById(R.id.iv_home_tutorial_pager));
		QuickTourActivity tour = host.runUntilTop(QuickTourActivity.class);
		tour.onBackPressed();
		host.runUntilTop(MainActivity.class);

		// the QR tile opens the scanner on a device with a camera
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
		Camera camera = Camera.open(); // the camera's settings as the device reports them
		camera.getParameters().set("focal-length", "4.2");
		camera.release();
		tap(host, home.findViewById(R.id.iv_home_qr));
		// Back from the scanner returns to MainActivity, and the home fragment is still in place.
		host.runUntilTop(InfoCodeActivity.class).onBackPressed();
		host.runUntilTop(MainActivity.class);
		assertTrue(top(main) instanceof HomeFragment);

		// the location bar opens the places map
		tap(host, home.findViewById(R.id.v_home_bottom_menu));
		assertTrue(top(main) instanceof RestaurantLocationsMapFragment);
	}

	@Test
	public void placesListSearchSortAndPages() throws Exception {
		AppHost host = new AppHost();
		// The location is set before home opens, so the list can be sorted by distance from it.
		deviceAt(41.0360, 28.9840);
		MainActivity main = host.home();
		// The push's action opens the places list.
		push(host, "a11");
		ListView list = list(host, main, 10);
		assertEquals("Lezzet Durağı", place(list, 0).place_name); // nearest first
		assertEquals(11, list.getAdapter().getCount()); // a page of 10 and the row that asks for more

		// scrolling to the end asks for the next page
		list.setSelection(10);
		// Selecting the extra row loads the next page; 12 rows in all, with a place at position
		// 11.
		host.runUntil(5000, () -> list.getAdapter().getCount() == 12);
		assertEquals("Anadolu Sofrası", place(list, 11).place_name); // the farthest, in Ankara

		// typing a name searches by itself after a moment
		((EditText) top(main).getView().findViewById(R.id.et_restaurants_search)).setText("kahve");
		// The search runs from the text alone, with no button, and leaves one match.
		host.runUntil(5000, () -> list.getAdapter().getCount() == 1);
		assertEquals("Kahve Köşesi", place(list, 0).place_name);
		// a search that finds nothing says so; clearing the text then brings the whole list back
		final EditText search = (EditText) top(main).getView().findViewById(R.id.et_restaurants_search);
		search.setText("zzz");
		// The search button runs it at once; with no result the list is hidden and the no-result
		// text shows.
		tap(host, top(main).getView().findViewById(R.id.iv_restaurants_search));
		host.runUntil(5000, () -> list.getVisibility() != View.VISIBLE);
		assertEquals("No results.", ((TextView) top(main).getView().findViewById(R.id.tv_restaurant_list_no_restaurant)).getText().toString());
		search.setText("");
		// Clearing the text brings back the first page: 10 places and the extra row.
		host.runUntil(5000, () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 11);
		assertEquals(11, list.getAdapter().getCount());

		// sorting by rating
		((Spinner) top(main).getView().findViewById(R.id.spn_restaurant_list_filter)).setSelection(1);
		host.runUntil(5000, () -> list.getAdapter().getCount() > 1 && "Baklavacı Hasan".equals(place(list, 0).place_name));
		assertEquals("Baklavacı Hasan", place(list, 0).place_name);
	}

	@Test
	public void placeDetailWithGifts() throws Exception {
		AppHost host = new AppHost();
		deviceAt(41.0360, 28.9840);
		MainActivity main = host.home();
		AppHost.returningUser("3f2504e0-4f89-41d3-9a0c-0305e82c3301");
		// Signing in on the same MainActivity before the push gives the detail its gift counter.
		host.signIn(main, "135790");
		push(host, "a11");
		ListView list = list(host, main, 10);
		int row = 0;
		// Walks the adapter until the named place is found.
		while (!"Deniz Balık".equals(place(list, row).place_name))
			row++;
		list.performItemClick(null, row, list.getAdapter().getItemId(row));
		host.runUntil(5000, () -> top(main) instanceof PlaceDetailFragment
				&& top(main).getView().findViewById(R.id.v_place_detail_main_container).getVisibility() == View.VISIBLE);
		View detail = top(main).getView();
		String texts = AppHost.texts(detail);
		assertTrue(texts, texts.contains("[Deniz Balık][5][2.12 km][Günlük taze balık][0 (212) 555 02 05]"));
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewPager)).getAdapter().getCount()); // a page for each of its two pictures

		// the gift counter: one coupon earned here, its popup lists it
		View bar = main.getSupportActionBar().getCustomView();
		// The custom action bar shows the gift counter with one coupon.
		assertEquals(View.VISIBLE, bar.findViewById(R.id.actionBarGiftFL).getVisibility());
		assertEquals("1", ((TextView) bar.findViewById(R.id.actionBarGiftCountTV)).getText().toString());
		// This view in the action bar opens the gifts popup.
		bar.findViewById(R.id.iv_qr_payment_success_tick).performClick();
		Dialog gifts = ShadowDialog.getLatestDialog();
		assertEquals(1, ((ListView) gifts.findViewById(R.id.psPlaceGiftsLV)).getAdapter().getCount());
		gifts.findViewById(R.id.popupOkBTN).performClick();

		// the friends who rated it: their count and pictures, their names on a tap
		assertTrue(texts, texts.contains("[0 (212) 555 02 05][2 points]"));
		assertEquals(2, ((android.view.ViewGroup) detail.findViewById(R.id.v_place_detail_fb_friend_container)).getChildCount());
		tap(host, detail.findViewById(R.id.v_place_detail_fb_friend_container));
		String friends = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(friends, friends.contains("[Selin Aydın]") && friends.contains("[Murat Çelik]"));
		ShadowDialog.getLatestDialog().findViewById(R.id.popupOkBTN).performClick();

		// the phone asks, then calls
		tap(host, detail.findViewById(R.id.v_place_detail_phone));
		ShadowDialog.getLatestDialog().findViewById(R.id.customDialogPositiveBtn).performClick();
		// The call intent is added to host.outside only after the dialog's confirm.
		host.runUntil(1000, () -> !host.outside.isEmpty());
		assertEquals(Intent.ACTION_CALL, host.outside.get(host.outside.size() - 1).getAction());
		// The dialed number drops the spaces and brackets of the displayed one.
		assertEquals("tel:02125550205", host.outside.get(host.outside.size() - 1).getDataString());

		// the address bar opens the map on this place
		tap(host, detail.findViewById(R.id.v_place_detail_bottom_container));
		host.runUntil(5000, () -> top(main).getView().findViewById(R.id.psPlaceLocationsMapView) != null
				&& !((MapView) top(main).getView().findViewById(R.id.psPlaceLocationsMapView)).getMap().getMarkers().isEmpty());
		View map = top(main).getView();
		assertEquals("Deniz Balık", ((TextView) map.findViewById(R.id.psPlaceLocationslocationTV)).getText().toString());
		// Opened for one place, the map hides the tab selector and shows one pin titled with its
		// name.
		assertEquals(View.INVISIBLE, map.findViewById(R.id.psPlaceLocationSelectorLL).getVisibility());
		assertEquals("Deniz Balık", ((MapView) map.findViewById(R.id.psPlaceLocationsMapView)).getMap().getMarkers().get(0).getTitle());
	}

	@Test
	public void placesMap() throws Exception {
		AppHost host = new AppHost();
		deviceAt(41.0360, 28.9840);
		MainActivity main = host.home();
		tap(host, top(main).getView().findViewById(R.id.v_home_bottom_menu));
		View map = top(main).getView();
		GoogleMap gm = ((MapView) map.findViewById(R.id.psPlaceLocationsMapView)).getMap();
		host.runUntil(5000, () -> !gm.getMarkers().isEmpty()); // the camera settles on the device's location, the pins around it come

		// restaurants (the first tab): a pin's balloon, and directions handed to a maps app
		assertEquals(41.036, gm.getCameraPosition().target.latitude, 1e-6);
		assertEquals("Lezzet Durağı", gm.getMarkers().get(0).getTitle());
		gm.performMarkerClick(gm.getMarkers().get(0));
		assertEquals("Meşrutiyet Cad. No:22", ((TextView) map.findViewById(R.id.tv_place_balloon_address)).getText().toString());
		tap(host, map.findViewById(R.id.iv_place_balloon_direction_arrow));
		Intent directions = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// Directions run from the device's location to the place, rounded to three decimals.
		assertTrue(directions.getDataString(), directions.getDataString().endsWith("/maps?saddr=41.036,28.984&daddr=41.037,28.985"));

		// the shops tab: the shops within 10 km
		tap(host, map.findViewById(R.id.psLocationNearestVodafoneTV));
		host.runUntil(5000, () -> "Merkez Mağaza".equals(gm.getMarkers().get(0).getTitle()));
		assertEquals(2, gm.getMarkers().size());
		Marker shop = gm.getMarkers().get(0);
		assertEquals(41.0345, shop.getPosition().latitude, 1e-6);
		gm.performMarkerClick(shop);
		// The shop balloon joins the phone number and address with " - ".
		assertEquals("02125550110 - İstiklal Cad. No:10 Beyoğlu", ((TextView) map.findViewById(R.id.tv_place_balloon_address)).getText().toString());
	}

	private static ps_place place(ListView list, int row) {
		// Casts the adapter item at that row to ps_place.
		return (ps_place) list.getAdapter().getItem(row);
	}

	/** Waits for the places list to show at least the given number of rows. */
	private static ListView list(AppHost host, MainActivity main, final int rows) throws Exception {
		// Waits until the list fragment is on top and its adapter holds at least rows items.
		host.runUntil(5000, () -> top(main) instanceof RestaurantListFragment
				&& ((ListView) top(main).getView().findViewById(R.id.lv_restaurant_list)).getAdapter() != null
				&& ((ListView) top(main).getView().findViewById(R.id.lv_restaurant_list)).getAdapter().getCount() >= rows);
		return (ListView) top(main).getView().findViewById(R.id.lv_restaurant_list);
	}

	/** The help page showing the title. */
	private static View page(ViewPager pager, String title) {
		// Returns null if no created page has that title.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (title.equals(((TextView) pager.getChildAt(i).findViewById(R.id.tv_quicktour_title)).getText().toString()))
				return pager.getChildAt(i);
		return null;
	}

	/** The user waits a moment (the app ignores taps in quick succession), then taps. */
	private static void tap(AppHost host, View v) throws Exception {
		// Waits 1100 ms before the click and runs 1000 ms after it, so the click's effects are
		// done when tap returns.
		host.runUntil(1100, null);
		v.performClick();
		host.runUntil(1000, null);
	}

	/** The device knows where it is, as its GPS last found it. */
	private static void deviceAt(double lat, double lng) {
		// The shadow LocationManager enables GPS and gives this fix, timed now, as its last known
		// location.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** The campaign module hands on a push whose button the user pressed. */
	private static void push(AppHost host, String action) throws Exception {
		// The push's action is put under the key "A".
		PushData push = new PushData();
		push.PushParameters = new HashMap<String, String>();
		push.PushParameters.put("A", action);
		// Calls the positive-button callback held by TraceHelper directly, as if the push's button
		// had been pressed.
		TraceHelper.getInstance().getTraceDialogResult().onTraceDialogPositiveButtonClicked(push);
		host.runUntil(1000, null);
	}

	private static Fragment top(MainActivity main) {
		// The fragment shown in frame_main, where every screen of these tests is placed.
		return main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
	}
}
