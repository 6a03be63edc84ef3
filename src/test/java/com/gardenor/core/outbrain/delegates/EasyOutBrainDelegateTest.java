package com.gardenor.core.outbrain.delegates;

import android.app.Application;

import com.fentario.OBSDK.Viewability.OBTextView;
import com.gardenor.core.outbrain.helper.OutbrainHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EasyOutBrainDelegateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Exception> failures = new ArrayList<>();

    private void fetch() {
        new EasyOutBrainDelegate(new OBTextView(app), "AR_1").fetchRecommendations("https://news.example/a", failures::add);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fetchForPageAnswersThroughListenerOffline() {
        OutbrainHelper.init(app, "partner");
        fetch();
        assertEquals(1, failures.size());
        assertTrue(failures.get(0).getMessage().contains("https://news.example/a"));
    }

    @Test
    public void fetchIsSkippedWhenRegistrationFailed() {
        OutbrainHelper.init(app, "");
        fetch();
        assertTrue(failures.isEmpty());
    }
}
