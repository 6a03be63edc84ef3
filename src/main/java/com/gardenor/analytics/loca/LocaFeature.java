/*
 * Exposes the app's Localytics calls through one object: customer identity setters, profile
 * attributes, sessions, custom dimensions and screen tags forward straight to the static
 * Localytics API, while event() returns a builder that records and sends events itself. Screen
 * tagging is the only method that adds steps of its own: it opens a session first and logs the
 * screen to the debug sink when TagManager.DEBUG is set.
 */
package com.gardenor.analytics.loca;

import com.localytics.android.Localytics;
import com.gardenor.analytics.TagManager;
import com.gardenor.analytics.loca.event.LocaEventTag;
import com.gardenor.analytics.logging.LocaLogging;

import java.util.Date;

public class LocaFeature {
    public LocaEventTag.LocaEventTagBuilder event(String name) {
        return new LocaEventTag.LocaEventTagBuilder(name);
    }

    public void setCustomerId(String customerId) {
        Localytics.setCustomerId(customerId);
    }

    public void setCustomerEmail(String customerEmail) {
        Localytics.setCustomerEmail(customerEmail);
    }

    public void setCustomerFirstName(String customerFirstName) {
        Localytics.setCustomerFirstName(customerFirstName);
    }

    public void setCustomerFullName(String customerFullName) {
        Localytics.setCustomerFullName(customerFullName);
    }

    public void setCustomerLastName(String customerLastName) {
        Localytics.setCustomerLastName(customerLastName);
    }

    public void setProfileAttribute(String attributeName, long[] attributeValue) {
        Localytics.setProfileAttribute(attributeName, attributeValue);
    }

    /**
     * Dispatches on the runtime type to the matching Localytics overload; a Date matches only the
     * first check, so it is sent once. Values of any other type, such as Integer or Double, and
     * null produce no call at all.
     */
    public void setProfileAttribute(String attributeName, Object attributeValue) {
        if (attributeValue instanceof Date)
            Localytics.setProfileAttribute(attributeName, (Date) attributeValue);

        if (attributeValue instanceof Date[])
            Localytics.setProfileAttribute(attributeName, (Date[]) attributeValue);
        else if (attributeValue instanceof Long)
            Localytics.setProfileAttribute(attributeName, (Long) attributeValue);
        else if (attributeValue instanceof String)
            Localytics.setProfileAttribute(attributeName, (String) attributeValue);
        else if (attributeValue instanceof String[])
            Localytics.setProfileAttribute(attributeName, (String[]) attributeValue);
    }


    public void deleteProfileAttribute(String attributeName) {
        Localytics.deleteProfileAttribute(attributeName);
    }

    /**
     * Opens a session before tagging so the screen is recorded even when no session is active;
     * with upload false, no upload is requested here.
     */
    public void tagScreen(String screen, boolean upload) {

        Localytics.openSession();
        Localytics.tagScreen(screen);
        if (upload)
            Localytics.upload();

        if (TagManager.DEBUG)
            LocaLogging.logScreen(screen);
    }

    /**
     * Always requests an upload right after tagging.
     */
    public void tagScreen(String screen) {
        tagScreen(screen, true);
    }

    public void openSession() {
        Localytics.openSession();
    }

    public void closeSession() {
        Localytics.closeSession();
    }

    public void setCustomDimension(int dimension, String value) {
        Localytics.setCustomDimension(dimension, value);
    }
}
