package com.gardenor.util.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A broadcast receiver that can be declared in the Android Manifest file to forward
 * a received intent as an ordered broadcast (see {@link Context#sendOrderedBroadcast(Intent, String)}).
 * <p>
 * To forward an intent, send an intent with action #ACTION_FORWARD_INTENT and with the extra #EXTRA_FORWARDED_INTENT
 * being your forwarded intent.
 */
public class OrderedBroadcastForwardingReceiver extends BroadcastReceiver {

    /**
     * The action of the intent when calling the intent
     */
    public static final String ACTION_FORWARD_INTENT = "com.gardenor.util.ACTION_FORWARD_INTENT";

    /**
     * The key of the extra containing the forwarded intent
     */
    public static final String EXTRA_FORWARDED_INTENT = "com.gardenor.util.EXTRA_FORWARDED_INTENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (ACTION_FORWARD_INTENT.equals(intent.getAction())) {
            // A missing extra gives null, and nothing is forwarded.
            Intent forwardedIntent = intent.getParcelableExtra(EXTRA_FORWARDED_INTENT);
            if (forwardedIntent != null) {
                // A null permission lets any receiver get the broadcast. Receivers get it one at a
                // time, in priority order.
                context.sendOrderedBroadcast(forwardedIntent, null);
            }
        }
    }
}
