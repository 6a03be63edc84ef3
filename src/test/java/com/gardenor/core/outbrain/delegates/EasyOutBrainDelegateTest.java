/*
 * Runs the delegate's fetch after initialising OutbrainHelper either with a partner key or with an
 * empty one. It observes the result through the failures list and through the "OBSDK" log. With a
 * key, the view is registered with a request logged under that tag and the callback reports one
 * failure. With an empty key, registration fails and the fetch never calls back.
 */
package com.gardenor.core.outbrain.delegates;

import android.app.Application;

import com.fentario.OBSDK.Viewability.OBTextView;
import com.gardenor.core.outbrain.helper.OutbrainHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EasyOutBrainDelegateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects every exception the fetch passes to its callback.
     */
    private final List<Exception> failures = new ArrayList<>();

    private void fetch() {
        // The widget id "AR_1" and the page URL are what the registration log line must contain.
        new EasyOutBrainDelegate(new OBTextView(app), "AR_1").fetchRecommendations("https://news.example/a", failures::add);
        // Runs whatever the fetch posted to the main looper, so the callback has fired before the
        // assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fetchRegistersTheViewWithTheRequestItBuilt() {
        OutbrainHelper.init(app, "partner");
        // Clears earlier log lines so that only this fetch's registration is counted.
        ShadowLog.clear();
        fetch();
        assertEquals(1, failures.size());
        // The delegate's request (its widget id and the page url) is what the view is registered with.
        List<ShadowLog.LogItem> registrations = ShadowLog.getLogsForTag("OBSDK");
        assertEquals(1, registrations.size());
        assertTrue(registrations.get(0).msg.contains("AR_1"));
        assertTrue(registrations.get(0).msg.contains("https://news.example/a"));
    }

    @Test
    public void fetchIsSkippedWhenRegistrationFailed() {
        OutbrainHelper.init(app, "");
        fetch();
        // An empty key makes registration fail, so no fetch runs and the list stays empty.
        assertTrue(failures.isEmpty());
    }
}
