/*
 * Adapts three parallel string lists (codes, names, cities) into list-view rows by position.
 * getView inflates branch_item only when no row is recycled, caches its views in a
 * BranchViewHolder stored as the view tag, then stripes and fills the row. names and cities must
 * be at least as long as codes, since getCount uses only codes' size and each row reads all three
 * at the same position. The adapter holds the caller's list objects, not copies.
 */
package com.lorredex.citybanktablet.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorredex.citybanktablet.R;

import java.util.ArrayList;

public class BranchAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<String> codes;
	private final ArrayList<String> names;
	private final ArrayList<String> cities;

	public BranchAdapter(Context context, ArrayList<String> codes,
			ArrayList<String> names, ArrayList<String> cities) {
		this.context = context;
		this.codes = codes;
		this.names = names;
		this.cities = cities;
	}

	private boolean isOddRow(int position) {
		return position % 2 != 0;
	}

	@Override
	public int getCount() {
		// An empty codes list reports no rows, so no blank row can be tapped.
		return (codes.size() > 0) ? codes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a list element; callers read the lists by position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		BranchViewHolder holder = null;
		// A null convertView means no row to reuse, so one is inflated and its holder attached
		// with setTag; a reused row brings its holder back through getTag.
		if (rowView == null) {
			rowView = View.inflate(context, R.layout.branch_item, null);
			holder = new BranchViewHolder();
			TextView c = (TextView) rowView.findViewById(R.id.branch_code);
			TextView n = (TextView) rowView.findViewById(R.id.branch_name);
			TextView ct = (TextView) rowView.findViewById(R.id.branch_city);
			LinearLayout l = (LinearLayout) rowView
					.findViewById(R.id.branch_item_layout);
			
			holder.codeView = c;
			holder.nameView = n;
			holder.cityView = ct;
			holder.layout = l;
			rowView.setTag(holder);
		} else {
			holder = (BranchViewHolder) rowView.getTag();
		}
			
		// Position 0 counts as even, so the top row gets the darker #e2e2e2 and rows alternate
		// from there.
		if (isOddRow(position))
			holder.layout.setBackgroundColor(Color
					.parseColor("#eaeaea"));
		else
			holder.layout.setBackgroundColor(Color
					.parseColor("#e2e2e2"));
			
		// Reached only if getView is called while codes is empty.
		if (codes.size() <= 0) {
			holder.codeView.setText("");
			holder.nameView.setText("");
			holder.cityView.setText("");
		} else {

			// The literal text "null" is shown as blank; an actual null element throws on equals.
			if (names.get(position).equals("null"))
				holder.nameView.setText("");
			else
				holder.nameView.setText(names.get(position));
			
			if (codes.get(position).equals("null"))
				holder.codeView.setText("");
			else
				holder.codeView.setText(codes.get(position));
			
			if (cities.get(position).equals("null"))
				holder.cityView.setText("");
			else
				holder.cityView.setText(cities.get(position));
		}

		return rowView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	public static class BranchViewHolder {
		TextView codeView;
		TextView nameView;
		TextView cityView;
		LinearLayout layout;
	}
}
