/*
 * Pairs a list index with a mode; the one-argument constructor sets mode 0.
 */
package com.gardenor.core.ads.nativead.util;

public class SpecificNativeIndex {
    public int index;
    public int mode;

    public SpecificNativeIndex(int index, int mode) {
        this.index = index;
        this.mode = mode;
    }

    public SpecificNativeIndex(int index) {
        this(index, 0);
    }
}
