package com.lanrevio.pixelschallenge.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Exchange rates of one currency as the exchange-rate API returns them: the base currency and the
 * value of one unit of it in other currencies.
 */
public class ExchangeRates {

    private static final String USD = "USD";

    @SerializedName("base")
    private String mBase;

    @SerializedName("rates")
    private Map<String, Double> mRates;

    /**
     * Converts an amount of the base currency to US dollars, in the same unit. A base of USD is
     * returned as it is; without a USD rate the value is 0.
     */
    public long getUsdValue(long price) {
        if (USD.equalsIgnoreCase(mBase)) {
            return price;
        }
        Double usdRate = mRates == null ? null : mRates.get(USD);
        // The rate is the value of one base unit in USD, so a price of 1000 at a rate of 0.85
        // gives 850, rounded to the nearest whole unit.
        return usdRate == null ? 0 : Math.round(price * usdRate);
    }
}
