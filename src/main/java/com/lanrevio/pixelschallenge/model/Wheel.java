/*
 * Picks a segment index on the prize wheel from the action list that ProfileManager supplies.
 * Later spins are uniform random picks. The first spin is steered toward the display-image actions
 * with amounts 1 and 2 when the list holds either, and WheelAction.equals does the matching. An
 * instance flag and a PlayerManager flag record that the first spin happened.
 */
package com.lanrevio.pixelschallenge.model;

import com.lanrevio.pixelschallenge.common.profile.ProfileManager;
import com.lanrevio.pixelschallenge.manager.PlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class Wheel {

    private ArrayList<WheelAction> wheelActionList = ProfileManager.getWheelAction();

    private Random mRandom = new Random();
    private boolean firstSpinDone;

    /**
     * Returns an index into wheelActionList; an empty list makes nextInt throw before any flag is
     * checked.
     */
    int chooseRandomAction() {
        int randomWheelAction = mRandom.nextInt(wheelActionList.size());

        // Either flag ends steering: the instance flag covers this wheel, and the PlayerManager
        // flag covers wheels created later.
        if (firstSpinDone || PlayerManager.haveMakeFirstWheelLaunch()) {
            return randomWheelAction;
        }

        // The very first spin lands on one of these actions when the wheel contains them
        WheelAction[] toWin = {
                new DisplayImageWheelAction(1),
                new DisplayImageWheelAction(2)};
        List<Integer> possibleAction = new ArrayList<>();
        for (WheelAction wheelAction : toWin) {
            // indexOf relies on WheelAction.equals, so a match needs the same type code and
            // amount; only the first matching position is used.
            int wheelPos = getPositionForDesiredAction(wheelAction);
            if (wheelPos != -1) {
                possibleAction.add(wheelPos);
            }
        }
        // If neither target is on the wheel, the uniform pick made above stands.
        if (!possibleAction.isEmpty()) {
            randomWheelAction = possibleAction.get(mRandom.nextInt(possibleAction.size()));
        }

        // Both flags are set even when no target was found, so steering is tried only once.
        firstSpinDone = true;
        PlayerManager.setHaveMakeFirstWheelLaunch();

        return randomWheelAction;
    }

    int getCountActionWheel() {
        return wheelActionList.size();
    }

    WheelAction getWheelActionWithIndex(int index) {
        return wheelActionList.get(index);
    }

    ArrayList<WheelAction> getWheelActionList() {
        return wheelActionList;
    }

    private int getPositionForDesiredAction(WheelAction desiredWheelAction) {
        return getWheelActionList().indexOf(desiredWheelAction);
    }
}
