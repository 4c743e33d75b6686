/*
 * Builds the home screen, choosing a tablet or phone layout from a boolean resource when the view
 * is created. On phones it shows a fixed seven-entry service menu, and the clicked position picks
 * the fragment that replaces the home frame. On tablets it loads parallel deposit lists from
 * PreferenceStore, turns them into DepositItem rows, and sends a transaction-history request for
 * the tapped deposit through CommandSender. Both paths read a pending "command" argument and
 * forward bill-payment data to a confirmation or batch-payment fragment, clearing the arguments so
 * the forward happens once. A configuration change with a different orientation dismisses a
 * showing dialog.
 */
package com.lorredex.citybanktablet.fragment;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.deposit.DepositTransactionHistoryRequest;
import com.lorredex.citybanktablet.fragment.card.CardMenuFragment;
import com.lorredex.citybanktablet.fragment.card.PayBatchBillFragment;
import com.lorredex.citybanktablet.fragment.cheque.ChequeFragment;
import com.lorredex.citybanktablet.fragment.deposit.DepositFragment;
import com.lorredex.citybanktablet.fragment.facilities.FacilitiesMenuFragment;
import com.lorredex.citybanktablet.fragment.history.HistoryFragment;
import com.lorredex.citybanktablet.fragment.publicservice.PublicServiceFragment;
import com.lorredex.citybanktablet.helper.CardMenuAdapter;
import com.lorredex.citybanktablet.helper.DepositItem;
import com.lorredex.citybanktablet.helper.DepositListAdapter;
import com.lorredex.citybanktablet.helper.MenuItem;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;

import java.util.ArrayList;

public class HomeFragment extends l {

    /**
     * rootView is assigned in onCreateView before either setup method runs, because both look up
     * their ListView inside it.
     */
    private View rootView;
    private int orientation;
    private PreferenceStore prefs;

    /**
     * Rebuilt by buildServiceItems on each phone setup. The position of each entry must match the
     * case numbers in the phone menu's click switch.
     */
    private final ArrayList<MenuItem> serviceItems = new ArrayList<MenuItem>();


    private boolean firstLoad = true;
    private boolean configChanged = false;

    private ArrayList<String> accountNames = new ArrayList<String>();
    private ArrayList<String> accountKinds = new ArrayList<String>();
    private ArrayList<String> accountOwnerNames = new ArrayList<String>();
    private ArrayList<String> accountBalances = new ArrayList<String>();
    private ArrayList<String> accountAvailableBalances = new ArrayList<String>();


    private String commandName = "";
    private String myAccount  = "";
    private String shG  = "";
    private String shP  = "";
    private String billIds = "";

    private final ArrayList<Object> objectList = new ArrayList<Object>();
    private final ArrayList<ArrayList<Object>> nestedObjectsA = new ArrayList<ArrayList<Object>>();
    private final ArrayList<ArrayList<Object>> nestedObjectsB = new ArrayList<ArrayList<Object>>();


    private AlertDialog.Builder dialogBuilder = null;
    private AlertDialog dialog = null;
    private ArrayList<String> tempList = new ArrayList<String>();


    private String balanceA = "0";
    private String balanceB = "0";
    private String balanceC = "0";

    /**
     * Parallel lists indexed by deposit: entry i of each list describes the same deposit.
     * buildDepositItems and the tablet click handler both rely on that alignment. The tablet setup
     * replaces all five lists with the ones read from PreferenceStore.
     */
    ArrayList<String> depositNos = new ArrayList<String>();
    ArrayList<String> depositTypes = new ArrayList<String>();
    ArrayList<String> depositOwnerTypes = new ArrayList<String>();
    ArrayList<String> depositBalances = new ArrayList<String>();
    ArrayList<String> depositAvailableBalances = new ArrayList<String>();

    /**
     * Rows shown by the tablet deposit list, cleared and refilled in place by buildDepositItems.
     */
    private ArrayList<DepositItem> depositItems = new ArrayList<DepositItem>();


