/*
 * Builds a deferred request for the latest rate from a given currency to USD. The address is the
 * fixer_api_base_url setting plus the "latest" path, with base and symbols query parameters. The
 * JSON reply is fetched synchronously and parsed with Gson into ExchangeRates.
 */
package com.lanrevio.pixelschallenge.networking.fixer;

import com.gardenor.util.network.SyncHttpClient;
import com.google.gson.Gson;
import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.model.ExchangeRates;

import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;

/**
 * Client of the exchange-rate API, whose base address is the fixer_api_base_url setting.
 */
public class FixerApiClient {

    /**
     * Latest rates of the currency to US dollars, fetched on the io scheduler.
     */
    public static Observable<ExchangeRates> getRatesForCurrency(final String currencyCode) {
        // Nothing is sent until subscription, and each subscription sends a new request;
        // subscribeOn below moves that work to the io scheduler.
        return Observable.fromCallable(new Callable<ExchangeRates>() {
            @Override
            public ExchangeRates call() throws Exception {
                // The setting must parse as an http or https URL: HttpUrl.parse returns null
                // otherwise, and newBuilder then throws. For base code "EUR" the address ends in
                // "latest?base=EUR&symbols=USD".
                HttpUrl url = HttpUrl.parse(AppController.getInstance().getString(R.string.fixer_api_base_url))
                        .newBuilder()
                        .addPathSegment("latest")
                        .addQueryParameter("base", currencyCode)
                        .addQueryParameter("symbols", "USD")
                        .build();
                String json = SyncHttpClient.request(url.toString());
                // A null reply becomes an IOException, so subscribers get onError with a clear
                // message.
                if (json == null) {
                    throw new IOException("Exchange rates not available");
                }
                return new Gson().fromJson(json, ExchangeRates.class);
            }
        }).subscribeOn(Schedulers.io());
    }
}
