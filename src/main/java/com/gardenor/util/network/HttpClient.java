/*
 * Runs each SyncHttpClient call on a newly started thread so the caller never blocks. The string
 * and image requests report back through a callback that runs on that worker thread, not on the
 * caller's thread. A null result from the blocking call is turned into HttpNullResponseException
 * and sent to onHttpError, the same as an IOException. Results and failures of post and hit are
 * not passed back to the caller.
 */
package com.gardenor.util.network;

import android.graphics.Bitmap;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class HttpClient {

    public static void request(String urlString, final AsyncHttpClientStringResponse asyncHttpClientResponse){
        executeThread(() -> {
            try {
                String data = SyncHttpClient.request(urlString);
                // SyncHttpClient.request returns null for a null or empty URL or a status other
                // than 200 or 204, so this routes those cases to onHttpError instead of handing
                // null to onHttpResponse.
                if(data == null)
                    throw new HttpNullResponseException("The returned string was null.");
                asyncHttpClientResponse.onHttpResponse(data);
            } catch (IOException | HttpNullResponseException e) {
                asyncHttpClientResponse.onHttpError(e);
                e.printStackTrace();
            }
        });
    }

    public static void requestImage(String urlString, final AsyncHttpClientBitmapResponse asyncHttpClientResponse){
        executeThread(() -> {
            try {
                Bitmap data = SyncHttpClient.requestImage(urlString);
                // A null bitmap also covers a 200 response whose bytes BitmapFactory could not
                // decode.
                if(data == null)
                    throw new HttpNullResponseException("The returned bitmap was null.");
                asyncHttpClientResponse.onHttpResponse(data);
            } catch (IOException | HttpNullResponseException e) {
                asyncHttpClientResponse.onHttpError(e);
                e.printStackTrace();
            }
        });
    }

    public static void post(final URL url, final String contentType, final String content) {
        // Defaults isExceptionLogged to true.
        post(url, contentType, content, true);
    }

    public static void post(final URL url, final String contentType, final String content, final boolean isExceptionLogged) {
        executeThread(() -> {
            // The response body returned by SyncHttpClient.post is discarded.
            SyncHttpClient.post(url, contentType, content, isExceptionLogged);
        });
    }

    public static void hit(String... urls) {
        hit(Arrays.asList(urls));
    }

    /**
     * All URLs are fetched one after another on one new thread, not a thread per URL.
     */
    public static void hit(List<String> urls) {
        executeThread(() -> {
            SyncHttpClient.hit(urls);
        });
    }

    /**
     * A call with one String argument binds here rather than to the varargs overload, so it is
     * fetched as a single URL.
     */
    public static void hit(String urls) {
        executeThread(() -> {
            SyncHttpClient.hit(urls);
        });
    }

    /**
     * Each call starts a fresh thread, and nothing limits how many run at once.
     */
    protected static void executeThread(Runnable runnable){
        new Thread(runnable).start();
    }

    /**
     * For request and requestImage, this is invoked on the worker thread.
     */
    public interface AsyncHttpClientResponse<T>{
        void onHttpResponse(T response);
        void onHttpError(Exception e);
    }
    public interface AsyncHttpClientStringResponse extends AsyncHttpClientResponse<String>{}
    public interface AsyncHttpClientBitmapResponse extends AsyncHttpClientResponse<Bitmap>{}

}
