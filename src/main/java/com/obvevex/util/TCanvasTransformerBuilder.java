/*
 * Supplies the two zoom effects of the sliding menu: one for the menu behind and one for the
 * content above it.
 */
package com.obvevex.util;

import android.graphics.Canvas;

import com.slidingmenu.lib.SlidingMenu;

/**
 * Canvas transformers of the left menu: the menu zooms in from 75 % while it opens, the content
 * shrinks to 85 % towards its left edge.
 */
public class TCanvasTransformerBuilder {

	public SlidingMenu.CanvasTransformer getDefault(boolean behind) {
		if (behind) {
			return new SlidingMenu.CanvasTransformer() {
				@Override
				public void transformCanvas(Canvas canvas, float percentOpen) {
					// As percentOpen goes from 0 to 1 the scale goes from 0.75 to 1.0 around the
					// canvas centre; half open gives 0.875.
					float scale = 0.75f + 0.25f * percentOpen;
					canvas.scale(scale, scale, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
				}
			};
		}
		return new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The pivot is the middle of the left edge, so the content shrinks towards the
				// left; fully open gives a scale of 0.85.
				float scale = 1f - 0.15f * percentOpen;
				canvas.scale(scale, scale, 0f, canvas.getHeight() / 2f);
			}
		};
	}
}
