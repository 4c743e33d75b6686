/*
 * Shows ResultItem titles and descriptions as list rows, with a holder cached in each row's tag.
 * When a row view is first inflated, its description and title widths are capped at fractions of
 * the display width. A long click on the description then copies it to the clipboard. An empty
 * list still yields one blank row.
 */
package com.lorredex.citybanktablet.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.citybanktablet.R;

import java.util.ArrayList;

public class ResultAdapter extends BaseAdapter{

	private final ArrayList items;
	private final Context context;
	
	public ResultAdapter(Context context, ArrayList items)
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
		
		ResultHolder holder;
		
		if(convertView == null)
		{
			convertView = View.inflate(context, R.layout.listview_result, null);
			holder = new ResultHolder();
			
			// The width is measured only when a view is inflated; recycled rows keep the caps set
			// then. A 1280-pixel width gives (1280*4)/7 = 731 for the description and (1280*2)/7 =
			// 365 for the title, rounded down by integer division.
			Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		      Point size = new Point();
		    
		      display.getSize(size);
		      int width = size.x;
		
			TextView titleView = (TextView)convertView.findViewById(R.id.textView_listView_result_title);
			// Final so the long-click listener can read it. The listener copies whatever text the
			// recycled view holds at the moment of the press.
			final TextView descView = (TextView)convertView.findViewById(R.id.textView_listView_result_desc);
			
			descView.setMaxWidth((width * 4) / 7);
			titleView.setMaxWidth((width * 2) / 7);
			
			descView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					ClipboardManager clipboard = (ClipboardManager)  context.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("desc", descView.getText());
				    clipboard.setPrimaryClip(clip);
				    Toast.makeText(context, context.getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
					// Returning false leaves the long click unconsumed, so other handling of it
					// can still run.
					return false;
				}
			});
			
			holder.titleView = titleView;
			holder.descView = descView;
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ResultHolder)convertView.getTag();
		}
		
		if(items.size() > 0)
		{
			// Every entry must be a ResultItem, because of this cast.
			ResultItem item = (ResultItem)items.get(position);
			
			holder.titleView.setText(item.getTitle());
			
			holder.descView.setText(item.getDesc());
		}
		else
		{
			holder.titleView.setText("");
			holder.descView.setText("");
		}
		
		return convertView;
	}
	
	public static class ResultHolder
	{
		TextView titleView;
		TextView descView;
	}

}
