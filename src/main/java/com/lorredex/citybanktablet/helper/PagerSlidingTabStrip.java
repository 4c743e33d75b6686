package com.lorredex.citybanktablet.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * astuetz's PagerSlidingTabStrip with a divider width that can be set and a selected tab that is
 * drawn with its own background and text colour.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {
	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int dividerWidth = 0;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Divider width in pixels; the dividers are drawn again at this width over the strip's own
	 * thin ones.
	 */
	public void setDividerWidth(int dividerWidth) {
		this.dividerWidth = dividerWidth;
		invalidate();
	}

	/**
	 * The tab at position gets the background drawableRes and the text colour colorRes; every
	 * other tab gets the strip's tab background and text colour back.
	 */
	public void setSelectedTab(int position, int drawableRes, int colorRes) {
		LinearLayout tabs = (LinearLayout) getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			tab.setBackgroundResource(i == position ? drawableRes : getTabBackground());
			if (tab instanceof TextView)
				((TextView) tab).setTextColor(i == position ? getResources().getColor(colorRes) : getTextColor());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || dividerWidth <= 0)
			return;
		LinearLayout tabs = (LinearLayout) getChildAt(0);
		dividerPaint.setColor(getDividerColor());
		dividerPaint.setStrokeWidth(dividerWidth);
		for (int i = 0; i < tabs.getChildCount() - 1; i++) {
			View tab = tabs.getChildAt(i);
			canvas.drawLine(tab.getRight(), getDividerPadding(), tab.getRight(), getHeight() - getDividerPadding(), dividerPaint);
		}
	}
}
