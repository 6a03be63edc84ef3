/*
 * Robolectric tests of ImageUtil. They cover resizing to a given size and its rejection of empty
 * sizes, and post-processing a photo whose EXIF says it is rotated. Post-processing is run under
 * several size and file-size limits, with PNG output each time. The last test checks that an
 * exact-size decode returns a bitmap that is not recycled.
 */
package com.gardenor.util.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;

import com.gardenor.util.exception.BadResizingSizeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // A null source gives null, not an exception.
        assertNull(ImageUtil.resizeBitmap(null, 10, 5));
    }

    @Test
    public void resizeToAnEmptySizeThrows() {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // A zero width and a negative height must each be rejected.
        for (int[] size : new int[][]{{0, 5}, {10, -1}}) {
            try {
                // The overload with the extra true argument is the one expected to throw here.
                ImageUtil.resizeBitmap(source, size[0], size[1], true);
                fail("no BadResizingSizeException for " + size[0] + "x" + size[1]);
            } catch (BadResizingSizeException e) {
                // The message names both the source size and the requested one, such as "40x20"
                // and "0x5".
                assertTrue(e.getMessage(), e.getMessage().contains("40x20") && e.getMessage().contains(size[0] + "x" + size[1]));
            }
        }
    }

    @Test
    public void aRotatedPhotoSavedAsPngIsTurnedUpright() throws Exception {
        // External storage is marked mounted for the app's external cache directory before
        // post-processing runs.
        ShadowEnvironment.setExternalStorageState(RuntimeEnvironment.getApplication().getExternalCacheDir(), Environment.MEDIA_MOUNTED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // A 40 x 20 landscape JPEG, which the EXIF tag then marks as rotated a quarter turn.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // Only converted; resized to 20 at most; resized and, still too heavy, converted and
        // shrunk by about half. A PNG has no EXIF, so each is a quarter turn, 20x40 at full size.
        File resized = postProcess(file, 20, Long.MAX_VALUE);
        // Sixty percent of the 20 px PNG's length: for a 500-byte file the limit is 300 bytes,
        // which the test expects to be met only by halving again, to 5 x 10.
        long halfOfResized = resized.length() * 12 / 20;
        File[] results = {postProcess(file, Integer.MAX_VALUE, Long.MAX_VALUE), resized, postProcess(file, 20, halfOfResized)};
        // Expected width and height for each result: upright at full size, longest side 20, then
        // halved.
        int[][] sizes = {{20, 40}, {10, 20}, {5, 10}};
        for (int i = 0; i < results.length; i++) {
            Bitmap result = BitmapFactory.decodeFile(results[i].getPath());
            assertEquals(i + ": width", sizes[i][0], result.getWidth());
            assertEquals(i + ": height", sizes[i][1], result.getHeight());
        }
    }

    private static File postProcess(File photo, int maxSize, long maxFileSize) {
        Bundle params = new Bundle();
        params.putInt(ImageUtil.EXTRA_MAX_SIZE, maxSize);
        params.putLong(ImageUtil.EXTRA_MAX_FILE_SIZE, maxFileSize);
        // PNG output, so the results carry no EXIF and their decoded size shows whether they were
        // turned.
        params.putString(ImageUtil.EXTRA_COMPRESS_FORMAT, "PNG");
        return ImageUtil.postProcessImage(RuntimeEnvironment.getApplication(), photo, params);
    }

    @Test
    public void anExactSizeDecodeReturnsALiveBitmap() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] data = png.toByteArray();

        // The requested 8 x 4 matches the source exactly.
        Bitmap exact = ImageUtil.decodeExactScaledBitmap(data, 0, data.length, 8, 4);
        assertFalse(exact.isRecycled());
    }
}
