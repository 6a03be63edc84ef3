/*
 * Builds an analytics hit that carries the app's version, its name and the device's Android ID,
 * all read through the context held by TagManager, and serializes it with its Message into a JSON
 * string. The message field must be set before toJson is called, because toJson calls
 * message.toJsonObject() directly. The result is a JSON array that wraps the single hit object.
 */
package com.gardenor.analytics.logging.models;

import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.gardenor.analytics.TagManager;
import com.gardenor.util.application.AppsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hit {

    public String type, version, appName, deviceId;
    public Message message;

    public Hit(String type) {
        this.type = type;
        PackageInfo packageInfo = AppsUtil.getPackageInfo(TagManager.get().getContext());
        // Joins the version name and code, so versionName "2.1" with versionCode 21 gives "2.1
        // #21".
        this.version = packageInfo.versionName + " #" + packageInfo.versionCode;
        this.appName = AppsUtil.getApplicationName(TagManager.get().getContext());
        // If reading ANDROID_ID throws SecurityException, deviceId stays null and toJson leaves
        // the "deviceId" key out.
        try {
            deviceId  = Settings.Secure.getString(TagManager.get().getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (SecurityException se) {
        }
    }

    public String toJson() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.putOpt("type", type);
            json.putOpt("version", version);
            json.putOpt("appName", appName);
            json.putOpt("message", message.toJsonObject());
            json.putOpt("os", "Android");
            if (deviceId != null)
                json.putOpt("deviceId", deviceId);
        } catch (JSONException ignored) {}
        // The hit goes into a one-element array, so the payload is a list even for a single hit.
        jsonArray.put(json);
        return jsonArray.toString();
    }
}
