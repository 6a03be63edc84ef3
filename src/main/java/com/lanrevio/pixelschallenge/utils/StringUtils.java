package com.lanrevio.pixelschallenge.utils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * String formats of the app.
 */
public class StringUtils {

    /**
     * @return the duration as minutes and seconds, e.g. "04:05"
     */
    public static String convertMillisToStringMinute(long millis) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        // 245000 ms gives 4 minutes and 245 - 240 = 5 seconds, "04:05". Minutes are not capped:
        // 3700000 ms gives "61:40".
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minutes);
        // Locale.US keeps the digits Western whatever the device locale.
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
