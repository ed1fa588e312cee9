/*
 * Checks how the credit-card add from the left menu reacts to the camera feature. With a camera it
 * opens InfoCardActivity, and a click there leads back to OCRCardValidationFragment in
 * MainActivity; without one it goes to that fragment directly. openAdd sets the feature, signs in
 * and stores main, which waitValidation then compares with the top activity.
 */
package com.obvevex.vodafonewallet.ui.cards.creditcard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenuItem;
import com.zenvalia.infocard.InfoCardActivity;

/**
 * The card scanner opened by the credit-card add on a device with a camera. The camera gives no
 * frames here and the OCR engine finds no card, so the user goes on by manual entry.
 */
@RunWith(RobolectricTestRunner.class)
public class CardScanJobsTest {

	/**
	 * JUnit makes a new instance for every test, so each test gets its own host from the
	 * constructor.
	 */
	private final AppHost host;
	private MainActivity main;

	public CardScanJobsTest() throws Exception {
		host = new AppHost();
	}

	@Test
	public void manualEntryOnTheScannerGoesOnToTheCardValidation() throws Exception {
		Activity scanner = openScanner();
		assertTrue(AppHost.texts(scanner.getWindow().getDecorView()).contains(AppData.getWord("ocr_hold_card_frame")));
		scanner.findViewById(0x310).performClick();
		waitValidation();
	}

	@Test
	public void withoutACameraTheAddGoesStraightToTheCardEntry() throws Exception {
		openAdd(false);
		waitValidation();
		// host.started holds a controller for each activity that was started, so none being an
		// InfoCardActivity shows the scanner never opened.
		for (ActivityController<? extends Activity> c : host.started)
			assertFalse(c.get() instanceof InfoCardActivity);
	}

	private Activity openScanner() throws Exception {
		openAdd(true);
		return host.runUntilTop(InfoCardActivity.class);
	}

	/** The signed-in user's credit-card add from the left menu, on a device with or without a camera. */
	private void openAdd(boolean camera) throws Exception {
		// The feature is set before signing in, so the add flow sees it when choosing between the
		// scanner and direct entry.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
		AppHost.returningUser("3f2504e0-4f89-41d3-9a0c-0305e82c3301");
		main = host.home();
		host.signIn(main, "135790");
		// The menu item is built by hand and passed straight to onClickLeftMenuItem, bypassing the
		// menu views.
		LeftMenuItem add = new LeftMenuItem();
		add.id = 4024;
		main.onClickLeftMenuItem(add, null, false);
	}

	private void waitValidation() throws Exception {
		// runUntil's result is asserted, so a timeout fails the test; main must also be the top
		// activity again.
		assertTrue(host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				return host.top() == main && main.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof OCRCardValidationFragment;
			}
		}));
	}
}
