/*
 * Builds debug Hits labelled "Krux" for Krux event and screen tags and sends their JSON through
 * Logging. Both paths flatten Bundles into string Pairs with fromBundle, so attributes is always a
 * list, empty when nothing was supplied.
 */
package com.gardenor.analytics.logging;

import android.os.Bundle;

import com.gardenor.analytics.krux.event.KruxEventTag;
import com.gardenor.analytics.krux.event.KruxScreenTag;
import com.gardenor.analytics.logging.models.Hit;
import com.gardenor.analytics.logging.models.Message;
import com.gardenor.analytics.logging.models.Pair;

import java.util.ArrayList;
import java.util.List;

final public class KruxLogging {

    private static final String LOG_TYPE = "Krux";

    private KruxLogging() {}

    public static void log(KruxEventTag eventTag){
        Hit hit = new Hit(LOG_TYPE);
        Message message = new Message();
        message.type = "event";
        message.label = eventTag.getEventUid();
        message.attributes = fromBundle(eventTag.getEventAttributes());

        hit.message = message;
        Logging.log(hit.toJson());
    }

    public static void logScreen(KruxScreenTag screenTag){
        Hit hit = new Hit(LOG_TYPE);
        Message message = new Message();
        message.type = "screenview";
        message.label = screenTag.getPageUrl();
        // Page attributes come before user attributes; a key present in both yields two pairs, not
        // one merged entry.
        message.attributes = fromBundle(screenTag.getPageAttributes(), screenTag.getUserAttributes());

        hit.message = message;
        Logging.log(hit.toJson());
    }

    /**
     * A null array and null bundles are skipped. Each value is rendered with toString, and a null
     * value keeps its key with a null string.
     */
    private static List<Pair> fromBundle(Bundle... bundles){
        List<Pair> attributes = new ArrayList<>();
        if(bundles != null){
            for (Bundle bundle : bundles){
                if(bundle != null){
                    for(String key : bundle.keySet()){
                        Object tagAttribute = bundle.get(key);
                        attributes.add(new Pair(key, tagAttribute == null ? null : tagAttribute.toString()));
                    }
                }
            }
        }
        return attributes;
    }
}
