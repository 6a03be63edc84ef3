// Stand-in for com.tornerix.androidsdk.aggregator.KruxEventAggregator (the Krux SDK, not served).
// Every call is only logged and kept, in call order, as one line ("fireEvent(uid, {k=v})", bundle
// keys sorted); nothing is sent and no segments are computed.
package com.tornerix.androidsdk.aggregator;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class KruxEventAggregator {

    private static final String TAG = "KruxEventAggregator";
    private static final List<String> sCalls = new ArrayList<>();

    private KruxEventAggregator() {
    }

    private static synchronized void keep(String call) {
        sCalls.add(call);
        Log.d(TAG, call);
    }

    private static Map<String, Object> toMap(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Map<String, Object> map = new TreeMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }

    /**
     * The calls made so far, oldest first, one line each.
     */
    public static synchronized List<String> getCalls() {
        return Collections.unmodifiableList(new ArrayList<>(sCalls));
    }

    /**
     * The callback is dropped and never called, unlike Krux, which reports segments through it.
     */
    public static void initialize(Context context, String configId, KruxSegments segmentsCallback, boolean debug) {
        keep("initialize(" + configId + ", " + debug + ")");
    }

    public static void fireEvent(String eventUid, Bundle attributes) {
        keep("fireEvent(" + eventUid + ", " + toMap(attributes) + ")");
    }

    public static void trackPageView(String pageUrl, Bundle pageAttributes, Bundle userAttributes) {
        keep("trackPageView(" + pageUrl + ", " + toMap(pageAttributes) + ", " + toMap(userAttributes) + ")");
    }
}
