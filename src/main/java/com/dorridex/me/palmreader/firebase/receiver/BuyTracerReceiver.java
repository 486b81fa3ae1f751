/*
 * Handles the install-referrer broadcast by sending a "buy_channel_all" event to EventTracker. The
 * event payload is the intent's extras as rendered by Bundle.toString, or null when the intent has
 * no extras, and the same text is logged. A null intent or any other action is ignored.
 */
package com.dorridex.me.palmreader.firebase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorridex.me.palmreader.baseInfo.EventTracker;
import com.dorridex.me.palmreader.util.Logger;

public class BuyTracerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Putting the constant first means a null action makes equals return false rather than
            // throw.
            if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
                intent.getStringExtra("referrer");
                Bundle extras = intent.getExtras();
                if (extras!=null && extras.toString()!=null){
                    EventTracker.track("buy_channel_all",null,null,extras.toString());
                    Logger.debug("BuyTracerReceiver","[BuyTracerReceiver::onReceive] bundle toString = "+extras.toString());
                }else {
                    EventTracker.track("buy_channel_all",null,null,null);
                    Logger.debug("BuyTracerReceiver","[BuyTracerReceiver::onReceive] bundle toString = "+null);
                }
            }
        }
    }
}
