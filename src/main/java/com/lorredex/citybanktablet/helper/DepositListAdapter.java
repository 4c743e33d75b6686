/*
 * Shows a caller-owned list of DepositItem as row_deposit rows, copying four ready-made strings
 * into four text views with no formatting here. A new row has its views looked up once and kept in
 * a DepositViewHolder on its tag, and a recycled row takes that holder back from the tag. The list
 * is read on every call, so changes show only after the view is told to refresh.
 */
package com.lorredex.citybanktablet.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorredex.citybanktablet.R;

import java.util.ArrayList;

/**
 * Deposit rows of the tablet home screen: number, "type - owner", balance and available balance.
 */
public class DepositListAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<DepositItem> items;

	public DepositListAdapter(Context context, ArrayList<DepositItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each item's index, so two items with the same index share an id and an
		// item never given one reports -1.
		return items.get(position).getIndex();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DepositViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.row_deposit, null);
			holder = new DepositViewHolder();
			holder.numberView = (TextView) convertView.findViewById(R.id.textView_row_deposit_no);
			holder.descView = (TextView) convertView.findViewById(R.id.textView_row_deposit_desc);
			holder.balanceView = (TextView) convertView.findViewById(R.id.textView_row_deposit_balance);
			holder.availableView = (TextView) convertView.findViewById(R.id.textView_row_deposit_available);
			convertView.setTag(holder);
		} else {
			holder = (DepositViewHolder) convertView.getTag();
		}

		DepositItem item = items.get(position);
		holder.numberView.setText(item.getDepositNo());
		holder.descView.setText(item.getDescription());
		holder.balanceView.setText(item.getBalance());
		holder.availableView.setText(item.getAvailableBalance());

		return convertView;
	}

	public static class DepositViewHolder {
		TextView numberView;
		TextView descView;
		TextView balanceView;
		TextView availableView;
	}
}
