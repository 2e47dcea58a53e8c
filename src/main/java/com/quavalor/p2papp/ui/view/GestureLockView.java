/*
 * Turns touches into a gesture key and draws it. onTouchEvent collects point digits into drawn and
 * requests a redraw. onDraw paints the nine circles, the lines between selected points and a line
 * to the finger. On release the listener learns whether the drawing passes. With no key set, only
 * the length is checked against limitNum; otherwise the drawing must equal the key. The geometry
 * is recomputed from the current size on every call, so it follows layout changes.
 */
package com.quavalor.p2papp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.chuangyiyangguang.p2papp.R;

/**
 * 3x3 gesture pattern. The points sit in the largest square centred in the view, one per cell,
 * numbered "1".."9" row by row; a touch within a third of a cell from a point's centre selects
 * it. The key is the selected numbers in order, e.g. "1235".
 */
public class GestureLockView extends View {

	public interface OnGestureFinishListener {
		/**
		 * success: with no key set, at least limitNum points were drawn; with a key set, the
		 * drawing equals it.
		 */
		void OnGestureFinish(boolean success, String key);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Digits selected in the current stroke, in order. The indexOf check in onTouchEvent lets each
	 * point appear at most once.
	 */
	private final StringBuilder drawn = new StringBuilder();
	/**
	 * Last touch position. onDraw uses it as the loose end of the line from the last selected
	 * point.
	 */
	private float touchX, touchY;
	private int limitNum = 4;
	private String key;
	private OnGestureFinishListener listener;

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public void setLimitNum(int limitNum) {
		this.limitNum = limitNum;
	}

	/** The next drawings are compared to key. */
	public void setKey(String key) {
		this.key = key;
	}

	public void setOnGestureFinishListener(OnGestureFinishListener listener) {
		this.listener = listener;
	}

	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int i) {
		// The left margin centres the square. For example, a 600x400 view gives cells of 133.3 px,
		// a margin of 100 and point 0 at x 166.7.
		return (getWidth() - 3 * cell()) / 2 + cell() * (i % 3 + 0.5f);
	}

	private float centerY(int i) {
		// The row is i / 3, so points 0 to 2 form the top row.
		return (getHeight() - 3 * cell()) / 2 + cell() * (i / 3 + 0.5f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new stroke clears the previous one and then falls through to MOVE, so the point
			// under the first touch is selected as well.
			drawn.setLength(0);
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < 9; i++) {
				String point = String.valueOf(i + 1);
				if (drawn.indexOf(point) < 0
						&& Math.hypot(touchX - centerX(i), touchY - centerY(i)) < cell() / 3) {
					drawn.append(point);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			String result = drawn.toString();
			// drawn is cleared before the callback, so the invalidate below shows an empty
			// pattern.
			drawn.setLength(0);
			// A tap that selected no point ends without a callback.
			if (result.length() > 0) {
				// With no key and limitNum 4, "123" fails and "1235" passes. With key "1235", only
				// exactly "1235" passes; "1253" does not.
				listener.OnGestureFinish(key == null ? result.length() >= limitNum : key.equals(result), result);
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int drawColor = getResources().getColor(R.color.gesture_draw);
		for (int i = 0; i < 9; i++) {
			boolean on = drawn.indexOf(String.valueOf(i + 1)) >= 0;
			paint.setColor(on ? drawColor : getResources().getColor(R.color.line));
			canvas.drawCircle(centerX(i), centerY(i), cell() / 6, paint);
		}
		paint.setColor(drawColor);
		for (int j = 0; j < drawn.length(); j++) {
			// Converts a digit to a point index: '1' gives 0.
			int from = drawn.charAt(j) - '1';
			float toX = touchX, toY = touchY;
			// Every point except the last is joined to the next selected point. The last one is
			// joined to the finger position.
			if (j + 1 < drawn.length()) {
				int to = drawn.charAt(j + 1) - '1';
				toX = centerX(to);
				toY = centerY(to);
			}
			canvas.drawLine(centerX(from), centerY(from), toX, toY, paint);
		}
	}
}
