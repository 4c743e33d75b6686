/*
 * Shows a confirmation screen for a banking transaction and sends the request once the user
 * accepts it. The "command" argument picks the transaction type. Parallel "title" and "desc" lists
 * supply the rows: the first description fills the header and the rest become formatted list
 * items. Tapping Yes disables the button and branches on the command. Card and deposit transfers
 * build a request and send it through the shared CommandSender. When the stored "Internet" flag is
 * off or there is no network, they go through a SEND_SMS permission check first. Bill payment
 * opens CardPinFragment, while PAYA and facility payments are sent at once.
 */
package com.lorredex.citybanktablet.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.fragment.card.CardPinFragment;
import com.lorredex.citybanktablet.helper.ResultAdapter;
import com.lorredex.citybanktablet.helper.ResultItem;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.request.card.CardTransferRequest;
import com.lorredex.citybanktablet.deposit.DepositPayaRequest;
import com.lorredex.citybanktablet.deposit.DepositTransferContinuouslyRequest;
import com.lorredex.citybanktablet.deposit.DepositTransferRequest;
import com.lorredex.citybanktablet.request.facility.FacilityPayRequest;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

/**
 * Expects arguments "top_title", "title", "desc" and "command", plus extra keys that depend on the
 * command; "title" and "desc" are read as index-aligned lists.
 */
public class ConfirmFragment extends l {

