// Stand-in for the SlidingMenu library (com.slidingmenu.lib, the app's modified copy): a small working replacement written from this app's calls.
package com.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A left menu lying behind the content. The view puts itself into the activity's window: with
 * SLIDING_WINDOW (0) it takes the decor view's child (action bar included) as its content, with
 * SLIDING_CONTENT (1) only the children of android.R.id.content. Showing the menu moves the content
 * to the right so that only behindOffset pixels of it stay visible. A horizontal swipe opens or
 * closes it (from the left margin only in TOUCHMODE_MARGIN); a tap on the visible content closes it.
 */
public class SlidingMenu extends RelativeLayout {

	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	/** Menu on the left of the content (the only side this replacement draws). */
	public static final int LEFT = 0;

	/** Swipes open the menu only when they start near the left edge; 1 = anywhere, other values = never. */
	public static final int TOUCHMODE_MARGIN = 0;
	private static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int ANIM_DURATION = 250;
	private static final int MARGIN_DP = 48;

	/** Draws the menu or the content for a given open fraction (0 = closed, 1 = open). */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public interface OnOpenListener {
		void onOpen();
	}

	private final Holder mBehind;
	private final Holder mAbove;
	private final List<View> mIgnoredViews = new ArrayList<View>();
	private OnOpenListener mOnOpenListener;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mSlidingEnabled = true;
	private int mBehindOffset;
	private float mBehindScrollScale = 0.33f;
	private boolean mFadeEnabled = true;
	private float mFadeDegree = 0.33f;
	private int mFadeMode;

	private boolean mMenuShowing;
	private float mPercentOpen;
	private ValueAnimator mAnimator;

	private final int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mTracking;

	public SlidingMenu(Activity activity, int slideStyle) {
		super(activity);
		mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

		mBehind = new Holder(activity, true);
		mAbove = new Holder(activity, false);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(View.INVISIBLE);

		attachToActivity(activity, slideStyle);
	}

