package com.dralatro.videotomp3.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Broadcast receiver for in-app billing updates. */
public class IabBroadcastReceiver extends BroadcastReceiver {

    /** Listener for in-app billing updates. */
    public interface Listener {
        /**
         * Called once per received broadcast, with no intent data passed on.
         */
        public void onBroadcastReceived();
    }

    private final Listener listener;

    /** Construct a new broadcast receiver.
     *
     * @param listener the listener for in-app billing updates
     */
    public IabBroadcastReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener is allowed; broadcasts are then ignored.
        if (listener != null) {
            listener.onBroadcastReceived();
        }
    }
}
