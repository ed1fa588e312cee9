/*
 * Drives the app inside a Robolectric sandbox the way a device and the system would. The
 * constructor resets the app's static state, starts the sandbox's one back-end server or reuses
 * it, and points the app's service addresses at that server. Activities start through start, which
 * keeps a stack of Screen records, each linked to its caller and request code. run moves the main
 * looper along with real elapsed time, starts the in-app activities the app asks for, records
 * outside intents, and ends finished screens through endFinished, which hands back their results.
 * runUntil, runUntilTop, home and signIn build on run for the common journeys.
 */
package com.obvevex.vodafonewallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import org.robolectric.util.ReflectionHelpers;

import com.obvevex.util.UIHelper;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.ui.prelogin.RestaurantListFragment;
import com.obvevex.vodafonewallet.app.URLConstants;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.login.LoginFragment;
import com.obvevex.vodafonewallet.ui.login.SignInActivity;
import com.obvevex.vodafonewallet.ui.SplashActivity;
import com.peldalix.trace.TraceNetworkHelper;

/**
 * Does the host's part for tests and the start: a device id, the back-end stand-in, the Local
 * server type pointing at it, and the system's side of starting activities and running the main
 * thread.
 */
public class AppHost {

	/** One back-end stand-in for the whole run (per sandbox): its store carries over from test to test. */
	private static Backend server;

	/**
	 * The same object as the static server, so tests can prime it and read its store.
	 */
	public final Backend backend;
	/**
	 * Every controller the host built, in start order, finished ones included; controllerOf
	 * searches this list.
	 */
	public final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();
	/** Intents for other apps (browser, share, settings): the host records them and starts nothing. */
	public final List<Intent> outside = new ArrayList<Intent>();

	public AppHost() throws Exception {
		// A fixed ANDROID_ID, so the app sees the same device in every test.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// The app's static state as in a newly started process (the test run keeps one for all tests).
		ReflectionHelpers.setStaticField(UIHelper.class, "mLastClickTime", 0L);
		ReflectionHelpers.setStaticField(MainActivity.class, "mLocationClient", null);
		ReflectionHelpers.setStaticField(RestaurantListFragment.class, "filterPos", 0);
		MainActivity.isQrClickedMoney = false;
		// Created only on the first construction in this sandbox, so anything a test leaves in the
		// back end is still there in later tests.
		if (server == null)
			server = Backend.start(0);
		// Each sandbox (e.g. another graphics mode) loads this class anew and has its own server:
		// point the app at the one of this sandbox.
		String address = "127.0.0.1:" + server.port();
		// All four services share the server's host and port, and each gets its own path; they are
		// set before changeURL below switches the app to the Local type.
		System.setProperty("wallet.local.server", address + "/Webservicestructure.asmx");
		System.setProperty("trace.server", "http://" + address + "/service.ashx");
		System.setProperty("chart.server", "http://" + address);
		System.setProperty("payandshare.server", "http://" + address + "/");
		backend = server;
		URLConstants.changeURL(URLConstants.URLTYPES.Local);
		// The application took the trace address when it started, before the setting above was made.
		TraceNetworkHelper.getInstance().setContext(RuntimeEnvironment.getApplication());
	}

	/** Launches the app as the launcher does. */
	public SplashActivity launch() {
		// An explicit launcher intent (ACTION_MAIN, CATEGORY_LAUNCHER), so start can read the
		// class from its component.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		// -1 means no result is wanted: endFinished hands a result back only for a request code of
		// 0 or more.
		return (SplashActivity) start(intent, -1);
	}

	/** A screen the host started, with the one that asked for it and its request code. */
	private static class Screen {
		ActivityController<? extends Activity> controller;
		Screen caller;
		int requestCode;
		/**
		 * gone marks a screen that finished and was destroyed; it stays in the list. paused and
		 * stopped record lifecycle steps the host already ran, so they are not run twice.
		 */
		boolean gone, paused, stopped;
	}

	/**
	 * Entries are never removed, so the top is the last entry not gone.
	 */
	private final List<Screen> screens = new ArrayList<Screen>();

