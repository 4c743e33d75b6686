/*
 * Sends one command over HTTP GET in the background and routes the reply on the UI thread. Before
 * the request, onPreExecute looks up the tracking id in the stored tracking-id list and reads the
 * command name at the same index of the parallel command-code list. It also shows a waiting dialog
 * unless the command is SYNC_DATA or SAVE_CLIENT_INFO. After the request, showResult re-enables
 * the confirm buttons of the visible fragment and closes the waiting dialog. It then either hands
 * a non-empty body to CommandDispatcher or shows an error dialog whose wording depends on the
 * command.
 */
package com.lorredex.citybanktablet.connections;

import android.content.Context;
import android.os.AsyncTask;

import com.lorredex.citybanktablet.AppApplication;
import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.CommandDispatcher;
import com.lorredex.citybanktablet.fragment.ConfirmFragment;
import com.lorredex.citybanktablet.fragment.card.CardPinFragment;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

class HttpCommandTask extends AsyncTask {
    private final Context context;
    private final PreferenceStore preferences;
    private SweetAlertDialog dialog;
    /**
     * url holds the tracking id given to the constructor, not the request address; command is
     * filled in by onPreExecute and read later by showResult.
     */
    private String url = "", command = "";

    /**
     * uri is the tracking id used for the command lookup; the request address itself arrives
     * through the execute arguments.
     */
    HttpCommandTask(Context context, String uri) {
        this.context = context;
        url = uri;
        preferences = new PreferenceStore(context);
    }

    @Override
    protected String doInBackground(Object[] params) {
        String string = "";
        URL url;
        HttpURLConnection urlConnection = null;
        StringBuilder response = new StringBuilder("");
        try {
            // The first execute argument is the full request URL.
            url = new URL(((String[]) params)[0]);
            urlConnection = (HttpURLConnection) url.openConnection();

            // The read timeout is 5 * 10000 = 50000 ms and the connect timeout is 10 * 10000 =
            // 100000 ms.
            urlConnection.setReadTimeout(5 * 10000);
            urlConnection.setConnectTimeout(10 * 10000);
            urlConnection.setRequestProperty("User-Agent", "");
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);

            urlConnection.connect();

            // For HTTP error statuses getInputStream throws, so those replies also end as the
            // empty string.
            InputStream inputStream = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // Lines are joined without separators, so a multi-line body reaches the dispatcher as
            // one string.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            string = response.toString();
        } catch (IOException e) {
            // Any IOException, including a timeout, leaves the result as the empty string, which
            // showResult treats as no response.
            e.printStackTrace();
        } finally {
            // The connection is released on both success and failure.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return string;
    }

    @Override
    protected void onPostExecute(Object o) {
        String string = (String) o;
        showResult(string);
    }

    protected void showResult(String string) {
        super.onPostExecute(string);
        // Buttons are re-enabled on every outcome, before any dispatch or error dialog.
        refreshFragments(context);

        // dialog stays null for SYNC_DATA and SAVE_CLIENT_INFO, which never open a waiting dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }


        // Any non-empty body goes to the dispatcher, whatever the command.
        if (string != null && !"".equals(string)) {
            CommandDispatcher dispatcher = new CommandDispatcher(context);
            dispatcher.dispatch(string);
        } else if (
                string != null && string.equals("") &&
                        !command.equals(CommandCode.SYNC_DATA.name()) &&
                        !command.equals(CommandCode.SAVE_CLIENT_INFO.name())
                ) {

            // This branch handles an empty body for a command other than SYNC_DATA or
            // SAVE_CLIENT_INFO. The listed payment, top-up and transfer commands get the
            // no-response message variant that mentions the balance; all others get the plain
            // no-response message.
            if (command.equals(CommandCode.CARD_PAY_BILL.name()) ||
                    command.equals(CommandCode.PUBLIC_PAY_BILL.name()) ||
                    command.equals(CommandCode.CARD_PAY_BATCH_BILL.name()) ||
                    command.equals(CommandCode.CARD_TOPUP.name()) ||
                    command.equals(CommandCode.DIRECT_CARD_TOPUP.name()) ||
                    command.equals(CommandCode.DIRECT_PUBLIC_TOPUP.name()) ||
                    command.equals(CommandCode.PUBLIC_TOPUP.name()) ||
                    command.equals(CommandCode.DEPOSIT_TRANSFER.name()) ||
                    command.equals(CommandCode.DEPOSIT_BATCH_TRANSFER.name()) ||
                    command.equals(CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY.name()) ||
                    command.equals(CommandCode.CARD_TRANSFER.name()) ||
                    command.equals(CommandCode.DEPOSIT_PAYA.name()) ||
                    command.equals(CommandCode.DEPOSIT_BATCH_PAYA.name()) ||
                    command.equals(CommandCode.DEPOSIT_PAYA_CONTINUOUSLY.name()) ||
                    command.equals(CommandCode.FACILITIES_PAY.name()) ||
                    command.equals(CommandCode.CHARITY_TRANSFER.name())


                    ) {
                new SweetAlertDialog(context, 1)
                        .a(context.getString(R.string.error))
                        .b(context.getString(R.string.msg_no_response_check_balance))
                        .d(context.getString(R.string.close))
                        .show();
            } else {
                new SweetAlertDialog(context, 1)
                        .a(context.getString(R.string.error))
                        .b(context.getString(R.string.msg_no_response))
                        .d(context.getString(R.string.close))
                        .show();
            }
        } else {

            // This branch is reached when the body is null, or when it is empty for SYNC_DATA or
            // SAVE_CLIENT_INFO. This check keeps those two commands silent, so the failure dialog
            // appears only for a null body.
            if (
                    !command.equals(CommandCode.SYNC_DATA.name()) &&
                            !command.equals(CommandCode.SAVE_CLIENT_INFO.name())
                    ) {

                // The same command list as above chooses the balance variant of the failure
                // message.
                if (command.equals(CommandCode.CARD_PAY_BILL.name()) ||
                        command.equals(CommandCode.PUBLIC_PAY_BILL.name()) ||
                        command.equals(CommandCode.CARD_PAY_BATCH_BILL.name()) ||
                        command.equals(CommandCode.CARD_TOPUP.name()) ||
                        command.equals(CommandCode.DIRECT_CARD_TOPUP.name()) ||
                        command.equals(CommandCode.DIRECT_PUBLIC_TOPUP.name()) ||
                        command.equals(CommandCode.PUBLIC_TOPUP.name()) ||
                        command.equals(CommandCode.DEPOSIT_TRANSFER.name()) ||
                        command.equals(CommandCode.DEPOSIT_BATCH_TRANSFER.name()) ||
                        command.equals(CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY.name()) ||
                        command.equals(CommandCode.CARD_TRANSFER.name()) ||
                        command.equals(CommandCode.DEPOSIT_PAYA.name()) ||
                        command.equals(CommandCode.DEPOSIT_BATCH_PAYA.name()) ||
                        command.equals(CommandCode.DEPOSIT_PAYA_CONTINUOUSLY.name()) ||
                        command.equals(CommandCode.FACILITIES_PAY.name()) ||
                        command.equals(CommandCode.CHARITY_TRANSFER.name())

                        ) {
                    new SweetAlertDialog(context, 1)
                            .a(context.getString(R.string.error))
                            .b(context.getString(R.string.msg_response_fail_check_balance))
                            .d(context.getString(R.string.close))
                            .show();
                } else {
                    new SweetAlertDialog(context, 1)
                            .a(context.getString(R.string.error))
                            .b(context.getString(R.string.msg_response_fail))
                            .d(context.getString(R.string.close))
                            .show();
                }

            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Tracking ids and command codes are parallel lists, read from the NationalCode-prefixed
        // keys when present and otherwise from the unprefixed keys.
        ArrayList<String> TrackingIdList = new ArrayList<>();
        if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null) {
            TrackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        } else if (preferences.getStringList("TrackingIdList") != null) {
            TrackingIdList = preferences.getStringList("TrackingIdList");
        }

        ArrayList<String> commandCodeList = new ArrayList<>();
        if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "CommandCodeList") != null) {
            commandCodeList = preferences.getStringList(preferences.getString("NationalCode") + "CommandCodeList");
        } else if (preferences.getStringList("CommandCodeList") != null) {
            commandCodeList = preferences.getStringList("CommandCodeList");
        }

