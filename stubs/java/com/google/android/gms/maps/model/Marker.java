// Stand-in for Google Maps (com.google.android.gms.maps.model): a marker kept by the map.
package com.google.android.gms.maps.model;

/**
 * Position, title, snippet and icon are fixed when the marker is made, whereas the real Marker
 * also has setters such as setPosition.
 */
public final class Marker {

	/** Told when a marker is removed, so its map can drop it. */
	public interface Owner {
		void onMarkerRemoved(Marker marker);
	}

	private final String id;
	private final Owner owner;
	private final LatLng position;
	private final String title;
	private final String snippet;
	private final BitmapDescriptor icon;

	public Marker(String id, MarkerOptions options, Owner owner) {
		if (options.getPosition() == null) throw new IllegalArgumentException("no position is specified");
		this.id = id;
		this.owner = owner;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
		this.icon = options.getIcon();
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void remove() {
		if (owner != null) owner.onMarkerRemoved(this);
	}

	@Override
	public String toString() {
		return "Marker{" + id + " " + title + " " + position + "}";
	}
}
