package com.gardenor.util.resource;

import android.graphics.Bitmap;

import com.gardenor.util.exception.BadResizingSizeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {

    @Test
    public void resizeBitmap() throws Exception {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Bitmap resized = ImageUtil.resizeBitmap(source, 10, 5);
        assertEquals(10, resized.getWidth());
        assertEquals(5, resized.getHeight());
        // A null source gives null instead of throwing.
        assertNull(ImageUtil.resizeBitmap(null, 10, 5));
    }

    @Test
    public void resizeToAnEmptySizeThrows() {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // A zero width and a negative height are both rejected.
        for (int[] size : new int[][]{{0, 5}, {10, -1}}) {
            try {
                ImageUtil.resizeBitmap(source, size[0], size[1], true);
                fail("no BadResizingSizeException for " + size[0] + "x" + size[1]);
            } catch (BadResizingSizeException e) {
                // The message must hold the source size and the requested size, each written as
                // WIDTHxHEIGHT, here 40x20 and for example 0x5.
                assertTrue(e.getMessage(), e.getMessage().contains("40x20") && e.getMessage().contains(size[0] + "x" + size[1]));
            }
        }
    }
}
