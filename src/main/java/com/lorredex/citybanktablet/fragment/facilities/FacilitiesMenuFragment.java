/*
 * Shows a fixed three-entry facilities menu and handles taps on it. Each tap first reads the
 * stored "Internet" flag. If the flag is false, every entry shows the same error dialog instead of
 * doing its action. Entry 0 sends a facility list request through CommandSender. Entries 1 and 2
 * both open DepositListFragment with the FACILITIES_PAY action; they differ only in the
 * otherFacility flag, false for entry 1 and true for entry 2, which is passed on toward
 * FacilitiesPayFragment. Both of those transitions go on the back stack.
 */
package com.lorredex.citybanktablet.fragment.facilities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.fragment.deposit.DepositListFragment;
import com.lorredex.citybanktablet.helper.CardMenuAdapter;
import com.lorredex.citybanktablet.helper.MenuItem;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.facility.FacilityListRequest;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

public class FacilitiesMenuFragment extends Fragment {

	/**
	 * buildMenuItems clears and refills this list on every onCreateView. Coming back from the back
	 * stack recreates the view, so without the clear the menu would show a second set of entries.
	 */
	private final ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
	private boolean internetAvailable;
	private PreferenceStore prefStore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_facilities, container, false);

		prefStore = new PreferenceStore(getContext());
		if (getActivity() instanceof HomeActivity) {
			((HomeActivity) getActivity()).updateActionBar("FacilitiesFragment", getString(R.string.facilities_service));
		}

		buildMenuItems();

		final ListView listView = (ListView) rootView.findViewById(R.id.listView_fragment_facilities);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		CardMenuAdapter adapter = new CardMenuAdapter(getContext(), menuItems);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The flag is read on each tap rather than once at creation. A change to the
				// stored value therefore takes effect on the next tap without rebuilding the menu.
				internetAvailable = prefStore.getBoolean("Internet");

				// The switch uses the list position, not the MenuItem id. It matches the order in
				// which buildMenuItems adds entries. A position outside 0 to 2 does nothing.
				switch (position) {
					case 0:
						if (internetAvailable) {
							// The list request is built with an empty string argument and sent
							// right away; this fragment does not wait for or handle any reply.
							String facilRequest = new FacilityListRequest("").buildRequest(getContext());
							new CommandSender(getContext()).sendCommand(facilRequest);
						} else {
							// 1: error dialog
							new SweetAlertDialog(FacilitiesMenuFragment.this.getActivity(), 1)
									.a(FacilitiesMenuFragment.this.getActivity().getString(R.string.error))
									.b(FacilitiesMenuFragment.this.getActivity().getString(R.string.msg_no_sms))
									.d(FacilitiesMenuFragment.this.getActivity().getString(R.string.close))
									.show();
						}
						break;
					case 1:
						if (internetAvailable) {
							DepositListFragment fragment = new DepositListFragment();
							Bundle bundle = new Bundle();
							bundle.putString("action", CommandCode.FACILITIES_PAY.name());
							// otherFacility false means paying the user's own facility. Case 2
							// differs only in setting it to true.
							bundle.putBoolean("otherFacility", false);
							fragment.setArguments(bundle);
							FacilitiesMenuFragment.this.getActivity().getSupportFragmentManager().beginTransaction()
									.addToBackStack((String) null)
									.replace(R.id.frameLayout_activity_home_frame, fragment).commit();
						} else {
							new SweetAlertDialog(FacilitiesMenuFragment.this.getActivity(), 1)
									.a(FacilitiesMenuFragment.this.getActivity().getString(R.string.error))
									.b(FacilitiesMenuFragment.this.getActivity().getString(R.string.msg_no_sms))
									.d(FacilitiesMenuFragment.this.getActivity().getString(R.string.close))
									.show();
						}
						break;
					case 2:
						if (internetAvailable) {
							DepositListFragment fragment = new DepositListFragment();
							Bundle bundle = new Bundle();
							bundle.putString("action", CommandCode.FACILITIES_PAY.name());
							// otherFacility true leads, further down the flow, to
							// FacilitiesPayFragment showing the account picker and the owner name
							// field.
							bundle.putBoolean("otherFacility", true);
							fragment.setArguments(bundle);
							FacilitiesMenuFragment.this.getActivity().getSupportFragmentManager().beginTransaction()
									.addToBackStack((String) null)
									.replace(R.id.frameLayout_activity_home_frame, fragment).commit();
						} else {
							new SweetAlertDialog(FacilitiesMenuFragment.this.getActivity(), 1)
									.a(FacilitiesMenuFragment.this.getActivity().getString(R.string.error))
									.b(FacilitiesMenuFragment.this.getActivity().getString(R.string.msg_no_sms))
									.d(FacilitiesMenuFragment.this.getActivity().getString(R.string.close))
									.show();
						}
						break;
				}

			}
		});

		return rootView;
	}

	/**
	 * Entries must be added in the order 0, 1, 2, because the click switch dispatches on position.
	 * Reordering the adds would change which action each title triggers, even though the ids would
	 * still read 0 to 2.
	 */
	private void buildMenuItems() {

		menuItems.clear();

		MenuItem item1 = new MenuItem();
		item1.setTitle(getString(R.string.facilities_status_report));
		item1.setSubtitle("");
		item1.setIcon(R.drawable.ic_status_facility);
		item1.setId(0);
		menuItems.add(item1);

		MenuItem item2 = new MenuItem();
		item2.setTitle(getString(R.string.facilities_pay));
		item2.setSubtitle("");
		item2.setIcon(R.drawable.ic_facility_pay);
		item2.setId(1);
		menuItems.add(item2);

		MenuItem item3 = new MenuItem();
		item3.setTitle(getString(R.string.facilities_other_pay));
		item3.setSubtitle("");
		item3.setIcon(R.drawable.ic_other_pay_facility);
		item3.setId(2);
		menuItems.add(item3);

	}
}
