/*
 * Event carrying no data; its type alone identifies the notification.
 */
package com.lanrevio.pixelschallenge.model.events;

public class CoinsUpdatedEvent {

    public CoinsUpdatedEvent() {

    }

}
