/*
 * Exposes the string resource id that holds the Smart base URL.
 */
package com.gardenor.core.ads.smart.models;

import android.support.annotation.StringRes;

import com.gardenor.core.R;

public interface EasySmartLibConstant {

    @StringRes
    int SMART_BASE_URL_RESOURCE_ID = R.string.smart_base_url;

}
