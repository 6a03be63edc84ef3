package com.gardenor.analytics.krux;

import com.gardenor.analytics.TagManager;
import com.gardenor.analytics.krux.event.KruxEventTag;
import com.gardenor.analytics.krux.event.KruxScreenTag;

/**
 * Entry point for creating Krux tags; holds no state of its own.
 */
public class KruxFeature {
	
	public KruxFeature() {
		
	}
	
	/**
	 * Get Krux segments string
	 */
	public String getSegments() {
		// Segments come from the shared TagManager, so it must already be set up.
		return TagManager.get().getKruxSegments();
	}
	
	/**
	 * Create a screen tag
	 * 
	 * @param pageUrl page url of the screen
	 */
	public KruxScreenTag.KruxScreenTagBuilder screen(String pageUrl) {
		return new KruxScreenTag.KruxScreenTagBuilder(pageUrl);
	}
	
	/**
	 * Create an event tag
	 * 
	 * @param eventUid Krux event uid
	 */
	public KruxEventTag.KruxEventTagBuilder event(String eventUid) {
		return new KruxEventTag.KruxEventTagBuilder(eventUid);
	}
}
