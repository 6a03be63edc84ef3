/*
 * Tracks a Krux page view: KruxScreenTagBuilder gathers a page url plus separate page and user
 * attribute Bundles, each created on its first accepted write, build() hands those references to a
 * KruxScreenTag, and tag() flattens array and List values in both Bundles to comma strings before
 * calling KruxEventAggregator.trackPageView. Because the Bundles are shared with the builder,
 * tagging also rewrites the builder's attributes. The tag is Parcelable, carrying the url and both
 * Bundles in a fixed order.
 */
package com.gardenor.analytics.krux.event;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.tornerix.androidsdk.aggregator.KruxEventAggregator;
import com.gardenor.analytics.TagManager;
import com.gardenor.analytics.krux.KruxFormater;
import com.gardenor.analytics.logging.KruxLogging;

import java.util.ArrayList;

public class KruxScreenTag implements Parcelable {
	private String pageUrl;
	private Bundle pageAttributes;
	private Bundle userAttributes;
	
	/**
	 * Copies references, not contents: the tag and the builder share the same page and user
	 * Bundles, either of which may be null.
	 */
	public KruxScreenTag(KruxScreenTagBuilder kruxScreenTagBuilder) {
		pageUrl = kruxScreenTagBuilder.getPageUrl();
		pageAttributes = kruxScreenTagBuilder.getPageAttributes();
		userAttributes = kruxScreenTagBuilder.getUserAttributes();
	}
	
	/**
	 * @return Page url
	 */
	public String getPageUrl() {
		return pageUrl;
	}
	
	/**
	 * @return Page attributes
	 */
	public Bundle getPageAttributes() {
		return pageAttributes;
	}
	
	/**
	 * @return User attributes
	 */
	public Bundle getUserAttributes() {
		return userAttributes;
	}
	
	protected void tag() {
		
		TagManager.checkInit();
		
		// Both Bundles are formatted in place before the page view is sent; a null Bundle is left
		// null and passed on as is.
		KruxFormater.formatAttributes(pageAttributes);
		KruxFormater.formatAttributes(userAttributes);
		KruxEventAggregator.trackPageView(pageUrl, pageAttributes, userAttributes);
		
		if (TagManager.DEBUG) {
			KruxLogging.logScreen(this);
		}
	}
	
	public static class KruxScreenTagBuilder {
		private String pageUrl;
		private Bundle pageAttributes;
		private Bundle userAttributes;
		
		public KruxScreenTagBuilder(String pageUrl) {
			this.pageUrl = pageUrl;
		}
		
		/**
		 * Add page attributes to current builder
		 * 
		 * @param attributes attributes Bundle, ignored if null
		 */
		public KruxScreenTagBuilder pageAttributes(@Nullable Bundle attributes) {
			// Merges the given mappings into the builder's page Bundle; keys already present are
			// overwritten, and a null argument neither adds entries nor creates the Bundle.
			if (attributes != null)
				getAndInitPageAttributes().putAll(attributes);
			return this;
		}
		
		/**
		 * Add page attribute to current builder
		 * 
		 * The attribute key and the corresponding value may not be null.
		 * 
		 * @param key non null attribute key
		 * @param value non null attribute value
		 */
		public KruxScreenTagBuilder pageAttribute(String key, String value){
			if (key != null && value != null)
				getAndInitPageAttributes().putString(key, value);
			return this;
		}
		
		/**
		 * Primitive overloads check only the key; the reference overloads also reject a null
		 * value, and rejected pairs are dropped without error.
		 */
		public KruxScreenTagBuilder pageAttribute(String key, int value){
			if (key != null)
				getAndInitPageAttributes().putInt(key, value);
			return this;
		}
		
		public KruxScreenTagBuilder pageAttribute(String key, boolean value){
			if (key != null)
				getAndInitPageAttributes().putBoolean(key, value);
			return this;
		}
		
		public KruxScreenTagBuilder pageAttribute(String key, float value){
			if (key != null)
				getAndInitPageAttributes().putFloat(key, value);
			return this;
		}
		
		public KruxScreenTagBuilder pageAttribute(String key, int[] value){
			if (key != null && value != null)
				getAndInitPageAttributes().putIntArray(key, value);
			return this;
		}
		
		public KruxScreenTagBuilder pageAttribute(String key, String[] value){
			if (key != null && value != null)
				getAndInitPageAttributes().putStringArray(key, value);
			return this;
		}
		
		/**
		 * The ArrayList variants are stored as lists and later joined by KruxFormater, so a list
		 * of 4 and 5 becomes "4,5".
		 */
		public KruxScreenTagBuilder pageAttributeIntArray(String key, ArrayList<Integer> value){
			if (key != null && value != null)
				getAndInitPageAttributes().putIntegerArrayList(key, value);
			return this;
		}
		
