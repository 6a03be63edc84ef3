// Stand-in for com.localytics.android.Localytics (the Localytics SDK, not served). Every call is
// only logged and kept, in call order, as one line ("tagEvent(name, {k=v}, 0)"); nothing is sent
// and no campaign, push or session is ever produced.
package com.localytics.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each call becomes one line built by keep: map arguments are copied into a TreeMap so their keys
 * print sorted, Object and long arrays print element by element, and push Bundles are first turned
 * into sorted maps. getCalls returns a snapshot copy, and the listener is only stored for
 * getMessagingListener.
 */
public final class Localytics {

    private static final String TAG = "Localytics";
    private static final List<String> sCalls = new ArrayList<>();
    private static volatile MessagingListenerV2 sMessagingListener;

    private Localytics() {
    }

    private static synchronized void keep(String method, Object... args) {
        StringBuilder call = new StringBuilder(method).append("(");
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof Map) {
                arg = new TreeMap<>((Map<?, ?>) arg);
            } else if (arg instanceof Object[]) {
                arg = Arrays.toString((Object[]) arg);
            } else if (arg instanceof long[]) {
                arg = Arrays.toString((long[]) arg);
            }
            call.append(i == 0 ? "" : ", ").append(arg);
        }
        call.append(")");
        sCalls.add(call.toString());
        Log.d(TAG, call.toString());
    }

    /**
     * The calls made so far, oldest first, one line each.
     */
    public static synchronized List<String> getCalls() {
        return Collections.unmodifiableList(new ArrayList<>(sCalls));
    }

    public static void integrate(Context context, String localyticsKey) {
        keep("integrate", localyticsKey);
    }

    public static void autoIntegrate(Application application, String localyticsKey) {
        keep("autoIntegrate", localyticsKey);
    }

    public static void setMessagingListener(MessagingListenerV2 listener) {
        sMessagingListener = listener;
        // The listener is recorded only as the word listener, so the log shows whether one was
        // set, not which one.
        keep("setMessagingListener", listener == null ? null : "listener");
    }

    /**
     * The listener last given to {@link #setMessagingListener(MessagingListenerV2)}; the stand-in
     * never calls it.
     */
    public static MessagingListenerV2 getMessagingListener() {
        return sMessagingListener;
    }

    public static void setPushRegistrationId(String registrationId) {
        keep("setPushRegistrationId", registrationId);
    }

    public static void handlePushNotificationReceived(Bundle data) {
        keep("handlePushNotificationReceived", data == null ? null : toMap(data));
    }

    public static void handlePushNotificationOpened(Intent intent) {
        keep("handlePushNotificationOpened", intent == null || intent.getExtras() == null ? null : toMap(intent.getExtras()));
    }

    private static Map<String, Object> toMap(Bundle bundle) {
        Map<String, Object> map = new TreeMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }

    public static void setCustomerId(String customerId) {
        keep("setCustomerId", customerId);
    }

    public static void setCustomerEmail(String email) {
        keep("setCustomerEmail", email);
    }

    public static void setCustomerFirstName(String firstName) {
        keep("setCustomerFirstName", firstName);
    }

    public static void setCustomerFullName(String fullName) {
        keep("setCustomerFullName", fullName);
    }

    public static void setCustomerLastName(String lastName) {
        keep("setCustomerLastName", lastName);
    }

    public static void setProfileAttribute(String attributeName, long attributeValue) {
        keep("setProfileAttribute", attributeName, attributeValue);
    }

    public static void setProfileAttribute(String attributeName, long[] attributeValue) {
        keep("setProfileAttribute", attributeName, attributeValue);
    }

    public static void setProfileAttribute(String attributeName, String attributeValue) {
        keep("setProfileAttribute", attributeName, attributeValue);
    }

    public static void setProfileAttribute(String attributeName, String[] attributeValue) {
        keep("setProfileAttribute", attributeName, attributeValue);
    }

    public static void setProfileAttribute(String attributeName, Date attributeValue) {
        keep("setProfileAttribute", attributeName, attributeValue);
    }

    public static void setProfileAttribute(String attributeName, Date[] attributeValue) {
        keep("setProfileAttribute", attributeName, attributeValue);
    }

    public static void deleteProfileAttribute(String attributeName) {
        keep("deleteProfileAttribute", attributeName);
    }

    public static void openSession() {
        keep("openSession");
    }

    public static void closeSession() {
        keep("closeSession");
    }

    public static void upload() {
        keep("upload");
    }

    public static void tagScreen(String screen) {
        keep("tagScreen", screen);
    }

    public static void setCustomDimension(int dimension, String value) {
        keep("setCustomDimension", dimension, value);
    }

    public static void tagEvent(String eventName, Map<String, String> attributes, long customerValueIncrease) {
        keep("tagEvent", eventName, attributes, customerValueIncrease);
    }
}
