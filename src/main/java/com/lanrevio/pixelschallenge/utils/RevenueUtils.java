package com.lanrevio.pixelschallenge.utils;

import android.content.Context;

import com.lanrevio.pixelschallenge.R;

/**
 * Revenue computations.
 */
public class RevenueUtils {

    /**
     * @return what the app earns from a purchase at this price, after the store's share
     */
    public static float getNetInAppRevenue(Context context, float price) {
        // Bases of 1 give the fraction as written: a ratio of 70% makes a price of 2.00 yield
        // 1.40.
        return price * context.getResources().getFraction(R.fraction.in_app_net_revenue_ratio, 1, 1);
    }
}
