/*
 * Shows one bank branch's details from the fragment arguments that the branch list puts in when an
 * item is clicked. The before_login flag picks which host activity type gets the title update.
 * Each text field that holds the literal string "null" is shown blank instead.
 */
package com.lorredex.citybanktablet.fragment.publicservice;

import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;

public class BranchDetailFragment extends l {

    //define needed variables

    private String branchCode, branchName, branchAddress, branchTel, branchFax, branchCity, branchZipCode;
    private boolean beforeLogin;

    //entry point of each fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //get branch detail arguments

        View view = inflater.inflate(R.layout.fragment_branch_detail,container,false);

        // Without arguments every field keeps its default, so the string fields stay null and
        // beforeLogin stays false.
        if (getArguments() != null && !getArguments().isEmpty()){

            // These keys match the ones the list fragment's click handler uses; "add" is the
            // address key.
            branchCode = getArguments().getString("code");
            branchName = getArguments().getString("name");
            branchAddress = getArguments().getString("add");
            branchTel = getArguments().getString("tel");
            branchFax = getArguments().getString("fax");
            branchCity = getArguments().getString("city");
            branchZipCode = getArguments().getString("zipcode");
            // Bundle.getBoolean returns false when the key is missing, so such a bundle is treated
            // as the after-login case.
            beforeLogin = getArguments().getBoolean("before_login");
        }

        //update action bar title

        if (beforeLogin){

            //check the activity to get an instance from it

            if (d() instanceof BeforeLoginActivity){

                ((BeforeLoginActivity) d()).updateForFragment("BranchDetailFragment",a(R.string.branch_detail));
            }

        }else {

            //check the activity to get an instance from it

            if (d() instanceof HomeActivity){

                ((HomeActivity) d()).updateActionBar("BranchDetailFragment",a(R.string.branch_detail));
            }
        }

        //find branch detail views in layout

        TextView branchTitle = (TextView) view.findViewById(R.id.branch_detail_title);
        // Title, city, zip code, branch code and address views are looked up here; tel and fax are
        // looked up further down.
        TextView branchCity_ = (TextView) view.findViewById(R.id.branch_detail_city);
        TextView branchZipCode_ = (TextView) view.findViewById(R.id.branch_detail_zipcode);
        TextView branchCode_ = (TextView) view.findViewById(R.id.branch_detail_code);
        TextView branchAddress_ = (TextView) view.findViewById(R.id.branch_detail_address);
        //set values into the detail views

        if (branchName.equals("null")){

            // The stored branch data can hold the word "null" as text, so a stored "null" name
            // gives an empty title rather than the word itself.
            branchTitle.setText("");

        }else {

            branchTitle.setText(branchName);
        }

        // Each string field is compared with equals, so every one of the seven arguments has to be
        // present when this view is built.
        if (branchCity.equals("null")){

            branchCity_.setText("");

        }else {

            branchCity_.setText(branchCity);
        }

        if (branchZipCode.equals("null")){

            branchZipCode_.setText("");

        }else {

            branchZipCode_.setText(branchZipCode);
        }

        // For example, a stored code "null" leaves the code view empty, while "1024" is shown as
        // is.
        if (branchCode.equals("null")){

            branchCode_.setText("");

        }else {

            branchCode_.setText(branchCode);
        }

        if (branchAddress.equals("null")){

            branchAddress_.setText("");

        }else {

            branchAddress_.setText(branchAddress);
        }

        // Only tel and fax use the _text view ids.
        TextView branchTel_ = (TextView) view.findViewById(R.id.branch_detail_tell_text);
        TextView branchFax_ = (TextView) view.findViewById(R.id.branch_detail_fax_text);

        if (branchTel.equals("null")){

            branchTel_.setText("");

        }else {

            branchTel_.setText(branchTel);
        }

        if (branchFax.equals("null")){

            branchFax_.setText("");

        }else {

            branchFax_.setText(branchFax);
        }

        // The view is returned after every field is filled, with no later refresh.
        return view;
    }
}
