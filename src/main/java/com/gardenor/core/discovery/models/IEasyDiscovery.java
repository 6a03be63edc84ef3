/*
 * Callbacks the discovery view needs from the content it shows.
 */
package com.gardenor.core.discovery.models;

import android.content.Context;

public interface IEasyDiscovery {
    String getImageURL();
    void onStartDrawing();
    void onClick(Context context);
}
