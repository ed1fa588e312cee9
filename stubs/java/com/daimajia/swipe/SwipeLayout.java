// Stand-in for AndroidSwipeLayout (com.daimajia.swipe, 1.1.x API): a small working replacement written from this app's calls.
package com.daimajia.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose first child is the bottom view (the actions, e.g. delete) and whose last child is the
 * surface. Opening moves the surface towards the drag edge until the bottom view is fully shown.
 * It opens and closes from code (open/close) or by a horizontal drag while swiping is enabled.
 */
public class SwipeLayout extends FrameLayout {

	public enum ShowMode {
		/** The bottom view stays in place under the surface. */
		LayDown,
		/** The bottom view is pulled in beside the surface. */
		PullOut
	}

	/**
	 * Only Left and Right exist here, unlike the library's DragEdge, which also has Top and
	 * Bottom, so vertical swiping can't be set up with this stub.
	 */
	public enum DragEdge {
		Left, Right
	}

	public enum Status {
		Middle, Open, Close
	}

	public interface SwipeListener {
		void onStartOpen(SwipeLayout layout);

		void onOpen(SwipeLayout layout);

		void onStartClose(SwipeLayout layout);

		void onClose(SwipeLayout layout);

		void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

		void onHandRelease(SwipeLayout layout, float xvel, float yvel);
	}

	private static final int ANIM_DURATION = 200;

	private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
	private ShowMode mShowMode = ShowMode.PullOut;
	private DragEdge mDragEdge = DragEdge.Right;
	private boolean mSwipeEnabled = true;

