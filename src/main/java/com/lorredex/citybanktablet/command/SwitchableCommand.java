/*
 * Base for response handlers that must supply separate online and offline handling on top of
 * ResponseHandler.
 */
package com.lorredex.citybanktablet.command;

import android.content.Context;

public abstract class SwitchableCommand extends ResponseHandler {

    protected SwitchableCommand(Context context, String payload) {
        super(context, payload);
    }

    protected abstract void onOnlineResponse();

    protected abstract void onOfflineResponse();

}
