/*
 * Shows ChequeItem objects in rows inflated from listview_cheque, with book number, returned, used
 * and unused text. Unlike the batch adapters, it reports one row for an empty list, and getView
 * fills that row with empty strings. The list therefore shows a single blank row instead of
 * nothing. Row views are recycled through a ChequeViewHolder stored as the row's tag.
 */
package com.lorredex.citybanktablet.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorredex.citybanktablet.R;

import java.util.ArrayList;

public class ChequeAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList items;

	public ChequeAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		// An empty list still yields a count of 1 so a placeholder row is drawn. getView must then
		// avoid items.get(0), which is why it checks the size again.
		if (this.items.size() <= 0) {
			return 1;
		}
		return this.items.size();
	}

	public Object getItem(int position) {
		// Returns the boxed position rather than the ChequeItem: position 3 gives Integer 3, and
		// getItemId gives 3 as well.
		return Integer.valueOf(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ChequeViewHolder viewHolder;
		if (convertView == null) {
			convertView = View
					.inflate(this.context, R.layout.listview_cheque, null);
			viewHolder = new ChequeViewHolder();

			TextView bookNoTextView = (TextView) convertView
					.findViewById(R.id.textView_listView_cheque_book_no_desc);
			TextView returnedTextView = (TextView) convertView
					.findViewById(R.id.textView_listView_cheque_returned_desc);
			TextView usedTextView = (TextView) convertView
					.findViewById(R.id.textView_listView_cheque_used_desc);
			TextView unusedTextView = (TextView) convertView
					.findViewById(R.id.textView_listView_cheque_unused_desc);

			viewHolder.bookNoTextView = bookNoTextView;
			viewHolder.returnedTextView = returnedTextView;
			viewHolder.usedTextView = usedTextView;
			viewHolder.unusedTextView = unusedTextView;

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ChequeViewHolder) convertView.getTag();
		}

		// This branch is the one taken for the single placeholder row at position 0.
		if (items.size() <= 0) {
			viewHolder.bookNoTextView.setText("");
			viewHolder.returnedTextView.setText("");
			viewHolder.usedTextView.setText("");
			viewHolder.unusedTextView.setText("");
		} else {
			ChequeItem item = (ChequeItem) this.items.get(position);
			viewHolder.bookNoTextView.setText(item.getBookNo());
			viewHolder.returnedTextView.setText(item.getReturned());
			viewHolder.usedTextView.setText(item.getUsed());
			viewHolder.unusedTextView.setText(item.getUnused());
		}

		return convertView;
	}

	public static class ChequeViewHolder {
		TextView bookNoTextView;
		TextView returnedTextView;
		TextView usedTextView;
		TextView unusedTextView;
	}
}
