/*
 * Drives two screens from one layout, chosen by the action argument. For CARD_PIN it collects a
 * new numeric PIN twice and passes it on to CardPinFragment. For CHANGE_USERNAME it collects the
 * old and new usernames and sends a ChangeUsernameRequest through CommandSender. onCreateView
 * reads the arguments and configures the fields, and the confirm listener validates the input and
 * dispatches on the same action. The "Internet" preference decides between sending directly and
 * going through submitPinChange, which may first request SEND_SMS; onRequestPermissionsResult
 * resumes that send under request code 102 or shows an error.
 */
package com.lorredex.citybanktablet.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.a.l;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.fragment.card.CardPinFragment;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.ChangeUsernameRequest;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

public class ChangePinFragment extends l {


    /**
     * For CHANGE_USERNAME the first field holds the old username and the second the new one,
     * matching their hints, and the request receives them in that order.
     */
    private EditText newPinField, confirmPinField;
    /**
     * Card number shown in the header for CARD_PIN and forwarded to CardPinFragment.
     */
    private String myAccount = "";
    /**
     * Set only when arguments are present and non-empty; both switch statements branch on it.
     */
    private CommandCode action;
    private String topTitle = "";
    /**
     * Re-read from the "Internet" preference on every click, so a switch to SMS made in the dialog
     * takes effect on the next press.
     */
    private boolean useInternet;
    private PreferenceStore preferenceStore;
    private TransferDialogHelper connectivityHelper;
    /**
     * A fresh sender is created for each send.
     */
    private CommandSender commandSender;

    // Sends the change request by SMS, asking for the SEND_SMS permission first when needed
    private void submitPinChange() {
        // The runtime check happens only on API 23 and up; below that the request is built and
        // sent at once.
        if (Build.VERSION.SDK_INT >= 23 && d().checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult under code 102, which calls this
            // method again when the permission is granted.
            requestPermissions(new String[]{Manifest.permission.SEND_SMS},
                    102);
        } else {
            commandSender = new CommandSender(getContext());
            ChangeUsernameRequest request = new ChangeUsernameRequest(newPinField.getText().toString(), confirmPinField.getText().toString());
            String str = request.buildRequest(getContext());
            commandSender.sendCommand(str);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_pin2_user, container, false);

        // Both helpers must exist before the click listener runs; connectivityHelper also shows
        // the permission-denied error.
        preferenceStore = new PreferenceStore(getContext());
        connectivityHelper = new TransferDialogHelper(getContext());
        if (getArguments() != null && !getArguments().isEmpty()) {
            topTitle = getArguments().getString("top_title");
            myAccount = getArguments().getString("my_account");
            // Enum valueOf throws if the action string is null or is not a CommandCode name.
            action = CommandCode.valueOf(getArguments().getString("action"));
        }

        if (d() instanceof HomeActivity) {
            ((HomeActivity) d()).updateActionBar("ChangePin2UserFragment", topTitle);
        }

        TextView topTextView = (TextView) view.findViewById(R.id.textView_change_pin_user_top);

        newPinField = (EditText) view.findViewById(R.id.editText_change_pin_user_new_pin);
        confirmPinField = (EditText) view.findViewById(R.id.editText_change_pin_user_confirm_new_pin);
        Button button = (Button) view.findViewById(R.id.button_fragment_change_pin_user_confirm);
        ImageView newPinImage = (ImageView) view.findViewById(R.id.imageView_change_pin_user_new_pin);
        ImageView confirmPinImage = (ImageView) view.findViewById(R.id.imageView_change_pin_user_confirm_new_pin);

        switch (action) {
            case CARD_PIN:
                // Shows the card number with '-' separators inserted by
                // StringUtil.insertSeparator.
                topTextView.setText(StringUtil.insertSeparator(myAccount, "-", 4, 1));
                newPinImage.setImageResource(R.drawable.ic_ramze_dovom);
                confirmPinImage.setImageResource(R.drawable.ic_repeat_pin2);

                newPinField.setHint(R.string.new_pin);
                confirmPinField.setHint(R.string.confirm_new_pin);

                // The phone input type brings up a numeric keypad, the password transformation
                // masks the digits, and the key listener limits typed characters to 0-9.
                newPinField.setInputType(InputType.TYPE_CLASS_PHONE);
                newPinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                newPinField.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                confirmPinField.setInputType(InputType.TYPE_CLASS_PHONE);
                confirmPinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmPinField.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

                InputFilter[] filtersPIN2 = new InputFilter[1];

                // One 12-character LengthFilter is shared by both PIN fields because it holds only
                // the maximum length.
                filtersPIN2[0] = new InputFilter.LengthFilter(12);
                newPinField.setFilters(filtersPIN2);
                confirmPinField.setFilters(filtersPIN2);
                break;
            case CHANGE_USERNAME:

                // Rejects input containing anything other than digits, lowercase letters, '.', '-' and '_'
                InputFilter filter = new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Returning null keeps the inserted text, and returning "" drops the whole
                        // inserted range, so a paste with one disallowed character is rejected
                        // entirely; deletions, where end equals start, always pass.
                        if (end > start) {

                            char[] acceptedChars = {'0', '1', '2', '3', '4', '5', '6',
                                    '7', '8', '9', 'a', 'b', 'c', 'd',
                                    'e', 'f', 'g', 'h', 'i', 'j', 'k',
                                    'l', 'm', 'n', 'o', 'p', 'q', 'r',
                                    's', 't', 'u', 'v', 'w', 'x', 'y',
                                    'z', '.', '-', '_'};

                            // Example: typing "Ab" checks 'A' first, finds no uppercase letters in
                            // the accepted set and discards both characters.
                            for (int index = start; index < end; index++) {
                                if (!new String(acceptedChars).contains(String.valueOf(source.charAt(index)))) {
                                    return "";
                                }
                            }
                        }
                        return null;
                    }
                };

