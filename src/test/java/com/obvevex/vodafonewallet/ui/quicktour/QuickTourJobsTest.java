/*
 * Opens the quick tour from the sliding left menu and checks its three pager pages and their
 * texts. It then leaves the tour once by the skip view and once by back on the first page, and
 * asserts that the same MainActivity instance comes back on top each time. The help helper opens
 * the menu, clicks row 501 and then row 507, and runs the host until QuickTourActivity is on top.
 * The row helper walks the menu's view tree to find a menu item's clickable row by its id.
 */
package com.obvevex.vodafonewallet.ui.quicktour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.obvevex.vodafonewallet.AppHost;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenuWrapper2LL;

/** Help (menu 507): the quick tour's pages, back and skip, back to the screen it came from. */
@RunWith(RobolectricTestRunner.class)
public class QuickTourJobsTest {

	@Test
	public void helpShowsTheTourPagesAndReturns() throws Exception {
		AppHost host = new AppHost();
		MainActivity main = host.home();
		QuickTourActivity tour = help(host, main);
		ViewPager pager = (ViewPager) tour.findViewById(R.id.quickTourImagesPager);
		// The adapter reports every page, not only the one shown, so the count is three no matter
		// where the pager stands.
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(AppHost.texts(pager).contains("[Secure][Your PIN protects your transactions.]"));
		assertEquals("Close", ((android.widget.TextView) tour.findViewById(R.id.tv_quicktour_skip)).getText().toString());

		pager.setCurrentItem(2);
		// Running the host after the page change lets the pager lay out the last page, so its
		// texts are in the tree when they are read.
		host.runUntil(200, null);
		assertTrue(AppHost.texts(pager).contains("[Pay Contactless][Pay contactless with your phone.]"));
		tour.onBackPressed();
		// Back on a later page steps one page back instead of closing the tour, so from page 2 the
		// pager is on page 1.
		assertEquals(1, pager.getCurrentItem());
		tour.findViewById(R.id.tv_quicktour_skip).performClick();
		// assertSame requires the existing main screen to return, not a newly built one.
		assertSame(main, host.runUntilTop(MainActivity.class));

		// back on the first page closes the tour as well
		tour = help(host, main);
		tour.onBackPressed();
		assertSame(main, host.runUntilTop(MainActivity.class));
		assertTrue(tour.isFinishing());
		// Counts every MainActivity the host ever started. Exactly one means neither way out of
		// the tour started another main screen.
		int mains = 0;
		for (ActivityController<?> c : host.started)
			if (c.get() instanceof MainActivity)
				mains++;
		assertEquals(1, mains);
		assertFalse(MainActivity.mSlidingMenu.isMenuShowing());
	}

	private static QuickTourActivity help(AppHost host, MainActivity main) throws Exception {
		main.toggleSlidingMenu();
		row(MainActivity.mSlidingMenu, 501).performClick();
		// The 507 row is looked up only after the 501 click has been handled, so it is searched in
		// the menu as that click left it.
		row(MainActivity.mSlidingMenu, 507).performClick();
		return host.runUntilTop(QuickTourActivity.class);
	}

	private static View row(View v, int id) {
		// Both wrapper types are checked, because menu rows can be either kind. The inner
		// mLeftRow1LL is returned, not the wrapper, and it is the view that gets clicked.
		if (v instanceof LeftMenuWrapper2LL && ((LeftMenuWrapper2LL) v).leftMenuItem.id == id)
			return ((LeftMenuWrapper2LL) v).mLeftRow1LL;
		if (v instanceof com.obvevex.vodafonewallet.ui.sliding.LeftMenuWrapperLL
				&& ((com.obvevex.vodafonewallet.ui.sliding.LeftMenuWrapperLL) v).leftMenuItem.id == id)
			return ((com.obvevex.vodafonewallet.ui.sliding.LeftMenuWrapperLL) v).mLeftRow1LL;
		// The search is depth-first and returns the first match. It returns null when no row has
		// the id, and the caller's performClick then fails.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = row(((ViewGroup) v).getChildAt(i), id);
				if (f != null)
					return f;
			}
		return null;
	}
}
