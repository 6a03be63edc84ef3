/*
 * Describes one Localytics event as a parcelable value built through a fluent builder, and sends
 * it with tag(). Each builder collects its own attributes and value increase, but occurrence
 * counters live in a static map keyed by event name. Every builder for the same name therefore
 * shares, and keeps incrementing, the same counters. At tag time those counters are copied into
 * the attributes as decimal strings, empty attributes become null and the value increase is
 * clamped to zero. The event then goes to Localytics and, in debug, to LocaLogging.
 */
package com.gardenor.analytics.loca.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.localytics.android.Localytics;
import com.gardenor.analytics.TagManager;
import com.gardenor.analytics.logging.LocaLogging;
import com.gardenor.util.collection.IterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocaEventTag implements Parcelable {

    @Nullable
    public String name;
    @Nullable
    public Map<String, String> attributes;
    // The value increase cannot be negative!
    public long customerValueIncrease;
    @Nullable
    public List<EventOccurrence> countOccurrences;

    /**
     * Takes the builder's attribute map by reference rather than copying it, so tag() changes the
     * builder's map too; countOccurrences is the live shared list for this event name.
     */
    public LocaEventTag(@NonNull LocaEventTagBuilder builder) {
        this.name = builder.name;
        this.attributes = builder.attributes;
        this.customerValueIncrease = builder.customerValueIncrease;
        this.countOccurrences = builder.getEventOccurrences();
    }

    public void tag() {
        TagManager.checkInit();

        if (!IterUtil.isEmpty(countOccurrences)) {
            if (attributes == null)
                attributes = new HashMap<>();

            // Counters override any attribute with the same name, and they are sent even if this
            // builder never called incr(). Example: two incr() calls on a "Purchase" builder send
            // EVENT_OCCURRENCE="2"; a later "Purchase" builder calling incr() once sends "3".
            for (EventOccurrence eventOccurrence : countOccurrences)
                attributes.put(eventOccurrence.getAttributeName(), String.valueOf(eventOccurrence.getOccurrence()));
        }

        // An empty map, for example after every attribute was removed, is sent as null rather than
        // as an empty map.
        if (attributes != null && attributes.size() == 0)
            attributes = null;

        // Negative values from the builder become 0; for example, -5 is sent as 0 and 12 stays 12.
        customerValueIncrease = Math.max(customerValueIncrease, 0);

        Localytics.tagEvent(name, attributes, customerValueIncrease);

        if (TagManager.DEBUG)
            LocaLogging.log(this);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, then the attribute count (-1 for null) followed by key/value string pairs, then
     * the value increase. The reading constructor must follow this exact order; countOccurrences
     * is not written, so a tag read back has it null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        if (this.attributes == null) {
            dest.writeInt(-1);
        } else {
            Set<Map.Entry<String, String>> entries = this.attributes.entrySet();
            dest.writeInt(entries.size());
            for (Map.Entry<String, String> e : entries) {
                dest.writeString(e.getKey());
                dest.writeString(e.getValue());
            }
        }
        dest.writeLong(this.customerValueIncrease);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; a count of -1 restores a null map, so
     * null and empty stay distinct.
     */
    protected LocaEventTag(Parcel in) {
        this.name = in.readString();
        final int size = in.readInt();
        if (size == -1) {
            this.attributes = null;
        } else {
            this.attributes = new HashMap<>(size);
            for (int i = 0; i < size; ++i)
                this.attributes.put(in.readString(), in.readString());
        }
        this.customerValueIncrease = in.readLong();
    }

    public static final Creator<LocaEventTag> CREATOR = new Creator<LocaEventTag>() {
        @Override
        public LocaEventTag createFromParcel(Parcel source) {
            return new LocaEventTag(source);
        }

        @Override
        public LocaEventTag[] newArray(int size) {
            return new LocaEventTag[size];
        }
    };

    public static class LocaEventTagBuilder {
        private String name;
        /**
         * Static and shared by every builder, mapping an event name to its counters; the code here
         * only adds entries, so counts keep accumulating across events.
         */
        private static Map<String, List<EventOccurrence>> eventOccurrences = new HashMap<>();
        private Map<String, String> attributes;
        private long customerValueIncrease;

        public LocaEventTagBuilder(String name) {
            this.name = name;
        }

        @Nullable
        private List<EventOccurrence> getEventOccurrences() {
            return eventOccurrences.get(name);
        }

        /**
         * Returns this event's counter for attributeName, creating the list and a zero counter on
         * first use; the linear search keeps at most one counter per attribute name.
         */
        @NonNull
        private EventOccurrence getEventOccurrence(String attributeName) {
            List<EventOccurrence> eventOccurrenceList = eventOccurrences.get(name);
            if (eventOccurrenceList == null) {
                eventOccurrenceList = new ArrayList<>();
                eventOccurrences.put(name, eventOccurrenceList);
            }

            EventOccurrence associatedEventOccurrence = null;
            for (EventOccurrence eventOccurrence : eventOccurrenceList)
                if (eventOccurrence.getAttributeName().equals(attributeName)) {
                    associatedEventOccurrence = eventOccurrence;
                    break;
                }

            if (associatedEventOccurrence == null) {
                associatedEventOccurrence = new EventOccurrence(attributeName);
                eventOccurrenceList.add(associatedEventOccurrence);
            }

            return associatedEventOccurrence;
        }

        public LocaEventTagBuilder attributes(@Nullable Map<String, String> attributes) {
            if (attributes != null) {
                if (this.attributes == null)
                    this.attributes = new HashMap<>();

                this.attributes.putAll(attributes);
            }
            return this;
        }

        /**
         * Pairs with a null key or value are ignored; a repeated key replaces the earlier value.
         */
        public LocaEventTagBuilder attribute(String key, String value) {
            if (key != null && value != null) {
                if (this.attributes == null)
                    this.attributes = new HashMap<>();

                this.attributes.put(key, value);
            }
            return this;
        }

        public LocaEventTagBuilder removeAttribute(String key) {
            if (key != null && this.attributes != null && this.attributes.containsKey(key))
                this.attributes.remove(key);

            return this;
        }

        /**
         * Sets the customer's value increase.
         *
         * @param customerValueIncrease A value which typically represents the increase in lifetime value of a customer due to the occurrence of an event.
         */
        public LocaEventTagBuilder customerValueIncrease(long customerValueIncrease) {

            this.customerValueIncrease = customerValueIncrease;
            return this;
        }

        /**
         * Increments the shared counter, so the change is seen by every builder using this event
         * name, not only this one.
         */
        public LocaEventTagBuilder incr(String attributeName) {
            getEventOccurrence(attributeName).incr();

            return this;
        }

        public LocaEventTagBuilder incr() {
            return incr(EventOccurrence.DEFAULT_EVENT_OCCURRENCE_CUSTOM_DIM_NAME);
        }

        public void tag() {
            build().tag();
        }

        public LocaEventTag build() {
            return new LocaEventTag(this);
        }
    }

    public static class EventOccurrence {
        public static final String DEFAULT_EVENT_OCCURRENCE_CUSTOM_DIM_NAME = "EVENT_OCCURRENCE";
        private String attributeName;
        private int occurrence;

        public EventOccurrence(String attributeName) {
            this.attributeName = attributeName;
            this.occurrence = 0;
        }

        public void incr() {
            occurrence++;
        }

        public int getOccurrence() {
            return occurrence;
        }

        public String getAttributeName() {
            return attributeName;
        }
    }
}
