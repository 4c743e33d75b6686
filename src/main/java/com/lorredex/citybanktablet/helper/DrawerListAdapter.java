/*
 * Binds DrawerItem entries to drawer rows made of an icon and a title. Recycled row views are
 * reused, but the two child views are looked up again on every call. The title font comes from
 * TransferDialogHelper.getAppFont() each time a row is bound.
 */
package com.lorredex.citybanktablet.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorredex.citybanktablet.R;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {

	private final ArrayList<DrawerItem> items;
	private final Context context;
	
	public DrawerListAdapter(Context context, ArrayList<DrawerItem> items)
	{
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
		
		// The id is just the position, so ids follow list order rather than the items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
		{
			convertView = View.inflate(context, R.layout.drawer_list_item, null);
		}

		ImageView iconView = (ImageView)convertView.findViewById(R.id.icon);

		TextView titleView = (TextView)convertView.findViewById(R.id.title);

    	// A new TransferDialogHelper is built from the adapter's context on every bind, only to
    	// fetch the font.
    	titleView.setTypeface(new TransferDialogHelper(context).getAppFont());
		
		// getIcon's value is passed to setImageResource as a drawable resource id.
		iconView.setImageResource(items.get(position).getIcon());

		titleView.setText(items.get(position).getTitle());
		
		return convertView;
	}

}
