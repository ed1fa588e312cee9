// Stand-in for Google Maps (com.google.android.gms.maps): a plain view holding one GoogleMap; draws a flat ground and the markers.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

/** getMap() gives the map once onCreate has run (null before), as with the real view. */
public class MapView extends FrameLayout {

	private GoogleMap map;
	private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xDA));
		markerPaint.setColor(Color.rgb(0xD0, 0x30, 0x30));
	}

	public void onCreate(Bundle savedInstanceState) {
		if (map == null) map = new GoogleMap(this);
	}

	public GoogleMap getMap() {
		return map;
	}

	/**
	 * These lifecycle calls are empty here, while the real view needs them forwarded to run and
	 * release its map.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	private Drawable icon(Marker m) {
		int res = m.getIcon() == null ? 0 : m.getIcon().getResourceId();
		if (res == 0) return null;
		try {
			return getResources().getDrawable(res, getContext().getTheme());
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (map == null) return;
		float r = 6 * getResources().getDisplayMetrics().density;
		for (Marker m : map.markersForDrawing()) {
			PointF p = map.toScreen(m.getPosition());
			Drawable d = icon(m);
			if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
				int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
				d.setBounds((int) p.x - w / 2, (int) p.y - h, (int) p.x + w / 2, (int) p.y);
				d.draw(canvas);
			} else {
				canvas.drawCircle(p.x, p.y, r, markerPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (map == null) return super.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			Marker hit = markerAt(event.getX(), event.getY());
			if (hit != null) map.performMarkerClick(hit);
			else map.performMapClick(event.getX(), event.getY());
		}
		return true;
	}

	/** The topmost marker whose icon (or a 24 dp circle round its point) holds the touch. */
	private Marker markerAt(float x, float y) {
		float slop = 24 * getResources().getDisplayMetrics().density;
		List<Marker> list = map.markersForDrawing();
		for (int i = list.size() - 1; i >= 0; i--) {
			Marker m = list.get(i);
			PointF p = map.toScreen(m.getPosition());
			Drawable d = icon(m);
			float halfW = d != null ? Math.max(d.getIntrinsicWidth() / 2f, slop) : slop;
			float top = d != null ? p.y - Math.max(d.getIntrinsicHeight(), slop) : p.y - slop;
			if (x >= p.x - halfW && x <= p.x + halfW && y >= top && y <= p.y + slop) return m;
		}
		return null;
	}
}
