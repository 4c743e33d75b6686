package com.lorredex.citybanktablet.connections;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * a Class for sending commands to Server or Device
 */
public class CommandSender {
    private final Context context;
    private final PreferenceStore preferences;
    private final TransferDialogHelper network;

    /**
     * Basic Constructor
     * Just creates a consistent object
     */
    public CommandSender(Context _context) {
        context = _context;
        preferences = new PreferenceStore(context);
        network = new TransferDialogHelper(context);
    }


    /**
     * Getting messageBody and send it to Server using AsyncTask
     *
     * @param messageBody message body which going to send
     */
    public void sendCommand(String messageBody) {
        sendToServer(preferences.getString("MobileNo"), messageBody);
    }

    /**
     * send commands to server
     * use AsyncTask for do it
     *
     * @param mobile      mobile number for set in url parameter
     * @param commandCode command code for send
     */

    public void sendToServer(String mobile, String commandCode) {
        String url;
        try {

            if (preferences.getBoolean("Internet")) {
                if (!network.isNetworkAvailable()) {
                    Toast.makeText(context, R.string.msg_no_internet_connection, Toast.LENGTH_LONG).show();
                } else {
                    url = PreferenceManager.getDefaultSharedPreferences(context).getString("ServerUrl", "http://server.example:8080/mb-server-2/command.cmd") + "?mobile=" + mobile + "&viaTablet=" + context.getResources().getBoolean(R.bool.tablet) + "&command=" + URLEncoder.encode(commandCode, "UTF-8");
                    new HttpCommandTask(context, (url.split("="))[3].substring(2, 6)).execute(new String[]{url});
                }
            } else {
                if (!context.getResources().getBoolean(R.bool.tablet)) {
                    new SmsCommandTask(context).execute(new String[]{commandCode});
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

}