	/** 0 = closed, 1 = open. */
	private float mFraction;
	private ValueAnimator mAnimator;

	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private float mDownX, mDownY;
	private float mDownFraction;
	private boolean mDragging;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
	}

	public void setShowMode(ShowMode mode) {
		mShowMode = mode;
		requestLayout();
	}

	public void setDragEdge(DragEdge edge) {
		mDragEdge = edge;
		requestLayout();
	}

	public void setSwipeEnabled(boolean enabled) {
		mSwipeEnabled = enabled;
	}

	public void addSwipeListener(SwipeListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public Status getOpenStatus() {
		if (mFraction <= 0f) {
			return Status.Close;
		}
		if (mFraction >= 1f) {
			return Status.Open;
		}
		return Status.Middle;
	}

	public void open() {
		open(true);
	}

	public void open(boolean smooth) {
		if (getOpenStatus() == Status.Open && mAnimator == null) {
			return;
		}
		for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
			l.onStartOpen(this);
		}
		settle(1f, smooth);
	}

	public void close() {
		close(true);
	}

	public void close(boolean smooth) {
		if (getOpenStatus() == Status.Close && mAnimator == null) {
			return;
		}
		for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
			l.onStartClose(this);
		}
		settle(0f, smooth);
	}

	private View getSurfaceView() {
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	private View getBottomView() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private int bottomWidth() {
		View bottom = getBottomView();
		return bottom == null ? 0 : bottom.getWidth();
	}

	/** Signed pixel offset of the surface for the current fraction. */
	private int surfaceOffset() {
		int d = Math.round(mFraction * bottomWidth());
		return mDragEdge == DragEdge.Right ? -d : d;
	}

	private void settle(final float target, boolean smooth) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		if (!smooth || bottomWidth() == 0 || mFraction == target) {
			apply(target);
			finish(target);
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mFraction, target);
		mAnimator.setDuration((long) (ANIM_DURATION * Math.abs(target - mFraction)));
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				apply((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mAnimator == animation) {
					mAnimator = null;
					apply(target);
					finish(target);
				}
			}
		});
		mAnimator.start();
	}

	private void finish(float target) {
		for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
			if (target >= 1f) {
				l.onOpen(this);
			} else {
				l.onClose(this);
			}
		}
	}

	private void apply(float fraction) {
		float old = mFraction;
		mFraction = Math.max(0f, Math.min(1f, fraction));
		position();
		if (old != mFraction) {
			View surface = getSurfaceView();
			int left = surface == null ? 0 : surface.getLeft() + surfaceOffset();
			for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
				l.onUpdate(this, left, surface == null ? 0 : surface.getTop());
			}
		}
	}

	/** Moves the surface (and the bottom view when pulled out) to the current fraction. */
	private void position() {
		View surface = getSurfaceView();
		View bottom = getBottomView();
		int offset = surfaceOffset();
		if (surface != null) {
			// The surface is shifted with setTranslationX, so its getLeft() never changes. The
			// library drags through ViewDragHelper, which moves the view's layout position, so in
			// the library getLeft() follows the swipe.
			surface.setTranslationX(offset);
		}
		if (bottom != null) {
			bottom.setTranslationX(mShowMode == ShowMode.PullOut ? offset : 0);
			bottom.setVisibility(mFraction > 0f ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View bottomView = getBottomView();
		if (bottomView != null) {
			int w = right - left;
			int bw = bottomView.getMeasuredWidth();
			int bt = bottomView.getTop();
			int bl;
			if (mDragEdge == DragEdge.Right) {
				bl = mShowMode == ShowMode.PullOut ? w : w - bw;
			} else {
				bl = mShowMode == ShowMode.PullOut ? -bw : 0;
			}
			bottomView.layout(bl, bt, bl + bw, bt + bottomView.getMeasuredHeight());
		}
		position();
	}

	/* ---------- dragging ---------- */

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSwipeEnabled || bottomWidth() == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					beginDrag(dx);
				}
			}
			return mDragging;
		default:
			return mDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwipeEnabled || bottomWidth() == 0) {
			return super.onTouchEvent(ev);
		}
		if (mVelocityTracker != null) {
			mVelocityTracker.addMovement(ev);
		}
		float dx;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			dx = ev.getX() - mDownX;
			if (!mDragging && Math.abs(dx) > mTouchSlop) {
				beginDrag(dx);
			}
			if (mDragging) {
				float sign = mDragEdge == DragEdge.Right ? -1f : 1f;
				apply(mDownFraction + sign * dx / bottomWidth());
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				release();
			} else if (Math.abs(ev.getX() - mDownX) <= mTouchSlop && Math.abs(ev.getY() - mDownY) <= mTouchSlop) {
				onTap();
			}
			endTracking();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				release();
			}
			endTracking();
			return true;
		default:
			return true;
		}
	}

	/**
	 * A tap that no child took: an open row closes; a closed one is clicked, either through its own
	 * click listener or as an item of the list it sits in (the row took the touch from the list).
	 */
	private void onTap() {
		if (getOpenStatus() != Status.Close) {
			close();
			return;
		}
		if (hasOnClickListeners()) {
			performClick();
			return;
		}
		View item = this;
		ViewParent parent = getParent();
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			item = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(item);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(item, position, list.getItemIdAtPosition(position));
			}
		}
	}

	private void startTracking(MotionEvent ev) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDownFraction = mFraction;
		mDragging = false;
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.clear();
		mVelocityTracker.addMovement(ev);
	}

	private void beginDrag(float dx) {
		mDragging = true;
		getParent().requestDisallowInterceptTouchEvent(true);
		boolean opening = mDragEdge == DragEdge.Right ? dx < 0 : dx > 0;
		for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
			if (opening) {
				l.onStartOpen(this);
			} else {
				l.onStartClose(this);
			}
		}
	}

	private void release() {
		float xvel = 0f, yvel = 0f;
		if (mVelocityTracker != null) {
			mVelocityTracker.computeCurrentVelocity(1000);
			xvel = mVelocityTracker.getXVelocity();
			yvel = mVelocityTracker.getYVelocity();
		}
		for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
			l.onHandRelease(this, xvel, yvel);
		}
		float openingVel = mDragEdge == DragEdge.Right ? -xvel : xvel;
		boolean open;
		if (Math.abs(openingVel) > mMinFlingVelocity) {
			open = openingVel > 0;
		} else {
			open = mFraction > 0.5f;
		}
		settle(open ? 1f : 0f, true);
	}

	private void endTracking() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
