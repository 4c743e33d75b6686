/*
 * Shows the user's stored accounts of one kind, chosen by the "action" argument (MyCard, DesCard,
 * DesDeposit, DesSheba or DesFacility), as a searchable list, and lets a long press delete or edit
 * an entry. The accounts live in three parallel lists of numbers, names and entity kinds, loaded
 * from the preference store under keys prefixed with the stored NationalCode when there is one.
 * populateItems filters these lists into the adapter's rows and records, for each row, its index
 * in the stored lists. The long-press dialogs either remove that index from all three lists and
 * save them back under the same keys, or open AddEditAccountFragment with that index. onResume
 * rebuilds the list from memory, and onPause hides the soft keyboard.
 */
package com.lorredex.citybanktablet.fragment;

import android.content.Context;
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

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.helper.CardMenuAdapter;
import com.lorredex.citybanktablet.helper.MenuItem;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

public class ManagementAccountFragment extends l {

	private ImageView emptyImageView;
	private PreferenceStore preferenceStore;
	private TransferDialogHelper dialogHelper;
	private ListView listView;
	private CardMenuAdapter accountAdapter;
	/**
	 * Rows handed to the adapter. populateItems clears and refills this same list object, so each
	 * new adapter is built over it.
	 */
	private final ArrayList<MenuItem> accountItems = new ArrayList<>();
	/**
	 * Parallel lists: position i in each describes the same stored account, so every removal must
	 * hit all three at the same index.
	 */
	private ArrayList<String> accountNames, accountNumbers, accountEntities;
	// Maps list positions to indexes in the stored account lists
	private ArrayList<Integer> itemIndexes = new ArrayList<>();
	/**
	 * Index into the stored lists, not the list position, of the last long-pressed row. It is -1
	 * until a row is pressed and is read later by the dialog listeners.
	 */
	private int selectedIndex = -1;
	/**
	 * Filled from the arguments. action picks which entity kind is listed and how its rows are
	 * drawn.
	 */
	private String topTitle = "", action = "";
	private EditText searchEditText;

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_management_account, container, false);

		preferenceStore = new PreferenceStore(getContext());
		dialogHelper = new TransferDialogHelper(getContext());

		// The arguments are optional; without them both strings keep their empty defaults.
		if(getArguments() != null && !getArguments().isEmpty())
		{
			topTitle = getArguments().getString("top_title");
			action = getArguments().getString("action");
		}

		// Only a HomeActivity host gets the title update.
		if(d() instanceof HomeActivity)
			((HomeActivity) d()).updateActionBar("ManagementAccountFragment", topTitle);

		// These empty lists are replaced by whatever the preference store returns just below.
		accountNames = new ArrayList<>();
		accountNumbers = new ArrayList<>();
		accountEntities = new ArrayList<>();

		// Accounts are kept per user: a stored code such as "123" gives the key
		// "123AccountNoList", and without a code the bare key is used. Saving after a delete must
		// use the same branch.
		if(preferenceStore.getString("NationalCode") != null)
		{
			accountNumbers = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountNoList");
			accountNames = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountNameList");
			accountEntities = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountEntityList");
		}
		else
		{
			accountNumbers = preferenceStore.getStringList("AccountNoList");
			accountNames = preferenceStore.getStringList("AccountNameList");
			accountEntities = preferenceStore.getStringList("AccountEntityList");
		}

		emptyImageView = (ImageView) view.findViewById(R.id.imageView_fragment_management_account);
		listView = (ListView) view.findViewById(R.id.listView_fragment_management_account);

		// For MyCard, a non-cancelable warning built from the sync-card and close strings appears
		// when no stored entity is MyCard. The cards list only serves this count, and the list
		// below is still built.
		if(action.equals("MyCard"))
		{
			ArrayList<String> cards = new ArrayList<>();
			for(int i = 0; i < accountNumbers.size(); i++)
			{
				if(accountEntities.get(i).equals("MyCard"))
					cards.add(accountNumbers.get(i));
			}

			if(cards.size() == 0)
			{
				// 3: warning dialog type
				final SweetAlertDialog dialog =
						new SweetAlertDialog(d(), 3);
				dialog.a("");
				dialog.b(d().getString(R.string.msg_sync_card));
				dialog.d(d().getString(R.string.close));
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		// Initial fill with no filter: a null client lists every entry of the chosen kind.
		showAccounts(action, null);

		searchEditText = (EditText) view.findViewById(R.id.editText_account_search);
		// Each edit of the search box re-runs showAccounts, which rebuilds the rows and sets a
		// fresh adapter and long-click listener.
		searchEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The query passes through the helper's digit conversion before it is matched.
				String client = dialogHelper.persianToEnglishDigits(searchEditText.getText().toString());
				showAccounts(action, client);
			}
		});

		return view;
	}

	/**
	 * Lists the entries whose entity equals type, filtered by client when it is non-null. The test
	 * is against every stored entity, not the filtered rows, so a search that matches nothing
	 * shows an empty list rather than the image. When no stored entity equals type, only the image
	 * is shown and the list keeps its earlier adapter.
	 */
	private void showAccounts(final String type, String client)
	{
		if(accountEntities.contains(type))
		{
			emptyImageView.setVisibility(View.GONE);

			populateItems(client);

			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			accountAdapter = new CardMenuAdapter(getContext(), accountItems);
			listView.setAdapter(accountAdapter);
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(
						AdapterView<?> parent, View view, int position, long id)
				{
					// position counts only the shown rows, and itemIndexes maps it to the stored
					// index. For example, with entities [DesCard, MyCard, MyCard] and action
					// MyCard, position 1 maps to index 2.
					selectedIndex = itemIndexes.get(position);

					// MyCard rows get a dialog with a single delete action; the other kinds get
					// both edit and delete.
					if(type.equals("MyCard"))
					{
						SweetAlertDialog dialog = new SweetAlertDialog(getContext(), 3);
						dialog.a("");
						dialog.b(a(R.string.msg_to_delete_card));
						dialog.d(a(R.string.delete));
						dialog.b(new SweetAlertDialog.OnSweetClickListener()
						{
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog)
							{
								// The same index is removed from all three lists to keep them
								// aligned, and all three are then saved under the keys they were
								// loaded from.
								accountNames.remove(selectedIndex);
								accountNumbers.remove(selectedIndex);
								accountEntities.remove(selectedIndex);

								if(preferenceStore.getString("NationalCode") != null)
								{
									preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "AccountNoList", accountNumbers);
									preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "AccountNameList", accountNames);
									preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "AccountEntityList", accountEntities);
								}
								else
								{
									preferenceStore.putStringList("AccountNoList", accountNumbers);
									preferenceStore.putStringList("AccountNameList", accountNames);
									preferenceStore.putStringList("AccountEntityList", accountEntities);
								}

								// Rebuilds without the search filter, so a query still in the box
								// no longer narrows the rows. The image returns once no entry of
								// this kind remains.
								populateItems(null);
								if(!accountEntities.contains(type))
									emptyImageView.setVisibility(View.VISIBLE);

								accountAdapter = new CardMenuAdapter(getContext(), accountItems);
								listView.setAdapter(accountAdapter);

								sweetAlertDialog.dismiss();
							}
						});
						dialog.show();
					}
					else
					{
						SweetAlertDialog dialog = new SweetAlertDialog(getContext(), 3);
						dialog.a("");
						// A type outside these four leaves the dialog without a message.
						switch(type)
						{
							case "DesCard":
								dialog.b(a(R.string.msg_to_edit_delete_card));
								break;

							case "DesDeposit":
								dialog.b(a(R.string.msg_to_edit_delete_deposit));
								break;

							case "DesSheba":
								dialog.b(a(R.string.msg_to_edit_delete_sheba));
								break;

							case "DesFacility":
								dialog.b(a(R.string.msg_to_edit_delete_facility));
								break;
						}
						dialog.d(a(R.string.edit));
						dialog.b(new SweetAlertDialog.OnSweetClickListener()
						{
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog)
							{
								AddEditAccountFragment addEditAccountFragment =
										new AddEditAccountFragment();

								Bundle bundle = new Bundle();
								switch(type)
								{
									case "DesCard":
										bundle.putString("top_title",
												a(R.string.des_card_edit));
										bundle.putString("action", "EditDesCard");
										break;

									case "DesDeposit":
										bundle.putString("top_title",
												a(R.string.des_deposit_edit));
										bundle.putString("action", "EditDesDeposit");
										break;

									case "DesSheba":
										bundle.putString("top_title",
												a(R.string.sheba_edit));
										bundle.putString("action", "EditSheba");
										break;

									case "DesFacility":
										bundle.putString("top_title",
												a(R.string.facility_edit));
										bundle.putString("action", "EditFacilityNo");
										break;
								}
								// The bundle carries the index in the stored lists, not the row
								// position.
								bundle.putInt("index", selectedIndex);

								addEditAccountFragment.setArguments(bundle);

								// The swap goes on the back stack, so the back button returns to
								// this list.
								d().getSupportFragmentManager().beginTransaction().addToBackStack(null).
										replace(R.id.frameLayout_activity_home_frame, addEditAccountFragment).
										commit();

								sweetAlertDialog.dismiss();
							}
						});
						dialog.c(a(R.string.delete));
						dialog.a(new SweetAlertDialog.OnSweetClickListener()
						{
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog)
							{
								// Same removal and save as the MyCard delete above, keeping the
								// three lists aligned.
								accountNames.remove(selectedIndex);
								accountNumbers.remove(selectedIndex);
								accountEntities.remove(selectedIndex);

								if(preferenceStore.getString("NationalCode") != null)
								{
									preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "AccountNoList", accountNumbers);
									preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "AccountNameList", accountNames);
									preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "AccountEntityList", accountEntities);
								}
								else
								{
									preferenceStore.putStringList("AccountNoList", accountNumbers);
									preferenceStore.putStringList("AccountNameList", accountNames);
									preferenceStore.putStringList("AccountEntityList", accountEntities);
								}

								populateItems(null);
								if(!accountEntities.contains(type))
									emptyImageView.setVisibility(View.VISIBLE);

								accountAdapter = new CardMenuAdapter(getContext(), accountItems);
								listView.setAdapter(accountAdapter);

								sweetAlertDialog.dismiss();
							}
						});
						dialog.show();
					}

					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
		else
			emptyImageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Rebuilds from the in-memory lists with no search filter; it does not reload the
		// preference store. The long-click listener set in showAccounts stays in place.
		if(accountEntities.contains(action))
		{
			emptyImageView.setVisibility(View.GONE);

			populateItems(null);

			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			accountAdapter = new CardMenuAdapter(getContext(), accountItems);
			listView.setAdapter(accountAdapter);
		}
		else
			emptyImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds accountItems and itemIndexes, keeping the entries whose entity equals action. With
	 * a non-null client, an entry must also contain it, case-sensitively, in its number, name or
	 * entity. An empty query keeps every entry of the kind, since every string contains "". Each
	 * row's id is its stored index.
	 */
	private void populateItems(String client)
	{
		accountItems.clear();
		// A new list rather than clear(). The long-click listener reads this field when pressed,
		// so it sees the latest mapping.
		itemIndexes = new ArrayList<>();

		for(int i = 0; i < accountNames.size(); i++)
		{
			if(client != null)
			{
				if(accountEntities.get(i).equals(action) &&
						(accountNumbers.get(i).contains(client) || accountNames.get(i).contains(client) ||
								accountEntities.get(i).contains(client)))
				{
					itemIndexes.add(i);

					MenuItem accountItem = new MenuItem();
					switch (action)
					{
						case "MyCard":
							// Card numbers go through StringUtil's decimal truncation and then get
							// "-" separators, using groups of 4. The logo lookup receives the
							// first six characters of the number.
							accountItem.setTitle(StringUtil.insertSeparator(
									StringUtil.truncateAtDecimal(accountNumbers.get(i)), "-", 4, 1));
							accountItem.setIconRes(dialogHelper.getBankLogo(accountNumbers.get(i).substring(0, 6)));
							break;

						case "DesCard":
							accountItem.setTitle(StringUtil.insertSeparator(
									StringUtil.truncateAtDecimal(accountNumbers.get(i)), "-", 4, 1));
							accountItem.setIconRes(dialogHelper.getBankLogo(accountNumbers.get(i).substring(0, 6)));
							break;

						case "DesDeposit":
							accountItem.setTitle(accountNumbers.get(i));
							accountItem.setIconRes((Integer) null);
							break;

						case "DesSheba":
							accountItem.setTitle(accountNumbers.get(i));
							// Sheba entries get their icon from the whole number, not a
							// six-character prefix.
							accountItem.setIconRes(dialogHelper.getBankLogoForCard(accountNumbers.get(i)));
							break;

						case "DesFacility":
							accountItem.setTitle(accountNumbers.get(i));
							accountItem.setIconRes(R.drawable.ic_shahr_bank);
							break;
					}
					accountItem.setDescription(accountNames.get(i));
					accountItem.setId(i);
					accountItems.add(accountItem);
				}
			}
			else
			{
				// Same row building as above, but every entry of the kind is kept.
				if(accountEntities.get(i).equals(action))
				{
					itemIndexes.add(i);

					MenuItem accountItem = new MenuItem();
					switch (action)
					{
						case "MyCard":
							accountItem.setTitle(StringUtil.insertSeparator(
									StringUtil.truncateAtDecimal(accountNumbers.get(i)), "-", 4, 1));
							accountItem.setIconRes(dialogHelper.getBankLogo(accountNumbers.get(i).substring(0, 6)));
							break;

						case "DesCard":
							accountItem.setTitle(StringUtil.insertSeparator(
									StringUtil.truncateAtDecimal(accountNumbers.get(i)), "-", 4, 1));
							accountItem.setIconRes(dialogHelper.getBankLogo(accountNumbers.get(i).substring(0, 6)));
							break;

						case "DesDeposit":
							accountItem.setTitle(accountNumbers.get(i));
							accountItem.setIconRes((Integer) null);
							break;

						case "DesSheba":
							accountItem.setTitle(accountNumbers.get(i));
							accountItem.setIconRes(dialogHelper.getBankLogoForCard(accountNumbers.get(i)));
							break;

						case "DesFacility":
							accountItem.setTitle(accountNumbers.get(i));
							accountItem.setIconRes(R.drawable.ic_shahr_bank);
							break;
					}
					accountItem.setDescription(accountNames.get(i));
					accountItem.setId(i);
					accountItems.add(accountItem);
				}
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Hides the soft keyboard when a view has focus, so it does not stay open over the next
		// screen.
		View view = d().getCurrentFocus();
		if(view != null)
		{
			InputMethodManager imm = (InputMethodManager)
					d().getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
