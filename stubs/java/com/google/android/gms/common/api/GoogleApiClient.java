// Stand-in for Google Play services (com.google.android.gms.common.api): a client that always connects, on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/**
 * connect() reports onConnected to every registered callback from the main looper, as the real
 * client does once the service is bound. disconnect() also drops this client's location updates.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * The API is ignored in this stub, so every client reaches the location calls whatever was
		 * added.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks.add(listener);
			return this;
		}

		/** Kept for the caller's sake: the stand-in's connections never fail. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean connected;
	private volatile boolean connecting;

	private GoogleApiClient(Builder b) {
		context = b.context.getApplicationContext() != null ? b.context.getApplicationContext() : b.context;
		callbacks = new ArrayList<ConnectionCallbacks>(b.callbacks);
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		if (connected || connecting) return;
		connecting = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) return;
				connecting = false;
				connected = true;
				for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks)) {
					// This stub never calls onConnectionSuspended, which the library calls when
					// its service connection drops.
					c.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		if (connected) {
			connected = false;
			LocationServices.FusedLocationApi.removeAll(this);
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public void registerConnectionCallbacks(final ConnectionCallbacks listener) {
		callbacks.add(listener);
		if (connected) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onConnected(null);
				}
			});
		}
	}
}
