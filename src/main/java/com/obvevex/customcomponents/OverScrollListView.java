/*
 * A ListView that watches raw touch movement in dispatchTouchEvent to detect a downward pull made
 * while the list already sits at its very top. When the pull passes a threshold, it calls a
 * registered Handler.Callback. A down event resets all tracking state, and each move event
 * measures the distance from the touch start and accumulates it while the list is at the top.
 * Every event is still passed on, so normal scrolling is unaffected.
 */
package com.obvevex.customcomponents;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.obvevex.util.UIHelper;

public class OverScrollListView extends ListView {

	private boolean isEventFired = false;
	private int lastScrollSum = 0;
	private float firstY;
	/**
	 * Negative because a downward finger movement gives firstY - newY < 0. This runs during field
	 * initialization, after the superclass constructor, so getContext is already available.
	 */
	private final int PULL_DOWN_THRESHOLD = -UIHelper.dpToPx(9,getContext());
	private int lastScroll = 0;
	private int offset=0;
	
	
	public OverScrollListView(Context context) {
		super(context);
	}

	public OverScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private Handler.Callback listener;

	public void setOnOverScrollListener(Handler.Callback listener) {
		this.listener = listener;
	}
	
	/**
	 * False for an empty list. It is true only when the first adapter item is visible and its top
	 * edge is at the list's top.
	 */
	public boolean isOnTop() {
		return getChildCount() > 0 && getChildAt(0).getTop() == 0 && getFirstVisiblePosition() == 0;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float newY = ev.getRawY();

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			firstY = ev.getRawY();
			lastScroll = 0;
			lastScrollSum = 0;
			offset = 0;
			isEventFired = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			
			int oldLastScroll = lastScroll;
			
			// Measured from the touch-down point, not from the previous move. It is positive when
			// the finger moves up and negative when it moves down; for example, a down at raw y
			// 500 and a move to 530 give -30.
			lastScroll = (int) (firstY - newY);
			
			// kaydırma olayı getScrollY ile algılanamıyor, bunu düzeltiyoruz
			if (lastScroll < 0) {
				if (getScrollY() == 0) {
					// While the list is at the top with no view scroll, the previous distance is
					// stored as offset and this move counts as a one-pixel pull. If the view does
					// have a scroll, that stored offset is subtracted instead.
					if(getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() == 0) {
						offset = oldLastScroll;
						lastScroll = -1;						
					}
				}else{
					lastScroll -= offset;
				}
			}
			
			if (lastScroll < 0 && isOnTop()) {
				// While the list stays at the top with zero scroll, each move adds -1. With a
				// threshold of -27 pixels, the callback fires on the 28th such move event.
				lastScrollSum += lastScroll;
				if (lastScrollSum < PULL_DOWN_THRESHOLD && listener != null && !isEventFired) {
					// This flag is reset on each new touch, so the callback fires at most once
					// per gesture, and it receives a null Message.
					isEventFired = true;		
					listener.handleMessage(null);
				}
			} else {
				// Any upward movement, or leaving the top, clears the sum, so the pull has to be
				// continuous.
				lastScrollSum = 0;
			}
		}

		return super.dispatchTouchEvent(ev);
	}

}
