/*
 * Binds a list of BatchBillItem objects to rows inflated from listview_batch_bill, showing each
 * item's type, bill id, payment code and amount as plain text. getView inflates a new row only
 * when it is given no recycled view. It then caches the row's four TextViews in a
 * BatchBillViewHolder stored as the row's tag, and on reuse reads that holder back from the tag.
 * The adapter holds the caller's list reference itself, so later changes to that list are what the
 * adapter sees.
 */
package com.lorredex.citybanktablet.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorredex.citybanktablet.R;

import java.util.ArrayList;

public class BatchBillAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList items;

	public BatchBillAdapter(Context context, ArrayList items) {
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
		// Row ids come from the item's own id field, which is -1 unless setId was called. An
		// element that is not a BatchBillItem throws ClassCastException here.
		return ((BatchBillItem) items.get(position)).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		BatchBillViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(this.context,
					R.layout.listview_batch_bill, null);
			viewHolder = new BatchBillViewHolder();

			TextView typeTextView = (TextView) convertView
					.findViewById(R.id.textView_listView_batch_bill_type);
			TextView idTextView = (TextView) convertView
					.findViewById(R.id.textView_listView_batch_bill_id);
			TextView paymentCodeTextView = (TextView) convertView
					.findViewById(R.id.textView_listView_batch_bill_payment_code);
			TextView amountTextView = (TextView) convertView
					.findViewById(R.id.textView_listView_batch_bill_amount);

			viewHolder.typeTextView = typeTextView;
			viewHolder.idTextView = idTextView;
			viewHolder.paymentCodeTextView = paymentCodeTextView;
			viewHolder.amountTextView = amountTextView;

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BatchBillViewHolder) convertView.getTag();
		}

		// With an empty list the four fields are blanked instead of calling items.get(position),
		// which would throw IndexOutOfBoundsException.
		if (items.size() <= 0) {
			viewHolder.typeTextView.setText("");
			viewHolder.idTextView.setText("");
			viewHolder.paymentCodeTextView.setText("");
			viewHolder.amountTextView.setText("");
		} else {
			BatchBillItem item = (BatchBillItem) items.get(position);
			viewHolder.typeTextView.setText(item.getType());
			viewHolder.idTextView.setText(item.getBillId());
			viewHolder.paymentCodeTextView.setText(item.getPaymentCode());
			viewHolder.amountTextView.setText(item.getAmount());
		}

		return convertView;
	}

	public static class BatchBillViewHolder {
		public TextView typeTextView;
		public TextView idTextView;
		public TextView paymentCodeTextView;
		public TextView amountTextView;
	}
}
