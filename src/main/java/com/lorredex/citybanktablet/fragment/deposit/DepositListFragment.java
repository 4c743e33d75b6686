/*
 * Lists deposit numbers loaded from PreferenceStore as selectable cards. When one is tapped, it
 * performs the step chosen by the "action" argument: either it sends a built request string
 * through CommandSender, or it opens another fragment with the deposit number as "my_account".
 * onCreateView reads the stored lists, sets the title and date pickers, and fills the list through
 * filterDeposits, which the search box calls again after every edit. filterDeposits keeps items
 * aligned with the adapter, so a tapped position maps to the matching entry in items. Balance and
 * statement requests may pass through checkSmsPermissionAndSubmit and the permission callback
 * before submitRequest sends them, and both read connection and myAccount as the last tap left
 * them.
 */
package com.lorredex.citybanktablet.fragment.deposit;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.a.l;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.deposit.DepositBalanceRequest;
import com.lorredex.citybanktablet.deposit.DepositDetailsRequest;
import com.lorredex.citybanktablet.deposit.DepositTransactionHistoryRequest;
import com.lorredex.citybanktablet.deposit.DetailTransferRequest;
import com.lorredex.citybanktablet.deposit.PayaStatementRequest;
import com.lorredex.citybanktablet.cheque.ChequeBookRequest;
import com.lorredex.citybanktablet.cheque.DepositedChequesRequest;
import com.lorredex.citybanktablet.fragment.TransferFragment;
import com.lorredex.citybanktablet.fragment.facilities.FacilitiesPayFragment;
import com.lorredex.citybanktablet.helper.CardMenuAdapter;
import com.lorredex.citybanktablet.helper.MenuItem;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.facility.FacilityListRequest;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

public class DepositListFragment extends l {

	private TextView startDateText, endDateText, noListText;
	private CharSequence noChequeDepositText;
	private EditText searchEdit;
	private ListView listView;

