/*
 * Lists the NFC cards saved in preferences and hands the chosen card to MyHostApduService.
 * onCreateView loads three encrypted lists from PreferenceStore: numbers, tokens and expiry dates.
 * filterCards decrypts them into CardItem rows for the ListView, and the search field reruns
 * filterCards after every edit. A tapped row is checked against the device NFC adapter; if NFC is
 * enabled, the service is started with the row's decrypted token and expiry date as extras. The
 * three lists must stay the same length and aligned, because one shared index reads all of them.
 */
package com.lorredex.citybanktablet.fragment.nfc;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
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
import android.widget.ImageView;
import android.widget.ListView;

import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.helper.CardItem;
import com.lorredex.citybanktablet.helper.CardListAdapter;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

public class NfcCardListFragment extends l {
	/**
	 * This list backs the current adapter, and clicks index into it by position, so its order must
	 * match the displayed rows.
	 */
	final private ArrayList<CardItem> cardItems = new ArrayList<>();
	private TransferDialogHelper transferDialogHelper;
	private EditText searchField;
	private ArrayList<String> cardNumbers = new ArrayList<>();
	private ArrayList<String> cardTokens = new ArrayList<>();
	private ArrayList<String> cardExpireDates = new ArrayList<>();
	private ListView cardList;

	/**
	 * Matching is a substring test on each decrypted card number, so "1234" keeps any number
	 * containing it anywhere, not only as a prefix. A null filter takes every card, and an empty
	 * string also matches every card because contains("") is true.
	 */
	private void filterCards(String filter) {
		cardItems.clear();
		ArrayList<String> tempNumbers = new ArrayList<>();
		ArrayList<String> tempTokens = new ArrayList<>();
		ArrayList<String> tempExpireDates = new ArrayList<>();
		if (filter != null) {
			for (int i = 0; i < cardNumbers.size(); i++) {
				if (StringUtil.decryptWithKey(getContext(), cardNumbers.get(i)).contains(filter)) {
					tempNumbers.add(cardNumbers.get(i));
					tempTokens.add(cardTokens.get(i));
					tempExpireDates.add(cardExpireDates.get(i));
				}
			}
		} else {
			// These alias the stored lists rather than copying them; the loop below only reads
			// them.
			tempNumbers = cardNumbers;
			tempTokens = cardTokens;
			tempExpireDates = cardExpireDates;
		}
		for (int i = 0; i < tempNumbers.size(); i++) {
			CardItem cardItem = new CardItem();
			cardItem.setCardNumber(StringUtil.insertSeparator(
					StringUtil.truncateAtDecimal(StringUtil.decryptWithKey(getContext(), tempNumbers.get(i))), "-", 4, 1));
			cardItem.setActive(true);
			cardItem.setChecked(false);
			cardItem.setToken(StringUtil.decryptWithKey(getContext(), tempTokens.get(i)));
			cardItem.setExpireDate(StringUtil.decryptWithKey(getContext(), tempExpireDates.get(i)));
			// The bank logo is chosen from the first six characters of the decrypted number, so
			// each stored number needs at least six characters here.
			cardItem.setBankIcon(transferDialogHelper.getBankLogo(StringUtil.decryptWithKey(getContext(), tempNumbers.get(i)).substring(0, 6)));
			// The index is the position within the filtered list, not within the stored lists.
			cardItem.setIndex(i);
			cardItems.add(cardItem);
		}
		// A new adapter is set on each call, so the list redraws from cardItems after every
		// keystroke.
		CardListAdapter cardAdapter = new CardListAdapter(getContext(), cardItems);
		cardList.setAdapter(cardAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nfc_card_list, container, false);
		if (d() instanceof BeforeLoginActivity)
			((BeforeLoginActivity) d()).updateForFragment("NfcCardListFragment",
					a(R.string.select_card));
		final PreferenceStore prefs = new PreferenceStore(getContext());
		transferDialogHelper = new TransferDialogHelper(getContext());
		cardNumbers = prefs.getStringList("NFCCardList");
		cardTokens = prefs.getStringList("NFCTokenList");
		cardExpireDates = prefs.getStringList("NFCExpireDateList");
		final ImageView imageView = (ImageView) view.findViewById(R.id.imageView_nfc_card_list);
		// The placeholder image depends only on how many cards are stored; a filter that yields no
		// rows does not show it.
		if (cardNumbers.size() > 0)
			imageView.setVisibility(View.GONE);
		else
			imageView.setVisibility(View.VISIBLE);
		cardList = (ListView) view.findViewById(R.id.listView_fragment_nfc_card_list);
		cardList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// This runs after cardList is assigned, because filterCards sets the adapter on it.
		filterCards(null);
		searchField = (EditText) view.findViewById(R.id.editText_fragment_nfc_card_list_search);
		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String filter = searchField.getText().toString();
				// Persian digits are converted to ASCII digits before matching against the
				// decrypted numbers.
				filter = transferDialogHelper.persianToEnglishDigits(filter);
				filterCards(filter);
			}
		});
		cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NfcManager nfcManager = (NfcManager) getContext().getSystemService(Context.NFC_SERVICE);
				NfcAdapter adapter = nfcManager.getDefaultAdapter();
				// A null adapter and a disabled adapter get separate error dialogs, and the
				// service is started only when NFC is present and on.
				if (adapter != null) {
					if (adapter.isEnabled()) {
						Intent intent = new Intent(d(), MyHostApduService.class);
						Bundle data = new Bundle();
						// The position refers to cardItems, which holds the currently filtered
						// rows, so the token sent matches the visible row.
						data.putString("Token", cardItems.get(position).getToken());
						data.putString("ExpireDate", cardItems.get(position).getExpireDate());
						intent.putExtras(data);
						d().startService(intent);
					} else {
						SweetAlertDialog sweetDialog = new SweetAlertDialog(getContext(), 3);
						sweetDialog.a(a(R.string.error));
						sweetDialog.b(a(R.string.turn_on_nfc));
						sweetDialog.d(a(R.string.close));
						sweetDialog.setCancelable(false);
						sweetDialog.show();
					}
				} else {
					SweetAlertDialog sweetDialog = new SweetAlertDialog(getContext(), 3);
					sweetDialog.a(a(R.string.error));
					sweetDialog.b(a(R.string.your_device_not_support_nfc));
					sweetDialog.d(a(R.string.close));
					sweetDialog.setCancelable(false);
					sweetDialog.show();
				}
			}
		});
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hide keyboard
		View view = d().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) d().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
