package com.lorredex.citybanktablet.fragment.publicservice;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.helper.BranchAdapter;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;

import java.util.ArrayList;

/**
 * Lists branches from seven parallel string lists kept in PreferenceStore, filtered by the search
 * box; tapping a row opens BranchDetailFragment.
 */
public class BranchListFragment extends l {

    //define needed variables

    private ListView branchListView;
    private EditText searchEdit;
    /**
     * Parallel lists: index i of each one describes the same branch. The click listener reads all
     * seven at the clicked position, so they must stay the same length and order.
     */
    private ArrayList<String> branchCodes , branchNames , branchAddresses , branchTels , branchFaxes , branchCities , branchZipCodes ;
    private TextView noListText;
    private CharSequence noBranchText;
    private TransferDialogHelper uiHelper;
    private PreferenceStore prefs;
    private boolean beforeLogin;

    //initialize variables

    public BranchListFragment(){

        // Start empty so the lists are never null before filterBranches first replaces them.
        branchCodes = new ArrayList<>();
        branchNames = new ArrayList<>();
        branchAddresses = new ArrayList<>();
        branchTels = new ArrayList<>();
        branchFaxes = new ArrayList<>();
        branchCities = new ArrayList<>();
        branchZipCodes = new ArrayList<>();
        beforeLogin = false;
    }

    //hide the soft keyboard

    private static void hideKeyboard(Context context){

        //get needed services

        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The context passed in must be an Activity, or this cast throws ClassCastException.
        View currentView = ((Activity) context).getCurrentFocus();

        //if a view has focus...

        if (currentView != null) {

            //hide keyboard by hiding input method

            inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
        }
    }

    //this method is used to filter branches for searching

    private void filterBranches(String query){

        //get stored data from preference

        ArrayList<String> codes = prefs.getStringList("BranchCode");
        // Each list is read at every index of codes, so each must be at least as long as codes, or
        // get(i) throws IndexOutOfBoundsException.
        ArrayList<String> names = prefs.getStringList("BranchName");
        ArrayList<String> addresses = prefs.getStringList("BranchAddress");
        ArrayList<String> tels = prefs.getStringList("BranchTel");
        ArrayList<String> faxes = prefs.getStringList("BranchFax");
        ArrayList<String> cities = prefs.getStringList("BranchCity");
        ArrayList<String> zipCodes = prefs.getStringList("BranchZipCode");

        // New lists on each call, so results of an earlier search never pile up.
        branchCodes = new ArrayList<>();
        branchNames = new ArrayList<>();
        branchAddresses = new ArrayList<>();
        branchTels = new ArrayList<>();
        branchFaxes = new ArrayList<>();
        branchCities = new ArrayList<>();
        branchZipCodes = new ArrayList<>();

        //if there is a query to search for...

        if (query != null){

            //find match words or numbers

            for (int i=0 ; i<codes.size() ; i++) {

                //if it match, add current item's values to filtered list

                if (codes.get(i).contains(query) || names.get(i).contains(query)) {

                    // A match is a case-sensitive substring of code or name; an empty query
                    // matches every branch, since contains("") is true.
                    branchCodes.add(codes.get(i));
                    branchNames.add(names.get(i));
                    branchAddresses.add(addresses.get(i));
                    branchTels.add(tels.get(i));
                    branchFaxes.add(faxes.get(i));
                    branchCities.add(cities.get(i));
                    branchZipCodes.add(zipCodes.get(i));
                }
            }

        }else {

            //fill all values to the list

            branchCodes = codes;
            // With no query the stored lists are assigned directly, not copied element by element.
            branchNames = names;
            branchAddresses = addresses;
            branchTels = tels;
            branchFaxes = faxes;
            branchCities = cities;
            branchZipCodes = zipCodes;
        }

        //if list is not empty show it, otherwise show no result view

        if (branchCodes.size() < 1 && (query == null || query.equals(""))) {

            //show no list view

            noListText.setVisibility(View.VISIBLE);
            noListText.setText(noBranchText);

        }else if (branchCodes.size() < 1) {

            //set no result for search message

            noListText.setVisibility(View.VISIBLE);
            // This message is set only when a non-empty search found nothing; with no query, the
            // empty-list text is the one the layout gives.
            noListText.setText(a(R.string.no_result_for_search));

        }else {

            //show result list

            noListText.setVisibility(View.GONE);
        }

        //create an adapter to fill the list view

        BranchAdapter adapter = new BranchAdapter(getContext(),branchCodes,branchNames,branchCities);
        // A new adapter on each call, built from the lists just filtered, so adapter positions
        // line up with the seven lists.
        branchListView.setAdapter(adapter);

    }

