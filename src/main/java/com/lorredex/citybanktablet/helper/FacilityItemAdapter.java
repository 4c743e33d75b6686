/*
 * Turns a caller-owned list of FacilityItem into row_facility rows by copying each item's four
 * ready-made strings into the row's four text views, with no formatting here. A new row has its
 * views found once and kept in a FacilityViewHolder set as its tag. A recycled row takes the
 * holder back from that tag, so each row passed back in must have been made by this adapter.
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
 * Facility (loan) rows: number, amount, installment count and remaining amount.
 */
public class FacilityItemAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<FacilityItem> items;

	public FacilityItemAdapter(Context context, ArrayList<FacilityItem> items) {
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
		// The row id is the item's index field, not its list position, and it is -1 when the index
		// was never set.
		return items.get(position).getIndex();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FacilityViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.row_facility, null);
			holder = new FacilityViewHolder();
			holder.numberView = (TextView) convertView.findViewById(R.id.textView_row_facility_no);
			holder.amountView = (TextView) convertView.findViewById(R.id.textView_row_facility_amount);
			holder.installmentView = (TextView) convertView.findViewById(R.id.textView_row_facility_installment_num);
			holder.remainView = (TextView) convertView.findViewById(R.id.textView_row_facility_remain_amount);
			convertView.setTag(holder);
		} else {
			holder = (FacilityViewHolder) convertView.getTag();
		}

		// Every field is rewritten here, so a recycled row keeps nothing from the item it showed
		// before.
		FacilityItem item = items.get(position);
		holder.numberView.setText(item.getFacilityNo());
		holder.amountView.setText(item.getAmount());
		holder.installmentView.setText(item.getInstallmentNum());
		holder.remainView.setText(item.getRemainAmount());

		return convertView;
	}

	public static class FacilityViewHolder {
		TextView numberView;
		TextView amountView;
		TextView installmentView;
		TextView remainView;
	}
}