	@SuppressWarnings("unchecked")
	private Activity start(Intent intent, int requestCode) {
		try {
			// Only explicit intents get here: launch sets the class, and run checks the component
			// before it calls start.
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Screen screen = new Screen();
			// Taken before the new screen is added, so the caller is the previous top.
			screen.caller = topScreen();
			screen.requestCode = requestCode;
			// The screen on top pauses before the new one resumes, also when it is finishing.
			if (screen.caller != null && !screen.caller.paused) {
				screen.caller.controller.pause();
				screen.caller.paused = true;
			}
			screen.controller = Robolectric.buildActivity(c, intent);
			screens.add(screen);
			started.add(screen.controller);
			screen.controller.setup();
			// The caller is stopped only after the new screen is set up and resumed. A caller that
			// is already finishing is left to endFinished, which stops it when it ends it.
			if (screen.caller != null && !screen.caller.controller.get().isFinishing()) {
				screen.caller.controller.stop();
				screen.caller.stopped = true;
			}
			return screen.controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private Screen topScreen() {
		for (int i = screens.size() - 1; i >= 0; i--)
			if (!screens.get(i).gone)
				return screens.get(i);
		return null;
	}

	/** The activity on top: the last one started that has not finished. */
	public Activity top() {
		// Unlike topScreen, this also skips screens that called finish but that endFinished has
		// not ended yet, so it reports the screen below as soon as finish is called.
		for (int i = screens.size() - 1; i >= 0; i--) {
			Activity a = screens.get(i).controller.get();
			if (!screens.get(i).gone && !a.isFinishing())
				return a;
		}
		return null;
	}

	/**
	 * Ends the screens that finished, handing each result to the screen that asked for it, and
	 * resumes the screen that comes back on top. Returns true if something changed.
	 */
	private boolean endFinished() {
		boolean changed = false;
		// Walks from the top down, so a finishing top is ended first. Example: A started B with
		// request code 5, and B finishes: B is destroyed, A is restarted, gets onActivityResult(5,
		// B's code, B's intent) and is resumed.
		for (int i = screens.size() - 1; i >= 0; i--) {
			Screen screen = screens.get(i);
			if (screen.gone || !screen.controller.get().isFinishing())
				continue;
			// Read before gone is set. Only ending the top screen brings another one to the front;
			// a finishing screen lower down is just destroyed.
			boolean wasTop = screen == topScreen();
			screen.gone = true;
			changed = true;
			// A screen the host already paused or stopped is not paused or stopped again.
			if (!screen.paused)
				screen.controller.pause();
			if (!screen.stopped)
				screen.controller.stop();
			screen.controller.destroy();
			Screen back = topScreen();
			if (wasTop && back != null) {
				back.controller.restart();
				// The result goes back only if one was asked for and the caller is the screen now
				// on top; otherwise back is only restarted and resumed.
				if (screen.requestCode >= 0 && screen.caller == back)
					shadowOf(back.controller.get()).callOnActivityResult(screen.requestCode,
							shadowOf(screen.controller.get()).getResultCode(), shadowOf(screen.controller.get()).getResultIntent());
				back.controller.resume();
				back.paused = back.stopped = false;
			}
		}
		return changed;
	}

	/**
	 * Runs the main thread and the app's background work for the given time, the main thread's
	 * clock moving on as the time passes, starting the activities the app asks for and ending those
	 * that finish, until the condition holds; fails when it does not hold in that time.
	 */
	public boolean runUntil(long millis, Callable<Boolean> condition) throws Exception {
		// A null condition just runs for the whole time: run returns false, and no error is
		// thrown, so this either returns true or throws.
		if (!run(millis, condition) && condition != null)
			throw new AssertionError("the awaited condition did not hold in " + millis + " ms; on top: " + describeTop());
		return true;
	}

	private boolean run(long millis, Callable<Boolean> condition) throws Exception {
		long last = System.currentTimeMillis(), end = last + millis;
		while (true) {
			long now = System.currentTimeMillis();
			// Advances the main looper by the real time since the last pass, so delayed messages
			// fire about when they would on a device, while the background threads run in real
			// time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			// Taking the intent removes it from the application's queue, so each intent is handled
			// once.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Screen top = topScreen();
			int requestCode = -1;
			if (next != null && top != null) {
				// This assumes the pending intent came from the top screen. An intent started
				// without a result leaves requestCode at -1.
				ShadowActivity.IntentForResult forResult = shadowOf(top.controller.get()).getNextStartedActivityForResult();
				if (forResult != null)
					requestCode = forResult.requestCode;
			}
			if (next != null && next.getComponent() != null
					&& next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				// continue lets the new screen run before any condition is checked.
				start(next, requestCode);
				continue;
			}
			if (next != null) {
				// Intents for other packages, or with no component, are only recorded.
				outside.add(next);
				continue;
			}
			// Ending a screen can resume another one and start new work, so the loop starts over.
			if (endFinished())
				continue;
			// The condition is checked only after a pass with no pending intent and no ended
			// screen, so it sees a settled state.
			if (condition != null && condition.call())
				return true;
			// The deadline is checked after the condition, so a condition that holds on the last
			// pass still counts.
			if (now > end)
				return false;
			// The short sleep gives background threads time between passes.
			Thread.sleep(20);
		}
	}

	/** The activity on top and the alert it shows, for a failed wait's message. */
	private String describeTop() {
		Activity a = top();
		Dialog d = latestDialog();
		// Example message: "MainActivity, an alert [OK][Cancel]".
		return (a == null ? "nothing" : a.getClass().getSimpleName()) + (d == null ? "" : ", an alert " + texts(d.getWindow().getDecorView()));
	}

	/** The controller of a screen the host started. */
	public ActivityController<? extends Activity> controllerOf(Activity activity) {
		// Matches by identity; screens that already finished are found too.
		for (ActivityController<? extends Activity> c : started)
			if (c.get() == activity)
				return c;
		throw new IllegalStateException("not started by the host: " + activity);
	}

	/** The push service's registration, which the system would hand to the app's GCM service. */
	public static void deliverPushRegistration() {
		Intent i;
		// Drains every started service; only the intents for GCMIntentService are handled, each
		// one at once on this thread, and the rest are dropped.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(GCMIntentService.class.getName()))
				Robolectric.buildIntentService(GCMIntentService.class, i).create().handleIntent();
	}

	/** Launches the app as a user who has seen the quick tour, and runs it to the home screen. */
	public MainActivity home() throws Exception {
		// The preference file and its key share one name. commit writes before launch, so the
		// splash screen reads false.
		RuntimeEnvironment.getApplication().getSharedPreferences(SplashActivity.FIRST_START_KEY, 0).edit()
				.putBoolean(SplashActivity.FIRST_START_KEY, false).commit();
		launch();
		return runUntilTop(MainActivity.class);
	}

	/** A returning user of this device: the agreement accepted and the GUID the server gave stored. */
	public static void returningUser(String guid) {
		AppFunctions.setAgreementAcceptedStatus(RuntimeEnvironment.getApplication(), true);
		// Set in the app data first, because saveGuid stores the value held there.
		WalletApp.getAppData().GUID = guid;
		AppFunctions.saveGuid();
	}

	/** From the home screen: the login prompt, its OK, and the PIN typed on the PIN login's numpad. */
	public MainActivity signIn(final MainActivity main, String pin) throws Exception {
		main.doLoginQuest(false);
		// Half a second for the prompt to appear.
		runUntil(500, null);
		// the prompt, also when the app already showed it and another alert came later
		((Dialog) ReflectionHelpers.getField(main, "loginDialog")).findViewById(R.id.customDialogPositiveBtn).performClick();
		SignInActivity signIn = runUntilTop(SignInActivity.class);
		runUntil(1000, null);
		LoginFragment login = (LoginFragment) signIn.getSupportFragmentManager().findFragmentById(R.id.sign_in_main_container);
		// Each digit character becomes its value, e.g. '7' - '0' = 7.
		for (char c : pin.toCharArray())
			login.onNumpadElementPressed(c - '0');
		login.onNumpadElementPressed(10);
		// Holds only once the sign-in screen has finished and endFinished has brought main back on
		// top.
		runUntil(15000, new Callable<Boolean>() {
			public Boolean call() {
				return top() == main && WalletApp.getAppData().isUserLoggedIn();
			}
		});
		return main;
	}

	public <T extends Activity> T runUntilTop(final Class<T> type) throws Exception {
		// A fixed 15 s wait. isInstance also accepts subclasses and gives false while nothing is
		// on top.
		if (!run(15000, () -> type.isInstance(top())))
			throw new AssertionError("waited 15000 ms for " + type.getSimpleName() + "; on top: " + describeTop());
		return type.cast(top());
	}

	public static Dialog latestDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the most recent dialog is looked at; an earlier one still showing is not returned.
		return d != null && d.isShowing() ? d : null;
	}

	/** The visible texts under a view, in order. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		texts(v, sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// A view that is not VISIBLE hides its whole subtree. Empty texts are skipped, and each
		// text is wrapped in brackets, e.g. "[OK][Cancel]".
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0)
				sb.append('[').append(t).append(']');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}
}
