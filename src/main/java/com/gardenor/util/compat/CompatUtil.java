package com.gardenor.util.compat;

import android.os.Build;
import android.os.StatFs;

import java.io.File;

/**
 * Static utility methods hiding API level differences.
 */
public final class CompatUtil {

    private CompatUtil() {
        // Static utils only
    }

    /**
     * @param dir a directory of the file system to measure
     * @return the number of bytes available to the application on that file system
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableSpace(File dir) {
        StatFs statFs = new StatFs(dir.getPath());
        // getAvailableBytes only exists from JELLY_BEAN_MR2; older releases multiply blocks by
        // block size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return statFs.getAvailableBytes();
        }
        // The cast to long comes first: 1,000,000 blocks of 4096 bytes is 4,096,000,000, beyond
        // the int range.
        return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
    }
}
