/*
 * Builds the branch-list request: an empty body, args holding only the fixed status "2", and the
 * FETCH_BRANCHES command code. The Context argument is accepted but not read.
 */
package com.lorredex.citybanktablet.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchBranchesRequest extends BaseRequest {

    public FetchBranchesRequest(Context context) {
    }

    @Override
    protected void buildBody() {
        // The body is an empty string, but a new buffer is still created on each call.
        payload = new StringBuffer();
        payload.append("");
    }

    @Override
    protected ArrayList<String> buildArgs() {
        JSONObject dataArgs = new JSONObject();

        try {
            dataArgs.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commandCode = CommandCode.FETCH_BRANCHES;

        ArrayList<String> requestList = new ArrayList<>();
        requestList.add(0, String.valueOf(dataArgs));
        requestList.add(1, commandCode.name());
        return requestList;
    }

}
