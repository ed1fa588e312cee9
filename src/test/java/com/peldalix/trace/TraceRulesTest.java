/*
 * Runs an INIT answer whose Params map is empty through the JSON converter and ResponseHandler. It
 * then checks that the session is marked open in the default preferences, that no device id is
 * stored, and that no push registration id exists.
 */
package com.peldalix.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gcm.GCMRegistrar;
import com.obvevex.framework.network.json.DeserializedJsonToObjectConverter;
import com.obvevex.framework.network.model.base.TResponse;

@RunWith(RobolectricTestRunner.class)
public class TraceRulesTest {

	@Test
	public void anInitAnswerWithoutDeviceIdOrSenderIdStoresNoneAndRegistersNoPush() throws Exception {
		TResponse answer = (TResponse) new DeserializedJsonToObjectConverter().convertJsonToObject(
				"{\"__type\":\"TResponse\",\"MethodID\":0,\"StatusCode\":0,\"SessionID\":\"s-1\",\"Data\":[{\"__type\":\"InitResponse\",\"Params\":{}}]}");
		ResponseHandler.handleResponse(answer);
		// The sleep gives any work handed off by the handler time to finish. Idling the main
		// looper then runs whatever that work posted back to the main thread.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertTrue(prefs.getBoolean("key_session_opened", false));
		assertNull(prefs.getString("key_device_id", null));
		// An empty registration id means no push registration was stored for the app.
		assertEquals("", GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()));
	}
}
