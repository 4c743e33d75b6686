/*
 * Shows the result of one of six bank reports as a list. onCreateView reads a report type and that
 * report's column lists from the arguments Bundle, then buildRows turns those parallel lists into
 * DescriptionItem rows for a DescriptionListAdapter. The CommandCode stored under "command" picks
 * both the Bundle keys read and the buildRows branch that runs, so the two switches must stay in
 * step. Index i of every list of one report belongs to row i, and a list of titles gives each
 * column its label. A return button replaces the home frame with a new HomeFragment.
 */
package com.lorredex.citybanktablet.fragment;

import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.helper.DescriptionItem;
import com.lorredex.citybanktablet.helper.DescriptionListAdapter;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;

import java.util.ArrayList;

/**
 * Holds one list per report column, filled from the arguments Bundle and read back by index in
 * buildRows. Each list field is replaced by the Bundle's list only for the report types that read
 * it. getStringArrayList returns null for an absent key, so a field can end up null rather than
 * keep its empty initial list.
 */
public class ChequeResultFragment extends l {
    /**
     * Read from "top_title" and passed on with the action bar update; it stays null when no
     * arguments were supplied.
     */
    private String topTitle;
    /**
     * Set from the "command" argument and used by both switches. onCreateView dereferences it
     * after the arguments block, so arguments naming a valid CommandCode are required even when
     * there are no rows.
     */
    private CommandCode reportType;
    /**
     * Filled from the same "cheque_no_list" key for both CHEQUE_STATUS_REPORT and
     * DEPOSITED_CHEQUES, and read by both branches of buildRows.
     */
    private ArrayList<String> chequeNumbers = new ArrayList<String>();
    private ArrayList<String> chequeStatuses = new ArrayList<String>();
    private ArrayList<String> chequeAmounts = new ArrayList<String>();
    private ArrayList<String> chequeDescriptions = new ArrayList<String>();
    private ArrayList<String> chequeDates = new ArrayList<String>();
    private ArrayList<String> statusChangeDates = new ArrayList<String>();
    /**
     * Final because the adapter is given this very list; buildRows refills it in place instead of
     * assigning a new one.
     */
    private final ArrayList<DescriptionItem> rows = new ArrayList<DescriptionItem>();
    /**
     * Column titles shared by every report except FACILITIES_DETAIL. buildRows takes each title
     * with a modulo on its size, so the list must not be empty when rows are built.
     */
    private ArrayList<String> titles = new ArrayList<String>();
    /**
     * FACILITIES_DETAIL uses firstTitles for its single summary row and secondTitles for each
     * installment row.
     */
    private ArrayList<String> firstTitles = new ArrayList<String>();
    private ArrayList<String> secondTitles = new ArrayList<String>();
    private ArrayList<String> facilityDetails = new ArrayList<String>();
    private ArrayList<String> payedAmounts = new ArrayList<String>();
    private ArrayList<String> penaltyAmounts = new ArrayList<String>();
    private ArrayList<String> unpaidAmounts = new ArrayList<String>();
    /**
     * Shared by FACILITIES_DETAIL and DEPOSITED_CHEQUES, both filled from the "status_list" key.
     */
    private ArrayList<String> statuses = new ArrayList<String>();
    private ArrayList<String> payDates = new ArrayList<String>();
    private ArrayList<String> passDates = new ArrayList<String>();
    private ArrayList<String> registerDates = new ArrayList<String>();
    private ArrayList<String> dueDates = new ArrayList<String>();
    /**
     * Filled from "amount_list", the same key PAY_BILL_STATEMENT reads into billAmounts; which
     * field gets it depends only on the report type.
     */
    private ArrayList<String> depositAmounts = new ArrayList<String>();
    private ArrayList<String> depositNumbers = new ArrayList<String>();
    private ArrayList<String> chequeTypes = new ArrayList<String>();
    private ArrayList<String> bankNames = new ArrayList<String>();
    private ArrayList<String> billDates = new ArrayList<String>();
    private ArrayList<String> billAmounts = new ArrayList<String>();
    private ArrayList<String> billReferences = new ArrayList<String>();
    private ArrayList<String> billTypes = new ArrayList<String>();
    private ArrayList<String> billIds = new ArrayList<String>();
    private ArrayList<String> paymentCodes = new ArrayList<String>();
    private ArrayList<String> servicePaymentCodes = new ArrayList<String>();
    private ArrayList<String> servicePaymentNames = new ArrayList<String>();
    private ArrayList<String> channels = new ArrayList<String>();
    private ArrayList<String> depositKinds = new ArrayList<String>();
    private ArrayList<String> depositNames = new ArrayList<String>();
    private ArrayList<String> depositFinances = new ArrayList<String>();
    private ArrayList<String> depositCurrencies = new ArrayList<String>();
    private ArrayList<String> fromDeposits = new ArrayList<String>();
    private ArrayList<String> serials = new ArrayList<String>();
    private ArrayList<String> successCounts = new ArrayList<String>();
    private ArrayList<String> startDates = new ArrayList<String>();
    private ArrayList<String> endDates = new ArrayList<String>();
    private ArrayList<String> transferStatuses = new ArrayList<String>();
    private ArrayList<String> allCounts = new ArrayList<String>();
    private ArrayList<String> cancelOrOkFlags = new ArrayList<String>();
    private ArrayList<String> transferRegisterDates = new ArrayList<String>();
    private ArrayList<String> unknownTransactions = new ArrayList<String>();
    private ArrayList<String> failedTransactions = new ArrayList<String>();
    private ArrayList<String> pendingTransactions = new ArrayList<String>();
    private ArrayList<String> texts = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cheque_result, container, false);
        // An absent or empty Bundle skips all reads, which leaves topTitle, titles and reportType
        // at their initial values.
        if (getArguments() != null && !getArguments().isEmpty()) {
            topTitle = getArguments().getString("top_title");
            // Read before the switch because five of the six reports label their columns from this
            // list.
            titles = getArguments().getStringArrayList("title");
            // valueOf needs the exact enum constant name. An unknown name throws
            // IllegalArgumentException, and a missing key passes null, which throws
            // NullPointerException.
            reportType = CommandCode.valueOf(getArguments().getString("command"));
            // Each case reads only its own report's keys, so lists belonging to other reports stay
            // empty.
            switch (reportType) {
                // facility_detail_list is read by fixed index 0 to 6 in buildRows, so it needs at
                // least seven entries. The other five lists run in parallel, one entry per
                // installment.
                case FACILITIES_DETAIL:
                    firstTitles = getArguments().getStringArrayList("title1");
                    secondTitles = getArguments().getStringArrayList("title2");
                    facilityDetails = getArguments().getStringArrayList("facility_detail_list");
                    payedAmounts = getArguments().getStringArrayList("payed_amount_list");
                    penaltyAmounts = getArguments().getStringArrayList("penalty_amount_list");
                    unpaidAmounts = getArguments().getStringArrayList("un_payed_amount_list");
                    statuses = getArguments().getStringArrayList("status_list");
                    payDates = getArguments().getStringArrayList("pay_date_list");
                    break;
                // Six parallel lists, with cheque_no_list deciding how many rows buildRows makes.
                case CHEQUE_STATUS_REPORT:
                    chequeNumbers = getArguments().getStringArrayList("cheque_no_list");
                    chequeStatuses = getArguments().getStringArrayList("cheque_status_list");
                    chequeAmounts = getArguments().getStringArrayList("cheque_amount_list");
                    chequeDescriptions = getArguments().getStringArrayList("cheque_desc_list");
                    chequeDates = getArguments().getStringArrayList("cheque_date_list");
                    statusChangeDates = getArguments().getStringArrayList("status_change_date_list");
                    break;
                // Nine parallel lists. pass_date_list sets the row count and also decides whether
                // the empty-result text is shown.
                case DEPOSITED_CHEQUES:
                    passDates = getArguments().getStringArrayList("pass_date_list");
                    registerDates = getArguments().getStringArrayList("register_date_list");
                    dueDates = getArguments().getStringArrayList("due_date_list");
                    depositAmounts = getArguments().getStringArrayList("amount_list");
                    depositNumbers = getArguments().getStringArrayList("deposit_no_list");
                    chequeTypes = getArguments().getStringArrayList("cheque_type_list");
                    chequeNumbers = getArguments().getStringArrayList("cheque_no_list");
                    statuses = getArguments().getStringArrayList("status_list");
                    bankNames = getArguments().getStringArrayList("bank_name_list");
                    break;
                // Nine parallel lists, with date_list setting the row count.
                case PAY_BILL_STATEMENT:
                    billDates = getArguments().getStringArrayList("date_list");
                    billAmounts = getArguments().getStringArrayList("amount_list");
                    billReferences = getArguments().getStringArrayList("reference_list");
                    billTypes = getArguments().getStringArrayList("type_list");
                    billIds = getArguments().getStringArrayList("bill_id_list");
                    paymentCodes = getArguments().getStringArrayList("payment_code_list");
                    servicePaymentCodes = getArguments().getStringArrayList("service_payment_code_list");
                    servicePaymentNames = getArguments().getStringArrayList("service_payment_name_list");
                    channels = getArguments().getStringArrayList("channel_list");
                    break;
                // These keys use camel case, unlike the snake-case keys above, and must match the
                // sender exactly.
                case DEPOSIT_KIND_LIST:
                    depositKinds = getArguments().getStringArrayList("depositKindList");
                    depositNames = getArguments().getStringArrayList("depositNameList");
                    depositFinances = getArguments().getStringArrayList("depositFinanceList");
                    depositCurrencies = getArguments().getStringArrayList("depositCurrencyList");
                    break;
                // Thirteen parallel lists, with fromDepositList setting the row count.
                case TRANSFER_CONTINUOUSLY_STATEMENT:
                    fromDeposits = getArguments().getStringArrayList("fromDepositList");
                    serials = getArguments().getStringArrayList("serialList");
                    successCounts = getArguments().getStringArrayList("numberOfSuccessList");
                    startDates = getArguments().getStringArrayList("startDateList");
                    endDates = getArguments().getStringArrayList("endDateList");
                    transferStatuses = getArguments().getStringArrayList("statusList");
                    allCounts = getArguments().getStringArrayList("numberOfAllList");
                    cancelOrOkFlags = getArguments().getStringArrayList("cancelOrOkList");
                    transferRegisterDates = getArguments().getStringArrayList("registerDateList");
                    unknownTransactions = getArguments().getStringArrayList("unknownTransactionList");
                    // The key text "faildTransactionList" has to match the sender's key character
                    // for character, or the field becomes null.
                    failedTransactions = getArguments().getStringArrayList("faildTransactionList");
                    pendingTransactions = getArguments().getStringArrayList("pendingTransactionList");
                    texts = getArguments().getStringArrayList("textList");
                    break;
            }
        }
        // The action bar update runs only when the host is a HomeActivity. It passes the fixed tag
        // "ReportResultFragment" together with the title read above.
        if (d() instanceof HomeActivity) {
            ((HomeActivity) d()).updateActionBar("ReportResultFragment", topTitle);
        }

        Button returnButton = (Button) rootView.findViewById(R.id.button_fragment_cheque_result);
        // The click handler builds a new HomeFragment each time instead of reusing one.
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addToBackStack records the replace, so pressing back undoes it and returns to
                // this result screen.
                d().getSupportFragmentManager()
                        .beginTransaction().addToBackStack(null)
                        .replace(R.id.frameLayout_activity_home_frame, new HomeFragment())
                        .commit();
            }
        });
        ListView resultListView = (ListView) rootView.findViewById(R.id.listView_fragment_cheque_result);
        TextView noListTextView = (TextView) rootView.findViewById(R.id.textView_fragment_cheque_result_no_list);
        // Only a DEPOSITED_CHEQUES result with no pass dates shows the no-list text. Every other
        // report, even with empty lists, goes to the else branch and shows a list that may be
        // empty.
        if (reportType.equals(CommandCode.DEPOSITED_CHEQUES) && passDates.size() == 0) {
            noListTextView.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.GONE);
        } else {
            noListTextView.setVisibility(View.GONE);
            resultListView.setVisibility(View.VISIBLE);
            // Rows must be built before the adapter is created. The adapter receives the rows list
            // itself, so anything added later only appears after the adapter is notified.
            buildRows();
            // Rows can't be selected; the list only displays them.
            resultListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            resultListView.setAdapter(new DescriptionListAdapter(getContext(), rows));
        }

        return rootView;
    }

    // Each row pairs a value with its column title; "null" or empty values show a placeholder text.
    private void buildRows() {
        // Clearing first means a second call, such as when the view is created again, does not
        // append copies of the earlier rows.
        rows.clear();
        // A CommandCode outside these six cases adds no rows, so the list stays empty.
        switch (reportType) {
            case CHEQUE_STATUS_REPORT:
                // The row count comes from chequeNumbers alone. Each of the other five lists must
                // have at least as many entries, or get(i) throws IndexOutOfBoundsException.
                for (int i = 0; i < chequeNumbers.size(); i++) {
                    DescriptionItem row = new DescriptionItem();
                    // Both the four-character text "null" and the empty string count as missing
                    // and are shown as the R.string.unknown text. An actual null element would
                    // throw NullPointerException at equals.
                    if (!chequeNumbers.get(i).equals("null") && !chequeNumbers.get(i).equals("")) {
                        row.setFirstValue(chequeNumbers.get(i));
                    } else {
                        row.setFirstValue(a(R.string.unknown));
                    }
                    // i * n % n is always 0, and (i * n + k) % n is k whenever k < n. With six
                    // titles and row i = 3, the fifth title index is (18 + 4) % 6 = 4, so every
                    // row uses the same title per column.
                    row.setFirstTitle(titles.get(i * titles.size() % titles.size()));
                    if (!chequeStatuses.get(i).equals("null") && !chequeStatuses.get(i).equals("")) {
                        row.setSecondValue(chequeStatuses.get(i));
                    } else {
                        row.setSecondValue(a(R.string.unknown));
                    }
                    // If titles has fewer entries than columns, the index wraps. For example, with
                    // four titles the sixth column of row 0 gets (0 + 5) % 4 = 1.
                    row.setSecondTitle(titles.get((i * titles.size() + 1) % titles.size()));
                    if (!chequeAmounts.get(i).equals("null") && !chequeAmounts.get(i).equals("")) {
                        // Amounts go through StringUtil.insertSeparator with "," and 3, then get a
                        // space and the R.string.rial text appended. Missing amounts show only the
                        // unknown text, with no currency.
                        row.setThirdValue(StringUtil.insertSeparator(chequeAmounts.get(i), ",", 3, 0).concat(" " + a(R.string.rial)));
                    } else {
                        row.setThirdValue(a(R.string.unknown));
                    }
                    row.setThirdTitle(titles.get((i * titles.size() + 2) % titles.size()));
                    if (!chequeDescriptions.get(i).equals("null") && !chequeDescriptions.get(i).equals("")) {
                        row.setFourthValue(chequeDescriptions.get(i));
                    } else {
                        row.setFourthValue(a(R.string.unknown));
                    }
                    row.setFourthTitle(titles.get((i * titles.size() + 3) % titles.size()));
                    if (!chequeDates.get(i).equals("null") && !chequeDates.get(i).equals("")) {
                        row.setFifthValue(chequeDates.get(i));
                    } else {
                        row.setFifthValue(a(R.string.unknown));
                    }
                    row.setFifthTitle(titles.get((i * titles.size() + 4) % titles.size()));
                    if (!statusChangeDates.get(i).equals("null") && !statusChangeDates.get(i).equals("")) {
                        row.setSixthValue(statusChangeDates.get(i));
                    } else {
                        row.setSixthValue(a(R.string.unknown));
                    }
                    row.setSixthTitle(titles.get((i * titles.size() + 5) % titles.size()));
                    // The row's index in the source lists is stored on the row itself.
                    row.setPosition(i);
                    rows.add(row);
                }
                break;
            // A single summary row is built first from fixed indices of facilityDetails, followed
            // by one row per installment.
            case FACILITIES_DETAIL:
                // The later cases assign to this row variable without declaring their own, because
                // a switch block shares one scope. Moving this declaration into a nested block
                // breaks those cases.
                DescriptionItem row = new DescriptionItem();
                if (!facilityDetails.get(0).equals("null") && !facilityDetails.get(0).equals("")) {
                    row.setFirstValue(facilityDetails.get(0));
                } else {
                    row.setFirstValue(a(R.string.unknown));
                }
                // firstTitles is indexed directly rather than through the modulo pattern, so it
                // also needs at least seven entries.
                row.setFirstTitle(firstTitles.get(0));
                if (!facilityDetails.get(1).equals("null") && !facilityDetails.get(1).equals("")) {
                    row.setSecondValue(facilityDetails.get(1));
                } else {
                    row.setSecondValue(a(R.string.unknown));
                }
                row.setSecondTitle(firstTitles.get(1));
                if (!facilityDetails.get(2).equals("null") && !facilityDetails.get(2).equals("")) {
                    // Indices 2, 3 and 4 are formatted as rial amounts. Indices 0, 1, 5 and 6 are
                    // shown as they are.
                    row.setThirdValue(StringUtil.insertSeparator(facilityDetails.get(2), ",", 3, 0).concat(" " + a(R.string.rial)));
                } else {
                    row.setThirdValue(a(R.string.unknown));
                }
                row.setThirdTitle(firstTitles.get(2));
                if (!facilityDetails.get(3).equals("null") && !facilityDetails.get(3).equals("")) {
                    row.setFourthValue(StringUtil.insertSeparator(facilityDetails.get(3), ",", 3, 0).concat(" " + a(R.string.rial)));
                } else {
                    row.setFourthValue(a(R.string.unknown));
                }
                row.setFourthTitle(firstTitles.get(3));
                if (!facilityDetails.get(4).equals("null") && !facilityDetails.get(4).equals("")) {
                    row.setFifthValue(StringUtil.insertSeparator(facilityDetails.get(4), ",", 3, 0).concat(" " + a(R.string.rial)));
                } else {
                    row.setFifthValue(a(R.string.unknown));
                }
                row.setFifthTitle(firstTitles.get(4));
                if (!facilityDetails.get(5).equals("null") && !facilityDetails.get(5).equals("")) {
                    row.setSixthValue(facilityDetails.get(5));
                } else {
                    row.setSixthValue(a(R.string.unknown));
                }
                row.setSixthTitle(firstTitles.get(5));
                if (!facilityDetails.get(6).equals("null") && !facilityDetails.get(6).equals("")) {
                    row.setSeventhValue(facilityDetails.get(6));
                } else {
                    row.setSeventhValue(a(R.string.unknown));
                }
                row.setSeventhTitle(firstTitles.get(6));
                // The summary row gets position 100 instead of a list index. The installment rows
                // after it use 0 upward, so any installment list longer than 100 entries also
                // produces a row with position 100.
                row.setPosition(100);
                rows.add(row);
                // payedAmounts sets the installment count. The penalty, unpaid, pay date and
                // status lists are read at the same i.
                for (int i = 0; i < payedAmounts.size(); i++) {
                    row = new DescriptionItem();
                    if (!payedAmounts.get(i).equals("null") && !payedAmounts.get(i).equals("")) {
                        row.setFirstValue(StringUtil.insertSeparator(payedAmounts.get(i), ",", 3, 0).concat(" " + a(R.string.rial)));
                    } else {
                        row.setFirstValue(a(R.string.unknown));
                    }
                    // The same modulo pattern as above, here over secondTitles, so each
                    // installment column k uses secondTitles[k].
                    row.setFirstTitle(secondTitles.get(i * secondTitles.size() % secondTitles.size()));
                    if (!penaltyAmounts.get(i).equals("null") && !penaltyAmounts.get(i).equals("")) {
                        row.setSecondValue(StringUtil.insertSeparator(penaltyAmounts.get(i), ",", 3, 0).concat(" " + a(R.string.rial)));
                    } else {
                        row.setSecondValue(a(R.string.unknown));
                    }
                    row.setSecondTitle(secondTitles.get((i * secondTitles.size() + 1) % secondTitles.size()));
                    if (!unpaidAmounts.get(i).equals("null") && !unpaidAmounts.get(i).equals("")) {
                        row.setThirdValue(StringUtil.insertSeparator(unpaidAmounts.get(i), ",", 3, 0).concat(" " + a(R.string.rial)));
                    } else {
                        row.setThirdValue(a(R.string.unknown));
                    }
                    row.setThirdTitle(secondTitles.get((i * secondTitles.size() + 2) % secondTitles.size()));
                    // The pay date is placed in the fourth column and the status in the fifth,
                    // which is the reverse of the order the keys are read in onCreateView.
                    if (!payDates.get(i).equals("null") && !payDates.get(i).equals("")) {
                        row.setFourthValue(payDates.get(i));
                    } else {
                        row.setFourthValue(a(R.string.unknown));
                    }
                    row.setFourthTitle(secondTitles.get((i * secondTitles.size() + 3) % secondTitles.size()));
                    if (!statuses.get(i).equals("null") && !statuses.get(i).equals("")) {
                        row.setFifthValue(statuses.get(i));
                    } else {
                        row.setFifthValue(a(R.string.unknown));
                    }
                    row.setFifthTitle(secondTitles.get((i * secondTitles.size() + 4) % secondTitles.size()));
                    row.setPosition(i);
                    rows.add(row);
                }
                break;
            // buildRows only runs for this report when passDates is non-empty, so the loop runs at
            // least once here.
            case DEPOSITED_CHEQUES:
                for (int i = 0; i < passDates.size(); i++) {
                    row = new DescriptionItem();
                    if (!passDates.get(i).equals("null") && !passDates.get(i).equals("")) {
                        row.setFirstValue(passDates.get(i));
                    } else {
                        row.setFirstValue(a(R.string.unknown));
                    }
                    row.setFirstTitle(titles.get(i * titles.size() % titles.size()));
                    if (!registerDates.get(i).equals("null") && !registerDates.get(i).equals("")) {
                        row.setSecondValue(registerDates.get(i));
                    } else {
                        row.setSecondValue(a(R.string.unknown));
                    }
                    row.setSecondTitle(titles.get((i * titles.size() + 1) % titles.size()));
                    if (!dueDates.get(i).equals("null") && !dueDates.get(i).equals("")) {
                        row.setThirdValue(dueDates.get(i));
                    } else {
                        row.setThirdValue(a(R.string.unknown));
                    }
                    row.setThirdTitle(titles.get((i * titles.size() + 2) % titles.size()));
                    // chequeNumbers here holds the DEPOSITED_CHEQUES copy of "cheque_no_list"; the
                    // CHEQUE_STATUS_REPORT branch never runs in the same call.
                    if (!chequeNumbers.get(i).equals("null") && !chequeNumbers.get(i).equals("")) {
                        row.setFourthValue(chequeNumbers.get(i));
                    } else {
                        row.setFourthValue(a(R.string.unknown));
                    }
                    row.setFourthTitle(titles.get((i * titles.size() + 3) % titles.size()));
                    // Only the amount column is formatted with separators and the rial suffix. The
                    // numbers and dates in this row are shown unchanged.
                    if (!depositAmounts.get(i).equals("null") && !depositAmounts.get(i).equals("")) {
                        row.setFifthValue(StringUtil.insertSeparator(depositAmounts.get(i), ",", 3, 0).concat(" " + a(R.string.rial)));
                    } else {
                        row.setFifthValue(a(R.string.unknown));
                    }
                    row.setFifthTitle(titles.get((i * titles.size() + 4) % titles.size()));
                    if (!depositNumbers.get(i).equals("null") && !depositNumbers.get(i).equals("")) {
                        row.setSixthValue(depositNumbers.get(i));
                    } else {
                        row.setSixthValue(a(R.string.unknown));
                    }
                    row.setSixthTitle(titles.get((i * titles.size() + 5) % titles.size()));
                    if (!statuses.get(i).equals("null") && !statuses.get(i).equals("")) {
                        row.setSeventhValue(statuses.get(i));
                    } else {
                        row.setSeventhValue(a(R.string.unknown));
                    }
                    // Nine columns need at least nine titles to avoid wrapping. Indices 0 to 8 map
                    // straight across when titles has nine or more entries.
                    row.setSeventhTitle(titles.get((i * titles.size() + 6) % titles.size()));
                    if (!chequeTypes.get(i).equals("null") && !chequeTypes.get(i).equals("")) {
                        row.setEighthValue(chequeTypes.get(i));
                    } else {
                        row.setEighthValue(a(R.string.unknown));
                    }
                    row.setEighthTitle(titles.get((i * titles.size() + 7) % titles.size()));
                    if (!bankNames.get(i).equals("null") && !bankNames.get(i).equals("")) {
                        row.setNinthValue(bankNames.get(i));
                    } else {
                        row.setNinthValue(a(R.string.unknown));
                    }
                    row.setNinthTitle(titles.get((i * titles.size() + 8) % titles.size()));
                    row.setPosition(i);
                    rows.add(row);
                }
                break;
            // billDates sets the row count. The other eight lists are read at the same index.
            case PAY_BILL_STATEMENT:
                for (int i = 0; i < billDates.size(); i++) {
                    row = new DescriptionItem();
                    if (!billDates.get(i).equals("null") && !billDates.get(i).equals("")) {
                        row.setFirstValue(billDates.get(i));
                    } else {
                        row.setFirstValue(a(R.string.unknown));
                    }
                    row.setFirstTitle(titles.get(i * titles.size() % titles.size()));
                    // The bill amount in the second column is the only formatted value in this
                    // row.
                    if (!billAmounts.get(i).equals("null") && !billAmounts.get(i).equals("")) {
                        row.setSecondValue(StringUtil.insertSeparator(billAmounts.get(i), ",", 3, 0).concat(" " + a(R.string.rial)));
                    } else {
                        row.setSecondValue(a(R.string.unknown));
                    }
                    row.setSecondTitle(titles.get((i * titles.size() + 1) % titles.size()));
                    if (!billReferences.get(i).equals("null") && !billReferences.get(i).equals("")) {
                        row.setThirdValue(billReferences.get(i));
                    } else {
                        row.setThirdValue(a(R.string.unknown));
                    }
                    row.setThirdTitle(titles.get((i * titles.size() + 2) % titles.size()));
                    if (!billTypes.get(i).equals("null") && !billTypes.get(i).equals("")) {
                        row.setFourthValue(billTypes.get(i));
                    } else {
                        row.setFourthValue(a(R.string.unknown));
                    }
                    row.setFourthTitle(titles.get((i * titles.size() + 3) % titles.size()));
                    if (!billIds.get(i).equals("null") && !billIds.get(i).equals("")) {
                        row.setFifthValue(billIds.get(i));
                    } else {
                        row.setFifthValue(a(R.string.unknown));
                    }
                    row.setFifthTitle(titles.get((i * titles.size() + 4) % titles.size()));
                    if (!paymentCodes.get(i).equals("null") && !paymentCodes.get(i).equals("")) {
                        row.setSixthValue(paymentCodes.get(i));
                    } else {
                        row.setSixthValue(a(R.string.unknown));
                    }
                    row.setSixthTitle(titles.get((i * titles.size() + 5) % titles.size()));
                    if (!servicePaymentCodes.get(i).equals("null") && !servicePaymentCodes.get(i).equals("")) {
                        row.setSeventhValue(servicePaymentCodes.get(i));
                    } else {
                        row.setSeventhValue(a(R.string.unknown));
                    }
                    row.setSeventhTitle(titles.get((i * titles.size() + 6) % titles.size()));
                    if (!servicePaymentNames.get(i).equals("null") && !servicePaymentNames.get(i).equals("")) {
                        row.setEighthValue(servicePaymentNames.get(i));
                    } else {
                        row.setEighthValue(a(R.string.unknown));
                    }
                    row.setEighthTitle(titles.get((i * titles.size() + 7) % titles.size()));
                    if (!channels.get(i).equals("null") && !channels.get(i).equals("")) {
                        row.setNinthValue(channels.get(i));
                    } else {
                        row.setNinthValue(a(R.string.unknown));
                    }
                    // The ninth title index is 8 for every row, as long as titles has more than
                    // eight entries.
                    row.setNinthTitle(titles.get((i * titles.size() + 8) % titles.size()));
                    row.setPosition(i);
                    rows.add(row);
                }
                break;
            // depositKinds sets the row count for this four-column report.
            case DEPOSIT_KIND_LIST:
                for (int i = 0; i < depositKinds.size(); i++) {
                    row = new DescriptionItem();
                    if (!depositKinds.get(i).equals("null") && !depositKinds.get(i).equals("")) {
                        row.setFirstValue(depositKinds.get(i));
                    } else {
                        row.setFirstValue(a(R.string.unknown));
                    }
                    row.setFirstTitle(titles.get(i * titles.size() % titles.size()));
                    if (!depositNames.get(i).equals("null") && !depositNames.get(i).equals("")) {
                        row.setSecondValue(depositNames.get(i));
                    } else {
                        row.setSecondValue(a(R.string.unknown));
                    }
                    row.setSecondTitle(titles.get((i * titles.size() + 1) % titles.size()));
                    if (!depositFinances.get(i).equals("null") && !depositFinances.get(i).equals("")) {
                        // The finance value gets a space and the R.string.percent text instead of
                        // separators, so it is shown exactly as received.
                        row.setThirdValue(depositFinances.get(i).concat(" " + a(R.string.percent)));
                    } else {
                        row.setThirdValue(a(R.string.unknown));
                    }
                    row.setThirdTitle(titles.get((i * titles.size() + 2) % titles.size()));
                    if (!depositCurrencies.get(i).equals("null") && !depositCurrencies.get(i).equals("")) {
                        row.setFourthValue(depositCurrencies.get(i));
                    } else {
                        row.setFourthValue(a(R.string.unknown));
                    }
                    row.setFourthTitle(titles.get((i * titles.size() + 3) % titles.size()));
                    row.setPosition(i);
                    rows.add(row);
                }
                break;
            // This is the widest row, with thirteen columns. All twelve other lists must have at
            // least as many entries as fromDeposits.
            case TRANSFER_CONTINUOUSLY_STATEMENT:
                for (int i = 0; i < fromDeposits.size(); i++) {
                    row = new DescriptionItem();
                    if (!fromDeposits.get(i).equals("null") && !fromDeposits.get(i).equals("")) {
                        row.setFirstValue(fromDeposits.get(i));
                    } else {
                        row.setFirstValue(a(R.string.unknown));
                    }
                    row.setFirstTitle(titles.get(i * titles.size() % titles.size()));
                    if (!serials.get(i).equals("null") && !serials.get(i).equals("")) {
                        row.setSecondValue(serials.get(i));
                    } else {
                        row.setSecondValue(a(R.string.unknown));
                    }
                    row.setSecondTitle(titles.get((i * titles.size() + 1) % titles.size()));
                    // Counts are shown as received, with no separator formatting, unlike the money
                    // columns of other reports.
                    if (!successCounts.get(i).equals("null") && !successCounts.get(i).equals("")) {
                        row.setThirdValue(successCounts.get(i));
                    } else {
                        row.setThirdValue(a(R.string.unknown));
                    }
                    row.setThirdTitle(titles.get((i * titles.size() + 2) % titles.size()));
                    if (!startDates.get(i).equals("null") && !startDates.get(i).equals("")) {
                        row.setFourthValue(startDates.get(i));
                    } else {
                        row.setFourthValue(a(R.string.unknown));
                    }
                    row.setFourthTitle(titles.get((i * titles.size() + 3) % titles.size()));
                    if (!endDates.get(i).equals("null") && !endDates.get(i).equals("")) {
                        row.setFifthValue(endDates.get(i));
                    } else {
                        row.setFifthValue(a(R.string.unknown));
                    }
                    row.setFifthTitle(titles.get((i * titles.size() + 4) % titles.size()));
                    if (!transferStatuses.get(i).equals("null") && !transferStatuses.get(i).equals("")) {
                        row.setSixthValue(transferStatuses.get(i));
                    } else {
                        row.setSixthValue(a(R.string.unknown));
                    }
                    row.setSixthTitle(titles.get((i * titles.size() + 5) % titles.size()));
                    // The success count and the total count sit in separate columns (third and
                    // seventh) and are never combined or checked against each other here.
                    if (!allCounts.get(i).equals("null") && !allCounts.get(i).equals("")) {
                        row.setSeventhValue(allCounts.get(i));
                    } else {
                        row.setSeventhValue(a(R.string.unknown));
                    }
                    row.setSeventhTitle(titles.get((i * titles.size() + 6) % titles.size()));
                    if (!cancelOrOkFlags.get(i).equals("null") && !cancelOrOkFlags.get(i).equals("")) {
                        row.setEighthValue(cancelOrOkFlags.get(i));
                    } else {
                        row.setEighthValue(a(R.string.unknown));
                    }
                    row.setEighthTitle(titles.get((i * titles.size() + 7) % titles.size()));
                    if (!transferRegisterDates.get(i).equals("null") && !transferRegisterDates.get(i).equals("")) {
                        row.setNinthValue(transferRegisterDates.get(i));
                    } else {
                        row.setNinthValue(a(R.string.unknown));
                    }
                    row.setNinthTitle(titles.get((i * titles.size() + 8) % titles.size()));
                    if (!unknownTransactions.get(i).equals("null") && !unknownTransactions.get(i).equals("")) {
                        row.setTenthValue(unknownTransactions.get(i));
                    } else {
                        row.setTenthValue(a(R.string.unknown));
                    }
                    row.setTenthTitle(titles.get((i * titles.size() + 9) % titles.size()));
                    if (!failedTransactions.get(i).equals("null") && !failedTransactions.get(i).equals("")) {
                        row.setEleventhValue(failedTransactions.get(i));
                    } else {
                        row.setEleventhValue(a(R.string.unknown));
                    }
                    row.setEleventhTitle(titles.get((i * titles.size() + 10) % titles.size()));
                    if (!pendingTransactions.get(i).equals("null") && !pendingTransactions.get(i).equals("")) {
                        row.setTwelfthValue(pendingTransactions.get(i));
                    } else {
                        row.setTwelfthValue(a(R.string.unknown));
                    }
                    row.setTwelfthTitle(titles.get((i * titles.size() + 11) % titles.size()));
                    // Missing text uses R.string.no_desc instead of the unknown text that every
                    // other column in this file falls back to.
                    if (!texts.get(i).equals("null") && !texts.get(i).equals("")) {
                        row.setThirteenthValue(texts.get(i));
                    } else {
                        row.setThirteenthValue(a(R.string.no_desc));
                    }
                    // Thirteen columns need thirteen titles. With twelve titles, for example,
                    // index (i * 12 + 12) % 12 = 0 would label this column with the first title.
                    row.setThirteenthTitle(titles.get((i * titles.size() + 12) % titles.size()));
                    // Rows are added in list order, so row i of the adapter matches index i of
                    // every source list.
                    row.setPosition(i);
                    rows.add(row);
                }
                break;
        }
    }
}
