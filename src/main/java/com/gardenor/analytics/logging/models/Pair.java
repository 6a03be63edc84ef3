/*
 * Holds an index/value string pair and renders it as a JSON object with "index" and "value" keys,
 * leaving out either key when its value is null.
 */
package com.gardenor.analytics.logging.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Pair {

    public String index, value;

    public Pair(String index, String value) {
        this.index = index;
        this.value = value;
    }

    public JSONObject toJsonObject () {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("index", index);
            json.putOpt("value", value);
        } catch (JSONException ignored) {}
        return json;
    }
}
