/*
 * Feeds a two-level navigation list from NavGroup objects. Each group row shows its title,
 * description and icon. Each child row shows a title and an icon taken from the group's two
 * parallel lists at the same child index. Child counts come from the titles list only, so every
 * group needs an icon entry for each title. Passed-back views are reused, but their child views
 * are looked up on every bind.
 */
package com.lorredex.citybanktablet.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorredex.citybanktablet.R;

import java.util.ArrayList;

public class NavExpandableAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final ArrayList<NavGroup> groups;
	
	public NavExpandableAdapter(Context context, ArrayList<NavGroup> groups)
	{
		this.context = context;
		this.groups = groups;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		return groups.get(groupPosition).getChildTitles().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		
		// Looks up the title, then that title's first index. With duplicate titles such as [A, B,
		// A], child 2 gets id 0 rather than 2.
		return groups.get(groupPosition).getChildTitles().indexOf(groups.get(groupPosition).getChildTitles().get(childPosition));
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		String title = groups.get(groupPosition).getChildTitles().get(childPosition);

		// setImageResource below unboxes this value, so a null icon entry would throw.
		Integer icon = groups.get(groupPosition).getChildIcons().get(childPosition);
		
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.nav_expand_list_item, null);
		}

		TextView titleView = (TextView) convertView
				.findViewById(R.id.textView_nav_item_title);

		titleView.setText(title);
		
		ImageView iconView = (ImageView) convertView
				.findViewById(R.id.imageView_nav_item);

		// The icon value is taken as a drawable resource id.
		iconView.setImageResource(icon);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		return groups.get(groupPosition).getChildTitles().size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		
		// NavGroup's id field has no setter and starts at -1, so every group built from that class
		// reports -1.
		return groups.get(groupPosition).getId();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		String title = groups.get(groupPosition).getTitle();

		String desc = groups.get(groupPosition).getDesc();

		Integer icon = groups.get(groupPosition).getIcon();
		
		if (convertView == null) 
		{
			convertView = View.inflate(context, R.layout.nav_expand_list_group, null);
		}
		
		((TextView) convertView.findViewById(R.id.textView_nav_group_title))
				.setText(title);
		((TextView) convertView.findViewById(R.id.textView_nav_group_desc))
				.setText(desc);
		((ImageView) convertView.findViewById(R.id.imageView_nav_group))
				.setImageResource(icon);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		
		// Ids are declared unstable, which matches child ids derived from titles and group ids
		// that are all -1.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}
}
