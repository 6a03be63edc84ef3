/*
 * Event carrying no data; its type alone identifies the notification.
 */
package com.lanrevio.pixelschallenge.model.events;

public class VideoLoadedEvent {
    public VideoLoadedEvent() {
    }
}