		public KruxScreenTagBuilder pageAttributeStringArray(String key, ArrayList<String> value){
			if (key != null && value != null)
				getAndInitPageAttributes().putStringArrayList(key, value);
			return this;
		}
		
		/**
		 * Lazy creation means getPageAttributes() stays null until a page attribute is accepted.
		 */
		private Bundle getAndInitPageAttributes() {
			if (pageAttributes == null) {
				pageAttributes = new Bundle();
			}
			return pageAttributes;
		}

		/**
		 * Add user attributes to current builder
		 * 
		 * @param attributes attributes Bundle, ignored if null
		 */
		public KruxScreenTagBuilder userAttributes(@Nullable Bundle attributes) {
			// User attributes live in a Bundle separate from page attributes, so the same key can
			// carry different values in each.
			if (attributes != null)
				getAndInitUserAttributes().putAll(attributes);
			return this;
		}
		
		/**
		 * Add user attribute to current builder
		 * 
		 * The attribute key and the corresponding value may not be null.
		 * 
		 * @param key non null attribute key
		 * @param value non null attribute value
		 */
		public KruxScreenTagBuilder userAttribute(String key, String value){
			if (key != null && value != null)
				getAndInitUserAttributes().putString(key, value);
			return this;
		}
		
		/**
		 * Same null rules as the page overloads: only the key is checked for primitive values.
		 */
		public KruxScreenTagBuilder userAttribute(String key, int value){
			if (key != null)
				getAndInitUserAttributes().putInt(key, value);
			return this;
		}
		
		public KruxScreenTagBuilder userAttribute(String key, boolean value){
			if (key != null)
				getAndInitUserAttributes().putBoolean(key, value);
			return this;
		}
		
		public KruxScreenTagBuilder userAttribute(String key, float value){
			if (key != null)
				getAndInitUserAttributes().putFloat(key, value);
			return this;
		}
		
		public KruxScreenTagBuilder userAttribute(String key, int[] value){
			if (key != null && value != null)
				getAndInitUserAttributes().putIntArray(key, value);
			return this;
		}
		
		public KruxScreenTagBuilder userAttribute(String key, String[] value){
			if (key != null && value != null)
				getAndInitUserAttributes().putStringArray(key, value);
			return this;
		}
		
		public KruxScreenTagBuilder userAttributeIntArray(String key, ArrayList<Integer> value){
			if (key != null && value != null)
				getAndInitUserAttributes().putIntegerArrayList(key, value);
			return this;
		}
		
		public KruxScreenTagBuilder userAttributeStringArray(String key, ArrayList<String> value){
			if (key != null && value != null)
				getAndInitUserAttributes().putStringArrayList(key, value);
			return this;
		}
		
		/**
		 * Created on the first accepted user attribute; without one, userAttributes stays null in
		 * the built tag.
		 */
		private Bundle getAndInitUserAttributes() {
			if (userAttributes == null) {
				userAttributes = new Bundle();
			}
			return userAttributes;
		}

		/**
		 * Send tag directly
		 */
		public void tag() {
			// Each call builds a new tag around the same Bundles, so a second call sends values
			// already flattened by the first.
			build().tag();
		}

		/**
		 * Get the Kruxtag
		 * 
		 * @return the kruxTag
		 */
		public KruxScreenTag build(){
			return new KruxScreenTag(this);
		}
		
		/**
		 * @return Page url
		 */
		public String getPageUrl() {
			return pageUrl;
		}
		
		/**
		 * @return Page attributes
		 */
		public Bundle getPageAttributes() {
			return pageAttributes;
		}
		
		/**
		 * @return User attributes
		 */
		public Bundle getUserAttributes() {
			return userAttributes;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is url, page Bundle, user Bundle, and the Parcel constructor must read in
		// the same order; null Bundles are written as null and read back as null.
		dest.writeString(pageUrl);
		dest.writeBundle(pageAttributes);
		dest.writeBundle(userAttributes);
	}

	protected KruxScreenTag(Parcel in) {
		pageUrl = in.readString();
		pageAttributes = in.readBundle();
		userAttributes = in.readBundle();
	}

	/**
	 * Required by Parcelable so Android can rebuild a KruxScreenTag from a Parcel through the
	 * protected constructor.
	 */
	public static final Creator<KruxScreenTag> CREATOR = new Creator<KruxScreenTag>() {
		@Override
		public KruxScreenTag createFromParcel(Parcel source) {
			return new KruxScreenTag(source);
		}

		@Override
		public KruxScreenTag[] newArray(int size) {
			return new KruxScreenTag[size];
		}
	};
}
