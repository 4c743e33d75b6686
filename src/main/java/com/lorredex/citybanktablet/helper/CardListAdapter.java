/*
 * Binds a caller-owned list of CardItem to row_card rows for a list view. The list is kept by
 * reference, not copied, so edits made to it show only after the view is told to refresh, such as
 * through notifyDataSetChanged. getView reuses recycled rows through a holder kept in each row's
 * tag, and getItemId and isEnabled read each card's index and active flag.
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

/**
 * Stored NFC card rows: bank logo and card number. An inactive card cannot be tapped; a checked
 * card is shown activated.
 */
public class CardListAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<CardItem> items;

	public CardListAdapter(Context context, ArrayList<CardItem> items) {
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
		// The id is the card's own index, not its list position, so a card whose index was never
		// set reports -1.
		return items.get(position).getIndex();
	}

	@Override
	public boolean isEnabled(int position) {
		return items.get(position).isActive();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.row_card, null);
			holder = new CardViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.imageView_row_card_bank);
			holder.numberView = (TextView) convertView.findViewById(R.id.textView_row_card_no);
			convertView.setTag(holder);
		} else {
			holder = (CardViewHolder) convertView.getTag();
		}

		CardItem item = items.get(position);
		// A bank prefix with no logo gives 0, which clears the image.
		holder.iconView.setImageResource(item.getBankIcon());
		holder.numberView.setText(item.getCardNumber());
		// Only the number text is greyed; isEnabled is what makes the row itself ignore taps.
		holder.numberView.setEnabled(item.isActive());
		convertView.setActivated(item.isChecked());

		return convertView;
	}

	public static class CardViewHolder {
		ImageView iconView;
		TextView numberView;
	}
}
