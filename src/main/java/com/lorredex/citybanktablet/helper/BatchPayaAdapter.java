/*
 * Binds BatchPayaItem objects to rows inflated from listview_batch_paya, showing the sheba number,
 * the owner and the amount followed by the rial resource text. Each new row caches its three
 * TextViews in a BatchPayaViewHolder kept as the row's tag. Recycled rows reuse that holder
 * instead of searching the layout again.
 */
package com.lorredex.citybanktablet.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.request.StringUtil;

import java.util.ArrayList;

public class BatchPayaAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList items;

	public BatchPayaAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Row ids are the item ids given through setId, or -1 for items that never received one.
		return ((BatchPayaItem) items.get(position)).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		BatchPayaViewHolder viewHolder;
		if (convertView == null) {
			convertView = View
					.inflate(this.context, R.layout.listview_batch_paya, null);
			viewHolder = new BatchPayaViewHolder();

			TextView shebaNumberTextView = (TextView) convertView
					.findViewById(R.id.textView_listView_batch_paya_sheba_number);
			TextView ownerTextView = (TextView) convertView
					.findViewById(R.id.textView_listView_batch_paya_owner);
			TextView amountTextView = (TextView) convertView
					.findViewById(R.id.textView_listView_batch_paya_amount);

			viewHolder.shebaNumberTextView = shebaNumberTextView;
			viewHolder.ownerTextView = ownerTextView;
			viewHolder.amountTextView = amountTextView;

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BatchPayaViewHolder) convertView.getTag();
		}

		// An empty list blanks the three fields rather than indexing into it.
		if (items.size() <= 0) {
			viewHolder.shebaNumberTextView.setText("");
			viewHolder.ownerTextView.setText("");
			viewHolder.amountTextView.setText("");
		} else {
			BatchPayaItem item = (BatchPayaItem) items.get(position);
			viewHolder.shebaNumberTextView.setText(item.getShebaNumber());
			viewHolder.ownerTextView.setText(item.getOwner());
			// This is the same formatting as the deposit rows: insertSeparator with ",", 3 and 0
			// on the raw amount, then a space and the rial string.
			viewHolder.amountTextView.setText(StringUtil.insertSeparator(item.getAmount(),
					",", 3, 0)
					+ " " + context.getString(R.string.rial));
		}

		return convertView;

	}

	/**
	 * Even though the class and its fields are private, the enclosing adapter can still read and
	 * write these fields directly.
	 */
	private static class BatchPayaViewHolder {
		private TextView shebaNumberTextView;
		private TextView ownerTextView;
		private TextView amountTextView;
	}

}
