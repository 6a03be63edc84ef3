/*
 * Builds debug Hits labelled "Loca" from Localytics events and screen names and sends their JSON
 * through Logging.
 */
package com.gardenor.analytics.logging;

import com.gardenor.analytics.loca.event.LocaEventTag;
import com.gardenor.analytics.logging.models.Hit;
import com.gardenor.analytics.logging.models.Message;
import com.gardenor.analytics.logging.models.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocaLogging {
    public static final String LOG_TYPE = "Loca";

    /**
     * LocaEventTag.tag() calls this after merging the occurrence counters, so the logged
     * attributes match what was sent; attributes is left unset when the map is null or empty.
     */
    public static void log(LocaEventTag eventTag){
        Hit hit = new Hit(LOG_TYPE);
        Message message = new Message();
        message.type = "event";
        message.label = eventTag.name;
        if (eventTag.attributes != null && eventTag.attributes.size() > 0) {
            List<Pair> pairs = new ArrayList<>(eventTag.attributes.size());
            for (Map.Entry<String, String> entry : eventTag.attributes.entrySet()) {
                pairs.add(new Pair(entry.getKey(), entry.getValue()));
            }
            message.attributes =  pairs;
        }
        hit.message = message;
        Logging.log(hit.toJson());
    }

    /**
     * Only type and screen are set, so no attributes are sent for a screen.
     */
    public static void logScreen(String screenName){
        Hit hit = new Hit(LOG_TYPE);
        Message message = new Message();
        message.type = "screenview";
        message.screen = screenName;
        hit.message = message;
        Logging.log(hit.toJson());
    }
}
