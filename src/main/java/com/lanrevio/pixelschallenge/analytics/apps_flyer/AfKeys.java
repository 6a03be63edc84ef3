package com.lanrevio.pixelschallenge.analytics.apps_flyer;

public class AfKeys {

	/**
	 * AppsFlyer event names passed to trackEvent.
	 */
	public static class Events{
		public static final String AF_PUB = "af_pub";
		public static final String AF_PURCHASE = "af_purchase"; // Tracks purchase events and their respective revenue and currency.
	};
	
	/**
	 * Keys for the event value map.
	 */
	public static class Params{
		public static final String AF_REVENUE = "af_revenue"; // Monetary value of the event, sent together with af_currency.
		public static final String AF_CURRENCY = "af_currency"; // Sent together with af_revenue.
		public static final String AF_CONTENT_TYPE = "af_content_type"; // Type of content displayed.
		public static final String AF_CONTENT_ID = "af_content_id";
	};

}
