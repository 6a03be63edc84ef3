/*
 * Maps two sets of integer error codes to readable text: the BILLING_ERROR_* constants through
 * errorValue, and billing-service response codes through the private googleErrorValue. Each
 * exception carries one service code, which is stored at construction and turned into the
 * exception message. The public googleErrorValue and the message both come from the same private
 * mapping, so they always agree.
 */
package com.gardenor.core.iab;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Billing error
 */
@SuppressWarnings("unused")
public class BillingException extends Exception {
    /**
     * Retained only in source, so it marks parameters that take BILLING_ERROR_* codes without
     * affecting compiled code.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Value {
    }

    /**
     * The codes are not consecutive: 110 is OTHER_ERROR while 111 and 112 come after it, so a new
     * code needs a value not yet taken.
     */
    public static final int BILLING_ERROR_FAILED_LOAD_PURCHASES = 100;
    public static final int BILLING_ERROR_FAILED_TO_INITIALIZE_PURCHASE = 101;
    public static final int BILLING_ERROR_INVALID_SIGNATURE = 102;
    public static final int BILLING_ERROR_LOST_CONTEXT = 103;
    public static final int BILLING_ERROR_INVALID_MERCHANT_ID = 104;
    public static final int BILLING_ERROR_CONSUME_FAILED = 111;
    public static final int BILLING_ERROR_OTHER_ERROR = 110;
    public static final int BILLING_ERROR_SKU_DETAILS_FAILED = 112;
    private int mGoogleErrorCode;

    /**
     * @param errorCode one of the BILLING_ERROR_* codes
     * @return error value to string
     */
    public static String errorValue(@Value int errorCode) {
        // Each message ends with the numeric code in parentheses; any code without a case falls to
        // the default, including BILLING_ERROR_OTHER_ERROR, which gives "Other error (110)".
        String errMsg;
        switch (errorCode) {
            case BILLING_ERROR_FAILED_LOAD_PURCHASES:
                errMsg = "Load purchase failed (" + errorCode + ")";
                break;
            case BILLING_ERROR_FAILED_TO_INITIALIZE_PURCHASE:
                errMsg = "Purchase init failed (" + errorCode + ")";
                break;
            case BILLING_ERROR_INVALID_SIGNATURE:
                errMsg = "Invalid signature (" + errorCode + ")";
                break;
            case BILLING_ERROR_LOST_CONTEXT:
                errMsg = "Context was lost (" + errorCode + ")";
                break;
            case BILLING_ERROR_INVALID_MERCHANT_ID:
                errMsg = "Invalid merchant id (" + errorCode + ")";
                break;
            case BILLING_ERROR_CONSUME_FAILED:
                errMsg = "Consume failed (" + errorCode + ")";
                break;
            case BILLING_ERROR_SKU_DETAILS_FAILED:
                errMsg = "SKU details failed (" + errorCode + ")";
                break;
            default:
                errMsg = "Other error (" + errorCode + ")";
                break;
        }
        return errMsg;
    }

    /**
     * The message is built from the service code, not from a BILLING_ERROR_* code, so passing one
     * of those constants such as 100 yields just "(100)" as the message.
     */
    public BillingException(int googleErrorCode) {
        super(googleErrorValue(googleErrorCode));
        mGoogleErrorCode = googleErrorCode;
    }

    public int getGoogleErrorCode() {
        return mGoogleErrorCode;
    }

    /**
     * @return Google error value
     */
    public String googleErrorValue() {
        return googleErrorValue(mGoogleErrorCode);
    }

    /**
     * Unknown codes leave the buffer empty, so no space is added: 7 gives "Failure to purchase
     * since item is already owned (7)" while 0 or 42 give just "(0)" or "(42)".
     */
    private static String googleErrorValue(int googleErrorCode) {
        StringBuilder buf = new StringBuilder();
        switch (googleErrorCode) {
            case 1:
                buf.append("User pressed back or canceled a dialog");
                break;
            case 2:
                buf.append("Network connection is down");
                break;
            case 3:
                buf.append("Billing API version is not supported for the type requested");
                break;
            case 4:
                buf.append("Requested product is not available for purchase");
                break;
            case 5:
                buf.append("Invalid arguments provided to the API");
                break;
            case 6:
                buf.append("Fatal error during the API action");
                break;
            case 7:
                buf.append("Failure to purchase since item is already owned");
                break;
            case 8:
                buf.append("Failure to consume since item is not owned");
                break;
            default:
                break;
        }
        if (0 < buf.length()) {
            buf.append(' ');
        }

        return buf.append('(').append(googleErrorCode).append(')').toString();
    }
}
