/*
 * Performs blocking HTTP GET and POST calls with HttpURLConnection, so Android callers must run
 * them off the main thread, as HttpClient does. getInputStream is the shared GET step behind
 * request, requestImage and hit. It returns the body stream only for status 200 or 204 and null
 * otherwise. request and requestImage let IOException propagate. hit prints and swallows failures,
 * and post optionally logs them and returns null.
 */
package com.gardenor.util.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.Log;

import com.gardenor.util.io.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class SyncHttpClient {

    @Nullable
    public static String request(String urlString) throws IOException {
        String result = null;
        // A null or empty URL skips the network entirely and yields null.
        if(urlString != null && !urlString.isEmpty()) {
            InputStream inputStream = getInputStream(urlString);
            // A null stream means the status was not 200 or 204, so the result stays null.
            if(inputStream!=null){
                result = IOUtil.convertStreamToString(inputStream);
            }
        }
        return result;
    }

    @Nullable
    public static Bitmap requestImage(String urlString) throws IOException {
        Bitmap result = null;
        if(urlString != null && !urlString.isEmpty()) {
            InputStream inputStream = getInputStream(urlString);
            if(inputStream!=null){
                try {
                    // decodeStream returns null for bytes it cannot decode, and the finally block
                    // closes the stream even if decoding throws.
                    result = BitmapFactory.decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }
            }
        }
        return result;
    }

    public static void hit(String... urls) {
        hit(Arrays.asList(urls));
    }

    public static void hit(List<String> urls) {
        if(urls != null && !urls.isEmpty()) {
            for (String url : urls) {
                hit(url);
            }
        }
    }

    public static void hit(String urlString) {
        if(urlString != null && !urlString.isEmpty()) {
            try {
                InputStream inputStream = getInputStream(urlString);
                // The request is made only for its effect, and the body is closed unread.
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static InputStream getInputStream(String urlString) throws IOException {
        // A malformed string throws MalformedURLException, which is an IOException.
        URL url = new URL(urlString);

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setRequestMethod("GET");
        connection.setRequestProperty("Cache-Control", "no-cache");
        // Timeouts are in milliseconds: 3 s to connect, 5 s between reads.
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(5000);

        InputStream inputStream = null;

        // getResponseCode sends the request and blocks until the status line arrives.
        int statusCode = connection.getResponseCode();
        // For example, a 404 returns null, while a 204 returns a stream that is normally empty.
        // The connection is not disconnected here, so the caller owns the returned stream.
        if (statusCode == 200 || statusCode == 204) {
            inputStream = connection.getInputStream();
        }
        return inputStream;
    }

    public static String post(final URL url, final String contentType, final String content) {
        // Defaults isExceptionLogged to true.
        return post(url, contentType, content, true);
    }

    public static String post(final URL url, final String contentType, final String content, final boolean isExceptionLogged) {
        String result = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-type", contentType);

            // The writer encodes with the platform default charset, and the flush pushes buffered
            // characters out before the response code is read.
            OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
            wr.write(content);
            wr.flush();

            int statusCode = connection.getResponseCode();
            // Any other status returns null without reading the error stream.
            if (statusCode == 200 || statusCode == 204) {
                result = IOUtil.convertStreamToString(connection.getInputStream());
            }
        } catch (IOException e) {
            // On failure the method returns null, silently when isExceptionLogged is false.
            if (isExceptionLogged)
                Log.e("", "Error : " + e.getMessage(), e);
        } finally {
            // Disconnecting in finally releases the connection on success and failure alike, after
            // the body has already been read into a String.
            if (connection != null)
                connection.disconnect();
        }
        return result;
    }
}
