package com.gardenor.util.math;

/**
 * Static utility methods for bit flags.
 */
public final class FlagUtil {

    private FlagUtil() {
        // Static utils only
    }

    /**
     * @param flags the set of flags
     * @param flag  the flag(s) to look for
     * @return true if every bit of flag is set in flags
     */
    public static boolean containsFlag(int flags, int flag) {
        // Several bits are tested together: containsFlag(0b0110, 0b0010) is true,
        // containsFlag(0b0100, 0b0110) is false, and flag 0 is always contained.
        return (flags & flag) == flag;
    }
}
