/*
 * Takes the old password, the new one and its repeat, and checks them. A valid change goes out as
 * a ChangePasswordRequest through a new CommandSender. The "Internet" preference is read on each
 * submit and decides the path. When it is on, the request is sent directly. When it is off, or on
 * a phone without a network where the user agrees to switch, sendPasswordChange sends it once the
 * SEND_SMS runtime permission is granted. A permission prompt resumes through
 * onRequestPermissionsResult, which calls sendPasswordChange again.
 */
package com.lorredex.citybanktablet.fragment.publicservice;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.ChangePasswordRequest;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

public class ChangePasswordFragment extends l {

    //initialize needed variables

    private CommandSender serverConnection;
    /**
     * Read only when the submit button is clicked, so the text at that moment is what gets sent.
     */
    private EditText oldPassEdit,newPassEdit,repeatPassEdit;
    private TransferDialogHelper uiHelper;
    private PreferenceStore prefs;
    /**
     * Refreshed from the "Internet" preference on every click, so a switch made in the dialog
     * applies to later clicks too.
     */
    private boolean internetEnabled;

    //check sms permission, then build and send the change password request

    private void sendPasswordChange(){

        // On API 23 and above, permission is checked at runtime; when it is missing the method
        // only asks for it and returns without sending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && d().checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED){

            // Request code 102 is the one onRequestPermissionsResult checks before calling this
            // method again.
            requestPermissions(new String[]{Manifest.permission.SEND_SMS},102);

        }else {

            // The request is built from the field text at call time, so after a permission prompt
            // it uses whatever the fields hold then.
            String request = new ChangePasswordRequest(oldPassEdit.getText().toString(),newPassEdit.getText().toString()).buildRequest(getContext());

            //start transfer modules to connect to servers

            serverConnection = new CommandSender(getContext());
            // A fresh CommandSender is created for each send and kept in the field.
            serverConnection.sendCommand(request);
        }
    }

    //this is entry point of each fragment

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_change_password,container,false);

        //update actionbar title

        if (d() instanceof HomeActivity){

            ((HomeActivity)d()).updateActionBar("ChangePasswordFragment",a(R.string.change_pass));
        }

        //initialize needed variables

        uiHelper = new TransferDialogHelper(getContext());
        // Holds the "Internet" flag read and written by the click handler.
        prefs = new PreferenceStore(getContext());

        //find views in layout

        oldPassEdit = (EditText) view.findViewById(R.id.editText_changePass_oldPass);
        newPassEdit = (EditText) view.findViewById(R.id.editText_changePass_newPass);
        repeatPassEdit = (EditText) view.findViewById(R.id.editText_changePass_repeat_newPass);

        // All three password fields get the same font from the helper.
        oldPassEdit.setTypeface(uiHelper.getAppFont());
        newPassEdit.setTypeface(uiHelper.getAppFont());
        repeatPassEdit.setTypeface(uiHelper.getAppFont());

        Button submitButton = (Button) view.findViewById(R.id.button_change_password_submit);

        //set listener on the button in order to hadle changes and check new password and old password

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                internetEnabled = prefs.getBoolean("Internet");

                //check length, emptiness, match new and old password

                if (oldPassEdit.getText().toString().length() >= 8 && !oldPassEdit.getText().toString().equals("") &&
                        newPassEdit.getText().toString().length() >= 8 && !newPassEdit.getText().toString().equals("") &&
                        repeatPassEdit.getText().toString().length() >= 8 && !repeatPassEdit.getText().toString().equals("")){

                    // Reached only when all three fields have at least 8 characters; for example
                    // old "abcdefgh" and new "abcdefgh" is rejected here.
                    if (oldPassEdit.getText().toString().equals(newPassEdit.getText().toString())) {

                        new SweetAlertDialog(getContext(), 1)
                                .a(a(R.string.error))
                                .b(a(R.string.msg_repeat_new_pasword))
                                .d(a(R.string.close)).show();
                    }else if (!(newPassEdit.getText().toString().equals(repeatPassEdit.getText().toString()))){

                        // For example new "12345678" with repeat "12345679" gives the mismatch
                        // error.
                        new SweetAlertDialog(getContext(), 1)
                                .a(a(R.string.error))
                                .b(a(R.string.msg_confirm_password_not_match))
                                .d(a(R.string.close)).show();

                    }else if (internetEnabled){

                        //without a network connection on a phone, offer switching to sms

                        if (!(uiHelper.isNetworkAvailable()) && !(getResources().getBoolean(R.bool.tablet))){

                            // Only phones get the offer to switch to SMS; on a tablet the outer
                            // else sends over the network directly.
                            if (!(getResources().getBoolean(R.bool.tablet))) {

                                //ask the user whether to switch to sms

                                SweetAlertDialog dialog = new SweetAlertDialog(getContext(),3);
                                // The dialog title is set empty; only the message text explains
                                // the choice.
                                dialog.a("");
                                dialog.b(a(R.string.internet_off_use_sms));
                                dialog.d(a(R.string.yes));
                                dialog.b(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                                        // Saves the choice, so the preference stays off and later
                                        // submits go down the SMS branch.
                                        prefs.putBoolean2("Internet",false);
                                        Toast.makeText(getContext(),ChangePasswordFragment.this.a(R.string.msg_switch_to_sms),Toast.LENGTH_LONG).show();
                                        // This can lead to a permission prompt first, and the
                                        // request goes out only after the grant.
                                        sendPasswordChange();

                                        sweetAlertDialog.dismiss();
                                    }
                                });
                                // Choosing no only closes the dialog, and nothing is sent.
                                dialog.c(a(R.string.no));
                                dialog.a(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                                        sweetAlertDialog.dismiss();
                                    }
                                });
                                dialog.show();

                            }

                        }else {

                            //generate request and send into transfer module to connect to server

                            String request = new ChangePasswordRequest(oldPassEdit.getText().toString(), newPassEdit.getText().toString()).buildRequest(getContext());

                            //start transfer modules to connect to servers

                            serverConnection = new CommandSender(getContext());
                            // Reached when a network is available or the device is a tablet; this
                            // path skips the SMS permission check.
                            serverConnection.sendCommand(request);
                        }

                    }else {

                        //send sms

                        if (!(getResources().getBoolean(R.bool.tablet))) {

                            // On a tablet with "Internet" off, this branch does nothing and shows
                            // no message.
                            sendPasswordChange();
                        }
                    }

                }else {

                    //if new password and old password had not been entered completely , show error

                    new SweetAlertDialog(getContext(), 1)
                            .a(a(R.string.error))
                            .b(a(R.string.fill_values))
                            .d(a(R.string.close)).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 102){

            // An empty grantResults array, as when the prompt is cancelled, counts as a denial.
            if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){

                sendPasswordChange();

            }else {

                // On denial no request is sent; the helper shows the error.
                uiHelper.showPermissionError();
            }

        }
    }
}
