/*
 * Shows the card-services menu as a list of ten entries and routes each tap into the home frame.
 * onCreateView fills menuItems, binds them through CardMenuAdapter and installs a click listener
 * that reads the "Internet" flag and the user's account entity list from PreferenceStore on every
 * tap. When that list holds "MyCard", a tap opens CardListFragment with an "action" argument
 * naming the matching CommandCode. Otherwise it opens ManagementAccountFragment with the "MyCard"
 * action. The statement, top-up, bill statement and charity entries also need the Internet flag,
 * and the switch positions must stay in the order buildMenuItems adds entries.
 */
package com.lorredex.citybanktablet.fragment.card;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.fragment.ManagementAccountFragment;
import com.lorredex.citybanktablet.helper.CardMenuAdapter;
import com.lorredex.citybanktablet.helper.MenuItem;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

public class CardMenuFragment extends android.support.v4.a.l {
    /**
     * Re-read from preferences at each tap, so a changed setting applies to the next tap without
     * rebuilding the view.
     */
    private boolean internetEnabled;
    /**
     * Assigned in onCreateView; the click listener depends on it being set before any tap.
     */
    private PreferenceStore preferences;

    /**
     * Backs the adapter; an entry's index in this list is the position the click switch receives.
     */
    private final ArrayList<MenuItem> menuItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card, container, false);
        // The action bar title is updated only when d() is a HomeActivity; with any other host the
        // menu still builds, without the title change.
        if (d() instanceof HomeActivity) {
            ((HomeActivity) d()).updateActionBar("CardFragment", a(R.string.card_service));
        }
        preferences = new PreferenceStore(getContext());

        // Filled before the adapter is created, so the first layout already shows all ten entries.
        buildMenuItems();

        ListView menuList = (ListView) view.findViewById(R.id.listView_fragment_card);
        menuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        menuList.setAdapter(new CardMenuAdapter(getContext(), menuItems));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both target fragments and the bundle are created on every tap, though each
                // branch commits only one of them.
                CardListFragment cardFragment = new CardListFragment();
                ManagementAccountFragment managementFragment = new ManagementAccountFragment();
                Bundle args = new Bundle();

                internetEnabled = preferences.getBoolean("Internet");
                ArrayList<String> accountEntityList;
                // Lists are stored per user when a national code is saved. With NationalCode "123"
                // the key read is "123AccountEntityList"; with none, the plain "AccountEntityList"
                // key is used.
                if (preferences.getString("NationalCode") != null)
                    accountEntityList = preferences.getStringList(preferences.getString("NationalCode") + "AccountEntityList");
                else
                    accountEntityList = preferences.getStringList("AccountEntityList");

                // position is the index given to setPosition in buildMenuItems, 0 to 9.
                switch (position) {
                    case 0://کارت
                        // Entries 0–8 check for "MyCard" first. A user without it is sent to card
                        // management with the same arguments entry 9 uses.
                        if (accountEntityList.contains("MyCard")) {
                            args.putString("action", CommandCode.CARD_BALANCE.name());
                            cardFragment.setArguments(args);

                            // Card screens and the management screen both replace the menu, so
                            // back rebuilds it. Only the management screen is tagged
                            // "ManagementAccountFragment".
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, cardFragment)
                                    .commit();
                        } else {
                            // This fallback is tagged, so the fragment can be found with
                            // findFragmentByTag("ManagementAccountFragment").
                            args.putString("top_title", a(R.string.my_card_management));
                            args.putString("action", "MyCard");
                            managementFragment.setArguments(args);

                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, managementFragment,
                                            "ManagementAccountFragment")
                                    .commit();
                        }
                        break;

                    case 1:
                        if (accountEntityList.contains("MyCard")) {
                            // The statement needs the network. With the flag off, a phone shows
                            // the no-SMS dialog and a tablet (R.bool.tablet true) does nothing, so
                            // the menu stays in place.
                            if (internetEnabled) {
                                args.putString("action", CommandCode.CARD_STATEMENT.name());
                                cardFragment.setArguments(args);

                                d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                        .replace(R.id.frameLayout_activity_home_frame, cardFragment)
                                        .commit();
                            } else {
                                if (!getResources().getBoolean(R.bool.tablet))
                                    showNoSmsDialog();
                            }
                        } else {
                            args.putString("top_title", a(R.string.my_card_management));
                            args.putString("action", "MyCard");
                            managementFragment.setArguments(args);

                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, managementFragment,
                                            "ManagementAccountFragment")
                                    .commit();
                        }
                        break;
                    // Transfer has no Internet check; the same holds for balance, bill payment,
                    // PIN change and block.
                    case 2:
                        if (accountEntityList.contains("MyCard")) {
                            args.putString("action", CommandCode.CARD_TRANSFER.name());
                            cardFragment.setArguments(args);

                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, cardFragment)
                                    .commit();
                        } else {
                            args.putString("top_title", a(R.string.my_card_management));
                            args.putString("action", "MyCard");
                            managementFragment.setArguments(args);

                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, managementFragment,
                                            "ManagementAccountFragment")
                                    .commit();
                        }
                        break;
                    case 3:
                        if (accountEntityList.contains("MyCard")) {
                            // The top-up list needs the network, with the same phone and tablet
                            // behaviour as the statement entry.
                            if (internetEnabled) {
                                args.putString("action", CommandCode.TOPUP_LIST.name());
                                cardFragment.setArguments(args);

                                d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                        .replace(R.id.frameLayout_activity_home_frame, cardFragment)
                                        .commit();
                            } else {
                                if (!getResources().getBoolean(R.bool.tablet))
                                    showNoSmsDialog();
                            }
                        } else {
                            args.putString("top_title", a(R.string.my_card_management));
                            args.putString("action", "MyCard");
                            managementFragment.setArguments(args);

                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, managementFragment,
                                            "ManagementAccountFragment")
                                    .commit();
                        }
                        break;
                    case 4:
                        if (accountEntityList.contains("MyCard")) {
                            args.putString("action", CommandCode.CARD_PAY_BILL.name());
                            cardFragment.setArguments(args);

                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, cardFragment)
                                    .commit();
                        } else {
                            args.putString("top_title", a(R.string.my_card_management));
                            args.putString("action", "MyCard");
                            managementFragment.setArguments(args);

                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, managementFragment,
                                            "ManagementAccountFragment")
                                    .commit();
                        }
                        break;
                    // Bill payment history is gated like entries 1 and 3.
                    case 5:
                        if (accountEntityList.contains("MyCard")) {
                            if (internetEnabled) {
                                args.putString("action", CommandCode.PAY_BILL_STATEMENT.name());
                                cardFragment.setArguments(args);

                                d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                        .replace(R.id.frameLayout_activity_home_frame, cardFragment)
                                        .commit();
                            } else {
                                if (!getResources().getBoolean(R.bool.tablet))
                                    showNoSmsDialog();
                            }
                        } else {
                            args.putString("top_title", a(R.string.my_card_management));
                            args.putString("action", "MyCard");
                            managementFragment.setArguments(args);

                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, managementFragment,
                                            "ManagementAccountFragment")
                                    .commit();
                        }
                        break;
                    // The charity list is the last gated entry; entries 1, 3, 5 and 6 are the only
                    // ones that check internetEnabled.
                    case 6://خیریه
                        if (accountEntityList.contains("MyCard")) {
                            if (internetEnabled) {
                                args.putString("action", CommandCode.CHARITY_LIST.name());
                                cardFragment.setArguments(args);

                                d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                        .replace(R.id.frameLayout_activity_home_frame, cardFragment)
                                        .commit();
                            } else {
                                if (!getResources().getBoolean(R.bool.tablet))
                                    showNoSmsDialog();
                            }
                        } else {
                            args.putString("top_title", a(R.string.my_card_management));
                            args.putString("action", "MyCard");
                            managementFragment.setArguments(args);

                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, managementFragment,
                                            "ManagementAccountFragment")
                                    .commit();
                        }
                        break;
                    // PIN change, and block in the next case, go straight to CardListFragment
                    // whenever "MyCard" is present, online or not.
                    case 7://تغییر رمز دوم
                        if (accountEntityList.contains("MyCard")) {
                            args.putString("action", CommandCode.CARD_PIN.name());
                            cardFragment.setArguments(args);

                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, cardFragment)
                                    .commit();
                        } else {
                            args.putString("top_title", a(R.string.my_card_management));
                            args.putString("action", "MyCard");
                            managementFragment.setArguments(args);

                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, managementFragment,
                                            "ManagementAccountFragment")
                                    .commit();
                        }
                        break;
                    case 8://مسدود سازی
                        if (accountEntityList.contains("MyCard")) {
                            args.putString("action", CommandCode.CARD_BLOCK.name());
                            cardFragment.setArguments(args);

                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, cardFragment)
                                    .commit();
                        } else {
                            args.putString("top_title", a(R.string.my_card_management));
                            args.putString("action", "MyCard");
                            managementFragment.setArguments(args);

                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, managementFragment,
                                            "ManagementAccountFragment")
                                    .commit();
                        }
                        break;
                    // Entry 9 opens management whatever accountEntityList or internetEnabled hold.
                    case 9://مدیریت کارت من
                        args.putString("top_title", a(R.string.my_card_management));
                        args.putString("action", "MyCard");
                        managementFragment.setArguments(args);

                        d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                .replace(R.id.frameLayout_activity_home_frame, managementFragment,
                                        "ManagementAccountFragment")
                                .commit();
                        break;
                }
            }
        });

        return view;
    }

    /**
     * Rebuilds the ten entries in the order the click switch expects. Every description is empty,
     * titles are passed through a(...) with string resource ids, and icons are drawable ids.
     */
    private void buildMenuItems() {
        // Clearing first keeps the list at ten entries when onCreateView runs again, for example
        // after returning from the back stack, because menuItems lives as long as the fragment
        // instance.
        menuItems.clear();

        MenuItem item;

        item = new MenuItem();
        item.setTitle(a(R.string.card_balance));
        item.setDescription("");
        item.setIcon(Integer.valueOf(R.drawable.ic_card_balance));
        item.setPosition(0);
        menuItems.add(item);

        item = new MenuItem();
        item.setTitle(a(R.string.card_statement));
        item.setDescription("");
        item.setIcon(Integer.valueOf(R.drawable.ic_card_statement));
        item.setPosition(1);
        menuItems.add(item);

        item = new MenuItem();
        item.setTitle(a(R.string.card_transfer));
        item.setDescription("");
        item.setIcon(Integer.valueOf(R.drawable.ic_card_transfer));
        item.setPosition(2);
        menuItems.add(item);

        item = new MenuItem();
        item.setTitle(a(R.string.card_topup));
        item.setDescription("");
        item.setIcon(Integer.valueOf(R.drawable.ic_topup));
        item.setPosition(3);
        menuItems.add(item);

        item = new MenuItem();
        item.setTitle(a(R.string.pay_bill));
        item.setDescription("");
        item.setIcon(Integer.valueOf(R.drawable.ic_card_pay_bill));
        item.setPosition(4);
        menuItems.add(item);

        // The bill statement entry reuses the bill payment icon; only its title differs.
        item = new MenuItem();
        item.setTitle(a(R.string.pay_bill_statement));
        item.setDescription("");
        item.setIcon(Integer.valueOf(R.drawable.ic_card_pay_bill));
        item.setPosition(5);
        menuItems.add(item);

        item = new MenuItem();
        item.setTitle(a(R.string.charity_transfer));
        item.setDescription("");
        item.setIcon(Integer.valueOf(R.drawable.ic_charity_transfer));
        item.setPosition(6);
        menuItems.add(item);

        item = new MenuItem();
        item.setTitle(a(R.string.card_change_pin2));
        item.setDescription("");
        item.setIcon(Integer.valueOf(R.drawable.ic_change_pin2));
        item.setPosition(7);
        menuItems.add(item);

        item = new MenuItem();
        item.setTitle(a(R.string.card_block));
        item.setDescription("");
        item.setIcon(Integer.valueOf(R.drawable.ic_card_block));
        item.setPosition(8);
        menuItems.add(item);

        // Position 9 must stay last, because the switch treats it as the unconditional card
        // management entry.
        item = new MenuItem();
        item.setTitle(a(R.string.manage_my_card));
        item.setDescription("");
        item.setIcon(Integer.valueOf(R.drawable.ic_card_manage));
        item.setPosition(9);
        menuItems.add(item);
    }


    /**
     * Called only from the four network-gated entries, and only when R.bool.tablet is false.
     */
    private void showNoSmsDialog() {
        SweetAlertDialog dialog =
                new SweetAlertDialog(d(), 1);

        dialog.a(d().getString(R.string.error));
        dialog.b(d().getString(R.string.msg_no_sms));
        dialog.d(d().getString(R.string.close));
        dialog.show();
    }
}