        // The tracking id must be in the stored list, because its index picks the command from the
        // same position. Example: ids ["0041","0042"], codes ["SYNC_DATA","CARD_TOPUP"] and url
        // "0042" give index 1 and the command CARD_TOPUP.
        command = commandCodeList.get(TrackingIdList.indexOf(url));

        // The background commands SYNC_DATA and SAVE_CLIENT_INFO run without a waiting dialog.
        if (!command.equals(CommandCode.SYNC_DATA.name())
                && !command.equals(CommandCode.SAVE_CLIENT_INFO.name())
                ) {
            // A type 5 dialog with the waiting string is kept in dialog so showResult can dismiss
            // it.
            dialog = new SweetAlertDialog(context, 5);
            dialog.a("");
            dialog.b(context.getString(R.string.msg_waiting));
            dialog.d(context.getString(R.string.close));

            // Because it is not cancelable, the dialog stays until showResult dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    //refresh some view which need after response
    private void refreshFragments(Context context) {

        // This works on the activity the application reports as current, not on the fragments of
        // the passed context.
        android.support.v7.app.AppCompatActivity activity = ((AppApplication) context.getApplicationContext()).getCurrentActivity();
        if (activity instanceof HomeActivity) {

            // Only ConfirmFragment and CardPinFragment are touched; other tags fall through with
            // no effect.
            switch (((HomeActivity) activity).getCurrentFragmentTag()) {
                case "ConfirmFragment": {
                    ConfirmFragment confirmFragment = (ConfirmFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmFragment");

                    // isAdded skips a fragment that is found by tag but is no longer attached.
                    if (confirmFragment != null && confirmFragment.isAdded()) {
                        confirmFragment.enableYesButton();
                    }
                    break;
                }
                case "CardPinFragment": {
                    CardPinFragment cardPinFragment = (CardPinFragment) activity.getSupportFragmentManager().findFragmentByTag("CardPinFragment");

                    if (cardPinFragment != null && cardPinFragment.isAdded()) {
                        cardPinFragment.enableConfirmButton();
                    }

                    break;
                }
                default:
                    break;
            }

        } else if (activity instanceof BeforeLoginActivity) {

            // BeforeLoginActivity gets the same handling, with its fragment name read through
            // getCurrentFragment.
            switch (((BeforeLoginActivity) activity).getCurrentFragment()) {
                case "ConfirmFragment": {
                    ConfirmFragment confirmFragment = (ConfirmFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmFragment");

                    if (confirmFragment != null && confirmFragment.isAdded()) {
                        confirmFragment.enableYesButton();
                    }
                    break;
                }
                case "CardPinFragment": {
                    CardPinFragment cardPinFragment = (CardPinFragment) activity.getSupportFragmentManager().findFragmentByTag("CardPinFragment");

                    if (cardPinFragment != null && cardPinFragment.isAdded()) {
                        cardPinFragment.enableConfirmButton();
                    }
                    break;
                }
            }
        }
    }
}
