/*
 * Takes the app through a first start as a user sees it, saving each screen reached as an image
 * and printing its visible texts. It launches through AppHost, waits for the quick tour, taps its
 * skip and waits for the home screen. show draws each activity's decor view into a bitmap, writes
 * it as a numbered PNG and logs the texts under the view.
 */
package com.obvevex.vodafonewallet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.quicktour.QuickTourActivity;

/**
 * The start: the app launched as the launcher launches it, run to its home screen (on a first
 * start through the quick tour, which the user skips), with each screen reached saved as a PNG in
 * target/start and a line of its visible texts printed. Run with: mvn -q -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class AppStart {

	/**
	 * Numbers the files in the order the screens were shown.
	 */
	private int screens;

	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		show(host.launch());
		QuickTourActivity tour = host.runUntilTop(QuickTourActivity.class);
		show(tour);
		tour.findViewById(R.id.tv_quicktour_skip).performClick();
		show(host.runUntilTop(MainActivity.class));
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the root's laid-out size; createBitmap throws if the width or height is
		// 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		// Example: the second screen becomes "2-QuickTourActivity".
		String name = ++screens + "-" + activity.getClass().getSimpleName();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("SCREEN " + name + ": " + AppHost.texts(root));
	}
}
