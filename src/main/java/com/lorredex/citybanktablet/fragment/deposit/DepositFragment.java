/*
 * Shows the deposit services menu and routes each tap to a screen or a request. buildMenuItems
 * fills menuItems with ten entries whose positions 0 to 9 match the cases of the click switch.
 * Most entries open DepositListFragment with an "action" argument holding a CommandCode name. One
 * entry opens ShebaFragment, and one sends a deposit kind list command directly. Every entry
 * except 0 and 2 needs the "Internet" preference; without it, non-tablet builds show an error
 * dialog and tablet builds do nothing.
 */
package com.lorredex.citybanktablet.fragment.deposit;

import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.fragment.publicservice.ShebaFragment;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.helper.CardMenuAdapter;
import com.lorredex.citybanktablet.helper.MenuItem;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.deposit.DepositKindListRequest;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

public class DepositFragment extends l {

    /**
     * This final list is reused each time the view is created. buildMenuItems clears it first so
     * entries are not duplicated.
     */
    private final ArrayList<MenuItem> menuItems = new ArrayList<>();

    private PreferenceStore preferences;
    /**
     * Read again from preferences on every tap, so a change to the "Internet" setting takes effect
     * without rebuilding the menu.
     */
    private boolean internetEnabled;

    /**
     * The order of additions and the setPosition values must match the case numbers in the click
     * switch, which dispatches on list position. Reordering items here without changing the switch
     * sends taps to the wrong service. All ten descriptions are empty.
     */
    private void buildMenuItems() {
        menuItems.clear();

        MenuItem depositBalance = new MenuItem();
        depositBalance.setTitle(a(R.string.deposit_balance));
        depositBalance.setDescription("");
        depositBalance.setIcon(R.drawable.ic_deposit_balance);
        depositBalance.setPosition(0);
        menuItems.add(depositBalance);

        MenuItem depositStatement = new MenuItem();
        depositStatement.setTitle(a(R.string.deposit_statement));
        depositStatement.setDescription("");
        depositStatement.setIcon(R.drawable.ic_card_statement);
        depositStatement.setPosition(1);
        menuItems.add(depositStatement);

        MenuItem depositTransfer = new MenuItem();
        depositTransfer.setTitle(a(R.string.deposit_transfer));
        depositTransfer.setDescription("");
        depositTransfer.setIcon(R.drawable.ic_card_transfer);
        depositTransfer.setPosition(2);
        menuItems.add(depositTransfer);

        MenuItem depositSheba = new MenuItem();
        depositSheba.setTitle(a(R.string.sheba));
        depositSheba.setDescription("");
        depositSheba.setIcon(R.drawable.ic_sheba);
        depositSheba.setPosition(3);
        menuItems.add(depositSheba);

        MenuItem cardPaya = new MenuItem();
        cardPaya.setTitle(a(R.string.paya_transfer));
        cardPaya.setDescription("");
        cardPaya.setIcon(R.drawable.ic_paya_transfer);
        cardPaya.setPosition(4);
        menuItems.add(cardPaya);

        MenuItem payaTransactions = new MenuItem();
        payaTransactions.setTitle(a(R.string.paya_statement));
        payaTransactions.setDescription("");
        payaTransactions.setIcon(R.drawable.ic_paya_statement);
        payaTransactions.setPosition(5);
        menuItems.add(payaTransactions);

        MenuItem cancelPaya = new MenuItem();
        cancelPaya.setTitle(a(R.string.cancel_paya));
        cancelPaya.setDescription("");
        cancelPaya.setIcon(R.drawable.ic_laghv_paya);
        cancelPaya.setPosition(6);
        menuItems.add(cancelPaya);

        MenuItem accountDetails = new MenuItem();
        accountDetails.setTitle(a(R.string.deposit_detaile));
        accountDetails.setDescription("");
        accountDetails.setIcon(R.drawable.ic_deposit_deail);
        accountDetails.setPosition(7);
        menuItems.add(accountDetails);

        MenuItem depositKindList = new MenuItem();
        depositKindList.setTitle(a(R.string.deposit_kind_list));
        depositKindList.setDescription("");
        depositKindList.setIcon(R.drawable.liste_seporde);
        depositKindList.setPosition(8);
        menuItems.add(depositKindList);

        MenuItem depositedCheques = new MenuItem();
        depositedCheques.setTitle(a(R.string.deposited_cheque));
        depositedCheques.setDescription("");
        depositedCheques.setIcon(R.drawable.ic_deposited_cheque);
        depositedCheques.setPosition(9);
        menuItems.add(depositedCheques);
    }

