/*
 * Binds BatchDepositItem objects to rows inflated from listview_batch_deposit, showing number,
 * owner and a formatted amount. A new row's three TextViews are found once and kept in a
 * BatchDepositViewHolder set as the view's tag. Recycled rows get the holder back from that tag,
 * so no lookup is repeated. The list passed in is held by reference, not copied.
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

public class BatchDepositAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList items;

	public BatchDepositAdapter(Context context, ArrayList items) {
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
		// BatchDepositItem declares no setter for id, so every row id here is that field's initial
		// -1.
		return ((BatchDepositItem) items.get(position)).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		BatchDepositViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(this.context,
					R.layout.listview_batch_deposit, null);
			viewHolder = new BatchDepositViewHolder();

			TextView numberTextView = (TextView) convertView
					.findViewById(R.id.textView_listView_batch_deposit_no);
			TextView ownerTextView = (TextView) convertView
					.findViewById(R.id.textView_listView_batch_deposit_owner);
			TextView amountTextView = (TextView) convertView
					.findViewById(R.id.textView_listView_batch_deposit_amount);

			viewHolder.numberTextView = numberTextView;
			viewHolder.ownerTextView = ownerTextView;
			viewHolder.amountTextView = amountTextView;

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BatchDepositViewHolder) convertView.getTag();
		}

		if (items.size() <= 0) {
			viewHolder.numberTextView.setText("");
			viewHolder.ownerTextView.setText("");
			viewHolder.amountTextView.setText("");
		} else {
			BatchDepositItem item = (BatchDepositItem) items.get(position);
			viewHolder.numberTextView.setText(item.getNumber());
			viewHolder.ownerTextView.setText(item.getOwner());
			// The raw amount string goes through StringUtil.insertSeparator with ",", 3 and 0. A
			// space and the rial string resource are then appended, so the rial text always
			// follows the separated amount.
			viewHolder.amountTextView.setText(StringUtil.insertSeparator(item.getAmount(),
					",", 3, 0).concat(" ").concat(context.getString(R.string.rial)));
		}

		return convertView;
	}

	public static class BatchDepositViewHolder {
		public TextView numberTextView;
		public TextView ownerTextView;
		public TextView amountTextView;
	}
}