	/**
	 * Cards now shown, rebuilt by filterDeposits and indexed by list position in the click
	 * handler, so their order must match the adapter's.
	 */
	private final ArrayList<MenuItem> items = new ArrayList<>();
	/**
	 * Three parallel lists read at the same index, so entry i of each describes one deposit; they
	 * must have equal length for filterDeposits to walk them.
	 */
	private ArrayList<String> depositNumbers = new ArrayList<>(), depositTypes = new ArrayList<>(), ownerTypes = new ArrayList<>();
	/**
	 * Parsed from the "action" argument; selects the title, whether the date fields show, the
	 * cheque-only filter and what a tap does.
	 */
	private CommandCode action;
	/**
	 * Replaced on every tap and read later by submitRequest, including when the permission
	 * callback resumes the send.
	 */
	private CommandSender connection;
	private TransferDialogHelper searchHelper;
	private PreferenceStore preferenceStore;
	/**
	 * Set to the tapped card's title on every tap; submitRequest and the permission path send for
	 * this deposit.
	 */
	private String myAccount = "";
	/**
	 * internetAvailable is reread from the "Internet" preference on each tap; otherFacility is
	 * read from the arguments only when the action is FACILITIES_PAY.
	 */
	private boolean internetAvailable, otherFacility;
	/**
	 * Orientation at creation, compared in onConfigurationChanged.
	 */
	private int orientation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_deposit_list, container, false);
		orientation = getResources().getConfiguration().orientation;
		preferenceStore = new PreferenceStore(getContext());
		searchHelper = new TransferDialogHelper(getContext());

		// When a NationalCode string is stored, the lists sit under keys prefixed with it, so a
		// code "N" gives "NDeposit_No_List"; otherwise the unprefixed keys are used.
		if (preferenceStore.getString("NationalCode") != null) {
			depositNumbers = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "Deposit_No_List");
			depositTypes = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "Deposit_Type_List");
			ownerTypes = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "Deposit_Owner_Type_List");
		} else {
			depositNumbers = preferenceStore.getStringList("Deposit_No_List");
			depositTypes = preferenceStore.getStringList("Deposit_Type_List");
			ownerTypes = preferenceStore.getStringList("Deposit_Owner_Type_List");
		}

		// valueOf throws IllegalArgumentException if the stored string names no CommandCode
		// constant.
		if (getArguments() != null && !getArguments().isEmpty()) {
			action = CommandCode.valueOf(getArguments().getString("action"));
			if (action.equals(CommandCode.FACILITIES_PAY))
				otherFacility = getArguments().getBoolean("otherFacility");
		}

		// The title starts as the select_deposit text; each listed action puts its own label and "
		// - " in front, and any other action keeps the plain text.
		String title = a(R.string.select_deposit);
		switch (action) {
			case DEPOSIT_BALANCE:
				title = a(R.string.deposit_balance) + " - " + a(R.string.select_deposit);
				break;
			case DEPOSIT_TRANSFER:
				title = a(R.string.deposit_transfer) + " - " + a(R.string.select_deposit);
				break;
			case DEPOSIT_TRANSFER_CONTINUOUSLY:
				title = a(R.string.deposit_transfer_continuously) + " - " + a(R.string.select_deposit);
				break;
			case DEPOSIT_BATCH_TRANSFER:
				title = a(R.string.deposit_batch_transfer) + " - " + a(R.string.select_deposit);
				break;
			case DEPOSIT_TRANSACTION_HISTORY:
				title = a(R.string.deposit_statement) + " - " + a(R.string.select_deposit);
				break;
			case DEPOSIT_PAYA:
				title = a(R.string.paya_transfer) + " - " + a(R.string.select_deposit);
				break;
			case DEPOSIT_BATCH_PAYA:
				title = a(R.string.batch_paya_transfer) + " - " + a(R.string.select_deposit);
				break;
			case DEPOSIT_PAYA_CONTINUOUSLY:
				title = a(R.string.paya_transfer_continuously) + " - " + a(R.string.select_deposit);
				break;
			case PAYA_STATEMENT:
				title = a(R.string.paya_statement) + " - " + a(R.string.select_deposit);
				break;
			case CANCEL_PAYA:
				title = a(R.string.cancel_paya) + " - " + a(R.string.select_deposit);
				break;
			case DEPOSIT_DETAILS:
				title = a(R.string.deposit_detaile) + " - " + a(R.string.select_deposit);
				break;
			case DEPOSITED_CHEQUES:
				title = a(R.string.deposited_cheque) + " - " + a(R.string.select_deposit);
				break;
			case ACCOUNT_CHEQUE_BOOK:
				title = a(R.string.cheque_status_report) + " - " + a(R.string.select_deposit);
				break;
			case CHEQUE_RQUEST:
				title = a(R.string.submit_cheque) + " - " + a(R.string.select_deposit);
				break;
			case FACILITIES_PAY:
				// Which label is used depends on the otherFacility flag read from the arguments.
				title = otherFacility ? a(R.string.facilities_other_pay) + " - " + a(R.string.select_deposit) : a(R.string.facilities_pay) + " - " + a(R.string.select_deposit);
				break;
		}

		// Tablets get the full action title and other devices only the select_deposit text;
		// nothing is updated unless d() is a HomeActivity.
		if (getResources().getBoolean(R.bool.tablet) && d() instanceof HomeActivity)
			((HomeActivity) d()).updateActionBar("DepositListFragment", title);
		else if (d() instanceof HomeActivity)
			((HomeActivity) d()).updateActionBar("DepositListFragment", a(R.string.select_deposit));


		LinearLayout startDateLayout = (LinearLayout) view.findViewById(R.id.linearLayout_deposit_list_start_date);
		startDateText = (TextView) view.findViewById(R.id.textView_deposit_list_start_date);
		LinearLayout endDateLayout = (LinearLayout) view.findViewById(R.id.linearLayout_deposit_list_end_date);
		endDateText = (TextView) view.findViewById(R.id.textView_deposit_list_end_date);

		// The date pickers show only for the transaction history, the one action whose request
		// reads them.
		switch (action) {
			case DEPOSIT_TRANSACTION_HISTORY:
				startDateLayout.setVisibility(View.VISIBLE);
				endDateLayout.setVisibility(View.VISIBLE);
				break;
			default:
				startDateLayout.setVisibility(View.GONE);
				endDateLayout.setVisibility(View.GONE);
				break;
		}

		// Each picker writes its date into the given TextView, whose text isValidDateRange and
		// submitRequest later read.
		startDateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchHelper.showDueDatePicker(startDateText, false);
			}
		});

		endDateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchHelper.showDueDatePicker(endDateText, false);
			}
		});

		noListText = (TextView) view.findViewById(R.id.textView_fragment_deposit_list_no_list);
		// Keeps the layout's own message so filterDeposits can restore it for the cheque actions
		// after another message has replaced it.
		noChequeDepositText = noListText.getText();
		listView = (ListView) view.findViewById(R.id.listView_fragment_deposit_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// A null query shows every deposit allowed for the current action.
		filterDeposits(null);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// A new CommandSender is made on every tap, before any branch uses it.
				connection = new CommandSender(getContext());
				internetAvailable = preferenceStore.getBoolean("Internet");
				// The position indexes items, which follows the current filter, so after a search
				// position 0 is the first match, not the first stored deposit.
				myAccount = items.get(position).getTitle();
				switch (action) {
					case DEPOSIT_BALANCE:
						// With the Internet preference off, phones go straight to the SMS path and
						// tablets send nothing.
						if (internetAvailable) {
							// The request goes straight out when searchHelper.isNetworkAvailable() is true or on a
							// tablet. Otherwise the phone asks whether to fall back to SMS.
							if (searchHelper.isNetworkAvailable() || getResources().getBoolean(R.bool.tablet))
								submitRequest();

							else if (!getResources().getBoolean(R.bool.tablet)) {
								if (!getResources().getBoolean(R.bool.tablet)) {
									// The first listener turns the Internet preference off, shows
									// a notice and takes the SMS path; the second only closes the
									// dialog, so nothing is sent.
									SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), 3);
									pDialog.a("");
									pDialog.b(a(R.string.internet_off_use_sms));
									pDialog.d(a(R.string.yes));
									pDialog.b(new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {
											preferenceStore.putBoolean2("Internet", false);
											Toast.makeText(getContext(), DepositListFragment.this.a(R.string.msg_switch_to_sms), Toast.LENGTH_LONG).show();
											checkSmsPermissionAndSubmit();
											sweetAlertDialog.dismiss();
										}
									});
									pDialog.c(a(R.string.no));
									pDialog.a(new SweetAlertDialog.OnSweetClickListener() {

										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {
											sweetAlertDialog.dismiss();
										}
									});
									pDialog.show();
								}
							}
						} else if (!getResources().getBoolean(R.bool.tablet)) {
							checkSmsPermissionAndSubmit();
						}
						break;
					case DEPOSIT_TRANSFER:
						TransferFragment transferFragment = new TransferFragment();
						bundle.putString("my_account", myAccount);
						bundle.putString("top_title", a(R.string.money_transfer));
						bundle.putString("action", action.name());
						transferFragment.setArguments(bundle);
						// Replacing with addToBackStack lets Back return to this list.
						d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, transferFragment).commit();
						break;
					case DEPOSIT_TRANSFER_CONTINUOUSLY:
						DepositTransferContinuouslyFragment depositTransferContinuouslyFragment = new DepositTransferContinuouslyFragment();
						bundle.putString("my_account", myAccount);
						depositTransferContinuouslyFragment.setArguments(bundle);
						d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, depositTransferContinuouslyFragment).commit();
						break;
					case DEPOSIT_BATCH_TRANSFER:
						DepositBatchTransferFragment batchTransferFragment = new DepositBatchTransferFragment();
						bundle.putString("my_account", myAccount);
						batchTransferFragment.setArguments(bundle);
						// Unlike the other branches this uses add, so this list's view stays under
						// the new fragment, which can also be found by its tag.
						d().getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.frameLayout_activity_home_frame, batchTransferFragment, "DepositBatchTransferFragment").commit();
						break;
					case DEPOSIT_TRANSACTION_HISTORY:
						// Nothing is sent unless searchHelper.isValidDateRange accepts the start and end date
						// texts.
						if (searchHelper.isValidDateRange(startDateText.getText().toString(), endDateText.getText().toString())) {
							// Same routing as the balance case, applied only once the date range
							// was accepted.
							if (internetAvailable) {
								if (searchHelper.isNetworkAvailable() || getResources().getBoolean(R.bool.tablet))
									submitRequest();

								else if (!getResources().getBoolean(R.bool.tablet)) {
									if (!getResources().getBoolean(R.bool.tablet)) {
										SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), 3);
										pDialog.a("");
										pDialog.b(a(R.string.internet_off_use_sms));
										pDialog.d(a(R.string.yes));
										pDialog.b(new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(SweetAlertDialog sweetAlertDialog) {
												preferenceStore.putBoolean2("Internet", false);
												Toast.makeText(getContext(), DepositListFragment.this.a(R.string.msg_switch_to_sms), Toast.LENGTH_LONG).show();
												checkSmsPermissionAndSubmit();
												sweetAlertDialog.dismiss();
											}
										});
										pDialog.c(a(R.string.no));
										pDialog.a(new SweetAlertDialog.OnSweetClickListener() {

											@Override
											public void onClick(SweetAlertDialog sweetAlertDialog) {
												sweetAlertDialog.dismiss();
											}
										});
										pDialog.show();
									}
								}
							} else if (!getResources().getBoolean(R.bool.tablet)) {
								checkSmsPermissionAndSubmit();
							}
						}
						break;
					case DEPOSIT_PAYA:
					case DEPOSIT_BATCH_PAYA:
					case DEPOSIT_PAYA_CONTINUOUSLY:
						// The three PAYA variants share one request type and are told apart by the
						// action name passed in.
						String paya = new DetailTransferRequest(myAccount, action.name()).buildRequest(getContext());
						connection.sendCommand(paya);
						break;
					case PAYA_STATEMENT:
						// The flag is false here and true for CANCEL_PAYA; the two branches differ
						// only in this argument.
						String statement = new PayaStatementRequest(myAccount, false).buildRequest(getContext());
						connection.sendCommand(statement);
						break;
					case CANCEL_PAYA:
						String cancelStatement = new PayaStatementRequest(myAccount, true).buildRequest(getContext());
						connection.sendCommand(cancelStatement);
						break;
					case DEPOSIT_DETAILS:
						String deposit = new DepositDetailsRequest(myAccount).buildRequest(getContext());
						connection.sendCommand(deposit);
						break;
					case DEPOSITED_CHEQUES:
						String depositedCheques = new DepositedChequesRequest(myAccount).buildRequest(getContext());
						connection.sendCommand(depositedCheques);
						break;
					case ACCOUNT_CHEQUE_BOOK:
						// The flag is false here and true for CHEQUE_RQUEST, the only difference
						// between these two branches.
						String accountChequeBook = new ChequeBookRequest(myAccount, false).buildRequest(getContext());
						connection.sendCommand(accountChequeBook);
						break;
					case CHEQUE_RQUEST:
						String chequeRequest = new ChequeBookRequest(myAccount, true).buildRequest(getContext());
						connection.sendCommand(chequeRequest);
						break;
					case FACILITIES_PAY:
						// For another facility, the payment screen opens directly with the
						// deposit; otherwise the facility list for this deposit is requested.
						if (otherFacility) {
							bundle.putString("my_account", myAccount);
							bundle.putBoolean("otherFacility", true);
							FacilitiesPayFragment payFragment = new FacilitiesPayFragment();
							payFragment.setArguments(bundle);
							d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, payFragment).commit();
						} else {
							String facilities = new FacilityListRequest(myAccount).buildRequest(getContext());
							connection.sendCommand(facilities);
						}
						break;
				}
			}
		});

		searchEdit = (EditText) view.findViewById(R.id.editText_deposit_search);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The list is rebuilt after every edit, using the text as transformed by
				// searchHelper.persianToEnglishDigits.
				filterDeposits(searchHelper.persianToEnglishDigits(searchEdit.getText().toString()));
			}
		});

		return view;
	}

	/**
	 * Below API 23 (M) there are no runtime permissions, so the request goes out at once.
	 * Otherwise a missing SEND_SMS grant starts a permission request with code 102, which
	 * onRequestPermissionsResult picks up.
	 */
	private void checkSmsPermissionAndSubmit() {
		boolean MarshMallow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
		if (!MarshMallow || d().checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)
			submitRequest();
		else
			requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 102);
	}

	/**
	 * Only the balance and transaction history actions send anything here; any other action
	 * matches no case. It needs connection and myAccount already set by a tap.
	 */
	private void submitRequest() {
		switch (action) {
			case DEPOSIT_BALANCE:
				String balance = new DepositBalanceRequest(myAccount).buildRequest(getContext());
				connection.sendCommand(balance);
				break;
			case DEPOSIT_TRANSACTION_HISTORY:
				// The dates are sent as the TextViews' texts, in whatever form the picker wrote
				// them.
				String statement = new DepositTransactionHistoryRequest(myAccount, startDateText.getText().toString(), endDateText.getText().toString()).buildRequest(getContext());
				connection.sendCommand(statement);
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 102:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					checkSmsPermissionAndSubmit();
				} else {
					searchHelper.showPermissionError();
				}
				break;
		}
	}

	/**
	 * Rebuilds items and a new adapter from the three stored lists. A query matches when it is a
	 * substring of the number, owner type or deposit type. For the cheque actions only deposits
	 * whose trimmed type equals a(R.string.JARI_deposit) are kept. For example, numbers "1234" and
	 * "5678" with query "23" keep only "1234" if neither type text contains "23".
	 */
	private void filterDeposits(String query) {
		items.clear();
		ArrayList<String> accounts = new ArrayList<>(), types = new ArrayList<>(), ownerTypes = new ArrayList<>();
		if (query != null) {
			for (int i = 0; i < this.depositNumbers.size(); i++) {
				// An empty query is contained in every string, so "" matches every deposit.
				if (this.depositNumbers.get(i).contains(query) || this.ownerTypes.get(i).contains(query) || this.depositTypes.get(i).contains(query)) {
					if (action.equals(CommandCode.ACCOUNT_CHEQUE_BOOK) || action.equals(CommandCode.CHEQUE_RQUEST)) {
						if (this.depositTypes.get(i).trim().equals(a(R.string.JARI_deposit))) {
							accounts.add(this.depositNumbers.get(i));
							ownerTypes.add(this.ownerTypes.get(i));
							types.add(this.depositTypes.get(i));
						}
					} else {
						accounts.add(this.depositNumbers.get(i));
						ownerTypes.add(this.ownerTypes.get(i));
						types.add(this.depositTypes.get(i));
					}
				}
			}
		} else {
			if (action.equals(CommandCode.ACCOUNT_CHEQUE_BOOK) || action.equals(CommandCode.CHEQUE_RQUEST)) {
				for (int i = 0; i < this.depositNumbers.size(); i++)
					if (this.depositTypes.get(i).trim().equals(a(R.string.JARI_deposit))) {
						accounts.add(this.depositNumbers.get(i));
						ownerTypes.add(this.ownerTypes.get(i));
						types.add(this.depositTypes.get(i));
					}
			} else {
				// The unfiltered case reuses the field lists themselves, which are only read
				// below.
				accounts = this.depositNumbers;
				ownerTypes = this.ownerTypes;
				types = this.depositTypes;
			}
		}

		// An empty result with no query means there are no deposits at all. For the cheque actions
		// the layout's message is shown. An empty result for a non-empty query shows the
		// no-result message instead.
		if (accounts.size() < 1 && (query == null || query.equals(""))) {
			noListText.setVisibility(View.VISIBLE);
			if (!action.equals(CommandCode.ACCOUNT_CHEQUE_BOOK) && !action.equals(CommandCode.CHEQUE_RQUEST))
				noListText.setText(a(R.string.no_deposit_list));
			else
				noListText.setText(noChequeDepositText);
		} else if (accounts.size() < 1) {
			noListText.setVisibility(View.VISIBLE);
			noListText.setText(a(R.string.no_result_for_search));
		} else
			noListText.setVisibility(View.GONE);

		for (int i = 0; i < accounts.size(); i++) {
			MenuItem item = new MenuItem();
			item.setTitle(accounts.get(i));
			// When both type and owner are the literal "empty", a generic description is used;
			// otherwise type "A" and owner "B" give "A - B".
			if (types.get(i).equals("empty") && ownerTypes.get(i).equals("empty"))
				item.setDescription(a(R.string.deposit));
			else
				item.setDescription(types.get(i).concat(" - ").concat(ownerTypes.get(i)));
			item.setIconRes((Integer) null);
			// The id is the position in the filtered list, not in the stored lists.
			item.setId(i);
			items.add(item);
		}

		// A new adapter is made on each call, so the ListView shows the list just built.
		CardMenuAdapter depositAdapter = new CardMenuAdapter(getContext(), items);
		listView.setAdapter(depositAdapter);

	}

	@Override
	public void onPause() {
		super.onPause();
		// hide soft keyboard
		View view = d().getCurrentFocus();
		// getCurrentFocus can return null when no view has focus, and then there is no keyboard to
		// hide.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) d().getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The stored value is the orientation at creation, so only a change away from it closes
		// searchHelper's dialog.
		if (newConfig.orientation != orientation) {
			searchHelper.dismissDialog();
		}
	}
}
