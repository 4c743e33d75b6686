/*
 * Shows SecurityWarning descriptions as list rows, each with an optional image, and caches each
 * row's child views in a holder. The constructor scans the items once to decide whether any of
 * them has an icon. getView then shows or hides the image area on every row from that single flag.
 * An empty list still yields one blank row.
 */
package com.lorredex.citybanktablet.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.citybanktablet.R;

import java.util.ArrayList;

class SecurityWarningAdapter extends BaseAdapter{

	private final ArrayList items;
	private final Context context;
	/**
	 * Computed only in the constructor, so items added to the list later are not rescanned.
	 */
	private boolean hasIcons = false;
	
	SecurityWarningAdapter(Context context, ArrayList items)
	{
		this.context = context;
		this.items = items;
		
		// Stops at the first item with a non-null, non-zero image. For example, images [0, 0, 5]
		// set the flag at index 2.
		for(int i=0 ; i<items.size() ; i++)
		{
			if(((SecurityWarning)items.get(i)).getImageRes() != null 
					&& ((SecurityWarning)items.get(i)).getImageRes() != 0)
			{
				hasIcons = true;
				
				break;
			}
		}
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
		
		SecurityWarningHolder holder;
		
		if(convertView == null)
		{
			convertView = View.inflate(context, R.layout.listview_security_warning, null);
			holder = new SecurityWarningHolder();
			
			TextView descView = (TextView)convertView.findViewById(R.id.textView_listView_security_warning_desc);
			ImageView iconView = (ImageView)convertView.findViewById(R.id.imageView_listView_security_warning);
			RelativeLayout layoutView = (RelativeLayout)convertView.findViewById(R.id.relativeLayout_listView_security_Image);
			
			holder.descView = descView;
			holder.iconView = iconView;
			holder.layoutView = layoutView;
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (SecurityWarningHolder)convertView.getTag();
		}
		
		if(items.size() > 0)
		{
			SecurityWarning item = (SecurityWarning)items.get(position);
			
			holder.descView.setText(item.getDescription());
			
			// A null image leaves the icon from whatever row this view showed before.
			if(item.getImageRes() != null)
			{
				holder.iconView.setImageResource(item.getImageRes());
			}
			
			// A row whose own image is 0 keeps its image area visible when any other item has an
			// icon.
			if(hasIcons)
			{
				holder.layoutView.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.layoutView.setVisibility(View.GONE);
			}
		}
		else
		{
			holder.descView.setText("");
			
			// The placeholder row clears the text and passes resource 0 for the icon, but leaves
			// the image area's visibility as the recycled view had it.
			holder.iconView.setImageResource(0);
		}
		
		return convertView;
	}
	
	public static class SecurityWarningHolder
	{
		TextView descView;
		ImageView iconView;
		RelativeLayout layoutView;
	}
	
}
