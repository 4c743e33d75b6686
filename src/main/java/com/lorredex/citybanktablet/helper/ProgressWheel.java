/*
 * Draws a grey rim, a round-capped green arc over it and the percentage text, all sized in onDraw
 * from the largest square inside the padding. setProgress clamps into 0..max and redraws, and
 * setMax re-clamps the current progress. getPercentage feeds both the arc sweep and the label, so
 * the two agree.
 */
package com.lorredex.citybanktablet.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max, with the percentage
 * written in the middle.
 */
public class ProgressWheel extends View {
	private int progress = 0;
	private int max = 100;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(barWidth);
		rimPaint.setColor(Color.parseColor("#DDDDDD"));
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		barPaint.setColor(Color.parseColor("#2E7D32"));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, getResources().getDisplayMetrics()));
		textPaint.setColor(Color.parseColor("#333333"));
	}

	/**
	 * Progress is kept between 0 and max.
	 */
	public void setProgress(int progress) {
		// With max 100, setProgress(150) stores 100 and setProgress(-5) stores 0, and a negative
		// max makes Math.min give that negative, which Math.max then lifts to 0.
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	public void incrementProgress(int amount) {
		setProgress(progress + amount);
	}

	public void setMax(int max) {
		this.max = max;
		// Re-clamps the stored progress against the new max: lowering max from 100 to 50 while
		// progress is 80 leaves 50.
		setProgress(progress);
	}

	public int getMax() {
		return max;
	}

	/**
	 * Progress as a whole percentage of max; 0 while max is not above 0.
	 */
	public int getPercentage() {
		return max > 0 ? progress * 100 / max : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insetting by half the stroke keeps the thick ring inside the square instead of clipping
		// at its edges.
		float inset = rimPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);

		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// The arc starts at -90 degrees, the top, and sweeps clockwise, so 25% sweeps 90 degrees.
		canvas.drawArc(bounds, -90, 360f * getPercentage() / 100, false, barPaint);
		// Shifting by half of ascent plus descent centres the glyphs vertically on the ring's
		// centre.
		float textY = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(getPercentage() + "%", bounds.centerX(), textY, textPaint);
	}
}
