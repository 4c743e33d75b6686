/*
 * Binds DescriptionItem objects to rows of the listview layout, where each row has thirteen
 * numbered title/description pairs, each with a LinearLayout whose visibility follows that pair's
 * description. When no recycled row is given, getView inflates one and caps every title at 3/7 and
 * every description at 2/7 of the display width. It then caches the 26 TextViews in a
 * DescriptionViewHolder set as the row's tag. Binding walks pairs 1 to 13 in order: a null
 * description hides that pair's layout, and any other value shows it and sets both texts.
 */
package com.lorredex.citybanktablet.helper;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorredex.citybanktablet.R;

import java.util.ArrayList;

public class DescriptionListAdapter extends BaseAdapter {
	
	/**
	 * Used both to inflate rows and to reach the window service for the display size.
	 */
	private final Context context;
	/**
	 * Raw list whose elements must be DescriptionItem, since getView casts each one without a
	 * check.
	 */
	private final ArrayList items;

	public DescriptionListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		// An empty list gives zero rows, so the list asks getView for no position in it. Any other
		// size is passed through unchanged.
		if (this.items.size() <= 0) {
			return 0;
		}
		return this.items.size();
	}

	/**
	 * Returns the boxed position rather than the DescriptionItem: position 4 gives Integer 4, and
	 * getItemId likewise returns 4.
	 */
	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Called for each visible position. It may be handed a row built for a different item, which
	 * is why every pair's visibility is set again on each call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		DescriptionViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(this.context, R.layout.listview, null);
			viewHolder = new DescriptionViewHolder();

			// Calculate Screen Width
			WindowManager windowManager = (WindowManager) this.context
					.getSystemService(Context.WINDOW_SERVICE);
			// The width is read only when a new row is inflated. Recycled rows keep the caps they
			// were given at that time.
			Display display = windowManager.getDefaultDisplay();
			// getSize fills this Point with the display size, and only its x is used.
			Point size = new Point();
			display.getSize(size);
			// size.x is the display width in pixels, the unit setMaxWidth takes.
			int width = size.x;

			TextView descriptionTextView1 = (TextView) convertView
					.findViewById(R.id.textView_listView_desc1);
			TextView titleTextView1 = (TextView) convertView
					.findViewById(R.id.textView_listView_title1);
			TextView descriptionTextView2 = (TextView) convertView
					.findViewById(R.id.textView_listView_desc2);
			TextView titleTextView2 = (TextView) convertView
					.findViewById(R.id.textView_listView_title2);
			TextView descriptionTextView3 = (TextView) convertView
					.findViewById(R.id.textView_listView_desc3);
			TextView titleTextView3 = (TextView) convertView
					.findViewById(R.id.textView_listView_title3);
			TextView descriptionTextView4 = (TextView) convertView
					.findViewById(R.id.textView_listView_desc4);
			TextView titleTextView4 = (TextView) convertView
					.findViewById(R.id.textView_listView_title4);
			TextView descriptionTextView5 = (TextView) convertView
					.findViewById(R.id.textView_listView_desc5);
			TextView titleTextView5 = (TextView) convertView
					.findViewById(R.id.textView_listView_title5);
			TextView descriptionTextView6 = (TextView) convertView
					.findViewById(R.id.textView_listView_desc6);
			TextView titleTextView6 = (TextView) convertView
					.findViewById(R.id.textView_listView_title6);
			TextView descriptionTextView7 = (TextView) convertView
					.findViewById(R.id.textView_listView_desc7);
			TextView titleTextView7 = (TextView) convertView
					.findViewById(R.id.textView_listView_title7);
			TextView descriptionTextView8 = (TextView) convertView
					.findViewById(R.id.textView_listView_desc8);
			TextView titleTextView8 = (TextView) convertView
					.findViewById(R.id.textView_listView_title8);
			TextView descriptionTextView9 = (TextView) convertView
					.findViewById(R.id.textView_listView_desc9);
			TextView titleTextView9 = (TextView) convertView
					.findViewById(R.id.textView_listView_title9);
			TextView descriptionTextView10 = (TextView) convertView
					.findViewById(R.id.textView_listView_desc10);
			TextView titleTextView10 = (TextView) convertView
					.findViewById(R.id.textView_listView_title10);
			TextView descriptionTextView11 = (TextView) convertView
					.findViewById(R.id.textView_listView_desc11);
			TextView titleTextView11 = (TextView) convertView
					.findViewById(R.id.textView_listView_title11);
			TextView descriptionTextView12 = (TextView) convertView
					.findViewById(R.id.textView_listView_desc12);
			TextView titleTextView12 = (TextView) convertView
					.findViewById(R.id.textView_listView_title12);
			TextView descriptionTextView13 = (TextView) convertView
					.findViewById(R.id.textView_listView_desc13);
			TextView titleTextView13 = (TextView) convertView
					.findViewById(R.id.textView_listView_title13);
			
			// Each description is capped at 2/7 of the width and each title at 3/7, so a pair
			// together takes up to 5/7. Multiplying before dividing keeps precision in integer
			// math. For a width of 1280, 2*1280/7 = 2560/7 = 365 and 3*1280/7 = 3840/7 = 548,
			// whereas 2*(1280/7) would give 364.
			descriptionTextView1.setMaxWidth(2 * width / 7);
			titleTextView1.setMaxWidth(3 * width / 7);
			descriptionTextView2.setMaxWidth(2 * width / 7);
			titleTextView2.setMaxWidth(3 * width / 7);
			descriptionTextView3.setMaxWidth(2 * width / 7);
			titleTextView3.setMaxWidth(3 * width / 7);
			descriptionTextView4.setMaxWidth(2 * width / 7);
			titleTextView4.setMaxWidth(3 * width / 7);
			descriptionTextView5.setMaxWidth(2 * width / 7);
			titleTextView5.setMaxWidth(3 * width / 7);
			descriptionTextView6.setMaxWidth(2 * width / 7);
			titleTextView6.setMaxWidth(3 * width / 7);
			descriptionTextView7.setMaxWidth(2 * width / 7);
			titleTextView7.setMaxWidth(3 * width / 7);
			descriptionTextView8.setMaxWidth(2 * width / 7);
			titleTextView8.setMaxWidth(3 * width / 7);
			descriptionTextView9.setMaxWidth(2 * width / 7);
			titleTextView9.setMaxWidth(3 * width / 7);
			descriptionTextView10.setMaxWidth(2 * width / 7);
			titleTextView10.setMaxWidth(3 * width / 7);
			descriptionTextView11.setMaxWidth(2 * width / 7);
			titleTextView11.setMaxWidth(3 * width / 7);
			descriptionTextView12.setMaxWidth(2 * width / 7);
			titleTextView12.setMaxWidth(3 * width / 7);
			descriptionTextView13.setMaxWidth(2 * width / 7);
			titleTextView13.setMaxWidth(3 * width / 7);
			
			// The holder keeps all 26 text views so binding never searches the row for them again.
			// Only the pair layouts are looked up by id on each bind.
			viewHolder.descriptionTextView1 = descriptionTextView1;
			viewHolder.descriptionTextView2 = descriptionTextView2;
			viewHolder.descriptionTextView3 = descriptionTextView3;
			viewHolder.descriptionTextView4 = descriptionTextView4;
			viewHolder.descriptionTextView5 = descriptionTextView5;
			viewHolder.descriptionTextView6 = descriptionTextView6;
			viewHolder.descriptionTextView7 = descriptionTextView7;
			viewHolder.descriptionTextView8 = descriptionTextView8;
			viewHolder.descriptionTextView9 = descriptionTextView9;
			viewHolder.descriptionTextView10 = descriptionTextView10;
			viewHolder.descriptionTextView11 = descriptionTextView11;
			viewHolder.descriptionTextView12 = descriptionTextView12;
			viewHolder.descriptionTextView13 = descriptionTextView13;

			viewHolder.titleTextView1 = titleTextView1;
			viewHolder.titleTextView2 = titleTextView2;
			viewHolder.titleTextView3 = titleTextView3;
			viewHolder.titleTextView4 = titleTextView4;
			viewHolder.titleTextView5 = titleTextView5;
			viewHolder.titleTextView6 = titleTextView6;
			viewHolder.titleTextView7 = titleTextView7;
			viewHolder.titleTextView8 = titleTextView8;
			viewHolder.titleTextView9 = titleTextView9;
			viewHolder.titleTextView10 = titleTextView10;
			viewHolder.titleTextView11 = titleTextView11;
			viewHolder.titleTextView12 = titleTextView12;
			viewHolder.titleTextView13 = titleTextView13;

			// Stored as the tag so the else branch below can recover the holder from a recycled
			// row.
			convertView.setTag(viewHolder);

		} else {
			// A recycled row still shows the previous item's visibility and text until the blocks
			// below overwrite them.
			viewHolder = (DescriptionViewHolder) convertView.getTag();
		}

		// position must be below items.size(), and the cast fails if any other type was put into
		// the list.
		DescriptionItem item = (DescriptionItem) this.items.get(position);

		// Only the description decides whether pair 1 is shown. The title is not checked, so a
		// non-null description with a null title still makes the pair visible.
		if (item.getDesc1() == null) {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout1))
					.setVisibility(View.GONE);
		} else {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout1))
					.setVisibility(View.VISIBLE);
			// VISIBLE has to be set explicitly, because this row may have been recycled from an
			// item whose first description was null, leaving the layout GONE.
			viewHolder.descriptionTextView1.setText(item.getDesc1());
			// Texts are written only in this branch. When a pair is hidden, its old texts stay in
			// the views but cannot be seen.
			viewHolder.titleTextView1.setText(item.getTitle1());
		}

		// Pairs 2 to 13 repeat the same rule, each with its own layout id and getters. Each pair
		// is decided on its own, so a null description in pair 2 does not hide pair 3.
		if (item.getDesc2() == null) {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout2))
					.setVisibility(View.GONE);
		} else {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout2))
					.setVisibility(View.VISIBLE);
			viewHolder.descriptionTextView2.setText(item.getDesc2());
			viewHolder.titleTextView2.setText(item.getTitle2());
		}

		if (item.getDesc3() == null) {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout3))
					.setVisibility(View.GONE);
		} else {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout3))
					.setVisibility(View.VISIBLE);
			viewHolder.descriptionTextView3.setText(item.getDesc3());
			viewHolder.titleTextView3.setText(item.getTitle3());
		}

		if (item.getDesc4() == null) {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout4))
					.setVisibility(View.GONE);
		} else {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout4))
					.setVisibility(View.VISIBLE);
			viewHolder.descriptionTextView4.setText(item.getDesc4());
			viewHolder.titleTextView4.setText(item.getTitle4());
		}

		if (item.getDesc5() == null) {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout5))
					.setVisibility(View.GONE);
		} else {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout5))
					.setVisibility(View.VISIBLE);
			viewHolder.descriptionTextView5.setText(item.getDesc5());
			viewHolder.titleTextView5.setText(item.getTitle5());
		}

		if (item.getDesc6() == null) {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout6))
					.setVisibility(View.GONE);
		} else {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout6))
					.setVisibility(View.VISIBLE);
			viewHolder.descriptionTextView6.setText(item.getDesc6());
			viewHolder.titleTextView6.setText(item.getTitle6());
		}

		// If all thirteen descriptions are null, every pair layout ends up GONE and the row shows
		// no pair content.
		if (item.getDesc7() == null) {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout7))
					.setVisibility(View.GONE);
		} else {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout7))
					.setVisibility(View.VISIBLE);
			viewHolder.descriptionTextView7.setText(item.getDesc7());
			viewHolder.titleTextView7.setText(item.getTitle7());
		}

		if (item.getDesc8() == null) {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout8))
					.setVisibility(View.GONE);
		} else {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout8))
					.setVisibility(View.VISIBLE);
			viewHolder.descriptionTextView8.setText(item.getDesc8());
			viewHolder.titleTextView8.setText(item.getTitle8());
		}

		if (item.getDesc9() == null) {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout9))
					.setVisibility(View.GONE);
		} else {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout9))
					.setVisibility(View.VISIBLE);
			viewHolder.descriptionTextView9.setText(item.getDesc9());
			viewHolder.titleTextView9.setText(item.getTitle9());
		}
		
		// Each layout id is tied by its number to the matching getDescN, getTitleN and text views.
		// Renumbering one of them without the others would hide or fill the wrong pair.
		if (item.getDesc10() == null) {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout10))
					.setVisibility(View.GONE);
		} else {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout10))
					.setVisibility(View.VISIBLE);
			viewHolder.descriptionTextView10.setText(item.getDesc10());
			viewHolder.titleTextView10.setText(item.getTitle10());
		}
		
		if (item.getDesc11() == null) {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout11))
					.setVisibility(View.GONE);
		} else {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout11))
					.setVisibility(View.VISIBLE);
			viewHolder.descriptionTextView11.setText(item.getDesc11());
			viewHolder.titleTextView11.setText(item.getTitle11());
		}
		
		if (item.getDesc12() == null) {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout12))
					.setVisibility(View.GONE);
		} else {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout12))
					.setVisibility(View.VISIBLE);
			viewHolder.descriptionTextView12.setText(item.getDesc12());
			viewHolder.titleTextView12.setText(item.getTitle12());
		}
		
		// This is the last pair. After it every layout has been set to GONE or VISIBLE for the
		// current item.
		if (item.getDesc13() == null) {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout13))
					.setVisibility(View.GONE);
		} else {
			((LinearLayout) convertView
					.findViewById(R.id.linearLayout_listView_layout13))
					.setVisibility(View.VISIBLE);
			viewHolder.descriptionTextView13.setText(item.getDesc13());
			viewHolder.titleTextView13.setText(item.getTitle13());
		}

		// The row passed in, or the one just inflated, is returned, which is what lets the list
		// hand it back for reuse on later calls.
		return convertView;
	}

	/**
	 * Plain field container with package access. The fields pair up by number, titleTextViewN with
	 * descriptionTextViewN, matching the Nth block in getView.
	 */
	public static class DescriptionViewHolder {

		TextView titleTextView1;
		TextView descriptionTextView1;
		TextView titleTextView2;
		TextView descriptionTextView2;
		TextView titleTextView3;
		TextView descriptionTextView3;
		TextView titleTextView4;
		TextView descriptionTextView4;
		TextView titleTextView5;
		TextView descriptionTextView5;
		TextView titleTextView6;
		TextView descriptionTextView6;
		TextView titleTextView7;
		TextView descriptionTextView7;
		TextView titleTextView8;
		TextView descriptionTextView8;
		TextView titleTextView9;
		TextView descriptionTextView9;
		TextView titleTextView10;
		TextView descriptionTextView10;
		TextView titleTextView11;
		TextView descriptionTextView11;
		TextView titleTextView12;
		TextView descriptionTextView12;
		TextView titleTextView13;
		TextView descriptionTextView13;
	}
}
