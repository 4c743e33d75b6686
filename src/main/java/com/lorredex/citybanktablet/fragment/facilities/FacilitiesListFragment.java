/*
 * Shows the facilities passed in through the fragment arguments as a list, or an empty-state text
 * when there are none. onCreateView reads several string lists and a deposit number from the
 * arguments. buildItems joins the lists by index into FacilityItem rows, and FacilityItemAdapter
 * displays them. A tap on a row takes one of two paths. If the deposit number is empty, it sends a
 * detail request for that facility through CommandSender. Otherwise it opens FacilitiesPayFragment
 * for that facility and puts it on the back stack.
 */
package com.lorredex.citybanktablet.fragment.facilities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.helper.FacilityItem;
import com.lorredex.citybanktablet.helper.FacilityItemAdapter;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.request.facility.FacilityDetailRequest;

import java.util.ArrayList;

public class FacilitiesListFragment extends android.support.v4.a.l {

	/**
	 * buildItems rebuilds this list, and each item sits at the same index as its source entries.
	 * The click handler depends on this, because it uses the row position directly as an index
	 * into facilityNos.
	 */
	private ArrayList<FacilityItem> items = new ArrayList<FacilityItem>();
	private ArrayList<String> amounts = new ArrayList<String>(), installmentNums = new ArrayList<String>(),
			remainAmounts = new ArrayList<String>(), facilityNos = new ArrayList<String>();

	private String depositNo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.fragment_facilities_list, container, false);

		if (getActivity() instanceof HomeActivity) {
			((HomeActivity) getActivity()).updateActionBar("FacilitiesListFragment", getString(R.string.facilities_list));
		}

		// Arguments replace the empty default lists. Without arguments, facilityNos stays empty
		// and the empty-state text shows. The lists are parallel: buildItems reads amounts,
		// installmentNums and remainAmounts at each facilityNos index, so none of them may be
		// shorter than facilityNos.
		if (getArguments() != null && !getArguments().isEmpty()) {
			amounts = getArguments().getStringArrayList("amount_list");
			installmentNums = getArguments().getStringArrayList("installment_num_list");
			remainAmounts = getArguments().getStringArrayList("remain_amount_list");
			facilityNos = getArguments().getStringArrayList("facility_no_list");
			depositNo = getArguments().getString("deposit");
		}

		ListView listView = (ListView) rootView.findViewById(R.id.listView_fragment_facilities_list);
		TextView noText = (TextView) rootView.findViewById(R.id.textView_fragment_facilities_list_no_list);
		// Only one of the two views is visible at a time. Items and the adapter are built only
		// when there is at least one facility number.
		if (facilityNos.size() == 0) {
			noText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			noText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			buildItems();


			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			FacilityItemAdapter adapter = new FacilityItemAdapter(getContext(), items);
			listView.setAdapter(adapter);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// An empty deposit number only requests details for the tapped facility. A
				// non-empty one starts a payment of that facility against the deposit.
				if (depositNo.equals("")) {
					String facilDetailRequest = new FacilityDetailRequest(facilityNos.get(position)).buildRequest(getContext());
					new CommandSender(getContext()).sendCommand(facilDetailRequest);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("deposit", depositNo);
					bundle.putString("facility", facilityNos.get(position));
					// With otherFacility false, FacilitiesPayFragment reads "deposit" and
					// "facility" and pre-fills the facility number.
					bundle.putBoolean("otherFacility", false);

					Fragment fragment = new FacilitiesPayFragment();
					fragment.setArguments(bundle);
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					// The replace is added to the back stack, so pressing back returns to this
					// list.
					fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, fragment).commit();
				}

			}
		});

		return rootView;
	}

	private void buildItems() {

		items.clear();

		for (int i = 0; i < facilityNos.size(); i++) {
			FacilityItem item = new FacilityItem();
			// Each amount goes through StringUtil.insertSeparator with "," and 3, 0 as its
			// arguments. The rial label is then appended after a space.
			item.setAmount(StringUtil.insertSeparator(amounts.get(i), ",", 3, 0).concat(" " + getString(R.string.rial)));
			item.setInstallmentNum(installmentNums.get(i));
			item.setRemainAmount(StringUtil.insertSeparator(remainAmounts.get(i), ",", 3, 0).concat(" " + getString(R.string.rial)));
			item.setFacilityNo(facilityNos.get(i));
			// The item records its own position, which matches its index in items and in the
			// source lists.
			item.setIndex(i);

			items.add(item);
		}
	}
}
