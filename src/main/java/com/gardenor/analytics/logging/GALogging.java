/*
 * Turns a Google Analytics tag into a debug Hit labelled "GA" and posts its JSON through Logging.
 * Event tags fill category, action and label, and screen tags fill the screen name; any other tag
 * type leaves the message type unset. Custom dimensions and metrics are copied position by
 * position into key/value Pairs, with keys and metric values converted by String.valueOf. When
 * either collection is empty, its field is left unset rather than set to an empty list.
 */
package com.gardenor.analytics.logging;

import com.gardenor.analytics.ga.GATag;
import com.gardenor.analytics.ga.event.GAEventTag;
import com.gardenor.analytics.ga.screen.GAScreenTag;
import com.gardenor.analytics.logging.models.Hit;
import com.gardenor.analytics.logging.models.Message;
import com.gardenor.analytics.logging.models.Pair;

import java.util.ArrayList;
import java.util.List;

public class GALogging {

    public static void log(GATag gaTag){
        Hit hit = new Hit("GA");
        Message message = new Message();
        if (gaTag instanceof GAEventTag) {
            message.type = "event";
            message.category = ((GAEventTag) gaTag).category;
            message.action = ((GAEventTag) gaTag).action;
            message.label = ((GAEventTag) gaTag).label;
        }
        else if (gaTag instanceof GAScreenTag) {
            message.type = "screenview";
            message.screen = ((GAScreenTag) gaTag).screenName;
        }

        if (gaTag.customDimens.size() > 0) {
            List<Pair> customDims = new ArrayList<>(gaTag.customDimens.size());
            // Iterating by index with keyAt/valueAt keeps the collection's own order; for example,
            // dimension 3 with value "pro" becomes the pair ("3", "pro").
            for (int i = 0; i < gaTag.customDimens.size(); ++i) {
                String key = String.valueOf(gaTag.customDimens.keyAt(i));
                String value = gaTag.customDimens.valueAt(i);
                customDims.add(new Pair(key, value));
            }
            message.dimens = customDims;
        }

        if (gaTag.metrics.size() > 0) {
            List<Pair> metricsList = new ArrayList<>(gaTag.metrics.size());
            for (int i = 0; i < gaTag.metrics.size(); ++i) {
                String key = String.valueOf(gaTag.metrics.keyAt(i));
                String value = String.valueOf(gaTag.metrics.valueAt(i));
                metricsList.add(new Pair(key, value));
            }
            message.metrics = metricsList;
        }

        hit.message = message;
        Logging.log(hit.toJson());
    }
}
