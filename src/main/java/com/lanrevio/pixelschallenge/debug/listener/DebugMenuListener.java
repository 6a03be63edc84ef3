/*
 * Host callback that receives the integer type of a tapped debug menu entry.
 */
package com.lanrevio.pixelschallenge.debug.listener;

public interface DebugMenuListener {
    public void onMenuItemSelected(int type);
}
