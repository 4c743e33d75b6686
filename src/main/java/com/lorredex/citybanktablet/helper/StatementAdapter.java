/*
 * Shows RecordItem entries as statement rows, using a holder cached in each row's tag. The six
 * text slots of a RecordItem map to fixed views: first is the date, second the amount, third the
 * type, fourth the balance, fifth the bound and sixth the description. A null balance hides the
 * balance block, and a null description shows the no_desc string. An empty list still yields one
 * blank row.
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

public class StatementAdapter extends BaseAdapter {
	
	private final Context context;
	/**
	 * Raw list: every entry must be a RecordItem, because getView casts each one.
	 */
	private final ArrayList items;
	
	public StatementAdapter(Context context, ArrayList items)
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		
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
		
		StatementHolder holder;
		
		if(convertView == null)
		{
			convertView = View.inflate(context, R.layout.listview_statement, null);
			holder = new StatementHolder();
			
			TextView dateView = (TextView)convertView.findViewById(R.id.textView_listView_statement_date);
			
			TextView amountView = (TextView)convertView.findViewById(R.id.textView_listView_statement_amount);
			
			TextView boundView = (TextView)convertView.findViewById(R.id.textView_listView_statement_bound);
			
			TextView typeView = (TextView)convertView.findViewById(R.id.textView_listView_statement_type);
			
			TextView balanceView = (TextView)convertView.findViewById(R.id.textView_listView_statement_balance);
			
			LinearLayout balanceLayout = (LinearLayout)convertView.findViewById(R.id.linearLayout_listView_statement_balance);
			
			TextView descView = (TextView)convertView.findViewById(R.id.textView_listView_statement_desc);
			
			// Used only to cap its width here. The holder has no field for it, so binding never
			// sets its text.
			TextView titleView = (TextView)convertView.findViewById(R.id.textView_listView_statement_title);
			
			// Measured once per inflated view, with the same fractions as ResultAdapter. A
			// 1080-pixel width gives a description cap of 617 and a title cap of 308.
			Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	        Point size = new Point();
	        display.getSize(size);
	        int width = size.x;
	        
	        descView.setMaxWidth((width * 4) / 7);
			titleView.setMaxWidth((width * 2) / 7);
			
			holder.dateView = dateView;
			holder.amountView = amountView;
			holder.boundView = boundView;
			holder.typeView = typeView;
			holder.balanceView = balanceView;
			holder.balanceLayout = balanceLayout;
			holder.descView = descView;
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (StatementHolder)convertView.getTag();
		}
		

		if(items.size() > 0)
		{
			RecordItem item = (RecordItem)items.get(position);
			
			holder.dateView.setText(item.getFirstText());
			
			holder.amountView.setText(item.getSecondText());
			
			holder.boundView.setText(item.getFifthText());
			
			holder.typeView.setText(item.getThirdText());
			
			// The balance is optional: null hides the whole block, and any other value, even empty
			// text, shows it.
			if(item.getFourthText() == null)
			{
				holder.balanceLayout.setVisibility(View.GONE);
			}
			else
			{
				holder.balanceView.setText(item.getFourthText());
				
				// Set back to visible because an earlier item may have hidden it on this recycled
				// row.
				holder.balanceLayout.setVisibility(View.VISIBLE);
			}
			
			if(item.getSixthText() == null)
			{
				holder.descView.setText(context.getString(R.string.no_desc));
			}
			else
			{
				holder.descView.setText(item.getSixthText());
			}
		}
		else
		{
			// Placeholder row: the texts are cleared, but the balance block keeps whatever
			// visibility the recycled view had.
			holder.dateView.setText("");
			holder.amountView.setText("");
			holder.boundView.setText("");
			holder.typeView.setText("");
			holder.balanceView.setText("");
			holder.descView.setText("");
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's text views and the balance container, so recycled rows skip findViewById.
	 */
	public static class StatementHolder
	{
		TextView amountView;
		TextView boundView;
		TextView dateView;
		TextView typeView;
		LinearLayout balanceLayout;
		TextView balanceView;
		TextView descView;
	}

}
