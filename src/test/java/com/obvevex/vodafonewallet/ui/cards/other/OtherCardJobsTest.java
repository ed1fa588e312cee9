/*
 * Walks the other-card lists of the left menu: opens a store card and rotates it by dragging,
 * finds the loyalty cards empty, and adds an identity card with two photographs through
 * CameraActivity. The open helper navigates to a leaf and waits for an exact card count, checking
 * the empty label along the way. drag feeds touch events straight to a view, and photograph
 * reaches the activity's camera by reflection to fire its focus callback.
 */
package com.obvevex.vodafonewallet.ui.cards.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.obvevex.vodafonewallet.ui.cards.CardSteps.*;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.ui.MainActivity;

/** The other-card jobs of the left menu: store, loyalty and identity cards, photographed and turned round. */
@RunWith(RobolectricTestRunner.class)
public class OtherCardJobsTest {

	private AppHost host;
	/**
	 * Set once sign-in completes in otherCards and read by open, so open must not run before it.
	 */
	private MainActivity main;

	@Test
	public void otherCards() throws Exception {
		host = new AppHost();
		// The camera feature lets the add button start CameraActivity.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		AppHost.returningUser("3f2504e0-4f89-41d3-9a0c-0305e82c3301");
		main = host.signIn(host.home(), "135790");

		// the store card, opened and turned round, and back to the list
		ListView list = open("leftMenu_leaf_storeCards", 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		host.runUntil(8000, () -> main.findViewById(R.id.picture) != null);
		ImageViewRotate3D card = (ImageViewRotate3D) main.findViewById(R.id.picture);
		// rot is read before and after a 60-pixel drag, from x 100 to x 160; the test only
		// requires that it changed.
		int before = card.rot;
		drag(card, 100, 160);
		assertNotEquals(before, card.rot);
		main.onBackPressed();
		// Runs 1.1 s after going back, then waits for the list view to exist again.
		host.runUntil(1100, null);
		host.runUntil(8000, () -> main.findViewById(R.id.lv_other_cards_3d) != null);

		// no loyalty card; an identity card photographed front and back
		open("leftMenu_leaf_loyaltyCards", 0);
		open("kartlarim_btn_badges", 0);
		main.findViewById(R.id.addButton).performClick();
		CameraActivity camera = host.runUntilTop(CameraActivity.class);
		// The first photograph is the front of the card and the second the back; a success dialog
		// follows them.
		photograph(camera);
		photograph(camera);
		until(host, R.id.customDialogPositiveBtn).performClick();
		assertEquals(1, ((ListView) main.findViewById(R.id.lv_other_cards_3d)).getAdapter().getCount());
		open("kartlarim_btn_badges", 1);
	}

	/** Opens an other-cards item of the left menu and runs until its list has the number of cards. */
	private ListView open(String leaf, final int cards) throws Exception {
		menu("leftMenu_menu_myCards", "leftMenu_subMenu_otherCards", leaf);
		// The wait requires exactly cards items and no open dialog, so a list that is still
		// loading or one covered by a dialog does not count.
		host.runUntil(8000, () -> {
			ListView l = (ListView) main.findViewById(R.id.lv_other_cards_3d);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() == cards && AppHost.latestDialog() == null;
		});
		ListView list = (ListView) main.findViewById(R.id.lv_other_cards_3d);
		// Repeats the check after the wait so a timeout fails the test, counting a null adapter as
		// 0 cards.
		assertEquals(cards, list.getAdapter() == null ? 0 : list.getAdapter().getCount());
		// The no-item label must be visible exactly when the list is empty.
		assertEquals(cards == 0, main.findViewById(R.id.tv_other_cards_no_item).getVisibility() == View.VISIBLE);
		return list;
	}

	/** A finger drawn across the view from one x to another. */
	private void drag(View v, float from, float to) {
		// All three events share the down time t and follow it by 0, 50 and 100 ms at a fixed y of
		// 50 with no meta state, so the view sees one gesture.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 50, 0));
	}

	/** The user takes a picture: the button, the camera's focus, its shot. */
	private void photograph(CameraActivity activity) throws Exception {
		activity.findViewById(R.id.take_picture_button).performClick();
		// mCamera is private, so reflection reads it to reach the shadow camera.
		Field f = CameraActivity.class.getDeclaredField("mCamera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(activity);
		// Reports a successful focus to the activity's callback; the 700 ms run then lets the shot
		// be handled.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		host.runUntil(700, null);
	}
}
