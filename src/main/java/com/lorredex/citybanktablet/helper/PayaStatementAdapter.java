/*
 * Shows PayaStatement objects as list rows of five text fields. A holder cached in each row view's
 * tag lets recycled rows skip the child lookups. When the list is empty it still reports one row
 * and binds it with empty text, so a single blank row appears. getItem and getItemId both return
 * the position, not the statement.
 */
package com.lorredex.citybanktablet.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorredex.citybanktablet.R;

import java.util.ArrayList;

public class PayaStatementAdapter extends BaseAdapter {
	
	private final Context context;
	/**
	 * Raw list: every entry must be a PayaStatement, because getView casts each one.
	 */
	private final ArrayList items;
	
	public PayaStatementAdapter(Context context, ArrayList items)
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		
		// For example, 0 items gives one placeholder row, and 3 items gives 3 rows.
		return items.size() > 0 ? items.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PayaStatementHolder holder;
		
		if(convertView == null)
		{
			convertView = View.inflate(context, R.layout.listview_paya_statement, null);
			holder = new PayaStatementHolder();
			
			TextView transferDescView = (TextView)convertView.findViewById(R.id.textView_listView_paya_statement_transfer_desc);
			TextView referenceView = (TextView)convertView.findViewById(R.id.textView_listView_paya_statement_reference);
			TextView statusView = (TextView)convertView.findViewById(R.id.textView_listView_paya_statement_paya_status);
			TextView confirmDateView = (TextView)convertView.findViewById(R.id.textView_listView_paya_statement_confirm_date);
			TextView registerDateView = (TextView)convertView.findViewById(R.id.textView_listView_pya_statement_register_date);
			
			holder.transferDescView = transferDescView;
			holder.referenceView = referenceView;
			holder.statusView = statusView;
			holder.confirmDateView = confirmDateView;
			holder.registerDateView = registerDateView;
			
			convertView.setTag(holder);
		}
		else
		{
			// The holder was set when this view was inflated, so reuse depends on the view having
			// come from this adapter.
			holder = (PayaStatementHolder)convertView.getTag();
		}
		
		if(items.size() > 0)
		{
			PayaStatement item = (PayaStatement)items.get(position);
			
			holder.transferDescView.setText(item.getTransferDesc());
			holder.referenceView.setText(item.getReference());
			holder.statusView.setText(item.getStatus());
			holder.confirmDateView.setText(item.getConfirmDate());
			holder.registerDateView.setText(item.getRegisterDate());
		}
		else
		{
			// Placeholder row: every field is cleared so text from a recycled row does not show.
			holder.transferDescView.setText("");
			holder.referenceView.setText("");
			holder.statusView.setText("");
			holder.confirmDateView.setText("");
			holder.registerDateView.setText("");
		}
		
		return convertView;
	}
	
	/**
	 * Caches the five text views of one inflated row.
	 */
	public static class PayaStatementHolder
	{
		TextView transferDescView;
		TextView referenceView;
		TextView statusView;
		TextView confirmDateView;
		TextView registerDateView;
	}
}
