/*
 * Shows the user's own cards, read from stored preference lists, as a searchable list, and hands
 * the picked card on to the flow named by the "action" argument. onCreateView reads that action,
 * sets the action bar title, then fills the list through filterCards, which rebuilds the shared
 * cards list that the click listener later indexes by position. A click either opens a follow-up
 * screen with a bundle holding the card number and action, or sends a request through
 * CommandSender and stays on this list. Every later search edit refilters the same list.
 */
package com.lorredex.citybanktablet.fragment.card;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.request.card.PayBillStatementRequest;
import com.lorredex.citybanktablet.request.card.TopupListRequest;
import com.lorredex.citybanktablet.request.card.CharityListRequest;
import com.lorredex.citybanktablet.fragment.ChangePinFragment;
import com.lorredex.citybanktablet.fragment.TransferFragment;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.CardMenuAdapter;
import com.lorredex.citybanktablet.helper.MenuItem;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;

import java.util.ArrayList;

public class CardListFragment extends android.support.v4.a.l {

	private ListView cardListView;
	private EditText searchEditText;
	private PreferenceStore preferenceStore;
	private TransferDialogHelper cardHelper;

	private TextView emptyTextView;
	/**
	 * Holds the layout's own empty-list text so filterCards can restore it after showing the
	 * no-result text.
	 */
	private CharSequence noCardText;
	/**
	 * Chosen once from the arguments and read again in each click to pick the follow-up flow.
	 */
	private CommandCode cardAction;
	/**
	 * Rebuilt by every filterCards call, so a click position always matches the adapter currently
	 * shown.
	 */
	private final ArrayList<MenuItem> cards = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_card_list, container, false);

		preferenceStore = new PreferenceStore(getContext());
		cardHelper = new TransferDialogHelper(getContext());

		if(getArguments() != null && !getArguments().isEmpty()) {
			// The stored string must be an exact CommandCode constant name, since valueOf throws
			// IllegalArgumentException for any other value.
			cardAction = CommandCode.valueOf(getArguments().getString("action"));
		}

		// Kept as the title for any action not listed in the switch below.
		String topTitle = getString(R.string.select_card);

		switch (cardAction) {

			case CARD_STATEMENT:
				topTitle = getString(R.string.card_statement) + " - " + getString(R.string.select_card);
				break;

			case CARD_BALANCE:
				topTitle = getString(R.string.card_balance) + " - " + getString(R.string.select_card);
				break;
			case CARD_TRANSFER:
				topTitle = getString(R.string.card_transfer) + " - " + getString(R.string.select_card);
				break;
			case TOPUP_LIST:
				topTitle = getString(R.string.card_topup) + " - " + getString(R.string.select_card);
				break;
			case CARD_PAY_BILL:
				topTitle = getString(R.string.pay_bill) + " - " + getString(R.string.select_card);
				break;
			case CARD_PAY_BATCH_BILL:
				topTitle = getString(R.string.pay_batch_bill) + " - " + getString(R.string.select_card);
				break;
			case CHARITY_LIST:
				topTitle = getString(R.string.charity_transfer) + " - " + getString(R.string.select_card);
				break;
			case CARD_PIN:
				topTitle = getString(R.string.card_change_pin2) + " - " + getString(R.string.select_card);
				break;
			case CARD_BLOCK:
				topTitle = getString(R.string.card_block) + " - " + getString(R.string.select_card);
				break;
			case PAY_BILL_STATEMENT:
				topTitle = getString(R.string.pay_bill_statement) + " - " + getString(R.string.select_card);
				break;
		}

		// Tablets show the action in the title, phones only the short title
		if (getResources().getBoolean(R.bool.tablet) && getActivity() instanceof HomeActivity)
			((HomeActivity) getActivity()).updateActionBar("CardListFragment", topTitle);
		else if(getActivity() instanceof HomeActivity)
			((HomeActivity) getActivity()).updateActionBar("CardListFragment", getString(R.string.select_card));

		emptyTextView = (TextView) view.findViewById(R.id.textView_card_list_no_list);
		// Read before the first filterCards call, because filterCards may replace this text with
		// the no-result message.
		noCardText = emptyTextView.getText();

		// Both views must be found before filterCards runs, since it writes to emptyTextView and
		// sets the adapter on cardListView.
		cardListView = (ListView) view.findViewById(R.id.listView_fragment_card_list);
		cardListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// A null query skips filtering, so every stored entry of type "MyCard" is listed at first.
		filterCards(null);
		cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The title was built in filterCards with "-" separators, and it goes through
				// removeMatches with the same "-" before it is passed on.
				bundle.putString("my_account", StringUtil.removeMatches(cards.get(position).getTitle(), "-"));
				bundle.putString("action", cardAction.name());
				CardPinFragment pinFragment = new CardPinFragment();
				CommandSender commandSender = new CommandSender(getContext());
				switch (cardAction) {

					case CARD_STATEMENT:
						bundle.putString("top_title", getString(R.string.card_statement));
						pinFragment.setArguments(bundle);
						// Statement, balance and block add the PIN screen on top and keep this
						// list beneath it, while the other screen flows replace it; each is added
						// to the back stack, so Back returns here.
						getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
								.add(R.id.frameLayout_activity_home_frame, pinFragment, "CardPinFragment")
								.commit();
						break;

					case CARD_BALANCE:
						bundle.putString("top_title", getString(R.string.card_balance));
						pinFragment.setArguments(bundle);
						getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
								.add(R.id.frameLayout_activity_home_frame, pinFragment, "CardPinFragment")
								.commit();
						break;

					case CARD_TRANSFER:
						bundle.putString("top_title", getString(R.string.money_transfer));
						TransferFragment fragment = new TransferFragment();
						fragment.setArguments(bundle);
						getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame, fragment)
								.commit();
						break;

					case CHARITY_LIST:
						// Charity, bill statement and top-up only send a request for the chosen
						// card, and this fragment stays on screen.
						commandSender.sendCommand(new CharityListRequest(StringUtil.removeMatches(cards.get(position).getTitle(), "-")).buildRequest(getContext()));
						break;

					case CARD_PAY_BILL:

						PayBillFragment billFragment = new PayBillFragment();
						// Marks this bill payment as started from the logged-in card list.
						bundle.putBoolean("before_login", false);
						billFragment.setArguments(bundle);
						getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame, billFragment)
								.commit();
						break;

					case PAY_BILL_STATEMENT:

						commandSender.sendCommand(new PayBillStatementRequest(StringUtil.removeMatches(cards.get(position).getTitle(), "-")).buildRequest(getContext()));

						break;

					case CARD_PAY_BATCH_BILL:

						PayBatchBillFragment payBatchBillFragment = new PayBatchBillFragment();
						payBatchBillFragment.setArguments(bundle);
						getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame, payBatchBillFragment)
								.commit();
						break;

					case CARD_PIN:
						ChangePinFragment changePinFragment = new ChangePinFragment();
						bundle.putString("top_title", getString(R.string.card_change_pin2));
						changePinFragment.setArguments(bundle);
						getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame, changePinFragment)
								.commit();
						break;

					case CARD_BLOCK:
						bundle.putString("top_title", getString(R.string.card_block));
						pinFragment.setArguments(bundle);
						getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
								.add(R.id.frameLayout_activity_home_frame, pinFragment, "CardPinFragment")
								.commit();
						break;

					case TOPUP_LIST:
						// The first argument is passed as false, and the card number is prepared
						// the same way as in the other cases.
						commandSender.sendCommand(new TopupListRequest(false, StringUtil.removeMatches(cards.get(position).getTitle(), "-")).buildRequest(getContext()));
						break;
				}
			}
		});

		searchEditText = (EditText) view.findViewById(R.id.editText_card_search);
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The full current text is used on every edit, so clearing the field gives an
				// empty query and lists all cards again.
				filterCards(cardHelper.persianToEnglishDigits(searchEditText.getText().toString()));
			}
		});

		return view;
	}

	/**
	 * Picks the stored number, name and type lists, keeps the entries that match the query,
	 * updates the empty-state text, and then builds menu items for the "MyCard" entries only. The
	 * three lists are parallel: entry i in each describes the same account.
	 */
	private void filterCards(String query) {
		cards.clear();
		ArrayList<String> cardList = new ArrayList<>();
		ArrayList<String> titleList = new ArrayList<>();
		ArrayList<String> typeList = new ArrayList<>();
		// Lists saved per national code take precedence over the shared ones
		if (preferenceStore.getString("NationalCode") != null && preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountNameList") != null) {
			// A saved name list under the national-code prefix selects all three prefixed lists;
			// the shared lists are used only when no prefixed name list is stored.
			cardList = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountNoList");
			titleList = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountNameList");
			typeList = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountEntityList");
		} else if (preferenceStore.getStringList("AccountNameList") != null){
			cardList = preferenceStore.getStringList("AccountNoList");
			titleList = preferenceStore.getStringList("AccountNameList");
			typeList = preferenceStore.getStringList("AccountEntityList");
		}
		ArrayList<String> newCardList = new ArrayList<>();
		ArrayList<String> newTitleList = new ArrayList<>();
		ArrayList<String> newTypeList = new ArrayList<>();
		// String.contains("") is true, so an empty query keeps every entry. For example, a query
		// of "6037" keeps an entry whose number, name or type contains "6037".
		if(query != null) {
			// The loop runs over cardList's size and reads the same index from titleList and
			// typeList, so those lists must be at least as long.
			for (int i = 0; i < cardList.size(); i++) {
				if (cardList.get(i).contains(query) || titleList.get(i).contains(query) || typeList.get(i).contains(query)) {
					newCardList.add(cardList.get(i));
					newTitleList.add(titleList.get(i));
					newTypeList.add(typeList.get(i));
				}
			}
			cardList = newCardList;
			titleList = newTitleList;
			typeList = newTypeList;
		}

		// An empty result with no query means nothing is stored, so the layout's own empty text
		// shows. An empty result for a real query shows the no-result text instead.
		if (!typeList.contains("MyCard") && (query == null || query.equals(""))) {
			emptyTextView.setVisibility(View.VISIBLE);
			emptyTextView.setText(noCardText);
		} else if (!typeList.contains("MyCard")) {
			emptyTextView.setVisibility(View.VISIBLE);
			emptyTextView.setText(getString(R.string.no_result_for_search));
		} else emptyTextView.setVisibility(View.GONE);

		// Only the user's own cards are listed
		for(int i = 0; i < titleList.size(); i++) {
			if(typeList.get(i).equals("MyCard")) {
				// The title is built from the result of truncateAtDecimal, but the bank logo below
				// still uses the raw stored number.
				String cardNumber = StringUtil.truncateAtDecimal(cardList.get(i));
				MenuItem accountItem = new MenuItem();
				accountItem.setTitle(StringUtil.insertSeparator(cardNumber, "-", 4, 1));
				accountItem.setDescription(titleList.get(i));
				// The first six characters of the stored number pick the logo, so each stored
				// number needs at least six characters.
				accountItem.setIconRes(cardHelper.getBankLogo(cardList.get(i).substring(0, 6)));
				// The id is the index into the lists after filtering, not into the stored lists,
				// so it changes as the query changes.
				accountItem.setId(i);
				cards.add(accountItem);
			}
		}

		// A new adapter is set on every call, so the list shows the rebuilt cards contents right
		// away.
		CardMenuAdapter accountAdapter = new CardMenuAdapter(getContext(), cards);
		cardListView.setAdapter(accountAdapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The keyboard is hidden from whichever view has focus so it does not stay open after this
		// list leaves; if no view has focus, nothing is done.
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