                topTextView.setText("");
                newPinImage.setImageResource(R.drawable.ic_user_name);
                confirmPinImage.setImageResource(R.drawable.ic_user_name);

                newPinField.setHint(R.string.old_userName);
                confirmPinField.setHint(R.string.new_userName);

                newPinField.setInputType(InputType.TYPE_CLASS_TEXT);
                confirmPinField.setInputType(InputType.TYPE_CLASS_TEXT);

                InputFilter[] filtersCHANGE_USERNAME = new InputFilter[]{filter};
                // The character filter runs before the 32-character length cap on both username
                // fields.
                newPinField.setFilters(new InputFilter[]{filtersCHANGE_USERNAME[0], new InputFilter.LengthFilter(32)});
                confirmPinField.setFilters(new InputFilter[]{filtersCHANGE_USERNAME[0], new InputFilter.LengthFilter(32)});
                break;
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useInternet = preferenceStore.getBoolean("Internet");
                switch (action) {
                    case CARD_PIN:
                        // Both entries need at least five characters, so with the 12 cap a PIN has
                        // 5 to 12 digits; "1234" typed twice gets the fill-values error, not the
                        // mismatch error.
                        if (newPinField.getText().length() >= 5 && confirmPinField.getText().length() >= 5) {
                            if (newPinField.getText().toString().equals(confirmPinField.getText().toString())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("my_account", myAccount);
                                bundle.putString("action", action.name());
                                // The title is replaced with the change-PIN2 string for the next
                                // screen.
                                topTitle = a(R.string.card_change_pin2);
                                bundle.putString("top_title", topTitle);
                                bundle.putString("new_pin", newPinField.getText().toString());
                                CardPinFragment cardPinFragment = new CardPinFragment();
                                cardPinFragment.setArguments(bundle);

                                // add rather than replace keeps this fragment under
                                // CardPinFragment in the home frame, and the back stack entry lets
                                // Back return here.
                                d().getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.frameLayout_activity_home_frame, cardPinFragment, "CardPinFragment").commit();
                            } else {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), 1);
                                sweetAlertDialog.setTitleText(a(R.string.error)).setContentText(a(R.string.msg_confirm_pin_not_match)).setConfirmText(a(R.string.close)).show();
                            }
                        } else {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), 1);
                            sweetAlertDialog.setTitleText(a(R.string.error)).setContentText(a(R.string.fill_values)).setConfirmText(a(R.string.close)).show();
                        }
                        break;
                    case CHANGE_USERNAME:
                        // The username case only checks that neither field is empty; it applies no
                        // minimum length and no equality test.
                        if (!newPinField.getText().toString().equals("") && !confirmPinField.getText().toString().equals("")) {

                            // With Internet off, sending happens through submitPinChange only when
                            // the tablet resource is false; on a tablet the press does nothing.
                            if (!useInternet) {
                                if (!getResources().getBoolean(R.bool.tablet)) {
                                    submitPinChange();
                                }
                            } else {
                                // With Internet on, a missing network on a non-tablet device
                                // offers a switch to SMS; if a network is available, or on a
                                // tablet, the request is sent directly in the else branch.
                                if (!connectivityHelper.isNetworkAvailable() && !getResources().getBoolean(R.bool.tablet)) {
                                    if (!getResources().getBoolean(R.bool.tablet)) {
                                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), 3);
                                        sweetAlertDialog.setTitleText("");
                                        sweetAlertDialog.setContentText(a(R.string.internet_off_use_sms));
                                        sweetAlertDialog.setConfirmText(a(R.string.yes));
                                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                // Accepting stores Internet as false so later clicks
                                                // take the SMS path directly, then sends this
                                                // request at once.
                                                preferenceStore.putBoolean2("Internet", false);
                                                Toast.makeText(getContext(), a(R.string.msg_switch_to_sms), Toast.LENGTH_LONG).show();
                                                submitPinChange();
                                                sweetAlertDialog.dismiss();
                                            }
                                        });
                                        sweetAlertDialog.setCancelText(a(R.string.no));
                                        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                            }
                                        });
                                        sweetAlertDialog.show();
                                    }
                                } else {
                                    // This path sends without the SEND_SMS check that
                                    // submitPinChange performs.
                                    commandSender = new CommandSender(getContext());
                                    ChangeUsernameRequest request = new ChangeUsernameRequest(newPinField.getText().toString(), confirmPinField.getText().toString());
                                    String str = request.buildRequest(getContext());
                                    commandSender.sendCommand(str);
                                }
                            }
                        } else {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), 1);
                            sweetAlertDialog.setTitleText(a(R.string.error)).setContentText(a(R.string.fill_values)).setConfirmText(a(R.string.close)).show();
                        }
                        break;
                }
            }
        });
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 102, from submitPinChange, is handled; other request codes are ignored.
        switch (requestCode) {
            case 102:
                // An empty grantResults array, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    submitPinChange();
                else
                    connectivityHelper.showPermissionError();
                break;
        }
    }

}
