/*
 * Validates a purchase receipt with two POSTs run in order inside one deferred Observable. The
 * first, a check-in with the application key and the device advertising id, returns a token. The
 * second sends the receipt with that token as a Bearer header. The settings are read and the body
 * is built when validateInApp is called. The requests only run at subscription. No scheduler is
 * set here, so they run on the subscribing thread. A single static OkHttpClient and Gson serve
 * every call.
 */
package com.lanrevio.pixelschallenge.networking.gardenor_api;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.model.gardenor_api.CheckInBody;
import com.lanrevio.pixelschallenge.model.gardenor_api.CheckInResponse;
import com.lanrevio.pixelschallenge.model.gardenor_api.InAppValidateBody;
import com.lanrevio.pixelschallenge.model.gardenor_api.InAppValidateResponse;
import com.lanrevio.pixelschallenge.model.inapp.InAppReceiptContainer;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the purchase-validation API, whose base address is the gardenor_api_base_url setting.
 * The device checks in with the application key and its advertising id to get a token, then sends
 * the receipt to validate with this token.
 */
public class GardenorApiClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient sOkHttpClient = new OkHttpClient();
    private static final Gson sGson = new Gson();

    /**
     * The checked exceptions are declared, but the code that can raise them runs inside the
     * callable and reaches subscribers through onError.
     */
    public static Observable<InAppValidateResponse> validateInApp(InAppReceiptContainer receiptContainer, final Activity activity)
            throws GooglePlayServicesNotAvailableException, IOException, GooglePlayServicesRepairableException {
        final String baseUrl = activity.getString(R.string.gardenor_api_base_url);
        final String applicationKey = activity.getString(R.string.gardenor_api_application_key);
        // The validation body holds a one-item list with just this receipt.
        final InAppValidateBody validateBody = new InAppValidateBody(Collections.singletonList(receiptContainer));

        return Observable.fromCallable(new Callable<InAppValidateResponse>() {
            @Override
            public InAppValidateResponse call() throws Exception {
                // Play services must not be asked for the advertising id on the main thread.
                CheckInBody checkInBody = new CheckInBody(applicationKey, AdvertisingIdClient.getAdvertisingIdInfo(activity).getId());
                // Paths are appended as plain text, so the base setting must end with "/"; a base
                // ending in "/api/" gives "/api/check-in". Check-in passes a null token, so it is
                // sent without an Authorization header.
                String token = post(baseUrl + "check-in", checkInBody, null, CheckInResponse.class).getToken();
                // Runs only if check-in succeeded, since a failed post throws before this line.
                return post(baseUrl + "in-app/validate", validateBody, token, InAppValidateResponse.class);
            }
        });
    }

    /**
     * Sends the body as JSON and blocks until the reply arrives. It throws IOException for any
     * status outside 200–299, or else parses the reply into the given class.
     */
    private static <T> T post(String url, Object body, String token, Class<T> responseClass) throws IOException {
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, sGson.toJson(body)));
        if (token != null) {
            requestBuilder.header("Authorization", "Bearer " + token);
        }
        Response response = sOkHttpClient.newCall(requestBuilder.build()).execute();
        try {
            if (!response.isSuccessful()) {
                // For a 401 reply the message reads "Call to <url> failed: 401".
                throw new IOException(String.format("Call to %s failed: %d", url, response.code()));
            }
            return sGson.fromJson(response.body().charStream(), responseClass);
        } finally {
            // Closing in finally releases the response on the error path and the success path.
            response.close();
        }
    }
}
