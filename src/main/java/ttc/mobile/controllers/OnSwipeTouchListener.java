/*
 * Turns flings into four direction callbacks: onTouch hands every event to the GestureDetector
 * built in the constructor, and its listener compares the horizontal and vertical travel between
 * the down and up events, then fires the callback for the longer axis. A callback fires only if
 * that axis travelled at least 100 and its fling velocity is at least 100. The callbacks do
 * nothing here.
 */
package ttc.mobile.controllers;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns flings on a view into onSwipeLeft/Right/Top/Bottom, along the axis that moved most.
 * Subclasses override the swipes they handle.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	private static final int UMBRAL_DISTANCIA = 100;
	private static final int UMBRAL_VELOCIDAD = 100;

	protected final GestureDetector gestureDetector;

	public OnSwipeTouchListener(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// onTouch returns what the detector returns, so claiming the down event keeps the
				// view sending the moves and the up; without it the fling would never be seen.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocidadX, float velocidadY) {
				// With no down event recorded there is no start point to measure from, so the
				// gesture is left unhandled.
				if (e1 == null) return false;
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// When both distances are equal the else branch treats the gesture as vertical.
				if (Math.abs(dx) > Math.abs(dy)) {
					// For example, dx = 150 with a velocity of 80 is rejected: the distance passes
					// but the speed does not.
					if (Math.abs(dx) < UMBRAL_DISTANCIA || Math.abs(velocidadX) < UMBRAL_VELOCIDAD) return false;
					if (dx > 0) onSwipeRight(); else onSwipeLeft();
				} else {
					if (Math.abs(dy) < UMBRAL_DISTANCIA || Math.abs(velocidadY) < UMBRAL_VELOCIDAD) return false;
					if (dy > 0) onSwipeBottom(); else onSwipeTop();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public void onSwipeRight() {}

	public void onSwipeLeft() {}

	public void onSwipeTop() {}

	public void onSwipeBottom() {}
}
