/*
 * Shows the account-management menu as a single-choice list and routes each tap to another
 * fragment in the home frame. populateItems fills the shared menuItems list, which onCreateView
 * hands to CardMenuAdapter, and the click listener maps the tapped position back to a destination.
 * Phones get an extra SMS deposit entry at the top, so the tablet and phone switches handle
 * positions shifted by one. A checkbox shown only on phones writes the "Internet" preference,
 * which the SMS entry checks when tapped.
 */
package com.lorredex.citybanktablet.fragment.publicservice;

import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.fragment.ChangePinFragment;
import com.lorredex.citybanktablet.fragment.ManagementAccountFragment;
import com.lorredex.citybanktablet.helper.CardMenuAdapter;
import com.lorredex.citybanktablet.helper.MenuItem;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

public class PublicServiceFragment extends l {

    /**
     * Kept for the fragment's lifetime and cleared by populateItems before refilling, so
     * recreating the view does not duplicate entries. The adapter is given this same list
     * instance.
     */
    private final ArrayList<MenuItem> menuItems = new ArrayList<>();
    /**
     * Created in onCreateView before the list and checkbox listeners are attached, because both of
     * them read or write through it.
     */
    private PreferenceStore preferences;

    /**
     * Builds seven entries on tablets and eight on phones, so list positions run 0-6 on a tablet
     * and 0-7 on a phone, which is what the two click switches expect. Each entry is passed a
     * string resource, an empty string, a drawable and a sequential number, in that order. On
     * tablets that number starts at 1 and so is one more than the list position; the click handler
     * routes by position, not by this number.
     */
    public void populateItems() {
        menuItems.clear();

        // The SMS deposit entry exists only on phones, and adding it first pushes every later
        // entry down one position.
        if (!getResources().getBoolean(R.bool.tablet)) {
            MenuItem item = new MenuItem();
            item.a(a(R.string.deposit_management_sms));
            item.b("");
            item.a(Integer.valueOf(R.drawable.ic_porkarbord));
            item.a(0);
            menuItems.add(item);
        }

        MenuItem item = new MenuItem();
        item.a(a(R.string.deposit_management_des));
        item.b("");
        item.a(Integer.valueOf(R.drawable.ic_setting_manage_deposit_des));
        item.a(1);
        menuItems.add(item);


        item = new MenuItem();
        item.a(a(R.string.my_card_management));
        item.b("");
        item.a(Integer.valueOf(R.drawable.ic_card_manage));
        item.a(2);
        menuItems.add(item);

        item = new MenuItem();
        item.a(a(R.string.card_management_des));
        item.b("");
        item.a(Integer.valueOf(R.drawable.ic_setting_manage_card_des));
        item.a(3);
        menuItems.add(item);

        item = new MenuItem();
        item.a(a(R.string.manage_sheba));
        item.b("");
        item.a(Integer.valueOf(R.drawable.ic_manage_sheba));
        item.a(4);
        menuItems.add(item);

        item = new MenuItem();
        item.a(a(R.string.manage_facility_no));
        item.b("");
        item.a(Integer.valueOf(R.drawable.ic_manage_facility));
        item.a(5);
        menuItems.add(item);

        item = new MenuItem();
        // Position 6 on phones and 5 on tablets; both switches open ChangePasswordFragment there.
        item.a(a(R.string.change_pass));
        item.b("");
        item.a(Integer.valueOf(R.drawable.ic_change_password));
        item.a(6);
        menuItems.add(item);

        item = new MenuItem();
        // Last entry: position 7 on phones and 6 on tablets, opening ChangePinFragment with the
        // change-username action.
        item.a(a(R.string.change_username));
        item.b("");
        item.a(Integer.valueOf(R.drawable.ic_change_user));
        item.a(7);
        menuItems.add(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater
                .inflate(R.layout.fragment_public_service, container, false);
        // The action bar title is updated only when d() is a HomeActivity; otherwise no title is
        // set here.
        if (d() instanceof HomeActivity) {
            ((HomeActivity) d()).updateActionBar("PublicServiceFragment", a(R.string.public_service));
        }

        preferences = new PreferenceStore(getContext());
        // Must run before the adapter is built so the list already holds its entries when first
        // drawn.
        populateItems();

        ListView listView = (ListView) view.findViewById(R.id.listView_fragment_public_service);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new CardMenuAdapter(getContext(), menuItems));
        // Routing is by position. Because the phone list has the extra entry at index 0, the
        // tablet switch treats position n the way the phone switch treats n + 1. For example, the
        // first row on a tablet and the second row on a phone both open ManagementAccountFragment
        // with action DesDeposit. A position with no matching case does nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                l fragment;
                Bundle bundle;

                // Built on every tap. Only the management cases give it arguments and commit it;
                // the bundle is shared by whichever case runs.
                ManagementAccountFragment accountFragment = new ManagementAccountFragment();
                bundle = new Bundle();
                // Tablet layout: positions 0-6, with no SMS entry.
                if (getResources().getBoolean(R.bool.tablet)) {
                    switch (position) {
                        case 0:
                            bundle.putString("top_title", a(R.string.des_deposit_management));
                            bundle.putString("action", "DesDeposit");
                            accountFragment.setArguments(bundle);
                            // Each transaction replaces the home frame and is added to the back
                            // stack, so Back returns to this menu. The ManagementAccountFragment
                            // tag lets the fragment manager find it by that name.
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null).
                                    replace(R.id.frameLayout_activity_home_frame, accountFragment, "ManagementAccountFragment").commit();
                            break;
                        case 1:
                            bundle.putString("top_title", a(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            accountFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null).
                                    replace(R.id.frameLayout_activity_home_frame, accountFragment, "ManagementAccountFragment").commit();
                            break;
                        case 2:
                            bundle.putString("top_title", a(R.string.des_card_management));
                            bundle.putString("action", "DesCard");
                            accountFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null).
                                    replace(R.id.frameLayout_activity_home_frame, accountFragment, "ManagementAccountFragment").commit();
                            break;
                        case 3:
                            bundle.putString("top_title", a(R.string.manage_sheba));
                            bundle.putString("action", "DesSheba");
                            accountFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null).
                                    replace(R.id.frameLayout_activity_home_frame, accountFragment, "ManagementAccountFragment").commit();
                            break;
                        case 4:
                            bundle.putString("top_title", a(R.string.manage_facility_no));
                            bundle.putString("action", "DesFacility");
                            accountFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null).
                                    replace(R.id.frameLayout_activity_home_frame, accountFragment, "ManagementAccountFragment").commit();
                            break;
                        case 5:
                            // ChangePasswordFragment is committed without arguments, unlike the
                            // other destinations.
                            fragment = new ChangePasswordFragment();
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, fragment).commit();
                            break;
                        case 6:
                            // Change-username reuses ChangePinFragment. It is told apart by the
                            // CHANGE_USERNAME action name and an empty my_account value.
                            fragment = new ChangePinFragment();
                            bundle.putString("top_title", a(R.string.change_username));
                            bundle.putString("action", CommandCode.CHANGE_USERNAME.name());
                            bundle.putString("my_account", "");
                            fragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, fragment).commit();
                            break;
                    }
                } else {
                    // Phone layout: positions 0-7, where 0 is the SMS deposit entry.
                    switch (position) {
                        case 0:
                            // The SMS deposit screen opens only when both the LoginInternet and
                            // Internet preferences are true. If LoginInternet is false, the
                            // msg_login_internet dialog is shown. If LoginInternet is true but
                            // Internet is false, the msg_no_sms dialog is shown. In both error
                            // cases no transaction is committed.
                            if (preferences.getBoolean("LoginInternet")) {
                                if (preferences.getBoolean("Internet")) {
                                    fragment = new SelectedDepositFragment();
                                    d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, fragment).commit();
                                } else {
                                    new SweetAlertDialog(d(), 1)
                                            .a(d().getString(R.string.error))
                                            .b(d().getString(R.string.msg_no_sms))
                                            .d(d().getString(R.string.close))
                                            .show();
                                }
                            } else {
                                new SweetAlertDialog(d(), 1)
                                        .a(d().getString(R.string.error))
                                        .b(d().getString(R.string.msg_login_internet))
                                        .d(d().getString(R.string.close))
                                        .show();
                            }
                            break;
                        case 1:
                            bundle.putString("top_title", a(R.string.des_deposit_management));
                            bundle.putString("action", "DesDeposit");
                            accountFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null).
                                    replace(R.id.frameLayout_activity_home_frame, accountFragment, "ManagementAccountFragment").commit();
                            break;
                        case 2:
                            bundle.putString("top_title", a(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            accountFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null).
                                    replace(R.id.frameLayout_activity_home_frame, accountFragment, "ManagementAccountFragment").commit();
                            break;
                        case 3:
                            bundle.putString("top_title", a(R.string.des_card_management));
                            bundle.putString("action", "DesCard");
                            accountFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null).
                                    replace(R.id.frameLayout_activity_home_frame, accountFragment, "ManagementAccountFragment").commit();
                            break;
                        case 4:
                            bundle.putString("top_title", a(R.string.manage_sheba));
                            bundle.putString("action", "DesSheba");
                            accountFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null).
                                    replace(R.id.frameLayout_activity_home_frame, accountFragment, "ManagementAccountFragment").commit();
                            break;
                        case 5:
                            bundle.putString("top_title", a(R.string.manage_facility_no));
                            bundle.putString("action", "DesFacility");
                            accountFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null).
                                    replace(R.id.frameLayout_activity_home_frame, accountFragment, "ManagementAccountFragment").commit();
                            break;
                        case 6:
                            fragment = new ChangePasswordFragment();
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, fragment).commit();
                            break;
                        case 7:
                            fragment = new ChangePinFragment();
                            bundle.putString("top_title", a(R.string.change_username));
                            bundle.putString("action", CommandCode.CHANGE_USERNAME.name());
                            bundle.putString("my_account", "");
                            fragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, fragment).commit();
                            break;
                    }
                }
            }
        });

        // The Internet toggle row is hidden on tablets, matching the missing SMS menu entry there.
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout_public_service_internet);
        if (getResources().getBoolean(R.bool.tablet)) {
            relativeLayout.setVisibility(View.GONE);
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox_fragment_public_service_internet);
        // The checkbox starts from the stored Internet value, and each toggle writes straight
        // back. The next tap on the SMS entry, and ShebaFragment's send button, therefore see the
        // new value.
        checkBox.setChecked(preferences.getBoolean("Internet"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.putBoolean2("Internet", isChecked);
            }
        });

        return view;
    }
}
