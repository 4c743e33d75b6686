/*
 * Lists deposits as rows showing a name, a number and a check box, and keeps the checked flags in
 * persistent storage through PreferenceStore. The constructor loads the list of flags. The
 * listener on each check box then updates that list by row position and writes it back under the
 * same key. The key is "Deposit_Active_List", prefixed with the stored "NationalCode" value when
 * one exists, so each code keeps its own list. Each row takes its check state from the
 * DepositItem2 active flag, not from the stored list.
 */
package com.lorredex.citybanktablet.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorredex.citybanktablet.R;

import java.util.ArrayList;

public class CheckableDepositAdapter extends BaseAdapter {
	
	//necessary fields ------------------------------------------------------------------
	private final ArrayList items;
	private final Context context;
	/**
	 * Loaded once here and changed in place by the check-box listener. set(position) needs at
	 * least as many entries as there are rows.
	 */
	private final ArrayList<Boolean> checkedStates;
	//necessary fields ------------------------------------------------------------------
	
	//holder class ----------------------------------------------------------------------
	public static class DepositHolder
	{
		TextView depositView;
		TextView numberView;
		CheckBox checkBox;
	}
	//holder class ----------------------------------------------------------------------
	
	private final PreferenceStore storage;
	
	//public constructor ----------------------------------------------------------------
	public CheckableDepositAdapter(Context context, ArrayList items)
	{
		this.items = items;
		this.context = context;
		this.storage = new PreferenceStore(context);
		
		// The key choice must match the listener below. For example, a stored code "123" gives the
		// key "123Deposit_Active_List".
		if(storage.getString("NationalCode") != null){
			this.checkedStates = storage.getBooleanList(storage.getString("NationalCode")+"Deposit_Active_List");
		}else{
			this.checkedStates = storage.getBooleanList("Deposit_Active_List");
		}
	}
	//public constructor ----------------------------------------------------------------
	
	//extra getters ---------------------------------------------------------------------
	public DepositItem2 getItemAt(int position)
	{
		// Throws ClassCastException if the entry at this position is not a DepositItem2.
		return (DepositItem2)items.get(position);
	}
	//extra getters ---------------------------------------------------------------------

	@Override
	public int getCount() {
		
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The row id is the deposit number widened to long, so an item whose number was never set
		// reports -1.
		return ((DepositItem2)items.get(position)).getNumber();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		DepositHolder depositHolder;
		
		if(convertView == null)
		{
			convertView = View.inflate(context, R.layout.selected_deposit_item, null);
			depositHolder = new DepositHolder();
			
			TextView depositView = (TextView)convertView.findViewById(R.id.textView_selected_deposit_deposit);
			TextView numberView = (TextView)convertView.findViewById(R.id.textView_selected_deposit_number);
			CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.checkbox_selected_deposit_active);
			// Attached once per inflated view. It reads the row from the button's tag instead of
			// capturing position, because a recycled view later shows other rows.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					Object tag = buttonView.getTag();
					// A null tag means the change came from getView binding the row (the tag is
					// cleared just before setChecked), so nothing is saved.
					if(tag == null){
						return;
					}
					checkedStates.set((Integer)tag, isChecked);
					// The code is read again on each change, so the write goes to whatever key the
					// stored code gives at that moment.
					if(storage.getString("NationalCode") != null){
						storage.putBooleanList(storage.getString("NationalCode")+"Deposit_Active_List", checkedStates);
					}else{
						storage.putBooleanList("Deposit_Active_List", checkedStates);
					}

					
				}
			});

			depositHolder.depositView = depositView;
			depositHolder.numberView = numberView;
			depositHolder.checkBox = checkBox;
			
			convertView.setTag(depositHolder);
		}
		else
		{
			depositHolder = (DepositHolder)convertView.getTag();
		}
		
		// Cleared before setChecked so the listener ignores this programmatic change. It is set to
		// the real position again after binding.
		depositHolder.checkBox.setTag(null);
		
		if(items.size() > 0)
		{
			DepositItem2 item = (DepositItem2)items.get(position);
			
			depositHolder.depositView.setText(item.getName());
			depositHolder.numberView.setText(String.valueOf(item.getNumber()));
			// The shown state comes from the item's own active flag.
			depositHolder.checkBox.setChecked(item.isActive());
			depositHolder.checkBox.setTag(position);
		}
		else
		{
			depositHolder.depositView.setText("");
			depositHolder.numberView.setText("");
			depositHolder.checkBox.setChecked(false);
		}
		
		return convertView;
	}

}