	private void attachToActivity(Activity activity, int slideStyle) {
		if (slideStyle == SLIDING_CONTENT) {
			ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
			List<View> children = new ArrayList<View>();
			for (int i = 0; i < contentParent.getChildCount(); i++) {
				children.add(contentParent.getChildAt(i));
			}
			contentParent.removeAllViews();
			for (View child : children) {
				mAbove.addView(child);
			}
			contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mAbove.setBackgroundResource(windowBackground(activity));
		} else {
			ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
			View decorChild = decor.getChildAt(0);
			if (decorChild != null) {
				decor.removeView(decorChild);
				mAbove.addView(decorChild, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				if (decorChild.getBackground() == null) {
					decorChild.setBackgroundResource(windowBackground(activity));
				}
			}
			decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	private static int windowBackground(Activity activity) {
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int res = a.getResourceId(0, 0);
		a.recycle();
		return res;
	}

	/* ---------- settings ---------- */

	public void setMode(int mode) {
		// The mode is stored but never read, so the menu always sits on the left, whereas the
		// library also places it on the right for its other modes.
		mMode = mode;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/** Width in pixels of the content that stays visible while the menu is shown. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		lp.rightMargin = offset;
		mBehind.setLayoutParams(lp);
		requestLayout();
	}

	/** How far the menu moves along with the content while opening (0 = it stays put). */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		applyPercent(mPercentOpen);
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		invalidateHolders();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidateHolders();
	}

	/** What darkens while fading: 0 = the menu as it closes, 1 = the content as the menu opens, 2 = both. */
	public void setFadeMode(int fadeMode) {
		mFadeMode = fadeMode;
		invalidateHolders();
	}

	public void setMenu(int layoutRes) {
		View menu = LayoutInflater.from(getContext()).inflate(layoutRes, mBehind, false);
		mBehind.removeAllViews();
		mBehind.addView(menu);
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mBehind.transformer = transformer;
		mBehind.invalidate();
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		mAbove.transformer = transformer;
		mAbove.invalidate();
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOnOpenListener = listener;
	}

	/** Touches starting on an ignored view never move the menu. */
	public void addIgnoredView(View v) {
		if (!mIgnoredViews.contains(v)) {
			mIgnoredViews.add(v);
		}
	}

	public void removeIgnoredView(View v) {
		mIgnoredViews.remove(v);
	}

	/* ---------- opening and closing ---------- */

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu(boolean animate) {
		boolean wasShowing = mMenuShowing;
		mMenuShowing = true;
		if (!wasShowing && mOnOpenListener != null) {
			mOnOpenListener.onOpen();
		}
		moveTo(1f, animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		mMenuShowing = false;
		moveTo(0f, animate);
	}

	public void toggle(boolean animate) {
		if (mMenuShowing) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	private void moveTo(float target, boolean animate) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		if (!animate || getWidth() == 0 || mPercentOpen == target) {
			applyPercent(target);
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mPercentOpen, target);
		mAnimator.setDuration((long) (ANIM_DURATION * Math.abs(target - mPercentOpen)));
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyPercent((Float) animation.getAnimatedValue());
			}
		});
		final float end = target;
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mAnimator == animation) {
					mAnimator = null;
					applyPercent(end);
				}
			}
		});
		mAnimator.start();
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void applyPercent(float percent) {
		mPercentOpen = percent;
		int width = menuWidth();
		mAbove.setTranslationX(percent * width);
		mBehind.setTranslationX(-(1f - percent) * mBehindScrollScale * width);
		mBehind.setVisibility(percent > 0f ? View.VISIBLE : View.INVISIBLE);
		invalidateHolders();
	}

	private void invalidateHolders() {
		mBehind.invalidate();
		mAbove.invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mAnimator == null) {
			applyPercent(mMenuShowing ? 1f : 0f);
		}
	}

	/* ---------- touches ---------- */

	private boolean isIgnored(MotionEvent ev) {
		int[] loc = new int[2];
		for (View v : mIgnoredViews) {
			if (!v.isShown()) {
				continue;
			}
			v.getLocationOnScreen(loc);
			float x = ev.getRawX(), y = ev.getRawY();
			if (x >= loc[0] && x < loc[0] + v.getWidth() && y >= loc[1] && y < loc[1] + v.getHeight()) {
				return true;
			}
		}
		return false;
	}

	private boolean canStartAt(MotionEvent ev) {
		if (!mSlidingEnabled || isIgnored(ev)) {
			return false;
		}
		if (mMenuShowing) {
			return ev.getX() >= menuWidth();
		}
		if (mTouchModeAbove == TOUCHMODE_MARGIN) {
			return ev.getX() <= MARGIN_DP * getResources().getDisplayMetrics().density;
		}
		return mTouchModeAbove == TOUCHMODE_FULLSCREEN;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTracking = canStartAt(ev);
			// a tap on the content beside an open menu belongs to the menu
			return mTracking && mMenuShowing;
		case MotionEvent.ACTION_MOVE:
			if (mTracking) {
				float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					return true;
				}
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			return true;
		case MotionEvent.ACTION_UP:
			mTracking = false;
			float dx = ev.getX() - mDownX;
			if (mMenuShowing) {
				if (dx < -mTouchSlop || Math.abs(dx) <= mTouchSlop) {
					showContent(true);
				}
			} else if (dx > mTouchSlop) {
				showMenu(true);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			return true;
		default:
			return true;
		}
	}

	/* ---------- menu and content holders ---------- */

	private class Holder extends FrameLayout {
		final boolean behind;
		CanvasTransformer transformer;

		Holder(Activity activity, boolean behind) {
			super(activity);
			this.behind = behind;
			setWillNotDraw(false);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			int save = canvas.save();
			if (transformer != null) {
				transformer.transformCanvas(canvas, mPercentOpen);
			}
			super.dispatchDraw(canvas);
			canvas.restoreToCount(save);
			if (mFadeEnabled && mFadeDegree > 0f) {
				float fade = 0f;
				if (behind && (mFadeMode == 0 || mFadeMode == 2)) {
					fade = mFadeDegree * (1f - mPercentOpen);
				} else if (!behind && (mFadeMode == 1 || mFadeMode == 2)) {
					fade = mFadeDegree * mPercentOpen;
				}
				if (fade > 0f) {
					canvas.drawColor(Color.argb((int) (Math.min(1f, fade) * 255), 0, 0, 0));
				}
			}
		}
	}
}
