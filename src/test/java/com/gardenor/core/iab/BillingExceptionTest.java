/*
 * Checks how BillingException turns codes into text. errorValue maps the billing library's client
 * error constants to a message with the code in parentheses and falls back to "Other error" for
 * constants it does not name. The store-response constructor builds getMessage from the response
 * code, leaving only the bare "(code)" for codes it does not know.
 */
package com.gardenor.core.iab;

import android.app.Application;

import com.anjlab.android.iab.v3.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingExceptionTest {

    @Test
    public void billingClientErrorsMapToTheirCodes() {
        // The two named constants are expected to be 100 and 111.
        assertEquals("Load purchase failed (100)", BillingException.errorValue(Constants.BILLING_ERROR_FAILED_LOAD_PURCHASES));
        assertEquals("Consume failed (111)", BillingException.errorValue(Constants.BILLING_ERROR_CONSUME_FAILED));
        // A constant without its own text falls back to "Other error (code)".
        assertEquals("Other error (" + Constants.BILLING_ERROR_BIND_PLAY_STORE_FAILED + ")",
                BillingException.errorValue(Constants.BILLING_ERROR_BIND_PLAY_STORE_FAILED));
    }

    @Test
    public void storeResponsesMakeTheMessage() {
        assertEquals("Network connection is down (2)", new BillingException(2).getMessage());
        assertEquals("Failure to purchase since item is already owned (7)", new BillingException(7).googleErrorValue());
        // Code 42 has no text, so the message is just "(42)".
        assertEquals("(42)", new BillingException(42).getMessage());
    }
}
