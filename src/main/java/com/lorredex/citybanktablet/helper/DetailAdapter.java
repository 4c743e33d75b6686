/*
 * Lists ResultItem objects as title and description rows inflated from listview_detail. New rows
 * cache both TextViews in a DetailViewHolder set as the row's tag, and recycled rows reuse it.
 * Unlike ChequeAdapter, an empty list yields zero rows. getItem and getItemId both return the
 * position rather than the item.
 */
package com.lorredex.citybanktablet.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorredex.citybanktablet.R;

import java.util.ArrayList;

public class DetailAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList items;

	public DetailAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		if (this.items.size() <= 0) {
			return 0;
		}
		return this.items.size();
	}

	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		DetailViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(this.context,
					R.layout.listview_detail, null);
			viewHolder = new DetailViewHolder();

			TextView titleTextView = (TextView) convertView
					.findViewById(R.id.textView_listView_detail_title);
			TextView descTextView = (TextView) convertView
					.findViewById(R.id.textView_listView_detail_desc);

			viewHolder.titleTextView = titleTextView;
			viewHolder.descTextView = descTextView;

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DetailViewHolder) convertView.getTag();
		}

		// An empty list blanks both fields rather than calling items.get, which would throw
		// IndexOutOfBoundsException.
		if (items.size() <= 0) {
			viewHolder.titleTextView.setText("");
			viewHolder.descTextView.setText("");
		} else {
			// Each element must be a ResultItem, and its title and description go straight into
			// the two views.
			ResultItem item = (ResultItem) items.get(position);
			viewHolder.titleTextView.setText(item.getTitle());
			viewHolder.descTextView.setText(item.getDesc());
		}

		return convertView;
	}

	public static class DetailViewHolder {
		public TextView titleTextView;
		public TextView descTextView;
	}
}