    private void setupPhoneMenu(){


        // Checks for a pending card bill payment passed in through the arguments before the menu
        // is built. Only CARD_PAY_BILL is handled on this path, while the tablet path also handles
        // batch payment.
        if (getArguments() != null && !getArguments().isEmpty()) {

            if (getArguments().containsKey("command")) {

                String command = getArguments().getString("command");

                if (command != null){

                    if (command.equals(CommandCode.CARD_PAY_BILL.name())) {

                        Bundle bundle = new Bundle();
                        bundle.putString("command", getArguments().getString("command"));
                        bundle.putString("top_title", a(R.string.confirm_pay_bill));
                        bundle.putStringArrayList("title", getArguments().getStringArrayList("title"));
                        bundle.putStringArrayList("desc", getArguments().getStringArrayList("desc"));

                        // The arguments are emptied only after title and desc are copied out, so
                        // the next view creation finds nothing and does not open the confirmation
                        // again.
                        getArguments().clear();

                        ConfirmFragment confirmFragment = new ConfirmFragment();
                        confirmFragment.setArguments(bundle);

                        // The confirmation is added over the home frame rather than replacing it.
                        // Because it is on the back stack, Back pops it and shows this menu again.
                        d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                                .add(R.id.frameLayout_activity_home_frame, confirmFragment, "ConfirmFragment")
                                .commit();

                    }

                }

            }

        }


        // Runs on every view creation; buildServiceItems clears the list first, so entries are not
        // duplicated.
        buildServiceItems();

        ListView listView = (ListView) rootView.findViewById(R.id.listView_activity_home);

        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        CardMenuAdapter cardMenuAdapter = new CardMenuAdapter(getContext(), serviceItems);
        listView.setAdapter(cardMenuAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Positions follow the order in which buildServiceItems adds entries: 0 most-used,
                // 1 deposits, 2 cards, 3 cheques, 4 facilities, 5 history, 6 public services. Each
                // choice replaces the home frame and goes on the back stack, and any other
                // position does nothing.
                switch (position) {

                    case 0:

                        d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame,
                                new MostUsableFragment()).commit();

                        break;

                    case 1:

                        d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame,
                                new DepositFragment()).commit();

                        break;


                    case 2:

                        d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame,
                                new CardMenuFragment()).commit();

                        break;


                    case 3:

