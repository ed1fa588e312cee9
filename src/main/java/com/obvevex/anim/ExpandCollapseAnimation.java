/*
 * Animates a view's layout height frame by frame, from zero up to a height measured in the
 * constructor, or from its current height down to zero. The constructor fixes both the target
 * height and the layout height to restore, so it must run while the view is in the state the
 * animation starts from.
 */
package com.obvevex.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view from no height to its measured height (EXPAND) or shrinks it to nothing and hides
 * it (COLLAPSE). Its layout height is given back at the end.
 */
public class ExpandCollapseAnimation extends Animation {

	public enum Type {
		EXPAND, COLLAPSE
	}

	private static final int DEFAULT_DURATION = 300;

	private final View mView;
	private final Type mType;
	private final int mLayoutHeight;
	private final int mFullHeight;

	public ExpandCollapseAnimation(View view, Type type) {
		mView = view;
		mType = type;
		// Kept so the final frame can put back the original setting, such as WRAP_CONTENT, instead
		// of leaving a fixed pixel height.
		mLayoutHeight = view.getLayoutParams().height;
		if (type == Type.EXPAND) {
			View parent = (View) view.getParent();
			int widthSpec = parent != null && parent.getWidth() > 0
					? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
					: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			// The width follows the parent when it has been laid out, so wrapping content measures
			// at its real height; the height is unspecified so the view reports its natural full
			// height.
			view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			mFullHeight = view.getMeasuredHeight();
			view.setVisibility(View.VISIBLE);
		} else {
			// Collapse starts from the height currently on screen, so a view that is not yet laid
			// out collapses from 0.
			mFullHeight = view.getHeight();
		}
		setDuration(DEFAULT_DURATION);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams lp = mView.getLayoutParams();
		if (interpolatedTime >= 1f) {
			lp.height = mLayoutHeight;
			if (mType == Type.COLLAPSE) {
				mView.setVisibility(View.GONE);
			}
		} else if (mType == Type.EXPAND) {
			// For example, with a full height of 200 px, interpolated time 0.25 gives 50 px when
			// expanding and 150 px when collapsing.
			lp.height = (int) (mFullHeight * interpolatedTime);
		} else {
			lp.height = (int) (mFullHeight * (1f - interpolatedTime));
		}
		// Without requestLayout the changed height would not take effect until something else
		// triggered a layout.
		mView.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
