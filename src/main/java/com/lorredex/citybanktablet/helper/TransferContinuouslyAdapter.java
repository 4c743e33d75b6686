/*
 * Shows ContinuousTransfer dates as list rows, each paired with a fixed label from the title_date
 * string, using a holder cached in each row's tag. Unlike the statement adapters, getCount reports
 * the real size, so an empty list shows no rows.
 */
package com.lorredex.citybanktablet.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorredex.citybanktablet.R;

import java.util.ArrayList;

public class TransferContinuouslyAdapter extends BaseAdapter{

	private final Context context;
	private final ArrayList items;
	/**
	 * Caches the two text views so recycled rows skip the lookups.
	 */
	private static class TransferContinuousHolder
	{
		private TextView dateView;
		private TextView dateNormalView;
	}
	public TransferContinuouslyAdapter(Context context,
			ArrayList items) {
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
		// The row id is the transfer's own id, which is -1 when never set, so unset items all
		// share that id.
		return ((ContinuousTransfer)items.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransferContinuousHolder holder;
		if(convertView == null)
		{
			convertView = View.inflate(context, R.layout.listview_transfer_continuously, null);
			
			holder = new TransferContinuousHolder();
			

			TextView dateView = (TextView)convertView.findViewById(R.id.textView_listView_transfer_ctn_date);
			TextView dateNormalView = (TextView)convertView.findViewById(R.id.textView_listView_transfer_ctn_date_normal);
			holder.dateView = dateView;
			holder.dateNormalView = dateNormalView;
			convertView.setTag(holder);
		}
		else
		{
			holder = (TransferContinuousHolder)convertView.getTag();
		}
		// Because getCount equals the list size, this branch has an item to bind for every row a
		// list requests.
		if(items.size() > 0)
		{
			ContinuousTransfer item = (ContinuousTransfer)items.get(position);
			holder.dateView.setText(item.getDate());
			// The second view always shows the same label, whatever the item.
			holder.dateNormalView.setText(context.getString(R.string.title_date));
		}
		else
		{
			holder.dateView.setText("");
			holder.dateNormalView.setText("");
		}
		return convertView;
	}

}
