package com.alvomex.custom;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns vertical flings on a view into onSwipeTop() and onSwipeBottom() calls, which subclasses
 * override.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	private final GestureDetector gestureDetector;

	public OnSwipeTouchListener(Context context) {
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public void onSwipeTop() {
	}

	public void onSwipeBottom() {
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		// Returning true on down lets the detector see the rest of the gesture.
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		/**
		 * Only a mostly vertical movement of at least 100 px at 100 px/s counts; a negative
		 * distance (the finger moved up) is a swipe to the top.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float diffY = e2.getY() - e1.getY();
			float diffX = e2.getX() - e1.getX();
			if (Math.abs(diffY) > Math.abs(diffX) && Math.abs(diffY) > SWIPE_THRESHOLD
					&& Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
				if (diffY < 0) {
					onSwipeTop();
				} else {
					onSwipeBottom();
				}
				return true;
			}
			return false;
		}
	}
}
