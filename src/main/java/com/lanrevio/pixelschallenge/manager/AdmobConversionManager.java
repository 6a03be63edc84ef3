package com.lanrevio.pixelschallenge.manager;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.lanrevio.pixelschallenge.AppController;

/**
 * Reports AdWords conversions. The id and label strings must be replaced with real values before
 * reports can be attributed.
 */
public class AdmobConversionManager {

    public static void reportInstall() {
        //Set Conversion Id and Label from the "Google AdWords Mobile Apps Conversion Tracking Page"
        String conversionId = "YOUR_CONVERSION_ID";
        String conversionLabel= "YOUR_INSTALL_CONVERSION_LABEL";
        String inPurchaseFirstValue = "0.00";
        // Non-repeatable, so the install is counted once per device.
        boolean isRepeatableConversion = false;

        AdWordsConversionReporter.reportWithConversionId(AppController.getInstance(), conversionId, conversionLabel, inPurchaseFirstValue, isRepeatableConversion);
    }

    /**
     * The currency code is taken from priceStr as it is, so callers must pass a currency code, not
     * a formatted price.
     */
    public static void reportFirstInAppPurchase(float price, String priceStr) {
        //Set Conversion Id and Label from the "Google AdWords Mobile Apps Conversion Tracking Page"
        String conversionId = "YOUR_CONVERSION_ID";
        String conversionLabel = "YOUR_PURCHASE_CONVERSION_LABEL";
        boolean isRepeatableConversion = false;

        String value = String.valueOf(price);
        String currencyCode = priceStr;

        AdWordsConversionReporter.reportWithConversionId(AppController.getInstance(), conversionId, conversionLabel, value, currencyCode, isRepeatableConversion);
    }

    public static void reportInAppPurchase(float price, String priceStr) {
        //Set Conversion Id and Label from the "Google AdWords Mobile Apps Conversion Tracking Page"
        String conversionId = "YOUR_CONVERSION_ID";
        String conversionLabel = "YOUR_PURCHASE_CONVERSION_LABEL";
        // Repeatable, so each purchase is counted, while reportFirstInAppPurchase is counted only
        // once.
        boolean isRepeatableConversion = true;

        String value = String.valueOf(price);
        String currencyCode = priceStr;

        AdWordsConversionReporter.reportWithConversionId(AppController.getInstance(), conversionId, conversionLabel, value, currencyCode, isRepeatableConversion);
    }
}
