/*
 * Contract for a sink that receives one serialized tag as JSON text.
 */
package com.gardenor.analytics.logging;

public interface AnalyticsLogging {
    void log(String json);
}
