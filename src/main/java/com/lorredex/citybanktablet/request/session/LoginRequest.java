/*
 * Builds the login request. The body carries the user name and password, a fixed "A" marker and
 * the device's Android API level, and the JSON argument holds only status.
 */
package com.lorredex.citybanktablet.request.session;

import android.os.Build;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseRequest {
    private final String userName;
    private final String password;

    public LoginRequest(String userName, String password) {
        super();
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(userName);
        payload.append("~");
        payload.append(password);
        payload.append("~");
        payload.append("A");
        // The API level is appended as a decimal number between "A" and "0", so on API 30 the body
        // ends in "~A300".
        payload.append(Build.VERSION.SDK_INT);
        payload.append("0");
    }

    @Override
    protected ArrayList<String> buildArgs() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commandCode = CommandCode.LOGIN;

        ArrayList<String> arg = new ArrayList<String>();
        arg.add(0, String.valueOf(jsonObj));
        arg.add(1, commandCode.name());
        return arg;
    }
}