    /**
     * Rows handed to ResultAdapter; buildItems clears it first, so recreating the view does not
     * duplicate rows.
     */
    private final ArrayList<ResultItem> items = new ArrayList<>();
    /**
     * Drives the header format, the Yes-button branch and executeCommand.
     */
    private CommandCode command;
    private Button yesButton;
    private PreferenceStore settings;
    /**
     * Used for the live network check and for the error shown when the SMS permission is refused.
     */
    private TransferDialogHelper network;
    //flags
    private boolean internetAvailable;
    /**
     * Read only for CARD_PAY_BILL, where it picks the host activity to update and the container
     * that receives CardPinFragment.
     */
    private boolean beforeLogin;
    /**
     * Read only for FACILITIES_PAY; it changes which description indexes reach FacilityPayRequest.
     */
    private boolean otherFacility;
    //data
    private String topTitle = "";
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * Index 0 holds the header value (a card number or the main description); indexes from 1 line
     * up with titles and become list rows.
     */
    private ArrayList<String> descriptions = new ArrayList<>();
    //data
    private String pin = "";
    /**
     * The card fields are filled only for CARD_TRANSFER and stay empty strings for every other
     * command.
     */
    private String cvv2 = "";
    private String expYear = "";
    private String expMonth = "";
    //data
    private String startDate = "";
    /**
     * The schedule fields are filled only for DEPOSIT_TRANSFER_CONTINUOUSLY and are passed
     * unchanged to its request.
     */
    private String termLength = "";
    private String transactionCount = "";
    private String termType = "";
    /**
     * Created in the Yes handler before executeCommand runs; executeCommand uses this field, so it
     * must be set first.
     */
    private CommandSender messageSender;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_confirm, container, false);
        settings = new PreferenceStore(getContext());
        network = new TransferDialogHelper(getContext());
        if (getArguments() != null && !getArguments().isEmpty()) {
            topTitle = getArguments().getString("top_title");
            titles = getArguments().getStringArrayList("title");
            descriptions = getArguments().getStringArrayList("desc");
            // Enum valueOf throws IllegalArgumentException if the stored name matches no
            // CommandCode constant.
            command = CommandCode.valueOf(getArguments().getString("command"));
            switch (command) {
                case CARD_TRANSFER:
                    pin = getArguments().getString("pin2");
                    cvv2 = getArguments().getString("cvv2");
                    expYear = getArguments().getString("expYear");
                    expMonth = getArguments().getString("expMonth");
                    break;
                case CARD_PAY_BILL:
                    beforeLogin = getArguments().getBoolean("before_login");
                    break;
                case FACILITIES_PAY:
                    otherFacility = getArguments().getBoolean("otherFacility");
                    break;
                case DEPOSIT_TRANSFER_CONTINUOUSLY:
                    startDate = getArguments().getString("startDate");
                    termLength = getArguments().getString("termLength");
                    transactionCount = getArguments().getString("transactionCount");
                    termType = getArguments().getString("termType");
                    break;
                default:
                    break;
            }
        }
        // The before-login bill flow updates BeforeLoginActivity's title; every other case updates
        // HomeActivity's action bar. The instanceof checks make each call a no-op under any other
        // host.
        if (command.equals(CommandCode.CARD_PAY_BILL) && beforeLogin) {
            if (d() instanceof BeforeLoginActivity) {
                ((BeforeLoginActivity) d()).updateForFragment("ConfirmFragment", topTitle);
            }
        } else {
            if (d() instanceof HomeActivity) {
                ((HomeActivity) d()).updateActionBar("ConfirmFragment", topTitle);
            }
        }
        TextView textView = (TextView) view.findViewById(R.id.textView_fragment_confirm_top);
        // Card commands pass the header number to StringUtil.insertSeparator with "-" and 4; the
        // remaining listed commands show it as is. Any other command leaves the layout's default
        // text.
        switch (command) {
            case FACILITIES_PAY:
            case DEPOSIT_TRANSFER_CONTINUOUSLY:
            case DEPOSIT_TRANSFER:
            case DEPOSIT_PAYA:
                textView.setText(descriptions.get(0));
                break;
            case CARD_TRANSFER:
            case CARD_PAY_BILL:
                textView.setText(StringUtil.insertSeparator(descriptions.get(0), "-", 4, 0));
                break;
        }
        // Must run before the adapter is built so the list receives the filled rows.
        buildItems();
        ListView listView = (ListView) view.findViewById(R.id.listView_fragment_confirm);
        // The rows are display-only, so selection is turned off.
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setAdapter(new ResultAdapter(getContext(), items));
        yesButton = (Button) view.findViewById(R.id.button_fragment_confirm_yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so repeated taps cannot send the request twice. It comes back
                // only through enableYesButton: after a declined dialog, a refused permission, or
                // an offline continuous transfer.
                yesButton.setEnabled(false);
                messageSender = new CommandSender(getContext());
                // Read on each tap rather than once at creation, so a switch made by the dialog
                // below affects later taps.
                internetAvailable = settings.getBoolean("Internet");
                switch (command) {
                    case CARD_TRANSFER:
                        if (internetAvailable) {
                            // On builds where the tablet resource is true, the request goes out
                            // without checking the network; otherwise a missing network opens the
                            // dialog.
                            if (network.isNetworkAvailable() || getResources().getBoolean(R.bool.tablet)) {
                                executeCommand();
                            } else if (!getResources().getBoolean(R.bool.tablet)) {
                                // no connection: offer to send the request by SMS instead
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), 3);
                                sweetAlertDialog.a("");
                                sweetAlertDialog.b(a(R.string.internet_off_use_sms));
                                sweetAlertDialog.d(a(R.string.yes));
                                // Accepting stores false under "Internet", so later taps take the
                                // permission route directly. It then shows a notice and starts the
                                // permission check, which leads to executeCommand.
                                sweetAlertDialog.b(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        settings.putBoolean2("Internet", false);
                                        Toast.makeText(getContext(), ConfirmFragment.this.a(R.string.msg_switch_to_sms), Toast.LENGTH_LONG).show();
                                        checkSmsPermission();
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                                sweetAlertDialog.c(a(R.string.no));
                                // Declining sends nothing and re-enables Yes so the user can try
                                // again.
                                sweetAlertDialog.a(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        enableYesButton();
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                                sweetAlertDialog.show();
                            }
                        } else if (!getResources().getBoolean(R.bool.tablet)) {
                            checkSmsPermission();
                        }
                        break;
                    case CARD_PAY_BILL:
                        // Bill payment reads descriptions 0 to 4 by fixed position (account, bill
                        // type, bill id, payment id, amount), so the list needs at least five
                        // entries.
                        Bundle bundle = new Bundle();
                        bundle.putString("my_account", descriptions.get(0));
                        bundle.putString("action", command.name());
                        topTitle = a(R.string.pay_bill);
                        bundle.putString("top_title", topTitle);
                        bundle.putString("bill_type", descriptions.get(1));
                        bundle.putString("bill_id", descriptions.get(2));
                        bundle.putString("payment_id", descriptions.get(3));
                        bundle.putString("amount", descriptions.get(4));
                        //flags
                        bundle.putBoolean("before_login", beforeLogin);
                        CardPinFragment cardPinFragment = new CardPinFragment();
                        cardPinFragment.setArguments(bundle);
                        // Uses add with a back stack entry, so pressing back from CardPinFragment
                        // returns to this screen. The container has to belong to the activity
                        // chosen by beforeLogin.
                        if (beforeLogin) {
                            d().getSupportFragmentManager()
                                    .beginTransaction()
                                    .addToBackStack(null)
                                    .add(R.id.frameLayout_activity_before_login_frame, cardPinFragment, "CardPinFragment")
                                    .commit();
                        } else {
                            d().getSupportFragmentManager()
                                    .beginTransaction()
                                    .addToBackStack(null)
                                    .add(R.id.frameLayout_activity_home_frame, cardPinFragment, "CardPinFragment")
                                    .commit();
                        }
                        break;
                    case DEPOSIT_TRANSFER:
                        if (internetAvailable) {
                            if (network.isNetworkAvailable() || getResources().getBoolean(R.bool.tablet)) {
                                executeCommand();
                            } else if (!getResources().getBoolean(R.bool.tablet)) {
                                // no connection: offer to send the request by SMS instead
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), 3);
                                sweetAlertDialog.a("");
                                sweetAlertDialog.b(a(R.string.internet_off_use_sms));
                                sweetAlertDialog.d(a(R.string.yes));
                                sweetAlertDialog.b(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        settings.putBoolean2("Internet", false);
                                        Toast.makeText(getContext(), ConfirmFragment.this.a(R.string.msg_switch_to_sms), Toast.LENGTH_LONG).show();
                                        checkSmsPermission();
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                                sweetAlertDialog.c(a(R.string.no));
                                sweetAlertDialog.a(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        enableYesButton();
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                                sweetAlertDialog.show();
                            }
                        } else if (!getResources().getBoolean(R.bool.tablet)) {
                            checkSmsPermission();
                        }
                        break;
                    // This command has no network or SMS fallback; with the preference off it only
                    // re-enables Yes.
                    case DEPOSIT_TRANSFER_CONTINUOUSLY:
                        if (internetAvailable) {
                            executeCommand();
                        } else {
                            enableYesButton();
                        }
                        break;
                    case DEPOSIT_PAYA:
                        // Passes descriptions in the order 0, 3, 1, 2, the same order the deposit
                        // transfer requests in executeCommand use.
                        String command3 = new DepositPayaRequest(getContext(), descriptions.get(0), descriptions.get(3), descriptions.get(1), descriptions.get(2)).buildRequest(getContext());
                        messageSender = new CommandSender(getContext());
                        messageSender.sendCommand(command3);
                        break;
                    case FACILITIES_PAY:
                        // With otherFacility, description 3 is the third argument and description
                        // 2 the last. Without it, description 2 is the third argument and the last
                        // is an empty string.
                        if (otherFacility) {
                            String command1 = new FacilityPayRequest(descriptions.get(1), descriptions.get(0), descriptions.get(3), otherFacility, descriptions.get(2)).buildRequest(getContext());
                            // This local sender hides the field, which executeCommand does not use
                            // on this path.
                            CommandSender messageSender = new CommandSender(getContext());
                            messageSender.sendCommand(command1);
                        } else {
                            String command2 = new FacilityPayRequest(descriptions.get(1), descriptions.get(0), descriptions.get(2), otherFacility, "").buildRequest(getContext());
                            CommandSender messageSender = new CommandSender(getContext());
                            messageSender.sendCommand(command2);
                        }
                        break;
                }
            }
        });
        Button noButton = (Button) view.findViewById(R.id.button_fragment_confirm_no);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining leaves through a normal back press, which pops this fragment if it was
                // added to the back stack.
                d().onBackPressed();
            }
        });
        return view;
    }

    /**
     * Starts at 1 because index 0 of descriptions is already shown in the header. The loop runs
     * over titles, so descriptions must be at least as long as titles.
     */
    private void buildItems() {
        items.clear();
        for (int i = 1; i < titles.size(); i++) {
            ResultItem resultItem = new ResultItem();
            resultItem.setTitle(titles.get(i));
            // Titles are matched against localized string resources, so callers must build titles
            // from the same resources for the special formatting to apply.
            if (titles.get(i).equals(a(R.string.title_bill_type))) {
                int res;
                // Integer.parseInt throws NumberFormatException if the bill-type description is
                // not numeric.
                switch (Integer.parseInt(descriptions.get(i))) {
                    case 1:
                        res = R.string.bill1;
                        break;
                    case 2:
                        res = R.string.bill2;
                        break;
                    case 3:
                        res = R.string.bill3;
                        break;
                    case 4:
                        res = R.string.bill4;
                        break;
                    case 5:
                        res = R.string.bill5;
                        break;
                    case 6:
                        res = R.string.bill6;
                        break;
                    // Codes 9, 19 and 29 share one label; any code not listed falls back to the
                    // unknown label.
                    case 9:
                    case 19:
                    case 29:
                        res = R.string.bill7;
                        break;
                    default:
                        res = R.string.unknown;
                        break;
                }
                resultItem.setDesc(a(res));
            } else if (titles.get(i).equals(a(R.string.title_amount))) {
                // Amounts pass through insertSeparator with "," and 3, and the localized currency
                // word is appended after a space.
                resultItem.setDesc(StringUtil.insertSeparator(descriptions.get(i), ",", 3, 0).concat(" " + a(R.string.rial)));
            } else if (titles.get(i).equals(a(R.string.title_dst_card_no))) {
                resultItem.setDesc(StringUtil.insertSeparator(descriptions.get(i), "-", 4, 0));
            } else {
                resultItem.setDesc(descriptions.get(i));
            }
            // The id equals the row's index into titles and descriptions.
            resultItem.setId(i);
            items.add(resultItem);
        }
    }

    /**
     * Only the three transfer commands build a request here; any other command does nothing. It
     * relies on messageSender having been set by the Yes handler.
     */
    private void executeCommand() {
        switch (command) {
            case CARD_TRANSFER:
                // Constructor order: source card, then the card credentials, then descriptions 3,
                // 1 and 2.
                CardTransferRequest cardTransferRequest = new CardTransferRequest(descriptions.get(0), pin, cvv2, expYear, expMonth, descriptions.get(3), descriptions.get(1), descriptions.get(2));
                String command1 = cardTransferRequest.buildRequest(getContext());
                messageSender.sendCommand(command1);
                break;
            case DEPOSIT_TRANSFER_CONTINUOUSLY:
                DepositTransferContinuouslyRequest depositTransferContinuouslyRequest = new DepositTransferContinuouslyRequest(getContext(), descriptions.get(0), descriptions.get(3), descriptions.get(1), descriptions.get(2), startDate, termLength, transactionCount, termType);
                String command2 = depositTransferContinuouslyRequest.buildRequest(getContext());
                messageSender.sendCommand(command2);
                break;
            case DEPOSIT_TRANSFER:
                DepositTransferRequest depositTransferRequest = new DepositTransferRequest(getContext(), descriptions.get(0), descriptions.get(3), descriptions.get(1), descriptions.get(2));
                String command3 = depositTransferRequest.buildRequest(getContext());
                messageSender.sendCommand(command3);
                break;
        }
    }

    /**
     * Public, so code outside this class may also re-enable the button after a send.
     */
    public void enableYesButton() {
        yesButton.setEnabled(true);
    }

    private void checkSmsPermission() {
        // Below API 23, permissions are granted at install time, so the request runs immediately.
        // From 23 on, a missing grant triggers a prompt whose answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23 && (d().checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED)) {
            //ask permission
            requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 102);
        } else {
            executeCommand();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reacts only to the request code used in checkSmsPermission.
        if (requestCode == 102) {
            // An empty result array, as on a cancelled prompt, counts as a refusal. On a grant,
            // checkSmsPermission is called again; it now passes the check and runs executeCommand.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkSmsPermission();
            } else {
                enableYesButton();
                network.showPermissionError();
            }
        }
    }

}
