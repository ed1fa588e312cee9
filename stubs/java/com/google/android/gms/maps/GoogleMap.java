// Stand-in for Google Maps (com.google.android.gms.maps): a map that keeps its markers, camera and listeners (no tiles).
package com.google.android.gms.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Camera moves take effect at once (getCameraPosition, getProjection); OnCameraChangeListener and
 * the CancelableCallback's onFinish follow from the main looper, as after an animation ends.
 * The projection is Web Mercator over the MapView's size, with the camera target at the centre of
 * the padded area. A tap on the view clicks the marker under it, else the map.
 */
public final class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	static final float MIN_ZOOM = 2f;
	static final float MAX_ZOOM = 21f;
	private static final double MAX_LAT = 85.05112878;

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
	private int padLeft, padTop, padRight, padBottom;
	private boolean myLocationEnabled;
	private int nextMarkerId;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnCameraChangeListener cameraChangeListener;

	private final Marker.Owner owner = new Marker.Owner() {
		@Override
		public void onMarkerRemoved(Marker marker) {
			markers.remove(marker);
			view.invalidate();
		}
	};

	GoogleMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker("m" + (nextMarkerId++), options, owner);
		markers.add(m);
		view.invalidate();
		return m;
	}

	/** The markers now on the map, oldest first (a stand-in addition for inspecting the map). */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	public void clear() {
		markers.clear();
		view.invalidate();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		changeCamera(update, null);
	}

	/**
	 * Jumps straight to the new camera position with no animation; only the listener and onFinish
	 * calls are posted to the main looper, so there is nothing to cancel and onCancel is never
	 * called.
	 */
	public void animateCamera(CameraUpdate update) {
		changeCamera(update, null);
	}

	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		changeCamera(update, callback);
	}

	private void changeCamera(CameraUpdate update, final CancelableCallback callback) {
		camera = update.apply(this, camera);
		final CameraPosition position = camera;
		view.invalidate();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) cameraChangeListener.onCameraChange(position);
				if (callback != null) callback.onFinish();
			}
		});
	}

	public void setPadding(int left, int top, int right, int bottom) {
		padLeft = left;
		padTop = top;
		padRight = right;
		padBottom = bottom;
		view.invalidate();
	}

	public void setMyLocationEnabled(boolean enabled) {
		// Only stores the flag: no location dot is drawn and no permission is checked, unlike the
		// real map, which throws SecurityException without a location permission.
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(new VisibleRegion(new LatLngBounds(fromScreen(0, height()), fromScreen(width(), 0))));
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/**
	 * The listener is kept but never called, because this stub shows no info windows.
	 */
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	/**
	 * What a tap on the marker does: its listener runs; when none consumes the click, the camera
	 * centres on the marker (a stand-in addition, also used by the view's touch handling).
	 */
	public void performMarkerClick(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
		// Only centres the camera; the real map's default marker click also opens the marker's
		// info window.
		changeCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), null);
	}

	void performMapClick(float x, float y) {
		if (mapClickListener != null) mapClickListener.onMapClick(fromScreen(x, y));
	}

	// ---- projection (Web Mercator, world width 256 dp at zoom 0) ----

	static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	int width() {
		int w = view.getWidth();
		return w > 0 ? w : Math.round(360 * view.getResources().getDisplayMetrics().density);
	}

	int height() {
		int h = view.getHeight();
		return h > 0 ? h : Math.round(640 * view.getResources().getDisplayMetrics().density);
	}

	private double scale(float zoom) {
		return 256.0 * Math.pow(2.0, zoom) * view.getResources().getDisplayMetrics().density;
	}

	private static double worldX(double lng) {
		return (lng + 180.0) / 360.0;
	}

	private static double worldY(double lat) {
		double phi = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat)));
		return (1.0 - Math.log(Math.tan(phi) + 1.0 / Math.cos(phi)) / Math.PI) / 2.0;
	}

	private float centreX() {
		return padLeft + (width() - padLeft - padRight) / 2f;
	}

	private float centreY() {
		return padTop + (height() - padTop - padBottom) / 2f;
	}

	PointF toScreen(LatLng p) {
		double s = scale(camera.zoom);
		double dx = worldX(p.longitude) - worldX(camera.target.longitude);
		if (dx > 0.5) dx -= 1.0;
		if (dx < -0.5) dx += 1.0;
		float x = (float) (centreX() + dx * s);
		float y = (float) (centreY() + (worldY(p.latitude) - worldY(camera.target.latitude)) * s);
		return new PointF(x, y);
	}

	LatLng fromScreen(float x, float y) {
		double s = scale(camera.zoom);
		double wx = worldX(camera.target.longitude) + (x - centreX()) / s;
		double wy = worldY(camera.target.latitude) + (y - centreY()) / s;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * wy))));
		return new LatLng(lat, wx * 360.0 - 180.0);
	}

	float zoomToFit(LatLngBounds bounds, int padding) {
		double dx = worldX(bounds.northeast.longitude) - worldX(bounds.southwest.longitude);
		if (dx < 0) dx += 1.0;
		double dy = worldY(bounds.southwest.latitude) - worldY(bounds.northeast.latitude);
		double unit = scale(0f);
		double availW = Math.max(1, width() - 2 * padding) / unit;
		double availH = Math.max(1, height() - 2 * padding) / unit;
		double fit = Math.min(dx > 0 ? availW / dx : Double.MAX_VALUE, dy > 0 ? availH / dy : Double.MAX_VALUE);
		if (fit == Double.MAX_VALUE) return MAX_ZOOM;
		return clampZoom((float) (Math.log(fit) / Math.log(2.0)));
	}

	List<Marker> markersForDrawing() {
		return markers;
	}
}
