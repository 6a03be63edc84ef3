package com.gardenor.util.io;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Static utility methods for streams and files.
 */
public final class IOUtil {

    private static final String TAG = "IOUtil";
    private static final int BUFFER_SIZE = 8192;

    private IOUtil() {
        // Static utils only
    }

    /**
     * Copies the input into the output, then closes both.
     *
     * @param in  the source stream
     * @param out the destination stream
     * @return true if everything was copied, false on error
     */
    public static boolean copy(InputStream in, OutputStream out) {
        // Both streams are closed even on failure, so the caller must not use them afterwards.
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // true is returned only after the flush, so buffered output that fails to reach the
            // destination gives false.
            out.flush();
            return true;
        } catch (IOException e) {
            Log.w(TAG, "Unable to copy stream", e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Copies a file, replacing the destination.
     *
     * @param src the source file
     * @param dst the destination file
     * @return true if everything was copied, false on error
     * @throws IOException if a file cannot be opened
     */
    public static boolean copy(File src, File dst) throws IOException {
        // An open failure throws here, while read or write errors are logged and give false.
        return copy(new FileInputStream(src), new FileOutputStream(dst));
    }

    /**
     * Reads the whole stream as UTF-8 text, then closes it.
     *
     * @param in the stream to read
     * @return the text of the stream
     * @throws IOException if the stream cannot be read
     */
    public static String convertStreamToString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            // The bytes are gathered first and decoded once, so a UTF-8 character split across two
            // reads still decodes right.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            // The stream is closed whether reading succeeds or throws.
            closeQuietly(in);
        }
    }

    /**
     * @param bytes a number of bytes
     * @param si    true for SI units (kB = 1000 B), false for binary units (KiB = 1024 B)
     * @return the size in the largest fitting unit, e.g. "1.5 kB"
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Every negative count is also printed in bytes, e.g. "-5 B".
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp is the largest power of unit not above bytes: 1536 in binary gives exp 1 and "1.5
        // KiB", in SI 1.536 and "1.5 kB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        // Locale.US keeps the dot as decimal separator whatever the device locale.
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    /**
     * Closes the given object, ignoring null and any error.
     *
     * @param closeable the object to close, may be null
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
