/*
 * Presents a two-entry cheque service menu and routes each choice to a DepositListFragment.
 * buildMenu fills the menu list with a status report entry (id 0) and a submit entry (id 1), and
 * onCreateView shows it through a CardMenuAdapter. On a tap, the listener reads the "Internet"
 * flag from a PreferenceStore. When the flag is set, the chosen entry's CommandCode name goes into
 * the "action" argument and the deposit list replaces the home frame's content, with the
 * transaction added to the back stack. When it is not set, an error dialog appears only where the
 * tablet boolean resource is false.
 */
package com.lorredex.citybanktablet.fragment.cheque;

import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.fragment.deposit.DepositListFragment;
import com.lorredex.citybanktablet.helper.CardMenuAdapter;
import com.lorredex.citybanktablet.helper.MenuItem;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

public class ChequeFragment extends l {
    /**
     * Reused across view creations; buildMenu clears it first so a rebuilt view does not get a
     * second pair of entries.
     */
    private final ArrayList<MenuItem> menuItems = new ArrayList<>();
    /**
     * Holds only the last value read from preferences, refreshed at the start of every tap rather
     * than once per view.
     */
    private boolean connected;
    private PreferenceStore networkHelper;

    /**
     * Entry order matters because the click listener switches on list position, so position 0 must
     * stay the status report and position 1 the submit entry.
     */
    private void buildMenu() {
        menuItems.clear();

        MenuItem menuItem1 = new MenuItem();
        menuItem1.setTitle(a(R.string.cheque_status_report));
        menuItem1.setSubtitle("");
        menuItem1.setIconRes(Integer.valueOf(R.drawable.ic_status_cheque_book));
        menuItem1.setId(0);
        menuItems.add(menuItem1);

        MenuItem menuItem2 = new MenuItem();
        menuItem2.setTitle(a(R.string.submit_cheque));
        menuItem2.setSubtitle("");
        menuItem2.setIconRes(Integer.valueOf(R.drawable.ic_submit_cheque));
        menuItem2.setId(1);
        menuItems.add(menuItem2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cheque, container, false);

        // Created before the listener is attached, so networkHelper is set by the time any tap is
        // handled.
        networkHelper = new PreferenceStore(getContext());

        if (d() instanceof HomeActivity) {
            ((HomeActivity) d()).updateActionBar("ChequeFragment",
                    a(R.string.cheque_service));
        }

        buildMenu();

        ListView listView = (ListView) view.findViewById(R.id.listView_fragment_cheque);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new CardMenuAdapter(getContext(), menuItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new fragment and bundle are made per tap, so arguments from an earlier choice
                // never carry over to the next one.
                final DepositListFragment fragment = new DepositListFragment();
                Bundle bundle = new Bundle();
                // Both services go over the internet connection
                connected = networkHelper.getBoolean("Internet");
                // Positions other than 0 and 1 match no case and the tap does nothing.
                switch (position) {
                    case 0:
                        if (connected) {
                            // The enum constant's name travels as a plain string:
                            // ACCOUNT_CHEQUE_BOOK here, versus CHEQUE_RQUEST for the submit entry.
                            bundle.putString("action", CommandCode.ACCOUNT_CHEQUE_BOOK.name());
                            fragment.setArguments(bundle);
                            // addToBackStack(null) lets the back button bring this menu back after
                            // the replace.
                            d().getSupportFragmentManager().beginTransaction()
                                    .addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, fragment)
                                    .commit();
                        } else {
                            // When the tablet boolean resource is true, an offline tap gives no
                            // feedback at all.
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                new SweetAlertDialog(d(), 1)
                                        .a(d().getString(R.string.error))
                                        .b(d().getString(R.string.msg_no_sms))
                                        .d(d().getString(R.string.close))
                                        .show();
                            }
                        }
                        break;
                    case 1:
                        // Same flow as the status entry; only the action string put in the bundle
                        // differs.
                        if (connected) {
                            bundle.putString("action", CommandCode.CHEQUE_RQUEST.name());
                            fragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction()
                                    .addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, fragment)
                                    .commit();
                        } else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                new SweetAlertDialog(d(), 1)
                                        .a(d().getString(R.string.error))
                                        .b(d().getString(R.string.msg_no_sms))
                                        .d(d().getString(R.string.close))
                                        .show();
                            }
                        }
                        break;
                }
            }
        });

        return view;
    }
}