    //this is entry point of each fragment

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //inflate views from layout

        View view = inflater.inflate(R.layout.fragment_branch_list,container,false);

        //initialize needed variables'

        uiHelper = new TransferDialogHelper(getContext());
        prefs = new PreferenceStore(getContext());

        // With no arguments beforeLogin stays false, so the HomeActivity path is used.
        if (getArguments() != null && !getArguments().isEmpty()){

            beforeLogin = getArguments().getBoolean("before_login");
        }

        if (beforeLogin){

            //check the activity to get an instance from it

            if (d() instanceof BeforeLoginActivity){

                ((BeforeLoginActivity) d()).updateForFragment("BranchListFragment",a(R.string.branch_list));
            }

        }else {

            //check the activity to get an instance from it

            if (d() instanceof HomeActivity){

                ((HomeActivity) d()).updateActionBar("BranchListFragment",a(R.string.branch_list));
            }
        }

        //find views in layout

        noListText = (TextView) view.findViewById(R.id.textView_branch_list_no_list);;
        noBranchText = noListText.getText();
        branchListView = (ListView) view.findViewById(R.id.listViewBranches);
        branchListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        //set listener on each item viewn by user

        branchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //initialize variables to start detail fragment

                BranchDetailFragment branchDetailFragment = new BranchDetailFragment();
                Bundle arguments = new Bundle();

                //put needed values into the arguments variable

                arguments.putString("name",branchNames.get(position));
                arguments.putString("add",branchAddresses.get(position));
                // position indexes the lists of the latest filter, the same ones the adapter was
                // built from, so a filtered row opens the right branch.
                arguments.putString("code",branchCodes.get(position));
                arguments.putString("fax",branchFaxes.get(position));
                arguments.putString("tel",branchTels.get(position));
                arguments.putString("city",branchCities.get(position));
                arguments.putString("zipcode",branchZipCodes.get(position));
                // Passed on so the detail fragment updates the title of the same activity this
                // list uses.
                arguments.putBoolean("before_login",beforeLogin);

                //put arguments to detail fragment

                branchDetailFragment.setArguments(arguments);

                //show detail fragment in the activity's frame

                if (beforeLogin){

                    // The frame id must belong to the activity that beforeLogin selects: the
                    // before-login frame here, the home frame below.
                    d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_before_login_frame, branchDetailFragment).commit();

                }else {

                    d().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, branchDetailFragment).commit();
                }
            }
        });

        //handle changes in search box

        searchEdit = (EditText) view.findViewById(R.id.editText_branch_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit filters again from the full stored lists, using the whole text after
            // persianToEnglishDigits, not only the changed part; clearing the box gives "" and so
            // lists every branch.
            @Override
            public void afterTextChanged(Editable s) {

                //convert input to english numbers

                String str = uiHelper.persianToEnglishDigits(searchEdit.getText().toString());
                //start filtering by given query

                filterBranches(str);
            }
        });

        //start filtering by given query

        filterBranches(null);

        return view;

    }

    /**
     * Shows the full unfiltered list again, even if the search box still holds text.
     */
    @Override
    public void onResume() {
        super.onResume();

        //start filtering by given query

        filterBranches(null);

    }

    /**
     * hideKeyboard casts its argument to Activity.
     */
    @Override
    public void onPause() {
        super.onPause();

        //hide shown keyboard

        hideKeyboard(getContext());
    }
}