    /**
     * Builds the dialog from d() and its string resources. It is used when a network-only entry is
     * tapped while "Internet" is off on a non-tablet build.
     */
    private void showNoSmsError() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(d(), 1);
        sweetAlertDialog.a(this.d().getString(R.string.error));
        sweetAlertDialog.b(this.d().getString(R.string.msg_no_sms));
        sweetAlertDialog.d(this.d().getString(R.string.close));
        sweetAlertDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deposit, container, false);

        // Created before the click listener is attached, because every tap reads the "Internet"
        // and "MobileNo" values from it.
        preferences = new PreferenceStore(getContext());

        if (d() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) d();
            homeActivity.updateActionBar("DepositFragment", a(R.string.deposit_service));
        }

        buildMenuItems();
        ListView listView = (ListView) view.findViewById(R.id.listView_fragment_deposit);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter is built after buildMenuItems so all ten rows exist when the list is first
        // drawn.
        CardMenuAdapter adapter = new CardMenuAdapter(getContext(), menuItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // A new destination and a new Bundle are made on each tap, even for cases that do
                // not use them, so no argument carries over from an earlier tap.
                DepositListFragment depositListFragment = new DepositListFragment();
                Bundle args = new Bundle();

                internetEnabled = preferences.getBoolean("Internet");

                // Example: tapping the third row gives i = 2, which puts DEPOSIT_TRANSFER's enum
                // name under "action" and replaces the home frame with the list screen. Each
                // navigation is added to the back stack, so Back returns to this menu.
                switch (i) {
                    // Balance is one of the two entries with no "Internet" check, so it always
                    // navigates.
                    case 0: {
                        args.putString("action", CommandCode.DEPOSIT_BALANCE.name());
                        depositListFragment.setArguments(args);

                        d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();
                    }
                    break;
                    case 1: {
                        // When "Internet" is off and R.bool.tablet is true, neither branch runs
                        // and the tap has no visible effect. Cases 3 to 9 follow the same rule.
                        if (internetEnabled) {
                            args.putString("action", CommandCode.DEPOSIT_TRANSACTION_HISTORY.name());
                            depositListFragment.setArguments(args);

                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();

                        } else if (!getResources().getBoolean(R.bool.tablet)) {
                            showNoSmsError();
                        }
                    }
                    break;
                    // Like balance, transfer navigates whatever the "Internet" setting is.
                    case 2: {
                        args.putString("action", CommandCode.DEPOSIT_TRANSFER.name());
                        depositListFragment.setArguments(args);

                        d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();

                    }
                    break;
                    case 3: {
                        if (internetEnabled) {
                            // ShebaFragment gets "before_login" set to false instead of an
                            // "action" value, and the shared Bundle is reused for it.
                            args.putBoolean("before_login", false);
                            ShebaFragment shebaFragment = new ShebaFragment();
                            shebaFragment.setArguments(args);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, shebaFragment).commit();
                        } else if (!getResources().getBoolean(R.bool.tablet)) {
                            showNoSmsError();
                        }
                    }
                    break;
                    case 4: {
                        if (internetEnabled) {
                            args.putString("action", CommandCode.DEPOSIT_PAYA.name());
                            depositListFragment.setArguments(args);

                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();

                        } else if (!getResources().getBoolean(R.bool.tablet)) {
                            showNoSmsError();
                        }
                    }
                    break;
                    case 5: {
                        if (internetEnabled) {
                            args.putString("action", CommandCode.PAYA_STATEMENT.name());
                            depositListFragment.setArguments(args);

                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();
                        } else if (!getResources().getBoolean(R.bool.tablet)) {
                            showNoSmsError();
                        }
                    }
                    break;
                    case 6: {
                        if (internetEnabled) {
                            args.putString("action", CommandCode.CANCEL_PAYA.name());
                            depositListFragment.setArguments(args);

                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();
                        } else if (!getResources().getBoolean(R.bool.tablet)) {
                            showNoSmsError();
                        }

                    }
                    break;
                    case 7: {
                        if (internetEnabled) {
                            args.putString("action", CommandCode.DEPOSIT_DETAILS.name());
                            depositListFragment.setArguments(args);

                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();
                        } else if (!getResources().getBoolean(R.bool.tablet)) {
                            showNoSmsError();
                        }

                    }
                    break;
                    // Instead of opening a screen, this case builds a deposit kind list command
                    // from the stored "MobileNo" and sends it through CommandSender. No fragment
                    // transaction happens here.
                    case 8: {
                        if(internetEnabled){
                            String phone = preferences.getString("MobileNo");
                            DepositKindListRequest kindListRequest = new DepositKindListRequest(phone);
                            String command = kindListRequest.buildRequest(getContext());
                            CommandSender sender = new CommandSender(getContext());
                            sender.sendCommand(command);
                        }else if (!getResources().getBoolean(R.bool.tablet)) {
                            showNoSmsError();
                        }
                    }
                    break;
                    // The last case has no braces but follows the same pattern, passing
                    // DEPOSITED_CHEQUES as the action.
                    case 9:
                        if(internetEnabled) {
                            args.putString("action", CommandCode.DEPOSITED_CHEQUES.name());
                            depositListFragment.setArguments(args);

                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();
                        } else if (!getResources().getBoolean(R.bool.tablet)) {
                            showNoSmsError();
                        }
                        break;
                }
            }
        });

        return view;
    }

}
