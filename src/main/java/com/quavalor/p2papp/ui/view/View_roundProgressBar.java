/*
 * Draws a line-coloured ring, a main-coloured arc for the progress and text in the middle, all
 * sized from the smaller of width and height. setText and setProgress store the value and call
 * invalidate, so onDraw repaints with it.
 */
package com.quavalor.p2papp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.chuangyiyangguang.p2papp.R;

/** Ring with an arc for the progress (0-100) and a text in the middle. */
public class View_roundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private String text = "";
	private int progress;

	public View_roundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = paint.getStrokeWidth();
		// The oval is inset by one stroke width so the stroke is not clipped at the edges. It sits
		// in the top-left square of a view that is not square.
		oval.set(stroke, stroke, size - stroke, size - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.line));
		canvas.drawOval(oval, paint);
		paint.setColor(getResources().getColor(R.color.main_color));
		// The arc starts at the top (-90°) and sweeps 3.6° per percent. For example, 25 gives 90°,
		// a quarter of the ring.
		canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(size / 6);
		// Baseline at half the size plus half the text size, which roughly centres the text. For
		// example, size 300 gives a text size of 50 and a baseline at 175.
		canvas.drawText(text, size / 2, (size + paint.getTextSize()) / 2, paint);
	}
}
