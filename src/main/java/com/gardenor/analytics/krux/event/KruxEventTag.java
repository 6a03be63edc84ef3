/*
 * Fires a Krux event: KruxEventTagBuilder collects an event uid and typed attributes into a lazily
 * created Bundle, build() copies both references into a KruxEventTag, and tag() flattens the
 * arrays in that Bundle to comma strings before passing uid and attributes to KruxEventAggregator.
 * The Bundle is the same object the builder holds, so tagging also rewrites the builder's
 * attributes. With no attributes added, the Bundle stays null and formatting skips it.
 */
package com.gardenor.analytics.krux.event;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tornerix.androidsdk.aggregator.KruxEventAggregator;
import com.gardenor.analytics.TagManager;
import com.gardenor.analytics.krux.KruxFormater;
import com.gardenor.analytics.logging.KruxLogging;

import java.util.ArrayList;

public class KruxEventTag {
	private String eventUid;
	private Bundle eventAttributes;
	
	public KruxEventTag(KruxEventTagBuilder kruxEventTagBuilder) {
		eventUid = kruxEventTagBuilder.getEventUid();
		eventAttributes = kruxEventTagBuilder.getEventAttributes();
	}

	protected void tag() {
		TagManager.checkInit();
		
		// Mutates eventAttributes in place; calling tag() again on the same instance finds the
		// values already turned into strings and sends them unchanged.
		KruxFormater.formatAttributes(eventAttributes);
		KruxEventAggregator.fireEvent(eventUid, eventAttributes);
		
		if (TagManager.DEBUG) {
			KruxLogging.log(this);
		}
	}
	
	/**
	 * @return Event uid
	 */
	public String getEventUid() {
		return eventUid;
	}
	
	/**
	 * @return Event attributes
	 */
	public Bundle getEventAttributes() {
		return eventAttributes;
	}
	
	public static class KruxEventTagBuilder {
		private String eventUid;
		private Bundle eventAttributes;
		
		/**
		 * @param eventUid Krux event uid
		 */
		public KruxEventTagBuilder(String eventUid) {
			this.eventUid = eventUid;
		}
		
		/**
		 * Add event attributes to current builder
		 * 
		 * @param attributes attributes Bundle, ignored if null
		 */
		public KruxEventTagBuilder attributes(@Nullable Bundle attributes) {
			// putAll copies the given mappings into the builder's own Bundle, so later additions
			// to the caller's Bundle are not seen; repeated keys overwrite earlier ones.
			if (attributes != null)
				getAndInitAttributes().putAll(attributes);
			return this;
		}
		
		/**
		 * Add event attribute to current builder
		 * 
		 * The attribute key and the corresponding value may not be null.
		 * 
		 * @param key non null attribute key
		 * @param value non null attribute value
		 */
		public KruxEventTagBuilder attribute(String key, String value){
			if (key != null && value != null)
				getAndInitAttributes().putString(key, value);
			return this;
		}
		
		/**
		 * Primitive overloads need only a non-null key; reference values are also null-checked,
		 * and a null key or value is silently dropped.
		 */
		public KruxEventTagBuilder attribute(String key, int value){
			if (key != null)
				getAndInitAttributes().putInt(key, value);
			return this;
		}
		
		public KruxEventTagBuilder attribute(String key, boolean value){
			if (key != null)
				getAndInitAttributes().putBoolean(key, value);
			return this;
		}
		
		public KruxEventTagBuilder attribute(String key, float value){
			if (key != null)
				getAndInitAttributes().putFloat(key, value);
			return this;
		}
		
		public KruxEventTagBuilder attribute(String key, int[] value){
			if (key != null && value != null)
				getAndInitAttributes().putIntArray(key, value);
			return this;
		}
		
		public KruxEventTagBuilder attribute(String key, String[] value){
			if (key != null && value != null)
				getAndInitAttributes().putStringArray(key, value);
			return this;
		}
		
		/**
		 * Stored as an ArrayList; KruxFormater joins it into a comma string at tag time, just as
		 * it does for the int[] overload.
		 */
		public KruxEventTagBuilder attributeIntArray(String key, ArrayList<Integer> value){
			if (key != null && value != null)
				getAndInitAttributes().putIntegerArrayList(key, value);
			return this;
		}
		
		public KruxEventTagBuilder attributeStringArray(String key, ArrayList<String> value){
			if (key != null && value != null)
				getAndInitAttributes().putStringArrayList(key, value);
			return this;
		}
		
		/**
		 * Creates the Bundle on first accepted write only, so getEventAttributes() returns null
		 * until some attribute is accepted.
		 */
		private Bundle getAndInitAttributes() {
			if (eventAttributes == null) {
				eventAttributes = new Bundle();
			}
			return eventAttributes;
		}

		/**
		 * Send tag directly
		 */
		public void tag() {
			build().tag();
		}

		/**
		 * Get the Kruxtag
		 * 
		 * @return the kruxTag
		 */
		public KruxEventTag build() {
			return new KruxEventTag(this);
		}
		
		/**
		 * @return Event uid
		 */
		public String getEventUid() {
			return eventUid;
		}
		
		/**
		 * @return Event attributes
		 */
		public Bundle getEventAttributes() {
			return eventAttributes;
		}
	}
}
