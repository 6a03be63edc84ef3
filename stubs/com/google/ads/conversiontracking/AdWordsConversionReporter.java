// Stand-in for com.google.ads.conversiontracking.AdWordsConversionReporter (AdWords conversion
// tracking, not served). Conversions are only logged.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {

    private static final String TAG = "AdWordsConversion";

    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean isRepeatable) {
        Log.d(TAG, "conversion " + conversionId + "/" + label + " value " + value + " repeatable " + isRepeatable);
    }

    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              String currencyCode, boolean isRepeatable) {
        Log.d(TAG, "conversion " + conversionId + "/" + label + " value " + value + " " + currencyCode
                + " repeatable " + isRepeatable);
    }
}