                        d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame,
                                new ChequeFragment()).commit();

                        break;

                    case 4:

                        d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame,
                                new FacilitiesMenuFragment()).commit();

                        break;


                    case 5:

                        d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame,
                                new HistoryFragment()).commit();

                        break;

                    case 6:

                        d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame,
                                new PublicServiceFragment()).commit();

                        break;


                }






            }
        });

    }

    private void setupTabletLayout() {


        // A new PreferenceStore is created for each tablet setup and kept in prefs.
        prefs = new PreferenceStore(getContext());


        // When a NationalCode value is stored, each list key is prefixed with it, so a stored
        // value of 123 reads 123Deposit_No_List; otherwise the unprefixed keys are read. All five
        // lists come from the same branch, so they stay aligned by index.
        if (prefs.getString("NationalCode") != null) {
            depositNos = prefs.getStringList(prefs.getString("NationalCode") + "Deposit_No_List");
            depositTypes = prefs.getStringList(prefs.getString("NationalCode") + "Deposit_Type_List");
            depositOwnerTypes = prefs.getStringList(prefs.getString("NationalCode") + "Deposit_Owner_Type_List");
            depositBalances = prefs.getStringList(prefs.getString("NationalCode") + "Deposit_Balance_List");
            depositAvailableBalances = prefs.getStringList(prefs.getString("NationalCode") + "Deposit_Available_Balance_List");
        } else {
            depositNos = prefs.getStringList("Deposit_No_List");
            depositTypes = prefs.getStringList("Deposit_Type_List");
            depositOwnerTypes = prefs.getStringList("Deposit_Owner_Type_List");
            depositBalances = prefs.getStringList("Deposit_Balance_List");
            depositAvailableBalances = prefs.getStringList("Deposit_Available_Balance_List");
        }


        // Must run after the five lists are loaded, since it reads all of them by index.
        buildDepositItems();


        ListView listView = (ListView) rootView.findViewById(R.id.listView_fragment_home_list);

        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        DepositListAdapter depositListAdapter = new DepositListAdapter(getContext(), depositItems);
        listView.setAdapter(depositListAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {




            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {



                // The clicked position indexes depositNos directly. This holds because
                // buildDepositItems makes one row per deposit number, in the same order. The
                // request gets the deposit number plus two empty strings, and it is built and sent
                // through a new CommandSender.
                new CommandSender(getContext()).sendCommand(
                        new DepositTransactionHistoryRequest(depositNos.get(position), "", "")
                                .buildRequest(getContext()));

            }
        });

        // Same pending-command check as the phone path, run after the list is built. CARD_PAY_BILL
        // opens the confirmation over the home frame. CARD_PAY_BATCH_BILL copies the account, shG,
        // shP, bill id and payment code values into a new bundle and replaces the home frame with
        // PayBatchBillFragment.
        if (getArguments() != null && !getArguments().isEmpty()) {
            if (getArguments().containsKey("command")) {

                if (getArguments().getString("command").equals(CommandCode.CARD_PAY_BILL.name())) {

                    Bundle bundle = new Bundle();
                    bundle.putString("command", getArguments().getString("command"));
                    bundle.putString("top_title", a(R.string.confirm_pay_bill));
                    bundle.putStringArrayList("title", getArguments().getStringArrayList("title"));
                    bundle.putStringArrayList("desc", getArguments().getStringArrayList("desc"));

                    getArguments().clear();

                    ConfirmFragment confirmFragment = new ConfirmFragment();
                    confirmFragment.setArguments(bundle);

                    d().getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.frameLayout_activity_home_frame, confirmFragment, "ConfirmFragment").commit();

                }else if (getArguments().getString("command").equals(CommandCode.CARD_PAY_BATCH_BILL.name())) {

                    Bundle bundle = new Bundle();
                    // The batch fragment receives the command under the key action, not command.
                    bundle.putString("action", getArguments().getString("command"));
                    bundle.putString("my_account", getArguments().getString("my_account"));
                    bundle.putString("shG", getArguments().getString("shG"));
                    bundle.putString("shP", getArguments().getString("shP"));
                    bundle.putStringArrayList("bill_id_list", getArguments().getStringArrayList("bill_id_list"));
                    bundle.putStringArrayList("payment_code_list", getArguments().getStringArrayList("payment_code_list"));

                    // Cleared after every value is copied out, so the batch screen is not reopened
                    // on the next view creation.
                    getArguments().clear();

                    PayBatchBillFragment payBatchBillFragment = new PayBatchBillFragment();
                    payBatchBillFragment.setArguments(bundle);

                    d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, payBatchBillFragment).commit();

                }
            }
        }
    }

    /**
     * Builds one DepositItem per entry of depositNos, so the other four lists must be at least as
     * long or get throws IndexOutOfBoundsException. An empty depositNos gives an empty list.
     */
    private void buildDepositItems() {

        // Cleared first so a repeated setup does not append a second copy of each row.
        depositItems.clear();

        for (int i = 0; i < depositNos.size(); i++) {

            DepositItem depositItem = new DepositItem();

            depositItem.setDepositNo(depositNos.get(i));
            // Joins type and owner type with a spaced dash, so Savings and Personal give "Savings
            // - Personal".
            depositItem.setDescription(depositTypes.get(i) + " - " + depositOwnerTypes.get(i));
            // Both balances are passed through StringUtil.insertSeparator with a comma before
            // display; the raw strings stay in the preference lists.
            depositItem.setBalance(StringUtil.insertSeparator(depositBalances.get(i), ",", 3, 0));
            depositItem.setAvailableBalance(StringUtil.insertSeparator(depositAvailableBalances.get(i), ",", 3, 0));
            // The stored index equals the row position, the same position the click handler uses
            // to look up depositNos.
            depositItem.setIndex(i);

            depositItems.add(depositItem);


        }
    }


    /**
     * Adds seven entries in a fixed order, each with title and details strings, an icon and an
     * index equal to its list position. The click switch in setupPhoneMenu depends on this order,
     * so inserting or reordering an entry means changing both.
     */
    private void buildServiceItems(){

        serviceItems.clear();


        MenuItem mostUsables = new MenuItem();
        mostUsables.setTitle(a(R.string.most_usable));
        mostUsables.setDetails(a(R.string.most_usable_details));
        mostUsables.setIcon(Integer.valueOf(R.drawable.ic_useful_service));
        mostUsables.setIndex(0);

        serviceItems.add(mostUsables);

        MenuItem depositService = new MenuItem();
        depositService.setTitle(a(R.string.deposit_service));
        depositService.setDetails(a(R.string.deposit_details));
        depositService.setIcon(Integer.valueOf(R.drawable.ic_main_deposit));
        depositService.setIndex(1);

        serviceItems.add(depositService);


        MenuItem cardService = new MenuItem();
        cardService.setTitle(a(R.string.card_service));
        cardService.setDetails(a(R.string.cards_details));
        cardService.setIcon(Integer.valueOf(R.drawable.ic_main_card));
        cardService.setIndex(2);

        serviceItems.add(cardService);


        MenuItem chequeService = new MenuItem();
        chequeService.setTitle(a(R.string.cheque_service));
        chequeService.setDetails(a(R.string.cheque_details));
        chequeService.setIcon(Integer.valueOf(R.drawable.ic_main_cheque));
        chequeService.setIndex(3);

        serviceItems.add(chequeService);


        MenuItem commonFacilities = new MenuItem();
        commonFacilities.setTitle(a(R.string.facilities_service));
        commonFacilities.setDetails(a(R.string.facilities_details));
        commonFacilities.setIcon(Integer.valueOf(R.drawable.ic_main_facilities));
        commonFacilities.setIndex(4);

        serviceItems.add(commonFacilities);


        MenuItem history = new MenuItem();
        history.setTitle(a(R.string.history));
        history.setDetails(a(R.string.history_details));
        history.setIcon(Integer.valueOf(R.drawable.ic_main_history));
        history.setIndex(5);

        serviceItems.add(history);


        MenuItem publicService = new MenuItem();
        publicService.setTitle(a(R.string.public_service));
        publicService.setDetails(a(R.string.public_details));
        publicService.setIcon(Integer.valueOf(R.drawable.ic_main_public_service));
        publicService.setIndex(6);

        serviceItems.add(publicService);



    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The action bar and forward button are refreshed only when d() is a HomeActivity;
        // otherwise this step is skipped.
        if (d() instanceof HomeActivity) {
            ((HomeActivity) d()).updateActionBar("HomeFragment", "");
            ((HomeActivity) d()).updateForwardButton();
        }

        // R.bool.tablet selects both the layout and the setup path. Each setup method expects the
        // layout inflated just before it, because the list ids differ between the tablet and phone
        // layouts.
        boolean tablet = getResources().getBoolean(R.bool.tablet);
        if (tablet) {
            rootView = inflater.inflate(R.layout.fragment_home_tablet, container, false);
            setupTabletLayout();

        } else {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            setupPhoneMenu();


        }

        return rootView;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation != orientation) {
            // Set when the new orientation differs from the orientation field. On such a change a
            // dialog that is currently showing is dismissed; a null or hidden dialog is left
            // alone.
            configChanged = true;

            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }



}
