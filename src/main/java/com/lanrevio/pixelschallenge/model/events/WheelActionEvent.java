/*
 * Event holding a final WheelAction reference set at construction and returned unchanged by
 * getWheelAction.
 */
package com.lanrevio.pixelschallenge.model.events;

import com.lanrevio.pixelschallenge.model.WheelAction;

public class WheelActionEvent {

    private final WheelAction mWheelAction;

    public WheelActionEvent(WheelAction wheelAction) {
        this.mWheelAction = wheelAction;
    }

    public WheelAction getWheelAction() {
        return mWheelAction;
    }
}
