/*
 * Turns an event description (type, screen, category, action and label) and three optional lists
 * of index/value pairs into one JSON object. putOpt drops any key whose value is null, so string
 * fields that were never set are left out of the output.
 */
package com.gardenor.analytics.logging.models;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message {

    public String type, action, category, label, screen;
    public List<Pair> dimens, metrics, attributes;

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("type", type);
            json.putOpt("screen", screen);
            json.putOpt("category", category);
            json.putOpt("action", action);
            json.putOpt("label", label);
            // Each list becomes an array of Pair objects. A null list still yields an empty array,
            // so customDim, customMetric and attributes are always present in the output.
            JSONArray jsonArrayDimens = new JSONArray();
            if (dimens != null)
                for (Pair p : dimens)
                    jsonArrayDimens.put(p.toJsonObject());
            json.putOpt("customDim", jsonArrayDimens);
            JSONArray jsonArrayMetrics = new JSONArray();
            if (metrics != null)
                for (Pair p : metrics)
                    jsonArrayMetrics.put(p.toJsonObject());
            json.putOpt("customMetric", jsonArrayMetrics);
            JSONArray jsonArrayAttr = new JSONArray();
            if (attributes != null)
                for (Pair p : attributes)
                    jsonArrayAttr.put(p.toJsonObject());
            json.putOpt("attributes", jsonArrayAttr);
        } catch (JSONException ignored) {}
        return json;
    }


}
