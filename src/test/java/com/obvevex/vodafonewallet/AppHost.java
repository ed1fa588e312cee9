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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import com.obvevex.vodafonewallet.app.URLConstants;
import com.obvevex.vodafonewallet.ui.SplashActivity;

/**
 * Does the host's part for tests and the start: a device id, the back-end stand-in, the Local
 * server type pointing at it, and the system's side of starting activities and running the main
 * thread.
 */
public class AppHost {

	/** One back-end stand-in for the whole run: its store carries over from test to test. */
	private static Backend server;

	public final Backend backend;
	public final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();

	public AppHost() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		if (server == null) {
			server = Backend.start(0);
			String address = "127.0.0.1:" + server.port();
			System.setProperty("wallet.local.server", address + "/Webservicestructure.asmx");
			System.setProperty("trace.server", "http://" + address + "/service.ashx");
			System.setProperty("chart.server", "http://" + address);
			System.setProperty("payandshare.server", "http://" + address + "/");
		}
		backend = server;
		URLConstants.changeURL(URLConstants.URLTYPES.Local);
	}

	/** Launches the app as the launcher does. */
	public SplashActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		return (SplashActivity) start(intent);
	}

	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent);
			started.add(controller);
			controller.setup();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity on top: the last one started that has not finished. */
	public Activity top() {
		for (int i = started.size() - 1; i >= 0; i--) {
			Activity a = started.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed())
				return a;
		}
		return null;
	}

	/**
	 * Runs the main thread and the app's background work for up to the given time, starting the
	 * activities the app asks for, until the condition holds.
	 */
	public boolean runUntil(long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				start(next);
				continue;
			}
			if (condition != null && condition.call())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(20);
		}
	}

	public <T extends Activity> T runUntilTop(final Class<T> type) throws Exception {
		runUntil(15000, new Callable<Boolean>() {
			public Boolean call() {
				return type.isInstance(top());
			}
		});
		return type.cast(top());
	}

	public static Dialog latestDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** The visible texts under a view, in order. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		texts(v, sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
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
