/*
 * Shows a list of MenuItem objects as rows with a title, an optional description and an icon.
 * getView inflates listview_account only when no row is recycled, caches its views in an
 * AccountViewHolder stored as the view tag, then fills the row from the MenuItem at that position.
 */
package com.lorredex.citybanktablet.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.citybanktablet.R;

import java.util.ArrayList;

/**
 * Raw list; every element must be a MenuItem, or getView throws ClassCastException.
 */
public class CardMenuAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList items;
	
	public CardMenuAdapter(Context context, ArrayList items) {		
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// An empty list reports 0.
		return (items.size() > 0) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {		
		// Returns the position, not the MenuItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		View rowView = convertView;
		AccountViewHolder holder = null;
		// With no row to reuse, one is inflated and its holder attached with setTag; a reused row
		// brings its holder back through getTag.
		if(rowView == null)
		{
			rowView = View.inflate(context, R.layout.listview_account, null);
			holder = new AccountViewHolder();
			TextView t = (TextView) rowView.findViewById(R.id.textView_listView_account_title);
			TextView d = (TextView) rowView.findViewById(R.id.textView_listView_account_desc);
			RelativeLayout r = (RelativeLayout) rowView.findViewById(R.id.relativeLayout_listView_account_adapter);
			ImageView i = (ImageView) rowView.findViewById(R.id.imageView_listView_account);
			holder.titleView = t;
			holder.descView = d;
			holder.iconView = i;
			holder.layout = r;
			rowView.setTag(holder);
		}
		else
		{
			holder = (AccountViewHolder) rowView.getTag();
		}
		
		// Reached only if getView runs while the list is empty.
		if (items.size() <= 0)
		{
			holder.titleView.setText("");
			holder.descView.setText("");
			// Resource id 0 leaves the image view with no drawable.
			holder.iconView.setImageResource(0);
		}
		else
		{
			MenuItem ai= (MenuItem) items.get(position);
		
			holder.titleView.setText(ai.getTitle());
			// A null or empty description hides the whole description layout; the else branch must
			// make it visible again because rows are reused.
			if (ai.getDescription() == null || ai.getDescription().equals(""))
				holder.layout.setVisibility(View.GONE);
			else
			{
				holder.layout.setVisibility(View.VISIBLE);
				holder.descView.setText(ai.getDescription());
			}
				
			// A null icon leaves whatever image the recycled row had; MenuItem's constructor sets
			// 0, so items that never change it clear the image.
			if (ai.getIconRes() != null)
				holder.iconView.setImageResource(ai.getIconRes());
		}
		
		return rowView; 
	}
	
	public static class AccountViewHolder {
		TextView titleView;
		TextView descView;
		ImageView iconView;
		RelativeLayout layout;
	}
}
