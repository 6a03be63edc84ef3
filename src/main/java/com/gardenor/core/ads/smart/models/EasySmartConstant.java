/*
 * Shared request tokens: the target separator, the root JSON element name, and the master and
 * slave indicators.
 */
package com.gardenor.core.ads.smart.models;

public interface EasySmartConstant {

    String SMART_TARGET_SEPARATOR = ";";

    String SMART_ROOT_JSON_ELEMENT = "ad";

    String SMART_MASTER_INDICATOR = "M";
    String SMART_SLAVE_INDICATOR = "S";

}
