/*
 * Builds a shortcut list of the user's most frequently used banking commands and routes a tap on a
 * row to the screen or request for that command. onCreateView reads a list of past command codes
 * from PreferenceStore, counts each code, sorts the codes by count in descending order into
 * commandCodes, then calls populateTopItems, which keeps up to four codes that buildShortcutMap
 * recognises. The kept codes go into shownCodes and their title/icon rows go into menuItems, which
 * feeds the ListView adapter. The click listener looks up the tapped code in shownCodes by list
 * position, so these two lists must be filled together and in the same order. Most rows replace
 * the home frame with a deposit, card or account-management fragment, and some send a request
 * through CommandSender instead.
 */
package com.lorredex.citybanktablet.fragment;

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
import com.lorredex.citybanktablet.fragment.card.CardListFragment;
import com.lorredex.citybanktablet.fragment.deposit.DepositListFragment;
import com.lorredex.citybanktablet.fragment.publicservice.ChangePasswordFragment;
import com.lorredex.citybanktablet.fragment.publicservice.ShebaFragment;
import com.lorredex.citybanktablet.helper.CardMenuAdapter;
import com.lorredex.citybanktablet.helper.MenuItem;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.deposit.DepositKindListRequest;
import com.lorredex.citybanktablet.request.facility.FacilityListRequest;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class MostUsableFragment extends l {

    /**
     * Copied from the "Internet" preference at the start of every click, so a changed setting
     * takes effect on the next tap without rebuilding the fragment; when false, internet-only
     * commands open nothing.
     */
    private boolean internetEnabled;
    /**
     * Rows handed to CardMenuAdapter; final so the adapter and populateTopItems share the same
     * list instance, which populateTopItems clears and refills.
     */
    private final ArrayList<MenuItem> menuItems = new ArrayList<>();
    /**
     * Command codes in the same order as menuItems, so a ListView position indexes both lists;
     * rebuilt by populateTopItems.
     */
    private ArrayList<String> shownCodes;
    /**
     * Every distinct used command code, most used first, including codes that have no shortcut;
     * must be set before populateTopItems runs.
     */
    private ArrayList<String> commandCodes;
    /**
     * Created in onCreateView and reused by the click listener for the internet flag, the account
     * entity list and the mobile number.
     */
    private PreferenceStore preferenceStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_most_usable
                , container, false);

        // The action bar is updated only when d() is a HomeActivity; with any other type the title
        // is left unchanged.
        if (d() instanceof HomeActivity)
            ((HomeActivity) d()).updateActionBar("MostUsableFragment", a(R.string.most_usable));
        // Recreated on every onCreateView call, so the click listener always reads through the
        // instance made for the current view.
        preferenceStore = new PreferenceStore(getContext());
        // Starts empty so that, when no history is stored under either key, the counting loop runs
        // zero times and the list shows no rows.
        ArrayList<String> strings = new ArrayList<>();
        // A per-user history is keyed by the stored NationalCode followed by "CommandCodeList",
        // e.g. a national code "42" gives the key "42CommandCodeList". If there is no national
        // code, or that user has no list, the shared "CommandCodeList" key is tried instead.
        if (preferenceStore.getString("NationalCode") != null && preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "CommandCodeList") != null) {
            strings = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "CommandCodeList");
        } else if (preferenceStore.getStringList("CommandCodeList") != null) {
            strings = preferenceStore.getStringList("CommandCodeList");
        }
        // Maps each command code to the number of times it occurs in the history, e.g. [X, Y, X,
        // Z, X, Y] gives X=3, Y=2, Z=1.
        HashMap<String, Integer> map = new HashMap<>();

        int max = 0;
        // count how often each command code was used
        for (String s : strings) {
            int val = 0;
            // The first sighting stores 1 and each repeat stores the previous count plus one, so
            // duplicates in the history raise a code's weight rather than adding extra rows.
            if (map.containsKey(s)) {
                val = map.get(s) + 1;
                map.put(s, val);
            } else {
                val = 1;
                map.put(s, val);
            }
            max = max < val ? val : max;
        }

        // HashMap has no usable order, so its entries are copied to an array that can be sorted by
        // count.
        Object[] sortedEntries = map.entrySet().toArray();
        // most used first
        Arrays.sort(sortedEntries, new Comparator() {
            public int compare(Object o1, Object o2) {
                // Compares o2 to o1, the reverse of natural order, which yields descending counts:
                // X=3, Y=2, Z=1 sorts to X, Y, Z. Arrays.sort on objects is stable, so codes with
                // equal counts stay in HashMap iteration order, which is not defined.
                return ((Map.Entry<String, Integer>) o2).getValue()
                        .compareTo(((Map.Entry<String, Integer>) o1).getValue());
            }
        });
        // Keeps only the keys of the sorted entries; the counts themselves are not needed after
        // sorting.
        commandCodes = new ArrayList<>();
        for (Object entry : sortedEntries) {
            commandCodes.add(((Map.Entry<String, Integer>) entry).getKey());
        }
        // Must run after commandCodes is built and before the adapter is created, because it fills
        // menuItems and shownCodes from commandCodes.
        populateTopItems();

        ListView listView = (ListView) rootView.findViewById(R.id.listView_fragment_most_usable);
        // Single choice mode lets the list mark the one tapped shortcut row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter gets the menuItems list that populateTopItems just filled, so it shows at
        // most four rows.
        listView.setAdapter(new CardMenuAdapter(getContext(), menuItems));

        // Every tap rereads preferences and then branches on the tapped command code. Navigation
        // commands replace the home frame and push the change onto the back stack, so Back returns
        // to this list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Reread here instead of in onCreateView so that every tap sees the current
                // preference value.
                internetEnabled = preferenceStore.getBoolean("Internet");
                // All three target fragments are created on every click, although each branch uses
                // at most one of them.
                DepositListFragment depositListFragment = new DepositListFragment();
                CardListFragment cardListFragment = new CardListFragment();
                ManagementAccountFragment managementAccountFragment = new ManagementAccountFragment();
                // One Bundle per click carries the arguments for whichever fragment the chosen
                // branch opens.
                Bundle bundle=new Bundle();
                ArrayList<String> entityArrayList;
                // Uses the same per-user key scheme as the command history: the national code
                // followed by "AccountEntityList", falling back to the shared key when no national
                // code is stored.
                if (preferenceStore.getString("NationalCode") != null)
                    entityArrayList=preferenceStore.getStringList(preferenceStore.getString("NationalCode")+"AccountEntityList");
                else
                entityArrayList=preferenceStore.getStringList("AccountEntityList");
                // A missing list becomes empty, so contains("MyCard") returns false and card
                // commands go to the card-management screen instead of throwing a
                // NullPointerException.
                if (entityArrayList==null){
                    entityArrayList=new ArrayList<>();
                }
                // The position is translated through shownCodes, not commandCodes, because unknown
                // codes were skipped when the rows were built. Each code that buildShortcutMap
                // accepts has a matching case below, so every shown row has a handler.
                switch (shownCodes.get(position)) {

                    case "SHEBA":
                            // The sheba screen receives before_login = false in its arguments; it
                            // is the only branch that sets this key.
                            bundle.putBoolean("before_login", false);
                            ShebaFragment shebaFragment = new ShebaFragment();
                            shebaFragment.setArguments(bundle);
                        // addToBackStack(null) records the replacement without a name, so Back
                        // restores this shortcut list.
                        d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, shebaFragment).commit();
                        break;
                    // Opens the password screen with no arguments and no internet or account
                    // check.
                    case "CHANGE_PASSWORD":
                        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                        d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                .replace(R.id.frameLayout_activity_home_frame, changePasswordFragment).commit();
                        break;
                    // Deposit balance needs neither internet nor a registered card;
                    // DepositListFragment learns which operation to run from the "action" string,
                    // here the enum name of DEPOSIT_BALANCE.
                    case "DEPOSIT_BALANCE":
                        bundle.putString("action", CommandCode.DEPOSIT_BALANCE.name());
                        depositListFragment.setArguments(bundle);
                        d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();

                        break;
                    case "DEPOSIT_TRANSFER":

                        bundle.putString("action", CommandCode.DEPOSIT_TRANSFER.name());
                        depositListFragment.setArguments(bundle);
                        d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();

                        break;
                    case "DEPOSIT_PAYA":
                        // Internet-only command: with internet off, the SMS error dialog appears
                        // only when R.bool.tablet is false, so on a tablet the tap does nothing
                        // visible.
                        if (internetEnabled) {
                            bundle.putString("action", CommandCode.DEPOSIT_PAYA.name());
                            depositListFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();
                        } else {
                            if (!getResources().getBoolean(R.bool.tablet))
                                showSmsError();
                        }

                        break;
                    case "PAYA_STATEMENT":
                        if (internetEnabled) {
                            bundle.putString("action", CommandCode.PAYA_STATEMENT.name());
                            depositListFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();
                        } else {
                            if (!getResources().getBoolean(R.bool.tablet))
                                showSmsError();
                        }

                        break;
                    // The code string is used exactly as stored, so history entries must be
                    // spelled "CHEQUE_RQUEST" to reach this branch.
                    case "CHEQUE_RQUEST":
                        if (internetEnabled) {
                            bundle.putString("action", CommandCode.CHEQUE_RQUEST.name());
                            depositListFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();
                        } else {
                            if (!getResources().getBoolean(R.bool.tablet))
                                showSmsError();
                        }
                        break;
                    // Transaction history is handled like the balance case and opens the deposit
                    // list with no internet check.
                    case "DEPOSIT_TRANSACTION_HISTORY":

                        bundle.putString("action", CommandCode.DEPOSIT_TRANSACTION_HISTORY.name());
                        depositListFragment.setArguments(bundle);
                        d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();
                        break;
                    case "CARD_BALANCE":
                        // Card operations need an account entity list that contains "MyCard";
                        // without one the user is sent to card management first, with the action
                        // "MyCard" and a card-management title.
                        if (entityArrayList.contains("MyCard")) {
                            bundle.putString("action", CommandCode.CARD_BALANCE.name());
                            cardListFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, cardListFragment).commit();
                        } else {
                            bundle.putString("top_title", a(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            managementAccountFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment").commit();

                        }

                        break;
                    case "CARD_TRANSFER":
                        if (entityArrayList.contains("MyCard")) {
                            bundle.putString("action", CommandCode.CARD_TRANSFER.name());
                            cardListFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, cardListFragment).commit();
                        } else {
                            bundle.putString("top_title", a(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            managementAccountFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment").commit();

                        }
                        break;
                    case "CARD_STATEMENT":
                        if (entityArrayList.contains("MyCard")) {
                            bundle.putString("action", CommandCode.CARD_STATEMENT.name());
                            cardListFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, cardListFragment).commit();
                        } else {
                            bundle.putString("top_title", a(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            managementAccountFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment").commit();

                        }
                        break;
                    // Card top-up checks the card entity first and then internet. The card list is
                    // opened with the TOPUP_LIST action rather than CARD_TOPUP.
                    case "CARD_TOPUP":
                        if (entityArrayList.contains("MyCard")) {
                            if (internetEnabled) {
                                bundle.putString("action", CommandCode.TOPUP_LIST.name());
                                cardListFragment.setArguments(bundle);
                                d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                        .replace(R.id.frameLayout_activity_home_frame, cardListFragment).commit();
                            } else {
                                // Unlike the other internet-only branches, this error dialog is
                                // shown without checking R.bool.tablet, so tablets also see it.
                                showSmsError();
                            }
                        } else {
                            bundle.putString("top_title", a(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            managementAccountFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment").commit();

                        }
                        break;
                    case "CARD_PAY_BILL":
                        if (entityArrayList.contains("MyCard")) {
                            bundle.putString("action", CommandCode.CARD_PAY_BILL.name());
                            cardListFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, cardListFragment).commit();
                        } else {
                            bundle.putString("top_title", a(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            managementAccountFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment").commit();
                        }
                        break;
                    // Changing the username reuses ChangePinFragment with the CHANGE_USERNAME
                    // action, a username title and an empty "my_account" value; no internet or
                    // card check applies.
                    case "CHANGE_USERNAME":
                        ChangePinFragment changeUserFragment = new ChangePinFragment();
                        bundle.putString("top_title", a(R.string.change_username));
                        bundle.putString("action", CommandCode.CHANGE_USERNAME.name());
                        bundle.putString("my_account", "");
                        changeUserFragment.setArguments(bundle);
                        d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                .replace(R.id.frameLayout_activity_home_frame, changeUserFragment).commit();
                        break;
                    case "CARD_PIN":
                        if (entityArrayList.contains("MyCard")) {
                            bundle.putString("action", CommandCode.CARD_PIN.name());
                            cardListFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, cardListFragment).commit();
                        } else {
                            bundle.putString("top_title", a(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            managementAccountFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment").commit();

                        }
                        break;
                    case "CARD_BLOCK":
                        if (entityArrayList.contains("MyCard")) {
                            bundle.putString("action", CommandCode.CARD_BLOCK.name());
                            cardListFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, cardListFragment).commit();
                        } else {
                            bundle.putString("top_title", a(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            managementAccountFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment").commit();

                        }
                        break;
                    // Deposit details are internet-only and show the SMS error under the same
                    // tablet rule as the other deposit branches.
                    case "DEPOSIT_DETAILS":
                        if (internetEnabled) {
                            bundle.putString("action", CommandCode.DEPOSIT_DETAILS.name());
                            depositListFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();
                        } else {
                            if (!getResources().getBoolean(R.bool.tablet))
                                showSmsError();
                        }
                        break;
                    case "DEPOSITED_CHEQUES":
                        if (internetEnabled) {
                            bundle.putString("action", CommandCode.DEPOSITED_CHEQUES.name());
                            depositListFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();
                        } else {
                            if (!getResources().getBoolean(R.bool.tablet))
                                showSmsError();
                        }
                        break;
                    // Charity checks the card entity before internet, so a user without a card is
                    // sent to card management even when offline; when online, the card list opens
                    // with the CHARITY_LIST action.
                    case "CHARITY_TRANSFER":
                        if (entityArrayList.contains("MyCard")) {
                            if (internetEnabled) {
                                bundle.putString("action", CommandCode.CHARITY_LIST.name());
                                cardListFragment.setArguments(bundle);
                                d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                        .replace(R.id.frameLayout_activity_home_frame, cardListFragment).commit();
                            } else {
                                if (!getResources().getBoolean(R.bool.tablet))
                                    showSmsError();
                            }
                        } else {
                            bundle.putString("top_title", a(R.string.my_card_management));
                            bundle.putString("action", "MyCard");
                            managementAccountFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment").commit();

                        }
                        break;
                    case "CHEQUE_STATUS_REPORT":
                        if (internetEnabled) {
                            // The cheque status report passes ACCOUNT_CHEQUE_BOOK as the action,
                            // not the shortcut's own code name.
                            bundle.putString("action", CommandCode.ACCOUNT_CHEQUE_BOOK.name());
                            depositListFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();
                        } else {
                            if (!getResources().getBoolean(R.bool.tablet))
                                showSmsError();
                        }
                        break;

                    // No screen is opened for this command; a facility list request is built with
                    // an empty argument and sent through CommandSender, and the fragment stays on
                    // screen.
                    case "FACILITIES_DETAIL":
                        if (internetEnabled) {

                            FacilityListRequest request = new FacilityListRequest("");
                            String requestString = request.buildRequest(getContext());

                            // A new CommandSender is made for each send, using the fragment's
                            // current context.
                            CommandSender commandSender = new CommandSender(getContext());
                            commandSender.sendCommand(requestString);
                        } else {
                            if (!getResources().getBoolean(R.bool.tablet))
                                showSmsError();
                        }
                        break;
                    case "FACILITIES_PAY":
                        if (internetEnabled) {
                            bundle.putString("action", CommandCode.FACILITIES_PAY.name());
                            depositListFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();
                        } else {
                            if (!getResources().getBoolean(R.bool.tablet))
                                showSmsError();
                        }
                        break;
                    // The pay-bill statement opens the card list but, unlike the other card-list
                    // branches, does not require "MyCard" in the entity list.
                    case "PAY_BILL_STATEMENT":
                        if (internetEnabled) {
                            bundle.putString("action", CommandCode.PAY_BILL_STATEMENT.name());
                            cardListFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, cardListFragment).commit();
                        } else {
                            if (!getResources().getBoolean(R.bool.tablet))
                                showSmsError();
                        }
                        break;
                    // As with facility details, nothing is navigated; the request is built from
                    // the stored "MobileNo" preference and sent directly.
                    case "DEPOSIT_KIND_LIST":
                        if (internetEnabled) {

                            // If "MobileNo" has never been stored, the request is built with
                            // whatever getString returns for a missing key.
                            DepositKindListRequest depositKindListRequest = new DepositKindListRequest(preferenceStore.getString("MobileNo"));
                            String requestString = depositKindListRequest.buildRequest(getContext());

                            CommandSender commandSender = new CommandSender(getContext());
                            commandSender.sendCommand(requestString);
                        } else {
                            if (!getResources().getBoolean(R.bool.tablet))
                                showSmsError();
                        }
                        break;
                    case "DEPOSIT_BATCH_TRANSFER":
                        if (internetEnabled) {
                            bundle.putString("action", CommandCode.DEPOSIT_BATCH_TRANSFER.name());
                            depositListFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();
                        } else {
                            if (!getResources().getBoolean(R.bool.tablet))
                                showSmsError();
                        }
                        break;
                    // Batch bill payment checks internet first and card registration second, the
                    // reverse order of the charity and top-up branches, so an offline user gets
                    // the SMS error without being sent to card management.
                    case "CARD_PAY_BATCH_BILL":
                        if (internetEnabled) {
                            if (entityArrayList.contains("MyCard")) {
                                bundle.putString("action", CommandCode.CARD_PAY_BATCH_BILL.name());
                                cardListFragment.setArguments(bundle);
                                d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                        .replace(R.id.frameLayout_activity_home_frame, cardListFragment).commit();
                            } else {
                                bundle.putString("top_title", a(R.string.my_card_management));
                                bundle.putString("action", "MyCard");
                                managementAccountFragment.setArguments(bundle);
                                d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                        .replace(R.id.frameLayout_activity_home_frame, managementAccountFragment, "ManagementAccountFragment").commit();
                            }
                        } else {
                            if (!getResources().getBoolean(R.bool.tablet))
                                showSmsError();
                        }
                        break;
                    case "DEPOSIT_BATCH_PAYA":
                        if (internetEnabled) {
                            bundle.putString("action", CommandCode.DEPOSIT_BATCH_PAYA.name());
                            depositListFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();
                        } else {
                            if (!getResources().getBoolean(R.bool.tablet))
                                showSmsError();
                        }
                        break;
                    case "DEPOSIT_TRANSFER_CONTINUOUSLY":
                        if (internetEnabled) {
                            bundle.putString("action", CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY.name());
                            depositListFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();
                        } else {
                            if (!getResources().getBoolean(R.bool.tablet))
                                showSmsError();
                        }
                        break;
                    // Continuous PAYA transfers follow the same internet-gated deposit-list
                    // pattern as the other PAYA branches.
                    case "DEPOSIT_PAYA_CONTINUOUSLY":
                        if (internetEnabled) {
                            bundle.putString("action", CommandCode.DEPOSIT_PAYA_CONTINUOUSLY.name());
                            depositListFragment.setArguments(bundle);
                            d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                    .replace(R.id.frameLayout_activity_home_frame, depositListFragment).commit();
                        } else {
                            if (!getResources().getBoolean(R.bool.tablet))
                                showSmsError();
                        }
                        break;
                }

            }
        });


        return rootView;
    }


    /**
     * Walks commandCodes from most to least used and turns recognised codes into rows, stopping
     * once four rows exist. For example, commandCodes [UNKNOWN, SHEBA, CARD_BALANCE, DEPOSIT_PAYA,
     * CARD_PIN, CARD_BLOCK] gives rows for SHEBA, CARD_BALANCE, DEPOSIT_PAYA and CARD_PIN. Because
     * it clears and rebuilds both lists, calling it again after commandCodes changes refreshes the
     * rows the adapter sees.
     */
    public void populateTopItems() {
        // Clearing instead of replacing keeps the list instance that the adapter may already hold,
        // while shownCodes gets a fresh list.
        menuItems.clear();
        shownCodes = new ArrayList<>();
        int count = 0;
        // show at most four known commands
        for (int i = 0; i < commandCodes.size(); i++) {
            // A null result means the code has no title or icon, so it is skipped and does not
            // count toward the four-row limit.
            if (buildShortcutMap(commandCodes.get(i)) != null) {
                // Added in the same step as its menu row, which keeps shownCodes index-aligned
                // with menuItems for the click listener.
                shownCodes.add(commandCodes.get(i));
                MenuItem menuItem = new MenuItem();
                // buildShortcutMap is called a second time here and returns a new map holding
                // exactly one entry, so entries[0] is the only title/icon pair.
                Object[] entries = buildShortcutMap(commandCodes.get(i)).entrySet().toArray();
                menuItem.setTitle(((Map.Entry<String, Integer>) entries[0]).getKey());
                menuItem.setIcon(((Map.Entry<String, Integer>) entries[0]).getValue());
                menuItem.setSubtitle("");
                // The index stored is the code's position in commandCodes, not its row position;
                // with one skipped unknown code, the first row gets index 1.
                menuItem.setIndex(i);
                menuItems.add(menuItem);
                count++;
            }
            // Checked after each step, so the loop stops right after the fourth recognised code;
            // fewer known codes simply give fewer rows.
            if (count >= 4)
                break;

        }
    }

    /**
     * Returns a new single-entry map from the display title to the drawable resource for a known
     * command code, or null for any other code. Callers use the null result as the filter that
     * decides which codes can appear as shortcuts.
     */
    private HashMap<String, Integer> buildShortcutMap(String action) {
        HashMap<String, Integer> map = new HashMap<>();
        switch (action) {
            case "CHANGE_PASSWORD":
                map.put(a(R.string.change_pass), R.drawable.ic_change_password);
                break;
            case "CHANGE_USERNAME":
                map.put(a(R.string.change_user), R.drawable.ic_change_user);
                break;
            case "DEPOSIT_BALANCE":
                map.put(a(R.string.deposit_balance), R.drawable.ic_deposit_balance);
                break;
            case "DEPOSIT_TRANSFER":
                // The deposit-transfer shortcut uses the same drawable as the card-transfer
                // shortcut below.
                map.put(a(R.string.deposit_transfer), R.drawable.ic_card_transfer);
                break;
            case "DEPOSIT_PAYA":
                map.put(a(R.string.paya_transfer), R.drawable.ic_paya_transfer);
                break;
            case "DEPOSIT_TRANSACTION_HISTORY":
                map.put(a(R.string.deposit_statement), R.drawable.ic_card_statement);
                break;
            case "DEPOSIT_DETAILS":
                map.put(a(R.string.deposit_detaile), R.drawable.ic_deposit_deail);
                break;
            case "PAYA_STATEMENT":
                map.put(a(R.string.paya_statement), R.drawable.ic_paya_statement);
                break;
            case "CHEQUE_RQUEST":
                map.put(a(R.string.submit_cheque), R.drawable.ic_submit_cheque);
                break;
            case "SHEBA":
                map.put(a(R.string.sheba), R.drawable.ic_sheba);
                break;
            case "DEPOSITED_CHEQUES":
                map.put(a(R.string.deposited_cheque), R.drawable.ic_deposited_cheque);
                break;
            case "CHEQUE_STATUS_REPORT":
                map.put(a(R.string.cheque_status_report), R.drawable.ic_status_cheque_book);
                break;
            case "FACILITIES_DETAIL":
                map.put(a(R.string.facilities_status_report), R.drawable.ic_status_facility);
                break;

            case "DEPOSIT_KIND_LIST":
                map.put(a(R.string.deposit_kind_list), R.drawable.liste_seporde);
                break;
            case "DEPOSIT_BATCH_TRANSFER":
                map.put(a(R.string.deposit_batch_transfer), R.drawable.enteghal_eporde_dastei);
                break;
            case "DEPOSIT_BATCH_PAYA":
                map.put(a(R.string.batch_paya_transfer), R.drawable.enteghal_paya_dastei);
                break;
            case "DEPOSIT_TRANSFER_CONTINUOUSLY":
                map.put(a(R.string.deposit_transfer_continuously), R.drawable.enteghal_eporde_mostamer);
                break;
            case "DEPOSIT_PAYA_CONTINUOUSLY":
                map.put(a(R.string.paya_transfer_continuously), R.drawable.enteghal_paya_mostamer);
                break;

            case "CARD_BALANCE":
                map.put(a(R.string.card_balance), R.drawable.ic_card_balance);
                break;
            case "CARD_TRANSFER":
                map.put(a(R.string.card_transfer), R.drawable.ic_card_transfer);
                break;
            case "CARD_STATEMENT":
                map.put(a(R.string.card_statement), R.drawable.ic_card_statement);
                break;
            case "CARD_TOPUP":
                map.put(a(R.string.card_topup), R.drawable.ic_topup);
                break;
            case "CARD_PIN":
                map.put(a(R.string.card_change_pin2), R.drawable.ic_change_pin2);
                break;
            case "CARD_BLOCK":
                map.put(a(R.string.card_block), R.drawable.ic_card_block);
                break;
            case "CARD_PAY_BILL":
                map.put(a(R.string.pay_bill), R.drawable.ic_card_pay_bill);
                break;
            case "PAY_BILL_STATEMENT":
                // The pay-bill statement shares its drawable with the card pay-bill shortcut, so
                // the two rows differ only in title.
                map.put(a(R.string.pay_bill_statement), R.drawable.ic_card_pay_bill);
                break;
            case "CARD_PAY_BATCH_BILL":
                map.put(a(R.string.pay_batch_bill), R.drawable.pardakht_ghabz_dastei);
                break;
            case "FACILITIES_PAY":
                map.put(a(R.string.facilities_pay), R.drawable.ic_facility_pay);
                break;
            case "CHARITY_TRANSFER":
                map.put(a(R.string.charity_transfer), R.drawable.ic_charity_transfer);
                break;

            // Any code not listed, including codes recorded under other spellings, returns null
            // and is never shown.
            default:
                return null;
        }
        return map;
    }

    /**
     * Shows a dialog with an error title, the no-SMS message and a close button. The internet-only
     * branches call it when the "Internet" preference is off, and it is built on d() at the moment
     * of the tap.
     */
    private void showSmsError() {
        new SweetAlertDialog(d(), 1)
                .setTitleText(d().getString(R.string.error))
                .setContentText(d().getString(R.string.msg_no_sms))
                .setConfirmText(d().getString(R.string.close))
                .show();
    }
}
